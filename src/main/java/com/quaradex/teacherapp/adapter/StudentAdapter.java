/*
 * Lists the students of one class section in a RecyclerView, each row showing full name, roll
 * number and a profile photo loaded through AppUtils.imageLoader. The photo address is built per
 * row from the base URL given at construction and the student's image name. A tap anywhere on the
 * row reports the bind-time position and the StudentInfo to the listener. The caller's list is
 * held directly and read on every bind.
 */
package com.quaradex.teacherapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.pojo.student.StudentInfo;
import com.quaradex.teacherapp.utils.AppUtils;

import java.util.List;

/**
 * Students of one class section, each with photo, name and roll number. A tap on a row goes to the
 * listener with the student.
 */
public class StudentAdapter extends RecyclerView.Adapter<StudentAdapter.StudentViewHolder> {
    private LayoutInflater inflater;
    /**
     * A prefix only: nothing is added between it and each student's image name.
     */
    private String imageBaseUrl;
    private List<StudentInfo> students;
    private OnStudentClickListener listener;

    public interface OnStudentClickListener {
        void onStudentClick(int position, StudentInfo student);
    }

    public StudentAdapter(Context context, String imageBaseUrl, List<StudentInfo> students, OnStudentClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.imageBaseUrl = imageBaseUrl;
        this.students = students;
        this.listener = listener;
    }

    @Override
    public StudentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_student, parent, false);
        return new StudentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StudentViewHolder holder, final int position) {
        final StudentInfo student = students.get(position);
        holder.nameView.setText(student.getFullName());
        holder.rollNoView.setText(student.getStudentRollNo());
        // The photo is the image base URL given to the constructor followed by the image name.
        holder.profileImage.setImageResource(R.drawable.no_image);
        // The no_image placeholder set just before clears any photo left in a recycled row before
        // this load starts.
        AppUtils.imageLoader.displayImage(imageBaseUrl + student.getProfileImage(), holder.profileImage);
        // The position is fixed at bind time and passed with the student, so the listener needs no
        // second lookup.
        holder.rowLayout.setOnClickListener(v -> listener.onStudentClick(position, student));
    }

    @Override
    public int getItemCount() {
        // Reads the caller's list directly, so after a change to it the row count follows only
        // once the caller notifies the adapter.
        return students.size();
    }

    class StudentViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView rollNoView;
        ImageView profileImage;
        LinearLayout rowLayout;

        public StudentViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tvName);
            rollNoView = (TextView) view.findViewById(R.id.tv_roll_no);
            profileImage = (ImageView) view.findViewById(R.id.profile_image);
            rowLayout = (LinearLayout) view.findViewById(R.id.lin_main_row);
        }
    }
}

/*
 * Shows one row per LectureEntry, with class and section, subject, lecture number, absent teacher
 * and date. A tap forwards the row's position, its lecture and a remark string to the
 * SubstitutionClickListener. The lectures list is held by reference and a null list gives zero
 * rows. The adapter has no refresh method of its own, so callers use the standard notify calls
 * after changing the list.
 */
package com.quaradex.teacherapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.pojo.timetable.LectureEntry;

import java.util.List;

/**
 * Lists the lectures the teacher substitutes today. Tapping a row hands the lecture to the
 * listener, with the lecture's date as the remark.
 */
public class SubstitutionAdapter extends RecyclerView.Adapter<SubstitutionAdapter.SubstitutionViewHolder> {
    private Activity activity;
    private List<LectureEntry> lectures;
    private SubstitutionClickListener listener;

    public SubstitutionAdapter(Activity activity, List<LectureEntry> lectures, SubstitutionClickListener listener) {
        this.activity = activity;
        this.lectures = lectures;
        this.listener = listener;
    }

    @Override
    public SubstitutionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.row_substitution, parent, false);
        return new SubstitutionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SubstitutionViewHolder holder, int position) {
        final LectureEntry lecture = lectures.get(position);
        // Class and section are joined with " - ", for example "8 - B".
        holder.classView.setText(lecture.getClassTitle() + " - " + lecture.getSectionTitle());
        holder.subjectView.setText(lecture.getSubjectFullName());
        // The number is prefixed with "Lecture ", so lecture 3 shows as "Lecture 3".
        holder.lectureView.setText("Lecture " + lecture.getLectureNo());
        // The teacher shown is the one on leave, from getLeaveTeacherName, not the substitute.
        holder.teacherView.setText(lecture.getLeaveTeacherName());
        holder.dateView.setText(lecture.getTodaysDate());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The remark passed is the lecture's getTodaysDate value, the same text shown in
                // dateView. The position is read at tap time, so it is -1 if the row has been
                // removed.
                listener.onItemClick(holder.getAdapterPosition(), lecture, lecture.getTodaysDate());
            }
        });
    }

    @Override
    public int getItemCount() {
        return lectures == null ? 0 : lectures.size();
    }

    public interface SubstitutionClickListener {
        void onItemClick(int position, LectureEntry lecture, String remark);
    }

    public static class SubstitutionViewHolder extends RecyclerView.ViewHolder {
        TextView classView, subjectView, lectureView, teacherView, dateView;

        public SubstitutionViewHolder(View rootView) {
            super(rootView);
            classView = rootView.findViewById(R.id.tv_class);
            subjectView = rootView.findViewById(R.id.tv_subject);
            lectureView = rootView.findViewById(R.id.tv_lecture);
            teacherView = rootView.findViewById(R.id.tv_teacher);
            dateView = rootView.findViewById(R.id.tv_date);
        }
    }
}

/*
 * Shows the subjects of a section, one row each, with the subject title and a label for each of
 * the two teachers. Taps go to a caller-supplied OnSubjectClickListener. The subjects list is held
 * by reference, so a caller changes it in place and then calls refreshList to redraw. A null list
 * shows no rows.
 */
package com.quaradex.teacherapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.pojo.GetSubjectTeacher.Subject;
import com.quaradex.teacherapp.pojo.GetSubjectTeacher.Teacher;

import java.util.List;

/**
 * Subjects of one section with their primary and secondary teachers. Tapping a row hands the
 * subject to the listener.
 */
public class SubjectAdapter3 extends RecyclerView.Adapter<SubjectAdapter3.SubjectViewHolder> {
    private Activity activity;
    private List<Subject> subjects;
    private OnSubjectClickListener listener;

    public SubjectAdapter3(Activity activity, List<Subject> subjects, OnSubjectClickListener listener) {
        this.activity = activity;
        this.subjects = subjects;
        this.listener = listener;
    }

    @Override
    public SubjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.row_section_subject, parent, false);
        return new SubjectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SubjectViewHolder holder, int position) {
        // Both teacher labels go through teacherLabel, so a missing teacher shows "-" instead of
        // an empty text.
        final Subject subject = subjects.get(position);
        holder.subjectView.setText(subject.getSubjectTitle());
        holder.primaryTeacherView.setText(teacherLabel(subject.getPrimaryTeacher()));
        holder.secondaryTeacherView.setText(teacherLabel(subject.getSecondaryTeacher()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition gives the row's position at tap time, which can differ from
                // the bound position after changes, and is -1 (NO_POSITION) once the row is gone.
                // The subject object was captured at bind time.
                listener.onSubjectClick(holder.getAdapterPosition(), subject);
            }
        });
    }

    /**
     * "employee id - name", or "-" when no teacher is assigned.
     */
    private String teacherLabel(Teacher teacher) {
        // A teacher with an employee id but a null or empty name still shows "-"; the name alone
        // decides.
        if (teacher == null || teacher.getName() == null || teacher.getName().isEmpty()) {
            return "-";
        }
        // For example, employee id E12 and a name give "E12 - " followed by the name.
        return teacher.getEmployeeId() + " - " + teacher.getName();
    }

    @Override
    public int getItemCount() {
        return subjects == null ? 0 : subjects.size();
    }

    /**
     * Redraws every row. The adapter keeps no copy of the list, so callers change the list they
     * passed in and then call this.
     */
    public void refreshList() {
        notifyDataSetChanged();
    }

    public interface OnSubjectClickListener {
        void onSubjectClick(int pos, Subject subject);
    }

    public static class SubjectViewHolder extends RecyclerView.ViewHolder {
        TextView subjectView, primaryTeacherView, secondaryTeacherView;

        public SubjectViewHolder(View rootView) {
            super(rootView);
            subjectView = rootView.findViewById(R.id.tv_subject);
            primaryTeacherView = rootView.findViewById(R.id.tv_primary_teacher);
            secondaryTeacherView = rootView.findViewById(R.id.tv_secondary_teacher);
        }
    }
}

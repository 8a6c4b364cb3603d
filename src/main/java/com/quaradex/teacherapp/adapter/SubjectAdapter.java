/*
 * Shows subjects as check boxes and keeps the set of ticked subject ids in selectedSubjectIds. The
 * ticks live only in that list and never in the rows. Each bind reads the list to set the box,
 * then attaches a listener that writes back to it. A caller can fill the list before showing the
 * screen with setSelectedSubjectIds, and can read it afterwards with getSelectedSubjectIds.
 */
package com.quaradex.teacherapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.pojo.subject2.SubjectItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Subjects with a check box each. Ticking a box adds the subject id to selectedSubjectIds and
 * clearing it removes the id.
 */
public class SubjectAdapter extends RecyclerView.Adapter<SubjectAdapter.SubjectViewHolder> {
    private Activity activity;
    private List<SubjectItem> subjects;
    /**
     * Starts empty, so no box is ticked until an id is added by a tap or by setSelectedSubjectIds.
     * It always holds ids, never positions, so the ticks survive scrolling and row reuse.
     */
    private List<String> selectedSubjectIds = new ArrayList<>();

    public SubjectAdapter(Activity activity, List<SubjectItem> subjects) {
        this.activity = activity;
        this.subjects = subjects;
    }

    @Override
    public SubjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.row_retest_subject, parent, false);
        return new SubjectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SubjectViewHolder holder, int position) {
        // The lambda below captures this subject. A rebind swaps the listener, so a reused row
        // never writes the id of a subject it showed before.
        final SubjectItem subject = subjects.get(position);
        holder.subjectCheck.setText(subject.getSubjectFullName());
        // The old listener is removed first, so setting the state of a recycled row changes no ids.
        holder.subjectCheck.setOnCheckedChangeListener(null);
        holder.subjectCheck.setChecked(selectedSubjectIds.contains(subject.getSubjectId()));
        holder.subjectCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // The contains check stops a duplicate id being added, for example when the box is
                // ticked again for an id already set through setSelectedSubjectIds.
                if (!selectedSubjectIds.contains(subject.getSubjectId())) {
                    selectedSubjectIds.add(subject.getSubjectId());
                }
            } else {
                // Removes the first equal id only. The check above keeps at most one copy, so one
                // removal is enough.
                selectedSubjectIds.remove(subject.getSubjectId());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null subjects list shows as zero rows instead of failing.
        return subjects == null ? 0 : subjects.size();
    }

    /**
     * Returns the live list rather than a copy, so it keeps changing as boxes are ticked after
     * this call.
     */
    public List<String> getSelectedSubjectIds() {
        return selectedSubjectIds;
    }

    /**
     * The list is kept, not copied, so later ticks change the caller's list.
     */
    public void setSelectedSubjectIds(List<String> selectedSubjectIds) {
        this.selectedSubjectIds = selectedSubjectIds;
        // Every row is rebound so that its box matches the new list.
        notifyDataSetChanged();
    }

    public static class SubjectViewHolder extends RecyclerView.ViewHolder {
        CheckBox subjectCheck;

        public SubjectViewHolder(View rootView) {
            super(rootView);
            subjectCheck = rootView.findViewById(R.id.cb_subject);
        }
    }
}

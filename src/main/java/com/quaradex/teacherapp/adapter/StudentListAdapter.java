/*
 * Serves one RecyclerView row layout in two modes, picked by which constructor ran. The elective
 * mode sets students and binds name and subjects only. The assignment mode sets items and binds
 * roll number, name, status, attachment and an optional check box. Binding and counting test
 * students != null first to choose the mode. In assignment mode, SectionFilter replaces
 * filteredItems with one section's students, selectAll and deselectAll work on selectedIds, and
 * each row's check box is rebuilt from those ids on bind. Taps look up their position through
 * getAdapterPosition at tap time.
 */
package com.quaradex.teacherapp.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.pojo.assignment.StudentAssignment;
import com.quaradex.teacherapp.pojo.studentlist.Student;

import java.util.ArrayList;
import java.util.List;

/**
 * Student rows in two forms. Assignment students (submitted or pending) show roll number, name,
 * status and file, with a check box when selectable, and are filtered by section id ("0" = all).
 * Elective students show name and subjects.
 */
public class StudentListAdapter extends RecyclerView.Adapter<StudentListAdapter.StudentViewHolder> implements Filterable {
    private Activity activity;
    /**
     * items is the full list every filter pass starts from, while filteredItems is what gets bound
     * and counted, and it begins as the same list object.
     */
    private List<StudentAssignment> items, filteredItems;
    private boolean selectable;
    /**
     * Student ids ticked so far. They are kept across filter passes and rebinds, and every bind
     * sets the check box from this list.
     */
    private List<String> selectedIds = new ArrayList<>();
    private ItemActionListener actionListener;
    private List<Student> students;
    private OnStudentClickListener studentClickListener;
    /**
     * Created once, so getFilter always returns the same SectionFilter.
     */
    private SectionFilter filter = new SectionFilter();

    public StudentListAdapter(Activity activity, List<StudentAssignment> items, boolean selectable, ItemActionListener actionListener) {
        this.activity = activity;
        this.items = items;
        this.filteredItems = items;
        this.selectable = selectable;
        this.actionListener = actionListener;
    }

    /**
     * The second argument is not shown in the rows.
     */
    public StudentListAdapter(Activity activity, String title, List<Student> students, OnStudentClickListener studentClickListener) {
        // Sets only the elective-mode fields, leaving items, filteredItems and actionListener
        // null; students being non-null is what sends bind and count down the elective branches.
        this.activity = activity;
        this.students = students;
        this.studentClickListener = studentClickListener;
    }

    @Override
    public StudentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.row_student_list, parent, false);
        return new StudentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StudentViewHolder holder, int position) {
        if (students != null) {
            final Student student = students.get(position);
            holder.nameView.setText(student.getFullName());
            holder.detailView.setText(student.getSubjects());
            // The check box, status and file views belong to assignment rows, so this mode hides
            // them.
            holder.selectBox.setVisibility(View.GONE);
            holder.statusView.setVisibility(View.GONE);
            holder.fileView.setVisibility(View.GONE);
            // getAdapterPosition is read when the tap happens, so the reported position is the
            // row's current one, not the one at bind.
            holder.itemView.setOnClickListener(v -> studentClickListener.onStudentClick(holder.getAdapterPosition(), student));
            return;
        }
        final StudentAssignment student = filteredItems.get(position);
        holder.nameView.setText(student.getName());
        // Shown with a fixed prefix, for example Roll No: 12.
        holder.detailView.setText("Roll No: " + student.getStudentRollNo());
        holder.statusView.setVisibility(View.VISIBLE);
        holder.statusView.setText(student.getAssignmentStatus());
        holder.statusView.setOnClickListener(v -> actionListener.onStatusClick(holder.getAdapterPosition(), student));
        // A null or empty attachment hides the file view, and both branches set visibility, so a
        // recycled row never keeps the last student's file.
        if (!TextUtils.isEmpty(student.getAttachment())) {
            holder.fileView.setVisibility(View.VISIBLE);
            holder.fileView.setText(student.getAttachment());
            holder.fileView.setOnClickListener(v -> actionListener.onFileClick(student.getAttachment()));
        } else {
            holder.fileView.setVisibility(View.GONE);
        }
        // The box shows only when the adapter was built as selectable, but the tick state below is
        // set either way.
        holder.selectBox.setVisibility(selectable ? View.VISIBLE : View.GONE);
        // The old listener is removed first, so setting the state of a recycled row changes no ids.
        holder.selectBox.setOnCheckedChangeListener(null);
        holder.selectBox.setChecked(selectedIds.contains(student.getStudentId()));
        holder.selectBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // The contains check keeps an id from being listed twice.
                if (!selectedIds.contains(student.getStudentId())) {
                    selectedIds.add(student.getStudentId());
                }
            } else {
                // The id is removed as an Object, so the first equal string is dropped, and
                // nothing happens if the id is absent.
                selectedIds.remove(student.getStudentId());
            }
        });
        holder.itemView.setOnClickListener(v -> actionListener.onStudentClick(holder.getAdapterPosition(), student));
    }

    @Override
    public int getItemCount() {
        if (students != null) {
            return students.size();
        }
        // Zero when filteredItems is null, as after the elective constructor with a null students
        // list.
        return filteredItems == null ? 0 : filteredItems.size();
    }

    /**
     * Ticks every row currently shown.
     */
    public void selectAll() {
        // The list is cleared first, so with only section 3 shown, students of other sections lose
        // any earlier tick.
        selectedIds.clear();
        for (StudentAssignment student : filteredItems) {
            selectedIds.add(student.getStudentId());
        }
        notifyDataSetChanged();
    }

    /**
     * Clears every tick, including those of students hidden by the current section filter.
     */
    public void deselectAll() {
        selectedIds.clear();
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    public interface ItemActionListener {
        void onStudentClick(int position, StudentAssignment student);

        void onStatusClick(int position, StudentAssignment student);

        void onFileClick(String file);
    }

    public interface OnStudentClickListener {
        void onStudentClick(int position, Student student);
    }

    public static class StudentViewHolder extends RecyclerView.ViewHolder {
        CheckBox selectBox;
        TextView nameView, detailView, statusView, fileView;

        public StudentViewHolder(View rootView) {
            super(rootView);
            selectBox = rootView.findViewById(R.id.cb_select);
            nameView = rootView.findViewById(R.id.tv_name);
            detailView = rootView.findViewById(R.id.tv_detail);
            statusView = rootView.findViewById(R.id.tv_status);
            fileView = rootView.findViewById(R.id.tv_file);
        }
    }

    /**
     * The constraint is a section id; "0" keeps every student. The rows are read from items, so a
     * reload followed by a new filter pass shows the new data.
     */
    private class SectionFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Runs on a worker thread and compares the constraint exactly: a constraint of 3 keeps
            // students whose section id is 3 and drops those with 4 or null.
            String sectionId = constraint.toString();
            ArrayList<StudentAssignment> newValues = new ArrayList<>();
            for (StudentAssignment student : items) {
                // The 0 test comes first, so 0 still shows students whose section id is null.
                if (sectionId.equals("0") || sectionId.equals(student.getStudentSectionId())) {
                    newValues.add(student);
                }
            }
            FilterResults results = new FilterResults();
            results.values = newValues;
            results.count = newValues.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread: the new list replaces filteredItems and rows are redrawn,
            // while selectedIds is left as it was.
            filteredItems = (ArrayList<StudentAssignment>) results.values;
            notifyDataSetChanged();
        }
    }
}

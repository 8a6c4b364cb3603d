/*
 * Lists teachers with a check mark for those whose ids are in selectedIds, and filters the list by
 * name. Binding reads filteredItems while the filter always searches the full items list, so each
 * new query starts from all teachers. A tap toggles the teacher id in the shared selectedIds list
 * and redraws every row, so the marks stay consistent across filtering.
 */
package com.quaradex.teacherapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.pojo.GetSubjectTeacher.Teacher;

import java.util.ArrayList;
import java.util.List;

/**
 * Selectable teacher rows with a name filter. Taps add or remove teacher ids in the caller's
 * selectedIds list in place.
 */
public class TeacherAdapter extends RecyclerView.Adapter<TeacherAdapter.TeacherViewHolder> implements Filterable {
    /**
     * filteredItems starts as the same instance as items. After the first filter it becomes a new
     * list built by TeacherFilter.
     */
    private List<Teacher> items, filteredItems;
    /**
     * The caller's own list, changed in place by taps. getSelectedTeacherIds hands back this same
     * instance.
     */
    private List<String> selectedIds;
    private TeacherFilter filter = new TeacherFilter();

    public TeacherAdapter(List<Teacher> items, List<String> selectedIds) {
        this.items = items;
        this.filteredItems = items;
        this.selectedIds = selectedIds;
    }

    @Override
    public TeacherViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_row, viewGroup, false);
        return new TeacherViewHolder(v);
    }

    /**
     * Toggle by id: if the id is present it is removed, otherwise it is added. Each tap therefore
     * flips a teacher, and an id appears at most once.
     */
    private void onItemToggled(Teacher item) {
        if (selectedIds.contains(item.getTeacherId())) {
            selectedIds.remove(item.getTeacherId());
        } else {
            selectedIds.add(item.getTeacherId());
        }
        // Redraws all rows, not one position, because the position in filteredItems can differ
        // from the position in items.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(TeacherViewHolder holder, int i) {
        Teacher item = filteredItems.get(i);
        holder.nameView.setText(item.getEmployeeId() + " - " + item.getName());
        // INVISIBLE rather than GONE keeps the mark's space, so names stay aligned whether ticked
        // or not.
        holder.checkView.setVisibility(selectedIds.contains(item.getTeacherId()) ? View.VISIBLE : View.INVISIBLE);
        holder.rootView.setOnClickListener(v -> onItemToggled(item));
    }

    @Override
    public int getItemCount() {
        return filteredItems == null ? 0 : filteredItems.size();
    }

    public List<String> getSelectedTeacherIds() {
        return selectedIds;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    public class TeacherViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView nameView;
        private ImageView checkView;

        private TeacherViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            nameView = rootView.findViewById(R.id.text_view);
            checkView = rootView.findViewById(R.id.imgSelect);
        }
    }

    /**
     * Case-insensitive match anywhere in the name; an empty text keeps every teacher.
     */
    private class TeacherFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Both sides are lowercased, so "AN" and "an" match the same names. An empty text is
            // contained in every name, so it returns all teachers.
            String text = constraint.toString().toLowerCase();
            // Reads items, the full list, not filteredItems, so narrowing and widening the query
            // both work.
            List<Teacher> list = items;
            ArrayList<Teacher> newValues = new ArrayList<>(list.size());
            for (Teacher value : list) {
                if (value.getName().toLowerCase().contains(text)) {
                    newValues.add(value);
                }
            }
            FilterResults results = new FilterResults();
            results.values = newValues;
            results.count = newValues.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Android runs performFiltering on a worker thread and this method on the main thread,
            // so filteredItems is only replaced here.
            filteredItems = (ArrayList<Teacher>) results.values;
            notifyDataSetChanged();
        }
    }
}

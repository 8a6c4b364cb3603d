/*
 * Lets the user pick students from a searchable list by tapping rows to toggle a check mark. Each
 * row is labelled with the name, class and section. The selection lives in selectedIds, the
 * caller's list of student ids, so it survives filtering. items is the full source and
 * filteredItems is what is shown. They are the same list until the single TeacherSelectionFilter
 * publishes a new one. setItems swaps only the source that searches run against.
 */
package com.quaradex.teacherapp.n3.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.chat.model.Student;

import java.util.ArrayList;
import java.util.List;

public class TeacherSelectionAdapter extends RecyclerView.Adapter<TeacherSelectionAdapter.TeacherSelectionViewHolder> implements Filterable {
    private List<Student> items, filteredItems;
    private List<String> selectedIds;
    /**
     * getFilter returns this one instance every time, so every search reuses it.
     */
    private TeacherSelectionFilter filter = new TeacherSelectionFilter();

    public TeacherSelectionAdapter(List<Student> items, List<String> selectedIds) {
        this.items = items;
        this.filteredItems = items;
        this.selectedIds = selectedIds;
    }

    @Override
    public TeacherSelectionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_row, viewGroup, false);
        return new TeacherSelectionViewHolder(v);
    }

    /**
     * Removes the id if present and adds it otherwise, so two taps restore the first state. The
     * check on this holder updates at once, and then every row is rebound. The view argument is
     * not used.
     */
    private void onItemToggled(Student item, TeacherSelectionViewHolder holder, View v) {
        if (selectedIds.contains(item.getId())) {
            // remove(Object) drops only the first copy of the id.
            selectedIds.remove(item.getId());
        } else {
            selectedIds.add(item.getId());
        }
        holder.checkView.setVisibility(selectedIds.contains(item.getId()) ? View.VISIBLE : View.INVISIBLE);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(TeacherSelectionViewHolder holder, int i) {
        Student item = filteredItems.get(i);
        // The label is the name with class and section joined by a dash in brackets. For example,
        // class 5, section B gives "Name (5-B)".
        holder.nameView.setText(item.getName() + " (" + item.getClassName() + "-" + item.getSectionName() + ")");
        holder.checkView.setVisibility(selectedIds.contains(item.getId()) ? View.VISIBLE : View.INVISIBLE);
        // The lambda captures the item taken from filteredItems at bind time.
        holder.rootView.setOnClickListener(v -> onItemToggled(item, holder, v));
    }

    /**
     * Replaces only the list that searches run against. filteredItems, and so the rows shown, stay
     * as they were until the filter runs again, even though every row is rebound here.
     */
    public void setItems(List<Student> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return filteredItems == null ? 0 : filteredItems.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    public class TeacherSelectionViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView nameView;
        private ImageView checkView;

        private TeacherSelectionViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            nameView = rootView.findViewById(R.id.text_view);
            checkView = rootView.findViewById(R.id.imgSelect);
        }
    }

    private class TeacherSelectionFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            Log.d("TeacherSelectionAdapter", "performFiltering() called with: constraint = [" + constraint + "]");

            // Although named prefix, this is matched anywhere in the name with contains, ignoring
            // case via the default locale. For example, "ra" matches any name containing "ra" or
            // "Ra". An empty constraint matches every student and yields a copy of the full list.
            String prefix = constraint.toString().toLowerCase();

            // The search reads whatever list items refers to when it runs, including one set by
            // setItems.
            List<Student> list = items;

            final FilterResults results = new FilterResults();

            final int count = list.size();
            // The list is sized to the full count, since at most every student can match.
            final ArrayList<Student> newValues = new ArrayList<>(count);

            Student value;
            for (int i = 0; i < count; i++) {
                value = list.get(i);

                if (value.getName().toLowerCase().contains(prefix)) {
                    newValues.add(value);
                }
            }

            results.values = newValues;
            results.count = newValues.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // From here on, filteredItems is a new ArrayList rather than items itself, so later
            // changes to items show only after the next filter run.
            filteredItems = (ArrayList<Student>) results.values;

            Log.d("TeacherSelectionAdapter", "publishResults() called with: constraint = [" + constraint + "], results = [" + results.count + "]");
            notifyDataSetChanged();
        }
    }
}

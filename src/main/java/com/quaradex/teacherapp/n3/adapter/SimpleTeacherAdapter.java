/*
 * Lets the user pick teachers from a searchable list by tapping rows to toggle a check mark. The
 * selection lives in selectedIds, the caller's list of teacher ids, so it survives filtering and
 * the caller can read it directly. items is the full source and filteredItems is what is shown.
 * They are the same list until the single SimpleTeacherFilter publishes a new one; after that, a
 * tap toggles the teacher shown in the filtered row.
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
import com.quaradex.teacherapp.chat.model.Teacher2;

import java.util.ArrayList;
import java.util.List;

public class SimpleTeacherAdapter extends RecyclerView.Adapter<SimpleTeacherAdapter.SimpleTeacherViewHolder> implements Filterable {
    private List<Teacher2> items, filteredItems;
    private List<String> selectedIds;
    /**
     * getFilter returns this one instance every time, so every search reuses it.
     */
    private SimpleTeacherFilter filter = new SimpleTeacherFilter();

    public SimpleTeacherAdapter(List<Teacher2> items, List<String> selectedIds) {
        this.items = items;
        this.filteredItems = items;
        this.selectedIds = selectedIds;
    }

    @Override
    public SimpleTeacherViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_row, viewGroup, false);
        return new SimpleTeacherViewHolder(v);
    }

    /**
     * Removes the id if present and adds it otherwise, so two taps restore the first state. The
     * check on this holder updates at once, and then every row is rebound. The view argument is
     * not used.
     */
    private void onItemToggled(Teacher2 item, SimpleTeacherViewHolder holder, View v) {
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
    public void onBindViewHolder(SimpleTeacherViewHolder holder, int i) {
        Teacher2 item = filteredItems.get(i);
        holder.nameView.setText(item.getName());
        holder.checkView.setVisibility(selectedIds.contains(item.getId()) ? View.VISIBLE : View.INVISIBLE);
        // The lambda captures the item taken from filteredItems at bind time.
        holder.rootView.setOnClickListener(v -> onItemToggled(item, holder, v));
    }

    @Override
    public int getItemCount() {
        return filteredItems == null ? 0 : filteredItems.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    public class SimpleTeacherViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView nameView;
        private ImageView checkView;

        private SimpleTeacherViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            nameView = rootView.findViewById(R.id.text_view);
            checkView = rootView.findViewById(R.id.imgSelect);
        }
    }

    private class SimpleTeacherFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            Log.d("TeacherSelectionAdapter", "performFiltering() called with: constraint = [" + constraint + "]");

            // Although named prefix, this is matched anywhere in the name with contains, ignoring
            // case via the default locale. For example, "an" matches any name containing "an" or
            // "An". An empty constraint matches every teacher and yields a copy of the full list.
            String prefix = constraint.toString().toLowerCase();

            List<Teacher2> list = items;

            final FilterResults results = new FilterResults();

            final int count = list.size();
            // The list is sized to the full count, since at most every teacher can match.
            final ArrayList<Teacher2> newValues = new ArrayList<>(count);

            Teacher2 value;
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
            filteredItems = (ArrayList<Teacher2>) results.values;

            Log.d("TeacherSelectionAdapter", "publishResults() called with: constraint = [" + constraint + "], results = [" + results.count + "]");
            notifyDataSetChanged();
        }
    }
}

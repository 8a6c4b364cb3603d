/*
 * Shows starred circulars in a RecyclerView and filters them by title through the Filterable
 * interface. Binding reads from filteredItems, which starts as the same list object as items and
 * is replaced by each filter pass. getItems exposes filteredItems because the positions passed to
 * the listener index that list, not items. Each row compares the logged-in teacher's id from
 * Campus360App with the circular's comma-separated teacherIds to pick a bold or normal title, and
 * shows a filled or empty star.
 */
package com.quaradex.teacherapp.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.pojo.circular.CircularItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starred teacher and student circulars in one list, with a search filter on the title. Rows of
 * circulars this teacher has not viewed yet show the title in bold. filteredItems is what is shown,
 * while items stays the caller's full list.
 */
public class StarredAdapter extends RecyclerView.Adapter<StarredAdapter.StarredViewHolder> implements Filterable {

    private LayoutInflater inflater;
    /**
     * items is never changed here and is the source for every filter pass, while filteredItems is
     * what rows and the count read.
     */
    private List<CircularItem> items, filteredItems;
    private OnStarredClickListener listener;

    public interface OnStarredClickListener {
        void onItemClick(int position, CircularItem item);

        void onStarClick(int position, CircularItem item);
    }

    public StarredAdapter(Context context, List<CircularItem> items, OnStarredClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.filteredItems = items;
        this.listener = listener;
    }

    /**
     * The rows currently shown, in display order.
     */
    public List<CircularItem> getItems() {
        return filteredItems;
    }

    @Override
    public StarredViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = inflater.inflate(R.layout.row_starred_circular, parent, false);
        return new StarredViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(StarredViewHolder holder, final int position) {
        final CircularItem item = filteredItems.get(position);

        holder.titleView.setText(item.getTitle());
        // A null teacherIds gives an empty list and so a bold title. Otherwise ids are matched
        // exactly as split with no trimming, so 12,15 contains 15 but 12, 15 yields " 15", which
        // does not match.
        List<String> idList = item.getTeacherIds() == null
                ? new ArrayList<>()
                : Arrays.asList(item.getTeacherIds().split(","));
        // Looked up on every bind rather than stored, so each row uses whichever teacher is
        // current when it is drawn.
        String teacherId = Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId();
        holder.titleView.setTypeface(null, idList.contains(teacherId) ? Typeface.NORMAL : Typeface.BOLD);
        // Uses the platform's built-in star drawables, showing the on state when isStarred is
        // true.
        holder.starView.setImageResource(item.isStarred() ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);

        // Both listeners receive the bind-time position within filteredItems along with the item.
        holder.rowLayout.setOnClickListener(v -> listener.onItemClick(position, item));
        holder.starView.setOnClickListener(v -> listener.onStarClick(position, item));
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    class StarredViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView starView;
        LinearLayout rowLayout;

        public StarredViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            starView = (ImageView) view.findViewById(R.id.img_star);
            rowLayout = (LinearLayout) view.findViewById(R.id.lin_main_row);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            // A blank pattern gives back the full items list itself, so the caller's later
            // changes to it show after notifyDataSetChanged.
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Runs on a worker thread. The pattern is trimmed and lower-cased so the match
                // ignores case and surrounding spaces: a pattern of " Exam " matches a title
                // "Annual exam schedule".
                final String filterPattern = charSequence.toString().trim().toLowerCase();
                FilterResults result = new FilterResults();
                if (filterPattern.isEmpty()) {
                    result.values = items;
                    return result;
                }
                List<CircularItem> list = new ArrayList<>();
                for (CircularItem item : items) {
                    // Each title is lower-cased the same way, and any substring match keeps the
                    // item in its original order.
                    if (item.getTitle().toLowerCase().contains(filterPattern)) {
                        list.add(item);
                    }
                }
                result.values = list;
                return result;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults results) {
                // publishResults runs on the main thread, so this replacement and the notify are
                // where the displayed rows actually change.
                filteredItems = (List<CircularItem>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}

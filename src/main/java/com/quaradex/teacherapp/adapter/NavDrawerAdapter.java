/*
 * Lists dashboard menu items in the navigation drawer, each with an icon and a label, puts a count
 * badge on one entry only, and supports searching by label. The full list is kept in items while
 * filteredItems is the list shown. Both start as the same list, and the Filter from getFilter
 * replaces filteredItems and redraws. Row taps reach NavItemListener with the position in the
 * filtered list and the item.
 */
package com.quaradex.teacherapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.pojo.module.DashboardMenuItem;
import com.quaradex.teacherapp.utils.UploadUrls;

import java.util.ArrayList;
import java.util.List;

public class NavDrawerAdapter extends RecyclerView.Adapter<NavDrawerAdapter.NavViewHolder> implements Filterable {

    private Context context;
    private LayoutInflater inflater;
    /**
     * items is the unfiltered source that every search runs against. filteredItems is the list
     * that positions, binding and the count refer to.
     */
    private List<DashboardMenuItem> items, filteredItems;
    private int badgeCount;
    private NavDrawerAdapter.NavItemListener listener;

    public NavDrawerAdapter(Context context, List<DashboardMenuItem> items, int badgeCount, NavDrawerAdapter.NavItemListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        // Until a filter publishes results, filteredItems is the same list object as items.
        this.filteredItems = items;
        this.badgeCount = badgeCount;
        this.listener = listener;

    }

    @Override
    public NavDrawerAdapter.NavViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = inflater.inflate(R.layout.nav_drawer_row, parent, false);
        NavViewHolder viewHolder = new NavDrawerAdapter.NavViewHolder(rowView);
        return viewHolder;
    }

    /**
     * The view argument is not used; only the position and the item reach the listener.
     */
    private void onItemClicked(int position, DashboardMenuItem item, View view) {
        listener.onItemSelected(position, item);
    }

    @Override
    public void onBindViewHolder(NavViewHolder holder, final int position) {
        final DashboardMenuItem item = filteredItems.get(position);

        holder.titleView.setText(item.getLabel());
        // Remote icon when one is configured, otherwise the local one
        if (!TextUtils.isEmpty(item.getNavigationIcon())) {
            // The remote path is the module settings base URL with the item's icon value appended.
            // The menu background drawable shows while loading and on failure.
            com.bumptech.glide.Glide.with(context).load(UploadUrls.moduleSettingsUrl + item.getNavigationIcon()).placeholder(R.drawable.bg_menu).error(R.drawable.bg_menu).into(holder.iconView);
        }else {
            com.bumptech.glide.Glide.with(context).load(item.getLocalIndex()).placeholder(R.drawable.bg_menu).error(R.drawable.bg_menu).into(holder.iconView);
        }
        // The badge belongs only to the row whose label equals the teacher communication string,
        // ignoring case. Every other row hides it, so a reused holder does not carry a badge over.
        if (item.getLabel().equalsIgnoreCase(context.getString(R.string.nav_item_teacher_communication))) {
            // A count of zero or below hides the badge. For example, a count of 3 shows "3".
            if (badgeCount > 0) {
                holder.badgeView.setText(String.valueOf(badgeCount));
                holder.badgeView.setVisibility(View.VISIBLE);
            }else {
                holder.badgeView.setVisibility(View.GONE);
            }
        }else {
            holder.badgeView.setVisibility(View.GONE);
        }
        // The lambda captures the bind-time position in filteredItems, so after a search the
        // position refers to the filtered list, not to items.
        holder.rowLayout.setOnClickListener(v -> onItemClicked(position, item, v));
    }

    /**
     * Only stores the count. Rows show the new value the next time they are bound, so the caller
     * has to trigger a rebind.
     */
    public void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    class NavViewHolder extends RecyclerView.ViewHolder {
        TextView titleView,badgeView;
        ImageView iconView;

        RelativeLayout rowLayout;
        View rootView;

        public NavViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.title);
            badgeView = (TextView) view.findViewById(R.id.badge_count);
            iconView = (ImageView) view.findViewById(R.id.titleIcon);
            rowLayout = (RelativeLayout) view.findViewById(R.id.rel_main);
            rootView = view;
        }
    }

    @Override
    public Filter getFilter() {
        // Each call returns a new Filter. Per android.widget.Filter, matching runs on a worker
        // thread and publishResults runs on the main thread.
        return new Filter(){

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                Log.e("Search Text : ", charSequence.toString());
                // Matching ignores case and leading or trailing spaces. For example, " Att "
                // becomes "att" and matches a label such as "Attendance".
                final String filterPattern = charSequence.toString().trim().toLowerCase();
                // A blank search shows the whole list again by publishing items itself rather than
                // a copy.
                if (filterPattern.isEmpty()) {
                    FilterResults result = new FilterResults();
                    result.values = items;
                    return result;
                }
               // A label matches when it contains the pattern anywhere, not only at the start.
               List<DashboardMenuItem> list = new ArrayList<>();
                for (DashboardMenuItem classItem : items) {
                    if (classItem.getLabel().toLowerCase().contains(filterPattern)) {
                        list.add(classItem);
                    }
                }
                FilterResults result = new FilterResults();
                result.values = list;
                return result;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults results) {
                filteredItems = (ArrayList<DashboardMenuItem>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public interface NavItemListener {
        void onItemSelected(int position, DashboardMenuItem navItem);
    }
}

/*
 * RecyclerView adapter that shows DashboardMenuItem entries as dashboard tiles, each with its
 * label and an icon loaded by Glide, and hands taps back through MenuClickListener.
 * onCreateViewHolder inflates one row layout and caches its three views in MenuViewHolder, and
 * onBindViewHolder fills them for the item at that position. The adapter keeps the list it was
 * given, so changes to that list show only after the caller notifies the adapter.
 */
package com.quaradex.teacherapp.pojo.module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.quaradex.teacher.R;
import com.quaradex.teacherapp.utils.UploadUrls;

import java.util.List;

public class DashboardMenuAdapter extends RecyclerView.Adapter<DashboardMenuAdapter.MenuViewHolder> {

    private Context context;

    private List<DashboardMenuItem> menuItems;
    private MenuClickListener clickListener;

    public DashboardMenuAdapter(Context context, List<DashboardMenuItem> menuItems, MenuClickListener clickListener) {
        this.context = context;
        this.menuItems = menuItems;
        this.clickListener = clickListener;
    }

    private void onMenuItemClicked(DashboardMenuItem menuItem, View view) {
        clickListener.onMenuSelected(menuItem);
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, final int position) {

        DashboardMenuItem menuItem = menuItems.get(position);


        holder.menuText.setText(menuItem.getLabel());

        // The icon URL is MODULE_SETTINGS_URL followed by the item's dashboard icon name; bg_menu
        // shows while loading and when loading fails, and a null icon name becomes the text "null"
        // in the URL.
        RequestBuilder<?> request = Glide.with(context)
                .load(UploadUrls.MODULE_SETTINGS_URL + menuItem.getDashboardIcon())
                .placeholder(R.drawable.bg_menu)
                .error(R.drawable.bg_menu);


        request.into(holder.menuIcon);


        // The lambda captures this item rather than the position, so a tap reports the item that
        // was bound to this row.
        holder.menuLayout.setOnClickListener(view -> {
            onMenuItemClicked(menuItem, view);
        });

    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.row_dynamic_dashboard_menu, parent, false);
        return new MenuViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return menuItems.size();
    }


    public class MenuViewHolder extends RecyclerView.ViewHolder {
        TextView menuText;
        RelativeLayout menuLayout;
        ImageView menuIcon;

        public MenuViewHolder(View itemView) {
            super(itemView);

            menuIcon = itemView.findViewById(R.id.imgMenu);
            menuText = itemView.findViewById(R.id.txtMenu);
            menuLayout = itemView.findViewById(R.id.relMain);

        }
    }


    //interface
    public interface MenuClickListener {
        void onMenuSelected(DashboardMenuItem menuItem);
    }
}

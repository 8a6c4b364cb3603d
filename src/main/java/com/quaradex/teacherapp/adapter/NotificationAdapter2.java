/*
 * Shows a list of alert notifications as tappable text rows and reports a tap on a row's text to
 * OnNotificationClickListener with the position and the item. The separator below a row is hidden
 * for the final item. Every position has its own view type and uses its position as its stable ID.
 */
package com.quaradex.teacherapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.pojo.notification2.AlertNotification;

import java.util.List;

public class NotificationAdapter2 extends RecyclerView.Adapter<NotificationAdapter2.NotificationViewHolder> {
    private List<AlertNotification> notifications;
    private OnNotificationClickListener listener;

    public interface OnNotificationClickListener {
        void onItemClick(int position, AlertNotification notification);
    }

    public NotificationAdapter2(List<AlertNotification> notifications, OnNotificationClickListener listener) {
        this.notifications = notifications;
        this.listener = listener;
        setHasStableIds(true);
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_notification_item, parent, false);
        return new NotificationViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, final int position) {
        final AlertNotification item = notifications.get(position);
        holder.titleText.setText(item.getNotification());
        // Hides the separator only for the last item, for example position 4 in a list of 5.
        // Visibility is never set back to visible; that holds because each position has its own
        // view type, so a holder does not move to another position.
        if (notifications.size() == position + 1) {
            holder.separatorLayout.setVisibility(View.GONE);
        }
        // Only the title text responds to taps, not the whole row.
        holder.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Using the position as the view type keeps holders from moving between positions, at the cost
     * of creating one holder per row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public LinearLayout separatorLayout;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_notification);
            separatorLayout = (LinearLayout) itemView.findViewById(R.id.lin_saparator);
        }
    }
}

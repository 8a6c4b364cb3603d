/*
 * Adapts a paged list of notifications to a RecyclerView, with two row types chosen per position:
 * a real NotificationItem gets a full row and a null entry gets the loading footer.
 * getItemViewType, onCreateViewHolder and onBindViewHolder all follow that same null test, and
 * adding or removing the null belongs to the list's owner. Rows show module, text and reformatted
 * date, and a tap passes the bound position and item to the listener.
 */
package com.quaradex.teacherapp.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.pojo.notification.NotificationItem;
import com.quaradex.teacherapp.utils.AppUtils;

import java.util.List;

/**
 * The paged notification list: module name, text and date per row, in bold while is_read is not
 * "1". A null entry is the loading footer shown while more pages may follow. A row tap goes to the
 * listener.
 */
public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOADING = 1;

    private LayoutInflater inflater;
    private List<NotificationItem> notifications;
    private NotificationClickListener listener;

    public interface NotificationClickListener {
        void onNotificationClick(int position, NotificationItem item);
    }

    public NotificationAdapter(Activity activity, List<NotificationItem> notifications, NotificationClickListener listener) {
        this.inflater = LayoutInflater.from(activity);
        this.notifications = notifications;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry means the loading footer, so the list may hold null only for that purpose;
        // every other position is a regular item.
        return notifications.get(position) == null ? TYPE_LOADING : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOADING) {
            return new LoadingViewHolder(inflater.inflate(R.layout.row_notification_loading, parent, false));
        }
        return new NotificationViewHolder(inflater.inflate(R.layout.row_notification, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Loading footers have nothing to bind, so only real item rows get past this check.
        if (!(holder instanceof NotificationViewHolder)) {
            return;
        }
        final NotificationItem item = notifications.get(position);
        NotificationViewHolder itemHolder = (NotificationViewHolder) holder;
        itemHolder.moduleText.setText(item.getModuleName());
        itemHolder.notificationText.setText(item.getNotification());
        itemHolder.dateText.setText(AppUtils.reformatDate(item.getAddDate(), "yyyy-MM-dd HH:mm:ss", "dd-MMM-yyyy hh:mm a"));
        // Only the exact string 1 counts as read, so null or any other value renders bold. Calling
        // equals on the literal keeps a null is_read from throwing.
        itemHolder.notificationText.setTypeface(null, "1".equals(item.getIsRead()) ? Typeface.NORMAL : Typeface.BOLD);
        // The position is the one at bind time and goes to the listener unchanged, together with
        // the item itself.
        itemHolder.rowLayout.setOnClickListener(v -> listener.onNotificationClick(position, item));
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    class NotificationViewHolder extends RecyclerView.ViewHolder {
        TextView moduleText, notificationText, dateText;
        LinearLayout rowLayout;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            moduleText = itemView.findViewById(R.id.tv_module);
            notificationText = itemView.findViewById(R.id.tv_notification);
            dateText = itemView.findViewById(R.id.tv_date);
            rowLayout = itemView.findViewById(R.id.lin_main_row);
        }
    }

    class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }
}

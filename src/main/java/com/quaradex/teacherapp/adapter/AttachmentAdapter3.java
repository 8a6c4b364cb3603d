/*
 * Shows a list of attachment file paths as identical icon rows and reports which path was tapped.
 * The owner passes the paths and an AttachmentClickListener. Each bound row wires its container's
 * click to openAttachment, which hands that row's path string to the listener unchanged. Row views
 * are inflated from the row_history_attachment layout and are not recycled.
 */
package com.quaradex.teacherapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.quaradex.teacher.R;

import java.util.List;

public class AttachmentAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<String> attachments;
    /**
     * Called on every row tap and must be non-null, because openAttachment calls it without a
     * check.
     */
    private AttachmentClickListener clickListener;

    public AttachmentAdapter3(Context context, List<String> attachments, AttachmentClickListener listener) {
        this.context = context;
        this.attachments = attachments;
        this.clickListener = listener;
    }

    public interface AttachmentClickListener {
        void onAttachmentClick(String filePath);
    }

    private void openAttachment(String att, View view) {
        String filePath = att;
        clickListener.onAttachmentClick(filePath);
    }

    @Override
    public int getItemCount() {
        return attachments.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only builds AttachmentViewHolder, so this check passes for every
        // holder this adapter creates.
        if (holder instanceof AttachmentViewHolder) {
            final String attach = attachments.get(position);
            AttachmentViewHolder holder1 = (AttachmentViewHolder) holder;

            // Every row shows the same drawable, and the path itself is never displayed.
            holder1.thumbView.setImageResource(R.drawable.attachement);

            holder1.container.setOnClickListener(view -> openAttachment(attach, view));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_history_attachment, parent, false);
        return new AttachmentViewHolder(view);
    }

    public static class AttachmentViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbView;
        RelativeLayout container;

        public AttachmentViewHolder(View itemView) {
            super(itemView);
            // Opting out of recycling keeps this holder out of the shared pool, so scrolling
            // creates fresh rows instead of reusing old ones.
            setIsRecyclable(false);

            thumbView = (ImageView) itemView.findViewById(R.id.img_profile);
            container = (RelativeLayout) itemView.findViewById(R.id.rel_main);
        }
    }
}

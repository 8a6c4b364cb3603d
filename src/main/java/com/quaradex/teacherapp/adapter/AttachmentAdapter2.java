/*
 * Shows a list of Attachment objects: position 0 gets view type 1 and an AddViewHolder, the rest
 * get view type 0 and a FileViewHolder, and binding branches on the holder class. Every tap hands
 * over the Attachment object itself rather than a path. The caller can therefore check isAdded to
 * tell which kind of entry was tapped, and the add row passes its own list entry.
 */
package com.quaradex.teacherapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.quaradex.teacher.R;
import com.quaradex.teacherapp.helper.file.FileUtils;
import com.quaradex.teacherapp.pojo.Attachment;

import java.util.List;

/**
 * Attachment strip of the create/edit screens. Position 0 is the add button (its list entry is a
 * blank Attachment), every other row shows an uploaded or a newly picked file with a remove icon.
 * Taps reach the listener as the actions "ADD", "remove" and "view".
 */
public class AttachmentAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Shared with the caller, not copied; an empty list yields no rows at all, not even the add
     * button.
     */
    private List<Attachment> attachments;
    private OnAttachmentActionListener listener;

    public interface OnAttachmentActionListener {
        void onAction(int position, String action, Attachment item);
    }

    public AttachmentAdapter2(Context context, List<Attachment> attachments, OnAttachmentActionListener listener) {
        this.context = context;
        this.attachments = attachments;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return attachments.size();
    }

    // The first row is the add button, all others show attachments
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Read before the holder check, so the add row also fetches its entry and passes that
        // blank Attachment along with "ADD".
        final Attachment item = attachments.get(position);
        if (holder instanceof FileViewHolder) {
            FileViewHolder fileHolder = (FileViewHolder) holder;
            // Only picked local images get a thumbnail; uploaded entries and other files show the
            // generic icon.
            if (!item.isAdded() && FileUtils.isImageFile(item.getAttachment())) {
                // getAttachment is used as a local path here; centerCrop fills the square and the
                // disk cache is bypassed for these thumbnails.
                Glide.with(context).load(item.getAttachment()).apply(new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE)).into(fileHolder.fileImage);
            } else {
                fileHolder.fileImage.setImageResource(R.drawable.attachement);
            }
            // Both handlers close over the bind-time position, which goes stale for later rows
            // when the caller removes an entry, until those rows are bound again.
            fileHolder.removeImage.setOnClickListener(view -> listener.onAction(position, "remove", item));
            fileHolder.mainLayout.setOnClickListener(view -> listener.onAction(position, "view", item));
        } else {
            AddViewHolder addHolder = (AddViewHolder) holder;
            addHolder.addLayout.setOnClickListener(view -> listener.onAction(position, "ADD", item));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 only ever comes from position 0, so exactly one add row exists while the list is
        // non-empty.
        if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_add_document, parent, false);
            return new AddViewHolder(itemView);
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_show_document, parent, false);
        return new FileViewHolder(itemView);
    }

    /**
     * Uses the same rel_main root id as the add row's layout, plus the thumbnail and remove icon.
     */
    public static class FileViewHolder extends RecyclerView.ViewHolder {
        ImageView fileImage;
        ImageView removeImage;
        RelativeLayout mainLayout;

        public FileViewHolder(View view) {
            super(view);
            fileImage = (ImageView) view.findViewById(R.id.img_profile);
            removeImage = (ImageView) view.findViewById(R.id.img_remove);
            mainLayout = (RelativeLayout) view.findViewById(R.id.rel_main);
        }
    }

    public static class AddViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout addLayout;

        public AddViewHolder(View view) {
            super(view);
            addLayout = (RelativeLayout) view.findViewById(R.id.rel_main);
        }
    }
}

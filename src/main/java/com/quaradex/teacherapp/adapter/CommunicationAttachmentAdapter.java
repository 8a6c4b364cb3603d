/*
 * Backs a list of communication attachments whose first row is an add button and whose other rows
 * show a thumbnail or a generic icon with a remove control. Taps are not handled here: each one
 * becomes a call on the AttachmentActionListener carrying the row position, an action string and
 * the attachment. Because getItemCount is the list size and row 0 is the add button, the list's
 * first element is never shown as a document and only holds that button's slot.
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
import com.quaradex.teacherapp.pojo.TeacherCommunication.CommunicationAttachment;

import java.util.List;

public class CommunicationAttachmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private AttachmentActionListener listener;
    private List<CommunicationAttachment> attachments;

    /**
     * The action string is "remove", "view" or "ADD", spelled exactly as here, so an implementer
     * must match that mixed case.
     */
    public interface AttachmentActionListener {
        public void onAttachmentAction(int position, String type,  CommunicationAttachment attachment);
    }

    public static class DocumentViewHolder extends RecyclerView.ViewHolder {
        ImageView documentImage;
        ImageView removeImage;
        RelativeLayout mainLayout;


        public DocumentViewHolder(View view) {
            super(view);
            // Marking the holder non-recyclable keeps RecyclerView from handing it to another
            // position from its pool.
            setIsRecyclable(false);
            documentImage = (ImageView) view.findViewById(R.id.img_profile);
            removeImage = (ImageView) view.findViewById(R.id.img_remove);
            mainLayout = (RelativeLayout) view.findViewById(R.id.rel_main);
        }
    }

    public static class AddViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout addLayout;

        public AddViewHolder(View view) {
            super(view);
            setIsRecyclable(false);
            addLayout = (RelativeLayout) view.findViewById(R.id.rel_main);
        }
    }


    public CommunicationAttachmentAdapter(Context context, List<CommunicationAttachment> attachments, AttachmentActionListener listener) {
        this.attachments = attachments;
        this.context = context;
        this.listener = listener;
    }


    private void onRemoveClick(int position, CommunicationAttachment attachment, View view) {
        listener.onAttachmentAction(position, "remove", attachment);
    }


    private void onViewClick(int position, CommunicationAttachment attachment, View view) {
        listener.onAttachmentAction(position, "view", attachment);
    }

    private void onAddClick(int position, View view) {
        // No attachment exists yet for the add row, so an empty CommunicationAttachment is passed
        // in place of null.
        listener.onAttachmentAction(position, "ADD", new CommunicationAttachment());
    }

    @Override
    public int getItemCount() {
        return attachments.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof DocumentViewHolder) {
            final CommunicationAttachment attachment = attachments.get(position);
            final DocumentViewHolder documentHolder = (DocumentViewHolder) holder;
            // Only attachments not flagged as added and recognised as images by FileUtils are
            // loaded as thumbnails; everything else falls back to the generic attachment icon.
            if(!attachment.isIs_added() && FileUtils.isImageFile(attachment.getAttachment())){
                // Disk caching is off, so nothing from these files is written to Glide's disk
                // cache.
                Glide.with(context).load(attachment.getAttachment()).apply(new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE)).into(documentHolder.documentImage);
            }else{
                documentHolder.documentImage.setImageResource(R.drawable.attachement);
            }
            // The lambdas capture the position given to this bind, and the listener receives that
            // index.
            documentHolder.removeImage.setOnClickListener(view -> onRemoveClick(position, attachment, view));
            documentHolder.mainLayout.setOnClickListener(view -> onViewClick(position, attachment, view));
        } else {
            AddViewHolder viewHolder = (AddViewHolder) holder;
            viewHolder.addLayout.setOnClickListener(view -> onAddClick(position, view));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        switch (viewType) {
            case 0:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_show_document, parent, false);
                return new DocumentViewHolder(itemView);
            case 1:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_add_document, parent, false);
                return new AddViewHolder(itemView);
            default:
                // getItemViewType only yields 0 or 1, so this branch is not reached.
                return null;
        }
    }

    // The first row is the "add document" button, all others show documents
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        } else {
            return 0;
        }
    }
}

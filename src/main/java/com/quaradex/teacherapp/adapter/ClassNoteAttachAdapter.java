/*
 * Lists the attachments of a class note as numbered links and opens a tapped one in
 * WebviewActivity. A bound row hides itself when its attachment name is null or empty. Otherwise
 * it shows a localized label with the 1-based row number. On tap, it stores the short code "cn"
 * under IMG_SHORTEN_URL_KEY in PrefsHelper, then launches the viewer with the constructor's
 * baseUrl joined to the stored file name.
 */
package com.quaradex.teacherapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.WebviewActivity;
import com.quaradex.teacherapp.pojo.classnote.NoteAttachment;
import com.quaradex.teacherapp.retrofit.AuthApiClient;
import com.quaradex.teacherapp.utils.PrefsHelper;

import java.util.List;

public class ClassNoteAttachAdapter extends RecyclerView.Adapter<ClassNoteAttachAdapter.AttachViewHolder> {
    private Context context;
    private List<NoteAttachment> attachments;
    /**
     * Joined directly in front of each attachment name with no separator added, so any slash has
     * to come from one side or the other.
     */
    private String baseUrl;

    public ClassNoteAttachAdapter(Context context, List<NoteAttachment> attachments, String baseUrl) {
        this.context = context;
        this.attachments = attachments;
        this.baseUrl = baseUrl;
    }

    @Override
    public void onBindViewHolder(AttachViewHolder holder, int position) {
        final NoteAttachment attachment = attachments.get(position);

        // Empty or null names keep the row in the list but collapse its container with GONE, so
        // numbering still counts those positions: if the second of three is empty, the labels read
        // 1 and 3.
        if (attachment.getAttachment() != null && !TextUtils.isEmpty(attachment.getAttachment())) {
            holder.container.setVisibility(View.VISIBLE);
            holder.attachmentText.setText(String.format(context.getString(R.string.assign_dialog_attachment),
                    String.valueOf(position + 1)));

            holder.attachmentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saved before the branch because the image branch's log line reads this key
                    // straight back.
                    PrefsHelper.saveString("IMG_SHORTEN_URL_KEY", "cn");

                    // Lower-cased only for the extension test, while the intent still uses the
                    // original name; a name such as "Photo.JPG" counts as an image.
                    String filePath = attachment.getAttachment().toLowerCase();

                    if (filePath.contains(".jpg") || filePath.contains(".jpeg")
                            || filePath.contains(".png") || filePath.contains(".gif")) {
                        Log.e("File Path classnote:", AuthApiClient.baseUrl + "dl/"
                                + PrefsHelper.getString("IMG_SHORTEN_URL_KEY", "")
                                + "/" + attachment.getAttachment());

                        // Both branches start the same intent with baseUrl plus the name; the
                        // extension only chooses which path gets logged.
                        context.startActivity(new Intent(context, WebviewActivity.class)
                                .putExtra("URL", baseUrl + attachment.getAttachment())
                                .putExtra("file_name", attachment.getAttachment()));
                    } else {
                        Log.e("File Path classnotes:", baseUrl + attachment.getAttachment());

                        context.startActivity(new Intent(context, WebviewActivity.class)
                                .putExtra("URL", baseUrl + attachment.getAttachment())
                                .putExtra("file_name", attachment.getAttachment()));
                    }
                }
            });

        } else {
            holder.container.setVisibility(View.GONE);
        }
    }

    @Override
    public AttachViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AttachViewHolder holder = new AttachViewHolder(LayoutInflater
                .from(parent.getContext()).inflate(R.layout.row_classnotes_attach, parent, false));
        return holder;
    }

    @Override
    public int getItemCount() {
        return attachments.size();
    }

    public class AttachViewHolder extends RecyclerView.ViewHolder {
        public TextView attachmentText;
        public LinearLayout container;

        public AttachViewHolder(View itemView) {
            super(itemView);

            attachmentText = itemView.findViewById(R.id.tv_attachment);
            container = itemView.findViewById(R.id.lin_edit);
        }
    }
}

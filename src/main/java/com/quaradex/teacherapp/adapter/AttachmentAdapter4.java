/*
 * Lists attachment paths as numbered links, one row per string, and opens the tapped one in
 * WebviewActivity with the adapter's base URL put in front. Rows whose string is null or empty are
 * hidden rather than removed, so the numbers follow list position, not visible order.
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
import com.quaradex.teacherapp.retrofit.AuthApiClient;
import com.quaradex.teacherapp.utils.PrefsHelper;

import java.util.List;

public class AttachmentAdapter4 extends RecyclerView.Adapter<AttachmentAdapter4.AttachmentViewHolder> {
    private Context context;
    private List<String> attachments;
    /**
     * Prefix joined directly to each attachment string, so it must already carry any slash the
     * path needs.
     */
    private String baseUrl;

    public AttachmentAdapter4(Context context, List<String> attachments, String baseUrl) {
        this.context = context;
        this.attachments = attachments;
        this.baseUrl = baseUrl;

    }

    @Override
    public AttachmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_communication_attach, parent, false);
        return new AttachmentViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final AttachmentViewHolder holder, final int position) {
        final String attachment = attachments.get(position);
        // TextUtils.isEmpty also returns true for null, so a blank entry hides the whole edit row,
        // while the row still counts toward getItemCount.
        if(attachment!=null && !TextUtils.isEmpty(attachment)) {
            holder.editLayout.setVisibility(View.VISIBLE);
            // Labels use the one-based position, so the third entry is formatted with "3".
            holder.attachmentText.setText(String.format(context.getString(R.string.assign_dialog_attachment), String.valueOf(position + 1)));
            holder.attachmentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores a fixed shorten key just before the log line below reads it back to
                    // build the download path it prints.
                    PrefsHelper.saveString("IMG_SHORTEN_URL_KEY","cm");
                    String fileName = attachment.toLowerCase();
                    // The extension test is a substring match on the lower-cased name, so
                    // "photo.PNG" and "a.png.txt" both take this branch.
                    if (fileName.contains(".jpg") || fileName.contains(".jpeg") || fileName.contains(".png") || fileName.contains(".gif")) {
                        Log.e("File Path classnote:", AuthApiClient.baseUrl + "dl/"+PrefsHelper.getString("IMG_SHORTEN_URL_KEY","")+"/"+attachment);
                        context.startActivity(new Intent(context, WebviewActivity.class).putExtra("URL", baseUrl + attachment).putExtra("file_name", attachment));
                    } else {
                        Log.e("File Path classnotes:", baseUrl + attachment);
                        // Both branches start the same WebviewActivity intent with the full URL
                        // and the raw name; only the logged path differs.
                        context.startActivity(new Intent(context, WebviewActivity.class).putExtra("URL", baseUrl + attachment).putExtra("file_name", attachment));
                    }
                }
            });
        }else {
            holder.editLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return attachments.size();
    }

    public class AttachmentViewHolder extends RecyclerView.ViewHolder {

        public TextView attachmentText;
        public LinearLayout editLayout;


        public AttachmentViewHolder(View view) {
            super(view);
            attachmentText = (TextView) view.findViewById(R.id.tv_attachment);
            editLayout = (LinearLayout) view.findViewById(R.id.lin_edit);
        }
    }
}

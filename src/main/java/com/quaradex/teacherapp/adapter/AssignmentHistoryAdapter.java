/*
 * Shows a list of assignment history entries in a RecyclerView, one row per entry with the
 * updater's name, comment, a status label, a reformatted update time and an optional grid of
 * attachments. onBindViewHolder parses each entry's attachment field as a JSON array of strings.
 * When that array has entries, it hands them to a nested four-column AttachmentAdapter3. Taps on
 * an attachment flow from that inner adapter through notifyAttachmentClicked to the
 * OnAttachmentSelectedListener given to the constructor, so that listener must be set before any
 * attachment is tapped.
 */
package com.quaradex.teacherapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.pojo.assignment.AssignmentHistory;
import com.quaradex.teacherapp.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AssignmentHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<AssignmentHistory> assignments;

    SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
    SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    OnAttachmentSelectedListener listener;
    Context context;

    /**
     * Callback the hosting screen implements to receive the URL of an attachment tapped in any
     * row.
     */
    public interface OnAttachmentSelectedListener {
        void onAttachmentSelected(String attachmentUrl);
    }

    /**
     * The list is kept by reference, so the caller's later changes to it reach the rows only after
     * the adapter is notified.
     */
    public AssignmentHistoryAdapter(Context context, List<AssignmentHistory> assignments, OnAttachmentSelectedListener listener) {
        this.context = context;
        this.assignments = assignments;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return assignments.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AssignmentViewHolder aHolder = (AssignmentViewHolder) holder;
        AssignmentHistory subAssignmentItem = assignments.get(position);
        aHolder.nameText.setText(subAssignmentItem.getUpdatedByName());
        aHolder.descriptionText.setText(subAssignmentItem.getComment());

        // Maps the status code case-insensitively: "0" gives Submitted, "1" Approved and "2"
        // Resubmit, while any other value, such as "3", falls through to Pending.
        String szStatus = subAssignmentItem.getStatus().equalsIgnoreCase("0") ? "Submitted" :
                subAssignmentItem.getStatus().equalsIgnoreCase("1") ? "Approved" :
                        subAssignmentItem.getStatus().equalsIgnoreCase("2") ? "Resubmit" : "Pending";
        aHolder.statusText.setText(szStatus);

        // Converts the stored 24-hour timestamp into a day-month-year form with a 12-hour clock
        // and AM/PM marker, using AppUtils.reformatDate.
        aHolder.dateText.setText(AppUtils.reformatDate(subAssignmentItem.getUpdateDate(), "yyyy-MM-dd HH:mm:ss", "dd-MMM-yyyy hh:mm a"));

        JSONArray array = null;
        List<String> attachments = new ArrayList<>();
        // The attachment field is read as a JSON array of strings. If parsing fails, the exception
        // is swallowed and the list keeps whatever entries were read before the failure. Text that
        // is not a JSON array therefore leaves the list empty and hides the attachment section.
        try {
            array = new JSONArray(subAssignmentItem.getAttachment());

            for (int i = 0; i < array.length(); i++) {
                String attachment = array.getString(i);
                attachments.add(attachment);
            }
        } catch (JSONException e) {
        }

        // Both branches set the visibility of the hint and the grid explicitly because holders are
        // recycled; without the VISIBLE calls, a row reused from an entry with no attachments
        // would keep them hidden.
        if (attachments.isEmpty() == true) {
            aHolder.attachmentList.setVisibility(View.GONE);
            aHolder.attachmentHint.setVisibility(View.GONE);
        } else {
            aHolder.attachmentHint.setVisibility(View.VISIBLE);
            aHolder.attachmentList.setVisibility(View.VISIBLE);

            // A fresh layout manager and adapter are created on every bind, so the inner grid
            // shows only this entry's attachments, four per row.
            aHolder.attachmentList.setLayoutManager(new GridLayoutManager(context, 4));
            AttachmentAdapter3 adapter = new AttachmentAdapter3(context, attachments, new AttachmentAdapter3.AttachmentClickListener() {
                @Override
                public void onAttachmentClick(String attachmentUrl) {
                    notifyAttachmentClicked(attachmentUrl);
                }
            });
            aHolder.attachmentList.setAdapter(adapter);
        }
    }

    /**
     * Forwards an attachment tap from the nested adapter to the outer listener.
     */
    private void notifyAttachmentClicked(String attachmentUrl) {
        listener.onAttachmentSelected(attachmentUrl);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.assignment_history_row, parent, false);
        return new AssignmentViewHolder(view);
    }

    /**
     * Caches the row's views once at creation so binding does not repeat the lookups.
     */
    class AssignmentViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, descriptionText, statusText, dateText, attachmentHint;
        RecyclerView attachmentList;
        View itemView;

        public AssignmentViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txtName);
            descriptionText = itemView.findViewById(R.id.txtDescription);
            statusText = itemView.findViewById(R.id.txtStatus);
            dateText = itemView.findViewById(R.id.txtDate);
            attachmentHint = itemView.findViewById(R.id.hintAttachment);
            attachmentList = itemView.findViewById(R.id.recyclerAttachment);

            this.itemView = itemView;
        }
    }
}

/*
 * Lists documents in a RecyclerView, each row showing the title, "class - section" and the add
 * date reformatted to day-month-year. Taps on the edit icon, the delete icon and the whole row are
 * routed through small private handlers to the OnDocumentActionListener. Each handler passes the
 * bound position and item, and opening a document also passes the session name given to the
 * constructor.
 */
package com.quaradex.teacherapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.pojo.document.DocumentItem;
import com.quaradex.teacherapp.utils.AppUtils;

import java.util.List;

public class DocumentAdapter extends RecyclerView.Adapter<DocumentAdapter.DocumentViewHolder> {

    List<DocumentItem> documents;
    String sessionName;
    Context context;
    private OnDocumentActionListener listener;
    private LayoutInflater inflater;

    /**
     * Implemented by the hosting screen to act on a document; the position is the one captured
     * when the row was bound.
     */
    public interface OnDocumentActionListener {
        void onOpenDocument(int position, DocumentItem item, String subjectName);
        void onDeleteDocument(int position, DocumentItem item);
        void onEditDocument(int position, DocumentItem item);
    }

    public DocumentAdapter(Context context, List<DocumentItem> documents, String sessionName, OnDocumentActionListener listener) {
        this.context = context;
        // The inflater is created once from the constructor's context and reused for every row.
        this.inflater = LayoutInflater.from(context);
        this.documents = documents;
        this.sessionName = sessionName;
        this.listener = listener;
    }

    @Override
    public DocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.row_documents, parent, false);
        return new DocumentViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final DocumentViewHolder holder, final int position) {
        final DocumentItem item = documents.get(position);
        holder.titleText.setText(item.getDocumentTitle());
        // Either title may be null, which string concatenation renders as the text "null".
        holder.classText.setText(item.getClassTitle() + " - " + item.getSectionTitle());

        // The stored add date is reformatted to a day-month-year form, dropping the time of day.
        String szDate = AppUtils.reformatDate(item.getDocumentAddDate(), "yyyy-MM-dd hh:mm:ss", "dd-MMM-yyyy");
        holder.dateText.setText(szDate);

        // Listeners are reset on every bind so a recycled row always reports the item and position
        // it currently shows.
        holder.editButton.setOnClickListener(view -> onEditClicked(position, item, view));
        holder.deleteButton.setOnClickListener(view -> onDeleteClicked(position, item, view));

        holder.itemView.setOnClickListener(view -> onOpenClicked(position, item, view));
    }

    private void onEditClicked(int position, DocumentItem item, View view) {
        listener.onEditDocument(position, item);
    }

    private void onDeleteClicked(int position, DocumentItem item, View view) {
        listener.onDeleteDocument(position, item);
    }

    private void onOpenClicked(int position, DocumentItem item, View view) {
        listener.onOpenDocument(position, item, sessionName);
    }

    @Override
    public int getItemCount() {
        return documents.size();
    }

    /**
     * Keeps the row's title, date and class texts and its edit and delete icons, looked up once.
     */
    class DocumentViewHolder extends RecyclerView.ViewHolder {
        TextView titleText, dateText, classText;
        ImageView editButton, deleteButton;
        View itemView;

        public DocumentViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleText = itemView.findViewById(R.id.tvTitle);
            dateText = itemView.findViewById(R.id.tvAssigneddate);
            classText = itemView.findViewById(R.id.tvClass);

            editButton = itemView.findViewById(R.id.img_edit);
            deleteButton = itemView.findViewById(R.id.img_delete);
        }
    }
}

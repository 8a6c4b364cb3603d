/*
 * Lists class notes in a RecyclerView. Each row shows the note's title, class, subject and a
 * reformatted date. Taps on the edit icon, the delete icon or the whole row go through the private
 * editItem, deleteItem and openItem helpers to the ClassNotesListener given at construction.
 * openItem also passes along the className stored by the constructor. The notes list is held by
 * reference, so the caller changes it and notifies the adapter itself.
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
import com.quaradex.teacherapp.pojo.classnote.NoteItem;
import com.quaradex.teacherapp.utils.AppUtils;

import java.util.List;

public class ClassNotesAdapter extends RecyclerView.Adapter<ClassNotesAdapter.ClassNotesHolder> {
    Context context;
    List<NoteItem> notes;
    ClassNotesListener listener;
    private LayoutInflater inflater;
    String className;



    /**
     * The listener is called directly on every tap, so it must be non-null for any row to be
     * clickable.
     */
    public ClassNotesAdapter(Context context, List<NoteItem> notes, String className, ClassNotesListener listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.notes = notes;
        this.className=className;
        this.listener = listener;
    }

    private void editItem(int adapterPosition, NoteItem notes, View view) {
        listener.onEdit(adapterPosition, notes);
    }

    private void deleteItem(int adapterPosition, NoteItem notes, View view) {
        listener.onDelete(adapterPosition, notes);
    }

    private void openItem(int adapterPosition, NoteItem notes, View view) {
        listener.onOpen(adapterPosition, notes, className);
    }

    @Override
    public void onBindViewHolder(final ClassNotesHolder holder, final int position) {
        // This local variable shadows the notes field, so inside this method "notes" means a
        // single NoteItem.
        final NoteItem notes = this.notes.get(position);

        holder.titleView.setText(notes.getNoteTitle());
        holder.classView.setText(notes.getClassTitle());
        holder.subjectView.setText(notes.getSubjectTitle());

        // The stored value is read with a 12-hour "hh" hour pattern and rewritten as day,
        // abbreviated month and year, dropping the time.
        String date = AppUtils.reformatDate(notes.getDateTime(), "yyyy-MM-dd hh:mm:ss", "dd-MMM-yyyy");
        holder.dateView.setText(date);

        // Position and note are captured at bind time. After an insert or removal that does not
        // rebind this row, the listener receives the old index.
        holder.editView.setOnClickListener(view -> editItem(position, notes, view));

        holder.deleteView.setOnClickListener(view -> deleteItem(position, notes, view));

        // holder.itemView is the holder's own field, set in its constructor to the same view that
        // RecyclerView's itemView holds.
        holder.itemView.setOnClickListener(view -> openItem(position, notes, view));

    }

    @Override
    public ClassNotesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_classnotes, parent, false);
        ClassNotesHolder holder = new ClassNotesHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }

    class ClassNotesHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView dateView;
        TextView subjectView;
        TextView classView;
        ImageView editView;
        ImageView deleteView;
        View itemView;

        public ClassNotesHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            titleView = (TextView) itemView.findViewById(R.id.tvTitle);
            dateView = (TextView) itemView.findViewById(R.id.tvAssigneddate);
            subjectView = (TextView) itemView.findViewById(R.id.tvSubject);
            classView = (TextView) itemView.findViewById(R.id.tvClass);
            editView=(ImageView)itemView.findViewById(R.id.img_edit);
            deleteView=(ImageView)itemView.findViewById(R.id.img_delete);
        }
    }

    /**
     * Implemented by the screen that owns the list. Every method receives the bind-time position
     * and the NoteItem of the tapped row.
     */
    public interface ClassNotesListener {
        void onEdit(int adapterPosition, NoteItem classNote);
        void onOpen(int adapterPosition, NoteItem classNote, String className);
        void onDelete(int adapterPosition, NoteItem classNote);

    }
}

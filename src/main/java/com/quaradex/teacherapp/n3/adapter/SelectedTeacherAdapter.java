/*
 * Lists chosen students, each with class and section, and removes one when its row is tapped.
 * items and selectedIds are the caller's lists, kept by reference, so a tap changes them directly.
 * The student's id leaves selectedIds, the student leaves items, and every row is redrawn.
 * RemoveListener.onRemove then tells the caller.
 */
package com.quaradex.teacherapp.n3.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.chat.model.Student;

import java.util.List;

public class SelectedTeacherAdapter extends RecyclerView.Adapter<SelectedTeacherAdapter.SelectedTeacherViewHolder> {
    private List<Student> items;
    private List<String> selectedIds;
    private RemoveListener listener;

    public SelectedTeacherAdapter(List<Student> items, List<String> selectedIds, RemoveListener listener) {
        this.items = items;
        this.selectedIds = selectedIds;
        this.listener = listener;
    }

    @Override
    public SelectedTeacherViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_row, viewGroup, false);
        return new SelectedTeacherViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SelectedTeacherViewHolder holder, final int i) {
        final Student item = items.get(i);
        // The name comes first, then class and section joined by a dash in brackets. For example,
        // a student in class 5, section B shows as "Name (5-B)".
        holder.nameView.setText(item.getName() + " (" + item.getClassName() + "-" + item.getSectionName() + ")");
        // The mark shows only for ids in selectedIds. INVISIBLE keeps its space, so labels stay
        // aligned.
        holder.checkView.setVisibility(selectedIds.contains(item.getId()) ? View.VISIBLE : View.INVISIBLE);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedIds.contains(item.getId())) {
                    // List.remove(Object) drops only the first matching id.
                    selectedIds.remove(item.getId());
                }
                // Removes the student this row was bound to.
                items.remove(item);
                // Every row is redrawn because the rows after the removed one shift position.
                notifyDataSetChanged();
                // onRemove runs after both lists have changed, so the caller reads the updated
                // lists.
                listener.onRemove();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public interface RemoveListener{
        void onRemove();
    }

    public class SelectedTeacherViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView nameView;
        private ImageView checkView;

        private SelectedTeacherViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            nameView = rootView.findViewById(R.id.text_view);
            checkView = rootView.findViewById(R.id.imgSelect);
        }
    }
}

/*
 * Lists chosen teachers and removes one when its row is tapped. items and selectedIds are the
 * caller's lists, kept by reference, so a tap changes them directly. The teacher's id leaves
 * selectedIds, the teacher leaves items, and every row is redrawn. RemoveListener.onRemove then
 * tells the caller.
 */
package com.quaradex.teacherapp.n3.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.chat.model.Teacher2;

import java.util.List;

public class RemovableTeacherAdapter extends RecyclerView.Adapter<RemovableTeacherAdapter.RemovableTeacherViewHolder> {
    private List<Teacher2> items;
    private List<String> selectedIds;
    private RemoveListener listener;

    public RemovableTeacherAdapter(List<Teacher2> items, List<String> selectedIds, RemoveListener listener) {
        this.items = items;
        this.selectedIds = selectedIds;
        this.listener = listener;
    }

    @Override
    public RemovableTeacherViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_row, viewGroup, false);
        return new RemovableTeacherViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RemovableTeacherViewHolder holder, final int i) {
        final Teacher2 item = items.get(i);
        holder.nameView.setText(item.getName());
        // The check mark shows only when the teacher's id is in selectedIds. INVISIBLE keeps its
        // space, so names stay aligned.
        holder.checkView.setVisibility(selectedIds.contains(item.getId()) ? View.VISIBLE : View.INVISIBLE);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedIds.contains(item.getId())) {
                    // List.remove(Object) drops only the first matching id.
                    selectedIds.remove(item.getId());
                }
                // Removes the teacher this row was bound to.
                items.remove(item);
                // The whole list is redrawn because the rows after the removed one each move up by
                // one position.
                notifyDataSetChanged();
                // onRemove runs after both lists have changed, so the caller sees the updated
                // state.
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

    public class RemovableTeacherViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView nameView;
        private ImageView checkView;

        private RemovableTeacherViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            nameView = rootView.findViewById(R.id.text_view);
            checkView = rootView.findViewById(R.id.imgSelect);
        }
    }
}

/*
 * Shows class sections in a RecyclerView, one row per SectionInfo labelled "class - section", and
 * passes the tapped section to the AlbumClickListener given at construction. getItemViewType
 * always returns 0, and onCreateViewHolder inflates the album row for that type only. Item ids are
 * the row positions, and stable ids are switched on.
 */
package com.quaradex.teacherapp.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.pojo.album.SectionInfo;

import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<SectionInfo> items;
    private Context context;
    private AlbumAdapter.AlbumClickListener listener;

    public AlbumAdapter(Context context, List<SectionInfo> items, AlbumClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
        // With stable ids on, RecyclerView trusts getItemId to name an item. Because the id here
        // is the position, an id keeps naming the same section only while the list is not
        // reordered and nothing is inserted or removed ahead of it.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        Log.d("CategoryAdapter", "CategoryViewHolder: " + position);
        // The cast holds because the only view type in use is 0, and onCreateViewHolder makes an
        // AlbumViewHolder for it.
        AlbumViewHolder holder = (AlbumViewHolder) viewHolder;
        final SectionInfo section = items.get(position);
        holder.nameText.setText(section.getClassTitle() + " - " + section.getSectionTitle());
        // The click listener is replaced on every bind, so a row reports the section it shows now.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAlbumClick(section);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_gallery_album, parent, false);
                return new AlbumViewHolder(view);
        }
        // Only a view type other than 0 reaches this line, and getItemViewType never returns one.
        return null;
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public interface AlbumClickListener {
        public void onAlbumClick(SectionInfo item);
    }

    public static class AlbumViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        RelativeLayout container;

        public AlbumViewHolder(View view) {
            super(view);
            // The holder is marked not recyclable, so RecyclerView inflates new rows instead of
            // rebinding this one.
            setIsRecyclable(false);
            nameText = view.findViewById(R.id.tv_album_name);
            container = view.findViewById(R.id.rel_main);
        }
    }
}

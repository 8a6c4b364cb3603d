/*
 * Shows photo albums in a RecyclerView: each AlbumGroup becomes one row, whose GridLayout is
 * filled at bind time with one inflated cell per AlbumImage. Each cell loads its photo through
 * AppUtils.loadImage from imageUrl followed by the image name, and the cell's progress bar is
 * passed along. Taps go back through OnImageActionListener. A photo tap gives the album's adapter
 * position and the photo's index in that album. The delete icon gives the photo's gallery id and
 * id, and removal and refresh are left to the caller.
 */
package com.quaradex.teacherapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.pojo.gallery.AlbumGroup;
import com.quaradex.teacherapp.pojo.gallery.AlbumImage;
import com.quaradex.teacherapp.utils.AppUtils;

import java.util.List;

/**
 * One row per album: its title and a grid of its photos, loaded from imageUrl plus the image name.
 * A photo tap reports its album and index; the delete icon reports the photo's gallery id and id.
 */
public class GalleryAlbumAdapter extends RecyclerView.Adapter<GalleryAlbumAdapter.AlbumViewHolder> {

    private Activity activity;
    private List<AlbumGroup> albumGroups;
    /**
     * Prefix joined directly to each image name with nothing inserted between, so a base of base/
     * and a name of p1.jpg give base/p1.jpg.
     */
    private String imageUrl;
    private OnImageActionListener listener;

    public interface OnImageActionListener {
        void onDeleteClick(String galleryId, String itemId);

        void onImageClick(int groupPos, int childPos);
    }

    public GalleryAlbumAdapter(Activity activity, List<AlbumGroup> albumGroups, String imageUrl, OnImageActionListener listener) {
        this.activity = activity;
        this.albumGroups = albumGroups;
        this.imageUrl = imageUrl;
        this.listener = listener;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_album_group, parent, false);
        return new AlbumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, final int position) {
        AlbumGroup group = albumGroups.get(position);
        holder.titleText.setText(group.getTitle());

        // The grid is rebuilt on every bind, so a reused row never keeps another album's photos.
        holder.imageGrid.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (int i = 0; i < group.getImages().size(); i++) {
            final AlbumImage image = group.getImages().get(i);
            final int childPos = i;
            // Inflated against the grid with attachToRoot false, so the cell keeps the GridLayout
            // layout params from its XML, and it is then added explicitly at the end of the loop.
            View imageView = inflater.inflate(R.layout.row_album_image, holder.imageGrid, false);
            ImageView photo = imageView.findViewById(R.id.img_photo);
            ImageView delete = imageView.findViewById(R.id.img_delete);
            ProgressBar progress = imageView.findViewById(R.id.progress_bar);

            AppUtils.loadImage(activity, image.getImageName(), imageUrl + image.getImageName(), photo, progress);
            // Both indexes are fixed when the row is bound: for the third photo of the second
            // album the listener gets (1, 2).
            photo.setOnClickListener(v -> listener.onImageClick(position, childPos));
            // Reports the photo's own ids rather than positions, so the caller can identify the
            // photo without the adapter's indexes.
            delete.setOnClickListener(v -> listener.onDeleteClick(image.getGalleryId(), image.getId()));
            holder.imageGrid.addView(imageView);
        }
    }

    @Override
    public int getItemCount() {
        return albumGroups.size();
    }

    class AlbumViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        GridLayout imageGrid;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_title);
            imageGrid = itemView.findViewById(R.id.grid_images);
        }
    }
}

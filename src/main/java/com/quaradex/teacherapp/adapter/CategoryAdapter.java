/*
 * Shows a list of picked images, each with a preview, a remove button and an editable caption,
 * backed by a list of MediaMetaBean. Binding loads the preview from the local file path when that
 * file exists. It reports remove taps to the OnCategoryActionListener with the action "remove",
 * and writes caption edits both into the bean and to the listener. Each holder keeps its current
 * TextWatcher so a rebind can detach the old one before adding a new one, and holders are marked
 * non-recyclable when created.
 */
package com.quaradex.teacherapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.pojo.category.MediaMetaBean;

import java.io.File;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<MediaMetaBean> categories;
    private OnCategoryActionListener listener;
    private Context context;

    /**
     * Receives row events by position: an action name such as "remove", and every caption change
     * as the user types.
     */
    public interface OnCategoryActionListener {
        void onCategoryAction(int position, String action);

        void onCaptionChanged(int position, String caption);
    }

    public CategoryAdapter(Context context, List<MediaMetaBean> categories, OnCategoryActionListener listener) {
        this.categories = categories;
        this.context = context;
        this.listener = listener;
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Only one view type, 0, exists; onCreateViewHolder returns null for any other type.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MediaMetaBean item = categories.get(position);
        Log.d("CategoryAdapter", "CategoryViewHolder: " + position);
        CategoryViewHolder actualHolder = (CategoryViewHolder) holder;

        // The photo URL is treated as a local file path; when no file exists there, the image view
        // is left as it is.
        File f = new File(item.getPhotoUrl());
        if (f.exists()) {
            Bitmap myBitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
            actualHolder.photoView.setImageBitmap(myBitmap);
        }

        actualHolder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCategoryAction(position, "remove");
            }
        });
        // Removing the previous watcher first keeps one watcher per field. Otherwise each rebind
        // would stack another one, and a single keystroke would update the bean and notify the
        // listener once per bind.
        if (actualHolder.captionWatcher != null) {
            actualHolder.captionField.removeTextChangedListener(actualHolder.captionWatcher);
        }
        actualHolder.captionWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Uses the position captured at bind time, so the caption goes to whichever item
                // held that position when the row was bound.
                categories.get(position).setPhotoCaption(charSequence.toString());
                listener.onCaptionChanged(position, charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        actualHolder.captionField.addTextChangedListener(actualHolder.captionWatcher);

        // The caption is set after the watcher is attached, so restoring a stored caption also
        // fires onTextChanged and reports it to the listener again. A null or empty caption leaves
        // the field's current text unchanged.
        if (item.getPhotoCaption() != null && !android.text.TextUtils.isEmpty(item.getPhotoCaption())) {
            actualHolder.captionField.setText(item.getPhotoCaption());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;

        switch (viewType) {

            case 0:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_add_image, parent, false);
                return new CategoryViewHolder(itemView);
        }
        return null;
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    /**
     * The position doubles as the stable ID, so IDs follow places in the list rather than items.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        ImageView photoView, removeButton;
        EditText captionField;
        TextWatcher captionWatcher;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            // Opting out of recycling gives every row its own holder, which keeps the per-row
            // watcher and typed text tied to one row.
            setIsRecyclable(false);
            captionField = itemView.findViewById(R.id.et_caption);
            photoView = itemView.findViewById(R.id.img_profile);
            removeButton = itemView.findViewById(R.id.img_remove);
        }
    }
}

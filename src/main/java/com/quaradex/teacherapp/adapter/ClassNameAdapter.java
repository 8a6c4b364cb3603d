/*
 * Feeds SectionInfo items to a ListView or Spinner, labelling each "class - section" in the
 * category_list_layout row. Each inflated row carries a ClassNameViewHolder in its tag, so reused
 * rows skip the view lookup.
 */
package com.quaradex.teacherapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.pojo.album.SectionInfo;

import java.util.List;

public class ClassNameAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private Activity activity;
    private List<SectionInfo> items;

    public ClassNameAdapter(Activity a, List<SectionInfo> items) {
        activity = a;
        this.items = items;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        View view = v;
        ClassNameViewHolder holder;//to reference the child views for later actions
        // A new row is inflated only when none is offered for reuse. Inflating with a null parent
        // drops the row root's layout params, and the holder is stored in the tag for later reuse.
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.category_list_layout, null);
            holder = new ClassNameViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ClassNameViewHolder) view.getTag();
        }
        SectionInfo songItem = items.get(position);
        // Example: class "5" and section "A" produce "5 - A", the same label AlbumAdapter shows.
        holder.nameText.setText(songItem.getClassTitle() + " - " + songItem.getSectionTitle());
        return view;
    }

    /**
     * Holds the row's tvClassName view, found once when the row is inflated, so later binds only
     * set its text.
     */
    class ClassNameViewHolder {
        public TextView nameText;

        public ClassNameViewHolder(View view) {
            nameText = view.findViewById(R.id.tvClassName);
        }
    }
}

/*
 * Adapter for a ListView or Spinner over a SubjectInfo list. getView reuses the row it is handed
 * when there is one, finds the stored holder through the view's tag, and only sets the title text.
 * items is held by reference, so getCount and getItem always reflect the caller's current list.
 */
package com.quaradex.teacherapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.pojo.SubjectInfo;

import java.util.ArrayList;

/**
 * List or spinner adapter that shows each SubjectInfo by its subject title. The item id is the
 * list position.
 */
public class SubjectListAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<SubjectInfo> items;

    public SubjectListAdapter(Activity activity, ArrayList<SubjectInfo> items) {
        this.activity = activity;
        this.items = items;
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
        // The position is the item id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CategoryViewHolder holder;
        // A fresh row is inflated only when no reusable one is given. Its holder is stored as the
        // tag so that later calls skip the view lookups.
        if(convertView == null){
            LayoutInflater vi = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The layout is inflated with no parent, so the row is not attached here; the list
            // attaches the returned view itself.
            convertView = vi.inflate(R.layout.category_list_layout, null);
            holder = new CategoryViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (CategoryViewHolder) convertView.getTag();
        }
        holder.nameView.setText(items.get(position).getSubjectTitle());
        return convertView;
    }
}

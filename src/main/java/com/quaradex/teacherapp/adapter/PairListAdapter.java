/*
 * Lists ClassSection items in an AdapterView, each row reading "class title - section title". Rows
 * use category_list_layout, with a CategoryViewHolder kept in the row tag so reused rows skip the
 * view lookup.
 */
package com.quaradex.teacherapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.pojo.ClassSection;

import java.util.List;

public class PairListAdapter extends BaseAdapter {
    private Activity activity;
    private List<ClassSection> items;
    private LayoutInflater inflater = null;

    public PairListAdapter(Activity activity, List<ClassSection> items) {
        this.activity = activity;
        this.items = items;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        CategoryViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A null root means the row's root layout_* attributes are not applied against the
            // list.
            convertView = inflater.inflate(R.layout.category_list_layout, null);

            viewHolder = new CategoryViewHolder(convertView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CategoryViewHolder) convertView.getTag();
        }
        // A class "Grade 5" with section "A" shows as "Grade 5 - A".
        viewHolder.nameView.setText(items.get(position).getClassTitle() + " - " + items.get(position).getSectionTitle());

        return convertView;
    }
}

/*
 * Shows one name per row for a list of Hod entries in an AdapterView, using category_list_layout
 * and a CategoryViewHolder cached in each row's tag.
 */
package com.quaradex.teacherapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.pojo.branch.Hod;

import java.util.List;

public class TextListAdapter extends BaseAdapter {
    private Context context;
    private List<Hod> items;
    private LayoutInflater inflater = null;

    public TextListAdapter(Context context, List<Hod> items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // Position is used as the id, so ids follow list order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        CategoryViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            // With no root passed, the layout's root layout_* attributes are ignored when the row
            // is sized in the list.
            convertView = inflater.inflate(R.layout.category_list_layout, null);

            viewHolder = new CategoryViewHolder(convertView);

            convertView.setTag(viewHolder);
        } else {
            // The holder saved at first inflation is reused, so only the text is set again.
            viewHolder = (CategoryViewHolder) convertView.getTag();
        }
        viewHolder.nameView.setText(items.get(position).getName());

        return convertView;
    }
}

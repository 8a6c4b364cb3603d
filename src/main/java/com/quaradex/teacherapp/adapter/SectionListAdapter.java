/*
 * Backs an AdapterView with a class's SectionInfo list and shows each section's title. Rows are
 * recycled through convertView, with a ClassNameViewHolder kept in the row's tag so that a reused
 * row is only relabelled.
 */
package com.quaradex.teacherapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.pojo.SectionInfo;

import java.util.List;

/**
 * Lists the sections of a class by title in category_list_layout rows. Item ids are list positions.
 */
public class SectionListAdapter extends BaseAdapter {
    private Activity activity;
    private List<SectionInfo> sections;

    public SectionListAdapter(Activity activity, List<SectionInfo> sections) {
        this.activity = activity;
        this.sections = sections;
    }

    @Override
    public int getCount() {
        return sections.size();
    }

    @Override
    public Object getItem(int pos) {
        return sections.get(pos);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so the same section gets a different id if the list order changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ClassNameViewHolder viewHolder;
        // A new row is inflated and its holder stored as the tag, while a reused row gets its
        // holder back from the tag. This works because every row passed back in came from this
        // same method.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the layout_ attributes on the layout's root view are
            // dropped.
            convertView = inflater.inflate(R.layout.category_list_layout, null);
            viewHolder = new ClassNameViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ClassNameViewHolder) convertView.getTag();
        }
        viewHolder.nameView.setText(sections.get(position).getSectionTitle());
        return convertView;
    }
}

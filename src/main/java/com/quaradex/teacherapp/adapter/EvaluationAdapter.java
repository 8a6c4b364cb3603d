/*
 * Adapts a list of exam items for an AdapterView and shows each one as a single text line built
 * from its title and code. Views are inflated once and then reused through the holder stored in
 * their tag.
 */
package com.quaradex.teacherapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.pojo.exam.ExamItem;

import java.util.List;

public class EvaluationAdapter extends BaseAdapter {
    private Activity activity;
    private List<ExamItem> items;
    private LayoutInflater inflater = null;

    public EvaluationAdapter(Activity activity, List<ExamItem> items) {
        this.activity = activity;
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
        // Ids are plain positions, so they change if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryViewHolder holder;
        // A new view is inflated only when no recycled one is offered, and its holder is cached
        // with setTag so later binds skip the lookups.
        if (convertView == null) {
            convertView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.category_list_layout, null);
            holder = new CategoryViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CategoryViewHolder) convertView.getTag();
        }

        // For a title "Unit Test" and code "UT1" the row reads "Unit Test (UT1)".
        holder.nameView.setText(items.get(position).getExamTitle()+" ("+items.get(position).getExamCode()+")");

        return convertView;
    }
}

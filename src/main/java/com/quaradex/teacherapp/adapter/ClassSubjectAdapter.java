/*
 * Feeds SubjectItem entries to a ListView or Spinner, showing each subject with its class and
 * section in the category_list_layout row. Rows are reused through a CategoryViewHolder kept as
 * the view's tag.
 */
package com.quaradex.teacherapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.pojo.subject.SubjectItem;

import java.util.List;

public class ClassSubjectAdapter extends BaseAdapter {
    private LayoutInflater inflater=null;
    private Activity activity;
    private List<SubjectItem> items;

    public ClassSubjectAdapter(Activity activity, List<SubjectItem> items) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CategoryViewHolder holder;
        // A row is inflated only when there is no view to reuse, and the holder is tagged onto it.
        // A null parent means the row root's layout params are not applied.
        if(convertView == null){
            LayoutInflater vi = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.category_list_layout, null);
            holder = new CategoryViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (CategoryViewHolder) convertView.getTag();
        }
        // Example: subject "Math", class "5" and section "A" give "Math (5-A)", with no spaces
        // around the dash.
        holder.nameView.setText(items.get(position).getSubjectTitle() + " (" + items.get(position).getClassTitle() +"-"+ items.get(position).getSectionTitle()+")");
        return convertView;
    }
}

/*
 * Feeds Subject2 items to a ListView or Spinner, showing each subject title in the
 * category_list_layout row. Inflated rows are reused through a CategoryViewHolder kept as the
 * view's tag.
 */
package com.quaradex.teacherapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.pojo.attendance.Subject2;

import java.util.List;

public class CategoryAdapter2 extends BaseAdapter {
    private LayoutInflater inflater=null;
    private Activity activity;
    private List<Subject2> items;

    public CategoryAdapter2(Activity activity, List<Subject2> items) {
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
        // The id is just the position, so it identifies an item only while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CategoryViewHolder holder;
        // A row is inflated only when no view is offered for reuse. The holder goes into the tag
        // so reuse skips the lookup. Because the parent passed to inflate is null, layout params
        // from the row root are not applied.
        if(convertView == null){
            LayoutInflater vi = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

/*
 * Feeds Branch items to a ListView or Spinner, showing each title in the category_list_layout row.
 * Rows are reused through a CategoryViewHolder kept as the view's tag, and the adapter is built
 * from any Context rather than an Activity.
 */
package com.quaradex.teacherapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.pojo.branch.Branch;

import java.util.List;

public class SubjectAdapter2 extends BaseAdapter {
    private LayoutInflater inflater=null;
    private Context context;
    private List<Branch> items;

    public SubjectAdapter2(Context context, List<Branch> items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // The id equals the position, so it names the same branch only while the list order stays
        // fixed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CategoryViewHolder holder;
        // A row is inflated only when none is offered for reuse, and the holder is stored in its
        // tag. With a null parent, the row root's layout params are not applied.
        if(convertView == null){
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.category_list_layout, null);
            holder = new CategoryViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (CategoryViewHolder) convertView.getTag();
        }
        holder.nameView.setText(items.get(position).getTitle());
        return convertView;
    }
}

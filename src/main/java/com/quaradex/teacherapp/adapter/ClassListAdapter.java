/*
 * Adapts a list of ClassGroup objects for an AdapterView, with one row per class showing its
 * title. Rows use the category_list_layout layout. A ClassListViewHolder stored in each row's tag
 * caches the title TextView, so reused rows skip the view lookup.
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
import com.quaradex.teacherapp.pojo.ClassGroup;

import java.util.List;

public class ClassListAdapter extends BaseAdapter {
    private Activity activity;
    private List<ClassGroup> classes;
    /**
     * Built once in the constructor from the activity and reused by every getView call.
     */
    private LayoutInflater inflater = null;

    public ClassListAdapter(Activity activity, List<ClassGroup> classes) {
        this.activity = activity;
        this.classes = classes;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return classes.size();
    }

    @Override
    public Object getItem(int pos) {
        return classes.get(pos);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift if the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ClassListViewHolder viewHolder;
        if (convertView == null) {
            // Inflating with a null root means the layout's own root layout_* attributes are not
            // applied against the parent.
            convertView = inflater.inflate(R.layout.category_list_layout, null);
            viewHolder = new ClassListViewHolder(convertView);

            convertView.setTag(viewHolder);
        } else {
            // A reused row already carries the holder that was put in its tag when it was first
            // inflated.
            viewHolder = (ClassListViewHolder) convertView.getTag();
        }
        ClassGroup item = classes.get(position);
        viewHolder.nameView.setText(item.getClassTitle());

        return convertView;
    }

    class ClassListViewHolder {
        public TextView nameView;

        public ClassListViewHolder(View itemView) {
            nameView = (TextView) itemView.findViewById(R.id.tvClassName);
        }
    }
}

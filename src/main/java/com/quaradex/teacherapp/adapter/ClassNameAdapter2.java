/*
 * Feeds an AdapterView with class titles taken from a list of ClassGroup entries, one text row per
 * entry. getView reuses a row passed in by the AdapterView and reads its ClassNameHolder from the
 * view tag. Only when no row is given does it inflate category_list_layout, build the holder and
 * tag it. getItem returns the ClassGroup itself and getItemId returns the position.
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

public class ClassNameAdapter2 extends BaseAdapter {
    private LayoutInflater inflater = null;
    private List<ClassGroup> classNames;
    private Activity activity;

    public ClassNameAdapter2(Activity activity, List<ClassGroup> classNames) {
        this.activity = activity;
        this.classNames = classNames;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return classNames.size();
    }

    @Override
    public Object getItem(int i) {
        return classNames.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, final ViewGroup viewGroup) {
        ClassNameHolder holder;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null root means the layout_ attributes on the row's root element
            // have no parent to apply to.
            view = inflater.inflate(R.layout.category_list_layout, null);

            holder = new ClassNameHolder(view);
            view.setTag(holder);
        } else {
            // Every row this adapter creates carries a ClassNameHolder tag, so this cast works as
            // long as the AdapterView only passes back rows made here.
            holder = (ClassNameHolder) view.getTag();
        }

        holder.nameView.setText(classNames.get(i).getClassTitle());
        return view;
    }

    /**
     * Keeps the row's title TextView so a reused row skips the findViewById lookup.
     */
    class ClassNameHolder {
        public TextView nameView;

        public ClassNameHolder(View itemView) {
            nameView = (TextView) itemView.findViewById(R.id.tvClassName);
        }
    }
}

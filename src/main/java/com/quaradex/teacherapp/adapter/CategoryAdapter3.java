/*
 * Feeds an AdapterView from a list of ClassInfo entries, one row per entry, each labelled with the
 * subject followed by the class and section in brackets. getView reuses a row view passed in by
 * the AdapterView and gets its CategoryViewHolder back from the view tag. It inflates and tags a
 * new row only when no view is supplied.
 */
package com.quaradex.teacherapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.pojo.classes.ClassInfo;

import java.util.List;

public class CategoryAdapter3 extends BaseAdapter {
    private LayoutInflater inflater = null;
    private List<ClassInfo> categories;
    private Activity activity;

    public CategoryAdapter3(Activity activity, List<ClassInfo> categories) {
        this.activity = activity;
        this.categories = categories;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int i) {
        return categories.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row ID, so IDs are not tied to particular ClassInfo objects.
        return i;
    }

    @Override
    public View getView(int i, View view, final ViewGroup viewGroup) {
        CategoryViewHolder holder;

        // A null view means no recycled row is available. The new row's holder is stored as its
        // tag so the else branch can fetch it later.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.category_list_layout, null);

            holder = new CategoryViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (CategoryViewHolder) view.getTag();
        }

        // For example, subject "Maths", class "7" and section "B" produce "Maths (7-B)".
        holder.nameView.setText(categories.get(i).getSubjectTitle()+ " (" + categories.get(i).getClassTitle() + "-" +categories.get(i).getSectionTitle() + ")");

        return view;
    }
}

/*
 * Keeps the category row's name TextView, looked up once from the row view, so an adapter can
 * reuse it.
 */
package com.quaradex.teacherapp.adapter;

import android.view.View;
import android.widget.TextView;

import com.quaradex.teacher.R;

class CategoryViewHolder {

    public TextView nameView;

    public CategoryViewHolder(View view) {
        nameView = (TextView) view.findViewById(R.id.tvClassName);
    }
}

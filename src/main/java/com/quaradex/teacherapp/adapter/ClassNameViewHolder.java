/*
 * Caches the class-name TextView of one list row; TimeslotAdapter stores an instance in each row's
 * tag.
 */
package com.quaradex.teacherapp.adapter;

import android.view.View;
import android.widget.TextView;

import com.quaradex.teacher.R;

class ClassNameViewHolder {
    public TextView nameView;

    public ClassNameViewHolder(View itemView) {
        nameView = (TextView) itemView.findViewById(R.id.tvClassName);
    }
}

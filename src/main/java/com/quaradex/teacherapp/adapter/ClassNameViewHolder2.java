/*
 * Holds the class-name TextView, looked up once from a row view.
 */
package com.quaradex.teacherapp.adapter;

import android.view.View;
import android.widget.TextView;

import com.quaradex.teacher.R;

class ClassNameViewHolder2 {
    public TextView classNameView;

    public ClassNameViewHolder2(View item) {
        classNameView=(TextView)item.findViewById(R.id.tvClassName);
    }
}

/*
 * Guards only touch interception; onTouchEvent is left as ViewPager has it.
 */
package com.quaradex.teacherapp.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager for pages holding zoomable photos. A pinch on such a page can make ViewPager's
 * touch interception fail with "pointerIndex out of range"; that event is then just not
 * intercepted.
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false passes the event on to the child page, so the pinch still reaches
            // the zoomable view.
            return false;
        }
    }
}

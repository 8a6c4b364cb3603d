/*
 * setViewPager fills tabsContainer with one TextView per page and registers a PageListener on the
 * pager. While the user drags, onPageScrolled stores the page position and offset, scrolls the
 * strip and asks for a redraw, and onDraw paints the indicator from those two fields. When
 * scrolling stops, both fields are reset to the current page. onPageSelected recolours the labels,
 * and tab clicks either move the pager or, on the current page, call the reselect listener.
 * setViewPager must come before any page events or clicks, since those read pager.
 */
package com.quaradex.teacherapp.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Scrollable row of tabs, one per page of the ViewPager given to setViewPager. Tab labels are
 * the adapter's page titles; the selected tab gets a darker label and a line underneath it.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    public interface OnTabReselectedListener {
        void onTabReselected(int position);
    }

    /**
     * ARGB colours for the indicator line, the selected label and the other labels.
     */
    private static final int INDICATOR_COLOR = 0xFF1E88E5;
    private static final int SELECTED_TEXT_COLOR = 0xFF222222;
    private static final int TEXT_COLOR = 0xFF888888;

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private final int tabPadding;

    private ViewPager pager;
    private OnTabReselectedListener tabReselectedListener;
    private int currentPosition = 0;
    private float currentPositionOffset = 0f;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets tabsContainer take at least the full width of the strip when its tabs are narrower.
        setFillViewport(true);
        // A HorizontalScrollView is a ViewGroup, which skips onDraw unless this flag is cleared;
        // without it the indicator line never appears.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // 3 dp and 16 dp converted to pixels for this screen, e.g. 6 px and 32 px at density 2.
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        indicatorPaint.setColor(INDICATOR_COLOR);
    }

    /**
     * Builds one tab per page from the pager's current adapter, so the adapter must be set first.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new PageListener());

        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            addTab(i, adapter.getPageTitle(i));
        }
        // Starts from the pager's current page, so the line and colours are right before any
        // scroll event arrives.
        currentPosition = pager.getCurrentItem();
        currentPositionOffset = 0f;
        updateTabStyles();
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        this.tabReselectedListener = listener;
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the tab of the page already shown does not move the pager; it goes to
                // the reselect listener, if one is set.
                if (pager.getCurrentItem() == position) {
                    if (tabReselectedListener != null) {
                        tabReselectedListener.onTabReselected(position);
                    }
                } else {
                    // setCurrentItem scrolls smoothly, and the onPageScrolled calls it causes move
                    // the indicator.
                    pager.setCurrentItem(position);
                }
            }
        });
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // The colour follows pager.getCurrentItem, not currentPosition, so the label changes
            // on selection while the line is still sliding.
            tab.setTextColor(i == pager.getCurrentItem() ? SELECTED_TEXT_COLOR : TEXT_COLOR);
        }
    }

    /** Scrolls so that the tab at position (moved on by offset of its width) sits in the middle. */
    private void scrollToChild(int position, float offset) {
        View tab = tabsContainer.getChildAt(position);
        if (tab == null) {
            return;
        }
        // Example: tab left 300, width 100, strip width 400 and offset 0.5 give 300 + 50 - 150 =
        // 200, which puts the point halfway to the next tab in the centre.
        int x = tab.getLeft() + (int) (offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2;
        // HorizontalScrollView keeps x within its scroll range, so the first and last tabs stop at
        // the edges instead of being centred.
        scrollTo(x, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before setViewPager or when the pager has no pages.
        if (currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        // The line slides from the current tab towards the next one while the pager is dragged.
        View tab = tabsContainer.getChildAt(currentPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        // The last tab has no next tab, so its line does not slide.
        if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            // Example: current tab 0–100, next tab 100–250 and offset 0.4 give left 0 + 100 × 0.4
            // = 40 and right 100 + 150 × 0.4 = 160.
            left += (next.getLeft() - left) * currentPositionOffset;
            right += (next.getRight() - right) * currentPositionOffset;
        }
        int height = getHeight();
        // The line sits on the bottom edge and is indicatorHeight pixels tall.
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the left page of the visible pair, and positionOffset runs from 0 to 1
            // towards position + 1.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            scrollToChild(position, positionOffset);
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            updateTabStyles();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // When scrolling settles, the offset from the last drag is dropped and the strip
                // snaps to the selected page, so the line rests exactly under one tab.
                currentPosition = pager.getCurrentItem();
                currentPositionOffset = 0f;
                scrollToChild(currentPosition, 0f);
                invalidate();
            }
        }
    }
}

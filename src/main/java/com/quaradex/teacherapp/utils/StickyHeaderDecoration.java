/*
 * RecyclerView calls getItemOffsets for each item, which reserves headerHeight pixels of empty
 * space above header items. After the items are drawn, it calls onDrawOver, which paints headers
 * into that space. Because drawing happens over the items, a pinned header covers whatever item
 * lies under the top edge. The provider decides which positions start a group and what text each
 * shows.
 */
package com.quaradex.teacherapp.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a text header of headerHeight pixels above every item for which the provider's isHeader
 * is true. When sticky, the header of the first visible item's group stays pinned at the top.
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    public interface HeaderProvider {
        boolean isHeader(int position);

        String getHeaderText(int position);
    }

    private final int headerHeight;
    private final boolean sticky;
    private final HeaderProvider provider;
    private final Paint backgroundPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickyHeaderDecoration(int headerHeight, boolean sticky, HeaderProvider provider) {
        this.headerHeight = headerHeight;
        this.sticky = sticky;
        this.provider = provider;
        backgroundPaint.setColor(0xFFEEEEEE);
        textPaint.setColor(0xFF333333);
        // Text is 35% of the header height, e.g. 21 px in a 60 px header.
        textPaint.setTextSize(headerHeight * 0.35f);
        textPaint.setFakeBoldText(true);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Items being removed have no adapter position and get no header.
        if (position != RecyclerView.NO_POSITION && provider.isHeader(position)) {
            outRect.top = headerHeight;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            // With sticky set, the first visible child always gets a header even when it is not a
            // header item, using getHeaderText of its own position. So the provider must answer
            // for every position, not only headers.
            if (provider.isHeader(position) || (sticky && i == 0)) {
                float top = child.getTop() - headerHeight;
                if (sticky) {
                    // Example: a child at top -30 with a 60 px header would put the header at -90;
                    // it is clamped to 0, so it stays pinned at the top.
                    top = Math.max(0, top);
                }
                drawHeader(c, parent, top, provider.getHeaderText(position));
            }
        }
    }

    private void drawHeader(Canvas c, RecyclerView parent, float top, String text) {
        c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + headerHeight, backgroundPaint);
        // Centres the text vertically: ascent is negative, so this is the baseline of a centred line.
        float baseline = top + (headerHeight - textPaint.descent() - textPaint.ascent()) / 2;
        // The left inset is a third of the header height, e.g. 20 px for 60.
        c.drawText(text, parent.getPaddingLeft() + headerHeight / 3f, baseline, textPaint);
    }
}

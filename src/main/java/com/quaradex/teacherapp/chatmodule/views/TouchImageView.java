/*
 * Shows an image fitted to the view and, once the user pinches, draws it through its own Matrix,
 * which touch then scales and translates. onTouchEvent passes every event to the
 * ScaleGestureDetector. Its listener switches to matrix mode on the first pinch and applies a
 * clamped zoom, while single-finger moves pan only when the image is zoomed in. After every
 * change, fitToBounds pulls the mapped image back so it leaves no gap on an axis where it is
 * larger than the view.
 */
package com.quaradex.teacherapp.chatmodule.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that shows its image fitted to the view and lets the user pinch to zoom (up to
 * MAX_SCALE times) and drag the zoomed image. Setting a new image resets the zoom.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;

    /**
     * The current image transform. It is drawn only while the scale type is MATRIX, and it is
     * reseeded from the fitted draw matrix at the start of the first pinch.
     */
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Zoom relative to the fitted image, kept between 1 and MAX_SCALE; panning is allowed only
     * above 1.
     */
    private float scale = 1f;
    /**
     * Last seen finger position, used to turn each move event into a delta.
     */
    private float lastX;
    private float lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The old matrix is not cleared here: returning to FIT_CENTER makes the next pinch copy
        // the new fitted matrix in onScaleBegin.
        scale = 1f;
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event reaches the detector first, so the pinch state is current when the move case
        // checks isInProgress.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the screen carries on the drag.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            case MotionEvent.ACTION_MOVE:
                // While a pinch is running the detector owns the transform, and at scale 1 the
                // fitted image has nothing to pan.
                if (!scaleDetector.isInProgress() && scale > 1f) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    fitToBounds();
                    setImageMatrix(matrix);
                }
                // Updated even when no pan happened, so the first pan after a pinch starts from
                // the current finger position instead of jumping.
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        // Consuming every event keeps the rest of the gesture coming after ACTION_DOWN.
        return true;
    }

    /**
     * Moves the image so that, along each axis, it covers the view where it is larger than the
     * view and is centred where it is smaller.
     */
    private void fitToBounds() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // The drawable's intrinsic bounds, mapped through the matrix, give where the image is
        // drawn on screen.
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        matrix.postTranslate(shift(rect.left, rect.right, getWidth()), shift(rect.top, rect.bottom, getHeight()));
    }

    /**
     * Gives the offset to apply on one axis, for a 1000 px view. An image from 100 to 700 is
     * smaller than the view and gets (1000-600)/2-100 = 100, moving it to 200..800. One from 200
     * to 1700 gets -200, so its left edge meets the view's left edge. One from -800 to 700 gets
     * 300, so its right edge meets the view's right edge. Anything else gets 0.
     */
    private static float shift(float start, float end, int viewSize) {
        if (end - start <= viewSize) {
            return (viewSize - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            if (getScaleType() != ScaleType.MATRIX) {
                // Zooming starts from the fitted position the image is drawn at now.
                matrix.set(getImageMatrix());
                setScaleType(ScaleType.MATRIX);
                setImageMatrix(matrix);
            }
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Clamps the accumulated zoom, then applies only its ratio to the old value. At 3.5
            // with a gesture factor of 1.5, the target 5.25 is cut to 4 and the matrix is scaled
            // by 4/3.5, about 1.14. Pinching in at 1 gives a factor of 1 and no change.
            float newScale = Math.max(1f, Math.min(scale * detector.getScaleFactor(), MAX_SCALE));
            float factor = newScale / scale;
            scale = newScale;
            // Scaling about the focus point keeps the spot between the fingers still before
            // fitToBounds corrects the edges.
            matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            fitToBounds();
            setImageMatrix(matrix);
            return true;
        }
    }
}

/*
 * A SeekBar turned on its side. onMeasure swaps the size specs and the measured size, and onDraw
 * rotates the canvas so the horizontal bar runs from bottom to top. onTouchEvent replaces the
 * stock handling and maps the touch's y position to progress, with the top giving max. Inside a
 * scrolling container, set through setInScrollingContainer, a press only records downY, and
 * tracking starts once the finger moves past touchSlop. Otherwise tracking starts on the down
 * event. onSizeChanged passes swapped sizes to the superclass and is called again after each touch
 * step and progress change, so the superclass recomputes its size-dependent drawing for the
 * rotated bounds.
 */
package com.talrarex.whiteboard.weight.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

public class VerticalSeekBar extends AppCompatSeekBar {

    /**
     * With the default false, a down event starts tracking at once and never waits for the slop
     * check.
     */
    private boolean inScrollingContainer = false;

    private boolean tracking;
    private float downY;
    private int touchSlop;
    /**
     * Added to the progress only when the touch falls inside the padded track; at the clamped ends
     * it is not used.
     */
    float startOffset;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The one-argument constructor does not set touchSlop. There it stays 0, so any
        // vertical movement starts tracking.
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private void updateProgress(MotionEvent event) {
        int nowProgress = 0;
        int mHeight = this.getHeight();
        int top = this.getPaddingTop();
        int bottom = this.getPaddingBottom();
        int move = (int) event.getY();
        float scale;
        float progress = 0;
        // A touch below the bottom padding gives progress 0 and a touch above the top padding
        // gives max.
        if (move > mHeight - bottom) {
            scale = 0.0f;
        } else if (move < top) {
            scale = 1.0f;
        } else {
            // Example: with height 200, padding 10 at top and bottom, a touch at y 55, max 100 and
            // startOffset 0, scale = (180 - 45) / 180 = 0.75 and progress becomes 75.
            scale = (float) (mHeight - top - bottom - (move - top)) / (float) (mHeight - top - bottom);
            progress = startOffset;
        }
        // The cast drops the fraction, and ProgressBar.setProgress keeps the result within 0..max.
        nowProgress = (int) (progress + scale * getMax());
        setProgress(nowProgress);
    }

    private void disallowParentIntercept() {
        final ViewParent parent = getParent();
        if (parent != null) {
            // This keeps a parent such as a scroll view from intercepting the rest of the gesture
            // once the bar is being dragged.
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    void startTracking() {
        tracking = true;
    }

    void stopTracking() {
        tracking = false;
    }

    @Override
    public boolean isInScrollingContainer() {
        // Returns the flag set through setInScrollingContainer instead of checking the parent
        // chain.
        return inScrollingContainer;
    }

    @Override
    protected synchronized void onDraw(Canvas c) {
        // Rotating by -90 and shifting by -height maps the bar's x onto the view's height: bar x 0
        // lands at the bottom edge and bar x = height at the top.
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Swapping the specs makes the superclass measure a horizontal bar whose length is this
        // view's height.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The superclass's result is swapped back so the view takes up a tall, narrow area.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The superclass gets the rotated width and height, matching the canvas rotation in
        // onDraw.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isInScrollingContainer()) {
                    downY = event.getY();
                    // Returning true at once keeps the gesture coming to this view, so the slop
                    // check in ACTION_MOVE can still start tracking.
                    return true;
                }
                setPressed(true);
                invalidate();
                startTracking();
                updateProgress(event);
                disallowParentIntercept();
                // Called after each step with old sizes of 0 so the superclass redoes its layout
                // for the current progress.
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;

            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    updateProgress(event);
                } else {
                    final float y = event.getY();
                    if (Math.abs(y - downY) > touchSlop) {
                        setPressed(true);
                        invalidate();
                        startTracking();
                        updateProgress(event);
                        disallowParentIntercept();
                    }
                }
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;

            case MotionEvent.ACTION_UP:
                if (tracking) {
                    updateProgress(event);
                    stopTracking();
                    setPressed(false);
                } else {
                    startTracking();
                    updateProgress(event);
                    stopTracking();
                }
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                invalidate();
                break;
        }
        return true;
    }

    public void setInScrollingContainer(boolean inScrollingContainer) {
        this.inScrollingContainer = inScrollingContainer;
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Every progress change, including those from updateProgress, calls onSizeChanged again so
        // the drawing matches the rotated bounds.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}

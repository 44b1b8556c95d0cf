package com.talrarex.whiteboard.touch;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Pinch detector of the drawing surfaces (the older control.Cus_ScaleGestureDetector): it feeds
 * the platform's ScaleGestureDetector and hands each step to its listener, the presenter, which
 * passes it on to the current mode.
 */
public class PenTouchHandler implements ScaleGestureDetector.OnScaleGestureListener {

    public interface OnScaleGestureListener {
        boolean onScale(PenTouchHandler detector);

        boolean onScaleBegin(PenTouchHandler detector);

        void onScaleEnd(PenTouchHandler detector);
    }

    private final ScaleGestureDetector detector;
    private final OnScaleGestureListener listener;

    public PenTouchHandler(Context context, OnScaleGestureListener listener) {
        this.listener = listener;
        detector = new ScaleGestureDetector(context, this);
    }

    public boolean handleTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    public float getScaleFactor() {
        return detector.getScaleFactor();
    }

    public float getFocusX() {
        return detector.getFocusX();
    }

    public float getFocusY() {
        return detector.getFocusY();
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        return listener.onScale(this);
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        return listener.onScaleBegin(this);
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
        listener.onScaleEnd(this);
    }
}

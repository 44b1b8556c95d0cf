package com.talrarex.whiteboard.touch;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Scroll detector of the drawing surfaces (the older control.Cus_GestureDetector): the platform's
 * GestureDetector reports each scroll step to the listener, the presenter, and the up that ends a
 * scroll is reported through onScrollUp.
 */
public class NoteTouchHandler {

    public static class SimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        public void onScrollUp(MotionEvent e) {
        }
    }

    private final GestureDetector detector;
    private final SimpleOnGestureListener listener;
    private boolean scrolling = false;

    public NoteTouchHandler(Context context, SimpleOnGestureListener listener) {
        this.listener = listener;
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrolling = true;
                return NoteTouchHandler.this.listener.onScroll(e1, e2, distanceX, distanceY);
            }
        });
    }

    public boolean handleTouchEvent(MotionEvent event) {
        boolean handled = detector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && scrolling) {
            scrolling = false;
            listener.onScrollUp(event);
        } else if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            scrolling = false;
        }
        return handled;
    }
}

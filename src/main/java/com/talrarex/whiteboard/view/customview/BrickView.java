/*
 * Shows a 480 by 270 touch area with a red 240 by 135 outline box that follows the finger, and
 * moves a linked DrawSurfaceView so the touched spot decides which part of it is shown.
 * onTouchEvent passes each touch to drawMove, which stores it in posX/posY, computes an offset
 * scaled by 8 and jumps the draw view there with a zero-length animation; onDraw then outlines the
 * box around posX/posY. setDrawView must be called before any touch lands inside the area.
 */
package com.talrarex.whiteboard.view.customview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.talrarex.whiteboard.view.DrawSurfaceView;

/**
 * 小窗
 */

public class BrickView extends ImageView {

    /**
     * Centre of the box; the start value 240,135 puts the box in the middle of the 480 by 270
     * area.
     */
    private float posX = 240;
    private float posY = 135;
    private Paint mStrokePaint;
    private DrawSurfaceView mDrawView;

    public BrickView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPaint();
    }

    public void setDrawView(DrawSurfaceView drawView) {
        mDrawView = drawView;
    }

    private void initPaint() {
        mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mStrokePaint.setColor(0xffff0000);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            drawMove(eventX, eventY);
            invalidate();
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            drawMove(eventX, eventY);
            invalidate();
        }
        // Returning true for every event keeps the gesture, so MOVE events keep arriving after
        // DOWN.
        return true;
    }

    private void drawMove(float x, float y) {
        // Type 1 is the central 240 by 135 zone and type 2 the border around it inside 0..480 by
        // 0..270; touches outside both leave the box and the draw view where they are.
        int type = 0;
        if (x >= 120 && y >= 67.5f && x <= 360 && y <= 202.5f) {
            type = 1;
        } else if ((x < 120 && (x >= 0) && (y >= 0) && (y <= 270)) ||
                (x > 360 && (x <= 480) && (y >= 0) && (y <= 270)) ||
                (y < 67.5f && (y >= 0) && (x >= 0) && (x <= 480)) ||
                (y > 202.5f && (y <= 270) && (x >= 0) && (x <= 480))) {
            type = 2;
        } else {
            return;
        }

        float nextx, nexty;
        // Stored before scaling, so the outline follows the raw touch point.
        posX = x;
        posY = y;
        x = x * 8;
        y = y * 8;
        if (type == 1) {
            // Example: a touch at 240,135 scales to 1920,1080, shifts to 960,540, and moves the
            // draw view to -960,-540.
            x = x - 960;
            y = y - 540;
            nextx = -x;
            nexty = -y;
        } else {
            nextx = -x;
            nexty = -y;

            if (y > 1620) {
                nexty = -(y - 1080);
            }

            if (x > 2880) {
                nextx = -(x - 1920);
            }

            // Example: a touch at 240,30 scales to 1920,240; x lies between 960 and 2880 with y
            // below 540, so nextx becomes -1920 + 960 = -960 while nexty stays -240.
            if (x > 960 && x < 2880 && (y < 540 || y > 1620)) {
                nextx = nextx + 960;
            }
            if (y > 540 && y < 1620 && (x < 960 || x > 2880)) {
                nexty = nexty + 540;
            }
        }
        ObjectAnimator xo = ObjectAnimator.ofFloat(mDrawView, "x", mDrawView.getY(), nextx);
        ObjectAnimator yo = ObjectAnimator.ofFloat(mDrawView, "y", mDrawView.getX(), nexty);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(xo, yo);
        // Zero duration makes the view jump at once instead of gliding.
        animatorSet.setDuration(0);
        animatorSet.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float rectMinX = posX - 120;
        float rectMinY = posY - 67.5f;
        float rectMaxX = posX + 120;
        float rectMaxY = posY + 67.5f;
        canvas.drawRect(rectMinX, rectMinY, rectMaxX, rectMaxY, mStrokePaint);
    }
}

/*
 * Draws a red outline frame at the last touch point on a small overview and moves a linked
 * DrawSurfaceView so that it shows the matching part of a surface eight times larger. Only down
 * and move events inside 0..480 by 0..270 have an effect. moveBrick handles them by storing the
 * frame centre, mapping the point to surface coordinates and snapping drawView's x and y.
 * setDrawView must be called before the first touch, since moveBrick uses drawView without a null
 * check.
 */
package com.talrarex.whiteboard.weight.customview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.talrarex.whiteboard.weight.DrawSurfaceView;

public class BrickView extends ImageView {

    private Paint paint;
    private DrawSurfaceView drawView;

    /**
     * The frame starts centred at (240, 135), the middle of the 480 by 270 touch range.
     */
    private float brickX = 240;
    private float brickY = 135;

    public BrickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
    }

    private void moveBrick(float moveX, float moveY) {
        int brickArea;
        // Area 1 is the inner zone where a 240 by 135 frame centred on the point fits inside the
        // range. Area 2 is the border ring around it. Points outside both return before anything
        // changes.
        if (moveX >= 120 && moveY >= 67.5 && moveX <= 360 && moveY <= 202.5) {
            brickArea = 1;
        } else if ((moveX < 120 && moveX >= 0 && moveY >= 0 && moveY <= 270) || (moveX > 360 && moveX <= 480 && moveY >= 0 && moveY <= 270) ||
                (moveY < 67.5 && moveY >= 0 && moveX >= 0 && moveX <= 480) || (moveY > 202.5 && moveY <= 270 && moveX >= 0 && moveX <= 480)) {
            brickArea = 2;
        } else {
            return;
        }
        brickX = moveX;
        brickY = moveY;
        // Example in area 1: a touch at (240, 135) scales to (1920, 1080), which gives x = -(1920
        // - 960) = -960 and y = -(1080 - 540) = -540.
        float scaleX = (moveX * 8);
        float scaleY = (moveY * 8);

        float xPosition;
        float yPosition;
        xPosition = brickArea == 1 ? -(scaleX - 960) : -scaleX;
        yPosition = brickArea == 1 ? -(scaleY - 540) : -scaleY;
        if (scaleY > 1620)
            yPosition = brickArea == 1 ? -(scaleY - 540) : -(scaleY - 1080);
        if (scaleX > 2880)
            xPosition = brickArea == 1 ? -(scaleX - 1920) : -(scaleX - 1920);
        // Example in area 2: a touch at (50, 135) scales to (400, 1080), which gives x = -400 and
        // y = -1080. The vertical rule below then applies because 1080 lies between 540 and 1620
        // and 400 is under 960, so y becomes -540.
        if (brickArea == 2 && scaleX > 960 && scaleX < 2880 && (scaleY < 540 || scaleY > 1620)) {// 边缘区域的横向偏移调整
            xPosition += 960;
        }
        if (brickArea == 2 && scaleY > 540 && scaleY < 1620 && (scaleX < 960 || scaleX > 2880)) {// 边缘区域的纵向偏移调整
            yPosition += 540;
        }
        ObjectAnimator animationX = ObjectAnimator.ofFloat(drawView, "x", drawView.getX(), xPosition);
        ObjectAnimator animationY = ObjectAnimator.ofFloat(drawView, "y", drawView.getY(), yPosition);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animationX, animationY);
        // With zero duration both properties jump straight to their targets instead of easing.
        animatorSet.setDuration(0);
        animatorSet.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The half sizes 120 and 67.5 match the area 1 margins, so a frame centred in area 1 stays
        // inside the touch range.
        canvas.drawRect(brickX - 120, brickY - 67.5f, brickX + 120, brickY + 67.5f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            moveBrick(eventX, eventY);
            invalidate();
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            moveBrick(eventX, eventY);
            invalidate();
        }
        // Returning true for every event keeps this view receiving the move events that follow a
        // down.
        return true;
    }

    public void setDrawView(DrawSurfaceView drawSurfaceView) {
        this.drawView = drawSurfaceView;
    }
}

/*
 * Records a freehand selection stroke as a red dashed path, smoothing touch input with quadratic
 * segments between midpoints. touchDown starts the path and stores the start point, touchMove adds
 * a segment only after a move of at least 4 pixels on either axis, and touchUp applies the last
 * point before clearing the previous-point state. The transform, selection and eraser methods of
 * Shape do nothing here, and getMatrix, checkEraser and getSelectRectF return null.
 */
package com.talrarex.whiteboard.model;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.graphics.Region;

import java.util.ArrayList;

public class SelectorLine extends Shape {
    private static final long serialVersionUID = 7217384425363710671L;

    private int touchId;
    public CustomPath m_path = null;

    private Paint paint = null;
    /**
     * Only stored and returned by getFlag and setFlag.
     */
    private int flag = 0;

    /**
     * Previous accepted point, which serves as the control point of the next quadratic segment.
     */
    private float mX = 0;
    private float mY = 0;

    private float mStartx = 0;
    private float mStartY = 0;

    public SelectorLine() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND); // 设置笔刷转弯的时候的形状
        paint.setStrokeCap(Paint.Cap.ROUND); // 设置画笔笔刷类型
        paint.setAntiAlias(true); // 设置是否使用抗锯齿功能
        paint.setColor(Color.RED);
        paint.setStrokeWidth(4);// 设置画笔宽度
        //设置为虚线
        PathEffect effect = new DashPathEffect(new float[] {8, 16}, 0);
        paint.setPathEffect(effect);
        m_path = new CustomPath();
    }

    @Override
    public void draw(Canvas canvas, boolean nondot) {
        if (canvas != null) {
            canvas.drawPath(m_path, paint);
        }
    }

    public void touchDown(float x, float y, int touchId) {
        m_path.moveTo(x, y);
        mX = x;
        mY = y;

        mStartx = x;
        mStartY = y;
    }

    /**
     * Returns true only when a segment was added. For example, with the previous point at (0,0), a
     * move to (10,0) curves through control (0,0) to (5,0), and (10,0) becomes the new previous
     * point.
     */
    public boolean touchMove(float x, float y, int touchId) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        boolean flg = false;
        if (dx >= 4 || dy >= 4) {
            m_path.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            flg = true;
            mX = x;
            mY = y;
        }
        return flg;
    }

    /**
     * The final point still has to pass the 4-pixel threshold, and mX and mY are reset to 0
     * afterwards.
     */
    public void touchUp(float x, float y,int touch) {
        touchMove(x, y,0);
        mX = 0;
        mY = 0;
    }

    /**
     * Clears the path, but the start point and previous point are kept.
     */
    public void clearPath() {
        m_path.rewind();
        m_path.reset();
    }

    public int getTouchId(){
        return touchId;
    }

    @Override
    public void translate(float dx, float dy) {

    }

    @Override
    public void scale(float sx, float sy, float px, float py) {

    }

    @Override
    public void saveTransform() {

    }

    @Override
    public void setMatrix(Matrix matrix) {

    }

    @Override
    public Matrix getMatrix() {
        return null;
    }

    @Override
    public void initCheckSelectSate() {

    }

    @Override
    public void exitCheckSelectSate() {

    }

    @Override
    public void checkIntersect(float startX, float startY) {

    }

    @Override
    public void checkIntersect(float startX, float startY, float endX, float endY) {

    }

    @Override
    public ArrayList<Shape> checkEraser(Region mRegion) {
        return null;
    }

    @Override
    public void checkContained(Region mR) {

    }

    @Override
    public RectF getSelectRectF() {
        return null;
    }

    @Override
    public void setTouchId(int touchId){
        this.touchId = touchId;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public float getStartX() {
        return mStartx;
    }

    public float getStartY() {
        return mStartY;
    }
}

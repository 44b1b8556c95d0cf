/*
 * Draws a freehand dashed line, red by default, traced by touch and drawn directly from its path.
 * Touch input appends smoothed curves to m_path, and the start point and an integer flag are kept
 * for callers. Transforms, selection tests and erasing do nothing here, and getMatrix,
 * getSelectRectF, checkEraser and copy return null.
 */
package com.talrarex.whiteboard.shape.shapeimpl;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;

import com.talrarex.whiteboard.model.CustomPath;

import java.util.ArrayList;

public class SelectorLine extends Shape {
    private static final long serialVersionUID = 7217384425363710671L;

    public CustomPath m_path = null;

    private float mX = 0, mY = 0, mStartx = 0, mStartY = 0;
    private Paint paint = null;
    private int flag = 0;
    private int touchId;

    /**
     * Two-pixel, round-capped stroke with dashes 8 on and 16 off.
     */
    public SelectorLine() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(2);
        paint.setPathEffect(new DashPathEffect(new float[]{8, 16}, 0));
        m_path = new CustomPath();
    }

    @Override
    public void checkContained(Region region) {

    }

    @Override
    public void checkIntersect(float x, float y) {

    }

    @Override
    public void checkIntersect(float lastX, float lastY, float thisX, float thisY) {

    }

    @Override
    public void translate(float dx, float dy) {
    }

    @Override
    public void scale(float sx, float sy, float px, float py) {
    }

    @Override
    public void rotate(float degrees, float px, float py) {
    }

    @Override
    public void saveTransform() {
    }

    @Override
    public void setMatrix(Matrix matrix) {
    }

    @Override
    public void setTouchId(int id) {
        this.touchId = id;
    }

    @Override
    public int getTouchId() {
        return touchId;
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
    public RectF getSelectRectF() {
        return null;
    }

    @Override
    public void touchDown(float x, float y) {
        m_path.moveTo(x, y);
        mX = x;
        mY = y;

        mStartx = x;
        mStartY = y;
    }

    /**
     * Moves under 1 unit on both axes are ignored and return false. Otherwise a quadratic curve
     * uses the previous point as its control and ends at the midpoint of the two points, which
     * smooths jitter; for example, going from 10,10 to 20,30 ends the curve at 15,20.
     */
    @Override
    public boolean touchMove(float x, float y) {
        boolean isTouch = false;
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (dx >= 1 || dy >= 1) {
            isTouch = true;
            m_path.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
        }
        return isTouch;
    }

    /**
     * Feeds the last point through touchMove, then zeroes the last point; the start point is kept
     * for getStartX and getStartY.
     */
    @Override
    public void touchUp(float x, float y, boolean isCheckAddMarker) {
        touchMove(x, y);

        mX = 0;
        mY = 0;
    }

    @Override
    public void drawPrivateShape(Canvas c) {

    }

    @Override
    public void draw(Canvas c) {
        if (null == c)
            return;
        c.drawPath(m_path, paint);
    }

    @Override
    public ArrayList<Shape> checkEraser(Region region) {
        return null;
    }

    @Override
    public Shape copy() {
        return null;
    }

    /**
     * Empties the path so the line can be traced again; the start point and flag stay.
     */
    @Override
    public void clearPath() {
        m_path.rewind();
        m_path.reset();
    }

    public float getStartX() {
        return mStartx;
    }

    public float getStartY() {
        return mStartY;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }
}

/*
 * Models a rectangle the user drags out between two touched corners. touchDown puts both corners
 * on the touch point and touchMove moves the end corner. touchUp sorts the corners into left, top,
 * right and bottom, then adds that outline to m_path, which the eraser walks. Scaling and moving
 * only add to mMatrix, which draw applies to the canvas; saveTransform folds the matrix into the
 * corners and stroke width, clears it and rebuilds the path. Selection tests run against mRectF,
 * which initCheckSelectSate must build before checkIntersect is called.
 */
package com.talrarex.whiteboard.shape.shapeimpl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;

import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.WhiteBoardApplication;
import com.talrarex.whiteboard.bean.EraserStore;
import com.talrarex.whiteboard.bean.Point;
import com.talrarex.whiteboard.util.Util;
import com.talrarex.whiteboard.util.PathUtils;
import com.talrarex.whiteboard.model.CustomPaint;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collections;

public class Rectangle extends Shape {

    public static String shapeDec = "Rectangle";
    public static int shapeType = 596;

    private static final long serialVersionUID = -3283694635021432965L;

    private int touchId;

    /**
     * Corners in touch order, so start may lie right of or below end; these are the serialized
     * geometry, and every bound below is derived from them.
     */
    private float startx = 0;
    private float starty = 0;
    private float endx = 0;
    private float endy = 0;
    private float rectStartX;
    private float rectStartY;
    private float rectEndX;
    private float rectEndY;

    /**
     * Built from the caller's paint with its path effect cleared, so this shape's paint carries no
     * dash or other path effect; saveTransform later changes its stroke width.
     */
    private CustomPaint mPaint;
    private transient Path m_path;
    private transient RectF mRectF;
    private transient Matrix mMatrix;

    public Rectangle(CustomPaint paint) {
        mPaint = new CustomPaint(paint);
        mPaint.setPathEffect(null);
        mMatrix = new Matrix();
        m_path = new Path();
    }

    /**
     * Rebuilds the transient path and matrix after the corners are read back. The matrix starts as
     * identity, so only transforms already folded in by saveTransform survive a save and load.
     */
    private void readObject(java.io.ObjectInputStream in)
            throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        m_path = new Path();
        mMatrix = new Matrix();

        rectStartX = (startx > endx) ? endx : startx;
        rectEndX = (startx > endx) ? startx : endx;
        rectStartY = (starty < endy) ? starty : endy;
        rectEndY = (starty < endy) ? endy : starty;
        m_path.addRect(rectStartX, rectStartY, rectEndX, rectEndY, Path.Direction.CW);
    }

    /**
     * Splits the outline into Pencil strokes for an eraser region. Returns null when all four
     * corners of the padded bounding box lie inside the region, or when collectEraserStores yields
     * no stretches. Returns an empty list when the region misses the box. Otherwise returns one
     * Pencil per stretch, each stretch given by an offset and a length along the PathMeasure.
     */
    private ArrayList<Shape> getEraser(PathMeasure pathMeasure, Region region) {
        ArrayList<EraserStore> mStores = new ArrayList<>();
        ArrayList<Shape> newShapes = new ArrayList<>();

        RectF rectF = new RectF();
        float mLength = pathMeasure.getLength();
        m_path.computeBounds(rectF, false);
        // Truncates the float bounds to ints for Region and widens them by one pixel, so bounds
        // 10.7 to 50.2 become 9 to 51.
        int left = (int) rectF.left - 1;
        int top = (int) rectF.top - 1;
        int right = (int) rectF.right + 1;
        int bottom = (int) rectF.bottom + 1;

        // The path of the current shape is completely within the erase range and does not need to be processed
        if (region.contains(left, top) && region.contains(left, bottom) &&
                region.contains(right, top) && region.contains(right, bottom)) {
            return null;
        }

        // The eraser range and the path of the current shape do not intersect and do not need to be processed.
        if (region.quickReject(left, top, right, bottom)) {
            return newShapes;
        }

        PathUtils.collectEraserStores(pathMeasure, 0, region, mStores);
        if (mStores.size() == 0) {
            return null;
        }

        Path segPath = new Path();
        int startFullIndex = -1;
        int endFullIndex = -1;
        for (int i = 0; i < mStores.size(); i++) {
            float offset = mStores.get(i).getOffset();
            float distance = mStores.get(i).getDistance();
            pathMeasure.getSegment(offset, offset + distance, segPath, true);
            Pencil pencil = new Pencil(mPaint, segPath);
            pencil.setStartX(mStores.get(i).getStartP().x);
            pencil.setStartY(mStores.get(i).getStartP().y);
            newShapes.add(pencil);
            segPath.reset();

            // Calculate the location of the starting point and the ending point
            if (offset == 0) {
                startFullIndex = i;
            } else if (Math.abs(mLength - offset - distance) < 1) {
                endFullIndex = i;
            }
        }

        // Joins the two pieces that meet at the start corner into one stroke. The reversed start
        // piece runs from its far end back to that corner, and the reversed end piece continues
        // from the corner along the outline. Together the points form one unbroken line, and its
        // first point becomes the Pencil's start.
        if (startFullIndex != -1 && endFullIndex != -1) {
            ArrayList<Point> startPoint = PathUtils.pathToPoints(((Pencil) newShapes.get(startFullIndex)).getPath());
            ArrayList<Point> endPoint = PathUtils.pathToPoints(((Pencil) newShapes.get(endFullIndex)).getPath());
            ArrayList<Point> allPoint = new ArrayList<>();

            Collections.reverse(startPoint);
            Collections.reverse(endPoint);

            allPoint.addAll(startPoint);
            allPoint.addAll(endPoint);

            Path partPath = PathUtils.pointsToPath(allPoint);
            Pencil pencil = new Pencil(mPaint, partPath);
            pencil.setStartX(startPoint.get(0).getX());
            pencil.setStartY(startPoint.get(0).getY());

            // Removing the later index first keeps the earlier index pointing at the same piece
            // when the end piece comes after the start piece in the list.
            newShapes.remove(endFullIndex);
            newShapes.remove(startFullIndex);
            newShapes.add(pencil);

            partPath.reset();
            startPoint.clear();
            endPoint.clear();
            allPoint.clear();
        }
        return newShapes;
    }

    /**
     * Folds mMatrix into the stored corners and stroke width, then clears the matrix and rebuilds
     * m_path. Stroke width uses values[0], the x scale when the matrix holds only scale and
     * translation. For example, scale(2, 1, 0, 0) turns corners (10,10) and (20,30) into (20,10)
     * and (40,30), and stroke width 3 into 6.
     */
    @Override
    public void saveTransform() {
        float[] pts = {startx, starty, endx, endy};
        mMatrix.mapPoints(pts);
        startx = pts[0];
        starty = pts[1];
        endx = pts[2];
        endy = pts[3];

        float[] values = new float[9];
        mMatrix.getValues(values);
        float strokeWidth = mPaint.getStrokeWidth() * values[0];
        mPaint.setStrokeWidth(strokeWidth);
        mMatrix.reset();
        m_path.rewind();
        m_path.reset();

        rectStartX = (startx > endx) ? endx : startx;
        rectEndX = (startx > endx) ? startx : endx;
        rectStartY = (starty < endy) ? starty : endy;
        rectEndY = (starty < endy) ? endy : starty;
        m_path.addRect(rectStartX, rectStartY, rectEndX, rectEndY, Path.Direction.CCW);
    }

    @Override
    public void rotate(float degrees, float px, float py) {
    }

    /**
     * Scale and translate only post-multiply mMatrix. The corners and m_path stay unchanged until
     * saveTransform, while draw already shows the result.
     */
    @Override
    public void scale(float sx, float sy, float px, float py) {
        mMatrix.postScale(sx, sy, px, py);
    }

    @Override
    public void translate(float dx, float dy) {
        mMatrix.postTranslate(dx, dy);
    }

    @Override
    public void setMatrix(Matrix matrix) {
        mMatrix.reset();
        mMatrix.set(matrix);
        saveTransform();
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
        return mMatrix;
    }

    @Override
    public void checkContained(Region region) {
        if (!isSelect() && region.contains((int) startx, (int) starty)) {
            setSelect(true);
        }
    }

    /**
     * Treats a point as the diagonal of a square reaching one stroke width each way, so stroke 4
     * at (100,100) tests (96,96) to (104,104).
     */
    @Override
    public void checkIntersect(float x, float y) {
        float width = mPaint.getStrokeWidth();
        checkIntersect(x - width, y - width, x + width, y + width);
    }

    /**
     * Selects when exactly one of the two points lies inside mRectF, meaning the step crosses the
     * rectangle's border; steps wholly inside or wholly outside do not select.
     */
    @Override
    public void checkIntersect(float lastX, float lastY, float thisX, float thisY) {
        synchronized (new Object()) {
            if (!isSelect()) {
                boolean isIntersect;
                if (mRectF.contains(lastX, lastY)) {
                    isIntersect = !mRectF.contains(thisX, thisY);
                } else {
                    isIntersect = mRectF.contains(thisX, thisY);
                }
                if (isIntersect) {
                    setSelect(true);
                }
            }
        }
    }

    @Override
    public void exitCheckSelectSate() {
        if (mRectF != null) {
            mRectF.setEmpty();
        }
    }

    /**
     * Built from the raw corners, not mMatrix, and padded by the stroke width on every side, so
     * corners (10,20) and (50,80) with stroke 2 give 8,18 to 52,82.
     */
    @Override
    public RectF getSelectRectF() {
        float left = Math.min(startx, endx);
        float right = Math.max(startx, endx);
        float top = Math.min(starty, endy);
        float bottom = Math.max(starty, endy);
        return new RectF(left - mPaint.getStrokeWidth(),
                top - mPaint.getStrokeWidth(),
                right + mPaint.getStrokeWidth(),
                bottom + mPaint.getStrokeWidth());
    }

    @Override
    public void initCheckSelectSate() {
        mRectF = new RectF(rectStartX, rectStartY, rectEndX, rectEndY);
    }

    @Override
    public void touchDown(float x, float y) {
        startx = x;
        starty = y;
        endx = x;
        endy = y;
    }

    /**
     * Only the end corner moves while dragging, and m_path is not touched until touchUp; draw
     * re-sorts the corners on every call, so the preview follows the finger.
     */
    @Override
    public boolean touchMove(float x, float y) {
        endx = x;
        endy = y;
        return true;
    }

    @Override
    public void touchUp(float x, float y, boolean isCheckAddMarker) {
        endx = x;
        endy = y;
        rectStartX = (startx > endx) ? endx : startx;
        rectEndX = (startx > endx) ? startx : endx;
        rectStartY = (starty < endy) ? starty : endy;
        rectEndY = (starty < endy) ? endy : starty;
        m_path.addRect(rectStartX, rectStartY, rectEndX, rectEndY, Path.Direction.CW);
    }

    @Override
    public void drawPrivateShape(Canvas c) {
    }

    @Override
    public void draw(Canvas c) {
        if (null == c) return;

        rectStartX = (startx > endx) ? endx : startx;
        rectEndX = (startx > endx) ? startx : endx;
        rectStartY = (starty < endy) ? starty : endy;
        rectEndY = (starty < endy) ? endy : starty;
        c.save();
        c.concat(mMatrix);
        if (isSelect()) {
            c.drawRect(rectStartX, rectStartY, rectEndX, rectEndY, Util.getSelectPaint(mPaint));
        }
        c.drawRect(rectStartX, rectStartY, rectEndX, rectEndY, mPaint);
        c.restore();
    }

    @Override
    public ArrayList<Shape> checkEraser(Region region) {
        return getEraser(new PathMeasure(m_path, false), region);
    }

    @Override
    public Shape copy() {
        return null;
    }

    @Override
    public void clearPath() {
    }

    /**
     * Builds the toolbar icon. StateListDrawable uses the first state set that matches, so
     * selected wins over pressed and enabled is the fallback; bounds come from another drawable's
     * minimum size.
     */
    public static Drawable getShapeDrawable(){
        Context context = WhiteBoardApplication.appContext2;
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_selected},
                context.getResources().getDrawable(R.drawable.rectangle_select));
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                context.getResources().getDrawable(R.drawable.rectangle_press));
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled},
                context.getResources().getDrawable(R.drawable.retangle_default));
        stateListDrawable.setBounds(0, 0, ContextCompat.getDrawable(context,
                        R.drawable.xbh_markpen_shaper_state).getMinimumWidth(),
                ContextCompat.getDrawable(context,
                        R.drawable.xbh_markpen_shaper_state).getMinimumHeight());
        return stateListDrawable;
    }
}

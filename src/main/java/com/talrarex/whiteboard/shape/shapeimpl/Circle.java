/*
 * Circle drawn by dragging out from its centre. touchDown fixes the centre, touchMove sets the
 * radius to the distance to the finger, and touchUp adds the circle to m_path. draw paints
 * straight from centre and radius under mMatrix. m_path serves selection, through the Region built
 * in initCheckSelectSate, and erasing, which cuts it into Pencil pieces. translate and scale pile
 * up in mMatrix until saveTransform bakes them into centre, radius and stroke, and readObject
 * rebuilds the transient path and matrix after deserialization.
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
import com.talrarex.whiteboard.model.CustomPaint;
import com.talrarex.whiteboard.util.BoundsUtil;
import com.talrarex.whiteboard.util.PathUtils;
import com.talrarex.whiteboard.util.Util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collections;

public class Circle extends Shape {
    private transient Region mRegion;
    private transient RectF mRectF;

    /**
     * Stored and returned only through setTouchId and getTouchId.
     */
    private int touchId;
    private CustomPaint mPaint = null;
    /**
     * startx/starty is the centre; endx/endy is the last finger position, which feeds the radius
     * only in touchMove.
     */
    private float startx = 0, starty = 0, endx = 0, endy = 0;
    /**
     * Set by touchMove and scaled by saveTransform; it stays 0 if no move follows touchDown,
     * giving a zero-radius circle.
     */
    private float radius = 0;

    private transient Matrix mMatrix;
    private transient Path m_path;


    public static int shapeType = 598;
    public static String shapeDec = "Circle";

    private static final long serialVersionUID = 246018648758836455L;

    public Circle(CustomPaint paint) {
        mPaint = new CustomPaint(paint);
        mPaint.setPathEffect(null);
        mMatrix = new Matrix();
        m_path = new Path();
    }

    @Override
    public void saveTransform() {
        float[] list = {startx, starty, endx, endy};
        mMatrix.mapPoints(list);
        startx = list[0];
        starty = list[1];
        endx = list[2];
        endy = list[3];
        float values[] = new float[9];
        mMatrix.getValues(values);
        // Radius and stroke scale by values[0], the x scale; e.g. radius 50 under postScale 1.5
        // becomes 75. The centre was mapped above, so the circle is re-added to the emptied path
        // at its new place.
        radius = radius * values[0];
        mPaint.setStrokeWidth(mPaint.getStrokeWidth() * values[0]);
        mMatrix.reset();
        m_path.rewind();
        m_path.reset();
        m_path.addCircle(startx, starty, radius, Path.Direction.CW);
    }

    @Override
    public void checkContained(Region region) {
        // Only the centre is tested, so a selection box over part of the rim alone doesn't select
        // the circle.
        if (!isSelect() && region.contains((int) startx, (int) starty)) {
            setSelect(true);
        }
    }

    private ArrayList<Shape> getEraser(PathMeasure pathMeasure, Region mRegion) {
        // Gives null when the eraser covers every corner of the circle's bounds grown by 1 px or
        // when PathUtils collects nothing, and an empty list when the eraser misses those bounds.
        // Otherwise it gives one Pencil per collected stretch, with the pieces touching the path's
        // start and end joined into one.
        ArrayList<EraserStore> listEraser = new ArrayList<>();
        ArrayList<Shape> listShape = new ArrayList<>();

        RectF rectF = new RectF();
        float length = pathMeasure.getLength();
        m_path.computeBounds(rectF, false);

        int left = (int) rectF.left - 1;
        int top = (int) rectF.top - 1;
        int right = (int) rectF.right + 1;
        int bottom = (int) rectF.bottom + 1;

        if ((mRegion.contains(left, top) && mRegion.contains(left, bottom) &&
                mRegion.contains(right, top) && mRegion.contains(right, bottom))) {
            return null;
        } else if (mRegion.quickReject(left, top, right, bottom)) {
            return listShape;
        }
        PathUtils.collectEraserStores(pathMeasure, 0, mRegion, listEraser);
        if (listEraser.size() == 0) {
            return null;
        }

        Path path = new Path();
        int firstIndex = -1, lastIndex = -1;
        for (int i = 0; i < listEraser.size(); i++) {
            float startD = listEraser.get(i).getOffset();
            float stopD = startD + listEraser.get(i).getDistance();
            pathMeasure.getSegment(startD, stopD, path, true);

            Pencil pencil = new Pencil(mPaint, path);
            pencil.setStartX(listEraser.get(i).getStartP().x);
            pencil.setStartY(listEraser.get(i).getStartP().y);
            listShape.add(pencil);
            path.reset();

            // A piece at offset 0 starts the path, and one whose end lies within 1 px of the full
            // length ends it; e.g. length 314, offset 300, distance 13.6 gives 0.4.
            if (startD == 0) {
                firstIndex = i;
            } else if (Math.abs(length - startD - listEraser.get(i).getDistance()) < 1) {
                lastIndex = i;
            }
        }
        // 路径起点段与终点段首尾相接，合并为一条
        if (firstIndex != -1 && lastIndex != -1) {
            ArrayList<Point> listPoint1 = PathUtils.pathToPoints(((Pencil) listShape.get(firstIndex)).getPath());
            ArrayList<Point> listPoint2 = PathUtils.pathToPoints(((Pencil) listShape.get(lastIndex)).getPath());
            ArrayList<Point> listPoint = new ArrayList<>();
            // Reversed and appended, the two pieces form one run through the point where the
            // closed circle starts and ends.
            Collections.reverse(listPoint1);
            Collections.reverse(listPoint2);
            listPoint.addAll(listPoint1);
            listPoint.addAll(listPoint2);
            Path pencilPath = PathUtils.pointsToPath(listPoint);
            Pencil pencil = new Pencil(mPaint, pencilPath);
            pencil.setStartX(listPoint1.get(0).getX());
            pencil.setStartY(listPoint1.get(0).getY());
            // The later index goes first so that, when lastIndex is above firstIndex, the earlier
            // position is not shifted.
            listShape.remove(lastIndex);
            listShape.remove(firstIndex);
            listShape.add(pencil);
            pencilPath.reset();
            listPoint1.clear();
            listPoint2.clear();
            listPoint.clear();
        }
        return listShape;
    }

    @Override
    public ArrayList<Shape> checkEraser(Region mRegion) {
        // m_path stays empty until touchUp, saveTransform or readObject adds the circle, so there
        // is nothing to measure before then.
        PathMeasure pathMeasure = new PathMeasure(m_path, false);
        return getEraser(pathMeasure, mRegion);
    }

    /**
     * 以触点为中心、画笔宽度为半径检查是否选中
     *
     * @param x 触点x坐标
     * @param y 触点y坐标
     */
    @Override
    public void checkIntersect(float x, float y) {
        // Example: stroke width 6 and touch (50,50) test the box (44,44)-(56,56).
        checkIntersect(x - mPaint.getStrokeWidth(), y - mPaint.getStrokeWidth(),
                x + mPaint.getStrokeWidth(), y + mPaint.getStrokeWidth());
    }

    @Override
    public void checkIntersect(float left, float top, float right, float bottom) {
        synchronized (new Object()) {
            if (!isSelect()) {
                // Needs mRegion from initCheckSelectSate. Selects when one of the two opposite box
                // corners is inside the filled circle and the other is not, which happens where
                // the box crosses the rim.
                if ((mRegion.contains((int) left, (int) top) ? !mRegion.contains((int) right, (int) bottom) :
                        mRegion.contains((int) right, (int) bottom))) {
                    setSelect(true);
                }
            }
        }
    }

    @Override
    public void touchDown(float x, float y) {
        startx = x;
        starty = y;
        endx = startx;
        endy = starty;
        // Clears any radius left from an earlier drag.
        radius = 0;
    }

    @Override
    public boolean touchMove(float x, float y) {
        endx = x;
        endy = y;
        // Example: centre (0,0) and finger (30,40) give radius 50.
        radius = BoundsUtil.distance(new Point(startx, starty), new Point(endx, endy));
        return true;
    }

    @Override
    public void touchUp(float x, float y, boolean isTouchUp) {
        endx = x;
        endy = y;
        // Uses the radius from the last touchMove; the path is appended to, not reset, so each
        // touchUp adds another circle.
        m_path.addCircle(startx, starty, radius, Path.Direction.CW);
    }

    @Override
    public Shape copy() {
        return null;
    }

    @Override
    public void clearPath() {
    }

    @Override
    public void draw(Canvas canvas) {
        if (canvas == null) {
            return;
        }

        canvas.save();
        // The pending matrix applies to both strokes, and the selection stroke is drawn first so
        // the normal one lies over it.
        canvas.concat(mMatrix);
        if (isSelect()) {
            canvas.drawCircle(startx, starty, radius, Util.getSelectPaint(mPaint));
        }
        canvas.drawCircle(startx, starty, radius, mPaint);
        canvas.restore();

    }

    @Override
    public void drawPrivateShape(Canvas canvas) {
    }

    @Override
    public void initCheckSelectSate() {

        RectF rectF = new RectF();
        mRectF = rectF;
        // mRectF shares this object, so it ends up as the circle's bounds padded by the stroke
        // width on every side.
        m_path.computeBounds(rectF, false);

        Region region = new Region();
        mRegion = region;

        region.set((int) rectF.left, (int) rectF.top,
                (int) rectF.right, (int) rectF.bottom);
        // The region becomes the filled disc, clipped to its bounds truncated to int.
        region.setPath(m_path, region);
        rectF.set(rectF.left - mPaint.getStrokeWidth(), rectF.top - mPaint.getStrokeWidth(),
                rectF.right + mPaint.getStrokeWidth(), rectF.bottom + mPaint.getStrokeWidth());
    }

    @Override
    public void exitCheckSelectSate() {
        // Releasing both leaves getSelectRectF returning null until the next initCheckSelectSate.
        if (mRegion != null) {
            mRegion.setEmpty();
            mRegion = null;
        }
        if (mRectF != null) {
            mRectF.setEmpty();
            mRectF = null;
        }

    }

    @Override
    public RectF getSelectRectF() {
        return mRectF;
    }

    @Override
    public void translate(float dx, float dy) {
        // Accumulates in mMatrix, which draw applies, until saveTransform folds it into the
        // centre.
        mMatrix.postTranslate(dx, dy);
    }

    @Override
    public void rotate(float degrees, float px, float py) {

    }

    @Override
    public void scale(float sx, float sy, float px, float py) {
        mMatrix.postScale(sx, sy, px, py);
    }

    @Override
    public void setTouchId(int touchId) {
        this.touchId = touchId;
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
    public void setMatrix(Matrix m) {
        // Bakes m at once, leaving mMatrix as identity.
        mMatrix.reset();
        mMatrix.set(m);
        saveTransform();
    }

    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        // Path and matrix are transient, so once the saved fields are read, the circle is re-added
        // from the saved centre and radius, and the matrix starts as identity.
        stream.defaultReadObject();
        m_path = new Path();
        mMatrix = new Matrix();
        m_path.addCircle(startx, starty, radius, Path.Direction.CW);
    }

    public static Drawable getShapeDrawable() {
        Context context = WhiteBoardApplication.appContext2;
        // StateListDrawable uses the first state set that matches, so selected wins over pressed,
        // which wins over plain enabled.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, context.getResources().getDrawable(R.drawable.circle_select));
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, context.getResources().getDrawable(R.drawable.circle_press));
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, context.getResources().getDrawable(R.drawable.circle_default));
        // Bounds come from the minimum size of a shared state drawable, the same one Cylinder's
        // icon uses.
        stateListDrawable.setBounds(0, 0, ContextCompat.getDrawable(context, R.drawable.xbh_markpen_shaper_state).getMinimumWidth(), ContextCompat.getDrawable(context, R.drawable.xbh_markpen_shaper_state).getMinimumHeight());
        return stateListDrawable;
    }
}

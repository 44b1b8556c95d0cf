/*
 * Common base for shapes drawn by dragging a box. Touch events record a start and an end corner.
 * draw() works out which way the drag went, asks the subclass's setPoint to rebuild m_path and
 * lets drawLine paint under the pending mMatrix. translate and scale only pile up in mMatrix until
 * saveTransform or setMatrix maps the corners through it, scales the stroke and resets it.
 * Selection hit tests use the Region built between initCheckSelectSate and exitCheckSelectSate,
 * and checkEraser cuts m_path into Pencil pieces along stretches collected by PathUtils.
 */
package com.talrarex.whiteboard.shape.shapeimpl;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.Log;

import com.talrarex.whiteboard.bean.EraserStore;
import com.talrarex.whiteboard.bean.Point;
import com.talrarex.whiteboard.model.CustomPaint;
import com.talrarex.whiteboard.util.LogUtils;
import com.talrarex.whiteboard.util.PathUtils;
import com.talrarex.whiteboard.util.Util;

import java.util.ArrayList;
import java.util.Collections;

public abstract class BaseCustomShape extends Shape {
    private final static String TAG = LogUtils.TAG_PREFIX + BaseCustomShape.class.getSimpleName();
    private transient Region mRegion;
    protected transient RectF mRectF;

    /**
     * Drag start and current end in shape coordinates, before mMatrix is applied; saveTransform
     * rewrites them into canvas coordinates.
     */
    private float startx = 0, starty = 0, endx = 0, endy = 0;
    private float triangleStartX, triangleStartY, triangleEndX, triangleEndY;

    /**
     * Own CustomPaint built from the one passed to the constructor, with its path effect removed;
     * its stroke width also pads hit tests and is scaled by saveTransform.
     */
    protected CustomPaint mPaint = null;
    private transient Matrix mMatrix;
    /**
     * Outline rebuilt by each subclass's setPoint and used for the selection region and the
     * eraser; being transient, it is null after Java deserialization, which draw checks for.
     */
    protected transient Path m_path;


    /**
     * Set in draw from the drag direction before setPoint runs, so subclasses can put their
     * corners in a fixed order.
     */
    public boolean isDrawUp;
    public boolean isDrawLeft;


    private static final long serialVersionUID = -3283694635021432965L;

    private BaseCustomShape() {
    }

    public BaseCustomShape(CustomPaint dmPaint) {
        Log.d(TAG, "Constructor BaseCustomShape");
        mPaint = new CustomPaint(dmPaint);
        mPaint.setPathEffect(null);
        mMatrix = new Matrix();
        m_path = new Path();

        initBaseCustomShapeData();
    }

    /**
     * 获取擦除后剩余的图形
     *
     * @param pathMeasure 用于测量图形路径
     * @param mRegion     擦除区域
     */
    private ArrayList<Shape> getEraser(PathMeasure pathMeasure, Region mRegion) {
        // Returns null when the eraser covers all four corners of the path bounds grown by 1 px,
        // or when no stretch is collected; returns an empty list when the eraser misses those
        // bounds; otherwise returns one Pencil per collected stretch.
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
        // Fills listEraser with stretches of the path, each with an offset and length along it and
        // a start point, which the loop below cuts out with getSegment.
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

            // A stretch at offset 0 begins the path, and one ending within 1 px of the full length
            // ends it; e.g. length 200, offset 150, distance 49.5 gives |200 - 150 - 49.5| = 0.5,
            // so it is the last piece.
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
            // Reversing both lists and appending them gives one run from the first piece's far
            // end, through the path's start/end point, to the last piece's start.
            Collections.reverse(listPoint1);
            Collections.reverse(listPoint2);
            listPoint.addAll(listPoint1);
            listPoint.addAll(listPoint2);
            Path pencilPath = PathUtils.pointsToPath(listPoint);
            Pencil pencil = new Pencil(mPaint, pencilPath);
            pencil.setStartX(listPoint1.get(0).getX());
            pencil.setStartY(listPoint1.get(0).getY());
            // lastIndex is removed before firstIndex so that, when it is the higher index, the
            // first removal does not shift firstIndex.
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
        // Measures m_path as it stands, so setPoint (via draw or saveTransform) must already have
        // built the outline.
        PathMeasure pathMeasure = new PathMeasure(m_path, false);
        return getEraser(pathMeasure, mRegion);
    }

    @Override
    public void saveTransform() {
        // Maps both corners through mMatrix, then scales the stroke by the matrix's x scale
        // values[0]; e.g. a postScale of 2 turns a 3 px stroke into 6 px. Resetting the matrix
        // afterwards keeps draw from applying it a second time.
        float[] list = {startx, starty, endx, endy};
        mMatrix.mapPoints(list);
        startx = list[0];
        starty = list[1];
        endx = list[2];
        endy = list[3];
        float[] values = new float[9];
        mMatrix.getValues(values);
        mPaint.setStrokeWidth(mPaint.getStrokeWidth() * values[0]);
        mMatrix.reset();
        m_path.rewind();
        m_path.reset();
        // Rebuilds the outline from the mapped corners, using the isDrawUp/isDrawLeft flags left
        // by the last draw.
        setPoint(startx, starty, endx, endy);
    }

    @Override
    public void checkContained(Region region) {
        // A selection rectangle tests only the centre of the drag box, which lies on or inside
        // each subclass's outline.
        if (!isSelect() && region.contains((int) ((startx + endx) / 2), (int) ((starty + endy) / 2))) {
            setSelect(true);
        }
    }

    /**
     * 以触点为中心、画笔宽度为半径检查是否选中
     *
     * @param x 触点x坐标
     * @param y 触点y坐标
     */
    @Override
    public void checkIntersect(float x, float y) {
        // Example: stroke width 4 and touch (100,100) test the box (96,96)-(104,104).
        checkIntersect(x - mPaint.getStrokeWidth(), y - mPaint.getStrokeWidth(),
                x + mPaint.getStrokeWidth(), y + mPaint.getStrokeWidth());
    }

    @Override
    public void checkIntersect(float left, float top, float right, float bottom) {
        // The region exists only between initCheckSelectSate and exitCheckSelectSate, so outside
        // that window nothing is hit and the shape is deselected.
        if (mRegion == null) {
            setSelect(false);
            return;
        }
        synchronized (new Object()) {
            if (!isSelect()) {
                // Selects only when exactly one of the box's top-left and bottom-right corners is
                // inside the filled outline, that is, when the box straddles its edge; a box
                // wholly inside or outside leaves the state unchanged. Coordinates are truncated
                // to int.
                if ((mRegion.contains((int) left, (int) top) ? !mRegion.contains((int) right, (int) bottom) :
                        mRegion.contains((int) right, (int) bottom))) {
                    setSelect(true);
                }
            }
        }
    }

    abstract void drawLine(Canvas c, Paint p);

    abstract void setPoint(float startx, float starty, float endx, float endy);

    @Override
    public void drawPrivateShape(Canvas canvas) {
    }

    @Override
    public void touchDown(float x, float y) {
        startx = x;
        starty = y;
        endx = startx;
        endy = starty;
    }

    @Override
    public boolean touchMove(float x, float y) {
        endx = x;
        endy = y;
        return true;
    }

    @Override
    public void touchUp(float x, float y, boolean isTouchUp) {
        endx = x;
        endy = y;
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
        // After deserialization initCheckSelectSate recreates the path (its region comes from the
        // still-empty path), and mMatrix is recreated likewise.
        if (m_path == null) {
            initCheckSelectSate();
            if (mMatrix == null) {
                mMatrix = new Matrix();
            }
        }

        triangleStartX = Math.min(startx, endx);
        triangleEndX = Math.max(startx, endx);
        triangleStartY = Math.min(starty, endy);
        triangleEndY = Math.max(starty, endy);

        canvas.save();
        canvas.concat(mMatrix);
        // Screen y grows downward, so an end above the start sets isDrawUp and an end left of it
        // sets isDrawLeft; both must be set before setPoint reads them.
        isDrawUp = false;
        if (endy - starty < 0) {
            isDrawUp = true;
        }
        isDrawLeft = false;
        if (endx - startx < 0) {
            isDrawLeft = true;
        }
        // The outline is rebuilt on every frame from the current corners, so each drag step shows
        // at once.
        setPoint(startx, starty, endx, endy);
        // The selection stroke goes first so the normal stroke lies on top of it.
        if (isSelect()) {
            drawLine(canvas, Util.getSelectPaint(mPaint));
        }
        drawLine(canvas, mPaint);
        canvas.restore();
    }

    @Override
    public void initCheckSelectSate() {
        if (m_path == null) {
            m_path = new Path();
        }
        // mRectF shares this RectF, so the stroke-width padding added at the end lands in mRectF;
        // e.g. bounds 10..50 with stroke 4 become 6..54.
        RectF rectF = new RectF();
        mRectF = rectF;
        m_path.computeBounds(rectF, false);

        Region region = new Region();
        mRegion = region;

        region.set((int) rectF.left, (int) rectF.top,
                (int) rectF.right, (int) rectF.bottom);
        // Makes mRegion the filled interior of the outline, clipped to its bounds truncated to
        // int.
        region.setPath(m_path, region);
        rectF.set(rectF.left - mPaint.getStrokeWidth(), rectF.top - mPaint.getStrokeWidth(),
                rectF.right + mPaint.getStrokeWidth(), rectF.bottom + mPaint.getStrokeWidth());


    }

    @Override
    public void exitCheckSelectSate() {
        // Dropping both makes checkIntersect deselect until initCheckSelectSate runs again.
        if (mRegion != null) {
            mRegion.setEmpty();
            mRegion = null;
        }
        if (mRectF != null) {
            mRectF.setEmpty();
            mRectF = null;
        }

    }

    public void initBaseCustomShapeData() {
        if (m_path == null) {
            m_path = new Path();
        }
    }

    @Override
    public void translate(float dx, float dy) {
        // Moves only accumulate here; draw applies them through canvas.concat until saveTransform
        // bakes them into the corners.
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
    }

    @Override
    public int getTouchId() {
        return 0;
    }

    @Override
    public Matrix getMatrix() {
        return mMatrix;
    }

    @Override
    public void setMatrix(Matrix m) {
        // Takes over m and bakes it at once, so mMatrix is identity again afterwards.
        mMatrix.reset();
        mMatrix.set(m);
        saveTransform();
    }

    protected float getFloat(boolean isX, boolean isMax, Point... p) {
        // Gathers the x and y of every point and returns the max or min of one axis as the flags
        // choose; e.g. (1,5),(4,2) with isX and isMax gives 4. With no points Collections.max/min
        // throws NoSuchElementException.
        ArrayList xList = new ArrayList();
        ArrayList yList = new ArrayList();

        for (int i = 0; i < p.length; i++) {
            xList.add(p[i].getX());
            yList.add(p[i].getY());
        }
        if (isMax && isX) {
            return (float) Collections.max(xList);
        } else if (isMax && !isX) {
            return (float) Collections.max(yList);
        } else if (!isMax && isX) {
            return (float) Collections.min(xList);
        } else {
            return (float) Collections.min(yList);
        }
    }


    protected void paintDrawLine(Canvas canvas, Point startP, Point stopP, Paint mPaint) {
        canvas.drawLine(startP.getX(), startP.getY(),
                stopP.getX(), stopP.getY(), mPaint);
    }

    /**
     * Appends to m_path without resetting it; setPoint resets first so each rebuild starts from an
     * empty outline.
     */
    protected void pathMoveTo(Point startP) {
        m_path.moveTo(startP.getX(), startP.getY());

    }

    protected void pathLineTo(Point stopP) {
        m_path.lineTo(stopP.getX(), stopP.getY());

    }

}

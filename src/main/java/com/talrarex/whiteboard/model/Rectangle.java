/*
 * Models a rectangle drawn by dragging from a start corner to an end corner; the two raw corners
 * may lie in any direction. touchDown, touchMove and touchUp update those corners, while draw and
 * touchUp sort them into the rect* bounds, and touchUp also adds the outline to m_path for
 * erasing. translate and scale only build up mMatrix, which draw applies on the fly until
 * saveTransform maps the corners through it, scales the stroke, resets the matrix and rebuilds the
 * path. initCheckSelectSate must run before checkIntersect, and checkEraser breaks the outline
 * into Pencil pieces.
 */
package com.talrarex.whiteboard.model;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Region;

import com.talrarex.whiteboard.bean.Point;
import com.talrarex.whiteboard.util.EraserStore;
import com.talrarex.whiteboard.util.EraserUtil;
import com.talrarex.whiteboard.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 画矩形
 */
public class Rectangle extends Shape {
    private static final long serialVersionUID = -3283694635021432965L;

    //起始X坐标
    private float startx = 0;
    //起始Y坐标
    private float starty = 0;
    //终点X坐标
    private float endx = 0;
    //终点Y坐标
    private float endy = 0;

    //存放矩形完整的坐标
    private float rectStartX;
    /**
     * Sorted bounds, min before max, refreshed by draw, touchUp, saveTransform and readObject from
     * the raw corners.
     */
    private float rectStartY;
    private float rectEndX;
    private float rectEndY;

    /**
     * Hit-test box built by initCheckSelectSate; it stays null until then, also after
     * deserialization.
     */
    private transient RectF mRectF;
    /**
     * Pending translate and scale that have not yet been applied to the corners; readObject
     * recreates it as identity.
     */
    private transient Matrix mMatrix;

    /**
     * Only written by setTouchId; the touch methods ignore their touchId arguments.
     */
    private int touchId;
    private transient Path m_path;

    private CustomPaint mPaint = null;

    /**
     * setPathEffect acts on the new CustomPaint instance, so the paint passed in keeps its effect.
     */
    public Rectangle(CustomPaint paint) {
        mPaint = new CustomPaint(paint);
        mPaint.setPathEffect(null);//处理矩形非实线
        mMatrix = new Matrix();
        m_path = new Path();
    }

    /**
     * The corners are sorted again on each draw because touchMove can drag the end corner above or
     * left of the start corner.
     */
    public void draw(Canvas canvas, boolean flg) {
        if (null != canvas) {
            if (startx <= endx) {
                rectStartX = startx;
                rectEndX = endx;
            } else {
                rectStartX = endx;
                rectEndX = startx;
            }

            if (starty < endy) {
                rectStartY = starty;
                rectEndY = endy;
            } else {
                rectStartY = endy;
                rectEndY = starty;
            }

            canvas.save();
            // Concatenating the pending matrix shows a translate or scale before saveTransform has
            // moved the corners.
            canvas.concat(mMatrix);

            // The selection paint is drawn first, so the normal stroke lies on top of it.
            if (isSelect()) {
                canvas.drawRect(rectStartX, rectStartY, rectEndX, rectEndY, Util.getSelectPaint(mPaint));
            }

            canvas.drawRect(rectStartX, rectStartY, rectEndX, rectEndY, mPaint);
            canvas.restore();
        }
    }

    /**
     * All four values start at the touch point, so the rectangle has zero size until the first
     * move.
     */
    public void touchDown(float x, float y, int touchId){
        startx = x;
        starty = y;
        endx = x;
        endy = y;
    }

    public boolean touchMove(float x, float y, int touchId) {
        endx = x;
        endy = y;
        return true;
    }

    /**
     * Each call appends another rectangle to m_path, which holds the outline that checkEraser
     * measures.
     */
    public void touchUp(float x, float y,int touch) {
        endx = x;
        endy = y;

        if (startx <= endx) {
            rectStartX = startx;
            rectEndX = endx;
        } else {
            rectStartX = endx;
            rectEndX = startx;
        }

        if (starty < endy) {
            rectStartY = starty;
            rectEndY = endy;
        } else {
            rectStartY = endy;
            rectEndY = starty;
        }
        m_path.addRect(rectStartX, rectStartY, rectEndX, rectEndY, Path.Direction.CW);
    }

    public void clearPath() {

    }

    public int getTouchId(){
        return touchId;
    }

    @Override
    public void translate(float dx, float dy) {
        mMatrix.postTranslate(dx, dy);
    }

    @Override
    public void scale(float sx, float sy, float px, float py) {
        mMatrix.postScale(sx, sy, px, py);
    }

    /**
     * Bakes mMatrix into the stored corners. For example, corners (10,10) and (20,20) with a 2x
     * scale about the origin become (20,20) and (40,40), and a stroke of 4 becomes 8.
     */
    @Override
    public void saveTransform() {
        // 缩放前的坐标
        float[] src = new float[4];

        src[0] = startx;
        src[1] = starty;
        src[2] = endx;
        src[3] = endy;

        // 根据currentMatrix的操作，计算缩放后的坐标
        mMatrix.mapPoints(src);

        startx = src[0];
        starty = src[1];
        endx = src[2];
        endy = src[3];

        // 要获取scale的大小，currentMatrix的值变换为数组
        float[] f = new float[9];
        // f[0] is the matrix's X scale entry, and it alone sets the new stroke width.
        mMatrix.getValues(f);

        // 因为笔迹scale时，就算只在X轴缩放，Y轴也会跟着变大，所以只获取X轴的缩放值，统一进行笔迹大小的变换
        mPaint.setStrokeWidth(mPaint.getStrokeWidth() * f[0]);

        // 清空
        mMatrix.reset();

        // The matrix is now identity, so the path is rebuilt from the mapped corners; otherwise it
        // would keep the old geometry.
        m_path.rewind();
        m_path.reset();

        if (startx <= endx) {
            rectStartX = startx;
            rectEndX = endx;
        } else {
            rectStartX = endx;
            rectEndX = startx;
        }

        if (starty < endy) {
            rectStartY = starty;
            rectEndY = endy;
        } else {
            rectStartY = endy;
            rectEndY = starty;
        }
        m_path.addRect(rectStartX, rectStartY, rectEndX, rectEndY, Path.Direction.CCW);
    }

    /**
     * Replaces the pending transform and bakes it right away, which leaves mMatrix as identity.
     */
    @Override
    public void setMatrix(Matrix matrix) {
        mMatrix.reset();
        mMatrix.set(matrix);
        saveTransform();
    }

    /**
     * Returns the live instance, so changes made by the caller alter how this shape draws.
     */
    @Override
    public Matrix getMatrix() {
        return mMatrix;
    }

    /**
     * Uses the sorted bounds, which are current only after draw, touchUp, saveTransform or
     * readObject has run.
     */
    @Override
    public void initCheckSelectSate() {
        mRectF = new RectF(rectStartX, rectStartY, rectEndX, rectEndY);
    }

    /**
     * An emptied RectF contains no point, so later checkIntersect calls cannot select this shape.
     */
    @Override
    public void exitCheckSelectSate() {
        if(null != mRectF){
            mRectF.setEmpty();
        }
    }

    /**
     * Widens the point into a square with half-side equal to the stroke width; with stroke 4,
     * (10,10) becomes (6,6)-(14,14).
     */
    @Override
    public void checkIntersect(float x, float y) {
        checkIntersect(x - mPaint.getStrokeWidth(), y - mPaint.getStrokeWidth(),
                x + mPaint.getStrokeWidth(), y + mPaint.getStrokeWidth());
    }

    /**
     * Selects only when exactly one of the two points lies inside the box, meaning the segment
     * between them crosses an edge; both inside or both outside does nothing.
     */
    @Override
    public void checkIntersect(float startX, float startY, float endX, float endY) {
        synchronized (new Object()) {
            if (!isSelect()) {
                //开始点在矩形内，结束点在矩形外
                boolean isIntersect = false;
                if (mRectF.contains(startX, startY)) {
                    if (!mRectF.contains(endX, endY)) {
                        isIntersect = true;
                    }
                } else if (mRectF.contains(endX, endY)) {//开始点在矩形外，结束点在矩形内
                    isIntersect = true;
                }

                if (isIntersect) {
                    setSelect(true);
                }
            }
        }
    }

    /**
     * The PathMeasure treats m_path as open, so its length runs once around the outline.
     */
    @Override
    public ArrayList<Shape> checkEraser(Region mRegion) {

        PathMeasure mPathMeasure = new PathMeasure(m_path, false);    //测量路径的类
        ArrayList<Shape> eraserShapeList = getEraser(mPathMeasure, mRegion);
        return eraserShapeList;
    }

    /**
     * Returns null when the four corners of the widened bounds are all inside the region, or when
     * the split yields no pieces. Returns an empty list when quickReject shows the region misses
     * the bounds. Otherwise it returns the Pencil pieces that stay outside the eraser.
     */
    private ArrayList<Shape> getEraser(PathMeasure mPathMeasure, Region mRegion) {
        ArrayList<EraserStore> mEraserStoreList = new ArrayList<EraserStore>();
        ArrayList<Shape> eraserShapeList = new ArrayList<Shape>();

        //所有和橡皮檫相交的笔迹都应该打散

        // 笔迹在橡皮擦接触
        RectF mRectF = new RectF();

        float length = mPathMeasure.getLength();

        m_path.computeBounds(mRectF, false);
        // The bounds are cast to int and widened by one pixel, so the corner tests fall just
        // outside the stroke.
        int leftx = (int) mRectF.left - 1;
        int uppery = (int) mRectF.top - 1;
        int rightx = (int) mRectF.right + 1;
        int bottomy = (int) mRectF.bottom + 1;

        boolean bLeftTop = mRegion.contains(leftx, uppery);
        boolean bLeftBottom = mRegion.contains(leftx, bottomy);
        boolean bRightUp = mRegion.contains(rightx, uppery);
        boolean bRightBottom = mRegion.contains(rightx, bottomy);
        // In that case the region is treated as covering the whole rectangle.
        if (bLeftTop && bLeftBottom && bRightUp && bRightBottom) {
            //不操作
            eraserShapeList = null;
        } else if (!mRegion.quickReject(leftx, uppery, rightx, bottomy)) {
            //打散操作
            EraserUtil.spilt(mPathMeasure, 0, mRegion, mEraserStoreList);

            // EraserUtil.spilt fills the list with each kept piece as a start offset and a
            // distance along the path.
            if (mEraserStoreList.size() == 0) {
                //不操作
                eraserShapeList = null;
            } else {

                Path tempPath = new Path();
                int startID = -1;
                int endID = -1;

                for (int i = 0; i < mEraserStoreList.size(); i++) {
                    float offset = mEraserStoreList.get(i).getOffset();
                    float distance = mEraserStoreList.get(i).getDistance();
                    //cutPath 打散后的截取得到的新路径
                    //-----------------start-----------------
                    mPathMeasure.getSegment(offset, offset + distance, tempPath, true);
                    Pencil p = new Pencil(mPaint, tempPath);
                    p.setStartX(mEraserStoreList.get(i).getStartP().x);
                    p.setStartY(mEraserStoreList.get(i).getStartP().y);
                    eraserShapeList.add(p);
                    tempPath.reset();

                    // The else-if means a single piece that both starts at 0 and reaches the end
                    // counts only as the start piece.
                    if (offset == 0) {
                        //起始线
                        startID = i;
                    } else if (Math.abs(length - offset - distance) < 1) {
                        endID = i;
                    }
                }

                // The outline is closed, so the piece at offset 0 and the piece ending at the path
                // length are one stroke through the corner where the path starts. For example, on
                // a 300-long path, pieces (0,40) and (250,50) are reversed and joined into a
                // single Pencil. endID is removed before startID so that startID's index stays
                // valid when endID is the larger index.
                if (startID != -1 && endID != -1) {
                    ArrayList<Point> startPoints = EraserUtil.spiltPath(((Pencil) eraserShapeList.get(startID)).getPath());
                    ArrayList<Point> endPoints = EraserUtil.spiltPath(((Pencil) eraserShapeList.get(endID)).getPath());

                    ArrayList<Point> newPoints = new ArrayList<Point>();
                    //交换顺序
                    Collections.reverse(startPoints);
                    Collections.reverse(endPoints);
                    newPoints.addAll(startPoints);
                    newPoints.addAll(endPoints);

                    Path newPath = EraserUtil.buildPathByPoint(newPoints);

                    Pencil p = new Pencil(mPaint, newPath);
                    p.setStartX((startPoints.get(0)).getX());
                    p.setStartY((startPoints.get(0)).getY());

                    //有换path
                    eraserShapeList.remove(endID);
                    eraserShapeList.remove(startID);

                    eraserShapeList.add(p);

                    newPath.reset();
                    startPoints.clear();
                    endPoints.clear();
                    newPoints.clear();
                }
                //-----------------end-----------------
            }
        }

        // Still an empty list when quickReject skipped the split.
        return eraserShapeList;
    }

    /**
     * Tests only the start corner, taken as int; the other corners do not decide selection.
     */
    @Override
    public void checkContained(Region mR) {
        if (!isSelect()) {

            boolean isContain = mR.contains((int) startx, (int) starty);

            if (isContain) {
                setSelect(true);
            }
        }
    }

    /**
     * Uses the stored corners, so any pending matrix is left out; each side is padded by the
     * stroke width.
     */
    @Override
    public RectF getSelectRectF() {
        float left = Math.min(startx, endx);
        float right = Math.max(startx, endx);
        float top = Math.min(starty, endy);
        float bootm = Math.max(starty, endy);

        return new RectF(left - mPaint.getStrokeWidth(), top - mPaint.getStrokeWidth(),
                right + mPaint.getStrokeWidth(), bootm + mPaint.getStrokeWidth());
    }

    @Override
    public void setTouchId(int touchId){
        this.touchId = touchId;
    }

    /**
     * Transient fields come back null, so the path and matrix are rebuilt here; mRectF stays null
     * until initCheckSelectSate.
     */
    private void readObject(java.io.ObjectInputStream s) throws IOException, ClassNotFoundException {
        // 此处执行默认的反序列化读取操作
        s.defaultReadObject();
        // 基于恢复的实例数据来初始化瞬态字段
        m_path = new Path();
        mMatrix = new Matrix();

        if (startx <= endx) {
            rectStartX = startx;
            rectEndX = endx;
        } else {
            rectStartX = endx;
            rectEndX = startx;
        }

        if (starty < endy) {
            rectStartY = starty;
            rectEndY = endy;
        } else {
            rectStartY = endy;
            rectEndY = starty;
        }
        m_path.addRect(rectStartX, rectStartY, rectEndX, rectEndY, Path.Direction.CW);
    }
}

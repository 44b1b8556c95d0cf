/*
 * Represents one freehand pen stroke as a list of sub-paths, each paired with an integer stroke
 * level that draw turns into a width of level × 0.2. touchDown and touchMove extend the current
 * sub-path with quadratic curves through midpoints, and start a new sub-path whenever the level
 * changes. Translate and scale accumulate in a matrix applied while drawing, until saveTransform
 * bakes it into the paths. Erasing splits the combined path into pieces that become new ActivePen
 * objects. Selection tests segments between points sampled along the path. Paths are transient, so
 * serialization saves sampled points and rebuilds a single curve from them on read.
 */
package com.talrarex.whiteboard.shape.shapeimpl;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Region;

import com.talrarex.whiteboard.bean.EraserStore;
import com.talrarex.whiteboard.bean.Point;
import com.talrarex.whiteboard.model.CustomPaint;
import com.talrarex.whiteboard.util.GeometryUtils;
import com.talrarex.whiteboard.util.PathUtils;
import com.talrarex.whiteboard.util.Util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class ActivePen extends Shape {
    private static final long serialVersionUID = 8321782019868920025L;

    private static final float STROKE_DELTA = 0.0001f;
    private static final float STROKE_INCREMENT = 0.01f;
    /**
     * The sub-path that touchDown and touchMove currently extend.
     */
    private transient Path m_path = null;
    private CustomPaint m_paint = null;

    /**
     * Parallel to mStrokes: the level at index i sets the width of sub-path i in draw.
     */
    private transient ArrayList<Path> mPaths = new ArrayList<Path>();
    private ArrayList<Integer> mStrokes = new ArrayList<Integer>();
    /**
     * The level of the current sub-path. A different level on down or move starts a new sub-path.
     */
    private int lastStroke = 0;

    private int flag = 0;

    /**
     * The end point of the last curve, a midpoint. The next segment starts here so consecutive
     * curves join.
     */
    private float cX;
    private float cY;

    /**
     * The last accepted touch point, used as the control point of the next curve.
     */
    private transient float mX = 0;
    private transient float mY = 0;

    /**
     * The stroke's starting point. It is mapped by saveTransform and is the only point
     * checkContained tests.
     */
    private float mStartx = 0;
    private float mStartY = 0;

    private int touchId;

    /**
     * Points sampled along the stroke. checkIntersect uses them, and they are also the only
     * geometry that survives serialization.
     */
    private ArrayList<Point> pathPointList = new ArrayList<Point>();
    /**
     * True from touchDown until the first accepted move, so draw can add a small mark for a tap.
     */
    private boolean isNonPath = false;

    private transient Matrix mMatrix;
    private transient PathMeasure mPathMeasure;

    public ActivePen(CustomPaint paint) {
        super();
        m_paint = new CustomPaint(paint);
        m_path = new Path();
        mMatrix = new Matrix();
        mPathMeasure = new PathMeasure();
    }

    public ActivePen(CustomPaint paint, Path path) {
        super();
        m_paint = new CustomPaint(paint);
        m_path = new Path(path);
        mPaths.add(m_path);
        // Converts width to level. A width of 2 gives 2 / 0.2 = 10, matching the 0.2 factor in
        // draw.
        mStrokes.add(Math.round(m_paint.getStrokeWidth() / 0.2f));
        mMatrix = new Matrix();
        mPathMeasure = new PathMeasure();
    }

    /**
     * @return the m_path
     */
    public Path getPath() {
        return m_path;
    }

    /**
     * @param m_path the m_path to set
     */
    public void setPath(Path m_path) {
        this.m_path = m_path;
    }

    @Override
    public void draw(Canvas canvas) {
        draw(canvas, false);
    }

    public void draw(Canvas canvas, boolean nondot) {
        if (canvas != null) {
            if (isNonPath && !nondot) {
                // A tap with no move draws a short curve to (mX+2, mY+2). For example, a tap at
                // (100,100) ends at (102,102), so it is visible as a dot. It is skipped when
                // nondot is true, and at most once, because isNonPath is then cleared.
                m_path.quadTo(mX, mY, (mX + 4f + mX) / 2, (mY + 4f + mY) / 2);
                mX += 4f;
                mY += 4f;
            }
            isNonPath = false;

            canvas.save();
            // Applies the pending translate or scale at draw time without altering the stored
            // paths.
            canvas.concat(mMatrix);
            for (int i = 0; i < mPaths.size(); i++) {
                // Overwrites the shared paint's width for each sub-path, so afterwards the paint
                // holds the last sub-path's width.
                m_paint.setStrokeWidth(mStrokes.get(i) * 0.2f);
                // The selection highlight is drawn first, so the normal stroke lies on top of it.
                if (isSelect()) {
                    canvas.drawPath(mPaths.get(i), Util.getSelectPaint(m_paint));
                }
                canvas.drawPath(mPaths.get(i), m_paint);
            }
            canvas.restore();
        }
    }

    public void touchDown(float x, float y, int stroke) {
        if (lastStroke != stroke) {
            mStrokes.add(stroke);
            m_path = new Path();
            mPaths.add(m_path);
        }
        lastStroke = stroke;
        isNonPath = true;
        m_path.moveTo(x, y);
        mX = x;
        mY = y;
        mStartx = x;
        mStartY = y;
        cX = x;
        cY = y;
    }

    public boolean touchMove(float x, float y, int stroke) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);

        boolean isMove = false;
        // Moves under 4 px on both axes add nothing and return false, which thins out dense touch
        // input.
        if (dx >= 4f || dy >= 4f) {
            if (lastStroke != stroke) {
                mStrokes.add(stroke);
                m_path = new Path();
                // A new sub-path begins at the previous curve end, so a width change does not
                // leave a gap in the line.
                m_path.moveTo(cX, cY);
                // Midpoint smoothing: from mX=0 to x=10, the curve uses 0 as its control and ends
                // at 5, and the next segment starts there.
                cX = (mX + x) / 2;
                cY = (mY + y) / 2;
                m_path.quadTo(mX, mY, (mX + x) / 2, (mY + y) / 2);
                mPaths.add(m_path);
            } else {
                m_path.moveTo(cX, cY);
                cX = (mX + x) / 2;
                cY = (mY + y) / 2;
                m_path.quadTo(mX, mY, (mX + x) / 2, (mY + y) / 2);
            }

            lastStroke = stroke;
            isNonPath = false;
            isMove = true;
            mX = x;
            mY = y;
        }
        return isMove;
    }

    public void touchUp(float x, float y, int stroke) {
        // Only stores the point; no closing segment is added on release.
        mX = x;
        mY = y;
    }

    @Override
    public Shape copy() {
        return null;
    }

    @Override
    public void rotate(float degrees, float px, float py) {
    }

    @Override
    public void drawPrivateShape(Canvas canvas) {
    }

    @Override
    public void clearPath() {
        m_path.reset();
        mX = 0;
        mY = 0;
    }

    @Override
    public int getTouchId() {
        return touchId;
    }

    @Override
    public void translate(float dx, float dy) {
        // Post-concatenation applies this move after any scale already in the matrix.
        mMatrix.postTranslate(dx, dy);
    }

    @Override
    public void scale(float sx, float sy, float px, float py) {
        mMatrix.postScale(sx, sy, px, py);
    }

    @Override
    public void saveTransform() {
        // Maps every sub-path and the start point through the matrix, then resets it to identity. Stroke
        // width is multiplied by the matrix's x-scale, so a 2x zoom doubles it.
        for (Path path : mPaths) {
            path.transform(mMatrix);
        }
        float[] src = {mStartx, mStartY};
        mMatrix.mapPoints(src);
        mStartx = src[0];
        mStartY = src[1];

        float[] matrixValues = new float[9];
        mMatrix.getValues(matrixValues);
        m_paint.setStrokeWidth(m_paint.getStrokeWidth() * matrixValues[0]);
        mMatrix.reset();
    }

    @Override
    public void setMatrix(Matrix matrix) {
        // Replaces the matrix and bakes it right away, so the matrix is identity again afterwards.
        mMatrix.reset();
        mMatrix.set(matrix);
        saveTransform();
    }

    @Override
    public Matrix getMatrix() {
        return mMatrix;
    }

    @Override
    public ArrayList<Shape> checkEraser(Region mRegion) {
        // Loads a freshly combined copy of all sub-paths. getEraser then walks it contour by
        // contour from this state.
        mPathMeasure.setPath(getFullPath(), false);
        ArrayList<Shape> eraserShapeList = getEraser(mRegion);
        return eraserShapeList;
    }

    private ArrayList<Shape> getEraser(Region mRegion) {
        ArrayList<EraserStore> mEraserStoreList = new ArrayList<EraserStore>();
        ArrayList<Shape> eraserShapeList = new ArrayList<Shape>();
        RectF mRectF = new RectF();
        getFullPath().computeBounds(mRectF, false);

        // Bounds are truncated to int and widened by 1 px. The method returns null if all four
        // corners lie in the region, an empty list if quickReject finds no overlap, and otherwise
        // the pieces found, or null when there are none.
        int left = (int) mRectF.left - 1;
        int top = (int) mRectF.top - 1;
        int right = (int) mRectF.right + 1;
        int bottom = (int) mRectF.bottom + 1;
        if (mRegion.contains(left, top) && mRegion.contains(left, bottom) && mRegion.contains(right, top) && mRegion.contains(right, bottom)) {
            //图元矩形全部在区域内
            eraserShapeList = null;
        } else if (!mRegion.quickReject(left, top, right, bottom)) {
            Path tempPath = new Path();
            // Each segment is a contour of its own, so every contour is split in turn.
            do {
                mEraserStoreList.clear();
                PathUtils.collectEraserStores(mPathMeasure, 0, mRegion, mEraserStoreList);
                for (int i = 0; i < mEraserStoreList.size(); i++) {
                    float offset = mEraserStoreList.get(i).getOffset();
                    float distance = mEraserStoreList.get(i).getDistance();
                    // Extracts the span from offset to offset + distance. The new ActivePen copies
                    // tempPath through the Path copy constructor, so resetting tempPath afterwards
                    // does not affect the piece.
                    mPathMeasure.getSegment(offset, offset + distance, tempPath, true);

                    ActivePen p = new ActivePen(m_paint, tempPath);
                    p.setStartX(mEraserStoreList.get(i).getStartP().x);
                    p.setStartY(mEraserStoreList.get(i).getStartP().y);
                    eraserShapeList.add(p);
                    tempPath.reset();
                }
            } while (mPathMeasure.nextContour());
            if (eraserShapeList.size() == 0) {
                //图元矩形部分在区域内, 但图元的实际点四周点均不在区域内
                eraserShapeList = null;
            }
        }
        return eraserShapeList;
    }

    private Path getFullPath() {
        // Builds a new combined path on every call. addPath copies each sub-path, so changes here
        // do not touch mPaths.
        Path fullPath = new Path();
        for (Path path : mPaths) {
            fullPath.addPath(path);
        }
        return fullPath;
    }

    @Override
    public void initCheckSelectSate() {
        // Samples every 10 units per contour. A length of 35 gives i < 4.5, so five samples at
        // distances 0, 10, 20, 30 and 40. All contours go into one list.
        final int dist = 10;
        pathPointList.clear();
        float[] pos = new float[2];
        mPathMeasure.setPath(getFullPath(), false);
        float length = mPathMeasure.getLength();
        for (int i = 0; i < length / dist + 1; i++) {
            mPathMeasure.getPosTan(i * dist, pos, null);
            Point mPoint = new Point(pos[0], pos[1]);
            pathPointList.add(mPoint);
        }
        // Every remaining contour is sampled the same way.
        while (mPathMeasure.nextContour()) {
            length = mPathMeasure.getLength();
            for (int i = 0; i < length / dist + 1; i++) {
                mPathMeasure.getPosTan(i * dist, pos, null);
                Point mPoint = new Point(pos[0], pos[1]);
                pathPointList.add(mPoint);
            }
        }
    }

    @Override
    public void exitCheckSelectSate() {
        pathPointList.clear();
    }

    @Override
    public void checkIntersect(float startX, float startY) {
        // Turns a point hit into a square test, reaching one stroke width out on each side of the
        // touch.
        checkIntersect(startX - (m_paint.getStrokeWidth()), startY - (m_paint.getStrokeWidth()),
                startX + (m_paint.getStrokeWidth()), startY + (m_paint.getStrokeWidth()));
    }

    @Override
    public void checkIntersect(float mRStartX, float mRStartY, float mREndX, float mREndY) {
        if (!isSelect()) {
            synchronized (new Object()) {
                // Consecutive samples are treated as int-truncated segments, and the first that
                // meets the rectangle selects the stroke. The list joins contours end to end, so
                // the gap between one contour's end and the next one's start is also tested.
                for (int i = 0; i < pathPointList.size() - 1; i++) {
                    boolean isIntersect = GeometryUtils.intersects(
                            (int) mRStartX, (int) mRStartY, (int) mREndX, (int) mREndY,
                            (int) pathPointList.get(i).getX(), (int) pathPointList.get(i).getY(),
                            (int) pathPointList.get(i + 1).getX(), (int) pathPointList.get(i + 1).getY());
                    if (isIntersect) {
                        setSelect(true);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void checkContained(Region mRegion) {
        if (!isSelect()) {
            boolean isContained = mRegion.contains((int) mStartx, (int) mStartY);
            if (isContained) {
                setSelect(true);
            }
        }

    }

    @Override
    public RectF getSelectRectF() {
        RectF r = new RectF();
        // Exact bounds of the untransformed paths, padded by the current paint width. A pending
        // matrix is not applied.
        getFullPath().computeBounds(r, true);
        r.set(
                r.left - m_paint.getStrokeWidth(),
                r.top - m_paint.getStrokeWidth(),
                r.right + m_paint.getStrokeWidth(),
                r.bottom + m_paint.getStrokeWidth()
        );
        return r;
    }

    @Override
    public void setTouchId(int pointerId) {
        this.touchId = pointerId;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setStartX(float startx) {
        this.mStartx = startx;
    }

    public void setStartY(float startY) {
        this.mStartY = startY;
    }

    private void writeObject(ObjectOutputStream oos) throws IOException {
        // Resamples at 8-unit steps before writing. This replaces the selection samples, and
        // defaultWriteObject then stores the non-transient fields, including these points and
        // mStrokes.
        final int dist = 8;
        pathPointList.clear();
        float[] pos = new float[2];
        mPathMeasure.setPath(getFullPath(), false);
        float length = mPathMeasure.getLength();
        for (int i = 0; i < length / dist + 1; i++) {
            mPathMeasure.getPosTan(i * dist, pos, null);
            Point mPoint = new Point(pos[0], pos[1]);
            pathPointList.add(mPoint);
        }
        while (mPathMeasure.nextContour()) {
            length = mPathMeasure.getLength();
            for (int i = 0; i < length / dist + 1; i++) {
                mPathMeasure.getPosTan(i * dist, pos, null);
                Point mPoint = new Point(pos[0], pos[1]);
                pathPointList.add(mPoint);
            }
        }
        oos.defaultWriteObject();
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();

        // The transient fields are null after deserialization, so they are recreated, and all
        // sampled geometry goes into one sub-path.
        m_path = new Path();
        mMatrix = new Matrix();
        mPathMeasure = new PathMeasure();
        mPaths = new ArrayList<Path>();
        mPaths.add(m_path);
        // Keeps the saved levels when present. draw reads only as many levels as there are paths.
        if (mStrokes.isEmpty()) {
            mStrokes.add(Math.round(m_paint.getStrokeWidth() / 0.2f));
        }

        // rebuild the transient path from the sampled points
        for (int i = 0; i < pathPointList.size(); i++) {
            if (i == 0) {
                m_path.moveTo(pathPointList.get(i).getX(), pathPointList.get(i).getY());
            } else {
                float px = pathPointList.get(i - 1).getX();
                float py = pathPointList.get(i - 1).getY();
                float x = pathPointList.get(i).getX();
                float y = pathPointList.get(i).getY();
                // Each point ends a curve at the midpoint between it and the previous point, with
                // the previous point as control. For points (0,0) and (8,0), the curve runs from
                // (0,0) to (4,0), so the last sample itself is never reached.
                m_path.quadTo(px, py, (x + px) / 2, (y + py) / 2);
            }
        }
    }
}

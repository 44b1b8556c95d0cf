/*
 * Records a freehand stroke as a smoothed quadratic Path and, when touchUpS gets a nonzero lift
 * offset, extends it with up to 20 short quad segments (ActPath) whose widths taper toward a
 * quarter of the pen width. Touch calls go touchDown, then touchMove, then touchUp or touchUpS;
 * mX/mY and mCX/mCY carry the last point and last midpoint between these calls and drawPath. Moves
 * and scales collect in mMatrix, which draw applies through concat and saveTransform bakes into
 * paths, points and widths. Since Path is transient, writeObject samples the body into points and
 * readObject rebuilds the body and each tail from stored coordinates; the same sampled lists drive
 * hit tests and erasing.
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
import com.talrarex.whiteboard.util.AppConfig;
import com.talrarex.whiteboard.util.GeometryUtils;
import com.talrarex.whiteboard.util.PathUtils;
import com.talrarex.whiteboard.util.Util;
import com.talrarex.whiteboard.model.CustomPaint;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 抬笔时末端带渐细拖尾的画笔
 */
public class TailPencil extends Shape {

    private static final long serialVersionUID = 8321782019268923425L;
    /**
     * Touch states; draw checks for DOWN|MOVE (3), the state after a press followed only by
     * sub-unit moves.
     */
    private static final int NONE = 0;
    private static final int DOWN = 1;
    private static final int MOVE = 2;
    /**
     * Last accepted touch point; it becomes the control point of the next quad segment and is what
     * getEndX/getEndY report.
     */
    private float mX = 0, mY = 0;
    /**
     * Midpoint where the path currently ends; the next body or tail segment starts here.
     */
    private float mCX = 0, mCY = 0;
    /**
     * Stroke start point, the only point checkContained tests; saveTransform maps it with the
     * matrix.
     */
    private float mStartX = 0, mStartY = 0;
    private CustomPaint mPaint;
    /**
     * Path, Matrix and PathMeasure are transient, so both constructors and readObject must create
     * them.
     */
    private transient Path mPath;
    private transient Matrix mMatrix;
    private transient PathMeasure mPathMeasure;
    /**
     * Holds NONE, DOWN, or DOWN|MOVE; draw resets it to NONE after deciding whether to add the
     * single-tap dot.
     */
    private int mPathStatus;
    /**
     * Stored startX/startY of each tail segment, filled by pathToPointList or initCheckSelectSate
     * and cleared by exitCheckSelectSate.
     */
    private ArrayList<Point> mActPointList = new ArrayList<>();
    /**
     * Tail segments added by touchUpS and drawn after the body; touchDown clears them.
     */
    private ArrayList<ActPath> mActPathList = new ArrayList<>();
    /**
     * Points sampled along mPath; serialized in place of the transient Path and also used by hit
     * tests and erase checks.
     */
    private ArrayList<Point> pathPointList = new ArrayList<>();

    public TailPencil(CustomPaint customPaint) {
        mPaint = new CustomPaint(customPaint);
        mPath = new Path();
        mMatrix = new Matrix();
        this.mPathMeasure = new PathMeasure();
    }

    /**
     * Builds one piece produced by getEraser; the given path is copied and tails are added only
     * when actPathList is non-null.
     */
    public TailPencil(CustomPaint customPaint, Path path, ArrayList<ActPath> actPathList) {
        mPaint = new CustomPaint(customPaint);
        mPath = new Path(path);
        mMatrix = new Matrix();
        this.mPathMeasure = new PathMeasure();
        if (actPathList != null)
            mActPathList.addAll(actPathList);
    }

    /**
     * Method: drawPath: 绘制一段拖尾
     *
     * @param x         x坐标值
     * @param y         y坐标值
     * @param dashWidth 笔宽度
     */
    private void drawPath(float x, float y, float dashWidth) {
        // Adds one tail segment with the same midpoint scheme as touchMove: it starts at the old
        // midpoint (mCX,mCY), bends through the last point (mX,mY) and ends at the new midpoint,
        // then advances mX/mY. The ActPath stores the control point as startX/startY and the first
        // point as ctrX/ctrY; readObject rebuilds with that same mapping. Example: mCX=10, mX=20,
        // x=30 gives a segment from 10 through 20 to 25.
        ActPath actPath = new ActPath();
        CustomPaint pt = new CustomPaint(this.mPaint);
        // Each segment carries its own new paint object set to dashWidth, so mPaint's width stays
        // unchanged.
        pt.setStrokeWidth(dashWidth);
        actPath.setPaint(pt);
        Path path = new Path();
        actPath.setStartX(mX);
        actPath.setStartY(mY);
        actPath.setCtrX(mCX);
        actPath.setCtrY(mCY);
        path.moveTo(mCX, mCY);
        mCX = (mX + x) / 2;
        mCY = (mY + y) / 2;
        actPath.setEndX(mCX);
        actPath.setEndY(mCY);
        path.quadTo(mX, mY, mCX, mCY);
        actPath.setPath(path);
        mActPathList.add(actPath);
        mX = x;
        mY = y;
    }

    /**
     * Method: pathToPointList: 获取路径上的点坐标集合
     */
    private void pathToPointList() {
        // Samples mPath every 8 units of arc length and leaves mPathMeasure bound to mPath.
        // Example: length 20 runs i from 0 to 3 (i < 3.5), sampling at 0, 8, 16 and 24, the last
        // pinned by PathMeasure to the path end.
        pathPointList.clear();
        float lens = 8;
        float[] mCurrentPosition = new float[2];
        mPathMeasure.setPath(mPath, false);
        float length = mPathMeasure.getLength();
        for (int i = 0; i < length / lens + 1; i++) {
            mPathMeasure.getPosTan(lens * i, mCurrentPosition, null);
            Point point = new Point(mCurrentPosition[0], mCurrentPosition[1]);
            pathPointList.add(point);
        }
        // Tail points are each segment's stored startX/startY, so consecutive pairs link the
        // tail's control points.
        mActPointList.clear();
        for (int i = 0; i < mActPathList.size(); i++) {
            Point point = new Point(mActPathList.get(i).getStartX(), mActPathList.get(i).getStartY());
            mActPointList.add(point);
        }
    }

    /**
     * Method: readObject: 反序列化恢复Path对象
     *
     * @param stream
     * @throws IOException
     * @throws ClassNotFoundException
     */
    private void readObject(java.io.ObjectInputStream stream) throws IOException,
            ClassNotFoundException {
        // Restores the non-transient fields first, including pathPointList and mActPathList,
        // before the transient graphics objects are rebuilt.
        stream.defaultReadObject();
        mPath = new Path();
        mMatrix = new Matrix();
        mPathMeasure = new PathMeasure();
        // Rebuilds the body with the same smoothing as touchMove: each sample is the control point
        // of a quad ending at the midpoint with the next sample, and the start point is reset to
        // the first sample.
        for (int i = 0; i < pathPointList.size(); i++) {
            if (i == 0) {
                mPath.moveTo(pathPointList.get(i).getX(), pathPointList.get(i).getY());
                setStartX(pathPointList.get(0).getX());
                setStartY(pathPointList.get(0).getY());
            } else {
                float previousX = pathPointList.get(i - 1).getX();
                float previousY = pathPointList.get(i - 1).getY();
                float currentX = pathPointList.get(i).getX();
                float currentY = pathPointList.get(i).getY();
                mPath.quadTo(previousX, previousY, (currentX + previousX) / 2,
                        (currentY + previousY) / 2);
                // After the last sample, one extra quad reaches toward the first tail segment's
                // stored start point so the rebuilt body meets the tail.
                if (i == pathPointList.size() - 1 && (mActPathList != null && mActPathList.size() > 0))
                    mPath.quadTo(currentX, currentY, (currentX + mActPathList.get(0).getStartX()) / 2,
                            (currentY + mActPathList.get(0).getStartY()) / 2);
            }
        }
        // Each tail path is rebuilt from its stored points: moveTo the ctr point, then curve
        // through the start point to the end point, matching drawPath.
        for (int i = 0; i < mActPathList.size(); i++) {
            float startX = mActPathList.get(i).getStartX();
            float startY = mActPathList.get(i).getStartY();
            float ctrX = mActPathList.get(i).getCtrX();
            float ctrY = mActPathList.get(i).getCtrY();
            float endX = mActPathList.get(i).getEndX();
            float endY = mActPathList.get(i).getEndY();
            Path path = new Path();
            path.moveTo(ctrX, ctrY);
            path.quadTo(startX, startY, endX, endY);
            mActPathList.get(i).setPath(path);
        }
        // NONE keeps draw from adding the single-tap dot to a restored stroke.
        this.mPathStatus = NONE;
    }

    /**
     * Method: writeObject: 序列化缓存Path对象
     *
     * @param stream
     * @throws IOException
     */
    private void writeObject(java.io.ObjectOutputStream stream) throws IOException {
        // Samples the current path first, because mPath is transient and only pathPointList is
        // written.
        pathToPointList();
        stream.defaultWriteObject();
    }

    @Override
    public void checkContained(Region region) {
        // Lasso selection depends only on whether the start point, truncated to int, is inside the
        // region.
        if (!isSelect()) {
            if (region.contains((int) mStartX, (int) mStartY)) {
                setSelect(true);
            }
        }
    }

    @Override
    public ArrayList<Shape> checkEraser(Region region) {
        // Refreshes the samples and binds mPathMeasure to mPath, both of which getEraser needs.
        pathToPointList();
        return getEraser(region);
    }

    @Override
    public void checkIntersect(float x1, float y1) {
        // Turns a tap into a square whose half-size is the stroke width; e.g. width 4 at (100,100)
        // tests (96,96) to (104,104).
        checkIntersect(x1 - this.mPaint.getStrokeWidth(), y1 - this.mPaint.getStrokeWidth(), x1 + this.mPaint.getStrokeWidth(), y1 + this.mPaint.getStrokeWidth());
    }

    @Override
    public void checkIntersect(float x1, float y1, float x2, float y2) {
        // Runs three tests in order and selects on the first hit: either corner inside a tail
        // segment's bounds, the segment (x1,y1)-(x2,y2) crossing a line between consecutive tail
        // points, then crossing a line between consecutive body samples. The two point lists are
        // empty unless pathToPointList or initCheckSelectSate ran since the last
        // exitCheckSelectSate.
        if (!isSelect()) {
            synchronized (new Object()) {
                boolean isIntersect = false;
                for (int b = 0; b < mActPathList.size(); b++) {
                    RectF rectF = new RectF();
                    mActPathList.get(b).getPath().computeBounds(rectF, false);
                    if (rectF.contains(x1, y1) || rectF.contains(x2, y2)) {
                        setSelect(true);
                        return;
                    }
                }
                for (int i = 0; i < mActPointList.size() - 1; i++) {
                    int mx1 = (int) mActPointList.get(i).getX();
                    int my1 = (int) mActPointList.get(i).getY();
                    int mx2 = (int) mActPointList.get(i + 1).getX();
                    int my2 = (int) mActPointList.get(i + 1).getY();
                    isIntersect = GeometryUtils.intersects((int) x1, (int) y1, (int) x2, (int) y2, mx1, my1, mx2, my2);
                    if (isIntersect) {
                        setSelect(true);
                        return;
                    }
                }
                for (int i = 0; i < pathPointList.size() - 1; i++) {
                    int mx1 = (int) pathPointList.get(i).getX();
                    int my1 = (int) pathPointList.get(i).getY();
                    int mx2 = (int) pathPointList.get(i + 1).getX();
                    int my2 = (int) pathPointList.get(i + 1).getY();
                    isIntersect = GeometryUtils.intersects((int) x1, (int) y1, (int) x2, (int) y2, mx1, my1, mx2, my2);
                    if (isIntersect) {
                        setSelect(true);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void clearPath() {
        // Only the body path and last point are reset; tail segments, start point and matrix stay
        // as they were.
        mPath.reset();
        mX = 0;
        mY = 0;
    }

    @Override
    public Shape copy() {
        return null;
    }

    @Override
    public void draw(Canvas canvas) {
        if (canvas != null) {
            // Equals 3, reached when touchMove ORs MOVE into DOWN for a sub-unit move; a press
            // with no touchMove at all stays DOWN and gets no dot. The dot ends at (mX+0.5,
            // mY+0.5).
            if (mPathStatus == NONE + DOWN + MOVE) {
                // 按下后未移动时补一小段，使单点也能显示
                mPath.quadTo(mX, mY, (mX + 1 + mX) / 2, (mY + 1 + mY) / 2);
            }
            // Resetting here keeps later redraws from appending the dot again.
            mPathStatus = NONE;
            canvas.save();
            // mMatrix holds translate and scale not yet baked, so drawing applies them without
            // changing the stored paths.
            canvas.concat(mMatrix);
            // When selected, the highlight versions are drawn first so the normal stroke sits on
            // top.
            if (isSelect()) {
                canvas.drawPath(mPath, Util.getSelectPaint(mPaint));
                for (int i = 0; i < mActPathList.size(); i++) {
                    canvas.drawPath(mActPathList.get(i).getPath(), Util.getSelectPaint(mActPathList.get(i).getPaint()));
                }
            }
            canvas.drawPath(this.mPath, this.mPaint);
            for (int i = 0; i < mActPathList.size(); i++) {
                canvas.drawPath(mActPathList.get(i).getPath(), mActPathList.get(i).getPaint());
            }
            canvas.restore();
        }
    }

    @Override
    public void drawPrivateShape(Canvas canvas) {

    }

    @Override
    public void exitCheckSelectSate() {
        pathPointList.clear();
        mActPointList.clear();
    }

    @Override
    public float getCtrlX() {
        return mCX;
    }

    @Override
    public float getCtrlY() {
        return mCY;
    }

    @Override
    public float getEndX() {
        return mX;
    }

    @Override
    public float getEndY() {
        return mY;
    }

    @Override
    public Matrix getMatrix() {
        return mMatrix;
    }

    @Override
    public CustomPaint getPaint() {
        return null;
    }

    @Override
    public Path getPath() {
        return mPath;
    }

    @Override
    public RectF getSelectRectF() {
        // Bounds are in untransformed coordinates, since the pending mMatrix is not applied.
        RectF rectF = new RectF();
        mPath.computeBounds(rectF, true);
        rectF.set(rectF.left - this.mPaint.getStrokeWidth(), rectF.top - this.mPaint.getStrokeWidth(),
                rectF.right + this.mPaint.getStrokeWidth(), rectF.bottom + this.mPaint.getStrokeWidth());
        RectF rectF1 = new RectF();
        for (int i = 0; i < mActPathList.size(); i++) {
            mActPathList.get(i).getPath().computeBounds(rectF1, true);
            // Every tail rect is padded with segment 0's stroke width, not with each segment's own
            // width.
            rectF1.set(rectF1.left - mActPathList.get(0).getPaint().getStrokeWidth(), rectF1.top - mActPathList.get(0).getPaint().getStrokeWidth(),
                    rectF1.right + mActPathList.get(0).getPaint().getStrokeWidth(), rectF1.bottom + mActPathList.get(0).getPaint().getStrokeWidth());
            rectF.union(rectF1);
        }
        return rectF;
    }

    @Override
    public int getTouchId() {
        return 0;
    }

    @Override
    public void initCheckSelectSate() {
        // Same sampling as pathToPointList but every 10 units, and it also binds mPathMeasure to
        // mPath.
        pathPointList.clear();
        mActPointList.clear();
        float lens = 10;
        float[] mCurrentPosition = new float[2];
        mPathMeasure.setPath(mPath, false);
        float length = mPathMeasure.getLength();
        for (int i = 0; i < length / lens + 1; i++) {
            mPathMeasure.getPosTan(lens * i, mCurrentPosition, null);
            Point point = new Point(mCurrentPosition[0], mCurrentPosition[1]);
            pathPointList.add(point);
        }
        for (int i = 0; i < mActPathList.size(); i++) {
            Point point = new Point(mActPathList.get(i).getStartX(), mActPathList.get(i).getStartY());
            mActPointList.add(point);
        }
    }

    @Override
    public void rotate(float degrees, float px, float py) {

    }

    @Override
    public void saveTransform() {
        // Bakes the pending matrix into the body path, start point, each tail path and its three
        // stored points, keeping the stored points in step with the paths that readObject rebuilds
        // from them.
        mPath.transform(mMatrix);
        float[] values = new float[]{mStartX, mStartY};
        mMatrix.mapPoints(values);
        mStartX = values[0];
        mStartY = values[1];
        for (int i = 0; i < mActPathList.size(); i++) {
            mActPathList.get(i).getPath().transform(mMatrix);
            float[] values1 = new float[]{mActPathList.get(i).getCtrX(), mActPathList.get(i).getCtrY()};
            mMatrix.mapPoints(values1);
            mActPathList.get(i).setCtrX(values1[0]);
            mActPathList.get(i).setCtrY(values1[1]);

             values1 = new float[]{mActPathList.get(i).getStartX(), mActPathList.get(i).getStartY()};
            mMatrix.mapPoints(values1);
            mActPathList.get(i).setStartX(values1[0]);
            mActPathList.get(i).setStartY(values1[1]);

            values1 = new float[]{mActPathList.get(i).getEndX(), mActPathList.get(i).getEndY()};
            mMatrix.mapPoints(values1);
            mActPathList.get(i).setEndX(values1[0]);
            mActPathList.get(i).setEndY(values1[1]);
        }
        // Widths are multiplied by the matrix's x-scale entry f[0]; e.g. after scale(2,2,px,py) on
        // an identity matrix, width 4 becomes 8.
        float[] f = new float[9];
        mMatrix.getValues(f);
        mPaint.setStrokeWidth(mPaint.getStrokeWidth() * f[0]);
        for (int i = 0; i < mActPathList.size(); i++) {
            mActPathList.get(i).getPaint().setStrokeWidth(mActPathList.get(i).getPaint().getStrokeWidth() * f[0]);
        }
        // Reset so draw's concat does not apply the same transform a second time.
        mMatrix.reset();
    }

    @Override
    public void scale(float sx, float sy, float px, float py) {
        mMatrix.postScale(sx, sy, px, py);
    }

    @Override
    public void setMatrix(Matrix matrix) {
        // Replaces any pending transform with the given one and bakes it at once.
        this.mMatrix.reset();
        this.mMatrix.set(matrix);
        saveTransform();
    }


    public void setStartX(float startX) {
        this.mStartX = startX;
    }

    public void setStartY(float startY) {
        this.mStartY = startY;
    }

    @Override
    public void setTouchId(int touchId) {

    }

    @Override
    public void touchDown(float x1, float y1) {
        // Starts a new stroke: old tails are dropped, and last point, midpoint and start point all
        // begin at the touch.
        mActPathList.clear();
        mPathStatus = DOWN;
        mPath.moveTo(x1, y1);
        mX = x1;
        mY = y1;
        mCX = x1;
        mCY = y1;
        mStartX = x1;
        mStartY = y1;
    }

    @Override
    public boolean touchMove(float x1, float y1) {
        float dx = Math.abs(x1 - mX);
        float dy = Math.abs(y1 - mY);
        // Moves under 1 unit on both axes only mark MOVE. Example: from (10,10) to (10.5,10.8)
        // returns false; to (20,10) adds a quad controlled by (10,10) ending at (15,10) and
        // returns true.
        if (dx >= 1 || dy >= 1) {
            mPathStatus = NONE;
            mCX = (mX + x1) / 2;
            mCY = (mY + y1) / 2;
            mPath.quadTo(mX, mY, (mX + x1) / 2, (mY + y1) / 2);
            mX = x1;
            mY = y1;
            return true;
        } else {
            mPathStatus |= MOVE;
            return false;
        }
    }

    @Override
    public void touchUp(float x1, float y1, boolean isFilled) {
        // Records the lift point without extending the path, so the body still ends at the last
        // midpoint; status is kept unless filled, so a tap still gets draw's dot.
        if (isFilled) {
            mPathStatus = NONE;
        }
        mX = x1;
        mY = y1;
    }

    public void touchUpS(float x1, float y1, float disX, float disY, boolean isFilled) {
        // A filled lift returns before storing the point or adding any tail.
        if (isFilled) {
            mPathStatus = NONE;
            return;
        }
        mX = x1;
        mY = y1;
        // Zero offset adds no tail and leaves mPathStatus unchanged, so a tap still gets its dot
        // in draw.
        if (disX == 0 && disY == 0) {
            return;
        }
        // 沿抬笔方向补画20段逐渐变细的拖尾
        float isize = 20;
        // Segment i ends at the lift point plus (i+1) steps, so the last lands on (x1+disX,
        // y1+disY). Width is ps + u³·(pe−ps) with u=i/20. Example: ps=8 gives pd=−6; i=10 gives
        // 8−0.125·6=7.25 and i=19 about 2.86, so it never quite reaches pe.
        float disx = disX / isize;
        float disy = disY / isize;
        float ps = mPaint.getStrokeWidth();
        float pe = ps / 4;
        float pd = pe - ps;
        for (int i = 0; i < isize; i++) {
            float u = i / isize;
            float y = u * u * u;
            float xp = x1 + disx * (i + 1);
            // Points outside the AppConfig screen bounds are skipped without moving mX/mY, so the
            // next kept segment bridges the gap.
            if (xp < 0) {
                continue;
            }
            float yp = y1 + disy * (i + 1);
            if (yp < 0 || xp > AppConfig.screenWidth || yp > AppConfig.screenHeight) {
                continue;
            }
            drawPath(xp, yp, ps + y * pd);
        }
        mPathStatus = NONE;
    }

    @Override
    public void translate(float dx, float dy) {
        mMatrix.postTranslate(dx, dy);
    }

    /**
     * Serializable record of one tail segment: its paint, its transient path, and the three points
     * needed to rebuild that path.
     */
    public class ActPath implements Serializable {
        private static final long serialVersionUID = 7123494429924516407L;
        private transient Path mPath;
        private CustomPaint mPaint;
        private float startX;
        private float startY;
        private float ctrX;
        private float ctrY;
        private float endX;
        private float endY;

        public ActPath() {
        }

        public float getCtrX() {
            return ctrX;
        }

        public float getCtrY() {
            return ctrY;
        }

        public float getEndX() {
            return endX;
        }

        public float getEndY() {
            return endY;
        }

        public CustomPaint getPaint() {
            return this.mPaint;
        }

        public Path getPath() {
            return this.mPath;
        }

        public float getStartX() {
            return startX;
        }

        public float getStartY() {
            return startY;
        }

        public void setCtrX(float ctrX) {
            this.ctrX = ctrX;
        }

        public void setCtrY(float ctrY) {
            this.ctrY = ctrY;
        }

        public void setEndX(float endX) {
            this.endX = endX;
        }

        public void setEndY(float endY) {
            this.endY = endY;
        }

        public void setPaint(CustomPaint paint) {
            this.mPaint = new CustomPaint(paint);
        }

        /**
         * Stores a copy, so the caller may reset or reuse its Path.
         */
        public void setPath(Path path) {
            this.mPath = new Path(path);
        }

        public void setStartX(float startX) {
            this.startX = startX;
        }

        public void setStartY(float startY) {
            this.startY = startY;
        }
    }

    /**
     * Method: getEraser: 根据擦除区域将图形拆分为多个图形
     *
     * @param region 擦除区域
     * @return eraserList 图形list
     */
    private ArrayList<Shape> getEraser(Region region) {
        ArrayList<EraserStore> segmentList = new ArrayList<>();
        ArrayList<Shape> eraserList = new ArrayList<>();
        // Uses the padded bounds covering body and tails.
        RectF pathRect = getSelectRectF();
        int px1 = (int) pathRect.left;
        int py1 = (int) pathRect.top;
        int px2 = (int) pathRect.right;
        int py2 = (int) pathRect.bottom;
        // Returns null when all four bounds corners lie in the region, and an empty list when the
        // region misses the bounds entirely.
        if (region.contains(px1, py1) && region.contains(px1, py2)
                && region.contains(px2, py1) && region.contains(px2, py2)) {
            return null;
        } else if (region.quickReject(px1, py1, px2, py2)) {
            return eraserList;
        }
        boolean isBlock = false;
        // Also returns an empty list if no body sample except the last lies inside the region;
        // tail segments are not checked here.
        for (int i = 0; i < pathPointList.size() - 1; i++) {
            Point point = pathPointList.get(i);
            if (region.contains((int) point.getX(), (int) point.getY())) {
                isBlock = true;
                break;
            }
        }
        if (!isBlock) {
            return eraserList;
        }
        // Fills segmentList from mPathMeasure, which checkEraser bound to mPath; an empty result
        // returns null.
        PathUtils.collectEraserStores(mPathMeasure, 0, region, segmentList);
        if (segmentList.size() == 0) {
            return null;
        }
        boolean b = false;
        // b is set when any tail segment's bounds have all four corners in the region.
        for (int i = 0; i < mActPathList.size(); i++) {
            RectF rectF = new RectF();
            mActPathList.get(i).getPath().computeBounds(rectF, true);
            int x1 = (int) rectF.left;
            int y1 = (int) rectF.top;
            int x2 = (int) rectF.right;
            int y2 = (int) rectF.bottom;
            if (region.contains(x1, y1) && region.contains(x1, y2)
                    && region.contains(x2, y1)
                    && region.contains(x2, y2)) {
                b = true;
            }
        }
        Path pathNow = new Path();
        // Each piece becomes a new TailPencil with the same paint and a copy of that stretch of
        // body; only the last piece gets the tail list, and only when no tail was fully covered.
        // pathNow is reset and reused because the constructor copies it.
        for (int i = 0; i < segmentList.size(); i++) {
            float offset = segmentList.get(i).getOffset();
            float length = segmentList.get(i).getDistance();
            mPathMeasure.getSegment(offset, offset + length, pathNow, true);
            TailPencil item;
            if (!(i == segmentList.size() - 1 && !b)) {
                item = new TailPencil(this.mPaint, pathNow, null);
            } else {
                item = new TailPencil(this.mPaint, pathNow, mActPathList);
            }
            item.setStartX(segmentList.get(i).getStartP().x);
            item.setStartY(segmentList.get(i).getStartP().y);
            eraserList.add(item);
            pathNow.reset();
        }
        return eraserList;
    }
}

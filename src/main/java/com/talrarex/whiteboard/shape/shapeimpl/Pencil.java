/*
 * Freehand stroke that smooths touch points into quadratic curves. Each curve uses the previous
 * point as its control and ends at the midpoint between the previous and current points. The Path,
 * Matrix and PathMeasure are transient: writeObject samples the path into pathPointList, and
 * readObject rebuilds curves from those samples with the same midpoint rule. pathPointList is also
 * filled by initCheckSelectSate for checkIntersect and emptied by exitCheckSelectSate, so those
 * two calls bracket a selection check. Scale and translate add up in mMatrix until saveTransform
 * bakes them into the path, start point and stroke width.
 */
package com.talrarex.whiteboard.shape.shapeimpl;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Region;

import com.talrarex.whiteboard.bean.EraserStore;
import com.talrarex.whiteboard.bean.Point;
import com.talrarex.whiteboard.util.LogUtils;
import com.talrarex.whiteboard.util.Util;
import com.talrarex.whiteboard.util.GeometryUtils;
import com.talrarex.whiteboard.util.PathUtils;
import com.talrarex.whiteboard.model.CustomPaint;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class Pencil extends Shape {
	private static final String TAG = LogUtils.TAG_PREFIX + Pencil.class.getSimpleName();

	/**
	 * Bits for mPathStatus. touchDown sets DOWN and sub-pixel moves OR in MOVE; together they mean
	 * a press that has not yet produced a curve.
	 */
	private static final int NONE = 0;
	private static final int DOWN = 0x01;
	private static final int MOVE = 0x02;

	private static final long serialVersionUID = 8321782019868920025L;

	private transient Path m_path = null;
	private CustomPaint m_paint = null;
	private int flag = 0;

	/**
	 * The last accepted point, which becomes the control point of the next curve. It is transient,
	 * so it is zero after a reload.
	 */
	private transient float mX = 0, mY = 0;
	/**
	 * The midpoint where the latest curve ended.
	 */
	private transient float mCX = 0, mCY = 0;

	/**
	 * Serialized start point; it is the only point checkContained tests.
	 */
	private float mStartX = 0;
	private float mStartY = 0;

	private int mPathStatus;
	private int touchId;

	private transient Matrix mMatrix;

	private transient PathMeasure mPathMeasure;

	public Pencil(CustomPaint paint) {
		m_paint = new CustomPaint(paint);
		m_path = new Path();
		mMatrix = new Matrix();
		mPathMeasure = new PathMeasure();
	}

	public Pencil(CustomPaint paint, Path path) {
		m_paint = new CustomPaint(paint);
		m_path = new Path(path);
		mMatrix = new Matrix();
		mPathMeasure = new PathMeasure();
	}

	@Override
	public void touchDown(float x, float y) {
		mPathStatus = DOWN;
		// Adds a moveTo to the existing path without resetting it; clearPath is what empties the
		// path.
		m_path.moveTo(x, y);
		mX = x;
		mY = y;

		mCX = x;
		mCY = y;

		mStartX = x;
		mStartY = y;
	}

	/**
	 * A move of at least one pixel on either axis adds a curve from the last point toward the
	 * midpoint and clears the status. Smaller moves add nothing and set the MOVE bit, and the
	 * false result tells the caller that nothing was appended.
	 */
	@Override
	public boolean touchMove(float x, float y) {
		boolean moved = false;
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		if (dx >= 1 || dy >= 1) {
			mPathStatus = NONE;
			mCX = (mX + x) / 2;
			mCY = (mY + y) / 2;
			m_path.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			mX = x;
			mY = y;
			moved = true;
		} else {
			mPathStatus |= MOVE;
		}
		return moved;
	}

	/**
	 * pathPointList is a serialized field, so the samples are restored by this point. Point 0
	 * starts the path, and each later point adds a curve controlled by its predecessor and ending
	 * at their midpoint, the same rule touchMove uses.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		m_path = new Path();
		mMatrix = new Matrix();
		mPathMeasure = new PathMeasure();
		for (int i = 0; i < pathPointList.size(); i++) {
			if (i == 0) {
				m_path.moveTo(pathPointList.get(i).getX(), pathPointList.get(i).getY());
			} else {
				float x1 = pathPointList.get(i - 1).getX();
				float y1 = pathPointList.get(i - 1).getY();
				float x2 = pathPointList.get(i).getX();
				float y2 = pathPointList.get(i).getY();
				m_path.quadTo(x1, y1, (x2 + x1) / 2, (y2 + y1) / 2);
			}
		}
	}

	/**
	 * Resamples the path every 8 units before the default write. selectLen is length / 8 + 1, so a
	 * 20-unit path takes samples at 0, 8, 16 and 24, and PathMeasure pins the last one to the
	 * path's end. This also clears any samples left by initCheckSelectSate.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		pathPointList.clear();
		float[] mCurrentPosition = new float[2];
		mPathMeasure.setPath(m_path, false);
		float pathLen = mPathMeasure.getLength();
		float selectLen = pathLen / 8 + 1;
		for (int i = 0; i < selectLen; i++) {
			mPathMeasure.getPosTan(i * 8, mCurrentPosition, null);
			Point point = new Point(mCurrentPosition[0], mCurrentPosition[1]);
			pathPointList.add(point);
		}
		out.defaultWriteObject();
	}

	/**
	 * reset clears the status, so the next draw adds no dot. The release point becomes mX, mY, but
	 * no curve is added to reach it.
	 */
	@Override
	public void touchUp(float x, float y, boolean reset) {
		if (reset) {
			mPathStatus = 0;
		}

		mX = x;
		mY = y;
	}

	/**
	 * Leaves mPathStatus and the start point unchanged.
	 */
	@Override
	public void clearPath() {
		m_path.reset();
		mX = 0;
		mY = 0;
	}

	/**
	 * A press followed only by sub-pixel moves has status DOWN | MOVE and no curve yet, so a
	 * half-pixel curve is appended to leave a visible dot; mX, mY at (10, 10) gives a curve ending
	 * at (10.5, 10.5). The status is then cleared, so the dot is added only when both the press
	 * and the small move come before the next draw.
	 */
	@Override
	public void draw(Canvas canvas) {
		if (canvas != null) {
			if (mPathStatus == ((byte) (DOWN | MOVE))) {
				m_path.quadTo(mX, mY, (mX + 1 + mX) / 2, (mY + 1 + mY) / 2);
			}

			mPathStatus = NONE;
			canvas.save();
			canvas.concat(mMatrix);
			// The select paint is drawn first so the stroke itself stays on top.
			if (this.isSelect()) {
				Paint paint = Util.getSelectPaint(m_paint);
				canvas.drawPath(m_path, paint);
			}
			canvas.drawPath(m_path, m_paint);
			canvas.restore();
		}
	}
	@Override
	public void drawPrivateShape(Canvas canvas) {

	}

	private ArrayList<Point> pathPointList = new ArrayList<>();

	/**
	 * Samples the path every 10 units; a 35-unit path gives points at 0, 10, 20, 30 and 40, with
	 * the last pinned to the end. Consecutive points form the segments that checkIntersect tests.
	 */
	@Override
	public void initCheckSelectSate() {
		pathPointList.clear();
		float[] mCurrentPosition = new float[2];
		mPathMeasure.setPath(m_path, false);
		float pathLen = mPathMeasure.getLength();
		float selectLen = pathLen / 10 + 1;
		for (int i = 0; i < selectLen; i++) {
			mPathMeasure.getPosTan(i * 10, mCurrentPosition, null);
			Point point = new Point(mCurrentPosition[0], mCurrentPosition[1]);
			pathPointList.add(point);
		}
	}

	@Override
	public void exitCheckSelectSate() {
		pathPointList.clear();
	}

	@Override
	public void checkContained(Region region) {
		if (!isSelect() && region.contains((int) mStartX, (int) mStartY)) {
			setSelect(true);
		}
	}

	/**
	 * Tests each pair of neighbouring samples, truncated to int, against the rectangle and stops
	 * at the first hit. With fewer than two samples nothing is tested, so initCheckSelectSate must
	 * run first.
	 */
	@Override
	public void checkIntersect(float left, float top, float right, float bottom) {
		if (!isSelect()) {
			synchronized (new Object()) {
				for (int i = 0; i < pathPointList.size() - 1; i++) {
					int x = (int) pathPointList.get(i).getX();
					int y = (int) pathPointList.get(i).getY();
					int stopx = (int) pathPointList.get(i + 1).getX();
					int stopy = (int) pathPointList.get(i + 1).getY();
					if (GeometryUtils
							.intersects((int) left, (int) top, (int) right, (int) bottom, x, y, stopx, stopy)) {
						this.setSelect(true);
						return;
					}
				}
			}
		}
	}

	/**
	 * Turns a tap into a square whose half-side is the stroke width around the point.
	 */
	@Override
	public void checkIntersect(float x, float y) {
		float left = x - m_paint.getStrokeWidth();
		float top = y - m_paint.getStrokeWidth();
		float right = x + m_paint.getStrokeWidth();
		float bottom = y + m_paint.getStrokeWidth();
		checkIntersect(left, top, right, bottom);
	}

	/**
	 * The measure must be bound to the current path before getEraser reads lengths and segments
	 * from it.
	 */
	@Override
	public ArrayList<Shape> checkEraser(Region region) {
		mPathMeasure.setPath(m_path, false);
		ArrayList<Shape> aShapes = getEraser(region);
		return aShapes;
	}

	/**
	 * Uses the same padded-bounds tests as the dotted line: null when all four corners are inside
	 * the region or no spans are found, and an empty list when the region misses the bounds. Each
	 * kept span becomes a new Pencil, whose constructor copies dst into a new Path, which is why
	 * dst can be reset and reused for the next span.
	 */
	private ArrayList<Shape> getEraser(Region region) {
		ArrayList<EraserStore> eraserStores = new ArrayList<EraserStore>();
		ArrayList<Shape> aShapes = new ArrayList<Shape>();
		RectF rectF = new RectF();
		m_path.computeBounds(rectF, false);
		int l = (int) rectF.left - 1;
		int t = (int) rectF.top - 1;
		int r = (int) rectF.right + 1;
		int b = (int) rectF.bottom + 1;
		if (region.contains(l, t) && region.contains(l, b) && region.contains(r, t) && region.contains(r, b)) {
			return null;
		}
		if (region.quickReject(l, t, r, b)) {
			return aShapes;
		}
		PathUtils.collectEraserStores(mPathMeasure, 0, region, eraserStores);
		if (eraserStores.size() == 0) {
			return null;
		}
		Path dst = new Path();
		for (int i = 0; i < eraserStores.size(); i++) {
			float offset = eraserStores.get(i).getOffset();
			float distance = eraserStores.get(i).getDistance();
			mPathMeasure.getSegment(offset, offset + distance, dst, true);
			Pencil pencil = new Pencil(m_paint, dst);
			pencil.setStartX(eraserStores.get(i).getStartP().x);
			pencil.setStartY(eraserStores.get(i).getStartP().y);
			aShapes.add(pencil);
			dst.reset();
		}

		return aShapes;
	}

	@Override
	public Shape copy() {
		return null;
	}

	public void setStartX(float x) {
		mStartX = x;
	}

	public void setStartY(float y) {
		mStartY = y;
	}

	/**
	 * Keeps the given Path itself, while the constructor wraps it in a new Path.
	 */
	public void setPath(Path path) {
		m_path = path;
	}

	@Override
	public CustomPaint getPaint() {
		return m_paint;
	}

	@Override
	public Path getPath() {
		return m_path;
	}

	/**
	 * @return the mX
	 */
	@Override
	public float getEndX() {
		return mX;
	}

	/**
	 * @return the mY
	 */
	@Override
	public float getEndY() {
		return mY;
	}

	/**
	 * @return the mCX
	 */
	@Override
	public float getCtrlX() {
		return mCX;
	}

	/**
	 * @return the mCY
	 */
	@Override
	public float getCtrlY() {
		return mCY;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	@Override
	public Matrix getMatrix() {
		return mMatrix;
	}

	@Override
	public void setMatrix(Matrix matrix) {
		mMatrix.reset();
		mMatrix.set(matrix);
		saveTransform();
	}

	/**
	 * Bakes mMatrix into the path and the start point, and scales the stroke width by the x scale
	 * factor values[0]; width 3 under a 2x scale becomes 6. Resetting afterwards keeps draw from
	 * applying the matrix a second time.
	 */
	@Override
	public void saveTransform() {
		m_path.transform(mMatrix);

		float[] pts = new float[2];
		pts[0] = mStartX;
		pts[1] = mStartY;

		mMatrix.mapPoints(pts);
		mStartX = pts[0];
		mStartY = pts[1];

		float[] values = new float[9];
		mMatrix.getValues(values);
		m_paint.setStrokeWidth(m_paint.getStrokeWidth() * values[0]);
		mMatrix.reset();
	}

	/**
	 * The path bounds padded by the stroke width on every side.
	 */
	@Override
	public RectF getSelectRectF() {
		RectF r = new RectF();
		m_path.computeBounds(r, true);
		r.set(r.left - m_paint.getStrokeWidth(), r.top - m_paint.getStrokeWidth(),
				r.right + m_paint.getStrokeWidth(), r.bottom + m_paint.getStrokeWidth());
		return r;
	}

	/**
	 * Only accumulates; nothing moves in the stored path until saveTransform.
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
	public void rotate(float degrees, float px, float py) {

	}

	@Override
	public int getTouchId() {
		return touchId;
	}

	@Override
	public void setTouchId(int id) {
		touchId = id;
	}
}

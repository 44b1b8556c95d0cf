/*
 * Records a freehand highlighter stroke as a smoothed Android Path. touchDown starts it, touchMove
 * adds a quadratic segment whenever the finger moves 4 units on either axis, and draw renders it
 * through a pending transform matrix. Moves and scales build up in mMatrix until saveTransform
 * bakes them into the path, the start point and the stroke width. The selection and eraser checks
 * read the baked path, so initCheckSelectSate must sample it before checkIntersect runs. The Path
 * is transient, so writeObject samples it into pathPointList and readObject rebuilds a curve from
 * those points.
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
import com.talrarex.whiteboard.util.SelectUtil;
import com.talrarex.whiteboard.util.Util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * 荧光笔
 * 
 *
 */
public class Highlighter extends Shape {
	private static final long serialVersionUID = 3860080573056439680L;

	private int touchId;
	private transient Path m_path = null;
	private CustomPaint m_paint = null;
	private int flag = 0;
	private transient float mX = 0, mY = 0;
	/**
	 * Start point in path coordinates. saveTransform keeps it in step with the path, and it is the
	 * only point checkContained tests.
	 */
	private float mStartx = 0, mStartY = 0;
	private transient Matrix mMatrix;
	private transient PathMeasure mPathMeasure;
	/**
	 * Shared by the selection check (10-unit samples) and by serialization (8-unit samples); each
	 * refill clears it first.
	 */
	private ArrayList<Point> pathPointList = new ArrayList<Point>();
	/**
	 * True from touchDown until the first kept move or the next draw, marking a tap that has no
	 * segment yet.
	 */
	private boolean isNonPath = false;

	public Highlighter(CustomPaint paint) {
		m_paint = new CustomPaint(paint);
		m_path = new Path();
		mMatrix = new Matrix();
		mPathMeasure = new PathMeasure();
	}

	public Highlighter(CustomPaint paint, Path newPath) {
		m_paint = new CustomPaint(paint);
		m_path = new Path(newPath);
		mMatrix = new Matrix();
		mPathMeasure = new PathMeasure();
	}

	@Override
	public void draw(Canvas canvas, boolean nondot) {
		if (canvas != null) {
			if (isNonPath) {
				if (!nondot) {
					// A tap gets a short dot. With stroke width 10 the offset is 12, so from
					// (100,100) the curve ends at (106,106) and mX,mY move to (112,112). isNonPath
					// is then cleared so the dot is added only once.
					float offset = m_paint.getStrokeWidth() + 2;
					m_path.quadTo(mX, mY, (mX + offset + mX) / 2, (mY + offset + mY) / 2);
					mX += offset;
					mY += offset;
				}
			}
			isNonPath = false;
			canvas.save();
			canvas.concat(mMatrix);
			// The selection paint is drawn first, so the normal stroke lies on top of it.
			if (isSelect()) {
				canvas.drawPath(m_path, Util.getSelectPaint(m_paint));
			}
			canvas.drawPath(m_path, m_paint);
			canvas.restore();
		}
	}

	@Override
	public void touchDown(float x, float y, int stroke) {
		isNonPath = true;
		m_path.moveTo(x, y);
		mX = x;
		mY = y;
		mStartx = x;
		mStartY = y;
	}

	@Override
	public boolean touchMove(float x, float y, int stroke) {
		boolean isChange = false;
		// Moves under 4 units on both axes are dropped, so jitter adds no segments. Each kept
		// point ends a curve that uses the previous point as control and stops at their midpoint:
		// from (0,0) to (10,2) it adds quadTo(0,0,5,1). Returns true only when a segment was
		// added.
		float dx = Math.abs(x - (mX));
		float dy = Math.abs(y - (mY));
		if (dx >= 4 || dy >= 4) {
			isNonPath = false;
			m_path.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			mX = x;
			mY = y;
			isChange = true;
		}
		return isChange;
	}

	@Override
	public void touchUp(float x, float y, int stroke) {
		// Only records the last point; the path is not extended to it.
		mX = x;
		mY = y;
	}

	@Override
	public void clearPath() {
		m_path.reset();
		mX = 0;
		mY = 0;
	}

	@Override
	public int getTouchId() {
		return this.touchId;
	}

	@Override
	public void translate(float dx, float dy) {
		mMatrix.postTranslate(dx, dy);
	}

	@Override
	public void scale(float sx, float sy, float px, float py) {
		mMatrix.postScale(sx, sy, px, py);
	}

	@Override
	public void saveTransform() {
		// Order matters here: the path and start point are mapped before the matrix is reset. The
		// stroke width is scaled by the matrix's x-scale entry, so a 2x scale turns a width of 5
		// into 10.
		m_path.transform(mMatrix);
		float src[] = new float[2];
		src[0] = mStartx;
		src[1] = mStartY;
		mMatrix.mapPoints(src);
		mStartx = src[0];
		mStartY = src[1];
		float values[] = new float[9];
		mMatrix.getValues(values);
		m_paint.setStrokeWidth(m_paint.getStrokeWidth() * values[0]);
		mMatrix.reset();
	}

	@Override
	public void setMatrix(Matrix matrix) {
		mMatrix.reset();
		mMatrix.set(matrix);
		// The given matrix is applied at once, so mMatrix is identity afterwards.
		saveTransform();
	}

	@Override
	public Matrix getMatrix() {
		// Returns the live field, so changes made through it affect drawing.
		return mMatrix;
	}

	@Override
	public ArrayList<Shape> checkEraser(Region mRegion) {
		// getEraser reads mPathMeasure, so it must first be pointed at the current path.
		mPathMeasure.setPath(m_path, false);
		ArrayList<Shape> eraserShapeList = getEraser(mRegion);
		return eraserShapeList;
	}

	/**
	 * 根据Region切割荧光笔
	 * 
	 * @param mRegion
	 * @return 切割后的荧光笔列表，整体被擦除或未切割时为null
	 */
	private ArrayList<Shape> getEraser(Region mRegion) {
		ArrayList<EraserStore> mEraserStoreList = new ArrayList<EraserStore>();
		ArrayList<Shape> eraserShapeList = new ArrayList<Shape>();
		RectF mRectF = new RectF();
		m_path.computeBounds(mRectF, false);
		// Bounds are truncated to int and widened by 1, so the corner tests sit just outside the
		// stroke.
		int left = (int) mRectF.left - 1;
		int top = (int) mRectF.top - 1;
		int right = (int) mRectF.right + 1;
		int bottom = (int) mRectF.bottom + 1;
		// When all four widened corners lie inside the eraser region, null is returned.
		if (mRegion.contains(left, top) && mRegion.contains(left, bottom) && mRegion.contains(right, top)
				&& mRegion.contains(right, bottom)) {
			eraserShapeList = null;
		} else {
			// When the region misses the bounds entirely, the empty list is returned.
			if (mRegion.quickReject(left, top, right, bottom)) {

			} else {
				// spilt fills one EraserStore per surviving stretch of the path; if there are
				// none, null is returned.
				EraserUtil.spilt(mPathMeasure, 0, mRegion, mEraserStoreList);
				if (mEraserStoreList.size() == 0) {
					eraserShapeList = null;
				} else {
					Path mPath = new Path();
					for (int i = 0; i < mEraserStoreList.size(); i++) {
						float offset = mEraserStoreList.get(i).getOffset();
						float distance = mEraserStoreList.get(i).getDistance();
						// Each stretch [offset, offset+distance] is copied into mPath, starting
						// with a moveTo. The Highlighter constructor copies the path, so mPath can
						// be reset and reused.
						mPathMeasure.getSegment(offset, offset + distance, mPath, true);
						Highlighter p = new Highlighter(m_paint, mPath);
						p.setStartX(mEraserStoreList.get(i).getStartP().x);
						p.setStartY(mEraserStoreList.get(i).getStartP().y);
						eraserShapeList.add(p);
						mPath.reset();
					}
				}
			}
		}
		return eraserShapeList;
	}

	@Override
	public void initCheckSelectSate() {
		int dist = 10;
		pathPointList.clear();
		float pos[] = new float[2];
		mPathMeasure.setPath(m_path, false);
		float length = mPathMeasure.getLength();
		// Samples every 10 units up to and including the end. A length of 35 gives i = 0..4 and
		// distances 0..40, and PathMeasure pins 40 to 35.
		for (int i = 0; i < ((length / dist) + 1); i++) {
			mPathMeasure.getPosTan(i * dist, pos, null);
			Point mPoint = new Point(pos[0], pos[1]);
			pathPointList.add(mPoint);
		}
	}

	@Override
	public void exitCheckSelectSate() {
		pathPointList.clear();
	}

	@Override
	public void checkIntersect(float startPointX, float startPointY) {
		// A tap becomes a square whose half-side is the stroke width, passed on as its diagonal
		// from top-left to bottom-right.
		checkIntersect(startPointX - m_paint.getStrokeWidth(), startPointY - m_paint.getStrokeWidth(),
				startPointX + m_paint.getStrokeWidth(), startPointY + m_paint.getStrokeWidth());
	}

	@Override
	public void checkIntersect(float startPointX, float startPointY, float endPointX, float endPointY) {
		if (!isSelect()) {
			synchronized (new Object()) {
				// The segment is tested against each pair of consecutive samples, so fewer than
				// two samples selects nothing. This method only ever sets selection, never clears
				// it.
				for (int i = 0; i < pathPointList.size() - 1; i++) {
					boolean flag = SelectUtil.isIntersection((int) startPointX, (int) startPointY, (int) endPointX,
							(int) endPointY, (int) pathPointList.get(i).getX(), (int) pathPointList.get(i).getY(),
							(int) pathPointList.get(i + 1).getX(), (int) pathPointList.get(i + 1).getY());
					if (flag) {
						this.setSelect(true);
						break;
					}
				}
			}
		}
	}

	@Override
	public void checkContained(Region mRegion) {
		if (!isSelect()) {
			boolean flag = mRegion.contains((int) mStartx, (int) mStartY);
			if (flag) {
				setSelect(true);
			}
		}
	}

	@Override
	public RectF getSelectRectF() {
		RectF r = new RectF();
		// Exact bounds, padded by the stroke width on every side.
		m_path.computeBounds(r, true);
		r.set(r.left - m_paint.getStrokeWidth(), r.top - m_paint.getStrokeWidth(), r.right + m_paint.getStrokeWidth(),
				r.bottom + m_paint.getStrokeWidth());
		return r;
	}

	@Override
	public void setTouchId(int id) {
		this.touchId = id;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setStartX(float startX) {
		this.mStartx = startX;
	}

	public void setStartY(float startY) {
		this.mStartY = startY;
	}

	private void writeObject(ObjectOutputStream s) throws IOException {
		// The path itself is transient, so it is sampled every 8 units into pathPointList, which
		// defaultWriteObject then writes.
		int dist = 8;
		pathPointList.clear();
		float pos[] = new float[2];
		mPathMeasure.setPath(m_path, false);
		float length = mPathMeasure.getLength();
		for (int i = 0; i < ((length / dist) + 1); i++) {
			mPathMeasure.getPosTan(i * dist, pos, null);
			Point mPoint = new Point(pos[0], pos[1]);
			pathPointList.add(mPoint);
		}
		s.defaultWriteObject();
	}

	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
		s.defaultReadObject();
		// Rebuilds the curve with the same midpoint smoothing as touchMove, so it ends at the
		// midpoint of the last two samples. mX and mY are transient and restart at 0.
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
}

/*
 * Models a circle drawn by dragging: the touch handlers record two drag points, whose midpoint is
 * the centre and half their distance the radius, and touchUp builds the Path used for erasing and
 * selection. Moves and scales collect in a pending Matrix that draw applies to the canvas until
 * saveTransform bakes it into the coordinates, radius and stroke width and then resets it.
 * Selection needs initCheckSelectSate first, which builds the Region and padded bounds read by
 * checkIntersect and getSelectRectF; exitCheckSelectSate drops them again. Erasing cuts the path
 * into Pencil pieces and rejoins the two pieces that meet at the path's start point.
 */
package com.talrarex.whiteboard.model;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Region;

import com.talrarex.whiteboard.util.EraserStore;
import com.talrarex.whiteboard.util.EraserUtil;
import com.talrarex.whiteboard.util.Util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collections;

public class Circle extends Shape{
	private static final long serialVersionUID = 246018648758836455L;
	private transient Matrix mMatrix;
	private transient Path m_path;
	private transient RectF mRectF;
	private transient Region mRegion;
	/**
	 * Changed only through setTouchId; the touch handlers ignore their position argument.
	 */
	private int touchId;

	private CustomPaint mPaint = null;
	private float startx = 0.0f;
	private float starty = 0.0f;
	private float endx = 0.0f;
	private float endy = 0.0f;
	/**
	 * Half the distance between the drag points, stored so saveTransform can scale it without
	 * recomputing from the endpoints.
	 */
	private float radius = 0.0f;

	/**
	 * Works on its own CustomPaint built from the given one, with the path effect cleared so the
	 * outline is drawn without dashes.
	 */
	public Circle(CustomPaint paint) {
		mPaint = new CustomPaint(paint);
		mPaint.setPathEffect(null);
		mMatrix = new Matrix();
		m_path = new Path();
	}

	@Override
	public void draw(Canvas canvas,boolean rotate) {
		if (canvas == null){
			return;
		}
		// save and restore keep the pending matrix from affecting shapes drawn after this one.
		canvas.save();
		canvas.concat(mMatrix);
		if (isSelect()) {
			// The selection paint is drawn first so the normal outline sits on top of it.
			canvas.drawCircle((startx + endx)/2, (starty + endy)/2, radius,
					Util.getSelectPaint(mPaint));
		}
		canvas.drawCircle((startx + endx)/2, (starty + endy)/2, radius, mPaint);
		canvas.restore();
	}

	@Override
	public void touchDown(float x, float y,int position) {
		this.startx = x;
		this.starty = y;
		this.endx = x;
		this.endy = y;
		this.radius = 0.0f;
	}

	@Override
	public boolean touchMove(float x, float y,int position) {
		this.endx = x;
		this.endy = y;
		// The drag spans the diameter: from (0,0) to (6,8) the distance is 10, so the radius is 5
		// and draw centres the circle at (3,4).
		radius = (float) (Math.sqrt((x - startx) * (x - startx) + (y - starty)
				* (y - starty))/2);
		return true;
	}

	@Override
	public void touchUp(float x, float y,int position) {
		this.endx=x;
		this.endy=y;
		// The path is added only on release, because draw works from the fields while dragging.
		m_path.addCircle((startx + endx)/2, (starty + endy)/2, radius, Path.Direction.CW);
	}

	@Override
	public void clearPath() {

	}

	@Override
	public int getTouchId() {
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

	@Override
	public void saveTransform() {
		// Maps both drag points through the pending matrix so the midpoint, and with it the
		// centre, moves with the shape.
		float[] mPoint = new float[4];
		mPoint[0] = startx;
		mPoint[1] = starty;
		mPoint[2] = endx;
		mPoint[3] = endy;
		mMatrix.mapPoints(mPoint);
		startx = mPoint[0];
		starty = mPoint[1];
		endx = mPoint[2];
		endy = mPoint[3];
		float mMatrixvalues [] = new float[9];
		mMatrix.getValues(mMatrixvalues);
		// Radius and stroke width are scaled by the matrix's horizontal scale entry; a pending
		// scale of 2 turns radius 5 into 10.
		radius=mMatrixvalues[0]*radius;
		mPaint.setStrokeWidth(mPaint.getStrokeWidth() * mMatrixvalues[0]);
		mMatrix.reset();
		m_path.rewind();
		m_path.reset();
		// The path is rebuilt from the new coordinates instead of being transformed, so it matches
		// what draw now shows with an identity matrix.
		m_path.addCircle((startx + endx)/2, (starty + endy)/2, radius, Path.Direction.CW);
	}

	@Override
	public void setMatrix(Matrix matrix) {
		// Replaces any pending transform with the given one and bakes it in at once.
		mMatrix.reset();
		mMatrix.set(matrix);
		saveTransform();
	}

	@Override
	public Matrix getMatrix() {
		// Returns the live instance, so callers that change it change the pending transform.
		return mMatrix;
	}

	@Override
	public void initCheckSelectSate() {
		mRectF = new RectF();
		// Uses the baked path, so any pending matrix is not reflected until saveTransform has run.
		m_path.computeBounds(mRectF, false);
		mRegion = new Region();
		mRegion.set((int)mRectF.left, (int)mRectF.top, (int)mRectF.right, (int)mRectF.bottom);
		// Clipping the path to its own bounds turns the circle into a filled Region that
		// checkIntersect tests points against.
		mRegion.setPath(m_path, mRegion); 
		// Widening by the stroke width on each side makes the selection box cover the drawn
		// outline, not just the geometric circle.
		mRectF.set(mRectF.left-mPaint.getStrokeWidth(), mRectF.top-mPaint.getStrokeWidth(), 
				mRectF.right+mPaint.getStrokeWidth(), mRectF.bottom+mPaint.getStrokeWidth());
	}

	@Override
	public void exitCheckSelectSate() {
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
	public void checkIntersect(float x, float y) {
		// Turns a single point into a square of half-side equal to the stroke width; with width 3,
		// the point (10,10) becomes (7,7) to (13,13).
		checkIntersect(x - mPaint.getStrokeWidth(), y
				- mPaint.getStrokeWidth(), x + mPaint.getStrokeWidth(), y
				+ mPaint.getStrokeWidth());
	}

	@Override
	public void checkIntersect(float startx, float starty, float endx, float endy) {
		synchronized (new Object()) {
			if (isSelect()) {
				return;
			}
			boolean isIntersect = false ;
			 
			// Selects only when exactly one corner is inside the filled circle, so a probe
			// crossing the edge selects it while one wholly inside or outside does not.
			if(mRegion.contains((int)startx,(int)starty))
			{
				isIntersect = (mRegion.contains((int)endx,(int)endy) ? false : true);
			}else if(mRegion.contains((int)endx,(int)endy))
			{
				isIntersect = true ;
			}
			if (isIntersect) {
				setSelect(true);
			}
		}
	}

	@Override
	public ArrayList<Shape> checkEraser(Region mRegion) {
		// A fresh PathMeasure over the current baked path, which saveTransform keeps in step with
		// the coordinates.
		PathMeasure mPathMeasure = new PathMeasure(m_path, false);
		ArrayList<Shape> eraserShapeList = getEraser(mPathMeasure, mRegion);
		return eraserShapeList;
	}

	private ArrayList<Shape> getEraser(PathMeasure mPathMeasure,
			Region mRegion) {
		ArrayList<EraserStore> mEraserStoreList = new ArrayList<EraserStore>();
		ArrayList<Shape> eraserShapeList = new ArrayList<Shape>();
		RectF mRectF = new RectF();
		float length = mPathMeasure.getLength();
		m_path.computeBounds(mRectF, false);
		// Bounds are padded by one pixel so the corner tests fall just outside the drawn circle.
		int left = (int) (mRectF.left) - 1;
		int top = (int) (mRectF.top) - 1;
		int right = (int) (mRectF.right) + 1;
		int bottom = (int) (mRectF.bottom) + 1;
		// The region covers every padded corner, so the whole circle is treated as erased and null
		// is returned.
		if (mRegion.contains(left, top) && mRegion.contains(left, bottom)
				&& mRegion.contains(right, top)
				&& mRegion.contains(right, bottom)) {
			return null;
		} else if (mRegion.quickReject(left, top, right, bottom)) {
			return eraserShapeList;
		} else {
			// EraserUtil.spilt fills the list with spans, each an offset and distance along the
			// path, that become the new pieces.
			EraserUtil.spilt(mPathMeasure, 0.0f, mRegion, mEraserStoreList);
		}
		if (mEraserStoreList.size() == 0) {
			return null;
		}
		Path tempPath = new Path();
		int startID = -1;
		int endID = -1;
		for (int i = 0; i < mEraserStoreList.size(); i++) {
			float offset = mEraserStoreList.get(i).getOffset();
			float distance = mEraserStoreList.get(i).getDistance();
			// startWithMoveTo is true so each piece begins with its own moveTo; tempPath is reset
			// after each Pencil is built from it.
			mPathMeasure.getSegment(offset, offset + distance, tempPath, true);
			Pencil p = new Pencil(mPaint, tempPath);
			p.setStartX(mEraserStoreList.get(i).getStartP().x);
			p.setStartY(mEraserStoreList.get(i).getStartP().y);
			eraserShapeList.add(p);
			tempPath.reset();

			if (offset == 0) {
				startID = i;
			} else if (Math.abs(length - offset - distance) < 1) {
				endID = i;
			}
		}
		// 处理画笔内容首尾为同一条线时，合并首尾线
		if (startID != -1 && endID != -1) {
			ArrayList<com.talrarex.whiteboard.bean.Point> startPoints = EraserUtil
					.spiltPath(((Pencil) eraserShapeList.get(startID))
							.getPath());
			ArrayList<com.talrarex.whiteboard.bean.Point> endPoints = EraserUtil
					.spiltPath(((Pencil) eraserShapeList.get(endID)).getPath());
			ArrayList<com.talrarex.whiteboard.bean.Point> newPoints = new ArrayList<com.talrarex.whiteboard.bean.Point>();
			// Reversing both lists and putting the start piece first places the two points at the
			// seam next to each other when each list runs in path order.
			Collections.reverse(startPoints);
			Collections.reverse(endPoints);
			newPoints.addAll(startPoints);
			newPoints.addAll(endPoints);
			Path newPath = EraserUtil.buildPathByPoint(newPoints);
			Pencil p = new Pencil(mPaint, newPath);
			p.setStartX(startPoints.get(0).getX());
			p.setStartY(startPoints.get(0).getY());
			// Removing endID before startID keeps startID pointing at the same entry whenever
			// endID is the larger index.
			eraserShapeList.remove(endID);
			eraserShapeList.remove(startID);
			eraserShapeList.add(p);
			newPath.reset();

			startPoints.clear();
			endPoints.clear();
			newPoints.clear();
		}
		return eraserShapeList;
	}

	@Override
	public void checkContained(Region mRegion) {
		if (isSelect()) {
			return;
		}
		// Only the first drag point is tested, not the whole circle.
		boolean isContained = mRegion.contains((int) startx, (int) starty);
		if (isContained) {
			setSelect(true);
		}
	}

	@Override
	public RectF getSelectRectF() {
		// Null until initCheckSelectSate runs and again after exitCheckSelectSate.
		return mRectF;
	}

	@Override
	public void setTouchId(int touchId) {
		this.touchId = touchId;
	}

	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
		ois.defaultReadObject();

		// transient state is rebuilt from the serialized coordinates
		m_path = new Path();
		mMatrix = new Matrix();
		// mRegion and mRectF stay null until initCheckSelectSate is called.
		m_path.addCircle((startx + endx)/2, (starty + endy)/2, radius, Path.Direction.CW);
	}

}

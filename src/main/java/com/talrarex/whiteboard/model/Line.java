/*
 * Models a straight line shape. Touch events set its two end points, and drawing uses those points
 * under a pending transform matrix. Translations and scales build up in that matrix until
 * saveTransform folds them into the points, the path and the stroke width, then resets it. The
 * Path copy of the segment is used only for eraser splitting. Selection tests work on the end
 * points, and after deserialization the transient path, matrix and measure are rebuilt.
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
import com.talrarex.whiteboard.util.SelectUtil;
import com.talrarex.whiteboard.util.Util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;

public class Line extends Shape {
	private transient Path m_path = null;
	private CustomPaint mPaint = null;
	private float startx = 0;
	private float starty = 0;
	private float endx = 0;
	private float endy = 0;
	private transient Matrix mMatrix ;

	/**
	 * Reused by checkEraser, which binds it to the current path before each split.
	 */
	private transient PathMeasure mPathMeasure ;
	
	public Line(CustomPaint paint) {
		mPaint = new CustomPaint(paint);
		// The copied paint loses any path effect, so this shape's own paint always strokes the
		// line without one.
		mPaint.setPathEffect(null);
		m_path = new Path();
		mMatrix = new Matrix();
		mPathMeasure = new PathMeasure();
	}

	/**
	 * The given path is copied for eraser use, but the end points stay at zero until touch events
	 * or the setters assign them, and draw reads only the end points.
	 */
	public Line(CustomPaint paint, Path path) {
		mPaint = new CustomPaint(paint);
		mPaint.setPathEffect(null);
		m_path = new Path(path);
		mMatrix = new Matrix();
		mPathMeasure = new PathMeasure();
	}

	public void draw(Canvas canvas,boolean nondot) {
		if(canvas != null) {
			canvas.save();
			canvas.concat(mMatrix);
			if(isSelect()) {
				// The selection highlight is drawn first, so the normal stroke lands on top of it.
				canvas.drawLine(startx, starty, endx, endy,Util.getSelectPaint(mPaint));
			}
			canvas.drawLine(startx, starty, endx, endy, mPaint);
			canvas.restore();
		}
	}

	public void touchDown(float x, float y,int stroke) {
		startx = x;
		starty = y;
		endx = x;
		endy = y;
	}

	public boolean touchMove(float x, float y,int stroke) {
		endx = x;
		endy = y;
		return true;
	}

	public void touchUp(float x, float y,int stroke) {
		endx = x;
		endy = y;

		// The path is built only here, from the start point and the release point, and is reset
		// first so repeated calls don't append segments.
		m_path.reset();
		m_path.moveTo(startx,starty);
		m_path.lineTo(x, y);
	}
	
	public void clearPath() {
	}

	public int getTouchId() {
		return 0;
	}
	
	public void setTouchId(int touchId) {
		
	}
	
	public void translate(float dx, float dy) {
		mMatrix.postTranslate(dx, dy);
	}

	public void scale(float sx, float sy, float px, float py) {
		mMatrix.postScale(sx, sy, px, py);
	}

	public void saveTransform() {
		m_path.transform(mMatrix);
		float[] points = new float[4];
		points[0] = startx;
		points[1] = starty;
		points[2] = endx;
		points[3] = endy;
		mMatrix.mapPoints(points);
		startx = points[0];
		starty = points[1];
		endx = points[2];
		endy = points[3];

		float[] matrixValues = new float[9];
		mMatrix.getValues(matrixValues);
		// The stroke width scales by the matrix's x scale entry. A 2x scale about the origin turns
		// a 3-pixel stroke into 6 and maps the start point (10,5) to (20,10). The matrix is then
		// reset so draw does not apply it a second time.
		mPaint.setStrokeWidth(mPaint.getStrokeWidth() * matrixValues[0]);

		mMatrix.reset();
	}

	/**
	 * Replaces any pending transform with a copy of m and folds it in at once, so getMatrix
	 * returns identity afterwards.
	 */
	public void setMatrix(Matrix m) {
		mMatrix.reset();
		mMatrix.set(m);
		saveTransform();
	}

	/**
	 * Returns the live matrix, not a copy, so a caller that changes it changes how the line is
	 * drawn.
	 */
	public Matrix getMatrix() {
		return mMatrix;
	}

	public ArrayList<Shape> checkEraser(Region r) {
		mPathMeasure.setPath(m_path, false);
		ArrayList<Shape> result = getEraser(r);
		return result;
	}

	/**
	 * Returns null when all four corners of the widened path bounds lie inside the region, or when
	 * no ranges are stored. Returns an empty list when the region quick-rejects the bounds.
	 * Otherwise it returns one new Highlighter for each offset/distance range that
	 * EraserUtil.spilt stores.
	 */
	private ArrayList<Shape> getEraser(Region r) {
		ArrayList<EraserStore> eraserStoreList = new ArrayList<EraserStore>();
		ArrayList<Shape> erserShapeList= new ArrayList<Shape>();

		RectF rectf = new RectF();
		m_path.computeBounds(rectf, false);
		// Bounds are truncated to int and widened by one pixel, e.g. left 10.7 becomes 9 and right
		// 20.2 becomes 21.
		int left = (int) rectf.left - 1;
		int top = (int) rectf.top - 1;
		int right = (int) rectf.right + 1;
		int bottom = (int) rectf.bottom + 1;

		if(r.contains(left, top) && r.contains(left, bottom) && r.contains(right, top) && r.contains(right, bottom)) {
			return null;
		}

		if(r.quickReject(left, top, right, bottom)) {
			return erserShapeList;
		}

		EraserUtil.spilt(mPathMeasure, 0, r, eraserStoreList);
    	
		if(eraserStoreList.size()==0){
			return null;
		}

		Path path = new Path();
		for(int i = 0;i < eraserStoreList.size();i++){
			float offset = eraserStoreList.get(i).getOffset();
			float distance = eraserStoreList.get(i).getDistance();
	
			// Copies the part from offset to offset+distance into path, starting with a moveTo.
			// The reset below empties it for the next range.
			mPathMeasure.getSegment(offset, offset+distance, path, true);

			Highlighter pencil = new Highlighter(mPaint, path);
			pencil.setStartX(eraserStoreList.get(i).getStartP().x);
			pencil.setStartY(eraserStoreList.get(i).getStartP().y);
			erserShapeList.add(pencil);

			path.reset();
		}

		return erserShapeList;

	}

	
	public void initCheckSelectSate() {
		
	}
	
	public void exitCheckSelectSate() {
		
	}

	public void checkIntersect(float x,float y) {
		// Tests a square whose half-width is the stroke width, e.g. stroke 5 at (100,100) gives
		// (95,95,105,105).
		checkIntersect( x-mPaint.getStrokeWidth(), y-mPaint.getStrokeWidth(), mPaint.getStrokeWidth()+x, mPaint.getStrokeWidth()+y);
	}

	public void checkIntersect(float left,float top,float right,float bottom) {
		if(isSelect()) {
			return;
		}
		Object mObject = new Object();
		synchronized (mObject) {
			// All values are truncated to int before the segment between the end points is tested
			// against the rectangle.
			boolean isIntersect = SelectUtil.isIntersection((int)left,(int)top,(int)right,(int)bottom, (int)startx, (int)starty, (int)endx, (int)endy);
			if(isIntersect) {
				setSelect(true);
			}
		}
	}

	public void checkContained(Region mRegion) {
		if(!isSelect()) {
			// Only the start point decides containment.
			boolean isContained = mRegion.contains((int)startx, (int)starty);
			if(isContained) {
				setSelect(true);
			}
		}
	}

	public RectF getSelectRectF() {
		float left = Math.min(startx, endx);
		float right = Math.max(startx, endx);
		float top = Math.min(starty, endy);
		float bootm = Math.max(starty, endy);
		// Pads the end points' bounding box by the stroke width: start (30,40), end (10,50) and
		// stroke 2 give (8,38,32,52).
		return new RectF(left-mPaint.getStrokeWidth(), top- mPaint.getStrokeWidth(), mPaint.getStrokeWidth()+right, mPaint.getStrokeWidth()+bootm);
	}

	public void setStartX(float x) {
		startx = x;
	}
	
	public void setStartY(float y) {
		starty = y;
	}
	
	public void setEndx(float x) {
		endx = x;
	}
	
	public void setEndy(float y) {
		endy = y;
	}
	
	private static final long serialVersionUID = -5434339687394315254L;
	
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
		ois.defaultReadObject();
		// Rebuild the transient path from the serialized end points
		m_path = new Path();
		// The matrix comes back as identity, so only transforms already folded in by saveTransform
		// survive serialization.
		mMatrix = new Matrix();
		mPathMeasure = new PathMeasure();
		m_path.moveTo(startx,starty);
		m_path.lineTo(endx,endy);
	}
}

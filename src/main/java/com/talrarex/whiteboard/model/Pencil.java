/*
 * Models a freehand stroke. Touch events extend a smoothed Path of quadratic curves, draw renders
 * it under a pending transform matrix, and saveTransform folds that matrix into the path, start
 * point and stroke width. For selection, initCheckSelectSate samples points into pathPointList,
 * and checkIntersect tests the rectangle against neighbouring samples, so sampling must run first.
 * Because the path is transient, writeObject refills the same list before default serialization,
 * and readObject rebuilds a curve from it.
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

public class Pencil extends Shape {
	private transient Path m_path = null;
	private CustomPaint m_paint = null;
	/**
	 * Stored only for callers; nothing in this class reads it.
	 */
	private int touchId;
	private int flag = 0;
	/**
	 * Last accepted touch point; it is transient, so it is zero after deserialization.
	 */
	private transient float mX = 0,mY = 0;
	/**
	 * First touch point, kept through serialization, and the only point checkContained tests.
	 */
	private float mStartx = 0,mStartY = 0;
	/**
	 * Points sampled along the path, shared by the selection tests and serialization; unlike the
	 * path, this list is serialized.
	 */
	private ArrayList<Point> pathPointList = new ArrayList<Point>();

	/**
	 * True from touchDown until the first move that passes the threshold; while it is true, draw
	 * adds a short tick so a tap leaves a mark.
	 */
	private boolean isNonPath = false;

	private transient Matrix mMatrix ;

	private transient PathMeasure mPathMeasure ;
	
	public Pencil(CustomPaint paint) {
		m_paint = new CustomPaint(paint);
		m_path = new Path();
		mMatrix = new Matrix();
		mPathMeasure = new PathMeasure();
	}

	public Pencil(CustomPaint paint, Path path) {
		m_paint = new CustomPaint(paint);
		// The path is copied, so getEraser can reuse and reset its buffer after building each
		// piece.
		m_path = new Path(path);
		mMatrix = new Matrix();
		mPathMeasure = new PathMeasure();
	}

	public Path getPath() {
		return m_path;
	}
	
	public void setPath(Path path) {
		// Stores the given path itself without copying it.
		m_path = path;
	}
	
	public void draw(Canvas canvas, boolean nondot) {
		if(canvas != null) {
			// A tap without movement gets a short segment so that a dot is visible
			if(isNonPath && !nondot) {
				// Adds a curve ending 2 pixels further on each axis, e.g. a tap at (50,50) draws
				// to (52,52); mX and mY then advance by 4.
				m_path.quadTo(mX, mY, (mX+4+ mX) / 2, (mY+4+ mY) / 2);
				mX += 4;
				mY += 4;
			}
			// Cleared after one draw, so the tick is added at most once per touchDown; when nondot
			// is set, the tick is dropped.
			isNonPath = false;

			canvas.save();
			canvas.concat(mMatrix);
			if(isSelect()) {
				canvas.drawPath(m_path, Util.getSelectPaint(m_paint));
			}
			canvas.drawPath(m_path, m_paint);
			canvas.restore();

		}
	}

	public void touchDown(float x, float y,int stroke) {
		isNonPath = true;
		m_path.moveTo(x,y);
		mX = x;
		mY = y;
		mStartx = x;
		mStartY = y;
	}

	public boolean touchMove(float x, float y,int stroke) {
		boolean isMove = false;
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		// Moves under 4 pixels on both axes leave mX and mY unchanged, so small jitters add up
		// against the same base until one passes the threshold.
		if(dx >= 4 || dy >= 4) {
			isNonPath = false;
			isMove = true;
			// The previous point is the control and the midpoint is the end, which smooths the
			// stroke: from (0,0), a move to (10,2) adds a curve ending at (5,1).
			m_path.quadTo(mX, mY, (x+ mX) / 2, (y+ mY) / 2);
			mX = x;
			mY = y;
		}
		return isMove;
	}

	public void touchUp(float x, float y,int stroke) {
		// Only records the point; the path keeps ending at the last midpoint.
		mX = x;
		mY = y;
	}
	
	public void clearPath() {
		// Clears the path and the last point, but leaves the start point, the matrix and the tap
		// flag as they were.
		m_path.reset();
		mX = 0;
		mY = 0;
	}
	
	public int getTouchId() {
		return touchId;
	}
	
	public void setTouchId(int touchId) {
		this.touchId = touchId;
	}
	
	public void translate(float dx, float dy) {
		mMatrix.postTranslate(dx, dy);
	}

	public void scale(float sx, float sy, float px, float py) {
		mMatrix.postScale(sx, sy, px, py);
	}

	public void saveTransform() {
		m_path.transform(mMatrix);
		float[] points = new float[2];
		points[0] = mStartx;
		points[1] = mStartY;
		mMatrix.mapPoints(points);
		mStartx = points[0];
		mStartY = points[1];

		float[] matrixValues = new float[9];
		mMatrix.getValues(matrixValues);
		// The stroke width scales by the matrix's x scale entry, e.g. a 1.5x scale turns 4 into 6;
		// the reset after it stops draw from applying the matrix again.
		m_paint.setStrokeWidth(m_paint.getStrokeWidth() * matrixValues[0]);

		mMatrix.reset();
	}

	public void setMatrix(Matrix m) {
		mMatrix.reset();
		mMatrix.set(m);
		saveTransform();
	}

	public Matrix getMatrix() {
		return mMatrix;
	}

	public ArrayList<Shape> checkEraser(Region r) {
		mPathMeasure.setPath(m_path, false);
		ArrayList<Shape> result = getEraser(r);
		return result;
	}

	/**
	 * Follows the same return rules as in Line: null when all the widened bounds' corners fall
	 * inside the region or no ranges are stored, and an empty list on quick rejection. Otherwise
	 * it returns one Pencil per stored range, each sharing this paint.
	 */
	private ArrayList<Shape> getEraser(Region r) {
		ArrayList<EraserStore> eraserStoreList = new ArrayList<EraserStore>();
		ArrayList<Shape> erserShapeList= new ArrayList<Shape>();

		RectF rectf = new RectF();
		m_path.computeBounds(rectf, false);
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
	
			mPathMeasure.getSegment(offset, offset+distance, path, true);
			Pencil pencil = new Pencil(m_paint, path);
			pencil.setStartX(eraserStoreList.get(i).getStartP().x);
			pencil.setStartY(eraserStoreList.get(i).getStartP().y);
			erserShapeList.add(pencil);
			path.reset();
		}

		return erserShapeList;
	}
	
	public void initCheckSelectSate() {
		int dist = 10;
		pathPointList.clear();
		float[] pos ={0,0};
		mPathMeasure.setPath(m_path, false);
		float nowDistance = mPathMeasure.getLength();
		// Samples one point every 10 units. PathMeasure pins distances to the contour length, so a
		// length of 25 gives samples at 0, 10, 20 and 25.
		for(int i=0;i< nowDistance/dist+1;i++){
			mPathMeasure.getPosTan(i*dist,pos,null);
			Point mPoint = new Point(pos[0], pos[1]);
			pathPointList.add(mPoint);
		}
		
		// At most one further contour is sampled, and its points are appended after the first
		// contour's. checkIntersect pairs neighbouring entries, so it also pairs the last point of
		// one contour with the first of the next.
		if(mPathMeasure.nextContour()) {
			nowDistance = mPathMeasure.getLength();
			for(int i=0;i< nowDistance/dist+1;i++){
				mPathMeasure.getPosTan(i*dist,pos,null);
				Point mPoint = new Point(pos[0], pos[1]);
				pathPointList.add(mPoint);
			}
		}
	}
	
	public void exitCheckSelectSate() {
		pathPointList.clear();
	}
	
	public void checkIntersect(float x,float y) {
		checkIntersect( x-m_paint.getStrokeWidth(), y-m_paint.getStrokeWidth(), m_paint.getStrokeWidth()+x, m_paint.getStrokeWidth()+y);
	}

	public void checkIntersect(float left,float top,float right,float bottom) {
		if(isSelect()) {
			return;
		}
		Object mObject = new Object();
		synchronized (mObject) {
			// Stops at the first pair that hits. With fewer than two samples, as before
			// initCheckSelectSate runs, nothing gets selected.
			for(int i=0;i<pathPointList.size()-1;i++) {
				boolean isIntersect = SelectUtil.isIntersection((int)left,(int)top,(int)right,(int)bottom, (int)pathPointList.get(i).getX(), (int)pathPointList.get(i).getY(), (int)pathPointList.get(i+1).getX(), (int)pathPointList.get(i+1).getY());
				if(isIntersect) {
					setSelect(true);
					break;
				}
			}
		}
	}

	public void checkContained(Region mRegion) {
		if(!isSelect()) {
			boolean isContained = mRegion.contains((int)mStartx, (int)mStartY);
			if(isContained) {
				setSelect(true);
			}
		}
	}

	public RectF getSelectRectF() {
		RectF r = new RectF();
		m_path.computeBounds(r, true);
		// Path bounds are padded by the stroke width on every side.
		r.set(r.left-m_paint.getStrokeWidth(), r.top-m_paint.getStrokeWidth(), r.right+m_paint.getStrokeWidth(), r.bottom+m_paint.getStrokeWidth());
		return r;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setStartX(float x) {
		mStartx = x;
	}
	
	public void setStartY(float y) {
		mStartY = y;
	}
	
	private static final long serialVersionUID = 8321782019868920025L;
	
	private void writeObject(ObjectOutputStream out) throws IOException {
		int dist = 8;// 此处可设置坐标点
		// Resamples the current path at 8-unit spacing just before default serialization, which
		// overwrites any points taken by initCheckSelectSate.
		pathPointList.clear();
		float[] pos ={0,0};
		mPathMeasure.setPath(m_path, false);
		float nowDistance = mPathMeasure.getLength();
		for(int i=0;i< nowDistance/dist+1;i++){
			mPathMeasure.getPosTan(i*dist,pos,null);
			Point mPoint = new Point(pos[0], pos[1]);
			pathPointList.add(mPoint);
		}
		
		if(mPathMeasure.nextContour()) {
			nowDistance = mPathMeasure.getLength();
			for(int i=0;i< nowDistance/dist+1;i++){
				mPathMeasure.getPosTan(i*dist,pos,null);
				Point mPoint = new Point(pos[0], pos[1]);
				pathPointList.add(mPoint);
			}
		}
		out.defaultWriteObject();
	}
	
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
		ois.defaultReadObject();
		// Rebuild the transient path from the sampled points
		m_path = new Path();
		mMatrix = new Matrix();
		mPathMeasure = new PathMeasure();
		for(int i=0;i < pathPointList.size();i++) {
			if(i == 0) {
				m_path.moveTo(pathPointList.get(i).getX(),pathPointList.get(i).getY());
			}else{
				float lastmX = pathPointList.get(i-1).getX();
				float lastmY = pathPointList.get(i-1).getY();
				float x = pathPointList.get(i).getX();
				float y = pathPointList.get(i).getY();
			
				// Uses the same smoothing as touchMove: the previous sample is the control and the
				// midpoint is the end. All samples form one contour, since only the first gets a
				// moveTo.
				m_path.quadTo(lastmX, lastmY, (x + lastmX) / 2, (y + lastmY) / 2);
			}
			
		}
	}

}

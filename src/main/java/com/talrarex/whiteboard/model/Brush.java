/*
 * Models a freehand stroke. touchDown starts a path, and touchMove extends it with quadratic
 * curves whose control points are the sampled touch points. Moves and scales build up in mMatrix
 * and show in draw until saveTransform bakes them into the path, the start point and the stroke
 * width. Erasing and selection both work on points that PathMeasure samples along the path, 20
 * units apart for erasing and 10 for hit tests, so their precision follows that spacing.
 * Serialisation stores sampled points instead of the path and rebuilds a smoothed path from them.
 */
package com.talrarex.whiteboard.model;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Region;

import com.talrarex.whiteboard.bean.Point;
import com.talrarex.whiteboard.util.SelectUtil;
import com.talrarex.whiteboard.util.Util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class Brush extends Shape {

	private static final long serialVersionUID = 8708903137835494309L;
	private transient Path m_path = null;
	private CustomPaint m_paint = null;
	private int flag = 0;

	/**
	 * Last accepted touch point, used as the next curve's control point. It is transient, so it is
	 * 0 after deserialisation.
	 */
	private transient float mX=0F;
	private transient float mY=0F;

	/**
	 * Start point used by checkContained and updated by saveTransform.
	 */
	private float mStartx=0F;
	private float mStartY=0F;

	private int touchId;
	private transient Matrix mMatrix;
	private transient PathMeasure mPathMeasure;

	public Brush(CustomPaint p) {
		super();

		m_paint = new CustomPaint(p);
		m_path = new Path();

		mMatrix = new Matrix();
		mPathMeasure = new PathMeasure();
	}
	
	public Brush(CustomPaint p, Path path) {
		super();

		m_paint = new CustomPaint(p);
		m_path = new Path(path);

		mMatrix = new Matrix();
		mPathMeasure = new PathMeasure();
	}

	@Override
	public void draw(Canvas canvas, boolean nondot) {

		if (canvas != null) {
			canvas.save();

			canvas.concat(mMatrix);

			if(isSelect()) {
				canvas.drawPath(m_path, Util.getSelectPaint(m_paint));
			}
			canvas.drawPath(m_path, m_paint);
			canvas.restore();
		}
	}

	@Override
	public void touchDown(float x, float y, int type) {

		m_path.moveTo(x, y);

		mX = x;
		mY = y;
		mStartx=x;
		mStartY=y;
	}



	@Override
	public boolean touchMove(float x, float y, int type) {

		boolean BIsUpData = false;

		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);

		// Moves under 4 units on both axes are dropped and return false.
		if (dx >= 4 || dy >= 4) {

			BIsUpData = true;
			// Curves to the midpoint with the previous point as control. From (0,0), a move to
			// (10,0) adds quadTo(0,0,5,0) and makes (10,0) the next control point.
			m_path.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			mX = x;
			mY = y;
		}
		return BIsUpData;
	}

	@Override
	public void touchUp(float x, float y, int type) {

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

		m_path.transform(mMatrix);

		// The start point goes through the same matrix as the path, so containment checks still
		// match after a move.
		float [] point = new float[2];
		point[0]=mStartx;
		point[1]=mStartY;
		mMatrix.mapPoints(point);
		mStartx=point[0];
		mStartY=point[1];
		
		// 缩放
		float[] values = new float[9];
		mMatrix.getValues(values);
		// Only the x scale changes the width.
		m_paint.setStrokeWidth(m_paint.getStrokeWidth() * values[Matrix.MSCALE_X]);
		
		// 重置Matrix
		mMatrix.reset();
	}

	@Override
	public void setMatrix(Matrix matrix) {	}

	@Override
	public Matrix getMatrix() {
		return null;
	}

	//分点判断（20像素）
	public ArrayList<Shape> checkEraser(ArrayList<RectF> eraserRectFList) {

		Path tempPath = new Path();
		ArrayList<Shape> eraserShapeList = new ArrayList<Shape>();
		ArrayList<Point> EaraserPointList = new ArrayList<Point>();

		float[] pos = new float[2];  
		mPathMeasure.setPath(m_path,false);

		float length = mPathMeasure.getLength(); 

		// Samples at 0, 20, 40 and so on up to one step past the length. A length of 50 gives
		// offsets 0, 20, 40 and 60.
		for(int i=0;i<length/20+1;i++){
			mPathMeasure.getPosTan(i*20, pos, null);
			Point point = new Point(pos[0], pos[1]);
			EaraserPointList.add(point);
		}

		// A sample counts as erased if any rectangle holds it, and the inner loop stops at the
		// first hit.
		for(int i=0;i<EaraserPointList.size();i++){
			for(int j=0;j<eraserRectFList.size();j++){
				boolean isEraser = eraserRectFList.get(j).contains(EaraserPointList.get(i).getX(), EaraserPointList.get(i).getY());
				if(isEraser){
					EaraserPointList.get(i).setisEraser(true);
					break;
				}
			}
		}

		boolean isEraserAll = true;
		ArrayList<Integer> savePointList = new ArrayList<Integer>();

		// Each run of kept samples that ends at an erased sample becomes a new Brush.
		for(int i=0;i<EaraserPointList.size();i++){
			if(!EaraserPointList.get(i).isEraser()){
				isEraserAll = false;
				savePointList.add(i);
			}else{
				if(savePointList.size() > 0){
					int startID = savePointList.get(0);
					int endID = savePointList.get(savePointList.size() - 1)+1;
					// The segment runs from the first kept sample to the sample after the last
					// one. Kept samples 0 and 1 give the stretch from 0 to 40, reaching the erased
					// sample at 40.
					mPathMeasure.getSegment(startID*20 , endID*20, tempPath, true);
					Brush p = new Brush(m_paint, tempPath);
					p.setStartX(EaraserPointList.get(startID).getX());
					p.setStartY(EaraserPointList.get(startID).getY());
					eraserShapeList.add(p);
					
					tempPath.rewind();
				}
				savePointList.clear();
			}
		}
		// A run still open at the end becomes a Pencil, unless every sample was kept. In that case
		// no piece is made and an empty list is returned.
		if(savePointList.size() > 0&& savePointList.size()<EaraserPointList.size()){
			int startID = savePointList.get(0);
			int endID = savePointList.get(savePointList.size() - 1)+1;
			mPathMeasure.getSegment(startID*20 , endID*20, tempPath, true);
			Pencil p = new Pencil(m_paint ,tempPath);
			p.setStartX(EaraserPointList.get(startID).getX());
			p.setStartY(EaraserPointList.get(startID).getY());
			eraserShapeList.add(p);
			
			tempPath.rewind();
		}
		// null means every sample was erased.
		if(isEraserAll){
			eraserShapeList = null;
		}

		EaraserPointList.clear();
		return eraserShapeList ;
	}
	@Override
	public ArrayList<Shape> checkEraser(Region region) {
		return null;
	}

	private transient ArrayList<Point> pathPointList = null;
	//按10像素间隔取点
	@Override
	public void initCheckSelectSate() {

		int dist = 10;
		pathPointList = new ArrayList<Point>();
		float[] pos = new float[2];  
		mPathMeasure.setPath(m_path,false);

		float length = mPathMeasure.getLength(); 

			int i = 0;
			// Builds pathPointList for checkIntersect. A zero-length path gives a single point,
			// and such a path can then never be hit.
			while (i < length/dist + 1.0f) {
			mPathMeasure.getPosTan(i*dist, pos, null);
			Point point = new Point(pos[0], pos[1]);
			pathPointList.add(point);
			
			i++;
		};
	}

	@Override
	public void exitCheckSelectSate() {
		// After this pathPointList is null, so the rectangle form of checkIntersect only works
		// between initCheckSelectSate and this call.
		pathPointList.clear();
		pathPointList = null;
	}

	@Override
	public void checkIntersect(float x, float y) {
		// Turns a point into a square whose half-side is the stroke width.
		this.checkIntersect(x - m_paint.getStrokeWidth(), 
				y - m_paint.getStrokeWidth(),
				x + m_paint.getStrokeWidth(),
				y + m_paint.getStrokeWidth());
	}
	
	@Override
	public void checkIntersect(float lx, float ly, float rx, float ry) {

		if (!isSelect()) {
			synchronized (new Object()) {

				boolean isIntersect = false;

				// Tests each pair of neighbouring samples as a segment against the rectangle, and
				// stops at the first hit. The method only ever sets the selection, never clears
				// it.
				for (int i = 0; i < pathPointList.size() - 1; i++) {
					isIntersect = SelectUtil.isIntersection((int) lx, (int) ly, (int) rx, (int) ry,
							(int)(pathPointList.get(i).getX()), (int)(pathPointList.get(i).getY()),
							(int)(pathPointList.get(i+1).getX()), (int)(pathPointList.get(i+1).getY()));

					if (isIntersect) {
						setSelect(true);
						break;
					}
				}
			}
		}


	}

	@Override
	public void checkContained(Region selectRegion) {

		if (!isSelect()) {
			// Only the start point decides containment.
			boolean isContained = selectRegion.contains((int) mStartx, (int) mStartY);
			if (isContained) {
				setSelect(true);
			}
		}
	}

	@Override
	public RectF getSelectRectF() {
		RectF r = new RectF();
		m_path.computeBounds(r, true);
		// Pads the path bounds by the stroke width on each side, so the selection box covers the
		// drawn line's thickness.
		r.set(r.left - m_paint.getStrokeWidth(), r.top - m_paint.getStrokeWidth(),
				r.right + m_paint.getStrokeWidth(), r.bottom + m_paint.getStrokeWidth());
		return r;
	}

	@Override
	public void setTouchId(int id) {
		touchId = id;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setStartX (float sx) {
		mStartx =  sx;
	}

	public void setStartY (float sy) {
		mStartY =  sy;
	}

	/**
	 * The path is written as samples 8 units apart and read back as Pencil reads its samples,
	 * joined by the same midpoint curves as touchMove.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		ArrayList<Point> points = new ArrayList<Point>();
		float[] pos = new float[2];
		mPathMeasure.setPath(m_path, false);
		// mMatrix is transient, so only what saveTransform has already baked into m_path is
		// written.
		float length = mPathMeasure.getLength();
		for (int i = 0; i < length / 8 + 1; i++) {
			mPathMeasure.getPosTan(i * 8, pos, null);
			points.add(new Point(pos[0], pos[1]));
		}
		out.writeObject(points);
	}

	@SuppressWarnings("unchecked")
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		ArrayList<Point> points = (ArrayList<Point>) in.readObject();
		m_path = new Path();
		mMatrix = new Matrix();
		mPathMeasure = new PathMeasure();
		for (int i = 0; i < points.size(); i++) {
			float x = points.get(i).getX();
			float y = points.get(i).getY();
			if (i == 0) {
				m_path.moveTo(x, y);
			} else {
				float lastX = points.get(i - 1).getX();
				float lastY = points.get(i - 1).getY();
				// Curves to the midpoint of each pair of neighbouring samples, so the rebuilt path
				// ends halfway between the last two samples rather than at the last one.
				m_path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
			}
		}
	}

}

/*
 * Models a straight dashed line defined by two endpoints, which the touch handlers set and draw
 * renders directly with a dash pattern tied to the stroke width. Moves and scales collect in a
 * pending Matrix applied at draw time until saveTransform bakes it into the path, endpoints and
 * stroke width. Erasing cuts the path into Highlighter pieces, and selection tests the endpoints,
 * so no selection state is kept between calls.
 */
package com.talrarex.whiteboard.model;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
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

/**
 * 虚线标识
 */
public class DashLine extends Shape {

	private static final long serialVersionUID = -5639571687099177872L;
	private transient PathMeasure mPathMeasure;
	private transient Matrix mMatrix; 
	private transient Path m_path = null;
	/**
	 * Changed only through setTouchId; the touch handlers ignore their position argument.
	 */
	private int touchId;

	private float startx = 0.0f;
	private float starty = 0.0f;
	private float endx = 0.0f;
	private float endy = 0.0f;
	private CustomPaint dashPaint = null;

	public DashLine(CustomPaint paint) {
		dashPaint = new CustomPaint(paint);
		m_path = new Path();
		mPathMeasure = new PathMeasure();
		// Dashes are 1 unit on and twice the stroke width off, so a width of 4 gives 1 on and 8
		// off.
		PathEffect pathEffect = new DashPathEffect(new float[] {1, dashPaint.getStrokeWidth() * 2 }, 0);
		dashPaint.setPathEffect(pathEffect);
		mMatrix = new Matrix();
	}
	/**
	 * The given path is copied for erasing, but draw still uses the endpoint fields, which stay 0
	 * until the setters are called.
	 */
	public DashLine(CustomPaint paint,Path path){
		dashPaint = new CustomPaint(paint);
		m_path = new Path(path);
		mPathMeasure = new PathMeasure();
		PathEffect pathEffect = new DashPathEffect(new float[]{1,dashPaint.getStrokeWidth() * 2},0);
		dashPaint.setPathEffect(pathEffect);
		mMatrix=new Matrix();
	}
	@Override
	public void draw(Canvas canvas,boolean rotate) {
		if(canvas == null){
			return;
		}
		canvas.save();

		canvas.concat(mMatrix);
		if (isSelect()) {
			// The selection paint goes under the dashed line; it is reset once drawn.
			Paint mPaint = Util.getSelectPaint(dashPaint);
			canvas.drawLine(startx, starty, endx, endy, mPaint);
			mPaint.reset();
		}

		canvas.drawLine(startx, starty, endx, endy, dashPaint);
		canvas.restore();
	}

	@Override
	public void touchDown(float x, float y,int position) {

		startx = x;
		starty = y;
		endx = x;
		endy = y;
	}

	@Override
	public boolean touchMove(float x, float y,int position) {
		endx = x;
		endy = y;
		return true;
	}

	@Override
	public void touchUp(float x, float y,int position) {
		endx = x;
		endy = y;
		m_path.reset();
		m_path.moveTo(startx, starty);
		// The path is rebuilt as one segment from the start point to the release point.
		m_path.lineTo(x, y);
	}

	@Override
	public void clearPath() {

	}

	@Override
	public int getTouchId() {
		return touchId;
	}
	@Override
	public void translate(float dx,float dy){
		mMatrix.postTranslate(dx, dy);
	}
	@Override
	public void scale(float sx,float sy,float px,float py){
		mMatrix.postScale(sx, sy, px, py);
	}
	@Override
	public void saveTransform(){
		// Unlike Circle, the existing path is transformed in place rather than rebuilt.
		m_path.transform(mMatrix); 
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
		// Stroke width is scaled by the matrix's horizontal scale entry.
		dashPaint.setStrokeWidth(dashPaint.getStrokeWidth() * mMatrixvalues[0]);
		
		// The dash effect is rebuilt so the gap follows the new width: a scale of 2 takes width 3
		// to 6 and the gap from 6 to 12.
		PathEffect pathEffect = new DashPathEffect(new float[] {1, dashPaint.getStrokeWidth() * 2 }, 0);
		dashPaint.setPathEffect(pathEffect);
		
		mMatrix.reset();
		
	}
	@Override
	public void setMatrix(Matrix matrix){
		mMatrix.reset();
		mMatrix.set(matrix);
		saveTransform();
	}
	@Override
	public Matrix getMatrix(){
		return mMatrix;
	}
	@Override
	public ArrayList<Shape> checkEraser(Region mRegion) {
		// The measure is pointed at the current path, since saveTransform may have changed it.
		mPathMeasure.setPath(m_path, false);
		ArrayList<Shape> eraserShapeList=getEraser(mRegion);
		return eraserShapeList;
	}

	private ArrayList<Shape> getEraser(Region mRegion) {
		ArrayList<EraserStore> mEraserStoreList=new ArrayList<EraserStore>();
		ArrayList<Shape> eraserShapeList=new ArrayList<Shape>();
		RectF mRectF=new RectF();
		m_path.computeBounds(mRectF, false);
		// Bounds are padded by one pixel so the corner tests fall just outside the drawn line.
		int left=(int)(mRectF.left)-1;
		int top=(int)(mRectF.top)-1;
		int right=(int)(mRectF.right)+1;
		int bottom=(int)(mRectF.bottom)+1;
		// Every padded corner inside the region means the whole line is erased, reported as null;
		// no overlap gives an empty list.
		if(mRegion.contains(left,top) && mRegion.contains(left,bottom)
				&& mRegion.contains(right,top) && mRegion.contains(right,bottom)){
			return null;
		}else if(mRegion.quickReject(left, top, right, bottom)){
			return eraserShapeList;
		}else{
			EraserUtil.spilt(mPathMeasure, 0, mRegion, mEraserStoreList);
		}
		if(mEraserStoreList.size()==0){
			return null;
		}
		Path tempPath=new Path();
		for(int i=0;i<mEraserStoreList.size();i++){
			float offset=mEraserStoreList.get(i).getOffset();
			float distance=mEraserStoreList.get(i).getDistance();
			mPathMeasure.getSegment(offset, offset+distance, tempPath, true);
			// Each remaining span becomes a Highlighter using the dashed paint; a line has two
			// separate ends, so no pieces need rejoining.
			Highlighter p = new Highlighter(dashPaint,tempPath);
			p.setStartX(mEraserStoreList.get(i).getStartP().x);
			p.setStartY(mEraserStoreList.get(i).getStartP().y);
			eraserShapeList.add(p);
			tempPath.reset();
		}
		return eraserShapeList;
	}
	@Override
	public void initCheckSelectSate() {

	}

	@Override
	public void exitCheckSelectSate() {

	}

	@Override
	public void checkIntersect(float x, float y) {
		// Turns a point into a square of half-side equal to the stroke width.
		checkIntersect(x - dashPaint.getStrokeWidth(), y - dashPaint.getStrokeWidth(),
				x + dashPaint.getStrokeWidth(), y + dashPaint.getStrokeWidth());
	}

	@Override
	public void checkIntersect(float startx, float starty, float endx, float endy) {
		if (isSelect()) {
			return;
		}
		synchronized (new Object()) {
			// Passes the probe rectangle's two corners and the line's two endpoints, all truncated
			// to int.
			boolean isIntersect = SelectUtil.isIntersection((int) startx, (int) starty, (int) endx, (int) endy, (int) this.startx, (int) this.starty, (int) this.endx, (int) this.endy);
			if (isIntersect) {
				setSelect(true);
			}
		}
	}

	@Override
	public void checkContained(Region mRegion) {
		 
		if (isSelect()) {
			return;
		}
		// Only the start point is tested.
		boolean isContained = mRegion.contains((int) startx,
				(int) starty );
		if (isContained) {
			setSelect(true);
		}
	}

	@Override
	public RectF getSelectRectF() {
		// Builds a new rectangle each call: endpoints (10,20) and (4,8) with width 2 give (2,6) to
		// (12,22).
		float left=Math.min(startx, endx);
		float right=Math.max(startx, endx); 
		float top=Math.min(starty, endy);
		float bootm=Math.max(starty, endy);
		RectF mRectF=new RectF(left-dashPaint.getStrokeWidth(), top-dashPaint.getStrokeWidth(), 
				right+dashPaint.getStrokeWidth(), bootm+dashPaint.getStrokeWidth());
		return mRectF;
	}

	@Override
	public void setTouchId(int touchId) {
		this.touchId = touchId;
	}

	public void setStartX(float startx) {
		this.startx = startx;
	}

	public void setStartY(float starty) {
		this.starty = starty;
	}

	public void setEndx(float endx) {
		this.endx = endx;
	}

	public void setEndy(float endy) {
		this.endy = endy;
	}
	
	/**
	 * The dash effect is set again from the stored stroke width, and the path is rebuilt as the
	 * straight segment between the stored endpoints.
	 */
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException{
		ois.defaultReadObject();
		
		m_path = new Path();
		mMatrix = new Matrix();
		mPathMeasure = new PathMeasure();
		PathEffect pathEffect = new DashPathEffect(new float[] {1, dashPaint.getStrokeWidth() * 2 }, 0);
		dashPaint.setPathEffect(pathEffect);
		m_path.moveTo(startx, starty);
		m_path.lineTo(endx, endy);

	}

}

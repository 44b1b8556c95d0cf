/*
 * Records a freehand stroke as a smoothed Path and supports drawing, moving, selecting, erasing
 * and serializing it. Touch events build m_path from quadratic curves, while scale, translate and
 * rotate only add to mMatrix. draw applies mMatrix on the canvas, and saveTransform later folds it
 * into the path, start point and stroke width. Hit tests read pathPointList, which
 * initCheckSelectSate fills by sampling the path, and erasing cuts the path into new Highlighter
 * pieces. Path, Matrix and PathMeasure are transient, so writeObject samples the path into
 * pathPointList and readObject rebuilds a curve from those points.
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
import com.talrarex.whiteboard.util.PathUtils;
import com.talrarex.whiteboard.util.GeometryUtils;
import com.talrarex.whiteboard.util.LogUtils;
import com.talrarex.whiteboard.util.Util;
import com.talrarex.whiteboard.model.CustomPaint;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class Highlighter extends Shape {

	private static final long serialVersionUID = 3860080573056439680L;
	private static final String TAG = LogUtils.TAG_PREFIX +
			Highlighter.class.getSimpleName();
	/**
	 * Live stroke geometry; it is transient, so readObject rebuilds it from pathPointList.
	 */
	private transient Path m_path = null;
	private CustomPaint mPaint = null;
	private int flag = 0;
	/**
	 * Last accepted touch point; touchMove measures movement from it and uses it as the control
	 * point of the next curve.
	 */
	private transient float mX = 0;
	private transient float mY = 0;
	/**
	 * Start point of the stroke, kept through serialization and moved by saveTransform;
	 * checkContained tests only this point.
	 */
	private float mStartx = 0;

    private float mStartY = 0;

    /**
     * Points sampled along m_path: every 10 units by initCheckSelectSate for hit tests, and every
     * 8 units by writeObject for serialization.
     */
    private ArrayList<Point> pathPointList = new ArrayList<Point>();

    /**
     * True from touchDown until a move of at least one unit, marking a tap that has drawn no curve
     * yet.
     */
    private boolean isNonPath = false;
    /**
     * Pending transform from scale, translate and rotate; it applies only at draw time until
     * saveTransform folds it into the geometry.
     */
    private transient Matrix mMatrix;
	private transient PathMeasure mPathMeasure;

    private int touchId;
	
	public Highlighter(CustomPaint paint) {
		
		mPaint = new CustomPaint(paint);
		this.m_path = new Path();
		mMatrix=new Matrix();
		mPathMeasure=new PathMeasure();
	}
	
	/**
	 * Used for pieces cut out by the eraser; the given path is copied, so the caller may reset its
	 * own.
	 */
	public Highlighter(CustomPaint paint,Path path) {
		mPaint = new CustomPaint(paint);
		this.m_path = new Path(path);
		mMatrix=new Matrix();
		mPathMeasure=new PathMeasure();
	}

	/**
	 * Expects mPathMeasure to be set to m_path, as checkEraser does first. Returns null when all
	 * four corners of the bounds, grown by one pixel, lie in the region, or when no stretch is
	 * collected. Returns an empty list when the region misses the bounds, and otherwise one new
	 * Highlighter per stretch.
	 */
	private ArrayList<Shape> getEraser(Region region){
		ArrayList<EraserStore> stores = new ArrayList<>();
		ArrayList<Shape> highlightShapes = new ArrayList<>();
        RectF rectf = new RectF();
        m_path.computeBounds(rectf,false);
        int rectL = (int) rectf.left - 1;
        int rectT = (int) rectf.top - 1;
        int rectR = (int) rectf.right + 1;
        int rectB = (int) rectf.bottom + 1;
		if (region.contains(rectL, rectT)
                // 左下角
                && region.contains(rectL, rectB)
                // 右上角
                && region.contains(rectR, rectT)
                // 右下角
                && region.contains(rectR, rectB)) {
        	return null;
        }

        // quickReject is true for an empty region or for one that does not meet the rectangle.
        if(region.quickReject(rectL, rectT, rectR, rectB)){
			return highlightShapes;
		}
        // Fills stores with stretches given as offset, distance and start point; each one becomes
        // a piece below.
        PathUtils.collectEraserStores(mPathMeasure, 0, region, stores);
        if(stores.size() == 0){
        	return null;
        }

        Path nextPath = new Path();
        for(int i=0;i < stores.size();i++){
        	float startD = stores.get(i).getOffset();
        	float endD = startD + stores.get(i).getDistance();
			// Copies the stretch from startD to endD, beginning with a moveTo; offset 30 and
			// distance 20 copy the part between 30 and 50 units along the path.
			mPathMeasure.getSegment(startD, endD, nextPath,true);
			Highlighter splitHighlight = new Highlighter(mPaint,nextPath);
			// The piece takes its start point from the store, so checkContained tests the piece
			// where it begins.
			splitHighlight.setStartX(stores.get(i).getStartP().x);
			splitHighlight.setStartY(stores.get(i).getStartP().y);
        	highlightShapes.add(splitHighlight);
        	// Reset for the next stretch; the new piece holds its own copy of the path.
        	nextPath.reset();
			
		}
        return highlightShapes;
	}
    
    /**
     * Recreates the transient Path, Matrix and PathMeasure, then rebuilds the stroke the same way
     * touchMove does. Each point after the first ends a quadratic curve at the midpoint to the
     * previous point, with that previous point as control. For example, points (0,0), (8,0),
     * (16,4) give a curve to (4,0), then a curve to (12,2).
     */
    private void readObject(java.io.ObjectInputStream s)
    		throws IOException, ClassNotFoundException {
    	s.defaultReadObject();
    	m_path = new Path();
    	mMatrix = new Matrix();
    	mPathMeasure=new PathMeasure();
    	for(int i = 0;i < pathPointList.size();i++){
    		if(i == 0){
						m_path.moveTo(pathPointList.get(i).getX(), pathPointList.get(i).getY());
				}else{
					float x = pathPointList.get(i - 1).getX();
					float y = pathPointList.get(i - 1).getY();
					float x1 = pathPointList.get(i).getX();
					float y1 = pathPointList.get(i).getY();

				m_path.quadTo(x, y, (x1 + x) / 2, (y1 + y) / 2);
			}
		}
	}

	/**
	 * Replaces pathPointList with samples taken every 8 units before the default write, so the
	 * saved points follow the current path. For length 20 the loop runs while i < 3.5, sampling
	 * distances 0, 8, 16 and 24, and getPosTan pins 24 to the path's end.
	 */
	private void writeObject(java.io.ObjectOutputStream s) throws IOException {
        pathPointList.clear();
        float[] pos1 = new float[2];
        mPathMeasure.setPath(m_path, false);
        float lenght1 = mPathMeasure.getLength();
        for (int i = 0; i < lenght1 / 8 + 1; i++) {
            mPathMeasure.getPosTan(8 * i, pos1, null);
            Point point = new Point(pos1[0], pos1[1]);
            pathPointList.add(point);
        }
        s.defaultWriteObject();
	}

	@Override
	public void touchDown(float x, float y) {

        // Marks a tap; draw adds a dot if no move follows.
        isNonPath = true;
			m_path.moveTo(x, y);
			mX = x;
			mY = y;
			mStartx = x;
			mStartY = y;

	}

	@Override
	public boolean touchMove(float x, float y) {
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		// Moves under one unit on both axes are ignored, and the method reports false.
		if (dx >= 1.0F || dy >= 1.0F) {
            isNonPath = false;
			// Curves to the midpoint with the last point as control, which keeps the stroke
			// smooth; from (0,0) to (10,4) the curve ends at (5,2).
			m_path.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
			mX = x;
			mY = y;
			return true;
		}
		return false;
	}

	@Override
	public boolean touchMove(float x, float y, float pressure) {
		return touchMove(x, y);
	}

    @Override
    public void exitCheckSelectSate() {
		pathPointList.clear();
    }

    /**
     * Samples the path every 10 units so checkIntersect can test the stroke as a chain of short
     * segments; hit tests read only pathPointList, so this must run before them.
     */
    @Override
    public void initCheckSelectSate() {
        pathPointList.clear();
        float[] pos1 = new float[2];
        mPathMeasure.setPath(m_path, false);
        float lenght1 = mPathMeasure.getLength();
        for (int i = 0; i < lenght1 / 10 + 1; i++) {
            mPathMeasure.getPosTan(10 * i, pos1, null);
            Point point = new Point(pos1[0], pos1[1]);
            pathPointList.add(point);
        }
    }

    @Override
    public void scale(float sx, float sy, float px, float py) {
        mMatrix.postScale(sx, sy, px, py);
    }

    @Override
    public void translate(float x, float y) {
        mMatrix.postTranslate(x, y);
    }

    @Override
	public void draw(Canvas canvas) {

        if (canvas == null) {
            return;
        }
        // A tap with no move leaves an empty curve, so a tiny half-unit curve makes it visible. mX
        // and mY then move by stroke width plus 2 on each axis (6 for width 4), and a later
        // touchMove measures from that shifted point.
        if (isNonPath) {
            float increment = mPaint.getStrokeWidth() + 2;
            m_path.quadTo(mX, mY, mX + 0.5f, mY + 0.5f);
            mX += increment;
            mY += increment;
        }
        isNonPath = false;
        canvas.save();
        // Pending transforms apply only to this draw; save and restore keep them off anything
        // drawn afterwards.
        canvas.concat(mMatrix);
        if (isSelect()) {
            // The select paint is drawn first, under the normal stroke.
            canvas.drawPath(m_path, Util.getSelectPaint(mPaint));
        }
        canvas.drawPath(m_path, mPaint);
        canvas.restore();
	}

	/**
	 * Folds mMatrix into the path, the start point and the stroke width, then resets the matrix so
	 * the transform is not applied twice.
	 */
	@Override
	public void saveTransform() {

		m_path.transform(mMatrix);
		float[] pos = { mStartx, mStartY};
		mMatrix.mapPoints(pos);
		mStartx = pos[0];
		mStartY = pos[1];
		
		float[] value = new float[9];
		mMatrix.getValues(value);
		// value[0] and value[3] give the x-scale length. For example, postScale(2, 2) on a width-4 stroke gives 8.
		mPaint.setStrokeWidth(mPaint.getStrokeWidth() * (float) Math.hypot(value[0], value[3]));
		
		mMatrix.reset();
	}

	@Override
	public void touchUp(float x, float y, boolean isActionTouchEnd) {
		// Only records the last point; the path is not extended.
		mX=x;
		mY=y;
	}

	@Override
	public void clearPath() {
		m_path.reset();
		mX=0;
		mY=0;
	}

	@Override
	public RectF getSelectRectF() {
		RectF rectF=new RectF();
		
		m_path.computeBounds(rectF, true);

		// Exact bounds padded by the stroke width on every side; bounds from 10 to 50 with width 4
		// become 6 to 54.
		rectF.set(rectF.left - mPaint.getStrokeWidth(), rectF.top - mPaint.getStrokeWidth(), rectF.right + mPaint.getStrokeWidth(), rectF.bottom + mPaint.getStrokeWidth());
		return rectF;
	}

	@Override
	public Matrix getMatrix() {
		return mMatrix;
	}

	@Override
	public void setMatrix(Matrix mMatrix) {
		// Replaces the pending transform and folds it in at once.
		this.mMatrix.reset();
		this.mMatrix.set(mMatrix);
		saveTransform();
	}

    public void setStartX(float mStartx) {
        this.mStartx = mStartx;
    }

    public void setStartY(float mStartY) {
        this.mStartY = mStartY;
    }

    @Override
    public Shape copy(){

        return null;
    }

    @Override
	public void checkContained(Region region) {
    	// Shapes that are already selected are skipped; only the start point, truncated to int, is
    	// tested.
    	if (this.isSelect()) {
			return;
		}
    	if (region.contains((int) mStartx, (int) mStartY)) {
			this.setSelect(true);
		}
	}

	@Override
	public void checkIntersect(float x, float y) {
		// Turns a point into a square that reaches one stroke width out on each side.
		checkIntersect(x-mPaint.getStrokeWidth(),y-mPaint.getStrokeWidth(),
				x+mPaint.getStrokeWidth(),y+mPaint.getStrokeWidth());
	}

	@Override
	public void checkIntersect(float left, float top, float right, float bottom) {

		if(this.isSelect()){
			return;
		}
		synchronized (new Object()) {
            // Tests each pair of consecutive samples as a segment, with coordinates truncated to
            // int, and stops at the first hit; with fewer than two samples nothing matches.
            for (int i = 0; i < pathPointList.size() - 1; i++) {
                int startX = (int) pathPointList.get(i).getX();
                int startY = (int) pathPointList.get(i).getY();
                int endX = (int) pathPointList.get(i+1).getX();
                int endY = (int) pathPointList.get(i+1).getY();
                if (GeometryUtils.intersects((int) left,
                        (int) top, (int) right, (int) bottom,startX,startY
                        ,endX,endY)) {
                    this.setSelect(true);
                    break;
                }
            }
		}
	}

	@Override
	public ArrayList<Shape> checkEraser(Region eraserRegion) {
		mPathMeasure.setPath(m_path, false);//重新设置图画的路径
		ArrayList<Shape> eraserShapes = getEraser(eraserRegion);
        return eraserShapes;
	}

    @Override
    public void setTouchId(int touchId) {
        this.touchId = touchId;
    }

    @Override
	public int getTouchId() {
		return this.touchId;
	}

    @Override
    public void drawPrivateShape(Canvas canvas) {

    }

	@Override
	public void rotate(float degrees, float px, float py) {

        mMatrix.postRotate(degrees, px, py);
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
	
}

/*
 * Draws a straight line between a start point and an end point set by touch, and supports
 * selecting, moving, scaling and erasing it. touchDown fixes both endpoints and touchMove drags
 * the end. touchUp also builds m_path, which the eraser measures, while draw uses only the
 * endpoint fields. Transforms gather in mMatrix until saveTransform maps the endpoints and scales
 * the stroke. Only the endpoints and paint are serialized, and readObject rebuilds the transient
 * path from them.
 */
package com.talrarex.whiteboard.shape.shapeimpl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;

import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.WhiteBoardApplication;
import com.talrarex.whiteboard.bean.EraserStore;
import com.talrarex.whiteboard.util.PathUtils;
import com.talrarex.whiteboard.util.GeometryUtils;
import com.talrarex.whiteboard.util.Util;
import com.talrarex.whiteboard.model.CustomPaint;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;

public class Line extends Shape{

	public static String shapeDec = "Line";
	public static int shapeType = 590;
	private static final long serialVersionUID = -5434339687394315254L;

	private transient Path m_path = null;
	private CustomPaint mPaint = null;
	private float startx = 0;
	private float starty = 0;
	private float endx = 0;
	private float endy = 0;
	/**
	 * Pending transform, applied in draw and folded into the endpoints by saveTransform.
	 */
	private transient Matrix mMatrix;
	private transient PathMeasure mPathMeasure;

	/**
	 * The path effect is cleared, so the line ignores any effect set on the incoming paint.
	 */
	public Line(CustomPaint paint){
		mPaint = new CustomPaint(paint);
		mPaint.setPathEffect(null);
		this.m_path = new Path();
		mMatrix=new Matrix();
		mPathMeasure=new PathMeasure();
	}
	
	/**
	 * Same as above, but starts from a copy of the given path.
	 */
	public Line(CustomPaint paint,Path path){
		mPaint = new CustomPaint(paint);
		mPaint.setPathEffect(null);
		this.m_path = new Path(path);
		mMatrix=new Matrix();
		mPathMeasure=new PathMeasure();
	}

    /**
     * Builds the tool icon from the application context. StateListDrawable uses the first state
     * that matches, so selected wins over pressed and pressed wins over enabled. The bounds take
     * the minimum size of another drawable.
     */
    public static Drawable getShapeDrawable(){
        Context mContext = WhiteBoardApplication.appContext2;
        StateListDrawable stateListDrawable=new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_selected},
                mContext.getResources().getDrawable(R.drawable.line_select));
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                mContext.getResources().getDrawable(R.drawable.line_press));
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled},
                mContext.getResources().getDrawable(R.drawable.line_default));
        stateListDrawable.setBounds(0, 0,
                ContextCompat.getDrawable(mContext,
                        R.drawable.xbh_markpen_shaper_state).getMinimumWidth(),
                ContextCompat.getDrawable(mContext,
                        R.drawable.xbh_markpen_shaper_state).getMinimumHeight());
        return stateListDrawable;
    }

    /**
     * Same checks and return values as in Highlighter, but each stretch becomes a Highlighter
     * built from mPaint, so an erased line comes back as freehand pieces.
     */
    private ArrayList<Shape> getEraser(Region region){
        ArrayList<EraserStore> stores = new ArrayList<>();
        ArrayList<Shape> lineShapes = new ArrayList<>();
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

        if(region.quickReject(rectL, rectT, rectR, rectB)){
            return lineShapes;
        }
        // Relies on mPathMeasure holding m_path, which contains the line only after touchUp or
        // readObject.
        PathUtils.collectEraserStores(mPathMeasure, 0, region, stores);
        if(stores.size() == 0){
            return null;
        }

        Path nextPath = new Path();
        for(int i=0;i < stores.size();i++){
            float startD = stores.get(i).getOffset();
            float endD = startD + stores.get(i).getDistance();
            mPathMeasure.getSegment(startD, endD, nextPath,true);
            Highlighter splitHighlight = new Highlighter(mPaint,nextPath);
            splitHighlight.setStartX(stores.get(i).getStartP().x);
            splitHighlight.setStartY(stores.get(i).getStartP().y);
            lineShapes.add(splitHighlight);
            nextPath.reset();
        }
        return lineShapes;
    }

    /**
     * The path is rebuilt as one straight segment from the serialized endpoints.
     */
    private void readObject(java.io.ObjectInputStream s)
            throws IOException, ClassNotFoundException {
        s.defaultReadObject();
        m_path = new Path();
        mMatrix = new Matrix();
        mPathMeasure=new PathMeasure();

        m_path.moveTo(startx, starty);
        m_path.lineTo(endx,endy);
    }
	@Override
	public void touchDown(float x, float y) {

    	// Both endpoints start at the touch, so a tap alone gives a zero-length line.
    	startx = x;
		starty = y;
		endx = x;
		endy = y;
	}

	@Override
	public boolean touchMove(float x, float y) {
		// Always reports a change, even when the point has not moved.
		endx = x;
		endy = y;
	    return true;
	}

    @Override
    public void exitCheckSelectSate() {

    }

    @Override
    public void initCheckSelectSate() {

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
        canvas.save();
        canvas.concat(mMatrix);
        if(isSelect()){
        	canvas.drawLine(startx, starty, endx, endy,Util.getSelectPaint(mPaint));
        }
        canvas.drawLine(startx, starty, endx, endy, mPaint);
        canvas.restore();
	}

	/**
	 * Maps both endpoints through mMatrix and multiplies the stroke width by the matrix's x-scale
	 * entry, so postScale(3, 3) turns width 2 into 6. The matrix is then reset so the transform is
	 * not applied again in draw.
	 */
	@Override
	public void saveTransform() {
		
		m_path.transform(mMatrix);
        float[] pos = { startx, starty, endx, endy};
		mMatrix.mapPoints(pos);
		startx = pos[0];
		starty = pos[1];
        endx = pos[2];
        endy = pos[3];
		
		float[] value = new float[9];
		mMatrix.getValues(value);
		mPaint.setStrokeWidth(mPaint.getStrokeWidth() * value[0]);
		
		mMatrix.reset();
	}

	@Override
	public void touchUp(float x, float y, boolean isActionTouchEnd) {
        endx = x;
        endy = y;
        // Rebuilds m_path from the final endpoints; before this the path is empty for the eraser.
        m_path.reset();
        m_path.moveTo(startx, starty);
        m_path.lineTo(x,y);
	}

	@Override
	public void clearPath() {
		
	}

	@Override
	public RectF getSelectRectF() {
        // Box around both endpoints, padded by the stroke width; (10,20) to (4,8) with width 2
        // gives left 2, top 6, right 12 and bottom 22.
        float sx = Math.min(startx, endx);
        float esx =  Math.max(startx, endx);
        float sy = Math.min(starty,endy);
        float esy = Math.max(starty,endy);
		return new RectF(sx- mPaint.getStrokeWidth(), sy - mPaint.getStrokeWidth(),
                esx + mPaint.getStrokeWidth(), esy + mPaint.getStrokeWidth());
	}

	@Override
	public Matrix getMatrix() {
		return mMatrix;
	}

	@Override
	public void setMatrix(Matrix mMatrix) {
		this.mMatrix.reset();
		this.mMatrix.set(mMatrix);
		saveTransform();
	}

	public void setStartX(float startx) {
		this.startx = startx;
	}

	public void setEndx(float endx) {
		this.endx = endx;
	}

	public void setStartY(float starty) {
		this.starty = starty;
	}

	public void setEndy(float endy) {
		this.endy = endy;
	}

    @Override
    public Shape copy(){

        return null;
    }

    @Override
	public void checkContained(Region region) {
		// Shapes that are already selected are skipped; only the start point counts for region
		// selection.
		if (this.isSelect()) {
			return;
		}
		if (region.contains((int) startx, (int) starty)) {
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
	public void checkIntersect(float left, float top, float rigth, float bottom) {

		if(this.isSelect()){
			return;
		}
		synchronized (new Object()) {
			   // Tests the single segment between the endpoints, each truncated to int.
			   if (GeometryUtils.intersects((int) left,
	                        (int) top, (int) rigth, (int) bottom,(int)startx,(int)starty
	                        ,(int)endx,(int)endy)) {
	                    this.setSelect(true);
	                }
		}
	}

	@Override
	public ArrayList<Shape> checkEraser(Region eraserRegion) {
        mPathMeasure.setPath(m_path, false);//重新设置图画的路径
        ArrayList<Shape> lineShapes = getEraser(eraserRegion);
        return lineShapes;
	}


    @Override
    public void setTouchId(int touchId) {

    }

    @Override
	public int getTouchId() {
		// Always 0, and setTouchId keeps nothing.
		return 0;
	}

    @Override
    public void drawPrivateShape(Canvas canvas) {

    }


	@Override
	public void rotate(float degrees, float px, float py) {

        
	}

}

/*
 * Draws and edits a solid straight arrow: a shaft from a start point to an end point, plus two
 * short head strokes that meet at the end point. Touch calls set the endpoints in order:
 * touchDown, then touchMove, then touchUp, which also rebuilds m_path. Drawing, selection bounds
 * and hit tests all recompute the head from those endpoints and the stroke width. Scale and
 * translate build up in mMatrix, which draw applies only for display until saveTransform bakes it
 * into the endpoints, path and stroke width. checkEraser measures m_path to split the arrow into
 * the pieces that remain, and only the piece that still holds the tip stays an arrow.
 */
package com.talrarex.whiteboard.shape.shapeimpl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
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
import com.talrarex.whiteboard.util.Util;
import com.talrarex.whiteboard.util.GeometryUtils;
import com.talrarex.whiteboard.util.PathUtils;
import com.talrarex.whiteboard.model.CustomPaint;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;

/**
 * 箭头
 */
public class Arrow extends Shape{
	private static final long serialVersionUID = 2560476858821882607L;
    /**
     * Shaft endpoints; the end point is the arrow tip. These are the serialized geometry that
     * readObject rebuilds the path from.
     */
    private float startx = 0,starty = 0,endx = 0,endy = 0;
    /**
     * Its stroke width also sets the head size and the hit-test margins.
     */
    private CustomPaint mPaint;
	/**
	 * Straight start-to-end line used only for eraser measuring. It is transient, so readObject
	 * rebuilds it.
	 */
	transient private Path m_path;
	private int touchId;
	/**
	 * Pending transform from scale and translate; it is back to identity after saveTransform.
	 */
	private transient Matrix mMatrix;
	public static int  shapeType = 592;
	public static String shapeDec = "Arrow";
    public Arrow(CustomPaint cp){
		mPaint = new CustomPaint(cp);
		// Drops any path effect the given paint carries, so this arrow is drawn solid.
		mPaint.setPathEffect(null);
		m_path = new Path();
		mMatrix = new Matrix();
	}
	/**
	 * Used for eraser pieces. It copies the given path but leaves the endpoints at 0 until the
	 * setters are called, as getEraser does right after construction.
	 */
	public Arrow(CustomPaint cp,Path path){
		mPaint = new CustomPaint(cp);
		mPaint.setPathEffect(null);
		m_path = new Path(path);
		mMatrix = new Matrix();
	}
	private void readObject(ObjectInputStream s)
			throws IOException, ClassNotFoundException {
		// Restores the endpoints and paint, then rebuilds the transient path as the plain shaft
		// and starts from an identity matrix.
		s.defaultReadObject();
		m_path = new Path();
		mMatrix = new Matrix();
		m_path.moveTo(startx,starty);
		m_path.lineTo(endx, endy);
	}
	@Override
	public void touchDown(float x, float y) {
		// Collapses the arrow to a point until the first move; m_path is not touched until
		// touchUp.
		startx = x;
		starty = y;
		endx = x;
		endy = y;
	}

	@Override
	public boolean touchMove(float x, float y) {
		endx = x;
		endy = y;
		return true;
	}

	@Override
	public void touchUp(float x, float y,boolean destory) {
		endx = x;
		endy = y;
		// The reset keeps only the final shaft in the path, not earlier strokes.
		m_path.reset();
		m_path.moveTo(startx,starty);
		m_path.lineTo(endx, endy);
	}

	@Override
	public void draw(Canvas canvas) {
		if (canvas == null)
			return;
		canvas.save();
		// Applies the unsaved transform for display only; the stored endpoints stay unchanged.
		canvas.concat(mMatrix);	
		// The highlight is drawn first so the normal arrow paints over it.
		if (isSelect()) {	
			canvas.drawLine(startx, starty, endx, endy, Util.getSelectPaint(mPaint));
			// The head gets int-truncated coordinates, so its tip can sit up to a pixel off the
			// float shaft end.
			drawAL(canvas, (int) startx, (int) starty, (int) endx, (int) endy, Util.getSelectPaint(mPaint));
		}
		canvas.drawLine(startx, starty, endx, endy, mPaint);
		drawAL(canvas, (int) startx, (int) starty, (int) endx, (int) endy, mPaint);
		canvas.restore();
	}

	@Override
	public RectF getSelectRectF() {
		float dx = endx - startx;
		float dy = endy - starty;
		// 箭头大小与线长之比
		float ratio = (float) (1.0 / (Math.sqrt(dx * dx + dy * dy) / (mPaint.getStrokeWidth() + 10.0F)));
		float baseX = (1.0F - ratio) * dx;
		float baseY = (1.0F - ratio) * dy;
		float offsetX = ratio * dy;
		float offsetY = ratio * dx;
		// 箭头两侧的端点
		float leftX = startx + baseX + offsetX;
		float leftY = starty + baseY - offsetY;
		float rightX = startx + baseX - offsetX;
		float rightY = starty + baseY + offsetY;
		// The box spans both shaft ends and both head corners, then grows by the stroke width on
		// every side.
		float minx = Math.min(Math.min(Math.min(leftX, rightX), startx), endx);
		float maxx = Math.max(Math.max(Math.max(leftX, rightX), startx), endx);
		float miny = Math.min(Math.min(Math.min(leftY, rightY), starty), endy);
		float maxy = Math.max(Math.max(Math.max(leftY, rightY), starty), endy);
		return new RectF(minx-mPaint.getStrokeWidth(),miny-mPaint.getStrokeWidth(),maxx+mPaint.getStrokeWidth(),maxy+mPaint.getStrokeWidth());
	}

	@Override
	public Shape copy() {
		return null;
	}
	@Override
	public int getTouchId() {
		return touchId;
	}

	@Override
	public void setTouchId(int id) {
		touchId = id;
	}

	@Override
	public void checkIntersect(float x, float y) {
		// Turns the point into a square whose half-side is the stroke width. For example, stroke 4
		// at (50,50) tests (46,46)-(54,54).
		checkIntersect(x-mPaint.getStrokeWidth(),y-mPaint.getStrokeWidth(),x+mPaint.getStrokeWidth(),y+mPaint.getStrokeWidth());
	}

	@Override
	public void checkContained(Region region){
		// Can only select, never deselect, and it tests only the start point.
		if(!isSelect()){
			if(region.contains((int)startx,(int)starty)){
				setSelect(true);
			}
		}
	}
	@Override
	public void checkIntersect(float left,float top,float right,float bottom){
		// Tests the shaft first, then each head stroke from its corner to the tip. All coordinates
		// are truncated to int for GeometryUtils.
		if(!isSelect()){
			synchronized (new Object()) {
				boolean b =GeometryUtils.intersects((int)left, (int)top, (int)right, (int)bottom, (int)startx, (int)starty, (int)endx, (int)endy);
				// The head is skipped for a zero-length arrow, where ratio would be infinite.
				if(!b && (endx != startx || endy != starty)){
					// 检查箭头两侧的线段
					float dx = endx - startx;
					float dy = endy - starty;
					float ratio = (float) (1.0 / (Math.sqrt(dx * dx + dy * dy) / (mPaint.getStrokeWidth() + 10.0F)));
					float baseX = (1.0F - ratio) * dx;
					float baseY = (1.0F - ratio) * dy;
					float offsetX = ratio * dy;
					float offsetY = ratio * dx;
					b =GeometryUtils.intersects((int)left, (int)top, (int)right, (int)bottom, (int)(startx + baseX + offsetX), (int)(starty + baseY - offsetY), (int)endx, (int)endy);
					if(!b){
						  b =GeometryUtils.intersects((int)left, (int)top, (int)right, (int)bottom, (int)(startx + baseX - offsetX), (int)(starty + baseY + offsetY), (int)endx, (int)endy);
					}
				}
				if(b){
					setSelect(true);
				}
			}
		}
	}
	/**
	 * getEraser uses these setters to place a new piece's endpoints. They don't rebuild m_path.
	 */
	public void setStartX(float startX) {
		startx = startX;
	}
	public void setStartY(float startY) {
		starty = startY;
	}
	public void setEndx(float endX) {
		endx = endX;
	}
	public void setEndy(float endy) {
		this.endy = endy;
	}
	  
	/**
	 * Builds a state-dependent icon. StateListDrawable uses the first listed state that matches,
	 * so selected wins over pressed, and pressed wins over enabled. The bounds come from another
	 * drawable's minimum size.
	 */
	public static Drawable getShapeDrawable(){

		Context cxt = WhiteBoardApplication.appContext2;
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] {android.R.attr.state_selected }, cxt
                .getResources()
                .getDrawable(R.drawable.arrow_solid_select));
		drawable.addState(new int[] {android.R.attr.state_pressed }, cxt
                .getResources()
                .getDrawable(R.drawable.arrow_solid_press));
		drawable.addState(new int[] {android.R.attr.state_enabled }, cxt
                .getResources()
                .getDrawable(R.drawable.arrow_solid_default));
		drawable.setBounds(0,0,ContextCompat.getDrawable(cxt, R.drawable.xbh_markpen_shaper_state).getMinimumWidth()
				,ContextCompat.getDrawable(cxt, R.drawable.xbh_markpen_shaper_state).getMinimumHeight());
		return drawable;
	}

	@Override
	public Matrix getMatrix() {
		return mMatrix;
	}

	/**
	 * Draws the two head strokes as separate open subpaths from the tip, each going to one corner
	 * computed as in getSelectRectF. The size always comes from mPaint's stroke width, not from
	 * the paint passed in, so the highlighted head matches the normal one.
	 */
	public void drawAL(Canvas canvas, int sx, int sy, int ex, int ey,
			Paint paint) {
		float dx = ex - sx;
		float dy = ey - sy;
		// 箭头大小与线长之比
		float ratio = (float) (1.0 / (Math.sqrt(dx * dx + dy * dy) / (mPaint.getStrokeWidth() + 10.0F)));
		float baseX = sx + (1.0F - ratio) * dx;
		float offsetX = ratio * dy;
		float baseY = sy + (1.0F - ratio) * dy;
		float offsetY = ratio * dx;
		Path path = new Path();
		path.setFillType(Path.FillType.EVEN_ODD);
		path.moveTo(ex, ey);
		path.lineTo(baseX + offsetX, baseY - offsetY);
		path.moveTo(ex, ey);
		path.lineTo(baseX - offsetX, baseY + offsetY);
		canvas.drawPath(path, paint);
	}

	@Override
	public void scale(float sca, float tx, float ty, float srcWidth) {
		// Only adds to mMatrix; the geometry changes when saveTransform runs.
		mMatrix.postScale(sca, tx, ty, srcWidth);
	}

	@Override
	public void translate(float tx, float ty) {
		mMatrix.postTranslate(tx, ty);
	}

	@Override
	public void rotate(float tx, float pivotX, float pivotY) {

	}

	@Override
	public void saveTransform() {
		// Path and endpoints must be mapped before the reset at the end, or the transform would be
		// lost.
		m_path.transform(mMatrix);
		float[] floats = new float[4];
		floats[0] = startx;
		floats[1] = starty;
		floats[2] = endx;
		floats[3] = endy;

		mMatrix.mapPoints(floats);
		startx = floats[0];
		starty = floats[1];
		endx = floats[2];
		endy = floats[3];
		float[] m = new float[9];
		mMatrix.getValues(m);
		// Scales the stroke by entry 0 of the matrix values, the x scale. For example, width 4
		// under a 1.5 scale becomes 6.
		mPaint.setStrokeWidth(mPaint.getStrokeWidth()*m[0]);
		mMatrix.reset();
	}
	@Override
	public void clearPath() {
		
	}

	@Override
	public void initCheckSelectSate() {
			
	}
	@Override
	public void drawPrivateShape(Canvas canvas) {
		
	}
	@Override
	public void exitCheckSelectSate() {
		
	}
	@Override
	public void setMatrix(Matrix m) {
		// Replaces any pending transform with m and bakes it in at once, leaving mMatrix at
		// identity.
		mMatrix.reset();
		mMatrix.set(m);
		saveTransform();
	}
	@Override
	public ArrayList<Shape> checkEraser(Region region) {
		// m_path holds only the shaft, so the eraser never splits the head strokes.
		return getEraser(new PathMeasure(m_path, false), region);
	}
	/**
	 * Returns null when the region holds all four corners of the path bounds widened by 1, or when
	 * no pieces are collected. Returns an empty list when the region misses those bounds, and
	 * otherwise one shape per remaining piece.
	 */
	private ArrayList<Shape> getEraser(PathMeasure pathMeasure,Region region){
		ArrayList<EraserStore> eraserList = new ArrayList<EraserStore>();
		ArrayList<Shape> lists = new ArrayList<Shape>();
		RectF rectf = new RectF();
		float flength = pathMeasure.getLength();
		m_path.computeBounds(rectf, false);
		int l = (int)rectf.left -1;
		int t = (int)rectf.top - 1;
		int r = (int)rectf.right + 1;
		int b = (int)rectf.bottom+1;
		if(region.contains(l, t)&&region.contains(l, b)&&region.contains(r, t)&&region.contains(r, b)){			
			return null;
		}
		if(region.quickReject(l, t, r, b)){
			return lists;
		}
		// Fills eraserList with stretches of the path, each with an offset, a length and its end
		// points.
		PathUtils.collectEraserStores(pathMeasure, 0f, region, eraserList);
		if(eraserList.size()==0){
			return null;
		}
		Path p = new Path();
		for(int i=0;i<eraserList.size();i++){
			float flen = eraserList.get(i).getOffset();
			float len = eraserList.get(i).getDistance();
			// getSegment appends to p, which is why p is reset after each piece.
			pathMeasure.getSegment(flen, flen+len, p, true);
			Shape line;
			// Only a piece that ends within 1 unit of the full length keeps the tip and stays an
			// Arrow. With length 100, offset 60 plus distance 40 leaves 0, giving an Arrow; offset
			// 20 plus distance 30 leaves 50, giving a Pencil with no head.
			if(Math.abs(flength-flen-len)<1){
				line = new Arrow(mPaint,p);
				((Arrow)line).setStartX(eraserList.get(i).getStartP().x);
				((Arrow)line).setStartY(eraserList.get(i).getStartP().y);
				((Arrow)line).setEndx(eraserList.get(i).getEndP().x);
				((Arrow)line).setEndy(eraserList.get(i).getEndP().y);
			}else{				
				line = new Pencil(mPaint, p);
				((Pencil)line).setStartX(eraserList.get(i).getStartP().x);
				((Pencil)line).setStartY(eraserList.get(i).getStartP().y);
			}
			
			lists.add(line);
			p.reset();
		}
		return lists;
	}
}

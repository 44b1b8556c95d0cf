/*
 * Models a straight arrow on the whiteboard. touchDown, touchMove and touchUp set its start and
 * end points, and touchUp also records the shaft as m_path for erasing. Drawing, hit testing and
 * bounds all recompute the two arrowhead wing points from the endpoints and the stroke width.
 * Moves and scales build up in mMatrix, which draw applies to the canvas until saveTransform bakes
 * it into the path, the endpoints and the stroke width and then resets it. Erasing splits the
 * shaft into pieces, and only the piece that reaches the end keeps an arrowhead.
 */
package com.talrarex.whiteboard.model;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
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

public class Arrow extends Shape {

	private static final long serialVersionUID = 2560476858821882607L;
	/**
	 * Holds only the shaft, never the head. It stays empty until touchUp when built with the
	 * single-argument constructor, and readObject rebuilds it from the endpoints because it is
	 * transient.
	 */
	private transient Path m_path = null;
	private CustomPaint mPaint = null;

	private float startx = 0F;
	private float starty = 0F;

	private float endx = 0F;
	private float endy = 0F;

	private int touchId;
	/**
	 * Pending translate and scale not yet baked in. It is applied on the canvas in draw and
	 * cleared by saveTransform.
	 */
	private transient Matrix mMatrix;
	private transient PathMeasure mPathMeasure;

	public Arrow(CustomPaint p) {
		super();

		mPaint = new CustomPaint(p);
		// Drops any path effect on the copied paint, so the shaft and head are stroked without it
		// whatever the caller's paint carries.
		mPaint.setPathEffect(null);

		m_path = new Path();
		mMatrix = new Matrix();

		mPathMeasure = new PathMeasure();
	}
	
	public Arrow(CustomPaint p, Path path) {
		super();

		mPaint = new CustomPaint(p);
		mPaint.setPathEffect(null);

		m_path = new Path(path);
		mMatrix = new Matrix();

		mPathMeasure = new PathMeasure();
	}

	@Override
	public void draw(Canvas canvas, boolean nondot) {

		if (canvas != null) {

			// save and restore keep mMatrix from leaking into the shapes drawn after this one.
			canvas.save();
			canvas.concat(mMatrix);
			
			// The selection highlight is drawn first so the normal stroke sits on top of it.
			if(isSelect()) {
				canvas.drawLine(startx, starty, endx, endy, Util.getSelectPaint(mPaint));
				this.drawAL(canvas, (int) startx, (int) starty, (int) endx, (int) endy, Util.getSelectPaint(mPaint));
			}
			canvas.drawLine(startx, starty, endx, endy, mPaint);
			this.drawAL(canvas, (int) startx, (int) starty, (int) endx, (int) endy, mPaint);
			
			canvas.restore();
		}
	}

	@Override
	public void touchDown(float x, float y, int type) {
		// The end collapses onto the start, so the arrow has zero length until the first move.
		startx = x;
		starty = y;
		endx = startx;
		endy = starty;

	}

	@Override
	public boolean touchMove(float x, float y, int type) {
		endx = x;
		endy = y;
		return true;
	}

	@Override
	public void touchUp(float x, float y, int type) {
		endx = x;
		endy = y;

		// m_path is only rebuilt here, so getEraser sees the shaft as it was at the last touchUp
		// or saveTransform.
		m_path.reset();
		m_path.moveTo(startx, starty);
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
	public void translate(float dx, float dy) {
		mMatrix.postTranslate(dx, dy);
	}

	@Override
	public void scale(float sx, float sy, float px, float py) {
		mMatrix.postScale(sx, sy, px, py);
	}

	@Override
	public void saveTransform() {
		// 变换后的path
		m_path.transform(mMatrix);

		// 变换后的起点终点坐标
		float [] point = new float[4];
		point[0]=startx;
		point[1]=starty;
		point[2]=endx;
		point[3]=endy;
		
		// Maps all four coordinates through the pending matrix in one call, so the endpoints stay
		// in step with the transformed path.
		mMatrix.mapPoints(point);
		startx=point[0];
		starty=point[1];
		endx=point[2];
		endy=point[3];
		
		// 缩放
		float[] values = new float[9];
		mMatrix.getValues(values);
		// Only the x scale is used. Scaling by 2 in x and 3 in y turns a width of 5 into 10.
		mPaint.setStrokeWidth(mPaint.getStrokeWidth() * values[Matrix.MSCALE_X]);
		
		// 重置Matrix
		mMatrix.reset();
	}

	@Override
	public void setMatrix(Matrix matrix) {
		// The new matrix is baked in at once, so mMatrix is always back to identity when this
		// returns.
		mMatrix.reset();
		mMatrix.set(matrix);
		saveTransform();
	}

	@Override
	public Matrix getMatrix() {
		return mMatrix;
	}

	@Override
	public ArrayList<Shape> checkEraser(Region region) {
		PathMeasure pm = new PathMeasure(m_path, false);
		ArrayList<Shape> shapelist = getEraser(pm,region);
		return shapelist;
	}
	
	/**
	 * Returns null when the padded bounding box lies fully inside the region, and also when the
	 * split yields no pieces. Returns an empty list when the region misses the box, and otherwise
	 * one new shape per surviving stretch of the shaft.
	 */
	private ArrayList<Shape> getEraser(PathMeasure pm,Region Region) {
		
		ArrayList<EraserStore> Eraserlist = new ArrayList<EraserStore>();
		ArrayList<Shape> shapelist = new ArrayList<Shape>();
		RectF CurrentRectF = new RectF();
		
		float loadLength = pm.getLength();
		m_path.computeBounds(CurrentRectF, false);
		
		// Pads the box by 1 unit on each side, so a horizontal or vertical shaft still has an area
		// to test.
		int left = (int) CurrentRectF.left - 1;
		int top = (int) CurrentRectF.top - 1;
		int right = (int) CurrentRectF.right + 1;
		int bottom = (int) CurrentRectF.bottom + 1;
		
		// All four padded corners lying inside the region is taken to mean the whole arrow is
		// covered.
		if(Region.contains(left, top)
					&& Region.contains(left, bottom)
					&& Region.contains(right, top)
					&& Region.contains(right, bottom)) {
			shapelist = null;
		}
		else if(!Region.quickReject(left, top, right, bottom)) {
			// EraserUtil.spilt fills Eraserlist with offset and distance pairs along the shaft,
			// which are read back below as the kept pieces.
			EraserUtil.spilt(pm, 0, Region, Eraserlist);
			if(Eraserlist.size()==0){
				shapelist = null;
			}
			else{
				Path mPath = new Path();
				for(int j = 0 ; j<Eraserlist.size();j++) {
					float cOffset = Eraserlist.get(j).getOffset();
					float cDistance = Eraserlist.get(j).getDistance();
					pm.getSegment(cOffset , cOffset+cDistance, mPath, true);
					// A piece keeps the arrowhead only if it ends within 1 unit of the shaft's
					// end. With a length of 100, offset 60 and distance 40 give 0 and become an
					// Arrow, while offset 0 and distance 30 give 70 and become a Pencil.
					if (Math.abs(loadLength - cOffset -cDistance ) < 1.0f) {
						Arrow cshape = new Arrow(mPaint ,mPath);
						cshape.setStartX(Eraserlist.get(j).getStartP().x);
						cshape.setStartY(Eraserlist.get(j).getStartP().y);
						cshape.setEndx(Eraserlist.get(j).getEndP().x);
						cshape.setEndy(Eraserlist.get(j).getEndP().y);
						shapelist.add(cshape);
					} else {
						Pencil cshape = new Pencil(mPaint ,mPath);
						cshape.setStartX(Eraserlist.get(j).getStartP().x);
						cshape.setStartY(Eraserlist.get(j).getStartP().y);
						shapelist.add(cshape);
					}
					// getSegment appends to mPath, so it is cleared before the next piece is cut.
					mPath.reset();
				}
			}
		}
		return shapelist;
	}

	@Override
	public void initCheckSelectSate() {

	}

	@Override
	public void exitCheckSelectSate() {
	}

	@Override
	public void checkIntersect(float x, float y) {
		// Turns a point into a square whose half-side is the stroke width.
		this.checkIntersect(x - mPaint.getStrokeWidth(), 
				y - mPaint.getStrokeWidth(),
				x + mPaint.getStrokeWidth(),
				y + mPaint.getStrokeWidth());
	}
	
	@Override
	public void checkIntersect(float lx, float ly, float rx, float ry) {
		
		// Can only turn selection on. The shaft is tested first, then each head wing as a segment
		// from the wing point to the end, all truncated to ints.
		if (!isSelect()) {

			synchronized (new Object()) {
				boolean isIntersect = SelectUtil.isIntersection((int) lx, (int) ly, (int) rx, (int) ry,
						(int)startx, (int)starty,
						(int)endx, (int)endy);
				
				if(!isIntersect) {
					float x=endx-startx;
					float y=endy-starty;
					double length=Math.sqrt(x*x+y*y);
					// scaleFactor is (10 + stroke width) / length. With a start of (0,0), an end
					// of (100,0) and a width of 10 it is 0.2, which gives wings at (80,-20) and
					// (80,20). A zero length makes the factor infinite and the wing points NaN.
					float scaleFactor=(float) (1.0/(length/(10+mPaint.getStrokeWidth())));
					
					//计算箭头点1坐标
					float point_x_1=startx+((1-scaleFactor)*x+scaleFactor*y);
					float point_y_1=starty+((1-scaleFactor)*y-scaleFactor*x);
					isIntersect = SelectUtil.isIntersection((int) lx, (int) ly, (int) rx, (int) ry,
							(int)point_x_1, (int)point_y_1,
							(int)endx, (int)endy);
					
					if(!isIntersect) {
						//计算箭头点2坐标
						float point_x_3=startx+((1-scaleFactor)*x-scaleFactor*y);
						float point_y_3=starty+((1-scaleFactor)*y+scaleFactor*x);
						isIntersect = SelectUtil.isIntersection((int) lx, (int) ly, (int) rx, (int) ry,
								(int)point_x_3, (int)point_y_3,
								(int)endx, (int)endy);
					}
				}
				
				if (isIntersect) {
					setSelect(true);
				}
			}
		}
	}

	@Override
	public void checkContained(Region selectRegion) {

		if (!isSelect()) {
			// Only the start point decides containment, so an arrow whose tail lies in the region
			// is selected.
			boolean isContained = selectRegion.contains((int) startx, (int) starty);
			if (isContained) {
				setSelect(true);
			}
		}
	}

	@Override
	public RectF getSelectRectF() {
		
		float x=endx-startx;
		float y=endy-starty;
		double length=Math.sqrt(x*x+y*y);
		float scaleFactor=(float) (1.0/(length/(10+mPaint.getStrokeWidth())));
		
		//计算箭头点1坐标
		float point_x_1=startx+((1-scaleFactor)*x+scaleFactor*y);
		float point_y_1=starty+((1-scaleFactor)*y-scaleFactor*x);
		
		//计算箭头点2坐标
		float point_x_3=startx+((1-scaleFactor)*x-scaleFactor*y);
		float point_y_3=starty+((1-scaleFactor)*y+scaleFactor*x);
		
		float left=Math.min(point_x_1, point_x_3);
		left=Math.min(left, startx);
		left=Math.min(left, endx);
		
		float right=Math.max(point_x_1, point_x_3);
		right=Math.max(right, startx);
		right=Math.max(right, endx);
		
		float top=Math.min(point_y_1, point_y_3);
		top=Math.min(top, starty);
		top=Math.min(top, endy);
		
		float bootm=Math.max(point_y_1, point_y_3);
		bootm=Math.max(bootm, starty);
		bootm=Math.max(bootm, endy);
		
		// With the arrow from the scaleFactor example, this yields (-10,-30,110,30).
		return new RectF(left-mPaint.getStrokeWidth(), top-mPaint.getStrokeWidth(), right+mPaint.getStrokeWidth(), bootm+mPaint.getStrokeWidth());
	}

	@Override
	public void setTouchId(int id) {
		touchId = id;
	}

	/**
	 * Strokes two wing lines back from the end. The wing size uses this arrow's own stroke width,
	 * not that of the paint passed in.
	 */
	public void drawAL(Canvas myCanvas,int sx,int sy,int ex,int ey,Paint paint) {
	      
	     float x=ex-sx;
	     float y=ey-sy;
	     double length=Math.sqrt(x*x+y*y);
	     float scaleFactor=(float) (1.0/(length/(10+mPaint.getStrokeWidth())));
	     
	     //计算箭头点1坐标
	     float point_x_1=sx+((1-scaleFactor)*x+scaleFactor*y);
	     float point_y_1=sy+((1-scaleFactor)*y-scaleFactor*x);
	     
	     //结束点坐标
	     float point_x_2=ex;
	     float point_y_2=ey;
	     
	     //计算箭头点2坐标
	     float point_x_3=sx+((1-scaleFactor)*x-scaleFactor*y);
	     float point_y_3=sy+((1-scaleFactor)*y+scaleFactor*x);
	    
	     Path mPath=new Path();
	     mPath.setFillType(Path.FillType.EVEN_ODD);
	  
	     // The moveTo back to the end starts the second wing as a separate subpath, so the two
	     // wings are not joined by a line.
	     mPath.moveTo(point_x_2, point_y_2);
	     mPath.lineTo(point_x_1, point_y_1);
	     mPath.moveTo(point_x_2, point_y_2);
	     mPath.lineTo(point_x_3, point_y_3);
	    
	     myCanvas.drawPath(mPath, paint);
	}

	public void setStartX (float sx) {
		startx =  sx;
	}

	public void setStartY (float sy) {
		starty =  sy;
	}

	public void setEndx (float ex) {
		endx =  ex;
	}

	public void setEndy (float ey) {
		endy =  ey;
	}

	//自定义反序列化过程
	private void readObject(ObjectInputStream s) throws IOException,ClassNotFoundException{
		// Transient fields are recreated, and the shaft is rebuilt as a plain line between the
		// restored endpoints.
		s.defaultReadObject();
			m_path= new Path();
			mMatrix = new Matrix();
			mPathMeasure = new PathMeasure();

			m_path.moveTo(startx, starty);
			m_path.lineTo(endx, endy);
	}
}

/*
 * Builds a six-sided shape inside a drag box whose edges reach it through setPoint. setPoint turns
 * those edges into six vertices and, when a path exists, traces them into it. drawLine draws the
 * same six edges in the same order, and getSelectRectF pads the vertices' extent by the stroke
 * width.
 */
package com.talrarex.whiteboard.shape.shapeimpl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;

import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.WhiteBoardApplication;
import com.talrarex.whiteboard.bean.Point;
import com.talrarex.whiteboard.model.CustomPaint;

//六边形

public class Haxagon extends BaseCustomShape {

	
    

	
	private Point p0 = null;
	private Point p1 = null;
	private Point p2 = null;
	private Point p3 = null;
	private Point p4 = null;
	private Point p5 = null;
	
	public static  String shapeDec =  "Haxagon";
	public static  int    shapeType = 600;

	public Haxagon(CustomPaint p) {
		super(p);
		// Every vertex starts at the origin so drawLine and getSelectRectF work before setPoint
		// runs.
		p0 = new Point(0, 0);
		p1 = new Point(0, 0);
		p2 = new Point(0, 0);
		p3 = new Point(0, 0);
		p4 = new Point(0, 0);
		p5 = new Point(0, 0);

	}

	public static  Drawable getShapeDrawable() {
		Context context = WhiteBoardApplication.appContext2;
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_selected }, // 选中

				context.getResources().getDrawable(R.drawable.hexagon_select));
		drawable.addState(new int[] { android.R.attr.state_pressed }, //按下

				context.getResources().getDrawable(R.drawable.hexagon_press));
		drawable.addState(new int[] { android.R.attr.state_enabled }, // 默认

				context.getResources().getDrawable(R.drawable.hexagon_default));
		drawable.setBounds(0, 0,
				ContextCompat.getDrawable(context, R.drawable.xbh_markpen_shaper_state).getMinimumWidth(),
				ContextCompat.getDrawable(context, R.drawable.xbh_markpen_shaper_state).getMinimumHeight());
		return drawable;	
	}
	
	
	
	@Override
	public void touchUp(float x, float y, boolean isMove) {

		

	}

	@Override
	void setPoint(float left, float top, float right, float bottom) {
		// Top and bottom edges span the box; the flag decides whether the two middle vertices move
		// inward or outward from the sides.
		if(isDrawLeft){
		
			p0 = new Point(left,top);
			p1 = new Point(right,top);
			float centerY=(top+bottom)/2;
			float lenghH=Math.abs(centerY-top);

			// Half the height over √3: top 0 and bottom 60 give centerY 30 and cenlen ≈ 17.32.
			double cenlen=lenghH/Math.sqrt(3.0);

			// Inward: left 0 and right 100 give p2 (82.68,30) and p5 (17.32,30), notching both
			// sides.
			p2 = new Point((float) (right-cenlen),centerY);
			p3= new Point(right,bottom);
			p4 = new Point(left,bottom);
			p5 = new Point((float) (left+cenlen),centerY);
		}
		else{
			p0 = new Point(left,top);
			p1 = new Point(right,top);
			float centerY=(top+bottom)/2;
			float lenghH=Math.abs(centerY-top);
			double cenlen=lenghH/Math.sqrt(3.0);

			// Outward: p2 (117.32,30) and p5 (-17.32,30); the slanted sides meet top and bottom at
			// 120°, so the shape extends about 17 past each side of the box.
			p2 = new Point((float) (right+cenlen),centerY);
			p3= new Point(right,bottom);
			p4 = new Point(left,bottom);
			p5 = new Point((float) (left-cenlen),centerY);
			
		}				 

		// With a null path only the vertices change; the outline ends with a line back to p0
		// instead of a close.
		if (m_path != null) {

			m_path.reset();
			pathMoveTo(p0);
			pathLineTo(p1);
			pathLineTo(p2);
			pathLineTo(p3);
			pathLineTo(p4);
			pathLineTo(p5);
			pathLineTo(p0);

		}
		
		
		
	}

	@Override
	void drawLine(Canvas canvas, Paint paint) {
		paintDrawLine(canvas, p0, p1, paint);
		paintDrawLine(canvas, p1, p2, paint);
		paintDrawLine(canvas, p2, p3, paint);
		paintDrawLine(canvas, p3, p4, paint);
		paintDrawLine(canvas, p4, p5, paint);
		paintDrawLine(canvas, p5, p0, paint);
	}
	
	
	@Override
	public void rotate(float degress, float dx, float dy) {

		
	}

	@Override
	public void drawPrivateShape(Canvas canvas) {
		
		
	}
	
	
	
	
	
	@Override
	public RectF getSelectRectF() {

		// The four getFloat results over all six vertices become the box edges, each pushed
		// outward by the stroke width, e.g. left -17.32 with stroke 4 becomes -21.32.
		float left = getFloat(true,false, p0,p1,p2,p3,p4,p5);
		float right = getFloat(true,true, p0,p1,p2,p3,p4,p5);
		float bottom = getFloat(false,true, p0,p1,p2,p3,p4,p5);
		float top =	getFloat(false,false, p0,p1,p2,p3,p4,p5);
		
		
		RectF bounds = new RectF(left - mPaint.getStrokeWidth(), top - mPaint.getStrokeWidth(), right + mPaint.getStrokeWidth(), bottom
				+ mPaint.getStrokeWidth());

		return bounds;

	}

	@Override
	public Shape copy() {
		return null;
	}
	
	
	
	

}

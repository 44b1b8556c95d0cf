/*
 * Builds an upright five-pointed star from a drag: setPoint turns the two drag points into a
 * circle center and radius, places five vertices on that circle with the top one straight up, and
 * rebuilds the inherited m_path by joining every second vertex. drawLine strokes the same chords,
 * getSelectRectF boxes the vertices, and getShapeDrawable supplies the icon with selected, pressed
 * and enabled variants.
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

public class Star extends BaseCustomShape {
	public static String shapeDec = "Star";

	public static int shapeType = 602;

	/**
	 * Circumradius, half the drag distance; set only by setPoint.
	 */
	float r;
	private Point pCenter = new Point(0.0f, 0.0f);
	private Point p0 = new Point(0.0f, 0.0f);
	private Point p1 = new Point(0.0f, 0.0f);
	private Point p2 = new Point(0.0f, 0.0f);
	private Point p3 = new Point(0.0f, 0.0f);
	private Point p4 = new Point(0.0f, 0.0f);

	public Star(CustomPaint paint) {
		super(paint);
	}

	@Override
	void drawLine(Canvas canvas,Paint paint){
		// Visiting vertices in the order 0, 2, 4, 1, 3 skips one each time, so the chords cross
		// into a pentagram rather than a pentagon.
		paintDrawLine(canvas,p0,p2,paint);
		paintDrawLine(canvas,p2,p4,paint);
		paintDrawLine(canvas,p4,p1,paint);
		paintDrawLine(canvas,p1,p3,paint);
		paintDrawLine(canvas,p3,p0,paint);
	}

	// The star is inscribed in a circle whose diameter is the distance between the two points
	@Override
	void setPoint(float startX, float startY, float endX, float endY) {
		this.pCenter = new Point((startX + endX) / 2.0f, (startY + endY) / 2.0f);
		float cx = this.pCenter.getX();
		float cy = this.pCenter.getY();
		float dx = startX - endX;
		float dy = startY - endY;
		this.r = (float)Math.sqrt((double)(dx * dx + dy * dy)) / 2.0f;
		// Offsets use sin and cos of 72 and 36 degrees, and the int casts truncate toward zero.
		// Example: a drag from (0,0) to (200,0) gives center (100,0) and r 100, so outer right x
		// 195, inner right x 158, inner left x 41, outer left x 4.
		int outerRightX = (int)((double)this.r * Math.sin(Math.PI * 2 / 5) + (double)cx);
		int innerRightX = (int)((double)this.r * Math.sin(Math.PI * 2 / 10.0) + (double)cx);
		int innerLeftX = (int)((double)cx - (double)this.r * Math.sin(Math.PI * 2 / 10.0));
		int outerLeftX = (int)((double)cx - (double)this.r * Math.sin(Math.PI * 2 / 5));
		// Same example: top y -100, upper y -30 (from -30.9), lower y 80 (from 80.9); the star
		// keeps this orientation whatever the drag direction.
		int topY = (int)((double)cy - (double)this.r);
		int upperY = (int)((double)cy - (double)this.r * Math.cos(Math.PI * 2 / 5));
		int lowerY = (int)((double)cy + (double)this.r * Math.cos(Math.PI * 2 / 10.0));
		this.p0 = new Point((int)cx, topY);
		this.p1 = new Point(outerRightX, upperY);
		this.p2 = new Point(innerRightX, lowerY);
		this.p3 = new Point(innerLeftX, lowerY);
		this.p4 = new Point(outerLeftX, upperY);
		// m_path is filled only when it exists, tracing the same chords as drawLine and closing
		// back at p0.
		if (this.m_path != null) {
			this.m_path.reset();
			this.pathMoveTo(this.p0);
			this.pathLineTo(this.p2);
			this.pathLineTo(this.p4);
			this.pathLineTo(this.p1);
			this.pathLineTo(this.p3);
			this.pathLineTo(this.p0);
		}
	}

	@Override
	public void drawPrivateShape(Canvas canvas) {
	}

	@Override
	public RectF getSelectRectF() {
		float left = getFloat(true,false,p0,p1,p2,p3,p4);
		float right = getFloat(true,true,p0,p1,p2,p3,p4);
		float bottom = getFloat(false,true,p0,p1,p2,p3,p4);
		float top = getFloat(false,false,p0,p1,p2,p3,p4);
		// The box is widened on every side by the current stroke width so the thick outline stays
		// inside it.
		return  new RectF(left-mPaint.getStrokeWidth(),top-mPaint.getStrokeWidth(),
				right+mPaint.getStrokeWidth(),bottom+mPaint.getStrokeWidth());
	}
	@Override
	public Shape copy() {
		return null;
	}

	@Override
	public void touchUp(float x, float y, boolean cancel) {

	}
	public static Drawable getShapeDrawable(){
		Context context = WhiteBoardApplication.appContext;
		StateListDrawable iconDrawable = new StateListDrawable();
		// StateListDrawable uses the first entry whose states match, so selected wins over pressed
		// and pressed over plain enabled.
		iconDrawable.addState(new int[] {android.R.attr.state_selected}, context.getResources().getDrawable(R.drawable.star_select));
		iconDrawable.addState(new int[] {android.R.attr.state_pressed}, context.getResources().getDrawable(R.drawable.star_press));
		iconDrawable.addState(new int[] {android.R.attr.state_enabled}, context.getResources().getDrawable(R.drawable.star_default));
		// Bounds come from the minimum size of another shape-state drawable, so this icon is sized
		// like it.
		iconDrawable.setBounds(0, 0, ContextCompat.getDrawable(context,R.drawable.xbh_markpen_shaper_state).getMinimumWidth(), ContextCompat.getDrawable(context,R.drawable.xbh_markpen_shaper_state).getMinimumHeight());
		return iconDrawable;
	}

	@Override
	public void rotate(float degress, float px, float py) {

	}

}

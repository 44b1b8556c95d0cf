/*
 * Parallelogram whose corners come from a drag start at the top left and a current point at the
 * bottom right. The top edge is shifted right and the bottom edge shifted left by the drag's
 * width. setPoint places the four corners and refills the inherited m_path, drawLine strokes the
 * edges from those corners, and getSelectRectF reports their padded bounds.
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

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Parallelogram extends BaseCustomShape {

	public static int shapeType = 594;

	public static String shapeDec = "Parallelogram";

	/**
	 * The corners start at the origin, so bounds taken before the first setPoint cover only the
	 * origin plus the stroke width.
	 */
	private Point ltP = new Point(0f, 0f);
	private Point lbP = new Point(0f, 0f);
	private Point rtP = new Point(0f, 0f);
	private Point rbP = new Point(0f, 0f);

	public Parallelogram(CustomPaint outP) {
		super(outP);
	}

	/**
	 * Strokes the four edges in order and closes back at ltP; it reads the corner fields, not
	 * m_path.
	 */
	@Override
	void drawLine(Canvas canvas, Paint paint) {
		canvas.drawLine(ltP.getX(), ltP.getY(), rtP.getX(), rtP.getY(), paint);
		canvas.drawLine(rtP.getX(), rtP.getY(), rbP.getX(), rbP.getY(), paint);
		canvas.drawLine(rbP.getX(), rbP.getY(), lbP.getX(), lbP.getY(), paint);
		canvas.drawLine(lbP.getX(), lbP.getY(), ltP.getX(), ltP.getY(), paint);
	}

	/**
	 * Keeps (x, y) and (endx, endy) as opposite corners and mirrors each across the other
	 * horizontally. For example, (0, 0) to (10, 20) gives lt (0, 0), rt (20, 0), rb (10, 20) and
	 * lb (-10, 20), so top and bottom are both 20 wide and the sides slant. m_path is rebuilt only
	 * when it exists, while the corner fields always update.
	 */
	@Override
	void setPoint(float x, float y, float endx, float endy) {
		ltP = new Point(x, y);
		rtP = new Point(2 * endx - x, y);
		rbP = new Point(endx, endy);
		lbP = new Point(2 * x - endx, endy);
		if (m_path != null) {
			m_path.reset();
			m_path.moveTo(ltP.getX(), ltP.getY());
			m_path.lineTo(rtP.getX(), rtP.getY());
			m_path.lineTo(rbP.getX(), rbP.getY());
			m_path.lineTo(lbP.getX(), lbP.getY());
			m_path.lineTo(ltP.getX(), ltP.getY());
		}
	}

	public static Drawable getShapeDrawable() {
		Context context = WhiteBoardApplication.appContext2;
		StateListDrawable drawable = new StateListDrawable();// 创建选择器
		drawable.addState(new int[] { android.R.attr.state_selected }, context.getResources().getDrawable(R.drawable.parallelogram_select));// 将一个selected的图片作为第一个添加到drawable中
		drawable.addState(new int[] { android.R.attr.state_pressed }, context.getResources().getDrawable(R.drawable.parallelogram_press));// 将一个pressed的图片添加到drawable中
		drawable.addState(new int[] { android.R.attr.state_enabled }, context.getResources().getDrawable(R.drawable.parallelogram_default));// 将一个enabled的图片添加到drawable中
		drawable.setBounds(0, 0,
				ContextCompat.getDrawable(context, R.drawable.xbh_markpen_shaper_state).getMinimumWidth(),
				ContextCompat.getDrawable(context, R.drawable.xbh_markpen_shaper_state).getMinimumHeight());
		// 设置图片的大小，setbounds的4个参数依次是 左上右下 （绘制时，会依照该值进行绘制，小于实际大小，将会只绘制一部分）
		return drawable;
	}

	@Override
	public void drawPrivateShape(Canvas canvas) {

	}

	@Override
	public Shape copy() {
		return null;
	}

	/**
	 * Takes the min and max over all four corners because the mirrored corners can fall outside
	 * the drag box, as lb does at x -10 above. The box is then padded by the stroke width.
	 */
	@Override
	public RectF getSelectRectF() {
		List<Float> xList = Arrays.asList(ltP.getX(), rtP.getX(), rbP.getX(), lbP.getX());
		List<Float> yList =  Arrays.asList(ltP.getY() , rtP.getY() , rbP.getY() , lbP.getY());
		float left = Collections.min(xList);
		float right = Collections.max(xList);
		float bottom = Collections.max(yList);
		float top = Collections.min(yList);
		return new RectF(left - mPaint.getStrokeWidth(), top - mPaint.getStrokeWidth(), right + mPaint.getStrokeWidth(), bottom
				+ mPaint.getStrokeWidth());
	}

	@Override
	public void rotate(float degrees, float px, float py) {

	}

	@Override
	public void touchUp(float x, float y, boolean reset) {

	}

}

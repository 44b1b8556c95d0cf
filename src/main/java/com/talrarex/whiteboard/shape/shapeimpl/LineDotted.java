/*
 * Draws a straight dotted line between a start point and an end point, which touchDown, touchMove
 * and touchUp set. The four endpoint floats are the serialized state. The Path, Matrix and
 * PathMeasure are transient and are rebuilt in readObject. The path is laid down only by touchUp
 * and readObject, while draw and selection read the endpoints directly. Scale and translate only
 * add up in mMatrix, which draw applies on top; saveTransform bakes it into the endpoints, path
 * and stroke width and then resets it. Erasing measures the path and splits it into kept spans
 * through PathUtils.
 */
package com.talrarex.whiteboard.shape.shapeimpl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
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

public class LineDotted extends Shape {

	public static int shapeType = 591;

	public static String shapeDec = "LineDotted";

	private static final long serialVersionUID = -5639571687099177872L;

	/**
	 * Transient; touchUp and readObject rebuild it from the endpoints, and checkEraser measures
	 * it.
	 */
	private transient Path m_path;

	/**
	 * A new CustomPaint built from the passed one. Its dash effect is set again whenever the
	 * stroke width changes, so the dot gap keeps tracking the width.
	 */
	private CustomPaint dashPaint;

	private float startx = 0;
	private float starty = 0;

	private float endx = 0;
	private float endy = 0;

	private int touchId;

	private transient Matrix mMatrix;

	private transient PathMeasure mPathMeasure;

	public LineDotted(CustomPaint outP) {
		dashPaint = new CustomPaint(outP);
		m_path = new Path();
		mPathMeasure = new PathMeasure();
		// Dots: 1 on and two stroke widths off, as on reload, move and the preview.
		dashPaint.setPathEffect(new DashPathEffect(new float[] { 1, 2 * dashPaint.getStrokeWidth() }, 0));
		mMatrix = new Matrix();
	}

	/**
	 * Starts from a copy of the given path but leaves the endpoints at zero. Draw and selection,
	 * which read the endpoints, therefore see a zero-length line at the origin until the setters
	 * are called.
	 */
	public LineDotted(CustomPaint outP, Path path) {
		dashPaint = new CustomPaint(outP);
		m_path = new Path(path);
		mPathMeasure = new PathMeasure();
		dashPaint.setPathEffect(new DashPathEffect(new float[] { 1, 2 * dashPaint.getStrokeWidth() }, 0));
		mMatrix = new Matrix();
	}

	/**
	 * Collapses both ends onto the press point, so a preview drawn before any move is a
	 * zero-length line.
	 */
	@Override
	public void touchDown(float x, float y) {
		startx = x;
		starty = y;
		endx = x;
		endy = y;

	}

	@Override
	public boolean touchMove(float x, float y) {
		this.endx = x;
		this.endy = y;

		return true;
	}

	/**
	 * Rebuilds m_path from scratch. checkEraser measures this path, so erasing before the first
	 * touchUp sees an empty path.
	 */
	@Override
	public void touchUp(float x, float y, boolean reset) {
		endx = x;
		endy = y;
		m_path.reset();
		m_path.moveTo(startx, starty);
		m_path.lineTo(endx, endy);
	}

	@Override
	public void clearPath() {

	}

	/**
	 * The matrix is applied inside save/restore, so pending scale and translate show on screen
	 * before saveTransform bakes them in. When the line is selected, the select paint derived from
	 * dashPaint is drawn first, beneath the dotted line.
	 */
	@Override
	public void draw(Canvas canvas) {
		if (canvas != null) {
			canvas.save();
			canvas.concat(mMatrix);
			if (this.isSelect()) {
				Paint paint = Util.getSelectPaint(dashPaint);
				canvas.drawLine(startx, starty, endx, endy, paint);
				paint.reset();
			}
			canvas.drawLine(startx, starty, endx, endy, dashPaint);
			canvas.restore();
		}
	}
	@Override
	public void drawPrivateShape(Canvas canvas) {

	}

	@Override
	public void initCheckSelectSate() {

	}

	@Override
	public void exitCheckSelectSate() {

	}

	/**
	 * Only the start point, truncated to int, is tested, so a region holding just the far end does
	 * not select the line.
	 */
	@Override
	public void checkContained(Region region) {
		if (!isSelect() && region.contains((int) startx, (int) starty)) {
			setSelect(true);
		}
	}

	@Override
	public void checkIntersect(float left, float top, float right, float bottom) {
		if (!isSelect()) {
			synchronized (new Object()) {
				if (GeometryUtils.intersects((int) left, (int) top, (int) right, (int) bottom, (int) startx,
						(int) starty, (int) endx, (int) endy)) {
					this.setSelect(true);
				}
			}
		}
	}

	/**
	 * Turns a tap into a square whose half-side is the stroke width and tests it against the
	 * segment; for example, width 5 at (100, 100) gives (95, 95, 105, 105).
	 */
	@Override
	public void checkIntersect(float x, float y) {
		float left = x - dashPaint.getStrokeWidth();
		float top = y - dashPaint.getStrokeWidth();
		float right = x + dashPaint.getStrokeWidth();
		float bottom = y + dashPaint.getStrokeWidth();
		checkIntersect(left, top, right, bottom);
	}

	/**
	 * The measure must be bound to the current path before getEraser reads lengths and segments
	 * from it.
	 */
	@Override
	public ArrayList<Shape> checkEraser(Region region) {
		mPathMeasure.setPath(m_path, false);
		ArrayList<Shape> aShapes = getEraser(region);
		return aShapes;
	}

	/**
	 * Pads the path bounds by one pixel after truncation, so left 10.7 becomes 9. Returns null
	 * when all four padded corners lie in the region or when no spans are collected, and an empty
	 * list when the region misses the bounds. Otherwise each collected span, from offset to offset
	 * + distance, is cut out with getSegment and wrapped in a new Highlighter that carries
	 * dashPaint and the span's start point.
	 */
	private ArrayList<Shape> getEraser(Region region) {
		ArrayList<EraserStore> eraserStores = new ArrayList<EraserStore>();
		ArrayList<Shape> aShapes = new ArrayList<Shape>();
		RectF rectF = new RectF();
		m_path.computeBounds(rectF, false);
		int l = (int) rectF.left - 1;
		int t = (int) rectF.top - 1;
		int r = (int) rectF.right + 1;
		int b = (int) rectF.bottom + 1;
		if (region.contains(l, t) && region.contains(l, b) && region.contains(r, t) && region.contains(r, b)) {
			return null;
		}
		if (region.quickReject(l, t, r, b)) {
			return aShapes;
		}
		PathUtils.collectEraserStores(mPathMeasure, 0, region, eraserStores);
		if (eraserStores.size() == 0) {
			return null;
		}
		Path dst = new Path();
		for (int i = 0; i < eraserStores.size(); i++) {
			float offset = eraserStores.get(i).getOffset();
			float distance = eraserStores.get(i).getDistance();
			mPathMeasure.getSegment(offset, offset + distance, dst, true);
			Highlighter highlighter = new Highlighter(dashPaint, dst);
			highlighter.setStartX(eraserStores.get(i).getStartP().x);
			highlighter.setStartY(eraserStores.get(i).getStartP().y);
			aShapes.add(highlighter);
			dst.reset();
		}

		return aShapes;
	}

	@Override
	public Shape copy() {
		return null;
	}

	/**
	 * Runs after the default fields are read. The dash gap is recomputed from the restored stroke
	 * width and the path is redrawn from the restored endpoints, because none of these transient
	 * members were written.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		m_path = new Path();
		mMatrix = new Matrix();
		mPathMeasure = new PathMeasure();
		DashPathEffect dashPathEffect = new DashPathEffect(new float[] { 1, 2 * dashPaint.getStrokeWidth() }, 0);
		dashPaint.setPathEffect(dashPathEffect);
		m_path.moveTo(startx, starty);
		m_path.lineTo(endx, endy);
	}

	@Override
	public Matrix getMatrix() {
		return mMatrix;
	}

	/**
	 * Copies the given matrix and bakes it in at once, so getMatrix returns an identity matrix
	 * afterwards.
	 */
	@Override
	public void setMatrix(Matrix matrix) {
		mMatrix.reset();
		mMatrix.set(matrix);
		saveTransform();
	}

	/**
	 * Maps the path and both endpoints through mMatrix, then scales the stroke width by the
	 * matrix's x scale factor, values[0]. For example, width 4 under a 1.5 x scale becomes 6 and
	 * the dot gap becomes 12. Resetting the matrix last keeps draw from applying it a second time.
	 */
	@Override
	public void saveTransform() {
		m_path.transform(mMatrix);

		float[] pts = new float[4];
		pts[0] = startx;
		pts[1] = starty;
		pts[2] = endx;
		pts[3] = endy;

		mMatrix.mapPoints(pts);
		startx = pts[0];
		starty = pts[1];
		endx = pts[2];
		endy = pts[3];
		float[] values = new float[9];
		mMatrix.getValues(values);
		dashPaint.setStrokeWidth(dashPaint.getStrokeWidth() * values[0]);

		DashPathEffect dashPathEffect = new DashPathEffect(new float[] { 1, 2 * dashPaint.getStrokeWidth() }, 0);
		dashPaint.setPathEffect(dashPathEffect);
		mMatrix.reset();
	}

	/**
	 * The axis-aligned box of the two endpoints grown by the stroke width on every side, so a
	 * horizontal line still gets a nonzero height.
	 */
	@Override
	public RectF getSelectRectF() {
		float left = Math.min(startx, endx);
		float right = Math.max(startx, endx);
		float top = Math.min(starty, endy);
		float bottom = Math.max(starty, endy);
		return new RectF(left - dashPaint.getStrokeWidth(), top - dashPaint.getStrokeWidth(), right
				+ dashPaint.getStrokeWidth(), bottom + dashPaint.getStrokeWidth());
	}

	/**
	 * Only accumulates; the stored coordinates do not change until saveTransform.
	 */
	@Override
	public void scale(float sx, float sy, float px, float py) {
		mMatrix.postScale(sx, sy, px, py);
	}

	@Override
	public void translate(float dx, float dy) {
		mMatrix.postTranslate(dx, dy);
	}

	@Override
	public void rotate(float degrees, float px, float py) {

	}

	@Override
	public int getTouchId() {
		return touchId;
	}

	@Override
	public void setTouchId(int id) {
		touchId = id;
	}

	public void setStartX(float x) {
		startx = x;
	}

	public void setStartY(float y) {
		starty = y;
	}

	public void setEndx(float x) {
		endx = x;
	}

	public void setEndy(float y) {
		endy = y;
	}

	/**
	 * Builds the toolbar icon with separate selected, pressed and enabled images. A
	 * StateListDrawable uses the first state that matches, so selected takes precedence over
	 * pressed. The bounds come from the minimum size of the xbh_markpen_shaper_state drawable.
	 */
	public static Drawable getShapeDrawable() {
		Context context = WhiteBoardApplication.appContext2;
		StateListDrawable drawable = new StateListDrawable();// 创建选择器
		drawable.addState(new int[] { android.R.attr.state_selected }, context.getResources().getDrawable(R.drawable.line_dotted_select));// 将一个selected的图片作为第一个添加到drawable中
		drawable.addState(new int[] { android.R.attr.state_pressed }, context.getResources().getDrawable(R.drawable.line_dotted_press));// 将一个pressed的图片添加到drawable中
		drawable.addState(new int[] { android.R.attr.state_enabled }, context.getResources().getDrawable(R.drawable.line_dotted_default));// 将一个enabled的图片添加到drawable中
		drawable.setBounds(0, 0,
				ContextCompat.getDrawable(context, R.drawable.xbh_markpen_shaper_state).getMinimumWidth(),
				ContextCompat.getDrawable(context, R.drawable.xbh_markpen_shaper_state).getMinimumHeight());
		// 设置图片的大小，setbounds的4个参数依次是 左上右下 （绘制时，会依照该值进行绘制，小于实际大小，将会只绘制一部分）
		return drawable;
	}
}

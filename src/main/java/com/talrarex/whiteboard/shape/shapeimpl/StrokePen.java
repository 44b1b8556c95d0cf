/*
 * Records a freehand pen stroke as a list of short quadratic Bézier segments whose widths can
 * vary. touchDown resets the stroke, touchMoveS appends a segment from the previous midpoint, bent
 * by the previous touch point, to the midpoint of the previous and current points, and touchUpS
 * adds a tapering tail along the release velocity. Moves and scales collect in mMatrix and are
 * applied at draw time until saveTransform folds them into the segments. Of this class's fields
 * only the segment list and status are serialized, and readObject rebuilds each segment's Path
 * from its stored points.
 */
package com.talrarex.whiteboard.shape.shapeimpl;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import com.talrarex.whiteboard.util.AppConfig;
import com.talrarex.whiteboard.util.LogUtils;
import com.talrarex.whiteboard.model.CustomPaint;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class StrokePen extends Shape {


	private static final long serialVersionUID = 8321782019868925148L;
	private static final String TAG = LogUtils.TAG_PREFIX + StrokePen.class.getSimpleName();
	private static final int NONE = 0;
	private static final int DOWN = 1;
	private static final int MOVE = 2;
	private transient CustomPaint mPaint;// 画笔
	private transient Path mPath;// 几何路径
	private ArrayList<ActPath> mActPathList = new ArrayList<ActPath>();;
	private transient ActPath mActPath;// 用于单步的绘制路径
	private transient Matrix mMatrix;
	private transient float perStroke = 0;// 上一个点的笔迹宽度
	private transient float firstStroke = 0;// 第一个点的笔迹宽度
	private transient float mX = 0;// 当前点x，该点为下一笔二次函数贝塞尔曲线锚点
	private transient float mY = 0;// 当前点y
	private transient float cX = 0;// 当前中点x，该点为下一笔二次函数贝塞尔曲线起点
	private transient float cY = 0;// 当前中点y
	private transient float mStartX = 0;// 初始点x
	private transient float mStartY = 0;// 初始点y
	/**
	 * Bit flags: DOWN after touchDown, MOVE or-ed in by each sub-threshold move, and NONE once a
	 * segment is drawn, so DOWN|MOVE means the pen went down and has only jittered.
	 */
	private int mPathStatus;// 绘图路径状态

	/**
	 * The start fields hold the Bézier control point (the earlier touch point) and the ctr fields
	 * hold where the segment begins; readObject rebuilds paths with the same mapping. Its paint is
	 * serialized with it, so CustomPaint must be serializable.
	 */
	public class ActPath implements Serializable {

		private static final long serialVersionUID = 7163694429924516407L;

		private float startX;
		private float startY;
		private float ctrX;
		private float ctrY;
		private float endX;
		private float endY;
		private transient Path mPath;// 几何路径
		private CustomPaint mPaint;// 画笔

		public float getCtrX() {
			return ctrX;
		}

		public float getCtrY() {
			return ctrY;
		}

		public float getEndX() {
			return endX;
		}

		public float getEndY() {
			return endY;
		}

		public CustomPaint getPaint() {
			return mPaint;
		}

		public Path getPath() {
			return mPath;
		}

		public float getStartX() {
			return startX;
		}

		public float getStartY() {
			return startY;
		}

		public void setCtrX(float ctrX) {
			this.ctrX = ctrX;
		}

		public void setCtrY(float ctrY) {
			this.ctrY = ctrY;
		}

		public void setEndX(float endX) {
			this.endX = endX;
		}

		public void setEndY(float endY) {
			this.endY = endY;
		}

		/**
		 * Stores a new CustomPaint made from the argument, so each segment holds its own instance
		 * rather than the pen's mPaint.
		 */
		public void setPaint(CustomPaint paint) {
			this.mPaint = new CustomPaint(paint);
		}

		public void setPath(Path path) {
			this.mPath = new Path(path);
		}

		public void setStartX(float startX) {
			this.startX = startX;
		}

		public void setStartY(float startY) {
			this.startY = startY;
		}
	}

	// -------------------------------------------------------------

	public StrokePen() {

		mMatrix = new Matrix();
		mActPathList.clear();
	}

	public StrokePen(CustomPaint paint) {
		mPaint = new CustomPaint(paint);
		mMatrix = new Matrix();
	}

	public void addActPatch(com.talrarex.whiteboard.shape.shapeimpl.StrokePen.ActPath actPath) {
		if (null != actPath)
			mActPathList.add(actPath);
	}

	public void addActPatch(ArrayList<com.talrarex.whiteboard.shape.shapeimpl.StrokePen.ActPath> otherActPathList) {
		if (null != otherActPathList)
			mActPathList.addAll(otherActPathList);
	}

	@Override
	public void checkContained(Region rgn) {

	}

	@Override
	public ArrayList<Shape> checkEraser(Region rgn) {
		return null;
	}

	@Override
	public void checkIntersect(final float x, final float y) {

	}

	@Override
	public void checkIntersect(final float l, final float t, final float r, final float b) {

	}

	@Override
	public void clearPath() {
		mActPathList.clear();
		mX = mY = 0f;
	}

	@Override
	public Shape copy() {

		return null;
	}

	@Override
	public void draw(Canvas canvas) {
		// save, concat and restore apply pending transforms to this stroke only, leaving stored
		// geometry untouched until saveTransform.
		if (null != canvas) {
			canvas.save();
			canvas.concat(mMatrix);
			for (int i = 0; i < mActPathList.size(); i++) {
				canvas.drawPath(mActPathList.get(i).getPath(), mActPathList.get(i).getPaint());
			}
			canvas.restore();
		}
	}

	@Override
	public void drawPrivateShape(Canvas canvas) {

	}

	@Override
	public void exitCheckSelectSate() {

	}

	@Override
	public Matrix getMatrix() {
		return this.mMatrix;
	}

	@Override
	public CustomPaint getPaint() {
		return mPaint;
	}

	@Override
	public Path getPath() {
		return mPath;
	}

	@Override
	public RectF getSelectRectF() {
		RectF rectAll = new RectF();
		RectF rectTemp = new RectF();

		for (int i = 0; i < mActPathList.size(); i++) {
			mActPathList.get(i).getPath().computeBounds(rectTemp, true);
			// A straight horizontal or vertical segment has zero-height or zero-width bounds,
			// which RectF.union skips; padding by firstStroke makes it count. Example:
			// (10,50)-(30,50) with firstStroke 4 becomes (6,46,34,54).
			if (rectTemp.isEmpty())
				rectTemp.set(rectTemp.left - firstStroke, rectTemp.top - firstStroke, rectTemp.right + firstStroke,
						rectTemp.bottom + firstStroke);
			rectAll.union(rectTemp);
			if (rectAll.isEmpty())
				rectAll.set(rectTemp);
		}

		// Outer padding uses the width from touchDown, not each segment's own width.
		rectAll.set(rectAll.left - firstStroke, rectAll.top - firstStroke, rectAll.right + firstStroke,
				rectAll.bottom + firstStroke);

		return rectAll;
	}

	@Override
	public int getTouchId() {

		return 0;
	}

	@Override
	public void initCheckSelectSate() {

	}

	@Override
	public void rotate(float degress, float px, float py) {

	}

	@Override
	public void saveTransform() {
		// Each path and its three recorded points are mapped, so serialized coordinates match what
		// is drawn.
		for (int i = 0; i < mActPathList.size(); i++) {
			ActPath act = mActPathList.get(i);
			act.getPath().transform(mMatrix);
			float[] pts = { act.getStartX(), act.getStartY(), act.getCtrX(), act.getCtrY(), act.getEndX(),
					act.getEndY() };
			mMatrix.mapPoints(pts);
			act.setStartX(pts[0]);
			act.setStartY(pts[1]);
			act.setCtrX(pts[2]);
			act.setCtrY(pts[3]);
			act.setEndX(pts[4]);
			act.setEndY(pts[5]);
		}

		float[] b = { mStartX, mStartY };
		mMatrix.mapPoints(b);
		mStartX = b[0];
		mStartY = b[1];

		float[] values = new float[9];
		mMatrix.getValues(values);
		// values[0] is the matrix's x-scale entry, and every width is scaled by it alone: a 2x
		// scale turns width 6 into 12.
		float scalex = values[0];
		if (mPaint != null)
			mPaint.setStrokeWidth(mPaint.getStrokeWidth() * scalex);
		for (int i = 0; i < mActPathList.size(); i++) {
			CustomPaint segPaint = mActPathList.get(i).getPaint();
			segPaint.setStrokeWidth(segPaint.getStrokeWidth() * scalex);
		}
		// Reset comes last, after all mapping, so draw does not apply the same transform twice.
		mMatrix.reset();
	}

	@Override
	public void scale(float sx, float sy, float px, float py) {
		mMatrix.postScale(sx, sy, px, py);
	}

	@Override
	public void setMatrix(Matrix matrix) {
		mMatrix.reset();
		mMatrix.set(matrix);
		// The given matrix is folded in at once, leaving mMatrix as identity afterwards.
		saveTransform();
	}

	@Override
	public void setTouchId(int id) {

	}

	/**
	 * Same segment step as touchMoveS without the distance test or perStroke update. Example:
	 * mX,mY (10,10), cX,cY (6,6), current (20,10) gives moveTo(6,6), quadTo(10,10,15,10), then
	 * mX,mY becomes (20,10) and cX,cY (15,10).
	 */
	private ActPath drawPath(final float curX, final float curY, final float newStroke) {
		mActPath = new ActPath();// 即将要画素的几何样式
		mPaint.setStrokeWidth(newStroke);
		mActPath.setPaint(mPaint);
		mPath = new Path();

		mActPath.setStartX(mX);
		mActPath.setStartY(mY);
		mActPath.setCtrX(cX);
		mActPath.setCtrY(cY);

		mPath.moveTo(cX, cY);
		cX = (mX + curX) / 2;
		cY = (mY + curY) / 2;
		mActPath.setEndX(cX);
		mActPath.setEndY(cY);

		mPath.quadTo(mX, mY, cX, cY);
		mActPath.setPath(mPath);
		mActPathList.add(mActPath);

		mX = curX;
		mY = curY;

		return mActPath;
	}

	/**
	 * 便于序列化
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// Transient fields come back as 0 or null, so the matrix is recreated as identity; mPaint
		// and mPath stay null.
		mMatrix = new Matrix();
		for (int i = 0; i < mActPathList.size(); i++) {
			float startX = mActPathList.get(i).getStartX();
			float startY = mActPathList.get(i).getStartY();
			float cenX = mActPathList.get(i).getCtrX();
			float cenY = mActPathList.get(i).getCtrY();
			float endX = mActPathList.get(i).getEndX();
			float endY = mActPathList.get(i).getEndY();

			Path path = new Path();
			path.moveTo(cenX, cenY);
			path.quadTo(startX, startY, endX, endY);

			mActPathList.get(i).setPath(path);
		}
		mPathStatus = NONE;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
	}

	@Override
	public void translate(float dx, float dy) {
		mMatrix.postTranslate(dx, dy);
	}

	@Override
	public void touchDown(float x, float y) {
		// A new stroke drops earlier segments, and the down point becomes the first segment's
		// start.
		mActPathList.clear();
		// 初始笔迹粗细
		perStroke = mPaint.getStrokeWidth();

		mPathStatus = DOWN;
		mX = x;
		mY = y;
		cX = x;
		cY = y;
		mStartX = x;
		mStartY = y;

		firstStroke = perStroke;
	}

	public ActPath touchMoveS(float curX, float curY, float newStroke) {
		float dx = Math.abs(curX - mX);
		float dy = Math.abs(curY - mY);
		if (newStroke == -1f)
			newStroke = perStroke; // 笔画宽设为-1时，保持不变
		// A segment is drawn only when either axis moved at least 1 pixel since the last touch
		// point; mX and mY still advance below that, so a drag whose every step is under 1 pixel
		// on both axes draws nothing.
		if (dx >= 1 || dy >= 1) {
			mActPath = new ActPath();// 即将要画素的几何样式
			mPaint.setStrokeWidth(newStroke);
			mActPath.setPaint(mPaint);
			mPath = new Path();

			mActPath.setStartX(mX);
			mActPath.setStartY(mY);
			mActPath.setCtrX(cX);
			mActPath.setCtrY(cY);

			mPath.moveTo(cX, cY);
			cX = (mX + curX) / 2;
			cY = (mY + curY) / 2;
			mActPath.setEndX(cX);
			mActPath.setEndY(cY);

			mPath.quadTo(mX, mY, cX, cY);
			mActPath.setPath(mPath);
			mActPathList.add(mActPath);

			perStroke = newStroke;
			mPathStatus = NONE;
			mX = curX;
			mY = curY;
			return mActPath;
		} else {
			mPathStatus |= MOVE;
			mX = curX;
			mY = curY;
			//未达到移动距阀值，返回空
			return null;
		}
	}

	public ArrayList<ActPath> touchUpS(float x, float y, final float dx, final float dy, final boolean cancel) {
		int n = 10;
		float newStroke;
		float curX;
		float curY;
		// Cancel adds no segments and returns null.
		if (cancel) {
			mPathStatus = NONE;
			return null;
		}
		mX = x;
		mY = y;
		// With no release velocity a dot is drawn only when status is exactly DOWN|MOVE, the
		// 1-pixel offset giving it nonzero length; a tap with no move, or a stroke that already
		// drew, returns null.
		if (dx == 0 && dy == 0) {
			if (mPathStatus == (DOWN | MOVE)) {
				ArrayList<ActPath> upPathList = new ArrayList<ActPath>();
				upPathList.add(drawPath(mX + 1, mY + 1, perStroke));
				mPathStatus = NONE;
				return upPathList;
			} else {
				return null;
			}
		} else {
			ArrayList<ActPath> upPathList = new ArrayList<ActPath>();
			// 笔迹终点的粗细设置
			float stroke = perStroke / 4;
			// 从当前点（x,y)沿(dx,dy)方向增加n个点
			float xn = dx / n;
			float yn = dy / n;
			// 粗细变化步长
			float strokeStep = stroke - perStroke;
			// Ten tail points step along (dx,dy), the last at (x+dx, y+dy). With perStroke 8,
			// strokeStep is 2-8 = -6, so i=0 gives 8, i=5 gives 7.25 and i=9 gives 3.626; it never
			// reaches perStroke/4.
			for (float i = 0; i < n; i++) {
				// 步骤为0~0.9，笔迹按立方曲线递减
				float step = i / 10.0f;
				newStroke = step * step * step * strokeStep + perStroke;
				// 下一个模拟轨迹点
				curX = xn * (i + 1) + x;
				curY = yn * (i + 1) + y;
				// 过滤超出画布范围的点
				if (curX < 0 || curY < 0 || (curX > AppConfig.screenWidth) || (curY > AppConfig.screenHeight)) {
					// Skipped points leave mX and mY unchanged, so the next kept point's segment
					// bridges from the last drawn point.
					continue;
				}
				// 依次写入笔迹
				upPathList.add(drawPath(curX, curY, newStroke));
			}
			return upPathList;
		}
	}
}

/*
 * Draws an axis-aligned oval spanned by the two corners of a drag, sorting them into a box each
 * time it draws or rebuilds its path. Move and scale gestures build up in mMatrix until
 * saveTransform maps both corners through it and rebuilds m_path, which the selection and eraser
 * checks read. initCheckSelectSate must run before checkIntersect or getSelectRectF, because it
 * creates the region and the padded box they use. Erasing turns the outline into Pencil pieces,
 * joining the two pieces that meet where the closed contour starts and ends. Only the corners and
 * the paint are serialized; readObject rebuilds the path.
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
import android.support.v4.content.ContextCompat;

import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.WhiteBoardApplication;
import com.talrarex.whiteboard.bean.EraserStore;
import com.talrarex.whiteboard.model.CustomPaint;
import com.talrarex.whiteboard.util.PathUtils;
import com.talrarex.whiteboard.util.Util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 画椭圆: the oval of the shape menu, spanned by the drag box.
 */
public class Ellipse extends Shape {
	private static final long serialVersionUID = 246018648758836455L;

	private int touchId;
	private CustomPaint mPaint = null;
	/**
	 * Drag corners in any order; the rect fields hold them sorted.
	 */
	private float startx = 0, starty = 0, endx = 0, endy = 0;
	private transient Path m_path;
	private float rectStartX, rectStartY, rectEndX, rectEndY;
	private transient Matrix mMatrix;
	private transient RectF mRectF;
	private transient Region mRegion;

	public static int shapeType = 603;
	public static String shapeDec = "Ellipse";

	public Ellipse(CustomPaint paint) {
		mPaint = new CustomPaint(paint);
		// The copy has its path effect removed, so the outline is drawn without one.
		mPaint.setPathEffect(null);
		mMatrix = new Matrix();
		m_path = new Path();
	}

	@Override
	public void draw(Canvas canvas) {
		if (canvas != null) {
			canvas.save();
			canvas.concat(mMatrix);
			// Sorting on every draw lets the drag go in any direction. Corners (100,50) and
			// (20,80) give the box 20..100 by 50..80.
			if (startx <= endx) {
				rectStartX = startx;
				rectEndX = endx;
			} else {
				rectStartX = endx;
				rectEndX = startx;
			}
			if (starty < endy) {
				rectStartY = starty;
				rectEndY = endy;
			} else {
				rectStartY = endy;
				rectEndY = starty;
			}
			if(isSelect()) {
				canvas.drawOval(rectStartX, rectStartY, rectEndX, rectEndY, Util.getSelectPaint(mPaint));
			}
			canvas.drawOval(rectStartX, rectStartY, rectEndX, rectEndY, mPaint);
			canvas.restore();
		}
	}

	@Override
	public void clearPath() {

	}

	@Override
	public void touchDown(float x, float y) {
		// Both corners start at the touch, so the oval has zero size until the first move.
		startx = x;
		starty = y;
		endx = x;
		endy = y;
	}

	@Override
	public boolean touchMove(float x, float y) {
		// Always reports a change, so every move redraws.
		endx = x;
		endy = y;
		return true;
	}

	@Override
	public void touchUp(float x, float y, boolean isCheckAddMarker) {
		endx = x;
		endy = y;
		if (startx <= endx) {
			rectStartX = startx;
			rectEndX = endx;
		} else {
			rectStartX = endx;
			rectEndX = startx;
		}
		if (starty < endy) {
			rectStartY = starty;
			rectEndY = endy;
		} else {
			rectStartY = endy;
			rectEndY = starty;
		}
		// The path is built only here, in saveTransform and in readObject. Before touchUp, the
		// eraser and selection checks see an empty path.
		m_path.addOval(rectStartX, rectStartY, rectEndX, rectEndY, Path.Direction.CW);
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
		// Only the two corners are mapped, so the result stays axis-aligned. Corners
		// (0,0),(100,50) under a 2x scale about the origin become (0,0),(200,100), and the x-scale
		// entry turns a stroke width of 4 into 8.
		float src[] = new float[4];
		src[0] = startx;
		src[1] = starty;
		src[2] = endx;
		src[3] = endy;
		mMatrix.mapPoints(src);
		startx = src[0];
		starty = src[1];
		endx = src[2];
		endy = src[3];
		float values[] = new float[9];
		mMatrix.getValues(values);
		mPaint.setStrokeWidth(mPaint.getStrokeWidth() * values[0]);
		mMatrix.reset();
		// After the reset, the path is rebuilt from the mapped corners so later checks see the new
		// geometry.
		m_path.rewind();
		m_path.reset();
		if (startx <= endx) {
			rectStartX = startx;
			rectEndX = endx;
		} else {
			rectStartX = endx;
			rectEndX = startx;
		}
		if (starty < endy) {
			rectStartY = starty;
			rectEndY = endy;
		} else {
			rectStartY = endy;
			rectEndY = starty;
		}
		m_path.addOval(rectStartX, rectStartY, rectEndX, rectEndY, Path.Direction.CW);
	}

	@Override
	public void setMatrix(Matrix matrix) {
		mMatrix.reset();
		mMatrix.set(matrix);
		saveTransform();
	}

	@Override
	public Matrix getMatrix() {
		return mMatrix;
	}

	@Override
	public void initCheckSelectSate() {
		mRectF = new RectF();
		m_path.computeBounds(mRectF, false);
		mRegion = new Region();
		// The region is the filled oval clipped to its bounds. mRectF then becomes the selection
		// box, padded by the stroke width.
		mRegion.set((int) mRectF.left, (int) mRectF.top, (int) mRectF.right, (int) mRectF.bottom);
		mRegion.setPath(m_path, mRegion);
		mRectF.set(mRectF.left - mPaint.getStrokeWidth(), mRectF.top - mPaint.getStrokeWidth(),
				mRectF.right + mPaint.getStrokeWidth(), mRectF.bottom + mPaint.getStrokeWidth());
	}

	@Override
	public void exitCheckSelectSate() {
		if (mRegion != null) {
			mRegion.setEmpty();
			mRegion = null;
		}
		if(mRectF != null) {
			mRectF.setEmpty();
			mRectF = null;
		}
	}

	@Override
	public void checkIntersect(float startPointX, float startPointY) {
		// A tap becomes the diagonal of a square whose half-side is the stroke width.
		checkIntersect(startPointX - mPaint.getStrokeWidth(), startPointY - mPaint.getStrokeWidth(), startPointX + mPaint.getStrokeWidth(),
				startPointY + mPaint.getStrokeWidth());
	}

	@Override
	public void checkIntersect(float startPointX, float startPointY, float endPointX, float endPointY) {
		synchronized (new Object()) {
			if (!isSelect()) {
				boolean flag = false;
				// Selects only when exactly one endpoint lies inside the filled oval, which counts
				// as crossing the outline. Both inside or both outside leaves the shape
				// unselected.
				if (mRegion.contains((int) startPointX, (int) startPointY)) {
					if (mRegion.contains((int) endPointX, (int) endPointY)) {

					} else {
						flag = true;
					}
				} else {
					if (mRegion.contains((int) endPointX, (int) endPointY)) {
						flag = true;
					} else {

					}
				}
				if (flag) {
					setSelect(true);
				}
			}
		}
	}

	@Override
	public ArrayList<Shape> checkEraser(Region mRegion) {
		PathMeasure mPathMeasure = new PathMeasure(m_path, false);
		ArrayList<Shape> eraserShapeList = getEraser(mPathMeasure, mRegion);
		return eraserShapeList;
	}

	/**
	 * 根据Region切割椭圆，并将首尾相连的两段合并为一段
	 * 
	 * @param mPathMeasure
	 * @param mRegion
	 * @return 切割后的线段列表，整体被擦除或未切割时为null
	 */
	private ArrayList<Shape> getEraser(PathMeasure mPathMeasure, Region mRegion) {
		ArrayList<EraserStore> mEraserStoreList = new ArrayList<EraserStore>();
		ArrayList<Shape> eraserShapeList = new ArrayList<Shape>();
		RectF mRectF = new RectF();
		float length = mPathMeasure.getLength();
		// 计算椭圆范围
		m_path.computeBounds(mRectF, false);
		int left = (int) mRectF.left - 1;
		int top = (int) mRectF.top - 1;
		int right = (int) mRectF.right + 1;
		int bottom = (int) mRectF.bottom + 1;
		// When all four widened corners lie inside the region, null is returned. When the region
		// misses the bounds, the empty list is returned. When no stretch survives, null is
		// returned.
		if (mRegion.contains(left, top) && mRegion.contains(left, bottom) && mRegion.contains(right, top)
				&& mRegion.contains(right, bottom)) {
			eraserShapeList = null;
		} else {
			if (mRegion.quickReject(left, top, right, bottom)) {

			} else {
				PathUtils.collectEraserStores(mPathMeasure, 0, mRegion, mEraserStoreList);
				if (mEraserStoreList.size() == 0) {
					eraserShapeList = null;
				} else {
					Path mPath = new Path();
					int startID = -1, endID = -1;
					for (int i = 0; i < mEraserStoreList.size(); i++) {
						float offset = mEraserStoreList.get(i).getOffset();
						float distance = mEraserStoreList.get(i).getDistance();
						mPathMeasure.getSegment(offset, offset + distance, mPath, true);
						// Each surviving stretch becomes a Pencil stroke, with its start point
						// taken from the store.
						Pencil p = new Pencil(mPaint, mPath);
						p.setStartX(mEraserStoreList.get(i).getStartP().x);
						p.setStartY(mEraserStoreList.get(i).getStartP().y);
						eraserShapeList.add(p);
						mPath.reset();
						// The piece at offset 0 begins at the contour's start, and the piece
						// ending within 1 unit of the length finishes there. For example, length
						// 300, offset 250 and distance 50 leave a gap of 0. On the closed oval
						// both pieces touch the same point.
						if (offset == 0) {
							startID = i;
						} else if (Math.abs(length - offset - distance) < 1) {
							endID = i;
						}
					}
					// Reversed, the start piece runs back to the seam and the end piece continues
					// from the seam backwards. Joined in that order they form one continuous
					// stroke, which starts at the start piece's far end.
					if (startID != -1 && endID != -1) {
						ArrayList<com.talrarex.whiteboard.bean.Point> startPoints = PathUtils
								.pathToPoints(((Pencil) eraserShapeList.get(startID)).getPath());
						ArrayList<com.talrarex.whiteboard.bean.Point> endPoints = PathUtils
								.pathToPoints(((Pencil) eraserShapeList.get(endID)).getPath());
						ArrayList<com.talrarex.whiteboard.bean.Point> newPoints = new ArrayList<com.talrarex.whiteboard.bean.Point>();
						Collections.reverse(startPoints);
						Collections.reverse(endPoints);
						newPoints.addAll(startPoints);
						newPoints.addAll(endPoints);
						Path newPath = PathUtils.pointsToPath(newPoints);
						Pencil p = new Pencil(mPaint, newPath);
						p.setStartX(startPoints.get(0).getX());
						p.setStartY(startPoints.get(0).getY());
						// endID is removed first, so when the end piece sits later in the list,
						// startID still points at the start piece.
						eraserShapeList.remove(endID);
						eraserShapeList.remove(startID);
						eraserShapeList.add(p);
						newPath.reset();
						startPoints.clear();
						endPoints.clear();
						newPoints.clear();
					}
				}
			}
		}
		return eraserShapeList;
	}

	@Override
	public void checkContained(Region mRegion) {
		if (!isSelect()) {
			// Only the leftmost point of the oval is tested against the region.
			boolean flag = mRegion.contains((int) rectStartX, (int) ((rectStartY + rectEndY) / 2));
			if (flag) {
				setSelect(true);
			}
		}
	}

	@Override
	public RectF getSelectRectF() {
		// Null unless initCheckSelectSate has run since the last exitCheckSelectSate.
		return mRectF;
	}

	@Override
	public void setTouchId(int id) {
		this.touchId = id;
	}

	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
		// Corners and rect fields come back through default reading. The path and matrix are
		// transient and rebuilt here, while mRegion and mRectF stay null until initCheckSelectSate
		// runs.
		s.defaultReadObject();
		m_path = new Path();
		mMatrix = new Matrix();
		if (startx <= endx) {
			rectStartX = startx;
			rectEndX = endx;
		} else {
			rectStartX = endx;
			rectEndX = startx;
		}
		if (starty < endy) {
			rectStartY = starty;
			rectEndY = endy;
		} else {
			rectStartY = endy;
			rectEndY = starty;
		}
		m_path.addOval(rectStartX, rectStartY, rectEndX, rectEndY, Path.Direction.CW);
	}

	@Override
	public Shape copy() {
		return null;
	}

	@Override
	public void rotate(float degrees, float px, float py) {
	}

	@Override
	public void drawPrivateShape(Canvas canvas) {
	}

	/** The menu icon: the oval button's state list, sized like the other shapes. */
	public static Drawable getShapeDrawable() {
		Context context = WhiteBoardApplication.appContext2;
		Drawable drawable = ContextCompat.getDrawable(context, R.drawable.xbh_ellipse_shaper_state);
		Drawable size = ContextCompat.getDrawable(context, R.drawable.xbh_markpen_shaper_state);
		// The oval icon takes the second drawable's minimum size as its bounds.
		drawable.setBounds(0, 0, size.getMinimumWidth(), size.getMinimumHeight());
		return drawable;
	}
}

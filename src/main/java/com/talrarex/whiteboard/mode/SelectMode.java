/*
 * Selects shapes with a lasso and then moves or scales them. While isSelcting is true, a
 * one-finger drag draws a SelectorLine and marks shapes it crosses; on lift, the path becomes a
 * Region, contained shapes join the selection, and their union rectangle is outlined. A down
 * inside that rectangle, or a second finger, switches to transform state, where onScale and
 * onScroll change the selected shapes, or every shape when none is selected. The lift then records
 * and saves the transform and returns to selecting. Unselected shapes live on the cache canvas,
 * and selected ones are redrawn on the gesture canvas.
 */
package com.talrarex.whiteboard.mode;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.Log;
import android.view.MotionEvent;

import com.talrarex.whiteboard.control.AbstractMode;
import com.talrarex.whiteboard.touch.PenTouchHandler;
import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.model.CustomPaint;
import com.talrarex.whiteboard.shape.shapeimpl.InsertImage;
import com.talrarex.whiteboard.shape.shapeimpl.SelectorLine;
import com.talrarex.whiteboard.shape.shapeimpl.Shape;

import java.util.ArrayList;

public class SelectMode extends AbstractMode {
	private static final String TAG = "SelectMode";
	/**
	 * True while lassoing and false while transforming; every up or cancel sets it back to true.
	 */
	private boolean isSelcting = true;
	/**
	 * mRegion and checkRctF are scratch objects reused for each lasso hit test.
	 */
	private Region mRegion;
	private RectF checkRctF;
	private SelectorLine mSelectorLine = null;
	private float px;
	private float py;
	/**
	 * The selection persists across gestures until a down outside selectRectF or onExit clears it.
	 */
	private ArrayList<Shape> selectedShapes=new ArrayList<>();
	/**
	 * Union of the selected shapes' select rectangles. onScale and onScroll move it in step with
	 * the shapes.
	 */
	private RectF selectRectF;
	private Matrix mMatrix;

	public SelectMode(MainPresenter pter) {
		super(pter);
		Log.v(TAG, "BUILD " + TAG);
		init();
	}

	@Override
	public void init() {
		super.init();

		customPaint=new CustomPaint();
		customPaint.setStyle(Paint.Style.STROKE);
		customPaint.setStrokeJoin(Paint.Join.ROUND);

		customPaint.setStrokeCap(Paint.Cap.ROUND);
		customPaint.setAntiAlias(true);
		customPaint.setColor(Color.YELLOW);
		customPaint.setStrokeWidth(4f);
		// An 0.1-pixel dash with 8-pixel gaps and round caps draws the outline as dots.
		PathEffect effect = new DashPathEffect(new float[]{0.1f, 8}, 0);
		customPaint.setPathEffect(effect);

		mRegion=new Region();
		checkRctF=new RectF();
		mSelectorLine = new SelectorLine();
		selectRectF=new RectF();
		mMatrix=new Matrix();
	}

	@Override
	public void onEnter() {
		Log.v(TAG, "onEnter");
		for (Shape msShape : mPresenter.getShapeList()) {
			msShape.initCheckSelectSate();
		}

		saveShapesShow();

	}

	@Override
	public void onExit() {
		Log.v(TAG, "onExit");
		// All shapes are deselected and redrawn onto the cache, so none stays only on the gesture
		// canvas.
		mPresenter.resumeCacheCanvas();
		for (Shape msShape : mPresenter.getShapeList()) {
			msShape.setSelect(false);
			msShape.exitCheckSelectSate();
		}
		selectedShapes.clear();
		mPresenter.drawAllShapes(mPresenter.getCacheCanvas());
		mPresenter.requestDoubleDraw();

		mRegion.setEmpty();
		checkRctF.setEmpty();
		selectRectF.setEmpty();
		mMatrix.reset();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void updateToolType(int style) {
		super.updateToolType(style);
	}

	@Override
	public void updatePaintColor(int color) {
		super.updatePaintColor(color);
	}

	@Override
	public void updatePaintSize(float size) {
		super.updatePaintSize(size);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {

			case MotionEvent.ACTION_DOWN:

				// A down inside the outline keeps the selection and enters transform state. A down
				// outside clears it, and because isSelcting stays true, the same down starts a new
				// lasso.
				if(selectedShapes.size()>0) {
					if(selectRectF.contains(event.getX(),event.getY())) {
						mMatrix.reset();
						isSelcting = false;
						resumeShapesShow();
						//进行变换操作
					}else {
						selectRectF.setEmpty();
						for (Shape msShape : selectedShapes) {
							msShape.setSelect(false);
						}
						selectedShapes.clear();
						saveShapesShow();
						mPresenter.requestDoubleDraw();
					}
				}

				if(isSelcting) {
					mSelectorLine.touchDown(event.getX(), event.getY());
					// Shapes under the starting point are selected at once.
					for (Shape msShape : mPresenter.getShapeList()) {
						msShape.checkIntersect(event.getX(), event.getY());
						if (msShape.isSelect() && !selectedShapes.contains(msShape)) {
							selectedShapes.add(msShape);
						}
					}

					px = event.getX();
					py = event.getY();
				}
				break;


			// The lasso path is discarded, but shapes already marked stay selected for the
			// transform.
			case MotionEvent.ACTION_POINTER_DOWN:
				//双指操作返回操作模式
				resumeShapesShow();
				mSelectorLine.clearPath();
				isSelcting=false;
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				saveShapesShow();
				// After the region hit test, the selected shapes and their outline are drawn over
				// the refreshed cache.
				if(isSelcting) {
					checkSelectedShapes();
					for (Shape msShape : selectedShapes) {
						msShape.draw(mPresenter.getGestureCanvas());
					}
					mPresenter.getGestureCanvas().drawRect(selectRectF,customPaint);
					//有选择的图像进行处理
					mSelectorLine.touchUp(event.getX(), event.getY(), false);
					mSelectorLine.clearPath();
				}else{
					if(selectedShapes.size()>0) {

						mPresenter.transformRecord(selectedShapes);//记录变换前的状态

						for (Shape selectedShape : selectedShapes) {
							selectedShape.saveTransform();//保存变换后的状态
							selectedShape.initCheckSelectSate();

							selectedShape.draw(mPresenter.getGestureCanvas());
						}
						mPresenter.getGestureCanvas().drawRect(selectRectF, customPaint);
					}else {
						// With nothing selected, the whole shape list is recorded and saved.
						mPresenter.transformRecord(mPresenter.getShapeList());//记录变换前的状态
						for (Shape msShape : mPresenter.getShapeList()) {
							msShape.saveTransform();
							msShape.initCheckSelectSate();
						}
					}
					//从变换操作回到选择操作
				}
				mPresenter.requestDoubleDraw();
				isSelcting=true;
				break;
			case MotionEvent.ACTION_MOVE:
				if(isSelcting) {
					mSelectorLine.touchMove(event.getX(), event.getY());
					mSelectorLine.draw(mPresenter.getGestureCanvas());

					for (Shape msShape : mPresenter.getShapeList()) {
						// Tests only the newest segment, from the previous point to this one; px
						// and py advance afterwards.
						msShape.checkIntersect(px, py, event.getX(), event.getY());
						if (msShape.isSelect()) {
							if (!selectedShapes.contains(msShape)) {
								selectedShapes.add(msShape);
							}
							msShape.draw(mPresenter.getGestureCanvas());
						}
					}
					mPresenter.requestDoubleDraw();
					px = event.getX();
					py = event.getY();
				}
				break;
		}

		return true;
	}

	private void checkSelectedShapes() {
		selectRectF.setEmpty();

		// The path's bounds, truncated to ints (10.7 becomes 10), form the clip, and setPath turns
		// the lasso path inside that clip into the hit-test region.
		mSelectorLine.m_path.computeBounds(checkRctF,false);

		mRegion.set(((int) checkRctF.left), ((int) checkRctF.top), ((int) checkRctF.right), ((int) checkRctF.bottom));
		mRegion.setPath(mSelectorLine.m_path,mRegion);
		for (Shape msShape : mPresenter.getShapeList()) {
			msShape.checkContained(mRegion);
			if(msShape.isSelect()) {
				if(!selectedShapes.contains(msShape))
					selectedShapes.add(msShape);
				// selectRectF was emptied first, and union into an empty RectF takes the other
				// rectangle whole, so the outline starts at the first selected shape.
				selectRectF.union(msShape.getSelectRectF());

			}
		}

		// A picture shows its handles and tool bar only while it is the one selected shape.
		for (Shape msShape : selectedShapes) {
			if (msShape instanceof InsertImage) ((InsertImage) msShape).setSelectedShapesSize(selectedShapes.size());
		}
	}

	/**
	 * With a selection, unselected shapes go to the cache and the selected ones plus the outline
	 * go to the gesture canvas. Otherwise every shape goes to the gesture canvas so a whole-board
	 * transform can redraw them.
	 */
	private void resumeShapesShow(){
		mPresenter.resumeCacheCanvas();
		if(selectedShapes.size()>0) {
			for (Shape msShape : mPresenter.getShapeList()) {
				if (!msShape.isSelect()) msShape.draw(mPresenter.getCacheCanvas());
			}
			for (Shape selectedShape : selectedShapes) {
				selectedShape.draw(mPresenter.getGestureCanvas());
			}
			mPresenter.getGestureCanvas().drawRect(selectRectF, customPaint);
		}else {
			for (Shape msShape : mPresenter.getShapeList()) {
				msShape.draw(mPresenter.getGestureCanvas());
			}
		}
		mPresenter.requestDoubleDraw();
	}

	private void saveShapesShow(){
		mPresenter.resumeCacheCanvas();
		for (Shape msShape : mPresenter.getShapeList()) {
			msShape.draw(mPresenter.getCacheCanvas());
		}
		mPresenter.requestCacheDraw();
	}

	/**
	 * Maps only the two corners. For example, (10,10,20,20) scaled by 2 about (0,0) becomes
	 * (20,20,40,40). setScale replaces the matrix instead of chaining, so each call applies only
	 * this step.
	 */
	private void scaleSelectRectFMatrix(float sx,float sy,float px,float py){
		float[] pts=new float[]{
				selectRectF.left,selectRectF.top,selectRectF.right,selectRectF.bottom
		};

		mMatrix.setScale(sx,sy,px,py);
		mMatrix.mapPoints(pts);
		selectRectF.set(pts[0],pts[1],pts[2],pts[3]);
	}

	/**
	 * For example, dx 5 and dy -3 move (10,10,20,20) to (15,7,25,17).
	 */
	private void scrollSelectRectFMatrix(float dx,float dy){
		float[] pts=new float[]{
				selectRectF.left,selectRectF.top,selectRectF.right,selectRectF.bottom
		};

		mMatrix.setTranslate(dx,dy);
		mMatrix.mapPoints(pts);
		selectRectF.set(pts[0],pts[1],pts[2],pts[3]);
	}

	@Override
	public void onScale(PenTouchHandler scaleGestureDetector) {
		if (!isSelcting) {
			if(selectedShapes.size()>0){
				for (Shape msShape : selectedShapes) {
					msShape.scale(scaleGestureDetector.getScaleFactor(),scaleGestureDetector.getScaleFactor(), scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY());
					msShape.draw(mPresenter.getGestureCanvas());
				}

				scaleSelectRectFMatrix(scaleGestureDetector.getScaleFactor(),scaleGestureDetector.getScaleFactor(), scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY());
				mPresenter.getGestureCanvas().drawRect(selectRectF,customPaint);
				mPresenter.requestDoubleDraw();
			}else {
				for (Shape msShape : mPresenter.getShapeList()) {
					msShape.scale(scaleGestureDetector.getScaleFactor(),scaleGestureDetector.getScaleFactor(), scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY());
					msShape.draw(mPresenter.getGestureCanvas());
				}
				mPresenter.requestGestureDraw();
			}
		}
	}

	@Override
	public void onScroll(float distanceX, float distanceY) {
		if (!isSelcting) {
			if(selectedShapes.size()>0) {
				for (Shape msShape : selectedShapes) {
					// Shapes and the outline get the same negated distances, so the outline stays
					// around the shapes.
					msShape.translate(-distanceX, -distanceY);
					msShape.draw(mPresenter.getGestureCanvas());
				}
				scrollSelectRectFMatrix(-distanceX, -distanceY);
				mPresenter.getGestureCanvas().drawRect(selectRectF,customPaint);
				mPresenter.requestDoubleDraw();
			}else {
				for (Shape msShape : mPresenter.getShapeList()) {
					msShape.translate(-distanceX, -distanceY);
					msShape.draw(mPresenter.getGestureCanvas());
				}
				mPresenter.requestGestureDraw();
			}
		}
	}

	@Override
	public void onScaleScrollEnd() {

	}
}

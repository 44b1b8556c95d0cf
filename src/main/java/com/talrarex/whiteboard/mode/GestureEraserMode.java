/*
 * Runs a touch eraser that sizes itself from the finger's contact area, shows an eraser image
 * through the shared FrameBuffDraw while the finger moves, and records the move points. About 100
 * ms after the finger lifts, exitGeusture replays those points into the Eraser model and
 * checkEraser checks each shape of the presenter's list against the eraser region on a thread
 * pool. Each shape's result is posted back through mHandler to updateShapeListByEraser, which
 * counts replies and applies all removals and replacements once every shape has answered.
 * Util.isErasering blocks touch input from the replay until the finish path, the empty-list path
 * or an exception clears it.
 */
package com.talrarex.whiteboard.mode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Region;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;

import com.talrarex.whiteboard.FrameBuffDraw;
import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.control.AbstractMode;
import com.talrarex.whiteboard.touch.PenTouchHandler;
import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.model.Eraser;
import com.talrarex.whiteboard.shape.shapeimpl.Shape;
import com.talrarex.whiteboard.util.Util;
import com.talrarex.whiteboard.util.BoundsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * only for eraser-gesture
 */

public class GestureEraserMode extends AbstractMode {
	private static final String TAG = "GestureEraserMode";
	private float px;
	private float py;
	private Eraser mEraser = null;
	private FrameBuffDraw mFbd = FrameBuffDraw.getInstatnce();
	private Bitmap eraserBitmap = null;
	private Bitmap bgBitmap = null;
	/**
	 * indexId is the pointer id followed during moves; indexPt is that pointer's index in the
	 * current event.
	 */
	private int indexId = 0;
	private int indexPt = 0;

	/**
	 * EraserCount is the number of shapes submitted by the latest checkEraser; EraserNum counts
	 * replies, and the two being equal triggers the finish.
	 */
	private int EraserCount = 0;
	private int EraserNum = 0;
	/**
	 * Points recorded on each move. They are replayed into mEraser only after the lift, then
	 * cleared.
	 */
	private ArrayList<myPoint> myPointArrayList = new ArrayList<>();
	/**
	 * Eraser size in pixels, 28 by 42 by default. setEraserWidth recomputes it on each starting
	 * down.
	 */
	private int eraserWidth = 28;
	private int eraserHeight = 42;
	/**
	 * True from the first down until an erase finishes. A later down while it is true does not
	 * restart the eraser path; it only cancels the pending exitGeusture.
	 */
	private boolean mEraserNeedUp = false;

	private ExecutorService service = Executors.newCachedThreadPool();

	/**
	 * True between down and up, so a down that lands inside the 100 ms delay keeps the queued
	 * runnable from erasing.
	 */
	boolean isPress = false;
	private Handler mHandler = new Handler();

	/**
	 * isErasering is set before the replay so onTouchEvent swallows events while the check runs.
	 * Points must reach mEraser before checkEraser reads its region, and mEraser.clear comes after
	 * checkEraser has copied that region.
	 */
	private Runnable exitGeusture = new Runnable() {
		public void run() {
			if (!isPress) {
				//开启自动擦除
				Util.isErasering = true;

				for (myPoint item : myPointArrayList) {
					mEraser.touchMove(item.getMx(), item.getMy());
				}
				upGuestureEraserPath(0, 0, 0);
				checkEraser();

				mEraser.clear();

				myPointArrayList.clear();

			}
		}
	};

	/**
	 * saveShapeList gathers replacement pieces and removeShapeList the shapes they replace. Both
	 * are created in onEnter, so onEnter must run before any erase.
	 */
	private ArrayList<Shape> saveShapeList;
	private ArrayList<Shape> removeShapeList;

	public GestureEraserMode(MainPresenter pter) {
		super(pter);
		Log.v(TAG, "BUILD " + TAG);
		init();
	}

	@Override
	public void init() {
		super.init();
		mEraser = new Eraser();

		//如果不是自定义背景图
		if (mPresenter.getBgColorId() != 9) {
			bgBitmap = BoundsUtil.createBackgroundBitmap(mPresenter.getContext(), mPresenter.getBgColorId());
		} else {
			File dir = mPresenter.getContext().getExternalFilesDir("background");
			File[] files = dir.listFiles();
			if (files.length > 0) {
				File bgImg = files[0];
				bgBitmap = BitmapFactory.decodeFile(bgImg.getAbsolutePath());
			}
			if (bgBitmap == null) {
				bgBitmap = BoundsUtil.createBackgroundBitmap(mPresenter.getContext(), 0);
			}
		}
		mFbd.setEraserBackgroud(bgBitmap);
	}

	@Override
	public void onEnter() {
		Log.v(TAG, "onEnter");
		saveShapeList = new ArrayList<>();
		removeShapeList = new ArrayList<>();
	}

	@Override
	public void onExit() {
		Log.v(TAG, "onExit");
		if (service.isTerminated()) {
			service.shutdownNow();
		}
		saveShapeList.clear();
		removeShapeList.clear();
		// Resets the same state as a finished erase, so leaving the mode mid-gesture restores the
		// post value of 1 and the CANBESHOW flag that a touch-down had changed.
		mEraserNeedUp = false;
		Util.isErasering = false;
		mFbd.setFrameBufferPost(1);
		Util.CANBESHOW = true;
		// When the gesture flag brought this mode in, leaving it returns to the previous mode.
		if (Util.isGestureEraser) {
			Util.isGestureEraser = false;
			mPresenter.setLastMode();
		}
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

		// Extracts the channels by mask and shift, e.g. 0x00FF4020 gives r 255, g 64, b 32. They
		// are then passed in a, b, g, r order.
		int a = (char) ((color & 0xff000000) >> 24);
		int r = (char) ((color & 0x00ff0000) >> 16);
		int g = (char) ((color & 0x0000ff00) >> 8);
		int b = (char) (color & 0x000000ff);
		mFbd.setPathColor(a, b, g, r, customPaint.getAlpha(), getToolType());
	}

	@Override
	public void updatePaintSize(float size) {
		super.updatePaintSize(size);
		mFbd.setPathSize(size);
	}

	/**
	 * Repeats init's background choice for a new id, recycling the previous bitmap first and
	 * handing the new one to the frame buffer right away.
	 */
	public void setGestureEraserBg(int id) {
		if (bgBitmap != null) {
			bgBitmap.recycle();
			bgBitmap = null;
		}
		if (id != 9) {
			bgBitmap = BoundsUtil.createBackgroundBitmap(mPresenter.getContext(), id);
		} else {
			File dir = mPresenter.getContext().getExternalFilesDir("background");
			File[] files = dir.listFiles();
			if (files.length > 0) {
				File bgImg = files[0];
				bgBitmap = BitmapFactory.decodeFile(bgImg.getAbsolutePath());
			}
			if (bgBitmap == null) {
				bgBitmap = BoundsUtil.createBackgroundBitmap(mPresenter.getContext(), 0);
			}
		}
		mFbd.setEraserBackgroud(bgBitmap);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		//擦除过程中
		if (Util.isErasering) {
			return true;
		}

		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Only the down that starts a gesture sets up the eraser. The size must be
				// computed before the bitmap and mEraser take its dimensions.
				if (!mEraserNeedUp) {
					indexPt = event.getActionIndex();
					indexId = event.getPointerId(indexPt);
					float x = event.getX(indexPt), y = event.getY(indexPt);
					setEraserWidth(event.getTouchMajor());
					addGuestureEraserPath(x, y,
							eraserWidth, eraserHeight, 0);
					mEraser.setEraserWidthHeight(eraserWidth, eraserHeight);
					mEraser.touchDown(x, y);
					px = x;
					py = y;
				}

				// Cancelling the pending runnable lets a quick re-touch continue the same erase,
				// with points still accumulating in myPointArrayList.
				mHandler.removeCallbacks(exitGeusture);
				isPress = true;
				mEraserNeedUp = true;
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:


				// The isPress guard keeps at most one exitGeusture posted per press.
				if (isPress) {
					isPress = false;
					mHandler.postDelayed(exitGeusture, 100);
				}


				break;
			case MotionEvent.ACTION_MOVE:
				if (isPress) {
					// If the tracked finger has left, tracking switches to the pointer at the
					// event's action index.
					indexPt = event.findPointerIndex(indexId);
					if (indexPt == -1) {//按下的手指离开屏幕 切换到当前存在的手指
						indexPt = event.getActionIndex();
						indexId = event.getPointerId(indexPt);
					}
					float mx = event.getX(indexPt), my = event.getY(indexPt);
					// The frame buffer receives the live position now; the Eraser model receives
					// it only on the replay.
					moveGuestureEraserPath(mx, my, 0);
					refreshEraser(mx, my);

				}
				break;

		}
		return true;
	}

	/**
	 * Above the threshold, width is four times touchMajor capped at 120, and height is (width / 2)
	 * * 3. For example, 25 gives 100 by 150, and 40 gives 160, capped to 120 by 180. At or below
	 * the threshold, the size is 28 by 42.
	 */
	private void setEraserWidth(float touchMajor) {
		if (touchMajor > Util.ERASER_VIEW_TOUCH_WIDTH) {
			eraserWidth = (((int) touchMajor) * 4);
			if (eraserWidth > 120) {
				eraserWidth = 120;
			}
			eraserHeight = (eraserWidth / 2) * 3;
		} else {
			eraserWidth = 28;
			eraserHeight = 42;
		}
	}

	private void refreshEraser(float mx, float my) {
		myPoint p = new myPoint();
		p.setMx(mx);
		p.setMy(my);
		myPointArrayList.add(p);

	}

	/**
	 * Hides other output (CANBESHOW false, post 0) until the erase finishes, then decodes and
	 * scales the eraser image to the current size on each starting down.
	 */
	public void addGuestureEraserPath(float x, float y, float wsize, float hsize, int curPointerId) {
		Util.CANBESHOW = false;
		mFbd.setFrameBufferPost(0);

		eraserBitmap = Util.scaleImage(
				BitmapFactory.decodeResource(mPresenter.getContext().getResources(),
						R.drawable.eraser_bg), (int) wsize, (int) hsize);

		mFbd.setEraserBitmap((int) wsize, (int) hsize, eraserBitmap);
		mFbd.setEraserTouchDown(curPointerId, x, y);
	}

	public void moveGuestureEraserPath(float x, float y, int curPointerId) {
		mFbd.setEraserTouchMove(curPointerId, x, y);
	}

	public void upGuestureEraserPath(float x, float y, int curPointerId) {
		mFbd.setEraserTouchUp(curPointerId, x, y);
	}

	/**
	 * The region is copied so the later mEraser.clear cannot change it. EraserCount is set before
	 * any task is submitted, and results reach updateShapeListByEraser through mHandler. With an
	 * empty shape list no reply would ever come, so the finish is done here directly.
	 */
	private void checkEraser() {
		//进行手势擦除 起点
		synchronized (new Object()) {
			Region eraser = new Region(mEraser.getEraserRegion());
			EraserCount = mPresenter.getShapeList().size();

			Log.e(TAG, "222 EraserCount = " + EraserCount);
			if (EraserCount > 0) {
				for (int i = 0; i < EraserCount; i++) {
					eraserByExecutors(mPresenter.getShapeList().get(i), eraser);
				}
			} else {
				mEraserNeedUp = false;
				Util.isErasering = false;

				mPresenter.requestCacheDraw();
				mFbd.setFrameBufferPost(1);
				Util.CANBESHOW = true;

				if (Util.isGestureEraser) {
					Util.isGestureEraser = false;
					mPresenter.setLastMode();
				}
			}
		}

	}

	/**
	 * Shape.checkEraser runs on the pool thread, while the list update runs on mHandler's thread.
	 * If checkEraser throws, the flags are reset here and this shape never adds to EraserNum.
	 */
	private void eraserByExecutors(final Shape mShape, final Region eraser) {
		service.submit(new Runnable() {
			@Override
			public void run() {
				try {


					final ArrayList<Shape> shapes = mShape.checkEraser(eraser);


					mHandler.post(new Runnable() {
						@Override
						public void run() {
							try {
								updateShapeListByEraser(shapes, mShape);
							} catch (Exception e) {
								Log.e(TAG, "updateShapeListByEraser Exception:" + e);
								e.printStackTrace();
							}
						}
					});


				} catch (Exception e) {
					Log.e(TAG, "Exception:" + e);
					e.printStackTrace();

					mEraserNeedUp = false;
					Util.isErasering = false;

					mPresenter.requestCacheDraw();
					mFbd.setFrameBufferPost(1);
					Util.CANBESHOW = true;

					if (Util.isGestureEraser) {
						Util.isGestureEraser = false;
						mPresenter.setLastMode();
					}
				}
			}
		});


	}

	/**
	 * A null result removes the whole shape, and a non-empty result replaces it with its pieces.
	 * An empty result leaves it alone but still counts. With three shapes submitted, the third
	 * reply triggers the finish.
	 */
	public void updateShapeListByEraser(ArrayList<Shape> EraserShapeList, Shape mShape) {
		synchronized (new Object()) {
			EraserNum++;
			if (EraserShapeList == null) {//全删除
				removeShapeList.add(mShape);
			} else if (EraserShapeList.size() > 0) {
				saveShapeList.addAll(EraserShapeList);
				removeShapeList.add(mShape);
			}

			if (EraserNum == EraserCount) {
				EraserNum = 0;
				mPresenter.gestureRemoveShapeList(removeShapeList, saveShapeList);
				// CLEAR wipes the cache so erased strokes vanish before each remaining shape is
				// redrawn onto it.
				mPresenter.getCacheCanvas().drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				for (int i = 0; i < mPresenter.getShapeList().size(); i++) {
					mPresenter.getShapeList().get(i).draw(mPresenter.getCacheCanvas());
				}

				saveShapeList.clear();
				removeShapeList.clear();
				Util.isErasering = false;
				mEraserNeedUp = false;

				mPresenter.requestCacheDraw();
				mFbd.setFrameBufferPost(1);
				Util.CANBESHOW = true;
				Log.e(TAG, "222 updateShapeListByEraser requestCacheDraw EraserNum = " + EraserNum + "~~~~~ EraserCount = " + EraserCount);

				if (Util.isGestureEraser) {
					Util.isGestureEraser = false;
					mPresenter.setLastMode();
				}
			}
		}

	}

	/**
	 * Scale and scroll gestures have no effect in this mode.
	 */
	@Override
	public void onScale(PenTouchHandler scaleGestureDetector) {

	}

	@Override
	public void onScroll(float distanceX, float distanceY) {

	}

	@Override
	public void onScaleScrollEnd() {

	}
	/**
	 * Mutable x/y holder for the recorded move points.
	 */
	class myPoint{
		private float mx;
		private float my;

		public float getMx() {
			return mx;
		}

		public void setMx(float mx) {
			this.mx = mx;
		}

		public float getMy() {
			return my;
		}

		public void setMy(float my) {
			this.my = my;
		}


	}

}

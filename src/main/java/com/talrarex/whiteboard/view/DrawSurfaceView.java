/*
 * Renders a whiteboard on a SurfaceView using two off-screen bitmaps. cacheBitmap holds the
 * background plus all committed shapes, and gestureBitmap holds the stroke in progress. The
 * Presenter draws into the canvases returned by getCacheCanvas and getGestureCanvas, then calls a
 * request*Draw method; that method locks the surface, composites the bitmaps and posts the frame,
 * with DRAWING_LOCKER serialising these composites. Touches go to both gesture detectors and then
 * to the Presenter. setPresenter must therefore run before the first touch and before
 * surfaceChanged, which builds the layers that onDestroy later releases.
 */
package com.talrarex.whiteboard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.talrarex.whiteboard.BuildConfig;
import com.talrarex.whiteboard.activity.DrawBoardApplication;
import com.talrarex.whiteboard.control.Cus_GestureDetector;
import com.talrarex.whiteboard.control.Cus_ScaleGestureDetector;
import com.talrarex.whiteboard.control.Presenter;
import com.talrarex.whiteboard.util.Util;
import com.talrarex.whiteboard.util.ViewUtil;

import java.io.File;

public class DrawSurfaceView extends AbstractSurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "DrawSurfaceView";

    private SurfaceHolder mSurfaceHolder = null;
    //后台绘制工具
    private Bitmap bgBitmap = null, //背景
            cacheBitmap = null; //其它绘图


    private Presenter mPresenter;//操作控制层对象
    private Canvas cacheCanvas = null;//后台
    private Canvas gestureCanvas = null;//手势画布
    private Bitmap gestureBitmap = null;//手势绘制bitmap

    /**
     * Private and never modified after construction, so the draws that pass it place bitmaps
     * unscaled at the origin.
     */
    private Matrix mMatrix = new Matrix();

    //背景绘制
    private int bg_color_int = 1;

    private Cus_ScaleGestureDetector mScaleGestureDetector = null;
    private Cus_GestureDetector mGestureDetector = null;

    /**
     * Static, so one lock serialises the composites of every DrawSurfaceView instance, not just
     * this one.
     */
    private static final Object DRAWING_LOCKER = new Object();


    /**
     * Copy of the latest ACTION_MOVE event, owned by this view: the previous copy is recycled
     * before a new one is obtained. onPause replays it as ACTION_UP to end an interrupted stroke.
     */
    private MotionEvent preMotionEvent = null;

    public DrawSurfaceView(Context context) {
        super(context);
    }

    /**
     * Registers this view as its surface callback and reads the background index; layout inflation
     * uses this two-argument constructor.
     */
    public DrawSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSurface();
    }

    private void initSurface() {
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        setFocusableInTouchMode(true);
        mSurfaceHolder.setFormat(PixelFormat.RGBA_8888);
        // The application context must be a DrawBoardApplication, or this cast throws.
        bg_color_int = ((DrawBoardApplication) getContext().getApplicationContext()).preferences.getInt("drawbg", 0);
    }

    /**
     * 初始化画布层
     */
    private void InitDrawSurfaceViewLayers(int width, int height) {
        // Builds the cache layer from scratch: choose the background, paint it into a new
        // width×height cacheBitmap, let the Presenter replay every stored shape over it, and post
        // the result as the first frame.
        if (BuildConfig.DEBUG)
            Log.d(TAG, "surfaceChanged: 初始化画布··111·");
        if(bg_color_int != 8){
            bgBitmap = ViewUtil.returnBgBitmap(mPresenter.getContext(), bg_color_int);
        } else {
            File parentFile = getContext().getExternalFilesDir("background");
            File[] files = parentFile.listFiles();
            // Only the first entry of the listing is used. If nothing decodes, the null check
            // below substitutes ViewUtil's index-0 background.
            if (files.length > 0) {
                File bg = files[0];
                bgBitmap = BitmapFactory.decodeFile(bg.getAbsolutePath());
            }
            if (bgBitmap == null) {
                bgBitmap = ViewUtil.returnBgBitmap(mPresenter.getContext(), 0);
            }
        }
        cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        cacheCanvas = new Canvas(cacheBitmap);
        // Background first, shapes second; reversing the order would let the background cover the
        // shapes.
        cacheCanvas.drawBitmap(bgBitmap, null, new Rect(0, 0, 1920, 1080), null);
        mPresenter.drawAllShapes(cacheCanvas);
        Log.d(TAG, "surfaceChanged: new cacheCanvas···");
        Canvas canvas = mSurfaceHolder.lockCanvas();
        Log.d(TAG, "surfaceChanged:  lockCanvas···");
        canvas.drawBitmap(cacheBitmap, null, new Rect(0, 0, 1920, 1080), null);
        mSurfaceHolder.unlockCanvasAndPost(canvas);
        Log.v(TAG, "finish InitDrawSurfaceViewLayers");
    }

    //对外接口
    @Override
    public void setBackgroundResource(int resid) {
        // resid is treated as a background index, not a drawable resource id. The old background
        // is recycled first, so surfaceChanged must already have created bgBitmap.
        bgBitmap.recycle();
        bgBitmap = null;
        this.bg_color_int = resid;
        if(bg_color_int != 8){
            bgBitmap = ViewUtil.returnBgBitmap(mPresenter.getContext(),bg_color_int);
        } else {
            File parentFile = getContext().getExternalFilesDir("background");
            File[] files = parentFile.listFiles();
            if(files.length>0){
                File bg= files[0];
                bgBitmap = BitmapFactory.decodeFile(bg.getAbsolutePath());
            }
            if (bgBitmap == null) {
                bgBitmap = ViewUtil.returnBgBitmap(mPresenter.getContext(), 0);
            }
        }
        // The old background is baked into cacheBitmap, so the cache is repainted with the new one
        // and all shapes are replayed on top.
        resumeCacheCanvas();
        mPresenter.drawAllShapes(cacheCanvas);
        Canvas canvas = mSurfaceHolder.lockCanvas();
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(cacheBitmap, mMatrix, null);
        mSurfaceHolder.unlockCanvasAndPost(canvas);
    }

    /**
     * 清空重置画布
     */
    @Override
    public void resumeCacheCanvas() {
        // Erases committed shapes by painting the background over the 1920×1080 area; callers that
        // keep the shapes replay them afterwards, as setBackgroundResource does.
        cacheCanvas.drawBitmap(bgBitmap, null, new Rect(0, 0, 1920, 1080), null);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the gesture layer is released. cacheBitmap survives, so a recreated surface of the
        // same size is repainted by resumeView without replaying shapes.
        if (gestureBitmap != null && !gestureBitmap.isRecycled()) {
            gestureBitmap.recycle();
            gestureBitmap = null;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Recreated when missing, recycled or a different size.
        if (gestureBitmap == null || gestureBitmap.isRecycled()
                || gestureBitmap.getWidth() != width
                || gestureBitmap.getHeight() != height) {
            gestureBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            gestureCanvas = new Canvas(gestureBitmap);
        }
        // A cache that is present and the right size is reused and only reposted; for example,
        // returning with the same surface size takes the resumeView branch. A missing or resized
        // cache is rebuilt from the Presenter's shapes, and the page thumbnail is refreshed.
        if (cacheBitmap == null || cacheBitmap.isRecycled()
                || cacheBitmap.getWidth() != width
                || cacheBitmap.getHeight() != height) {
            InitDrawSurfaceViewLayers(width, height);
            mPresenter.updateThumbnailBM();
        } else {
            resumeView();
        }
    }

    @Override
    public Bitmap createCurThumbnailBM() {
        // Makes a 316×176 thumbnail: background first, then cacheBitmap scaled over it. RGB_565
        // has no alpha channel, so any transparency is flattened.
        Bitmap thumbnailBM = Bitmap.createBitmap(316, 176, Bitmap.Config.RGB_565);
        Canvas mCanvas = new Canvas(thumbnailBM);
        mCanvas.drawBitmap(bgBitmap, null, new RectF(0, 0, 316, 176), null);
        mCanvas.drawBitmap(cacheBitmap, null, new RectF(0, 0, 316, 176), null);

        return thumbnailBM;
    }

    @Override
    public Canvas getCacheCanvas() {
        return cacheCanvas;
    }

    @Override
    public Canvas getGestureCanvas() {
        return gestureCanvas;
    }


    /**
     * 双绘
     */
    @Override
    public void requestDoubleDraw() {
        // Posts committed shapes plus the live stroke, then wipes gestureBitmap so the next
        // segment starts on an empty layer. Clearing comes after posting so this frame still shows
        // the stroke.
        synchronized (DRAWING_LOCKER) {
            Canvas canvas = mSurfaceHolder.lockCanvas();
            canvas.drawBitmap(cacheBitmap, mMatrix, null);
            canvas.drawBitmap(gestureBitmap, mMatrix, null);
            mSurfaceHolder.unlockCanvasAndPost(canvas);
            gestureCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
    }

    /**
     * 手势绘制
     */
    @Override
    public void requestGestureDraw() {
        // Posts the background and the live stroke only, leaving out cacheBitmap's shapes. The
        // gesture layer is then cleared, as in requestDoubleDraw.
        synchronized (DRAWING_LOCKER) {
            Canvas canvas = mSurfaceHolder.lockCanvas();
            canvas.drawBitmap(bgBitmap, null, new Rect(0, 0, 1920, 1080), null);
            canvas.drawBitmap(gestureBitmap, mMatrix, null);
            mSurfaceHolder.unlockCanvasAndPost(canvas);
            gestureCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
    }

    /**
     * 绘制已保存的图形
     */
    @Override
    public void requestCacheDraw() {
        // Posts the background and committed shapes without the live stroke, and leaves
        // gestureBitmap untouched.
        synchronized (DRAWING_LOCKER) {
            Canvas canvas = mSurfaceHolder.lockCanvas();
            canvas.drawBitmap(bgBitmap, null, new Rect(0, 0, 1920, 1080), null);
            canvas.drawBitmap(cacheBitmap, mMatrix, null);
            mSurfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    /**
     * 恢复页面刷新
     */
    private void resumeView() {
        // Reposts the existing layers without involving the Presenter; surfaceChanged uses it when
        // the cache survived.
        Canvas canvas = mSurfaceHolder.lockCanvas();
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(bgBitmap, null, new Rect(0, 0, 1920, 1080), null);
        canvas.drawBitmap(cacheBitmap, null, new Rect(0, 0, 1920, 1080), null);
        mSurfaceHolder.unlockCanvasAndPost(canvas);
    }

    /**
     * 清空屏幕
     */
    @Override
    public void clearScreen() {
        // Resets the cache outside the lock, then posts the blank cache under it; the Presenter's
        // stored shapes are not changed here.
        resumeCacheCanvas();
        synchronized (DRAWING_LOCKER) {
            Canvas canvas = mSurfaceHolder.lockCanvas();
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.drawBitmap(cacheBitmap, null, new Rect(0, 0, 1920, 1080), null);
            mSurfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Records the event first, then feeds both detectors and finally the Presenter. Only the
        // Presenter's answer decides consumption, and returning false on ACTION_DOWN stops the
        // rest of that gesture from arriving.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Util.isDrawing stays true between DOWN and UP or CANCEL; onPause relies on it.
                Util.isDrawing = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                Util.isDrawing = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (preMotionEvent != null) {
                    preMotionEvent.recycle();
                }
                // A copy is kept because the framework may reuse the dispatched event object after
                // this call returns.
                preMotionEvent = MotionEvent.obtain(event);
                break;
        }
        mGestureDetector.onTouchEvent(event);
        mScaleGestureDetector.onTouchEvent(event);
        return mPresenter != null && mPresenter.onTouchEvent(event);
    }

    public void setPresenter(Presenter presenter) {
        this.mPresenter = presenter;
        // Both detectors are bound to this presenter, so calling again replaces them.
        mScaleGestureDetector = new Cus_ScaleGestureDetector(getContext(), presenter);
        mGestureDetector = new Cus_GestureDetector(getContext(), presenter);
    }

    @Override
    public void onDestroy() {
        // Detaches the canvases, then recycles every bitmap. No other method may run afterwards,
        // because they all use these fields.
        mPresenter = null;
        gestureCanvas.setBitmap(null);
        cacheCanvas.setBitmap(null);
        gestureCanvas = null;
        cacheCanvas = null;
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            bgBitmap.recycle();
            bgBitmap = null;
        }
        if (gestureBitmap != null && !gestureBitmap.isRecycled()) {
            gestureBitmap.recycle();
            gestureBitmap = null;
        }
        if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
            cacheBitmap.recycle();
            cacheBitmap = null;
        }
    }

    @Override
    public void onPause() {
        // Ends a stroke cut short by pausing. While a finger is down, the last move is replayed as
        // ACTION_UP through onTouchEvent, which also resets Util.isDrawing so the Presenter can
        // finish the stroke.
        if (Util.isDrawing && preMotionEvent != null) {
            preMotionEvent.setAction(MotionEvent.ACTION_UP);
            onTouchEvent(preMotionEvent);
            preMotionEvent.recycle();
            preMotionEvent = null;
        }
    }
}

/*
 * Transparent drawing overlay that keeps two off-screen layers and composites them onto the
 * surface. The cache layer holds committed drawing, rebuilt by the presenter's drawAllShapes when
 * the surface size changes. The gesture layer holds in-progress content and is wiped after each
 * frame that shows it. Touch events pass through two handlers and then the presenter. setPresenter
 * must run before the surface is first sized and before the first touch, because layer setup and
 * touch routing both use what it sets.
 */
package com.talrarex.whiteboard.annotation.views;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.touch.NoteTouchHandler;
import com.talrarex.whiteboard.touch.PenTouchHandler;
import com.talrarex.whiteboard.util.PreferenceUtils;
import com.talrarex.whiteboard.util.Util;
import com.talrarex.whiteboard.weight.AbstractSurfaceView;

public class AnnotationSurfaceView extends AbstractSurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "AnnotationSurfaceView";
    /**
     * Static, so one lock is shared by every instance; it serializes the request*Draw methods and
     * clearScreen on the surface.
     */
    private static final Object DRAWING_LOCKER = new Object();
    private SurfaceHolder mSurfaceHolder = null;
    /**
     * Both layers match the surface size; cacheBitmap persists between frames, gestureBitmap is
     * cleared after each posting.
     */
    private Bitmap cacheBitmap = null, gestureBitmap = null;
    private Canvas cacheCanvas = null, gestureCanvas = null;
    /**
     * View transform applied whenever the request*Draw methods composite a layer; getScale,
     * setScale and setMatrix read or change it.
     */
    private Matrix mMatrix = new Matrix();
    private int bg_color_int = 1;

    private MainPresenter mPresenter;
    private PenTouchHandler mScaleGestureDetector = null;
    private NoteTouchHandler mGestureDetector = null;

    public AnnotationSurfaceView(Context context) {
        super(context);
        initSurface();
    }

    public AnnotationSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSurface();
    }

    private void initSurface() {
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        setFocusableInTouchMode(true);
        // A format with an alpha channel lets cleared pixels stay transparent over whatever lies
        // beneath.
        mSurfaceHolder.setFormat(PixelFormat.RGBA_8888);

        // Overwrites the initial value of 1 with the stored "drawbg" preference, or 0 if none is
        // stored.
        bg_color_int = PreferenceUtils.getInt(getContext(), "drawbg", 0);
    }

    /**
     * Allocates a new cache layer and canvas, has the presenter redraw all shapes into it, then
     * posts it. mMatrix is not applied, and the fixed 1920x1080 destination stretches the cache to
     * that area whatever the surface size.
     */
    private void InitDrawSurfaceViewLayers(int width, int height) {
        if (BuildConfig.DEBUG) {
            Log.d(TAG, "surfaceChanged: 初始化画布··111·");
        }
        cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        cacheCanvas = new Canvas(cacheBitmap);

        mPresenter.drawAllShapes(cacheCanvas);

        Canvas canvas = mSurfaceHolder.lockCanvas();
        canvas.drawBitmap(cacheBitmap, null, new Rect(0, 0, 1920, 1080), null);
        mSurfaceHolder.unlockCanvasAndPost(canvas);
    }

    @Override
    public void resumeCacheCanvas() {
        // Only wipes the cache to transparent; nothing reaches the screen until a caller posts a
        // frame.
        cacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the gesture layer is freed, so the cache survives and can be reposted without
        // redrawing the shapes.
        if (gestureBitmap != null && !gestureBitmap.isRecycled()) {
            gestureBitmap.recycle();
            gestureBitmap = null;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Recreated after surfaceDestroyed has recycled it, or when the surface size differs.
        if (gestureBitmap == null || gestureBitmap.isRecycled() || gestureBitmap.getWidth() != width || gestureBitmap.getHeight() != height) {
            gestureBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            gestureCanvas = new Canvas(gestureBitmap);
        }
        // For example, returning to a surface of the same size keeps the cache and just reposts it
        // through resumeView; a new size rebuilds it from the presenter.
        if (cacheBitmap == null || cacheBitmap.isRecycled() || (cacheBitmap.getWidth() != width || cacheBitmap.getHeight() != height)) {
            InitDrawSurfaceViewLayers(width, height);
        } else {
            resumeView();
        }
    }

    @Override
    public Bitmap createThumbnailBitmap() {
        return null;
    }

    @Override
    public Canvas getCacheCanvas() {
        return cacheCanvas;
    }

    @Override
    public Canvas getGestureCanvas() {
        return gestureCanvas;
    }

    @Override
    public void requestDoubleDraw() {
        synchronized (DRAWING_LOCKER) {
            Canvas canvas = mSurfaceHolder.lockCanvas();
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.drawBitmap(cacheBitmap, mMatrix, null);
            canvas.drawBitmap(gestureBitmap, mMatrix, null);
            mSurfaceHolder.unlockCanvasAndPost(canvas);
            // Clearing after posting means gesture content appears in this frame only unless it is
            // drawn again.
            gestureCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }

    }

    @Override
    public void requestGestureDraw() {
        synchronized (DRAWING_LOCKER) {
            Canvas canvas = mSurfaceHolder.lockCanvas();
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.drawBitmap(gestureBitmap, mMatrix, null);
            mSurfaceHolder.unlockCanvasAndPost(canvas);
            gestureCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
    }

    @Override
    public void requestCacheDraw() {
        synchronized (DRAWING_LOCKER) {
            Canvas canvas = mSurfaceHolder.lockCanvas();
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.drawBitmap(cacheBitmap, mMatrix, null);
            mSurfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    private void resumeView() {
        Canvas canvas = mSurfaceHolder.lockCanvas();
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(cacheBitmap, null, new Rect(0, 0, 1920, 1080), null);
        mSurfaceHolder.unlockCanvasAndPost(canvas);
    }

    @Override
    public void clearScreen() {
        resumeCacheCanvas();
        synchronized (DRAWING_LOCKER) {
            Canvas canvas = mSurfaceHolder.lockCanvas();
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.drawBitmap(cacheBitmap, null, new Rect(0, 0, 1920, 1080), null);
            mSurfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Only DOWN, UP and CANCEL change Util.isDrawing; other actions leave it as it is.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            Util.isDrawing = true;
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            Util.isDrawing = false;
        }
        // Both handlers run on every event before the presenter, whose result is the return value;
        // with no presenter the event is reported as unhandled.
        mGestureDetector.handleTouchEvent(motionEvent);
        mScaleGestureDetector.handleTouchEvent(motionEvent);
        if (mPresenter != null) {
            return mPresenter.onTouchEvent(motionEvent);
        }
        return false;

    }

    /**
     * Calling again replaces both handlers with ones bound to the new presenter.
     */
    public void setPresenter(MainPresenter presenter) {
        mPresenter = presenter;
        mScaleGestureDetector = new PenTouchHandler(getContext(), presenter);
        mGestureDetector = new NoteTouchHandler(getContext(), presenter);
    }

    @Override
    public void recycle() {
        mPresenter = null;
        gestureCanvas.setBitmap(null);
        cacheCanvas.setBitmap(null);
        gestureCanvas = null;
        cacheCanvas = null;
        if (gestureBitmap != null && !gestureBitmap.isRecycled()) {
            gestureBitmap.recycle();
            gestureBitmap = null;
        }
        if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
            cacheBitmap.recycle();
            cacheBitmap = null;
        }
    }

    public void onPause() {

    }

    // The overlay is transparent over the screen: it has no background and no inserted pictures.
    @Override
    public void updateBackgroundResource(int resource) {
    }

    @Override
    public void drawInsertImage(Bitmap desBitmap) {
    }

    @Override
    public void requestCacheDrawRect(RectF rectF) {
        // The rectangle is ignored; the whole cache is reposted.
        requestCacheDraw();
    }

    @Override
    public Bitmap getBgBitmap() {
        return null;
    }

    @Override
    public int getBgColor() {
        return bg_color_int;
    }

    @Override
    public Bitmap getCacheBitmap() {
        return cacheBitmap;
    }

    @Override
    public Matrix getMatrix() {
        return mMatrix;
    }

    @Override
    public float getScale() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        // values[0] is the x scale entry, e.g. two postScale(2, 2, ...) calls from identity give
        // 4; rotation or skew would also change this entry.
        return values[0];
    }

    @Override
    public void setScale(float sx, float sy, float px, float py) {
        // Multiplies onto the current transform around pivot (px, py) instead of replacing it;
        // nothing is repainted until a request*Draw call.
        mMatrix.postScale(sx, sy, px, py);
    }

    @Override
    public void setMatrix(Matrix matrix) {
        // Copies the argument's values, so later changes to that Matrix do not affect this view.
        mMatrix.set(matrix);
    }
}

/*
 * Renders the whiteboard on a SurfaceView from three bitmaps: a background image, a cache layer
 * into which the presenter draws the background and committed shapes, and a gesture layer for
 * transient strokes. The request*Draw methods composite these onto the surface under one static
 * lock. The layers are built in surfaceChanged once the size is known. initLayers, the background
 * setters and onTouchEvent all use the presenter or the touch handlers that setPresenter creates,
 * so setPresenter has to run before the surface first reports its size and before any touch
 * arrives. Touches go to the note handler, then the pen handler, then the presenter, and pause
 * ends an interrupted stroke with a synthetic ACTION_UP.
 */
package com.talrarex.whiteboard.weight;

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
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.talrarex.whiteboard.touch.NoteTouchHandler;
import com.talrarex.whiteboard.touch.PenTouchHandler;
import com.talrarex.whiteboard.bean.MessageEvent;
import com.talrarex.whiteboard.util.AppConfig;
import com.talrarex.whiteboard.util.BitmapUtils;
import com.talrarex.whiteboard.util.BoundsUtil;
import com.talrarex.whiteboard.util.ConfigUtils;
import com.talrarex.whiteboard.util.LogUtils;
import com.talrarex.whiteboard.util.PreferenceUtils;
import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.menu.insert.ImageToolRelativeLayout;
import com.talrarex.whiteboard.shape.shapeimpl.InsertImage;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

// 监听MotionEvent，并根据监听到的值进行绘图。并且存储Bitmap
public class DrawSurfaceView extends AbstractSurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "DrawSurfaceView";
    //同步锁
    private static final Object lock = new Object();
    private SurfaceHolder surfaceHolder = null;
    private MainPresenter presenter;
    private Bitmap backgroundBitmap = null;
    /**
     * Holds the background plus every shape the presenter draws into it. It is sized to the
     * surface and posted scaled into canvasRect.
     */
    private Bitmap cacheBitmap = null;
    private Canvas cacheCanvas = null;
    /**
     * Draws into gestureBitmap. requestDoubleDraw and requestGestureDraw clear it to transparent
     * after each post, so it holds only what was drawn since the last post.
     */
    private Canvas gestureCanvas = null;
    private Bitmap gestureBitmap = null;
    /**
     * Uses the screen size from AppConfig rather than the surface size, and every full-surface
     * draw scales its bitmap into this rectangle.
     */
    private Rect canvasRect;
    /**
     * Row-major values of a 3x3 Matrix. initSurface sets them to the identity, so getScale returns
     * 1 until setScale or setMatrix changes them.
     */
    private float[] matrixValues = new float[9];
    /**
     * Background choice read from preferences. The value 9 takes the first file in the app's
     * external "background" folder instead of calling BoundsUtil.createBackgroundBitmap, and 0 is
     * the fallback when no custom bitmap is available.
     */
    private int backgroundResource = 0;
    private ImageToolRelativeLayout imageToolLayout;
    /**
     * Colour of the background's centre pixel, refreshed whenever initLayers or either background
     * setter replaces the background.
     */
    private int bgColor = 0;
    private Context context;
    private PenTouchHandler touchTool = null;
    private NoteTouchHandler inputHandler = null;
    /**
     * A copy of the latest ACTION_MOVE made with MotionEvent.obtain, because the framework
     * recycles the original event after dispatch. pause replays this copy as ACTION_UP.
     */
    private MotionEvent pendingEvent = null;
    /**
     * Message code posted on EventBus whenever a touch ends or is cancelled.
     */
    private static final int HIDE_CROP_EVENT = 1016;
    public DrawSurfaceView(Context context) {
        this(context, null);
    }

    public DrawSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initSurface();
    }

    /**
     * Rebuilds the background and a surface-sized cache layer, paints the background and all
     * shapes into the cache, posts the result once, and gives the presenter its cache layer. It
     * runs from surfaceChanged, where the surface is valid, and it uses the presenter, so
     * setPresenter must come first.
     */
    private void initLayers(int width,int height) {
        LogUtils.log(TAG, "DrawSurfaceView: initDrawSurfaceViewLayers");
        BitmapUtils.recycle(backgroundBitmap);
        BitmapUtils.recycle(cacheBitmap);
        backgroundBitmap = null;
        cacheBitmap = null;

        // For 9 the custom image comes from the first listed file. If nothing decodes, background
        // 0 is used so that later draws and the centre-pixel read still have a bitmap.
        if(backgroundResource!=9){
            backgroundBitmap = BoundsUtil.createBackgroundBitmap(presenter.getContext(), backgroundResource);
        }else{
            File [] files = getContext().getExternalFilesDir("background").listFiles();
            if(files.length>0){
                backgroundBitmap = BitmapFactory.decodeFile(files[0].getAbsolutePath());
            }
            if (backgroundBitmap == null) {//如果自定义的路径下文件被删除了
                backgroundBitmap = BoundsUtil.createBackgroundBitmap(presenter.getContext(), 0);
            }
        }

        cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        cacheCanvas = new Canvas(cacheBitmap);
        // The background goes in first so the shapes the presenter draws lie over it. A null
        // source rect means the whole bitmap, scaled into canvasRect.
        cacheCanvas.drawBitmap(backgroundBitmap, null, canvasRect, null);
        presenter.drawShapes(cacheCanvas);

        // lockCanvas without a rect returns the whole surface. Every lock must be paired with
        // unlockCanvasAndPost, which shows the frame and releases the surface.
        Canvas actualCanvas = surfaceHolder.lockCanvas();
        actualCanvas.drawBitmap(cacheBitmap, null, canvasRect, null);
        surfaceHolder.unlockCanvasAndPost(actualCanvas);
        // In full mode the presenter keeps drawing into its own layer bitmap. Otherwise this
        // view's cache bitmap and canvas become the presenter's cache layer.
        if (ConfigUtils.isFullMode()) {
            presenter.setCacheLayer(presenter.getLayerBitmap(), presenter.getLayerCanvas());
        } else {
            presenter.setCacheLayer(cacheBitmap, cacheCanvas);
        }
        presenter.onCanvasUpdated();
        // Samples the centre pixel, for example (960, 540) for a 1920x1080 background.
        bgColor = backgroundBitmap.getPixel(backgroundBitmap.getWidth() / 2, backgroundBitmap.getHeight() / 2);
    }

    private void initSurface() {
        // A new Matrix is the identity, so this fills matrixValues with 1, 0, 0, 0, 1, 0, 0, 0, 1.
        new Matrix().getValues(matrixValues);
        LogUtils.log(TAG, "DrawSurfaceView: initSurface");
        surfaceHolder = getHolder();
        // Registering the callback routes surfaceCreated, surfaceChanged and surfaceDestroyed to
        // this view, and the layers are built from surfaceChanged.
        surfaceHolder.addCallback(this);
        setFocusableInTouchMode(true);
        //RGBA_8888 8888 分别表示四个通道的精度
        surfaceHolder.setFormat(PixelFormat.RGBA_8888);
        // Full mode and simple mode keep separate saved backgrounds, each with its own default
        // from AppConfig.
        if (ConfigUtils.isFullMode()) {
            backgroundResource = PreferenceUtils.get(getContext(), "canvasBackground", AppConfig.defaultBackground);
        } else {
            backgroundResource = PreferenceUtils.get(getContext(), "canvasSimpleBackground", AppConfig.defaultSimpleBackground);
        }
        if (imageToolLayout == null) {
            imageToolLayout = new ImageToolRelativeLayout(context);
        } else {
            ViewGroup viewGroup = (ViewGroup) imageToolLayout.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(imageToolLayout);
            }
        }
        canvasRect = new Rect(0, 0, AppConfig.screenWidth, AppConfig.screenHeight);
    }

    /**
     * Switches the background and repaints. The bitmap is reloaded only when resource differs from
     * the current one. For 9 with an empty folder the old bitmap is kept. The cache is then
     * repainted in order: background over the whole cache, which covers the shapes, then all
     * shapes again, then the cache is posted.
     */
    @Override
    public void updateBackgroundResource(int resource) {
        LogUtils.log(TAG, "DrawSurfaceView: updateBackgroundResource: " + resource);
        if (this.backgroundResource != resource) {
            if (resource != 9) {
                if (backgroundBitmap != null) {
                    BitmapUtils.recycle(backgroundBitmap);
                    backgroundBitmap = null;
                }
                backgroundBitmap = BoundsUtil.createBackgroundBitmap(presenter.getContext(), resource);
            } else {
                File [] files = getContext().getExternalFilesDir("background").listFiles();
                if(files.length>0){
                    if (backgroundBitmap != null) {
                        BitmapUtils.recycle(backgroundBitmap);
                        backgroundBitmap = null;
                    }
                    backgroundBitmap = BitmapFactory.decodeFile(files[0].getAbsolutePath());
                }
            }
        }
        // This runs when decodeFile yields null after the old bitmap was recycled. Falling back to
        // background 0 keeps the following draws and the pixel read working.
        if (backgroundBitmap == null) {//如果自定义的路径下文件被删除了
            backgroundBitmap = BoundsUtil.createBackgroundBitmap(presenter.getContext(), 0);
        }

        //被重新赋值了
        resumeCacheCanvas();

        presenter.drawShapes(cacheCanvas);
        Canvas actualCanvas = surfaceHolder.lockCanvas();
        actualCanvas.drawBitmap(cacheBitmap, null, canvasRect, null);
        surfaceHolder.unlockCanvasAndPost(actualCanvas);

        // Stored only after drawing, so the comparison at the top always sees the previous choice.
        backgroundResource = resource;
        bgColor = backgroundBitmap.getPixel(backgroundBitmap.getWidth() / 2, backgroundBitmap.getHeight() / 2);
        presenter.onCanvasUpdated();
    }

    @Override
    public void resumeCacheCanvas() {
        LogUtils.log(TAG, "DrawSurfaceView: resumeCacheCanvas: ");
        if (backgroundBitmap != null && cacheCanvas != null) {
            cacheCanvas.drawBitmap(backgroundBitmap, null, canvasRect, null);
        } else {
            return;
        }
    }

    @Override
    public void drawInsertImage(Bitmap desBitmap) {//收到从外部插入图片的信息
        LogUtils.log(TAG, "DrawSurfaceView: drawInsertImage: ");

        if (desBitmap != null) {
            //复制一份可修改的图片
            Bitmap mutableBitmap = desBitmap.copy(Bitmap.Config.ARGB_8888, true);
            InsertImage insertImage = new InsertImage(mutableBitmap);
            presenter.addShape(insertImage);
            presenter.drawShapes(getCacheCanvas());

            Canvas actualCanvas = surfaceHolder.lockCanvas();

            // lockCanvas returns null when the surface is not ready for drawing.
            if (actualCanvas == null) {
                return;
            }
            actualCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            actualCanvas.drawBitmap(getBgBitmap(), null, canvasRect, null);
            actualCanvas.drawBitmap(cacheBitmap, null, canvasRect, null);
            surfaceHolder.unlockCanvasAndPost(actualCanvas);
            presenter.onCanvasUpdated();

        } else {
            LogUtils.log(TAG, "drawAnnotationBitmap: desBitmap is null");
        }
    }


    @Override
    public void requestCacheDrawRect(RectF rectF) {
        LogUtils.log(TAG, "DrawSurfaceView: requestCacheDraw rect");
        synchronized (lock) {
            Rect rect = new Rect();
            // For example, (10.2, 5.7, 20.1, 30.0) becomes (10, 5, 21, 30), so partly covered
            // pixels are included.
            rectF.roundOut(rect);//四舍五入取整，返回rect, round out 向外扩展
            // Locking with a dirty rect lets the surface keep the previous frame's pixels outside
            // that rect.
            Canvas actualCanvas = surfaceHolder.lockCanvas(rect);
            if (actualCanvas == null) {
                // Returning here leaves the synchronized block and releases the lock, and since
                // nothing was locked there is nothing to post.
                return;
            }
            if (backgroundBitmap != null && cacheBitmap != null) {
                actualCanvas.drawBitmap(backgroundBitmap, rect, rect, null);
                actualCanvas.drawBitmap(cacheBitmap, rect, rect, null);
            }
            surfaceHolder.unlockCanvasAndPost(actualCanvas);
        }
    }


    @Override
    public Bitmap createThumbnailBitmap() {//生成当前画面的缩略图
        LogUtils.log(TAG, "DrawSurfaceView: createCurThumbnailBM: ");
        if (backgroundBitmap == null || cacheBitmap == null) {
            return null;
        }

        Bitmap thumbnailBitmap = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(thumbnailBitmap);
        canvas.drawBitmap(backgroundBitmap, null, new RectF(0, 0, 640, 360), null);
        canvas.drawBitmap(cacheBitmap, null, new RectF(0, 0, 640, 360), null);

        return thumbnailBitmap;
    }


    @Override
    public void requestDoubleDraw() {
        LogUtils.log(TAG, "DrawSurfaceView: requestDoubleDraw: ");
        synchronized (lock) {
            Canvas actualCanvas = surfaceHolder.lockCanvas();
            if (cacheBitmap != null && gestureBitmap != null) {
                actualCanvas.drawBitmap(cacheBitmap, null, canvasRect, null);
                actualCanvas.drawBitmap(gestureBitmap, null, canvasRect, null);
            }
            surfaceHolder.unlockCanvasAndPost(actualCanvas);
            gestureCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
    }

    /**
     * 将背景和手势层的bitmap绘制上去
     */
    @Override
    public void requestGestureDraw() {
        LogUtils.log(TAG, "DrawSurfaceView: requestGestureDraw: ");

        synchronized (lock) {
            Canvas actualCanvas = surfaceHolder.lockCanvas();
            actualCanvas.drawBitmap(backgroundBitmap, null, canvasRect, null);
            actualCanvas.drawBitmap(gestureBitmap, null, canvasRect, null);
            surfaceHolder.unlockCanvasAndPost(actualCanvas);
            gestureCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
    }

    /**
     * canvas和surfaceview匹配，进行渲染，然后发到输出窗口中
     */
    @Override
    public void requestCacheDraw() {
        LogUtils.log(TAG, "DrawSurfaceView: requestCacheDraw: ");

        //将backgroundBitmap和cacheBitmap绘制上去
        try {
            synchronized (lock) {

                Canvas actualCanvas = surfaceHolder.lockCanvas();
                // The canvas is drawn on only when the surface is locked and both layers exist.
                if (actualCanvas != null && backgroundBitmap != null && cacheBitmap != null) {
                    actualCanvas.drawBitmap(backgroundBitmap, null, canvasRect, null);
                    actualCanvas.drawBitmap(cacheBitmap, null, canvasRect, null);
                }
                surfaceHolder.unlockCanvasAndPost(actualCanvas);

            }
        } catch (Exception e) {
            // Any exception from locking, drawing or posting is printed and dropped instead of
            // reaching the caller.
            e.printStackTrace();
        }
    }

    @Override
    public void clearScreen() {
        LogUtils.log(TAG, "DrawSurfaceView: clearScreen: ");
        resumeCacheCanvas();
        synchronized (lock) {
            Canvas actualCanvas = surfaceHolder.lockCanvas();
            actualCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            if (cacheBitmap != null) {
                actualCanvas.drawBitmap(cacheBitmap, null, canvasRect, null);
            }
            surfaceHolder.unlockCanvasAndPost(actualCanvas);
        }
    }

    @Override
    public void recycle() {
        presenter = null;
        gestureCanvas.setBitmap(null);
        cacheCanvas.setBitmap(null);
        gestureCanvas = null;
        cacheCanvas = null;
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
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
    public Bitmap getBgBitmap() {
        LogUtils.log(TAG, "DrawSurfaceView: getBgBitmap: ");
        if (backgroundBitmap == null && presenter != null) {
            backgroundBitmap = BoundsUtil.createBackgroundBitmap(presenter.getContext(), backgroundResource);
        }
        return backgroundBitmap;
    }

    @Override
    public int getBgColor() {
        LogUtils.log(TAG, "DrawSurfaceView: getBgColor: ");
        return bgColor;
    }

    @Override
    public Bitmap getCacheBitmap() {

        LogUtils.log(TAG, "DrawSurfaceView: getCacheBitmap: ");
        return cacheBitmap;
    }

    @Override
    public Canvas getCacheCanvas() {
        LogUtils.log(TAG, "DrawSurfaceView: getCacheCanvas: ");
        return cacheCanvas;
    }

    @Override
    public Canvas getGestureCanvas() {
        LogUtils.log(TAG, "DrawSurfaceView: getGestureCanvas: ");
        return gestureCanvas;
    }

    @Override
    public Matrix getMatrix() {
        Matrix matrix = new Matrix();
        matrix.setValues(matrixValues);
        return matrix;
    }

    @Override
    public float getScale() {
        // Index 0 is the MSCALE_X entry, which equals the zoom only while the matrix has no
        // rotation or skew.
        return matrixValues[0];
    }

    public void pause() {
        LogUtils.log(TAG, "DrawSurfaceView: onPause: ");
        // If a stroke is still down, the last move is replayed as ACTION_UP through onTouchEvent,
        // so the handlers and the presenter finish it at its last position.
        if (AppConfig.isTouching && pendingEvent != null) {
            pendingEvent.setAction(MotionEvent.ACTION_UP);
            onTouchEvent(pendingEvent);
            pendingEvent = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        //注意：这个handler要写在presenter中的handler前面，因为统一action
        LogUtils.log(TAG, "DrawSurfaceView: onTouchEvent: ");
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // pause reads AppConfig.isTouching to decide whether a stroke still needs ending.
            AppConfig.isTouching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            AppConfig.isTouching = false;
            EventBus.getDefault().post(new MessageEvent(HIDE_CROP_EVENT));
        } else if (action == MotionEvent.ACTION_MOVE) {
            pendingEvent = MotionEvent.obtain(event);
        }
        // Both handlers are created in setPresenter, and both see each event before the presenter.
        inputHandler.handleTouchEvent(event);
        touchTool.handleTouchEvent(event);
        // The presenter's result decides whether this view keeps receiving the gesture; returning
        // false on ACTION_DOWN stops the rest of that gesture's events.
        if (presenter != null) {
            return presenter.onTouchEvent(event);
        }
        return false;
    }

    /**
     * 切换背景时被主动调用
     */
    @Override
    public void setBackgroundResource(int resource) {

        LogUtils.log(TAG, "DrawSurfaceView: setBackgroundResource: " + resource);

        if (this.backgroundResource != resource) {
            if (backgroundBitmap != null) {
                BitmapUtils.recycle(backgroundBitmap);
                backgroundBitmap = null;
            }
            if (resource != 9) {
                backgroundBitmap = BoundsUtil.createBackgroundBitmap(presenter.getContext(), resource);
            } else {//如果是自定义的背景
                File[] files = getContext().getExternalFilesDir("background").listFiles();
                if (files.length > 0) {
                    backgroundBitmap = BitmapFactory.decodeFile(files[0].getAbsolutePath());
                }
            }
        }

        if (this.backgroundResource == resource && this.backgroundResource == 9) {
            File[] files = getContext().getExternalFilesDir("background").listFiles();
            if (files.length > 0) {
                if (backgroundBitmap != null) {
                    BitmapUtils.recycle(backgroundBitmap);
                    backgroundBitmap = null;
                }
                backgroundBitmap = BitmapFactory.decodeFile(files[0].getAbsolutePath());
            }
        }
        if (backgroundBitmap == null) {//如果自定义的路径下文件被删除了
            backgroundBitmap = BoundsUtil.createBackgroundBitmap(presenter.getContext(), 0);
        }

        resumeCacheCanvas();
        presenter.drawShapes(cacheCanvas);

        Canvas actualCanvas = surfaceHolder.lockCanvas();
        actualCanvas.drawBitmap(cacheBitmap, null, canvasRect, null);
        surfaceHolder.unlockCanvasAndPost(actualCanvas);

        backgroundResource = resource;
        bgColor = backgroundBitmap.getPixel(backgroundBitmap.getWidth() / 2, backgroundBitmap.getHeight() / 2);
        presenter.onCanvasUpdated();
    }

    @Override
    public void setMatrix(Matrix matrix) {
        // Copies the values, so later changes to the given matrix have no effect here.
        matrix.getValues(matrixValues);
    }

    /**
     * Each call creates new pen and note handlers bound to the given presenter, replacing any
     * earlier ones.
     */
    public void setPresenter(MainPresenter presenter) {
        LogUtils.log(TAG, "DrawSurfaceView: setPresenter: ");
        this.presenter = presenter;
        touchTool = new PenTouchHandler(getContext(), presenter);
        inputHandler = new NoteTouchHandler(getContext(), presenter);
    }

    @Override
    public void setScale(float sx, float sy, float px, float py) {
        Matrix matrix = new Matrix();
        matrix.setValues(this.matrixValues);
        matrix.postScale(sx, sy, px, py);
        matrix.getValues(this.matrixValues);
    }

    @Override
    public void setSelected(boolean selected) {
        LogUtils.log(TAG, "DrawSurfaceView: setSelected: " + selected);
        super.setSelected(selected);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        LogUtils.log(TAG, "DrawSurfaceView: surfaceChanged: ");
        // The gesture layer is made when missing or when the surface size changes.
        if (gestureBitmap == null || gestureBitmap.isRecycled() || gestureBitmap.getWidth() != width || gestureBitmap.getHeight() != height) {
            gestureBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            gestureCanvas = new Canvas(gestureBitmap);
        }
        if (cacheBitmap == null || cacheBitmap.isRecycled() || cacheBitmap.getWidth() != width || cacheBitmap.getHeight() != height) {

            initLayers(width, height);
            // Signalled only after the layers exist, so the presenter can use its cache layer from
            // here on.
            presenter.onSurfaceReady();
        } else {
            requestCacheDraw();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtils.log(TAG, "DrawSurfaceView: surfaceCreated: ");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtils.log(TAG, "DrawSurfaceView: surfaceDestroyed: ");
        if (gestureBitmap != null && !gestureBitmap.isRecycled()) {
            gestureBitmap.recycle();
            gestureBitmap = null;
        }
    }
}

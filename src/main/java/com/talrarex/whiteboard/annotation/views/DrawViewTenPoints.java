/*
 * Turns touch input into drawn strokes on a SurfaceView, tracking up to ten pointers by id.
 * onTouchEvent sends each action to the onPointer methods, which start, extend and end strokes
 * through a shared StrokeDrawer that draws into cacheBitmap via cacheCanvas; when
 * AppFlags.frameBufferEnabled is set, the same touch points are also fed to a FrameBuffDraw. A
 * background thread started in surfaceCreated copies cacheBitmap to the surface whenever
 * dirtyRects has data and the frame buffer's post flag is 1. A painting stroke with the frame
 * buffer enabled sets that flag to 0, which holds off those copies until a full release or cancel
 * sets it back. surfaceChanged must run before any stroke or clearCanvas, since it creates
 * cacheBitmap.
 */
package com.talrarex.whiteboard.annotation.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.talrarex.whiteboard.FrameBuffDraw;
import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.stroke.StrokeDrawer;
import com.talrarex.whiteboard.AppFlags;
import com.talrarex.whiteboard.util.MessageQueue;
import com.talrarex.whiteboard.bean.StrokeRecord;
import com.talrarex.whiteboard.model.CustomPaint;
import com.talrarex.whiteboard.model.StrokePainter;

public class DrawViewTenPoints extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Off-screen canvas over cacheBitmap; StrokeDrawer draws strokes into it and drawFrame copies
     * cacheBitmap to the surface. Both are null until surfaceChanged and again after
     * surfaceDestroyed.
     */
    private Canvas cacheCanvas;
    private Bitmap cacheBitmap;
    private CustomPaint strokePaint;
    private Paint bitmapPaint;
    /**
     * Used in place of strokePaint while eraseMode is on; setEraseMode gives it a 50px round
     * stroke with DST_OUT so it removes pixels already in cacheBitmap.
     */
    private CustomPaint erasePaint;

    private float paintSize;
    private Resources resources;
    /**
     * Initial stroke colour, loaded from R.color.red in initView; setPaintColor does not update
     * this field.
     */
    int color = 0;

    StrokeRecord strokeRecord;

    public FrameBuffDraw frameBuffer = new FrameBuffDraw();

    /**
     * Fixed 1920x1080 ARGB bitmap and its canvas handed to frameBuffer; created only when the
     * frame buffer is enabled, recycled in surfaceDestroyed and recreated in surfaceCreated.
     */
    private Bitmap skiaBitmap = null;
    private Canvas skiaCanvas = null;

    private boolean eraseMode = false;

    /**
     * Indexed by pointer id: 1 while that pointer owns an active stroke, else 0. Move and up
     * events for ids not marked here are ignored.
     */
    private int[] pointerDown = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Redraw requests for the draw thread. drawFrame always repaints the whole bitmap, so the
     * pushed Rect only acts as a signal and its bounds are never read.
     */
    private MessageQueue<Rect> dirtyRects = new MessageQueue<>();

    /**
     * Keeps one StrokePainter per pointer id and draws each pointer's stroke.
     */
    StrokeDrawer strokeDrawer = new StrokeDrawer();

    /**
     * Only tool 8 is handled; any other tool returns without creating a painter. Builds a painter
     * from erasePaint or strokePaint depending on eraseMode, registers it under pointerId, then
     * tells StrokeDrawer the stroke starts at (x, y).
     */
    private void startStroke(int tool, int pointerId, float x, float y, float tilt,
                             float orientation,
                             float distance, float pressure, float size, float time,
                             float downTime) {
        switch (tool) {
            case 8: {
                StrokePainter painter;

                //当前是橡皮擦模式
                if (eraseMode) {
                    erasePaint.setPathEffect(null);
                    painter = new StrokePainter(erasePaint, strokeRecord);
                } else {
                    strokePaint.setPathEffect(null);
                    painter = new StrokePainter(strokePaint, strokeRecord);
                }
                painter.setPointerId(pointerId);
                strokeDrawer.addPainter(painter, pointerId);

                // Erase strokes never touch the frame buffer; only painting strokes are mirrored
                // there.
                if (AppFlags.frameBufferEnabled && !eraseMode) {
                    // Wait until the frame buffer is no longer busy
                    while (frameBuffer.getFrameBufferStart() == 1) {

                    }
                    // Setting post to 0 stops the draw thread from copying cacheBitmap while this
                    // stroke is drawn; endStroke or the release handlers set it back to 1.
                    frameBuffer.setFrameBufferPost(0);
                    setWBStatus(1);
                    frameBuffer.setPathTouchDown(pointerId, x, y);
                }

                // Runs for both paint and erase strokes, after the frame buffer has received its
                // touch-down point.
                strokeDrawer.touchDown(tool, pointerId, x, y);

                break;
            }
            default:
                return;
        }
    }

    /**
     * Finishes the pointer's stroke: StrokeDrawer draws its end onto cacheCanvas, the frame buffer
     * gets the touch-up point, and a redraw is queued. drawScreen is false for ACTION_POINTER_UP,
     * so in paint mode lifting one of several fingers queues no redraw, while erase mode queues
     * one every time.
     */
    private void endStroke(int tool, int pointerId, float x, float y, float tilt,
                           float orientation,
                           float distance, float pressure, float size, float time,
                           float downTime, boolean drawScreen) {

        strokeDrawer.touchUp(tool, pointerId, x, y, cacheCanvas);

        // Called even in erase mode and with the frame buffer disabled, unlike the touch-down and
        // move calls.
        frameBuffer.setPathTouchUp(pointerId, x, y);

        if (eraseMode) {
            dirtyRects.push(new Rect(0, 0, 0, 0));
        } else if (drawScreen) {
            // Post back to 1 and WB status 0 reverse what startStroke set, letting the draw thread
            // present cacheBitmap again.
            frameBuffer.setFrameBufferPost(1);
            setWBStatus(0);
            dirtyRects.push(new Rect(0, 0, 0, 0));
        }

    }


    /**
     * Starts a stroke only for the pointer that caused this down event. The scan runs from the
     * highest index down, capped at 10 indices. It skips the pointer if it already has an active
     * stroke or if its y exceeds 1035; for example, a touch at y = 1040 draws nothing, and its
     * later moves and up are ignored.
     */
    private void onPointerDown(MotionEvent pointerData) {
        int tool;
        int pointerIndex;

        int id = pointerData.getPointerId(pointerData.getActionIndex());

        int count = pointerData.getPointerCount();
        if (count > 10) {
            count = 10;
        }
        for (pointerIndex = count - 1; pointerIndex >= 0; pointerIndex--) {

            if (id != pointerData.getPointerId(pointerIndex)) {
                continue;
            }

            if (pointerDown[id] != 0) {
                continue;
            }

            if (pointerData.getY(pointerIndex) > 1035f) {
                continue;
            }

            // Marked before startStroke so that later move and up events are routed to this
            // pointer.
            pointerDown[id] = 1;
            tool = 8;
            startStroke(tool,
                    id,
                    pointerData.getX(pointerIndex),
                    pointerData.getY(pointerIndex),
                    0.0f,
                    0.0f,
                    pointerData.getTouchMajor(pointerIndex), //touchMajor
                    pointerData.getTouchMinor(pointerIndex),//touchMinor
                    0f,
                    0.0f,
                    0.0f);

        }
    }

    /**
     * Ends the stroke of the pointer at the action index if one is active. drawScreen is true only
     * for ACTION_UP, when the last finger leaves.
     */
    private void onPointerUp(MotionEvent pointerData, boolean drawScreen) {

        int pointerIndex;
        int tool;

        pointerIndex = pointerData.getActionIndex();

        int id = pointerData.getPointerId(pointerIndex);
        tool = 8;

        if (pointerDown[id] == 1) {

            // Draw a line to the current pointer position and end the stroke
            endStroke(tool,
                    id,
                    pointerData.getX(pointerIndex),
                    pointerData.getY(pointerIndex),
                    0.0f,
                    0.0f,
                    pointerData.getTouchMajor(pointerIndex),
                    pointerData.getTouchMinor(pointerIndex),
                    0, 0.0f, 0.0f, drawScreen);

            pointerDown[id] = 0;

        }

        // If the released pointer had no stroke (for example, it touched below y 1035), endStroke
        // did not run, and post can still be 0 from a stroke ended earlier with drawScreen false.
        // This restores it on the final release so the draw thread resumes.
        if (drawScreen && AppFlags.frameBufferEnabled && frameBuffer.getFrameBufferPost() == 0) {
            frameBuffer.setFrameBufferPost(1);
        }
    }

    /**
     * Ends every active stroke with drawScreen true and zero touch sizes, then clears all ten
     * flags whatever the pointer count, so no stroke stays open after a cancelled gesture.
     */
    private void onPointerCancel(MotionEvent pointerData) {
        int count = Math.min(pointerData.getPointerCount(), 10);
        for (int pointerIndex = count - 1; pointerIndex >= 0; pointerIndex--) {
            int id = pointerData.getPointerId(pointerIndex);
            if (pointerDown[id] == 1) {
                endStroke(8, id, pointerData.getX(pointerIndex), pointerData.getY(pointerIndex),
                        0.0f, 0.0f, 0.0f, 0.0f, 0, 0.0f, 0.0f, true);
            }
        }
        for (int i = 0; i < pointerDown.length; i++) {
            pointerDown[i] = 0;
        }
        // Restores post when no tracked stroke was ended above.
        if (AppFlags.frameBufferEnabled && frameBuffer.getFrameBufferPost() == 0) {
            frameBuffer.setFrameBufferPost(1);
        }
    }

    public DrawViewTenPoints(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DrawViewTenPoints(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public DrawViewTenPoints(Context context) {
        super(context);
        initView();
    }

    /**
     * Registers this view for surface callbacks and gives strokePaint a red 2.8px round stroke as
     * the default. With the frame buffer enabled, it also gives the frame buffer its bitmap and
     * the same colour and width, so both drawings start alike.
     */
    private void initView() {
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        this.setFocusableInTouchMode(true);
        // A 32-bit surface with alpha, matching the ARGB_8888 bitmaps drawn onto it.
        mSurfaceHolder.setFormat(PixelFormat.RGBA_8888);

        erasePaint = new CustomPaint();
        erasePaint.setAntiAlias(true);

        resources = this.getResources();

        strokePaint = new CustomPaint();
        strokePaint.setAntiAlias(true);

        color = resources.getColor(R.color.red);
        strokePaint.setColor(color);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(2.8f);

        // Dithering paint, used only in drawFrame to copy cacheBitmap.
        bitmapPaint = new Paint(Paint.DITHER_FLAG);

        if (AppFlags.frameBufferEnabled) {
            skiaBitmap = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
            skiaCanvas = new Canvas(skiaBitmap);
            // The bitmap is attached before frameBuffInit runs; colour and size are set after it.
            frameBuffer.setSkiaBitmap(skiaBitmap, skiaCanvas);

            frameBuffer.frameBuffInit();

            int a = (color >> 24) & 0xFF;
            int r = (color & 0xFF) & 0xFF;
            int g = ((color & 0xFF00) >> 8) & 0xFF;
            int b = ((color & 0xFF0000) >> 16) & 0xFF;

            frameBuffer.setPathColor(a, r, g, b, 255, 8);
            frameBuffer.setPathSize(2.8f);
        }
    }

    /**
     * StrokeDrawer extends the stroke on cacheCanvas and reports whether a line was drawn. In
     * erase mode, the stroke is also drawn and a redraw queued on every move, so erasing shows at
     * once; painting strokes queue no redraw until they end.
     */
    private void moveStroke(int tool, int pointerId, float x, float y,
                            float tilt, float orientation, float distance,
                            float pressure, float size, float time, float downTime) {

        boolean lineDrawn = strokeDrawer.touchMove(tool, pointerId, x, y, cacheCanvas);

        if (AppFlags.frameBufferEnabled && lineDrawn && !eraseMode) {//图层有变化时才记录
            frameBuffer.setPathTouchMove(pointerId, x, y);
        }

        if (eraseMode) {
            strokeDrawer.drawStroke(tool, pointerId, cacheCanvas);
            dirtyRects.push(new Rect(0, 0, 0, 0));
        }
    }

    /**
     * Moves every tracked pointer in the event, not only the one at the action index, because
     * ACTION_MOVE batches all pointers; untracked ids are skipped.
     */
    private void onPointerMove(MotionEvent pointerData) {

        int pointerIndex;
        int id;
        int tool;

        int count = pointerData.getPointerCount();
        if (count > 10) {
            count = 10;
        }

        // For each pointer that is down, draw the line to the new pointer position
        for (pointerIndex = count - 1; pointerIndex >= 0; pointerIndex--) {

            id = pointerData.getPointerId(pointerIndex);
            if (pointerDown[id] != 1) {
                continue;
            }

            tool = 8;

            moveStroke(
                    tool, id,
                    pointerData.getX(pointerIndex), pointerData.getY(pointerIndex),
                    0f, 0f,
                    pointerData.getTouchMajor(pointerIndex), //touchMajor
                    pointerData.getTouchMinor(pointerIndex),
                    0f,
                    0.0f,
                    0.0f);

        }
    }

    /**
     * Requires surfaceChanged to have created cacheBitmap. Queues a redraw so the cleared bitmap
     * reaches the screen once post is 1.
     */
    public void clearCanvas() {
        cacheBitmap.eraseColor(resources.getColor(R.color.transparent));
        dirtyRects.push(new Rect(0, 0, 0, 0));
    }


    private SurfaceHolder mSurfaceHolder = null;


    /**
     * Runs on drawThread until running turns false. It polls without sleeping and draws only when
     * a redraw is queued and post is 1.
     */
    Runnable drawRunnable = new Runnable() {
        @Override
        public void run() {
            while (running) {
                try {
                    if (dirtyRects.hasData() && frameBuffer.getFrameBufferPost() == 1) {

                        drawFrame();
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * lockCanvas returns null when the surface is not ready, and the frame is then skipped. The
     * surface is cleared to transparent first so erased areas of cacheBitmap do not keep old
     * pixels.
     */
    private void drawFrame() {
        Canvas canvas = mSurfaceHolder.lockCanvas();
        if (canvas == null) {
            return;
        }
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(cacheBitmap, 0, 0, bitmapPaint);
        mSurfaceHolder.unlockCanvasAndPost(canvas);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event unconsumed; if it is the down event, the view gets no
        // further events for that gesture.
        if (CircleMenu.sLocked) {
            return false;
        }
        try {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN://动作_按下
                    onPointerDown(event);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN://动作_指针向下
                    // Erase mode ignores extra fingers, so only the first pointer erases.
                    if (!eraseMode) {
                        onPointerDown(event);
                    }
                    break;
                case MotionEvent.ACTION_UP://动作_向上
                    onPointerUp(event, true);
                    break;
                case MotionEvent.ACTION_POINTER_UP://动作_指针向上
                    onPointerUp(event, false);
                    break;
                case MotionEvent.ACTION_MOVE://动作_移动
                    onPointerMove(event);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    onPointerCancel(event);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Any exception from stroke handling is printed and swallowed, and the event is still
            // reported as consumed.
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Switches new strokes to erasePaint. DST_OUT removes destination pixels wherever the 50px
     * stroke covers them.
     */
    public void setEraseMode() {
        this.eraseMode = true;

        erasePaint.setStrokeWidth(50);
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);

        PorterDuffXfermode mode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        erasePaint.setXfermode(mode);
    }

    /**
     * Updates strokePaint and the frame-buffer path colour. The colour is passed to the frame
     * buffer even when it is disabled, and the color field is left unchanged.
     */
    public void setPaintColor(int color) {

        strokePaint.setColor(color);
        int a = (color >> 24) & 0xFF;
        int r = (color & 0xFF) & 0xFF;
        int g = ((color & 0xFF00) >> 8) & 0xFF;
        int b = ((color & 0xFF0000) >> 16) & 0xFF;

        frameBuffer.setPathColor(a, r, g, b, 255, 8);

    }

    /**
     * Only clears the flag; erasePaint keeps its settings for the next setEraseMode.
     */
    public void setPaintMode() {
        eraseMode = false;
    }


    /**
     * The frame-buffer width is updated only when the frame buffer is enabled; strokePaint always
     * is.
     */
    public void setPaintSize(float size) {
        strokePaint.setStrokeWidth(size);
        this.paintSize = size;

        if (AppFlags.frameBufferEnabled) {
            frameBuffer.setPathSize(paintSize);
        }
    }

    /**
     * startStroke sends 1 when a painting stroke opens; 0 is sent when it ends or the surface is
     * destroyed.
     */
    public void setWBStatus(int status) {
        if (AppFlags.frameBufferEnabled) {
            frameBuffer.setWbStatuts(status);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Recreates the frame-buffer bitmap that surfaceDestroyed recycled, so a returning surface
        // gets a live bitmap. A new draw thread is started for each created surface.
        if (AppFlags.frameBufferEnabled && (skiaBitmap == null || skiaBitmap.isRecycled())) {
            skiaBitmap = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
            skiaCanvas = new Canvas(skiaBitmap);
            frameBuffer.setSkiaBitmap(skiaBitmap, skiaCanvas);
        }
        running = true;
        drawThread = new Thread(drawRunnable);
        drawThread.start();

    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

        // Sized to the surface so cacheBitmap matches the view. Post is then set to 1 so the draw
        // thread can present it.
        cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        cacheCanvas = new Canvas(cacheBitmap);

        if (AppFlags.frameBufferEnabled) {
            frameBuffer.setFrameBufferPost(1);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (AppFlags.frameBufferEnabled) {
            setWBStatus(0);
        }

        // The draw thread is stopped and joined before any bitmap is recycled, since drawFrame
        // reads cacheBitmap.
        running = false;
        drawThread.interrupt();
        try {
            drawThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        cacheCanvas = null;
        if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
            cacheBitmap.recycle();
        }

        skiaCanvas = null;
        if (skiaBitmap != null && !skiaBitmap.isRecycled()) {
            skiaBitmap.recycle();
        }
    }

    private Thread drawThread;
    /**
     * volatile because it is written on the UI thread and read in the draw loop.
     */
    private volatile boolean running = false;
}

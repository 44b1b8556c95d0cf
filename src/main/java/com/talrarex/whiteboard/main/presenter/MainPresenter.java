package com.talrarex.whiteboard.main.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemProperties;
import android.util.Log;
import android.view.MotionEvent;

import com.talrarex.whiteboard.FrameBuffDraw;
import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.annotation.views.AnnotationSurfaceView;
import com.talrarex.whiteboard.bean.MessageEvent;
import com.talrarex.whiteboard.bean.SketchData;
import com.talrarex.whiteboard.bean.SketchDataStore;
import com.talrarex.whiteboard.menu.setting.WriteMode;
import com.talrarex.whiteboard.mode.ActivePenBrushMode;
import com.talrarex.whiteboard.mode.BrushMode;
import com.talrarex.whiteboard.mode.ChooseEraserMode;
import com.talrarex.whiteboard.mode.GestureEraserMode;
import com.talrarex.whiteboard.mode.IMode;
import com.talrarex.whiteboard.mode.SelectMode;
import com.talrarex.whiteboard.mode.ShapeMode;
import com.talrarex.whiteboard.shape.shapeimpl.InsertImage;
import com.talrarex.whiteboard.shape.shapeimpl.Shape;
import com.talrarex.whiteboard.touch.NoteTouchHandler;
import com.talrarex.whiteboard.touch.PenTouchHandler;
import com.talrarex.whiteboard.util.AppConfig;
import com.talrarex.whiteboard.util.ConfigUtils;
import com.talrarex.whiteboard.util.FileUtil;
import com.talrarex.whiteboard.util.MessageQueue;
import com.talrarex.whiteboard.util.PreferenceUtils;
import com.talrarex.whiteboard.util.TimeUtil;
import com.talrarex.whiteboard.util.Util;
import com.talrarex.whiteboard.weight.AbstractSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.zeroturnaround.zip.ZipUtil;

import touch.touchsdk.PenStruct;
import touch.touchsdk.TouchPenFusion;

/**
 * The Class is control and display of the screen's painting.
 *
 * The types of painting(Mode) are toggled. It is the class that processes the
 * touch event and display of the surface view.
 */
public class MainPresenter extends NoteTouchHandler.SimpleOnGestureListener
        implements PenTouchHandler.OnScaleGestureListener
{

    // Debug
    private static final String TAG = "MainPresenter";

    // ********* Business object definition
    private AbstractSurfaceView mAbstractSurfaceView; // Display manipulation class

    private IMode mCurMode; // The current drawing mode.
    private BrushMode mBrushMode;// Pen, brush mode.
    private ActivePenBrushMode mActPenMode;//touch pen mode
    private ShapeMode mShapeMode;// Shape mode (Circle, Triangle, Square,
    // Straight,
    // etc...)imode
    private SelectMode mSelectMode;// Select mode.
    private ChooseEraserMode mChooseEraserMode;// Choose Eraser mode.
    private GestureEraserMode mGestureEraserMode;// Gesture Eraser mode.

    private SketchDataStore sketchDataStore; // To store all the drawing data.

    private SketchData curSketchData;// The object is a current data on the screen.

    private Context mContext;// GLOBAL INFORMATION
    private boolean isOutMode = false;// Whether the current mode has been closed and must be reopened on touch.
    /**
     * Mode type that setLastMode() returns to. It starts as 8 (brush) and is overwritten by every
     * setMode() call except type 14, so the gesture eraser never becomes the remembered mode.
     */
    private int saveModeType = 8;// Save the mode before you will
    // draw on a graph mode.

    private DrawContract.ViewCallback mCallback; // The board screen; null for the overlay.
    private WriteMode mWriteMode;

    public Bitmap skiaBitmap = null;
    public Canvas skiaCanvas = null;

    public String exportPictureNotePatch = "";

    private FrameBuffDraw mFbd;

    private com.talrarex.whiteboard.util.MessageQueue<Rect> mDrawQueue;

    /**
     * Static, so every MainPresenter construction overwrites it for all users: the touch-point
     * count that the board's write-point button stores in persist.sys.std_touch.point.
     */
    public static int touchPointCount;

    private DrawingThread mDrawingThread;
    private PenStruct mPenStruct;
    private volatile boolean isCloseApp = false;
    private Thread mActivePenThread;

    private TouchPenFusion touchPenFusion;

    public MainPresenter(AnnotationSurfaceView dv, Context context)
    {
        this(dv, context, null);
    }

    public MainPresenter(AbstractSurfaceView dv, Context context, DrawContract.ViewCallback callback)
    {
        mCallback = callback;
        mFbd = FrameBuffDraw.getInstatnce();
        mPenStruct = new PenStruct();
        touchPenFusion = new TouchPenFusion();

        mAbstractSurfaceView = dv;
        mContext = context;

        // The off-screen bitmap has a fixed size, not the view's size: 1920 * 1080 * 4 bytes =
        // 8,294,400 bytes (about 7.9 MiB). It is recycled in onAppClosed().
        skiaBitmap = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
        skiaCanvas = new Canvas(skiaBitmap);

        // The frame buffer is initialised before initMode(), because initMode() calls
        // mFbd.TouchPenOpen().
        mFbd.frameBuffInit();
        // initData() runs before initMode(), so curSketchData and the touch limits are set before
        // any mode's onEnter() runs.
        initData(context);
        initMode();
    }

    private void initMode()
    {
        mActPenMode = new ActivePenBrushMode(this,mPenStruct,touchPenFusion);
        mBrushMode = new BrushMode(this);
        mShapeMode = new ShapeMode(this);
        mSelectMode = new SelectMode(this);
        mChooseEraserMode = new ChooseEraserMode(this);
        mGestureEraserMode = new GestureEraserMode(this);

        mCurMode = mBrushMode;
        openMode(); // trigger onEnter()

        // The draw queue and drawing thread exist only when persist.sys.activepen is "true".
        // pushDrawArea() needs mDrawQueue, so it may only be called in that configuration.
        if ("true".equals(SystemProperties.get("persist.sys.activepen", "false"))){
            mDrawQueue = new com.talrarex.whiteboard.util.MessageQueue<>();
            // 开启draw线程
            startDrawingThread();
            if(mFbd.TouchPenOpen()){
                // Pen fields are zeroed before the polling thread starts, so modes never see
                // values left over from an earlier session.
                cleanPenData();
                new ActivePenThread();
            }
        }
    }

    private void initData(Context context)
    {
        // Initialize data.
        mWriteMode = ConfigUtils.getWriteMode();
        sketchDataStore = new SketchDataStore(this, context, mCallback);
        sketchDataStore.build(getBgColorId());

        curSketchData = sketchDataStore.getCurSketchData(0);

        // The write-point button stores the count it shows in this property.
        touchPointCount = SystemProperties.getInt("persist.sys.std_touch.point", AppConfig.maxTouchPoints);
        // Width and height read the same property, so the eraser touch threshold is always square.
        // The default is 8.
        Util.ERASER_VIEW_TOUCH_WIDTH = SystemProperties.getInt("persist.sys.xbh.eraser_distance", 8);
        Util.ERASER_VIEW_TOUCH_HEIGHT = SystemProperties.getInt("persist.sys.xbh.eraser_distance", 8);
    }

    /**
     * Returns context.
     *
     * @return
     */
    public Context getContext()
    {
        return mContext;
    }

    /**
     * Load state.
     */
    public void loadSketchData()
    {
        sketchDataStore.load();
    }

    /**
     * Save all data.
     *
     * @throws IOException
     */
    public void saveSketchData(String projectPath) throws IOException {
        sketchDataStore.save(projectPath);
    }

    /**
     *
     * The number of pages returned.
     *
     * @return The number of pages.
     */
    public int getSketchDataCount()
    {
        return sketchDataStore.getCount();
    }

    /**
     *
     * List returns page data.
     *
     * @return The list of page data.
     */

    public ArrayList<SketchData> getSketchDataList()
    {
        return sketchDataStore.getSketchDataList();
    }

    /**
     * Export to the specified directory as a picture
     * @param patch
     * @throws Exception
     */
    public void exportPictures(String patch) throws Exception
    {
        sketchDataStore.exportPictures(patch);
    }

    /**
     * Export picture notes
     * @param patch
     */
    public void exportPicturesByNote(String patch) throws Exception {
        // Only reads an existing capture. Unlike exportQRPicturesByNote(), this method does not
        // call FileUtil.screen() first.
        Bitmap bitmap = BitmapFactory.decodeFile("/mnt/sdcard/Pictures/note_screen.bmp");
        if (bitmap == null) {
            throw new Exception();
        }
        String name = TimeUtil.getDate();
        FileUtil.exportPicture(name,bitmap,patch);
        // The recorded path is built as patch/name.png. It has to match the file name that
        // FileUtil.exportPicture() produces for the same name.
        exportPictureNotePatch = patch + "/" + name +".png";
    }

    /**
     * Export to the specified directory in the form of a QR code
     * @param patch
     * @throws Exception
     */
    public void exportQRPictures(String patch) throws Exception
    {
        sketchDataStore.exportQRPictures(patch);
    }

    /**
     * Export notes QR picture
     * @param patch
     * @throws Exception
     */
    public void exportQRPicturesByNote(String patch) throws Exception {
        FileUtil.screen();
        Bitmap bitmap = BitmapFactory.decodeFile("/mnt/sdcard/Pictures/note_screen.bmp");
        if (bitmap == null) {
            throw new Exception();
        }
        FileUtil.exportQRPicture(TimeUtil.getDate(),bitmap,patch);
    }

    /**
     * Get picture note Path
     * @return
     */
    public String getExportPictureNotePatch() {
        return exportPictureNotePatch;
    }

    /**
     * Build data and thumbnails
     */
    public void build()
    {
        Log.v(TAG, "build");
        sketchDataStore.build(getBgColorId());
        showSketchData(0);
        updateThumbnailBM();
    }

    /**
     * Show new page data.
     *
     * @param position
     */
    public void showSketchData(int position)
    {
        curSketchData = sketchDataStore.getCurSketchData(position);
        // The page's background becomes the stored default, so build() and later pages start from
        // it.
        saveBgColorId(curSketchData.getBackgroundColor());
        mAbstractSurfaceView.setBackgroundResource(curSketchData.getBackgroundColor());
        mGestureEraserMode.setGestureEraserBg(curSketchData.getBackgroundColor());
        MessageEvent ms = new MessageEvent(7);
        ms.addData(position);
        // Event 7 carries the page position. Event 1023 follows it and is posted on every page
        // switch, the same as after each shape edit.
        EventBus.getDefault().post(ms);
        EventBus.getDefault().post(new MessageEvent(1023));
    }

    /**
     * Update the thumbnail bitmap of the current page.
     */
    public void updateThumbnailBM()
    {
        curSketchData.setThumbnailBM(mAbstractSurfaceView.createThumbnailBitmap());
    }

    /**
     * Returns the current background ID.
     *
     * @return The Sketch data ID of background color.
     */
    public int getBgColorId()
    {
        // The board keeps one background per write mode, under the keys the surface reads.
        return mWriteMode == WriteMode.STANDARD ? PreferenceUtils.get(mContext, "canvasBackground", AppConfig.defaultBackground)
                : PreferenceUtils.get(mContext, "canvasSimpleBackground", AppConfig.defaultSimpleBackground);
    }

    public void saveBgColorId(int colorId)
    {
        PreferenceUtils.put(mContext, mWriteMode == WriteMode.STANDARD ? "canvasBackground" : "canvasSimpleBackground", colorId);
    }

    /**
     * Update the background, the first parameter is color ID, the second
     * parameter indicates whether to refresh the custom background thumbnails.
     *
     * @param id
     * @param isRefreshAll
     */
    public void updateBackground(int id, boolean isRefreshAll)
    {
        AppConfig.hasUnsavedChanges = true;
        saveBgColorId(id);
        curSketchData.setBackgroundColor(id);
        mAbstractSurfaceView.setBackgroundResource(id);
        mGestureEraserMode.setGestureEraserBg(id);
        if (isRefreshAll)
        {
            sketchDataStore.refreshCustomBackgroundThumbnailBM();
        }
    }

    /**
     * Called when hide the PagelistPop.
     */
    public void hidePagelistPop()
    {
        EventBus.getDefault().post( new MessageEvent(1022));
    }

    /**
     * Process curve color
     *
     * @param color
     */
    public void updatePaintColor(int color)
    {
        mCurMode.updatePaintColor(color);
    }

    /**
     * 线条的粗细程度
     *
     * @param size
     */
    public void updatePaintSize(float size)
    {
        mCurMode.updatePaintSize(size);
    }

    /**
     * 线条的种类
     *
     * @param type
     */
    public void updatePaintType(int type)
    {
        mCurMode.updateToolType(type);
    }

    /**
     * All touch input event passed here
     *
     * @param event
     * @return
     */
    public boolean onTouchEvent(MotionEvent event)
    {
        // Mode selection is decided only on the first finger down. Later pointers and moves go to
        // whatever mode is current.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 触摸绘图控制区时隐藏分页列表窗口
            hidePagelistPop();
            // Detecting user gestures
            float wid = event.getTouchMajor(event.getActionIndex());
            float hig = event.getTouchMinor(event.getActionIndex());
            // A contact larger than the threshold on both axes counts as a palm or gesture erase.
            // With the default 8, a touch of 12 by 10 triggers it and 12 by 6 does not.
            // Util.isGestureEraser stops repeated switching while it stays set.
            if (wid > Util.ERASER_VIEW_TOUCH_WIDTH && hig > Util.ERASER_VIEW_TOUCH_HEIGHT
                    && !Util.isGestureEraser && !mCurMode.equals(mGestureEraserMode)) {
                // 当满足条件属于触控手势擦除时
                Util.isGestureEraser = true;
                if (mCurMode != mGestureEraserMode) {
                    // Type 14 is not stored in saveModeType, so setLastMode() returns to the mode
                    // used before the erase.
                    setMode(14);
                }
            } else if (isOutMode){//当前不是手势擦并且需要开启上一个模式的模式
                // A mode left by closeMode() is re-entered here, before the event is dispatched to
                // it.
                openMode();
            }
        }
        // Every event, including the down that just switched mode, reaches the new mode, so it
        // sees the whole gesture. Returning true consumes all events.
        mCurMode.onTouchEvent(event);
        return true;
    }

    /**
     * Called when activity close or destroy
     */
    public void onAppClosed()
    {
        // Set first, because the pen polling thread loops until this flag is true.
        isCloseApp = true;
        mActPenMode.onExit();
        mBrushMode.onExit();
        mShapeMode.onExit();
        mActPenMode.onDestroy();
        mBrushMode.onDestroy();
        mShapeMode.onDestroy();

        mShapeMode = null;
        mBrushMode = null;
        mChooseEraserMode = null;
        mGestureEraserMode = null;
        mActPenMode = null;
        // Detaches the bitmap from the canvas before recycling it. After this method the Presenter
        // is unusable, because modes, the view and the context are all nulled.
        skiaCanvas.setBitmap(null);
        skiaCanvas = null;
        if (null != skiaBitmap && !skiaBitmap.isRecycled())
        {
            skiaBitmap.recycle();
            skiaBitmap = null;
        }
        mAbstractSurfaceView.recycle();
        mAbstractSurfaceView = null;

        mContext = null;

        if (mDrawingThread != null) {
            mDrawingThread.stopThread();
            mDrawingThread = null;
        }

        if (mActivePenThread != null) {
            try {
                mActivePenThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mActivePenThread = null;
        }

        mFbd.frameBuffDeInit();
        if (mFbd != null) {
            mFbd = null;
        }
    }

    /**
     * Turn off the current painting mode.
     */
    public void closeMode()
    {
        isOutMode = true;
        mCurMode.onExit();
    }

    public void openMode()
    {
        isOutMode = false;
        mCurMode.onEnter();
    }

    /**
     * Switched to the id painting mode.
     *
     * @param type
     */
    public void setMode(int type)
    {
        // The old mode always gets onExit() before the switch and the new one gets onEnter(). An
        // unknown type keeps the current mode, re-enters it and is still stored in saveModeType.
        mCurMode.onExit();
        switch (type)
        {
            case 1:// Select
                mCurMode = mSelectMode;
                break;
            case 6:// Note pen
            case 8:// Brush
            case 10:
            case 15:// Simple-mode pen
                mCurMode = mBrushMode;
                break;
            case 12:// Choose Eraser Mode
                mCurMode = mChooseEraserMode;
                break;
            case 11:// Point eraser
            case 14:// 手势橡皮
                mCurMode = mGestureEraserMode;
                break;
            default:
                // Shape codes 590 to 603 all map to the single shape mode instance.
                if (type >= 590 && type <= 603)
                {
                    mCurMode = mShapeMode;
                }
                break;
        }
        // The gesture eraser is temporary, so it is not remembered as the last mode.
        if (type != 14)
        {
            saveModeType = type;
        }
        mCurMode.onEnter();
        isOutMode = false;
    }

    /**
     * Back to the last office mode
     */
    public void setLastMode()
    {
        setMode(saveModeType);
    }

    /**
     * Add to the current page has a drawing line and Refresh the thumbnail.
     *
     * @param mShape
     */
    public void saveShape(Shape mShape)
    {
        curSketchData.addShape(mShape);
        EventBus.getDefault().post(new MessageEvent(1023));
        AppConfig.hasUnsavedChanges = true;
    }

    public void saveShapeList(ArrayList<Shape> mShapes)
    {
        curSketchData.addShapeList(mShapes);
        EventBus.getDefault().post(new MessageEvent(1023));
        AppConfig.hasUnsavedChanges = true;
    }

    public void removeShapeList(ArrayList<Shape> mShapes)
    {
        // An empty list does nothing: no event is posted and the page is not marked modified.
        // saveShapeList() has no such check.
        if (mShapes.size() > 0)
        {
            curSketchData.removeShapeList(mShapes);
            EventBus.getDefault().post(new MessageEvent(1023));
            AppConfig.hasUnsavedChanges = true;
        }
    }

    public void changeInsertImage(InsertImage oldImage, InsertImage newImage)
    {
        curSketchData.changeInsertImage(oldImage, newImage);
        EventBus.getDefault().post(new MessageEvent(1023));
        AppConfig.hasUnsavedChanges = true;
    }

    public void transformRecord(ArrayList<Shape> mShapes)
    {
        if (mShapes.size() > 0)
        {
            curSketchData.transformRecord(mShapes);
            EventBus.getDefault().post(new MessageEvent(1023));

            AppConfig.hasUnsavedChanges = true;
        }
    }

    public void gestureRemoveShapeList(ArrayList<Shape> removeShapeList, ArrayList<Shape> saveShapeList)
    {
        curSketchData.gestureRemoveShapeList(removeShapeList, saveShapeList);
        EventBus.getDefault().post(new MessageEvent(1023));
        AppConfig.hasUnsavedChanges = true;
    }

    /**
     * Returns the shapes of the current page.
     *
     * @return
     */
    public ArrayList<Shape> getShapeList()
    {
        return curSketchData.getShapeList();
    }

    public boolean canUndo()
    {
        return curSketchData.canUndo();
    }

    public boolean canRedo()
    {
        return curSketchData.canRedo();
    }

    // Undo the last operation and redraw all shapes.
    public void undo()
    {
        curSketchData.undo();
        // The cache is reset before every remaining shape is redrawn, so undone shapes disappear.
        // The view is then asked to show the cache.
        resumeCacheCanvas();
        drawAllShapes(getCacheCanvas());
        requestCacheDraw();
    }

    public void redo()
    {
        curSketchData.redo();
        resumeCacheCanvas();
        drawAllShapes(getCacheCanvas());
        requestCacheDraw();
    }

    public void drawAllShapes(Canvas mCanvas)
    {
        for (Shape shape : getShapeList())
        {
            shape.draw(mCanvas);
        }
    }

    public Canvas getCacheCanvas()
    {
        return mAbstractSurfaceView.getCacheCanvas();
    }

    public Canvas getGestureCanvas()
    {
        return mAbstractSurfaceView.getGestureCanvas();
    }

    public void resumeCacheCanvas()
    {
        mAbstractSurfaceView.resumeCacheCanvas();
    }

    public void requestDoubleDraw()
    {
        mAbstractSurfaceView.requestDoubleDraw();
    }

    public void requestCacheDraw()
    {
        mAbstractSurfaceView.requestCacheDraw();
    }

    public void requestGestureDraw()
    {
        mAbstractSurfaceView.requestGestureDraw();
    }

    public void clearScreen()
    {
        if (curSketchData.getShapeList().size() > 0)
        {

            // Passes a copy, so removeShapeList() is not handed the same list it removes from.
            ArrayList<Shape> cleanList = new ArrayList<>(curSketchData.getShapeList());

            curSketchData.removeShapeList(cleanList);

            mAbstractSurfaceView.clearScreen();
            EventBus.getDefault().post(new MessageEvent(1023));
            AppConfig.hasUnsavedChanges = true;
        }
    }

    @Override
    public boolean onScale(PenTouchHandler scaleGestureDetector)
    {
        mCurMode.onScale(scaleGestureDetector);
        return true;
    }

    @Override
    public boolean onScaleBegin(PenTouchHandler scaleGestureDetector)
    {
        return true;
    }

    @Override
    public void onScaleEnd(PenTouchHandler scaleGestureDetector)
    {
        mCurMode.onScaleScrollEnd();
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        mCurMode.onScroll(distanceX, distanceY);
        // The mode consumes the scroll distances, and the result comes from the base listener.
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public void onScrollUp(MotionEvent e){
        mCurMode.onScaleScrollEnd();
    }

    // ********* The board screen's, its menus' and the overlay's calls

    public int getPageCount()
    {
        return getSketchDataCount();
    }

    public ArrayList<SketchData> getPages()
    {
        return getSketchDataList();
    }

    public ArrayList<SketchData> getSketchList()
    {
        return getSketchDataList();
    }

    public void setCurrentPage(int position)
    {
        showSketchData(position);
    }

    public SketchData getCurrentSketch()
    {
        return curSketchData;
    }

    /**
     * Makes the page current and redraws it; notifyPage also reports it as the shown page.
     */
    public void showSketch(SketchData sketchData, boolean notifyPage)
    {
        curSketchData = sketchData;
        resumeCacheCanvas();
        drawAllShapes(getCacheCanvas());
        requestCacheDraw();
        if (notifyPage)
        {
            showSketchData(getSketchDataList().indexOf(sketchData));
        }
    }

    /**
     * Keeps the current page's thumbnail up to date and shows the page again.
     */
    public void refresh()
    {
        updateThumbnailBM();
        requestCacheDraw();
    }

    public void refreshThumbnails()
    {
        updateThumbnailBM();
    }

    /**
     * The last page is never removed: it is cleared instead.
     */
    public void clearPages()
    {
        clearScreen();
        updateThumbnailBM();
    }

    public void resetBoard()
    {
        build();
    }

    public void eraseAll()
    {
        clearScreen();
    }

    public void clearCanvas()
    {
        clearScreen();
    }

    /**
     * 1 select, 6/8/15 pen (note, standard, simple), 11 point eraser, 12 select eraser, 590 to
     * 603 the shape of that code.
     */
    public void setDrawMode(int mode)
    {
        setMode(mode);
    }

    /**
     * Pen types 1 and 6 (note) are the pencil, 0 and 7 (note) the highlighter; a shape code picks
     * that shape.
     */
    public void setToolType(int type)
    {
        updatePaintType(type == 1 || type == 6 ? 8 : type == 0 || type == 7 ? 10 : type);
    }

    public void setPenType(int type)
    {
        setToolType(type);
    }

    /**
     * The colour is "#rrggbb". The tool type is applied again, as it sets the highlighter's alpha.
     */
    public void setPenColor(String color)
    {
        updatePaintColor(Color.parseColor(color));
        updatePaintType(mCurMode.getToolType());
    }

    public void setShapeColor(int color)
    {
        updatePaintColor(color);
    }

    public void setPenSize(float size)
    {
        updatePaintSize(size);
    }

    public void drawShapes(Canvas canvas)
    {
        drawAllShapes(canvas);
    }

    public void addShape(Shape shape)
    {
        saveShape(shape);
    }

    /**
     * The bitmap the device's drawing library paints strokes into: the presenter's own layer in
     * the standard write mode, the surface's cache in the simple one.
     */
    public void setCacheLayer(Bitmap bitmap, Canvas canvas)
    {
        mFbd.setSkiaBitmap(bitmap, canvas);
    }

    public void setDrawTarget(Bitmap bitmap, Canvas canvas)
    {
        setCacheLayer(bitmap, canvas);
    }

    public Bitmap getLayerBitmap()
    {
        return skiaBitmap;
    }

    public Canvas getLayerCanvas()
    {
        return skiaCanvas;
    }

    public Bitmap getStandardBitmap()
    {
        return skiaBitmap;
    }

    public Canvas getStandardCanvas()
    {
        return skiaCanvas;
    }

    public Bitmap getSimpleBitmap()
    {
        return mAbstractSurfaceView.getCacheBitmap();
    }

    public Canvas getSimpleCanvas()
    {
        return mAbstractSurfaceView.getCacheCanvas();
    }

    /**
     * The write mode picks the stored background the board uses; it is kept as the app's mode,
     * which the surface and the toolbar read.
     */
    public void setWriteMode(WriteMode writeMode)
    {
        mWriteMode = writeMode;
        ConfigUtils.setWriteMode(writeMode);
    }

    /**
     * A write-mode change that starts over re-enters the remembered mode, dropping what it held.
     */
    public void setModeReset(boolean reset)
    {
        if (reset)
        {
            setLastMode();
        }
    }

    public void onCanvasUpdated()
    {
        updateThumbnailBM();
    }

    public void onSurfaceReady()
    {
        updateThumbnailBM();
    }

    /**
     * Opens the board file (zip) the Intent's Uri names; the result comes back through
     * onLoadFileFinished.
     */
    public void loadFile(Intent data)
    {
        Util.OPEN_FILE_PATH = ConfigUtils.getPathFromUri(mContext, data.getData());
        AppConfig.isLoading = true;
        mCallback.onLoadingStateChanged(true, mContext.getString(R.string.loading_files));
        loadSketchData();
    }

    /**
     * Called by the board screen after a successful load: the board now stands for that file.
     */
    public void onFileLoaded()
    {
        AppConfig.fileImported = true;
        AppConfig.boardSaved = true;
        AppConfig.boardFilePath = Util.OPEN_FILE_PATH;
        AppConfig.isOverwriteOriginal = true;
        AppConfig.hasUnsavedChanges = false;
        updateThumbnailBM();
    }

    /**
     * Copies the picture the Intent's Uri names to externalFiles/background, the custom
     * background (index 9), and shows it.
     */
    public void loadBackground(Intent data)
    {
        Bitmap bitmap = readPicture(data);
        if (bitmap != null)
        {
            File dir = mContext.getExternalFilesDir("background");
            FileUtil.deleteDirectory(dir.getAbsolutePath());
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(dir, "background.png")))
            {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            catch (IOException e)
            {
                bitmap = null;
            }
        }
        if (bitmap != null)
        {
            AppConfig.backgroundChanged = true;
            updateBackground(9, true);
        }
        mCallback.onLoadPictureFinished(bitmap != null,
                mContext.getString(bitmap != null ? R.string.load_success : R.string.load_failed));
    }

    public void insertPicture(Intent data)
    {
        Bitmap bitmap = readPicture(data);
        mCallback.onInsertPictureFinished(bitmap != null, bitmap,
                mContext.getString(bitmap != null ? R.string.load_success : R.string.load_failed));
    }

    private Bitmap readPicture(Intent data)
    {
        try (InputStream in = mContext.getContentResolver().openInputStream(data.getData()))
        {
            return BitmapFactory.decodeStream(in);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public void insertBitmap(Bitmap bitmap)
    {
        AppConfig.pictureInserted = true;
        mAbstractSurfaceView.drawInsertImage(bitmap);
    }

    /**
     * Autosave: the whole board goes to the temporary board file, which opening another file
     * removes.
     */
    public void saveDrawing()
    {
        String zipPath = Util.TEMP_SAVED_PROJECT_ABS_PATH;
        String projectPath = zipPath.substring(0, zipPath.lastIndexOf("."));
        try
        {
            FileUtil.deleteDirectory(projectPath);
            saveSketchData(projectPath);
            ZipUtil.pack(new File(projectPath), new File(zipPath));
        }
        catch (Exception e)
        {
            Log.e(TAG, "saveDrawing: " + e);
        }
        FileUtil.deleteDirectory(projectPath);
    }

    public void setCanvasBg(int index)
    {
        AppConfig.backgroundChanged = true;
        updateBackground(index, true);
    }

    public int getCanvasBgIndex()
    {
        return curSketchData.getBackgroundColor();
    }

    public int getNoteData()
    {
        return getSketchDataCount();
    }

    public void stopDrawing()
    {
        closeMode();
    }

    public void release()
    {
        onAppClosed();
    }

    private class ActivePenThread implements Runnable {

        /**
         * Six ints per sample. [0] is the valid flag, [1] is t, [2] is id, [3] is s, and [4] and
         * [5] are the pressure low and high bytes.
         */
        int[] penData = new int[6];
        public ActivePenThread() {
            mActivePenThread = new Thread(this);
            mActivePenThread.start();
        }

        // Polls the touch pen data until the app is closed.
        @Override
        public void run() {
            // Polls continuously without sleeping until onAppClosed() sets isCloseApp. The null
            // check covers onAppClosed() clearing mFbd.
            while (!isCloseApp) {
                if (mFbd != null) {
                    penData = mFbd.getTouchPenData();
                    // A zero flag leaves the previous sample in mPenStruct unchanged.
                    if (penData[0] != 0) {
                        mPenStruct.id = penData[2];
                        mPenStruct.t = penData[1];
                        mPenStruct.s = penData[3];
                        // Little-endian 16-bit pressure. For example, [4]=0x34 and [5]=0x12 give
                        // 0x12*256+0x34 = 4660. The range is 0 to 65535.
                        mPenStruct.p = (penData[5] & 0xFF) * 256 + (penData[4] & 0xFF);
                    }
                }
            }
        }
    }

    public void cleanPenData() {
        mPenStruct.id = 0;
        mPenStruct.t = 0;
        mPenStruct.s = 0;
        mPenStruct.p = 0;
    }

    /**
     * Starts the drawing thread if it is not running.
     */
    private void startDrawingThread(){
        if (mDrawingThread == null || !mDrawingThread.isAlive()) {
            mDrawingThread = new DrawingThread();
            mDrawingThread.start();
        }
    }

    /**
     * Push a dirty area to the draw queue so that the cache is redrawn.
     */
    public void pushDrawArea() {
        // The rectangle's contents are ignored, because redrawDirtyArea() always requests a full
        // cache draw.
        mDrawQueue.push(new Rect(0,0,0,0));
    }

    private class DrawingThread extends Thread {
        private Thread mCurrentThread;
        private boolean mIsRunning;

        @Override
        public void run()  {
            mIsRunning = true;
            mCurrentThread = Thread.currentThread();
            Rect dirtyRect;
            while (mIsRunning) {
                try {
                    // stopThread() interrupts this thread; the loop ends through the catch even if
                    // the thread is waiting here.
                    dirtyRect = mDrawQueue.pop();
                    redrawDirtyArea(dirtyRect);
                } catch (InterruptedException e) {
                    Log.v("DrawingThread", "drawing thread interrupted. stop the thread.");
                    break;
                }
            }
        }

        private void stopThread() {
            mIsRunning = false;
            if(mCurrentThread != null) {
                mCurrentThread.interrupt();
            }
        }

        private Rect collectDirtyAreas(List<Rect> pDrawingRect) {
            Rect dirtyRect = new Rect();
            for (Rect rect : pDrawingRect) {
                if(rect == null) {
                    dirtyRect = null;
                    break;
                }
                dirtyRect.union(rect);
            }
            return dirtyRect;
        }

        private void redrawDirtyArea(Rect rect) {
            AbstractSurfaceView view = mAbstractSurfaceView;
            if (view != null) {
                view.requestCacheDraw();
            }
        }
    }
}

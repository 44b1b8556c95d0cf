/*
 * Turns touch input into freehand pencil (tool type 8) or highlighter (tool type 10) strokes,
 * feeding each point both to a Shape kept per pointer id and to the FrameBuffDraw path renderer.
 * onTouchEvent sends events to touch_down, touch_move and touch_up, which call paintDown,
 * paintDraw and paintUp. pointerIds marks which pointer ids are mid-stroke, and mShapeArray holds
 * their shapes until a release hands them to the presenter's shape list. When
 * MainPresenter.touchPointCount is 1, a second finger that lands before the stroke has moved ends
 * that stroke and switches to a gesture state in which onScale and onScroll transform every saved
 * shape. Util.CANBESHOW is cleared when a stroke starts and set again by mHandler 500 ms after all
 * strokes are released.
 */
package com.talrarex.whiteboard.mode;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;

import com.talrarex.whiteboard.FrameBuffDraw;
import com.talrarex.whiteboard.control.AbstractMode;
import com.talrarex.whiteboard.touch.PenTouchHandler;
import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.model.CustomPaint;
import com.talrarex.whiteboard.shape.shapeimpl.Highlighter;
import com.talrarex.whiteboard.shape.shapeimpl.Pencil;
import com.talrarex.whiteboard.shape.shapeimpl.Shape;
import com.talrarex.whiteboard.util.Util;

import java.util.ArrayList;

public class BrushMode extends AbstractMode {
    private static final String TAG = "BrushMode";

    /**
     * Strokes in progress, keyed by pointer id; entries leave when paintUp releases all of them,
     * or when paintDown reuses their id.
     */
    private SparseArray<Shape> mShapeArray;
    private FrameBuffDraw mFbd = FrameBuffDraw.getInstatnce();

    private boolean isMultTouch = false;
    private boolean isDrawing = false;
    /**
     * Slot i is 1 while pointer id i is drawing a stroke and 0 otherwise, so only pointer ids 0 to
     * 9 have a slot.
     */
    private int[] pointerIds = {0,0,0,0,0,0,0,0,0,0};

    // Allows the canvas to be shown again once the frame buffer has been posted
    private Handler mHandler = new Handler() {
        // The flag is only set if the post state is still 1: paintDown sets it to 0, so a stroke
        // begun during the 500 ms delay keeps the canvas hidden.
        public void handleMessage(android.os.Message msg) {
            int what = msg.what;
            switch (what) {
                case 0:
                    if(mFbd.getFrameBufferPost() == 1){
                        Util.CANBESHOW = true;
                    }
                    break;
            }
        }
    };

    public BrushMode(MainPresenter presenter) {
        super(presenter);
        Log.v(TAG, "BUILD " + TAG);
        init();
    }

    @Override
    public void init(){
        super.init();
        mShapeArray = new SparseArray<>(10);
        // 8 selects the Pencil branch in paintDown and updateToolType; 10 selects the Highlighter
        // branch.
        toolType = 8;
        customPaint = new CustomPaint();
        customPaint.setStyle(Paint.Style.STROKE);
        customPaint.setStrokeJoin(Paint.Join.ROUND);
        customPaint.setStrokeCap(Paint.Cap.ROUND);
        customPaint.setAntiAlias(true);
        customPaint.setColor(Color.RED);
        customPaint.setStrokeWidth(2);
        customPaint.setPathEffect(null);
        customPaint.setAlpha(255);
        mFbd.setSkiaBitmap(mPresenter.skiaBitmap,mPresenter.skiaCanvas);
        // Colour channels go to the frame buffer in blue, green, red order, followed by the stroke
        // alpha and the tool type; for Color.RED this passes blue 0, green 0, red 255.
        mFbd.setPathColor(255, Color.blue(customPaint.getColor()), Color.green(customPaint.getColor()), Color.red(customPaint.getColor()),255, toolType);
        mFbd.setPathSize(customPaint.getStrokeWidth());
    }

    private void addShape(Shape shape,int id) {
        mShapeArray.append(id, shape);
    }

    private Shape getShape(int pointerID) {
        return mShapeArray.get(pointerID);
    }

    private void removeShape(int pointerID) {
        mShapeArray.remove(pointerID);
    }

    @Override
    public void onEnter() {
        updateToolType(getToolType());
        updatePaintSize(customPaint.getStrokeWidth());
        Log.v(TAG, "onEnter");
    }

    @Override
    public void onExit() {
        Log.v(TAG, "onExit");
        // Shapes still held per pointer are dropped here rather than passed to the presenter, and
        // the post flag is forced to 1 so the frame buffer is not left waiting on a stroke.
        mShapeArray.clear();
        if(mFbd.getFrameBufferPost() == 0){
            mFbd.setFrameBufferPost(1);
        }
        for(int i = 0; i< pointerIds.length; i++) {
            pointerIds[i] = 0;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v(TAG, "onDestroy");
    }

    @Override
    public void updateToolType(int toolStyle){
        super.updateToolType(toolStyle);
        // Type 8 gives a round, opaque stroke; type 10 gives a square-ended stroke at alpha 127.
        // Other values change only what the superclass does.
        switch (toolStyle) {
            case 8: {
                customPaint.setStrokeJoin(Paint.Join.ROUND);
                customPaint.setStrokeCap(Paint.Cap.ROUND);
                customPaint.setAlpha(255);
                // The bit masks split the ARGB int into blue, green and red; for 0xFF3366CC they
                // give blue 204, green 102, red 51.
                mFbd.setPathColor((char) (customPaint.getColor() >> 24), customPaint.getColor() & 0xff, (customPaint.getColor() & 0xff00) >> 8,
                        (customPaint.getColor() & 0xff0000) >> 16,255, 8);
            }
            break;
            case 10: {
                customPaint.setStrokeJoin(Paint.Join.MITER);
                customPaint.setStrokeCap(Paint.Cap.BUTT);
                customPaint.setAlpha(127);
                mFbd.setPathColor((char) (customPaint.getColor() >> 24), customPaint.getColor() & 0xff, (customPaint.getColor() & 0xff00) >> 8,
                        (customPaint.getColor() & 0xff0000) >> 16,127, 10);
            }
            break;
        }
    }

    @Override
    public void updatePaintColor(int newColor){
        super.updatePaintColor(newColor);
        // Uses the paint's alpha as it stands after the superclass call, so the current tool's
        // opacity goes along with the new colour.
        mFbd.setPathColor((char) (newColor >> 24), newColor & 0xff, (newColor & 0xff00) >> 8, (newColor & 0xff0000) >> 16, customPaint.getAlpha(), getToolType());
    }

    @Override
    public void updatePaintSize(float widthpercent){
        super.updatePaintSize(widthpercent);
        mFbd.setPathSize(widthpercent);
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent event) {

        // Any exception from the handlers is printed and swallowed, and the event is always
        // reported as consumed.
        try {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    touch_down(event);
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    if(!isMultTouch){
                        touch_move(event);
                    }
                }
                break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    if(!isMultTouch){
                        isDrawing = false;
                        touch_up(event, true);
                    }else{
                        mPresenter.transformRecord(mPresenter.getShapeList());
                        for(Shape shape : mPresenter.getShapeList()){
                            shape.saveTransform();
                            shape.initCheckSelectSate();
                        }
                        saveShapesShow();
                    }
                }
                break;
                case MotionEvent.ACTION_POINTER_DOWN: {
                    if(!isMultTouch){
                        touch_down(event);
                    }
                }
                break;
                case MotionEvent.ACTION_POINTER_UP:{
                    if(!isMultTouch){
                        touch_up(event, false);
                    }
                }
                break;
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        return true;
    }

    @Override
    public void onScale(PenTouchHandler mScaleGestureDetector){
        // Only acts in single-touch mode after touch_down has switched to the gesture state; each
        // shape is transformed and redrawn live on the gesture layer, and the transform is saved
        // later on ACTION_UP.
        if(MainPresenter.touchPointCount == 1 && isMultTouch){
            for(Shape shape : mPresenter.getShapeList()){
                shape.scale(mScaleGestureDetector.getScaleFactor(), mScaleGestureDetector.getScaleFactor(), mScaleGestureDetector.getFocusX(), mScaleGestureDetector.getFocusY());
                shape.draw(mPresenter.getGestureCanvas());
            }
            mPresenter.requestGestureDraw();
        }
    }

    @Override
    public void onScroll(float distanceX, float distanceY){
        if(MainPresenter.touchPointCount == 1 && isMultTouch){
            for(Shape shape : mPresenter.getShapeList()){
                shape.translate(-distanceX, -distanceY);
                shape.draw(mPresenter.getGestureCanvas());
            }
            mPresenter.requestGestureDraw();
        }
    }

    @Override
    public void onScaleScrollEnd(){

    }

    private void touch_down(MotionEvent event) {
        int curIndex = event.getActionIndex();
        int curId = event.getPointerId(curIndex);
        int pointerCount = event.getPointerCount();
        // In single-touch mode, once the current stroke has produced a move, further fingers are
        // ignored until ACTION_UP clears isDrawing.
        if(MainPresenter.touchPointCount == 1 && isDrawing){
            return;
        }

        // A second finger before any move: pointer 0's stroke is finished and committed with
        // releaseAll, all slots are cleared, and shapes are redrawn on the gesture layer for
        // transforming.
        if(pointerCount > MainPresenter.touchPointCount
                && MainPresenter.touchPointCount == 1){
            paintUp(0, event.getX(0),event.getY(0), 0, 0,event.getTouchMajor(0), event.getTouchMinor(0), 0,0, 0, true, true);
            for(int i = 0; i< pointerIds.length; i++) {
                pointerIds[i] = 0;
            }
            redrawShapes();
            isMultTouch = true;
            return;
        }

        // Finds the event index of the pointer that went down; a stroke starts only if that id is
        // not already drawing, and starting one also leaves the gesture state.
        for (int index = pointerCount - 1; index >= 0; index--) {
            if(curId == event.getPointerId(index)) {
                if(pointerIds[curId] == 0){
                    isMultTouch = false;
                    float width = event.getTouchMinor(index);
                    float height = event.getTouchMajor(index);
                    pointerIds[curId] = 1;
                    paintDown(curId, event.getX(index), event.getY(index), 0, 0, width, height, 0, 0, 0);
                }

            }
        }

    }

    private void touch_move(MotionEvent event) {

        int pointerCount = event.getPointerCount();
        // Only the first touchPointCount pointers of the event are used; with a limit of 1 only
        // index 0 can draw.
        if(pointerCount > MainPresenter.touchPointCount){
            pointerCount = MainPresenter.touchPointCount;
        }

        for (int index = pointerCount - 1; index >= 0; index--) {

            int id = event.getPointerId(index);

            // Pointers that never started a stroke, or that were already released, have no shape
            // and are skipped.
            if(pointerIds[id] != 1){
                continue;
            }

            paintDraw(id, event.getX(index), event.getY(index), 0, 0, event.getTouchMajor(index), event.getTouchMinor(index), 0, 0, 0);

        }
    }

    private void touch_up(MotionEvent event, boolean releaseAll) {

        int curIndex = event.getActionIndex();
        int curId = event.getPointerId(curIndex);

        if(pointerIds[curId] == 1){
            // In single-touch mode, lifting the drawing finger always commits its stroke, even on
            // ACTION_POINTER_UP.
            if(MainPresenter.touchPointCount == 1){
                releaseAll = true;
            }
            Util.HAS_MODIFIED = true;
            paintUp(curId, event.getX(curIndex), event.getY(curIndex), 0, 0,event.getTouchMajor(curIndex), event.getTouchMinor(curIndex), 0, 0, 0, releaseAll, false);
            pointerIds[curId] = 0;
        }
        // After a full release no pointer is left mid-stroke, so every slot is reset and the post
        // flag set to 1 in case paintUp did not run.
        if(releaseAll == true){
            if(mFbd.getFrameBufferPost() == 0){
                mFbd.setFrameBufferPost(1);
            }
            for(int i = 0; i< pointerIds.length; i++) {
                pointerIds[i] = 0;
            }
        }
    }

    private void paintDown(int curId, float x, float y, float pressure, float speedx, float touchMajor, float touchMinor, float directionori, float orix, float oriy) {
        // A finished stroke still kept under this reused pointer id is saved before it is replaced.
        if (getShape(curId) != null) {
            ArrayList<Shape> tempList = new ArrayList<>();
            tempList.add(getShape(curId));
            removeShape(curId);
            mPresenter.saveShapeList(tempList);
        }
        // Only tool types 8 and 10 create a shape here. The frame buffer path for this pointer
        // starts at the touch point.
        switch (toolType) {
            case 8: {
                Pencil pencil = new Pencil(customPaint);
                pencil.setTouchId(curId);
                addShape(pencil,curId);
                // Hides the canvas and marks the frame buffer as not posted until the release in
                // paintUp and the delayed message in mHandler restore both.
                Util.CANBESHOW = false;
                mFbd.setFrameBufferPost(0);
                mFbd.setPathTouchDown(curId, x, y);

            }
            break;
            case 10: {
                Highlighter highlighter = new Highlighter(customPaint);
                highlighter.setTouchId(curId);
                addShape(highlighter,curId);
                Util.CANBESHOW = false;
                mFbd.setFrameBufferPost(0);
                mFbd.setPathTouchDown(curId, x, y);
            }
            break;
        }
        getShape(curId).touchDown(x, y);
    }

    private void paintDraw(int curId, float x, float y, float pressure, float speedx, float touchMajor, float touchMinor, float directionori, float orix, float oriy) {
        // Points are forwarded to the frame buffer, and the stroke counted as drawing, only when
        // the shape's touchMove returns true.
        if(getShape(curId).touchMove(x, y)){
            isDrawing = true;
            mFbd.setPathTouchMove(curId,x,y);
        }
    }

    private void paintUp(int curId, float x, float y, float pressure, float speedx, float touchMajor, float touchMinor, float directionori, float orix, float oriy, boolean releaseAll, boolean needCheckSelect) {
        Shape shape = getShape(curId);
        if(shape == null){
            return;
        }
        // The finished stroke is drawn into the cache canvas straight away; without releaseAll the
        // shape stays in mShapeArray until its id is reused or a later full release.
        shape.touchUp(x, y, false);
        shape.draw(mPresenter.getCacheCanvas());
        mFbd.setPathTouchUp(curId, x,y);
        // A full release refreshes the cache, posts the frame buffer, and moves every held shape,
        // including those of other pointers, into the presenter's list as one batch.
        if(releaseAll == true){
            mPresenter.requestCacheDraw();
            mFbd.setFrameBufferPost(1);

            ArrayList<Shape> tempList = new ArrayList<>();
            int id = 0;
            for(int index = 0; index < mShapeArray.size(); index++){
                id = mShapeArray.keyAt(index);
                tempList.add(getShape(id));
            }
            mShapeArray.clear();
            mPresenter.saveShapeList(tempList);
            tempList.clear();
            // Message 0 reaches mHandler after 500 ms, which sets Util.CANBESHOW if no new stroke
            // has started since.
            mHandler.sendEmptyMessageDelayed( 0,500);
        }
    }

    private void saveShapesShow(){
        mPresenter.resumeCacheCanvas();
        for(Shape shape : mPresenter.getShapeList()){
            shape.draw(mPresenter.getCacheCanvas());
        }
        mPresenter.requestCacheDraw();
    }

    private void redrawShapes(){
        // Resumes the cache canvas but paints the shapes onto the gesture layer, so they are
        // visible there while onScale and onScroll move them.
        mPresenter.resumeCacheCanvas();
        for(Shape shape : mPresenter.getShapeList()){
            shape.draw(mPresenter.getGestureCanvas());
        }
        mPresenter.requestGestureDraw();
    }
}

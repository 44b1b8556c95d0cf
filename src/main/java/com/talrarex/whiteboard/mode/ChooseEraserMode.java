/*
 * Erases shapes along or inside a stroke drawn with a SelectorLine. Shapes the line touches, point
 * by point and segment by segment, and at release also shapes inside the region the line encloses,
 * are collected in selectedShapes and removed from the presenter's list on ACTION_UP. When
 * MainPresenter.touchPointCount is 1, a second finger abandons the selection and switches to a
 * gesture state in which onScale and onScroll transform every shape. The gesture's transform is
 * committed on ACTION_UP, and the next ACTION_DOWN returns to erasing.
 */
package com.talrarex.whiteboard.mode;

import android.graphics.RectF;
import android.graphics.Region;
import android.util.Log;
import android.view.MotionEvent;

import com.talrarex.whiteboard.control.AbstractMode;
import com.talrarex.whiteboard.touch.PenTouchHandler;
import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.shape.shapeimpl.SelectorLine;
import com.talrarex.whiteboard.shape.shapeimpl.Shape;

import java.util.ArrayList;

public class ChooseEraserMode extends AbstractMode {
    private static final String TAG = "ChooseEraserMode";

    private boolean isMultTouch = false;

    private Region mRegion;
    private RectF checkRctF;

    /**
     * Previous touch point; each move tests shapes against the segment from here to the new point.
     */
    private float px,py;

    private SelectorLine mSelectorLine = null;


    /**
     * Shapes marked for erasing during the current stroke; contains() checks keep each shape in it
     * only once.
     */
    private ArrayList<Shape> selectedShapes = new ArrayList<>();

    public ChooseEraserMode(MainPresenter presenter) {
        super(presenter);
        Log.v(TAG, "BUILD " + TAG);
        init();
    }

    @Override
    public void init(){
        super.init();
        mRegion = new Region();
        checkRctF = new RectF();
        mSelectorLine = new SelectorLine();
    }

    @Override
    public void onEnter() {
        Log.v(TAG, "onEnter");
        // Puts every shape into its selection-checking state before any hit tests run.
        for(Shape shape : mPresenter.getShapeList()){
            shape.initCheckSelectSate();
        }
        saveShapesShow();
    }

    @Override
    public void onExit() {
        Log.v(TAG, "onExit");
        // Clears selection marks so no shape stays highlighted after leaving the mode.
        for(Shape shape : mPresenter.getShapeList()){
            shape.setSelect(false);
            shape.exitCheckSelectSate();
        }
        selectedShapes.clear();
        mRegion.setEmpty();
        checkRctF.setEmpty();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void updateToolType(int toolStyle){
        super.updateToolType(toolStyle);
    }

    @Override
    public void updatePaintColor(int newColor){
        super.updatePaintColor(newColor);
    }

    @Override
    public void updatePaintSize(float widthpercent){
        super.updatePaintSize(widthpercent);
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent event) {

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                mSelectorLine.touchDown(event.getX(),event.getY());
                for(Shape shape : mPresenter.getShapeList()){
                    // A shape is collected if its isSelect is true after the point test;
                    // selectedShapes is not cleared here, so it only holds what survives from the
                    // last release, cancel or exit.
                    shape.checkIntersect(event.getX(),event.getY());
                    if(shape.isSelect()){
                        if(!selectedShapes.contains(shape)){
                            selectedShapes.add(shape);
                        }
                    }
                }
                px = event.getX();
                py = event.getY();
                isMultTouch = false;
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                if(!isMultTouch) {
                    mSelectorLine.touchMove(event.getX(), event.getY());
                    mSelectorLine.draw(mPresenter.getGestureCanvas());
                    for(Shape shape : mPresenter.getShapeList()){
                        // Shapes already marked stay collected, and each marked shape is redrawn
                        // on the gesture layer together with the selector line.
                        shape.checkIntersect(px,py , event.getX(), event.getY());
                        if(shape.isSelect()){
                            if(!selectedShapes.contains(shape)){
                                selectedShapes.add(shape);
                            }
                            shape.draw(mPresenter.getGestureCanvas());
                        }
                    }
                    mPresenter.requestDoubleDraw();
                    px = event.getX();
                    py = event.getY();
                }
            }
            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if(!isMultTouch){
                    // Adds shapes enclosed by the selector path before removing everything
                    // collected, so touched and enclosed shapes are both erased.
                    checkSelectedShapes();
                    mPresenter.removeShapeList(selectedShapes);
                    selectedShapes.clear();
                    mSelectorLine.touchUp(event.getX(), event.getY(), false);
                    mSelectorLine.clearPath();
                    saveShapesShow();
                }else{
                    // Ends a gesture by recording and saving the transform of every shape;
                    // isMultTouch stays true until the next ACTION_DOWN.
                    mPresenter.transformRecord(mPresenter.getShapeList());
                    for(Shape shape : mPresenter.getShapeList()){
                        shape.saveTransform();
                        shape.initCheckSelectSate();
                    }
                    saveShapesShow();
                }
            }
            break;
            case MotionEvent.ACTION_POINTER_DOWN:{
                // Only in single-touch mode, and only once per gesture: the partial selector
                // stroke and its selection are discarded instead of erased.
                if(MainPresenter.touchPointCount == 1 && !isMultTouch) {
                    mSelectorLine.touchUp(event.getX(),event.getY(), false);
                    mSelectorLine.clearPath();
                    selectedShapes.clear();

                    redrawShapes();
                    isMultTouch = true;
                }
            }
            break;
        }

        return true;

    }

    private void checkSelectedShapes(){
        // The path's bounds become the clip region, so setPath turns the selector path into the
        // area it encloses. Bounds (10.7, 20.2, 100.9, 80.5) are cut to the clip (10, 20, 100,
        // 80).
        mSelectorLine.m_path.computeBounds(checkRctF,false);
        mRegion.set((int) checkRctF.left, (int) checkRctF.top,(int) checkRctF.right, (int) checkRctF.bottom);
        mRegion.setPath(mSelectorLine.m_path,mRegion);
        for(Shape shape : mPresenter.getShapeList()){
            // Shapes whose isSelect is true after the containment test against the region are
            // added to the erase list.
            shape.checkContained(mRegion);
            if(shape.isSelect()){
                if(!selectedShapes.contains(shape)){
                    selectedShapes.add(shape);
                }
            }
        }
    }

    @Override
    public void onScale(PenTouchHandler mScaleGestureDetector){
        // Only acts in the gesture state; shapes are transformed and redrawn live, and the
        // transform is saved on ACTION_UP.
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

    /**
     * Redraws the full shape list into the cache layer, so erased shapes disappear and the others
     * are repainted.
     */
    private void saveShapesShow(){
        mPresenter.resumeCacheCanvas();
        for(Shape shape : mPresenter.getShapeList()){
            shape.draw(mPresenter.getCacheCanvas());
        }
        mPresenter.requestCacheDraw();
    }

    /**
     * Paints shapes onto the gesture layer and asks for both layers to be redrawn, so the shapes
     * are visible while they are moved.
     */
    private void redrawShapes(){
        mPresenter.resumeCacheCanvas();
        for(Shape shape : mPresenter.getShapeList()){
            shape.draw(mPresenter.getGestureCanvas());
        }
        mPresenter.requestDoubleDraw();
    }
}

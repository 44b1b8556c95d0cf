package com.talrarex.whiteboard.mode;

import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;

import com.talrarex.whiteboard.control.AbstractMode;
import com.talrarex.whiteboard.control.Cus_ScaleGestureDetector;
import com.talrarex.whiteboard.control.Presenter;
import com.talrarex.whiteboard.model.Arrow;
import com.talrarex.whiteboard.model.Circle;
import com.talrarex.whiteboard.model.CustomPaint;
import com.talrarex.whiteboard.model.DashLine;
import com.talrarex.whiteboard.model.Ellipse;
import com.talrarex.whiteboard.model.Line;
import com.talrarex.whiteboard.model.Rectangle;
import com.talrarex.whiteboard.model.Shape;

/**
 * <p>Description : 直线， 虚线， 箭头， 矩形， 圆形， 椭圆。</p>
 */
public class ShapeMode extends AbstractMode {
    private static final String TAG = "ShapeMode";

    private boolean isMultTouch = false;
    private boolean isDrawing = false;

    /**
     * Holds the shape being drawn from ACTION_DOWN to ACTION_UP; every ACTION_DOWN replaces it.
     */
    private Shape IShape                = null;

    public ShapeMode(Presenter mPresenter) {
        super(mPresenter);
        Log.v(TAG, "BUILD " + TAG);
        init();
    }

    @Override
    public void init() {
        super.init();
        // Type 2 maps to Line in paintDown, so a freshly initialised mode draws straight lines.
        toolType = 2;

        customPaint = new CustomPaint();
        customPaint.setStyle(Paint.Style.STROKE);
        customPaint.setStrokeJoin(Paint.Join.ROUND);
        customPaint.setStrokeCap(Paint.Cap.ROUND);
        customPaint.setAntiAlias(true);
        customPaint.setColor(Color.BLUE);
        customPaint.setStrokeWidth(2f);
        customPaint.setPathEffect(null);
        customPaint.setAlpha(255);
    }

    @Override
    public void onEnter() {
        Log.v(TAG, "onEnter");
        saveShapesShow();
    }

    @Override
    public void onExit() {
        Log.v(TAG, "onExit");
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
        try {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    touch_down(event);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A second finger before any move ends the current shape at this event's
                    // position. It then switches the gesture to pan/zoom, so later MOVE and UP
                    // events no longer touch that shape.
                    if (Presenter.MAX_TOUCHPOINTS == 1 && !isMultTouch && !isDrawing) {
                        touch_up(event);
                        redrawShapes();
                        isMultTouch = true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!isMultTouch) {
                        isDrawing = true;
                        touch_move(event);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (!isMultTouch) {
                        isDrawing = false;
                        touch_up(event);
                    } else {
                        // Ending a pan/zoom bakes each shape's matrix into its geometry and
                        // resamples its selection points. The whole cache is then repainted from
                        // the shape list.
                        mPresenter.transformRecord(mPresenter.getShapeList());

                        for (Shape mshShape : mPresenter.getShapeList()) {
                            mshShape.saveTransform();
                            mshShape.initCheckSelectSate();
                        }
                        saveShapesShow();
                    }
                    break;
                default:
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every event is reported as consumed, including ones whose handling threw.
        return true;
    }

    @Override
    public void onScale(Cus_ScaleGestureDetector scaleGestureDetector) {
        // Only applies while a two-finger gesture is active and single-touch drawing is
        // configured. Every stored shape moves together.
        if (Presenter.MAX_TOUCHPOINTS == 1 && isMultTouch) {
            for (Shape mshShape : mPresenter.getShapeList()) {
                mshShape.scale(scaleGestureDetector.getScaleFactor(), scaleGestureDetector.getScaleFactor(), scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY());
                mshShape.draw(mPresenter.getGestureCanvas(), false);
            }
            mPresenter.requestGestureDraw();
        }
    }

    @Override
    public void onScroll(float distanceX, float distanceY) {
        if (Presenter.MAX_TOUCHPOINTS == 1 && isMultTouch) {
            for (Shape mshShape : mPresenter.getShapeList()) {
                mshShape.translate(-distanceX, -distanceY);
                mshShape.draw(mPresenter.getGestureCanvas(), false);
            }
            mPresenter.requestGestureDraw();
        }
    }

    @Override
    public void onScaleScrollEnd() {
    }

    private void touch_down(MotionEvent event) {
        // Each new gesture starts in drawing mode, clearing any pan/zoom state left by the
        // previous one.
        isMultTouch = false;
        paintDown(event.getX(), event.getY());
    }

    private void touch_move(MotionEvent event) {
        paintDraw(event.getX(), event.getY());

        mPresenter.requestDoubleDraw();
    }

    private void touch_up(MotionEvent event) {
        paintUp(event.getX(), event.getY());
        mPresenter.requestDoubleDraw();
    }

    /**
     * Only tool types 2 to 7 create a shape. For any other value IShape keeps its previous shape,
     * or stays null on first use. The exception from a null IShape is caught in onTouchEvent.
     */
    private void paintDown(float x, float y) {
        switch (toolType) {
            case 2:
                IShape = new Line(customPaint);
                break;
            case 3:
                IShape = new DashLine(customPaint);
                break;
            case 4:
                IShape = new Arrow(customPaint);
                break;
            case 5:
                IShape = new Rectangle(customPaint);
                break;
            case 6:
                IShape = new Circle(customPaint);
                break;
            case 7:
                IShape = new Ellipse(customPaint);
                break;
            default:
                break;
        }
        IShape.touchDown(x, y, 0);
    }

    /**
     * Live preview goes to the gesture canvas only. The cache is untouched until paintUp.
     */
    private void paintDraw(float x, float y) {
        IShape.touchMove(x, y, 0);
        IShape.draw(mPresenter.getGestureCanvas(), false);
    }

    /**
     * The finished shape is drawn into the cache and handed to the presenter, which owns it from
     * here.
     */
    private void paintUp(float x, float y) {
        IShape.touchUp(x, y, 0);
        IShape.draw(mPresenter.getCacheCanvas(), false);
        mPresenter.saveShape(IShape);
    }

    /**
     * Rebuilds the cache canvas from the full shape list, so the screen matches the stored shapes.
     */
    private void saveShapesShow() {
        mPresenter.resumeCacheCanvas();
        for (Shape mShape : mPresenter.getShapeList()) {
            mShape.draw(mPresenter.getCacheCanvas(), false);
        }
        mPresenter.requestCacheDraw();
    }

    /**
     * Redraws every shape onto the gesture canvas, which serves as the preview surface during
     * pan/zoom.
     */
    private void redrawShapes() {
        mPresenter.resumeCacheCanvas();
        for (Shape mShape : mPresenter.getShapeList()) {
            mShape.draw(mPresenter.getGestureCanvas(), false);
        }
        mPresenter.requestDoubleDraw();
    }
}

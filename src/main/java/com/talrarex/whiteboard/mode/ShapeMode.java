/*
 * Lets the user draw geometric shapes with one finger and move or zoom all saved shapes with two
 * fingers. On ACTION_DOWN a shape is created for the current tool type. Moves extend it as a
 * preview on the gesture canvas. On release it is drawn into the cache canvas and handed to the
 * presenter's shape list. If a second finger lands before any drawing move, the pending shape is
 * finished and the mode switches to transforming. onScale and onScroll then apply scale and
 * translation to every stored shape. On release the transforms are recorded, baked into each shape
 * and repainted into the cache. The isMultTouch and isDrawing flags decide which path each event
 * takes.
 */
package com.talrarex.whiteboard.mode;

import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;

import com.talrarex.whiteboard.control.AbstractMode;
import com.talrarex.whiteboard.touch.PenTouchHandler;
import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.model.CustomPaint;
import com.talrarex.whiteboard.shape.shapeimpl.Arrow;
import com.talrarex.whiteboard.shape.shapeimpl.Circle;
import com.talrarex.whiteboard.shape.shapeimpl.Cylinder;
import com.talrarex.whiteboard.shape.shapeimpl.Ellipse;
import com.talrarex.whiteboard.shape.shapeimpl.Fillet;
import com.talrarex.whiteboard.shape.shapeimpl.Haxagon;
import com.talrarex.whiteboard.shape.shapeimpl.Line;
import com.talrarex.whiteboard.shape.shapeimpl.LineDotted;
import com.talrarex.whiteboard.shape.shapeimpl.Parallelogram;
import com.talrarex.whiteboard.shape.shapeimpl.Rectangle;
import com.talrarex.whiteboard.shape.shapeimpl.Sector;
import com.talrarex.whiteboard.shape.shapeimpl.Star;
import com.talrarex.whiteboard.shape.shapeimpl.Trapezoid;
import com.talrarex.whiteboard.shape.shapeimpl.Triangle;
import com.talrarex.whiteboard.shape.shapeimpl.Shape;

/**
 * <p>Description : 直线， 虚线， 箭头， 矩形， 圆形， 椭圆。</p>
 */
public class ShapeMode extends AbstractMode {
    private static final String TAG = "ShapeMode";

    /**
     * Set when a second pointer arrives before any drawing move. Cleared only by the next
     * ACTION_DOWN. While it is true, moves are ignored and the final release ends the transform
     * instead of a shape.
     */
    private boolean isMultTouch = false;
    /**
     * True from the first single-finger move until release. It stops a later second finger from
     * switching the stroke in progress into a transform.
     */
    private boolean isDrawing = false;

    /**
     * The shape being drawn by the current gesture. It is replaced on each ACTION_DOWN and stays
     * null when the tool type has no matching shape.
     */
    private Shape shape                = null;

    public ShapeMode(MainPresenter mPresenter) {
        super(mPresenter);
        Log.v(TAG, "BUILD " + TAG);
        init();
    }

    @Override
    public void init() {
        super.init();
        // Type 590 maps to Line in paintDown, so a freshly initialised mode draws straight lines.
        toolType = 590;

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
        // Repaints every stored shape into the cache canvas, so saved shapes are visible as soon
        // as the mode becomes active.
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
            // getActionMasked strips the pointer index, so ACTION_POINTER_DOWN matches whichever
            // extra finger goes down.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    touch_down(event);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Ends the shape begun on ACTION_DOWN at the current pointer position, which
                    // also saves it. It then draws all shapes onto the gesture canvas so they can
                    // be rendered live while transformed.
                    if (MainPresenter.touchPointCount == 1 && !isMultTouch && !isDrawing) {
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
                case MotionEvent.ACTION_CANCEL:
                    if (!isMultTouch) {
                        isDrawing = false;
                        touch_up(event);
                    } else {
                        // The transform is recorded before saveTransform, so the record is taken
                        // while each shape still holds its gesture's pending matrix.
                        mPresenter.transformRecord(mPresenter.getShapeList());

                        // Each shape bakes its matrix into its geometry. Its selection sampling is
                        // then rebuilt, because the old sample points no longer match the moved
                        // shape.
                        for (Shape mShape : mPresenter.getShapeList()) {
                            mShape.saveTransform();
                            mShape.initCheckSelectSate();
                        }
                        saveShapesShow();
                    }
                    break;
                default:
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The event is reported as handled in every case, including when an exception was caught
        // above.
        return true;
    }

    @Override
    public void onScale(PenTouchHandler scaleGestureDetector) {
        // Acts only in transform mode. The same factor is used for x and y around the gesture
        // focus. Every shape is redrawn on the gesture canvas each callback, followed by one draw
        // request.
        if (MainPresenter.touchPointCount == 1 && isMultTouch) {
            for (Shape mShape : mPresenter.getShapeList()) {
                mShape.scale(scaleGestureDetector.getScaleFactor(), scaleGestureDetector.getScaleFactor(), scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY());
                mShape.draw(mPresenter.getGestureCanvas());
            }
            mPresenter.requestGestureDraw();
        }
    }

    @Override
    public void onScroll(float distanceX, float distanceY) {
        if (MainPresenter.touchPointCount == 1 && isMultTouch) {
            for (Shape mShape : mPresenter.getShapeList()) {
                mShape.translate(-distanceX, -distanceY);
                mShape.draw(mPresenter.getGestureCanvas());
            }
            mPresenter.requestGestureDraw();
        }
    }

    @Override
    public void onScaleScrollEnd() {
    }

    private void touch_down(MotionEvent event) {
        // Each new gesture starts as a drawing gesture, even if the previous one was a transform.
        isMultTouch = false;
        paintDown(event.getX(), event.getY());
    }

    private void touch_move(MotionEvent event) {
        paintDraw(event.getX(), event.getY());

        // A double-draw request after every move shows the updated preview drawn on the gesture
        // canvas.
        mPresenter.requestDoubleDraw();
    }

    private void touch_up(MotionEvent event) {
        paintUp(event.getX(), event.getY());
        mPresenter.requestDoubleDraw();
    }

    /**
     * Only the shape codes (590 to 603) create a shape. For any other value shape is set to null.
     * The exception from a null shape is caught in onTouchEvent.
     */
    private void paintDown(float x, float y) {
        switch (toolType) {
            case 590:
                shape = new Line(customPaint);
                break;
            case 591:
                shape = new LineDotted(customPaint);
                break;
            case 592:
                shape = new Arrow(customPaint);
                break;
            case 593:
                shape = new Triangle(customPaint);
                break;
            case 594:
                shape = new Parallelogram(customPaint);
                break;
            case 595:
                shape = new Trapezoid(customPaint);
                break;
            case 596:
                shape = new Rectangle(customPaint);
                break;
            case 597:
                shape = new Fillet(customPaint);
                break;
            case 598:
                shape = new Circle(customPaint);
                break;
            case 599:
                shape = new Sector(customPaint);
                break;
            case 600:
                shape = new Haxagon(customPaint);
                break;
            case 601:
                shape = new Cylinder(customPaint);
                break;
            case 602:
                shape = new Star(customPaint);
                break;
            case 603:
                shape = new Ellipse(customPaint);
                break;
            default:
                shape = null;
                break;
        }
        shape.touchDown(x, y);
    }

    private void paintDraw(float x, float y) {
        shape.touchMove(x, y);
        shape.draw(mPresenter.getGestureCanvas());
    }

    private void paintUp(float x, float y) {
        shape.touchUp(x, y, false);
        // Drawing into the cache canvas makes the shape part of the persistent image. saveShape
        // then adds it to the list that later repaints and transforms iterate.
        shape.draw(mPresenter.getCacheCanvas());
        mPresenter.saveShape(shape);
    }

    private void saveShapesShow() {
        mPresenter.resumeCacheCanvas();
        for (Shape mShape : mPresenter.getShapeList()) {
            mShape.draw(mPresenter.getCacheCanvas());
        }
        mPresenter.requestCacheDraw();
    }

    /**
     * Unlike saveShapesShow, this targets the gesture canvas after resumeCacheCanvas and requests
     * a double draw. It is used when a transform begins.
     */
    private void redrawShapes() {
        mPresenter.resumeCacheCanvas();
        for (Shape mShape : mPresenter.getShapeList()) {
            mShape.draw(mPresenter.getGestureCanvas());
        }
        mPresenter.requestDoubleDraw();
    }
}

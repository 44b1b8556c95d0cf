/*
 * Cylinder outline fitted to the drag box. setPoint puts the box corners in a fixed order, sets
 * the ellipse half-height r and stores the plain rectangle in m_path, which the base class uses
 * for selection and erasing. drawLine paints a full ellipse on the top edge, the lower half of one
 * on the bottom edge and the two sides, and copies the same strokes into mActPtah. checkEraser
 * uses mActPtah to leave the shape whole when the eraser misses the painted strokes.
 */
package com.talrarex.whiteboard.shape.shapeimpl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;

import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.WhiteBoardApplication;
import com.talrarex.whiteboard.bean.Point;
import com.talrarex.whiteboard.model.CustomPaint;

import java.util.ArrayList;

public class Cylinder extends BaseCustomShape {
    /**
     * After setPoint, corner0 is top-left, corner1 top-right, corner2 bottom-right and corner3
     * bottom-left, whatever the drag direction.
     */
    private Point corner2 = new Point(0, 0);
    private Point corner3 = new Point(0, 0);
    private Point corner0 = new Point(0, 0);
    private Point corner1 = new Point(0, 0);
    private float r;
    /**
     * Transient and set by a field initializer, which Java deserialization does not run, so it is
     * null after loading; each use checks for that.
     */
    private transient Path mActPtah = new Path();

    public static int shapeType = 601;
    public static String shapeDec = "Cylinder";

    public Cylinder(CustomPaint dmPaint) {
        super(dmPaint);
    }

    @Override
    public Shape copy() {
        return null;
    }

    @Override
    void drawLine(Canvas canvas, Paint mPaint) {
        RectF oval1, oval2;
        oval1 = new RectF(corner0.getX(), corner0.getY() - r, corner1.getX(), corner1.getY() + r);
        canvas.drawArc(oval1, 0, 360, false, mPaint);
        oval2 = new RectF(corner3.getX(), corner3.getY() - r, corner2.getX(), corner2.getY() + r);
        // Sweep angles run clockwise from 3 o'clock with y down, so 0 to 180 degrees is the lower
        // half of the bottom ellipse.
        canvas.drawArc(oval2, 0, 180, false, mPaint);
        paintDrawLine(canvas, corner0, corner3, mPaint);
        paintDrawLine(canvas, corner1, corner2, mPaint);
        // Rebuilt on each draw so it matches the strokes just painted.
        if (mActPtah != null) {
            mActPtah.reset();
            mActPtah.addArc(oval1, 0, 360);
            mActPtah.addArc(oval2, 0, 180);
            mActPtah.moveTo(corner0.getX(), corner0.getY());
            mActPtah.lineTo(corner3.getX(), corner3.getY());
            mActPtah.moveTo(corner1.getX(), corner1.getY());
            mActPtah.lineTo(corner2.getX(), corner2.getY());
        }
    }

    @Override
    public void drawPrivateShape(Canvas canvas) {
    }

    @Override
    void setPoint(float startx, float starty, float endx, float endy) {
        // Half-height of the end ellipses is 20% of the box width: a 100 px wide box gives r = 20.
        r = (float) (Math.abs(endx - startx) * 0.4) / 2;
        // Example: dragging up and left from (100,100) to (0,0) takes this branch and gives
        // corner0 (0,0) and corner2 (100,100).
        if (isDrawUp) {
            if (!isDrawLeft) {
                corner0 = new Point(startx, endy);
                corner1 = new Point(endx, endy);
                corner2 = new Point(endx, starty);
                corner3 = new Point(startx, starty);
            } else {
                corner0 = new Point(endx, endy);
                corner1 = new Point(startx, endy);
                corner2 = new Point(startx, starty);
                corner3 = new Point(endx, starty);
            }
        } else {
            if (!isDrawLeft) {
                corner0 = new Point(startx, starty);
                corner1 = new Point(endx, starty);
                corner2 = new Point(endx, endy);
                corner3 = new Point(startx, endy);
            } else {
                corner0 = new Point(endx, starty);
                corner1 = new Point(startx, starty);
                corner2 = new Point(startx, endy);
                corner3 = new Point(endx, endy);
            }
        }

        if (m_path != null) {
            m_path.reset();
            pathMoveTo(corner0);
            pathLineTo(corner1);
            pathLineTo(corner2);
            pathLineTo(corner3);
            pathLineTo(corner0);
        }
    }

    @Override
    public RectF getSelectRectF() {
        // The vertical span is padded by r plus the stroke and the horizontal span by the stroke
        // only; e.g. corners over y 0..100 with r 20 and stroke 2 give -22..122.
        float left = getFloat(true, false, corner0, corner1, corner2, corner3);
        float right = getFloat(true, true, corner0, corner1, corner2, corner3);
        float top = getFloat(false, true, corner0, corner1, corner2, corner3) + r;
        float bottom = getFloat(false, false, corner0, corner1, corner2, corner3) - r;
        return new RectF(left - mPaint.getStrokeWidth(),
                bottom - mPaint.getStrokeWidth(),
                right + mPaint.getStrokeWidth(),
                top + mPaint.getStrokeWidth());
    }

    @Override
    public ArrayList<Shape> checkEraser(Region mRegion) {
        // Region.setPath leaves the copy as the filled area of the painted outline clipped to the
        // eraser and returns false when that is empty; the shape then comes back unchanged in a
        // one-item list. Otherwise the base class cuts the rectangle held in m_path.
        if (mRegion != null && mActPtah != null) {
            Region inputRegion = new Region(mRegion);
            if (!inputRegion.setPath(mActPtah, inputRegion)) {
                ArrayList<Shape> result = new ArrayList<>();
                result.add(this);
                return result;
            }
        }
        return super.checkEraser(mRegion);
    }

    public static Drawable getShapeDrawable() {
        Context context = WhiteBoardApplication.appContext2;
        // Selected is listed before pressed and enabled because the first matching state set wins.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, context.getResources().getDrawable(R.drawable.cylinder_select));
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, context.getResources().getDrawable(R.drawable.cylinder_press));
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, context.getResources().getDrawable(R.drawable.cylinder_default));
        stateListDrawable.setBounds(0, 0, ContextCompat.getDrawable(context, R.drawable.xbh_markpen_shaper_state).getMinimumWidth(), ContextCompat.getDrawable(context, R.drawable.xbh_markpen_shaper_state).getMinimumHeight());
        return stateListDrawable;
    }
}

/*
 * Draws a closed four-sided outline with its top edge at y1 and bottom edge at y2, each slanted
 * side offset horizontally by the height divided by √3, so the sides sit at 60 degrees to the
 * horizontal. setPoint turns two corner coordinates into four corner points and rebuilds m_path,
 * and drawLine and getSelectRectF read those points. getShapeDrawable builds a state-based icon
 * for the shape.
 */
package com.talrarex.whiteboard.shape.shapeimpl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;

import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.WhiteBoardApplication;
import com.talrarex.whiteboard.bean.Point;
import com.talrarex.whiteboard.model.CustomPaint;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Trapezoid extends BaseCustomShape {

    public static int shapeType = 595;
    public static String shapeDec = "Trapezoid";
    private Point ltP = new Point(0, 0);
    private Point lbP = new Point(0, 0);
    private Point rtP = new Point(0, 0);
    private Point rbP = new Point(0, 0);

    public Trapezoid(CustomPaint mPaint) {
        super(mPaint);
    }

    /**
     * StateListDrawable picks the first matching entry, so selected wins over pressed and pressed
     * over the enabled default; bounds come from another drawable's minimum size.
     */
    public static Drawable getShapeDrawable() {
        Context context =  WhiteBoardApplication.appContext;
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected,}, context.getResources().getDrawable(R.drawable.trapezoid_select));
        drawable.addState(new int[]{android.R.attr.state_pressed,}, context.getResources().getDrawable(R.drawable.trapezoid_press));
        drawable.addState(new int[]{android.R.attr.state_enabled,}, context.getResources().getDrawable(R.drawable.trapezoid_default));
        drawable.setBounds(0, 0, ContextCompat.getDrawable(context, R.drawable.xbh_markpen_shaper_state).getMinimumWidth(), ContextCompat.getDrawable(context, R.drawable.xbh_markpen_shaper_state).getMinimumHeight());
        return drawable;
    }

    @Override
    public Shape copy() {
        return null;
    }

    @Override
    void drawLine(Canvas canvas, Paint paint) {
        canvas.drawLine(ltP.getX(), ltP.getY(), rtP.getX(), rtP.getY(), paint);
        canvas.drawLine(rtP.getX(), rtP.getY(), rbP.getX(), rbP.getY(), paint);
        canvas.drawLine(rbP.getX(), rbP.getY(), lbP.getX(), lbP.getY(), paint);
        canvas.drawLine(lbP.getX(), lbP.getY(), ltP.getX(), ltP.getY(), paint);
    }

    @Override
    public void drawPrivateShape(Canvas canvas) {
    }

    @Override
    public RectF getSelectRectF() {
        // Bounds of the four corners, padded on each side by the stroke width.
        List<Float> xs = Arrays.asList(ltP.getX(), rtP.getX(), rbP.getX(), lbP.getX());
        float minX = Collections.min(xs);
        float maxX = Collections.max(xs);
        List<Float> ys = Arrays.asList(ltP.getY(), rtP.getY(), rbP.getY(), lbP.getY());
        float maxY = Collections.max(ys);
        float minY = Collections.min(ys);
        return new RectF(minX - mPaint.getStrokeWidth(), minY - mPaint.getStrokeWidth(),
                maxX + mPaint.getStrokeWidth(), maxY + mPaint.getStrokeWidth());
    }

    @Override
    public void rotate(float degree, float px, float py) {

    }

    @Override
    void setPoint(float x1, float y1, float x2, float y2) {
        // Offset is |y2−y1|/√3, since tan 60° = √3. Example: (0,0) to (100,52) gives about 30: top
        // from (0,0) to (70,0), bottom from (−30,52) to (100,52). min and max keep left and right
        // corners ordered when the drag goes leftward.
        double tWidth = Math.abs(y2 - y1) / Math.sqrt(3);
        double bWidth=Math.abs(y2-y1)/Math.sqrt(3);
        ltP = new Point(Math.min(x1, (float) (x2 - tWidth)), y1);
        rtP = new Point(Math.max(x1, (float) (x2 - tWidth)), y1);
        rbP = new Point(Math.max(x2, (float) (x1 - bWidth)), y2);
        lbP = new Point(Math.min(x2, (float) (x1 - bWidth)), y2);

        // m_path, when present, traces the same closed outline lt→rt→rb→lb→lt that drawLine draws.
        if (m_path != null) {
            m_path.reset();
            m_path.moveTo(ltP.getX(), ltP.getY());
            m_path.lineTo(rtP.getX(), rtP.getY());
            m_path.lineTo(rbP.getX(), rbP.getY());
            m_path.lineTo(lbP.getX(), lbP.getY());
            m_path.lineTo(ltP.getX(), ltP.getY());
        }

    }

    @Override
    public void touchUp(float x1, float y1, boolean isFill) {
    }
}

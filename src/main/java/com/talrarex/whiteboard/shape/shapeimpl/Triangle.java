/*
 * Defines an isosceles triangle shape. Its apex sits straight above or below the drag start, and
 * its base lies on the drag end's y, centred on the start's x. setPoint computes the three
 * vertices and, when the base class provides a path, rebuilds that path as a closed outline.
 * drawLine strokes the three edges and getSelectRectF bounds them. A static helper builds the
 * toolbar icon with selected, pressed and default states.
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
import com.talrarex.whiteboard.util.BoundsUtil;
import com.talrarex.whiteboard.model.CustomPaint;

public class Triangle extends BaseCustomShape {
    /**
     * Each setPoint call recomputes the vertices, and drawLine and getSelectRectF read them.
     */
    private Point topP = new Point(0,0);
    private Point leftP = new Point(0,0);
    private Point rightP = new Point(0,0);
    /**
     * The raw drag points from the last setPoint call.
     */
    private Point startP = new Point(0,0);
    private Point endP = new Point(0,0);

    public Triangle(CustomPaint paint) {
        super(paint);
    }

    @Override
    void setPoint(float sx,float sy,float ex,float ey){
        startP = new Point(sx,sy);
        endP = new Point(ex,ey);
        // The apex offset w is BoundsUtil.distance from start to end. For example, start (100,100)
        // and end (130,140) give base corners (70,140) and (130,140), with the apex at (100, 100 -
        // w), or at (100, 100 + w) when isDrawUp is set.
        float w = BoundsUtil.distance(startP,endP);
        //顶点在起点的上方或下方，底边两端以起点的x为中心对称
        if(isDrawUp){
            topP = new Point(sx,sy+w);
        }else {
            topP = new Point(sx,sy-w);
        }
        // The abs keeps left and right ordered on whichever side of the start the drag ends, so
        // getSelectRectF can treat leftP as the minimum x.
        leftP = new Point(sx-(Math.abs(ex-sx)),ey);
        rightP = new Point(sx+(Math.abs(ex-sx)),ey);
        // The path is rebuilt only if the base class created one, and drawLine does not depend on
        // it.
        if(m_path != null){
            m_path.reset();
            m_path.moveTo(topP.getX(),topP.getY());
            m_path.lineTo(leftP.getX(),leftP.getY());
            m_path.lineTo(rightP.getX(),rightP.getY());
            // Returning to the apex closes the outline.
            m_path.lineTo(topP.getX(),topP.getY());
        }
    }

    @Override
    public RectF getSelectRectF() {
        // Padded by the stroke width on every side so the outline's thickness falls inside the
        // selection box. The apex is above the base, or below it when drawn upward.
        return new RectF(leftP.getX()-mPaint.getStrokeWidth(),Math.min(topP.getY(),rightP.getY())-mPaint.getStrokeWidth(),
                rightP.getX()+mPaint.getStrokeWidth(),Math.max(topP.getY(),rightP.getY())+mPaint.getStrokeWidth());
    }

    @Override
    void drawLine(Canvas canvas, Paint paint) {
        // Strokes each edge separately with the given paint, without using m_path.
        canvas.drawLine(topP.getX(),topP.getY(),leftP.getX(),leftP.getY(),paint);
        canvas.drawLine(topP.getX(),topP.getY(),rightP.getX(),rightP.getY(),paint);
        canvas.drawLine(leftP.getX(),leftP.getY(),rightP.getX(),rightP.getY(),paint);
    }

    @Override
    public void drawPrivateShape(Canvas canvas) {

    }

    @Override
    public void touchUp(float x, float y, boolean d) {

    }

    @Override
    public void rotate(float raction, float x, float y) {

    }

    @Override
    public Shape copy() {
        return null;
    }

    /**
     * StateListDrawable uses the first state set that matches, so selected wins over pressed, and
     * enabled acts as the default. The bounds copy the minimum size of the shared shaper state
     * drawable, so the icon takes that drawable's size.
     */
    public static Drawable getShapeDrawable() {
       Context context = WhiteBoardApplication.appContext;
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected}, context.getResources().getDrawable(R.drawable.triangle_select));
        drawable.addState(new int[]{android.R.attr.state_pressed}, context.getResources().getDrawable(R.drawable.triangle_press));
        drawable.addState(new int[]{android.R.attr.state_enabled}, context.getResources().getDrawable(R.drawable.triangle_default));
        drawable.setBounds(0, 0, ContextCompat.getDrawable(context, R.drawable.xbh_markpen_shaper_state).
                getMinimumWidth(), ContextCompat.getDrawable(context, R.drawable.xbh_markpen_shaper_state).getMinimumHeight());
        return drawable;
    }

    public static String shapeDec = "Triangle";

    public static int shapeType = 593;
}

/*
 * Draws a half-ellipse wedge fitted to the box spanned by two points. setPoint stores the points,
 * builds rectF from their sorted coordinates and puts a 180-degree arc into m_path; isDrawUp picks
 * the upper half, otherwise the lower half is used. drawLine draws the same arc with its centre
 * joined, and getSelectRectF bounds only the chosen half.
 */
package com.talrarex.whiteboard.shape.shapeimpl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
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

public class Sector extends BaseCustomShape{


    private transient RectF rectF;
    private float r;

    public static String shapeDec = "Sector";
    public static int shapeType = 599;

    public static Drawable getShapeDrawable(){
        Context context = WhiteBoardApplication.appContext2;
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_selected},
                context.getResources().getDrawable(R.drawable.sector_select));
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                context.getResources().getDrawable(R.drawable.sector_press));
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled},
                context.getResources().getDrawable(R.drawable.sector_default));
        stateListDrawable.setBounds(0, 0, ContextCompat.getDrawable(context,
                        R.drawable.xbh_markpen_shaper_state).getMinimumWidth(),
                ContextCompat.getDrawable(context,
                        R.drawable.xbh_markpen_shaper_state).getMinimumHeight());
        return stateListDrawable;
    }


    private Point startP = new Point(0,0);
    private Point endP = new Point(0,0);

    private transient RectF selectRectF = new RectF();



    public Sector(CustomPaint paint){
        super(paint);

    }

    /**
     * Android arc angles start at three o'clock and run clockwise on screen, so start 180 with
     * sweep 180 traces the top half and start 360 traces the bottom half. When m_path is null,
     * nothing is built and rectF keeps its old value.
     */
    @Override
    void setPoint(float startX, float startY, float endX, float endY) {
        startP = new Point(startX, startY);
        endP = new Point(endX, endY);

        if (m_path != null) {
            m_path.reset();
            m_path.moveTo(startP.getX(), startP.getY());
            rectF = new RectF();
            rectF.left = (startP.getX() < endP.getX()) ? startP.getX() : endP.getX();
            rectF.right = (startP.getX() < endP.getX()) ? endP.getX() : startP.getX();
            rectF.top = (startP.getY() < endP.getY()) ? startP.getY() : endP.getY();
            rectF.bottom = (startP.getY() < endP.getY()) ? endP.getY() : startP.getY();
            if (isDrawUp){
                m_path.addArc(rectF, 180, 180);
            }else {
                m_path.addArc(rectF, 360, 180);
            }

        }
    }

    /**
     * With useCenter set to true, the arc is closed through the centre of rectF, which gives a
     * wedge rather than a bare curve; rectF comes from the latest setPoint.
     */
    @Override
    void drawLine(Canvas canvas, Paint paint) {
        if (isDrawUp){
            canvas.drawArc(rectF, 180, 180, true, paint);
        }else{
            canvas.drawArc(rectF, 360, 180, true, paint);
        }
    }

    @Override
    public void rotate(float degrees, float px, float py) {
    }

    /**
     * Covers the chosen half of rectF plus the stroke width; for example, rectF 0,0,100,60 with
     * stroke 2 drawn up gives top -2 and bottom 60 - 30 + 2 = 32. Before any rectF exists, it
     * returns an empty RectF.
     */
    @Override
    public RectF getSelectRectF() {
        selectRectF = new RectF();
        if (rectF != null){
            selectRectF.left = rectF.left - mPaint.getStrokeWidth();
            selectRectF.right = rectF.right + mPaint.getStrokeWidth();
            if (isDrawUp){
                selectRectF.top = rectF.top - mPaint.getStrokeWidth();
                selectRectF.bottom = rectF.bottom - rectF.height()/2 + mPaint.getStrokeWidth();
            }else{
                selectRectF.top = rectF.top + rectF.height()/2 - mPaint.getStrokeWidth();
                selectRectF.bottom = rectF.bottom + mPaint.getStrokeWidth();
            }
        }
        return selectRectF;
    }

    @Override
    public void touchUp(float xpos, float ypos, boolean isCheckAddMarker) {
    }

    @Override
    public Shape copy() {
        return null;
    }

    @Override
    public void drawPrivateShape(Canvas c) {

    }

    /**
     * Region.setPath fills the arc's area clipped to a copy of the eraser region and returns false
     * when nothing is left. A null region or path falls through to the base eraser logic.
     */
    @Override
    public ArrayList<Shape> checkEraser(Region region) {
        if (region != null && m_path != null) {
            Region path_region = new Region(region);
            // An empty intersection means the eraser does not touch this shape, so it is kept whole
            if (!path_region.setPath(m_path, path_region)) {
                ArrayList<Shape> save = new ArrayList<>();
                save.add(this);
                return save;
            }
        }
        return super.checkEraser(region);
    }
}

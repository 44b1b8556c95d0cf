/*
 * Previews one drawing shape, a line, dashed line, arrow, rectangle or ellipse, chosen through
 * updateShape, in the colour and stroke width set by the other update methods. onDraw insets every
 * shape by MAX_STROKE_WIDTH from the measured edges and picks what to draw by type; the arrow case
 * adds a two-stroke head through drawAL. The paint and path exist only when built with the
 * AttributeSet constructor, and the update methods do not invalidate, so changes appear on the
 * next draw.
 */
package com.talrarex.whiteboard.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.talrarex.whiteboard.util.Util;

/**
** @Function: 形状显示类
**/

public class ShapeShowView extends View {

    private Path mPath;
    private Paint mPaint;
    /**
     * Inset applied on every side so wide strokes are not clipped at the view edges.
     */
    private static float MAX_STROKE_WIDTH = 7.33333333f;
    private int type = Util.GRAPHICAL_TYPE_LINE;

    public ShapeShowView(Context context) {
        super(context);
    }

    public ShapeShowView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mPaint = new Paint();
        mPaint.setColor(Color.BLACK); // 设置paint前景色，即画笔颜色
        mPaint.setStrokeWidth(10); // 设置画笔的宽度
        mPaint.setAntiAlias(true); // 设置抗锯齿
        mPaint.setStyle(Paint.Style.STROKE); //设置为勾边
        mPaint.setStrokeJoin(Paint.Join.ROUND);//转折点连接形状
        mPaint.setStrokeCap(Paint.Cap.ROUND);//笔尖形状
        mPath = new Path();
    }

    public void updateColor(int color) {
        mPaint.setColor(color);
    }

    public void updateStrokeWidth(float strokeWidth) {
        mPaint.setStrokeWidth(strokeWidth);
    }

    public void updateShape(int type) {
        this.type = type;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Right and bottom limits are the measured size minus the inset, so shapes span from the
        // inset to size minus inset.
        float width = this.getMeasuredWidth() - MAX_STROKE_WIDTH;
        float height = this.getMeasuredHeight() - MAX_STROKE_WIDTH;
        switch (type) {
            case Util.GRAPHICAL_TYPE_LINE: // 直线
                canvas.drawLine(MAX_STROKE_WIDTH, height / 2.0f, width, height / 2.0f, mPaint);
                break;
            case Util.GRAPHICAL_TYPE_DASH: // 虚线
                // A copy keeps the dash effect off mPaint, so the other shapes still draw solid.
                Paint shapePaint = new Paint(mPaint);
                // Dashes 1 px long with gaps of twice the stroke width; with round caps each dash
                // shows as a dot. Example: stroke 10 gives dash 1, gap 20.
                PathEffect effect2 = new DashPathEffect(new float[] {1, shapePaint.getStrokeWidth() * 2}, 0);
                shapePaint.setPathEffect(effect2);
                canvas.drawLine(MAX_STROKE_WIDTH, height / 2.0f, width, height / 2.0f, shapePaint);
                shapePaint.reset();
                break;
            case Util.GRAPHICAL_TYPE_ARROW: // 箭头
                canvas.drawLine(MAX_STROKE_WIDTH, height / 2.0f, width, height / 2.0f, mPaint);
                drawAL(canvas, MAX_STROKE_WIDTH, height / 2.0f, width, height / 2.0f, mPaint);
                break;
            case Util.GRAPHICAL_TYPE_RECTANGLE: // 矩形
                canvas.drawRect(MAX_STROKE_WIDTH, MAX_STROKE_WIDTH, width, height, mPaint);
                break;
            case Util.GRAPHICAL_TYPE_ELLIPSE: // 椭圆
                canvas.drawOval(MAX_STROKE_WIDTH, MAX_STROKE_WIDTH, width, height, mPaint);
                // Any other type draws nothing.
                break;
        }
    }

    /**
     * Draws an arrow head at ex,ey as two strokes running back from that tip, each turned 45
     * degrees from the line's direction.
     */
    public void drawAL(Canvas myCanvas, float sx, float sy, float ex, float ey, Paint paint) {
        float x = ex - sx;
        float y = ey - sy;
        // 获取线段长度
        double d = Math.sqrt(x * x + y * y);
        float focus_len = (float) (1.0d / (d / (10.0f + mPaint.getStrokeWidth())));
        float point_x_1 = ex - focus_len * (x - y);
        float point_y_1 = ey - focus_len * (y + x);
        float point_x_2 = ex;
        float point_y_2 = ey;
        float point_x_3 = ex - focus_len * (x + y);
        float point_y_3 = ey - focus_len * (y - x);
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        // Each leg begins with a moveTo at the tip, so the two strokes are separate lines rather
        // than a closed triangle.
        path.moveTo(point_x_2, point_y_2);
        path.lineTo(point_x_1, point_y_1);
        path.moveTo(point_x_2, point_y_2);
        path.lineTo(point_x_3, point_y_3);
        myCanvas.drawPath(path, paint);// 画箭头
        path.reset();
    }
}

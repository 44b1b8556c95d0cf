/*
 * Draws a sample brush stroke, a small S-shaped wave, in the current colour and width so the pen
 * can be previewed.
 */
package com.talrarex.whiteboard.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 画笔展示demo
 */
public class PenShowView extends View {

    private Path mPath;
    private Paint mPaint;

    public PenShowView(Context context) {
        super(context);
    }

    /**
     * Paint and path are created only in this constructor, the one used when inflating from
     * layout, so the update methods and onDraw rely on it.
     */
    public PenShowView(Context context, AttributeSet attributeSet) {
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

    /**
     * Does not invalidate; the new colour shows on the next draw.
     */
    public void updateColor(int color) {
        mPaint.setColor(color);
    }

    public void updateStrokeWidth(float strokeWidth) {
        mPaint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        this.getMeasuredWidth();
        int height = this.getMeasuredHeight();
        mPath.moveTo(8, height / 2);//曲线起点坐标
        // Two relative curves of 44 px each: the first bows up toward a control point 14 px above,
        // the second bows down, giving an 88 px wave that starts 8 px from the left edge.
        mPath.rQuadTo(22, -14, 44, 0);
        mPath.rQuadTo(22, 14, 44, 0);
        canvas.drawPath(mPath, mPaint);// 画出曲线
        // Clearing the path after drawing stops each redraw from appending another wave to the old
        // one.
        mPath.reset();
    }
}

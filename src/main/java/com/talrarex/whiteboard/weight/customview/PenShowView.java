/*
 * A preview view that draws a fixed wavy stroke with round joins and caps, in the width and colour
 * set by the callers, to show what the current pen looks like.
 */
package com.talrarex.whiteboard.weight.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class PenShowView extends View {

    private Paint paint;
    private Path path;

    /**
     * This constructor delegates to the XML (two-argument) constructor so paint and path
     * are set up the same way.
     */
    public PenShowView(Context context) {
        this(context, null);
    }

    public PenShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setColor(Color.BLACK);
        // The width stays at 20 until setPenWidth changes it.
        paint.setStrokeWidth(20);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        path = new Path();
    }

    public void setPenWidth(float width) {
        // Neither setter calls invalidate, so a new width or colour appears only at the next
        // redraw.
        paint.setStrokeWidth(width);
    }

    public void setPenColor(String paintColor) {
        // Color.parseColor accepts forms such as #RRGGBB, #AARRGGBB or a colour name, and throws
        // IllegalArgumentException for anything else.
        paint.setColor(Color.parseColor(paintColor));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The curve uses fixed pixel coordinates that do not scale with the view. It starts at
        // (10, 34), and its three relative segments end at (108, 4).
        path.moveTo(10, 34);
        path.rQuadTo(14, -60, 32, 4);
        path.rQuadTo(32, -50, 36, 6);
        path.rQuadTo(14, 20, 30, -40);
        canvas.drawPath(path, paint);
        // Resetting after each draw stops the next onDraw from adding a second copy of the curve
        // to the same path.
        path.reset();
    }
}

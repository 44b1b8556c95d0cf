/*
 * A preview view that draws one sample shape inside an inset box, chosen by the integer in
 * shapeType. The options are a plain line, a dotted line, a line with an arrowhead, a rectangle or
 * an oval. The starting value 590 selects the plain line, and a value matching no case draws
 * nothing. drawArrowHead adds two wing strokes at the end of a line.
 */
package com.talrarex.whiteboard.weight.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class ShapeShowView extends View {

    private Paint paint;
    private Path path;

    private int shapeType = 590;

    /**
     * An inset of 22/3, about 7.33 px. onDraw subtracts it from the measured size, so the box runs
     * from margin to size minus margin.
     */
    private static float margin = 22f / 3;

    public ShapeShowView(Context context) {
        this(context, null);
    }

    public ShapeShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(10);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        path = new Path();
    }

    public void drawArrowHead(Canvas canvas, float x0, float y0, float x1, float y1, Paint paint) {
        float tmpX = x1 - x0;
        float tmpY = y1 - y0;
        float scale = (float) (1.0 / (Math.sqrt(tmpX * tmpX + tmpY * tmpY) / (this.paint.getStrokeWidth() + 10)));
        float xLen = x1 - x0;
        float yLen = y1 - y0;
        float xPosition = x0 + (1 - scale) * xLen;
        float yPosition = y0 + (1 - scale) * yLen;
        // The length components are swapped and given opposite signs below, which offsets the
        // wings at right angles to the line. For a horizontal line the offsets are 0 and 20, so
        // the wings end 20 px back from the tip and 20 px above and below the line.
        float xOmega = scale * (yLen);
        float yOmega = scale * (xLen);
        Path arrowPath = new Path();
        arrowPath.setFillType(Path.FillType.EVEN_ODD);
        arrowPath.moveTo(x1, y1);
        arrowPath.lineTo((xPosition + xOmega), (yPosition - yOmega));
        arrowPath.moveTo(x1, y1);
        arrowPath.lineTo((xPosition - xOmega), (yPosition + yOmega));
        canvas.drawPath(arrowPath, paint);
        arrowPath.reset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x0 = margin;
        float y0 = margin;
        float width = getMeasuredWidth() - margin;
        float height = getMeasuredHeight() - margin;
        switch (shapeType) {
            case 590:
                // height here is already reduced by the margin, so the line sits at (measured
                // height - margin) / 2.
                canvas.drawLine(x0, height / 2, width, height / 2, paint);
                break;
            case 591:
                // A copy of the paint keeps the dash effect off the shared paint used by the other
                // shapes.
                Paint dashPaint = new Paint(paint);
                // Each dash is 1 px long with a gap of twice the stroke width, 20 px at width 10.
                // With round caps every dash draws as a dot about as wide as the stroke.
                dashPaint.setPathEffect(new DashPathEffect(new float[]{1, dashPaint.getStrokeWidth() * 2}, 0));
                canvas.drawLine(x0, height / 2, width, height / 2, dashPaint);
                dashPaint.reset();
                break;
            case 592:
                canvas.drawLine(x0, height / 2, width, height / 2, paint);
                drawArrowHead(canvas, x0, height / 2, width, height / 2, paint);
                break;
            case 596:
                canvas.drawRect(x0, y0, width, height, paint);
                break;
            case 603:
                // This four-float drawOval overload needs API level 21 or higher.
                canvas.drawOval(x0, y0, width, height, paint);
                break;
        }

    }
}

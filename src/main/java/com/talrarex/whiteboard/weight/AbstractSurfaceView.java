/*
 * Declares what a layered whiteboard drawing surface must offer: background, cache and gesture
 * layers with their bitmaps and canvases, and requests that composite those layers onto the
 * surface. It also covers thumbnail creation, clearing, releasing, and a scale matrix kept apart
 * from the View transform. DrawSurfaceView implements it.
 */
package com.talrarex.whiteboard.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceView;

public abstract class AbstractSurfaceView extends SurfaceView {
    public AbstractSurfaceView(Context context) {
        super(context);
    }

    public AbstractSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void resumeCacheCanvas();

    public abstract void updateBackgroundResource(int resource);

    public abstract void drawInsertImage(Bitmap desBitmap);

    public abstract void requestCacheDrawRect(RectF rectF);

    public abstract Bitmap createThumbnailBitmap();

    public abstract void requestDoubleDraw();

    public abstract void requestGestureDraw();

    public abstract void requestCacheDraw();

    public abstract void clearScreen();

    public abstract void recycle();

    public abstract Bitmap getBgBitmap();

    public abstract int getBgColor();

    public abstract Bitmap getCacheBitmap();

    public abstract Canvas getCacheCanvas();

    public abstract Canvas getGestureCanvas();

    /**
     * Redeclaring View.getMatrix as abstract makes each subclass return its own drawing matrix in
     * place of the view's transform matrix.
     */
    @Override
    public abstract Matrix getMatrix();

    public abstract float getScale();

    public abstract void setScale(float sx, float sy, float px, float py);

    public abstract void setMatrix(Matrix matrix);


}

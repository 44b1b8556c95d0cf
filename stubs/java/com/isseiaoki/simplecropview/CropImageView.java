// Stand-in for CropImageView of SimpleCropView (com.isseiaoki.simplecropview), which no registry
// here serves. Written from the app's calls: an ImageView that shows a crop frame over its image,
// dims the outside with the overlay colour, draws corner handles, and lets a touch drag a corner
// (CropMode.FREE: any aspect ratio) or move the whole frame, kept inside the image. A new image
// starts with the frame round the whole image; getActualCropRect is the frame in the image's own
// pixels, getCroppedBitmap the image's part inside it.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    /**
     * Only FREE is defined here. The library's CropMode also has fixed-ratio modes such as SQUARE
     * and RATIO_4_3, and circle modes, so code that names those will not compile against this
     * stub.
     */
    public enum CropMode { FREE }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mImageRect = new RectF();
    private final RectF mFrame = new RectF();
    private final float mHandleRadius;
    private CropMode mCropMode = CropMode.FREE;
    private int mHandleColor = 0xFFFFFFFF;
    private int mFrameColor = 0xFFFFFFFF;
    private int mOverlayColor = 0xAA1C1C1C;
    private int mDragCorner = -1; // 0..3 = corner, 4 = whole frame
    private float mLastX, mLastY;

    /**
     * Only the Context constructor is given. The library's view also has constructors that take an
     * AttributeSet, which layout inflation needs, so this stub can only be created in code.
     */
    public CropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        mHandleRadius = 12 * context.getResources().getDisplayMetrics().density;
    }

    public void setCropMode(CropMode mode) {
        mCropMode = mode;
        invalidate();
    }

    public void setHandleColor(int color) {
        mHandleColor = color;
        invalidate();
    }

    public void setFrameColor(int color) {
        mFrameColor = color;
        invalidate();
    }

    public void setOverlayColor(int color) {
        mOverlayColor = color;
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        mImageRect.setEmpty();
        super.setImageBitmap(bitmap);
    }

    public RectF getActualCropRect() {
        updateImageRect();
        float scale = ((BitmapDrawable) getDrawable()).getBitmap().getWidth() / mImageRect.width();
        RectF rect = new RectF(mFrame);
        rect.offset(-mImageRect.left, -mImageRect.top);
        return new RectF(rect.left * scale, rect.top * scale, rect.right * scale, rect.bottom * scale);
    }

    public Bitmap getCroppedBitmap() {
        RectF rect = getActualCropRect();
        return Bitmap.createBitmap(((BitmapDrawable) getDrawable()).getBitmap(),
                (int) rect.left, (int) rect.top, (int) rect.width(), (int) rect.height());
    }

    /** Where the image shows inside the view; the frame starts as the whole image. */
    private boolean updateImageRect() {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return false;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getImageMatrix().mapRect(rect);
        rect.offset(getPaddingLeft(), getPaddingTop());
        if (!rect.equals(mImageRect)) {
            mImageRect.set(rect);
            mFrame.set(rect);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!updateImageRect()) {
            return;
        }
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(mImageRect, Path.Direction.CW);
        outside.addRect(mFrame, Path.Direction.CW);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mOverlayColor);
        canvas.drawPath(outside, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mHandleRadius / 6);
        mPaint.setColor(mFrameColor);
        canvas.drawRect(mFrame, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mHandleColor);
        for (int i = 0; i < 4; i++) {
            canvas.drawCircle(cornerX(i), cornerY(i), mHandleRadius, mPaint);
        }
    }

    private float cornerX(int corner) {
        return corner % 2 == 0 ? mFrame.left : mFrame.right;
    }

    private float cornerY(int corner) {
        return corner < 2 ? mFrame.top : mFrame.bottom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!updateImageRect()) {
            return super.onTouchEvent(event);
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragCorner = -1;
                for (int i = 0; i < 4; i++) {
                    if (Math.hypot(x - cornerX(i), y - cornerY(i)) <= mHandleRadius * 2) {
                        mDragCorner = i;
                    }
                }
                if (mDragCorner < 0 && mFrame.contains(x, y)) {
                    mDragCorner = 4;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragCorner == 4) {
                    float dx = Math.max(mImageRect.left - mFrame.left, Math.min(mImageRect.right - mFrame.right, x - mLastX));
                    float dy = Math.max(mImageRect.top - mFrame.top, Math.min(mImageRect.bottom - mFrame.bottom, y - mLastY));
                    mFrame.offset(dx, dy);
                } else if (mDragCorner >= 0 && mCropMode == CropMode.FREE) {
                    float min = mHandleRadius * 4;
                    if (mDragCorner % 2 == 0) {
                        mFrame.left = Math.max(mImageRect.left, Math.min(x, mFrame.right - min));
                    } else {
                        mFrame.right = Math.min(mImageRect.right, Math.max(x, mFrame.left + min));
                    }
                    if (mDragCorner < 2) {
                        mFrame.top = Math.max(mImageRect.top, Math.min(y, mFrame.bottom - min));
                    } else {
                        mFrame.bottom = Math.min(mImageRect.bottom, Math.max(y, mFrame.top + min));
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragCorner = -1;
                break;
        }
        mLastX = x;
        mLastY = y;
        return true; // as the library's view does: every touch while it shows
    }
}

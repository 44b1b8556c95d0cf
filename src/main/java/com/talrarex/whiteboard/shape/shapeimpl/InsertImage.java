/*
 * Places a bitmap on the whiteboard and keeps its position in two matrices: mBMatrix is the
 * committed bitmap-to-canvas transform, and mCMatrix holds the transform of the gesture in
 * progress. translate, rotate and scale add to mCMatrix, and saveTransform folds it into mBMatrix
 * and resets it. Each draw lazily rebuilds the transient paints, paths, handle bitmaps and
 * listener, maps the four bitmap corners through mBMatrix, and from those corners sets the
 * hit-test region, the corner and rotate handle rectangles and the position of the floating insert
 * menu. For persistence, the matrix values are kept in float arrays and the pixels in a PNG named
 * by savedImageFileName: generateBitmapFile must run before saveScreenImage, and
 * loadBitmapFromDisk rebuilds the bitmap and matrices after deserialization.
 */
package com.talrarex.whiteboard.shape.shapeimpl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.WhiteBoardApplication;
import com.talrarex.whiteboard.bean.Point;
import com.talrarex.whiteboard.bean.SketchDataStore;
import com.talrarex.whiteboard.menu.insert.InsertMenuManager;
import com.talrarex.whiteboard.menu.insert.InsertViewBack;
import com.talrarex.whiteboard.model.CustomPaint;
import com.talrarex.whiteboard.util.BitmapUtils;
import com.talrarex.whiteboard.util.BoundsUtil;
import com.talrarex.whiteboard.util.LogUtils;
import com.talrarex.whiteboard.util.AppConfig;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.UUID;

/**
 * InsertImage 插入图片
 */
public class InsertImage extends Shape implements Serializable {

    /**
     * Fixed stream id, so saved images stay readable as long as the serialized field layout is
     * compatible.
     */
    private static final long serialVersionUID = -4976987514743005687L;

    private static final String TAG = LogUtils.TAG_PREFIX + InsertImage.class.getSimpleName();
    /**
     * 保存的图片文件名，使用UUID保证唯一
     */
    private String savedImageFileName;
    //当前插入的图片
    private transient Bitmap mBitmap;
    //当前插入图片按当前缩放倍率生成的图片
    private transient Bitmap mResizeBmp;
    //当前插入图片的路径
    private transient String tempScreenImagePath;
    /**
     * Screen size is captured when the object is built, and scaleAndTranslate fits and centres the
     * image against it; these fields are not transient, so they are serialized with the shape.
     */
    int screenWidth = AppConfig.screenWidth;
    int screenHeight = AppConfig.screenHeight;
    /**
     * Gesture-time matrix: canvas.concat applies it on top of everything drawn for this shape, and
     * saveTransform resets it to identity.
     */
    private transient Matrix mCMatrix;
    /**
     * Committed matrix: maps bitmap pixels to canvas coordinates, and every corner, handle and hit
     * region is computed from it alone.
     */
    private transient Matrix mBMatrix;
    /**
     * Serializable copies of the two transient matrices; loadBitmapFromDisk feeds them back
     * through Matrix.setValues.
     */
    private float[] mBMatrixData = new float[9];
    private float[] mCMatrixData = new float[9];
    /**
     * Pointer id stored for the caller through setTouchId/getTouchId; nothing in this class reads
     * it.
     */
    private int touchId = 0;
    private int flag = 0;

    /**
     * Takes ownership of photo: scaleAndTranslate fits it into half the screen, recycles the
     * original and centres the scaled copy.
     */
    public InsertImage(Bitmap photo) {
        mCMatrix = new Matrix();
        mBMatrix = new Matrix();
        mBitmap = photo;
        scaleAndTranslate(false);
    }

    /**
     * isCopy true skips the fitting and centring, leaving mBMatrix as identity so the caller can
     * install matrices afterwards, as copy does through setMatrix.
     */
    public InsertImage(Bitmap bitmap, boolean isCopy) {
        mCMatrix = new Matrix();
        mBMatrix = new Matrix();
        mBitmap = bitmap;
        scaleAndTranslate(isCopy);
    }

    /**
     * Used for cropped images: the bitmap keeps its pixel size and is placed by the given matrix
     * with both diagonal scale entries forced to 1. For example, values [2,0,10,0,2,20,...] become
     * [1,0,10,0,1,20,...], so the bitmap is drawn unscaled at (10,20).
     */
    public InsertImage(Bitmap bitmap, Matrix matrix, boolean isCrop) {
        this.isCrop = isCrop;
        mBitmap = bitmap;
        mCMatrix = new Matrix();
        mBMatrix = new Matrix();
        float[] value = new float[9];
        matrix.getValues(value);
        // The caller's matrix object is reset and rewritten here, so the caller sees the
        // normalized values afterwards.
        if (value[0] != 1.0f || value[4] != 1.0f) {
            value[0] = 1.0f;
            value[4] = 1.0f;
            matrix.reset();
            matrix.setValues(value);
        }
        mBMatrix.postConcat(matrix);
        // Snapshots both matrices into the serializable arrays right away; mCMatrixData is the
        // identity here.
        mBMatrix.getValues(mBMatrixData);
        mCMatrix.getValues(mCMatrixData);
        Log.d(TAG, "InsertImage: mBMatrixData = " + mBMatrixData);
        Log.d(TAG, "InsertImage: mCMatrixData = " + mCMatrixData);
    }

    /**
     * Works out where the insert menu should go, using the full on-screen transform (base then
     * gesture), so the menu follows the image even while a drag has not been committed yet.
     */
    private void changeToolLayout() {
        Log.d(TAG, ": changeToolLayout()   " +
                ":operationListener=" + operationListener +
                ",rTopY=" + rTopY +
                ",centerX=" + centerX);

        if (operationListener != null) {
            // Copies mBMatrix so that post-concatenating the gesture matrix does not change the
            // committed transform.
            final Matrix matrix = new Matrix(mBMatrix);
            matrix.postConcat(mCMatrix);
            final float[] f = new float[9];
            matrix.getValues(f);
            // Affine point mapping x' = f0*x + f1*y + f2, y' = f3*x + f4*y + f5 using the first
            // two matrix rows; the perspective row is ignored. For a 200x100 bitmap translated by
            // (50,30), the corners come out at (50,30), (250,30), (50,130) and (250,130).
            float leftTopX = f[0] * 0 + f[1] * 0 + f[2];
            float leftTopY = f[3] * 0 + f[4] * 0 + f[5];

            float rightTopX = f[0] * mBitmap.getWidth() + f[1] * 0 + f[2];
            float rightTopY = f[3] * mBitmap.getWidth() + f[4] * 0 + f[5];

            float leftBottomX = f[0] * 0 + f[1] * mBitmap.getHeight() + f[2];
            float leftBottomY = f[3] * 0 + f[4] * mBitmap.getHeight() + f[5];

            float rightBottomX = f[0] * mBitmap.getWidth() + f[1] * mBitmap.getHeight() + f[2];
            float rightBottomY = f[3] * mBitmap.getWidth() + f[4] * mBitmap.getHeight() + f[5];

            //中心点
            float toolCenterX = leftTopX + ((rightBottomX - leftTopX) / 2) - InsertMenuManager.getInstance().getMenuWidth(WhiteBoardApplication.appContext2) / 2;
            // toolCenterX is already shifted left by half the menu width, so it can serve directly
            // as the menu's left edge; the corner angles below are measured from this shifted
            // point.
            float toolCenterY = leftTopY + ((rightBottomY - leftTopY) / 2);

            //左上角角度计算
            double rotate1 = Math.atan2(leftTopY - toolCenterY, leftTopX - toolCenterX);
            // atan2 gives radians in [-pi, pi], converted here to degrees; in screen coordinates a
            // positive angle means the corner lies below the reference point.
            double angle1 = rotate1 * 180 / Math.PI;

            //右上角
            double rotate2 = Math.atan2(rightTopY - toolCenterY, rightTopX - toolCenterX);
            double angle2 = rotate2 * 180 / Math.PI;

            //左下角
            double rotate3 = Math.atan2(leftBottomY - toolCenterY, leftBottomX - toolCenterX);
            double angle3 = rotate3 * 180 / Math.PI;

            //右下角
            double rotate4 = Math.atan2(rightBottomY - toolCenterY, rightBottomX - toolCenterX);
            double angle4 = rotate4 * 180 / Math.PI;

            // Angle order is leftTop, rightTop, leftBottom, rightBottom, while distance holds Y
            // values in the order leftTop, leftBottom, rightTop, rightBottom, followed by the menu
            // X. getImageToolLayoutParams depends on exactly these orders.
            double[] angle = new double[]{angle1, angle2, angle3, angle4};
            double[] distance = {leftTopY, leftBottomY, rightTopY, rightBottomY, toolCenterX};
            int[] coordinateValues = getImageToolLayoutParams(angle, distance);
            operationListener.onLayoutChange(coordinateValues);
        }
    }

    /**
     * Rasterises a drawable at its intrinsic size, using RGB_565 only when the drawable reports
     * itself opaque so that transparency is otherwise kept. A drawable without an intrinsic size
     * reports -1, and Bitmap.createBitmap then throws IllegalArgumentException.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        LogUtils.debug(TAG, "drawableToBitmap ");
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Returns {x, y} for the insert menu. The corner whose angle has the largest positive sine is
     * the one lying lowest relative to the centre, and the menu is placed gap pixels below it. If
     * that would leave the screen, the menu goes above the opposite corner by the menu height, the
     * gap and the rotate icon height. If no corner has a positive sine, maxPoint stays -1, no case
     * matches and y stays 0.
     */
    private int[] getImageToolLayoutParams(double[] angle, double[] distance) {
        double maxSin = 0;
        int maxPoint = -1;
        for (int i = 0; i < angle.length; i++) {
            if (Math.sin(Math.toRadians(angle[i])) > maxSin) {
                maxSin = Math.sin(Math.toRadians(angle[i]));
                maxPoint = i;
            }
        }
        int[] coorinateValues = new int[2];

        // Example with a 200x100 image at (50,30) and a menu 100 wide: toolCenterX is 100, and
        // leftBottom has the largest sine (about 0.71), so case 2 gives y = 130 + 15 = 145 and the
        // result is {100, 145}.
        coorinateValues[0] = (int) distance[4];
        //15为控制的图片距离图形的值
        int gap = 15;
        // The extra rotateBitmap height keeps the menu clear of the rotate handle, which sits
        // above the top edge; rotateBitmap must therefore already be loaded by initBitmaps.
        int h = InsertMenuManager.getInstance().getMenuHeight() + gap + rotateBitmap.getHeight();
        switch (maxPoint) {
            case 0:
                coorinateValues[1] = (int) distance[0] + gap;
                // Only the menu's bottom edge is tested; when it is out of bounds, Y is taken from
                // the diagonally opposite corner instead.
                if (BoundsUtil.isOutOfBounds(coorinateValues[1] + InsertMenuManager.getInstance().getMenuHeight())) {
                    coorinateValues[1] = (int) distance[3] - h;
                }
                break;
            case 1:
                // Index 1 in angle is rightTop, which is distance[2]; its opposite corner,
                // leftBottom, is distance[1].
                coorinateValues[1] = (int) distance[2] + gap;
                if (BoundsUtil.isOutOfBounds(coorinateValues[1] + InsertMenuManager.getInstance().getMenuHeight())) {
                    coorinateValues[1] = (int) distance[1] - h;
                }
                break;
            case 2:
                coorinateValues[1] = (int) distance[1] + gap;
                if (BoundsUtil.isOutOfBounds(coorinateValues[1] + InsertMenuManager.getInstance().getMenuHeight())) {
                    coorinateValues[1] = (int) distance[2] - h;
                }
                break;
            case 3:
                coorinateValues[1] = (int) distance[3] + gap;
                if (BoundsUtil.isOutOfBounds(coorinateValues[1] + InsertMenuManager.getInstance().getMenuHeight())) {
                    coorinateValues[1] = (int) distance[0] - h;
                }
                break;
        }
        return coorinateValues;
    }

    //---------------------------------------
    //以下为选中图片相关变量声明
    //---------------------------------------
    private transient Canvas mCanvas;
    private float mEndX = 0;
    private float mEndY = 0;

    //起始点
    private float mStartx = 0;
    private float mStartY = 0;

    private boolean isMove = false;
    private ArrayList<Point> pathPointList = new ArrayList<>();
    private transient Path mRectPath = null;
    private transient Path mSelectPath;
    private transient PathMeasure mPathMeasure;
    private transient Region pathRegion = new Region();
    private transient Region mShapeRegion = new Region();

    /**
     * Margin in pixels added on every side of each corner handle to form the enlarged hit boxes
     * used by isInScaleMode2.
     */
    private float dragOfferSet = 8;//拖动修改大小时的偏移量设置

    private transient MotionStatus mMotionStatus = MotionStatus.NONE;
    private CustomPaint mCurrentPaint = new CustomPaint();

    /**
     * Corner handle rectangles in base-matrix coordinates, recomputed on every drawPrivateShape;
     * the Drag variants are the same rectangles grown by dragOfferSet.
     */
    private transient RectF judgeLeftTop;
    private transient RectF judgeRightTop;
    private transient RectF judgeLeftBottom;
    private transient RectF judgeRightBottom;
    private transient RectF judgeDragLeftTop;
    private transient RectF judgeDragRightTop;
    private transient RectF judgeDragLeftBottom;
    private transient RectF judgeDragRightBottom;

    /**
     * Handle icon sizes at 70% of the decoded bitmaps; the handle rectangles use these sizes, so
     * the icons are drawn scaled down.
     */
    private int judgeBitmapWidth;
    private int judgeBitmapHeight;
    private transient Bitmap judgeBitmap;

    private int rotateBitmapWidth;
    private int rotateBitmapHeight;
    private transient Bitmap rotateBitmap;
    private transient RectF rectRotate;
    private CustomPaint dashPaint;
    private CustomPaint solidPaint;
    private CustomPaint hangPaint;

    /**
     * Corner positions of the bitmap under mBMatrix alone, refreshed on every drawPrivateShape.
     */
    private float lTopX;
    private float lTopY;
    private float lBottomX;
    private float lBottomY;
    private float rTopX;
    private float rTopY;
    private float rBottomX;
    private float rBottomY;

    /**
     * Midpoint of the top-left to bottom-right diagonal, with X shifted left by half the menu
     * width.
     */
    private float centerX;
    private float centerY;


    /**
     * Solid outline paint, 2 px wide, in the crop handle colour.
     */
    private void initSolidPaint() {
        solidPaint = new CustomPaint();
        solidPaint.setColor(WhiteBoardApplication.appContext2.getColor(R.color.cropimageview_handle_color));
        solidPaint.setAntiAlias(true);
        solidPaint.setDither(true);
        solidPaint.setStyle(Paint.Style.STROKE);
        solidPaint.setStrokeWidth(2);
    }


    /**
     * Selection outline: 0.1 px dashes with 8 px gaps and round caps, which render as a row of
     * yellow dots.
     */
    private void initDashPaint() {
        dashPaint = new CustomPaint();
        dashPaint.setStyle(Paint.Style.STROKE);    //画笔类型（边框）
        dashPaint.setStrokeJoin(Paint.Join.ROUND);    //画笔转弯处的形状
        dashPaint.setStrokeCap(Paint.Cap.ROUND);      //笔触类型
        dashPaint.setAntiAlias(true);                 //抗锯齿效果
        dashPaint.setColor(Color.YELLOW);          //画笔颜色
        dashPaint.setStrokeWidth(4);                     //画笔笔触粗细
        DashPathEffect dash = new DashPathEffect(new float[]{0.1f, 8}, 0);//点状虚线：线段长0.1，间隔8
        dashPaint.setPathEffect(dash);//路径效果
    }


    /**
     * Same colour and width as the solid paint, but drawn as 25 px dashes with 5 px gaps.
     */
    private void initHangPaint() {
        hangPaint = new CustomPaint();
        hangPaint.setColor(WhiteBoardApplication.appContext2.getColor(R.color.cropimageview_handle_color));
        hangPaint.setAntiAlias(true);
        hangPaint.setDither(true);
        hangPaint.setStyle(Paint.Style.STROKE);
        hangPaint.setStrokeWidth(2);
        DashPathEffect dash = new DashPathEffect(new float[]{25, 5}, 0);//虚线：线段长25，间隔5
        hangPaint.setPathEffect(dash);//路径效果
    }

    @Override
    public void setTouchId(int id) {
        LogUtils.debug(TAG, "setTouchId: " + id);
        touchId = id;
    }

    @Override
    public int getTouchId() {
        return touchId;
    }

    /**
     * Replaces the gesture matrix and commits it immediately, so the net effect is mBMatrix
     * post-concatenated with matrix, and mCMatrix ends as identity.
     */
    @Override
    public void setMatrix(Matrix matrix) {
        LogUtils.debug(TAG, "setMatrix: " + matrix);
        mCMatrix.reset();
        mCMatrix.set(matrix);
        saveTransform();
    }

    /**
     * Overwrites both matrices with copies of the arguments (Matrix.set copies values), then folds
     * m1 into m2's copy, so the result is m2 followed by m1.
     */
    public void setMatrix(Matrix m1, Matrix m2) {
        mCMatrix.reset();
        mCMatrix.set(m1);
        mBMatrix.reset();
        mBMatrix.set(m2);
        saveTransform();
    }

    /**
     * Returns the live gesture matrix rather than a copy, so changes made by the caller move the
     * shape on the next draw.
     */
    @Override
    public Matrix getMatrix() {
        LogUtils.debug(TAG, "getMatrix: " + mCMatrix);
        return mCMatrix;
    }

    public Matrix getBitmapMatrix() {
        return mBMatrix;
    }

    /**
     * Lazily restores transient state lost on deserialization. mStartx/mStartY are reset to a
     * screen point on every draw, and drawPrivateShape then replaces them with the top-left corner
     * when it has a bitmap to draw.
     */
    private void initData() {
        if (mCMatrix == null) {
            mCMatrix = new Matrix();
        }
        if (mBMatrix == null) {
            mBMatrix = new Matrix();
        }
        mStartx = AppConfig.screenWidth / 2f;
        mStartY = AppConfig.screenHeight / 8f;
        if (solidPaint == null) {
            initSolidPaint();
        }
        if (dashPaint == null) {
            initDashPaint();
        }
        if (hangPaint == null) {
            initHangPaint();
        }
        // The default listener shows the menu only while this shape is selected and at most one
        // shape is selected; any other state hides the menu.
        if (operationListener == null) {
            setOperationListener(new OperationListener() {
                @Override
                public void onDelete() {
                    InsertMenuManager.getInstance().dismiss();
                }

                @Override
                public void onEdit(InsertViewBack viewBack) {

                }

                @Override
                public void onTop(InsertViewBack viewBack) {

                }

                @Override
                public void onLayoutChange(int[] coordinateValues) {
                    if (isSelect() && selectedShapesSize <= 1) {
                        InsertMenuManager.getInstance().show(WhiteBoardApplication.appContext2, coordinateValues);
                    } else {
                        InsertMenuManager.getInstance().dismiss();
                    }
                }
            });
        }
    }

    /**
     * Both bitmap fields point at the same object until getResizeBitmap builds a transformed copy.
     * The judgeBitmap null check also guards rotateBitmap, so both icons are loaded together once
     * per instance.
     */
    private void initBitmaps(Bitmap bitmap) {
        mBitmap = bitmap;
        mResizeBmp = bitmap;
        if (judgeBitmap == null) {
            Drawable judgeDrawable = ContextCompat.getDrawable(WhiteBoardApplication.appContext2, R.drawable.operation_point);
            judgeBitmap = drawableToBitmap(judgeDrawable);
            // Decodes the rotate icon at the size given by dimension resources; the 70% factor is
            // applied to the decoded size.
            rotateBitmap = BitmapUtils.decodeResource(WhiteBoardApplication.appContext2, R.mipmap.rotate, WhiteBoardApplication.appContext2.getResources().getDimensionPixelSize(R.dimen.x50), WhiteBoardApplication.appContext2.getResources().getDimensionPixelSize(R.dimen.y50));
            //圆点
            judgeBitmapWidth = (int) (judgeBitmap.getWidth() * 0.7f);
            judgeBitmapHeight = (int) (judgeBitmap.getHeight() * 0.7f);
            rotateBitmapWidth = (int) (rotateBitmap.getWidth() * 0.7f);
            rotateBitmapHeight = (int) (rotateBitmap.getHeight() * 0.7f);
        }

    }

    /**
     * Creates the paths and handle rectangles, which are transient and so are null after
     * deserialization; draw calls this before drawPrivateShape uses them.
     */
    private void preInitInsertImageSelectPath() {
        if (mRectPath == null) {
            mRectPath = new Path();
        }
        if (mSelectPath == null) {
            mSelectPath = new Path();
        }
        if (judgeLeftTop == null) {
            judgeLeftTop = new RectF();
        }
        if (judgeRightTop == null) {
            judgeRightTop = new RectF();
        }
        if (judgeLeftBottom == null) {
            judgeLeftBottom = new RectF();
        }
        if (judgeRightBottom == null) {
            judgeRightBottom = new RectF();
        }
        if (rectRotate == null) {
            rectRotate = new RectF();
        }
        if (mMotionStatus == null) {
            mMotionStatus = MotionStatus.NONE;
        }
        if (judgeDragLeftTop == null) {
            judgeDragLeftTop = new RectF();
        }
        if (judgeDragRightTop == null) {
            judgeDragRightTop = new RectF();
        }
        if (judgeDragLeftBottom == null) {
            judgeDragLeftBottom = new RectF();
        }
        if (judgeDragRightBottom == null) {
            judgeDragRightBottom = new RectF();
        }
    }

    @Override
    public void initCheckSelectSate() {
        LogUtils.debug(TAG, "initCheckSelectSate: ");
    }

    /**
     * Only ever adds to the selection: the shape becomes selected when the lasso region contains
     * its top-left corner, and a selected shape is never deselected here.
     */
    @Override
    public void checkContained(Region selectRegion) {
        LogUtils.debug(TAG, "checkContained: ");
        if (!isSelect() && selectRegion.contains((int) mStartx, (int) mStartY)) {
            setSelect(true);
        }
    }

    /**
     * Turns a tap into a 20x20 box around it; only the box's top-left and bottom-right points are
     * then tested against the shape region.
     */
    @Override
    public void checkIntersect(float x, float y) {
        LogUtils.debug(TAG, "checkIntersect: x = " + x);
        LogUtils.debug(TAG, "checkIntersect: y = " + y);
        checkIntersect(x - 10, y - 10, x + 10, y + 10);
    }

    /**
     * Selects the shape when either end point falls inside mShapeRegion, which draw builds from
     * the corner path. An already selected shape is left unchanged.
     */
    @Override
    public void checkIntersect(float startX, float startY, float endX, float endY) {
        LogUtils.debug(TAG, "checkIntersect: px = " + startX + ", py = " + startY);
        LogUtils.debug(TAG, "checkIntersect: cx = " + endX + ", cy = " + endY);
        LogUtils.debug(TAG, "checkIntersect: " + (isInRegion(startX, startY) || isInRegion(endX, endY)));
        if (!isSelect()) {
            setSelect(isInRegion(startX, startY) || isInRegion(endX, endY));
        }

    }

    /**
     * Returns an empty list, so the eraser never removes or splits an inserted image.
     */
    @Override
    public ArrayList<Shape> checkEraser(Region region) {
        LogUtils.debug(TAG, "checkEraser: ");
        return new ArrayList<>();
    }

    @Override
    public void exitCheckSelectSate() {
        LogUtils.debug(TAG, "exitCheckSelectSate: ");
    }

    /**
     * Touch callbacks only log; moving the image goes through translate, rotate and scale, and
     * touchMove always reports false.
     */
    @Override
    public void touchDown(float x, float y) {
        LogUtils.debug(TAG, "touchDown x y = " + x + "; " + y);
    }

    @Override
    public boolean touchMove(float x, float y) {
        LogUtils.debug(TAG, "touchMove x y = " + x + "; " + y);
        return false;
    }

    @Override
    public void touchUp(float x, float y, boolean needSave) {
        LogUtils.debug(TAG, "touchUp x y = " + x + "; " + y);
    }

    @Override
    public void clearPath() {
        LogUtils.debug(TAG, "clearPath: ");
        mEndX = 0;
        mEndY = 0;
    }

    /**
     * Returns a new rectangle grown by offset on each side; for example, left 20 and right 40 with
     * offset 8 become 12 and 48. The input is not changed.
     */
    private RectF outSetRectF(RectF oldRectF, float offset) {
        RectF newRectF = new RectF();
        newRectF.left = oldRectF.left - offset;
        newRectF.top = oldRectF.top - offset;
        newRectF.right = oldRectF.right + offset;
        newRectF.bottom = oldRectF.bottom + offset;
        return newRectF;
    }

    /**
     * Added to the gesture matrix only; the shape moves on screen through canvas.concat, but hit
     * rectangles change only after saveTransform.
     */
    @Override
    public void translate(float dx, float dy) {
        LogUtils.debug(TAG, "translate: dx = " + dx + " ; dy = " + dy);
        mCMatrix.postTranslate(dx, dy);
    }


    @Override
    public void rotate(float angle, float px, float py) {
        mCMatrix.postRotate(angle, px, py);
    }


    //绘图时sx为X方向上的缩放倍数，sy为Y方向上的缩放倍数，px,py为缩放中心
    @Override
    public void scale(float sx, float sy, float px, float py) {
        // Post-scales the gesture matrix about (px, py): with sx = 2 and px = 100, a point at x =
        // 150 moves to x = 200.
        LogUtils.debug(TAG, "scale: sx = " + sx + ";sy = " + sy + " ;px =" + px + " ;py =" + py);
        mCMatrix.postScale(sx, sy, px, py);
    }


    /**
     * 临时矩阵的变换合并到底层矩阵
     */
    @Override
    public void saveTransform() {
        // mCMatrixData stores the gesture matrix before the reset, so it holds the last committed
        // gesture rather than the identity.
        LogUtils.debug(TAG, " saveTransform: mCMatrix = " + mCMatrix + "; mCMatrixData = " + mCMatrixData);
        mCMatrix.getValues(mCMatrixData);
        //保存叠加情况但不保存新图片
        mBMatrix.postConcat(mCMatrix);
        // After this, mBMatrix includes the gesture: a base translate of (100,50) plus a gesture
        // of (10,0) gives (110,50), and the gesture matrix is identity again.
        mBMatrix.getValues(mBMatrixData);
        //去掉临时拖动图片时变化的矩阵
        mCMatrix.reset();
    }

    private enum MotionStatus {
        NONE, DOWN, MOVE, UP
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * Rebuilds a bitmap with mBMatrix applied and filtering on each time it is called. When
     * mBitmap is null or has zero size, it returns the previous value, which initBitmaps sets to
     * mBitmap itself.
     */
    public Bitmap getResizeBitmap() {
        if (mBitmap != null && mBitmap.getWidth() > 0 && mBitmap.getHeight() > 0) {
            mResizeBmp = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), mBMatrix, true);
        }
        return mResizeBmp;
    }

    /**
     * Bounds of the corner path from the last draw; mRectPath is created by the first draw, so
     * calling this before any draw throws NullPointerException.
     */
    @Override
    public RectF getSelectRectF() {
        LogUtils.debug(TAG, "getSelectRectF: ");
        RectF rect = new RectF();
        mRectPath.computeBounds(rect, true);
        rect.set(rect.left, rect.top, rect.right, rect.bottom);
        return rect;
    }


    /**
     * Order matters: transient state must exist before drawPrivateShape reads it, and the hit
     * region is rebuilt from the path that drawPrivateShape has just filled.
     */
    @Override
    public void draw(Canvas canvas) {
        LogUtils.debug(TAG, "draw: mBitmap = " + mBitmap);
        initData();
        preInitInsertImageSelectPath();
        initBitmaps(mBitmap);
        drawPrivateShape(canvas);
        setShapeRegion(mRectPath);
    }


    @Override
    public void drawPrivateShape(Canvas canvas) {
        // A null or recycled bitmap draws nothing, and the corner fields and mRectPath keep their
        // previous values.
        if (canvas == null || mBitmap == null || mBitmap.isRecycled()) {
            return;
        }
        // Kept so that clearFrame can erase on the same canvas later.
        mCanvas = canvas;
        float[] f = new float[9];
        mBMatrix.getValues(f);
        lTopX = f[0] * 0 + f[1] * 0 + f[2];
        lTopY = f[3] * 0 + f[4] * 0 + f[5];

        rTopX = f[0] * mBitmap.getWidth() + f[1] * 0 + f[2];
        rTopY = f[3] * mBitmap.getWidth() + f[4] * 0 + f[5];

        lBottomX = f[0] * 0 + f[1] * mBitmap.getHeight() + f[2];
        lBottomY = f[3] * 0 + f[4] * mBitmap.getHeight() + f[5];

        rBottomX = f[0] * mBitmap.getWidth() + f[1] * mBitmap.getHeight() + f[2];
        rBottomY = f[3] * mBitmap.getWidth() + f[4] * mBitmap.getHeight() + f[5];

        // This is the point checkContained tests against a selection region.
        mStartx = lTopX;
        mStartY = lTopY;
        mRectPath.reset();
        mRectPath.moveTo(lTopX, lTopY);          //移动到点0
        mRectPath.lineTo(rTopX, rTopY);
        mRectPath.lineTo(rBottomX, rBottomY);
        mRectPath.lineTo(lBottomX, lBottomY);
        mRectPath.close();                             //封闭线段

        centerX = lTopX + ((rBottomX - lTopX) / 2) - InsertMenuManager.getInstance().getMenuWidth(WhiteBoardApplication.appContext2) / 2;
        centerY = lTopY + ((rBottomY - lTopY) / 2);

        //绘图前
        canvas.save();
        // The gesture matrix is applied to the whole canvas, so the bitmap, the outline and the
        // handles all follow a drag that has not been committed; the handle rectangles themselves
        // stay in base coordinates.
        canvas.concat(mCMatrix);

        canvas.drawBitmap(mBitmap, mBMatrix, null);
        //---start----draw the tools for insert image------
        Log.d(TAG, ": onDraw()   :" +
                "rTopX=" + rTopX +
                ",rTopY=" + rTopY);
        // Each handle rectangle is centred on its corner. The half-size uses integer division and
        // the result is truncated to whole pixels.
        judgeRightTop.left = (int) (rTopX - judgeBitmapWidth / 2);
        judgeRightTop.right = (int) (rTopX + judgeBitmapWidth / 2);
        judgeRightTop.top = (int) (rTopY - judgeBitmapHeight / 2);
        judgeRightTop.bottom = (int) (rTopY + judgeBitmapHeight / 2);

        judgeRightBottom.left = (int) (rBottomX - judgeBitmapWidth / 2);
        judgeRightBottom.right = (int) (rBottomX + judgeBitmapWidth / 2);
        judgeRightBottom.top = (int) (rBottomY - judgeBitmapHeight / 2);
        judgeRightBottom.bottom = (int) (rBottomY + judgeBitmapHeight / 2);

        judgeLeftTop.left = (int) (lTopX - judgeBitmapWidth / 2);
        judgeLeftTop.right = (int) (lTopX + judgeBitmapWidth / 2);
        judgeLeftTop.top = (int) (lTopY - judgeBitmapHeight / 2);
        judgeLeftTop.bottom = (int) (lTopY + judgeBitmapHeight / 2);

        judgeLeftBottom.left = (int) (lBottomX - judgeBitmapWidth / 2);
        judgeLeftBottom.right = (int) (lBottomX + judgeBitmapWidth / 2);
        judgeLeftBottom.top = (int) (lBottomY - judgeBitmapHeight / 2);
        judgeLeftBottom.bottom = (int) (lBottomY + judgeBitmapHeight / 2);


        // Enlarged hit boxes are allocated anew on every draw, replacing the rectangles from
        // preInitInsertImageSelectPath.
        judgeDragLeftTop = outSetRectF(judgeLeftTop, dragOfferSet);
        judgeDragLeftBottom = outSetRectF(judgeLeftBottom, dragOfferSet);
        judgeDragRightTop = outSetRectF(judgeRightTop, dragOfferSet);
        judgeDragRightBottom = outSetRectF(judgeRightBottom, dragOfferSet);

        // 上边与水平方向的夹角计算
        double rotate2 = Math.atan2((rTopY - lTopY), (rTopX - lTopX));
        // Angle of the top edge from left-top to right-top, in degrees within [-180, 180]; it is 0
        // for an unrotated image.
        double angle2 = rotate2 * 180 / Math.PI;

        // The rotate handle is anchored at the midpoint of the top edge and pushed l pixels out
        // along the edge's outward normal.
        float rotateCenterX = lTopX + ((rTopX - lTopX) / 2);
        float rotateCenterY = lTopY + ((rTopY - lTopY) / 2);


        float l = 30;

        double little = 0;   //用于传入转换的角度
        double tempX = 0;    //用于存储旋转按钮X坐标
        double tempY = 0;      //用于存储旋转按钮Y坐标

        // Branches by quadrant. For example, angle2 = 30 gives little = 60, so tempX = cx + 15 and
        // tempY = cy - 25.98, which is 30 px along the normal (sin 30, -cos 30). The branches for
        // 90 and -90 move the handle purely sideways.
        if (angle2 == 0) {
            tempX = rotateCenterX;
            tempY = rotateCenterY - l;
        } else {

            if (angle2 > 0 && angle2 < 90) {
                little = 90 - angle2;
                tempX = rotateCenterX + (Math.cos(Math.toRadians(little)) * l);
                tempY = rotateCenterY - (Math.sin(Math.toRadians(little)) * l);
            } else {

                if (angle2 == 90) {
                    tempX = rotateCenterX + l;
                    tempY = rotateCenterY + (Math.sin(Math.toRadians(90 - angle2)) * l);

                } else {
                    //角度大于90度小于180度
                    if (angle2 > 90 && angle2 < 180) {
                        little = angle2 - 90;
                        tempX = rotateCenterX + (Math.cos(Math.toRadians(little)) * l);
                        tempY = rotateCenterY + (Math.sin(Math.toRadians(little)) * l);
                    } else {

                        if (angle2 == 180) {
                            tempX = rotateCenterX;
                            tempY = rotateCenterY + l;
                        } else {

                            if (angle2 > -180 && angle2 < -90) {
                                little = -angle2 - 90;
                                tempX = rotateCenterX - (Math.cos(Math.toRadians(little)) * l);
                                tempY = rotateCenterY + (Math.sin(Math.toRadians(little)) * l);
                            } else {

                                if (angle2 == -90) {
                                    tempX = rotateCenterX - l;
                                    tempY = rotateCenterY;
                                } else {

                                    if (angle2 > -90 && angle2 < 0) {
                                        little = 90 + angle2;
                                        tempX = rotateCenterX - (Math.cos(Math.toRadians(little)) * l);
                                        tempY = rotateCenterY - (Math.sin(Math.toRadians(little)) * l);
                                    }

                                }
                            }
                        }
                    }
                }
            }
        }


        // The icon is centred horizontally on the anchor, with three quarters of its height above
        // it and one quarter below.
        rectRotate.left = (int) (tempX - rotateBitmapWidth / 2);
        rectRotate.right = (int) (tempX + rotateBitmapWidth / 2);
        rectRotate.top = (int) (tempY - (rotateBitmapHeight * 0.75f));
        rectRotate.bottom = (int) (tempY + (rotateBitmapHeight * 0.25f));

        //---end----draw the tools for insert image------

        if (isSelect()) {

            // Selected shapes get a dotted outline; the handles and menu are added only when this
            // is the only selected shape.
            Log.d(TAG, ": onDraw()   :" +
                    "lTopX=" + lTopX + "," + this);

            mSelectPath.moveTo(lTopX, lTopY);
            mSelectPath.lineTo(rTopX, rTopY);
            mSelectPath.lineTo(rBottomX, rBottomY);
            mSelectPath.lineTo(lBottomX, lBottomY);
            mSelectPath.close();
            // The dash paint is rebuilt here and set to null after use, so every selected draw
            // starts from a fresh dotted paint; initData recreates it on the next draw.
            initDashPaint();
            canvas.drawPath(mSelectPath, dashPaint);
            // Reset after drawing so that the next selected draw does not add a second outline to
            // the path.
            mSelectPath.reset();
            dashPaint = null;


            Log.d(TAG, ": onDraw()   :" +
                    "selectedShapesSize=" + selectedShapesSize + "," +
                    "judgeLeftTop=" + judgeLeftTop.toString());

            if (selectedShapesSize == 1) {
                //四个角
                canvas.drawBitmap(judgeBitmap, null, judgeLeftTop, null);
                // Handles are drawn stretched into their 70%-sized rectangles, under the gesture
                // matrix already applied to the canvas.
                canvas.drawBitmap(judgeBitmap, null, judgeLeftBottom, null);
                canvas.drawBitmap(judgeBitmap, null, judgeRightTop, null);
                canvas.drawBitmap(judgeBitmap, null, judgeRightBottom, null);
                canvas.drawBitmap(rotateBitmap, null, rectRotate, null);

                // Moves the menu to follow the image while it is the only selection.
                changeToolLayout();
            } else {
                InsertMenuManager.getInstance().dismiss();
            }

        }
        //绘图后
        canvas.restore();
    }

    @Override
    public Shape copy() {
        // The pixels are deep-copied as a mutable ARGB_8888 bitmap, and isCopy true skips
        // refitting. setMatrix then gives the copy this shape's combined transform in its base
        // matrix. The copy's listener refers to the copy itself, so the menu follows the copy's
        // own selection state.
        final InsertImage insertImage = new InsertImage(mBitmap.copy(Bitmap.Config.ARGB_8888, true), true);
        insertImage.setMatrix(mCMatrix, mBMatrix);
        insertImage.setSelectedShapesSize(1);
        insertImage.setOperationListener(new OperationListener() {
            @Override
            public void onDelete() {
                InsertMenuManager.getInstance().dismiss();
            }

            @Override
            public void onEdit(InsertViewBack viewBack) {

            }

            @Override
            public void onTop(InsertViewBack viewBack) {

            }

            @Override
            public void onLayoutChange(int[] coordinateValues) {
                if (insertImage.isSelect() && insertImage.selectedShapesSize <= 1) {
                    InsertMenuManager.getInstance().show(WhiteBoardApplication.appContext2, coordinateValues);
                } else {
                    InsertMenuManager.getInstance().dismiss();
                }
            }
        });
        return insertImage;
    }

    /**
     * Builds the copy the same way as copy, with its own pixels, combined matrices, a selection
     * count of 1 and a listener bound to the copy.
     */
    public Shape copyForCrop() {
        final InsertImage insertImage = new InsertImage(mBitmap.copy(Bitmap.Config.ARGB_8888, true), true);
        insertImage.setMatrix(mCMatrix, mBMatrix);
        insertImage.setSelectedShapesSize(1);
        insertImage.setOperationListener(new OperationListener() {
            @Override
            public void onDelete() {
                InsertMenuManager.getInstance().dismiss();
            }

            @Override
            public void onEdit(InsertViewBack viewBack) {

            }

            @Override
            public void onTop(InsertViewBack viewBack) {

            }

            @Override
            public void onLayoutChange(int[] coordinateValues) {
                if (insertImage.isSelect() && insertImage.selectedShapesSize <= 1) {
                    InsertMenuManager.getInstance().show(WhiteBoardApplication.appContext2, coordinateValues);
                } else {
                    InsertMenuManager.getInstance().dismiss();
                }
            }
        });
        return insertImage;
    }

    /**
     * Recreates all three paints before drawing, so it also works on an instance whose paints are
     * null.
     */
    public void addFrame(Canvas canvas) {
        initSolidPaint();
        initDashPaint();
        initHangPaint();
        drawPrivateShape(canvas);
    }

    /**
     * Erases the canvas last used by drawPrivateShape. drawPaint with CLEAR wipes the whole canvas
     * clip, and the rotate icon rectangle is cleared once more.
     */
    public void clearFrame() {
        if (mCanvas == null) {
            Log.d(TAG, "clearFrame: Canvas is null");
            return;
        }
        // setXfermode changes mCurrentPaint and hangPaint in place, so both keep the CLEAR mode
        // after this call.
        mCurrentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mCanvas.drawPaint(mCurrentPaint);
        hangPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mCanvas.drawPaint(hangPaint);
        CustomPaint bitmapPaint = new CustomPaint();
        bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mCanvas.drawBitmap(rotateBitmap, null, rectRotate, bitmapPaint);
    }

    /**
     * Notifies the listener first, so the menu is dismissed, then recycles the pixel data; later
     * draws return early because the bitmap is recycled.
     */
    public void delete() {
        if (operationListener != null) {
            operationListener.onDelete();
        }
        BitmapUtils.recycle(mBitmap);
        BitmapUtils.recycle(judgeBitmap);
        BitmapUtils.recycle(rotateBitmap);
    }

    public void top() {

    }

    private static final int LENGTH = 30;
    private static final int GAP = 15;
    private static final float BITMAP_SCALE = 0.7f;


    /**
     * Number of shapes selected together, set from outside. The menu and handles appear only at 1,
     * and any value above 1 hides the menu immediately.
     */
    private volatile int selectedShapesSize = 0;

    public void setSelectedShapesSize(int size) {
        selectedShapesSize = size;
        if (selectedShapesSize > 1) {
            InsertMenuManager.getInstance().dismiss();
        }
    }

    public void setOperationListener(OperationListener listener) {
        operationListener = listener;
    }

    /**
     * Callbacks for the floating insert menu; onLayoutChange receives the {x, y} array from
     * getImageToolLayoutParams.
     */
    public interface OperationListener {
        void onDelete();

        void onEdit(InsertViewBack viewBack);

        void onTop(InsertViewBack viewBack);

        void onLayoutChange(int[] coordinateValues);

    }

    /**
     * Transient, so it is null after deserialization until initData installs the default listener.
     */
    private transient OperationListener operationListener;

    /**
     * Deselecting always hides the menu; selecting shows it only on a later draw through
     * changeToolLayout.
     */
    @Override
    public void setSelect(boolean select) {
        super.setSelect(select);
        if (!select) {
            InsertMenuManager.getInstance().dismiss();
        }
    }

    /**
     * Builds the region from the path's interior clipped to its bounds truncated to integers, so a
     * fractional right or bottom edge can lose part of a pixel. isInRegion reads the result.
     */
    public void setShapeRegion(Path path) {
        Region region = new Region();
        //获得路径的矩形范围
        RectF rectF = new RectF();
        path.computeBounds(rectF, true);
        //setPath（Path p, Region clip）设置一个区域，该区域的边界由p来决定，边界内的即为该区域，clip为限制在这个范围内的裁剪区域
        region.setPath(path, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
        mShapeRegion = region;
    }

    /**
     * Rebuilds the region from the current corner path on each call, instead of using mShapeRegion
     * from the last draw.
     */
    public boolean isInside(MotionEvent e) {
        RectF rectF = new RectF();
        mRectPath.computeBounds(rectF, true);
        if (pathRegion == null) {
            pathRegion = new Region();
        }
        pathRegion.setPath(mRectPath, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
        return pathRegion.contains((int) e.getX(), (int) e.getY());
    }

    public boolean isInRegion(float x, float y) {
        return mShapeRegion != null && mShapeRegion.contains((int) x, (int) y);
    }

    /**
     * Tests the exact corner handle rectangles; isInScaleMode2 tests the same corners with an 8 px
     * margin, which makes them easier to hit with a finger.
     */
    public boolean isInScaleMode(float x, float y) {
        return judgeLeftTop.contains(x, y) || judgeLeftBottom.contains(x, y)
                || judgeRightTop.contains(x, y) || judgeRightBottom.contains(x, y);
    }

    public boolean isInScaleMode2(float x, float y) {
        return judgeDragLeftTop.contains(x, y) || judgeDragLeftBottom.contains(x, y)
                || judgeDragRightTop.contains(x, y) || judgeDragRightBottom.contains(x, y);
    }

    /**
     * rectRotate is positioned during drawPrivateShape, so this test reflects the last draw.
     */
    public boolean isInRotateMode(float x, float y) {
        return rectRotate.contains(x, y);
    }


    /**
     * Fits the bitmap into half the screen and centres it with mBMatrix; copies skip both steps.
     * Small images are scaled up as well: on a 1920x1080 screen a 100x100 bitmap gets scale
     * min(9.6, 5.4) = 5.4 and becomes 540x540.
     */
    private void scaleAndTranslate(boolean ignoreAdjustScale) {
        if (ignoreAdjustScale) {
            return;
        }
        int w = mBitmap.getWidth();
        int h = mBitmap.getHeight();
        if (!ignoreAdjustScale) {
            //最大尺寸为屏幕的1/2
            float scale = Math.min(screenWidth / 2 * 1.0f / w, (screenHeight / 2 * 1.0f) / h);
            // A 1920x1080 bitmap on that screen gets scale min(960/1920, 540/1080) = 0.5;
            // scaleBitmap recycles the previous bitmap, so the one passed to the constructor is no
            // longer usable.
            mBitmap = scaleBitmap(mBitmap, scale);
        }

        //将图片移至屏幕中央
        Point screenCenter = new Point(screenWidth / 2, screenHeight / 2);
        // Translating by screen centre minus bitmap centre puts the image in the middle: a 960x540
        // bitmap is moved to (480, 270).
        Point bitmapCenter = new Point(mBitmap.getWidth() / 2, mBitmap.getHeight() / 2);

        Matrix resultMatrix = new Matrix();
        resultMatrix.postScale(1.0f, 1.0f, screenCenter.getX(), screenCenter.getX());
        resultMatrix.postTranslate(screenCenter.getX() - bitmapCenter.getX(), screenCenter.getY() - bitmapCenter.getY());
        mBMatrix.postConcat(resultMatrix);
        mCMatrix.getValues(mCMatrixData);
        mBMatrix.getValues(mBMatrixData);
    }

    /**
     * Returns a scaled copy without filtering and recycles the source when it is not already
     * recycled; a null input returns null.
     */
    private Bitmap scaleBitmap(Bitmap bm, float scale) {
        if (bm == null) {
            return null;
        }
        int h = bm.getHeight();
        int w = bm.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, w, h, matrix, false);
        if (!bm.isRecycled()) {
            bm.recycle();
        }
        return newbm;
    }

    /**
     * 生成新的唯一图片文件名及保存路径
     *
     * @param tempDir 保存图片的目录
     */
    public void generateBitmapFile(String tempDir) {
        // Refreshes the serializable matrix arrays and picks a new random PNG name. This must run
        // before saveScreenImage, which writes to the path built here.
        Log.i(TAG, "generateBitmapFile");
        mCMatrix.getValues(mCMatrixData);
        mBMatrix.getValues(mBMatrixData);
        // A random UUID name means each call points to a new file rather than overwriting an
        // earlier one.
        savedImageFileName = UUID.randomUUID().toString() + ".png";
        tempScreenImagePath = tempDir + "/" + savedImageFileName;
        Log.d(TAG, "save bitmap file to path : " + tempScreenImagePath);
    }

    /**
     * Restores the transient state after deserialization: the bitmap is decoded from imageDir plus
     * the saved name, and both matrices are rebuilt from the arrays. An empty or null directory
     * returns before the matrices are touched.
     */
    public void loadBitmapFromDisk(String imageDir) {
        Log.d(TAG, "loadBitmapFromDisk: " + imageDir);
        if (TextUtils.isEmpty(imageDir)) {
            return;
        }
        String bitmapPath = imageDir + "/" + savedImageFileName;
        Log.d(TAG, "loadBitmapFromDisk path: " + bitmapPath);
        File file = new File(bitmapPath);
        // When the file is missing, mBitmap keeps its current value, which is null after
        // deserialization, and draw then shows nothing.
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(bitmapPath);
            mBitmap = bitmap;
        } else {
            Log.d(TAG, "AnnotationScreenshot file path is null ");
        }
        if (mCMatrix == null) {
            mCMatrix = new Matrix();
        }
        mCMatrix.setValues(mCMatrixData);
        if (mBMatrix == null) {
            mBMatrix = new Matrix();
        }
        mBMatrix.setValues(mBMatrixData);
    }

    /**
     * Writes mBitmap as PNG to the path from generateBitmapFile; without that call the path is
     * null and File construction throws NullPointerException.
     */
    public void saveScreenImage(final SketchDataStore.InsertCallBack callBack) throws Exception {
        saveBitmapFile(tempScreenImagePath, mBitmap, callBack);
    }

    private void saveBitmapFile(String filePath, Bitmap bitmap, SketchDataStore.InsertCallBack callBack) throws Exception {
        File file = new File(filePath);
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            // The callback runs only after the data is written and flushed; an exception skips it
            // and propagates after the stream is closed.
            callBack.callBack();
        } finally {
            if (bos != null) {
                bos.close();
            }
        }
    }

    /**
     * Set only by the matrix constructor, to mark images that come from a crop.
     */
    private boolean isCrop = false;

    public boolean isCrop() {
        return isCrop;
    }

    /**
     * Flag for callers through the setter and getter; nothing in this class reads it.
     */
    private boolean useCrop=false;

    public boolean isUseCrop() {
        return useCrop;
    }

    public void setUseCrop(boolean b) {
        useCrop=b;
    }


}

/*
 * Shows one bitmap placed by a Matrix that the user can drag with one finger, pinch-scale with
 * two, or turn by dragging a rotate handle, and draws an outline, four corner handles and the
 * rotate handle around it. setBitmap or setImageBitmap supplies the bitmap and loads the handle
 * images. onDraw maps the bitmap's corners through the matrix and stores the corner points, center
 * and handle rectangles in fields. onTouchEvent reads those fields to hit-test and pick a gesture,
 * then changes the matrix with post-operations and invalidates, so gestures depend on at least one
 * earlier draw. An OperationListener hears of handled touch events and, while editing, of the
 * lowest corner on each draw.
 */
package com.talrarex.whiteboard.menu.insert;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.util.BitmapUtils;
import com.talrarex.whiteboard.util.BoundsUtil;

public class InsertViewBack extends AppCompatImageView {
    private Paint handlePaint;
    private Paint longDashPaint;
    private Paint dashedPaint;
    /**
     * Replaced on every edit-mode draw by dashedPaint or handlePaint according to status, so this
     * initial Paint is never used for drawing.
     */
    private Paint currentPaint = new Paint();//当前使用的画笔
    private DisplayMetrics displayMetrics;
    private Context context;
    /**
     * Finger spacing at the previous scaling step; each move divides by it and then overwrites it,
     * so every scale factor is relative to the last event, not to the gesture start.
     */
    private float startDistance;
    /**
     * Center for scaling and rotation, copied from the last drawn image center when a rotate or
     * pinch gesture starts.
     */
    private PointF pivot = new PointF();
    /**
     * ACTION_MOVE checks scaling first, then rotating, then translating, so only one of them acts
     * on any event.
     */
    private boolean scaling = false;
    private boolean translating = false;
    private boolean rotating;
    private Bitmap image;
    /**
     * Sole record of the image's placement: bitmap pixel (x, y) is drawn at (v0·x + v1·y + v2,
     * v3·x + v4·y + v5), and only post-translate, post-rotate and post-scale are ever applied to
     * it.
     */
    private Matrix matrix = new Matrix();
    private int rotateHandleWidth;
    private int rotateHandleHeight;
    private Bitmap resizeBitmap;
    private Path path;
    private boolean inEdit = true; // 是否处于可编辑状态
    private float lastTouchX;
    private float lastTouchY;
    /**
     * Limits on the ratio of the bottom edge's horizontal span to baseWidth; a scale step that
     * would push past them is dropped.
     */
    private float minScale = 0.5f;
    private float maxScale = 1.5f;
    /**
     * Width of the bitmap when it was set, used as the denominator of the scale limit.
     */
    private float baseWidth = 0f;
    private float baseHeight = 0f;
    private float startAngle;

    private enum MotionStatus {
        NONE, DOWN, MOVE, UP;
    }
    /**
     * Only a translating ACTION_MOVE sets MOVE, and then the outline is drawn solid; in every
     * other state it is dashed.
     */
    private MotionStatus status;

    private boolean top = true;

    /*各个角的点坐标,包括旋转*/
    private float topLeftX;
    private float topLeftY;
    private float topRightX;
    private float topRightY;

    private float bottomLeftX;
    private float bottomLeftY;
    private float bottomRightX;
    private float bottomRightY;

    /**
     * Midpoint of the top-left to bottom-right diagonal, recomputed on each draw and read by the
     * touch code as pivot and as origin of touch angles.
     */
    private float centerX;// center point
    private float centerY;

    private Bitmap topLeftHandle;
    private Bitmap topRightHandle;
    private Bitmap bottomLeftHandle;
    private Bitmap bottomRightHandle;
    private Bitmap rotateHandle;

    /**
     * Drawn handle sizes, 70% of each handle bitmap's size, set in applyBitmap and halved with
     * integer division when the rectangles are placed.
     */
    private int topLeftHandleWidth;
    private int topLeftHandleHeight;
    private int topRightHandleWidth;
    private int topRightHandleHeight;
    private int bottomRightHandleWidth;
    private int bottomRightHandleHeight;
    private int bottomLeftHandleWidth;
    private int bottomLeftHandleHeight;

    private Canvas canvas;

    /**
     * Allocated once in init and overwritten on every draw; rotateRect is also the base of the
     * rotate-handle hit area.
     */
    private Rect topLeftRect;
    private Rect topRightRect;
    private Rect bottomRightRect;
    private Rect bottomLeftRect;
    private Rect rotateRect;

    private Paint borderPaint;

    private OperationListener listener;

    private int screenWidth;
    private int screenHeight;

    /**
     * onEdited follows each touch event the view accepts; onHandlePositionChanged follows each
     * draw made while inEdit is true.
     */
    public interface OperationListener {
        void onEdited(InsertViewBack operationImageView);
        /**
         * 每次绘制时回调最下方手柄的位置
         *
         * @param position position of the lowest handle
         */
        public void onHandlePositionChanged(int[] position);
    }

    /**
     * Every constructor stores the context before init, because init builds paints whose colors
     * are read from it.
     */
    public InsertViewBack(Context context) {
        super(context);
        this.context=context;
        init();
    }

    public InsertViewBack(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        init();
    }


    public InsertViewBack(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        init();
    }

    /**
     * Renders a drawable at its intrinsic size into a new bitmap. Bitmap.createBitmap throws
     * IllegalArgumentException for a width or height of zero or less, which a drawable without an
     * intrinsic size yields (-1).
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {

        int width = drawable.getIntrinsicWidth();   // 取 drawable 的长宽
        int height = drawable.getIntrinsicHeight();
        // RGB_565 has no alpha channel, so it is used only when the drawable reports itself fully
        // opaque.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ?
                Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;  // 取 drawable 的颜色格式
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);     // 建立对应 bitmap
        Canvas canvas = new Canvas(bitmap);         // 建立对应 bitmap 的画布
        // Without bounds the drawable would not know the area to draw into on the new canvas.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);      // 把 drawable 内容画到画布中
        return bitmap;
    }

    /**
     * 初始化一些Rect、Paint
     */
    private void init() {
        // Starting in NONE makes the first outline dashed.
        status=MotionStatus.NONE;
        topLeftRect = new Rect();
        topRightRect = new Rect();
        bottomLeftRect = new Rect();
        bottomRightRect = new Rect();
        rotateRect= new Rect();

        initHandlePaint();
        initDashedPaint();
        initLongDashPaint();
        displayMetrics=getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        path = new Path();
        // Configured here but not passed to any draw call in this class.
        borderPaint = new Paint();
        borderPaint.setColor(Color.BLACK);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(1);
        borderPaint.setStyle(Paint.Style.STROKE);
    }
    /**
     * 设置要编辑的图片
     *
     * @param bitmap 要编辑的图片
     */
    private void applyBitmap(Bitmap bitmap) {
        // resizeBitmap starts as the unmodified bitmap, so getResizeBitmap returns it as-is until
        // an image with a positive size is rendered. A null bitmap gives baseWidth 0 and makes
        // onDraw draw nothing.
        image = bitmap;
        resizeBitmap=image;
        baseWidth = bitmap != null ? bitmap.getWidth() : 0f;
        // All four corner handles come from the same drawable, reloaded each time a bitmap is
        // applied.
        topLeftHandle = drawableToBitmap(ContextCompat.getDrawable(getContext(), R.drawable.operation_point));
        topRightHandle = drawableToBitmap(ContextCompat.getDrawable(getContext(), R.drawable.operation_point));
        bottomLeftHandle = drawableToBitmap(ContextCompat.getDrawable(getContext(), R.drawable.operation_point));
        bottomRightHandle = drawableToBitmap(ContextCompat.getDrawable(getContext(), R.drawable.operation_point));
        rotateHandle = BitmapUtils.decodeResource(getContext(),R.mipmap.rotate,25,25);
        // Handles are drawn at 70% of their bitmap size; for example a 40×40 handle becomes a
        // 28×28 rectangle centred on its corner.
        topRightHandleWidth = (int) (topRightHandle.getWidth() * 0.7f);
        topRightHandleHeight = (int) (topRightHandle.getHeight() * 0.7f);
        bottomRightHandleWidth = (int) (bottomRightHandle.getWidth() * 0.7f);
        bottomRightHandleHeight = (int) (bottomRightHandle.getHeight() * 0.7f);
        bottomLeftHandleWidth = (int) (bottomLeftHandle.getWidth() * 0.7f);
        bottomLeftHandleHeight = (int) (bottomLeftHandle.getHeight() * 0.7f);
        topLeftHandleWidth = (int) (topLeftHandle.getWidth() * 0.7f);
        topLeftHandleHeight = (int) (topLeftHandle.getHeight() * 0.7f);
        rotateHandleWidth = (int) (rotateHandle.getWidth() * 0.7f);
        rotateHandleHeight = (int) (rotateHandle.getHeight() * 0.7f);
    }



    /**
     * 判断用户点击区域是否在图片区域。取图片过四个顶点点击区域的坐标，判断用户点击点是否在该区域范围内。
     *
     * @param e 用户的事件
     * @return 是否在图片范围内
     */
    private boolean isPointInImage(MotionEvent e) {
        // Maps the bitmap's four corners through the matrix the same way onDraw does, but from the
        // current matrix, so it also sees changes made since the last draw.
        float[] value = new float[9];
        Matrix m = matrix;
        m.getValues(value);
        // 图片4个顶点的坐标
        float x1 = value[0] * 0 + value[1] * 0 + value[2];
        float y1 = value[3] * 0 + value[4] * 0 + value[5];
        float x2 = value[0] * image.getWidth() + value[1] * 0 + value[2];
        float y2 = value[3] * image.getWidth() + value[4] * 0 + value[5];
        float x3 = value[0] * 0 + value[1] * image.getHeight() + value[2];
        float y3 = value[3] * 0 + value[4] * image.getHeight() + value[5];
        float x4 = value[0] * image.getWidth() + value[1] * image.getHeight() + value[2];
        float y4 = value[3] * image.getWidth() + value[4] * image.getHeight() + value[5];


        // Corners are listed top-left, top-right, bottom-right, bottom-left so that consecutive
        // entries are the quad's edges.
        float[] o = new float[]{x1, x2, x4, x3};
        float[] h = new float[]{y1, y2, y4, y3};
        //判断点击点是否在图片的区域内
        return isPointInQuad(o, h, e.getX(0), e.getY(0));
    }
    /**
     * 判断点(x,y)是否在四边形内
     *
     * @param o array of points x coordinate
     * @param h array of points y coordinate
     * @param x1 user's touch x coordinate
     * @param y1 user's touch y coordinate
     * @return true if (x,y) lies in quadrilateral
     */
    private boolean isPointInQuad(float o[], float h[], float x1, float y1) {
        // Splits the quad into four triangles, each made of one edge and the touch point, finds
        // their areas with Heron's formula and compares their sum with the quad area. Inside the
        // quad the areas add up to it; outside, the sum is larger.
        double a = Math.hypot(o[0] - o[1], h[0] - h[1]);
        double b = Math.hypot(o[1] - o[2], h[1] - h[2]);
        double c = Math.hypot(o[3] - o[2], h[3] - h[2]);
        double d = Math.hypot(o[0] - o[3], h[0] - h[3]);
        double e = Math.hypot(x1 - o[0], y1 - h[0]);
        double f = Math.hypot(x1 - o[1], y1 - h[1]);
        double g = Math.hypot(x1 - o[2], y1 - h[2]);
        double i = Math.hypot(x1 - o[3], y1 - h[3]);
        double p1 = (a + e + f) / 2;
        double p2 = (b + g + f) / 2;
        double p3 = (c + g + i) / 2;
        double p4 = (d + e + i) / 2;
        // The area is taken as the product of two adjacent sides, which holds because uniform
        // scale, rotation and translation keep the image a rectangle; for a 200×100 image it is
        // 20000.
        double s = a * b;
        double s1 = Math.sqrt(p1 * (p1 - a) * (p1 - e) * (p1 - f));
        double s2 = Math.sqrt(p2 * (p2 - b) * (p2 - g) * (p2 - f));
        double s3 = Math.sqrt(p3 * (p3 - c) * (p3 - g) * (p3 - i));
        double s4 = Math.sqrt(p4 * (p4 - d) * (p4 - i) * (p4 - e));
        double ss = s1 + s2 + s3 + s4;
        // The 0.5 square-pixel tolerance absorbs floating-point error for points inside or on the
        // edge.
        if (Math.abs(s - ss) < 0.5) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * 找到距离中心点sin值最大的那个角的下标
     *
     * @param angle 各个角与中心点的连线与X轴正方向的夹角
     * @return int[] {controlX, controlY}
     */
    private int[] getLowestHandlePosition(double angle[]) {
        // Angles come from atan2 in screen coordinates, where y grows downward, so the largest
        // sine marks the corner lowest on screen. With no positive sine the index stays -1 and the
        // returned y stays 0.
        int index = -1;
        double sin = 0;
        // 遍历找到相对于中心点sin值最大的那个角
        for (int i = 0; i < angle.length; i++) {
            // The strict comparison keeps the first of equal corners: for an unrotated 200×100
            // image at the origin the bottom-left (153.4°) and bottom-right (26.6°) both have sine
            // 0.447, so index 2 wins.
            if (Math.sin(Math.toRadians(angle[i])) > sin) {
                sin = Math.sin(Math.toRadians(angle[i]));
                index = i;
            }
        }
        // The x is always the image center, not the chosen corner's x; the y is that corner's y
        // plus 15, so the example above gives (100, 115).
        int[] center = new int[2];
        center[0] = (int) centerX;
        switch (index) {
            case 0:
                center[1] = (int) (topLeftY)+15;
                break;
            case 1:
                center[1] = (int) (topRightY)+15;
                break;
            case 2:
                center[1] = (int) (bottomLeftY)+15;
                break;
            case 3:
                center[1] = (int) (bottomRightY)+15;
                break;
        }
        return center;
    }
    private void initHandlePaint() {
        handlePaint = new Paint();
        handlePaint.setColor(context.getColor(R.color.cropimageview_handle_color));
        handlePaint.setAntiAlias(true);
        handlePaint.setDither(true);
        handlePaint.setStyle(Paint.Style.STROKE);
        handlePaint.setStrokeWidth(2);
    }

    /**
     * 判断用户是否点击了图片的旋转手柄
     *
     * @param e
     * @return true if is
     */
    private boolean isTouchingRotateHandle(MotionEvent e) {
        // The hit area is rotateRect grown by 20 px on each side, so a 17×17 handle accepts
        // touches in a 57×57 square.
        int left = rotateRect.left-20;
        int top = rotateRect.top-20;
        int right = rotateRect.right+20;
        int bottom = rotateRect.bottom+20;
        return e.getX(0) >= left
                && e.getX(0) <= right
                && e.getY(0) >= top
                && e.getY(0) <= bottom;
    }

    /**
     * 当前点击位置与中心的连线，与水平线的夹角
     *
     * @param e
     * @return 当前点击位置与中心的连线，与水平线的夹角
     */
    private float getTouchAngle(MotionEvent e) {
        float[] values = new float[9];
        matrix.getValues(values);
        // 当前 matrix 的取值
        float a = values[Matrix.MSCALE_X];
        float b = values[Matrix.MSKEW_X];
        float c = values[Matrix.MTRANS_X];
        float d = values[Matrix.MSKEW_Y];
        float f = values[Matrix.MSCALE_Y];
        float g = values[Matrix.MTRANS_Y];
        // 当前点击位置与中心的连线，与水平线的夹角
        double rotationToStartPoint = Math.atan2(e.getY() - centerY, e.getX() - centerX);
        Log.d("InsertView", "rotationToStartPoint: "+(float)Math.toDegrees(rotationToStartPoint));
        return (float) Math.toDegrees(rotationToStartPoint);
    }

    // 点击操作手柄的时候，绘制的虚线
    private void initDashedPaint() {
        dashedPaint = new Paint();
        dashedPaint.setColor(context.getColor(R.color.cropimageview_handle_color));
        dashedPaint.setAntiAlias(true);
        dashedPaint.setDither(true);
        dashedPaint.setStyle(Paint.Style.STROKE);
        dashedPaint.setStrokeWidth(2);
        // Dashes 8 px long with 4 px gaps, used for the outline when the image is not being
        // dragged.
        PathEffect effects = new DashPathEffect(new float[]{8, 4}, 0);
        dashedPaint.setPathEffect(effects);
    }

    // 绘制连接中心点和控制点的虚线
    private void initLongDashPaint() {
        longDashPaint = new Paint();
        longDashPaint.setColor(context.getColor(R.color.cropimageview_handle_color));
        longDashPaint.setAntiAlias(true);
        longDashPaint.setDither(true);
        longDashPaint.setStyle(Paint.Style.STROKE);
        longDashPaint.setStrokeWidth(2);
        // Longer 25 px dashes with 5 px gaps for the line from the top-edge midpoint to the rotate
        // handle.
        PathEffect effects = new DashPathEffect(new float[]{25, 5}, 0);
        longDashPaint.setPathEffect(effects);
    }
    /**
     * 将缩放、旋转的中心设为图片中心点
     *
     * @param e
     */
    private void updatePivot(MotionEvent e) {
        float[] values = new float[9];
        matrix.getValues(values);

        float a=values[Matrix.MSCALE_X];
        float b=values[Matrix.MSKEW_X];
        float c=values[Matrix.MTRANS_X];
        float d=values[Matrix.MSKEW_Y];
        float f=values[Matrix.MSCALE_Y];
        float g=values[Matrix.MTRANS_Y];

        // The pivot is always the last drawn center, whatever the touch position.
        pivot.set(centerX, centerY);
    }
    /**
     * 获取两根手指间的距离
     * @param e 事件
     * @return 距离
     */
    private float getPointerDistance(MotionEvent e) {
        float x = 0f;
        float y = 0f;

        // Any pointer count other than exactly two yields 0, which the scaling code treats as "no
        // change".
        if(e.getPointerCount() == 2){
            x = e.getX(0) - e.getX(1);
            y = e.getY(0) - e.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }
        return 0;
    }

    /**
     * 获取图片
     *
     * @return bitmap
     */
    public Bitmap getBitmap() {
        if (image != null) {
            return image;
        }
        return null;
    }

    /**
     * 获取图片中心点
     *
     * @return
     */
    public Point getCenterPoint() {
        return new Point((int) centerX, (int) centerY);
    }
    public Bitmap getResizeBitmap(){
        if(image!=null && image.getWidth()>0 && image.getHeight()>0){
            // Renders the whole bitmap through the matrix; createBitmap sizes the result to the
            // transformed bounds, so rotation and scale shape it while translation does not shift
            // it.
            resizeBitmap=Bitmap.createBitmap(image, 0, 0,image.getWidth(),
                    image.getHeight(), matrix, true);

            // The rendered bitmap is passed to BoundsUtil.cropToContent and the returned bitmap is
            // kept and returned.
            resizeBitmap= BoundsUtil.cropToContent(0,resizeBitmap);
            Log.d("InsertView", "onTouchEvent: resizeBmp.getWidth() = "+resizeBitmap.getWidth());
            Log.d("InsertView", "onTouchEvent: resizeBmp.getHeight() = "+resizeBitmap.getHeight());
        }
        return resizeBitmap;
    }



    /**
     * Does not call super.onDraw, so a drawable set on the ImageView is not painted; only the
     * matrix-placed image and its decorations appear.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if(image != null){
            this.canvas = canvas;

            float[] values = new float[9];
            matrix.getValues(values);

            // 左上角的坐标
            topLeftX = values[0] * 0 + values[1] * 0 + values[2];
            topLeftY = values[3] * 0 + values[4] * 0 + values[5];
            // 右上角的坐标
            topRightX = values[0] * image.getWidth() + values[1] * 0 + values[2];
            topRightY = values[3] * image.getWidth() + values[4] * 0 + values[5];
            // 左下角
            bottomLeftX = values[0] * 0 + values[1] * image.getHeight() + values[2];
            bottomLeftY = values[3] * 0 + values[4] * image.getHeight() + values[5];
            // 右下角
            bottomRightX = values[0] * image.getWidth() + values[1] * image.getHeight()
                    + values[2];
            bottomRightY = values[3] * image.getWidth() + values[4] * image.getHeight()
                    + values[5];
            // 中点坐标
            centerX = topLeftX + (bottomRightX - topLeftX) / 2;
            centerY = topLeftY + (bottomRightY - topLeftY) / 2;

            // Paired with canvas.restore at the end of the image branch.
            canvas.save();//利用这个保持画布的状态

            canvas.drawBitmap(image, matrix, null);

            // 右上角的手柄位置
            topRightRect.left = (int) (topRightX - topRightHandleWidth / 2);
            topRightRect.right = (int) (topRightX + topRightHandleWidth / 2);
            topRightRect.top = (int) (topRightY - topRightHandleHeight / 2);
            topRightRect.bottom = (int) (topRightY + topRightHandleHeight / 2);
            // 右下角
            bottomRightRect.left = (int) (bottomRightX - bottomRightHandleWidth / 2);
            bottomRightRect.right = (int) (bottomRightX + bottomRightHandleWidth / 2);
            bottomRightRect.top = (int) (bottomRightY - bottomRightHandleHeight / 2);
            bottomRightRect.bottom = (int) (bottomRightY + bottomRightHandleHeight / 2);
            // 左上角
            topLeftRect.left = (int) (topLeftX - topLeftHandleWidth / 2);
            topLeftRect.right = (int) (topLeftX + topLeftHandleWidth / 2);
            topLeftRect.top = (int) (topLeftY - topLeftHandleHeight / 2);
            topLeftRect.bottom = (int) (topLeftY + topLeftHandleHeight / 2);
            // 左下角
            bottomLeftRect.left = (int) (bottomLeftX - bottomLeftHandleWidth / 2);
            bottomLeftRect.right = (int) (bottomLeftX + bottomLeftHandleWidth / 2);
            bottomLeftRect.top = (int) (bottomLeftY - bottomLeftHandleHeight / 2);
            bottomLeftRect.bottom = (int) (bottomLeftY + bottomLeftHandleHeight / 2);

            // 计算旋转手柄的位置
            double theta = Math.atan2(topRightY - topLeftY, topRightX - topLeftX) * 180
                    / Math.PI;
            // 相对于图片中间顶部，距离为30的那个点
            double handleCenterX = 0;
            double handleCenterY = 0;

            float xWidthHeight = 0f;
            float yWidthHeight = 0f;
            xWidthHeight = topLeftX + (topRightX - topLeftX) / 2;
            yWidthHeight = topLeftY + (topRightY - topLeftY) / 2;
            // Every branch works out to the top-edge midpoint plus 30·(sin θ, −cos θ): 30 px from
            // the edge on the side away from the image. At θ = 0 that is straight above; at θ = 30
            // it is (+15, −25.98).
            float dif = 30;
            if (theta == 0) {
                handleCenterX = xWidthHeight;
                handleCenterY = yWidthHeight - dif;
            } else if (theta > 0 && theta < 90) {
                handleCenterX = xWidthHeight + dif * Math.cos(Math.toRadians(90 - theta));
                handleCenterY = yWidthHeight - dif * Math.sin(Math.toRadians(90 - theta));
            } else if (theta == 90) {
                handleCenterX = xWidthHeight + dif;
                handleCenterY = yWidthHeight + dif * Math.sin(Math.toRadians(90 - theta));
            } else if (theta > 90 && theta < 180) {
                handleCenterX = xWidthHeight + dif * Math.cos(Math.toRadians(theta - 90));
                handleCenterY = yWidthHeight + dif * Math.sin(Math.toRadians(theta - 90));
            } else if (theta == 180) {
                handleCenterX = xWidthHeight - dif * Math.sin(Math.toRadians(180 - theta));
                handleCenterY = yWidthHeight + dif * Math.cos(Math.toRadians(180 - theta));
            } else if (theta > -180 && theta < -90) {
                handleCenterX = xWidthHeight - dif * Math.cos(Math.toRadians(-theta - 90));
                handleCenterY = yWidthHeight + dif * Math.sin(Math.toRadians(-theta - 90));
            } else if (theta == -90) {
                handleCenterX = xWidthHeight - dif * Math.sin(Math.toRadians(-theta));
                handleCenterY = yWidthHeight + dif * Math.cos(Math.toRadians(-theta));
            } else if (theta > -90 && theta < 0) {
                handleCenterX = xWidthHeight - dif * Math.cos(Math.toRadians(theta + 90));
                handleCenterY = yWidthHeight - dif * Math.sin(Math.toRadians(theta + 90));
            }
            // The rotate handle's rectangle doubles as its hit area, so it must be set even when
            // the handles are not drawn.
            rotateRect.left = (int) (handleCenterX - rotateHandleWidth / 2);
            rotateRect.right = (int) (handleCenterX + rotateHandleWidth / 2);
            rotateRect.top = (int) (handleCenterY - rotateHandleHeight / 2);
            rotateRect.bottom = (int) (handleCenterY + rotateHandleHeight / 2);

            // 绘制编辑相关的东西
            if (inEdit) {
                // Outlines the image through the four corners in drawing order, so the path
                // follows the rotated rectangle.
                path.moveTo(topLeftX, topLeftY);
                path.lineTo(topRightX, topRightY);
                path.lineTo(bottomRightX, bottomRightY);
                path.lineTo(bottomLeftX, bottomLeftY);
                path.close();
                // A solid outline is shown only while dragging; rotating or pinching leaves status
                // at DOWN, so the outline stays dashed.
                if (status == MotionStatus.NONE || status == MotionStatus.DOWN || status == MotionStatus.UP) {
                    currentPaint = dashedPaint;
                } else if (status == MotionStatus.MOVE) {
                    currentPaint = handlePaint;
                }
                canvas.drawPath(path, currentPaint);
                // The shared path is reset after each use so the connector line does not repeat
                // the outline.
                path.reset();
                path.moveTo(xWidthHeight, yWidthHeight);
                path.lineTo((float) handleCenterX, (float) handleCenterY);
                canvas.drawPath(path, longDashPaint);
                path.reset();
                canvas.drawBitmap(topRightHandle, null, topRightRect, null);
                canvas.drawBitmap(bottomRightHandle, null, bottomRightRect, null);
                canvas.drawBitmap(bottomLeftHandle, null, bottomLeftRect, null);
                canvas.drawBitmap(topLeftHandle, null, topLeftRect, null);
                canvas.drawBitmap(rotateHandle, null, rotateRect, null);

                // 四个角相对于中心点的角度，用于找出最下方的角
                double angle[] = new double[4];
                // Angles of each corner around the center, passed to getLowestHandlePosition to
                // find the lowest corner.
                angle[0] = Math.atan2(topLeftY - centerY, topLeftX - centerX) * 180 / Math.PI;
                angle[1] = Math.atan2(topRightY - centerY, topRightX - centerX) * 180 / Math.PI;
                angle[2] = Math.atan2(bottomLeftY - centerY, bottomLeftX - centerX) * 180 / Math.PI;
                angle[3] = Math.atan2(bottomRightY - centerY, bottomRightX
                        - centerX) * 180 / Math.PI;

                if (listener != null) {
                    listener.onHandlePositionChanged(getLowestHandlePosition(angle));
                }
            }
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // If a dimension's mode is not EXACTLY, that dimension is forced to 720 or 480 px,
        // replacing what super.onMeasure set.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        if(View.MeasureSpec.getMode(widthMeasureSpec)!=View.MeasureSpec.EXACTLY){
            width=720;
        }
        if(View.MeasureSpec.getMode(heightMeasureSpec)!=View.MeasureSpec.EXACTLY){
            height=480;
        }
        setMeasuredDimension(width,height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on ACTION_DOWN means the view receives no further events of that
        // gesture.
        boolean result = true;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                status = MotionStatus.DOWN;
                // The image hit test runs first, so a touch that is both inside the image and
                // within the rotate handle's area starts a drag.
                if (image != null && isPointInImage(event)) {
                    translating = true;
                    lastTouchX = event.getX(0);
                    lastTouchY = event.getY(0);
                } else if (isTouchingRotateHandle(event)) {
                    rotating = true;
                    translating = false;
                    // Storing the starting angle lets each move apply only the change since the
                    // previous event.
                    startAngle = getTouchAngle(event);
                    updatePivot(event);
                } else {
                    // A touch outside both the image and the rotate handle is declined and the
                    // listener is not told.
                    result = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (scaling) {//多指的缩放
                    float scale;
                    float distance = getPointerDistance(event);
                    // A distance of 0 means not exactly two pointers, so the step leaves the size
                    // unchanged.
                    if (distance == 0) {
                        scale = 1f;
                    } else {
                        scale = distance / startDistance;
                        startDistance = distance;
                    }
                    // Uses the horizontal distance between the bottom handles as the current
                    // width, so a rotated image measures smaller than its true width. Example:
                    // with baseWidth 200, a span of 290 and a step of 1.05, 304.5/200 = 1.52
                    // reaches maxScale and the step becomes 1.
                    float currentWidth = Math.abs(bottomLeftRect.left - bottomRightRect.left) * scale;
                    // 限制最小 最大缩放比例
                    if ((currentWidth / baseWidth <= minScale && scale < 1)
                            || (currentWidth / baseWidth >= maxScale && scale > 1)) {//允许放大到最大
                        scale = 1f;
                    }
                    matrix.postScale(scale, scale, pivot.x, pivot.y);
                    invalidate();
                } else if (rotating) {//准备旋转图片
                    // Rotating by the angle change is correct across the ±180° wrap too: 179° to
                    // -179° gives -358°, which turns the image like +2°.
                    matrix.postRotate(getTouchAngle(event) - startAngle,
                            pivot.x, pivot.y);
                    startAngle = getTouchAngle(event);
                    invalidate();
                } else if (translating) {
                    // Setting MOVE here switches the outline to the solid handlePaint on the next
                    // draw.
                    status = MotionStatus.MOVE;
                    float currentX = event.getX(0);
                    float currentY = event.getY(0);
                    // Movement since the previous event, so repeated postTranslate calls add up to
                    // the total drag.
                    float xx = currentX - lastTouchX;
                    float yy = currentY - lastTouchY;
                    matrix.postTranslate(xx, yy);
                    lastTouchX = currentX;
                    lastTouchY = currentY;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                //双指取pivot时的初始化
                if (event.getPointerCount() == 2) {
                    startDistance = getPointerDistance(event);
                    scaling = true;
                    updatePivot(event);
                }
                // Any extra finger cancels dragging and rotating; only scaling can continue while
                // more than one finger is down.
                translating = false;
                rotating = false;
                break;
            case MotionEvent.ACTION_POINTER_UP:

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ending or cancelling the gesture clears every mode and redraws so the outline
                // returns to dashed.
                status = MotionStatus.UP;
                rotating = false;
                translating = false;
                scaling = false;
                invalidate();
                break;
            default:
                break;
        }
        // onEdited runs for every accepted event, including each move and the final up, not only
        // when the matrix changed.
        if (result) {
            if (listener != null) {
                listener.onEdited(this);
            }
        }
        return result;
    }
    /**
     * 设置图片
     *
     * @param bitmap
     */
    public void setBitmap(Bitmap bitmap) {
        // Loads the bitmap and handle images, then redraws.
        applyBitmap(bitmap);
        invalidate();
    }
    @Override
    public void setImageBitmap(Bitmap bm) {
        // Passes the bitmap to ImageView as well as to this view's own drawing; only the
        // matrix-placed copy is painted.
        super.setImageBitmap(bm);
        setBitmap(bm);
    }

    /**
     * 图片是否处于可编辑状态
     *
     * @param inEdit
     */
    public void setInEdit(boolean inEdit) {
        // Turning edit mode off hides the outline and handles and stops position callbacks, but
        // touches are still handled and the rotate hit area keeps its last position.
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.listener = operationListener;
    }

    public void setTop(boolean top) {
        this.top = top;
    }
}

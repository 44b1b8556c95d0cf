/*
 * Base type for whiteboard drawables, serialized with Java serialization. It declares touch input,
 * drawing, matrix transforms, selection tests and eraser splitting as abstract methods. Selection
 * state is held here in a transient flag, so a deserialized shape starts unselected.
 */
package com.talrarex.whiteboard.model;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Region;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class Shape implements Serializable {
    public transient boolean isSelected = false;

    //设置当前对象为选中模式
    public void setSelect(boolean select) {
        isSelected = select;
    }

    public boolean isSelect() {
        return isSelected;
    }

    /**
     * Implementations apply pending scale and translate to their stored geometry.
     */
    public abstract void saveTransform();//保存修改后的Path

    public abstract void scale(float sx, float sy, float px, float py);

    public abstract void translate(float x, float y);

    public abstract void setMatrix(Matrix matrix);

    public abstract Matrix getMatrix();

    public abstract void draw(Canvas canvas, boolean isDrawPath);

    public abstract void touchDown(float x, float y,int touchId);

    public abstract boolean touchMove(float x, float y,int touchId);

    public abstract void touchUp(float x, float y,int touchId);

    public abstract void clearPath();

    public abstract int getTouchId();

    public abstract void setTouchId(int touchId);

    //准备判断是否选中操作
    public abstract void initCheckSelectSate();

    //退出选择状态
    public abstract void exitCheckSelectSate();

    /**
     * Some implementations widen the point into a small box and pass it to the four-argument form.
     */
    public abstract void checkIntersect(float startX, float startY);

    public abstract void checkIntersect(float startX, float startY, float endX, float endY);

    /**
     * Implementations may return null rather than an empty list.
     */
    public abstract ArrayList<Shape> checkEraser(Region region);

    public abstract void checkContained(Region region);

    public abstract RectF getSelectRectF();
}

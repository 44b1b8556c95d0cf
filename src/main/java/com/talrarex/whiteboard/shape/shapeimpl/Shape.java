/*
 * Declares the base type for whiteboard shapes, where drawing, touch tracing, transforms,
 * selection tests and erasing are declared for each shape to supply. Touch handlers, control and
 * end coordinates, getPaint and getPath have defaults that do nothing or return 0, false or null.
 * Subclasses that do not override them inherit those results.
 */
package com.talrarex.whiteboard.shape.shapeimpl;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import com.talrarex.whiteboard.model.CustomPaint;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class Shape implements Serializable {

    /**
     * Transient, so the selection is not saved and a loaded shape starts unselected.
     */
    public transient boolean isSelected = false;

    /**
     * Not serialized, so on a deserialized shape it reads 0 rather than 1 until setScaleFactor is
     * called, because field initializers do not rerun.
     */
    private transient float scaleFactor = 1;


    public boolean touchMove(float x, float y) {
        return false;
    }

    public void touchUp(float xpos, float ypos, boolean isCheckAddMarker) {
    }

    public void touchDown(float xpos, float ypos) {
    }

    public abstract Shape copy();

    public abstract void clearPath();
    public float getCtrlX() {
        return 0;
    }

    public float getCtrlY() {
        return 0;
    }

    public float getEndX() {
        return 0;
    }

    public float getEndY() {
        return 0;
    }

    public abstract void translate(float x, float y);

    public abstract void scale(float sx, float sy, float px, float py);

    public abstract void rotate(float degrees, float px, float py);

    public abstract void saveTransform();

    public abstract void setMatrix(Matrix matrix);

    public abstract void setTouchId(int id);

    public abstract int getTouchId();

    public abstract Matrix getMatrix();

    public abstract void checkContained(Region region);

    public abstract void checkIntersect(float x, float y);

    public abstract void checkIntersect(float lastX, float lastY, float thisX, float thisY);

    public abstract void initCheckSelectSate();

    public abstract void exitCheckSelectSate();

    /**
     * Two-pointer variants of the touch handlers; by default they do nothing, and touchMove
     * reports no change.
     */
    public void touchDown(float x1, float y1, float x2, float y2, float degree) {

    }

    public void touchUp(float x1, float y1, float x2, float y2, boolean isCheckAddMarker) {

    }

    public boolean touchMove(float x1, float y1, float degree) {
        return false;
    }

    public abstract RectF getSelectRectF();

    public abstract void drawPrivateShape(Canvas c);

    public abstract void draw(Canvas c);

    public abstract ArrayList<Shape> checkEraser(Region region);

    /**
     * @return the mPaint
     */
    public CustomPaint getPaint() {
        return null;
    }

    /**
     * 获取path信息
     *
     * @return
     */
    public Path getPath() {
        return null;
    }

    /**
     * @return the isSelect
     */
    public boolean isSelect() {
        return isSelected;
    }

    /**
     * 设置是否被选中
     */
    public void setSelect(boolean select) {
        this.isSelected = select;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }
}

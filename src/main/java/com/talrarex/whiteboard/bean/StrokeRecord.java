/*
 * Records one stroke: a type fixed at construction, plus a paint, path, start and end coordinates,
 * size and pressure filled in through setters. Java serialization can write it along with its
 * paint and path only if those are serializable as well.
 */
package com.talrarex.whiteboard.bean;

import com.talrarex.whiteboard.model.CustomPaint;
import com.talrarex.whiteboard.model.CustomPath;

import java.io.Serializable;

public class StrokeRecord implements Serializable {

    /**
     * Identifies the serialized form; changing it makes previously saved records unreadable.
     */
    private static final long serialVersionUID = -1721367260807649014L;

    /**
     * Set only in the constructor; there is no setter.
     */
    private int type;
    private CustomPaint paint;
    private CustomPath path;


    /**
     * Coordinates, size and pressure stay 0 until their setters are called.
     */
    private float startX;
    private float startY;
    private float endX;
    private float endY;

    private float size;
    private float pressure;

    public StrokeRecord(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }


    public void setStartX(float startX) {
        this.startX = startX;
    }

    public void setPaint(CustomPaint paint) {
        this.paint = paint;
    }


    public void setPath(CustomPath path) {
        this.path = path;
    }

    public CustomPaint getPaint() {
        return paint;
    }

    public void setStartY(float startY) {
        this.startY = startY;
    }

    public CustomPath getPath() {
        return path;
    }

    public void setEndX(float endX) {
        this.endX = endX;
    }

    public float getStartX() {
        return startX;
    }

    public void setEndY(float endY) {
        this.endY = endY;
    }

    public float getStartY() {
        return startY;
    }

    public void setPressure(float pressure) {
        this.pressure = pressure;
    }
    public float getEndX() {
        return endX;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public float getEndY() {
        return endY;
    }

    public float getPressure() {
        return pressure;
    }

    public float getSize() {
        return size;
    }

}

/*
 * Mutable record for one eraser stroke segment: start and end points plus two float measures,
 * distance and offset, which callers fill in and read back.
 */
package com.talrarex.whiteboard.bean;

import android.graphics.PointF;

public class EraserStore {
    private PointF startP;
    private PointF endP;
    private float distance;
    private float offset;

    public float getDistance() {
        return distance;
    }

    public PointF getEndP() {
        return endP;
    }

    public float getOffset() {
        return offset;
    }

    public PointF getStartP() {
        return startP;
    }

    public void setDistance(final float distance) {
        this.distance = distance;
    }

    /**
     * Stores the given PointF reference as is, so later changes the caller makes to that object
     * show through getEndP.
     */
    public void setEndP(final PointF endP) {
        this.endP = endP;
    }

    public void setOffset(final float offset) {
        this.offset = offset;
    }

    public void setStartP(final PointF startP) {
        this.startP = startP;
    }
}

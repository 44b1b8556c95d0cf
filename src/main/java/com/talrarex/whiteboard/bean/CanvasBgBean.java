/*
 * Plain holder for one canvas background choice, pairing a position index with whether it is
 * preset or customised and whether it is currently selected.
 */
package com.talrarex.whiteboard.bean;

public class CanvasBgBean {

    /**
     * Position of this background; the code puts no range on it, and a new instance starts at 0.
     */
    private int index;
    private CanvasBgType canvasBgType;
    /**
     * Starts false until setSelect is called.
     */
    private boolean select;

    /**
     * Only two kinds exist, so anything that switches on the type has exactly these two branches.
     */
    public enum CanvasBgType {
        PRESET, CUSTOMIZE
    };

    public CanvasBgType getCanvasBgType() {
        return canvasBgType;
    }

    public int getIndex() {
        return index;
    }

    public boolean isSelect() {
        return select;
    }

    public void setCanvasBgType(final CanvasBgType canvasBgType) {
        this.canvasBgType = canvasBgType;
    }

    public void setIndex(final int index) {
        this.index = index;
    }

    public void setSelect(final boolean select) {
        this.select = select;
    }

    @Override
    public String toString() {
        return "CanvasBgBean{" +
                "index=" + index +
                ", canvasBgType=" + canvasBgType +
                ", select=" + select +
                '}';
    }
}

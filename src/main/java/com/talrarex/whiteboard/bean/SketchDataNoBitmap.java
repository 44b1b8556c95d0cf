/*
 * Holds a serializable snapshot of a sketch: its stroke and redo lists, background colour, a
 * CustomBitmap with a path start point and CustomPath, a selection flag and a tag. All values are
 * set once in the constructor and read back through getters, except isSelect, which has none.
 * Writing it with Java serialization needs every non-null field object to be serializable too.
 */
package com.talrarex.whiteboard.bean;

import com.talrarex.whiteboard.model.CustomBitmap;
import com.talrarex.whiteboard.model.CustomPath;

import java.io.Serializable;
import java.util.List;

public class SketchDataNoBitmap implements Serializable {

    /**
     * Changing this value makes previously serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 3072144911532515974L;
    /**
     * The constructor stores the caller's lists themselves, so later changes to them show up here.
     */
    private List<StrokeRecord> strokeRecordList;
    private List<StrokeRecord> strokeRedoList;
    private int backgroundColor;

    private CustomBitmap customBitmap;
    private float pathStartX;
    private float pathStartY;
    private CustomPath path;
    /**
     * The false default is always overwritten by the constructor.
     */
    private boolean isSelect = false;

    public String getTag() {
        return tag;
    }

    /**
     * Set in the constructor and left out of toString.
     */
    private String tag;

    public SketchDataNoBitmap(List<StrokeRecord> strokeRecorList, List<StrokeRecord> strokeRedoList, int backgroundColor, CustomBitmap customBitmap, float pathStartX, float pathStartY, CustomPath path, boolean isSelect, String tag) {
        this.strokeRecordList = strokeRecorList;
        this.strokeRedoList = strokeRedoList;
        this.backgroundColor = backgroundColor;
        this.customBitmap = customBitmap;
        this.pathStartX = pathStartX;
        this.pathStartY = pathStartY;
        this.path = path;
        this.isSelect = isSelect;
        this.tag = tag;
    }


    public List<StrokeRecord> getStrokeRecordList() {
        return strokeRecordList;
    }

    public List<StrokeRecord> getStrokeRedoList() {
        return strokeRedoList;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }


    public CustomBitmap getCustomBitmap() {
        return customBitmap;
    }

    public float getPathStartX() {
        return pathStartX;
    }

    public float getPathStartY() {
        return pathStartY;
    }

    public CustomPath getPath() {
        return path;
    }


    @Override
    public String toString() {
        return "SketchDataNoBitmap{" +
                "strokeRecordList=" + strokeRecordList +
                ", strokeRedoList=" + strokeRedoList +
                ", backgroundColor=" + backgroundColor +
                ", customBitmap=" + customBitmap +
                ", pathStartX=" + pathStartX +
                ", pathStartY=" + pathStartY +
                ", path=" + path +
                ", isSelect=" + isSelect +
                '}';
    }
}

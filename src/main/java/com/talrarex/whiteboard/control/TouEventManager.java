/*
 * Routes per-pointer touch events to Pencil strokes kept in a SparseArray keyed by pointer id, so
 * several fingers can draw separate curves at once. Callers register a Pencil with addCurve, then
 * send down, move and up events for that id. Each handler looks the stroke up through getShape
 * and, when none is registered, logs and returns false. Only tab type 8 is handled; any other type
 * yields null, false or a touch id of 0. Entries are never removed here.
 */
package com.talrarex.whiteboard.control;

import android.graphics.Canvas;
import android.util.Log;
import android.util.SparseArray;

import com.talrarex.whiteboard.shape.shapeimpl.Pencil;
import com.talrarex.whiteboard.shape.shapeimpl.Shape;

/**
 * The class implements supports the ability to multiTouch lines
 */
public class TouEventManager {

    /**
     * Keys are pointer ids and values are the stroke each pointer draws. The 10 is only a starting
     * capacity; the array grows past it.
     */
    private SparseArray<Pencil> mPencilArray = new SparseArray<>(10);

    public void addCurve(Pencil view,int id){
        // append is fastest when ids arrive in increasing order. An id that is already present has
        // its Pencil replaced, so a pointer reusing an id starts from the new stroke.
        mPencilArray.append(id,view);
    }

    /**
     * Get the current type of children brush
     * @param tabType  Brush type
     * @param pointerId Children of the brush index
     * @return shape
     */
    public Shape getShape(int tabType ,int pointerId){
        // Type 8 is the only case, so getShape(10, 0) returns null even when pointer 0 has a
        // Pencil.
        switch (tabType){
            case 8:{
                return mPencilArray.get(pointerId);
            }
        }
        return null;
    }

    public boolean setTouchEventDown(int tabType, int pointerId, float x, float y){
        if(getShape(tabType,pointerId) != null){
            switch (tabType){
                case 8:{
                    mPencilArray.get(pointerId).touchDown(x,y);
                }
            }
            return true;
        }else{
            Log.i("setTouchEventDown","type :" + tabType
                    + ", position:"+ pointerId);
            return false;
        }
    }

    public boolean setTouchEventMove(int tabType, int pointerId, float x, float y, Canvas mCacheCanvas){
        boolean isMove =false;
        if(getShape(tabType,pointerId) != null){
            switch (tabType){
                case 8:{
                    isMove = mPencilArray.get(pointerId).touchMove(x, y);

                }
            }
            return isMove;
        }else{
            Log.i("setTouchEventMove","type :" + tabType
                    + ", position:"+ pointerId);
            return false;
        }
    }


    public boolean setTouchEventUp(int tabType, int pointerId, float x, float y,  Canvas mCacheCanvas){
        if(getShape(tabType,pointerId) != null){
            switch (tabType){
                case 8:{
                    // Draws the stroke onto the given canvas before calling touchUp with the end
                    // point and false.
                    mPencilArray.get(pointerId).draw(mCacheCanvas);
                    mPencilArray.get(pointerId).touchUp(x, y, false);
                }
            }
            return true;
        }else{
            Log.i("setTouchEventUp","type :" + tabType
                    + ", position:"+ pointerId);
            return false;
        }
    }



    public boolean setTouchEventDraw(int tabType, int pointerId ,Canvas mCacheCanvas){
        if(getShape(tabType,pointerId) != null){
            switch (tabType){
                case 8:{
                    mPencilArray.get(pointerId).draw(mCacheCanvas);
                }
            }
            return true;
        }else{
            Log.i("setTouchEventDraw","type :" + tabType
                    + ", position:"+ pointerId);
            return false;
        }

    }

    public int getTouchId(int tabType, int pointerId){
        int touchId = 0;
        switch (tabType){
            case 8:{
                // A pointer with no Pencil gives 0, the same value returned for every type other
                // than 8.
                touchId = mPencilArray.get(pointerId) != null ? mPencilArray.get(pointerId).getTouchId() : 0;
            }
        }
        return touchId  ;
    }
}

/*
 * Turns raw multi-touch MotionEvents into pen strokes. onTouchEvent first rebuilds a fixed table
 * of slots indexed by pointer id, giving each slot a down, move or up state by comparing it with
 * the previous event. It then runs the touch SDK's MatchTouchPen over the table and the shared
 * PenStruct, and finally draws each slot. A stroke is drawn twice: live through the FrameBuffDraw
 * singleton's path calls, and as an ActivePen shape painted onto the presenter's cache canvas on
 * lift. nPreTouchMsg and bTouchState persist across events and are also updated by
 * checkActiveMode.
 */
package com.talrarex.whiteboard.mode;

import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;

import com.talrarex.whiteboard.FrameBuffDraw;
import com.talrarex.whiteboard.control.AbstractMode;
import com.talrarex.whiteboard.touch.PenTouchHandler;
import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.model.CustomPaint;
import com.talrarex.whiteboard.shape.shapeimpl.ActivePen;
import com.talrarex.whiteboard.shape.shapeimpl.Shape;
import com.talrarex.whiteboard.util.Util;

import java.util.ArrayList;

import touch.touchsdk.MatchProInfo;
import touch.touchsdk.PenStruct;
import touch.touchsdk.TouchPenFusion;
import touch.touchsdk.TouchProInfo;
import touch.touchsdk.TouchState;
import touch.touchsdk.TouchStruct;

public class ActivePenBrushMode extends AbstractMode {

    private static final String TAG = "ActivePenBrushMode";
    /**
     * Strokes in progress, keyed by pointer id. paintDown fills it, and paintUp and onExit empty
     * it.
     */
    private SparseArray<Shape> mShapeArray;

    /**
     * TouchProInfo.nMaxTouchNum slots, indexed directly by pointer id, so pointer ids must stay
     * below that count.
     */
    private TouchStruct[] nCurTouchMsg = new TouchStruct[TouchProInfo.nMaxTouchNum];
    /**
     * Last event's data per slot, used to notice a lifted pointer and to give its up the last
     * known position. It is cleared once a slot goes up.
     */
    private TouchStruct[] nPreTouchMsg = new TouchStruct[TouchProInfo.nMaxTouchNum];

    /**
     * Output table copied from nCurTouchMsg at the end of HandleTouch and read by DrawTouch.
     */
    private TouchStruct[] touchPoint = new TouchStruct[TouchProInfo.nMaxTouchNum];
    /**
     * Scratch table for checkActiveMode, zeroed at the start of each call.
     */
    private TouchStruct[] mCkeckPoints = new TouchStruct[TouchProInfo.nMaxTouchNum];
    /**
     * Indexed by pointer id rather than by slot. A flag is true from the emitted down until the
     * emitted up, so each pointer gets one down and one up per press.
     */
    private boolean[] bTouchState = new boolean[TouchProInfo.nMaxTouchNum];

    /**
     * Pen record passed to MatchTouchPen on every event and zeroed after it reports an up.
     */
    private PenStruct mPen;
    private TouchPenFusion mTpF;

    private FrameBuffDraw mFbd = FrameBuffDraw.getInstatnce();

    /**
     * All four tables are filled with fresh TouchStruct objects here, so later code never meets a
     * null slot.
     */
    public ActivePenBrushMode(MainPresenter presenter, PenStruct pen, TouchPenFusion tpf) {
        super(presenter);
        init();

        mPen = pen;
        mTpF = tpf;
        for (int i = 0; i < nCurTouchMsg.length; i++) {
            nCurTouchMsg[i] = new TouchStruct();
        }
        for (int i = 0; i < nPreTouchMsg.length; i++) {
            nPreTouchMsg[i] = new TouchStruct();
        }

        for (int i = 0; i < bTouchState.length; i++) {
            bTouchState[i] = false;
        }

        for (int i = 0; i < touchPoint.length; i++) {
            touchPoint[i] = new TouchStruct();
        }

        for (int i = 0; i < mCkeckPoints.length; i++) {
            mCkeckPoints[i] = new TouchStruct();
        }
    }

    @Override
    public void init() {
        super.init();
        mShapeArray = new SparseArray<Shape>(10);
        customPaint = new CustomPaint();
        customPaint.setStyle(Paint.Style.STROKE);
        customPaint.setStrokeJoin(Paint.Join.ROUND);
        customPaint.setStrokeCap(Paint.Cap.ROUND);
        customPaint.setAntiAlias(true);
        customPaint.setColor(Color.RED);
        customPaint.setStrokeWidth(4f);
        customPaint.setPathEffect(null);
        customPaint.setAlpha(255);
    }

    private void addShape(Shape shape, int idx) {
        mShapeArray.append(idx, shape);
    }

    private Shape getShape(int locus) {
        return mShapeArray.get(locus);
    }

    @Override
    public void onEnter() {
        Log.v(TAG, "onEnter");

        // Fresh tables and cleared flags on entry mean a pointer left down when the mode was last
        // active is seen as a new down rather than a move.
        for (int i = 0; i < nCurTouchMsg.length; i++) {
            nCurTouchMsg[i] = new TouchStruct();
        }
        for (int i = 0; i < nPreTouchMsg.length; i++) {
            nPreTouchMsg[i] = new TouchStruct();
        }

        for (int i = 0; i < bTouchState.length; i++) {
            bTouchState[i] = false;
        }

        for (int i = 0; i < touchPoint.length; i++) {
            touchPoint[i] = new TouchStruct();
        }

        int a = 65535;
        int b = 0;
        int g = 0;
        int r = 255;
        // Sets the frame-buffer path colour before any stroke. paintDown replaces it with
        // resetPathColor each time a stroke starts.
        mFbd.setPathColor(a, b, g, r, customPaint.getAlpha(), 8);
    }

    @Override
    public void onExit() {
        Log.v(TAG, "onExit");
        // Unfinished strokes are dropped here without being saved.
        mShapeArray.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v(TAG, "onDestroy");
    }

    /**
     * Colour and width come from each touch's e and p in paintDown, so these requests have no
     * effect in this mode.
     */
    @Override
    public void updatePaintColor(int color) {

    }

    @Override
    public void updatePaintSize(float size) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // HandleTouch rebuilds the slot table and DrawTouch acts on all slots. Slots whose s is
        // not down, move or up are skipped.
        HandleTouch(event,touchPoint);
        DrawTouch(touchPoint,TouchProInfo.nMaxTouchNum);
        // Always consumes the event.
        return true;
    }

    // s is the slot's TouchState: down, move or up
    private void DrawTouch( TouchStruct[] touchPoint,int touchNum)
    {
        // Slots are handled in slot order. If two pointers go up in the same event, the first
        // paintUp saves and clears all shapes, and the second finds no shape and does nothing.
        for(int i=0;i<touchNum;i++){
            switch (touchPoint[i].s) {
                case TouchState.TOUCH_DOWN:
                    paintDown(touchPoint[i]);
                    break;
                case TouchState.TOUCH_MOVE:
                    paintMove(touchPoint[i]);
                    break;
                case TouchState.TOUCH_UP:
                    paintUp(touchPoint[i]);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onScale(PenTouchHandler detector) {

    }

    @Override
    public void onScroll(float distanceX, float distanceY) {

    }

    @Override
    public void onScaleScrollEnd() {

    }

    /**
     * Starts a stroke only when the slot carries pressure, so a touch with p of 0 starts none and
     * its later moves find no shape. The e value picks the colour, and unknown values fall back to
     * red. The width is p * 0.2, so p = 20 gives 4 px.
     */
    private void paintDown(TouchStruct ts) {
        if (ts.p > 0) {
            int color;
            if (ts.e == TouchProInfo.ACTIVEPEN_COLOR_WHITE) {
                color = Color.WHITE;
            } else if (ts.e == TouchProInfo.ACTIVEPEN_COLOR_RED) {
                color = Color.RED;
            } else if (ts.e == TouchProInfo.ACTIVEPEN_COLOR_GREEN) {
                color = Color.GREEN;
            } else if (ts.e == TouchProInfo.ACTIVEPEN_COLOR_BLUE) {
                color = Color.BLUE;
            } else {
                color = Color.RED;
            }

            customPaint.setColor(color);
            customPaint.setStrokeWidth(ts.p * 0.2f);

            ActivePen activePen = new ActivePen(customPaint);
            activePen.setTouchId(ts.id);

            addShape(activePen, ts.id);

            Util.CANBESHOW = false;

            // Splits the ARGB colour into channels. The char cast keeps the low 16 bits after the
            // signed shift, so for Color.RED (0xFFFF0000) a = 65535, b = 0, g = 0 and r = 255.
            int a = (char) (color >> 24);
            int b = (char) (color & 0xFF);
            int g = (char) ((color & 0xFF00) >> 8);
            int r = (char) ((color & 0xFF0000) >> 16);

            mFbd.resetPathColor(a,b,g,r);
            mFbd.setPathSize(ts.p * 0.2f);
            mFbd.setFrameBufferPost(0);
            mFbd.setPathTouchDown(ts.id, ts.x,ts.y);

            // Read back from the array just filled, so the cast and the touchDown call find this
            // stroke's ActivePen.
            ActivePen mShape = (ActivePen) getShape(ts.id);
            mShape.touchDown(ts.x, ts.y, ts.p);
        }

    }

    private void paintMove(TouchStruct ts) {
        // Needs both pressure and a stroke begun by paintDown. The frame-buffer path is extended
        // only when touchMove returns true, with the width re-set from the current pressure.
        if(ts.p > 0){
            ActivePen mShape = (ActivePen) getShape(ts.id);
            if (mShape != null) {
                boolean isMove = mShape.touchMove(ts.x, ts.y, ts.p);
                if(isMove){
                    mFbd.resetPathSize(ts.p*0.2f);
                    mFbd.setPathTouchMove(ts.id, ts.x,ts.y);
                }
            }
        }
    }

    private void paintUp(TouchStruct ts) {
        // There is no pressure check here, so a lift reported with p of 0 still ends a stroke.
        ActivePen mShape = (ActivePen) getShape(ts.id);
        if (mShape != null) {
            mShape.touchUp(ts.x, ts.y, ts.p);
            mShape.draw(mPresenter.getCacheCanvas());

            mFbd.setPathTouchUp(ts.id, ts.x,ts.y);

            mPresenter.requestCacheDraw();
            mFbd.setFrameBufferPost(1);
            // Every shape in the array is handed over, including other pointers' unfinished
            // strokes, and the array is then emptied.
            ArrayList<Shape> tempList = new ArrayList<>();
            for (int idx = 0; idx < mShapeArray.size(); idx++) {
                int key = mShapeArray.keyAt(idx);
                tempList.add(getShape(key));
            }

            mShapeArray.clear();
            mPresenter.saveShapeList(tempList);
            tempList.clear();
        }
    }

    /**
     * A slot that had coordinates last frame but is (0,0) now counts as lifted. It is re-emitted
     * with s = TouchState.TOUCH_UP from last frame's data. A pointer at exactly (0,0) looks absent.
     */
    private void HandleTouch(MotionEvent event, TouchStruct[] mTouchPoint)
    {
        int i ;
        // Zeroing all slots first makes a pointer that is missing from this event read as (0,0),
        // which the lift check below relies on.
        for(i=0;i<TouchProInfo.nMaxTouchNum;i++)
        {
            ClearTouch(nCurTouchMsg[i]);
        }

        int nPointNum ;
        int nPointId;

        nPointNum = event.getPointerCount();

        if(nPointNum>TouchProInfo.nMaxTouchNum)
        {
            nPointNum = TouchProInfo.nMaxTouchNum;
        }

        for(i=0;i<nPointNum;i++)
        {
            nPointId = event.getPointerId(i);

            // The slot index is the pointer id, not the position i within the event.
            nCurTouchMsg[nPointId].id = event.getPointerId(i);

            nCurTouchMsg[nPointId].x = event.getX(i);

            nCurTouchMsg[nPointId].y = event.getY(i);

            nCurTouchMsg[nPointId].w =  event.getToolMinor(i);

            nCurTouchMsg[nPointId].h =  event.getToolMajor(i);

        }

        // FOR UP LOST ONE OF MOVE
        for(i=0; i< TouchProInfo.nMaxTouchNum; i++)
        {
            if((nCurTouchMsg[i].x ==0 )&&(nCurTouchMsg[i].y ==0 ))
            {
                if((nPreTouchMsg[i].x !=0 )||(nPreTouchMsg[i].y!=0 ))
                {
                    nPointId = nPreTouchMsg[i].id;

                    // Only a pointer with an emitted down gets an up, and clearing its flag stops
                    // a second up on later events.
                    if(bTouchState[nPointId])
                    {
                        CopyTouch( nCurTouchMsg[i],nPreTouchMsg[i]);

                        nCurTouchMsg[i].s = TouchState.TOUCH_UP;
                        bTouchState[nPointId] = false;
                        nPointNum++;
                    }
                }
            }

            else
            {
                nPointId = nCurTouchMsg[i].id;

                // A pointer seen for the first time since its last up gets DOWN; otherwise it gets
                // MOVE.
                if(!bTouchState[nPointId])
                {
                    nCurTouchMsg[i].s = TouchState.TOUCH_DOWN;
                    bTouchState[nPointId] = true;
                }
                else
                {
                    nCurTouchMsg[i].s = TouchState.TOUCH_MOVE;
                }

                // On UP or CANCEL, last frame's data replaces this one and the slot is marked up.
                if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                {
                    // Only a last-pointer ACTION_UP or a cancel matches. With two fingers down,
                    // the one lifted first still appears in that event as MOVE, and it gets its up
                    // on the next event through the (0,0) branch.
                    CopyTouch(nCurTouchMsg[i],nPreTouchMsg[i]);
                    nCurTouchMsg[i].s = TouchState.TOUCH_UP;
                    bTouchState[nPointId] = false;
                }
            }
            // Keeps this event as the previous one unless the slot just went up. Clearing after an
            // up stops the (0,0) branch from firing again on the next event.
            if(nCurTouchMsg[i].s != TouchState.TOUCH_UP)
            {
                 CopyTouch(nPreTouchMsg[i],nCurTouchMsg[i]);  // backup last SDATA
            }
            else
            {
                 ClearTouch(nPreTouchMsg[i]);  // clear last SDATA
            }
        }

        // 每次都要进行匹配
        TouchPenFusion.MatchTouchPen(nCurTouchMsg, TouchProInfo.nMaxTouchNum,mPen,TouchProInfo.nMaxPenNum,MatchProInfo.nActivePenArea,  MatchProInfo.nPalmRejectionEnable,MatchProInfo.nPalmRejectionDistance);

        // After matching, paintDown and paintMove read each slot's e and p. A pen that reported up
        // is zeroed so the next match starts from an empty record.
        if(mPen.s == TouchState.TOUCH_UP)
        {
            mPen.p = 0;
            mPen.s = 0;
            mPen.t=0;
            mPen.id=0;
        }

        // Copied into the caller's table because nCurTouchMsg is cleared and reused on the next
        // event.
        for(i=0;i<TouchProInfo.nMaxTouchNum;i++)
        {
            CopyTouch(mTouchPoint[i],nCurTouchMsg[i]);
        }
    }

    private void ClearTouch(TouchStruct TouchData)
    {
        // s is reset too, so a slot with no pointer this pass is skipped by DrawTouch.
        TouchData.id = 0;
        TouchData.s = 0;
        TouchData.x = 0;
        TouchData.y = 0;
        TouchData.h = 0;
        TouchData.w = 0;
        TouchData.e = 0;
        TouchData.p = 0;
        TouchData.r = 0;
        TouchData.op = 0;
    }
    /**
     * Copies field by field into an existing object, destination first, so slot objects keep their
     * identity.
     */
    private void CopyTouch(TouchStruct TouchDataDest , TouchStruct TouchDataSour)
    {
        TouchDataDest.id = TouchDataSour.id;
        TouchDataDest.s = TouchDataSour.s;
        TouchDataDest.x = TouchDataSour.x;
        TouchDataDest.y = TouchDataSour.y;
        TouchDataDest.w = TouchDataSour.w;
        TouchDataDest.h = TouchDataSour.h;
        TouchDataDest.e = TouchDataSour.e;
        TouchDataDest.p = TouchDataSour.p;
        TouchDataDest.r = TouchDataSour.r;
        TouchDataDest.op = TouchDataSour.op;
    }
    /**
     * Runs the same slot and matching steps into mCkeckPoints, but tracks state for slot 0 only.
     * It shares nPreTouchMsg and bTouchState with HandleTouch. For a new pointer in slot 0,
     * whichever of the two runs first on an event reports DOWN, and the other then sees MOVE.
     */
    public boolean checkActiveMode(MotionEvent event)
    {
        int i ;

        for(i=0;i<TouchProInfo.nMaxTouchNum;i++)
            ClearTouch(mCkeckPoints[i]);

        int nPointNum ;
        int nPointId;

        nPointNum = event.getPointerCount();
        if(nPointNum>TouchProInfo.nMaxTouchNum)
        {
            nPointNum = TouchProInfo.nMaxTouchNum;
        }

        for(i=0;i<nPointNum;i++)
        {
            nPointId = event.getPointerId(i);

            mCkeckPoints[nPointId].id = event.getPointerId(i);

            mCkeckPoints[nPointId].x = event.getX(i);

            mCkeckPoints[nPointId].y = event.getY(i);

            mCkeckPoints[nPointId].w =  event.getToolMinor(i);

            mCkeckPoints[nPointId].h =  event.getToolMajor(i);

        }
        for(i=0; i< 1; i++)	// just need first touch to ckeck mode
        {
            if((mCkeckPoints[i].x ==0 )&&(mCkeckPoints[i].y ==0 ))
            {
                if((nPreTouchMsg[i].x !=0 )||(nPreTouchMsg[i].y!=0 ))
                {
                    nPointId = nPreTouchMsg[i].id;

                    if(bTouchState[nPointId])
                    {
                        CopyTouch( mCkeckPoints[i],nPreTouchMsg[i]);

                        mCkeckPoints[i].s = TouchState.TOUCH_UP;
                        bTouchState[nPointId] = false;
                        nPointNum++;
                    }
                }
            }

            else
            {
                nPointId = mCkeckPoints[i].id;

                if(!bTouchState[nPointId])
                {
                    mCkeckPoints[i].s = TouchState.TOUCH_DOWN;
                    bTouchState[nPointId] = true;
                }
                else
                {
                    mCkeckPoints[i].s = TouchState.TOUCH_MOVE;
                }

                // Unlike HandleTouch, this check does not treat ACTION_CANCEL as an up.
                if(event.getAction() == MotionEvent.ACTION_UP)
                {
                    CopyTouch( mCkeckPoints[i],nPreTouchMsg[i]);
                    mCkeckPoints[i].s = TouchState.TOUCH_UP;
                    bTouchState[nPointId] = false;
                }
            }


            if(mCkeckPoints[i].s != TouchState.TOUCH_UP)
            {
                CopyTouch(nPreTouchMsg[i],mCkeckPoints[i]);  // backup last SDATA
            }
            else	{
                ClearTouch(nPreTouchMsg[i]);  // clear last SDATA
            }
        }

        // 每次都要进行匹配
        TouchPenFusion.MatchTouchPen(mCkeckPoints, TouchProInfo.nMaxTouchNum,mPen,TouchProInfo.nMaxPenNum,MatchProInfo.nActivePenArea,  MatchProInfo.nPalmRejectionEnable,MatchProInfo.nPalmRejectionDistance);

        if(mPen.s == TouchState.TOUCH_UP)
        {
            mPen.p = 0;
            mPen.s = 0;
            mPen.t=0;
            mPen.id=0;
        }

        // True only when slot 0 has non-zero e and p after matching and the pen record has
        // pressure. A touch left with e of 0 gives false.
        return mCkeckPoints[0].e !=0 && mCkeckPoints[0].p != 0 && mPen.p != 0;
    }

}

/*
 * Implements the source-management API by turning each call into a request to the HitvManager
 * singleton and returning or logging what comes back. Simple queries and settings pass a command
 * code, plus at most two ints, to excuteCommandGet or excuteCommandSet. Structured calls build a
 * request Parcel that starts with the command code, followed by the arguments in a fixed order.
 * They then invoke it and read the reply fields back in a fixed order, recycling both parcels
 * afterwards. The calls cover input source selection, window geometry, signal timing, MHL key
 * forwarding, and closed caption and teletext surfaces and state. There is one lazily created
 * instance, and the only state it holds is the native context copied at construction.
 */
package com.selnelor.android.tvapi.impl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.android.tvapi.SourceManager;
import com.selnelor.android.tvapi.vo.RectInfo;
import com.selnelor.android.tvapi.vo.TimingInfo;

import java.util.ArrayList;

/**
 * Reached only through getInstance because the constructor is private. Every override that gets
 * past its argument checks forwards to HitvManager rather than keeping state of its own.
 */
public class SourceManagerImpl extends SourceManager {
    private static final String TAG = "HiMW@SourceManagerImpl";
    private static final boolean DEBUG = false;
    private long mNativeContext;
    /**
     * RCP_KEY_SELECT through RCP_KEY_FAST_FWD are the consecutive values 0 to 11 that sendRcpKey
     * can send. RCP_KEY_BUTT, 12, is one past the last of them and names no key.
     */
    static final int RCP_KEY_SELECT = 0;
    static final int RCP_KEY_UP = 1;
    static final int RCP_KEY_DOWN = 2;
    static final int RCP_KEY_LEFT = 3;
    static final int RCP_KEY_RIGHT = 4;
    static final int RCP_KEY_ROOT_MENU = 5;
    static final int RCP_KEY_EXIT = 6;
    static final int RCP_KEY_PLAY = 7;
    static final int RCP_KEY_STOP = 8;
    static final int RCP_KEY_PAUSE = 9;
    static final int RCP_KEY_REWIND = 10;
    static final int RCP_KEY_FAST_FWD = 11;
    static final int RCP_KEY_BUTT = 12;

    /**
     * Copies the native context from HitvManager, so HitvManager.getInstance must be usable by the
     * time the first getInstance call here runs.
     */
    private SourceManagerImpl() {
        mNativeContext = HitvManager.getInstance().getNativeContext();
    }

    /**
     * Volatile is needed for the double-checked locking below, so another thread never sees a
     * reference to a partly built instance.
     */
    private static volatile SourceManagerImpl sourceManagerImplinstance = null;
    /**
     * The first null check skips locking once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static SourceManagerImpl getInstance() {
        if (sourceManagerImplinstance == null) {
            synchronized(SourceManagerImpl.class) {
                if (sourceManagerImplinstance == null)
                    sourceManagerImplinstance = new SourceManagerImpl();
            }
        }
        return sourceManagerImplinstance;
    }

    /**
     * Builds the suffix used in log lines, where 0 counts as success and any other value as
     * failure. For example, ret -1 gives ", execute failed   ret = -1".
     */
    private String retStatu(int ret) {
        return ", execute " + ((ret == 0) ? "successed" : "failed") + "   ret = " + ret;
    }

    /**
     * Sends the command code and then the window id. Unlike selectSource, it returns the first int
     * of the reply rather than the status from invoke.
     */
    @Override
    public int getCurSourceId(int windowId) {
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        request.writeInt(28674);
        request.writeInt(windowId);
        HitvManager.getInstance().invoke(request, reply);
        int id = reply.readInt();
        // Both parcels go back to Parcel's pool here, so every read from reply has to happen
        // before reply.recycle.
        request.recycle();
        reply.recycle();
        return id;
    }

    /**
     * Passes -1 as the channel, so both overloads send the same four-int request.
     */
    @Override
    public int selectSource(int srcId, int windowId) {
        return selectSource(srcId, windowId, -1);
    }

    /**
     * The request holds the command code, srcId, windowId and channel, in that order. The receiver
     * reads them by position, so swapping two writes would swap the fields. It returns the invoke
     * status, where 0 means success as retStatu reports it.
     */
    @Override
    public int selectSource(int srcId, int windowId, int channel) {
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        request.writeInt(28672);
        request.writeInt(srcId);
        request.writeInt(windowId);
        request.writeInt(channel);
        int ret = HitvManager.getInstance().invoke(request, reply);
        request.recycle();
        reply.recycle();

        Log.i(TAG, "selectSource, srcId:" + srcId
                                + ", mainWindow:" + windowId
                                + ", atvChannelId:" + channel
                                + retStatu(ret));
        return ret;
    }

    /**
     * broadcastMW travels as the int 1 or 0 because the request is built only from ints; the log
     * labels it "destroy".
     */
    @Override
    public int deselectSource(int srcId,boolean broadcastMW ) {
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        request.writeInt(28673);
        request.writeInt(srcId);
        request.writeInt(broadcastMW?1:0);
        int ret = HitvManager.getInstance().invoke(request, reply);
        request.recycle();
        reply.recycle();

        Log.i(TAG, "deselectSource, srcId:" + srcId
                                + ", destroy:" + broadcastMW
                                + retStatu(ret));
        return ret;
    }

    /**
     * excuteCommandGet returns the value itself, here a source id, rather than a status code.
     */
    @Override
    public int getBootSource() {
        int srcId = HitvManager.getInstance().excuteCommandGet(28679);
        Log.i(TAG, "getBootSource, SourceId:" + srcId);
        return srcId;
    }

    /**
     * Returns the status from excuteCommandSet, where 0 means success as logged by retStatu.
     */
    @Override
    public int setBootSource(int srcId) {
        int ret = HitvManager.getInstance().excuteCommandSet(28678, srcId);
        Log.i(TAG, "setBootSource, SourceId:" + srcId
                                + retStatu(ret));
        return ret;
    }

    @Override
    public int getSignalStatus() {
        int signalStatus = HitvManager.getInstance().excuteCommandGet(28683);
        Log.i(TAG, "getSignalStatus, SignalStatus:" + signalStatus);
        return signalStatus;
    }

    /**
     * The reply is a count followed by that many ints. For example, a reply of 3, a, b, c gives
     * the list [a, b, c]. A count of 0 or less leaves the list empty.
     */
    @Override
    public ArrayList<Integer> getSourceList() {
        ArrayList<Integer> srcIdList = new ArrayList<Integer>();
        int i, length;

        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        request.writeInt(28680);
        int ret = HitvManager.getInstance().invoke(request, reply);
        length = reply.readInt();
        Log.i(TAG, "getSourceList, lenght:" + length
                                + retStatu(ret));
        for (i = 0; i < length; i++) {
            int source = reply.readInt();
            srcIdList.add(source);
        }
        request.recycle();
        reply.recycle();

        return srcIdList;
    }

    /**
     * The reply carries no count, so ints are read until dataAvail reaches 0. Twelve remaining
     * bytes give three entries. Each pass adds exactly one element, so i is both the count and the
     * index used in the per-entry log.
     */
    @Override
    public ArrayList<Integer> getAvailSourceList() {
        ArrayList<Integer> srcIdList = new ArrayList<Integer>();
        int i;

        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        request.writeInt(28681);
        int ret = HitvManager.getInstance().invoke(request, reply);
        for (i = 0; reply.dataAvail() != 0; i++) {
            srcIdList.add(reply.readInt());
            Log.i(TAG, "getAvailSourceList, source[" + i +"]:" + srcIdList.get(i));
        }
        Log.i(TAG, "getAvailSourceList, length:" + i
                                + retStatu(ret));
        request.recycle();
        reply.recycle();

        return srcIdList;
    }

    /**
     * The reply fields are read as x, y, w, h in that order. A new RectInfo is filled and returned
     * from whatever the reply holds, whatever ret is.
     */
    @Override
    public RectInfo getWindowRect(int windowId) {
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        RectInfo rectInfo = new RectInfo();
        request.writeInt(28676);
        request.writeInt(windowId);

        int ret = HitvManager.getInstance().invoke(request, reply);
        rectInfo.setX(reply.readInt());
        rectInfo.setY(reply.readInt());
        rectInfo.setW(reply.readInt());
        rectInfo.setH(reply.readInt());

        Log.i(TAG, "getWindowRect, Window:" + windowId
                + rectInfo.toString()
                                + retStatu(ret));
        request.recycle();
        reply.recycle();
        return rectInfo;
    }

    /**
     * Writes x, y, w, h before windowId, and the receiver depends on that order. rectInfo must be
     * non-null because its getters are called straight away.
     */
    @Override
    public int setWindowRect(RectInfo rectInfo, int windowId) {
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        request.writeInt(28675);
        request.writeInt(rectInfo.getX());
        request.writeInt(rectInfo.getY());
        request.writeInt(rectInfo.getW());
        request.writeInt(rectInfo.getH());
        request.writeInt(windowId);
        int ret = HitvManager.getInstance().invoke(request, reply);

        Log.i(TAG, "setWindowRect, Window:" + windowId
                + rectInfo.toString()
                                + retStatu(ret));
        request.recycle();
        reply.recycle();
        return ret;
    }

    /**
     * Reads ten ints in a fixed order, and each setter call consumes the next one, so the order of
     * the calls matters. The interlace, MHL and audio flags are true only when their int is
     * exactly 1, so a value such as 2 reads as false.
     */
    @Override
    public TimingInfo getTimingInfo() {
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        request.writeInt(28682);
        int ret = HitvManager.getInstance().invoke(request, reply);
        TimingInfo timingInfo = new TimingInfo();
        timingInfo.setiWidth(reply.readInt());
        timingInfo.setiHeight(reply.readInt());
        timingInfo.setiFrame(reply.readInt());
        timingInfo.setbInterlace(reply.readInt() == 1);
        timingInfo.setiHDMIFmt(reply.readInt());
        timingInfo.setI3dFmt(reply.readInt());
        timingInfo.setiColorSpace(reply.readInt());
        timingInfo.setbMHL(reply.readInt() == 1);
        timingInfo.setiBitWidth(reply.readInt());
        timingInfo.setbHasAudio(reply.readInt() == 1);

        Log.i(TAG, "getTimingInfo, " + timingInfo.toString()
                + retStatu(ret));
        request.recycle();
        reply.recycle();
        return timingInfo;
    }

    /**
     * Passes the window id as the only argument and returns the status.
     */
    @Override
    public int setFocusWindow(int windowId) {
        int ret = HitvManager.getInstance().excuteCommandSet(28687,windowId);
        Log.i(TAG, "setFocusWindow, mainWindow:" + windowId
                + retStatu(ret));
        return ret;
    }

    /**
     * Uses the three-argument excuteCommandSet, with onLeft encoded as 1 or 0 first and windowId
     * second.
     */
    @Override
    public int setDisplayOnLeft(boolean onLeft, int windowId) {
        int ret = HitvManager.getInstance().excuteCommandSet(28686,(onLeft == true) ? 1 : 0,windowId);
        Log.i(TAG, "setDisplayOnLeft, left:" + onLeft
                + ", mainWindow:" + windowId
                                + retStatu(ret));
        return ret;
    }

    /**
     * Only the value 1 counts as true. The MHL, graphic-mode, caption and teletext queries below
     * use the same test.
     */
    @Override
    public boolean isDVIMode() {
        int mode = HitvManager.getInstance().excuteCommandGet(28684);
        Log.i(TAG, "isDVIMode "
                                + ((mode == 1 ) ? "yes" : "no"));
        return ((mode == 1 ) ? true : false);
    }

    /**
     * Takes no window id, unlike getCurSourceId, and logs at verbose level rather than the info
     * level the other getters use.
     */
    @Override
    public int getSelectSourceId() {
        int srcId = HitvManager.getInstance().excuteCommandGet(28677);
        Log.v(TAG, "getSelectSourceId, SourceId:" + srcId);
        return srcId;
    }

    /**
     * Encodes isOpen as 1 or 0 and returns the status.
     */
    @Override
    public int enableDualDisplay(boolean isOpen) {
        int ret = HitvManager.getInstance().excuteCommandSet(28685, (isOpen == true) ? 1 : 0);
        Log.i(TAG, "enableDualDisplay, enable:" + isOpen
                + retStatu(ret));
        return ret;
    }

    /**
     * surface must be non-null because isValid is called on it directly. An invalid surface
     * returns -1 without reaching the native layer. Otherwise the method returns 0 once
     * native_setVideoDisplay returns.
     */
    @Override
    public int setVideoDisplay(Surface surface) {
        if(!surface.isValid()){
            Log.e(TAG, "setVideoDisplay:surface if invalid, ignore it.");
            return -1;
        }
        Log.d(TAG, "setVideoDisplay");
        HitvManager.getInstance().native_setVideoDisplay(surface);
        return 0;
    }

    /**
     * There are three outcomes: a null holder returns -1 with an error log, an invalid surface
     * from the holder returns -1, and otherwise the surface is handed to the native layer and the
     * method returns 0.
     */
    @Override
    public int setVideoDisplay(SurfaceHolder surfaceHolder) {
        if(surfaceHolder != null)
        {
            Surface surface = surfaceHolder.getSurface();
            if(!surface.isValid()){
                Log.e(TAG, "setVideoDisplay:surface if invalid, ignore it.");
                return -1;
            }
            Log.d(TAG, "setVideoDisplay");
            HitvManager.getInstance().native_setVideoDisplay(surface);
            return 0;
        }
        else
            Log.e(TAG, "setVideoDisplay:surfaceHolder is null! ");
        return -1;
    }

    /**
     * Applies the same validity check as setVideoDisplay before asking the native layer to clear
     * the surface.
     */
    @Override
    public int clearVideoDisplay(Surface surface) {
        if (!surface.isValid()) {
            Log.e(TAG, "clearVideoDisplay:surface if invalid, ignore it.");
            return -1;
        }
        Log.d(TAG, "clearVideoDisplay");
        HitvManager.getInstance().native_clearVideoDisplay(surface);
        return 0;
    }

    /**
     * Like the holder variant of setVideoDisplay, a null holder or an invalid surface returns -1
     * and success returns 0.
     */
    @Override
    public int clearVideoDisplay(SurfaceHolder surfaceHolder) {
        if (surfaceHolder != null) {
            Surface surface = surfaceHolder.getSurface();
            if (!surface.isValid()) {
                Log.e(TAG, "clearVideoDisplay:surface if invalid, ignore it.");
                return -1;
            }
            Log.d(TAG, "clearVideoDisplay");
            HitvManager.getInstance().native_clearVideoDisplay(surface);
            return 0;
        } else
            Log.e(TAG, "clearVideoDisplay:surfaceHolder is null! ");
        return -1;
    }

    /**
     * Returns the raw status int without reducing it to a boolean.
     */
    @Override
    public int getMhlSignalStatus() {
        int status = HitvManager.getInstance().excuteCommandGet(28708);
        Log.i(TAG, "getMhlSignalStatus, SignalStatus:" + status);
        return status;
    }

    /**
     * Reports true only when the queried value is 1.
     */
    @Override
    public boolean getMhlCbusStatus() {
        int status = HitvManager.getInstance().excuteCommandGet(28709);
        Log.i(TAG, "getMhlCbusStatus, Cbus Status:" + ((status == 1) ? "yes" : "no"));
        return ((status == 1) ? true : false);
    }

    /**
     * For example, KEYCODE_DPAD_LEFT is sent as 3 and KEYCODE_MEDIA_PLAY_PAUSE as 7.
     */
    @Override
    public int sendRcpKey(int keyCode, boolean isLongPress) {
        // Map Android key codes to MHL RCP key values; unknown keys become RCP_KEY_BUTT
        int rcpKeyCode = RCP_KEY_BUTT;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
                rcpKeyCode = RCP_KEY_SELECT;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                rcpKeyCode = RCP_KEY_UP;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                rcpKeyCode = RCP_KEY_DOWN;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                rcpKeyCode = RCP_KEY_LEFT;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                rcpKeyCode = RCP_KEY_RIGHT;
                break;
            case KeyEvent.KEYCODE_MENU:
                rcpKeyCode = RCP_KEY_ROOT_MENU;
                break;
            case KeyEvent.KEYCODE_BACK:
                rcpKeyCode = RCP_KEY_EXIT;
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                rcpKeyCode = RCP_KEY_PLAY;
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                rcpKeyCode = RCP_KEY_STOP;
                break;
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                rcpKeyCode = RCP_KEY_REWIND;
                break;
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                rcpKeyCode = RCP_KEY_FAST_FWD;
                break;
            default :
                break;
        }

        // The mapped RCP value, not the Android key code, is what gets sent; the status from
        // excuteCommandSet is returned.
        int ret = HitvManager.getInstance().excuteCommandSet(28706, rcpKeyCode);
        Log.i(TAG, "MHL: sendRcpKey, KeyValue:" + rcpKeyCode
                + retStatu(ret));
        return ret;
    }

    /**
     * Reports true only for the value 1.
     */
    @Override
    public boolean isMHLStatus() {
        int status = HitvManager.getInstance().excuteCommandGet(28704);
        Log.i(TAG, "isMHLStatus "
                                + ((status == 1) ? "yes" : "no"));
        return (status == 1) ? true : false;
    }

    /**
     * Reports true only for the value 1.
     */
    @Override
    public boolean isMHLPortInUse() {
        int status = HitvManager.getInstance().excuteCommandGet(28705);
        Log.i(TAG, "isMHLPortInUse "
                                + ((status == 1) ? "yes" : "no"));
        return (status == 1) ? true : false;
    }

    /**
     * Reports true only for the value 1.
     */
    @Override
    public boolean getGraphicMode() {
        int status = HitvManager.getInstance().excuteCommandGet(28703);
        Log.i(TAG, "getGraphicMode "
                                + ((status == 1) ? "yes" : "no"));
        return (status == 1) ? true : false;
    }

    /**
     * Returns the queried int unchanged.
     */
    @Override
    public int getVideoDefinition() {
        int status = HitvManager.getInstance().excuteCommandGet(28707);
        Log.i(TAG, "get video definition:" + status);
        return status;
    }

    /**
     * Reads exactly three ints from the reply, so the list always has size 3, filled from whatever
     * the reply holds.
     */
    @Override
    public ArrayList<Integer> getCcVchipInfo() {
        ArrayList<Integer> ccVchipList = new ArrayList<Integer>();
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        request.writeInt(28702);
        HitvManager.getInstance().invoke(request, reply);
        for (int i = 0; i < 3; i++) {
            ccVchipList.add(reply.readInt());
        }
        Log.d(TAG, "ccVchipList" + ccVchipList);
        request.recycle();
        reply.recycle();
        return ccVchipList;
    }

    /**
     * After the command code, the Surface is flattened into the request with writeToParcel. A null
     * holder or an invalid surface returns -1. Otherwise the method returns 0 after invoke,
     * without reading its status.
     */
    @Override
    public int setCcSurface(SurfaceHolder surfaceHolder) {
        if (surfaceHolder != null) {
            Surface surface = surfaceHolder.getSurface();
            if (!surface.isValid()) {
                Log.e(TAG, "surface if invalid, ignore it.");
                return -1;
            }
            Parcel request = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            request.writeInt(28701);
            surface.writeToParcel(request, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            HitvManager.getInstance().invoke(request, reply);
            request.recycle();
            reply.recycle();

            Log.d(TAG, "setCcSurface: ret = 0.");
            return 0;
        } else
            Log.e(TAG, "setCcSurface:surfaceHolder is null! ");
        return -1;
    }

    /**
     * Reports true only when the queried value is 1.
     */
    @Override
    public boolean isCcVisible() {
        int ccVisible = HitvManager.getInstance().excuteCommandGet(28698);
        Log.i(TAG, "isCcVisible ,visible:" + (1 == ccVisible));
        return (1 == ccVisible) ? true : false;
    }

    /**
     * Passes step through unchanged and returns the status.
     */
    @Override
    public int showCc(int step) {
        int ret = HitvManager.getInstance().excuteCommandSet(28697, step);
        Log.i(TAG, "showCc ,show:" + step
                + retStatu(ret));
        return ret;
    }

    /**
     * Returns the raw int, although the log shows only whether it equals 1.
     */
    @Override
    public int getCcEnable() {
        int type = HitvManager.getInstance().excuteCommandGet(28696);
        Log.i(TAG, "getCcEnable ,enable:" + (1 == type));
        return type;
    }

    /**
     * Passes type through unchanged and returns the status.
     */
    @Override
    public int setCcEnable(int type) {
        int ret = HitvManager.getInstance().excuteCommandSet(28695, type);
        Log.i(TAG, "setCcEnable ,type:" + type
                + retStatu(ret));
        return ret;
    }

    /**
     * Returns the queried channel unchanged.
     */
    @Override
    public int getCcChannel() {
        int channel = HitvManager.getInstance().excuteCommandGet(28700);
        Log.i(TAG, "getCcChannel ,channel:" + channel);
        return channel;
    }

    /**
     * Passes channel through unchanged and returns the status.
     */
    @Override
    public int setCcChannel(int channel) {
        int ret = HitvManager.getInstance().excuteCommandSet(28699, channel);
        Log.i(TAG, "setCcChannel ,channel:" + channel
                + retStatu(ret));
        return ret;
    }

    /**
     * Builds the same request layout as setCcSurface, with its own command code. surface must be
     * non-null, an invalid one returns -1, and otherwise 0 is returned after invoke.
     */
    @Override
    public int setTTXSurface(Surface surface) {
        if (!surface.isValid()) {
            Log.e(TAG, "setTTXSurface:surface if invalid, ignore it.");
            return -1;
        }
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        request.writeInt(28691);
        surface.writeToParcel(request, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        HitvManager.getInstance().invoke(request, reply);
        request.recycle();
        reply.recycle();

        Log.d(TAG, "setTTXSurface: ret = 0");
        return 0;
    }

    /**
     * Shares the command code and request layout of the Surface overload, and adds a null check on
     * the holder that returns -1.
     */
    @Override
    public int setTTXSurface(SurfaceHolder surfaceHolder) {
        if (surfaceHolder != null) {
            Surface surface = surfaceHolder.getSurface();
            if (!surface.isValid()) {
                Log.e(TAG, "setTTXSurface:surface if invalid, ignore it.");
                return -1;
            }

            Parcel request = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            request.writeInt(28691);
            surface.writeToParcel(request, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            HitvManager.getInstance().invoke(request, reply);
            request.recycle();
            reply.recycle();

            Log.d(TAG, "setTTXSurface: ret = 0");
            return 0;
        } else
            Log.e(TAG, "setTTXSurface:surfaceHolder is null! ");
        return -1;
    }

    /**
     * Reports true only when the queried value is 1.
     */
    @Override
    public boolean isTTXAvailable() {
        int isTtxAvail = HitvManager.getInstance().excuteCommandGet(28694);
        Log.i(TAG, "isTTXAvailable "
                                + ((1 == isTtxAvail) ? "yes" : "no"));
        return (1 == isTtxAvail) ? true : false;
    }

    /**
     * Reports true only when the queried value is 1.
     */
    @Override
    public boolean isTTXVisible() {
        int isTtxVisible = HitvManager.getInstance().excuteCommandGet(28689);
        Log.i(TAG, "isTTXVisible "
                                + ((1 == isTtxVisible) ? "yes" : "no"));
        return (1 == isTtxVisible) ? true : false;
    }

    /**
     * Passes command through unchanged and returns the status.
     */
    @Override
    public int setTTXCommand(int command) {
        int ret = HitvManager.getInstance().excuteCommandSet(28690, command);
        Log.i(TAG, "setTTXCommand, command:" + command
                + retStatu(ret));
        return ret;
    }

    /**
     * Passes show through unchanged and returns the status.
     */
    @Override
    public int showTTX(int show) {
        int ret = HitvManager.getInstance().excuteCommandSet(28688, show);
        Log.i(TAG, "showTTX, show:" + show
                + retStatu(ret));
        return ret;
    }

    /**
     * Passes language through unchanged and returns the status.
     */
    @Override
    public int setTTXLanguage(int language) {
        int ret = HitvManager.getInstance().excuteCommandSet(28712, language);
        Log.i(TAG, "setTTXLanguage, language:" + language
                + retStatu(ret));
        return ret;
    }

    /**
     * Calls excuteCommandSet with only a command code and returns its result as the language.
     */
    @Override
    public int getTTXLanguage() {
        int language = HitvManager.getInstance().excuteCommandSet(28713);
        Log.i(TAG, "getTTXLanguage, language:" + language);
        return language;
    }

    /**
     * Reads a single value through excuteCommandGet and returns it unchanged; no argument is
     * passed in.
     */
    @Override
    public int showSubtitle() {
        int status = HitvManager.getInstance().excuteCommandGet(28714);
        Log.i(TAG, "show Subtitle:" + status);
        return status;
    }
}

package com.selnelor.android.tvapi.impl;

import android.util.Log;

import com.selnelor.android.tvapi.HitvManager;
import com.selnelor.android.tvapi.Video3D;

/**
 * Thin wrapper over the middleware 3D commands. Each getter or setter is a single HitvManager
 * command call. Results are returned as received, and failures only show in the log.
 */
public class Video3DImpl extends Video3D {
    private static final String TAG = "HiMW@Video3DImpl";
    private static final boolean DEBUG = false;
    private long mNativeContext;

    private Video3DImpl() {
        mNativeContext = HitvManager.getInstance().getNativeContext();
    }

    /**
     * volatile is needed for the double-checked locking in getInstance, so no thread sees a
     * reference to a half-built instance.
     */
    private static volatile Video3DImpl tv3Dinstance = null;

    /**
     * get the instance
     *
     * @return instance of Video3DImpl
     */
    public static Video3DImpl getInstance() {
        // The unlocked first check avoids taking the lock once the instance exists. The second
        // check inside the lock stops two racing threads from both constructing one.
        if (tv3Dinstance == null) {
            synchronized (Video3DImpl.class) {
                if (tv3Dinstance == null) {
                    tv3Dinstance = new Video3DImpl();
                }
            }
        }
        return tv3Dinstance;
    }

    /**
     * Builds the log suffix. 0 counts as success and any other value as failure; ret = -1 gives ",
     * execute failed   ret = -1".
     */
    private String retStatu(int ret) {
        return ", execute " + (ret == 0 ? "successed" : "failed") + "   ret = "
                + ret;
    }

    /**
     * get work mode of 3D
     *
     * @return int : the 3D mode
     */
    @Override
    public int get3dMode() {
        int res = 0;
        // Command ids pair up as setter id and getter id = setter id + 1, e.g. 12288/12289 and
        // 12296/12297. 12298 has no matching setter here.
        res = HitvManager.getInstance().excuteCommandGet(12289);
        Log.i(TAG, "get3dMode, mode:" + res);
        return res;
    }

    /**
     * is 3D to 2D mode on
     *
     * @return boolean: true if 3D to 2D is on
     */
    @Override
    public boolean get3dto2d() {
        int res = HitvManager.getInstance().excuteCommandGet(12297);
        Log.i(TAG, "get3dto2d, mode:" + res);
        // Only exactly 1 counts as on. Any other value, including an error code, reads as false.
        return 1 == res;
    }

    /**
     * get 3D effect of depth
     *
     * @return int: the value of depth
     */
    @Override
    public int getDepth() {
        int res = 0;
        res = HitvManager.getInstance().excuteCommandGet(12293);
        Log.i(TAG, "getDepth, depth:" + res);
        return res;
    }

    /**
     * is in switch left and right eye
     *
     * @return boolen: true is switched enable
     */
    @Override
    public boolean getSwitchLR() {
        int res = HitvManager.getInstance().excuteCommandGet(12291);
        Log.i(TAG, "getSwitchLR, enable:" + (1 == res));
        return 1 == res;
    }

    /**
     * get current view number
     *
     * @return int: the current view
     */
    @Override
    public int getView() {
        int res = 0;
        res = HitvManager.getInstance().excuteCommandGet(12295);
        Log.i(TAG, "getView, view:" + res);
        return res;

    }

    /**
     * is 3D mode enable
     *
     * @return boolean: true is 3D mode enable
     */
    @Override
    public boolean is3dEnable() {
        int res = HitvManager.getInstance().excuteCommandGet(12298);
        Log.i(TAG, "is3dEnable, enable:" + (1 == res));
        return 1 == res;

    }

    /**
     * set work mode of 3D
     *
     * @param mode
     *            the 3D mode
     * @return int : 0:success
     */
    @Override
    public int set3dMode(int mode) {
        // A nonzero result is passed back to the caller, not thrown.
        int res = HitvManager.getInstance().excuteCommandSet(12288, mode);
        Log.i(TAG, "set3dMode, mode:" + mode + retStatu(res));
        return res;
    }

    /**
     * switch between 3D and 2D mode
     *
     * @param mode
     *            the 3D to 2D mode
     * @return int : 0:success
     */
    @Override
    public int set3dto2d(int mode) {
        int res = HitvManager.getInstance().excuteCommandSet(12296, mode);
        Log.i(TAG, "set3dto2d, mode:" + mode + retStatu(res));
        return res;
    }

    /**
     * set 3D effect of depth
     *
     * @param depth
     *            depth to set
     * @return int : 0:success
     */
    @Override
    public int setDepth(int depth) {
        int res = HitvManager.getInstance().excuteCommandSet(12292, depth);
        Log.i(TAG, "setDepth, depth:" + depth + retStatu(res));
        return res;
    }

    /**
     * set current view number
     *
     * @param view
     *            view to set
     * @return int : 0 is success
     */
    @Override
    public int setView(int view) {
        int res = HitvManager.getInstance().excuteCommandSet(12294, view);
        Log.i(TAG, "setView, view:" + view + retStatu(res));
        return res;
    }

    /**
     * switch left view and right view
     *
     * @param enable
     *            the enable flag to switch left and right
     * @return int : 0 is success
     */
    @Override
    public int switchLR(boolean enable) {
        // Sent as 1/0 because getSwitchLR treats only 1 as enabled.
        int value = enable ? 1 : 0;
        int res = HitvManager.getInstance().excuteCommandSet(12290, value);
        Log.i(TAG, "switchLR, enable:" + enable + retStatu(res));
        return res;
    }
}

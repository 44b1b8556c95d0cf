/*
 * Shows messages through one shared Toast, so repeated calls reuse it rather than creating new
 * toasts. The first call creates it with the requested length. Later calls keep that length, and
 * replace the text when the message differs.
 */
package com.talrarex.whiteboard.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private static Toast toast = null;
    private static long preTime = 0;
    private static long curTime = 0;
    private static String oldMsg;

    public static void showToast(Context context, int resId, boolean isLoneTimeShow) {
        String msg = context.getResources().getString(resId);
        showToast(context, msg, isLoneTimeShow);
    }

    public static void showToast(Context context, String msg, boolean isLoneTimeShow) {
        if (toast == null) {
            if (isLoneTimeShow)
                toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
            else toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            toast.show();
            preTime = System.currentTimeMillis();
        } else {
            curTime = System.currentTimeMillis();
            if (msg.equals(oldMsg)) {
                // A repeat of the same text shows again only when the clock has moved past the
                // time stored from the previous call.
                if (curTime - preTime > 0) {
                    toast.show();
                }
            } else {
                oldMsg = msg;
                toast.setText(msg);
                toast.show();
            }
        }
        preTime = curTime;
    }

}

/*
 * Filters repeated clicks with one timestamp and button id shared by the whole process, and posts
 * page-button and add-page status events on the default EventBus. Every isFastDoubleClick overload
 * funnels into the two-argument form, with id -1 or the 1000 ms window filled in.
 * changeButtonStatus works with the shared Util.IS_PAGE_BUTTON_CHANGED flag so that event 3
 * follows only a first-page, last-page or single-page event.
 */
package com.talrarex.whiteboard.util;

import android.util.Log;

import com.talrarex.whiteboard.BuildConfig;
import com.talrarex.whiteboard.bean.MessageEvent;

import org.greenrobot.eventbus.EventBus;

public class ClickUtil {

    /**
     * Static, so shared by every caller of every overload: a click on one button resets the window
     * for all others. No locking guards these fields.
     */
    private static long lastClickTime = 0;
    private static int lastButtonId = -1;

    //判断两次点击的间隔，如果小于某时间间隔，则认定是双击事件，以下时间间隔为1000ms
    private static long DIFF = 1000;


    /**
     * 连续两次点击的间隔是否短于 interval
     * 没有过滤掉第一次的点击
     */
    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(-1, DIFF);
    }

    public static boolean isFastDoubleClick(long diff) {
        return isFastDoubleClick(-1, diff);
    }


    /**
     * 连续两次点击的间隔是否短于 interval
     * 没有过滤掉第一次的点击
     */
    public static boolean isFastDoubleClick(int buttonId) {
        return isFastDoubleClick(buttonId, DIFF);
    }

    public static boolean isFastDoubleClick(int buttonId, long diff) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // lastClickTime > 0 makes the very first call return false. With diff 1000: id 7 at t=5000
        // returns false and stores 5000; id 7 at 5600 returns true without updating, so id 7 at
        // 6100 (1100 after 5000) returns false again. A different id returns false and takes over
        // the stored pair.
        if (lastButtonId == buttonId && lastClickTime > 0 && timeD < diff) {
            if (BuildConfig.DEBUG) {

                Log.d("isFastDoubleClick", "短时间内view被多次点击");
            }
            return true;
        }
        lastClickTime = time;
        lastButtonId = buttonId;
        return false;
    }


    /**
     * 根据翻页后的位置发送更新翻页按钮状态的消息
     */
    public static void changeButtonStatus(int position, int pageSize) {
        // pageSize 1 is tested first because position 0 would also pass the last-page and
        // first-page tests; with 3 pages, position 0 posts event 5 and position 2 posts event 4.
        if (pageSize == 1) {
            //只有1页
            EventBus.getDefault().post(new MessageEvent(6));
            Util.IS_PAGE_BUTTON_CHANGED = true;
        } else if (position + 1 == pageSize) {
            //处于最后一页
            EventBus.getDefault().post(new MessageEvent(4));
            Util.IS_PAGE_BUTTON_CHANGED = true;
        } else if (position + 1 == 1) {
            //处于第1页
            EventBus.getDefault().post(new MessageEvent(5));
            Util.IS_PAGE_BUTTON_CHANGED = true;
        } else {
            // Event 3 is posted only once after a 4, 5 or 6 event, as guarded by the flag; later
            // middle pages post nothing.
            if (Util.IS_PAGE_BUTTON_CHANGED) {
                //如果状态已经被改变了，需要把改变的状态恢复回来
                Util.IS_PAGE_BUTTON_CHANGED = false;
                EventBus.getDefault().post(new MessageEvent(3));
            }
        }
    }


    /**
     * Posts event 23 with no data and leaves the page-button flag untouched.
     */
    public static void refreshAddPageStatus() {
        //向编辑页面发送刷新按钮状态的消息
        EventBus.getDefault().post(new MessageEvent(23));
    }
}

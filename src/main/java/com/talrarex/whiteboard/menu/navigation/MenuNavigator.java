package com.talrarex.whiteboard.menu.navigation;

import com.talrarex.whiteboard.bean.MessageEvent;
import com.talrarex.whiteboard.util.ActivityStack;
import com.talrarex.whiteboard.util.AppConfig;

import org.greenrobot.eventbus.EventBus;

/**
 * Goes on with what the menu was asked to do once the save that it asked for first is over: the
 * exit, open, new-board and write-mode pages set their saveBefore flag, and the save's result
 * dialog calls back here when it closes.
 */
public class MenuNavigator {

    public static void onDialogDismissed() {
        if (AppConfig.saveBeforeExit) {
            ActivityStack.getInstance().finishAll();
        } else if (AppConfig.saveBeforeOpenFile) {
            EventBus.getDefault().post(new MessageEvent(1002));
        } else if (AppConfig.saveBeforeNewFile) {
            EventBus.getDefault().post(new MessageEvent(1001));
        } else if (AppConfig.saveBeforeSwitch) {
            EventBus.getDefault().post(new MessageEvent(1009));
        }
        close();
    }

    /**
     * Called when the overwrite page's dialog closes; it goes on as after any save.
     */
    public static void openMenu() {
        onDialogDismissed();
    }

    /**
     * Ends the flow: nothing waits for a save any more.
     */
    public static void close() {
        AppConfig.saveBeforeExit = false;
        AppConfig.saveBeforeOpenFile = false;
        AppConfig.saveBeforeNewFile = false;
        AppConfig.saveBeforeSwitch = false;
    }
}

package com.talrarex.whiteboard.command;

import android.widget.PopupWindow;

import com.talrarex.whiteboard.state.AppStateManager;

/**
 * Gate for the main screen's popups: one popup at a time, and only while the screen is in the
 * foreground (before onResume it has no window to anchor a popup on). A popup let through by
 * canShow counts as open until its dismiss listener calls remove.
 */
public class PopupManager {

    private int openCount;

    /**
     * The window passed is the caller's previous popup, which may be null; it is not shown twice.
     */
    public boolean canShow(PopupWindow window) {
        if (!AppStateManager.getInstance().isForeground() || openCount > 0
                || (window != null && window.isShowing())) {
            return false;
        }
        openCount++;
        return true;
    }

    public void remove(PopupWindow window) {
        if (openCount > 0) {
            openCount--;
        }
    }
}

package com.talrarex.whiteboard.menu.insert;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * Shows the inserted picture's tool bar (ImageToolRelativeLayout) over the board at the screen
 * position the picture asks for, and hides it.
 */
public class InsertMenuManager {
    private static final InsertMenuManager instance = new InsertMenuManager();

    private ImageToolRelativeLayout menu;
    private WindowManager windowManager;

    public static InsertMenuManager getInstance() {
        return instance;
    }

    private ImageToolRelativeLayout getMenu(Context context) {
        if (menu == null) {
            menu = new ImageToolRelativeLayout(context);
            menu.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return menu;
    }

    public int getMenuWidth(Context context) {
        return getMenu(context).getMeasuredWidth();
    }

    public int getMenuHeight() {
        return menu == null ? 0 : menu.getMeasuredHeight();
    }

    public void show(Context context, int[] position) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = position[0];
        params.y = position[1];
        if (getMenu(context).isAttachedToWindow()) {
            windowManager.updateViewLayout(menu, params);
        } else {
            windowManager.addView(menu, params);
        }
    }

    public void dismiss() {
        if (menu != null && menu.isAttachedToWindow()) {
            windowManager.removeView(menu);
        }
    }
}

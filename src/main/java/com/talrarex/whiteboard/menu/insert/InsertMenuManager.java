package com.talrarex.whiteboard.menu.insert;

import android.content.Context;
import android.view.View;

/**
 * Shows the board's tool bar of the inserted picture (ImageToolRelativeLayout, which the board
 * screen creates and hands in with setMenu) over the board at the position the picture asks for,
 * and hides it.
 */
public class InsertMenuManager {
    private static final InsertMenuManager instance = new InsertMenuManager();

    private ImageToolRelativeLayout menu;

    public static InsertMenuManager getInstance() {
        return instance;
    }

    public void setMenu(ImageToolRelativeLayout menu) {
        this.menu = menu;
        menu.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }

    public int getMenuWidth(Context context) {
        return menu == null ? 0 : menu.getMeasuredWidth();
    }

    public int getMenuHeight() {
        return menu == null ? 0 : menu.getMeasuredHeight();
    }

    public void show(Context context, int[] position) {
        if (menu != null) {
            menu.setX(position[0]);
            menu.setY(position[1]);
            menu.setVisibility(View.VISIBLE);
        }
    }

    public void dismiss() {
        if (menu != null) {
            menu.setVisibility(View.GONE);
        }
    }
}

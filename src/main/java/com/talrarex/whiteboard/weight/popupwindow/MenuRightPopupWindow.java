package com.talrarex.whiteboard.weight.popupwindow;

import android.content.Context;

import com.talrarex.whiteboard.main.presenter.MainPresenter;

/**
 * The main menu opened from the right-hand bar. MenuLeftPopupWindow already moves itself to the
 * right side when it is shown below btRightMainMenu.
 */
public class MenuRightPopupWindow extends MenuLeftPopupWindow {

    public MenuRightPopupWindow(Context context, MainPresenter presenter) {
        super(context, presenter);
    }
}

/*
 * Gives subclasses a popup sized and flagged from constructor arguments, with a transparent
 * background, whose subclass supplies only the layout and the view setup.
 */
package com.talrarex.whiteboard.weight.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import org.greenrobot.eventbus.EventBus;

/**
 * Popup whose content is the layout of getLayoutId(). The content is set up in initView, then
 * registerEventBus runs; dismiss unregisters from EventBus.
 */
public abstract class BasePopupWindow extends PopupWindow {

    public BasePopupWindow(Context context, int width, int height, boolean focusable,
                           boolean outsideTouchable, boolean touchable, int animStyle) {
        super(context);
        setWidth(width);
        setHeight(height);
        setFocusable(focusable);
        setOutsideTouchable(outsideTouchable);
        setTouchable(touchable);
        setAnimationStyle(animStyle);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Inflated with no parent, so the window size comes from setWidth and setHeight.
        View view = LayoutInflater.from(context).inflate(getLayoutId(), null);
        setContentView(view);
        // Runs from the superclass constructor, before a subclass's field initializers have
        // assigned its fields.
        initView(view);
        registerEventBus();
    }

    public abstract int getLayoutId();

    public abstract void initView(View view);

    /**
     * No-op by default; subclasses that subscribe override it, while dismiss always unregisters.
     */
    public void registerEventBus() {
    }

    @Override
    public void dismiss() {
        EventBus.getDefault().unregister(this);
        super.dismiss();
    }
}

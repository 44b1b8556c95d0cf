/*
 * Base popup that builds its window from the content view and shared settings. The constructor
 * sets size, focus and touch flags and an empty background. It keeps the context and presenter
 * under two names each, a DrawSettings over the presenter, and the app's preferences with one
 * editor. It then binds the subclass's annotated views. The constructor never calls the initView,
 * setViewData or setListener hooks; subclasses call them.
 */
package com.talrarex.whiteboard.weight.popupwindow;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import butterknife.ButterKnife;

import com.talrarex.whiteboard.WhiteBoardApplication;
import com.talrarex.whiteboard.main.presenter.MainPresenter;

/**
 * 弹出框基类
 * 1、初始化控件
 * 2、设置数据
 * 3、设置监听
 *
 */

public abstract class BasePopupWindow2 extends PopupWindow {

    public Context mContext = null;
    public MainPresenter mPresenter = null;
    public WhiteBoardApplication mDrawBoardApplication;
    /** The same context and presenter, under the names that the program's popups use. */
    protected Context context;
    protected MainPresenter presenter;
    protected DrawSettings drawSettings;
    public SharedPreferences mSharedPreferences;
    public SharedPreferences.Editor mEditor;

    public BasePopupWindow2(Context context, MainPresenter presenter, View contentView, int width, int height, boolean focusable, boolean outsideable, boolean touchable){
        super(contentView);
        this.mContext = context;
        this.mPresenter = this.presenter = presenter;
        this.context = context;
        this.drawSettings = new DrawSettings(presenter);
        // A zero in either size makes both sizes wrap the content, so (300, 0) gives wrap by wrap,
        // not 300 wide.
        if( width == 0 || height == 0){
            // 此处的 LayoutParams.WRAP_CONTENT==-2; LayoutParams.MATCH_PARENT==-1
            super.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            super.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            super.setWidth(width);
            super.setHeight(height);
        }
        super.setFocusable(focusable);
        super.setOutsideTouchable(outsideable);
        super.setTouchable(touchable);
        // The background is non-null but holds no bitmap, so nothing is drawn behind the content
        // view.
        super.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
        mDrawBoardApplication = (WhiteBoardApplication) context.getApplicationContext();
        // Preferences are the application's shared instance, so commits from any popup change
        // app-wide settings.
        mSharedPreferences = mDrawBoardApplication.preferences.getPreferences();
        // One editor serves the popup's whole life; its edits stay pending until the popup commits
        // or applies them.
        mEditor = mSharedPreferences.edit();
        // This binds the runtime subclass's fields, before the subclass's own field initializers
        // run, so an initializer on a bound field would replace the view.
        ButterKnife.bind(this, contentView);
    }

    /** 初始化控件操作 */
    public void initView(View view) {}
    /** 数据设置 */
    public void setViewData(View view) {}
    /** 设置监听 */
    public void setListener() {}
    /**
     * 简化findviewbyid
     * @param <T>
     * @param view
     * @param id
     * @return
     */
    public <T extends View> T $(View view, int id) {
        // The cast is unchecked; a wrong T fails with ClassCastException at the caller, and a
        // missing id returns null.
        return (T) view.findViewById(id);
    }

}

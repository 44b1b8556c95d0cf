package com.talrarex.whiteboard.view.pepupwindow;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.talrarex.whiteboard.activity.DrawBoardApplication;
import com.talrarex.whiteboard.control.Presenter;

/**
 * 弹出框基类
 * 1、初始化控件
 * 2、设置数据
 * 3、设置监听
 *
 */

public abstract class BasePopupWindow extends PopupWindow {

    public Context mContext = null;
    public Presenter mPresenter = null;
    public DrawBoardApplication mDrawBoardApplication;
    public SharedPreferences mSharedPreferences;
    public SharedPreferences.Editor mEditor;

    public BasePopupWindow(Context context, Presenter presenter, View contentView, int width, int height, boolean focusable, boolean outsideable, boolean touchable){
        super(contentView);
        this.mContext = context;
        this.mPresenter = presenter;
        // If either size is zero, both dimensions wrap content, and the other given size is
        // ignored.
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
        // PopupWindow uses a non-null background to handle outside touches and back-key dismissal.
        // A drawable with a null bitmap meets this without drawing anything.
        super.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
        mDrawBoardApplication = (DrawBoardApplication) context.getApplicationContext();
        // Preferences and editor are the application's shared instances, so commits from any popup
        // change app-wide settings.
        mSharedPreferences = mDrawBoardApplication.preferences;
        mEditor = mDrawBoardApplication.sEditor;
    }

    /** 初始化控件操作 */
    public abstract void initView(View view);
    /** 数据设置 */
    public abstract void setViewData(View view);
    /** 设置监听 */
    public abstract void setListener();
    /**
     * 简化findviewbyid
     * @param <T>
     * @param view
     * @param id
     * @return
     */
    public <T extends View> T $(View view, int id) {
        // Unchecked cast: a wrong view type fails with ClassCastException where the result is
        // assigned.
        return (T) view.findViewById(id);
    }

}

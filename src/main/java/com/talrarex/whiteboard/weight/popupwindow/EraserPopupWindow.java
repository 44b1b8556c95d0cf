/*
 * Pop-up for picking between two eraser modes, 11 and 12, and for clearing the whole board.
 * setViewData restores the last choice from preferences, sets the presenter's mode and highlights
 * the matching button; the touch listener then switches mode, saves both preference keys, posts
 * event 9 with the mode and moves the highlight. The clean-all control calls onErase, which clears
 * the screen and later informs the listener set through setOnPenSwitchListener.
 */
package com.talrarex.whiteboard.weight.popupwindow;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.bean.MessageEvent;
import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.util.PreferenceUtils;
import com.talrarex.whiteboard.weight.customview.EraserAllView;

import org.greenrobot.eventbus.EventBus;

/**
 * @Function: 橡皮擦弹出框
 **/

public class EraserPopupWindow extends BasePopupWindow2 implements EraserAllView.OnEraserListener {

    private ImageButton eraser_path,eraser_choose;
    /**
     * The button currently highlighted, so the next touch can unselect it.
     */
    private View mOldView;
    private EraserAllView eraser_clean_all;
    private OnCleanAllListener mOnCleanAllListener;

    public EraserPopupWindow(Context context, MainPresenter mPresenter, View contentView, int widthdp, int heightdp, boolean focusable, boolean outsideable, boolean touchable) {
        super(context, mPresenter, contentView, widthdp, heightdp, focusable, outsideable, touchable);
        initView(contentView);
        setViewData(contentView);
        setListener();
    }

    @Override
    public void initView(View view) {
        eraser_path = $(view, R.id.eraser_path);
        eraser_choose = $(view, R.id.eraser_choose);
        eraser_clean_all = $(view, R.id.eraser_clean_all);
    }

    @Override
    public void setViewData(View view) {
        // Defaults are mode 11 with the path button, used when nothing has been saved yet.
        int eraser_type = PreferenceUtils.getInt(mContext, "eraserType", 11);
        int eraser_view_id = PreferenceUtils.getInt(mContext, "eraserViewId", R.id.eraser_path);
        // Stored type 11 selects mode 11 and 12 selects mode 12; any other stored value leaves the
        // presenter's mode unchanged.
        if(eraser_type == 11){
            mPresenter.setDrawMode(11);
        } else if (eraser_type == 12){
            mPresenter.setDrawMode(12);
        }
        // The saved id is looked up in this layout; if no view matches, nothing is highlighted and
        // mOldView stays null.
        View mView = $(view, eraser_view_id);
        if(mView != null){
            mView.setSelected(true);
            mOldView = mView;
        }
    }

    @Override
    public void setListener() {
        eraser_path.setOnTouchListener(mOnTouchListener);
        eraser_choose.setOnTouchListener(mOnTouchListener);
        eraser_clean_all.setOnEraserListener(this);
    }

    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int eraser_type = 11;
            int eraser_view_id = v.getId();
            if(mOldView != null){
                mOldView.setSelected(false);
            }
            v.setSelected(true);
            switch (eraser_view_id){
                case R.id.eraser_path:
                    mPresenter.setDrawMode(11);
                    eraser_type = 11;
                    PreferenceUtils.putValue(mContext, "eraserType", 11);
                    PreferenceUtils.putValue(mContext, "eraserViewId", R.id.eraser_path);
                    break;
                case R.id.eraser_choose:
                    mPresenter.setDrawMode(12);
                    eraser_type = 12;
                    PreferenceUtils.putValue(mContext, "eraserType", 12);
                    PreferenceUtils.putValue(mContext, "eraserViewId", R.id.eraser_choose);
                    break;
            }
            // 通知切换橡皮擦
            MessageEvent ms = new MessageEvent(9);
            ms.addData(eraser_type);
            EventBus.getDefault().post(ms);
            mOldView = v;
            return true;
        }
    };

    /**
     * Bound to the looper of the thread that builds the window, which is where setCleanAllIcon
     * later runs.
     */
    private Handler mHandler = new Handler();

    public void setOnPenSwitchListener(OnCleanAllListener onCleanAllListener) {
        this.mOnCleanAllListener = onCleanAllListener;
    }

    @Override
    public void onErase() {
        mPresenter.clearScreen();
        // The icon update runs 350 ms after clearing, and calls mOnCleanAllListener without a null
        // check. setOnPenSwitchListener must be called before the clean-all button is used.
        mHandler.postDelayed(setCleanAllIcon, 350);
    }

    Runnable setCleanAllIcon = new Runnable() {
        @Override
        public void run() {
            mOnCleanAllListener.setTypeStatus();
        }
    };

    /**
     * Callback run after a clean-all so the host can refresh its tool status.
     */
    public interface OnCleanAllListener {
        void setTypeStatus();
    }
}

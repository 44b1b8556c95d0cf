/*
 * Pop-up grid of background choices for the board. The constructor runs initView, setViewData and
 * setListener in that order, since the click listener is attached to the adapter that setViewData
 * creates. A click is throttled, then either asks for a custom picture through an EventBus event
 * or makes the item the selection, redraws the old and new cells and tells the presenter.
 * mSelected_bg_item tracks the highlighted item across clicks; updateCustomBg forces the custom
 * entry and saves it, and dismiss drops the adapter.
 */
package com.talrarex.whiteboard.view.pepupwindow;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.weight.popupwindow.BasePopupWindow2;
import com.talrarex.whiteboard.layout.PopupLayoutManager;
import com.talrarex.whiteboard.util.ClickUtil;
import com.talrarex.whiteboard.util.MessageEvent;
import com.talrarex.whiteboard.util.Util;
import com.talrarex.whiteboard.weight.adapter.BackgroundColorRecAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
** @Function: 背景颜色PopWindow
**/

public class BackgroundPopupWindow extends BasePopupWindow2 {

    private static final String TAG = "BackgroundPopupWindow";
    private RecyclerView bgRecylerView = null;
    /**
     * Position of the highlighted item, seeded from the presenter and kept in step with the
     * adapter's selection.
     */
    private int mSelected_bg_item = 0;
    private List<Integer> imageItemLists = new ArrayList<>();
    private BackgroundColorRecAdapter mBackgroundColorRecAdapter;
    /**
     * Minimum gap in milliseconds between clicks that are acted on.
     */
    private long diffTime = 300;

    public BackgroundPopupWindow(Context context, MainPresenter mPresenter, View contentView, int widthdp, int heightdp, boolean focusable, boolean outsideable, boolean touchable) {
        super(context, mPresenter, contentView, widthdp, heightdp, focusable, outsideable, touchable);
        initView(contentView);
        setViewData(contentView);
        setListener();
    }

    @Override
    public void initView(View view) {
        bgRecylerView = $(view, R.id.popupwindow_background_gv);
    }

    @Override
    public void setViewData(View view) {
        // The starting selection comes from the presenter, so the grid opens on the background
        // already in use.
        mSelected_bg_item = mPresenter.getBgColorId();
        /*获取bg数据源*/
        for (int i = 0; i < PopupLayoutManager.getInstance(mContext).getIBgItemImpl().getBgItemSize(); i++) {
            // Inserting at index i into the empty list appends, so the list keeps the source
            // order.
            imageItemLists.add(i, PopupLayoutManager.getInstance(mContext).getIBgItemImpl().getBgItem(i));
        }

        /*RecyclerView*/
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        bgRecylerView.setLayoutManager(gridLayoutManager);
        ((SimpleItemAnimator) bgRecylerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mBackgroundColorRecAdapter = new BackgroundColorRecAdapter(mContext, imageItemLists, mSelected_bg_item);
        bgRecylerView.setAdapter(mBackgroundColorRecAdapter);
    }

    @Override
    public void setListener() {

        /*RecyclerView点击事件*/
        mBackgroundColorRecAdapter.setOnItemClickListener(new BackgroundColorRecAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, View view) {
                // Clicks that come within diffTime of the previous one are ignored.
                if (!ClickUtil.isFastDoubleClick(diffTime)) { // 防快速连点
                    // Util.CUSTOM_BG_POSITION is backed by files in the app's external "background"
                    // directory.
                    // With no files, it posts event Util.EVENTBUS_LOAD_PICTURE and stops, without
                    // selecting or applying anything.
                    if (Util.CUSTOM_BG_POSITION == position) {
                        File rootFile = mContext.getExternalFilesDir("background");
                        File[] files = rootFile.listFiles();
                        if (files.length <= 0) { // 当无自定义图片时,发送事件提示配置自定义背景
                            MessageEvent ms = new MessageEvent(Util.EVENTBUS_LOAD_PICTURE);
                            EventBus.getDefault().post(ms);
                            return;
                        }
                    }
                    // Clicking Util.CUSTOM_BG_POSITION again while it is selected posts event
                    // Util.EVENTBUS_LOAD_PICTURE instead of reapplying. Clicking any other
                    // already-selected item does nothing.
                    if (Util.CUSTOM_BG_POSITION == mSelected_bg_item && Util.CUSTOM_BG_POSITION == position) {
                        MessageEvent ms = new MessageEvent(Util.EVENTBUS_LOAD_PICTURE);
                        EventBus.getDefault().post(ms);
                    } else if (position != mSelected_bg_item) {
                        // The grid is updated first, then the presenter applies the chosen
                        // background.
                        refreshBackground(position);
                        mPresenter.updateBackground(position, false);
                    }
                }
            }

            @Override
            public void onLongClick(int position, View view) {
            }
        });
    }

    /**
     * 刷新指定背景图片
     *
     * @param colorPosition 图片position
     */
    public void refreshBackground(int colorPosition) {
        // The adapter gets the new selection before both cells are notified, so the old cell
        // redraws as unselected and the new one as selected.
        mBackgroundColorRecAdapter.setData(imageItemLists, colorPosition);
        // Uses the previous position, so it must run before mSelected_bg_item is overwritten
        // below.
        mBackgroundColorRecAdapter.notifyItemChanged(mSelected_bg_item);
        mBackgroundColorRecAdapter.notifyItemChanged(colorPosition);
        mSelected_bg_item = colorPosition;
    }

    /**
     * 更新自定义背景图片
     */
    public void updateCustomBg() {
        mBackgroundColorRecAdapter.updateCustomBg();
        // Forces Util.CUSTOM_BG_POSITION as the selection. It is saved as "drawbg" with a
        // synchronous commit, so the value is stored before this returns.
        mBackgroundColorRecAdapter.setData(imageItemLists, Util.CUSTOM_BG_POSITION);
        mBackgroundColorRecAdapter.notifyItemChanged(Util.CUSTOM_BG_POSITION);
        // If the custom entry was already selected, the same cell is simply notified twice.
        mBackgroundColorRecAdapter.notifyItemChanged(mSelected_bg_item);
        mSelected_bg_item = Util.CUSTOM_BG_POSITION;
        mEditor.putInt("drawbg", Util.CUSTOM_BG_POSITION);
        mEditor.commit();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // 置空
        bgRecylerView.setAdapter(null);
        // With the adapter gone, refreshBackground and updateCustomBg must not be called once the
        // window has been dismissed.
        mBackgroundColorRecAdapter = null;
    }
}

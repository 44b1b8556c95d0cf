/*
 * Shows canvas backgrounds in a horizontally scrolling grid and applies a tapped background
 * immediately. onEnter loads the list from the settings presenter, builds the adapter and wires
 * the tile click handler. Before attaching the adapter, it marks the background that the main
 * presenter reports as current. A tile tap moves the selection flag in the shared list, redraws
 * the old and new tiles, and sends the bean's index to both presenters. refreshCustomBg refreshes
 * the custom tile and persists the current selection, and it needs onEnter to have run first.
 */
package com.talrarex.whiteboard.menu.setting;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.WhiteBoardApplication;
import com.talrarex.whiteboard.bean.CanvasBgBean;
import com.talrarex.whiteboard.bean.MessageEvent;
import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.menu.BaseMenuSecondView;
import com.talrarex.whiteboard.menu.PresenterView;
import com.talrarex.whiteboard.util.AppConfig;
import com.talrarex.whiteboard.util.ConfigUtils;
import com.talrarex.whiteboard.util.PreferenceUtils;
import com.talrarex.whiteboard.weight.adapter.CanvasBgListAdapter;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Settings page that lists canvas backgrounds in a five-row grid. Tapping a tile applies it at
 * once through both the main presenter and the settings presenter.
 */
public class SettingBgSetView extends BaseMenuSecondView<SettingMenuPresenter> implements PresenterView.MenuCallback {

    private static final String LOG_TAG = "WB-"+SettingBgSetView.class.getSimpleName();
    private CanvasBgListAdapter canvasBgAdapter;
    private GridLayoutManager layoutManager;
    @BindView(R.id.btnOk)
    Button btnOk;
    @BindView(R.id.btnNo)
    Button btnNo;
    @BindView(R.id.rvCanvasBgList)
    RecyclerView rvCanvasBgList;
    /**
     * Backing list shared with the adapter; the click handler and selectCurrentBg change its
     * select flags in place, so a notify call is enough to redraw.
     */
    private ArrayList<CanvasBgBean> canvasBgList;
    private CanvasBgBean selectedBg;
    /**
     * Main presenter: the source of the current background index and the receiver of every tapped
     * index.
     */
    private MainPresenter listener;

    public SettingBgSetView(Context context, MainPresenter listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Asks the settings presenter which bean the adapter has selected and persists that bean's
     * index. With no selection it falls back to position 9, the custom-background tile.
     */
    private void saveSelectBg() {
        selectedBg = presenter.getSelectedBg(canvasBgAdapter);
        Log.d("BaseQuickAdapter", "saveSelectBg: " + selectedBg);
        if (selectedBg == null) {
            selectedBg = canvasBgList.get(9);
        }
        presenter.saveCanvasBg(selectedBg.getIndex());
        // The save is done, so OK goes back to disabled until the next tile tap enables it.
        btnOk.setEnabled(false);
    }

    @Override
    public View createContentView() {
        View view = View.inflate(context, R.layout.menu_setting_canvas_content_layout, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onEnter() {
        // Both buttons stay hidden; taps apply directly, and onViewClicked does nothing for OK or
        // Cancel anyway.
        btnOk.setEnabled(false);
        btnOk.setVisibility(INVISIBLE);
        btnNo.setVisibility(INVISIBLE);
        canvasBgList = presenter.getCanvasBgList();
        // The stored value is used as a list position, not matched against getIndex. Standard and
        // simple modes keep separate keys and defaults.
        if (ConfigUtils.isStandardMode()) {
            selectedBg = canvasBgList.get(PreferenceUtils.get(WhiteBoardApplication.appContext2, "canvasBackground", Integer.valueOf(AppConfig.DEFAULT_CANVAS_BG_INDEX)));
        } else {
            selectedBg = canvasBgList.get(PreferenceUtils.get(WhiteBoardApplication.appContext2, "canvasSimpleBackground", Integer.valueOf(AppConfig.DEFAULT_SIMPLE_CANVAS_BG_INDEX)));
        }
        canvasBgAdapter = new CanvasBgListAdapter(context, canvasBgList);
        canvasBgAdapter.openLoadAnimation(1);
        canvasBgAdapter.isFirstOnly(false);
        canvasBgAdapter.setHasStableIds(true);
        canvasBgAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            btnOk.setEnabled(true);
            // Position whose flag gets cleared; it stays 0 when no tile was selected, so tile 0 is
            // simply redrawn.
            int oldPos;
            switch (view.getId()) {
                case R.id.ivThumbBg:
                    //如果点击的是增加自定义背景的项，检测sdcard里是否有背景图片
                    if (position == 9) {
                        // With five rows, position 9 is the last tile of the second column. If the
                        // folder has no files, listFiles gives null or an empty array, and the
                        // current selection stays unchanged.
                        File files[] = getContext().getExternalFilesDir("background").listFiles();
                        if (files == null || files.length < 1) {
                            EventBus.getDefault().post(new MessageEvent(1007));
                            return;
                        }
                    }
                    selectedBg = canvasBgList.get(position);
                    oldPos = 0;
                    // Stops at the first selected bean. For example, with tile 3 selected and tile
                    // 7 tapped, 3 is cleared, 7 is set, and both tiles are redrawn.
                    for (int i = 0; i < canvasBgList.size(); i++) {
                        if (canvasBgList.get(i).isSelect()) {
                            canvasBgList.get(i).setSelect(false);
                            oldPos = i;
                            break;
                        }
                    }
                    canvasBgList.get(position).setSelect(true);
                    canvasBgAdapter.notifyItemChanged(position);
                    canvasBgAdapter.notifyItemChanged(oldPos);
                    // Both presenters receive the bean's own index, not its list position.
                    listener.setCanvasBg(selectedBg.getIndex());
                    presenter.selectCanvasBg(selectedBg.getIndex());
                    break;
                // Posts the same event 1007 that tile 9 posts when the background folder is empty.
                case R.id.tvChangeBg:
                case R.id.ivAddBg:
                    EventBus.getDefault().post(new MessageEvent(1007));
                    break;
            }
        });
        ((SimpleItemAnimator) rvCanvasBgList.getItemAnimator()).setSupportsChangeAnimations(false);

        // Five rows: positions 0 to 4 fill the first column and 5 to 9 the second.
        layoutManager = new GridLayoutManager(WhiteBoardApplication.appContext2, 5);
        layoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        rvCanvasBgList.setLayoutManager(layoutManager);
        // Runs before setAdapter so the first bind already shows the selection; it uses the main
        // presenter's live index, not the preference read above.
        selectCurrentBg();
        rvCanvasBgList.setAdapter(canvasBgAdapter);
    }

    @Override
    public void onLeave() {

    }

    @Override
    public void initPresenter() {
        new SettingMenuPresenter<>(this, listener);
    }

    public void selectCurrentBg() {
        // Before onEnter there is no adapter or list, so the call is ignored.
        if (canvasBgAdapter == null) {
            return;
        }
        int selectedIndex = listener.getCanvasBgIndex();
        // Clears every flag, then sets each bean whose index matches, so duplicate indices would
        // all be selected. It does not notify the adapter, so a later call needs a separate
        // refresh to show.
        for (CanvasBgBean bgBean : canvasBgList) {
            bgBean.setSelect(false);
            if (bgBean.getIndex() == selectedIndex) {
                bgBean.setSelect(true);
            }
        }
    }

    public void refreshCustomBg() {
        canvasBgAdapter.updateCusBg();
        saveSelectBg();
    }

    @OnClick({R.id.btnOk, R.id.btnNo, R.id.ivPrePage})
    public void onViewClicked(View view) {
        // Only the back arrow acts, posting event 1011; OK and Cancel fall to default.
        switch (view.getId()) {
            case R.id.ivPrePage:
                EventBus.getDefault().post(new MessageEvent(1011));
                break;
            default:
                break;
        }
    }
}

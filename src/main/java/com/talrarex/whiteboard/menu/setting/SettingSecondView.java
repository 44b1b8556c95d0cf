package com.talrarex.whiteboard.menu.setting;

import android.content.Context;
import android.os.SystemProperties;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrarex.whiteboard.util.LogUtils;
import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.bean.MessageEvent;
import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.menu.BaseMenuSecondView;
import com.talrarex.whiteboard.menu.PresenterView;
import com.talrarex.whiteboard.util.AppConfig;
import com.talrarex.whiteboard.util.ConfigUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Settings panel for the touch point count and the write mode. btnOk stays disabled until one of
 * the radio groups changes.
 */
public class SettingSecondView extends BaseMenuSecondView<SettingMenuPresenter> implements PresenterView.MenuCallback {
    private static final String TAG = LogUtils.TAG_PREFIX + "SettingSecondView";
    @BindView(R.id.btnNo)
    Button btnNo;
    @BindView(R.id.btnOk)
    Button btnOk;
    private MainPresenter mainPresenter;
    @BindView(R.id.radio_group_draw_count)
    RadioGroup radioGroupDrawCount;
    @BindView(R.id.radio_group_touch_set)
    RadioGroup radioGroupTouchSet;
    @BindView(R.id.radio_group_write_mode)
    RadioGroup radioGroupWriteMode;
    @BindView(R.id.rlCanvasBg)
    RelativeLayout rlCanvasBg;
    private int touchPointCount;
    private WriteMode writeMode;

    public SettingSecondView(Context context, MainPresenter presenter) {
        super(context);
        // The board's current mode, so that OK with only the touch points changed keeps it. The
        // write mode listener replaces it when the user picks a mode.
        this.writeMode = ConfigUtils.getWriteMode();
        this.mainPresenter = presenter;
    }

    private void initEmpty() {
    }

    /**
     * Mirrors ConfigUtils' standard-mode flag in the radio group and writes the matching mode
     * back. The canvas background row is visible only in standard mode and gone otherwise.
     */
    private void updateWriteModeUi() {
        if (ConfigUtils.isStandardMode()) {
            ConfigUtils.setWriteMode(WriteMode.STANDARD);
            this.radioGroupWriteMode.check(R.id.rbStandardMode);
            this.rlCanvasBg.setVisibility(View.VISIBLE);
            return;
        }
        ConfigUtils.setWriteMode(WriteMode.SIMPLE);
        this.radioGroupWriteMode.check(R.id.rbSimpleMode);
        this.rlCanvasBg.setVisibility(View.GONE);
    }

    /**
     * touchPointCount holds whatever the touch listener last set, or the board's current count if
     * no touch option was picked, and is saved as is.
     */
    private void saveTouchPoints() {
        this.presenter.setTouchPointCount(this.touchPointCount);
    }

    /**
     * Same mode: only 1004 is posted. Changed mode: pendingWriteMode is set first, then 1021 (the
     * save-first page) is posted when the board has something to undo, or 1004 followed by 1009
     * otherwise.
     */
    private void postResultEvent() {
        EventBus eventBus;
        MessageEvent messageEvent;
        if (ConfigUtils.getWriteMode() != this.writeMode) {
            AppConfig.pendingWriteMode = this.writeMode;
            if (AppConfig.hasUndo) {
                eventBus = EventBus.getDefault();
                messageEvent = new MessageEvent(1021);
            } else {
                EventBus.getDefault().post(new MessageEvent(1004));
                eventBus = EventBus.getDefault();
                messageEvent = new MessageEvent(1009);
            }
        } else {
            eventBus = EventBus.getDefault();
            messageEvent = new MessageEvent(1004);
        }
        eventBus.post(messageEvent);
    }

    @Override
    public View createContentView() {
        View view = View.inflate(this.context, R.layout.menu_setting_content_layout, null);
        // A true system property hides the simple mode option. The default false keeps it.
        if (SystemProperties.getBoolean("persist.sis.hide.class_mode", false)) {
            view.findViewById(R.id.rbSimpleMode).setVisibility(View.GONE);
        }
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onEnter() {
        this.btnOk.setEnabled(false);
        this.btnOk.setText(getContext().getResources().getText(R.string.menu_save));
        this.btnNo.setText(getContext().getResources().getText(R.string.menu_cancel));
        initEmpty();
        // On first entry these run before the listeners are attached below, so their check() calls
        // do not enable btnOk.
        updateWriteModeUi();
        this.touchPointCount = MainPresenter.touchPointCount;
        this.radioGroupTouchSet.check(touchPointCount == 1 ? R.id.rbSinglePoint : touchPointCount == 10 ? R.id.rbTenPoint : R.id.rb2TenPoint);
        this.radioGroupTouchSet.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            this.btnOk.setEnabled(true);
            // 20, 1 and 10 points map to these ids. Any other id leaves the count unchanged.
            if (checkedId == R.id.rb2TenPoint) {
                this.touchPointCount = 20;
            } else if (checkedId == R.id.rbSinglePoint) {
                this.touchPointCount = 1;
            } else if (checkedId == R.id.rbTenPoint) {
                this.touchPointCount = 10;
            }
        });
        this.radioGroupWriteMode.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            this.btnOk.setEnabled(true);
            if (checkedId == R.id.rbSimpleMode) {
                this.writeMode = WriteMode.SIMPLE;
            } else if (checkedId == R.id.rbStandardMode) {
                this.writeMode = WriteMode.STANDARD;
            }
        });
    }

    @Override
    public void onLeave() {
    }

    @Override
    public void initPresenter() {
        new SettingMenuPresenter<>(this, this.mainPresenter);
    }

    @OnClick
    public void onViewClicked(View view) {
        EventBus eventBus;
        MessageEvent messageEvent;
        switch (view.getId()) {
            case R.id.btnNo:
                eventBus = EventBus.getDefault();
                messageEvent = new MessageEvent(1004);
                break;
            case R.id.btnOk:
                // Touch points are saved before any event is posted.
                saveTouchPoints();
                postResultEvent();
                // Disabled again until the next change in a radio group.
                this.btnOk.setEnabled(false);
                return;
            case R.id.rlCanvasBg:
                eventBus = EventBus.getDefault();
                messageEvent = new MessageEvent(1010);
                break;
            case R.id.rlEmailSet:
                eventBus = EventBus.getDefault();
                messageEvent = new MessageEvent(1019);
                break;
            default:
                return;
        }
        eventBus.post(messageEvent);
    }
}

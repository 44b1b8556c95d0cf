/*
 * Second-level menu page shown when the write mode is about to change, reusing the save-or-not
 * layout with its own notice text. Entering the page sets AppConfig's pending-action flags. The OK
 * and No buttons answer by posting MessageEvent codes on the default EventBus rather than calling
 * the presenter. createContentView must run before onEnter, because onEnter writes to tvNotice,
 * which is bound there.
 */
package com.talrarex.whiteboard.menu.setting;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrarex.whiteboard.util.LogUtils;
import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.bean.MessageEvent;
import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.menu.BaseMenuSecondView;
import com.talrarex.whiteboard.menu.exit.ExitContract;
import com.talrarex.whiteboard.menu.exit.ExitPresenter;
import com.talrarex.whiteboard.util.AppConfig;

import org.greenrobot.eventbus.EventBus;

public class SettingWriteModeView extends BaseMenuSecondView<ExitPresenter> implements ExitContract.ExitContractView {

    private static final String TAG = LogUtils.TAG_PREFIX + "ExitSecondView";

    /**
     * Passed through to the ExitPresenter built in initPresenter.
     */
    private MainPresenter listener;
    @BindView(R.id.tvNotice)
    TextView tvNotice;

    public SettingWriteModeView(Context context, MainPresenter listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public View createContentView() {
        View view = View.inflate(context, R.layout.save_file_or_not_content_layout, null);
        // Binding fills tvNotice and attaches the OK and No click handlers from the inflated view.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onEnter() {
        // Clears the other pending-action flags so that only the write-mode change is flagged
        // while this page is active; the save's result goes on with the switch (MenuNavigator).
        AppConfig.saveBeforeExit = false;
        AppConfig.saveBeforeOpenFile = false;
        AppConfig.saveBeforeNewFile = false;
        AppConfig.saveBeforeSwitch = true;
        tvNotice.setText(context.getResources().getString(R.string.menu_setting_change_write_mode_notice));
    }

    @Override
    public void onLeave() {
    }

    @Override
    public void initPresenter() {
        // Creates the ExitPresenter with this view and the MainPresenter; the new instance is not
        // held in a field of this class.
        new ExitPresenter<>(this, listener);
    }


    @OnClick({R.id.btnOk, R.id.btnNo})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnOk:
                // The event code depends on the board when OK is pressed: 1006 (overwrite) while it
                // has its own file, 1005 (save as) otherwise.
                if (AppConfig.boardSaved) {
                    EventBus.getDefault().post(new MessageEvent(1006));
                } else {
                    EventBus.getDefault().post(new MessageEvent(1005));
                }
                break;
            // No posts 1004 followed by 1009 regardless of AppConfig.boardSaved, unlike OK, which
            // branches on it.
            case R.id.btnNo:
                EventBus.getDefault().post(new MessageEvent(1004));
                EventBus.getDefault().post(new MessageEvent(1009));
                break;
        }
    }
}

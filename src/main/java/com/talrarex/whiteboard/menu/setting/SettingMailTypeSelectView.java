/*
 * Lets the user choose between the common mail configuration and a custom one, and remembers the
 * common choice in preferences. initPresenter creates the settings presenter and, when mail is
 * already configured, restores the highlighted option from the stored flag. Clicks then either
 * apply the common mail directly or post events for the custom setup and for going back. The
 * firstSelect flag given to the constructor decides which event the back icon posts.
 */
package com.talrarex.whiteboard.menu.setting;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.WhiteBoardApplication;
import com.talrarex.whiteboard.bean.Mail;
import com.talrarex.whiteboard.bean.MessageEvent;
import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.menu.BaseMenuSecondView;
import com.talrarex.whiteboard.menu.PresenterView;
import com.talrarex.whiteboard.util.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;

public class SettingMailTypeSelectView extends BaseMenuSecondView<SettingMenuPresenter> implements PresenterView.MenuCallback {
    @BindView(R.id.iv_mailselect_custom)
    ImageButton iv_mailselect_custom;
    @BindView(R.id.iv_mailselect_normal)
    ImageButton iv_mailselect_normal;
    private String mailType;
    private MainPresenter mainPresenter;
    @BindView(R.id.tv_mailselect_custom)
    TextView tv_mailselect_custom;
    @BindView(R.id.tv_mailselect_normal)
    TextView tv_mailselect_normal;
    private boolean firstSelect;

    public SettingMailTypeSelectView(Context context, MainPresenter presenter, boolean first) {
        super(context);
        this.mailType = null;
        this.firstSelect = false;
        this.mainPresenter = presenter;
        this.firstSelect = first;
    }

    /**
     * true highlights the normal option and applies Mail.getCommonMail() to the presenter; false
     * highlights custom and leaves the presenter's mail as it is.
     */
    private void SelectNormalView(boolean isSelect) {
        if (isSelect) {
            this.iv_mailselect_normal.setSelected(true);
            this.iv_mailselect_custom.setSelected(false);
            this.presenter.setMail(Mail.getCommonMail());
            return;
        }
        this.iv_mailselect_normal.setSelected(false);
        this.iv_mailselect_custom.setSelected(true);
    }

    @Override
    public View createContentView() {
        View view = View.inflate(this.context, R.layout.menu_setting_mail_first_select_layout, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onEnter() {
    }

    @Override
    public void onLeave() {
    }

    @Override
    public void initPresenter() {
        new SettingMenuPresenter<>(this, this.mainPresenter);
        // Nothing is highlighted when mail isn't configured. The stored flag defaults to false,
        // which highlights custom; this class only ever writes true, on the normal option.
        if (this.presenter.isMailConfigured()) {
            SelectNormalView(PreferenceUtils.getBoolean(WhiteBoardApplication.appContext, "mail_selected_type", Boolean.valueOf(false)).booleanValue());
        }
    }

    @OnClick
    public void onViewClicked(View view) {
        this.mailType = null;
        switch (view.getId()) {
            // The custom option only posts 1012; it neither changes the highlight nor writes the
            // preference.
            case R.id.iv_mailselect_custom:
            case R.id.tv_mailselect_custom:
                EventBus.getDefault().post(new MessageEvent(1012));
                return;
            case R.id.iv_mailselect_normal:
            case R.id.tv_mailselect_normal:
                this.presenter.setMail(Mail.getCommonMail());
                SelectNormalView(true);
                // Storing the flag makes a later initPresenter, when mail is configured, highlight
                // the normal option again.
                PreferenceUtils.putBoolean(WhiteBoardApplication.appContext, "mail_selected_type", true);
                return;
            case R.id.ivPrePage:
                if (!this.firstSelect) {
                    EventBus.getDefault().post(new MessageEvent(1014));
                    return;
                } else {
                    EventBus.getDefault().post(new MessageEvent(1011));
                    return;
                }
            default:
                return;
        }
    }
}

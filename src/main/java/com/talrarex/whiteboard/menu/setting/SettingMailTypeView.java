/*
 * Offers a list of mail providers and records the chosen one on the settings presenter. Each
 * provider button maps to a fixed type string in onViewClicked. A non-empty choice is stored
 * through setMailType and then event 1013 is posted, while the back icon posts 1019 instead.
 */
package com.talrarex.whiteboard.menu.setting;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.bean.MessageEvent;
import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.menu.BaseMenuSecondView;
import com.talrarex.whiteboard.menu.PresenterView;

import org.greenrobot.eventbus.EventBus;

public class SettingMailTypeView extends BaseMenuSecondView<SettingMenuPresenter> implements PresenterView.MenuCallback {
    @BindView(R.id.btOther)
    Button btOther;
    @BindView(R.id.btTencent)
    Button btTencent;
    private String selectedMail;
    private MainPresenter mainPresenter;

    public SettingMailTypeView(Context context, MainPresenter presenter) {
        super(context);
        this.selectedMail = null;
        this.mainPresenter = presenter;
    }

    @Override
    public View createContentView() {
        View view = View.inflate(this.context, R.layout.menu_setting_mail_type_layout, null);
        ButterKnife.bind(this, view);
        Log.d("SettingMailTypeView", "onCreateView: ");
        return view;
    }

    @Override
    public void onEnter() {
        Log.d("SettingMailTypeView", "onResume: ");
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
        // Resetting first means a back-icon or unknown click leaves selectedMail null, so the
        // emptiness check below returns without storing a type or posting 1013.
        this.selectedMail = null;
        switch (view.getId()) {
            case R.id.bt263:
                this.selectedMail = "Mail263";
                break;
            case R.id.btAliYun:
                this.selectedMail = "Aliyun";
                break;
            case R.id.btNetease:
                this.selectedMail = "Netease";
                break;
            case R.id.btOther:
                this.selectedMail = "Other";
                break;
            case R.id.btOverseas:
                this.selectedMail = "Overseas";
                break;
            case R.id.btTencent:
                this.selectedMail = "Tencent";
                break;
            case R.id.ivPrePage:
                EventBus.getDefault().post(new MessageEvent(1019));
                break;
            default:
                break;
        }
        // Example: tapping btAliYun sets "Aliyun", which passes this check, so
        // setMailType("Aliyun") runs before 1013 is posted.
        if (TextUtils.isEmpty(this.selectedMail)) {
            return;
        }
        this.presenter.setMailType(this.selectedMail);
        EventBus.getDefault().post(new MessageEvent(1013));
    }
}

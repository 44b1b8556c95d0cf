/*
 * Exit-prompt panel built on the same layout as the save prompt. On entering, it sets the shared
 * AppConfig flags: the exit menu is marked showing, popup and submenu are marked hidden, and
 * saveBeforeExit is set to true. Ok posts MessageEvent 1006 if the board is saved and 1005
 * otherwise. No posts 1004 and then finishes every activity in ActivityStack.
 */
package com.talrarex.whiteboard.menu.exit;

import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrarex.whiteboard.util.LogUtils;
import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.bean.MessageEvent;
import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.menu.BaseMenuSecondView;
import com.talrarex.whiteboard.util.ActivityStack;
import com.talrarex.whiteboard.util.AppConfig;

import org.greenrobot.eventbus.EventBus;

/**
 * 退出弹窗
 */
public class ExitSecondView extends BaseMenuSecondView<ExitPresenter> implements ExitContract.ExitContractView {
    private static final String TAG = LogUtils.TAG_PREFIX + "ExitSecondView";
    /**
     * Null while the base constructor calls createContentView; it is assigned before attaching
     * calls initPresenter.
     */
    private MainPresenter model;


    public ExitSecondView(Context context, MainPresenter model) {
        super(context);
        this.model = model;
    }


    @Override
    public View createContentView() {
        // Reuses the save prompt's layout, so the btnOk and btnNo ids bound below come from it.
        final View view = View.inflate(context, R.layout.save_file_or_not_content_layout, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onEnter() {
        // These are static flags shared across the app; onLeave does not reset them, so they keep
        // these values after the panel detaches.
        AppConfig.isExitMenuShowing = true;
        AppConfig.isPopupShowing = false;
        AppConfig.isSubMenuShowing = false;
        AppConfig.saveBeforeExit = true;
    }

    @Override
    public void onLeave() {

    }

    @Override
    public void initPresenter() {
        // As in the base contract, presenter must be set by the time this returns, since subscribe
        // is called on it next.
        new ExitPresenter(this, model);
    }

    @OnClick({R.id.btnOk, R.id.btnNo})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnOk:
                // Which event Ok posts depends on AppConfig.boardSaved at click time.
                if (AppConfig.boardSaved) {
                    EventBus.getDefault().post(new MessageEvent(1006));
                } else {
                    EventBus.getDefault().post(new MessageEvent(1005));
                }
                break;
            case R.id.btnNo:
                // The event is posted first, then all activities on the stack are finished.
                EventBus.getDefault().post(new MessageEvent(1004));
                ActivityStack.getInstance().finishAll();
                break;
        }
    }

}

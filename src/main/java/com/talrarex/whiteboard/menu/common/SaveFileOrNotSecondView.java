/*
 * Save-prompt panel: it inflates the prompt layout, binds its two buttons through ButterKnife and
 * posts MessageEvent codes on EventBus when they are clicked. No posts 1004 and closes the menu
 * through MenuNavigator. Ok posts 1005 and leaves the menu open.
 */
package com.talrarex.whiteboard.menu.common;

import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.bean.MessageEvent;
import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.menu.BaseMenuSecondView;
import com.talrarex.whiteboard.menu.navigation.MenuNavigator;

import org.greenrobot.eventbus.EventBus;

/**
 * 是否保存文件 弹窗
 */
public class SaveFileOrNotSecondView extends BaseMenuSecondView<SaveFileOrNotPresenter> implements SaveFileOrNotContract.SaveFileOrNotView {

    /**
     * Assigned only after super(context) returns, so it is still null while createContentView
     * runs, but it is set before attaching triggers initPresenter.
     */
    private MainPresenter model;

    public SaveFileOrNotSecondView(Context context, MainPresenter model) {
        super(context);
        this.model = model;
    }


    @Override
    public View createContentView() {
        final View view = View.inflate(context, R.layout.save_file_or_not_content_layout, null);
        // Binds the button clicks to onViewClicked through SaveFileOrNotSecondView_ViewBinding.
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
        // The new presenter is not stored here, yet the base class calls presenter.subscribe right
        // after this, so presenter must already be set when this returns.
        new SaveFileOrNotPresenter(this, model);
    }

    @OnClick({R.id.btnOk, R.id.btnNo})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnNo:
                EventBus.getDefault().post(new MessageEvent(1004));
                MenuNavigator.close();
                break;
            case R.id.btnOk:
                EventBus.getDefault().post(new MessageEvent(1005));
                break;
        }
    }
}

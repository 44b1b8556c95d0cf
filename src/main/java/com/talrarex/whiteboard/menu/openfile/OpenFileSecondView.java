/*
 * Asks whether to save the current board before another file is opened, using the same two-button
 * layout as the new-file prompt. onEnter marks the open-file flow in the shared AppConfig flags.
 * Each button only posts MessageEvent codes on the default EventBus, which leaves the actual
 * saving and file opening to whatever subscribes to them.
 */
package com.talrarex.whiteboard.menu.openfile;

import android.content.Context;
import android.util.Log;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.bean.MessageEvent;
import com.talrarex.whiteboard.util.AppConfig;
import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.menu.BaseMenuSecondView;
import com.talrarex.whiteboard.menu.newfile.FileSaveContract;
import com.talrarex.whiteboard.menu.newfile.SaveFilePresenter;

import org.greenrobot.eventbus.EventBus;

public class OpenFileSecondView extends BaseMenuSecondView<SaveFilePresenter> implements FileSaveContract.View2 {

    private MainPresenter model;

    public OpenFileSecondView(Context context, MainPresenter model) {
        super(context);
        this.model = model;
    }

    @Override
    public View createContentView() {
        View view = View.inflate(context,R.layout.save_file_or_not_content_layout,null);
        ButterKnife.bind(this,view);
        return view;
    }

    /**
     * Leaves only saveBeforeOpenFile true and clears the other three flags, so a value from an
     * earlier prompt cannot linger.
     */
    @Override
    public void onEnter() {
        //标记当前为打开文件流程
        AppConfig.saveBeforeExit = false;
        AppConfig.saveBeforeOpenFile = true;
        AppConfig.saveBeforeNewFile = false;
        AppConfig.saveBeforeSwitch = false;
    }

    @Override
    public void onLeave() {

    }

    @Override
    public void initPresenter() {
        new SaveFilePresenter<>(this,model);
    }

    @OnClick({R.id.btnOk, R.id.btnNo})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnOk:
                // boardSaved chooses the save code: 1006 when the board was saved before, matching
                // the overwrite log, else 1005.
                if(AppConfig.boardSaved) {
                    //直接保存到原文件上
                    Log.d("OpenFileSecondView", "startSaveFile: overwrite original file");
                    EventBus.getDefault().post(new MessageEvent(1006));
                } else {
                    EventBus.getDefault().post(new MessageEvent(1005));
                }
                break;
            case R.id.btnNo:
                // Declining posts 1004 and then 1002; only this second code differs from the
                // new-file prompt.
                EventBus.getDefault().post(new MessageEvent(1004));
                EventBus.getDefault().post(new MessageEvent(1002));
                break;
        }
    }
}

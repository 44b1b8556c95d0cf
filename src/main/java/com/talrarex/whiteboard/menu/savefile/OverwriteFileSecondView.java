/*
 * Asks whether an existing file should be overwritten. OK posts event 1004 and starts the
 * overwrite through OverwritePresenter; No either closes every activity or posts 1004. The save
 * result comes back through SaveResultListener. Intermediate states post event 1017; end states
 * post 1018, and some end states then show a NotificationDialog for three seconds. Dismissing a
 * success or file-not-found dialog reopens the menu.
 */
package com.talrarex.whiteboard.menu.savefile;

import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.bean.FileType;
import com.talrarex.whiteboard.bean.MessageEvent;
import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.menu.BaseMenuSecondView;
import com.talrarex.whiteboard.menu.navigation.MenuNavigator;
import com.talrarex.whiteboard.util.ActivityStack;
import com.talrarex.whiteboard.util.AppConfig;
import com.talrarex.whiteboard.weight.customdialog.NotificationDialog;

import org.greenrobot.eventbus.EventBus;

public class OverwriteFileSecondView extends BaseMenuSecondView<OverwritePresenter> implements SaveFileContract.SaveResultListener {

    /**
     * Passed to OverwritePresenter when the presenter is created.
     */
    private MainPresenter mainPresenter;

    public OverwriteFileSecondView(Context context, MainPresenter mainPresenter) {
        super(context);
        this.mainPresenter = mainPresenter;
    }

    @Override
    public View createContentView() {
        View inflate = View.inflate(context, R.layout.overwrite_file_or_not_content_layout, null);
        // Binding is required for the @OnClick handler on the two buttons.
        ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onEnter() {

    }

    @Override
    public void onLeave() {

    }

    @Override
    public void initPresenter() {
        // The created presenter is not assigned here; it receives this view as result listener
        // together with the MainPresenter.
        new OverwritePresenter<>(this, mainPresenter);
    }

    @OnClick({R.id.btnOk, R.id.btnNo})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnOk:
                overwriteFile();
                break;
            case R.id.btnNo:
                // When AppConfig.saveBeforeExit is set, declining closes every activity through
                // ActivityStack. Otherwise only event 1004 is posted.
                if (AppConfig.saveBeforeExit) {
                    ActivityStack.getInstance().finishAll();
                } else {
                    EventBus.getDefault().post(new MessageEvent(1004));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Event 1004 is posted before the overwrite starts, so it goes out even if the overwrite then
     * fails.
     */
    public void overwriteFile() {
        EventBus.getDefault().post(new MessageEvent(1004));
        presenter.overwrite();
    }

    @Override
    public void showWbSaveSuccess(String name) {
        // Event 1018 goes out before the dialog appears; dismissing the dialog reopens the menu.
        EventBus.getDefault().post(new MessageEvent(1018));

        // Only this success dialog and the file-not-found dialog set outside-cancel; the image and
        // PDF success dialogs do not.
        new NotificationDialog(context)
                .setNoticeResId(R.string.save_wb_file_successful)
                .setFilePath(name)
                .setFileType(FileType.WB)
                .setResult(NotificationDialog.Result.OK)
                .setOutsideCancelable(true)
                .setDuration(3000L)
                .setOnDismissCallback(() -> MenuNavigator.openMenu())
                .show();
    }

    @Override
    public void showImageSaveSuccess(String name) {
        EventBus.getDefault().post(new MessageEvent(1018));
        new NotificationDialog(context)
                .setNoticeResId(R.string.save_image_file_successful)
                .setFilePath(name)
                .setFileType(FileType.IMAGE)
                .setResult(NotificationDialog.Result.OK)
                .setDuration(3000L)
                .setOnDismissCallback(() -> MenuNavigator.openMenu())
                .show();
    }

    @Override
    public void showFileNotFound() {
        EventBus.getDefault().post(new MessageEvent(1018));
        new NotificationDialog(context)
                .setNoticeResId(R.string.note_save_fail_tip_unfind)
                .setFileType(FileType.WB)
                .setResult(NotificationDialog.Result.NG)
                .setOutsideCancelable(true)
                .setDuration(3000L)
                .setOnDismissCallback(() -> MenuNavigator.openMenu())
                .show();
    }

    @Override
    public void showErrorDialog(String errorMsg) {
        EventBus.getDefault().post(new MessageEvent(1018));
        // Unlike the success dialogs, this one has no dismiss callback, so the menu is not
        // reopened; the same holds for showSaveFailed and both no-memory dialogs.
        new NotificationDialog(context)
                .setNoticeText(errorMsg)
                .setResult(NotificationDialog.Result.NG)
                .setOutsideCancelable(true)
                .setDuration(3000L)
                .show();
    }

    @Override
    public void showPdfSaveSuccess(String name) {
        EventBus.getDefault().post(new MessageEvent(1018));
        new NotificationDialog(context)
                .setNoticeResId(R.string.save_pdf_successful)
                .setFilePath(name)
                .setFileType(FileType.PDF)
                .setResult(NotificationDialog.Result.OK)
                .setDuration(3000L)
                .setOnDismissCallback(() -> MenuNavigator.openMenu())
                .show();
    }

    @Override
    public void onSaveWait() {
        // Wait, queued, started, progress, retry and resume all post 1017; closed, finished and
        // done post 1018.
        EventBus.getDefault().post(new MessageEvent(1017));
    }

    @Override
    public void onSaveQueued() {
        EventBus.getDefault().post(new MessageEvent(1017));
    }

    @Override
    public void onSaveStarted() {
        EventBus.getDefault().post(new MessageEvent(1017));
    }

    @Override
    public void onSaveProgress() {
        EventBus.getDefault().post(new MessageEvent(1017));
    }

    @Override
    public void onSaveRetry() {
        EventBus.getDefault().post(new MessageEvent(1017));
    }

    @Override
    public void onSaveClosed() {
        EventBus.getDefault().post(new MessageEvent(1018));
    }

    @Override
    public void onSaveFinished() {
        EventBus.getDefault().post(new MessageEvent(1018));
    }

    @Override
    public void onSaveResume() {
        EventBus.getDefault().post(new MessageEvent(1017));
    }

    @Override
    public void onSaveDone() {
        EventBus.getDefault().post(new MessageEvent(1018));
    }

    @Override
    public void showSaveFailed() {
        EventBus.getDefault().post(new MessageEvent(1018));

        new NotificationDialog(context)
                .setNoticeResId(R.string.save_failed)
                .setResult(NotificationDialog.Result.NG)
                .setDuration(3000L)
                .show();
    }

    @Override
    public void showNoMemoryTip() {
        EventBus.getDefault().post(new MessageEvent(1018));

        new NotificationDialog(context)
                .setNoticeResId(R.string.note_save_fail_tip_no_memory)
                .setResult(NotificationDialog.Result.NG)
                .setDuration(3000L)
                .show();
    }

    @Override
    public void showNoMemoryError() {
        EventBus.getDefault().post(new MessageEvent(1018));
        // Gives the same text as showNoMemoryTip, but looks the string up here and passes it as
        // text instead of a resource id.
        String warn_no_space = context.getResources().getString(R.string.note_save_fail_tip_no_memory);
        new NotificationDialog(context)
                .setNoticeText(warn_no_space)
                .setResult(NotificationDialog.Result.NG)
                .setDuration(3000L)
                .show();
    }
}

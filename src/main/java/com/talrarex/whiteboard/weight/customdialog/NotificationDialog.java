/*
 * Shows a small, timed result panel at the bottom start of the screen with an OK or NG icon, a
 * text and an optional button that opens the folder holding a saved file. Callers chain the
 * setters on a new instance and then call show. show hides the button when there is no path or the
 * result is NG, then places and styles the window so that touches outside it reach the windows
 * behind. It also starts an RxJava timer that dismisses the dialog after duration milliseconds. A
 * dismiss listener installed in show forwards each dismissal to the optional OnDismissCallback.
 */
package com.talrarex.whiteboard.weight.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.bean.FileType;
import com.talrarex.whiteboard.util.DrawBoardUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * @ClassName: NotificationDialog
 * @Description: 提示对话框
 */
public class NotificationDialog extends Dialog {
    private Context context = null;
    private String filePath = null;
    /**
     * With this default, a dialog shown without setResult keeps the layout's own icon and always
     * hides the view button.
     */
    private Result result = Result.NG;
    private FileType fileType; //需要显示的文件类型
    private OnDismissCallback dismissCallback; //对话框消失后的回调函数
    /**
     * Milliseconds the dialog stays up after each show before the timer dismisses it.
     */
    private long duration = 3000L; //默认显示3s

    @BindView(R.id.ivNotice)
    ImageView ivNotice;
    @BindView(R.id.tvNotice)
    TextView tvNotice;
    @BindView(R.id.btView)
    Button btView;

    /**
     * Kept so that a repeated show can cancel the pending dismissal before starting a new one.
     */
    private Disposable dismissTimer;

    public NotificationDialog(Context context) {
        super(context, R.style.Dialog);
        this.context = context;

        // Views are bound here in the constructor, so every setter that touches a view can run
        // before show.
        initView();
        setCanceledOnTouchOutside(false);
    }

    /**
     * 初始化布局
     */
    private void initView() {
        setContentView(R.layout.notification_dialog_layout);
        ButterKnife.bind(this);
    }

    /**
     * 通过资源ID 设置Notice
     */
    public NotificationDialog setNoticeResId(int resId) {
        tvNotice.setText(getContext().getText(resId));
        return this;
    }

    /**
     * 设置对话框的显示的时长
     */
    public NotificationDialog setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    /**
     * 设置需要显示的文件类型
     */
    public NotificationDialog setFileType(FileType fileType) {
        this.fileType = fileType;
        return this;
    }

    /**
     * 通过资源TYPE 显示PASS/FAIL Notice
     */
    public NotificationDialog setResult(Result result) {
        this.result = result;

        // Only NG selects the failure icon; OK, and any value added to Result later, gets the
        // success icon.
        switch (result) {
            case NG:
                ivNotice.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.menu_save_file_failed));
                break;
            default:
                ivNotice.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.menu_save_file_successful));
        }

        return this;
    }

    /**
     * 设置对话框消失后的回调
     */
    public NotificationDialog setOnDismissCallback(OnDismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
        return this;
    }

    /**
     * 通过text 显示PASS/FAIL Notice
     */
    public NotificationDialog setNoticeText(String text) {
        tvNotice.setText(text);
        return this;
    }

    /**
     * 是否可以点击外部取消当前Dlg
     */
    public NotificationDialog setOutsideCancelable(boolean cancel) {
        // Only true installs a cancel listener; passing false leaves any listener installed
        // earlier in place.
        super.setCanceledOnTouchOutside(cancel);
        if (cancel) {
            setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
        }

        return this;
    }

    /**
     * 设置文件路径
     */
    public NotificationDialog setFilePath(String filePath) {
        this.filePath = filePath;

        return this;
    }

    /**
     * 点击查看按钮，查看文件
     */
    @OnClick(R.id.btView)
    public void onViewClicked() {
        // For a path such as /sdcard/a/b.png the folder /sdcard/a is opened; for a bare name with
        // no separator getParent returns null, and that null is passed on.
        String dir = new File(filePath).getParent();

        DrawBoardUtil.openDirectory(context, dir, false);
    }

    /**
     * dialog 显示
     */
    @Override
    public void show() {
        // This replaces any OnDismissListener a caller set directly, so callers must use
        // setOnDismissCallback to learn of dismissal.
        this.setOnDismissListener(dialog -> {
            if (dismissCallback != null) {
                dismissCallback.onDismiss();
            }
        });

        // For example, a path of /sdcard/a/b.png with result OK leaves the button as laid out,
        // while an empty path or NG hides it.
        if (TextUtils.isEmpty(filePath) ||  result == Result.NG) {
            btView.setVisibility(View.GONE);
        }

        // 窗口设置
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setType(Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.alpha = 1.0f;
        // A dim of 0.0 makes the FLAG_DIM_BEHIND added below have no visible effect.
        layoutParams.dimAmount = 0.0f;
        // With START and BOTTOM gravity, x and y act as offsets from the start and bottom edges.
        layoutParams.x = context.getResources().getDimensionPixelSize(R.dimen.notification_dialog_margin_start);
        layoutParams.y = context.getResources().getDimensionPixelSize(R.dimen.notification_dialog_margin_bottom);

        window.setAttributes(layoutParams);
        window.setGravity(Gravity.START | Gravity.BOTTOM); //设置窗口的显示位置
        // NOT_TOUCH_MODAL lets touches outside the panel reach the windows behind, and
        // NOT_FOCUSABLE keeps key focus away from it.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setWindowAnimations(R.style.NotificationDialogAnimation);

        super.show();

        // Disposing the earlier timer means a second show restarts the countdown instead of
        // letting the older timer close the new display early.
        if (dismissTimer != null) {
            dismissTimer.dispose();
            dismissTimer = null;
            Log.i("NotificationDialog", "[step] unsubscribe mDismissTimer");
        }

        // timer emits once after duration; with no observeOn, dismiss is called on RxJava's
        // computation scheduler.
        dismissTimer = Observable
                .timer(duration, TimeUnit.MILLISECONDS)
                .subscribe(aLong ->dismiss());
    }

    /**
     * 对话框消失后的回调
     */
    public interface OnDismissCallback {
        void onDismiss();
    }

    /**
     * NG selects the failure icon and hides the view button in show; OK selects the success icon.
     */
    public enum Result {
        OK,
        NG,
    }
}

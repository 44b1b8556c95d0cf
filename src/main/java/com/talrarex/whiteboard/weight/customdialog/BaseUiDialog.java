/*
 * Builds a modal confirm dialog with a title, a message and yes/no buttons whose texts are fixed
 * at construction. The constructor stores the four strings and at once inflates the layout, binds
 * the views through ButterKnife and fills them, so the listener setters work right after
 * construction. Back presses and outside touches cannot cancel it, so it closes only when code
 * calls dismiss, typically from one of the attached listeners. The window is typed as an overlay,
 * dimmed behind, centered and given a fixed width.
 */
package com.talrarex.whiteboard.weight.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talrarex.whiteboard.R;

public class BaseUiDialog extends Dialog {
    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @BindView(R.id.tvMsg)
    TextView tvMsg;

    @BindView(R.id.btNo)
    TextView btNo;

    @BindView(R.id.btYes)
    TextView btYes;

    private Context context;
    private String title;
    private String message;
    private String yesText;
    private String noText;

    public BaseUiDialog(Context context, String title, String message, String yesText, String noText) {
        super(context);
        this.context = context;
        this.title = title;
        this.message =message;
        this.yesText = yesText;
        this.noText = noText;

        // Must run after the fields above are assigned, because it copies title, message and both
        // button texts into the views.
        this.initView();

    }

    /**
     * 初始化布局
     */
    private void initView() {
        View view = View.inflate(getContext(), R.layout.dialog_usb_detect, null);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // Binding has to follow setContentView and precede the setText calls, since the four view
        // fields stay null until bind fills them from the inflated view.
        ButterKnife.bind(this, view);
        tvTitle.setText(title);
        tvMsg.setText(message);
        btNo.setText(noText);
        btYes.setText(yesText);

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // API 26 and later get TYPE_APPLICATION_OVERLAY; older versions get TYPE_SYSTEM_ERROR, so
        // the dialog can sit above other windows on either.
        window.setType(Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // A null background drops the default dialog frame, leaving only the layout's own drawing.
        window.setBackgroundDrawable(null);
        // Width comes from the x720 dimension, while height wraps the content, so long messages
        // grow the dialog downward.
        layoutParams.width =context.getResources().getDimensionPixelOffset(R.dimen.x720);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.alpha = 1.0f;
        layoutParams.dimAmount = 0.4f;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * Each call replaces the previous listener; the dialog does not dismiss itself on click, so
     * the listener must do it.
     */
    public void setYesClickListener(View.OnClickListener listener) {
        btYes.setOnClickListener(listener);
    }

    public void setNoClickListener(View.OnClickListener listener){
        btNo.setOnClickListener(listener);
    }

    @Override
    public void dismiss() {
        super.dismiss();

    }

    @Override
    public void show() {
        super.show();
    }
}

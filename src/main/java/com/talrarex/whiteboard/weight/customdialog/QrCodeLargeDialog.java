/*
 * Shows an enlarged QR code for a given content string in a centered, heavily dimmed overlay that
 * an outside touch closes. The constructor inflates and binds the layout, so setQrTitle works
 * right away. Each show call has the supplied QrCodeGenerator render a new bitmap. When the dialog
 * is already visible, show skips the window setup but still renders again.
 */
package com.talrarex.whiteboard.weight.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talrarex.whiteboard.util.LogUtils;
import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.menu.qrcode.QrCodeGenerator;

public class QrCodeLargeDialog extends Dialog {
    private static final String TAG = LogUtils.TAG_PREFIX + QrCodeLargeDialog.class.getSimpleName();
    private Context context;
    private String content;
    private QrCodeGenerator qrCodeGenerator;

    @BindView(R.id.ivQrcodeLarge)
    ImageView ivQrcodeLarge;
    @BindView(R.id.tvQrcodeTitle)
    TextView tvQrcodeTitle;

    public QrCodeLargeDialog(Context context, String content, QrCodeGenerator qrCodeGenerator) {
        super(context, R.style.Dialog);
        this.context = context;
        this.content = content;
        this.qrCodeGenerator = qrCodeGenerator;

        this.initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.qrcode_large_dialog, null);

        setContentView(view);
        ButterKnife.bind(this, view);
    }

    /**
     * 设置二维码标题
     */
    public void setQrTitle(String title) {
        // The null check guards against calls made while the title view is not bound.
        if (tvQrcodeTitle != null) {
            tvQrcodeTitle.setText(title);
            // A TextView marquee only scrolls while the view is selected, so selecting it lets a
            // long title scroll if the layout enables marquee.
            tvQrcodeTitle.setSelected(true);
        }
    }


    @Override
    public void show() {
        if (!isShowing()){
            Window window = getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            window.setType(Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
            // The window size comes from the x1221 and y1221 dimensions, separate from the bitmap
            // size used below.
            layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.x1221);
            layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.y1221);
            layoutParams.alpha = 1.0f;
            layoutParams.dimAmount = 0.8f;
            window.setAttributes(layoutParams);
            window.setGravity(Gravity.CENTER);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            // Unlike the other dialogs here, a touch outside closes it.
            this.setCanceledOnTouchOutside(true);

            super.show();
        }

        // Runs on every show call, so a second call while the dialog is visible re-renders the
        // bitmap in place.
        ivQrcodeLarge.setImageBitmap(qrCodeGenerator.createQrCodeBitmap(content,
                context.getResources().getDimensionPixelSize(R.dimen.menu_second_item_qrcode_result_image_large_width),
                context.getResources().getDimensionPixelSize(R.dimen.menu_second_item_qrcode_result_image_large_height)));
    }
}

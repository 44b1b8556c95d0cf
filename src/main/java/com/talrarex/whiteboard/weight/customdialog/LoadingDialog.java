/*
 * Shows a full-screen, lightly dimmed overlay with a spinner and optional text while work runs.
 * Unlike BaseUiDialog, it inflates and binds its views in onCreate, which the framework runs on
 * the first show. setLoadingText may therefore only be called after that first show has bound
 * tvLoading. The back key is swallowed and outside touches do not cancel it, so it closes only
 * through dismiss.
 */
package com.talrarex.whiteboard.weight.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.ybq.android.spinkit.SpinKitView;
import com.talrarex.whiteboard.R;

public class LoadingDialog extends Dialog {
    @BindView(R.id.spinkLoading)
    SpinKitView spinkLoading;
    @BindView(R.id.tvLoading)
    TextView tvLoading;

    private Context context;
    private String message;

    public LoadingDialog(Context context, String message) {
        // The Dialog style resource supplies the theme; the window size and dim are set later in
        // show.
        super(context, R.style.Dialog);
        this.context = context;
        this.message = message;
    }

    /**
     * Null or empty text sets the label to GONE so it takes no space beside the spinner; any other
     * text makes it visible and sets it.
     */
    public void setLoadingText(String loadingText) {
        if (TextUtils.isEmpty(loadingText)) {
            tvLoading.setVisibility(View.GONE);
        } else {
            tvLoading.setVisibility(View.VISIBLE);
            tvLoading.setText(loadingText);
        }
    }

    /**
     * An empty body swallows the back key, so the user cannot close the loading overlay.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.loading_dialog, null);
        setContentView(view);
        ButterKnife.bind(this, view);
        // Applies the message passed to the constructor, hiding the label when that message is
        // null or empty.
        setLoadingText(message);
    }

    @Override
    public void show() {
        // A repeated call while already visible does nothing, so window attributes are applied and
        // super.show runs only once per visible period.
        if (!isShowing()){
            Window window = getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            window.setType(Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
            // MATCH_PARENT in both directions covers the screen, and the 0.2 dim only slightly
            // darkens what lies behind.
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.alpha = 1.0f;
            layoutParams.dimAmount = 0.2f;

            window.setAttributes(layoutParams);
            window.setGravity(Gravity.CENTER);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            this.setCanceledOnTouchOutside(false);

            super.show();
        }

    }
}

/*
 * Exports the board as a picture, uploads it, and shows a QR code for the returned URL, with
 * optional password protection of the upload. onEnter checks network and storage and asks the
 * presenter to export. onExportResult passes the file to UpLoadClient with this view as the
 * Retrofit callback. onResponse stores the upload id and URL and draws the QR bitmap. The
 * encryption switch then either password-protects that upload id or uploads the file again. The
 * fields qrcodePath, uploadId, uploadUrl, encrypted and password carry state between these
 * callbacks and the zoom dialog.
 */
package com.talrarex.whiteboard.menu.qrcode;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.bean.MessageEvent;
import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.main.view.DrawBoardActivity;
import com.talrarex.whiteboard.menu.BaseMenuSecondView;
import com.talrarex.whiteboard.qrcode.EncryptResult;
import com.talrarex.whiteboard.qrcode.UpLoadClient;
import com.talrarex.whiteboard.qrcode.UpLoadResult;
import com.talrarex.whiteboard.util.DrawBoardUtil;
import com.talrarex.whiteboard.util.LogUtils;
import com.talrarex.whiteboard.weight.customdialog.QrCodeLargeDialog;
import com.talrarex.whiteboard.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements both the export listener and Callback<UpLoadResult>, so the view itself is handed to
 * UpLoadClient.upLoad and receives the upload's onResponse and onFailure.
 */
public class QrcodeSecondView extends BaseMenuSecondView<QrCodeGenerator> implements QrcodeContract.QrcodeListener,
        Callback<UpLoadResult> {

    @BindView(R.id.rlSetNetContent)
    RelativeLayout rlSetNetContent;
    @BindView(R.id.ivQrcode)
    ImageView ivQrcode;
    @BindView(R.id.rlShowQrcodeContent)
    RelativeLayout rlShowQrcodeContent;
    @BindView(R.id.tvQrCodePsd)
    TextView tvQrCodePsd;
    @BindView(R.id.sbQrCodeEncryption)
    Switch sbQrCodeEncryption;
    @BindView(R.id.tvQrCodeEncryption)
    TextView tvQrCodeEncryption;
    /**
     * Holds at most one zoom dialog; each zoom click dismisses the previous one before creating a
     * new one.
     */
    private QrCodeLargeDialog largeDialog = null;
    /**
     * The MainPresenter from the constructor, forwarded to QrCodeGenerator and to each
     * hasEnoughSpace check.
     */
    private MainPresenter presenter2 = null;

    /**
     * Path of the last successful export; uploadQrcodeFile reuses it to upload again without
     * exporting when the file still exists.
     */
    private String qrcodePath;

    /**
     * Shared by loadQrcodeImage: shows the network-error image if the load fails, fits it centred
     * and lets Glide choose disk caching.
     */
    private RequestOptions requestOptions = new RequestOptions().error(R.mipmap.error_disconnect_network).fitCenter()
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
    /**
     * True only after an encrypt call returns a non-null body; it decides whether the zoom dialog
     * title shows the password.
     */
    private boolean encrypted;
    private String password;

    public QrcodeSecondView(Context context, MainPresenter mainPresenter) {
        super(context);
        presenter2 = mainPresenter;
    }

    @Override
    public View createContentView() {
        // ButterKnife.bind fills the @BindView fields and wires the click handler; no view field
        // may be used before this runs.
        View inflate = View.inflate(context, R.layout.qrcode_content_layout, null);
        ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onExportResult(boolean bSucceed, String result) {
        // On success the path is kept and the file is uploaded; the result arrives in onResponse
        // or onFailure below.
        if (bSucceed) {
            qrcodePath = result;
            UpLoadClient.getInstance().upLoad(result, this);
        } else {
            LogUtils.error(LOG_TAG, "onExportQRPictures: [error] " + result);
            ivQrcode.setImageResource(R.mipmap.error_disconnect_network);
            ToastUtil.showToast(this.context, R.string.menu_error_and_try_again, false);
        }
    }

    @Override
    public void onEnter() {
        loadQrcodeImage();
        // Encryption is reset on every entry, and the switch listener set here replaces any
        // earlier one.
        encrypted = false;
        tvQrCodePsd.setVisibility(View.GONE);
        sbQrCodeEncryption.setOnCheckedChangeListener((compoundButton, checked) -> {
            // Turning the switch on protects the current upload with a new password; turning it
            // off hides the password and uploads the file again, which yields a new id and URL.
            if (checked) {
                password = presenter.generatePassword();
                encryptAndShowPassword(password);
            } else {
                tvQrCodePsd.setVisibility(View.GONE);
                uploadQrcodeFile();
            }
        });
        // Without network the settings panel replaces the QR panel and no export is started.
        if (presenter.isNetworkAvailable(context)) {
            showQrcodeContent(true);
            // The encryption switch stays hidden until an upload response arrives.
            setEncryptionVisible(false);
            if (presenter.hasEnoughSpace(context, presenter2)) {
                presenter.startExport();
            } else {
                ToastUtil.showToast(context, context.getResources().getString(R.string.note_save_fail_tip_no_memory), false);
                EventBus.getDefault().post(new MessageEvent(1004));
            }
        } else {
            showQrcodeContent(false);
        }
    }

    @Override
    public void onLeave() {
        presenter.release();
    }

    @Override
    public void initPresenter() {
        // The created generator is not assigned here; it receives this view as listener together
        // with the MainPresenter.
        new QrCodeGenerator<>(this, presenter2);
    }

    @Override
    public void onFailure(Call<UpLoadResult> call, Throwable t) {
        // Upload failed: with network still up only the loading image is shown again and no retry
        // is made; without network the settings panel is shown.
        t.printStackTrace();
        // 网络异常
        if (presenter.isNetworkAvailable(context)) {
            loadQrcodeImage();
        } else {
            showQrcodeContent(false);
        }
    }

    @Override
    public void onResponse(Call<UpLoadResult> call, Response<UpLoadResult> response) {
        // Retrofit gives a null body for unsuccessful HTTP responses, so that case is handled like
        // a failed upload.
        if (response.body() != null) {
            showQrcodeContent(true);
            setEncryptionVisible(true);
            // The id is what encryptAndShowPassword protects; the URL is encoded in the QR bitmap
            // and reused by the zoom dialog.
            uploadId = response.body().getId();
            uploadUrl = response.body().getUrl();
            // Replaces the 180px padding set for the loading image with the dimension used for the
            // QR result.
            int qrcodePadding = context.getResources().getDimensionPixelSize(R.dimen.menu_second_item_qrcode_padding);
            ivQrcode.setPadding(qrcodePadding, qrcodePadding, qrcodePadding, qrcodePadding);
            ivQrcode.setImageBitmap(presenter.createQrCodeBitmap(response.body().getUrl(), context.getResources().getDimensionPixelSize
                            (R.dimen.menu_second_item_qrcode_result_image_small_width),
                    context.getResources().getDimensionPixelSize(R.dimen.menu_second_item_qrcode_result_image_small_height)));
        } else {
            // 上传失败
            showQrcodeContent(false);
            Log.d(LOG_TAG, "onResponse: ");
        }
    }

    /**
     * Protects the upload named by uploadId with the given password. On any failure encrypted
     * becomes false and the password text is hidden, but the switch is not turned back off.
     */
    private void encryptAndShowPassword(String password) {
        UpLoadClient.getInstance().encrypt(uploadId, password, new Callback<EncryptResult>() {
            @Override
            public void onResponse(Call<EncryptResult> call, Response<EncryptResult> response) {
                if (response.body() != null) {
                    encrypted = true;
                    // Shows the password label, one space, then the password.
                    tvQrCodePsd.setText(String.format("%s %s", context.getResources().getString(R.string.qrcode_password),
                            password));
                    tvQrCodePsd.setVisibility(View.VISIBLE);
                } else {
                    encrypted = false;
                    tvQrCodePsd.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<EncryptResult> call, Throwable t) {
                encrypted = false;
                tvQrCodePsd.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows exactly one of the two panels: the QR panel or the network-settings panel.
     */
    private void showQrcodeContent(boolean showQrcodeContent) {
        if (showQrcodeContent) {
            rlSetNetContent.setVisibility(View.GONE);
            rlShowQrcodeContent.setVisibility(View.VISIBLE);
        } else {
            rlShowQrcodeContent.setVisibility(View.GONE);
            rlSetNetContent.setVisibility(View.VISIBLE);
        }
    }

    private void setEncryptionVisible(boolean isVisible) {
        int visibility = isVisible ? View.VISIBLE : View.GONE;
        tvQrCodeEncryption.setVisibility(visibility);
        sbQrCodeEncryption.setVisibility(visibility);
    }

    /**
     * Shows the loading drawable in the QR slot; if the image view is not bound, the settings
     * panel is shown instead.
     */
    private void loadQrcodeImage() {
        if (ivQrcode != null) {
            // The large padding shrinks the loading drawable inside the QR image view.
            ivQrcode.setPadding(180, 180, 180, 180);
            Glide.with(context).load(R.drawable.loading).apply(requestOptions).into(ivQrcode);
        } else {
            showQrcodeContent(false);
        }
    }

    /**
     * Called when encryption is switched off. It uploads the existing export again, or exports
     * anew when the file is gone; a successful export then reaches the upload through
     * onExportResult.
     */
    private void uploadQrcodeFile() {
        encrypted = false;

        if (new File(qrcodePath).exists()) {
            UpLoadClient.getInstance().upLoad(qrcodePath, this);
        } else {
            if (presenter != null && presenter.hasEnoughSpace(context, presenter2)) {
                presenter.startExport();
            } else {
                ToastUtil.showToast(context, context.getResources().getString(R.string.note_save_fail_tip_no_memory), false);
                EventBus.getDefault().post(new MessageEvent(1004));
            }
        }
    }

    @OnClick({R.id.btSetting, R.id.ivZoomQrcode})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btSetting:
                EventBus.getDefault().post(new MessageEvent(1004));
                // Passes the negation of DrawBoardActivity.menuRight, after posting event 1004.
                DrawBoardUtil.openNetworkSettings(context, !DrawBoardActivity.menuRight);
                break;
            case R.id.ivZoomQrcode:
                // The zoom dialog needs the URL from a successful upload; before one exists the
                // click is only logged.
                if (TextUtils.isEmpty(uploadUrl)) {
                    LogUtils.warn(LOG_TAG, "onViewClicked: mUrl is null");
                    return;
                }
                if (largeDialog != null) {
                    largeDialog.dismiss();
                    largeDialog = null;
                }
                largeDialog = new QrCodeLargeDialog(context, uploadUrl, presenter);
                // With encryption the label and password are joined without a space, unlike the
                // small password text.
                largeDialog.setQrTitle(encrypted ? context.getString(R.string.qrcode_password) + password : context.getString(R
                        .string.qrcode_scan_and_take_away));
                largeDialog.show();
                break;
        }
    }

    /**
     * Null until the first successful upload response and not cleared in onEnter, so a URL from an
     * earlier upload stays usable for zoom.
     */
    private String uploadId = null;
    private String uploadUrl = null;
    private static final String LOG_TAG = LogUtils.TAG_PREFIX + QrcodeSecondView.class.getSimpleName();
}

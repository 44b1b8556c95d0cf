/*
 * Offers a QR-code share flow: onStart checks the network and free space, then asks the generator
 * to export, and the generator reports back through onExportResult. A successful export is
 * uploaded with this dialog as the Retrofit callback, and the response either fills in the QR
 * image or switches to the failure layout. Touching the encrypt area asks the server to protect
 * the upload with a generated password, using the id saved from the upload response. mGenerator is
 * only assigned in setPresenter, and onStart, onDismiss, onResponse and onTouch all dereference
 * it.
 */
package com.talrarex.whiteboard.view.customdialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.menu.PresenterView;
import com.talrarex.whiteboard.menu.qrcode.QrCodeGenerator;
import com.talrarex.whiteboard.menu.qrcode.QrcodeContract;
import com.talrarex.whiteboard.qrcode.EncryptResult;
import com.talrarex.whiteboard.qrcode.UpLoadClient;
import com.talrarex.whiteboard.qrcode.UpLoadResult;
import com.talrarex.whiteboard.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Dialog that zips the exported pictures, uploads the archive and shows the returned URL as a QR
 * code. It is its own upload callback and the touch listener for the encrypt button. The steps are
 * QrCodeGenerator's.
 */
public class QRDialog extends Dialog implements DialogInterface.OnDismissListener, Callback<UpLoadResult>, View.OnTouchListener,
        PresenterView<QrCodeGenerator>, QrcodeContract.QrcodeListener {

    private static final String TAG = "QRDialog";
    private static final int CONNECT_NETWORK_FAILED = 0;
    private static final int DISMISS_DIALOG = 1;
    private MainPresenter mPresenter;
    private QrCodeGenerator mGenerator;
    private Context mContext;
    private ImageView iv_result;
    private TextView qrcode_password;
    private RelativeLayout qrcode_encrypt;
    private String id = null;
    private TextView qr_tip;
    private ImageView progress_iv;

    /**
     * Runs showNG or dismiss on the thread that built the dialog, so failure reports and the
     * delayed 1000 ms steps from onStart end up here rather than acting directly.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CONNECT_NETWORK_FAILED:
                    showNG();
                    break;
                case DISMISS_DIALOG:
                    dismiss();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * The generator is created but its reference is dropped here, so mGenerator stays null until
     * setPresenter receives an instance.
     */
    public QRDialog(@NonNull Context context, @NonNull MainPresenter presenter) {
        super(context, R.style.NoticeDialog);
        mContext = context;
        setTitle("");
        mPresenter = presenter;
        new QrCodeGenerator<>(this, presenter);
        setContentView(R.layout.qr_code_dialog);
        qrcode_password = (TextView) findViewById(R.id.qrcode_password);
        qrcode_encrypt = (RelativeLayout) findViewById(R.id.qrcode_encrypt);
        qr_tip = (TextView) findViewById(R.id.qr_tip);
        qrcode_encrypt.setOnTouchListener(this);
        iv_result = (ImageView) findViewById(R.id.iv_result);
        progress_iv = (ImageView) findViewById(R.id.progress_iv);
        // Glide loads the progress drawable, which stays visible until a successful upload
        // response hides it.
        Glide.with(context).load(R.drawable.qr_code_progress).into(progress_iv);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.v(TAG, "onStart");
        // Either failure branch waits 1000 ms before acting: with no network the failure layout
        // appears, and with too little space the toast is shown before the dialog closes.
        if (mGenerator.isNetworkAvailable(mContext)) {
            boolean enough = mGenerator.hasEnoughSpace(mContext, mPresenter);
            if (!enough) {
                // The toast text is the two resource strings joined around the literal "20M".
                ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.not_enough_space1) + "20M" + mContext.getResources().getString(R.string.not_enough_space2), false);
                mHandler.sendEmptyMessageDelayed(DISMISS_DIALOG, 1000);
            } else {
                mGenerator.startExport();
            }
        } else {
            mHandler.sendEmptyMessageDelayed(CONNECT_NETWORK_FAILED, 1000);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Log.v(TAG, "onDismiss");
        // Lets the generator free whatever it holds once the dialog goes away.
        mGenerator.release();
    }

    @Override
    public void setPresenter(QrCodeGenerator presenter) {
        mGenerator = presenter;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void onExportResult(boolean bSucceed, String result) {
        // An export that gives no zip is shown like a failed upload.
        if (bSucceed) {
            // result is passed as-is to the upload client as the file to send.
            upLoad(result);
        } else {
            showNG();
        }
    }

    @Override
    public void onResponse(Call<UpLoadResult> call, Response<UpLoadResult> response) {
        // Retrofit returns a null body for non-2xx responses, so those are treated as a network
        // failure as well.
        if (response.body() != null) {
            progress_iv.setVisibility(View.GONE);
            // id is kept so a later encrypt call can name this upload on the server.
            id = response.body().getId();
            // The returned URL becomes the QR content, and the dimension resources are truncated
            // to whole pixels.
            iv_result.setImageBitmap(mGenerator.createQrCodeBitmap(response.body().getUrl(),
                    (int) (mContext.getResources().getDimension(R.dimen.qrcode_result_image_width)),
                    (int) (mContext.getResources().getDimension(R.dimen.qrcode_result_image_height))));
            iv_result.setVisibility(View.VISIBLE);
            // The encrypt area is made visible only here, after an id has been stored.
            qrcode_encrypt.setVisibility(View.VISIBLE);
            qr_tip.setVisibility(View.GONE);
        } else {
            mHandler.sendEmptyMessage(CONNECT_NETWORK_FAILED);
        }
    }

    @Override
    public void onFailure(Call<UpLoadResult> call, Throwable t) {
        mHandler.sendEmptyMessage(CONNECT_NETWORK_FAILED);
    }

    public void showNG() {
        // Replaces the whole content view, so the result and encrypt views found in the
        // constructor are no longer on screen.
        setContentView(R.layout.qr_code_dialog_fail);
        setCanceledOnTouchOutside(true);
    }

    public void upLoad(String result) {
        UpLoadClient.getInstance().upLoad(result, this);
    }

    private void encrypt(String s) {
        UpLoadClient.getInstance().encrypt(id, s, new Callback<EncryptResult>() {
            @Override
            public void onResponse(Call<EncryptResult> call, Response<EncryptResult> response) {
                Log.v(TAG, "encrypt onResponse");
                if (response.body() != null) {
                    Log.v(TAG, "encrypt response.body() != null");
                    // The shown text is the password label string with the generated password
                    // appended, and the encrypt area is hidden once the server confirms.
                    String password_text = mContext.getString(R.string.qrcode_password) + s;
                    qrcode_password.setText(password_text);
                    qrcode_password.setVisibility(View.VISIBLE);
                    qrcode_encrypt.setVisibility(View.GONE);
                } else {
                    Log.v(TAG, "response.body() = null");
                }

            }

            @Override
            public void onFailure(Call<EncryptResult> call, Throwable t) {

            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A fresh password is generated on every call and sent with the stored upload id.
        String password = mGenerator.generatePassword();
        encrypt(password);
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}

/*
 * Uploads a prepared zip as soon as the popup is built and turns the server's reply into a
 * scannable code, with the failure cases routed through a handler. The constructor's setViewData
 * checks the network and free space. It then hands the zip to the shared upload client with the
 * popup itself as callback, so the result arrives in onResponse or onFailure. A reply with a body
 * stores id and url, draws the code and reveals the password and show controls; any other outcome
 * swaps the content for a failure screen. id is what a later password request names, and url is
 * what the show button passes on until dismiss clears it.
 */
package com.talrarex.whiteboard.annotation.views;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.annotation.listener.ExitListener;
import com.talrarex.whiteboard.annotation.listener.QrCodeListener;
import com.talrarex.whiteboard.annotation.listener.ToolSelectListener;
import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.menu.PresenterView;
import com.talrarex.whiteboard.menu.qrcode.QrCodeGenerator;
import com.talrarex.whiteboard.menu.qrcode.QrcodeContract;
import com.talrarex.whiteboard.qrcode.EncryptResult;
import com.talrarex.whiteboard.qrcode.UpLoadClient;
import com.talrarex.whiteboard.qrcode.UpLoadResult;
import com.talrarex.whiteboard.util.FileUtil;
import com.talrarex.whiteboard.util.ToastUtil;
import com.talrarex.whiteboard.weight.popupwindow.BasePopupWindow2;


import retrofit2.Call;
import retrofit2.Response;

/**
 * Popup that uploads the zip of the note's pages that it is given and shows the returned URL as a
 * QR code. It can also ask the server to protect the upload with a 4-digit password. The QR share's
 * generator gives the network check, the QR bitmap, the password and the clean-up.
 */
public class QrCodePopup extends BasePopupWindow2 implements View.OnTouchListener, retrofit2.Callback<UpLoadResult>, View.OnClickListener {

    /**
     * Shows the generated code; only onResponse fills it.
     */
    private ImageView iv_result;


    private static final String TAG = "QrCodePopup";

    /**
     * Handler message codes: CONNECT_NETWORK_FAILED swaps in the failure screen, and
     * DISMISS_DIALOG closes the popup.
     */
    private static final int CONNECT_NETWORK_FAILED = 0;

    private static final int DISMISS_DIALOG = 1;

    /**
     * Path of the zip that setViewData hands to the upload client.
     */
    private String zipPath;

    private QrCodeGenerator qrCodeGenerator;

    private Context mContext;

    private MainPresenter mPresenter;

    /**
     * Both come from the upload reply: id is sent with the password request, and url is encoded
     * into the code and passed to the show listener. Both stay null until a reply with a body
     * arrives.
     */
    private String id = null;
    private String url = null;

    private RelativeLayout qrcode_encrypt;
    /**
     * Root of contentView; showNG clears it and adds the failure screen.
     */
    private RelativeLayout layout;
    private ImageButton qrcode_encrypt_button;
    private TextView qrcode_password;
    private TextView qr_tip;
    private TextView note_share_tip;
    private ImageView progress_iv;

    private ImageButton note_qrcode_show_button;

    /**
     * These three listeners must be set before their events happen: the show click, the settings
     * button on the failure screen and dismiss each call theirs without a null check.
     */
    private QrCodeListener mOnQRCodeShowClickListener;

    private ExitListener mOnExitNoteListener;

    private ToolSelectListener mToolSelectListener;

    /**
     * Bound to the looper of the thread that builds the popup, so showNG and dismiss run there
     * even when they are posted from a callback. The delayed sends in setViewData give the toast
     * or the wait one second before the popup changes.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CONNECT_NETWORK_FAILED:
                    showNG();
                    break;
                case DISMISS_DIALOG:
                    dismiss();
                    break;
            }
        }
    };


    /**
     * contentView must be a RelativeLayout, because showNG replaces its children. mContext and the
     * views must be set before setViewData, which may start the upload at once.
     */
    public QrCodePopup(Context context, MainPresenter presenter, View contentView, int widthdp, int heightdp, boolean focusable, boolean outsideable, boolean touchable, String zipPath) {
        super(context, presenter, contentView, widthdp, heightdp, focusable, outsideable, touchable);
        this.zipPath = zipPath;
        qrCodeGenerator = newGenerator(presenter);
        layout = (RelativeLayout) contentView;
        mContext = context;
        mPresenter = presenter;
        initView(contentView);
        setViewData(contentView);
        setListener();
    }

    @Override
    public void initView(View view) {
        qrcode_password = view.findViewById(R.id.qrcode_password);
        qrcode_encrypt = view.findViewById(R.id.qrcode_encrypt);
        qrcode_encrypt_button = view.findViewById(R.id.qrcode_encrypt_button);
        qr_tip = view.findViewById(R.id.qr_tip);
        note_share_tip = view.findViewById(R.id.note_share_tip);
        qrcode_encrypt.setOnTouchListener(this);
        qrcode_encrypt_button.setOnClickListener(this);
        iv_result = view.findViewById(R.id.iv_result);
        progress_iv = view.findViewById(R.id.progress_iv);
        note_qrcode_show_button = view.findViewById(R.id.note_qrcode_show_button);
        note_qrcode_show_button.setOnClickListener(this);
        Glide.with(view.getContext()).
                load(R.drawable.note_qr_code_progress).
                into(progress_iv);

    }

    @Override
    public void setViewData(View view) {
        // Without an active network nothing is uploaded, and the failure layout appears one second
        // later.
        if (qrCodeGenerator.isNetworkAvailable(mContext)) {
            // allAndFreeSize returns an array of size strings for the app's external files folder;
            // index 1 is read as the free size, which returnSize turns into a number.
            String internalStorageFreeSize = FileUtil.allAndFreeSize(mContext.getExternalFilesDir("").getAbsolutePath(), mContext)[1];
            Log.v(TAG, "mContext.getExternalFilesDir(\"\").getAbsolutePath()===" + mContext.getExternalFilesDir("").getAbsolutePath());
            Log.v(TAG, "internalStorageFreeSize====" + internalStorageFreeSize);
            // The threshold is 2 * 1024 * 1024 = 2,097,152, the amount the toast shows as 2M.
            // Below it the popup shows the toast and closes itself a second later without
            // uploading.
            if (FileUtil.returnSize(internalStorageFreeSize) < 2 * 1024 * 1024) {
                ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.not_enough_space1) + "2M" + mContext.getResources().getString(R.string.not_enough_space2),false);
                mHandler.sendEmptyMessageDelayed(DISMISS_DIALOG, 1000);
            } else {
                upLoad(zipPath);
            }
        } else {
            mHandler.sendEmptyMessageDelayed(CONNECT_NETWORK_FAILED, 1000);
        }

    }

    public void setQrCodeListener(QrCodeListener listener) {
        mOnQRCodeShowClickListener = listener;
    }

    public void setExitListener(ExitListener listener) {
        mOnExitNoteListener = listener;
    }

    public void setToolSelectListener(ToolSelectListener listener) {
        mToolSelectListener = listener;
    }

    @Override
    public void setListener() {

    }

    @Override
    public void dismiss() {
        Log.v(TAG, "onDismiss");
        // Stops any pending upload and removes every exported folder and zip under QRcode, then
        // the menu shows again. Clearing url means a later show click passes null.
        qrCodeGenerator.release();
        url = null;
        super.dismiss();
        mToolSelectListener.onCancel();
    }


    @Override
    public void onResponse(Call<UpLoadResult> call, Response<UpLoadResult> response) {
        // Retrofit gives a null body for a non-2xx reply or an empty one, so those cases also end
        // on the failure screen, at once rather than after a delay.
        if (response.body() != null) {
            // The controls that use id and url become visible only here, after both are set.
            progress_iv.setVisibility(View.GONE);
            id = response.body().getId();
            url = response.body().getUrl();
            // If encoding throws IllegalArgumentException, encodeAsBitmap returns null and the
            // image stays empty.
            // The QR code is the result image's size plus 23 pixels.
            iv_result.setImageBitmap(qrCodeGenerator.createQrCodeBitmap(url,
                    (int) mContext.getResources().getDimension(R.dimen.note_qrcode_result_image_width) + 23,
                    (int) mContext.getResources().getDimension(R.dimen.note_qrcode_result_image_height) + 23));
            iv_result.setVisibility(View.VISIBLE);
            qrcode_encrypt.setVisibility(View.VISIBLE);
            note_qrcode_show_button.setVisibility(View.VISIBLE);
            qr_tip.setVisibility(View.GONE);
            note_share_tip.setVisibility(View.VISIBLE);
        } else {
            mHandler.sendEmptyMessage(CONNECT_NETWORK_FAILED);
        }
    }

    @Override
    public void onFailure(Call<UpLoadResult> call, Throwable t) {
        // Called for network errors and for replies that cannot be converted; the failure screen
        // is shown without delay.
        mHandler.sendEmptyMessage(CONNECT_NETWORK_FAILED);
    }

    public void showNG() {
        Log.v("noteui", "showNG");
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflating without a parent and adding the view with explicit sizes of 310 by 350 pixels
        // replaces every view of the success layout, so the code, password and show controls are
        // gone afterwards.
        View v = inflater.inflate(R.layout.note_qr_code_dialog_fail, null);
        layout.removeAllViews();
        layout.addView(v, 310, 350);
        Button b = v.findViewById(R.id.network_setting);
        b.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The note is told to exit first, then the settings package's launch intent is
                // started; NEW_TASK is needed because mContext need not be an Activity.
                mOnExitNoteListener.onExit(0);
                Intent intent = mContext.getPackageManager().getLaunchIntentForPackage("com.talrarex.systemsetting");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });

        setOutsideTouchable(true);
    }

    public void upLoad(String result) {
        // The popup is the callback, so the reply arrives in onResponse or onFailure.
        UpLoadClient.getInstance().upLoad(result, this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Same action as the encrypt button in onClick. Returning false leaves the touch
        // unconsumed, so the area's other handling still runs.
        String password = qrCodeGenerator.generatePassword();
        encrypt(password);
        return false;
    }

    private void encrypt(String password) {
        // password is captured by the callback, so the text shown is the one sent to the server.
        UpLoadClient.getInstance().encrypt(id, password, new retrofit2.Callback<EncryptResult>() {
            @Override
            public void onResponse(Call<EncryptResult> call, Response<EncryptResult> response) {
                Log.v(TAG, "encrypt onResponse");
                if (response.body() != null) {
                    Log.v(TAG, "encrypt response.body() != null");
                    // Only a reply with a body reveals the password and hides the encrypt area. A
                    // null body or a failure leaves the area visible, so the user can ask again
                    // with a new password.
                    String password_text = mContext.getString(R.string.qrcode_password) + password;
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qrcode_encrypt_button:
                String password = qrCodeGenerator.generatePassword();
                encrypt(password);
                break;
            case R.id.note_qrcode_show_button:
                // url is null before a reply with a body arrives and again after dismiss.
                mOnQRCodeShowClickListener.onQrCodeShow(url);
                break;
        }
    }

    /** The QR share's generator for the annotation's popups, which export nothing themselves. */
    static QrCodeGenerator newGenerator(MainPresenter presenter) {
        GeneratorHolder holder = new GeneratorHolder();
        // The new generator is not kept from this expression; it is reached only through the
        // holder, whose setPresenter stores what it receives. The result is therefore null unless
        // the generator's constructor calls setPresenter.
        new QrCodeGenerator<>(holder, presenter);
        return holder.generator;
    }

    /** What the generator hands itself back to; the service exports and zips before the popup opens. */
    private static class GeneratorHolder implements PresenterView<QrCodeGenerator>, QrcodeContract.QrcodeListener {
        /**
         * Set by setPresenter; newGenerator reads it once.
         */
        private QrCodeGenerator generator;

        @Override
        public void setPresenter(QrCodeGenerator presenter) {
            generator = presenter;
        }

        @Override
        public void initPresenter() {
        }

        @Override
        public void onExportResult(boolean bSucceed, String result) {
        }
    }
}

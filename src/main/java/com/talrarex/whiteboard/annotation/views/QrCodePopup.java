package com.talrarex.whiteboard.annotation.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.annotation.listener.ExitListener;
import com.talrarex.whiteboard.annotation.listener.QrCodeListener;
import com.talrarex.whiteboard.annotation.listener.ToolSelectListener;
import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.qrcode.EncryptResult;
import com.talrarex.whiteboard.qrcode.UpLoadClient;
import com.talrarex.whiteboard.qrcode.UpLoadResult;
import com.talrarex.whiteboard.util.FileUtil;
import com.talrarex.whiteboard.util.ToastUtil;
import com.talrarex.whiteboard.weight.popupwindow.BasePopupWindow2;

import java.io.File;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Popup that uploads the zip of the note's pages that it is given and shows the returned URL as a
 * QR code. It can also ask the server to protect the upload with a 4-digit password.
 */
public class QrCodePopup extends BasePopupWindow2 implements View.OnTouchListener, retrofit2.Callback<UpLoadResult>, View.OnClickListener {

    private ImageView iv_result;


    private static final String TAG = "QrCodePopup";

    private static final int CONNECT_NETWORK_FAILED = 0;

    private static final int DISMISS_DIALOG = 1;

    private String zipPath;

    private Context mContext;

    private MainPresenter mPresenter;

    private String id = null;
    private String url = null;

    private RelativeLayout qrcode_encrypt;
    private RelativeLayout layout;
    private ImageButton qrcode_encrypt_button;
    private TextView qrcode_password;
    private TextView qr_tip;
    private TextView note_share_tip;
    private ImageView progress_iv;

    private ImageButton note_qrcode_show_button;

    private QrCodeListener mOnQRCodeShowClickListener;

    private ExitListener mOnExitNoteListener;

    private ToolSelectListener mToolSelectListener;

    /**
     * Both messages are sent with a delay or from network callbacks. CONNECT_NETWORK_FAILED swaps
     * the content for the failure layout, and DISMISS_DIALOG closes the popup.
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
        layout = (RelativeLayout) contentView;
        mContext = context;
        mPresenter = presenter;
        initView(contentView);
        setViewData(contentView);
        setListener();
    }

    @Override
    public void initView(View view) {
        qrcode_password = (TextView) view.findViewById(R.id.qrcode_password);
        qrcode_encrypt = (RelativeLayout) view.findViewById(R.id.qrcode_encrypt);
        qrcode_encrypt_button = (ImageButton) view.findViewById(R.id.qrcode_encrypt_button);
        qr_tip = (TextView) view.findViewById(R.id.qr_tip);
        note_share_tip = (TextView) view.findViewById(R.id.note_share_tip);
        qrcode_encrypt.setOnTouchListener(this);
        qrcode_encrypt_button.setOnClickListener(this);
        iv_result = (ImageView) view.findViewById(R.id.iv_result);
        progress_iv = (ImageView) view.findViewById(R.id.progress_iv);
        note_qrcode_show_button = (ImageButton) view.findViewById(R.id.note_qrcode_show_button);
        note_qrcode_show_button.setOnClickListener(this);
        Glide.with(view.getContext()).
                load(R.drawable.note_qr_code_progress).
                into(progress_iv);

    }

    @Override
    public void setViewData(View view) {
        // Without an active network nothing is uploaded, and the failure layout appears one second
        // later.
        if (isNetworkConnected(mContext)) {
            String internalStorageFreeSize = FileUtil.allAndFreeSize(mContext.getExternalFilesDir("").getAbsolutePath(), mContext)[1];
            Log.v(TAG, "mContext.getExternalFilesDir(\"\").getAbsolutePath()===" + mContext.getExternalFilesDir("").getAbsolutePath());
            Log.v(TAG, "internalStorageFreeSize====" + internalStorageFreeSize);
            // The threshold is 2 * 1024 * 1024 = 2,097,152 bytes of free space, compared in the
            // units FileUtil.returnSize yields.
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
        UpLoadClient.getInstance().cancel();
        File parentFile = mContext.getExternalFilesDir("QRcode");
        delete(parentFile);
        url = null;
        super.dismiss();
        mToolSelectListener.onCancel();
    }


    @Override
    public void onResponse(Call<UpLoadResult> call, Response<UpLoadResult> response) {
        // A response without a body is handled the same way as a network failure.
        if (response.body() != null) {
            progress_iv.setVisibility(View.GONE);
            id = response.body().getId();
            url = response.body().getUrl();
            // If encoding throws IllegalArgumentException, encodeAsBitmap returns null and the
            // image stays empty.
            iv_result.setImageBitmap(encodeAsBitmap(url));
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
        mHandler.sendEmptyMessage(CONNECT_NETWORK_FAILED);
    }

    /**
     * 递归删除文件及文件夹，先删除子文件，再删除父文件夹
     *
     * @param file :要删除的文件或文件夹
     */
    private void delete(File file) {
        // A null directory is skipped, so deleting when external storage is absent does nothing.
        if (file != null) {
            if (file.isFile()) {//文件
                file.delete();
            } else if (file.isDirectory()) {//文件夹
                File[] childFiles = file.listFiles();
                if (childFiles == null || childFiles.length == 0) {
                    file.delete();
                    return;
                }
                for (int i = 0; i < childFiles.length; i++) {
                    delete(childFiles[i]);
                }
                file.delete();
            }
        }
    }

    /**
     * 返回一个二维码的的Bitmap图像
     *
     * @param content 二维码内容
     * @return Bitmap 二维码的Bitmap图像
     */
    private Bitmap encodeAsBitmap(String content) {
        //二维码大小为尺寸资源值加23像素
        int width = (int) mContext.getResources().getDimension(R.dimen.note_qrcode_result_image_width) + 23;
        int height = (int) mContext.getResources().getDimension(R.dimen.note_qrcode_result_image_height) + 23;
        return encodeAsBitmap(content, width, height);
    }

    /** The QR code of content, at least width x height (the large QR uses it too). */
    static Bitmap encodeAsBitmap(String content, int width, int height) {
        //生成二维矩阵,encode为BitMatrix类型
        BitMatrix result = null;
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        Bitmap bitmap = null;
        try {
            // The writer may return a matrix larger than width x height, so the bitmap size is
            // read from the matrix, not from the requested size.
            result = multiFormatWriter.encode(content,
                    BarcodeFormat.QR_CODE, width, height);
        } catch (WriterException e) {
            e.printStackTrace();
        }catch (IllegalArgumentException e){
            return bitmap;
        }
        //二维矩阵转为一维像素数组,也就是一直横着排了
        int w = result.getWidth();
        int h = result.getHeight();
        Log.v(TAG, "w===" + w);
        Log.v(TAG, "h===" + h);
        int[] pixels = new int[w * h];

        //local color
        int blue_color = 0xFF333333;
        int bg_color = 0xFFF7F7F7;

        for (int y = 0; y < h; y++) {
            // Row-major layout: pixel (x, y) sits at y * w + x. With w = 300, pixel (5, 2) is
            // index 605.
            int offset = y * w;
            for (int x = 0; x < w; x++) {
                // Set modules use the dark colour and all others the light background; both
                // colours are fully opaque.
                pixels[offset + x] = result.get(x, y) ? blue_color :
                        bg_color;
            }
        }
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }


    /**
     * Replaces the whole popup content with the failure layout at 310 x 350 pixels. Outside
     * touches are enabled so the user can close it.
     */
    public void showNG() {
        Log.v("noteui", "showNG");
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.note_qr_code_dialog_fail, null);
        layout.removeAllViews();
        layout.addView(v, 310, 350);
        Button b = (Button) v.findViewById(R.id.network_setting);
        b.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The note is exited before the settings package is launched. mOnExitNoteListener
                // must be set before this button can be pressed.
                mOnExitNoteListener.onExit(0);
                Intent intent = mContext.getPackageManager().getLaunchIntentForPackage("com.talrarex.systemsetting");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Starting an activity from a non-activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                mContext.startActivity(intent);
            }
        });

        setOutsideTouchable(true);
    }

    public void upLoad(String result) {
        UpLoadClient.getInstance().upLoad(result, this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // This runs for every touch event delivered to the encrypt area, not once per tap.
        // Returning false leaves the event unconsumed.
        String password = generateWord();
        encrypt(password);
        return false;
    }

    /**
     * Shuffles the ten digits with SecureRandom and keeps positions 5 to 8, so the password is 4
     * distinct digits. For example, "3819057264" gives "5726".
     */
    private String generateWord() {
        String[] beforeShuffle = new String[]{"0", "1", "2", "3", "4",
                "5", "6", "7", "8", "9"};
        // Arrays.asList is backed by the array and allows set, so the shuffle works in place on
        // this fixed-size list.
        List list = Arrays.asList(beforeShuffle);
        Collections.shuffle(list, new SecureRandom());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i));
        }
        String afterShuffle = sb.toString();
        String result = afterShuffle.substring(5, 9);
        return result;
    }

    /**
     * Uses the id from the last successful upload. On success the password is shown and the
     * encrypt area is hidden. Failures are ignored.
     */
    private void encrypt(String password) {
        UpLoadClient.getInstance().encrypt(id, password, new retrofit2.Callback<EncryptResult>() {
            @Override
            public void onResponse(Call<EncryptResult> call, Response<EncryptResult> response) {
                Log.v(TAG, "encrypt onResponse");
                if (response.body() != null) {
                    Log.v(TAG, "encrypt response.body() != null");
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


    /**
     * 判断网络是否连接
     *
     * @param context Context
     * @return true, if the network is connected
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qrcode_encrypt_button:
                String password = generateWord();
                encrypt(password);
                break;
            case R.id.note_qrcode_show_button:
                // Passes the URL from the last successful upload, or null if none has arrived.
                mOnQRCodeShowClickListener.onQrCodeShow(url);
                break;
        }
    }
}

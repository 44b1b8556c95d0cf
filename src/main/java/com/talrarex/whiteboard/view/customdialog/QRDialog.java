package com.talrarex.whiteboard.view.customdialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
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
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.control.Presenter;
import com.talrarex.whiteboard.qrcode.EncryptResult;
import com.talrarex.whiteboard.qrcode.UpLoadClient;
import com.talrarex.whiteboard.qrcode.UpLoadResult;
import com.talrarex.whiteboard.util.FileUtil;
import com.talrarex.whiteboard.util.TimeUtil;
import com.talrarex.whiteboard.util.ToastUtil;

import java.io.File;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.zeroturnaround.zip.ZipUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Dialog that zips the exported pictures, uploads the archive and shows the returned URL as a QR
 * code. It is its own upload callback and the touch listener for the encrypt button.
 */
public class QRDialog extends Dialog implements DialogInterface.OnDismissListener, Callback<UpLoadResult>, View.OnTouchListener {

    private static final String TAG = "QRDialog";
    private static final int CONNECT_NETWORK_FAILED = 0;
    private static final int DISMISS_DIALOG = 1;
    private Presenter mPresenter;
    private QRCodeAsyncTask mQRCodeAsyncTask;
    private Context mContext;
    private ImageView iv_result;
    private TextView qrcode_password;
    private RelativeLayout qrcode_encrypt;
    private String id = null;
    private TextView qr_tip;
    private ImageView progress_iv;

    /**
     * Messages from onStart and the Retrofit callbacks are handled here, so showNG() and dismiss()
     * always run on the thread that created the dialog.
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

    public QRDialog(@NonNull Context context, @NonNull Presenter presenter) {
        super(context, R.style.NoticeDialog);
        mContext = context;
        setTitle("");
        mPresenter = presenter;
        setContentView(R.layout.qr_code_dialog);
        qrcode_password = (TextView) findViewById(R.id.qrcode_password);
        qrcode_encrypt = (RelativeLayout) findViewById(R.id.qrcode_encrypt);
        qr_tip = (TextView) findViewById(R.id.qr_tip);
        qrcode_encrypt.setOnTouchListener(this);
        iv_result = (ImageView) findViewById(R.id.iv_result);
        progress_iv = (ImageView) findViewById(R.id.progress_iv);
        Glide.with(context).load(R.drawable.qr_code_progress).into(progress_iv);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.v(TAG, "onStart");
        // The failure layout is shown 1000 ms later. It is not applied synchronously from inside
        // onStart.
        if (isNetworkConnected(mContext)) {
            boolean enough = FileUtil.isInternalStorageSpaceEnough(mContext, mPresenter.getSketchDataCount());
            if (!enough) {
                ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.not_enough_space1) + "20M" + mContext.getResources().getString(R.string.not_enough_space2), false);
                // Closes the dialog one second after the low-space toast instead of dismissing at
                // once.
                mHandler.sendEmptyMessageDelayed(DISMISS_DIALOG, 1000);
            } else {
                mQRCodeAsyncTask = new QRCodeAsyncTask();
                mQRCodeAsyncTask.execute();
            }
        } else {
            mHandler.sendEmptyMessageDelayed(CONNECT_NETWORK_FAILED, 1000);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Log.v(TAG, "onDismiss");
        // Clearing the field after cancel makes a second dismiss skip this block.
        if (mQRCodeAsyncTask != null && !mQRCodeAsyncTask.isCancelled()) {
            mQRCodeAsyncTask.cancel(true);
            mQRCodeAsyncTask = null;
        }
        UpLoadClient.getInstance().cancel();
        // Removes the whole QRcode directory: every exported folder and its zip.
        File parentFile = mContext.getExternalFilesDir("QRcode");
        delete(parentFile);
    }

    /**
     * Exports the pictures, zips them and uploads the archive.
     */
    private class QRCodeAsyncTask extends AsyncTask<Integer, Integer, String> {

        public QRCodeAsyncTask() {
            super();
        }

        @Override
        protected String doInBackground(Integer... params) {
            File parentFile = mContext.getExternalFilesDir("QRcode");
            // The folder is named by TimeUtil.getDate(). Its archive is written beside it as
            // "<folder>.zip", so both stay under QRcode and are removed in onDismiss.
            File file = new File(parentFile.getAbsolutePath() + "/" + TimeUtil.getDate());
            file.mkdir();
            String picturesPath = file.getAbsolutePath();
            // An export failure is only logged. The folder is still zipped and uploaded, possibly
            // empty.
            try {
                mPresenter.exportQRPictures(picturesPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            File zipProject = new File(picturesPath + ".zip");
            ZipUtil.pack(file, zipProject);
            return zipProject.getAbsolutePath();
        }

        @Override
        protected void onPostExecute(String result) {
            // AsyncTask calls onCancelled instead of this once the task is cancelled, so a
            // dismissed dialog starts no upload from here.
            upLoad(result);
        }
    }

    /**
     * Deletes depth-first, because File.delete() fails on a directory that still has children. A
     * null listing falls back to deleting the directory itself.
     */
    private void delete(File file) {
        if (file != null) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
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

    @Override
    public void onResponse(Call<UpLoadResult> call, Response<UpLoadResult> response) {
        // A missing body is treated the same as a network failure. id stays null until this branch
        // runs. The encrypt button only becomes visible here, after id is set.
        if (response.body() != null) {
            progress_iv.setVisibility(View.GONE);
            id = response.body().getId();
            iv_result.setImageBitmap(encodeAsBitmap(response.body().getUrl()));
            iv_result.setVisibility(View.VISIBLE);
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

    private Bitmap encodeAsBitmap(String str) {
        BitMatrix result = null;
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        // The QR size comes from dimension resources, truncated to whole pixels.
        int width = (int) (mContext.getResources().getDimension(R.dimen.qrcode_result_image_width));
        int height = (int) (mContext.getResources().getDimension(R.dimen.qrcode_result_image_height));
        Bitmap bitmap = null;
        try {
            result = multiFormatWriter.encode(str, BarcodeFormat.QR_CODE, width, height);
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            // Unsupported format
            return bitmap;
        }
        int w = result.getWidth();
        int h = result.getHeight();
        Log.v(TAG, "w===" + w);
        Log.v(TAG, "h===" + h);
        // Row-major layout with index y * w + x. With w = 300, module (2, 1) is at 302.
        int[] pixels = new int[w * h];
        int blue_color = 0xff333333;
        int bg_color = 0xffF7F7F7;
        for (int y = 0; y < h; y++) {
            int offset = y * w;
            for (int x = 0; x < w; x++) {
                pixels[offset + x] = result.get(x, y) ? blue_color : bg_color;
            }
        }
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Replaces the whole content view. Touching outside then closes the dialog.
     */
    public void showNG() {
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
                    // The password is shown only after the server answers with a body. The encrypt
                    // button is hidden at the same time, so no second password can be requested
                    // from it.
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

    // Builds a 4-digit password from shuffled distinct digits
    private String generateWord() {
        String[] beforeShuffle = new String[]{"0", "1", "2", "3", "4",
                "5", "6", "7", "8", "9"};
        List list = Arrays.asList(beforeShuffle);
        // Arrays.asList is backed by the array, so the shuffle reorders beforeShuffle in place.
        Collections.shuffle(list, new SecureRandom());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i));
        }
        String afterShuffle = sb.toString();
        String result = afterShuffle.substring(5, 9);
        return result;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        String password = generateWord();
        encrypt(password);
        return false;
    }

    /**
     * Returns whether an active network is available.
     */
    public static boolean isNetworkConnected(Context mContext) {
        // A null context or no active network both give false.
        if (mContext != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }
}

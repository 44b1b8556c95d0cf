package com.talrarex.whiteboard.menu.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.talrarex.whiteboard.WhiteBoardApplication;
import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.menu.MenuPresenter;
import com.talrarex.whiteboard.menu.PresenterView;
import com.talrarex.whiteboard.qrcode.UpLoadClient;
import com.talrarex.whiteboard.util.FileUtil;
import com.talrarex.whiteboard.util.TimeUtil;

import java.io.File;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.zeroturnaround.zip.ZipException;
import org.zeroturnaround.zip.ZipUtil;

/**
 * Presenter of the QR page, and what the large QR dialog draws with: the password, the QR bitmap,
 * the export and zip of the board's pages, and the cancel and clean-up when the page closes. Each
 * step is the one the older QRDialog did.
 */
public class QrCodeGenerator<V extends PresenterView<QrCodeGenerator> & QrcodeContract.QrcodeListener>
        implements MenuPresenter {

    private static final String TAG = "QrCodeGenerator";
    private final V mView;
    private final MainPresenter mPresenter;
    private QRCodeAsyncTask mQRCodeAsyncTask;

    public QrCodeGenerator(V view, MainPresenter presenter) {
        mView = view;
        mPresenter = presenter;
        view.setPresenter(this);
    }

    /**
     * Returns whether an active network is available.
     */
    public boolean isNetworkAvailable(Context mContext) {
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

    public boolean hasEnoughSpace(Context mContext, MainPresenter mPresenter) {
        return FileUtil.isInternalStorageSpaceEnough(mContext, mPresenter.getSketchDataCount());
    }

    /**
     * Exports the pages and zips them in the background; the view hears the result.
     */
    public void startExport() {
        mQRCodeAsyncTask = new QRCodeAsyncTask();
        mQRCodeAsyncTask.execute();
    }

    public void release() {
        // Clearing the field after cancel makes a second release skip this block.
        if (mQRCodeAsyncTask != null && !mQRCodeAsyncTask.isCancelled()) {
            mQRCodeAsyncTask.cancel(true);
            mQRCodeAsyncTask = null;
        }
        UpLoadClient.getInstance().cancel();
        // Removes the whole QRcode directory: every exported folder and its zip.
        File parentFile = WhiteBoardApplication.appContext2.getExternalFilesDir("QRcode");
        delete(parentFile);
    }

    /**
     * Exports the pictures and zips them.
     */
    private class QRCodeAsyncTask extends AsyncTask<Integer, Integer, String> {
        private String error;

        public QRCodeAsyncTask() {
            super();
        }

        @Override
        protected String doInBackground(Integer... params) {
            File parentFile = WhiteBoardApplication.appContext2.getExternalFilesDir("QRcode");
            // The folder is named by TimeUtil.getDate(). Its archive is written beside it as
            // "<folder>.zip", so both stay under QRcode and are removed in release().
            File file = new File(parentFile.getAbsolutePath() + "/" + TimeUtil.getDate());
            file.mkdir();
            String picturesPath = file.getAbsolutePath();
            // An export failure is reported to the view as the error, and nothing is zipped.
            try {
                mPresenter.exportQRPictures(picturesPath);
            } catch (Exception e) {
                e.printStackTrace();
                error = e.toString();
                return null;
            }
            File zipProject = new File(picturesPath + ".zip");
            try {
                ZipUtil.pack(file, zipProject);
            } catch (ZipException e) {
                error = e.getMessage();
                return null;
            }
            return zipProject.getAbsolutePath();
        }

        @Override
        protected void onPostExecute(String result) {
            // AsyncTask calls onCancelled instead of this once the task is cancelled, so a
            // closed page starts no upload from here.
            mView.onExportResult(result != null, result != null ? result : error);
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

    public Bitmap createQrCodeBitmap(String str, int width, int height) {
        BitMatrix result = null;
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        Bitmap bitmap = null;
        try {
            result = multiFormatWriter.encode(str, BarcodeFormat.QR_CODE, width, height);
        } catch (WriterException e) {
            e.printStackTrace();
            return bitmap;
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

    // Builds a 4-digit password from shuffled distinct digits
    public String generatePassword() {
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
}

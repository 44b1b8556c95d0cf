package com.talrarex.whiteboard.main.presenter;

import android.graphics.Bitmap;

/**
 * What the board screen hears back from MainPresenter's file and picture work.
 */
public interface DrawContract {

    interface ViewCallback {
        void onInsertPictureFinished(boolean result, Bitmap bitmap, String status);

        void onLoadingStateChanged(boolean show, String title);

        void onLoadFileFinished(boolean result, String status);

        void onLoadPictureFinished(boolean result, String status);
    }
}

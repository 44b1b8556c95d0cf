/*
 * OverwritePresenter tells the pages apart with instanceof SaveResultListener, so a page
 * implementing both is served as a SaveResultListener. Each page hears a start call before the
 * background write and one result call on the main thread after it.
 */
package com.talrarex.whiteboard.menu.savefile;

import com.talrarex.whiteboard.menu.PresenterView;

/**
 * The save pages and OverwritePresenter: View2 is the "save as" page, SaveResultListener the
 * "overwrite the original?" page. Each hears how its save ended.
 */
public interface SaveFileContract {

    interface View2 extends PresenterView<OverwritePresenter> {
        /**
         * Called on the caller's thread as save() begins, before write() runs.
         */
        void onSaveStart();

        void onSaveCancel();

        /**
         * On success this follows onWbSaveDone and carries the written path; PDF and image saves
         * pair the same way.
         */
        void showWbSaved(String fileName);

        void showPdfSaved(String fileName);

        void showImageSaved(String fileName);

        void showMemoryFull();

        void showFileNotFound();

        void showSaveFailNoMemory();

        void showSaveError(String e);

        void showSaveErrorNoMemory();

        void showNoMemoryFail();

        void onResume();

        void onDestroy();

        void onWbSaveDone();

        void onPdfSaveDone();

        void onImageSaveDone();

        void onUsbRefresh();
    }

    interface SaveResultListener extends PresenterView<OverwritePresenter> {
        void showWbSaveSuccess(String name);

        void showImageSaveSuccess(String name);

        void showPdfSaveSuccess(String name);

        void showFileNotFound();

        void showErrorDialog(String errorMsg);

        void onSaveWait();

        void onSaveQueued();

        /**
         * The SaveResultListener counterpart of onSaveStart.
         */
        void onSaveStarted();

        void onSaveProgress();

        void onSaveRetry();

        void onSaveClosed();

        void onSaveFinished();

        void onSaveResume();

        void onSaveDone();

        void showSaveFailed();

        void showNoMemoryTip();

        void showNoMemoryError();
    }
}

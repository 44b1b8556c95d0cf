/*
 * A save first tells the page it has started. Then write() runs on an io thread and returns one of
 * the result codes below, and showResult() acts on that code on the main thread. write() checks in
 * this order: the target or its folder exists, the name is free, and there is room for the pages;
 * only then does it write the chosen type. getUsbItems() and selectUsbItem() fill the storage list
 * and set the shared Util paths, while a successful board-file save updates the shared AppConfig
 * board fields.
 */
package com.talrarex.whiteboard.menu.savefile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfDocument;
import android.os.StatFs;

import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.bean.FileType;
import com.talrarex.whiteboard.bean.SketchData;
import com.talrarex.whiteboard.bean.StorageDeviceData;
import com.talrarex.whiteboard.bean.UsbItemBean;
import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.menu.MenuPresenter;
import com.talrarex.whiteboard.menu.PresenterView;
import com.talrarex.whiteboard.menu.navigation.MenuNavigator;
import com.talrarex.whiteboard.util.AppConfig;
import com.talrarex.whiteboard.util.FileUtil;
import com.talrarex.whiteboard.util.Util;

import org.zeroturnaround.zip.ZipUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the board: as the app's own file (the zip that opening a file reads back), as a PDF with
 * a page per board page, or as one image per page. The place is the storage item chosen on the
 * save page, or the board's own file for overwrite. The result goes to the page that asked: the
 * save page (View2) or the overwrite page (SaveResultListener). The save goes on after the page
 * has closed.
 */
public class OverwritePresenter<V extends PresenterView<OverwritePresenter>> implements MenuPresenter {

    /**
     * These are the codes write() returns; the error path passes -1, which matches none of them
     * and so reaches the error display with the exception's message.
     */
    private static final int SAVED = 0;
    private static final int NOT_FOUND = 1;
    private static final int NO_MEMORY = 2;
    private static final int NAME_TAKEN = 3;
    /** Room asked for each board page. */
    private static final long PAGE_BYTES = 1024 * 1024;

    private final V view;
    private final MainPresenter mainPresenter;
    private final Context context;

    public OverwritePresenter(V view, MainPresenter mainPresenter) {
        this.view = view;
        this.mainPresenter = mainPresenter;
        this.context = mainPresenter.getContext();
        view.setPresenter(this);
    }

    /**
     * Internal storage and each mounted USB drive; the first is selected.
     */
    public ArrayList<UsbItemBean> getUsbItems() {
        ArrayList<UsbItemBean> items = new ArrayList<>();
        for (StorageDeviceData device : FileUtil.getAllMountInfo(context)) {
            UsbItemBean item = new UsbItemBean();
            item.setShowName(device.getShowName());
            item.setPath(device.getPathName());
            item.setDeviceAllSpaceSize(device.getDeviceAllSpaceSize());
            item.setDeviceFreeSpaceSize(device.getDeviceFreeSpaceSize());
            // items is empty only on the first pass, so just the first device is marked; with no
            // device mounted the list comes back empty and nothing is selected.
            item.setSelect(items.isEmpty());
            items.add(item);
        }
        return items;
    }

    /**
     * Files are saved in the item's whiteboard folder.
     */
    public void selectUsbItem(UsbItemBean item) {
        // These fields are static, so the choice outlives this page; the project root and the
        // picture root both point at the same folder.
        Util.CURRENT_PROJECT_ROOT_PATH = item.getPath() + File.separator + Util.WHITEBOARD_FOLDER_NAME;
        Util.CURRENT_EXPORT_PICTURE_ROOT_PATH = Util.CURRENT_PROJECT_ROOT_PATH;
        Util.SAVE_FILE_DEVICENAME = item.getShowName();
    }

    public void overwrite() {
        // Overwrite mode: write() needs the board's file to exist and skips the name check, so the
        // file is replaced.
        save(FileType.WB, AppConfig.boardFilePath, true);
    }

    public void saveWbFile() {
        save(FileType.WB, AppConfig.wbFilePath, false);
    }

    public void savePdfFile() {
        // Only the PDF path gets an extension added here; images are exported under exportFilePath
        // as given.
        save(FileType.PDF, AppConfig.exportFilePath + ".pdf", false);
    }

    public void saveImageFile() {
        save(FileType.IMAGE, AppConfig.exportFilePath, false);
    }

    private void save(FileType type, String path, boolean overwrite) {
        // A view that is not a SaveResultListener is cast to View2, so a view of neither type
        // throws ClassCastException here.
        if (view instanceof SaveFileContract.SaveResultListener) {
            ((SaveFileContract.SaveResultListener) view).onSaveStarted();
        } else {
            ((SaveFileContract.View2) view).onSaveStart();
        }
        // fromCallable runs write() only once subscribed; anything it throws, such as an
        // IOException from the PDF stream, goes to the error consumer below.
        Observable.fromCallable(() -> write(type, new File(path), overwrite))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> showResult(type, path, result, null),
                        e -> {
                            // A half-written new file or folder would refuse the retry as a taken name.
                            if (!overwrite) FileUtil.deleteDirectory(path);
                            showResult(type, path, -1, String.valueOf(e.getMessage()));
                        });
    }

    private int write(FileType type, File file, boolean overwrite) throws Exception {
        File dir = file.getParentFile();
        // ?: binds more loosely than &&. On overwrite, only a missing target gives NOT_FOUND; on a
        // new save, only a parent folder that is absent and cannot be created does.
        if (overwrite ? !file.exists() : !dir.isDirectory() && !dir.mkdirs()) {
            return NOT_FOUND;
        }
        // A new save never replaces an existing file or folder; overwrite mode falls through and
        // writes over it.
        if (!overwrite && file.exists()) {
            return NAME_TAKEN;
        }
        // PAGE_BYTES is a long, so the product cannot overflow an int; with 3 pages the folder's
        // volume needs 3,145,728 free bytes, else NO_MEMORY.
        if (new StatFs(dir.getPath()).getAvailableBytes() < PAGE_BYTES * mainPresenter.getPageCount()) {
            return NO_MEMORY;
        }
        if (type == FileType.WB) {
            // The board is staged in the cache's save folder, which is cleared first so that
            // leftovers from an earlier failed save are not packed into this zip.
            File project = new File(context.getCacheDir(), "save");
            FileUtil.deleteDirectory(project.getPath());
            mainPresenter.saveSketchData(project.getPath());
            ZipUtil.pack(project, file);
            // If saving or packing throws, this step is skipped and the staging folder stays until
            // the next board save clears it.
            FileUtil.deleteDirectory(project.getPath());
        } else if (type == FileType.PDF) {
            try (OutputStream out = new FileOutputStream(file)) {
                writePdf(mainPresenter.getPages(), out);
            }
        } else {
            mainPresenter.exportPictures(file.getPath());
        }
        return SAVED;
    }

    private void showResult(FileType type, String path, int result, String error) {
        // Only a saved board file rebinds the board; PDF and image exports leave boardFilePath
        // alone, so a later overwrite still targets the board's file.
        if (result == SAVED && type == FileType.WB) {
            // The board now stands for this file, with nothing unsaved.
            AppConfig.boardSaved = true;
            AppConfig.boardFilePath = path;
            AppConfig.hasUndo = false;
        }
        // Any code but SAVED closes the menu flow, including the -1 from the error path.
        if (result != SAVED) {
            // The flow that waited for this save does not go on.
            MenuNavigator.close();
        }
        // On this path error arrived as null from the success consumer, so the taken name is
        // reported through the generic error call below.
        if (result == NAME_TAKEN) {
            error = context.getString(R.string.save_file_name_taken);
        }
        if (view instanceof SaveFileContract.SaveResultListener) {
            SaveFileContract.SaveResultListener listener = (SaveFileContract.SaveResultListener) view;
            if (result == SAVED) {
                if (type == FileType.WB) listener.showWbSaveSuccess(path);
                else if (type == FileType.PDF) listener.showPdfSaveSuccess(path);
                else listener.showImageSaveSuccess(path);
            } else if (result == NOT_FOUND) listener.showFileNotFound();
            else if (result == NO_MEMORY) listener.showNoMemoryTip();
            else listener.showErrorDialog(error);
            return;
        }
        SaveFileContract.View2 page = (SaveFileContract.View2) view;
        if (result == SAVED) {
            if (type == FileType.WB) {
                // Each success gives View2 two calls: the done callback first, then the message
                // with the saved path.
                page.onWbSaveDone();
                page.showWbSaved(path);
            } else if (type == FileType.PDF) {
                page.onPdfSaveDone();
                page.showPdfSaved(path);
            } else {
                page.onImageSaveDone();
                page.showImageSaved(path);
            }
        } else if (result == NOT_FOUND) page.showFileNotFound();
        else if (result == NO_MEMORY) page.showSaveFailNoMemory();
        else page.showSaveError(error);
    }

    /**
     * A PDF with one page per board page, each the page's picture.
     */
    private void writePdf(List<SketchData> pages, OutputStream file) throws IOException {
        PdfDocument document = new PdfDocument();
        try {
            for (int i = 0; i < pages.size(); i++) {
                Bitmap bitmap = pages.get(i).getBmp(context);
                // Each PDF page takes its bitmap's pixel size and a 1-based number. For example, a
                // third board page of 1920 by 1080 becomes page 3 of 1920 by 1080, with the bitmap
                // drawn unscaled at the origin.
                PdfDocument.Page page = document.startPage(
                        new PdfDocument.PageInfo.Builder(bitmap.getWidth(), bitmap.getHeight(), i + 1).create());
                page.getCanvas().drawBitmap(bitmap, 0, 0, null);
                document.finishPage(page);
            }
            document.writeTo(file);
        } finally {
            // Runs even when a bitmap or writeTo fails, so the document is always released.
            document.close();
        }
    }
}

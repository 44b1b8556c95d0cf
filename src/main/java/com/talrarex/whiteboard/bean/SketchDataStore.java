/*
 * Owns the ordered list of pages for the open board and moves it between memory and disk. build
 * starts a one-page board, save writes inserted pictures and then page files and a comm XML index
 * under a project directory, and the export methods render each page to a numbered picture. load
 * runs a background task that unpacks a zipped project, reads the index and every page, and swaps
 * the whole list in only when all pages loaded. The result reaches the presenter and view callback
 * on the UI thread. Project-wide state such as the current path, name and hash lives in Util's
 * static fields, which the load task writes.
 */
package com.talrarex.whiteboard.bean;

import android.content.Context;
import android.os.AsyncTask;

import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.main.presenter.DrawContract;
import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.shape.shapeimpl.InsertImage;
import com.talrarex.whiteboard.shape.shapeimpl.Shape;
import com.talrarex.whiteboard.util.AppConfig;
import com.talrarex.whiteboard.util.ClickUtil;
import com.talrarex.whiteboard.util.FileUtil;
import com.talrarex.whiteboard.util.MD5Util;
import com.talrarex.whiteboard.util.ThreadUtil;
import com.talrarex.whiteboard.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.zeroturnaround.zip.ZipUtil;

/**
 * 操作Canvas集合类
 */
public class SketchDataStore {
    private MainPresenter mPresenter;
    private DrawContract.ViewCallback mCallback;

    private Context mContext;

    private ArrayList<SketchData> mSketchDataList;
    private int curPosition = 0;
    private SketchData curSketchData;

    /**
     * Written by the load task in the background and read in onPostExecute once loading succeeds.
     */
    private String tempProjectName;
    private String tempFileUUID;

    /**
     * Told when an inserted picture of the board has been written.
     */
    public interface InsertCallBack {
        void callBack();
    }

    public SketchDataStore(MainPresenter presenter, Context context, DrawContract.ViewCallback callback) {
        this.mPresenter = presenter;
        this.mCallback = callback;
        this.mContext = context;
        this.mSketchDataList = new ArrayList<>();
    }

    public void add(SketchData mSketchData) {
        mSketchDataList.add(mSketchData);
    }

    public void remove(SketchData mSketchData) {
        // Matches by equals, which SketchData does not override, so only that same instance is
        // removed.
        mSketchDataList.remove(mSketchData);
    }

    public void remove(int position) {
        mSketchDataList.remove(position);
    }

    public SketchData getCurSketchData(int position) {
        // The position is stored before the lookup, so an out-of-range index still changes
        // curPosition before get throws.
        this.curPosition = position;
        return mSketchDataList.get(curPosition);
    }

    public ArrayList<SketchData> getSketchDataList() {
        // The live list; the load task also replaces its contents in place.
        return mSketchDataList;
    }

    public int getCount() {
        return mSketchDataList.size();
    }

    public void build(int bgColorId) {
        // Replaces the board with one new page; the previous pages and their histories are
        // dropped.
        mSketchDataList.clear(); //清空屏幕
        curSketchData = new SketchData(Util.generateUUID());
        curSketchData.setBackgroundColor(bgColorId);
        mSketchDataList.add(curSketchData);
    }

    public void load() {
        // Each call starts a new task; results arrive later through mCallback, so callers wait for
        // onLoadFileFinished.
        new LoadFileAsyncTask().execute();
    }

    public void save(String projectPath) throws IOException {
        try {
            // Inserted pictures are written beside the pages, before the pages that name them.
            String imageDir = projectPath + "/" + Util.FILE_FOLDER_NAME_UUID;
            // mkdirs also creates any missing parent folders.
            new File(imageDir).mkdirs();
            for (SketchData page : mSketchDataList) {
                // Pictures on every page are written, not only those on the current one.
                for (Shape shape : page.getShapeList()) {
                    if (shape instanceof InsertImage) {
                        ((InsertImage) shape).generateBitmapFile(imageDir);
                        ((InsertImage) shape).saveScreenImage(() -> { });
                    }
                }
            }
            // The loader reads pages from the "uuid" subfolder and the index from "comm.xml",
            // matching the names given here.
            FileUtil.saveXBHFile(mSketchDataList, projectPath, "uuid");
            FileUtil.generateXML(mSketchDataList, projectPath, "comm");
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    public void refreshCustomBackgroundThumbnailBM() {
        // Each page checks for background 9 itself, so pages with other backgrounds are left as
        // they are.
        for (SketchData mSketchData : mSketchDataList) {
            mSketchData.refreshCustomBackgroundThumbnailBM(mContext);
        }
    }

    public void exportPictures(String exportPicturePath) throws Exception {
        String index;
        SketchData mSketchData;
        for (int i = 0; i < mSketchDataList.size(); i++) {
            mSketchData = mSketchDataList.get(i);
            // Two-digit numbering from 1: i=0 gives "01", i=8 gives "09", i=9 gives "10", and past
            // 99 pages the number grows to three digits.
            if (i < 9) {
                index = "0" + (i + 1);
            } else {
                index = "" + (i + 1);
            }
            // getBmp renders a fresh 1920x1080 bitmap per page; an exception stops the loop,
            // leaving the earlier pages exported.
            FileUtil.exportPicture(index, mSketchData.getBmp(mContext), exportPicturePath);
        }
    }

    /**
     * 导出分享图片
     */
    public void exportQRPictures(String exportPicturePath) throws Exception {
        String index;
        SketchData mSketchData;
        for (int i = 0; i < mSketchDataList.size(); i++) {
            mSketchData = mSketchDataList.get(i);
            // Same numbering as exportPictures: the eleventh page, i=10, is "11".
            if (i < 9) {
                index = "0" + (i + 1);
            } else {
                index = "" + (i + 1);
            }
            FileUtil.exportQRPicture(index, mSketchData.getBmp(mContext), exportPicturePath);
        }
    }

    /**
     * 打开项目的异步任务类
     */
    private class LoadFileAsyncTask extends AsyncTask<Void, Void, Integer> {
        /**
         * Folder the project was unpacked into; onPostExecute deletes it whatever the outcome.
         */
        private String renameFilePath;

        @Override
        protected Integer doInBackground(Void... params) {
            int selectedPage = 0;
            // Reset first so a failure flag from an earlier load does not carry into this one.
            Util.OPEN_FILES_EXCEPTION = false;
            try {
                // Name between the last "/" and the last ".", so "/mnt/usb/demo.zip" gives "demo";
                // a path without a dot throws and is caught below.
                tempProjectName = Util.OPEN_FILE_PATH.substring(
                        Util.OPEN_FILE_PATH.lastIndexOf("/") + 1,
                        Util.OPEN_FILE_PATH.lastIndexOf("."));

                //解压后，内层文件夹重名处理
                File tempFile = new File(Util.BUILD_IN_STORAGE_ABS_PATH + "/" + tempProjectName);
                // The returned path is used from here on, since it may differ from tempFile's.
                renameFilePath = FileUtil.checkAndRenameFile(tempFile.getAbsolutePath());
                tempFileUUID = renameFilePath + "/uuid";
                File renameFile = new File(renameFilePath);
                ZipUtil.unpack(new File(Util.OPEN_FILE_PATH), renameFile);

                ArrayList<Page> pages = Util.parseXml(renameFilePath + File.separator + "comm.xml");
                // A null or empty index returns -1 without setting the failure flag, and the
                // current pages stay in place.
                if ((pages != null) && (pages.size() > 0)) {
                    selectedPage = 0;
                } else {
                    return -1;
                }
                ArrayList<SketchData> loadedList = new ArrayList<>();
                SketchData mSketchData;
                Page mPage;
                for (int i = 0; i < pages.size(); i++) {
                    mPage = pages.get(i);
                    // One serialized page per index entry, read from the "uuid" folder by its file
                    // name.
                    mSketchData = FileUtil.readData(tempFileUUID + "/" + mPage.getXbhFileName());
                    if (mSketchData == null) {
                        // Any unreadable page aborts the whole load with -1, leaving the current
                        // board untouched.
                        return -1;
                    } else {
                        for (Shape shape : mSketchData.getShapeList()) {
                            if (shape instanceof InsertImage) {
                                ((InsertImage) shape).loadBitmapFromDisk(tempFileUUID);
                            }
                        }
                        // Runs after the pictures are loaded, since building the thumbnail draws
                        // every shape.
                        mSketchData.initData(mContext);
                        loadedList.add(mSketchData);
                    }
                }
                // The board is replaced only once every page has been read.
                mSketchDataList.clear();
                mSketchDataList.addAll(loadedList);

            } catch (Exception e) {
                e.printStackTrace();
                // A thrown exception also skips the list swap, so the previous pages stay.
                Util.OPEN_FILES_EXCEPTION = true;
                selectedPage = -1;
            }

            String xml_path = Util.TEMP_SAVED_PROJECT_ABS_PATH;
            File xmlFile = new File(xml_path);
            //清理上个项目的遗留数据
            if (xmlFile.exists()) {
                xmlFile.delete();
            }

            return selectedPage;
        }

        @Override
        protected void onPostExecute(Integer selectedPage) {
            AppConfig.isLoading = false;
            mCallback.onLoadingStateChanged(false, null);
            // The flag covers only thrown exceptions; a -1 from an empty index or unreadable page
            // reaches the final else, since the old non-empty list alone would pass the size
            // check.
            if (Util.OPEN_FILES_EXCEPTION) {
                mCallback.onLoadFileFinished(false, mContext.getString(R.string.load_failed_and_retry));
            } else if (mSketchDataList.size() > 0 && selectedPage >= 0) {
                mPresenter.hidePagelistPop();

                ClickUtil.changeButtonStatus(selectedPage, mSketchDataList.size());
                ClickUtil.refreshAddPageStatus();

                // selectedPage is always 0 here, so the first page is shown.
                mPresenter.showSketchData(selectedPage);
                mCallback.onLoadFileFinished(true, mContext.getResources().getString(R.string.load_success));

                Util.CURRENT_PROJECT_NAME = tempProjectName;
                Util.CURRENT_PROJECT_ABS_PATH = Util.OPEN_FILE_PATH;
                // Example: "/mnt/usb/demo.zip" with name "demo" leaves "/mnt/usb".
                Util.CURRENT_PROJECT_ROOT_PATH = Util.OPEN_FILE_PATH.replace("/" + Util.CURRENT_PROJECT_NAME + ".zip", "");

                Util.HAS_SAVED_FILE = true;
                Util.HAS_MODIFIED = false;

                // The first storage whose path name occurs in the project path is used; if none
                // matches, the free size keeps its earlier value.
                for (int i = 0; i < Util.STORAGE_DEVICE_INFO_LIST.size(); i++) {
                    if (Util.CURRENT_PROJECT_ABS_PATH.contains(Util.STORAGE_DEVICE_INFO_LIST.get(i).getPathName())) {
                        Util.CURRENT_STORAGE_FREE_SIZE_FLOAT = FileUtil.returnSize(Util.STORAGE_DEVICE_INFO_LIST.get(i).getDeviceFreeSpaceSize());
                        break;
                    }
                }
                // The hash is computed on a single worker thread, so CURRENT_PROJECT_MD5 holds its
                // previous value until that finishes.
                ThreadUtil.runOnSingleThread(new Runnable() {
                    @Override
                    public void run() {
                        Util.CURRENT_PROJECT_MD5 = MD5Util.getFileMD5(new File(Util.CURRENT_PROJECT_ABS_PATH));
                    }
                });
            } else {
                mCallback.onLoadFileFinished(false, mContext.getString(R.string.load_failed_and_retry));
            }
            // Removes the unpacked copy on success and failure alike.
            FileUtil.deleteDirectory(renameFilePath);

            super.onPostExecute(selectedPage);
        }
    }
}

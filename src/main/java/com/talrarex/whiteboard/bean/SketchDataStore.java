package com.talrarex.whiteboard.bean;

import android.content.Context;
import android.os.AsyncTask;

import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.control.Presenter;
import com.talrarex.whiteboard.util.ClickUtil;
import com.talrarex.whiteboard.util.FileUtil;
import com.talrarex.whiteboard.util.MD5Util;
import com.talrarex.whiteboard.util.ThreadUtil;
import com.talrarex.whiteboard.util.ToastUtil;
import com.talrarex.whiteboard.util.Util;
import com.talrarex.whiteboard.view.customdialog.NoticeDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.zeroturnaround.zip.ZipUtil;

/**
 * 操作Canvas集合类
 */
public class SketchDataStore {
    private Presenter mPresenter;

    private Context mContext;

    private ArrayList<SketchData> mSketchDataList;
    private int curPosition = 0;
    private SketchData curSketchData;

    private String tempProjectName;
    private String tempFileUUID;

    public SketchDataStore(Presenter presenter, Context context) {
        this.mPresenter = presenter;
        this.mContext = context;
        this.mSketchDataList = new ArrayList<>();
    }

    public void add(SketchData mSketchData) {
        mSketchDataList.add(mSketchData);
    }

    public void remove(SketchData mSketchData) {
        mSketchDataList.remove(mSketchData);
    }

    public void remove(int position) {
        mSketchDataList.remove(position);
    }

    public SketchData getCurSketchData(int position) {
        this.curPosition = position;
        return mSketchDataList.get(curPosition);
    }

    public ArrayList<SketchData> getSketchDataList() {
        return mSketchDataList;
    }

    public int getCount() {
        return mSketchDataList.size();
    }

    public void build(int bgColorId) {
        mSketchDataList.clear(); //清空屏幕
        curSketchData = new SketchData(Util.generateUUID());
        curSketchData.setBackgroundColor(bgColorId);
        mSketchDataList.add(curSketchData);
    }

    public void load() {
        new LoadFileAsyncTask().execute();
    }

    public void save(String projectPath) throws IOException {
        try {
            FileUtil.saveXBHFile(mSketchDataList, projectPath, "uuid");
            FileUtil.generateXML(mSketchDataList, projectPath, "comm");
        } catch (IOException e) {
            throw e;
        }
    }

    public void refreshCustomBackgroundThumbnailBM() {
        for (SketchData mSketchData : mSketchDataList) {
            mSketchData.refreshCustomBackgroundThumbnailBM(mContext);
        }
    }

    public void exportPictures(String exportPicturePath) throws Exception {
        String index;
        SketchData mSketchData;
        for (int i = 0; i < mSketchDataList.size(); i++) {
            mSketchData = mSketchDataList.get(i);
            if (i < 9) {
                index = "0" + (i + 1);
            } else {
                index = "" + (i + 1);
            }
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
        private String renameFilePath;

        @Override
        protected Integer doInBackground(Void... params) {
            int selectedPage = 0;
            Util.OPEN_FILES_EXCEPTION = false;
            try {
                tempProjectName = Util.OPEN_FILE_PATH.substring(
                        Util.OPEN_FILE_PATH.lastIndexOf("/") + 1,
                        Util.OPEN_FILE_PATH.lastIndexOf("."));

                //解压后，内层文件夹重名处理
                File tempFile = new File(Util.BUILD_IN_STORAGE_ABS_PATH + "/" + tempProjectName);
                renameFilePath = FileUtil.checkAndRenameFile(tempFile.getAbsolutePath());
                tempFileUUID = renameFilePath + "/uuid";
                File renameFile = new File(renameFilePath);
                ZipUtil.unpack(new File(Util.OPEN_FILE_PATH), renameFile);

                ArrayList<Page> pages = Util.parseXml(renameFilePath + File.separator + "comm.xml");
                if ((pages != null) && (pages.size() > 0)) {
                    selectedPage = 0;
                } else {
                    return -1;
                }
                mSketchDataList.clear();
                SketchData mSketchData;
                Page mPage;
                for (int i = 0; i < pages.size(); i++) {
                    mPage = pages.get(i);
                    mSketchData = FileUtil.readData(tempFileUUID + "/" + mPage.getXbhFileName());
                    if (mSketchData == null) {
                        return -1;
                    } else {
                        mSketchData.initData(mContext);
                        mSketchDataList.add(mSketchData);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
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
            if (Util.OPEN_FILES_EXCEPTION) {
                NoticeDialog.showNG(mContext, "");
                ToastUtil.showToast(mContext, R.string.load_failed_and_retry, true);
            } else if (mSketchDataList.size() > 0 && selectedPage >= 0) {
                mPresenter.hidePagelistPop();

                ClickUtil.changeButtonStatus(selectedPage, mSketchDataList.size());
                ClickUtil.refreshAddPageStatus();

                mPresenter.showSketchData(selectedPage);
                NoticeDialog.showOK(mContext, mContext.getResources().getString(R.string.load_success));

                Util.CURRENT_PROJECT_NAME = tempProjectName;
                Util.CURRENT_PROJECT_ABS_PATH = Util.OPEN_FILE_PATH;
                Util.CURRENT_PROJECT_ROOT_PATH = Util.OPEN_FILE_PATH.replaceAll("/" + Util.CURRENT_PROJECT_NAME + ".zip", "");

                Util.HAS_SAVED_FILE = true;
                Util.HAS_MODIFIED = false;

                for (int i = 0; i < Util.STORAGE_DEVICE_INFO_LIST.size(); i++) {
                    if (Util.CURRENT_PROJECT_ABS_PATH.contains(Util.STORAGE_DEVICE_INFO_LIST.get(i).getPathName())) {
                        Util.CURRENT_STORAGE_FREE_SIZE_FLOAT = FileUtil.returnSize(Util.STORAGE_DEVICE_INFO_LIST.get(i).getDeviceFreeSpaceSize());
                        break;
                    }
                }
                ThreadUtil.runOnSingleThread(new Runnable() {
                    @Override
                    public void run() {
                        Util.CURRENT_PROJECT_MD5 = MD5Util.getFileMD5(new File(Util.CURRENT_PROJECT_ABS_PATH));
                    }
                });
            } else {
                NoticeDialog.showNG(mContext, "");
                ToastUtil.showToast(mContext, R.string.load_failed_and_retry, true);
            }
            FileUtil.deleteDirectory(renameFilePath);

            super.onPostExecute(selectedPage);
        }
    }
}

/*
 * Builds a storage-picker dialog through CustomDialog.Builder, with an internal-storage radio
 * button and a second button for removable devices. Index 0 of mStorageDeviceDatas belongs to the
 * sdcard button, while indexes from 1 upward come from a text label or a spinner. setStorageParam
 * copies the chosen device's free size, path and show name into shared static fields on Util and
 * recolours the free-space text. The positive button checks space, posts MessageEvent(5) and opens
 * either ExportPictureDialog or FileNamingDialog. The negative button unregisters from EventBus
 * and deletes the temporary export files. While the dialog is shown, EventBus message 10 lays the
 * device rows out again.
 */
package com.talrarex.whiteboard.view.customdialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.WhiteBoardApplication;
import com.talrarex.whiteboard.bean.StorageDeviceData;
import com.talrarex.whiteboard.util.FileUtil;
import com.talrarex.whiteboard.util.MessageEvent;
import com.talrarex.whiteboard.util.ToastUtil;
import com.talrarex.whiteboard.util.Util;
import com.talrarex.whiteboard.weight.customview.StorageSelectSpinner;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StorageSelectDialog extends CustomDialog {
    private static final String TAG = "StorageSelectDialog";

    private Context mContext;
    private View mView;
    private String mTitle;
    private TextView freeSpaceSize, tv_usb1;

    private OnFinishListener mListener;
    private List<StorageDeviceData> mStorageDeviceDatas;
    private CustomDialog.Builder builder;
    private String mObjectSize;
    private long mCalcSize;

    private RadioButton mSdcard_RadBt, mUSB_RadBt;
    private LinearLayout ll_usb;
    private int clickedItem;
    private Handler mHandler;
    private float requestSize;
    private String freeSize;
    private List<String> dataList;
    private ArrayAdapter<String> arr_adapter;
    private StorageSelectSpinner mSpinner;
    /**
     * Index into mStorageDeviceDatas used by the USB radio button. It starts at 1 and, after a
     * spinner pick, is the spinner position plus one.
     */
    private int mSpinnerIndex = 1;
    private SharedPreferences mSharedPreferences;


    public StorageSelectDialog(Context context, String title, List<StorageDeviceData> storageDeviceDatas, String objectSize, long calcSize, OnFinishListener listener, Handler handler, int item) {
        super(context);
        this.mContext = context;
        this.mTitle = title;
        this.mListener = listener;
        this.mStorageDeviceDatas = storageDeviceDatas;
        this.mObjectSize = objectSize;
        this.mCalcSize = calcSize;
        this.builder = new Builder(context);
        this.clickedItem = item;
        this.mHandler = handler;
        // EventBus rejects registering the same subscriber twice. Unregistering happens on cancel,
        // or in onMessageEvent once the dialog is no longer shown.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Until a device is chosen, the saved device name is reset to the sdcard display string.
        Util.SAVE_FILE_DEVICENAME = mContext.getResources().getString(R.string.sdcard_show_name);
        mSharedPreferences = ((WhiteBoardApplication) context.getApplicationContext()).preferences.getPreferences();
    }

    @Override
    public void show() {
        // initView must run first because it sets the title, content view and buttons on the
        // builder before create() builds the dialog.
        initView();
        builder.create().show();
        builder.setSeparate(2);
    }

    private void initView() {
        mView = this.getLayoutInflater().inflate(R.layout.media_select_dialog, null);
        TextView requestSpaceSize = (TextView) mView.findViewById(R.id.request_space_size);
        freeSpaceSize = (TextView) mView.findViewById(R.id.free_space_size);
        tv_usb1 = (TextView) mView.findViewById(R.id.tv_usb1);
        ll_usb = (LinearLayout) mView.findViewById(R.id.ll_usb);
        mSdcard_RadBt = (RadioButton) mView.findViewById(R.id.select_storage_sdcard);
        mUSB_RadBt = (RadioButton) mView.findViewById(R.id.select_storage_usb);
        mSpinner = (StorageSelectSpinner) mView.findViewById(R.id.select_storage_spinner);
        mSdcard_RadBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSdcard_RadBt.setChecked(true);
                mUSB_RadBt.setChecked(false);
                // Index 0 is taken to be internal storage, matching the size-1 layout below.
                setStorageParam(0);
            }
        });
        mUSB_RadBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSdcard_RadBt.setChecked(false);
                mUSB_RadBt.setChecked(true);
                // Reuses the last spinner choice, or index 1 if the spinner was never used.
                setStorageParam(mSpinnerIndex);
            }
        });
        // The spinner is filled before the layout branch so that the three-or-more case shows a
        // populated list.
        initSpinner();
        // One device means internal storage only and hides the USB row. Two devices means the
        // single other device is shown as a plain label. Three or more devices means a spinner of
        // the non-sdcard devices.
        if (mStorageDeviceDatas.size() == 1) {
            ll_usb.setVisibility(View.GONE);
            mSdcard_RadBt.setChecked(true);
            setStorageParam(0);
        } else if (mStorageDeviceDatas.size() == 2) {
            ll_usb.setVisibility(View.VISIBLE);
            tv_usb1.setVisibility(View.VISIBLE);
            mSpinner.setVisibility(View.GONE);
            mSdcard_RadBt.setChecked(false);
            mUSB_RadBt.setChecked(true);
            // setStorageParam(1) runs before setText so that the label shows device 1's name
            // rather than the sdcard name set in the constructor.
            setStorageParam(1);
            tv_usb1.setText(Util.SAVE_FILE_DEVICENAME);
        } else {
            ll_usb.setVisibility(View.VISIBLE);
            tv_usb1.setVisibility(View.GONE);
            mSpinner.setVisibility(View.VISIBLE);
            mSdcard_RadBt.setChecked(false);
            mUSB_RadBt.setChecked(true);
            setStorageParam(1);
        }
        // requestSize is only filled in here, after the setStorageParam calls above have already
        // compared against it, so on the first call those compared against 0. The colour check is
        // therefore repeated with the real request size.
        requestSize = FileUtil.returnSize(mObjectSize);
        Util.CURRENT_STORAGE_FREE_SIZE_FLOAT = FileUtil.returnSize(freeSize);
        if (requestSize > FileUtil.returnSize(freeSize)) {
            freeSpaceSize.setTextColor(Color.RED);
        } else {
            freeSpaceSize.setTextColor(Color.BLACK);
        }
        requestSpaceSize.setText(mObjectSize);
        freeSpaceSize.setText(freeSize);

        builder.setTitle(mTitle);

        builder.setContentView(mView);

        builder.setNegativeButton(mContext.getString(R.string.dialog_no),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Unregisters on cancel because onMessageEvent would otherwise only
                        // unregister on the next event it receives.
                        if (EventBus.getDefault().isRegistered(StorageSelectDialog.this)) {
                            EventBus.getDefault().unregister(StorageSelectDialog.this);
                        }
                        deleteTempFile();
                    }

                });

        builder.setPositiveButton(mContext.getString(R.string.next_to),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        float space = FileUtil.returnSize(freeSize);
                        // Refuses to continue when free space is at or below 10 * 1024 in
                        // returnSize's units, or is smaller than the request. The dialog then
                        // stays open with a toast.
                        if (space <= 10 * 1024 || requestSize > space || freeSize == null) {
                            ToastUtil.showToast(mContext, R.string.no_space, false);
                        } else {
                            // -1 is DialogInterface.BUTTON_POSITIVE.
                            if (which == -1) {
                                dialog.dismiss();
                            }
                            EventBus.getDefault().post(new MessageEvent(5));
                            // Item 2 leads to the picture-export naming dialog, and every other
                            // item leads to the plain file-naming dialog, each given the same
                            // handler.
                            if (clickedItem == 2) {
                                ExportPictureDialog exportPictureDialog = new ExportPictureDialog(mContext, mContext.getResources().getString(R.string.file_name), mHandler);
                                exportPictureDialog.show();
                            } else {
                                FileNamingDialog fileNamingDialog = new FileNamingDialog(mContext, mContext.getResources().getString(R.string.file_name), mHandler);
                                fileNamingDialog.show();
                            }

                        }
                    }
                });
    }

    private void deleteTempFile() {
        // Removes the temporary export directory and a sibling archive at the same path with
        // ".zip" appended.
        File file = new File(Util.TEMP_SAVED_FILE_ROOT_PATH);
        if (file.exists() && file.isDirectory()) {
            FileUtil.deleteDirectory(Util.TEMP_SAVED_FILE_ROOT_PATH);
        }
        File file1 = new File(Util.TEMP_SAVED_FILE_ROOT_PATH + ".zip");
        if (file1.exists()) {
            file1.delete();
        }
    }

    private void initSpinner() {
        // With a single device there is no spinner content, so dataList stays as it was.
        if (mStorageDeviceDatas.size() >= 2) {
            if (dataList == null) {
                dataList = new LinkedList<>();
            } else {
                dataList.clear();
            }
            for (StorageDeviceData storageDeviceData : mStorageDeviceDatas) {
                // Entries whose show name equals the sdcard string are left out, so the spinner
                // lists only the other devices.
                if (!storageDeviceData.getShowName().equals(mContext.getString(R.string.sdcard_show_name))) {
                    dataList.add(storageDeviceData.getShowName());
                }
            }
            arr_adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, dataList);
            arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mSpinner.setAdapter(arr_adapter);
            // Preselects the last listed device.
            mSpinner.setSelection(dataList.size() - 1);
            mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    mSdcard_RadBt.setChecked(false);
                    mUSB_RadBt.setChecked(true);
                    // Example: with three devices the spinner lists two, and picking position 1
                    // selects mStorageDeviceDatas index 2.
                    mSpinnerIndex = position + 1;
                    setStorageParam(mSpinnerIndex);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    private void setStorageParam(int index) {
        // Returns early when the views have not been inflated yet, so it is a no-op before
        // initView.
        if (freeSpaceSize == null) {
            return;
        }
        freeSize = mStorageDeviceDatas.get(index).getDeviceFreeSpaceSize();
        Util.CURRENT_STORAGE_FREE_SIZE_FLOAT = FileUtil.returnSize(freeSize);
        if (requestSize > FileUtil.returnSize(freeSize)) {
            freeSpaceSize.setTextColor(Color.RED);
        } else {
            freeSpaceSize.setTextColor(Color.BLACK);
        }
        freeSpaceSize.setText(freeSize);
        String path = mStorageDeviceDatas.get(index).getPathName();
        Util.CURRENT_EXPORT_PICTURE_ROOT_PATH = path;
        // Project files go under a "whiteboard" folder on the chosen device, and pictures go to
        // the device root.
        Util.CURRENT_PROJECT_ROOT_PATH = path + "/whiteboard";
        Util.SAVE_FILE_DEVICENAME = mStorageDeviceDatas.get(index).getShowName();
    }

    public interface OnFinishListener {

        boolean onFinish(String result);
    }

    /**
     * Delivered on the main thread, so the view updates below run there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        int what = event.message;
        // The sdcard button is used as a visibility probe. Once it is off screen the dialog is
        // treated as gone and the subscription is dropped, which covers the positive-button path
        // that does not unregister.
        if (!mSdcard_RadBt.isShown()) {
            EventBus.getDefault().unregister(this);
        } else {
            switch (what) {
                case 10:
                    // This branch reads the global device list, while the label-or-spinner choice
                    // below uses the list passed to the constructor.
                    if (Util.STORAGE_DEVICE_INFO_LIST.size() == 1) {
                        ll_usb.setVisibility(View.GONE);
                        mSdcard_RadBt.setChecked(true);
                        setStorageParam(0);
                    } else {
                        ll_usb.setVisibility(View.VISIBLE);

                        if (mStorageDeviceDatas.size() == 2) {
                            tv_usb1.setVisibility(View.VISIBLE);
                            mSpinner.setVisibility(View.GONE);
                        } else {
                            tv_usb1.setVisibility(View.GONE);
                            mSpinner.setVisibility(View.VISIBLE);
                        }
                        mSdcard_RadBt.setChecked(false);
                        mUSB_RadBt.setChecked(true);
                        if (requestSize > FileUtil.returnSize(freeSize)) {
                            freeSpaceSize.setTextColor(Color.RED);
                        } else {
                            freeSpaceSize.setTextColor(Color.BLACK);
                        }
                        // Rebuilds the spinner entries and then selects the last one.
                        initSpinner();
                        mSpinner.setSelection(dataList.size() - 1);
                        // dataList.size() is the index of the last non-sdcard device. Example:
                        // with three devices dataList holds 2 entries, position 1 is selected and
                        // index 2 is applied.
                        setStorageParam(dataList.size());
                    }
                    break;
                default:
                    break;
            }
        }
    }

}

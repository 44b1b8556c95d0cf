/*
 * Shows a dialog that asks for a project name, checks it as it is typed, and on confirm creates
 * the project folder and reports where the project is saved. The watcher sets isLegalInput, and
 * the confirm button relies on that flag. The button then stores the checked name in the static
 * Util.CURRENT_PROJECT_NAME, and createFileAndSave() reads it back to build paths. When a Handler
 * is given, the save path goes to it in a message and the static Util.CURRENT_PROJECT_ABS_PATH is
 * set. Otherwise an EventBus event is posted.
 */
package com.talrarex.whiteboard.view.customdialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.bean.StorageDeviceData;
import com.talrarex.whiteboard.util.FileUtil;
import com.talrarex.whiteboard.util.MessageEvent;
import com.talrarex.whiteboard.util.TimeUtil;
import com.talrarex.whiteboard.util.Util;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description 创建保存工程时 填写工程名的对话框
 */
public class FileNamingDialog extends CustomDialog {

    private static final String TAG = "FileNamingDialog";
    private Builder builder;
    private Context mContext;
    private View mView;
    private EditText mEditText;
    private TextView tv_warming;
    private String mTitle;
    private String mProjectName;
    private Handler mHandler;
    /**
     * True at first because the preset date text is written before the watcher exists and is never
     * checked.
     */
    private boolean isLegalInput = true;

    /**
     * @param context dialog存在的上下文
     * @param title   filenameDialog的标题
     */
    public FileNamingDialog(Context context, String title, Handler handler) {
        super(context);
        mContext = context;
        mTitle = title;
        mHandler = handler;
        // Creating the builder is all the constructor does with the dialog; content is built in
        // show().
        builder = new Builder(context);
    }

    /**
     * 显示对话框并初始化
     */
    public void show() {
        // Fills the builder first, because create() uses the title, view and buttons that
        // initView() sets.
        initView();
        builder.create().show();
        builder.setSeparate(2);
    }

    /**
     * 初始化文件保存对话框,设置对话框接触方式
     */
    private void initView() {
        mView = getLayoutInflater().inflate(R.layout.file_neming_dialog, null);
        mEditText = (EditText) mView.findViewById(R.id.edit_file_name);
        tv_warming = (TextView) mView.findViewById(R.id.tv_warming);
        // Set before addTextChangedListener, so this default name triggers no validation.
        mEditText.setText(TimeUtil.getDate());
        mEditText.addTextChangedListener(new EditChangedListener());
        builder.setTitle(mTitle);
        builder.setContentView(mView);
        builder.setTitleFontSize(25f);
        builder.setNegativeButton(mContext.getString(R.string.dialog_back),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel goes to the handler as what = 1, or as EventBus event
                        // Util.EVENTBUS_SAVE_AS_STORAGE_SELECT when there is no handler.
                        dialog.dismiss();
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(1);
                        } else {
                            EventBus.getDefault().post(new MessageEvent(Util.EVENTBUS_SAVE_AS_STORAGE_SELECT));
                        }
                    }
                });
        builder.setPositiveButton(mContext.getString(R.string.dialog_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Unlike the picture export dialog, this button dismisses without looking
                        // at which button was reported.
                        mProjectName = mEditText.getText().toString();
                        if (isLegalInput) {
                            dialog.dismiss();
                            // createFileAndSave() reads the name from this static field, so it
                            // must be assigned before that call.
                            Util.CURRENT_PROJECT_NAME = FileUtil
                                    .checkAndRenameFile(mProjectName, 5);
                            createFileAndSave();
                        }
                    }
                });
    }

    /**
     * 保存工程到指定路径下
     */
    private void createFileAndSave() {
        // Runs before the storage check, so the folder exists even when the EventBus fallback is
        // used.
        FileUtil.createDir(Util.CURRENT_PROJECT_ROOT_PATH,
                Util.CURRENT_PROJECT_NAME);
        // Picks the first device whose path name is contained anywhere in the project root path.
        // For example, a root of /storage/usb0/projects matches a device named /storage/usb0.
        for (StorageDeviceData storageDeviceData : Util.STORAGE_DEVICE_INFO_LIST) {
            if (!Util.CURRENT_PROJECT_ROOT_PATH
                    .contains(storageDeviceData.getPathName())) {
                continue;
            } else {
                if (mHandler != null) {
                    // Only this branch sets the absolute path, as root, separator, name and .zip.
                    // The bundle below carries the same path without .zip. For example, with name
                    // demo and root /storage/usb0/projects, the field becomes
                    // /storage/usb0/projects/demo.zip and PROJECT_PATH becomes
                    // /storage/usb0/projects/demo.
                    Util.CURRENT_PROJECT_ABS_PATH = Util.CURRENT_PROJECT_ROOT_PATH
                            + File.separator
                            + Util.CURRENT_PROJECT_NAME
                            + ".zip";
                    Message msg = new Message();
                    msg.what = 3;
                    Bundle bundle = new Bundle();
                    bundle.putString("PROJECT_PATH", Util.CURRENT_PROJECT_ROOT_PATH
                            + File.separator
                            + Util.CURRENT_PROJECT_NAME);
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                } else {
                    EventBus.getDefault().post(new MessageEvent(Util.EVENTBUS_SAVE_AS_FILE));
                }
                // Stops after the first match, so at most one message or event goes out.
                return;
            }
        }
        // Reached only when no device matches, for example when the device list is empty.
        EventBus.getDefault().post(new MessageEvent(Util.EVENTBUS_SAVE_AS));
    }

    /**
     * @Description 监听EditText输入框中字符的变化做出不同的处理
     */
    class EditChangedListener implements TextWatcher {

        /**
         * Length at which the too-long warning appears.
         */
        private final int charMaxNum = 30;

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after onTextChanged, so for a name of 30 or more characters it overwrites
            // whatever warning was set. It does not touch isLegalInput, so the length alone never
            // blocks confirmation.
            if (s.toString().length() >= charMaxNum) {
                tv_warming.setVisibility(View.VISIBLE);
                tv_warming.setText(mContext.getResources().getString(
                        R.string.name_is_too_long));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            // The checks run in order and only the first failure is shown. An empty name reports
            // empty before anything else, and a name with both a space and a colon reports only
            // the space.
            if (TextUtils.isEmpty(s)) {
                isLegalInput = false;
                tv_warming.setVisibility(View.VISIBLE);
                tv_warming.setText(mContext.getResources().getString(
                        R.string.empty_name));
            } else if (s.toString().contains(" ")) {
                isLegalInput = false;
                tv_warming.setVisibility(View.VISIBLE);
                tv_warming.setText(mContext.getResources().getString(
                        R.string.name_contain_spaces));
            } else if (s.toString().contains("\\") || s.toString().contains("/")
                    || s.toString().contains(":") || s.toString().contains("*")
                    || s.toString().contains("?") || s.toString().contains("\"")
                    || s.toString().contains("<") || s.toString().contains(">")
                    || s.toString().contains("|")) {
                isLegalInput = false;
                tv_warming.setVisibility(View.VISIBLE);
                tv_warming.setText(mContext.getResources().getString(
                        R.string.name_contain_illegal_char));
            } else {
                // Reached only for a non-empty name free of spaces and of the listed characters.
                isLegalInput = true;
                tv_warming.setVisibility(View.GONE);
            }
        }
    }

}

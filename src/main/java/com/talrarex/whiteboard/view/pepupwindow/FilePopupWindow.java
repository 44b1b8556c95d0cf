/*
 * Shows the whiteboard's file menu as a popup and runs each menu action: new, open, save, export
 * pictures, email, QR share, background, about and exit. Save and export both start in
 * showCalcDialog, which prepares temporary output on an io thread and records its size. It then
 * either overwrites the current project through directSave or opens a StorageSelectDialog; that
 * dialog is given mHandler, whose messages call saveFile, exportPicture, re-open the picker or
 * close every activity. Results are shown with NoticeDialog and toasts. State is shared through
 * static fields (HAS_MODIFIED, HAS_SAVED_FILE, IS_EXIT, IS_NEW_PROJECT, IS_OPEN_FILE, paths,
 * sizes, the mount list) and the static whichItemClick, so flags set by a click must hold until a
 * later save step reads or resets them.
 */
package com.talrarex.whiteboard.view.pepupwindow;

import static com.talrarex.whiteboard.util.Util.*;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.bean.StorageDeviceData;
import com.talrarex.whiteboard.control.Presenter;
import com.talrarex.whiteboard.uiinterface.IPlatformUiInterface;
import com.talrarex.whiteboard.util.ActivityStack;
import com.talrarex.whiteboard.util.FileUtil;
import com.talrarex.whiteboard.util.MD5Util;
import com.talrarex.whiteboard.util.MessageEvent;
import com.talrarex.whiteboard.util.ThreadUtil;
import com.talrarex.whiteboard.util.ToastUtil;
import com.talrarex.whiteboard.util.Util;
import com.talrarex.whiteboard.view.customdialog.CustomDialog;
import com.talrarex.whiteboard.view.customdialog.EmailDialog;
import com.talrarex.whiteboard.view.customdialog.NoticeDialog;
import com.talrarex.whiteboard.view.customdialog.QRDialog;
import com.talrarex.whiteboard.view.customdialog.SettingEmailDialog;
import com.talrarex.whiteboard.view.customdialog.StorageSelectDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

/**
 * Popup whose nine ImageButtons share one click listener; the constructor wires views and
 * listeners at once, so the content view must already hold every id looked up in initView.
 */
public class FilePopupWindow extends BasePopupWindow {

    private static final String TAG = "FilePopupWindow";
    private ImageButton exit_app_ll;
    private ImageButton new_file_ll;
    private ImageButton import_file_ll;
    private ImageButton save_file_ll;
    private ImageButton export_image_ll;
    private ImageButton send_email_ll;
    private ImageButton about_ll;
    private ImageButton scan_code;
    private ImageButton set_bg ;
    /**
     * Written by two steps: showCalcDialog(4) points it at the temporary export folder while
     * pictures are rendered, then exportPicture repoints it at the final target under the export
     * root.
     */
    private String exportPicturePath;
    private String exportPicturePathPrompt;
    private OnCreateNewFileListener mOnCreateNewFileListener;
    private OnActivityCommListener mOnActivityCommListener;
    /**
     * Records which action started the current save or export flow: 0 exit, 1 new file, 2 export
     * pictures, 3 exit prompt or about dialog, 4 save. It is static, so every instance shares it,
     * and it is passed to each StorageSelectDialog; opening a file does not set it, so that flow
     * carries the previous value.
     */
    public static int whichItemClick = -1;

    /**
     * Runs the three setup steps in order after the base class is built; setListener relies on
     * initView having found every button first, or it would call methods on null.
     */
    public FilePopupWindow(final Context context,Presenter presenter, View contentView, int width, int height, boolean focusable, boolean outsideable, boolean touchable) {
        super(context, presenter, contentView, width, height, focusable, outsideable, touchable);
        initView(contentView);
        setViewData(contentView);
        setListener();

    }

    @Override
    public void initView(View view) {
        // $ looks each button up in the passed content view; the open button uses the id
        // open_file_ll and the share button the id scan_code.
        exit_app_ll = (ImageButton) $(view, R.id.exit_app_ll); // 退出
        new_file_ll = (ImageButton) $(view, R.id.new_file_ll); //新建文件
        import_file_ll = (ImageButton) $(view, R.id.open_file_ll); //打开文件
        save_file_ll = (ImageButton) $(view, R.id.save_file_ll);//保存文件
        export_image_ll = (ImageButton) $(view, R.id.export_image_ll); //导出图片
        about_ll = (ImageButton) $(view, R.id.about); // 关于
        set_bg = (ImageButton) $(view, R.id.set_bg);
        scan_code = (ImageButton) $(view, R.id.scan_code);
        send_email_ll = (ImageButton) $(view, R.id.send_email_ll);

    }

    @Override
    public void setViewData(View view) {

    }

    @Override
    public void setListener(){
        // Every button gets the same listener, which switches on the view id.
        new_file_ll.setOnClickListener(mOnClickListener);
        import_file_ll.setOnClickListener(mOnClickListener);
        save_file_ll.setOnClickListener(mOnClickListener);
        export_image_ll.setOnClickListener(mOnClickListener);
        send_email_ll.setOnClickListener(mOnClickListener);
        scan_code.setOnClickListener(mOnClickListener);
        set_bg.setOnClickListener(mOnClickListener);
        about_ll.setOnClickListener(mOnClickListener);
        exit_app_ll.setOnClickListener(mOnClickListener);
    }


    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dismissing first means every action, even one that only posts an event, closes the
            // menu.
            FilePopupWindow.this.dismiss();
            switch (v.getId()) {
                case R.id.new_file_ll: //新建文件
                    // With unsaved changes the user picks save, cancel or discard; without changes
                    // event 11 is posted at once with no prompt and no flag change.
                    if(HAS_MODIFIED) {
                        whichItemClick = 1;
                        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                        builder.setMessage(R.string.save_file_info);
                        builder.setTitle(R.string.dialog_save);
                        builder.setPositiveButton(R.string.dialog_save, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Set before the save starts; each failure path of the save flow
                                // clears it again, while a successful saveFile leaves it set.
                                IS_NEW_PROJECT = true;
                                showCalcDialog(5);
                            }
                        });
                        // Cancel only closes the prompt and leaves IS_NEW_PROJECT as it was.
                        builder.setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setNosaveButton(R.string.do_not_save, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                IS_NEW_PROJECT = true;
                                // Discarding sets IS_NEW_PROJECT before posting event 11, unlike
                                // the unmodified branch, which posts it without touching the flag.
                                EventBus.getDefault().post(new MessageEvent(11));
                            }
                        });
                        builder.create().show();
                    }
                    else {
                        EventBus.getDefault().post(new MessageEvent(11));
                    }

                    break;
                case R.id.open_file_ll://打开文件
                    // Same three-way prompt as new file, but with IS_OPEN_FILE and event 12;
                    // whichItemClick is left unchanged here.
                    if(Util.HAS_MODIFIED) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                        builder.setMessage(R.string.save_file_info);
                        builder.setTitle(R.string.dialog_save);
                        builder.setPositiveButton(R.string.dialog_save, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                IS_OPEN_FILE = true;
                                showCalcDialog(5);
                            }
                        });
                        builder.setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Cancel explicitly clears IS_OPEN_FILE, whereas the new-file
                                // cancel leaves IS_NEW_PROJECT untouched.
                                IS_OPEN_FILE = false;
                            }
                        });
                        builder.setNosaveButton(R.string.do_not_save, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                MessageEvent ms = new MessageEvent(12);
                                EventBus.getDefault().post(ms);
                            }
                        });
                        builder.create().show();
                    }
                    else {
                        MessageEvent ms = new MessageEvent(12);
                        EventBus.getDefault().post(ms);
                    }
                    break;
                case R.id.save_file_ll://保存文件
                    // Type 5 zips the sketch data; with a project saved before it ends in
                    // directSave, otherwise in the storage picker.
                    whichItemClick = 4;
                    showCalcDialog(5);
                    break;

                case R.id.export_image_ll: //导出图片
                    // Type 4 renders pictures into the temporary folder and always ends in the
                    // storage picker, since directSave is reached only for type 5.
                    whichItemClick = 2;
                    showCalcDialog(4);
                    break;
                case R.id.send_email_ll: //发送邮件
                    // A missing SMTP entry reads as the default empty string and opens the email
                    // settings dialog; any stored server opens the send dialog directly.
                    SharedPreferences sp = mContext.getSharedPreferences(Util.email_info, Context.MODE_PRIVATE);
                    String sharedSmtp = sp.getString(Util.email_smtp, "");
                    if (!sharedSmtp.equals("")) {
                        final EmailDialog mEmailDialog = new EmailDialog(mContext, mPresenter);
                        mEmailDialog.setCancelable(true);
                        // Only the back key closes it; a touch outside does not, unlike the QR
                        // dialog below.
                        mEmailDialog.setCanceledOnTouchOutside(false);
                        mEmailDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
                        WindowManager.LayoutParams lp1 = mEmailDialog.getWindow().getAttributes();
                        lp1.dimAmount = 0.3f; // 设置背景图层的亮度，取值为 0~1 之间，默认为 0.5
                        mEmailDialog.getWindow().setAttributes(lp1);
                        mEmailDialog.setOnDismissListener(mEmailDialog);
                        mEmailDialog.show();
                    } else {
                        final SettingEmailDialog mSettingEmailDialog = new SettingEmailDialog(mContext, mPresenter);
                        mSettingEmailDialog.setCancelable(true);
                        mSettingEmailDialog.setCanceledOnTouchOutside(false);
                        mSettingEmailDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
                        WindowManager.LayoutParams lp1 = mSettingEmailDialog.getWindow().getAttributes();
                        lp1.dimAmount = 0.3f; // 设置背景图层的亮度，取值为 0~1 之间，默认为 0.5
                        mSettingEmailDialog.getWindow().setAttributes(lp1);
                        mSettingEmailDialog.setOnDismissListener(mSettingEmailDialog);
                        mSettingEmailDialog.show();
                    }
                    break;
                case R.id.scan_code: // 分享
                    QRDialog mQRDialog = new QRDialog(mContext,mPresenter);
                    mQRDialog.setCancelable(true);
                    // Unlike the email dialogs, a touch outside closes this one.
                    mQRDialog.setCanceledOnTouchOutside(true);
                    mQRDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
                    WindowManager.LayoutParams lp = mQRDialog.getWindow().getAttributes();
                    lp.dimAmount = 0.3f; // 设置背景图层的亮度，取值为 0~1 之间，默认为 0.5
                    mQRDialog.getWindow().setAttributes(lp);
                    mQRDialog.setOnDismissListener(mQRDialog);
                    mQRDialog.show();
                    break;
                case R.id.set_bg:
                    // The background change is handed off entirely as event 18; nothing else
                    // happens here.
                    EventBus.getDefault().post(new MessageEvent(18));
                    break;
                case R.id.about://关于
                    showWBInfo();
                    break;
                case R.id.exit_app_ll://退出程序
                    // IS_EXIT is raised before the prompt; the prompt's cancel button and every
                    // failed save clear it again, and showSaveOrNotDialog replaces the 0 below
                    // with 3.
                    Util.IS_EXIT = true;
                    whichItemClick = 0;
                    if (HAS_MODIFIED) {
                        showSaveOrNotDialog();
                    } else {
                        // Nothing unsaved, so all activities are closed at once.
                        ActivityStack.getInstance().finishAll();
                    }
                    break;
            }
        }
    };


    /**
     * Copies the pictures rendered into the temporary folder to the export location off the main
     * thread and reports the result on the main thread. It runs when mHandler gets message 4,
     * after showCalcDialog(4) has filled the temporary folder.
     */
    private void exportPicture() {
        NoticeDialog.show(mContext,mContext.getResources().getString(R.string.exporting),false,null);
        exportPicturePath = CURRENT_EXPORT_PICTURE_ROOT_PATH + File.separator + EXPORT_PICTURE_NAME;
        // Shortened path shown in the success toast after the device name.
        exportPicturePathPrompt = File.separator + EXPORT_PICTURE_NAME;

        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> emittor) {
                try {
                    // Any exception becomes onError; the emitter then drops the onComplete that
                    // follows, as RxJava emitters ignore events after a terminal one.
                    FileUtil.copyFolder(TEMP_SAVED_FILE_ROOT_PATH,exportPicturePath);
                    Log.d(TAG, "--------------------------------: " + new File(exportPicturePath).length());
                    emittor.onNext(true);
                }
                catch (Exception e) {
                    emittor.onError(e);
                }
                emittor.onComplete();
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<Boolean>() {
           @Override
           public void onSubscribe(@NonNull Disposable d) {
           }

           @Override
           public void onNext(@NonNull Boolean aBoolean) {
               // The emitted value is always true, so it only seeds the flag: with no mounted
               // devices the loop never runs and the export counts as on a device. Otherwise it
               // ends true only if the export root contains some device's path name, e.g. root
               // /mnt/usb1/pictures and device path /mnt/usb1.
               boolean isInStorageDevice = aBoolean;
               for (StorageDeviceData storageDeviceData : STORAGE_DEVICE_INFO_LIST) {
                   isInStorageDevice = false;
                   if(CURRENT_EXPORT_PICTURE_ROOT_PATH.contains(storageDeviceData.getPathName())){
                       isInStorageDevice = true;
                       break;
                   }
                }
                if(isInStorageDevice){
                    File file = new File(exportPicturePath);
                    // Success is reported only when the copied target exists.
                    if (file.exists()) {
                        NoticeDialog.showOK(mContext,"");
                        ToastUtil.showToast(mContext, mContext.getResources().getString(
                                R.string.export_success) + ":" + SAVE_FILE_DEVICENAME + " " + exportPicturePathPrompt, true);
                    }
                }
                else {
                    NoticeDialog.showNG(mContext,"");
                    ToastUtil.showToast(mContext, R.string.save_failed, true);
                }
               // The mount list is re-read after every copy that threw nothing, whatever result
               // was shown.
               STORAGE_DEVICE_INFO_LIST = FileUtil.getAllMountInfo(mContext);
           }

           @Override
           public void onError(@NonNull Throwable e) {
               // A copy exception shows the failure dialog and toast but leaves the mount list as
               // it was.
               NoticeDialog.showNG(mContext,"");
               ToastUtil.showToast(mContext, R.string.save_failed, true);
           }

           @Override
           public void onComplete() {
           }
       });
    }


    /**
     * Copies the freshly packed temporary zip to the project root as <project name>.zip off the
     * main thread, then updates the shared save flags from the result. Reached from mHandler
     * message 3, or from directSave when the saved file's MD5 still matches.
     */
    private void saveFile() {
        NoticeDialog.show(mContext,mContext.getResources().getString(R.string.saving),false,null);
        final String projectPath = CURRENT_PROJECT_ROOT_PATH + File.separator + CURRENT_PROJECT_NAME;
        final String projectpathPrompt = File.separator + CURRENT_PROJECT_NAME;
        // Example: root /storage/usb/whiteboard and name demo give the target
        // /storage/usb/whiteboard/demo.zip.
        final File projectFile = new File(projectPath + ".zip");
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> e) throws Exception {
                try {
                    // copyFile's boolean is passed on unchanged; onComplete follows only when no
                    // exception occurred.
                    boolean b = FileUtil.copyFile(TEMP_SAVED_FILE_ROOT_PATH + ".zip",projectFile.getAbsolutePath());
                    e.onNext(b);
                    e.onComplete();

                }catch (Exception exception){
                    e.onError(exception);

                }
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Boolean b) {
                        if (b) {
                            // Same device test as in exportPicture; b is true here, so an empty
                            // mount list counts as on a device.
                            boolean isInStorageDevice = b;
                            for (StorageDeviceData storageDeviceData : STORAGE_DEVICE_INFO_LIST) {
                                isInStorageDevice = false;
                                if(CURRENT_PROJECT_ROOT_PATH.contains(storageDeviceData.getPathName())){
                                    isInStorageDevice = true;
                                    break;
                                }
                            }
                            // Success needs the device match plus a target file that exists and is
                            // non-empty.
                            if(isInStorageDevice && projectPath != null && projectFile.exists() && projectFile.length() > 0) {
                                NoticeDialog.showOK(mContext,"");
                                ToastUtil.showToast(mContext, mContext.getResources().getString(
                                        R.string.save_success) + ":" +  SAVE_FILE_DEVICENAME+ " " + File.separator + "whiteboard"+ projectpathPrompt + ".zip", true);
                                // On success the project counts as saved and clean, and its
                                // absolute path becomes the one directSave checks on the next
                                // save.
                                HAS_SAVED_FILE = true;
                                HAS_MODIFIED = false;
                                CURRENT_PROJECT_ABS_PATH = projectFile.getAbsolutePath();
                                // The MD5 is computed on a single background thread rather than
                                // the main thread; directSave later compares it with the file on
                                // disk and overwrites only when they match.
                                ThreadUtil.runOnSingleThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        CURRENT_PROJECT_MD5 = MD5Util.getFileMD5(new File(CURRENT_PROJECT_ABS_PATH));
                                        Log.d(TAG, "run333: "+CURRENT_PROJECT_MD5);
                                    }
                                });

                            }else {
                                NoticeDialog.showNG(mContext,"");
                                ToastUtil.showToast(mContext, mContext.getResources().getString(
                                        R.string.save_failed), false);
                                // Failure restores the modified state, drops every pending exit,
                                // new-project and open request, then re-reads the mount list.
                                HAS_MODIFIED = true;
                                HAS_SAVED_FILE = false;
                                IS_EXIT = false;
                                IS_NEW_PROJECT = false;
                                IS_OPEN_FILE = false;
                                STORAGE_DEVICE_INFO_LIST = FileUtil.getAllMountInfo(mContext);
                            }

                        }else{
                            NoticeDialog.showNG(mContext,"");
                            ToastUtil.showToast(mContext, mContext.getResources().getString(
                                    R.string.save_failed), false);
                            HAS_MODIFIED = true;
                            HAS_SAVED_FILE = false;
                            IS_EXIT = false;
                            IS_NEW_PROJECT = false;
                            IS_OPEN_FILE = false;
                            STORAGE_DEVICE_INFO_LIST = FileUtil.getAllMountInfo(mContext);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Same reset as a failed copy, except the mount list is not re-read and
                        // onComplete will not run.
                        e.printStackTrace();
                        NoticeDialog.showNG(mContext,"");
                        ToastUtil.showToast(mContext, mContext.getResources().getString(
                                R.string.save_failed), false);
                        HAS_MODIFIED = true;
                        HAS_SAVED_FILE = false;
                        IS_EXIT = false;
                        IS_NEW_PROJECT = false;
                        IS_OPEN_FILE = false;
                    }

                    @Override
                    public void onComplete() {
                        // Runs only after a copy without exception, whether or not it was judged a
                        // success; it removes a directory named like the project without the .zip
                        // suffix, then re-reads the mount list.
                        File file = new File(CURRENT_PROJECT_ROOT_PATH + File.separator + CURRENT_PROJECT_NAME);
                        if(file.exists() && file.isDirectory()){
                            FileUtil.deleteDirectory(file.getAbsolutePath());
                        }
                        STORAGE_DEVICE_INFO_LIST = FileUtil.getAllMountInfo(mContext);

                    }
                });
    }


    public void setOnCreateNewFileListener(OnCreateNewFileListener l){
        mOnCreateNewFileListener = l;
    }


    /**
     * Exit prompt with three choices: save runs the zip-and-save flow with IS_EXIT still set,
     * cancel clears all three pending-request flags, and give up closes every activity without
     * saving.
     */
    public void showSaveOrNotDialog() {
        // Replaces the 0 set by the exit button, so the storage picker receives 3 for a save
        // started here.
        whichItemClick = 3;
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setMessage(R.string.save_file_info);
        builder.setTitle(R.string.exit);
        builder.setPositiveButton(R.string.dialog_save, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showCalcDialog(5);
            }
        });
        builder.setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                IS_EXIT = false;
                IS_NEW_PROJECT =false;
                IS_OPEN_FILE = false;
            }
        });

        builder.setNosaveButton(R.string.dialog_giveup, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Give up closes every activity without saving and without clearing any flag.
                ActivityStack.getInstance().finishAll();
            }
        });

        builder.create().show();
    }


    public interface OnCreateNewFileListener {
        public void doEvent();
    }

    /**
     * Builds the about dialog from title and message texts supplied by the platform UI
     * implementation, with an underlined link that opens the email settings dialog on top of it.
     */
    public void showWBInfo(){
        // Sets the same whichItemClick value as the exit prompt.
        whichItemClick = 3;
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(IPlatformUiInterface.getInstance(mContext).getAboutViewImpl().getAboutTitleInfo(mContext));
        builder.setTitleFontSize(18);
        View v = LayoutInflater.from(mContext).inflate(R.layout.about_info_dialog, null);
        builder.setContentView(v);
        TextView email_setting = (TextView) v.findViewById(R.id.email_setting);
        email_setting.getPaint().setFlags(8); //下划线
        email_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SettingEmailDialog mSettingEmailDialog = new SettingEmailDialog(mContext,mPresenter);
                mSettingEmailDialog.setCancelable(true);
                mSettingEmailDialog.setCanceledOnTouchOutside(false);
                mSettingEmailDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
                WindowManager.LayoutParams lp1 = mSettingEmailDialog.getWindow().getAttributes();
                lp1.dimAmount = 0.3f; // 设置背景图层的亮度，取值为 0~1 之间，默认为 0.5
                mSettingEmailDialog.getWindow().setAttributes(lp1);
                mSettingEmailDialog.setOnDismissListener(mSettingEmailDialog);
                mSettingEmailDialog.show();
            }
        });
        builder.setMessage(IPlatformUiInterface.getInstance(mContext).getAboutViewImpl().getAboutMessageInfo(mContext));

        builder.setPositiveButton(mContext.getResources().getString(R.string.dialog_yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
        // Called after the dialog is shown, the same order directSave uses with setSeparate(1).
        builder.setSeparate(0);
    }


    public void setOnActivityCommListener(OnActivityCommListener l) {
        mOnActivityCommListener = l;
    }
    public interface OnActivityCommListener {
         public void commEvent();
    }
    /**
     * Prepares the output for a save (type 5) or a picture export (type 4) on an io thread while a
     * progress notice is shown, then on the main thread records its size and picks the next step.
     * Only 5 and 4 are handled; any other type emits nothing.
     */
    public void showCalcDialog(final int type){
        /* 1 , 计算文件大小 */
        if (!FileUtil.isInternalStorageSpaceEnough(mContext,mPresenter.getSketchDataCount())) {
            // Too little internal space for the current sketch count stops the flow here with a
            // toast; no flag is reset and no progress notice is shown.
            ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.not_enough_space1) +
                    "20M" + mContext.getResources().getString(R.string.not_enough_space2), false);
        }
        else {
            NoticeDialog.show(mContext,mContext.getResources().getString(R.string.calculate_file_size),false,null);
            Observable.create(new ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(@NonNull ObservableEmitter<Integer> e) throws Exception {
                    // Type 5 zips the sketch data at the temporary path; an exception goes to
                    // onError and no onNext is sent.
                    if(type == 5){
                        try {
                            zipFile(TEMP_SAVED_FILE_ROOT_PATH); //临时路径
                            e.onNext(type);
                        }catch (Exception exception){
                            e.onError(exception);
                        }
                    }

                    if(type == 4){

                        // Type 4 reuses the temporary root as a plain folder: old content is
                        // deleted, the folder is recreated and the presenter writes the pictures
                        // into it.
                        exportPicturePath = TEMP_SAVED_FILE_ROOT_PATH;
                        File projectFile = new File(exportPicturePath); //导出图片临时路径
                        if(projectFile.exists()){
                            FileUtil.deleteDirectory(TEMP_SAVED_FILE_ROOT_PATH);
                        }
                        projectFile.mkdirs();
                        try {
                            mPresenter.exportPictures(exportPicturePath);
                            e.onNext(type);
                        }catch (IOException error){
                            e.onError(error);
                        }

                    }
                }
            }).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer<Integer>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                        }

                        @Override
                        public void onNext(@NonNull Integer type) {
                            // The progress notice is closed before the size is computed and the
                            // next dialog opens.
                            NoticeDialog.dimiss();
                            calcFileSize(type);
                            // A type 5 run goes straight to directSave only when the project was
                            // saved before; a first save, and every export, goes through the
                            // storage picker.
                            if(type == 5 && HAS_SAVED_FILE){
                                directSave();
                            }else{
                                showSelectDialog();
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            e.printStackTrace();
                            // Preparation failed: shows the failure notice and resets the same
                            // flags a failed save does.
                            NoticeDialog.showNG(mContext,mContext.getResources().getString(R.string.operation_failed));
                            HAS_MODIFIED = true;
                            HAS_SAVED_FILE = false;
                            IS_EXIT = false;
                            IS_NEW_PROJECT = false;
                            IS_OPEN_FILE = false;
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }

    }

    /**
     * Deletes any old <tempPath>.zip, has the presenter write the sketch data under tempPath, then
     * packs tempPath with FileUtil; calcFileSize and saveFile afterwards read <tempPath>.zip. An
     * IOException from either step reaches showCalcDialog's onError.
     */
    private void zipFile(String tempPath) throws IOException {
        final File projectFile = new File(tempPath+".zip");
        if(projectFile.exists()) {
            projectFile.delete();
        }
        mPresenter.saveSketchData(tempPath);
        FileUtil.packFile(tempPath);
    }

    /**
     * Stores the prepared output's size, raw and formatted, in the shared size fields read by
     * showSelectDialog and directSave: the zip length for type 5, the summed folder size for type
     * 4. For any other type both fields keep their old values.
     */
    private void calcFileSize(int type) {
        if(type == 5){
            CURRENT_FILE_SIZE_LONG = new File(TEMP_SAVED_FILE_ROOT_PATH + ".zip").length();
           CURRENT_FILE_SIZE_STRING = FileUtil.formatFileSize(CURRENT_FILE_SIZE_LONG);
        }

        if(type ==4){
            CURRENT_FILE_SIZE_LONG = FileUtil.getFolderSize(new File(TEMP_SAVED_FILE_ROOT_PATH));
            CURRENT_FILE_SIZE_STRING = FileUtil.formatFileSize(CURRENT_FILE_SIZE_LONG);
        }
    }

    /**
     * Overwrites the already saved project without asking for a location, after two space checks
     * and an on-disk MD5 check.
     */
    private void directSave() {
        // Falls back to a save-as prompt when no storage device is mounted, or when returnSize of
        // the first device's free space is below sketch count × 1024 × 1024, e.g. 3 sketches give
        // 3145728. HAS_SAVED_FILE is always true here, since showCalcDialog calls this only when
        // it is set, so the size test alone decides.
        if(STORAGE_DEVICE_INFO_LIST.size() == 0|| (FileUtil.returnSize(STORAGE_DEVICE_INFO_LIST.get(0).getDeviceFreeSpaceSize()) <
                mPresenter.getSketchDataCount()*1*1024*1024 && HAS_SAVED_FILE)){

            // The flags are reset before the prompt, so save as starts from an unsaved, modified
            // state with no pending exit, new or open request.
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    HAS_MODIFIED = true;
                    HAS_SAVED_FILE = false;
                    IS_EXIT = false;
                    IS_NEW_PROJECT = false;
                    IS_OPEN_FILE = false;
                    CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                    builder.setTitle(R.string.tips);
                    builder.setMessage(R.string.built_in_no_size);
                    builder.setPositiveButton(R.string.save_as, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            FileUtil.storageSelect(mContext);
                        }
                    });
                    builder.setNegativeButton(R.string.cancle_save, new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    builder.setSeparate(1);

                }
            });

            // Nothing else runs once the prompt has been scheduled.
            return;
        }

        // Proceeds when the cached free size is at most 10240 or larger than the file: free 5000
        // always proceeds, while free 20000 proceeds for a 15000 file and stops for a 30000 file.
        if(CURRENT_STORAGE_FREE_SIZE_FLOAT <= 10*1024 || (CURRENT_FILE_SIZE_LONG < CURRENT_STORAGE_FREE_SIZE_FLOAT)){
            ThreadUtil.runOnSingleThread(new Runnable() {
                @Override
                public void run() {
                    File saveFile = new File(CURRENT_PROJECT_ABS_PATH);
                    // Overwrite only if the last saved file is still present, non-empty and has
                    // the MD5 recorded by saveFile; otherwise FileUtil.saveAs runs. Hashing
                    // happens on the single background thread, and both outcomes hop back to the
                    // main thread for their UI.
                    if(saveFile.exists() && saveFile.length() > 0 && MD5Util.getFileMD5(saveFile).equals(CURRENT_PROJECT_MD5)){
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                saveFile();
                            }

                        });

                    }else{
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                FileUtil.saveAs(mContext);
                            }
                        });

                    }
                }
            });

        } else{
            // Not enough space: failure notice, toast and the usual flag reset.
            NoticeDialog.showNG(mContext,"");
            ToastUtil.showToast(mContext, R.string.no_space, false);
            HAS_MODIFIED = true;
            HAS_SAVED_FILE = false;
            IS_EXIT = false;
            IS_NEW_PROJECT = false;
            IS_OPEN_FILE = false;
        }
    }

    /**
     * Passed to every StorageSelectDialog built here and dispatches by what: 3 saves, 4 exports, 1
     * opens a fresh storage picker, 5 closes every activity; other codes are ignored. Built with
     * the no-argument constructor, it runs on the looper of the thread that creates this popup.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            int what = message.what;
            switch(what) {
                case 3:
                    saveFile();
                    break;
                case 4:
                    exportPicture();
                    break;
                case 1:
                    // Builds the same picker as showSelectDialog from the current shared sizes and
                    // whichItemClick, passing this handler again.
                    StorageSelectDialog storageSelectDialog = new StorageSelectDialog(mContext
                            ,mContext.getString(R.string.storage_select_dialog_title)
                            ,Util.STORAGE_DEVICE_INFO_LIST
                            ,Util.CURRENT_FILE_SIZE_STRING
                            ,Util.CURRENT_FILE_SIZE_LONG
                            , new StorageSelectDialog.OnFinishListener() {
                        @Override
                        public boolean onFinish(String text) {
                            return false;
                        }
                    }
                            ,mHandler
                            ,whichItemClick);
                    storageSelectDialog.show();
                    break;
                case 5:
                    ActivityStack.getInstance().finishAll();
                    break;

            }
        }
    };

    /**
     * Opens the storage picker with the mount list, the size stored by calcFileSize, the current
     * whichItemClick and mHandler as its handler; the finish callback always returns false.
     */
    private void showSelectDialog(){
        StorageSelectDialog storageSelectDialog = new StorageSelectDialog(mContext
                ,mContext.getString(R.string.storage_select_dialog_title)
                ,STORAGE_DEVICE_INFO_LIST
                ,CURRENT_FILE_SIZE_STRING
                ,CURRENT_FILE_SIZE_LONG
                , new StorageSelectDialog.OnFinishListener() {
            @Override
            public boolean onFinish(String text) {

                return false;
            }
        }
                ,mHandler
                ,whichItemClick);
        storageSelectDialog.show();
    }



}

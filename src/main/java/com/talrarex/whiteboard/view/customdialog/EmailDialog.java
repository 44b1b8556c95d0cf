/*
 * Runs the flow for mailing the current sketches as a zip attachment, in stages that swap the
 * dialog's layout. onStart clears the app's external Email folder, checks the network and free
 * space, and starts ExprotAsyncTask, which exports pictures into a dated folder and zips it. That
 * task's onPostExecute shows the address and subject form and wires its listeners. Pressing OK
 * runs checkInput, then SendAsyncTask sends the mail with SMTP settings read from shared
 * preferences and shows the outcome. Failures and delayed closes go through mHandler messages, and
 * onDismiss cancels both tasks and the upload client.
 */
package com.talrarex.whiteboard.view.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sun.mail.util.MailConnectException;
import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.email.MailSendInfo;
import com.talrarex.whiteboard.menu.mail.MailSender;
import com.talrarex.whiteboard.qrcode.UpLoadClient;
import com.talrarex.whiteboard.util.FileUtil;
import com.talrarex.whiteboard.util.TimeUtil;
import com.talrarex.whiteboard.util.ToastUtil;
import com.talrarex.whiteboard.util.Util;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.AuthenticationFailedException;
import javax.mail.MessagingException;

import org.zeroturnaround.zip.ZipUtil;

public class EmailDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener, TextWatcher {
    private static final String TAG = "EmailDialog";
    /**
     * Message codes for mHandler: this one swaps to the failure layout, and DISMISS_DIALOG closes
     * the dialog.
     */
    private static final int CONNECT_NETWORK_FAILED = 0;
    private static final int DISMISS_DIALOG = 1;

    private Context mContext;
    private MainPresenter mPresenter;

    private EditText et_address;
    private EditText et_theme;
    private TextView address_tip;
    private TextView theme_tip;
    private Button btn_ok;
    private Button btn_cancel;
    /**
     * Absolute path of the zip. ExprotAsyncTask writes it on its worker thread, and
     * buildEmailMessage reads it as the attachment path.
     */
    private String file_patch = null;
    /**
     * Folder name from TimeUtil.getDate(). It is used as the zip's base name in the mail body.
     */
    private String AttachFileName = null;
    private ExprotAsyncTask mExprotAsyncTask;
    private SendAsyncTask mSendAsyncTask;
    /**
     * Written in SendAsyncTask.doInBackground and read in its onPostExecute to choose between
     * auto-dismiss and the failure layout.
     */
    private boolean checkResult = true;
    private ImageView progress_iv;

    public EmailDialog(@NonNull Context context, @NonNull MainPresenter presenter) {
        super(context, R.style.NoticeDialog);
        this.mContext = context;
        setTitle("");
        mPresenter = presenter;
        // This loading layout stays until ExprotAsyncTask finishes and replaces it.
        setContentView(R.layout.email_loading_dialog);//请等待dialog，正在数据压缩
        progress_iv = (ImageView) findViewById(R.id.progress_iv);
        Glide.with(context).load(R.drawable.qr_code_progress).into(progress_iv);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.v(TAG, "onStart");
        // Any earlier export is removed first, including the Email folder itself, so each run
        // starts empty. ExprotAsyncTask calls getExternalFilesDir again, and that call recreates
        // the folder.
        File zipFile = mContext.getExternalFilesDir("Email");
        if (zipFile != null && zipFile.exists()) {
            delete(zipFile);
        }

        if (isNetworkConnected(mContext)) {
            // Both failure paths wait one second, so the loading layout shows briefly. Low space
            // closes the whole dialog, while no network swaps to the failure layout through
            // showNG.
            if (!FileUtil.isInternalStorageSpaceEnough(mContext, mPresenter.getSketchDataCount())) {
                ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.not_enough_space1) + "20M" +
                        mContext.getResources().getString(R.string.not_enough_space2), false);
                mHandler.sendEmptyMessageDelayed(DISMISS_DIALOG, 1000);
            } else {
                mExprotAsyncTask = new ExprotAsyncTask();
                mExprotAsyncTask.execute();
            }
        } else {
            mHandler.sendEmptyMessageDelayed(CONNECT_NETWORK_FAILED, 1000);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Log.v(TAG, "onDismiss");
        // Each task is cancelled with interrupt and its reference cleared. AsyncTask does not call
        // onPostExecute for a cancelled task, so no layout swap follows a dismissal.
        if (mExprotAsyncTask != null && !mExprotAsyncTask.isCancelled()) {
            mExprotAsyncTask.cancel(true);
            mExprotAsyncTask = null;
        }
        if (mSendAsyncTask != null && !mSendAsyncTask.isCancelled()) {
            mSendAsyncTask.cancel(true);
            mSendAsyncTask = null;
        }
        UpLoadClient.getInstance().cancel();
    }

    /**
     * Sends the mail off the main thread and returns a localized message for theme_tip: either
     * success or a failure reason.
     */
    private class SendAsyncTask extends AsyncTask<MailSendInfo, Integer, String> {
        @Override
        protected String doInBackground(MailSendInfo... params) {
            String result = getContext().getString(R.string.email_send_ok);
            try {
                MailSender.sendAttachment(params[0]);
                checkResult = true;
            } catch (AuthenticationFailedException e) {
                checkResult = false;
                result = getContext().getString(R.string.email_setting_result_fail_account_pwd);
                e.printStackTrace();
            } catch (MailConnectException e) {
                checkResult = false;
                result = getContext().getString(R.string.email_setting_result_fail_SMTP_port);
                e.printStackTrace();
            } catch (MessagingException e) {
                checkResult = false;
                result = getContext().getString(R.string.email_setting_result_fail_connect);
                e.printStackTrace();
            } catch (Exception e) {
                checkResult = false;
                result = getContext().getString(R.string.email_setting_result_fail_unknown);
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // On success the tip shows the result for two seconds before the dialog closes. On
            // failure the form is replaced, so the cancel button has to be looked up and wired
            // again in the new layout.
            theme_tip.setText(result);
            if (checkResult) {
                mHandler.sendEmptyMessageDelayed(DISMISS_DIALOG, 2000);
            } else {
                Log.v(TAG, "onPostExecute===result=" + result);
                setContentView(R.layout.email_dialog_send_fail);
                Button btn_cancel = (Button) findViewById(R.id.email_dialog_cancel);
                btn_cancel.setOnClickListener(EmailDialog.this);
            }
        }
    }

    public boolean isEmail(String strEmail) {
        String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        return m.matches();
    }

    /**
     * Deletes depth first: files, then each subdirectory's contents, then the directory itself,
     * which can only be removed once it is empty. The results of File.delete are ignored.
     */
    private void delete(File f) {
        if (f.isFile()) {
            f.delete();
        } else if (f.isDirectory()) {
            File[] delFiles = f.listFiles();
            if (delFiles == null || delFiles.length == 0) {
                f.delete();
            } else {
                for (int i = 0; i < delFiles.length; i++) {
                    delete(delFiles[i]);
                }
                f.delete();
            }
        }
    }

    /**
     * Replaces the current layout with the failure layout and lets an outside tap close the
     * dialog; no listeners are wired on that layout here.
     */
    public void showNG() {
        setContentView(R.layout.email_dialog_fail);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.email_dialog_ok:
                // sendEmail only starts the task, so the controls below update right away, and
                // disabling OK stops a second send while one is running. An exception while
                // building or starting the send shows the failure layout at once, without the
                // one-second delay.
                if (checkInput())
                    try {
                        sendEmail();
                        theme_tip.setVisibility(View.VISIBLE);
                        theme_tip.setText(R.string.email_sending);
                        btn_ok.setFocusable(false);
                        btn_ok.setEnabled(false);
                        btn_ok.setTextColor(getContext().getResources().getColor(R.color.email_text_disable_color));
                    } catch (Exception e) {
                        mHandler.sendEmptyMessage(CONNECT_NETWORK_FAILED);
                    }
                break;
            case R.id.email_dialog_cancel:
                dismiss();
                break;
        }
    }

    /**
     * Created without an explicit looper, so it handles messages on the looper of the thread that
     * builds the dialog. The delayed messages from onStart and from the tasks arrive here.
     */
    public Handler mHandler = new Handler() {
        @Override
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

    private boolean checkInput() {
        boolean result = true;
        // An empty subject ends the check before the addresses are examined, so address_tip is
        // only updated when a subject exists.
        if (et_theme.getText().toString().isEmpty()) {
            theme_tip.setVisibility(View.VISIBLE);
            result = false;
        } else {
            String etAddress = et_address.getText().toString();
            if (!etAddress.isEmpty()) {
                String[] strAddresList = etAddress.split("\\;");
                for (String s : strAddresList) {
                    if (!isEmail(s)) {
                        address_tip.setText(R.string.email_address_tip_wrong);
                        address_tip.setVisibility(View.VISIBLE);
                        result = false;
                        break;
                    }
                }
            } else {
                address_tip.setText(R.string.email_address_tip_Empty);
                address_tip.setVisibility(View.VISIBLE);
                result = false;
            }
        }
        return result;
    }

    private void sendEmail() {
        MailSendInfo mailInfo = buildEmailMessage();
        mSendAsyncTask = new SendAsyncTask();
        mSendAsyncTask.execute(mailInfo);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Live check of the address field. It only recolors the OK button and updates address_tip;
        // the button stays enabled, and checkInput repeats the validation on click.
        boolean bool = false;
        String etAddress = s.toString();
        String strAddresList[] = etAddress.split("\\;");

        if (!etAddress.isEmpty()) {
            for (String theAddres : strAddresList) {
                if (!isEmail(theAddres)) {
                    address_tip.setText(R.string.email_address_tip_wrong);
                    address_tip.setVisibility(View.VISIBLE);
                    btn_ok.setTextColor(getContext().getResources().getColor(R.color.email_text_disable_color));
                    bool = true;
                    break;
                }
            }
            if (!bool) {
                address_tip.setVisibility(View.GONE);
                btn_ok.setTextColor(getContext().getResources().getColor(R.color.email_text_enable_color));
            }
        } else {
            btn_ok.setTextColor(getContext().getResources().getColor(R.color.email_text_disable_color));
            address_tip.setText(R.string.email_address_tip_Empty);
            address_tip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private MailSendInfo buildEmailMessage() {
        MailSendInfo mailInfo = new MailSendInfo();
        // SMTP host, port, sender and password come from the shared preferences file named by
        // Util.email_info. Missing values fall back to empty strings and port 25.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(Util.email_info, Context.MODE_PRIVATE);
        mailInfo.setMailServerHost(sharedPreferences.getString(Util.email_smtp, ""));
        mailInfo.setMailServerPost(sharedPreferences.getInt(Util.email_port, 25));
        mailInfo.setFromAddress(sharedPreferences.getString(Util.email_address, ""));
        mailInfo.setPassWord(sharedPreferences.getString(Util.email_pwd, ""));

        String etAddress = et_address.getText().toString();
        // Split the same way as in checkInput, so the recipients are the same strings that were
        // validated.
        String[] strAddresList = etAddress.split("\\;");

        mailInfo.setToAddressList(strAddresList);

        mailInfo.setSubject(et_theme.getText().toString());
        // The body names the attachment as the folder name plus .zip, which matches the file
        // ExprotAsyncTask packed.
        mailInfo.setContent(getContext().getString(R.string.email_content) + AttachFileName + ".zip");

        mailInfo.setAttachFilePath(file_patch);//附件路径

        return mailInfo;
    }

    /**
     * Returns false for a null context or when there is no active network; otherwise reports
     * whether the active network is available.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    private class ExprotAsyncTask extends AsyncTask<Integer, Integer, String> {
        @Override
        protected String doInBackground(Integer... params) {
            // Pictures are exported into Email/<name>/, and that folder is packed into the sibling
            // file Email/<name>.zip.
            File zipFile = mContext.getExternalFilesDir("Email");
            String name = TimeUtil.getDate();
            File exportDir = new File(zipFile.getAbsolutePath() + "/" + name);
            exportDir.mkdir();
            String exportPath = exportDir.getAbsolutePath();
            try {
                mPresenter.exportPictures(exportPath);
            } catch (Exception e) {
                // A failed export is not packed or offered for sending.
                e.printStackTrace();
                return null;
            }
            File zipDir = new File(exportPath + ".zip");
            ZipUtil.pack(exportDir, zipDir);

            // file_patch is set only after packing, so the OK path, which is wired only after this
            // task succeeds, gets the finished zip.
            file_patch = zipDir.getAbsolutePath();
            return name;
        }

        @Override
        protected void onPostExecute(String name) {
            // A null name means the export failed. The send-failure layout is shown with only its
            // cancel button wired.
            if (name == null) {
                setContentView(R.layout.email_dialog_send_fail);
                findViewById(R.id.email_dialog_cancel).setOnClickListener(EmailDialog.this);
                return;
            }
            // The form's views exist only in this layout, so they are looked up and given
            // listeners here rather than in the constructor.
            setContentView(R.layout.email_dialog);//sd卡有足够空间，准备就绪，进入正常邮件对话框
            et_address = (EditText) findViewById(R.id.et_address);
            et_theme = (EditText) findViewById(R.id.et_theme);
            address_tip = (TextView) findViewById(R.id.address_tip);
            theme_tip = (TextView) findViewById(R.id.theme_tip);

            AttachFileName = name;
            String temp = getContext().getResources().getString(R.string.email_theme_name);
            // The subject is prefilled with a localized prefix plus the folder name, so it starts
            // non-empty.
            et_theme.setText(temp + name);//主题默认名称

            btn_ok = (Button) findViewById(R.id.email_dialog_ok);
            btn_cancel = (Button) findViewById(R.id.email_dialog_cancel);
            btn_ok.setOnClickListener(EmailDialog.this);
            btn_cancel.setOnClickListener(EmailDialog.this);

            // The dialog itself watches the address field through its own TextWatcher methods. The
            // subject field gets a separate watcher that toggles theme_tip and the OK button's
            // color.
            et_address.addTextChangedListener(EmailDialog.this);

            et_theme.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String thesTheme = s.toString();
                    if (thesTheme.isEmpty()) {
                        theme_tip.setVisibility(View.VISIBLE);
                        btn_ok.setTextColor(getContext().getResources().getColor(R.color.email_text_disable_color));
                    } else {
                        theme_tip.setVisibility(View.GONE);
                        btn_ok.setTextColor(getContext().getResources().getColor(R.color.email_text_enable_color));
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Forces the soft keyboard open so the address can be typed right away.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }
}

/*
 * Edits, verifies and saves the SMTP account used to send mail. onEnter fills the fields from the
 * presenter's Mail bean, or swaps in a disconnected layout when there is no network, and every
 * edit re-validates the form and toggles OK. OK builds a MailConfig from the fields, runs
 * CheckMailTask off the main thread to send a test mail, locks the inputs and starts a 15-second
 * timeout. Whichever comes first, the task result or the timeout, unlocks the inputs and reports
 * the outcome. Only a successful test writes the fields back into the bean, saves it and shows the
 * success panel.
 */
package com.talrarex.whiteboard.menu.setting;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.sun.mail.util.MailConnectException;
import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.WhiteBoardApplication;
import com.talrarex.whiteboard.bean.Mail;
import com.talrarex.whiteboard.bean.MessageEvent;
import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.main.view.DrawBoardActivity;
import com.talrarex.whiteboard.menu.BaseMenuSecondView;
import com.talrarex.whiteboard.menu.PresenterView;
import com.talrarex.whiteboard.menu.mail.MailConfig;
import com.talrarex.whiteboard.menu.mail.MailSender;
import com.talrarex.whiteboard.util.AppConfig;
import com.talrarex.whiteboard.util.DrawBoardUtil;
import com.talrarex.whiteboard.util.NetworkUtil;
import com.talrarex.whiteboard.util.PreferenceUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.mail.AuthenticationFailedException;
import javax.mail.MessagingException;

import org.greenrobot.eventbus.EventBus;

public class SettingMailDetailView extends BaseMenuSecondView<SettingMenuPresenter> implements TextWatcher, PresenterView.MenuCallback {

    /**
     * Panel selectors for showState: -1 is the failed result, 0 the editable form, 1 the success
     * result.
     */
    private static final int STATE_SHOW_FAILED_RESULT = -1;
    private static final int STATE_SHOW_SET = 0;
    private static final int STATE_SHOW_SUCCESS_RESULT = 1;

    /**
     * Written by the worker thread in sendTestMail and by the timeout on the main thread; read in
     * showResultMessage to choose the success or failure panel.
     */
    private boolean checkSuccess = true;
    private View contentView;
    @BindView(R.id.etMailSender)
    EditText etMailSender;
    @BindView(R.id.etMailPsd)
    EditText etMailPsd;
    @BindView(R.id.etMailSmtp)
    EditText etMailSmtp;
    @BindView(R.id.etMailPort)
    EditText etMailPort;
    @BindView(R.id.btnOk)
    Button btnOk;
    @BindView(R.id.btnNo)
    Button btnNo;
    @BindView(R.id.rlVerificationSuccess)
    RelativeLayout rlivVerificationSuccess;
    @BindView(R.id.rlVerificationFailed)
    RelativeLayout rlivVerificationFailed;
    @BindView(R.id.rlSetContent)
    RelativeLayout rlSetContent;
    @BindView(R.id.tvNotice)
    TextView tvNotice;
    @BindView(R.id.ivPsdView)
    ImageView ivPsdView;
    @BindView(R.id.radio_group_encryption_set)
    RadioGroup radioGroupEncryptionSet;
    @BindView(R.id.rbEncryptionSsl)
    RadioButton rbEncryptionSsl;
    @BindView(R.id.rbEncryptionNone)
    RadioButton rbEncryptionNone;
    /**
     * The verification in progress, if any; cancelCheckTask clears it.
     */
    private CheckMailTask checkTask;
    private MainPresenter listener;
    private MailConfig mailConfig;
    /**
     * Loaded in onEnter. The encryption radio buttons change its encrypt value at once, while the
     * other fields are copied into it only after a successful test.
     */
    private Mail mailBean;
    private boolean passwordVisible = false;
    /**
     * Pending 15-second timeout; it is disposed when the task reports, when a new check starts, or
     * on leave.
     */
    private Disposable timeoutDisposable;

    public SettingMailDetailView(Context context, MainPresenter listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Shows exactly one of the three panels, and does nothing if any of the three panel fields is
     * null.
     */
    private void showState(int state) {
        if (rlSetContent == null || rlivVerificationFailed == null || rlivVerificationSuccess == null) {
            return;
        }
        switch (state) {
            case STATE_SHOW_SET:
                rlSetContent.setVisibility(VISIBLE);
                rlivVerificationFailed.setVisibility(GONE);
                rlivVerificationSuccess.setVisibility(GONE);
                break;
            case STATE_SHOW_FAILED_RESULT:
                rlSetContent.setVisibility(GONE);
                rlivVerificationFailed.setVisibility(VISIBLE);
                rlivVerificationSuccess.setVisibility(GONE);
                break;
            case STATE_SHOW_SUCCESS_RESULT:
                rlSetContent.setVisibility(GONE);
                rlivVerificationFailed.setVisibility(GONE);
                rlivVerificationSuccess.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * Checks in order and stops at the first failure, putting its message in tvNotice. Any field
     * blank after trimming, such as a port of " ", gives the empty-fields message, and then the
     * sender must pass AppConfig.isEmail. That check uses the untrimmed text, so surrounding
     * spaces reach isEmail.
     */
    private boolean checkInput() {
        if (etMailSender.getText().toString().trim().isEmpty() || etMailPsd.getText().toString().trim().isEmpty() || etMailSmtp.getText().toString().trim().isEmpty() || etMailPort.getText().toString().trim().isEmpty()) {
            tvNotice.setText(R.string.email_setting_tip_Empty);
            tvNotice.setVisibility(VISIBLE);
            return false;
        }
        String sender = etMailSender.getText().toString();
        if (sender.isEmpty()) {
            tvNotice.setText(R.string.email_address_tip_Empty);
            tvNotice.setVisibility(VISIBLE);
            return false;
        }
        if (!AppConfig.isEmail(sender)) {
            tvNotice.setText(R.string.email_address_tip_wrong);
            tvNotice.setVisibility(VISIBLE);
            return false;
        }
        return true;
    }

    /**
     * Interrupts the worker if it is running; a task that is already cancelled keeps its reference
     * until the next assignment.
     */
    private void cancelCheckTask() {
        if (checkTask != null && !checkTask.isCancelled()) {
            checkTask.cancel(true);
            checkTask = null;
        }
    }

    @Override
    public View createContentView() {
        contentView = View.inflate(context, R.layout.menu_setting_mail_detail_layout, null);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    /**
     * Runs after each edit in any of the four fields; valid input clears the notice and enables
     * OK.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (checkInput()) {
            tvNotice.setVisibility(GONE);
            btnOk.setEnabled(true);
        } else {
            btnOk.setEnabled(false);
        }
    }

    @Override
    public void onEnter() {
        btnOk.setText(getContext().getResources().getText(R.string.menu_save));
        btnNo.setText(getContext().getResources().getText(R.string.menu_cancel));
        // Without a network the whole content is replaced by the disconnected layout, and no
        // listeners are attached. The click handler is marked Optional so binding tolerates ids
        // that this layout lacks.
        if (!NetworkUtil.isConnected(context)) {
            removeAllViewsInLayout();
            contentView = View.inflate(context, R.layout.menu_network_disconnect_layout, null);
            ButterKnife.bind(this, contentView);
            addView(contentView);
            return;
        }
        mailBean = presenter.getMail();
        // Leaves the form empty and unwired: no text or radio listeners, and OK keeps its previous
        // state.
        if (mailBean == null) {
            Log.d("SettingMailDetailView", "onResume:[Exception] mail is null");
            return;
        }
        etMailSender.setText(mailBean.getSender());
        etMailPsd.setText(mailBean.getPsd());
        etMailSmtp.setText(mailBean.getSmtp());
        etMailPort.setText(mailBean.getSmtpPort());

        // Any encrypt value other than "none" selects SSL. The button is checked before the
        // listener is attached, so the initial selection does not rewrite the port field.
        radioGroupEncryptionSet.check(mailBean.getEncrypt().equals("none") ? R.id.rbEncryptionNone : R.id.rbEncryptionSsl);

        ivPsdView.setVisibility(VISIBLE);
        etMailSender.addTextChangedListener(this);
        etMailPsd.addTextChangedListener(this);
        etMailSmtp.addTextChangedListener(this);
        etMailPort.addTextChangedListener(this);
        // Switching encryption stores the new mode and loads the matching saved port; for example,
        // choosing SSL puts the bean's SSL port in the port field.
        radioGroupEncryptionSet.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rbEncryptionNone:
                    mailBean.setEncrypt("none");
                    etMailPort.setText(mailBean.getSmtpPort());
                    break;
                case R.id.rbEncryptionSsl:
                    mailBean.setEncrypt("ssl");
                    etMailPort.setText(mailBean.getSmtpSslPort());
                    break;
            }
        });
        // Sets OK from the pre-filled values, since no edit has fired afterTextChanged yet.
        if (checkInput()) {
            btnOk.setEnabled(true);
        } else {
            btnOk.setEnabled(false);
        }
        // Unlocks the inputs, because onLeave cancels a check without re-enabling them.
        setDisableClick(true);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onLeave() {
        // Stops a check in progress and its timeout so neither updates this view after leaving.
        cancelCheckTask();
        if (timeoutDisposable != null) timeoutDisposable.dispose();
    }

    @Override
    public void initPresenter() {
        new SettingMenuPresenter<>(this, listener);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Optional
    @OnClick({R.id.btnOk, R.id.btnNo, R.id.btSetting, R.id.btSendMail, R.id.ivPrePage, R.id.ivPsdView,R.id.ivBackMailSetPage})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnOk:
                // Same disconnected swap as onEnter, for a network that dropped while the form was
                // open.
                if (!NetworkUtil.isConnected(context)) {
                    removeAllViewsInLayout();
                    View disconnectView = View.inflate(context, R.layout.menu_network_disconnect_layout, null);
                    ButterKnife.bind(this, disconnectView);
                    addView(disconnectView);
                    return;
                }
                if (!checkInput()) {
                    btnOk.setEnabled(false);
                    return;
                }
                // OK stays disabled during the check; the timeout re-enables it, but a task result
                // leaves it disabled until the next edit.
                btnOk.setEnabled(false);
                tvNotice.setText(R.string.email_setting_tip_checking);
                tvNotice.setVisibility(VISIBLE);
                mailConfig = new MailConfig();
                mailConfig.setHost(etMailSmtp.getText().toString().trim());
                try {
                    // A non-numeric port such as "25a" stops here with the port failure message;
                    // OK stays disabled and no task starts.
                    mailConfig.setPort(Integer.parseInt(etMailPort.getText().toString().trim()));
                } catch (NumberFormatException e) {
                    tvNotice.setText(R.string.email_setting_result_fail_SMTP_port);
                    return;
                }
                mailConfig.setAuth(true);
                mailConfig.setUserName(etMailSender.getText().toString().trim());
                mailConfig.setPassword(etMailPsd.getText().toString().trim());
                // Encryption comes from the bean, which the radio listener keeps current.
                mailConfig.setEncrypt(mailBean.getEncrypt());

                // Only one check runs at a time, so any previous task is cancelled before the new
                // one starts.
                cancelCheckTask();
                checkTask = new CheckMailTask();
                checkTask.execute(mailConfig);
                // Inputs stay locked until startTimeoutTimer or showResultMessage unlocks them.
                setDisableClick(false);
                startTimeoutTimer();

                Log.d("SettingMailDetailView", "onViewClicked: [etMailSender] " + etMailSender.getText().toString().trim());
                Log.d("SettingMailDetailView", "onViewClicked: [etMailSmtp] " + etMailSmtp.getText().toString().trim());
                Log.d("SettingMailDetailView", "onViewClicked: [etMailPort] " + etMailPort.getText().toString().trim());

                break;
            case R.id.btnNo:
                cancelCheckTask();
                EventBus.getDefault().post(new MessageEvent(1004));
                break;
            case R.id.btSetting:
                EventBus.getDefault().post(new MessageEvent(1004));
                // Passes the inverse of DrawBoardActivity.menuRight, after posting the same event
                // 1004 as Cancel.
                DrawBoardUtil.openNetworkSettings(context, !DrawBoardActivity.menuRight);
                break;
            case R.id.btSendMail:
                EventBus.getDefault().post(new MessageEvent(1014));
                break;
            case R.id.ivBackMailSetPage:
                showState(STATE_SHOW_SET);
                break;
            case R.id.ivPrePage:
                EventBus.getDefault().post(new MessageEvent(1012));
                break;
            case R.id.ivPsdView:
                // Each tap flips between plain and masked text; setSelection then puts the cursor
                // back at the end of the password.
                passwordVisible = !passwordVisible;
                if (passwordVisible) {
                    etMailPsd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    etMailPsd.setSelection(etMailPsd.getText().toString().length());
                    ivPsdView.setImageResource(R.drawable.password_visible_button);
                } else {
                    etMailPsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    etMailPsd.setSelection(etMailPsd.getText().toString().length());
                    ivPsdView.setImageResource(R.drawable.password_disvisible_button);
                }
                break;
        }
    }

    /**
     * Replaces any earlier timer. The wait runs on the io scheduler and the handler runs on the
     * main thread, so it can touch views. If it fires first, it cancels the task with
     * interruption, marks failure and shows the timeout message. AsyncTask skips onPostExecute for
     * a cancelled task, so no result panel appears.
     */
    private void startTimeoutTimer() {
        Log.d("SettingMailDetailView", "[checkMailInfo]: start Timeout timer");
        if (timeoutDisposable != null) {
            timeoutDisposable.dispose();
            timeoutDisposable = null;
        }
        timeoutDisposable = Flowable.timer(
                15L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    Log.d("SettingMailDetailView", "[checkMailInfo]: timeout!");
                    cancelCheckTask();
                    checkSuccess=false;
                    // Guards against the views having been cleared before the timer fires.
                    if (tvNotice != null) {
                        tvNotice.setVisibility(VISIBLE);
                        tvNotice.setText(getContext().getString(R.string.email_setting_result_connect_timeout));
                    }
                    if (btnOk!=null){
                        btnOk.setEnabled(true);
                    }
                    setDisableClick(true);
                });
    }

    /**
     * true enables and false disables the four fields, the password toggle and both radio buttons.
     * Skipped while etMailSender is not on screen, which is the case when it or any ancestor is
     * hidden.
     */
    private void setDisableClick(boolean flag) {
        if (!etMailSender.isShown()) {
            return;
        }
        etMailSender.setEnabled(flag);
        etMailPsd.setEnabled(flag);
        ivPsdView.setEnabled(flag);
        etMailSmtp.setEnabled(flag);
        etMailPort.setEnabled(flag);
        rbEncryptionNone.setEnabled(flag);
        rbEncryptionSsl.setEnabled(flag);
    }

    /**
     * Sends the test mail on a background thread and returns the message to display; checkSuccess
     * carries pass or fail.
     */
    private class CheckMailTask extends AsyncTask<MailConfig, Integer, String> {

        @Override
        protected String doInBackground(MailConfig... params) {
            return sendTestMail(params);
        }

        /**
         * Starts from the success message and replaces it according to the exception. The
         * authentication and connect exceptions are caught before the MessagingException they
         * extend, so each keeps its own message. Anything else gives the unknown-failure message.
         */
        protected String sendTestMail(MailConfig... params) {
            String result = getContext().getString(R.string.email_setting_result_ok);
            try {
                MailSender.send(params[0]);
                checkSuccess = true;
            } catch (AuthenticationFailedException e) {
                checkSuccess = false;
                result = getContext().getString(R.string.email_setting_result_fail_account_pwd);
                e.printStackTrace();
            } catch (MailConnectException e) {
                checkSuccess = false;
                result = getContext().getString(R.string.email_setting_result_fail_SMTP_port);
                e.printStackTrace();
            } catch (MessagingException e) {
                checkSuccess = false;
                result = getContext().getString(R.string.email_setting_result_fail_connect);
                e.printStackTrace();
            } catch (TimeoutException e) {
                checkSuccess = false;
                result = getContext().getString(R.string.email_setting_result_connect_timeout);
                e.printStackTrace();
            } catch (Exception e) {
                checkSuccess = false;
                result = getContext().getString(R.string.email_setting_result_fail_unknown);
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            showResultMessage(result);
        }

        protected void showResultMessage(String result) {
            // Stops the timeout so it cannot overwrite this result.
            timeoutDisposable.dispose();
            setDisableClick(true);
            if (tvNotice != null) {
                tvNotice.setText(result);
            }
            Log.d("SettingMailDetailView", "onPostExecute: [result] = " + result);
            // On success the entered port goes into both the plain and SSL port slots, whichever
            // mode was tested. The type and encrypt setters write back the bean's own values.
            if (checkSuccess) {
                PreferenceUtils.put(WhiteBoardApplication.appContext2, "mail_selected_type",false);

                mailBean.setType(mailBean.getType());
                mailBean.setSmtp(etMailSmtp.getText().toString().trim());
                mailBean.setSender(etMailSender.getText().toString().trim());
                mailBean.setPsd(etMailPsd.getText().toString().trim());
                mailBean.setEncrypt(mailBean.getEncrypt());
                mailBean.setSmtpPort(etMailPort.getText().toString().trim());
                mailBean.setSmtpSslPort(etMailPort.getText().toString().trim());

                presenter.saveMail(mailBean);
                showState(STATE_SHOW_SUCCESS_RESULT);

            } else {
                // A failure leaves the bean unchanged; ivBackMailSetPage returns to the form.
                showState(STATE_SHOW_FAILED_RESULT);
            }
        }
    }
}

/*
 * Drives the mail-sending panel of the whiteboard menu. On entry it checks connectivity and
 * whether a sender account is set, then shows one of four panels: network settings, account setup,
 * loading, or the send form. While attachments are prepared the loading panel stays up, and
 * MailSendPresenter reports back through onFileReady, onSending, onSendSuccess and onSendFailed.
 * Text watchers on the subject, the main recipient field and each extra recipient row re-run
 * refreshSaveButton, which enables Send only when every field validates. Other screens are reached
 * by posting MessageEvent codes on EventBus.
 */
package com.talrarex.whiteboard.menu.mail;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sun.mail.util.MailConnectException;
import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.WhiteBoardApplication;
import com.talrarex.whiteboard.bean.MessageEvent;
import com.talrarex.whiteboard.util.AppConfig;
import com.talrarex.whiteboard.util.DrawBoardUtil;
import com.talrarex.whiteboard.util.KeyboardUtils;
import com.talrarex.whiteboard.util.NetworkUtil;
import com.talrarex.whiteboard.util.FileUtil;
import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.main.view.DrawBoardActivity;
import com.talrarex.whiteboard.menu.BaseMenuSecondView;
import com.talrarex.whiteboard.weight.adapter.MailListAdapter;
import com.talrarex.whiteboard.weight.customdialog.NotificationDialog;
import com.talrarex.whiteboard.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.mail.AuthenticationFailedException;
import javax.mail.MessagingException;

/**
 * 邮件发送View
 */
public class MailSendSecondView extends BaseMenuSecondView<MailSendPresenter>
        implements MailSendContract.MailSendView, TextWatcher {


    private View                rootView;
    private MainPresenter       host;
    /**
     * When true, the next refreshSaveButton call only clears it and disables Send. onEnter sets it
     * so that the first text change afterwards, such as onFileReady filling in the subject, cannot
     * enable Send.
     */
    private boolean             pendingSave     = false;// 解决TextWatcher onTextChanged()触发的问题
    /**
     * Result of the connectivity check in onEnter. It decides whether btSetting opens the mail
     * account settings or the system network settings.
     */
    private boolean             networkOk       = true;
    private boolean             sendSucceeded   = true;
    // 布局
    @BindView(R.id.btSetting)
    Button                      btSetting;
    @BindView(R.id.rlMailSetContent)
    RelativeLayout              rlMailSetContent;
    @BindView(R.id.rlMailSendContent)
    RelativeLayout              rlMailSendContent;
    @BindView(R.id.rlMailLoading)
    RelativeLayout              rlMailLoading;
    @BindView(R.id.rlNetSetting)
    RelativeLayout              rlNetSetting;
    @BindView(R.id.rvMailAdDresse)
    RecyclerView                rvMailAdDresse;
    @BindView(R.id.btn_common_save)
    Button                      btnCommonSave;
    @BindView(R.id.btn_common_cancel)
    Button                      btnCommonCancel;
    @BindView(R.id.tvNotice)
    TextView                    tvNotice;
    @BindView(R.id.etMailTheme)
    EditText                    etMailTheme;
    @BindView(R.id.etRecAddress)
    EditText                    etRecAddress;

    private MailListAdapter                 adapter;
    /**
     * Backing list given to MailListAdapter for the extra recipient rows. The main recipient is
     * typed in etRecAddress and is not part of this list.
     */
    private ArrayList<String>               recipients;

    public MailSendSecondView(Context context, MainPresenter host) {
        super(context);
        this.host = host;
    }

    @Override
    public View createContentView() {
        rootView = View.inflate(context, R.layout.menu_mail_send_layout, null);
        ButterKnife.bind(this, rootView);
        // Must run after ButterKnife.bind, because it uses rvMailAdDresse, which is null until
        // bound.
        initRecyclerView();
        return rootView;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Shared by etMailTheme, etRecAddress and every recipient row (through
        // adapter.setTextWatcher), so any edit re-validates the whole form.
        refreshSaveButton();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onEnter() {
        // Arms the one-shot skip in refreshSaveButton. Send also starts disabled here until a
        // later edit validates.
        pendingSave = true;// 处理键盘输入事件
        btnCommonSave.setEnabled(false);
        btSetting.setText(getContext().getString(R.string.menu_setting));
        btnCommonSave.setText(getContext().getString(R.string.email_send));
        btnCommonCancel.setText(getContext().getString(R.string.system_title_btn_cancel));

        etRecAddress.addTextChangedListener(this);
        etMailTheme.addTextChangedListener(this);

        if (NetworkUtil.isConnected(context)) {
            networkOk = true;
            if(presenter.isMailConfigured()) {// 是否已经设置了邮箱的发件人邮箱配置
                showLoading();
                // 清空Email目录
                File dir = context.getExternalFilesDir("Email");
                // Clears the attachment directory before new files are prepared, so files from an
                // earlier send do not stay in it. getExternalFilesDir returns null when external
                // storage is unavailable, hence the null check.
                if(dir != null && dir.exists()) {
                    org.zeroturnaround.zip.commons.FileUtils.deleteQuietly(dir);
                }
                // Checks free space against the note data before building attachments. On a
                // shortage it shows the send form with Send disabled and a notice, then returns
                // without calling prepareAttachments, so onFileReady is not reached on this path.
                if(!FileUtil.isInternalStorageSpaceEnough(context, host.getNoteData())) {
                    ToastUtil.showToast(context,
                            context.getResources().getString(com.talrarex.whiteboard.R.string.note_save_fail_tip_no_memory), false
                    );
                    showSendContent();
                    btnCommonSave.setEnabled(false);
                    tvNotice.setVisibility(View.VISIBLE);
                    tvNotice.setText(getContext().getString(com.talrarex.whiteboard.R.string.not_enough_space1));
                    return;
                }
                // The loading panel stays visible until the presenter calls onFileReady.
                presenter.prepareAttachments();
            }else{
                showSetContent();//发件人邮箱配置
            }
        } else {
            networkOk = false;
            showNetSetting();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onLeave() {

    }

    @Override
    public void initPresenter() {
        new MailSendPresenter(this,host);
    }

    @Override
    public void onFileReady(boolean succeed, String sendName) {
        // Leaves the loading panel in both outcomes.
        showSendContent();// 加载完文件显示发送界面
        if(succeed){
            // Fills the subject with a fixed prefix plus sendName. This setText fires
            // afterTextChanged, which consumes pendingSave and keeps Send disabled.
            etMailTheme.setText(getContext().getResources().getString(com.talrarex.whiteboard.R.string.email_theme_name) + sendName);
        }else{
            sendSucceeded = false;// 重置发送成功标志位
            tvNotice.setVisibility(View.VISIBLE);
            // On failure the notice reuses the not-enough-space text, and Send stays disabled as
            // onEnter left it.
            tvNotice.setText(com.talrarex.whiteboard.R.string.not_enough_space1);
        }

    }

    @Override
    public void onSending() {
        // Disabled while a send is in progress so that it cannot be started twice. onSendSuccess
        // and onSendFailed enable it again.
        btnCommonSave.setEnabled(false);
        tvNotice.setVisibility(View.VISIBLE);
        tvNotice.setText(R.string.email_sending);
    }

    @Override
    public void onSendSuccess() {
        sendSucceeded = true;
        String result = getContext().getString(R.string.email_send_ok);
        // Posts the same code 1004 as the Cancel button, then re-enables Send and shows the result
        // both in the notice and in a dialog.
        EventBus.getDefault().post(new MessageEvent(1004));
        btnCommonSave.setEnabled(true);

        tvNotice.setText(result);

        new NotificationDialog(context).setNoticeResId(R.string.menu_mail_send_successful).setResult(NotificationDialog.Result.OK).show();
    }

    @Override
    public void onSendFailed(Exception e) {
        sendSucceeded = false;

        String result;
        // The order of checks matters. AuthenticationFailedException and MailConnectException are
        // both MessagingException subclasses, so testing MessagingException first would hide the
        // more specific messages.
        if(e instanceof AuthenticationFailedException) {// 帐号密码错误，请重新设置
            result = getContext().getString(R.string.email_setting_result_fail_account_pwd);
        } else if(e instanceof MailConnectException) {// SMTP端口错误，请重新设置
            result = getContext().getString(R.string.email_setting_result_fail_SMTP_port);
        } else if(e instanceof MessagingException) {
            result = getContext().getString(R.string.email_setting_result_fail_connect);
        } else {
            result = getContext().getString(R.string.email_setting_result_fail_unknown);
        }

        EventBus.getDefault().post(new MessageEvent(1004));
        btnCommonSave.setEnabled(true);

        tvNotice.setText(result);

        new NotificationDialog(context).setNoticeResId(R.string.menu_mail_send_failed).setResult(NotificationDialog.Result.NG).show();
    }

    @OnClick({R.id.btSetting, R.id.btn_common_cancel, R.id.btn_common_save,R.id.ivMailPlus})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btSetting:
                if(networkOk){// 进入邮箱设置
                    EventBus.getDefault().post(new MessageEvent(1019));
                }else{//打开网络设置
                    EventBus.getDefault().post(new MessageEvent(1004));
                    // The side passed to openNetworkSettings is the opposite of
                    // DrawBoardActivity.menuRight.
                    DrawBoardUtil.openNetworkSettings(context, !DrawBoardActivity.menuRight);
                }
                break;
            case R.id.btn_common_cancel:
                EventBus.getDefault().post(new MessageEvent(1004));
                break;
            case R.id.btn_common_save:
                try {
                    List<String> adAddresses = new ArrayList<>(adapter.getData());
                    List<String> list = new ArrayList<>();
                    list.add("");
                    adAddresses.removeAll(list);
                    adAddresses.add(0, etRecAddress.getText().toString());
                    String[] arrays = adAddresses.toArray(new String[adAddresses.size()]);

                    presenter.sendMail(arrays, etMailTheme.getText().toString());
                } catch(Exception e) {
                    e.printStackTrace();
                    String result = getContext().getString(R.string.email_setting_result_fail_unknown);

                    btnCommonSave.setEnabled(true);
                    tvNotice.setVisibility(View.VISIBLE);
                    tvNotice.setText(result);
                    KeyboardUtils.hideKeyboard(context, rootView);
                }
                break;
            case R.id.ivMailPlus:
                // Caps the extra rows at 9, which gives at most 10 addresses counting the main
                // field. At size 8 a blank row is added; at size 9 the click does nothing.
                boolean condition = adapter.getData().size() >= 9 ? false : true;
                if(condition){
                    adapter.addData("");
                }
                break;
        }
    }

    private void initRecyclerView() {
        recipients = new ArrayList<>();
        adapter = new MailListAdapter(recipients);
        adapter.isFirstOnly(false);
        adapter.setHasStableIds(true);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position is the row's index in the list. The row is removed, the whole adapter
                // is refreshed, and then Send is re-validated, since the removed row may have been
                // the one failing.
                recipients.remove(position);
                adapter.notifyDataSetChanged();
                refreshSaveButton();
            }
        });
        adapter.setTextWatcher(this);//地址栏文本监听
        ((SimpleItemAnimator) rvMailAdDresse.getItemAnimator()).setSupportsChangeAnimations(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(WhiteBoardApplication.appContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvMailAdDresse.setLayoutManager(linearLayoutManager);// 设置管理器
        rvMailAdDresse.setAdapter(adapter);// 设置Adapter
    }
    /**
     * 显示加载界面
     */
    private void showLoading() {
        // show loading
        rlMailSetContent.setVisibility(View.GONE);
        rlMailSendContent.setVisibility(View.GONE);
        rlMailLoading.setVisibility(View.VISIBLE);
        rlNetSetting.setVisibility(View.GONE);
        rvMailAdDresse.setVisibility(View.GONE);
    }
    /**
     * 显示输入界面
     */
    private void showSendContent() {
        rlMailSetContent.setVisibility(View.GONE);
        rlMailSendContent.setVisibility(View.VISIBLE);
        rvMailAdDresse.setVisibility(View.VISIBLE);
        // Gives the main recipient field input focus when the form appears.
        etRecAddress.setFocusable(true);
        etRecAddress.setFocusableInTouchMode(true);
        etRecAddress.requestFocus();
        rlMailLoading.setVisibility(View.GONE);
        rlNetSetting.setVisibility(View.GONE);
    }
    /**
     * 显示网络设置界面
     */
    private void showNetSetting() {
        rlMailSetContent.setVisibility(View.GONE);
        rlMailSendContent.setVisibility(View.GONE);
        rvMailAdDresse.setVisibility(View.GONE);
        rlMailLoading.setVisibility(View.GONE);
        rlNetSetting.setVisibility(View.VISIBLE);

        // 点击“网络设置”按钮打开网络设置
        View setting = rlNetSetting.findViewById(R.id.btSetting);
        // Attaches a listener to the btSetting found inside the network panel. It posts 1004 and
        // opens the system network settings, the same as the offline branch of onViewClicked.
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new MessageEvent(1004));
                DrawBoardUtil.openNetworkSettings(context, !DrawBoardActivity.menuRight);
            }
        });
    }
    /**
     * 显示邮箱设置界面
     */
    private void showSetContent() {
        rlMailSetContent.setVisibility(View.VISIBLE);
        rlMailSendContent.setVisibility(View.GONE);
        rvMailAdDresse.setVisibility(View.GONE);
        rlMailLoading.setVisibility(View.GONE);
        rlNetSetting.setVisibility(View.GONE);
    }

    private void refreshSaveButton() {
        boolean okToSave;
        // One-shot: the first call after onEnter only resets the flag and leaves Send disabled.
        if(pendingSave){// 此次需要另作处理
            pendingSave = false;
            okToSave = false;
        }else{
            okToSave = isThemeFilled();
            if(okToSave){
                List<String> adAddresses = adapter.getData();
                List<String> list = new ArrayList<>();
                list.addAll(adAddresses);
                list.add(0, etRecAddress.getText().toString());
                for(int i = 0; i < list.size(); i++) {
                    okToSave = checkAddress(list.get(i));
                    if(!okToSave) {
                        break;//记录一个不通过的输入框，就不需要继续循环了
                    }
                }
            }
        }

        btnCommonSave.setEnabled(okToSave);
    }

    private boolean isThemeFilled() {
        // etMailTheme is null until bound and after unbind.
        if(etMailTheme == null) {
            return false;
        }
        // 针对邮件主题的输入判断
        String msg = etMailTheme.getText().toString();
        if(TextUtils.isEmpty(msg)) {// 显示主题不能为空
            String tip = getContext().getString(R.string.email_setting_tip_Empty);
            tvNotice.setText(tip);
            tvNotice.setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }

    private boolean checkAddress(String msg) {
        String tip;
        View view;
        if(TextUtils.isEmpty(msg)) {// 显示收件人邮箱地址不能为空
            tip = getContext().getString(R.string.email_address_tip_Empty);
            view = tvNotice;
        } else if(!AppConfig.isEmail(msg)) {
            tip = getContext().getString(R.string.email_address_tip_wrong);
            view = tvNotice;
        } else {
            // A valid address hides the notice. Because the loop stops at the first failure, the
            // notice is hidden after the loop only when every address passed.
            view = tvNotice;
            view.setVisibility(View.GONE);
            return true;
        }

        ((TextView) view).setText(tip);
        tvNotice.setVisibility(View.VISIBLE);
        return false;
    }
}

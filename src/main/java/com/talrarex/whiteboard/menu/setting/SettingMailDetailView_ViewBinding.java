/*
 * Wires a SettingMailDetailView's widgets to its fields and routes their clicks, and undoes that
 * wiring on unbind. The constructor looks up each id in the given root view. Some views are
 * required and fail at once if absent. The buttons, the password icon and the navigation icons are
 * looked up optionally and get a click listener only when present. Every listener forwards to the
 * target's onViewClicked, so that one method must tell views apart by id. unbind runs once, after
 * the constructor, and clears the target fields and the listeners it attached.
 */
package com.talrarex.whiteboard.menu.setting;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talrarex.whiteboard.R;

public class SettingMailDetailView_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null here marks the binding as already released.
     */
    private SettingMailDetailView target;
    /**
     * Each of these holds a view this binding gave a click listener, or stays null when that id
     * was missing from the layout; unbind relies on that null to skip detaching.
     */
    private View viewBtSendMail;
    private View viewBtnNo;
    private View viewBtnOk;
    private View viewIvBackMailSetPage;
    private View viewIvPsdView;
    private View viewBtSetting;
    private View viewIvPrePage;

    public SettingMailDetailView_ViewBinding(SettingMailDetailView settingMailDetailView, View view) {
        this.target = settingMailDetailView;
        // findViewById returns null when the layout lacks btnOk; castView then leaves the field
        // null instead of throwing, and the listener block below is skipped.
        View btnOk = view.findViewById(R.id.btnOk);
        settingMailDetailView.btnOk = Utils.castView(btnOk, R.id.btnOk, "field 'btnOk'", Button.class);
        if (btnOk != null) {
            this.viewBtnOk = btnOk;
            // The debouncing listener ignores further clicks until the main thread re-enables it,
            // so a rapid double tap reaches onViewClicked only once.
            btnOk.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    settingMailDetailView.onViewClicked(v);
                }
            });
        }
        View btnNo = view.findViewById(R.id.btnNo);
        settingMailDetailView.btnNo = Utils.castView(btnNo, R.id.btnNo, "field 'btnNo'", Button.class);
        if (btnNo != null) {
            this.viewBtnNo = btnNo;
            btnNo.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    settingMailDetailView.onViewClicked(v);
                }
            });
        }
        // Required lookup: findRequiredViewAsType throws an IllegalStateException naming the
        // quoted field if the id is absent or the view has another type, so the layout must
        // contain every view bound this way.
        settingMailDetailView.etMailSender = Utils.findRequiredViewAsType(view, R.id.etMailSender, "field 'etMailSender'", EditText.class);
        settingMailDetailView.radioGroupEncryptionSet = Utils.findRequiredViewAsType(view, R.id.radio_group_encryption_set, "field 'radioGroupEncryptionSet'", RadioGroup.class);
        settingMailDetailView.etMailPsd = Utils.findRequiredViewAsType(view, R.id.etMailPsd, "field 'etMailPsd'", EditText.class);
        // The password icon is optional like the two buttons, so its field may be null after
        // binding and any use of ivPsdView in the target has to allow for that.
        View ivPsdView = view.findViewById(R.id.ivPsdView);
        settingMailDetailView.ivPsdView = Utils.castView(ivPsdView, R.id.ivPsdView, "field 'ivPsdView'", ImageView.class);
        if (ivPsdView != null) {
            this.viewIvPsdView = ivPsdView;
            ivPsdView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    settingMailDetailView.onViewClicked(v);
                }
            });
        }
        settingMailDetailView.etMailPort = Utils.findRequiredViewAsType(view, R.id.etMailPort, "field 'etMailPort'", EditText.class);
        settingMailDetailView.etMailSmtp = Utils.findRequiredViewAsType(view, R.id.etMailSmtp, "field 'etMailSmtp'", EditText.class);
        settingMailDetailView.tvNotice = Utils.findRequiredViewAsType(view, R.id.tvNotice, "field 'tvNotice'", TextView.class);
        settingMailDetailView.rlSetContent = Utils.findRequiredViewAsType(view, R.id.rlSetContent, "field 'rlSetContent'", RelativeLayout.class);
        settingMailDetailView.rlivVerificationFailed = Utils.findRequiredViewAsType(view, R.id.rlVerificationFailed, "field 'rlivVerificationFailed'", RelativeLayout.class);
        settingMailDetailView.rlivVerificationSuccess = Utils.findRequiredViewAsType(view, R.id.rlVerificationSuccess, "field 'rlivVerificationSuccess'", RelativeLayout.class);
        settingMailDetailView.rbEncryptionNone = Utils.findRequiredViewAsType(view, R.id.rbEncryptionNone, "field 'rbEncryptionNone'", RadioButton.class);
        settingMailDetailView.rbEncryptionSsl = Utils.findRequiredViewAsType(view, R.id.rbEncryptionSsl, "field 'rbEncryptionSsl'", RadioButton.class);
        // From here on the views only get click listeners and are never stored in target fields,
        // so the target reacts to them only through onViewClicked.
        View btSetting = view.findViewById(R.id.btSetting);
        if (btSetting != null) {
            this.viewBtSetting = btSetting;
            btSetting.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    settingMailDetailView.onViewClicked(v);
                }
            });
        }
        View btSendMail = view.findViewById(R.id.btSendMail);
        if (btSendMail != null) {
            this.viewBtSendMail = btSendMail;
            btSendMail.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    settingMailDetailView.onViewClicked(v);
                }
            });
        }
        View ivBackMailSetPage = view.findViewById(R.id.ivBackMailSetPage);
        if (ivBackMailSetPage != null) {
            this.viewIvBackMailSetPage = ivBackMailSetPage;
            ivBackMailSetPage.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    settingMailDetailView.onViewClicked(v);
                }
            });
        }
        View ivPrePage = view.findViewById(R.id.ivPrePage);
        if (ivPrePage != null) {
            this.viewIvPrePage = ivPrePage;
            ivPrePage.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    settingMailDetailView.onViewClicked(v);
                }
            });
        }
    }

    @Override
    public void unbind() {
        SettingMailDetailView settingMailDetailView = this.target;
        // The null check makes unbind one-shot: a second call throws instead of silently repeating
        // the clearing.
        if (settingMailDetailView == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Every target field set in the constructor is nulled, including the optional ones that
        // may already be null.
        settingMailDetailView.btnOk = null;
        settingMailDetailView.btnNo = null;
        settingMailDetailView.etMailSender = null;
        settingMailDetailView.radioGroupEncryptionSet = null;
        settingMailDetailView.etMailPsd = null;
        settingMailDetailView.ivPsdView = null;
        settingMailDetailView.etMailPort = null;
        settingMailDetailView.etMailSmtp = null;
        settingMailDetailView.tvNotice = null;
        settingMailDetailView.rlSetContent = null;
        settingMailDetailView.rlivVerificationFailed = null;
        settingMailDetailView.rlivVerificationSuccess = null;
        settingMailDetailView.rbEncryptionNone = null;
        settingMailDetailView.rbEncryptionSsl = null;
        // Only views that were found and given a listener were stored, so these checks skip ids
        // the layout lacked; removing the listener drops its reference to the target.
        if (viewBtnOk != null) {
            viewBtnOk.setOnClickListener(null);
            viewBtnOk = null;
        }
        if (viewBtnNo != null) {
            viewBtnNo.setOnClickListener(null);
            viewBtnNo = null;
        }
        View view = viewIvPsdView;
        if (view != null) {
            view.setOnClickListener(null);
            viewIvPsdView = null;
        }
        View view2 = viewBtSetting;
        if (view2 != null) {
            view2.setOnClickListener(null);
            viewBtSetting = null;
        }
        View view3 = viewBtSendMail;
        if (view3 != null) {
            view3.setOnClickListener(null);
            viewBtSendMail = null;
        }
        View view4 = viewIvBackMailSetPage;
        if (view4 != null) {
            view4.setOnClickListener(null);
            viewIvBackMailSetPage = null;
        }
        View view5 = viewIvPrePage;
        if (view5 != null) {
            view5.setOnClickListener(null);
            viewIvPrePage = null;
        }
    }
}

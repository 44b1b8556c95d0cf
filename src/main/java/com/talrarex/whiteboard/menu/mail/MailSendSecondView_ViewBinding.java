/*
 * Connects MailSendSecondView's annotated fields and its click handler to the views inside its
 * inflated layout, and ButterKnife.bind(this, rootView) creates it. The constructor looks up each
 * view by id, casts it to the field's type, and wires btSetting, Send, Cancel and the plus icon to
 * onViewClicked through debouncing listeners. unbind reverses this by clearing the fields and
 * detaching the listeners, and it can run only once per binding.
 */
package com.talrarex.whiteboard.menu.mail;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talrarex.whiteboard.R;

public class MailSendSecondView_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, and a null value afterwards marks the binding as released.
     */
    private MailSendSecondView target;
    /**
     * Kept only so that unbind can detach the click listeners. ivMailPlus has no field on the
     * target, so plusView is its only reference.
     */
    private View btSettingView;
    private View saveView;
    private View cancelView;
    private View plusView;

    public MailSendSecondView_ViewBinding(final MailSendSecondView target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from the layout, naming the field and
        // method in its message, so a layout change fails at bind time rather than at first use.
        view = Utils.findRequiredView(source, R.id.btSetting, "field 'btSetting' and method 'onViewClicked'");
        target.btSetting = Utils.castView(view, R.id.btSetting, "field 'btSetting'", Button.class);
        btSettingView = view;
        // DebouncingOnClickListener drops a further click that arrives before the previous one's
        // reset runs on the main thread. This keeps a quick double tap on Send from calling
        // sendMail twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.rlMailSetContent = Utils.findRequiredViewAsType(source, R.id.rlMailSetContent, "field 'rlMailSetContent'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_common_save, "field 'btnCommonSave' and method 'onViewClicked'");
        target.btnCommonSave = Utils.castView(view, R.id.btn_common_save, "field 'btnCommonSave'", Button.class);
        saveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_common_cancel, "field 'btnCommonCancel' and method 'onViewClicked'");
        target.btnCommonCancel = Utils.castView(view, R.id.btn_common_cancel, "field 'btnCommonCancel'", Button.class);
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.etRecAddress = Utils.findRequiredViewAsType(source, R.id.etRecAddress, "field 'etRecAddress'", EditText.class);
        target.etMailTheme = Utils.findRequiredViewAsType(source, R.id.etMailTheme, "field 'etMailTheme'", EditText.class);
        target.rlMailSendContent = Utils.findRequiredViewAsType(source, R.id.rlMailSendContent, "field 'rlMailSendContent'", RelativeLayout.class);
        target.tvNotice = Utils.findRequiredViewAsType(source, R.id.tvNotice, "field 'tvNotice'", TextView.class);
        target.rlNetSetting = Utils.findRequiredViewAsType(source, R.id.rlNetSetting, "field 'rlNetSetting'", RelativeLayout.class);
        target.rlMailLoading = Utils.findRequiredViewAsType(source, R.id.rlMailLoading, "field 'rlMailLoading'", RelativeLayout.class);
        target.rvMailAdDresse = Utils.findRequiredViewAsType(source, R.id.rvMailAdDresse, "field 'rvMailAdDresse'", RecyclerView.class);
        // Only a click listener is bound here, and onViewClicked tells this view apart by
        // R.id.ivMailPlus.
        view = Utils.findRequiredView(source, R.id.ivMailPlus, "method 'onViewClicked'");
        plusView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MailSendSecondView target = this.target;
        // A second unbind call fails instead of silently clearing again.
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btSetting = null;
        target.rlMailSetContent = null;
        target.btnCommonSave = null;
        target.btnCommonCancel = null;
        target.etRecAddress = null;
        target.etMailTheme = null;
        target.rlMailSendContent = null;
        target.tvNotice = null;
        target.rlNetSetting = null;
        target.rlMailLoading = null;
        target.rvMailAdDresse = null;

        // Removing the listeners drops the path from these views back to the target through the
        // anonymous listener classes.
        btSettingView.setOnClickListener(null);
        btSettingView = null;
        saveView.setOnClickListener(null);
        saveView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        plusView.setOnClickListener(null);
        plusView = null;
    }
}

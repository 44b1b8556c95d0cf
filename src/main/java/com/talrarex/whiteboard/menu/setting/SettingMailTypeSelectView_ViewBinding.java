/*
 * Binds SettingMailTypeSelectView's four option views to its fields and sends their clicks, plus
 * the back icon's, to its onViewClicked; unbind reverses this. Every view is looked up as
 * required, so building the binding fails at once if the layout lacks any of the five ids. Because
 * of that, unbind can detach the listeners without null checks. Each option's text and icon share
 * the same handler, which is why onViewClicked groups their ids in pairs.
 */
package com.talrarex.whiteboard.menu.setting;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talrarex.whiteboard.R;

public class SettingMailTypeSelectView_ViewBinding implements Unbinder {
    private SettingMailTypeSelectView target;
    /**
     * Kept only so unbind can detach the click listeners; all five are non-null once the
     * constructor returns.
     */
    private View viewTvMailselectNormal;
    private View viewIvMailselectNormal;
    private View viewTvMailselectCustom;
    private View viewIvMailselectCustom;
    private View viewIvPrePage;

    public SettingMailTypeSelectView_ViewBinding(SettingMailTypeSelectView settingMailTypeSelectView, View view) {
        this.target = settingMailTypeSelectView;
        // findRequiredView throws an IllegalStateException carrying this description when the id
        // is missing; castView throws likewise if the view isn't a TextView.
        View normalText = Utils.findRequiredView(view, R.id.tv_mailselect_normal, "field 'tv_mailselect_normal' and method 'onViewClicked'");
        settingMailTypeSelectView.tv_mailselect_normal = Utils.castView(normalText, R.id.tv_mailselect_normal, "field 'tv_mailselect_normal'", TextView.class);
        this.viewTvMailselectNormal = normalText;
        // Debounced: taps that arrive before the main thread re-enables clicks are dropped, so a
        // quick double tap runs onViewClicked once.
        normalText.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                settingMailTypeSelectView.onViewClicked(v);
            }
        });
        View normalIcon = Utils.findRequiredView(view, R.id.iv_mailselect_normal, "field 'iv_mailselect_normal' and method 'onViewClicked'");
        settingMailTypeSelectView.iv_mailselect_normal = Utils.castView(normalIcon, R.id.iv_mailselect_normal, "field 'iv_mailselect_normal'", ImageButton.class);
        this.viewIvMailselectNormal = normalIcon;
        normalIcon.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                settingMailTypeSelectView.onViewClicked(v);
            }
        });
        View customText = Utils.findRequiredView(view, R.id.tv_mailselect_custom, "field 'tv_mailselect_custom' and method 'onViewClicked'");
        settingMailTypeSelectView.tv_mailselect_custom = Utils.castView(customText, R.id.tv_mailselect_custom, "field 'tv_mailselect_custom'", TextView.class);
        this.viewTvMailselectCustom = customText;
        customText.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                settingMailTypeSelectView.onViewClicked(v);
            }
        });
        View customIcon = Utils.findRequiredView(view, R.id.iv_mailselect_custom, "field 'iv_mailselect_custom' and method 'onViewClicked'");
        settingMailTypeSelectView.iv_mailselect_custom = Utils.castView(customIcon, R.id.iv_mailselect_custom, "field 'iv_mailselect_custom'", ImageButton.class);
        this.viewIvMailselectCustom = customIcon;
        customIcon.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                settingMailTypeSelectView.onViewClicked(v);
            }
        });
        // The back icon has no field in the target, so it is only kept here and given a listener.
        View prePage = Utils.findRequiredView(view, R.id.ivPrePage, "method 'onViewClicked'");
        this.viewIvPrePage = prePage;
        prePage.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                settingMailTypeSelectView.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        SettingMailTypeSelectView settingMailTypeSelectView = this.target;
        // A second unbind throws here, because the first one nulled the target.
        if (settingMailTypeSelectView == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        settingMailTypeSelectView.tv_mailselect_normal = null;
        settingMailTypeSelectView.iv_mailselect_normal = null;
        settingMailTypeSelectView.tv_mailselect_custom = null;
        settingMailTypeSelectView.iv_mailselect_custom = null;
        // No null checks are needed: the constructor either stored all five views or threw before
        // returning. Removing the listeners releases their hold on the target.
        this.viewTvMailselectNormal.setOnClickListener(null);
        this.viewTvMailselectNormal = null;
        this.viewIvMailselectNormal.setOnClickListener(null);
        this.viewIvMailselectNormal = null;
        this.viewTvMailselectCustom.setOnClickListener(null);
        this.viewTvMailselectCustom = null;
        this.viewIvMailselectCustom.setOnClickListener(null);
        this.viewIvMailselectCustom = null;
        this.viewIvPrePage.setOnClickListener(null);
        this.viewIvPrePage = null;
    }
}

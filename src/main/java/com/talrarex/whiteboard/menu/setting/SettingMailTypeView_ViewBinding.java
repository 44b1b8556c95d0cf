/*
 * Connects SettingMailTypeView's provider buttons and back icon to its onViewClicked and detaches
 * them on unbind. All seven ids are required, so the constructor throws if the layout lacks any of
 * them. Only btTencent and btOther are also stored in target fields; the other views reach the
 * target only through click callbacks. unbind runs once: it nulls the target first and then clears
 * each listener it set.
 */
package com.talrarex.whiteboard.menu.setting;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talrarex.whiteboard.R;

public class SettingMailTypeView_ViewBinding implements Unbinder {
    private SettingMailTypeView target;
    /**
     * Each holds one of the seven clicked views so unbind can remove its listener; none is null
     * after the constructor returns.
     */
    private View viewBtTencent;
    private View viewBtOther;
    private View viewBtNetease;
    private View viewBtAliYun;
    private View viewBtOverseas;
    private View viewBt263;
    private View viewIvPrePage;

    public SettingMailTypeView_ViewBinding(SettingMailTypeView settingMailTypeView, View view) {
        this.target = settingMailTypeView;
        // The description appears in the IllegalStateException thrown when btTencent is missing;
        // castView throws in the same way if the view is not a Button.
        View tencent = Utils.findRequiredView(view, R.id.btTencent, "field 'btTencent' and method 'onViewClicked'");
        settingMailTypeView.btTencent = Utils.castView(tencent, R.id.btTencent, "field 'btTencent'", Button.class);
        this.viewBtTencent = tencent;
        // Debounced: further taps are ignored until the main thread re-enables clicks, so a double
        // tap reports a provider only once.
        tencent.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                settingMailTypeView.onViewClicked(v);
            }
        });
        View other = Utils.findRequiredView(view, R.id.btOther, "field 'btOther' and method 'onViewClicked'");
        settingMailTypeView.btOther = Utils.castView(other, R.id.btOther, "field 'btOther'", Button.class);
        this.viewBtOther = other;
        other.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                settingMailTypeView.onViewClicked(v);
            }
        });
        // Netease, AliYun, Overseas and 263 need only their click handler, so they are looked up
        // without a cast and never assigned to the target.
        View netease = Utils.findRequiredView(view, R.id.btNetease, "method 'onViewClicked'");
        this.viewBtNetease = netease;
        netease.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                settingMailTypeView.onViewClicked(v);
            }
        });
        View aliYun = Utils.findRequiredView(view, R.id.btAliYun, "method 'onViewClicked'");
        this.viewBtAliYun = aliYun;
        aliYun.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                settingMailTypeView.onViewClicked(v);
            }
        });
        View overseas = Utils.findRequiredView(view, R.id.btOverseas, "method 'onViewClicked'");
        this.viewBtOverseas = overseas;
        overseas.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                settingMailTypeView.onViewClicked(v);
            }
        });
        View mail263 = Utils.findRequiredView(view, R.id.bt263, "method 'onViewClicked'");
        this.viewBt263 = mail263;
        mail263.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                settingMailTypeView.onViewClicked(v);
            }
        });
        View prePage = Utils.findRequiredView(view, R.id.ivPrePage, "method 'onViewClicked'");
        this.viewIvPrePage = prePage;
        prePage.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                settingMailTypeView.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        SettingMailTypeView settingMailTypeView = this.target;
        if (settingMailTypeView == null) {
            // Thrown on a second call, since the first one set target to null.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        settingMailTypeView.btTencent = null;
        settingMailTypeView.btOther = null;
        // Called without null checks because every view was required; clearing the listeners stops
        // them from holding on to the target.
        this.viewBtTencent.setOnClickListener(null);
        this.viewBtTencent = null;
        this.viewBtOther.setOnClickListener(null);
        this.viewBtOther = null;
        this.viewBtNetease.setOnClickListener(null);
        this.viewBtNetease = null;
        this.viewBtAliYun.setOnClickListener(null);
        this.viewBtAliYun = null;
        this.viewBtOverseas.setOnClickListener(null);
        this.viewBtOverseas = null;
        this.viewBt263.setOnClickListener(null);
        this.viewBt263 = null;
        this.viewIvPrePage.setOnClickListener(null);
        this.viewIvPrePage = null;
    }
}

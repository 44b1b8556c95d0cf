package com.talrarex.whiteboard.menu.setting;

import android.os.SystemProperties;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talrarex.whiteboard.WhiteBoardApplication;
import com.talrarex.whiteboard.bean.CanvasBgBean;
import com.talrarex.whiteboard.bean.Mail;
import com.talrarex.whiteboard.bean.MailType;
import com.talrarex.whiteboard.bean.MessageEvent;
import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.menu.MenuPresenter;
import com.talrarex.whiteboard.menu.PresenterView;
import com.talrarex.whiteboard.util.PreferenceUtils;
import com.talrarex.whiteboard.weight.adapter.CanvasBgListAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * Presenter of the settings pages. Touch points: the count the board takes (the property that
 * the toolbar's write-point button sets too). Canvas background: the board's background indexes,
 * 0 to 8 the preset pictures and 9 the user's own. Mail: the account is stored as a bean.Mail in
 * the app's settings; a provider chosen on the type page is held until the detail page has
 * checked and saved it (each page makes its own presenter).
 */
public class SettingMenuPresenter<V extends PresenterView<SettingMenuPresenter> & PresenterView.MenuCallback> implements MenuPresenter {
    private static final String KEY_MAIL = "mail";
    private static final int CUSTOM_CANVAS_BG_INDEX = 9;
    private static Mail editedMail;
    protected V view;
    protected MainPresenter mainPresenter;

    public SettingMenuPresenter(V view, MainPresenter mainPresenter) {
        this.view = view;
        this.mainPresenter = mainPresenter;
        view.setPresenter(this);
    }

    /** The stored mail account, or null when none is set. */
    public static Mail getStoredMail() {
        String json = PreferenceUtils.get(WhiteBoardApplication.appContext2, KEY_MAIL, "");
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, Mail.class);
    }

    /** The account being set up, else the stored one. */
    public Mail getMail() {
        return editedMail != null ? editedMail : getStoredMail();
    }

    public void saveMail(Mail mail) {
        editedMail = null;
        PreferenceUtils.put(WhiteBoardApplication.appContext2, KEY_MAIL, new Gson().toJson(mail));
    }

    public void setMail(Mail mail) {
        saveMail(mail);
    }

    public boolean isMailConfigured() {
        return getStoredMail() != null;
    }

    /** Starts setting up an account of a provider (MailType.*): its server and the usual ports. */
    public void setMailType(String type) {
        Mail mail = new Mail();
        mail.setType(type);
        mail.setEncrypt("ssl");
        mail.setSmtpPort("25");
        mail.setSmtpSslPort("465");
        if (MailType.TENCENT.equals(type)) {
            mail.setSmtp("smtp.qq.com");
        } else if (MailType.NETEASE.equals(type)) {
            mail.setSmtp("smtp.163.com");
        } else if (MailType.ALIYUN.equals(type)) {
            mail.setSmtp("smtp.aliyun.com");
        } else if (MailType.MAIL263.equals(type)) {
            mail.setSmtp("smtp.263.net");
        } else {
            mail.setSmtp("");
        }
        editedMail = mail;
    }

    public void setTouchPointCount(int count) {
        SystemProperties.set("persist.sys.std_touch.point", String.valueOf(count));
        MainPresenter.touchPointCount = count;
        EventBus.getDefault().post(new MessageEvent(12));
    }

    /** One entry a background, listed at its own index; the last is the user's picture. */
    public ArrayList<CanvasBgBean> getCanvasBgList() {
        ArrayList<CanvasBgBean> list = new ArrayList<>();
        for (int index = 0; index <= CUSTOM_CANVAS_BG_INDEX; index++) {
            CanvasBgBean bean = new CanvasBgBean();
            bean.setIndex(index);
            bean.setCanvasBgType(index == CUSTOM_CANVAS_BG_INDEX ? CanvasBgBean.CanvasBgType.CUSTOMIZE : CanvasBgBean.CanvasBgType.PRESET);
            list.add(bean);
        }
        return list;
    }

    public CanvasBgBean getSelectedBg(CanvasBgListAdapter adapter) {
        for (CanvasBgBean bean : adapter.getData()) {
            if (bean.isSelect()) {
                return bean;
            }
        }
        return null;
    }

    /** Keeps the background for the board's write mode, where the board reads it at start. */
    public void saveCanvasBg(int index) {
        mainPresenter.saveBgColorId(index);
    }

    public void selectCanvasBg(int index) {
        saveCanvasBg(index);
    }
}

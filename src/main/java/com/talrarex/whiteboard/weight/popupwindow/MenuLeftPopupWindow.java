/*
 * A drop-down menu popup in which both item clicks and incoming EventBus MessageEvents end in
 * showSecondPage. That method clears the flMenu frame and fills it with one secondary page chosen
 * by name. Each show call, after the super call, clears four AppConfig save flags. Only the
 * three-argument showAsDropDown records the anchor and offsets, which showSecondPage reads to
 * shift the window for one anchor. The background-setting page is cached and reused, while every
 * other page is built fresh on each switch, and the bound views exist only once initView has run
 * ButterKnife.bind.
 */
package com.talrarex.whiteboard.weight.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.bean.MessageEvent;
import com.talrarex.whiteboard.util.ActivityStack;
import com.talrarex.whiteboard.util.AppConfig;
import com.talrarex.whiteboard.util.ConfigUtils;
import com.talrarex.whiteboard.util.KeyboardUtils;
import com.talrarex.whiteboard.util.LogUtils;
import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.menu.common.SaveFileOrNotSecondView;
import com.talrarex.whiteboard.menu.exit.ExitSecondView;
import com.talrarex.whiteboard.menu.mail.MailSendSecondView;
import com.talrarex.whiteboard.menu.newfile.NewFileSecondView;
import com.talrarex.whiteboard.menu.openfile.OpenFileSecondView;
import com.talrarex.whiteboard.menu.print.PrintSecondView;
import com.talrarex.whiteboard.menu.qrcode.QrcodeSecondView;
import com.talrarex.whiteboard.menu.savefile.OverwriteFileSecondView;
import com.talrarex.whiteboard.menu.savefile.SaveFileSecondView;
import com.talrarex.whiteboard.menu.setting.SettingBgSetView;
import com.talrarex.whiteboard.menu.setting.SettingMailDetailView;
import com.talrarex.whiteboard.menu.setting.SettingMailTypeSelectView;
import com.talrarex.whiteboard.menu.setting.SettingMailTypeView;
import com.talrarex.whiteboard.menu.setting.SettingSecondView;
import com.talrarex.whiteboard.menu.setting.SettingWriteModeView;
import com.talrarex.whiteboard.menu.setting.WriteMode;
import com.talrarex.whiteboard.weight.customview.MenuItemView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MenuLeftPopupWindow extends BasePopupWindow {
    private static final String TAG = LogUtils.TAG_PREFIX + MenuLeftPopupWindow.class.getSimpleName();

    /**
     * Host for the current secondary page; it is emptied at the start of every showSecondPage
     * call, so it holds at most one page.
     */
    @BindView(R.id.view_group_menu)
    FrameLayout flMenu;
    @BindView(R.id.menuNewFile)
    MenuItemView menuNewFile; //新建
    @BindView(R.id.menuOpenFile)
    MenuItemView menuOpenFile; //打开
    @BindView(R.id.menuSaveFile)
    MenuItemView menuSaveFile; //保存
    @BindView(R.id.menuResaveFile)
    MenuItemView menuResaveFile;  //另存为
    @BindView(R.id.menuInsertFile)
    MenuItemView menuInsertFile; //插入
    @BindView(R.id.menuUploadFile)
    MenuItemView menuUploadFile; //上传
    @BindView(R.id.menuQrcode)
    MenuItemView menuQrcode; //二维码
    @BindView(R.id.menuMail)
    MenuItemView menuMail; //邮箱
    @BindView(R.id.menuPrint)
    MenuItemView menuPrint; //打印
    @BindView(R.id.menuSetting)
    MenuItemView menuSetting; //设置
    @BindView(R.id.menuExit)
    MenuItemView menuExit; //退出
    @BindView(R.id.ll_menu_container)
    LinearLayout llMenuContainer;

    private MainPresenter presenter;
    private Context context;
    private Activity activity;
    /**
     * Created lazily either by showSecondPage case 8 or by getSettingBgSetView, then reused, so
     * its state survives switching to other pages and back.
     */
    private SettingBgSetView settingBgSetView;

    /**
     * Set only by showAsDropDown(View, int, int) and read by the repositioning step at the end of
     * showSecondPage.
     */
    private View anchorView;
    private int xOffset;
    private int yOffset;

    /**
     * Width wraps content and height comes from the menu_pop_height dimension; the three booleans
     * and the animation style are passed unchanged to BasePopupWindow.
     */
    public MenuLeftPopupWindow(Context context, MainPresenter presenter) {
        super(context, ViewGroup.LayoutParams.WRAP_CONTENT,
                context.getResources().getDimensionPixelSize(R.dimen.menu_pop_height), false, true, true, R.style.PopupAnimation);
        this.context = context;
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.menu_left_layout;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void initView(View view) {
        ButterKnife.bind(this, view);
        // The insert item is hidden in SIMPLE write mode; the write mode is read here when the
        // view is bound.
        menuInsertFile.setVisibility(ConfigUtils.getWriteMode() == WriteMode.SIMPLE ? View.GONE : View.VISIBLE);
    }

    /**
     * Turns a page name into a view in flMenu. A null or empty name dismisses the popup, and a
     * name arriving while the popup is hidden does nothing more. A name matching no case leaves
     * type at -1, so flMenu stays empty.
     */
    public void showSecondPage(String pageName) {
        // The frame is made visible and emptied before any check, so the dismiss and not-showing
        // paths also leave it empty.
        flMenu.setVisibility(View.VISIBLE);
        flMenu.removeAllViews();

        if (TextUtils.isEmpty(pageName)) {
            dismiss();
            return;
        }
        if (!isShowing()) return;

        // The name is mapped to a number first and the number picks the view; e.g.
        // "SettingBgSetPage" gives 8, which adds the cached background page.
        int type = -1;
        switch (pageName) {
            case "NewFilePageView":
                type = 0;
                break;
            case "OpenFilePageView":
                type = 1;
                break;
            case "SaveFileOrNotPageView":
                type = 2;
                break;
            case "SaveFilePageView":
                type = 3;
                break;
            case "OverwriteFilePageView":
                type = 4;
                break;
            case "ExitPageView":
                type = 5;
                break;
            case "QrcodePageView":
                type = 6;
                break;
            case "SettingPageView":
                type = 7;
                break;
            case "SettingBgSetPage":
                type = 8;
                break;
            case "SettingMailTypeSelectPage":
                type = 9;
                break;
            case "SettingMailTypePage":
                type = 10;
                break;
            case "SettingWriteModeView":
                type = 11;
                break;
            case "SettingMailDetailPage":
                type = 12;
                break;
            case "MailPageView":
                type = 13;
                break;
            case "PrintSecondPage":
                type = 14;
                break;
        }

        switch (type) {
            case 0:
                flMenu.addView(new NewFileSecondView(context, presenter));
                break;
            case 1:
                flMenu.addView(new OpenFileSecondView(context, presenter));
                break;
            case 3:
                flMenu.addView(new SaveFileSecondView(context, presenter));
                break;
            case 2:
                flMenu.addView(new SaveFileOrNotSecondView(context, presenter));
                break;
            case 4:
                flMenu.addView(new OverwriteFileSecondView(context, presenter));
                break;
            case 5:
                flMenu.addView(new ExitSecondView(context, presenter));
                break;
            case 6:
                flMenu.addView(new QrcodeSecondView(context, presenter));
                break;
            case 7:
                flMenu.addView(new SettingSecondView(context, presenter));
                break;
            case 8:
                // Reusing one instance means the same view object is re-added here each time,
                // after removeAllViews has detached it from flMenu.
                if (settingBgSetView == null) {
                    settingBgSetView = new SettingBgSetView(context, presenter);
                }
                flMenu.addView(settingBgSetView);
                break;
            case 9:
                // The flag is whether the setting item was the last one clicked. Clicking setting
                // and then receiving event 1019 passes true, while clicking mail last passes
                // false, because events do not change the selection.
                flMenu.addView(new SettingMailTypeSelectView(context, presenter, menuSetting.isSelected()));
                break;
            case 10:
                flMenu.addView(new SettingMailTypeView(context, presenter));
                break;
            case 11:
                flMenu.addView(new SettingWriteModeView(context, presenter));
                break;
            case 12:
                flMenu.addView(new SettingMailDetailView(context, presenter));
                break;
            case 13:
                flMenu.addView(new MailSendSecondView(context, presenter));
                break;
            case 14:
                // Uses the activity given to setActivity; it is null until setActivity has been
                // called.
                flMenu.addView(new PrintSecondView(context, presenter, getActivity()));
                break;
        }

        // Only for the btRightMainMenu anchor, the window is moved left of the recorded xOffset by
        // the x759 dimension, keeping its current width and height.
        if (anchorView.getId() == R.id.btRightMainMenu) {
            update(anchorView, xOffset - context.getResources().getDimensionPixelSize(R.dimen.x759), yOffset, getWidth(), getHeight());
        }
    }

    @Override
    public void registerEventBus() {
        // The check avoids a second register call, which EventBus rejects with an exception for a
        // subscriber already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Shares the lazily created instance with showSecondPage case 8, so both hand out the same
     * view.
     */
    public SettingBgSetView getSettingBgSetView() {
        if (settingBgSetView == null) {
            settingBgSetView = new SettingBgSetView(context, presenter);
        }
        return settingBgSetView;
    }

    /**
     * The background page takes the picture that the background picker loaded.
     */
    public SettingBgSetView getPictureImporter() {
        // Returns the same instance as getSettingBgSetView.
        return getSettingBgSetView();
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden while the content view is still attached, before the window
        // closes.
        KeyboardUtils.hideKeyboard(context, getContentView());
        super.dismiss();
    }

    /**
     * Runs on the main thread because it changes views. Message 1004 dismisses the popup, the
     * listed ids map to page names, and any other id is ignored. For example, 1019 becomes
     * "SettingMailTypeSelectPage", which is type 9 in showSecondPage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        String page;
        switch (event.getMsgId()) {
            case 1004:
                dismiss();
                return;
            case 1005:
                page = "SaveFilePageView";
                break;
            case 1006:
                page = "OverwriteFilePageView";
                break;
            case 1010:
                page = "SettingBgSetPage";
                break;
            case 1011:
                page = "SettingPageView";
                break;
            case 1019:
                page = "SettingMailTypeSelectPage";
                break;
            case 1012:
                page = "SettingMailTypePage";
                break;
            case 1013:
                page = "SettingMailDetailPage";
                break;
            case 1014:
                page = "MailPageView";
                break;
            case 1021:
                page = "SettingWriteModeView";
                break;
            default:
                return;
        }

        showSecondPage(page);
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        // The flags are cleared after the super call on every show, so none of them carries over
        // from an earlier opening of the menu.
        resetMenuFlags();
    }

    /**
     * Clears the four AppConfig save flags; it is called from every show overload here.
     */
    private void resetMenuFlags() {
        AppConfig.saveBeforeNewFile = false;
        AppConfig.pendingSaveFile = false;
        AppConfig.saveBeforeOpenFile = false;
        AppConfig.saveBeforeExit = false;
    }

    @Override
    public void showAsDropDown(View anchor, int xOff, int yOff) {
        super.showAsDropDown(anchor, xOff, yOff);
        // This is the only overload that stores the anchor and offsets used by showSecondPage.
        anchorView = anchor;
        xOffset = xOff;
        yOffset = yOff;
        resetMenuFlags();
    }

    @Override
    public void showAsDropDown(View anchor, int xOff, int yOff, int gravity) {
        // Does not record the anchor or offsets.
        super.showAsDropDown(anchor, xOff, yOff, gravity);
        resetMenuFlags();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Does not record the anchor or offsets.
        super.showAtLocation(parent, gravity, x, y);
        resetMenuFlags();
    }

    /**
     * Marks the clicked item as selected first, then picks a page name. Items that act directly
     * leave the name empty, so the final showSecondPage dismisses the popup. For example, new file
     * with no undo history dismisses, posts 1001, and then dismisses again through the empty name.
     */
    @OnClick({R.id.menuNewFile, R.id.menuOpenFile, R.id.menuResaveFile, R.id.menuInsertFile,
            R.id.menuUploadFile, R.id.menuQrcode, R.id.menuSaveFile, R.id.menuMail, R.id.menuPrint, R.id.menuSetting, R.id.menuExit})
    public void onViewClicked(View view) {
        String pageName = "";

        int id = view.getId();
        updateMenuSelection(id);

        switch (id){
            case R.id.menuNewFile:
                // A confirm page is shown only when there is undo history; otherwise the action is
                // posted straight away.
                if (AppConfig.hasUndo) {
                    pageName = "NewFilePageView";
                } else {
                    dismiss();
                    EventBus.getDefault().post(new MessageEvent(1001));
                }
                break;
            case R.id.menuOpenFile:
                if (AppConfig.hasUndo) {
                    pageName = "OpenFilePageView";
                } else {
                    dismiss();
                    EventBus.getDefault().post(new MessageEvent(1002));
                }
                break;
            case R.id.menuSaveFile:
                // An already saved board goes to the overwrite page. Otherwise control falls
                // through to the save-as page.
                if (AppConfig.boardSaved) {
                    Log.d(TAG, "startSaveFile: overwrite original file");
                    pageName = "OverwriteFilePageView";
                    break;
                }
                //fall through
            case R.id.menuResaveFile:
                pageName = "SaveFilePageView";
                break;
            case R.id.menuInsertFile:
                // Only posts 1015; pageName stays empty, so the popup then closes.
                EventBus.getDefault().post(new MessageEvent(1015));
                break;
            case R.id.menuUploadFile:
                // Does nothing itself; the empty name closes the popup.
                break;
            case R.id.menuQrcode:
                pageName = "QrcodePageView";
                break;
            case R.id.menuMail:
                pageName = "MailPageView";
                break;
            case R.id.menuPrint:
                pageName = "PrintSecondPage";
                break;
            case R.id.menuSetting:
                pageName = "SettingPageView";
                break;
            case R.id.menuExit:
                if (AppConfig.hasUndo) {
                    pageName = "ExitPageView";
                } else {
                    // Finishes all activities, and the empty pageName then dismisses the popup.
                    ActivityStack.getInstance().finishAll();
                }
                break;
        }

        showSecondPage(pageName);
    }

    /**
     * Clears all eleven items and then selects only the clicked one, so at most one is selected;
     * showSecondPage case 9 reads the setting item's state.
     */
    private void updateMenuSelection(int id) {
        menuNewFile.setSelected(false);
        menuOpenFile.setSelected(false);
        menuSaveFile.setSelected(false);
        menuResaveFile.setSelected(false);
        menuInsertFile.setSelected(false);
        menuUploadFile.setSelected(false);
        menuQrcode.setSelected(false);
        menuMail.setSelected(false);
        menuPrint.setSelected(false);
        menuSetting.setSelected(false);
        menuExit.setSelected(false);

        switch (id) {
            case R.id.menuNewFile:
                menuNewFile.setSelected(true);
                break;
            case R.id.menuOpenFile:
                menuOpenFile.setSelected(true);
                break;
            case R.id.menuSaveFile:
                menuSaveFile.setSelected(true);
                break;
            case R.id.menuResaveFile:
                menuResaveFile.setSelected(true);
                break;
            case R.id.menuInsertFile:
                menuInsertFile.setSelected(true);
                break;
            case R.id.menuUploadFile:
                menuUploadFile.setSelected(true);
                break;
            case R.id.menuQrcode:
                menuQrcode.setSelected(true);
                break;
            case R.id.menuMail:
                menuMail.setSelected(true);
                break;
            case R.id.menuPrint:
                menuPrint.setSelected(true);
                break;
            case R.id.menuSetting:
                menuSetting.setSelected(true);
                break;
            case R.id.menuExit:
                menuExit.setSelected(true);
                break;
        }
    }

}

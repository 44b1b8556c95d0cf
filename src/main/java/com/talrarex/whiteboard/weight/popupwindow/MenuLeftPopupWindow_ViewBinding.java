/*
 * Binds MenuLeftPopupWindow's view fields to views found under a given root, and sends clicks on
 * its eleven menu items to onViewClicked. The constructor needs every view to be present and of
 * the expected type; each step below uses the description string to name the field in its failure.
 * Its own copies of the clicked views let unbind remove the listeners after it has nulled the
 * popup's fields, and unbind may run only once.
 */
package com.talrarex.whiteboard.weight.popupwindow;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.weight.customview.MenuItemView;

public class MenuLeftPopupWindow_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; a null value means the bindings are already
     * cleared.
     */
    private MenuLeftPopupWindow target;

    /**
     * Private references to the clickable views, kept so unbind can detach their listeners once
     * the target's fields are nulled.
     */
    private View viewMenuNewFile;
    private View viewMenuOpenFile;
    private View viewMenuSaveFile;
    private View viewMenuResaveFile;
    private View viewMenuInsertFile;
    private View viewMenuUploadFile;
    private View viewMenuQrcode;
    private View viewMenuMail;
    private View viewMenuPrint;
    private View viewMenuSetting;
    private View viewMenuExit;

    /**
     * For each menu item it finds the view, casts it to MenuItemView into the target field, keeps
     * a copy and attaches a click listener. The two layout views are bound last, with no listener.
     */
    public MenuLeftPopupWindow_ViewBinding(MenuLeftPopupWindow target, View source) {
        this.target = target;

        View view;
        // Fails if the root has no view with this id; the string names the field and method in
        // that failure.
        view = Utils.findRequiredView(source, R.id.menuNewFile, "field 'menuNewFile' and method 'onViewClicked'");
        // Checks the found view is a MenuItemView before storing it in the popup's field.
        target.menuNewFile = Utils.castView(view, R.id.menuNewFile, "field 'menuNewFile'", MenuItemView.class);
        viewMenuNewFile = view;
        // The debouncing listener drops a click arriving right after another, so one double tap
        // does not run onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // The clicked view is passed through, and onViewClicked switches on its id.
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.menuOpenFile, "field 'menuOpenFile' and method 'onViewClicked'");
        target.menuOpenFile = Utils.castView(view, R.id.menuOpenFile, "field 'menuOpenFile'", MenuItemView.class);
        viewMenuOpenFile = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.menuSaveFile, "field 'menuSaveFile' and method 'onViewClicked'");
        target.menuSaveFile = Utils.castView(view, R.id.menuSaveFile, "field 'menuSaveFile'", MenuItemView.class);
        viewMenuSaveFile = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.menuResaveFile, "field 'menuResaveFile' and method 'onViewClicked'");
        target.menuResaveFile = Utils.castView(view, R.id.menuResaveFile, "field 'menuResaveFile'", MenuItemView.class);
        viewMenuResaveFile = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.menuInsertFile, "field 'menuInsertFile' and method 'onViewClicked'");
        target.menuInsertFile = Utils.castView(view, R.id.menuInsertFile, "field 'menuInsertFile'", MenuItemView.class);
        viewMenuInsertFile = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.menuUploadFile, "field 'menuUploadFile' and method 'onViewClicked'");
        target.menuUploadFile = Utils.castView(view, R.id.menuUploadFile, "field 'menuUploadFile'", MenuItemView.class);
        viewMenuUploadFile = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.menuQrcode, "field 'menuQrcode' and method 'onViewClicked'");
        target.menuQrcode = Utils.castView(view, R.id.menuQrcode, "field 'menuQrcode'", MenuItemView.class);
        viewMenuQrcode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.menuMail, "field 'menuMail' and method 'onViewClicked'");
        target.menuMail = Utils.castView(view, R.id.menuMail, "field 'menuMail'", MenuItemView.class);
        viewMenuMail = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.menuPrint, "field 'menuPrint' and method 'onViewClicked'");
        target.menuPrint = Utils.castView(view, R.id.menuPrint, "field 'menuPrint'", MenuItemView.class);
        viewMenuPrint = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.menuSetting, "field 'menuSetting' and method 'onViewClicked'");
        target.menuSetting = Utils.castView(view, R.id.menuSetting, "field 'menuSetting'", MenuItemView.class);
        viewMenuSetting = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.menuExit, "field 'menuExit' and method 'onViewClicked'");
        target.menuExit = Utils.castView(view, R.id.menuExit, "field 'menuExit'", MenuItemView.class);
        viewMenuExit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // Looked up and cast in one step; these two views take no clicks, so no copy is kept.
        target.llMenuContainer = Utils.findRequiredViewAsType(source, R.id.ll_menu_container, "field 'llMenuContainer'", LinearLayout.class);
        target.flMenu = Utils.findRequiredViewAsType(source, R.id.view_group_menu, "field 'flMenu'", FrameLayout.class);
    }

    /**
     * Reverses the constructor: nulls the target and all thirteen of its bound fields, then
     * detaches and drops the eleven listeners.
     */
    @Override
    public void unbind() {
        MenuLeftPopupWindow temp = this.target;
        if (temp == null) {
            // A second unbind call fails here, because target was nulled by the first.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clears target before the fields are released, so a second call hits the check above.
        this.target = null;
        temp.menuNewFile = null;
        temp.menuOpenFile = null;
        temp.menuSaveFile = null;
        temp.menuResaveFile = null;
        temp.menuInsertFile = null;
        temp.menuUploadFile = null;
        temp.menuQrcode = null;
        temp.menuMail = null;
        temp.menuPrint = null;
        temp.menuSetting = null;
        temp.menuExit = null;
        temp.llMenuContainer = null;
        temp.flMenu = null;
        // With its listener removed, a view outliving the popup no longer calls back into it.
        viewMenuNewFile.setOnClickListener(null);
        viewMenuNewFile = null;
        viewMenuOpenFile.setOnClickListener(null);
        viewMenuOpenFile = null;
        viewMenuSaveFile.setOnClickListener(null);
        viewMenuSaveFile = null;
        viewMenuResaveFile.setOnClickListener(null);
        viewMenuResaveFile = null;
        viewMenuInsertFile.setOnClickListener(null);
        viewMenuInsertFile = null;
        viewMenuUploadFile.setOnClickListener(null);
        viewMenuUploadFile = null;
        viewMenuQrcode.setOnClickListener(null);
        viewMenuQrcode = null;
        viewMenuMail.setOnClickListener(null);
        viewMenuMail = null;
        viewMenuPrint.setOnClickListener(null);
        viewMenuPrint = null;
        viewMenuSetting.setOnClickListener(null);
        viewMenuSetting = null;
        viewMenuExit.setOnClickListener(null);
        viewMenuExit = null;
    }
}

/*
 * Connects SettingBgSetView to its inflated layout. The constructor looks up OK, Cancel, the grid
 * and the back arrow and stores them in the view's fields. Clicks on the three clickable views are
 * routed to onViewClicked through debouncing listeners. unbind reverses this once, nulling the
 * fields and detaching the listeners.
 */
package com.talrarex.whiteboard.menu.setting;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talrarex.whiteboard.R;

public class SettingBgSetView_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, so a second unbind throws.
   */
  private SettingBgSetView target;

  /**
   * Kept so unbind can detach the listeners after the target's fields are cleared.
   */
  private View btnOkView;
  private View btnNoView;
  private View prePageView;

  public SettingBgSetView_ViewBinding(SettingBgSetView target, View contentView) {
    this.target = target;

    // findRequiredView fails with the given description if the id is missing from the layout.
    View btnOk =
        Utils.findRequiredView(contentView, R.id.btnOk, "field 'btnOk' and method 'onViewClicked'");
    target.btnOk = Utils.castView(btnOk, R.id.btnOk, "field 'btnOk'", Button.class);
    btnOkView = btnOk;
    btnOk.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    View btnNo =
        Utils.findRequiredView(contentView, R.id.btnNo, "field 'btnNo' and method 'onViewClicked'");
    target.btnNo = Utils.castView(btnNo, R.id.btnNo, "field 'btnNo'", Button.class);
    btnNoView = btnNo;
    btnNo.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    // The grid is bound only to its field and gets no click listener.
    target.rvCanvasBgList =
        Utils.findRequiredViewAsType(contentView, R.id.rvCanvasBgList, "field 'rvCanvasBgList'", RecyclerView.class);
    View prePage =
        Utils.findRequiredView(contentView, R.id.ivPrePage, "method 'onViewClicked'");
    prePageView = prePage;
    prePage.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });

  }

  @Override
  public void unbind() {
    SettingBgSetView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnOk = null;
    target.btnNo = null;
    target.rvCanvasBgList = null;

    btnOkView.setOnClickListener(null);
    btnOkView = null;
    btnNoView.setOnClickListener(null);
    btnNoView = null;
    prePageView.setOnClickListener(null);
    prePageView = null;

  }
}

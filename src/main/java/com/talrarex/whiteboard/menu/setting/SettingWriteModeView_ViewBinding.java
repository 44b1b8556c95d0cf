/*
 * Binds a SettingWriteModeView to its inflated layout. tvNotice is stored on the target, while
 * btnOk and btnNo get only debouncing listeners that forward to onViewClicked, so those two views
 * are kept here for unbind to detach. Each id is required: a missing one throws
 * IllegalStateException during construction, and unbind throws if called a second time.
 */
package com.talrarex.whiteboard.menu.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talrarex.whiteboard.R;

public class SettingWriteModeView_ViewBinding implements Unbinder {
  private SettingWriteModeView target;

  private View btnOkView;
  private View btnNoView;

  public SettingWriteModeView_ViewBinding(final SettingWriteModeView target, View source) {
    this.target = target;

    target.tvNotice = Utils.findRequiredViewAsType(source, R.id.tvNotice, "field 'tvNotice'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnOk, "method 'onViewClicked'");
    btnOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNo, "method 'onViewClicked'");
    btnNoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingWriteModeView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNotice = null;

    // Listeners are removed through the views kept here because the target has no field for these
    // buttons.
    btnOkView.setOnClickListener(null);
    btnOkView = null;
    btnNoView.setOnClickListener(null);
    btnNoView = null;
  }
}

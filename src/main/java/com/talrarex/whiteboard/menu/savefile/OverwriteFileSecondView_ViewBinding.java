/*
 * Routes clicks on the OK and No buttons of the overwrite layout to
 * OverwriteFileSecondView.onViewClicked. The class has no annotated view fields, so only the two
 * listeners are set and later cleared. ButterKnife.bind in createContentView creates it, and
 * unbind may run only once.
 */
package com.talrarex.whiteboard.menu.savefile;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talrarex.whiteboard.R;

public class OverwriteFileSecondView_ViewBinding implements Unbinder {
  private OverwriteFileSecondView target;

  private View btnOkView;

  private View btnNoView;

  public OverwriteFileSecondView_ViewBinding(final OverwriteFileSecondView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id; the quoted text names the handler in
    // that error.
    view = Utils.findRequiredView(source, R.id.btnOk, "method 'onViewClicked'");
    btnOkView = view;
    // The debouncing listener drops a repeat click that arrives before its reset runs on the main
    // thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNo, "method 'onViewClicked'");
    btnNoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    OverwriteFileSecondView target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the listeners stops the buttons from reaching the released view.
    btnOkView.setOnClickListener(null);
    btnOkView = null;
    btnNoView.setOnClickListener(null);
    btnNoView = null;
  }
}

/*
 * Wires the prompt's two buttons to NewFileSecondView.onViewClicked and undoes that wiring in
 * unbind. unbind may run only once, because a second call finds target already null and throws.
 */
package com.talrarex.whiteboard.menu.newfile;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talrarex.whiteboard.R;

public class NewFileSecondView_ViewBinding implements Unbinder {
  private NewFileSecondView target;

  private View btnOkView;

  private View btnNoView;

  public NewFileSecondView_ViewBinding(final NewFileSecondView target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description if the layout lacks the id. Each button
    // gets a debouncing listener that forwards the tapped view, so onViewClicked can switch on its
    // id.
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    btnOkView.setOnClickListener(null);
    btnOkView = null;
    btnNoView.setOnClickListener(null);
    btnNoView = null;
  }
}

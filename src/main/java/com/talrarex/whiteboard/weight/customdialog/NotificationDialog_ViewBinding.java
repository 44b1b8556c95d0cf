/*
 * Binds NotificationDialog's icon, text and button fields and routes button clicks to
 * onViewClicked. Each id must exist with the expected type, or construction throws.
 */
package com.talrarex.whiteboard.weight.customdialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talrarex.whiteboard.R;

public class NotificationDialog_ViewBinding implements Unbinder {
  private NotificationDialog target;

  /**
   * The button is kept separately so unbind can still remove its click listener after the target's
   * fields are nulled.
   */
  private View viewBtView;

  public NotificationDialog_ViewBinding(final NotificationDialog target, View source) {
    this.target = target;

    target.ivNotice = Utils.findRequiredViewAsType(source, R.id.ivNotice, "field 'ivNotice'", ImageView.class);
    target.tvNotice = Utils.findRequiredViewAsType(source, R.id.tvNotice, "field 'tvNotice'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btView, "field 'btView' and method 'onViewClicked'");
    target.btView = Utils.castView(view, R.id.btView, "field 'btView'", Button.class);
    viewBtView = view;
    // DebouncingOnClickListener filters rapid repeated clicks, so a double tap opens the folder
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    NotificationDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivNotice = null;
    target.tvNotice = null;
    target.btView = null;

    // Detaching the listener breaks the button's reference back to the dialog through the
    // anonymous class.
    viewBtView.setOnClickListener(null);
    viewBtView = null;
  }
}

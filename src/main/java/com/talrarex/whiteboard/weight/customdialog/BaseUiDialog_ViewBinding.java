/*
 * Fills BaseUiDialog's four view fields from an inflated view and clears them on unbind. Each id
 * is looked up in the source view, and construction throws if one is missing or has another type.
 */
package com.talrarex.whiteboard.weight.customdialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrarex.whiteboard.R;

public class BaseUiDialog_ViewBinding implements Unbinder {
  private BaseUiDialog target;

  public BaseUiDialog_ViewBinding(BaseUiDialog target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvMsg = Utils.findRequiredViewAsType(source, R.id.tvMsg, "field 'tvMsg'", TextView.class);
    target.btNo = Utils.findRequiredViewAsType(source, R.id.btNo, "field 'btNo'", TextView.class);
    target.btYes = Utils.findRequiredViewAsType(source, R.id.btYes, "field 'btYes'", TextView.class);
  }

  @Override
  public void unbind() {
    BaseUiDialog target = this.target;
    // The target is nulled below, so a second unbind lands here and throws instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvMsg = null;
    target.btNo = null;
    target.btYes = null;
  }
}

/*
 * Binds QrCodeLargeDialog's image and title fields from the inflated view, throwing if either id
 * is missing or has the wrong type, and nulls them on unbind.
 */
package com.talrarex.whiteboard.weight.customdialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrarex.whiteboard.R;

public class QrCodeLargeDialog_ViewBinding implements Unbinder {
  private QrCodeLargeDialog target;

  public QrCodeLargeDialog_ViewBinding(QrCodeLargeDialog target, View source) {
    this.target = target;

    target.ivQrcodeLarge = Utils.findRequiredViewAsType(source, R.id.ivQrcodeLarge, "field 'ivQrcodeLarge'", ImageView.class);
    target.tvQrcodeTitle = Utils.findRequiredViewAsType(source, R.id.tvQrcodeTitle, "field 'tvQrcodeTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    QrCodeLargeDialog target = this.target;
    // A second unbind throws here because the target reference was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivQrcodeLarge = null;
    target.tvQrcodeTitle = null;
  }
}

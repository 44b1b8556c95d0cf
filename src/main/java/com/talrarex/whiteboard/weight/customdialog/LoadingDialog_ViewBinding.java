/*
 * Binds LoadingDialog's spinner and text view fields from the inflated content view, throwing if
 * either id is missing or has the wrong type, and nulls both again on unbind.
 */
package com.talrarex.whiteboard.weight.customdialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.ybq.android.spinkit.SpinKitView;
import com.talrarex.whiteboard.R;

public class LoadingDialog_ViewBinding implements Unbinder {
  private LoadingDialog target;

  public LoadingDialog_ViewBinding(LoadingDialog target, View source) {
    this.target = target;

    target.spinkLoading = Utils.findRequiredViewAsType(source, R.id.spinkLoading, "field 'spinkLoading'", SpinKitView.class);
    target.tvLoading = Utils.findRequiredViewAsType(source, R.id.tvLoading, "field 'tvLoading'", TextView.class);
  }

  @Override
  public void unbind() {
    LoadingDialog target = this.target;
    // Unbind works once only; this throws on a second call because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinkLoading = null;
    target.tvLoading = null;
  }
}

/*
 * Binds QrcodeSecondView's six annotated view fields to views in the inflated layout and routes
 * clicks on the settings button and the zoom icon to onViewClicked. ButterKnife.bind in
 * createContentView finds this class by its name and runs the constructor. unbind clears those
 * fields and listeners and may run only once.
 */
package com.talrarex.whiteboard.menu.qrcode;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talrarex.whiteboard.R;

public class QrcodeSecondView_ViewBinding implements Unbinder {
  private QrcodeSecondView target;

  /**
   * The two click views are kept so unbind can remove their listeners.
   */
  private View btSettingView;

  private View ivZoomQrcodeView;

  public QrcodeSecondView_ViewBinding(final QrcodeSecondView target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.rlSetNetContent = Utils.findRequiredViewAsType(source, R.id.rlSetNetContent, "field 'rlSetNetContent'", RelativeLayout.class);
    target.ivQrcode = Utils.findRequiredViewAsType(source, R.id.ivQrcode, "field 'ivQrcode'", ImageView.class);
    target.rlShowQrcodeContent = Utils.findRequiredViewAsType(source, R.id.rlShowQrcodeContent, "field 'rlShowQrcodeContent'", RelativeLayout.class);
    target.tvQrCodePsd = Utils.findRequiredViewAsType(source, R.id.tvQrCodePsd, "field 'tvQrCodePsd'", TextView.class);
    target.sbQrCodeEncryption = Utils.findRequiredViewAsType(source, R.id.sbQrCodeEncryption, "field 'sbQrCodeEncryption'", Switch.class);
    target.tvQrCodeEncryption = Utils.findRequiredViewAsType(source, R.id.tvQrCodeEncryption, "field 'tvQrCodeEncryption'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btSetting, "method 'onViewClicked'");
    btSettingView = view;
    // DebouncingOnClickListener drops a second click that arrives before its reset has run on the
    // main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivZoomQrcode, "method 'onViewClicked'");
    ivZoomQrcodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    QrcodeSecondView target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, loadQrcodeImage sees a null ivQrcode and takes its fallback branch.
    target.rlSetNetContent = null;
    target.ivQrcode = null;
    target.rlShowQrcodeContent = null;
    target.tvQrCodePsd = null;
    target.sbQrCodeEncryption = null;
    target.tvQrCodeEncryption = null;

    // Removing the listeners stops the views from calling back into the released target.
    btSettingView.setOnClickListener(null);
    btSettingView = null;
    ivZoomQrcodeView.setOnClickListener(null);
    ivZoomQrcodeView = null;
  }
}

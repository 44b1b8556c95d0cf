/*
 * Connects SaveFileSecondView's view fields to the widgets in an inflated root view and routes
 * clicks on both buttons to its onViewClicked. unbind reverses this exactly once.
 */
package com.talrarex.whiteboard.menu.savefile;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talrarex.whiteboard.R;

public class SaveFileSecondView_ViewBinding implements Unbinder {
  private SaveFileSecondView target;

  private View viewBtnCommonSave;

  private View viewBtnCommonCancel;

  public SaveFileSecondView_ViewBinding(final SaveFileSecondView target, View source) {
    this.target = target;

    View view;
    // The lookup fails if the id is absent from the layout, and the quoted text names the field
    // and method involved.
    view = Utils.findRequiredView(source, R.id.btn_common_save, "field 'btnCommonSave' and method 'onViewClicked'");
    target.btnCommonSave = Utils.castView(view, R.id.btn_common_save, "field 'btnCommonSave'", Button.class);
    // The button is kept so that unbind can remove its listener later.
    viewBtnCommonSave = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap on save reaches
    // onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_common_cancel, "field 'btnCommonCancel' and method 'onViewClicked'");
    target.btnCommonCancel = Utils.castView(view, R.id.btn_common_cancel, "field 'btnCommonCancel'", Button.class);
    viewBtnCommonCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etFileName = Utils.findRequiredViewAsType(source, R.id.etFileName, "field 'etFileName'", EditText.class);
    target.tvWarming = Utils.findRequiredViewAsType(source, R.id.tvWarming, "field 'tvWarming'", TextView.class);
    target.groupFileType = Utils.findRequiredViewAsType(source, R.id.radio_group_file_tye, "field 'groupFileType'", RadioGroup.class);
    target.rvUsbList = Utils.findRequiredViewAsType(source, R.id.rvUsbList, "field 'rvUsbList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SaveFileSecondView target = this.target;
    // target is cleared to null on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnCommonSave = null;
    target.btnCommonCancel = null;
    target.etFileName = null;
    target.tvWarming = null;
    target.groupFileType = null;
    target.rvUsbList = null;

    // Removing the listeners drops their captured reference to target.
    viewBtnCommonSave.setOnClickListener(null);
    viewBtnCommonSave = null;
    viewBtnCommonCancel.setOnClickListener(null);
    viewBtnCommonCancel = null;
  }
}

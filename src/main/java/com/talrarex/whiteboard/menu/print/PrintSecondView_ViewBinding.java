/*
 * Connects PrintSecondView's annotated fields to views in the inflated print layout and routes its
 * two buttons to onViewClicked. The constructor assigns every field and listener, so a missing or
 * wrongly typed view fails there rather than on first use. unbind clears the same fields and
 * listeners; it may run only once, because it throws when target is already null.
 */
package com.talrarex.whiteboard.menu.print;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talrarex.whiteboard.R;

public class PrintSecondView_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null value is what marks the binding as cleared.
   */
  private PrintSecondView target;

  /**
   * Kept apart from the target's fields so that unbind can still reach the buttons to remove their
   * click listeners.
   */
  private View btnCommonSaveView;

  private View btnCommonCancelView;

  public PrintSecondView_ViewBinding(final PrintSecondView target, View source) {
    this.target = target;

    View view;
    target.rlNoPrintServiceContent = Utils.findRequiredViewAsType(source, R.id.rlNoPrintServiceContent, "field 'rlNoPrintServiceContent'", RelativeLayout.class);
    // The save button is looked up once and used twice: it is cast to Button for the field and
    // given a debouncing click listener, so a quick repeat tap is dropped.
    view = Utils.findRequiredView(source, R.id.btn_common_save, "field 'btnCommonSave' and method 'onViewClicked'");
    target.btnCommonSave = Utils.castView(view, R.id.btn_common_save, "field 'btnCommonSave'", Button.class);
    btnCommonSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_common_cancel, "field 'btnCommonCancel' and method 'onViewClicked'");
    target.btnCommonCancel = Utils.castView(view, R.id.btn_common_cancel, "field 'btnCommonCancel'", Button.class);
    btnCommonCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The remaining views are only stored here. Listeners for the list, radio groups and text
    // fields are set in PrintSecondView.onEnter.
    target.rvPrinterList = Utils.findRequiredViewAsType(source, R.id.rvPrinterList, "field 'rvPrinterList'", RecyclerView.class);
    target.radioGroupPrintPage = Utils.findRequiredViewAsType(source, R.id.radio_group_print_page, "field 'radioGroupPrintPage'", RadioGroup.class);
    target.etPrintPageNumber = Utils.findRequiredViewAsType(source, R.id.etPrintPageNumber, "field 'etPrintPageNumber'", EditText.class);
    target.etPrintCopies = Utils.findRequiredViewAsType(source, R.id.etPrintCopies, "field 'etPrintCopies'", EditText.class);
    target.tvPageNumberNotice = Utils.findRequiredViewAsType(source, R.id.tvPageNumberNotice, "field 'tvPageNumberNotice'", TextView.class);
    target.radioGroupPrintColor = Utils.findRequiredViewAsType(source, R.id.radio_group_print_color, "field 'radioGroupPrintColor'", RadioGroup.class);
    target.rlPrintContent = Utils.findRequiredViewAsType(source, R.id.rlPrintContent, "field 'rlPrintContent'", RelativeLayout.class);
    target.rlPrinterLoading = Utils.findRequiredViewAsType(source, R.id.rlPrinterLoading, "field 'rlPrinterLoading'", RelativeLayout.class);
    target.tvPrintPageNumber = Utils.findRequiredViewAsType(source, R.id.tvPrintPageNumber, "field 'tvPrintPageNumber'", TextView.class);
    target.tvPageNumberSuggest = Utils.findRequiredViewAsType(source, R.id.tvPageNumberSuggest, "field 'tvPageNumberSuggest'", TextView.class);
    target.rlPrintHead = Utils.findRequiredViewAsType(source, R.id.rlPrintHead, "field 'rlPrintHead'", RelativeLayout.class);
    target.rbAllPagel = Utils.findRequiredViewAsType(source, R.id.rbAllPage, "field 'rbAllPagel'", RadioButton.class);
  }

  @Override
  public void unbind() {
    // A local copy is taken so the field can be nulled first; a second unbind then throws instead
    // of clearing the views again.
    PrintSecondView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlNoPrintServiceContent = null;
    target.btnCommonSave = null;
    target.btnCommonCancel = null;
    target.rvPrinterList = null;
    target.radioGroupPrintPage = null;
    target.etPrintPageNumber = null;
    target.etPrintCopies = null;
    target.tvPageNumberNotice = null;
    target.radioGroupPrintColor = null;
    target.rlPrintContent = null;
    target.rlPrinterLoading = null;
    target.tvPrintPageNumber = null;
    target.tvPageNumberSuggest = null;
    target.rlPrintHead = null;
    target.rbAllPagel = null;

    // Listeners are detached before the references are dropped, so the buttons stop calling into
    // the target.
    btnCommonSaveView.setOnClickListener(null);
    btnCommonSaveView = null;
    btnCommonCancelView.setOnClickListener(null);
    btnCommonCancelView = null;
  }
}

/*
 * Wires a SettingSecondView to its layout. The constructor finds each required view in the source
 * tree by id and stores the buttons, radio groups and canvas background row in the target's
 * fields. It gives the four clickable views a debouncing listener that forwards to
 * target.onViewClicked. Those clickable views are also kept in this binder's own fields, so unbind
 * can detach their listeners after clearing the target's fields. unbind may run once; a second
 * call throws.
 */
package com.talrarex.whiteboard.menu.setting;

import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talrarex.whiteboard.R;

public class SettingSecondView_ViewBinding implements Unbinder {
  private SettingSecondView target;

  private View btnOkView;
  private View btnNoView;
  private View rlCanvasBgView;
  private View rlEmailSetView;

  public SettingSecondView_ViewBinding(final SettingSecondView target, View source) {
    this.target = target;

    // findRequiredView throws IllegalStateException with this description string when the id is
    // absent, so a layout missing any of these views fails at bind time rather than at first use.
    View view = Utils.findRequiredView(source, R.id.btnOk, "field 'btnOk' and method 'onViewClicked'");
    target.btnOk = Utils.castView(view, R.id.btnOk, "field 'btnOk'", Button.class);
    btnOkView = view;
    // The debouncing listener drops clicks that arrive before the main thread runs its re-enable
    // step, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNo, "field 'btnNo' and method 'onViewClicked'");
    target.btnNo = Utils.castView(view, R.id.btnNo, "field 'btnNo'", Button.class);
    btnNoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.radioGroupTouchSet = Utils.findRequiredViewAsType(source, R.id.radio_group_touch_set, "field 'radioGroupTouchSet'", RadioGroup.class);
    target.radioGroupDrawCount = Utils.findRequiredViewAsType(source, R.id.radio_group_draw_count, "field 'radioGroupDrawCount'", RadioGroup.class);
    target.radioGroupWriteMode = Utils.findRequiredViewAsType(source, R.id.radio_group_write_mode, "field 'radioGroupWriteMode'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.rlCanvasBg, "field 'rlCanvasBg' and method 'onViewClicked'");
    target.rlCanvasBg = Utils.castView(view, R.id.rlCanvasBg, "field 'rlCanvasBg'", RelativeLayout.class);
    rlCanvasBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The email row has no field on the target, only the click handler, so unbind clears its
    // listener but no target field.
    view = Utils.findRequiredView(source, R.id.rlEmailSet, "method 'onViewClicked'");
    rlEmailSetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingSecondView target = this.target;
    // Clearing this.target first makes the binder single-use: any later unbind fails here instead
    // of touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnOk = null;
    target.btnNo = null;
    target.radioGroupTouchSet = null;
    target.radioGroupDrawCount = null;
    target.radioGroupWriteMode = null;
    target.rlCanvasBg = null;

    btnOkView.setOnClickListener(null);
    btnOkView = null;
    btnNoView.setOnClickListener(null);
    btnNoView = null;
    rlCanvasBgView.setOnClickListener(null);
    rlCanvasBgView = null;
    rlEmailSetView.setOnClickListener(null);
    rlEmailSetView = null;
  }
}

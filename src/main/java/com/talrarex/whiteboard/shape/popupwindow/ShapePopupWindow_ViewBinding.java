/*
 * Binds a ShapePopupWindow's shapeSelectLayout to the GridLayout with that id in the source view,
 * throwing IllegalStateException if it is absent; unbind nulls the field and may be called only
 * once.
 */
package com.talrarex.whiteboard.shape.popupwindow;

import android.view.View;
import android.widget.GridLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrarex.whiteboard.R;

public class ShapePopupWindow_ViewBinding implements Unbinder {
  private ShapePopupWindow target;

  public ShapePopupWindow_ViewBinding(ShapePopupWindow target, View source) {
    this.target = target;

    target.shapeSelectLayout = Utils.findRequiredViewAsType(source, R.id.shapeSelectLayout, "field 'shapeSelectLayout'", GridLayout.class);
  }

  @Override
  public void unbind() {
    ShapePopupWindow target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shapeSelectLayout = null;
  }
}

/*
 * A Spinner that also reports a selection when the chosen position is the one already selected,
 * whereas a plain Spinner notifies its OnItemSelectedListener only when the position changes. Both
 * setSelection overloads check for that case before calling super and then call the listener
 * themselves.
 */
package com.talrarex.whiteboard.weight.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class StorageSelectSpinner extends Spinner {

    public StorageSelectSpinner(Context context) {
        super(context);
    }

    public StorageSelectSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StorageSelectSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setSelection(int position) {
        // The comparison has to happen before super.setSelection, which changes the value
        // getSelectedItemPosition returns.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        if (sameSelected && getOnItemSelectedListener() != null) {
            // 实现选择列表中同一选项也可以触发选中事件
            getOnItemSelectedListener().onItemSelected(StorageSelectSpinner.this, getSelectedView(), position, getSelectedItemId());
        }
    }

    @Override
    public void setSelection(int position, boolean animate) {
        // Same check as the one-argument overload, with the animate flag passed through to the
        // superclass.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        if (sameSelected && getOnItemSelectedListener() != null) {
            // 实现选择列表中同一选项也可以触发选中事件
            getOnItemSelectedListener().onItemSelected(StorageSelectSpinner.this, getSelectedView(), position, getSelectedItemId());
        }
    }
}

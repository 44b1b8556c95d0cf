/*
 * Connects the save prompt's Ok and No buttons to SaveFileOrNotSecondView.onViewClicked. Each
 * required view is looked up by id and given a debouncing click listener, and the views are kept
 * so that unbind can remove those listeners. unbind works only once; a second call throws.
 */
package com.talrarex.whiteboard.menu.common;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talrarex.whiteboard.R;

public class SaveFileOrNotSecondView_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which also marks the bindings as cleared.
     */
    private SaveFileOrNotSecondView target;
    private View okButtonView;
    private View noButtonView;

    public SaveFileOrNotSecondView_ViewBinding(SaveFileOrNotSecondView target, View source) {
        this.target = target;
        View view;
        // Throws if the layout lacks btnOk; the description string is used in that error message.
        view = Utils.findRequiredView(source, R.id.btnOk, "method 'onViewClicked'");
        okButtonView = view;
        // The debouncing listener drops clicks that arrive in quick succession, so a double tap
        // calls onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnNo, "method 'onViewClicked'");
        noButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        // Guards against a second unbind, which would otherwise hit the already-nulled button
        // fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
        okButtonView.setOnClickListener(null);
        okButtonView = null;
        noButtonView.setOnClickListener(null);
        noButtonView = null;
    }
}

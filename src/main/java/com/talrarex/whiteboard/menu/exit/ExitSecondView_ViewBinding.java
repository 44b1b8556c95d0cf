/*
 * Wires the exit prompt's Ok and No buttons to ExitSecondView.onViewClicked through debouncing
 * click listeners. References to both buttons are kept so unbind can remove the listeners. Calling
 * unbind a second time throws IllegalStateException.
 */
package com.talrarex.whiteboard.menu.exit;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talrarex.whiteboard.R;

public class ExitSecondView_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind; a null value means the bindings have already been cleared.
     */
    private ExitSecondView target;

    private View okButtonView;
    private View noButtonView;

    public ExitSecondView_ViewBinding(ExitSecondView target, View source) {
        this.target = target;

        View view;
        // Throws if btnOk is missing from the inflated layout; the string names the method in that
        // error.
        view = Utils.findRequiredView(source, R.id.btnOk, "method 'onViewClicked'");
        okButtonView = view;
        // Debouncing drops rapid repeat clicks, so one tap on Ok posts only one event.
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
        // A repeated unbind is rejected before it can dereference the nulled button fields.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        // Removing the listeners drops their hold on the exit view, since each listener references
        // target.
        okButtonView.setOnClickListener(null);
        okButtonView = null;
        noButtonView.setOnClickListener(null);
        noButtonView = null;
    }
}

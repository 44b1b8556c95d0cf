/*
 * Fills the eight view fields of ImageToolRelativeLayout from the inflated toolbar. The six
 * buttons each get a debouncing listener that forwards to onViewClicked, while the two row
 * containers, llImageTool and llConfirm, are only looked up. The raw button views are also kept
 * here so unbind can detach their listeners after the target's fields have been nulled. unbind may
 * run only once.
 */
package com.talrarex.whiteboard.menu.insert;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talrarex.whiteboard.R;

public class ImageToolRelativeLayout_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a second unbind sees null here and throws.
     */
    private ImageToolRelativeLayout target;

    /**
     * These private copies outlive the target's fields, which unbind nulls first, and are the only
     * way left to remove the listeners.
     */
    private View topView;
    private View copyView;
    private View cutView;
    private View deleteView;
    private View confirmView;
    private View cancelView;

    public ImageToolRelativeLayout_ViewBinding(ImageToolRelativeLayout target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent; the description names both the field and
        // the click method in that error.
        view = Utils.findRequiredView(source, R.id.btTop, "field 'btTop' and method 'onViewClicked'");
        // castView throws if the found view is not a LinearLayout, naming the field in the
        // message.
        target.btTop = Utils.castView(view, R.id.btTop, "field 'btTop'", LinearLayout.class);
        topView = view;
        // The debouncing listener ignores clicks that follow too soon after one already handled,
        // so a quick double tap on top calls onTop once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btCopy, "field 'btCopy' and method 'onViewClicked'");
        target.btCopy = Utils.castView(view, R.id.btCopy, "field 'btCopy'", LinearLayout.class);
        copyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btCut, "field 'btCut' and method 'onViewClicked'");
        target.btCut = Utils.castView(view, R.id.btCut, "field 'btCut'", LinearLayout.class);
        cutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btDel, "field 'btDel' and method 'onViewClicked'");
        target.btDel = Utils.castView(view, R.id.btDel, "field 'btDel'", LinearLayout.class);
        deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // The row containers need no click handling, so they are found and cast in one call
        // without a listener.
        target.llImageTool = Utils.findRequiredViewAsType(source, R.id.llImageTool, "field 'llImageTool'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.btOk, "field 'btOk' and method 'onViewClicked'");
        target.btOk = Utils.castView(view, R.id.btOk, "field 'btOk'", LinearLayout.class);
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btCancel, "field 'btCancel' and method 'onViewClicked'");
        target.btCancel = Utils.castView(view, R.id.btCancel, "field 'btCancel'", LinearLayout.class);
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // llConfirm is bound last, after every button, so the show methods can use it once the
        // constructor returns.
        target.llConfirm = Utils.findRequiredViewAsType(source, R.id.llConfirm, "field 'llConfirm'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // Copies target to a local so its fields can still be cleared after this.target is set to
        // null.
        ImageToolRelativeLayout target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // After this, setTopEnable becomes a no-op through its null check, but showConfirmButtons,
        // showToolButtons and other code that uses these fields without a check must not run.
        target.btTop = null;
        target.btCopy = null;
        target.btCut = null;
        target.btDel = null;
        target.llImageTool = null;
        target.btOk = null;
        target.btCancel = null;
        target.llConfirm = null;

        // Each removed listener held a reference to target; clearing them stops the buttons from
        // calling back into an unbound view.
        topView.setOnClickListener(null);
        topView = null;
        copyView.setOnClickListener(null);
        copyView = null;
        cutView.setOnClickListener(null);
        cutView = null;
        deleteView.setOnClickListener(null);
        deleteView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}

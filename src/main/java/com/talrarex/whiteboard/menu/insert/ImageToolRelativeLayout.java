/*
 * Floating toolbar for an image, holding two rows. The tool row offers top, copy, cut and delete;
 * the confirm row offers ok and cancel; the show methods make one row visible and the other
 * invisible. Every click is forwarded to the OnOperationListener and does nothing while no
 * listener is set. Cut notifies the listener and then shows the confirm row, while ok and cancel
 * restore the tool row before notifying. A click on the container itself, which matches no button
 * id, posts MessageEvent 1020.
 */
package com.talrarex.whiteboard.menu.insert;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.bean.MessageEvent;

import org.greenrobot.eventbus.EventBus;

public class ImageToolRelativeLayout extends RelativeLayout {
    @BindView(R.id.btTop)
    LinearLayout btTop;
    @BindView(R.id.btCopy)
    LinearLayout btCopy;
    @BindView(R.id.btCut)
    LinearLayout btCut;
    @BindView(R.id.btDel)
    LinearLayout btDel;
    @BindView(R.id.llImageTool)
    LinearLayout llImageTool;
    @BindView(R.id.btOk)
    LinearLayout btOk;
    @BindView(R.id.btCancel)
    LinearLayout btCancel;
    @BindView(R.id.llConfirm)
    LinearLayout llConfirm;
    /**
     * Null until setOnOperationListener is called, and onViewClicked ignores all clicks while it
     * is null.
     */
    private ImageToolRelativeLayout.OnOperationListener operationListener;

    public ImageToolRelativeLayout(Context context) {
        this(context, null);
    }

    public ImageToolRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ImageToolRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Inflated without a parent, so the layout root's own layout_ attributes are not applied
        // when it is added below.
        final View view = View.inflate(getContext(), R.layout.image_tool_layout, null);
        // Fills the @BindView fields and attaches the button click listeners through
        // ImageToolRelativeLayout_ViewBinding.
        ButterKnife.bind(this, view);
        addView(view);
        // A tap outside the buttons reaches onViewClicked with this container's id and falls to
        // the default branch, posting 1020, but only if a listener is set.
        setOnClickListener(this::onViewClicked);
    }

    public void showConfirmButtons() {
        // INVISIBLE rather than GONE keeps the hidden row's space, so swapping rows does not
        // resize the toolbar.
        llImageTool.setVisibility(View.INVISIBLE);
        llConfirm.setVisibility(View.VISIBLE);
    }

    public void showToolButtons() {
        llImageTool.setVisibility(View.VISIBLE);
        llConfirm.setVisibility(View.INVISIBLE);
    }

    @OnClick({R.id.btTop, R.id.btCopy, R.id.btCut, R.id.btDel, R.id.btOk, R.id.btCancel})
    public void onViewClicked(View view) {
        if (operationListener == null) return;
        switch (view.getId()) {
            case R.id.btTop:
                operationListener.onTop();
                break;
            case R.id.btCopy:
                operationListener.onCopy();
                break;
            case R.id.btCut:
                operationListener.onCut();
                // The listener is told about the cut first; the confirm row then stays up until ok
                // or cancel is pressed.
                showConfirmButtons();
                break;
            case R.id.btDel:
                operationListener.onDelete();
                break;
            case R.id.btOk:
                // The row is swapped before the listener runs, so the toolbar is back in tool mode
                // even if the listener changes its state.
                showToolButtons();
                operationListener.onConfirm();
                break;
            case R.id.btCancel:
                showToolButtons();
                operationListener.onCancel();
                break;
            default:
                EventBus.getDefault().post(new MessageEvent(1020));
                break;

        }

    }

    public void setOnOperationListener(ImageToolRelativeLayout.OnOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * Enables or disables the top button together with each of its children, because the parent's
     * enabled state is not passed down to them.
     */
    public void setTopEnable(boolean b) {
        // btTop becomes null after the binding's unbind, and then this method does nothing.
        if (btTop != null) {
            for (int i = 0; i < btTop.getChildCount(); i++) {
                btTop.getChildAt(i).setEnabled(b);
            }
            btTop.setEnabled(b);
        }

    }

    /**
     * Receives the toolbar's six button actions. Each method is called from onViewClicked only
     * while this listener is set.
     */
    public interface OnOperationListener {
        void onTop();

        void onCopy();

        void onCut();

        void onDelete();

        void onConfirm();

        void onCancel();

    }
}

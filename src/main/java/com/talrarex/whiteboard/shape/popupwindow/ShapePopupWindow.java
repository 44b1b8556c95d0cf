/*
 * Drop-down popup that lets the user choose a drawing shape from a grid of icon buttons.
 * Construction builds the buttons from ShapeIconUtils, marks the current shape as selected and
 * copies it into drawSettings along with the pen's color and size from ToolUtils. Tapping a button
 * runs selectShape, which passes the id to the optional ShapeSelector, dismisses the window, moves
 * the selected state to that button and rewrites drawSettings. Instances come from the nested
 * Builder, whose showAsDropDown creates and shows a new window on each call.
 */
package com.talrarex.whiteboard.shape.popupwindow;

import android.content.Context;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import butterknife.BindView;

import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.layout.PopupLayoutManager;
import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.shape.icon.ShapeIconUtils;
import com.talrarex.whiteboard.shape.icon.ShapeIconUtils.ShapeSelector;
import com.talrarex.whiteboard.util.ToolUtils;
import com.talrarex.whiteboard.weight.popupwindow.BasePopupWindow2;

import java.util.HashMap;

/**
 * +----------------------------------------------------------------------
 * | FileName: ShapePopupWindow
 * +----------------------------------------------------------------------
 * | Desc: 形状二级菜单--形状选择菜单
 * +----------------------------------------------------------------------
 */

public class ShapePopupWindow extends BasePopupWindow2 {

    /**
     * Keyed by shape id; onShapeSelected requires the id it receives to be a key here.
     */
    private HashMap<Integer, ImageButton> shapeButtons;		// 形状按钮

    private ShapeSelector selector;

    @BindView(R.id.shapeSelectLayout)
    GridLayout shapeSelectLayout;

    private ShapePopupWindow(Context context,
                             MainPresenter iPresenter,
                             View contentView,
                             int xOffset,
                             int yOffset,
                             boolean focusable,
                             boolean outsideTouch,
                             boolean touchable,
                             ShapeSelector selector) {
        super(context, iPresenter, contentView, xOffset, yOffset, focusable, outsideTouch, touchable);
        // Assigned before initViews because initViews already calls onShapeSelected, which reads
        // selector.
        this.selector = selector;
        // initViews reads shapeSelectLayout, so that field must be bound before this line runs.
        initViews(contentView);
        setupDefaults(contentView);
        onPrepare();
        setAnimationStyle(R.style.PopupAnimation);
    }

    private void selectDefaultShape() {
        onShapeSelected(ShapeIconUtils.getCurrentShape());
    }

    private void selectShape(int selectedShapeId) {
        onShapeSelected(selectedShapeId);
        updateSettings(selectedShapeId);
    }

    /**
     * When a selector is set, it is told the id and the window is dismissed; this also happens
     * during construction, when selectDefaultShape passes the current shape.
     */
    private void onShapeSelected(int shapeId) {
        if (selector != null) {
            selector.select(shapeId);
            dismiss();
        }
        // 设置形状按钮选中状态，仅仅选中当前形状；其他的选择按钮全部置为非选中状态
        for (ImageButton button : shapeButtons.values()) {
            button.setSelected(false);
        }
        // Clearing every button first leaves exactly one selected; if shapeId has no button, get
        // returns null and this call throws.
        shapeButtons.get(shapeId).setSelected(true);
    }

    public void onPrepare() {
    }

    public void initViews(View contentView) {
        // The lambda routes each button tap to selectShape with that button's shape id.
        shapeButtons = ShapeIconUtils.createShapeButtons(shapeSelectLayout,
                selectedShapeId -> selectShape(selectedShapeId));

        selectDefaultShape();
    }

    public void setupDefaults(View contentView) {
        updateSettings(ShapeIconUtils.getCurrentShape());
    }

    /**
     * The same id is written as both shape type and shape style; color and width are read from
     * ToolUtils on every call, so they follow the pen's current values.
     */
    private void updateSettings(int selectedShapeId) {
        drawSettings.setShapeType(selectedShapeId);
        drawSettings.setShapeStyle(selectedShapeId);
        drawSettings.setColor(ToolUtils.getPenColor());
        drawSettings.setWidth(ToolUtils.getPenSize());
    }


    public static class Builder {

        private View anchorView;
        private int xOffset;
        private int yOffset;
        /**
         * All three window flags default to true until their setters are called.
         */
        private boolean focusable = true;
        private boolean outsideTouchable = true;
        private boolean touchable = true;

        private PopupWindow.OnDismissListener dismissListener = null;

        private MainPresenter callback = null;
        private ShapeSelector shapeSelector = null;


        public Builder(Context context) {
            // The default content view comes from the popup layout manager; setContentView
            // replaces it.
            anchorView = PopupLayoutManager.getInstance(context).getContentViewImpl().getShapePopView(context);
        }

        public Builder setWidth(int xOffset) {
            this.xOffset = xOffset;
            return this;
        }

        public Builder setContentView(View view) {
            this.anchorView = view;
            return this;
        }

        public Builder setPresenter(MainPresenter mainPresenter) {
            this.callback = mainPresenter;
            return this;
        }

        public Builder setOnShapeSelectedListener(ShapeSelector selector) {
            this.shapeSelector = selector;
            return this;
        }

        /**
         * The anchor, xOffset and yOff4dp arguments only position the drop-down. The builder's own
         * xOffset and yOffset (set by setWidth and setHeight) are the window's width and height.
         */
        public ShapePopupWindow showAsDropDown(View anchor, final int xOffset, final int yOff4dp) {
            // The content view's context builds the window, and the builder's stored size and
            // flags, not this method's arguments, go to the constructor.
            ShapePopupWindow window = new ShapePopupWindow(anchorView.getContext(), callback,
                    anchorView, this.xOffset, yOffset, focusable, outsideTouchable, touchable, shapeSelector);

            if (dismissListener != null) {
                window.setOnDismissListener(dismissListener);
            }
            window.showAsDropDown(anchor, xOffset, yOff4dp);
            return window;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public Builder setHeight(int yOffset) {
            this.yOffset = yOffset;
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public Builder setTouchable(boolean touchable) {
            this.touchable = touchable;
            return this;
        }
    }

}

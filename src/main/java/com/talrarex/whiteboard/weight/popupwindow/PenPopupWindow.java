/*
 * Pen popup wiring. The constructor marks the colour button whose hex matches the stored pen
 * colour, sets up the preview stroke, and puts the width bar at the current grade. A colour click
 * updates the selection, ToolUtils, the presenter, the preview and then the callback, in that
 * order. A bar change posts message 11 with the chosen PenWidth, redraws the preview with the size
 * ToolUtils reports, and then tells the callback.
 */
package com.talrarex.whiteboard.weight.popupwindow;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.bean.MessageEvent;
import com.talrarex.whiteboard.bean.PenWidth;
import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.util.ToolUtils;
import com.talrarex.whiteboard.weight.customview.PenShowView;
import com.talrarex.whiteboard.weight.customview.VerticalSeekBar;

import org.greenrobot.eventbus.EventBus;

/**
 * Pen popup of the pen type that ToolUtils holds (the pencil or the highlighter button opened it):
 * nine colours and the width grade, shown in the preview stroke. A width goes to the toolbar's
 * width buttons (message 11), a colour to ToolUtils and the presenter.
 */
public class PenPopupWindow extends BasePopupWindow2 {

    /**
     * COLOR_IDS and COLORS are parallel: index i of one pairs with index i of the other. Both must
     * keep the same length and order.
     */
    private static final int[] COLOR_IDS = {R.id.select_pen_color_black, R.id.select_pen_color_blue,
            R.id.select_pen_color_green, R.id.select_pen_color_red, R.id.select_pen_color_white,
            R.id.select_pen_color_yellow, R.id.select_pen_color_rose, R.id.select_pen_color_blue_green,
            R.id.select_pen_color_orange};
    private static final String[] COLORS = {"#000000", "#0b00ff", "#09ff00", "#ff0000", "#ffffff",
            "#fcff00", "#ff00f0", "#00fff6", "#ff7200"};

    private final Callback2 callback;
    private final PenShowView preview;
    /**
     * The button currently shown as selected. It is null when the stored colour matches none of
     * the nine.
     */
    private View selectedColor;

    public interface Callback2 {
        void onSizeChanged(int index);

        void onColorChanged(String color);
    }

    public PenPopupWindow(Context context, MainPresenter presenter, View contentView, int width, int height,
                          boolean focusable, boolean outsideTouchable, boolean touchable, Callback2 callback) {
        super(context, presenter, contentView, width, height, focusable, outsideTouchable, touchable);
        this.callback = callback;
        preview = $(contentView, R.id.pen_size_color_view_bu);
        String color = ToolUtils.getPenColorString();
        for (int i = 0; i < COLOR_IDS.length; i++) {
            View button = $(contentView, COLOR_IDS[i]);
            final String buttonColor = COLORS[i];
            // The comparison ignores case, so a stored "#FF0000" still selects the red button.
            button.setSelected(buttonColor.equalsIgnoreCase(color));
            if (button.isSelected()) {
                selectedColor = button;
            }
            button.setOnClickListener(v -> selectColor(v, buttonColor));
        }
        preview.setPenColor(color);
        preview.setPenWidth(ToolUtils.getPenSize());

        VerticalSeekBar sizeBar = $(contentView, R.id.adjust_pen_size);
        // Progress runs from 0 to the last PenWidth ordinal, so selectWidth can index
        // PenWidth.values() with it directly.
        sizeBar.setMax(PenWidth.values().length - 1);
        // The progress is set before the listener is attached, so this initial value posts no
        // width event.
        sizeBar.setProgress(ToolUtils.getPenWidth().ordinal());
        sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so a programmatic progress change posts a width event just
                // as a drag does.
                selectWidth(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void selectColor(View button, String color) {
        // This is null on the first click when no button matched at construction.
        if (selectedColor != null) {
            selectedColor.setSelected(false);
        }
        button.setSelected(true);
        selectedColor = button;
        ToolUtils.setPenColor(color);
        presenter.setPenColor(color);
        preview.setPenColor(color);
        preview.invalidate();
        callback.onColorChanged(color);
    }

    private void selectWidth(int index) {
        // Message 11 carries the PenWidth as its object. ToolUtils is not written here; only
        // subscribers to the event act on the new width.
        MessageEvent widthEvent = new MessageEvent(11);
        widthEvent.addObject(PenWidth.values()[index]);
        EventBus.getDefault().post(widthEvent);
        // The size is read after the post. It shows the new grade only if the event was handled
        // before this line.
        preview.setPenWidth(ToolUtils.getPenSize());
        preview.invalidate();
        callback.onSizeChanged(index);
    }
}

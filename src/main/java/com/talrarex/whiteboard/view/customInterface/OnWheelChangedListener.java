package com.talrarex.whiteboard.view.customInterface;

import com.talrarex.whiteboard.view.customview.WheelView;

/**
 * Wheel changed listener interface.
 * <p>
 * The onChanged() method is called whenever current wheel positions is
 * changed: oldValue and newValue parameters are changed.
 */
public interface OnWheelChangedListener {
    /**
     * Callback method to be invoked when current item changed
     *
     * @param wheel   the wheel view whose state has changed
     * @param oldValue the current item previous position
     * @param newValue the current item updated position
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}

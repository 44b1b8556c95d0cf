package com.talrarex.whiteboard.annotation.listener;

/**
 * Asks the listener to refresh the menu entry of this tool type or pen colour ("#rrggbb"), or to
 * show the menu again when a popup is cancelled.
 */
public interface ToolSelectListener {
    void onToolChanged(int id);
    void onColorChanged(String color);
    void onCancel();
}

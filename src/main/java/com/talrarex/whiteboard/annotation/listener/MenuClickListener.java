package com.talrarex.whiteboard.annotation.listener;

/**
 * Receives the clicked menu view and its id, as defined by the caller.
 */
public interface MenuClickListener {
    void onMenuClick(android.view.View view, int menuId);
}

/*
 * Callback interface that reports a clicked menu by its int id.
 */
package com.talrarex.whiteboard.annotation.interfaces;

public interface OnMenuClickListener {
    void onClick(int menuId);
}

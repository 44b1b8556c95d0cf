/*
 * Callback interface that passes an int id to onUpdate.
 */
package com.talrarex.whiteboard.annotation.interfaces;

public interface OnUpdateMenuListener {
    void onUpdate(int id);
}

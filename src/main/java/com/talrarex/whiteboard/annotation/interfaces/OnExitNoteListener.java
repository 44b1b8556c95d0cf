/*
 * Callback interface with one no-argument method, onexitNote, for implementers.
 */
package com.talrarex.whiteboard.annotation.interfaces;

public interface OnExitNoteListener {
    void onexitNote();
}

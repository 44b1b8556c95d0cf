/*
 * Callback for a save's outcome: a path on success, an error code on failure.
 */
package com.talrarex.whiteboard.annotation.listener;

public interface SaveResultListener {
    void onSaveSuccess(String imgPath);
    void onSaveFailed(int err);
}

/*
 * Callback interface reporting a save outcome: image path on success, error code otherwise.
 */
package com.talrarex.whiteboard.annotation.interfaces;

public interface OnSaveResultListener {
    void onSuccess(String imgPath);
    void onFailed(int err);
}

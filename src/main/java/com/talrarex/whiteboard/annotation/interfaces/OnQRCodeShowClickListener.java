/*
 * Callback interface that passes an image path to onQRCodeShow.
 */
package com.talrarex.whiteboard.annotation.interfaces;

public interface OnQRCodeShowClickListener {
    void onQRCodeShow(String imgPath);
}

/*
 * Callback that is handed an image path for a QR code to show.
 */
package com.talrarex.whiteboard.annotation.listener;

public interface QrCodeListener {
    void onQrCodeShow(String imgPath);
}

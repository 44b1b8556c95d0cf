package com.talrarex.whiteboard.menu.qrcode;

/**
 * The QR page and its QrCodeGenerator: the generator tells the page when the export has ended.
 */
public interface QrcodeContract {

    interface QrcodeListener {
        /**
         * @param result the zip's path when bSucceed, else what went wrong
         */
        void onExportResult(boolean bSucceed, String result);
    }
}

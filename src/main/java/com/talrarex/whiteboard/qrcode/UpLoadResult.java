package com.talrarex.whiteboard.qrcode;

/**
 * The share server's reply to an upload, filled by Gson from its id and url fields: the id is what
 * a password is later set for, and the url is what the QR code shows.
 */
public class UpLoadResult {

    private String id;
    private String url;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}

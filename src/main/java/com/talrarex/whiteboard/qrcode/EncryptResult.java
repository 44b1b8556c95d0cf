/*
 * Reply to the password request, filled by Gson from the JSON keys isSuccess and msg; isSuccess
 * stays text, not a boolean, and toString leaves msg out.
 */
package com.talrarex.whiteboard.qrcode;

public class EncryptResult {

    private String isSuccess;
    private String msg;

    public void setisSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public String getisSuccess() {
        return isSuccess;
    }

    public void setmsg(String msg) {
        this.msg = msg;
    }

    public String getmsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "EncryptResult===isSuccess===" + isSuccess;
    }
}

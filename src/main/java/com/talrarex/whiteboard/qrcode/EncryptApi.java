/*
 * Retrofit call that posts a form with an id and passwd to the share service and parses the reply
 * as an EncryptResult.
 */
package com.talrarex.whiteboard.qrcode;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface EncryptApi {
    @FormUrlEncoded
    @POST("/jeewx/whiteboardQRShareController.do?setPasswd")
    Call<EncryptResult> encrypt(@Field("id") String id, @Field("passwd") String passwd);
}

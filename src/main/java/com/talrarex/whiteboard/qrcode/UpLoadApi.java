/*
 * Retrofit multipart upload call; the path has no leading slash and resolves against the base URL,
 * which here is the host root.
 */
package com.talrarex.whiteboard.qrcode;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface UpLoadApi {
    //上传
    @Multipart
    @POST("jeewx/whiteboardQRShareController.do?uploadZipAndPasswd")
    Call<UpLoadResult> upLoad(@Part("file") RequestBody file, @Part MultipartBody.Part image);
}

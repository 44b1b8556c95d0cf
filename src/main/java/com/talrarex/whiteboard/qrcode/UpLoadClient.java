/*
 * Single shared client that sends the board's share requests to the host in IP over HTTPS: a
 * multipart file upload and a form post that sets a password for an id. Both go through one
 * Retrofit instance built in the constructor. Each kind keeps at most one call, so a new request
 * of that kind, or cancel, first stops the previous enqueued one. Results arrive asynchronously
 * through the caller's Retrofit callback.
 */
package com.talrarex.whiteboard.qrcode;

import android.support.annotation.NonNull;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UpLoadClient {

    public static final String MULTIPART_FORM_DATA = "multipart/form-data";
    /**
     * Read only when an instance is built, so changing it after the first getInstance() has no
     * effect. The system property whiteboard.share.host (host:port) replaces it.
     */
    public static String IP = System.getProperty("whiteboard.share.host", "whiteboard-share.example");

    private Retrofit retrofit;
    private static UpLoadClient mUpLoadClient;
    /**
     * Connect, read and write may each stall for up to 200 seconds before OkHttp gives up.
     */
    private OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(200, TimeUnit.SECONDS)
            .readTimeout(200, TimeUnit.SECONDS)
            .writeTimeout(200, TimeUnit.SECONDS)
            .build();

    /**
     * The latest enqueued call of each kind, kept so the next request or cancel can stop it.
     */
    private Call<UpLoadResult> upload_call;
    private Call<EncryptResult> encrypt_call;

    public UpLoadClient() {
        retrofit = new Retrofit.Builder()
                .baseUrl("https://" + IP + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

    }

    public static UpLoadClient getInstance() {
        if (mUpLoadClient == null) {
            mUpLoadClient = new UpLoadClient();
        }
        return mUpLoadClient;
    }


    public void upLoad(String path, Callback<UpLoadResult> listener) {
        UpLoadApi mUpLoadApi = retrofit.create(UpLoadApi.class);
        // The text part below is also sent under the name file, taken from UpLoadApi's annotation,
        // so the request carries two parts with that name.
        MultipartBody.Part body = prepareFilePart("file", path);
        RequestBody description = createPartFromString("uploadProgramImg");
        // isExecuted is true once enqueue has run, so any earlier upload is cancelled before it is
        // replaced.
        if(upload_call!=null&&upload_call.isExecuted()){
            upload_call.cancel();
            upload_call=null;
        }
        upload_call = mUpLoadApi.upLoad(description, body);
        upload_call.enqueue(listener);
    }

    public void encrypt(String id, String password, Callback<EncryptResult> callback) {
        EncryptApi mEncryptApi = retrofit.create(EncryptApi.class);
        if(encrypt_call!=null&&encrypt_call.isExecuted()){
            encrypt_call.cancel();
            encrypt_call=null;
        }
        encrypt_call = mEncryptApi.encrypt(id, password);
        encrypt_call.enqueue(callback);
    }

    public void cancel(){

        if(upload_call!=null&&upload_call.isExecuted()){
            upload_call.cancel();
            upload_call=null;
        }
        if(encrypt_call!=null&&encrypt_call.isExecuted()){
            encrypt_call.cancel();
            encrypt_call=null;
        }

    }


    @NonNull
    private RequestBody createPartFromString(String descriptionString) {
        return RequestBody.create(
                MediaType.parse(MULTIPART_FORM_DATA), descriptionString);
    }

    @NonNull
    private MultipartBody.Part prepareFilePart(String partName, String path) {
        File file = new File(path);
        RequestBody requestFile =
                RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), file);
        // The part's filename is the last path element, e.g. /sdcard/board/a.zip is sent as a.zip;
        // the file is read only when the body is written, so a missing file shows up then.
        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }


}

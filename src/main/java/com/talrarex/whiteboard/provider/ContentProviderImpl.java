/*
 * Reads and writes the user code kept by a system content provider in its userinfo table. Writing
 * updates the user_code URI and then runs the shell sync command. Reading queries the whole table
 * and takes user_code from the first row only, returning the empty string when the provider is
 * missing or the table is empty.
 */
package com.talrarex.whiteboard.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.IOException;

public class ContentProviderImpl {

    private final static String TAG = "ContentProviderImpl";
    public final static String AUTOHORITY = "xbh.platform.middleware.contentprovider.XBHContentProvider";
    public final static String TUSERNAME = "userinfo";
    public final static String USERCODE = "user_code";
    public final static Uri USER_ALL_URI = Uri.parse("content://" + AUTOHORITY + "/" + TUSERNAME);
    public final static Uri USER_USERCODE_URI = Uri.parse("content://"+ AUTOHORITY +"/" + TUSERNAME + "/" + USERCODE);


    public static void setUsercode(Context context,String user_code){
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        // String concatenation turns a null user_code into the text "null" rather than clearing
        // the value.
        values.put(USERCODE, ""+user_code);
        cr.update(USER_USERCODE_URI, values,null,null);
        runSystemCmd("sync");
    }

    public static String getUsercodeFromContentProvider(Context context) {
        ContentResolver cr = context.getContentResolver();
        Cursor cur = cr.query(USER_ALL_URI, null, null, null, null);
        String user_code;

        // the provider may be missing on this device
        if (cur == null) {
            return "";
        }
        if (!cur.moveToFirst()) {
            user_code = "";
            cur.close();
        } else {
            user_code = cur.getString(cur.getColumnIndex(USERCODE));
            cur.close();
        }
        return user_code;
    }
    public static void runSystemCmd(final String cmdString){
        try {
            Runtime runtime = Runtime.getRuntime();
            // The returned Process is not waited on, so this returns before the command finishes;
            // a failure to start is only printed.
            runtime.exec(cmdString);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

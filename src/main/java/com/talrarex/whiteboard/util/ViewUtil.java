/*
 * Decodes the background image for a list position, taking its drawable resource id from the popup
 * layout's content view and decoding it with or without options supplied by the caller.
 */
package com.talrarex.whiteboard.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talrarex.whiteboard.layout.PopupLayoutManager;

public class ViewUtil {
    private final static String TAG = "ViewUtil"; //NON-NLS
    public static Bitmap returnBgBitmap(Context ctx, int pos) {
        return returnBgBitmap(ctx, pos, null);
    }

    public static Bitmap returnBgBitmap(Context ctx, int pos, BitmapFactory.Options opts) {
        Bitmap bmp = null;
        int bmpResID = PopupLayoutManager.getInstance(ctx).getContentViewImpl().getItemImageResId(pos);
        // With options such as inJustDecodeBounds, decodeResource can return null while filling in
        // opts.
        if (opts != null) {
            bmp = BitmapFactory.decodeResource(ctx.getResources(), bmpResID, opts);
        } else {
            bmp = BitmapFactory.decodeResource(ctx.getResources(), bmpResID);
        }
        return bmp;
    }
}

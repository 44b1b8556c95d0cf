/*
 * Glide passes each loaded bitmap through AppConfig.blurBitmap at a fixed radius and keys the
 * blurred result in its disk cache by a constant ID string.
 */
package com.talrarex.whiteboard.menu.setting;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.talrarex.whiteboard.util.AppConfig;

import java.security.MessageDigest;

/**
 * Glide transformation that softens the user's background picture on its tile
 * (AppConfig.blurBitmap).
 */
public class BlurTransformation extends BitmapTransformation {
    private static final String ID = "com.talrarex.whiteboard.menu.setting.BlurTransformation";
    private static final float RADIUS = 10f;

    public BlurTransformation(Context context) {
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return AppConfig.blurBitmap(toTransform, RADIUS);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The key bytes come from ID in Glide's CHARSET. If RADIUS were made to vary, images
        // blurred at another radius would match this same key.
        messageDigest.update(ID.getBytes(CHARSET));
    }
}

package com.talrarex.whiteboard.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.talrarex.whiteboard.bean.Point;

/**
 * Sizes, bounds and margins, and the canvas background bitmap.
 */
public class BoundsUtil {
    /** Whether the board screen is stopped, and whether the board is enabled (off while the annotation overlay runs). */
    private static boolean stopped;
    private static boolean enabled = true;

    public static void setStopped(boolean isStopped) {
        stopped = isStopped;
    }

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static float distance(Point a, Point b) {
        return (float) Math.hypot(a.getX() - b.getX(), a.getY() - b.getY());
    }

    /** True when y lies past the bottom of the screen. */
    public static boolean isOutOfBounds(int y) {
        return y > AppConfig.screenHeight;
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /** The bitmap cut to the box of its pixels that differ from color (the margin a rotation leaves). */
    public static Bitmap cropToContent(int color, Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight(), left = w, top = h, right = -1, bottom = -1;
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (pixels[y * w + x] != color) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        return right < 0 ? bitmap : Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
    }

    /** The background of the given index (ViewUtil.returnBgBitmap). */
    public static Bitmap createBackgroundBitmap(Context context, int index) {
        return ViewUtil.returnBgBitmap(context, index);
    }
}

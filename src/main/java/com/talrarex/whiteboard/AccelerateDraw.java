/*
 * Declares the native entry points of the AccelerateDraw library and one shared instance to call
 * them through. Paint ids, view ids, coordinates and bitmaps are handed straight to native code,
 * and several calls return values computed there. Touch events travel the other way:
 * setEventCallBack stores a Java receiver and starts the native event pull, after which native
 * code calls callback with each event's fields.
 */
package com.talrarex.whiteboard;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class AccelerateDraw {
	static {
		// Runs once when the class is initialised; if the library cannot be found, an
		// UnsatisfiedLinkError is thrown and the class cannot be used.
		System.loadLibrary("AccelerateDraw");
	}

	/**
	 * Set only by setEventCallBack and read by callback.
	 */
	private EventCallback mEventCallBack;
	/**
	 * Static initialisers run in textual order, so the library is already loaded when this
	 * instance is created.
	 */
	private static AccelerateDraw instatnce = new AccelerateDraw();

	public static AccelerateDraw getInstatnce() {
		return instatnce;
	}

	public native boolean accelerateInit(int surface1Left, int surface1Top,
			boolean isXLowerLeft, int openeventdev);

	public native void accelerateDeInit();

	public native void setHandwriting(int paintId, boolean isHandwriting);

	public native void setPaintParam(int paintId, int color, int strokeWidth,
			int refreshRate, int eraseStrokeWidth, int saveSize,
			float loadPointTime);

	public native void setVelocityFilterWeight(int paintId, float value);

	public native void setLoadPoint(int paintId, float left, float top);

	public native float setPathTouchMove(int paintId, float left, float top);

	public native void setPathTouchDown(int paintId, float left, float top);

	public native float[] setPathTouchUp(int paintId, float left, float top);

	public native void setPathTouchUpAll();

	public native void setErasureBackground(Bitmap mCacheBitmap);

	public native void getErasureBackgroundByScreen(Bitmap mCacheBitmap);

	public native void composeErasureBackground(Bitmap mCacheBitmap);

	public native void setErasureBackgroundByScreen(Bitmap mCacheBitmap);

	public native void setEraserBitmap(int viewId, int saveSize,
			Bitmap mEraserBitmap);

	public native void setEraserTouchUp(int viewId, float left, float top);

	public native void setEraserTouchDown(int viewId, float left, float top);

	public native void setEraserTouchMove(int viewId, float left, float top);

	public native void setScreenCanvas(Bitmap screenBitmap, Canvas canvas);

	public native void showTrackBall(boolean isShow);

	public native void setWriteTail(int paintId, boolean isDraw);

	public native void setStartEventPull();

	public native void setSurfacePost(boolean post);

	public native int getSurfacePost();

	/**
	 * Storing the receiver before starting the pull matters because native events reach Java
	 * through callback, which dereferences mEventCallBack.
	 */
	public void setEventCallBack(EventCallback cb) {
		mEventCallBack = cb;
		setStartEventPull();
	}

	// called from native code
	public void callback(int type, float x, float y, float touchMinor,
			float touchMajor, float size, int downTime, int duration) {
		mEventCallBack.onEvent(type, x, y, touchMinor, touchMajor, size,
				downTime, duration);
	}

	public interface EventCallback {
		public void onEvent(int type, float x, float y, float touchMinor,
				float touchMajor, float size, int downTime, int duration);
	}
}

package com.talrarex.whiteboard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part for the drawing surfaces: the panel's screen behind each SurfaceView, made when
 * the host reports the surface's size (getFakeSurfaceHolder().emitSurfaceChanged), as the device
 * does. What the views post lands in {@link #screen}; Robolectric's own holder gives no canvas.
 */
@Implements(SurfaceView.class)
public class ShadowScreenSurface extends ShadowSurfaceView {
	public Bitmap screen;

	private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
		@Override
		public void emitSurfaceChanged(int format, int width, int height) {
			screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			super.emitSurfaceChanged(format, width, height);
		}

		@Override
		public Canvas lockCanvas() {
			return screen == null ? null : new Canvas(screen);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			Canvas canvas = lockCanvas();
			if (canvas != null) {
				canvas.clipRect(dirty);
			}
			return canvas;
		}
	};

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}

	@Override
	public FakeSurfaceHolder getFakeSurfaceHolder() {
		return holder;
	}
}

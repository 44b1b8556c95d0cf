/*
 * Checks that the board's set of backgrounds depends on the user code stored through
 * ContentProviderImpl. For each code the test stores it and confirms it reads back, then clears
 * PopupLayoutManager's static choices by reflection. It opens DrawBoardActivity from the package's
 * launch intent and compares a screen pixel with the first pixel of the drawable that the
 * presenter's background index points at. The stored code and the static choices are reset in a
 * finally block so other tests do not inherit them.
 */
package com.talrarex.whiteboard.layout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.View;

import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.ShadowScreenSurface;
import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.main.view.DrawBoardActivity;
import com.talrarex.whiteboard.provider.ContentProviderImpl;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

/**
 * The platform's user code (its content provider, which the host holds) picks the board's look:
 * the board opened from the launcher shows the SMART backgrounds for "SMART", the common ones for
 * any other code.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupLayoutManagerTest {

	@Test
	public void boardShowsTheVariantOfTheUserCode() throws Exception {
		// Both lists hold nine drawables in matching order, so the presenter's background index
		// selects the corresponding entry in either set.
		int[] smart = {R.drawable.smart_draw_bg_1, R.drawable.smart_draw_bg_2, R.drawable.smart_draw_bg_3,
				R.drawable.smart_draw_bg_4, R.drawable.smart_draw_bg_5, R.drawable.smart_draw_bg_6,
				R.drawable.smart_draw_bg_7, R.drawable.smart_draw_bg_8, R.drawable.smart_draw_bg_9};
		int[] common = {R.drawable.draw_bg_1, R.drawable.draw_bg_2, R.drawable.draw_bg_3, R.drawable.draw_bg_4,
				R.drawable.draw_bg_5, R.drawable.draw_bg_6, R.drawable.draw_bg_7, R.drawable.draw_bg_8,
				R.drawable.draw_bg_9};
		try {
			assertBoardBackground("SMART", smart);
			assertBoardBackground("GENERAL", common);
		} finally {
			// Runs even when an assert fails, so the stored user code and the cached choice do not
			// leak into later tests.
			ContentProviderImpl.setUsercode(RuntimeEnvironment.getApplication(), "");
			newProcess();
		}
	}

	/** The user code set, the app started anew and the board opened: it shows that background. */
	private static void assertBoardBackground(String userCode, int[] backgrounds) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ContentProviderImpl.setUsercode(context, userCode);
		// Reading the code back through the provider shows the store worked before the board is
		// judged on it.
		assertEquals(userCode, ContentProviderImpl.getUsercodeFromContentProvider(context));
		// Cleared after the code is stored, so the board opened next picks its variant from this
		// code and not from one cached earlier.
		newProcess();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// setup() takes the activity through create, start and resume.
		ActivityController<DrawBoardActivity> board = Robolectric.buildActivity(DrawBoardActivity.class, launch).setup();
		try {
			View surface = board.get().findViewById(R.id.drawview);
			ShadowScreenSurface screen = Shadow.extract(surface);
			// Delivers surfaceChanged with the view's own width and height, as the platform would,
			// so the board can size and draw its page.
			screen.getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, surface.getWidth(), surface.getHeight());
			// Runs the work posted to the main thread so the drawn frame is on the shadow's screen
			// before it is read.
			shadowOf(Looper.getMainLooper()).idle();
			// presenter is a private field of the activity; it is read by reflection to learn
			// which background index was chosen.
			Field presenter = DrawBoardActivity.class.getDeclaredField("presenter");
			presenter.setAccessible(true);
			int index = ((MainPresenter) presenter.get(board.get())).getBgColorId();
			// Only the drawable's top-left pixel is compared, against screen pixel (5, 5); hex
			// strings make a mismatch readable, and the user code names the failing case.
			int expected = BitmapFactory.decodeResource(context.getResources(), backgrounds[index]).getPixel(0, 0);
			assertEquals(userCode, Integer.toHexString(expected), Integer.toHexString(screen.screen.getPixel(5, 5)));
		} finally {
			// The activity is torn down even on failure, so the second code starts with no board
			// open.
			board.pause().stop().destroy();
		}
	}

	/** As in a new process, no variant is chosen yet (the choice is kept for the process). */
	private static void newProcess() throws Exception {
		// Each of these static fields is set to null; for a static field, Field.set takes null as
		// its target object.
		for (String name : new String[] {"iPlatformUiInterface", "iContentViewImpl", "iBgItemImpl", "iAboutViewImpl"}) {
			Field field = PopupLayoutManager.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
	}
}

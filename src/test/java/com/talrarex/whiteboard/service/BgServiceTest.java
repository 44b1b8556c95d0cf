/*
 * Starts BgService under Robolectric and checks that it keeps running while AccelerateDraw is
 * initialised. After accelerateDeInit it must stop itself within about three seconds and leave the
 * app state at STATE_SURFACE_GONE.
 */
package com.talrarex.whiteboard.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.talrarex.whiteboard.AccelerateDraw;
import com.talrarex.whiteboard.state.AppStateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BgServiceTest {

	@Test
	public void keepsRunningWhileTheSurfaceLivesAndStopsWhenItIsGone() throws Exception {
		AccelerateDraw draw = AccelerateDraw.getInstatnce();
		BgService service = Robolectric.buildService(BgService.class).create().startCommand(0, 1).get();
		try {
			Thread.sleep(1500);
			assertFalse(shadowOf(service).isStoppedBySelf());

			draw.accelerateDeInit();
			// The test polls up to 30 times, 100 ms apart, rather than waiting a fixed time. The
			// finally block re-initialises drawing and destroys the service whatever the outcome.
			for (int i = 0; i < 30 && !shadowOf(service).isStoppedBySelf(); i++) {
				Thread.sleep(100);
			}
			assertTrue(shadowOf(service).isStoppedBySelf());
			assertEquals(AppStateManager.STATE_SURFACE_GONE, AppStateManager.getInstance().getState());
		} finally {
			draw.accelerateInit(0, 0, false, 0);
			service.onDestroy();
		}
	}
}

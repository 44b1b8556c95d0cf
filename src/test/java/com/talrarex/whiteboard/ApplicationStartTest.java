/*
 * Checks what the application does at start and how ApiApplication hands out the middleware. After
 * the main looper idles, the start defaults are in preferences, the middleware has a
 * registerCallback call, appContext is set and BgService has been started. Listeners passed to
 * getApi wait for the bind and then run once. Notify listeners receive what
 * HostApplication.middleware.sendNotify sends until they are removed. The bind and the start work
 * complete only when the main looper runs, so each test idles it before asserting.
 */
package com.talrarex.whiteboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talrarex.sdk.client.ApiApplication;
import com.talrarex.sdk.client.NotifyListener;
import com.talrarex.whiteboard.service.BgService;
import com.talrarex.whiteboard.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import xbh.platform.middleware.IRemoteTouch;

@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

	/**
	 * Runs every task already posted to the main looper. Until this runs the bind has not
	 * connected, as the second test shows.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startStoresDefaultsAndRegistersWithTheMiddleware() {
		idle();
		android.content.Context context = RuntimeEnvironment.getApplication();
		// The start stored these values, so the 0 passed as the default would come back only if a
		// key was missing.
		assertEquals(1, (int) PreferenceUtils.getValue(context, "penType", 0));
		assertEquals(11, (int) PreferenceUtils.getValue(context, "eraserType", 0));
		assertEquals(R.id.eraser_path, (int) PreferenceUtils.getValue(context, "eraserViewId", 0));
		assertEquals(590, (int) PreferenceUtils.getValue(context, "graphical_type", 0));
		assertTrue(HostApplication.middleware.getCalls().contains("registerCallback"));
		assertEquals(context, WhiteBoardApplication.appContext);
		// filterEquals compares action, data, type, class and categories but not extras, so any
		// start of BgService matches.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
				.anyMatch(new android.content.Intent(context, BgService.class)::filterEquals));
	}

	@Test
	public void listenerBeforeTheBindRunsOnceOnConnectAndOneAfterRunsAtOnce() {
		final List<IRemoteTouch> early = new ArrayList<>();
		// Before the looper idles the bind has not connected, so the listener is held and not yet
		// called.
		ApiApplication.getApi(early::add);
		assertTrue(early.isEmpty());
		idle();
		assertEquals(1, early.size());
		// The listener is given HostApplication.middleware itself, the object bound for the
		// middleware component.
		assertEquals(HostApplication.middleware, early.get(0));

		final List<IRemoteTouch> late = new ArrayList<>();
		// Once connected, getApi calls a new listener at once, and the earlier listener is not
		// called again.
		ApiApplication.getApi(late::add);
		assertEquals(1, late.size());
		assertEquals(1, early.size());
	}

	@Test
	public void notifyListenerReceivesEachMessageUntilRemoved() throws Exception {
		// Three getApi calls before the bind: each binds again and registers the same callback.
		for (int i = 0; i < 3; i++) {
			// getApi accepts a null listener.
			ApiApplication.getApi(null);
		}
		idle();
		final List<String> got = new ArrayList<>();
		NotifyListener listener = (id, p1, p2) -> got.add(id + "/" + p1 + "/" + p2);
		ApiApplication.addNotifyListener(listener);
		// A null extra shows as "null" through string concatenation. Each message arrives once
		// even after three registrations, and message 12, sent after removal, never arrives.
		HostApplication.middleware.sendNotify(11, 4, "hdmi");
		HostApplication.middleware.sendNotify(3, 0, null);
		ApiApplication.removeNotifyListener(listener);
		HostApplication.middleware.sendNotify(12, 4, "gone");
		assertEquals(java.util.Arrays.asList("11/4/hdmi", "3/0/null"), got);
	}

	@Test
	public void listenerAddedTwiceIsCalledOnceAndOneThatThrowsDoesNotStopTheRest() throws Exception {
		idle();
		final List<Integer> got = new ArrayList<>();
		NotifyListener thrower = (id, p1, p2) -> {
			throw new IllegalStateException("listener fails");
		};
		NotifyListener counter = (id, p1, p2) -> got.add(id);
		ApiApplication.addNotifyListener(thrower);
		ApiApplication.addNotifyListener(counter);
		// Added twice, counter is still called once per message, as the single 7 in the result
		// checks.
		ApiApplication.addNotifyListener(counter);
		// The finally removes both listeners even if sendNotify throws.
		try {
			HostApplication.middleware.sendNotify(7, 0, "");
		} finally {
			ApiApplication.removeNotifyListener(thrower);
			ApiApplication.removeNotifyListener(counter);
		}
		// thrower was added before counter, yet counter still got 7, so one listener's exception
		// does not stop the dispatch.
		assertEquals(java.util.Collections.singletonList(7), got);
	}
}

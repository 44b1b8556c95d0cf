package xbh.platform.middleware;

import android.content.ComponentName;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform middleware service (package xbh.platform.middleware, action
 * xbh.platform.middleware.MiddleWareService), which is the host's and not part of the app. The
 * start and the tests hand this binder to the app's bindService. It records each call it gets and
 * can send the callbacks that the real service sends.
 */
public class MiddlewareStandIn extends IRemoteTouch.Stub {
	public static final ComponentName COMPONENT =
			new ComponentName("xbh.platform.middleware", "xbh.platform.middleware.MiddleWareService");

	private final List<String> calls = new ArrayList<>();
	private final List<MiddlewareCallback> callbacks = new ArrayList<>();

	@Override
	public synchronized void registerCallback(MiddlewareCallback callback) {
		calls.add("registerCallback");
		// As the platform's service, one registration per callback (its binder).
		if (callbacks.stream().noneMatch(held -> held.asBinder() == callback.asBinder())) {
			callbacks.add(callback);
		}
	}

	@Override
	public synchronized void unregisterCallback(MiddlewareCallback callback) {
		calls.add("unregisterCallback");
		callbacks.remove(callback);
	}

	@Override
	public synchronized void setSourceTouch(int source, int disable) {
		calls.add("setSourceTouch(" + source + ", " + disable + ")");
	}

	/** The calls received so far, oldest first, e.g. "setSourceTouch(3, 1)". */
	public synchronized List<String> getCalls() {
		return new ArrayList<>(calls);
	}

	public synchronized int getCallbackCount() {
		return callbacks.size();
	}

	/** Sends a message to every registered callback, as the service does. */
	public void sendNotify(int messageID, int param1, String param2) throws RemoteException {
		for (MiddlewareCallback callback : registered()) {
			callback.onNotify(messageID, param1, param2);
		}
	}

	public void sendStateChanged(boolean state) throws RemoteException {
		for (MiddlewareCallback callback : registered()) {
			callback.onStateChanged(state);
		}
	}

	private synchronized List<MiddlewareCallback> registered() {
		return new ArrayList<>(callbacks);
	}
}

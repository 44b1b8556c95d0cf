/*
 * Callbacks through which listeners get system errors, RS232 events, state changes and received
 * bytes.
 */
package com.talrarex.sdk.System;

/** System events of the middleware. */
public interface SystemListener {
	void onSystemError(SystemErrorInfo info);

	void onSystemRS232Event(SystemRS232Info info);

	void onStateChanged(boolean state);

	void onDataReceived(byte[] data, int len);
}

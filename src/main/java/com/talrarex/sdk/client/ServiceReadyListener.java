package com.talrarex.sdk.client;

import xbh.platform.middleware.IRemoteTouch;

/** Called with the middleware interface once it is available. */
public interface ServiceReadyListener {
	void onServiceReady(IRemoteTouch middleware);
}

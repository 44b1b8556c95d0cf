package com.talrarex.sdk.client;

/** Receives every middleware message: its id and both parameters. */
public interface NotifyListener {
	void onNotify(int messageID, int param1, String param2);
}

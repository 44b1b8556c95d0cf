package com.talrarex.sdk.Switch;

/** Switch messages 1 to 4 of the middleware. */
public interface SwitchListener {
	void onSwitching();

	void onSwitched();

	void onSwitchAborted();
}

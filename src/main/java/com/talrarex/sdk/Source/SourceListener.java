package com.talrarex.sdk.Source;

/** Source messages 11 to 14 of the middleware. */
public interface SourceListener {
	void onBeforeSourceSwitch();

	void onAfterSourceSwitch();

	void onSourceSignalChanged();

	void onSourceInfoChanged();
}

package com.talrarex.sdk.System;

/** An RS232 event as the SDK hands it to its listeners. */
public class SystemRS232Info {
	public SystemRS232Item item;
	public String text;
	public int code;
	public float value;
	public boolean enabled;
}

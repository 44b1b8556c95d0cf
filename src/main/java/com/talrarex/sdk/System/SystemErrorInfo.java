package com.talrarex.sdk.System;

/** A system error as the SDK hands it to its listeners. */
public class SystemErrorInfo {
	public int type;
	public int code;
	public int value;
	public String extra;
}

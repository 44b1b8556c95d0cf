/*
 * Wraps a byte array holding bitmap data in a Serializable object; the array is stored and
 * returned as given.
 */
package com.talrarex.whiteboard.model;

import java.io.Serializable;

public class CustomBitmap implements Serializable{
	
	private static final long serialVersionUID = 2940006129825128246L;
	
	private byte[] bitmapBytes=null;
	
	public byte[] getBitmapBytes() {
		return bitmapBytes;
	}
	public CustomBitmap(byte[] bitmapBytes) {
		this.bitmapBytes = bitmapBytes;
	}
	
}

package com.talrarex.whiteboard.bean;

import java.io.Serializable;

/**
 * A point of a stroke, kept in the saved shapes; the flag marks a point an eraser went over.
 */
public class Point implements Serializable {
	private static final long serialVersionUID = 1L;
	private final float x;
	private final float y;
	private boolean eraser;

	public Point(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public boolean isEraser() {
		return eraser;
	}

	public void setisEraser(boolean eraser) {
		this.eraser = eraser;
	}
}

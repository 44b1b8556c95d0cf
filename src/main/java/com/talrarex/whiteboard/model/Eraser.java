package com.talrarex.whiteboard.model;

import android.graphics.Rect;
import android.graphics.Region;

/**
 * The area an eraser box of width x height sweeps, centred on each touch point; between two
 * points the box is carried along in steps of at most half its smaller side.
 */
public class Eraser {
	private final Region region = new Region();
	private int width = 28;
	private int height = 42;
	private float lastX;
	private float lastY;

	public void setEraserWidthHeight(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void touchDown(float x, float y) {
		addBox(x, y);
		lastX = x;
		lastY = y;
	}

	public void touchMove(float x, float y) {
		float step = Math.max(1, Math.min(width, height) / 2f);
		int steps = (int) Math.ceil(Math.hypot(x - lastX, y - lastY) / step);
		for (int i = 1; i <= steps; i++) {
			addBox(lastX + (x - lastX) * i / steps, lastY + (y - lastY) * i / steps);
		}
		lastX = x;
		lastY = y;
	}

	private void addBox(float x, float y) {
		int left = Math.round(x - width / 2f);
		int top = Math.round(y - height / 2f);
		region.op(new Rect(left, top, left + width, top + height), Region.Op.UNION);
	}

	public Region getEraserRegion() {
		return region;
	}

	public void clear() {
		region.setEmpty();
	}
}

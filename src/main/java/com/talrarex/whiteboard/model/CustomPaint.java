package com.talrarex.whiteboard.model;

import android.graphics.Paint;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A Paint that a saved shape keeps: colour (with alpha), width, style, cap, join and flags
 * (anti-alias, dither) are written and read back. Path effects are not: the shapes set theirs again.
 */
public class CustomPaint extends Paint implements Serializable {
	private static final long serialVersionUID = 1L;

	public CustomPaint() {
	}

	public CustomPaint(Paint paint) {
		super(paint);
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(getColor());
		out.writeFloat(getStrokeWidth());
		out.writeInt(getStyle().ordinal());
		out.writeInt(getStrokeCap().ordinal());
		out.writeInt(getStrokeJoin().ordinal());
		out.writeInt(getFlags());
	}

	private void readObject(ObjectInputStream in) throws IOException {
		setColor(in.readInt());
		setStrokeWidth(in.readFloat());
		setStyle(Style.values()[in.readInt()]);
		setStrokeCap(Cap.values()[in.readInt()]);
		setStrokeJoin(Join.values()[in.readInt()]);
		setFlags(in.readInt());
	}
}

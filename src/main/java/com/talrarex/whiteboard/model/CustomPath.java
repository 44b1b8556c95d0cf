package com.talrarex.whiteboard.model;

import android.graphics.Path;

import java.io.Serializable;

/**
 * The Path type of the stroke records and the lasso line.
 */
public class CustomPath extends Path implements Serializable {
	private static final long serialVersionUID = 1L;
}

/*
 * Shared base for commands that undo and redo an edit over a group of shapes in one sketch.
 */
package com.talrarex.whiteboard.command;

import com.talrarex.whiteboard.bean.SketchData;
import com.talrarex.whiteboard.shape.shapeimpl.Shape;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractMultiShapesCommand implements ICommand
{
	private static final long serialVersionUID = -3732289084125346101L;

	protected ArrayList<Shape> mShapes;
	protected SketchData mSketchData;

	public AbstractMultiShapesCommand(final SketchData pSketchData,
									  final List<Shape> pShapes)
	{

		// Copies the list, so later changes to the caller's list leave this command unchanged.
		mShapes = new ArrayList<Shape>(pShapes);
		mSketchData = pSketchData;
	}

}

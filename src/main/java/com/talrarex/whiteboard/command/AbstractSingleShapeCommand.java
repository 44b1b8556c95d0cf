/*
 * Shared base for commands that undo and redo an edit to one shape, keeping that shape and the
 * sketch whose shape list holds it.
 */
package com.talrarex.whiteboard.command;

import com.talrarex.whiteboard.bean.SketchData;
import com.talrarex.whiteboard.shape.shapeimpl.Shape;

public abstract class AbstractSingleShapeCommand implements ICommand
{
	private static final long serialVersionUID = 8635598703147640256L;

	protected SketchData mSketchData;
	protected Shape mShape;

	public AbstractSingleShapeCommand(final SketchData pSketchData,
									  final Shape pShape)
	{
		mSketchData = pSketchData;
		mShape = pShape;
	}
}

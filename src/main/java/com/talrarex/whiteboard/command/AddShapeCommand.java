/*
 * Records one shape added to a sketch; undo removes it from the shape list and redo appends it
 * again.
 */
package com.talrarex.whiteboard.command;

import com.talrarex.whiteboard.bean.SketchData;
import com.talrarex.whiteboard.shape.shapeimpl.Shape;

public class AddShapeCommand extends AbstractSingleShapeCommand
{

	private static final long serialVersionUID = -7454834950420163180L;

	public AddShapeCommand(final SketchData pSketchData, final Shape pShape)
	{
		super(pSketchData, pShape);
	}


	@Override
	public void undo()
	{
		// List.remove takes out only the first equal entry.
		mSketchData.getShapeList().remove(mShape);
	}


	@Override
	public void redo()
	{
		mSketchData.getShapeList().add(mShape);
	}
}

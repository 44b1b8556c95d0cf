/*
 * Records a batch of shapes added to a sketch, so undo takes them out of its shape list and redo
 * puts them back.
 */
package com.talrarex.whiteboard.command;

import com.talrarex.whiteboard.bean.SketchData;
import com.talrarex.whiteboard.shape.shapeimpl.Shape;

import java.util.ArrayList;

public class AddMultiShapesCommand extends AbstractMultiShapesCommand
{

	private static final long serialVersionUID = 6663528491390524631L;

	public AddMultiShapesCommand(final SketchData pSketchData,
								 final ArrayList<Shape> pShapes)
	{
		super(pSketchData, pShapes);
	}


	@Override
	public void undo()
	{
		mSketchData.getShapeList().removeAll(mShapes);
	}


	@Override
	public void redo()
	{
		// Appends at the end of the list, not at the shapes' former positions.
		mSketchData.getShapeList().addAll(mShapes);
	}
}

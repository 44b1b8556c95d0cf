/*
 * Records a gesture that removed shapes and left new split pieces in their place: redo swaps the
 * removed shapes out for the pieces, and undo swaps them back.
 */
package com.talrarex.whiteboard.command;

import com.talrarex.whiteboard.bean.SketchData;
import com.talrarex.whiteboard.shape.shapeimpl.Shape;

import java.util.ArrayList;

public class GestureRemoveMultiShapesCommand extends AbstractMultiShapesCommand
{

	private static final long serialVersionUID = -5240889146827200322L;
	/**
	 * The pieces created by the split, kept as a private copy like the removed shapes.
	 */
	protected ArrayList<Shape> mNewSplitShapes;

	public GestureRemoveMultiShapesCommand(final SketchData pSketchData,
										   final ArrayList<Shape> pRemoveShapes,
										   final ArrayList<Shape> pNewSplitShapes)
	{
		super(pSketchData, pRemoveShapes);
		mNewSplitShapes = new ArrayList<Shape>(pNewSplitShapes);
	}


	@Override
	public void undo()
	{
		mSketchData.getShapeList().addAll(mShapes);
		mSketchData.getShapeList().removeAll(mNewSplitShapes);
	}


	@Override
	public void redo()
	{
		mSketchData.getShapeList().addAll(mNewSplitShapes);
		mSketchData.getShapeList().removeAll(mShapes);
	}
}

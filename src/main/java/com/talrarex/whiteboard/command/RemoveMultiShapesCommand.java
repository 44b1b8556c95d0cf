/*
 * Records shapes removed from a sketch: redo takes them out of the shape list and undo appends
 * them back.
 */
package com.talrarex.whiteboard.command;

import com.talrarex.whiteboard.bean.SketchData;
import com.talrarex.whiteboard.shape.shapeimpl.Shape;

import java.util.ArrayList;

public class RemoveMultiShapesCommand extends AbstractMultiShapesCommand {

    private static final long serialVersionUID = 1785179337788037561L;

    public RemoveMultiShapesCommand(final SketchData pSketchData,
                                    final ArrayList<Shape> pRemoveShapes) {
        super(pSketchData, pRemoveShapes);
    }


    @Override
    public void undo() {
        // Restored shapes go to the end of the list, not to their former positions.
        mSketchData.getShapeList().addAll(mShapes);
    }


    @Override
    public void redo() {
        mSketchData.getShapeList().removeAll(mShapes);
    }
}

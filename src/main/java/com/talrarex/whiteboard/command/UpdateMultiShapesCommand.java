/*
 * Records a transform applied to a group of shapes as an Android Matrix; redo applies it to each
 * shape and undo applies its inverse.
 */
package com.talrarex.whiteboard.command;

import android.graphics.Matrix;

import com.talrarex.whiteboard.bean.SketchData;
import com.talrarex.whiteboard.shape.shapeimpl.Shape;

import java.util.ArrayList;

public class UpdateMultiShapesCommand extends AbstractMultiShapesCommand {

    private static final long serialVersionUID = -732083954400182352L;
    protected final Matrix mMatrix;

    public UpdateMultiShapesCommand(final SketchData pSketchData,
                                    final ArrayList<Shape> pMoveShapes,
                                    final Matrix pMatrix) {

        super(pSketchData, pMoveShapes);

        // Copies the matrix so later edits to the caller's Matrix do not change the stored
        // transform.
        mMatrix = new Matrix(pMatrix);
    }


    @Override
    public void undo() {
        final Matrix inverseMatrix = new Matrix();

        // invert returns false for a singular matrix, such as a zero scale; undo then changes
        // nothing.
        if (mMatrix.invert(inverseMatrix)) {
            for (final Shape shapes : mShapes) {
                shapes.setMatrix(inverseMatrix);
            }
        }
    }


    @Override
    public void redo() {
        for (final Shape shapes : mShapes) {
            shapes.setMatrix(mMatrix);
        }
    }
}

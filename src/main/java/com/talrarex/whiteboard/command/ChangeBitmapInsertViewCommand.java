/*
 * Undoable command that swaps one inserted image for another in the sketch's shape list.
 */
package com.talrarex.whiteboard.command;

import com.talrarex.whiteboard.bean.SketchData;
import com.talrarex.whiteboard.shape.shapeimpl.InsertImage;

public class ChangeBitmapInsertViewCommand extends AbstractSingleShapeCommand {

    protected final InsertImage oldImage;
    protected final InsertImage newImage;

    private static final long serialVersionUID = 3741932805234085255L;

    public ChangeBitmapInsertViewCommand(final SketchData data, final InsertImage oldImage, final InsertImage newImage) {
        // The old image is handed to the superclass as the command's single shape.
        super(data, oldImage);
        this.oldImage = oldImage;
        this.newImage = newImage;
    }

    @Override
    public void redo() {
        // Removes before adding, so the list never holds both images at once; the new image is
        // placed wherever add puts it, not in the old image's former position.
        mSketchData.getShapeList().remove(oldImage);
        mSketchData.getShapeList().add(newImage);
    }

    @Override
    public void undo() {
        // Exact inverse of redo, so redo then undo restores the old image.
        mSketchData.getShapeList().remove(newImage);
        mSketchData.getShapeList().add(oldImage);
    }

}

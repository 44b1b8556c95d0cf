package com.talrarex.whiteboard.weight.popupwindow;

import com.talrarex.whiteboard.main.presenter.MainPresenter;

/**
 * The presenter's shape-tool settings, as a popup sets them; the shape's code is both the draw
 * mode and the tool type, as the main screen's shape button sets them.
 */
public class DrawSettings {
    private final MainPresenter presenter;

    public DrawSettings(MainPresenter presenter) {
        this.presenter = presenter;
    }

    public void setShapeType(int shapeType) {
        presenter.setDrawMode(shapeType);
    }

    public void setShapeStyle(int shapeStyle) {
        presenter.setToolType(shapeStyle);
    }

    public void setColor(int color) {
        presenter.setShapeColor(color);
    }

    public void setWidth(float width) {
        presenter.setPenSize(width);
    }
}

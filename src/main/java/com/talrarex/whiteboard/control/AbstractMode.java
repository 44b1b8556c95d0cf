/*
 * Base for input modes tied to the main presenter: every IMode hook is a no-op, touches are not
 * consumed, and it stores the tool type and paint used by subclasses.
 */
package com.talrarex.whiteboard.control;

import android.view.MotionEvent;

import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.mode.IMode;
import com.talrarex.whiteboard.model.CustomPaint;

public abstract class AbstractMode implements IMode
{

    /**
     * Not set in this class; updatePaintColor and updatePaintSize dereference it, so a subclass
     * has to assign it first.
     */
    protected CustomPaint customPaint;
    protected int toolType;
    protected MainPresenter mPresenter;

    public AbstractMode(MainPresenter mPresenter)
    {
        this.mPresenter = mPresenter;
    }

    @Override
    public void init() { }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Returning false reports the event as not handled.
        return false;
    }

    @Override
    public void onEnter() { }

    @Override
    public void onExit() { }

    @Override
    public void onDestroy() { }

    @Override
    public CustomPaint getCustomPaint() { return customPaint; }

    @Override
    public int getToolType() { return toolType; }

    @Override
    public void updateToolType(int type) { toolType = type; }

    @Override
    public void updatePaintColor(int color) { customPaint.setColor(color); }

    @Override
    public void updatePaintSize(float size) { customPaint.setStrokeWidth(size); }
}

/*
 * Contract for whiteboard modes: lifecycle calls, touch and scale/scroll gesture callbacks, paint
 * setting updates, and accessors for the tool type and paint.
 */
package com.talrarex.whiteboard.mode;

import android.view.MotionEvent;

import com.talrarex.whiteboard.touch.PenTouchHandler;
import com.talrarex.whiteboard.model.CustomPaint;

public interface IMode{


	void init();

	void onEnter();

	void onExit();

	void onDestroy();

	void onScale(PenTouchHandler scaleGestureDetector);

	void onScroll(float distanceX, float distanceY);

	void onScaleScrollEnd();

	boolean onTouchEvent(MotionEvent event);

	void updateToolType(int style);

	void updatePaintColor(int color);

	void updatePaintSize(float size);

	int getToolType();

	CustomPaint getCustomPaint();
}

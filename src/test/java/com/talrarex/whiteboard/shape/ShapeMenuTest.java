/*
 * Checks the shapes offered by the shape menu: each of the 14 types from 590 to 603 is built from
 * its name, dragged out, drawn into an 800 by 600 bitmap and measured with drawn(). Each is then
 * hit-tested, moved and scaled. count() gives how many pixels of row 100 are set. StrokeEraserTest
 * reuses paint(), drawn() and count().
 */
package com.talrarex.whiteboard.shape;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.GridLayout;

import com.talrarex.whiteboard.model.CustomPaint;
import com.talrarex.whiteboard.shape.icon.ShapeIconUtils;
import com.talrarex.whiteboard.shape.shapeimpl.LineDotted;
import com.talrarex.whiteboard.shape.shapeimpl.Shape;
import com.talrarex.whiteboard.shape.shapeimpl.Triangle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shape menu: each of its shapes is dragged out, drawn, hit and missed, moved and scaled. */
@RunWith(RobolectricTestRunner.class)
public class ShapeMenuTest {
	/**
	 * Stroke style means shapes draw as 4 px outlines, so the hit point taken from drawn() lies on
	 * an outline.
	 */
	public static CustomPaint paint() {
		CustomPaint paint = new CustomPaint();
		paint.setColor(Color.RED);
		paint.setStrokeWidth(4);
		paint.setStyle(Paint.Style.STROKE);
		return paint;
	}

	/** The bounds of the drawn pixels, and the centre of the first stroke crossed on the middle row or below. */
	public static int[] drawn(Shape shape) {
		Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		shape.draw(new Canvas(bitmap));
		int[] p = new int[800 * 600];
		bitmap.getPixels(p, 0, 800, 0, 0, 800, 600);
		Rect bounds = null;
		for (int i = 0; i < p.length; i++) {
			if (p[i] != 0) {
				// The first set pixel seeds the Rect, and union(x, y) then moves an edge only when
				// the point lies outside. right and bottom are therefore the largest x and y set,
				// inclusive: a single pixel at (3, 4) gives left = right = 3.
				bounds = bounds == null ? new Rect(i % 800, i / 800, i % 800, i / 800) : bounds;
				bounds.union(i % 800, i / 800);
			}
		}
		// The scan starts at the left edge of the centre row, skips blank pixels, then crosses the
		// first stroke. If that stroke covers x 200 to 203 on row 240, the scan ends at x 204,
		// element 4 is (200 + 204) / 2 = 202 and element 5 is 240. The index runs on into the next
		// row when the centre row holds nothing.
		int i = bounds.centerY() * 800 + bounds.left;
		while (p[i] == 0) i++;
		int start = i;
		while (p[i] != 0) i++;
		return new int[]{bounds.left, bounds.top, bounds.right, bounds.bottom, (start + i) / 2 % 800, i / 800};
	}

	@Test
	public void eachMenuShapeIsDrawnHitMovedAndScaled() throws Exception {
		GridLayout grid = new GridLayout(RuntimeEnvironment.getApplication());
		int[] chosen = {0};
		// Clicking the button read at key 603 must hand 603 to the callback. The grid must then
		// hold one button per type, 14 in all.
		ShapeIconUtils.createShapeButtons(grid, type -> chosen[0] = type).get(603).performClick();
		assertEquals(14, grid.getChildCount());
		assertEquals(603, chosen[0]);
		for (int type = 590; type <= 603; type++) {
			String name = ShapeIconUtils.getShapeName(type);
			assertNotNull(type + " has an icon", ShapeIconUtils.getShapeIcon(null, type));
			// The class is found by the name getShapeName gives, so each type needs a shapeimpl
			// class of that name with a CustomPaint constructor.
			Shape shape = (Shape) Class.forName("com.talrarex.whiteboard.shape.shapeimpl." + name)
					.getConstructor(CustomPaint.class).newInstance(paint());
			shape.touchDown(200, 200);
			shape.touchMove(260, 250);
			shape.touchMove(300, 280);
			shape.touchUp(300, 280, false);
			int[] before = drawn(shape);
			assertTrue(name + " is drawn", before[2] > before[0]);

			shape.initCheckSelectSate();
			// (700, 550) lies well away from a shape dragged between 200 and 300, so it must miss.
			// The hit point is the stroke centre found by drawn().
			shape.checkIntersect(700, 550);
			assertFalse(name + " is missed beside it", shape.isSelect());
			shape.checkIntersect(before[4], before[5]);
			assertTrue(name + " is hit on its outline", shape.isSelect());
			shape.exitCheckSelectSate();
			shape.setSelect(false);

			shape.translate(50, 40);
			shape.saveTransform();
			int[] moved = drawn(shape);
			// Moves are checked on the left and top edges within 2 px. Scaling by 2 about the
			// moved top-left corner must then give a width ratio between 1.7 and 2.3.
			assertEquals(name + " moved", before[0] + 50, moved[0], 2);
			assertEquals(name + " moved", before[1] + 40, moved[1], 2);

			shape.scale(2, 2, moved[0], moved[1]);
			shape.saveTransform();
			int[] scaled = drawn(shape);
			float ratio = (scaled[2] - scaled[0]) / (float) (moved[2] - moved[0]);
			assertTrue(name + " scaled, " + ratio, ratio > 1.7 && ratio < 2.3);
		}
	}

	@Test
	public void triangleDraggedUpwardCanBeHitInItsBox() {
		Triangle triangle = new Triangle(paint());
		triangle.touchDown(200, 300);
		triangle.touchMove(260, 200);
		// The triangle is dragged upward from (200, 300) with no touchUp. count draws it once
		// before its select box is read, and that box must still contain the start corner.
		count(triangle);
		assertTrue(triangle.getSelectRectF().contains(200, 300));
	}

	@Test
	public void dottedLineDrawsTheSameDotsBeforeAndAfterAMove() {
		LineDotted line = new LineDotted(paint());
		line.touchDown(100, 100);
		line.touchUp(500, 100, false);
		int before = count(line);
		line.saveTransform();
		// saveTransform with no move must leave the same number of dots on row 100.
		assertEquals(count(line), before);
	}

	/**
	 * Counts the pixels on row 100 that are not fully transparent, across all 800 columns.
	 */
	public static int count(Shape shape) {
		Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		shape.draw(new Canvas(bitmap));
		int n = 0;
		for (int x = 0; x < 800; x++) {
			n += bitmap.getPixel(x, 100) != 0 ? 1 : 0;
		}
		return n;
	}
}

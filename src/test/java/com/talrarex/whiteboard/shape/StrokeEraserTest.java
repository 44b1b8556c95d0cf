/*
 * Checks pen strokes and both erasers on shapes built in code. stroke() drags a shape along one
 * row from x 100 to 500. checkEraser on a Region returns the pieces that are left, and the select
 * eraser removes from a SketchData the shapes a segment crosses. Pixel counts and bounds come from
 * ShapeMenuTest's helpers.
 */
package com.talrarex.whiteboard.shape;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Region;

import com.talrarex.whiteboard.bean.SketchData;
import com.talrarex.whiteboard.model.Eraser;
import com.talrarex.whiteboard.shape.shapeimpl.Fillet;
import com.talrarex.whiteboard.shape.shapeimpl.Highlighter;
import com.talrarex.whiteboard.shape.shapeimpl.Pencil;
import com.talrarex.whiteboard.shape.shapeimpl.Shape;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** Pen strokes, the point eraser that splits them and the select eraser that removes them. */
@RunWith(RobolectricTestRunner.class)
public class StrokeEraserTest {
	static <T extends Shape> T stroke(T shape, int y) {
		shape.touchDown(100, y);
		// There are 40 moves 10 px apart before touchUp at 500, so a stroke spans 400 px. More
		// than 350 set pixels on row 100 counts as drawn.
		for (int x = 110; x <= 500; x += 10) {
			shape.touchMove(x, y);
		}
		shape.touchUp(500, y, false);
		return shape;
	}

	@Test
	public void pencilAndHighlighterStrokesAreDrawn() {
		assertTrue(ShapeMenuTest.count(stroke(new Pencil(ShapeMenuTest.paint()), 100)) > 350);
		assertTrue(ShapeMenuTest.count(stroke(new Highlighter(ShapeMenuTest.paint()), 100)) > 350);
	}

	@Test
	public void pointEraserSplitsTheStrokeWhereItsRegionCrossesIt() {
		Pencil pencil = stroke(new Pencil(ShapeMenuTest.paint()), 100);
		Eraser eraser = new Eraser();
		// The 28 px wide eraser dragged down at x 300 covers 286 to 314 on row 100. The left piece
		// must end near 286 and the right piece start near 314, each within 4 px.
		eraser.setEraserWidthHeight(28, 42);
		eraser.touchDown(300, 40);
		eraser.touchMove(300, 160);
		ArrayList<Shape> pieces = pencil.checkEraser(new Region(eraser.getEraserRegion()));
		assertEquals(2, pieces.size());
		assertEquals(286, ShapeMenuTest.drawn(pieces.get(0))[2], 4);
		assertEquals(314, ShapeMenuTest.drawn(pieces.get(1))[0], 4);

		// A region over one end leaves a single piece, a region that misses the stroke gives an
		// empty list, and a region covering all of it gives null.
		assertEquals(1, pencil.checkEraser(new Region(60, 60, 140, 140)).size());
		assertEquals(1, pencil.checkEraser(new Region(460, 60, 540, 140)).size());
		assertTrue(pencil.checkEraser(new Region(0, 300, 50, 350)).isEmpty());
		assertNull(pencil.checkEraser(new Region(0, 0, 800, 600)));
	}

	@Test
	public void pointEraserLeavesTheRestOfARoundedRectangleRounded() {
		Fillet fillet = new Fillet(ShapeMenuTest.paint());
		fillet.touchDown(100, 100);
		fillet.touchUp(500, 400, false);
		Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		for (Shape piece : fillet.checkEraser(new Region(280, 80, 320, 120))) {
			piece.draw(new Canvas(bitmap));
		}
		// Erasing at the top edge must keep the remaining corners rounded: corner pixel (101, 101)
		// stays empty while the left side at (100, 250) stays drawn.
		assertEquals(0, bitmap.getPixel(101, 101));
		assertNotEquals(0, bitmap.getPixel(100, 250));
	}

	@Test
	public void selectEraserRemovesWhatItCrosses() {
		SketchData page = new SketchData("page");
		Pencil crossed = stroke(new Pencil(ShapeMenuTest.paint()), 100);
		Pencil beside = stroke(new Pencil(ShapeMenuTest.paint()), 300);
		page.addShapeList(new ArrayList<>(Arrays.asList(crossed, beside)));
		ArrayList<Shape> selected = new ArrayList<>();
		for (Shape shape : page.getShapeList()) {
			shape.initCheckSelectSate();
			// The segment from (300, 50) to (300, 150) crosses only the row-100 stroke, so only
			// the stroke at row 300 is left.
			shape.checkIntersect(300, 50, 300, 150);
			if (shape.isSelect()) {
				selected.add(shape);
			}
		}
		page.removeShapeList(selected);
		assertEquals(Arrays.asList(beside), page.getShapeList());
	}
}

/*
 * Checks SketchData, the shape list of one board page, through the calls the board makes. Those
 * calls add or remove single shapes or whole lists, step back and forward through those edits, and
 * write pages to disk with FileUtil and read one back. Shapes come from the pencil helper or from
 * a Rectangle driven by touchDown, touchMove and touchUp, in that order, both using the paint from
 * ShapeMenuTest. The save test uses the per-test temporary folder as the board root, so nothing it
 * writes carries into other runs.
 */
package com.talrarex.whiteboard.bean;

import static org.junit.Assert.*;

import android.graphics.Paint;

import com.talrarex.whiteboard.shape.ShapeMenuTest;
import com.talrarex.whiteboard.shape.shapeimpl.Pencil;
import com.talrarex.whiteboard.shape.shapeimpl.Rectangle;
import com.talrarex.whiteboard.shape.shapeimpl.Shape;
import com.talrarex.whiteboard.util.FileUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** A page keeps its shapes through add, remove, undo and redo, and through saving. */
@RunWith(RobolectricTestRunner.class)
public class SketchDataTest {
	/**
	 * JUnit makes a fresh directory before each test and deletes it afterwards; the save test
	 * writes its board under it.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Builds a finished three-point stroke from (100, y) through (200, y + 40) to (300, y);
	 * different y values give strokes in different places, so the tests can tell them apart.
	 */
	static Shape pencil(int y) {
		Pencil pencil = new Pencil(ShapeMenuTest.paint());
		pencil.touchDown(100, y);
		pencil.touchMove(200, y + 40);
		pencil.touchUp(300, y, false);
		return pencil;
	}

	@Test
	public void pageKeepsItsShapesThroughUndoAndRedo() {
		SketchData page = new SketchData("page");
		Shape a = pencil(100), b = pencil(200), c = pencil(300);
		// Each add or remove call below is one undo step, whatever the list size: the page ends as
		// [a, b, c] minus a, one undo gives back three shapes, a second undo leaves only a, and
		// two redos return to [b, c].
		page.addShape(a);
		page.addShapeList(new ArrayList<>(Arrays.asList(b, c)));
		page.removeShapeList(new ArrayList<>(Collections.singletonList(a)));
		assertEquals(Arrays.asList(b, c), page.getShapeList());
		page.undo();
		assertEquals(3, page.getShapeList().size());
		page.undo();
		assertEquals(Arrays.asList(a), page.getShapeList());
		page.redo();
		page.redo();
		assertEquals(Arrays.asList(b, c), page.getShapeList());
		assertFalse(page.canRedo());
	}

	@Test
	public void undoKeepsAHundredStepsAndANewStepClearsRedo() {
		SketchData page = new SketchData("page");
		// 101 strokes are added, then undo goes back as far as it can; one stroke remains, so the
		// history holds 100 steps and the first add drops out of it.
		for (int i = 0; i < 101; i++) {
			page.addShape(pencil(i));
		}
		while (page.canUndo()) {
			page.undo();
		}
		assertEquals(1, page.getShapeList().size());
		page.redo();
		// A new edit made after a redo drops the redo steps that were still left.
		page.addShape(pencil(0));
		assertFalse(page.canRedo());
	}

	@Test
	public void savedPageReadBackKeepsPathsAndPaints() throws Exception {
		SketchData page = new SketchData("page-1");
		Shape rectangle = new Rectangle(ShapeMenuTest.paint());
		rectangle.touchDown(100, 100);
		rectangle.touchMove(300, 200);
		rectangle.touchUp(300, 200, false);
		page.addShapeList(new ArrayList<>(Arrays.asList(pencil(100), rectangle)));
		// The read path below is the root, then the uuid argument, then the page's name.
		FileUtil.saveXBHFile(Collections.singletonList(page), folder.getRoot().getPath(), "uuid");

		SketchData read = FileUtil.readData(folder.getRoot() + "/uuid/page-1");
		for (int i = 0; i < 2; i++) {
			// Each shape is compared by the four values ShapeMenuTest.drawn reports for it before
			// and after the round trip, and each value may differ by up to 4.
			int[] before = ShapeMenuTest.drawn(page.getShapeList().get(i)), after = ShapeMenuTest.drawn(read.getShapeList().get(i));
			for (int k = 0; k < 4; k++) {
				assertEquals(before[k], after[k], 4);
			}
		}
		Pencil pencil = (Pencil) read.getShapeList().get(0);
		// The paint survives the round trip too: the colour from ShapeMenuTest.paint(), a stroke
		// width of 4 and the STROKE style.
		assertEquals(ShapeMenuTest.paint().getColor(), pencil.getPaint().getColor());
		assertEquals(4, pencil.getPaint().getStrokeWidth(), 0);
		assertEquals(Paint.Style.STROKE, pencil.getPaint().getStyle());
	}
}

/*
 * Builds the shape menu from a fixed list of shape classes and reads each class's code, icon and
 * name by reflection. Lookups by code scan that list and compare each class's shapeType. Every
 * listed class must therefore expose public static shapeType and shapeDec fields and a public
 * static no-argument getShapeDrawable method. The selected shape comes from preferences, with
 * Line's code as the fallback.
 */
package com.talrarex.whiteboard.shape.icon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.GridLayout;
import android.widget.ImageButton;

import com.talrarex.whiteboard.WhiteBoardApplication;
import com.talrarex.whiteboard.shape.shapeimpl.Circle;
import com.talrarex.whiteboard.shape.shapeimpl.Cylinder;
import com.talrarex.whiteboard.shape.shapeimpl.Ellipse;
import com.talrarex.whiteboard.shape.shapeimpl.Fillet;
import com.talrarex.whiteboard.shape.shapeimpl.Haxagon;
import com.talrarex.whiteboard.shape.shapeimpl.Line;
import com.talrarex.whiteboard.shape.shapeimpl.LineDotted;
import com.talrarex.whiteboard.shape.shapeimpl.Arrow;
import com.talrarex.whiteboard.shape.shapeimpl.Parallelogram;
import com.talrarex.whiteboard.shape.shapeimpl.Rectangle;
import com.talrarex.whiteboard.shape.shapeimpl.Sector;
import com.talrarex.whiteboard.shape.shapeimpl.Star;
import com.talrarex.whiteboard.shape.shapeimpl.Trapezoid;
import com.talrarex.whiteboard.shape.shapeimpl.Triangle;
import com.talrarex.whiteboard.util.PreferenceUtils;

import java.util.LinkedHashMap;

/**
 * The shape menu: its shapes (codes 590 to 603, each class's shapeType) with their icons
 * (getShapeDrawable), names (shapeDec) and buttons, and the chosen shape (pref "graphical_type").
 */
public class ShapeIconUtils {
	/**
	 * Array order is menu order. Buttons are added in this order, and a lookup by code returns the
	 * first class that matches.
	 */
	private static final Class<?>[] SHAPES = {Line.class, LineDotted.class, Arrow.class, Triangle.class,
			Parallelogram.class, Trapezoid.class, Rectangle.class, Fillet.class, Circle.class, Sector.class,
			Haxagon.class, Cylinder.class, Star.class, Ellipse.class};

	public interface ShapeSelector {
		void select(int shapeType);
	}

	public static int getDefaultShape() {
		return Line.shapeType;
	}

	public static int getCurrentShape() {
		// The stored code is not checked against the list, so getShapeIcon and getShapeName return
		// null for an unknown one.
		return PreferenceUtils.getInt(WhiteBoardApplication.appContext2, "graphical_type", getDefaultShape());
	}

	public static Drawable getShapeIcon(Context context, int shapeType) {
		return (Drawable) member(shapeType, "getShapeDrawable");
	}

	public static String getShapeName(int shapeType) {
		return (String) member(shapeType, "shapeDec");
	}

	/** One button a shape, in menu order, added to the layout; a tap hands its code to the selector. */
	public static LinkedHashMap<Integer, ImageButton> createShapeButtons(GridLayout layout, ShapeSelector selector) {
		LinkedHashMap<Integer, ImageButton> buttons = new LinkedHashMap<>();
		for (Class<?> shape : SHAPES) {
			// Captured on each pass so that every click listener reports its own shape's code.
			int type = (Integer) member(shape, "shapeType");
			ImageButton button = new ImageButton(layout.getContext());
			button.setImageDrawable((Drawable) member(shape, "getShapeDrawable"));
			button.setContentDescription((String) member(shape, "shapeDec"));
			button.setOnClickListener(v -> selector.select(type));
			layout.addView(button);
			buttons.put(type, button);
		}
		return buttons;
	}

	/** A static field, or static no-argument method, of the menu shape with that code; null for no such shape. */
	private static Object member(int shapeType, String name) {
		for (Class<?> shape : SHAPES) {
			if ((Integer) member(shape, "shapeType") == shapeType) {
				return member(shape, name);
			}
		}
		return null;
	}

	private static Object member(Class<?> shape, String name) {
		try {
			// The prefix picks the kind of member, both read with a null receiver. For example,
			// getShapeDrawable is invoked as a static method and shapeDec is read as a static
			// field.
			return name.startsWith("get") ? shape.getMethod(name).invoke(null) : shape.getField(name).get(null);
		} catch (ReflectiveOperationException e) {
			// getMethod and getField find only public members, so a missing member ends here as an
			// unchecked exception that names the class and the member.
			throw new IllegalStateException(shape + " lacks " + name, e);
		}
	}
}

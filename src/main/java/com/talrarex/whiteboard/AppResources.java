package com.talrarex.whiteboard;

/**
 * Styleable arrays of the app's custom views, by the names that the views read them under.
 */
public final class AppResources {

    private AppResources() {
    }

    public static final class styleable {

        /** Index 0 is the icon resource, index 1 the title. */
        public static final int[] MenuItemView = R.styleable.MenuItemView;

        private styleable() {
        }
    }
}

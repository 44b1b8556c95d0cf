/*
 * Contract that PopupLayoutManager fills with one UI variant, so the whiteboard screen can ask for
 * layouts, popup views, button drawables and sizes without knowing which variant is active.
 * Callers receive views and drawables built from the Context they pass in.
 */
package com.talrarex.whiteboard.uiinterface;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

public interface IContentViewImpl {

    /**
     * Installs the whole screen layout on the activity, so it must come before looking up any of
     * its views.
     */
    void setContentView(Activity activity);

    View getFilePopView(Context context);

    View getBgPopView(Context context);

    View getEraserPopView(Context context);

    View getPrePopView(Context context);

    View getPageSelectPopView(Context context);

    View getPenPopView(Context context);

    View getShapePopView(Context context);

    Drawable getPrePageSelector(Context context);

    Drawable getNextPageSelector(Context context);

    Drawable getPrePageUnableDrawable(Context context);

    Drawable getNextPageUnableDrawable(Context context);

    Drawable getAddPageSelector(Context context);

    Drawable getAddPageUnableDrawable(Context context);


    Drawable getThumbnailsSelector(Context context);

    Drawable getPencilSelector(Context context);

    Drawable getHighlighterSelector(Context context);

    Drawable getEraserSelector(Context context);

    Drawable getChooseEraserSelector(Context context);

    Drawable getGraphicalLineDrawable(Context context);

    Drawable getGraphicalDashDrawable(Context context);

    Drawable getGraphicalArrowDrawable(Context context);

    Drawable getGraphicalRectangleDrawable(Context context);

    Drawable getGraphicalEllipseEDrawable(Context context);

    /**
     * Adds content to the given group rather than returning a view.
     */
    void inflateView(Context context,ViewGroup view);

    View getInflateView(ViewGroup viewGroup);

    /**
     * position indexes the full-size backgrounds, the board's preset indexes 0 to 8.
     */
    int getItemImageResId(int position);

    /**
     * Each size method returns a two-element array, width then height, which are pixels in the
     * Common implementation.
     */
    int[] getMenuPopSize(Context context);

    int[] getPenPopSize(Context context);

    int[] getEraserPopSize(Context context);

    int[] getShapePopSize(Context context);



}

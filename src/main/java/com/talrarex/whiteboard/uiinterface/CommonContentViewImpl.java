/*
 * Supplies the Common variant's look for the whiteboard screen: the activity layout, popup
 * contents, drawables for page and tool buttons, the full-size backgrounds and the popup sizes.
 * Every method reads the Context's resources at call time and keeps no state besides the fixed
 * background table, so each call returns a new view tree or drawable. The popup views are inflated
 * without a parent, so their root layout_width and layout_height are not applied. The caller sizes
 * the window instead, using the get...PopSize methods, which give width and height in pixels.
 */
package com.talrarex.whiteboard.uiinterface;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrarex.whiteboard.R;

public class CommonContentViewImpl implements IContentViewImpl{

    /**
     * Full-size backgrounds, the board's preset indexes 0 to 8 (9 is the user's own picture). Index
     * i below 8 matches draw_bg_(i+1)_selector in CommonBgItemImpl.
     */
    private int[] itemImages = {R.drawable.draw_bg_1, R.drawable.draw_bg_2,
            R.drawable.draw_bg_3, R.drawable.draw_bg_4, R.drawable.draw_bg_5,
            R.drawable.draw_bg_6, R.drawable.draw_bg_7, R.drawable.draw_bg_8, R.drawable.draw_bg_9};

    @Override
    public void setContentView(Activity activity) {
        // This installs the whole white_board layout, so it must run before any findViewById on
        // the activity.
        activity.setContentView(R.layout.activity_white_board);
    }

    @Override
    public View getFilePopView(Context context) {
        // With a null parent the inflated root gets no layout params; the same holds for the other
        // popup views below.
        return LayoutInflater.from(context).inflate(R.layout.popupwindow_file, null);
    }

    @Override
    public View getBgPopView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.popupwindow_bg, null);
    }

    @Override
    public View getEraserPopView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.popupwindow_eraser, null);
    }

    @Override
    public View getPrePopView(Context context) {
        return LayoutInflater.from(context).inflate (R.layout.popupwindow_preview, null);
    }

    @Override
    public View getPageSelectPopView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.popupwindow_page_select, null);
    }

    @Override
    public View getPenPopView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.popupwindow_pen, null);
    }

    @Override
    public View getShapePopView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.popupwindow_graphical, null);
    }

    @Override
    public Drawable getPrePageSelector(Context context) {
        // Each call gives a new Drawable instance, though drawables from the same resource share
        // their constant state.
        return context.getResources().getDrawable(R.drawable.previous_page_selector);
    }

    @Override
    public Drawable getNextPageSelector(Context context) {
        return context.getResources().getDrawable(R.drawable.next_page_selector);
    }

    @Override
    public Drawable getPrePageUnableDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.previous_page_null);
    }

    @Override
    public Drawable getNextPageUnableDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.next_page_null);
    }

    @Override
    public Drawable getAddPageSelector(Context context) {
        return context.getResources().getDrawable(R.drawable.xbh_add_page_state);
    }

    @Override
    public Drawable getAddPageUnableDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.addpage_disable);
    }

    @Override
    public Drawable getThumbnailsSelector(Context context) {
        return context.getResources().getDrawable(R.drawable.thumbnails_list_select);
    }

    @Override
    public Drawable getPencilSelector(Context context) {
        return context.getResources().getDrawable(R.drawable.xbh_pencil_shaper_state);
    }

    @Override
    public Drawable getHighlighterSelector(Context context) {
        return context.getResources().getDrawable(R.drawable.xbh_highlighter_shaper_state);
    }

    @Override
    public Drawable getEraserSelector(Context context) {
        return context.getResources().getDrawable(R.drawable.xbh_eraser_btn_state);
    }

    @Override
    public Drawable getChooseEraserSelector(Context context) {
        return context.getResources().getDrawable(R.drawable.xbh_choose_eraser_state);
    }

    @Override
    public Drawable getGraphicalLineDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.xbh_line_shaper_state);
    }

    @Override
    public Drawable getGraphicalDashDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.xbh_dash_shaper_state);
    }

    @Override
    public Drawable getGraphicalArrowDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.xbh_arrow_shaper_state);
    }

    @Override
    public Drawable getGraphicalRectangleDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.xbh_rectangle_shaper_state);
    }

    @Override
    public Drawable getGraphicalEllipseEDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.xbh_ellipse_shaper_state);
    }

    @Override
    public void inflateView(Context context, ViewGroup view) {
        // Passing the parent attaches the eraser-all layout's views to it directly, so nothing
        // needs to be returned.
        LayoutInflater.from(context).inflate(R.layout.eraserall_layout,view);
    }

    @Override
    public View getInflateView(ViewGroup viewGroup) {
        // The parent supplies layout params but attachToRoot is false, so the caller must add the
        // returned item view itself.
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.popupwindow_page_item, viewGroup, false);
    }

    @Override
    public int getItemImageResId(int position) {

        // Only positions 0 to 8 are valid; 9 or more, or a negative index, throws
        // ArrayIndexOutOfBoundsException.
        return itemImages[position];
    }

    @Override
    public int[] getMenuPopSize(Context context) {
        // Returns {width, height} in pixels; getDimensionPixelSize rounds the value, so 133dp at
        // density 1.5 gives 200 (199.5 rounded up).
        return new int[]{context.getResources().getDimensionPixelSize(R.dimen.menu_width),context.getResources().getDimensionPixelSize(R.dimen.menu_height)};
    }

    @Override
    public int[] getPenPopSize(Context context) {
        // Every size method here puts the width at index 0 and the height at index 1, and callers
        // read them in that order.
        return new int[]{context.getResources().getDimensionPixelSize(R.dimen.pen_bg_width),context.getResources().getDimensionPixelSize(R.dimen.pen_bg_height)};
    }

    @Override
    public int[] getEraserPopSize(Context context) {
        return new int[]{context.getResources().getDimensionPixelSize(R.dimen.eraser_bg_width),context.getResources().getDimensionPixelSize(R.dimen.eraser_bg_height)};
    }

    @Override
    public int[] getShapePopSize(Context context) {
        return new int[]{context.getResources().getDimensionPixelSize(R.dimen.graphical_bg_width),context.getResources().getDimensionPixelSize(R.dimen.graphical_bg_height)};
    }
}

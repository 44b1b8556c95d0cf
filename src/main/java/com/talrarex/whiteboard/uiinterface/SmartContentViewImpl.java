/*
 * Supplies the smart-variant resources behind the IContentViewImpl interface: the activity layout,
 * the popup views, button drawables, background images and popup sizes. Each method reads from the
 * passed Context, Activity or parent and returns a newly inflated view, a drawable, a resource id
 * or a width-height pair. The only state kept is the fixed background table.
 */
package com.talrarex.whiteboard.uiinterface;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrarex.whiteboard.R;

/**
 * Holds no per-activity state, so one instance can serve any number of activities.
 */
public class SmartContentViewImpl implements IContentViewImpl {
    /**
     * Background drawables in display order. getItemImageResId accepts only positions 0 to 8; any
     * other position throws ArrayIndexOutOfBoundsException.
     */
    private int[] itemImages = {
            R.drawable.smart_draw_bg_1,
            R.drawable.smart_draw_bg_2,
            R.drawable.smart_draw_bg_3,
            R.drawable.smart_draw_bg_4,
            R.drawable.smart_draw_bg_5,
            R.drawable.smart_draw_bg_6,
            R.drawable.smart_draw_bg_7,
            R.drawable.smart_draw_bg_8,
            R.drawable.smart_draw_bg_9};

    @Override
    public void setContentView(Activity activity) {
        // Replaces the whole content of the given activity with the smart whiteboard layout, so
        // views from that layout can only be looked up after this call.
        activity.setContentView(R.layout.activity_white_board_smart);
    }

    @Override
    public View getFilePopView(Context context) {
        // Inflated with a null root, so the layout's own root layout parameters are not applied
        // and the caller must give the popup its size.
        return LayoutInflater.from(context).inflate(R.layout.smart_popupwindow_file, null);
    }

    @Override
    public View getBgPopView(Context context) {
        // Unlike the file, eraser, pen and shape popups, this one and the preview and page-select
        // popups use layouts without the smart prefix.
        return LayoutInflater.from(context).inflate(R.layout.popupwindow_bg, null);
    }

    @Override
    public View getEraserPopView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.smart_popupwindow_eraser, null);
    }

    @Override
    public View getPrePopView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.popupwindow_preview, null);
    }

    @Override
    public View getPageSelectPopView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.popupwindow_page_select, null);
    }

    @Override
    public View getPenPopView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.smart_popupwindow_pen, null);
    }

    @Override
    public View getShapePopView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.smart_popupwindow_graphical, null);
    }

    @Override
    public Drawable getPrePageSelector(Context context) {
        return context.getResources().getDrawable(R.drawable.smart_previous_page_selector);
    }

    @Override
    public Drawable getNextPageSelector(Context context) {
        return context.getResources().getDrawable(R.drawable.smart_next_page_selector);
    }

    @Override
    public Drawable getPrePageUnableDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.smart_previous_page_null);
    }

    @Override
    public Drawable getNextPageUnableDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.smart_next_page_null);
    }

    @Override
    public Drawable getAddPageSelector(Context context) {
        return context.getResources().getDrawable(R.drawable.smart_add_page_state);
    }

    @Override
    public Drawable getAddPageUnableDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.smart_addpage_disable);
    }

    @Override
    public Drawable getThumbnailsSelector(Context context) {
        return context.getResources().getDrawable(R.drawable.smart_thumbnails_list_select);
    }

    @Override
    public Drawable getPencilSelector(Context context) {
        return context.getResources().getDrawable(R.drawable.smart_pencil_shaper_state);
    }

    @Override
    public Drawable getHighlighterSelector(Context context) {
        // Returns the same drawable resource as getPencilSelector, so the pencil and highlighter
        // buttons share one look.
        return context.getResources().getDrawable(R.drawable.smart_pencil_shaper_state);
    }

    @Override
    public Drawable getEraserSelector(Context context) {
        return context.getResources().getDrawable(R.drawable.smart_eraser_btn_state);
    }

    @Override
    public Drawable getChooseEraserSelector(Context context) {
        return context.getResources().getDrawable(R.drawable.smart_choose_eraser_state);
    }

    @Override
    public Drawable getGraphicalLineDrawable(Context context) {
        // All five shape getters, line through ellipse, return this same drawable resource.
        return context.getResources().getDrawable(R.drawable.smart_line_shaper_state);
    }

    @Override
    public Drawable getGraphicalDashDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.smart_line_shaper_state);
    }

    @Override
    public Drawable getGraphicalArrowDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.smart_line_shaper_state);
    }

    @Override
    public Drawable getGraphicalRectangleDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.smart_line_shaper_state);
    }

    @Override
    public Drawable getGraphicalEllipseEDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.smart_line_shaper_state);
    }

    @Override
    public void inflateView(Context context, ViewGroup viewGroup) {
        // A root is given and attachToRoot defaults to true, so the layout is added straight into
        // viewGroup; nothing is returned, so the caller finds the new views inside viewGroup.
        LayoutInflater.from(context)
                .inflate(R.layout.smart_eraserall_layout, viewGroup);
    }

    @Override
    public View getInflateView(ViewGroup parent) {
        // Uses parent only to build layout parameters and does not attach, so the returned view is
        // not yet a child of parent and must be added by the caller or its container.
        return LayoutInflater.from(parent.getContext())
                .inflate(R.layout.smart_popupwindow_page_item, parent, false);
    }

    @Override
    public int getItemImageResId(int position) {
        // Returns a resource id, not a drawable; the caller resolves it.
        return itemImages[position];
    }

    @Override
    public int[] getMenuPopSize(Context context) {
        // Returns {width, height} in pixels, converted from dimension resources by
        // getDimensionPixelSize; the other three size getters use the same order.
        return new int[]{context.getResources().getDimensionPixelSize(R.dimen.smart_menu_width),
                context.getResources().getDimensionPixelSize(R.dimen.smart_menu_height)};
    }

    @Override
    public int[] getPenPopSize(Context context) {
        return new int[]{context.getResources().getDimensionPixelSize(R.dimen.smart_pen_bg_width),
                context.getResources().getDimensionPixelSize(R.dimen.smart_pen_bg_height)};
    }

    @Override
    public int[] getEraserPopSize(Context context) {
        return new int[]{context.getResources().getDimensionPixelSize(R.dimen.smart_eraser_bg_width),
                context.getResources().getDimensionPixelSize(R.dimen.smart_eraser_bg_height)};
    }

    @Override
    public int[] getShapePopSize(Context context) {
        return new int[]{context.getResources().getDimensionPixelSize(R.dimen.smart_graphical_bg_width),
                context.getResources().getDimensionPixelSize(R.dimen.smart_graphical_bg_height)};
    }
}

/*
 * Builds the popup where the user picks a shape type, a stroke color and a stroke size for
 * geometric drawing. The constructor wires views, restores the last choices from SharedPreferences
 * and only then attaches listeners. Each seek bar move or button touch updates three things at
 * once: the presenter's paint, the ShapeShowView preview and the stored preferences, committed at
 * the end of each handler. The two touch listeners each keep the last selected button so only one
 * color and one shape are highlighted at a time, and shape changes are also broadcast on the
 * default EventBus.
 */
package com.talrarex.whiteboard.view.pepupwindow;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.WhiteBoardApplication;
import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.weight.popupwindow.BasePopupWindow2;
import com.talrarex.whiteboard.util.MessageEvent;
import com.talrarex.whiteboard.util.Util;
import com.talrarex.whiteboard.view.customview.ShapeShowView;
import com.talrarex.whiteboard.weight.customview.VerticalSeekBar;

import org.greenrobot.eventbus.EventBus;

/**
 * 几何图形设置界面
 */
public class GraphicalPopupWindow extends BasePopupWindow2 {

    /**
     * Holds one of the Util.GRAPHICAL_TYPE_* codes; it is both sent to the presenter and stored
     * under "graphical_type".
     */
    private int graphical_type; //几何图形类型
    /**
     * Holds an ARGB color int, either a Color constant or a Util.color_* value, mirrored in the
     * "graphical_color" preference.
     */
    private int graphical_color; //几何图形颜色
    /**
     * Normalized size from 0.1 to 1.0, derived from seek progress as (progress + 10) / 100; the
     * presenter and preview scale it up.
     */
    private float graphical_size = 0; //几何图形大小


    /**
     * Last highlighted color button, cleared before a new one is selected so the palette shows a
     * single choice.
     */
    private View mOldView_shape_color;
    /**
     * Last highlighted shape button; null until a stored selection is restored or a shape is
     * touched.
     */
    private View mOldView_shape;


    private VerticalSeekBar mVerticalSeekBar;
    private ImageButton select_graphical_color_black, select_graphical_color_blue, select_graphical_color_green, select_graphical_color_red, select_graphical_color_white,
            select_graphical_color_yellow, select_graphical_color_blue_green, select_graphical_color_rose, select_graphical_color_orange;
    private ImageButton select_graphical_straight, select_graphical_dash, select_graphical_arrow, select_graphical_rectangle, select_graphical_circular;

    private ShapeShowView mShapeShowView;


    public GraphicalPopupWindow(Context mContext, MainPresenter presenter, View mContentView, int widthdp, int heightdp, boolean isFocusable, boolean isOutsideTouch, boolean touchable) {
        super(mContext, presenter, mContentView, widthdp, heightdp, isFocusable, isOutsideTouch, touchable);
        // Order matters: setViewData reads the fields initView fills, and setListener runs last so
        // restoring the seek bar progress does not reach the change listener and rewrite the
        // preferences.
        initView(mContentView);
        setViewData(mContentView);
        setListener();


    }


    @Override
    public void initView(View mContentView) {
        mShapeShowView = (ShapeShowView) $(mContentView, R.id.mShapeShowView);
        mVerticalSeekBar = (VerticalSeekBar) $(mContentView, R.id.adjust_graphical_size);
        // Progress runs 0..90, so (progress + 10) / 100 gives sizes from 0.1 at the bottom to 1.0
        // at the top.
        mVerticalSeekBar.setMax(90);
        select_graphical_color_black = (ImageButton) $(mContentView, R.id.select_graphical_color_black);
        select_graphical_color_blue = (ImageButton) $(mContentView, R.id.select_graphical_color_blue);
        select_graphical_color_green = (ImageButton) $(mContentView, R.id.select_graphical_color_green);
        select_graphical_color_red = (ImageButton) $(mContentView, R.id.select_graphical_color_red);
        select_graphical_color_white = (ImageButton) $(mContentView, R.id.select_graphical_color_white);
        select_graphical_color_yellow = (ImageButton) $(mContentView, R.id.select_graphical_color_yellow);
        select_graphical_color_blue_green = (ImageButton) $(mContentView, R.id.select_graphical_color_blue_green);
        select_graphical_color_rose = (ImageButton) $(mContentView, R.id.select_graphical_color_rose);
        select_graphical_color_orange = (ImageButton) $(mContentView, R.id.select_graphical_color_orange);
        select_graphical_straight = (ImageButton) $(mContentView, R.id.select_graphical_straight);
        select_graphical_dash = (ImageButton) $(mContentView, R.id.select_graphical_dash);
        select_graphical_arrow = (ImageButton) $(mContentView, R.id.select_graphical_arrow);
        select_graphical_rectangle = (ImageButton) $(mContentView, R.id.select_graphical_rectangle);
        // The circular field is bound to the ellipse id, which is the id the shape listener
        // matches for GRAPHICAL_TYPE_ELLIPSE.
        select_graphical_circular = (ImageButton) $(mContentView, R.id.select_graphical_ellipse);
    }

    @Override
    public void setViewData(View mContentView) {
        WhiteBoardApplication mDrawBoardApplication = (WhiteBoardApplication) mContext.getApplicationContext();
        SharedPreferences mSharedPreferences = mDrawBoardApplication.preferences.getPreferences();
        // The editor created here is kept in mEditor and reused by every listener below for
        // writing and committing choices.
        mEditor = mSharedPreferences.edit();
        // The default 1/10 equals the size for progress 0, matching the default progress read on
        // the next line.
        graphical_size = mSharedPreferences.getFloat("graphical_size", 1.0F / 10);
        int graphical_size_seekbar_progress = mSharedPreferences.getInt("graphical_seekprogress", 0);
        graphical_color = mSharedPreferences.getInt("graphical_color", Color.RED);
        // Stores the view id of the chosen color button, not a color, so the highlight can be
        // restored; red is the default to match Color.RED above.
        int graphical_color_view = mSharedPreferences.getInt("graphical_color_view", R.id.select_graphical_color_red);
        // The default Util.GRAPHICAL_TYPE_LINE pairs with the straight-line button default below.
        graphical_type = mSharedPreferences.getInt("graphical_type", Util.GRAPHICAL_TYPE_LINE);
        int graphical_type_view = mSharedPreferences.getInt("graphical_type_view", R.id.select_graphical_straight);
        // Pushes the restored color and type to the presenter so drawing matches the popup before
        // the user touches anything.
        mPresenter.updatePaintColor(graphical_color);
        mPresenter.updatePaintType(graphical_type);
        // The change listener is not attached yet, so this call does not recompute the size or
        // write preferences.
        mVerticalSeekBar.setProgress(graphical_size_seekbar_progress);
        // Recomputes the preview width by hand because the listener did not run, using the same
        // formula: progress 0 gives 0.1 * 20 / 3, about 0.67, and progress 90 gives 1.0 * 20 / 3,
        // about 6.67.
        mShapeShowView.updateStrokeWidth((graphical_size_seekbar_progress + 10) / 100F * 20 / 3);
        mShapeShowView.updateColor(graphical_color);
        mShapeShowView.updateShape(graphical_type);
        mShapeShowView.invalidate();

        //设置选中项目
        View color_view = $(mContentView, graphical_color_view);
        // A stored id that no longer matches a view in this layout yields null; then nothing is
        // highlighted and mOldView_shape_color stays null.
        if (color_view != null) {
            color_view.setSelected(true);
            mOldView_shape_color = color_view;
        }
        // When the stored type view id equals R.id.xbh_pen_select, no shape button is highlighted
        // and mOldView_shape stays null.
        if (graphical_type_view != R.id.xbh_pen_select){
            View shape_view = $(mContentView, graphical_type_view);
            if (shape_view != null) {
                shape_view.setSelected(true);
                mOldView_shape = shape_view;
            }
        }
    }

    @Override
    public void setListener() {
        // Nine color buttons share one touch listener and five shape buttons share another; each
        // listener tells buttons apart by view id.
        mVerticalSeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        select_graphical_color_orange.setOnTouchListener(mOnTouchListenerColor);
        select_graphical_color_blue_green.setOnTouchListener(mOnTouchListenerColor);
        select_graphical_color_rose.setOnTouchListener(mOnTouchListenerColor);
        select_graphical_color_black.setOnTouchListener(mOnTouchListenerColor);
        select_graphical_color_blue.setOnTouchListener(mOnTouchListenerColor);
        select_graphical_color_green.setOnTouchListener(mOnTouchListenerColor);
        select_graphical_color_red.setOnTouchListener(mOnTouchListenerColor);
        select_graphical_color_white.setOnTouchListener(mOnTouchListenerColor);
        select_graphical_color_yellow.setOnTouchListener(mOnTouchListenerColor);
        select_graphical_straight.setOnTouchListener(mOnTouchListenerShape);
        select_graphical_dash.setOnTouchListener(mOnTouchListenerShape);
        select_graphical_arrow.setOnTouchListener(mOnTouchListenerShape);
        select_graphical_rectangle.setOnTouchListener(mOnTouchListenerShape);
        select_graphical_circular.setOnTouchListener(mOnTouchListenerShape);
    }


    /**
     * The start and stop callbacks are empty, so all size handling happens on each progress
     * change.
     */
    private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        /**
         * 当进度条的值进行了改变时自动调用的方法，无论该值是通过拖动改变的还是代码改变的
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Example: progress 40 gives (40 + 10) / 100 = 0.5.
            graphical_size = (progress + 10) / 100F;
            // The presenter gets size * 20, so paint size spans 2 to 20; progress 40 sends 10.
            mPresenter.updatePaintSize(graphical_size * 20);
            mEditor.putFloat("graphical_size", graphical_size);
            // Both the size and the raw progress are stored; setViewData restores the bar and
            // preview from the progress value.
            mEditor.putInt("graphical_seekprogress",progress);
            // commit writes synchronously on every progress step, so each drag position is saved
            // as it happens.
            mEditor.commit();
            // The preview uses a third of the paint width, so the sample fits the small preview;
            // size 0.5 draws at about 3.33.
            mShapeShowView.updateStrokeWidth(graphical_size * 20 / 3);
            mShapeShowView.invalidate();

        }
    };

    /**
     * Acts on every touch event delivered to a color button, and returning true consumes it so the
     * button's own click handling does not run.
     */
    private View.OnTouchListener mOnTouchListenerColor = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int id = v.getId();
            // Clears the previous highlight before selecting v, so exactly one color button stays
            // selected.
            if (mOldView_shape_color != null) {
                mOldView_shape_color.setSelected(false);
            }
            v.setSelected(true);
            // Each case writes the same value to four places: the field, the presenter, the color
            // preference and the button id used to restore the highlight.
            switch (id) {
                case R.id.select_graphical_color_red:
                    graphical_color = Color.RED;
                    mPresenter.updatePaintColor(Color.RED);
                    mEditor.putInt("graphical_color", Color.RED);
                    mEditor.putInt("graphical_color_view", R.id.select_graphical_color_red);
                    break;
                case R.id.select_graphical_color_white:
                    graphical_color = Color.WHITE;
                    mPresenter.updatePaintColor(Color.WHITE);
                    mEditor.putInt("graphical_color", Color.WHITE);
                    mEditor.putInt("graphical_color_view", R.id.select_graphical_color_white);
                    break;
                case R.id.select_graphical_color_black:
                    graphical_color = Color.BLACK;
                    mPresenter.updatePaintColor(Color.BLACK);
                    mEditor.putInt("graphical_color", Color.BLACK);
                    mEditor.putInt("graphical_color_view", R.id.select_graphical_color_black);
                    break;
                case R.id.select_graphical_color_rose:
                    graphical_color = Util.color_rose;
                    mPresenter.updatePaintColor(Util.color_rose);
                    mEditor.putInt("graphical_color", Util.color_rose);
                    mEditor.putInt("graphical_color_view", R.id.select_graphical_color_rose);
                    break;
                case R.id.select_graphical_color_blue:
                    graphical_color = Util.color_blue;
                    mPresenter.updatePaintColor(Util.color_blue);
                    mEditor.putInt("graphical_color", Util.color_blue);
                    mEditor.putInt("graphical_color_view", R.id.select_graphical_color_blue);
                    break;
                case R.id.select_graphical_color_blue_green:
                    graphical_color = Util.color_blue_green;
                    mPresenter.updatePaintColor(Util.color_blue_green);
                    mEditor.putInt("graphical_color", Util.color_blue_green);
                    mEditor.putInt("graphical_color_view", R.id.select_graphical_color_blue_green);
                    break;
                case R.id.select_graphical_color_green:
                    graphical_color = Util.color_green;
                    mPresenter.updatePaintColor(Util.color_green);
                    mEditor.putInt("graphical_color", Util.color_green);
                    mEditor.putInt("graphical_color_view", R.id.select_graphical_color_green);
                    break;
                case R.id.select_graphical_color_yellow:
                    graphical_color = Util.color_yellow;
                    mPresenter.updatePaintColor(Util.color_yellow);
                    mEditor.putInt("graphical_color", Util.color_yellow);
                    mEditor.putInt("graphical_color_view", R.id.select_graphical_color_yellow);
                    break;
                case R.id.select_graphical_color_orange:
                    graphical_color = Util.color_orange;
                    mPresenter.updatePaintColor(Util.color_orange);
                    mEditor.putInt("graphical_color", Util.color_orange);
                    mEditor.putInt("graphical_color_view", R.id.select_graphical_color_orange);
                    break;
            }
            // Refreshes the preview from the field, so it shows the color set by whichever case
            // ran.
            mShapeShowView.updateColor(graphical_color);
            mShapeShowView.invalidate();

            // Remembers v so the next touch can clear its highlight.
            mOldView_shape_color = v;
            // A single commit saves both puts from the chosen case together.
            mEditor.commit();
            return true;
        }
    };
    /**
     * Mirrors the color listener for the five shape buttons, and also announces the new type to
     * other components.
     */
    private View.OnTouchListener mOnTouchListenerShape = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int id = v.getId();
            if (mOldView_shape != null) {
                mOldView_shape.setSelected(false);
            }
            v.setSelected(true);
            // Each case stores the type code and the button id, which setViewData reads back to
            // restore the type and the highlight.
            switch (id) {
                case R.id.select_graphical_straight:
                    graphical_type = Util.GRAPHICAL_TYPE_LINE;
                    mPresenter.updatePaintType(Util.GRAPHICAL_TYPE_LINE);
                    mEditor.putInt("graphical_type", Util.GRAPHICAL_TYPE_LINE);
                    mEditor.putInt("graphical_type_view", R.id.select_graphical_straight);
                    break;
                case R.id.select_graphical_arrow:
                    graphical_type = Util.GRAPHICAL_TYPE_ARROW;
                    mPresenter.updatePaintType(Util.GRAPHICAL_TYPE_ARROW);
                    mEditor.putInt("graphical_type", Util.GRAPHICAL_TYPE_ARROW);
                    mEditor.putInt("graphical_type_view", R.id.select_graphical_arrow);
                    break;
                case R.id.select_graphical_dash:
                    graphical_type = Util.GRAPHICAL_TYPE_DASH;
                    mPresenter.updatePaintType(Util.GRAPHICAL_TYPE_DASH);
                    mEditor.putInt("graphical_type", Util.GRAPHICAL_TYPE_DASH);
                    mEditor.putInt("graphical_type_view", R.id.select_graphical_dash);
                    break;
                case R.id.select_graphical_rectangle:
                    graphical_type = Util.GRAPHICAL_TYPE_RECTANGLE;
                    mPresenter.updatePaintType(Util.GRAPHICAL_TYPE_RECTANGLE);
                    mEditor.putInt("graphical_type", Util.GRAPHICAL_TYPE_RECTANGLE);
                    mEditor.putInt("graphical_type_view", R.id.select_graphical_rectangle);
                    break;
                case R.id.select_graphical_ellipse:
                    graphical_type = Util.GRAPHICAL_TYPE_ELLIPSE;
                    mPresenter.updatePaintType(Util.GRAPHICAL_TYPE_ELLIPSE);
                    mEditor.putInt("graphical_type", Util.GRAPHICAL_TYPE_ELLIPSE);
                    mEditor.putInt("graphical_type_view", R.id.select_graphical_ellipse);
                    break;
            }
            // The preview redraws the newly chosen shape with the current color and width.
            mShapeShowView.updateShape(graphical_type);
            mShapeShowView.invalidate();
            // Subscribers get event Util.EVNTBUS_REFRESH_SHAPE_TOOL_IMAGE carrying the new type code.
            MessageEvent ms = new MessageEvent(Util.EVNTBUS_REFRESH_SHAPE_TOOL_IMAGE);
            // The event carries the new type code so subscribers can redraw the shape tool's
            // image.
            ms.add(graphical_type);
            EventBus.getDefault().post(ms);

            // Keeps v as the highlighted shape button for the next touch to clear.
            mOldView_shape = v;

            // Commits the type and view id written by the matching case, so the choice survives
            // the popup being rebuilt.
            mEditor.commit();
            return true;
        }
    };


}

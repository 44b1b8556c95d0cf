/*
 * Runs a popup where the user picks a pen type (pencil or highlighter), one of nine colours and a
 * stroke size, with a separate colour and size kept for each type. The constructor binds the views
 * and loads the stored values from shared preferences into the seek bar, preview and buttons. Only
 * after that does it attach the listeners, so the initial load fires no callbacks. Later, each
 * touch or slider move updates the field for the active type, sends the value to the presenter,
 * refreshes the preview and commits the preference. The pen_Type field decides which type's fields
 * the slider and colour listeners write. Switching type re-runs the same load path and posts an
 * EventBus message that carries the new type.
 */
package com.talrarex.whiteboard.view.pepupwindow;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.weight.popupwindow.BasePopupWindow2;
import com.talrarex.whiteboard.util.MessageEvent;
import com.talrarex.whiteboard.util.Util;
import com.talrarex.whiteboard.view.customview.PenShowView;
import com.talrarex.whiteboard.weight.customview.VerticalSeekBar;

import org.greenrobot.eventbus.EventBus;

/**
 * Popup for choosing the pen type (pencil or highlighter), its colour and its size. Each type
 * keeps its own colour and size, stored in shared preferences and pushed to the presenter.
 */
public class PenPopupWindow extends BasePopupWindow2 {

    /**
     * The two pen-type icons. The icon for the active type sits at translation 0, and the other is
     * pushed 30dp down.
     */
    private ImageButton pen_pencil;
    private ImageButton pen_highlighter;
    /**
     * The nine colour buttons share one touch listener. The chosen colour is shown through the
     * view's selected state.
     */
    private ImageButton select_pen_color_black;
    private ImageButton select_pen_color_blue;
    private ImageButton select_pen_color_green;
    private ImageButton select_pen_color_red;
    private ImageButton select_pen_color_white;
    private ImageButton select_pen_color_yellow;
    private ImageButton select_pen_color_rose;
    private ImageButton select_pen_color_blue_green;
    private ImageButton select_pen_color_orange;
    /**
     * Size slider. Its progress runs from 0 to 90 and maps to sizes from 0.1 to 1.0.
     */
    private VerticalSeekBar mVerticalSeekBar;
    /**
     * Preview that shows the active colour and a stroke width of size × 10.
     */
    private PenShowView pen_size_color_view_bu;

    /**
     * The active pen type, which chooses the colour and size fields the listeners update. Any
     * value other than pencil or highlighter makes those listeners change no stored value.
     */
    private int pen_Type;
    /**
     * Per-type colours as ARGB ints, persisted under preference keys with the same names as the
     * fields.
     */
    private int pencil_Color;
    private int brush_Color;
    private int highlight_Color;
    /**
     * Per-type sizes in the range 0.1 to 1.0. The presenter receives size × 20, which is 2 to 20,
     * and the preview receives size × 10.
     */
    private float pencil_Size = 0.0F;
    private float brush_Size = 0.0F;
    private float highlight_Size = 0.0F;
    /**
     * The last selected colour button and the last raised pen icon, kept so the next touch can
     * undo their state. Each is null until something has been selected.
     */
    private View mOldView_color;
    private View mOldView_pen;

    /**
     * Root content view, kept so the pen-type listener can reload the whole popup from it.
     */
    private View mView;

    /**
     * Order matters here. initView binds the fields that setViewData uses. setListener comes last,
     * so the setProgress call made during loading reaches no listener, and nothing is re-stored or
     * sent to the presenter.
     */
    public PenPopupWindow(Context context, MainPresenter mPresenter, View contentView, int width, int height,
            boolean focusable, boolean outsideable, boolean touchable) {
        super(context, mPresenter, contentView, width, height, focusable, outsideable, touchable);
        mView = contentView;
        initView(mView);
        setViewData(mView);
        setListener();
    }

    @Override
    public void initView(View v) {
        mVerticalSeekBar = (VerticalSeekBar) $(v, R.id.adjust_pen_size);
        // A maximum of 90, plus the offset of 10 added in onProgressChanged, gives sizes from 0.10
        // at the bottom to 1.00 at the top.
        mVerticalSeekBar.setMax(90);
        pen_size_color_view_bu = (PenShowView) $(v, R.id.pen_size_color_view_bu);
        select_pen_color_black = (ImageButton) $(v, R.id.select_pen_color_black);
        select_pen_color_blue = (ImageButton) $(v, R.id.select_pen_color_blue);
        select_pen_color_green = (ImageButton) $(v, R.id.select_pen_color_green);
        select_pen_color_red = (ImageButton) $(v, R.id.select_pen_color_red);
        select_pen_color_white = (ImageButton) $(v, R.id.select_pen_color_white);
        select_pen_color_yellow = (ImageButton) $(v, R.id.select_pen_color_yellow);
        select_pen_color_rose = (ImageButton) $(v, R.id.select_pen_color_rose);
        select_pen_color_blue_green = (ImageButton) $(v, R.id.select_pen_color_blue_green);
        select_pen_color_orange = (ImageButton) $(v, R.id.select_pen_color_orange);
        pen_pencil = (ImageButton) $(v, R.id.pen_pencil);
        pen_highlighter = (ImageButton) $(v, R.id.pen_highlighter);
        // Both icons start lowered by 30dp. Loading then raises the stored type's icon to 0 to
        // mark it active.
        pen_pencil.setTranslationY(Util.dip2px(mContext, 30));
        pen_highlighter.setTranslationY(Util.dip2px(mContext, 30));
    }

    /**
     * Reads every per-type value and the active type, then shows the active type's values. Only
     * the type is sent to the presenter here; colour and size reach it when a listener in this
     * class fires.
     */
    @Override

    public void setViewData(View view) {
        // With nothing stored, each pen starts at size 0.1 (progress 0) in Color.RED, and the type
        // defaults to pencil (Util.PEN_TYPE_PENCIL).
        pencil_Size = mSharedPreferences.getFloat("pencil_Size", 0.1F);
        pencil_Color = mSharedPreferences.getInt("pencil_Color", Color.RED);
        brush_Size = mSharedPreferences.getFloat("brush_Size", 0.1F);
        brush_Color = mSharedPreferences.getInt("brush_Color", Color.RED);
        highlight_Size = mSharedPreferences.getFloat("highlight_Size", 0.1F);
        highlight_Color = mSharedPreferences.getInt("highlight_Color", Color.RED);
        pen_Type = mSharedPreferences.getInt("pen_type", Util.PEN_TYPE_PENCIL);//画笔
        setPenParaByPenType(view, pen_Type);
        mPresenter.updatePaintType(pen_Type);
    }

    /**
     * Loads the stored size and colour of the given type into the seek bar, the preview, the
     * colour buttons and the raised pen icon. Any type other than the pencil or highlighter leaves
     * the popup unchanged.
     */
    private void setPenParaByPenType(View view, int type) {
        switch (type) {
            case Util.PEN_TYPE_PENCIL:
                // The progress is the inverse of (progress + 10) / 100. For a size of 0.55, (0.55
                // − 0.1) × 100 = 45. Math.round absorbs float error, so a result such as 44.9999
                // lands on 45 instead of being truncated to 44.
                mVerticalSeekBar.setProgress((int) Math.round((pencil_Size - 0.1) * 100));
                setPenColorSizeButton(pencil_Color, pencil_Size);
                setPenColorButtonIcon(view, pencil_Color);
                setPopPenIconType(view, Util.PEN_TYPE_PENCIL);
                break;
            case Util.PEN_TYPE_HIGHLIGHTER:
                mVerticalSeekBar.setProgress((int) Math.round((highlight_Size - 0.1) * 100));
                setPenColorSizeButton(highlight_Color, highlight_Size);
                setPenColorButtonIcon(view, highlight_Color);
                setPopPenIconType(view, Util.PEN_TYPE_HIGHLIGHTER);
                break;
            default:
                break;
        }
    }

    /**
     * Clears the selected state on all nine buttons, then selects the one mapped to the given
     * colour and records it as mOldView_color.
     */
    private void setPenColorButtonIcon(View view, int color) {
        $(view, R.id.select_pen_color_black).setSelected(false);
        $(view, R.id.select_pen_color_blue).setSelected(false);
        $(view, R.id.select_pen_color_green).setSelected(false);
        $(view, R.id.select_pen_color_red).setSelected(false);
        $(view, R.id.select_pen_color_white).setSelected(false);
        $(view, R.id.select_pen_color_yellow).setSelected(false);
        $(view, R.id.select_pen_color_rose).setSelected(false);
        $(view, R.id.select_pen_color_blue_green).setSelected(false);
        $(view, R.id.select_pen_color_orange).setSelected(false);
        // If the colour matches no case, colorID stays 0. The selection step below then runs only
        // if the lookup yields a view, and mOldView_color otherwise keeps whatever it held before.
        int colorID = 0;
        switch (color)
        {
            // Each case is the colour that the touch listener stores for the same button.
            // If a colour in the listener changes, its case here must change too, or no button
            // gets selected on reload.
            case Util.color_black:
                colorID = R.id.select_pen_color_black;
                break;
            case Util.color_blue_green:
                colorID = R.id.select_pen_color_blue_green;
                break;
            case Util.color_green:
                colorID = R.id.select_pen_color_green;
                break;
            case Util.color_blue:
                colorID = R.id.select_pen_color_blue;
                break;
            case Util.color_yellow:
                colorID = R.id.select_pen_color_yellow;
                break;
            case Util.color_red:
                colorID = R.id.select_pen_color_red;
                break;
            case Util.color_rose:
                colorID = R.id.select_pen_color_rose;
                break;
            case Util.color_orange:
                colorID = R.id.select_pen_color_orange;
                break;
            case Util.color_white:
                colorID = R.id.select_pen_color_white;
                break;

        }

        View color_view = $(view, colorID);
        if (color_view != null) {
            color_view.setSelected(true);
            mOldView_color = color_view;
        }
    }

    /**
     * The preview stroke is size × 20 / 2, half the width the presenter is given. For example,
     * size 0.5 draws a preview 5 wide while the paint size is 10.
     */
    private void setPenColorSizeButton(int color, float size) {
        pen_size_color_view_bu.updateColor(color);
        pen_size_color_view_bu.updateStrokeWidth(size * 20 / 2);
        pen_size_color_view_bu.invalidate();
    }

    /**
     * Raises the icon for the given type to 0 and records it in mOldView_pen. It does not lower
     * the other icon; that relies on the 30dp set in initView or by the pen-type listener.
     */
    private void setPopPenIconType(View view, int type) {
        int penTypeID = 0;
        switch (type) {
            case Util.PEN_TYPE_PENCIL:
                penTypeID = R.id.pen_pencil;
                break;
            case Util.PEN_TYPE_HIGHLIGHTER:
                penTypeID = R.id.pen_highlighter;
                break;
            default:
                break;
        }

        // An unknown type leaves penTypeID at 0. The raise and the record below happen only when
        // the lookup yields a view.
        View type_view = $(view, penTypeID);
        if (type_view != null) {
            type_view.setTranslationY(Util.dip2px(mContext, 0));
            mOldView_pen = type_view;
        }
    }

    /**
     * Touch listeners are used rather than click listeners, so the colour and pen-type listeners
     * act as soon as the finger goes down.
     */
    @Override
    public void setListener() {
        mVerticalSeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        select_pen_color_black.setOnTouchListener(mOnTouchListenerColor);
        select_pen_color_blue.setOnTouchListener(mOnTouchListenerColor);
        select_pen_color_green.setOnTouchListener(mOnTouchListenerColor);
        select_pen_color_red.setOnTouchListener(mOnTouchListenerColor);
        select_pen_color_white.setOnTouchListener(mOnTouchListenerColor);
        select_pen_color_yellow.setOnTouchListener(mOnTouchListenerColor);
        select_pen_color_orange.setOnTouchListener(mOnTouchListenerColor);
        select_pen_color_blue_green.setOnTouchListener(mOnTouchListenerColor);
        select_pen_color_rose.setOnTouchListener(mOnTouchListenerColor);
        pen_pencil.setOnTouchListener(mPenTypeListener);
        pen_highlighter.setOnTouchListener(mPenTypeListener);
    }

    /**
     * Turns slider progress into the active type's size. For example, progress 40 gives (40 + 10)
     * / 100 = 0.5, a preview stroke of 5 and a presenter size of 10, and the size is then
     * committed. This also fires for setProgress calls made in code, including the one made when
     * the pen type changes.
     */
    private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            switch (pen_Type) {
                case Util.PEN_TYPE_PENCIL:
                    pencil_Size = (progress + 10) / 100.0F;
                    pen_size_color_view_bu.updateStrokeWidth(pencil_Size * 20 / 2);
                    pen_size_color_view_bu.invalidate();
                    mPresenter.updatePaintSize(pencil_Size * 20);
                    mEditor.putFloat("pencil_Size", pencil_Size);
                    mEditor.commit();
                    break;
                case Util.PEN_TYPE_HIGHLIGHTER:
                    highlight_Size = (progress + 10) / 100.0F;
                    pen_size_color_view_bu.updateStrokeWidth(highlight_Size * 20 / 2);
                    pen_size_color_view_bu.invalidate();
                    mPresenter.updatePaintSize(highlight_Size * 20);
                    mEditor.putFloat("highlight_Size", highlight_Size);
                    mEditor.commit();
                    break;

                default:
                    break;
            }
        }

        // The size is applied on every progress change while dragging, so the start and end of a
        // drag need no work.
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Acts only on the press of a touch. Returning true keeps the rest of
     * the gesture coming to this listener. The previous selection is cleared before the touched
     * button is selected, so touching the selected button again leaves it selected.
     */
    private View.OnTouchListener mOnTouchListenerColor = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Moves and the lift are consumed without action, so one touch applies the colour
            // exactly once.
            if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
                return true;
            }
            int viewId = v.getId();
            // mOldView_color is still null if nothing has been selected yet, including when the
            // loaded colour matched no button.
            if (mOldView_color != null) {
                mOldView_color.setSelected(false);
            }
            v.setSelected(true);
            // Every branch has the same shape. It stores the colour in the active type's field and
            // key, sends colour and type to the presenter, and repaints the preview; the size is
            // left alone.
            switch (viewId) {
                case R.id.select_pen_color_red:
                    switch (pen_Type) {
                        case Util.PEN_TYPE_PENCIL:
                            pencil_Color = Color.RED;
                            mPresenter.updatePaintColor(pencil_Color);
                            mPresenter.updatePaintType(Util.PEN_TYPE_PENCIL);
                            mEditor.putInt("pencil_Color", pencil_Color);
                            pen_size_color_view_bu.updateColor(pencil_Color);
                            pen_size_color_view_bu.invalidate();
                            break;
                        case Util.PEN_TYPE_HIGHLIGHTER:
                            highlight_Color = Color.RED;
                            mPresenter.updatePaintColor(highlight_Color);
                            mPresenter.updatePaintType(Util.PEN_TYPE_HIGHLIGHTER);
                            mEditor.putInt("highlight_Color", highlight_Color);
                            pen_size_color_view_bu.updateColor(highlight_Color);
                            pen_size_color_view_bu.invalidate();
                            break;
                        default:
                            break;
                    }
                    break;
                case R.id.select_pen_color_white:
                    switch (pen_Type) {
                        case Util.PEN_TYPE_PENCIL:
                            pencil_Color = Color.WHITE;
                            mPresenter.updatePaintColor(pencil_Color);
                            mPresenter.updatePaintType(Util.PEN_TYPE_PENCIL);
                            mEditor.putInt("pencil_Color", pencil_Color);
                            pen_size_color_view_bu.updateColor(pencil_Color);
                            pen_size_color_view_bu.invalidate();
                            break;
                        case Util.PEN_TYPE_HIGHLIGHTER:
                            highlight_Color = Color.WHITE;
                            mPresenter.updatePaintColor(highlight_Color);
                            mPresenter.updatePaintType(Util.PEN_TYPE_HIGHLIGHTER);
                            mEditor.putInt("highlight_Color", highlight_Color);
                            pen_size_color_view_bu.updateColor(highlight_Color);
                            pen_size_color_view_bu.invalidate();
                            break;
                        default:
                            break;
                    }
                    break;
                case R.id.select_pen_color_black:
                    switch (pen_Type) {
                        case Util.PEN_TYPE_PENCIL:
                            pencil_Color = Color.BLACK;
                            mPresenter.updatePaintColor(pencil_Color);
                            mPresenter.updatePaintType(Util.PEN_TYPE_PENCIL);
                            mEditor.putInt("pencil_Color", pencil_Color);
                            pen_size_color_view_bu.updateColor(pencil_Color);
                            pen_size_color_view_bu.invalidate();
                            break;
                        case Util.PEN_TYPE_HIGHLIGHTER:
                            highlight_Color = Color.BLACK;
                            mPresenter.updatePaintColor(highlight_Color);
                            mPresenter.updatePaintType(Util.PEN_TYPE_HIGHLIGHTER);
                            mEditor.putInt("highlight_Color", highlight_Color);
                            pen_size_color_view_bu.updateColor(highlight_Color);
                            pen_size_color_view_bu.invalidate();
                            break;
                        default:
                            break;
                    }
                    break;
                case R.id.select_pen_color_rose:
                    switch (pen_Type) {
                        case Util.PEN_TYPE_PENCIL:
                            // Colours with no Color constant are built with Color.rgb, which gives
                            // them full alpha of 255.
                            pencil_Color = Color.rgb(255, 0, 240);
                            mPresenter.updatePaintColor(pencil_Color);
                            mPresenter.updatePaintType(Util.PEN_TYPE_PENCIL);
                            mEditor.putInt("pencil_Color", pencil_Color);
                            pen_size_color_view_bu.updateColor(pencil_Color);
                            pen_size_color_view_bu.invalidate();
                            break;
                        case Util.PEN_TYPE_HIGHLIGHTER:
                            highlight_Color = Color.rgb(255, 0, 240);
                            mPresenter.updatePaintColor(highlight_Color);
                            mPresenter.updatePaintType(Util.PEN_TYPE_HIGHLIGHTER);
                            mEditor.putInt("highlight_Color", highlight_Color);
                            pen_size_color_view_bu.updateColor(highlight_Color);
                            pen_size_color_view_bu.invalidate();
                            break;
                        default:
                            break;
                    }
                    break;
                case R.id.select_pen_color_blue:
                    switch (pen_Type) {
                        case Util.PEN_TYPE_PENCIL:
                            pencil_Color = Color.rgb(11, 0, 255);
                            mPresenter.updatePaintColor(pencil_Color);
                            mPresenter.updatePaintType(Util.PEN_TYPE_PENCIL);
                            mEditor.putInt("pencil_Color", pencil_Color);
                            pen_size_color_view_bu.updateColor(pencil_Color);
                            pen_size_color_view_bu.invalidate();
                            break;
                        case Util.PEN_TYPE_HIGHLIGHTER:
                            highlight_Color = Color.rgb(11, 0, 255);
                            mPresenter.updatePaintColor(highlight_Color);
                            mPresenter.updatePaintType(Util.PEN_TYPE_HIGHLIGHTER);
                            mEditor.putInt("highlight_Color", highlight_Color);
                            pen_size_color_view_bu.updateColor(highlight_Color);
                            pen_size_color_view_bu.invalidate();
                            break;
                        default:
                            break;
                    }
                    break;
                case R.id.select_pen_color_blue_green:
                    switch (pen_Type) {
                        case Util.PEN_TYPE_PENCIL:
                            pencil_Color = Color.rgb(0, 255, 246);
                            mPresenter.updatePaintColor(pencil_Color);
                            mPresenter.updatePaintType(Util.PEN_TYPE_PENCIL);
                            mEditor.putInt("pencil_Color", pencil_Color);
                            pen_size_color_view_bu.updateColor(pencil_Color);
                            pen_size_color_view_bu.invalidate();
                            break;
                        case Util.PEN_TYPE_HIGHLIGHTER:
                            highlight_Color = Color.rgb(0, 255, 246);
                            mPresenter.updatePaintColor(highlight_Color);
                            mPresenter.updatePaintType(Util.PEN_TYPE_HIGHLIGHTER);
                            mEditor.putInt("highlight_Color", highlight_Color);
                            pen_size_color_view_bu.updateColor(highlight_Color);
                            pen_size_color_view_bu.invalidate();
                            break;
                        default:
                            break;
                    }
                    break;
                case R.id.select_pen_color_green:
                    switch (pen_Type) {
                        case Util.PEN_TYPE_PENCIL:
                            pencil_Color = Color.rgb(9, 255, 0);
                            mPresenter.updatePaintColor(pencil_Color);
                            mPresenter.updatePaintType(Util.PEN_TYPE_PENCIL);
                            mEditor.putInt("pencil_Color", pencil_Color);
                            pen_size_color_view_bu.updateColor(pencil_Color);
                            pen_size_color_view_bu.invalidate();
                            break;
                        case Util.PEN_TYPE_HIGHLIGHTER:
                            highlight_Color = Color.rgb(9, 255, 0);
                            mPresenter.updatePaintColor(highlight_Color);
                            mPresenter.updatePaintType(Util.PEN_TYPE_HIGHLIGHTER);
                            mEditor.putInt("highlight_Color", highlight_Color);
                            pen_size_color_view_bu.updateColor(highlight_Color);
                            pen_size_color_view_bu.invalidate();
                            break;
                        default:
                            break;
                    }
                    break;
                case R.id.select_pen_color_yellow:
                    switch (pen_Type) {
                        case Util.PEN_TYPE_PENCIL:
                            pencil_Color = Color.rgb(252, 255, 0);
                            mPresenter.updatePaintColor(pencil_Color);
                            mPresenter.updatePaintType(Util.PEN_TYPE_PENCIL);
                            mEditor.putInt("pencil_Color", pencil_Color);
                            pen_size_color_view_bu.updateColor(pencil_Color);
                            pen_size_color_view_bu.invalidate();
                            break;
                        case Util.PEN_TYPE_HIGHLIGHTER:
                            highlight_Color = Color.rgb(252, 255, 0);
                            mPresenter.updatePaintColor(highlight_Color);
                            mPresenter.updatePaintType(Util.PEN_TYPE_HIGHLIGHTER);
                            mEditor.putInt("highlight_Color", highlight_Color);
                            pen_size_color_view_bu.updateColor(highlight_Color);
                            pen_size_color_view_bu.invalidate();
                            break;
                        default:
                            break;
                    }
                    break;
                case R.id.select_pen_color_orange:
                    switch (pen_Type) {
                        case Util.PEN_TYPE_PENCIL:
                            pencil_Color = Color.rgb(255, 114, 0);
                            mPresenter.updatePaintColor(pencil_Color);
                            mPresenter.updatePaintType(Util.PEN_TYPE_PENCIL);
                            mEditor.putInt("pencil_Color", pencil_Color);
                            pen_size_color_view_bu.updateColor(pencil_Color);
                            pen_size_color_view_bu.invalidate();
                            break;
                        case Util.PEN_TYPE_HIGHLIGHTER:
                            highlight_Color = Color.rgb(255, 114, 0);
                            mPresenter.updatePaintColor(highlight_Color);
                            mPresenter.updatePaintType(Util.PEN_TYPE_HIGHLIGHTER);
                            mEditor.putInt("highlight_Color", highlight_Color);
                            pen_size_color_view_bu.updateColor(highlight_Color);
                            pen_size_color_view_bu.invalidate();
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
            // Recorded even when pen_Type matched no case, because the button was still selected
            // above.
            mOldView_color = v;
            // One commit covers the put made in whichever branch ran. With an unknown type nothing
            // was put, so nothing new is written.
            mEditor.commit();
            return true;
        }
    };

    /**
     * Like the colour listener, this acts on the press alone and consumes the whole touch. The
     * previous pen icon drops back to 30dp, and the touched one is raised to 0.
     */
    private View.OnTouchListener mPenTypeListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the press switches the type. The rest of the gesture is consumed so the switch
            // happens once.
            if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
                return true;
            }
            int viewId = v.getId();
            // The previous icon is lowered before the touched one is raised, so touching the
            // active icon again leaves it raised.
            if (mOldView_pen != null) {
                mOldView_pen.setTranslationY(Util.dip2px(mContext, 30));
            }
            v.setTranslationY(Util.dip2px(mContext, 0));

            // Both branches send colour, size (× 20) and type to the presenter, so the drawing
            // settings switch as one set to the chosen type's stored values.
            switch (viewId) {
                case R.id.pen_pencil:
                    // pen_Type must change before setPenParaByPenType below. Its setProgress
                    // triggers onProgressChanged when the value differs, and that callback writes
                    // the size of whatever type pen_Type holds. Switching from a pencil at 0.3 to
                    // a highlighter at 0.7 moves progress from 20 to 60, which re-derives and
                    // stores 0.7 for the highlighter.
                    pen_Type = Util.PEN_TYPE_PENCIL;
                    mPresenter.updatePaintColor(pencil_Color);
                    mPresenter.updatePaintSize(pencil_Size * 20);
                    mPresenter.updatePaintType(pen_Type);
                    // The colour put here is the value already held in the field, which was either
                    // loaded from this key or is its default.
                    mEditor.putInt("pen_type", Util.PEN_TYPE_PENCIL); // 画笔
                    mEditor.putInt("pencil_Color", pencil_Color);
                    break;
                case R.id.pen_highlighter:
                    pen_Type = Util.PEN_TYPE_HIGHLIGHTER;
                    mPresenter.updatePaintColor(highlight_Color);
                    mPresenter.updatePaintSize(highlight_Size * 20);
                    mPresenter.updatePaintType(pen_Type);
                    mEditor.putInt("pen_type", Util.PEN_TYPE_HIGHLIGHTER);
                    mEditor.putInt("highlight_Color", highlight_Color);
                    break;
                default:
                    break;
            }
            mOldView_pen = v;
            mEditor.commit();

            // Reloads the slider, preview, colour selection and icon for the new type.
            // setPopPenIconType records the same touched view in mOldView_pen again.
            setPenParaByPenType(mView, pen_Type);
            // Subscribers on the default EventBus get the new pen type as the value added to this
            // event.
            MessageEvent ms = new MessageEvent(Util.EVNTBUS_REFRESH_PEN_TOOL_IMAGE);
            ms.add(pen_Type); // 传递画笔类型
            EventBus.getDefault().post(ms);
            return true;
        }
    };
}

/*
 * Pen settings popup for note drawing: it loads the saved pen type, size and colour, shows them,
 * and turns seek bar moves and button touches into presenter calls, preference writes and
 * ToolSelectListener callbacks. The constructor runs initView, setViewData and setListener in that
 * order, so the views exist before data is shown and the view listeners are attached only
 * afterwards. pen_Type is the shared state: it decides which pen's size and colour fields the seek
 * bar and colour buttons read and write. The two pen buttons change pen_Type and then call
 * setPenParaByPenType, which redraws the whole popup for that pen.
 */
package com.talrarex.whiteboard.annotation.views;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.annotation.listener.ToolSelectListener;
import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.util.PreferenceUtils;
import com.talrarex.whiteboard.util.Util;
import com.talrarex.whiteboard.view.customview.PenShowView;
import com.talrarex.whiteboard.weight.customview.VerticalSeekBar;
import com.talrarex.whiteboard.weight.popupwindow.BasePopupWindow2;

/**
 * Description：笔记菜单里面的笔popupwindow
 */
public class PenPopup extends BasePopupWindow2 {
    /**
     * Pen settings popup. One size seek bar and one row of color buttons serve whichever pen is
     * active (pen_Type). Each pen keeps its own size and color, both in memory and in preferences
     * under note* keys. The pen types are the presenter's (Util.PEN_TYPE_PENCIL,
     * Util.PEN_TYPE_HIGHLIGHTER); the stored type and the listener's are the overlay's (6 pencil,
     * 7 highlighter).
     */
    private VerticalSeekBar mVerticalSeekBar;
    private PenShowView pen_size_color_view_bu;
    private ImageButton select_pen_color_black;
    private ImageButton select_pen_color_blue;
    private ImageButton select_pen_color_green;
    private ImageButton select_pen_color_red;
    private ImageButton select_pen_color_white;
    private ImageButton select_pen_color_yellow;
    private ImageButton select_pen_color_rose;
    private ImageButton select_pen_color_blue_green;
    private ImageButton select_pen_color_orange;
    private ImageButton pen_pencil;
    private ImageButton pen_highlighter;
    private View mView;
    private int pen_Type;                  // 笔类型：Util.PEN_TYPE_PENCIL 铅笔，Util.PEN_TYPE_HIGHLIGHTER 荧光笔

    private int pencil_Color;           //画笔-铅笔颜色
    private int brush_Color;            //画笔-毛笔颜色
    private int highlight_Color;      //画笔-荧光笔颜色
    /**
     * Sizes are held as the seek bar fraction, 0.10 to 1.00. The presenter and preferences get the
     * size times 20 (2 to 20), and the preview gets half of that.
     */
    private float pencil_Size = 0;       //画笔-铅笔大小
    private float brush_Size = 0;        //画笔-毛笔大小
    private float highlight_Size = 0;  //画笔-荧光笔大小


    private ToolSelectListener mOnUpdateMenuListener;
    /**
     * The colour button currently shown as selected, so the next colour touch can clear it. It
     * stays null until a colour matches one of the nine buttons or a button is touched.
     */
    private View mOldView_color;
    /**
     * The pen button currently raised to translation 0, so the next pen touch can lower it back to
     * 30dp.
     */
    private View mOldView_pen;

    /**
     * The ToolSelectListener is not set here. It comes only from setListener(ToolSelectListener),
     * which must be called before the popup is touched.
     */
    public PenPopup(Context context, MainPresenter presenter, View view, int width, int height, boolean isFocus, boolean isOutSide, boolean isTouchable) {
        super(context, presenter, view, width, height, isFocus, isOutSide, isTouchable);
        // The overlay's settings, where the service reads the pen's type, colour and size.
        mSharedPreferences = context.getSharedPreferences(PreferenceUtils.FILE_NAME, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        mView = view;
        // initView must run first, because setViewData and setListener use the views it looks up.
        initView(mView);
        setViewData(mView);
        setListener();
    }

    @Override
    public void initView(View view) {
        mVerticalSeekBar = (VerticalSeekBar) $(view, R.id.adjust_pen_size);
        // Progress 0 to 90 maps to sizes 0.10 to 1.00 through (progress + 10) / 100.
        mVerticalSeekBar.setMax(90);
        pen_size_color_view_bu = (PenShowView) $(view, R.id.pen_size_color_view_bu);
        select_pen_color_black = (ImageButton) $(view, R.id.select_pen_color_black);
        select_pen_color_blue = (ImageButton) $(view, R.id.select_pen_color_blue);
        select_pen_color_green = (ImageButton) $(view, R.id.select_pen_color_green);
        select_pen_color_red = (ImageButton) $(view, R.id.select_pen_color_red);
        select_pen_color_white = (ImageButton) $(view, R.id.select_pen_color_white);
        select_pen_color_yellow = (ImageButton) $(view, R.id.select_pen_color_yellow);
        select_pen_color_rose = (ImageButton) $(view, R.id.select_pen_color_rose);
        select_pen_color_blue_green = (ImageButton) $(view, R.id.select_pen_color_blue_green);
        select_pen_color_orange = (ImageButton) $(view, R.id.select_pen_color_orange);
        pen_pencil = (ImageButton) $(view, R.id.pen_pencil);
        pen_highlighter = (ImageButton) $(view, R.id.pen_highlighter);
        // Both pen buttons start lowered by 30dp. setPopPenIconType raises the active one, and the
        // pen touch listener uses the same 30dp and 0 offsets.
        pen_pencil.setTranslationY(Util.dip2px(mContext, 30));
        pen_highlighter.setTranslationY(Util.dip2px(mContext, 30));

    }

    @Override
    public void setViewData(View view) {
        // The stored value is size times 20, so dividing by 20 gives the seek bar fraction. With
        // no saved value, 12.0 / 20 = 0.60, which shows as progress 50.
        pencil_Size = mSharedPreferences.getFloat("notePencilSize", 12.0F) / 20.0F;
        // The default "#ff0000" parses to Util.color_red, the value the red button maps to, so with
        // no saved color the red button shows as selected.
        pencil_Color = Color.parseColor(mSharedPreferences.getString("notePencilColor", "#ff0000"));
        brush_Size = mSharedPreferences.getFloat("note_brush_Size", 0.1F);
        brush_Color = mSharedPreferences.getInt("note_brush_Color", Util.color_red);

        // The highlighter uses the same scale and the same default as the pencil: 12.0 stored
        // gives 0.60.
        highlight_Size = mSharedPreferences.getFloat("noteHighlightSize", 12.0F) / 20.0F;   //默认高亮笔大小
        highlight_Color = Color.parseColor(mSharedPreferences.getString("noteHighlightColor", "#ff0000"));     //默认高亮笔颜色

        // Only the pencil and highlighter are handled below. Any other saved type leaves the seek
        // bar, preview and buttons in their layout state.
        pen_Type = mSharedPreferences.getInt("notePenType", 6) == 7 ? Util.PEN_TYPE_HIGHLIGHTER : Util.PEN_TYPE_PENCIL;           // 默认笔-铅笔
        // Called before setListener attaches the seek bar listener, so the setProgress inside it
        // does not reach onProgressChanged and writes nothing back during construction.
        setPenParaByPenType(view, pen_Type);
        // Only the type is sent to the presenter here. Colour and size reach it only when a colour
        // button, pen button or the seek bar is used.
        mPresenter.updatePaintType(pen_Type);
    }

    /**
     * Brings the seek bar, preview, colour selection and raised pen button in line with the given
     * pen's stored size and colour. A pen_Type that matches neither case changes nothing.
     */
    private void setPenParaByPenType(View view, int pen_Type) {
        switch (pen_Type) {
            case Util.PEN_TYPE_PENCIL:                                           //当前笔为画笔 铅笔:
                // Inverse of the seek bar mapping, to the nearest step: size 0.50 gives progress 40.
                // Both pen types share this one seek bar, so switching pens moves it to that pen's
                // own size.
                mVerticalSeekBar.setProgress(Math.round((pencil_Size - 0.1F) * 100));
                setPenColorSizeButton(pencil_Color, pencil_Size);
                setPenColorButtonIcon(view, pencil_Color);
                setPopPenIconType(view, Util.PEN_TYPE_PENCIL);
                break;
            case Util.PEN_TYPE_HIGHLIGHTER:
                // Example: a stored 12.0 gives 0.60, and round((0.60 - 0.1) * 100) = 50. Rounding
                // absorbs the float error, because 0.5 * 100 can come out just under 50.
                mVerticalSeekBar.setProgress(Math.round((highlight_Size - 0.1F) * 100));             //调整辅助按钮-画笔大小
                setPenColorSizeButton(highlight_Color, highlight_Size);                                  //设置画笔大小按钮背景
                setPenColorButtonIcon(view, highlight_Color);                                 //设置辅助按钮-画笔颜色
                setPopPenIconType(view, Util.PEN_TYPE_HIGHLIGHTER);                       //切换笔类型
                break;
        }
    }

    /**
     * Clears all nine colour buttons, then selects the one whose Util colour constant equals
     * int_color exactly. A colour matching none of the constants leaves every button cleared and
     * mOldView_color unchanged.
     */
    private void setPenColorButtonIcon(View view, int int_color) {
        $(view, R.id.select_pen_color_black).setSelected(false);
        $(view, R.id.select_pen_color_blue).setSelected(false);
        $(view, R.id.select_pen_color_green).setSelected(false);
        $(view, R.id.select_pen_color_red).setSelected(false);
        $(view, R.id.select_pen_color_white).setSelected(false);
        $(view, R.id.select_pen_color_yellow).setSelected(false);
        $(view, R.id.select_pen_color_rose).setSelected(false);
        $(view, R.id.select_pen_color_blue_green).setSelected(false);
        $(view, R.id.select_pen_color_orange).setSelected(false);

        // Stays 0 when no case matches. The null check below then decides whether anything is
        // selected.
        int colorID = 0;
        // The case labels are the Util colour constants, so this only works while they are
        // compile-time constants with distinct values.
        switch (int_color) {
            case Util.color_black:
                colorID = R.id.select_pen_color_black;
                break;
            case Util.color_blue:
                colorID = R.id.select_pen_color_blue;
                break;
            case Util.color_green:
                colorID = R.id.select_pen_color_green;
                break;
            case Util.color_red:
                colorID = R.id.select_pen_color_red;
                break;
            case Util.color_white:
                colorID = R.id.select_pen_color_white;
                break;
            case Util.color_yellow:
                colorID = R.id.select_pen_color_yellow;
                break;
            case Util.color_rose:
                colorID = R.id.select_pen_color_rose;
                break;
            case Util.color_blue_green:
                colorID = R.id.select_pen_color_blue_green;
                break;
            case Util.color_orange:
                colorID = R.id.select_pen_color_orange;
                break;
        }
        View color_view = $(view, colorID);  // 定位当前颜色按钮
        if (null != color_view) {
            color_view.setSelected(true);
            // Recorded so the colour touch listener can clear this button when another one is
            // touched.
            mOldView_color = color_view;
        }
    }

    /**
     * Sets the preview's colour and stroke width. Example: size 0.60 gives 0.60 * 20 / 2 = 6.0,
     * half of the 12.0 the presenter is given.
     */
    private void setPenColorSizeButton(int pen_color, float pen_size) {
        pen_size_color_view_bu.updateColor(pen_color);
        pen_size_color_view_bu.updateStrokeWidth(pen_size * 20.0F / 2);
        // Redraws the preview with the new colour and width.
        pen_size_color_view_bu.invalidate();
    }

    /**
     * Raises the button for pen_type and records it in mOldView_pen. It does not lower the other
     * button: initView and the pen touch listener do that.
     */
    private void setPopPenIconType(View view, int pen_type) {

        // Stays 0 for a type other than pencil or highlighter, and the null check below then
        // decides whether any button moves.
        int penTypeID = 0;
        switch (pen_type) {
            case Util.PEN_TYPE_PENCIL:
                penTypeID = R.id.pen_pencil;
                break;
            case Util.PEN_TYPE_HIGHLIGHTER:
                penTypeID = R.id.pen_highlighter;
                break;
        }
        View type_view = $(view, penTypeID);
        if (null != type_view) {
            type_view.setTranslationY(Util.dip2px(mContext, 0));
            mOldView_pen = type_view;
        }

    }

    @Override
    public void setListener() {
        // Attached only after setViewData has positioned the seek bar, so the first callback comes
        // from a user drag or a later pen switch.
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
        // Both pen buttons share one listener, which tells them apart by view id.
        pen_pencil.setOnTouchListener(mPenTypeListener);
        pen_highlighter.setOnTouchListener(mPenTypeListener);
    }

    /**
     * Runs for user drags and also for setProgress in setPenParaByPenType whenever the value
     * actually changes (standard SeekBar behaviour), so a pen switch can rewrite that pen's size.
     * Example: progress 40 gives 0.50, a preview width of 5.0, and 10.0 both for the presenter and
     * in preferences.
     */
    private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // pen_Type is read at the time of each change, so the size goes to whichever pen is
            // active at that moment.
            switch (pen_Type) {
                case Util.PEN_TYPE_PENCIL:       //当前笔是画笔 铅笔:
                    pencil_Size = (progress + 10) / 100.0f;
                    pen_size_color_view_bu.updateStrokeWidth(pencil_Size * 20.0F / 2);
                    pen_size_color_view_bu.invalidate();
                    mPresenter.updatePaintSize(pencil_Size * 20.0F);
                    mEditor.putFloat("notePencilSize", pencil_Size * 20.0F);
                    // Each progress step is committed at once, so the stored size always matches
                    // the last position shown.
                    mEditor.commit();
                    break;

                case Util.PEN_TYPE_HIGHLIGHTER:       //当前笔是荧光笔:
                    highlight_Size = (progress + 10) / 100.0f;
                    pen_size_color_view_bu.updateStrokeWidth(highlight_Size * 20.0F / 2);
                    pen_size_color_view_bu.invalidate();
                    mPresenter.updatePaintSize(highlight_Size * 20.0F);
                    mEditor.putFloat("noteHighlightSize", highlight_Size * 20.0F);
                    mEditor.commit();
                    break;
            }
        }

        // Nothing happens at the start or end of a drag; every step is handled in
        // onProgressChanged.
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Colour touch handler. It moves the selection, sets the active pen's colour, tells the
     * presenter, stores the colour and repaints the preview, then reports the colour to the menu
     * listener.
     */
    private View.OnTouchListener mOnTouchListenerColor = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_DOWN acts. The other events return true, so they are consumed and the
            // button's own touch handling never sees them.
            if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
                return true;
            }
            int viewId = v.getId();
            // mOldView_color can be null when the loaded colour matched no button; then there is
            // nothing to clear.
            if (null != mOldView_color) {
                mOldView_color.setSelected(false);
            }
            // The touched button is selected before the switch, so it shows as selected whatever
            // the pen type is.
            v.setSelected(true);
            switch (viewId) {
                // All nine colour cases share this shape. For example, red with the pencil active
                // sets pencil_Color, sends colour then type to the presenter, and stores "#ff0000"
                // under notePencilColor.
                case R.id.select_pen_color_red:
                    switch (pen_Type) {
                        case Util.PEN_TYPE_PENCIL:
                            pencil_Color = Util.color_red;
                            mPresenter.updatePaintColor(pencil_Color);
                            // The type is sent again after the colour, so the presenter's pen type
                            // matches the pen whose colour was just set.
                            mPresenter.updatePaintType(Util.PEN_TYPE_PENCIL);
                            // Stored as a six-digit string without alpha. setViewData reads it
                            // back with Color.parseColor, which gives an opaque colour.
                            mEditor.putString("notePencilColor", toColorString(pencil_Color));
                            pen_size_color_view_bu.updateColor(pencil_Color);
                            pen_size_color_view_bu.invalidate();
                            break;
                        // The highlighter branch writes its own field and key, so each pen keeps
                        // its colour when the user switches between them.
                        case Util.PEN_TYPE_HIGHLIGHTER:
                            highlight_Color = Util.color_red;
                            mPresenter.updatePaintColor(highlight_Color);
                            mPresenter.updatePaintType(Util.PEN_TYPE_HIGHLIGHTER);
                            mEditor.putString("noteHighlightColor", toColorString(highlight_Color));
                            pen_size_color_view_bu.updateColor(highlight_Color);
                            pen_size_color_view_bu.invalidate();
                            break;
                    }
                    break;
                case R.id.select_pen_color_white:
                    switch (pen_Type) {
                        case Util.PEN_TYPE_PENCIL:
                            pencil_Color = Util.color_white;
                            mPresenter.updatePaintColor(pencil_Color);
                            mPresenter.updatePaintType(Util.PEN_TYPE_PENCIL);
                            mEditor.putString("notePencilColor", toColorString(pencil_Color));
                            pen_size_color_view_bu.updateColor(pencil_Color);
                            pen_size_color_view_bu.invalidate();
                            break;
                        case Util.PEN_TYPE_HIGHLIGHTER:
                            highlight_Color = Util.color_white;
                            mPresenter.updatePaintColor(highlight_Color);
                            mPresenter.updatePaintType(Util.PEN_TYPE_HIGHLIGHTER);
                            mEditor.putString("noteHighlightColor", toColorString(highlight_Color));
                            pen_size_color_view_bu.updateColor(highlight_Color);
                            pen_size_color_view_bu.invalidate();
                            break;
                    }
                    break;
                case R.id.select_pen_color_black:
                    switch (pen_Type) {
                        case Util.PEN_TYPE_PENCIL:
                            pencil_Color = Util.color_black;
                            mPresenter.updatePaintColor(pencil_Color);
                            mPresenter.updatePaintType(Util.PEN_TYPE_PENCIL);
                            mEditor.putString("notePencilColor", toColorString(pencil_Color));
                            pen_size_color_view_bu.updateColor(pencil_Color);
                            pen_size_color_view_bu.invalidate();
                            break;
                        case Util.PEN_TYPE_HIGHLIGHTER:
                            highlight_Color = Util.color_black;
                            mPresenter.updatePaintColor(highlight_Color);
                            mPresenter.updatePaintType(Util.PEN_TYPE_HIGHLIGHTER);
                            mEditor.putString("noteHighlightColor", toColorString(highlight_Color));
                            pen_size_color_view_bu.updateColor(highlight_Color);
                            pen_size_color_view_bu.invalidate();
                            break;
                    }
                    break;
                case R.id.select_pen_color_rose:
                    switch (pen_Type) {
                        case Util.PEN_TYPE_PENCIL:
                            pencil_Color = Util.color_rose;
                            mPresenter.updatePaintColor(pencil_Color);
                            mPresenter.updatePaintType(Util.PEN_TYPE_PENCIL);
                            mEditor.putString("notePencilColor", toColorString(pencil_Color));
                            pen_size_color_view_bu.updateColor(pencil_Color);
                            pen_size_color_view_bu.invalidate();
                            break;
                        case Util.PEN_TYPE_HIGHLIGHTER:
                            highlight_Color = Util.color_rose;
                            mPresenter.updatePaintColor(highlight_Color);
                            mPresenter.updatePaintType(Util.PEN_TYPE_HIGHLIGHTER);
                            mEditor.putString("noteHighlightColor", toColorString(highlight_Color));
                            pen_size_color_view_bu.updateColor(highlight_Color);
                            pen_size_color_view_bu.invalidate();
                            break;
                    }
                    break;
                case R.id.select_pen_color_blue:
                    switch (pen_Type) {
                        case Util.PEN_TYPE_PENCIL:
                            pencil_Color = Util.color_blue;
                            mPresenter.updatePaintColor(pencil_Color);
                            mPresenter.updatePaintType(Util.PEN_TYPE_PENCIL);
                            mEditor.putString("notePencilColor", toColorString(pencil_Color));
                            pen_size_color_view_bu.updateColor(pencil_Color);
                            pen_size_color_view_bu.invalidate();
                            break;
                        case Util.PEN_TYPE_HIGHLIGHTER:
                            highlight_Color = Util.color_blue;
                            mPresenter.updatePaintColor(highlight_Color);
                            mPresenter.updatePaintType(Util.PEN_TYPE_HIGHLIGHTER);
                            mEditor.putString("noteHighlightColor", toColorString(highlight_Color));
                            pen_size_color_view_bu.updateColor(highlight_Color);
                            pen_size_color_view_bu.invalidate();
                            break;
                    }
                    break;
                case R.id.select_pen_color_blue_green:
                    switch (pen_Type) {
                        case Util.PEN_TYPE_PENCIL:
                            pencil_Color = Util.color_blue_green;
                            mPresenter.updatePaintColor(pencil_Color);
                            mPresenter.updatePaintType(Util.PEN_TYPE_PENCIL);
                            mEditor.putString("notePencilColor", toColorString(pencil_Color));
                            pen_size_color_view_bu.updateColor(pencil_Color);
                            pen_size_color_view_bu.invalidate();
                            break;
                        case Util.PEN_TYPE_HIGHLIGHTER:
                            highlight_Color = Util.color_blue_green;
                            mPresenter.updatePaintColor(highlight_Color);
                            mPresenter.updatePaintType(Util.PEN_TYPE_HIGHLIGHTER);
                            mEditor.putString("noteHighlightColor", toColorString(highlight_Color));
                            pen_size_color_view_bu.updateColor(highlight_Color);
                            pen_size_color_view_bu.invalidate();
                            break;
                    }
                    break;
                case R.id.select_pen_color_green:
                    switch (pen_Type) {
                        case Util.PEN_TYPE_PENCIL:
                            pencil_Color = Util.color_green;
                            mPresenter.updatePaintColor(pencil_Color);
                            mPresenter.updatePaintType(Util.PEN_TYPE_PENCIL);
                            mEditor.putString("notePencilColor", toColorString(pencil_Color));
                            pen_size_color_view_bu.updateColor(pencil_Color);
                            pen_size_color_view_bu.invalidate();
                            break;
                        case Util.PEN_TYPE_HIGHLIGHTER:
                            highlight_Color = Util.color_green;
                            mPresenter.updatePaintColor(highlight_Color);
                            mPresenter.updatePaintType(Util.PEN_TYPE_HIGHLIGHTER);
                            mEditor.putString("noteHighlightColor", toColorString(highlight_Color));
                            pen_size_color_view_bu.updateColor(highlight_Color);
                            pen_size_color_view_bu.invalidate();
                            break;
                    }
                    break;
                case R.id.select_pen_color_yellow:
                    switch (pen_Type) {
                        case Util.PEN_TYPE_PENCIL:
                            pencil_Color = Util.color_yellow;
                            mPresenter.updatePaintColor(pencil_Color);
                            mPresenter.updatePaintType(Util.PEN_TYPE_PENCIL);
                            mEditor.putString("notePencilColor", toColorString(pencil_Color));
                            pen_size_color_view_bu.updateColor(pencil_Color);
                            pen_size_color_view_bu.invalidate();
                            break;
                        case Util.PEN_TYPE_HIGHLIGHTER:
                            highlight_Color = Util.color_yellow;
                            mPresenter.updatePaintColor(highlight_Color);
                            mPresenter.updatePaintType(Util.PEN_TYPE_HIGHLIGHTER);
                            mEditor.putString("noteHighlightColor", toColorString(highlight_Color));
                            pen_size_color_view_bu.updateColor(highlight_Color);
                            pen_size_color_view_bu.invalidate();
                            break;
                    }
                    break;
                case R.id.select_pen_color_orange:
                    switch (pen_Type) {
                        case Util.PEN_TYPE_PENCIL:
                            pencil_Color = Util.color_orange;
                            mPresenter.updatePaintColor(pencil_Color);
                            mPresenter.updatePaintType(Util.PEN_TYPE_PENCIL);
                            mEditor.putString("notePencilColor", toColorString(pencil_Color));
                            pen_size_color_view_bu.updateColor(pencil_Color);
                            pen_size_color_view_bu.invalidate();
                            break;
                        case Util.PEN_TYPE_HIGHLIGHTER:
                            highlight_Color = Util.color_orange;
                            mPresenter.updatePaintColor(highlight_Color);
                            mPresenter.updatePaintType(Util.PEN_TYPE_HIGHLIGHTER);
                            mEditor.putString("noteHighlightColor", toColorString(highlight_Color));
                            pen_size_color_view_bu.updateColor(highlight_Color);
                            pen_size_color_view_bu.invalidate();
                            break;
                    }
                    break;
            }
            // The touched button becomes the one to clear on the next colour touch.
            mOldView_color = v;
            // One commit covers whichever put ran in the switch above. A pen type other than the
            // pencil or highlighter only moves the selection.
            mEditor.commit();
            // There is no null check here, so setListener must be called before any button can be
            // touched.
            mOnUpdateMenuListener.onColorChanged(toColorString(pen_Type == Util.PEN_TYPE_PENCIL ? pencil_Color : highlight_Color));
            // Returning true consumes the ACTION_DOWN as well.
            return true;
        }
    };

    /**
     * Pen type touch handler. It lowers the previous pen button and raises the touched one,
     * switches pen_Type, sends that pen's colour, size and type to the presenter, stores the
     * choice, then redraws the popup for the new pen.
     */
    private View.OnTouchListener mPenTypeListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // As with the colour buttons, only ACTION_DOWN acts, and every other event is
            // consumed.
            if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
                return true;
            }
            int viewId = v.getId();
            if (null != mOldView_pen) {
                // Lowers the previously raised button back to the 30dp offset set in initView.
                mOldView_pen.setTranslationY(Util.dip2px(mContext, 30));
            }
            v.setTranslationY(Util.dip2px(mContext, 0));
            switch (viewId) {
                case R.id.pen_pencil:
                    // pen_Type changes before setPenParaByPenType runs, so any seek bar callback
                    // that setProgress triggers writes the new pen's size key, not the old one's.
                    pen_Type = Util.PEN_TYPE_PENCIL;
                    mPresenter.updatePaintColor(pencil_Color);
                    // The presenter gets the size scaled by 20. Example: 0.60 gives 12.0.
                    mPresenter.updatePaintSize(pencil_Size * 20.0F);
                    mPresenter.updatePaintType(pen_Type);
                    // 6 and 7 are the values setViewData reads back: 7 restores the highlighter,
                    // and any other value restores the pencil.
                    mEditor.putInt("notePenType", 6);
                    // The colour is re-stored unchanged, so the pen's colour key exists even if
                    // the user never picked one.
                    mEditor.putString("notePencilColor", toColorString(pencil_Color));
                    break;
                case R.id.pen_highlighter:
                    pen_Type = Util.PEN_TYPE_HIGHLIGHTER;
                    mPresenter.updatePaintColor(highlight_Color);
                    mPresenter.updatePaintSize(highlight_Size * 20.0F);
                    mPresenter.updatePaintType(pen_Type);
                    mEditor.putInt("notePenType", 7);
                    mEditor.putString("noteHighlightColor", toColorString(highlight_Color));
                    break;
            }
            mOldView_pen = v;
            // Commits the type and colour before setPenParaByPenType runs; any size write that its
            // setProgress triggers is committed separately in onProgressChanged.
            mEditor.commit();
            // Moves the seek bar to the new pen's size, repaints the preview, re-selects its
            // colour button and re-raises its icon.
            setPenParaByPenType(mView, pen_Type);
            // The menu listener receives the overlay's numbers, 6 for the pencil and 7 for the
            // highlighter, not the presenter's pen type.
            mOnUpdateMenuListener.onToolChanged(pen_Type == Util.PEN_TYPE_PENCIL ? 6 : 7);
            return true;
        }
    };

    /**
     * This overload stores the menu listener that both touch handlers call. It is separate from
     * the no-argument setListener that attaches the view listeners.
     */
    public void setListener(ToolSelectListener ol) {
        mOnUpdateMenuListener = ol;
    }

    /** "#rrggbb", as the presenter and the menu take a colour. */
    private static String toColorString(int color) {
        return String.format("#%06x", color & 0xFFFFFF);
    }
}

/*
 * A two-sided annotation toolbar: a title and two mirrored groups of pen, eraser, save, qrcode and
 * exit buttons, with one side active at a time. A click selects the pen or eraser button, makes
 * the clicked button's side active, repaints every background through updateButtons and hands the
 * click to the menu listener. updateButtons gives the active side normal selectors and the other
 * side disabled ones, and picks the pen artwork from the pen type and the colour saved in
 * preferences. show and hide fade the alpha of all eleven views together, and hide reports the end
 * through OnHiddenListener.
 */
package com.talrarex.whiteboard.annotation.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.annotation.listener.MenuClickListener;
import com.talrarex.whiteboard.util.PreferenceUtils;
import com.talrarex.whiteboard.util.Util;

public class MenuView extends RelativeLayout implements View.OnClickListener {
	private static final String TAG="MenuView";
	private TextView note_title;
	private ImageButton pen_annotation_left;
	private ImageButton eraser_annotation_left;
	private ImageButton save_annotation_left;
	private ImageButton qrcode_annotation_left;
	private ImageButton exit_annotation_left;
	private ImageButton pen_annotation_right;
	private ImageButton eraser_annotation_right;
	private ImageButton save_annotation_right;
	private ImageButton qrcode_annotation_right;
	private ImageButton exit_annotation_right;
	private MenuClickListener mOnMenuClickListener;
	/**
	 * Which group is active. It stays true for the XML constructors. The third constructor sets it
	 * from isLeft before init() reads it.
	 */
	private boolean isShowLeft = true;
	/**
	 * The pen or eraser button shown as selected. Only one is selected at a time, because each
	 * change deselects the previous one first.
	 */
	private ImageButton selectButton = null;
	/**
	 * With the XML constructors both types stay 0, which matches no case in updateButtons. The pen
	 * and eraser buttons then keep the backgrounds the layout gives them until setPenType or
	 * setEraserType is called.
	 */
	private int pen_type;
	private int eraser_type;
	private SharedPreferences mSharedPreferences;
	
	public MenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	public MenuView(Context context, boolean isLeft, int pen_type, int eraser_type) {
		super(context);
		this.isShowLeft = isLeft;
		this.pen_type = pen_type;
		this.eraser_type = eraser_type;
		init();
	}
	
	private void init() {
		// Adds annotation_menu_layout as children of this view, so the findViewById calls below
		// search that layout.
		inflate(getContext(), R.layout.annotation_menu_layout, this);
		// title
		note_title = findViewById(R.id.note_title);
		// left group
		pen_annotation_left = findViewById(R.id.pen_annotation_left);
		eraser_annotation_left = findViewById(R.id.eraser_annotation_left);
		save_annotation_left = findViewById(R.id.save_annotation_left);
		qrcode_annotation_left = findViewById(R.id.qrcode_annotation_left);
		exit_annotation_left = findViewById(R.id.exit_annotation_left);
		// right group
		pen_annotation_right = findViewById(R.id.pen_annotation_right);
		eraser_annotation_right = findViewById(R.id.eraser_annotation_right);
		save_annotation_right = findViewById(R.id.save_annotation_right);
		qrcode_annotation_right = findViewById(R.id.qrcode_annotation_right);
		exit_annotation_right = findViewById(R.id.exit_annotation_right);
		// button click
		pen_annotation_left.setOnClickListener(this);
		eraser_annotation_left.setOnClickListener(this);
		save_annotation_left.setOnClickListener(this);
		qrcode_annotation_left.setOnClickListener(this);
		exit_annotation_left.setOnClickListener(this);
		pen_annotation_right.setOnClickListener(this);
		eraser_annotation_right.setOnClickListener(this);
		save_annotation_right.setOnClickListener(this);
		qrcode_annotation_right.setOnClickListener(this);
		exit_annotation_right.setOnClickListener(this);
		// initialization pen request focus
		if (isShowLeft) {
			// Only the active side's pen starts selected; no eraser button is selected here.
			selectButton = pen_annotation_left;
		}else {
			selectButton = pen_annotation_right;
		}
		selectButton.setSelected(true);
		// The preferences have to be fetched here, before updateButtons(), because it reads the pen
		// colors from them.
        mSharedPreferences = getContext().getSharedPreferences(PreferenceUtils.FILE_NAME, Context.MODE_PRIVATE);

        updateButtons();
	}
	
	public void selectPen() {
		// Deselects whatever was selected, pen or eraser on either side, then selects the active
		// side's pen. No backgrounds change here.
		if (selectButton != null) {
			selectButton.setSelected(false);
		}
		if (isShowLeft) {
			selectButton = pen_annotation_left;
		}else {
			selectButton = pen_annotation_right;
		}
		selectButton.setSelected(true);
	}
	
	public void setOnMenuClickListener(MenuClickListener mOnMenuClickListener) {
		this.mOnMenuClickListener = mOnMenuClickListener;
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		switch (id) {
		case R.id.pen_annotation_left:
		case R.id.eraser_annotation_left:
		case R.id.pen_annotation_right:
		case R.id.eraser_annotation_right:
			// Only pen and eraser buttons take the selection; save, qrcode and exit leave the
			// previous selection as it is.
			if (selectButton != null) {
				selectButton.setSelected(false);
			}
			selectButton = (ImageButton) v;
			selectButton.setSelected(true);
			break;
		default:
			break;
		}
		
		// 判断当前需要显示哪一边的按钮组
		switch (id) {
		case R.id.pen_annotation_left:
		case R.id.eraser_annotation_left:
		case R.id.save_annotation_left:
		case R.id.qrcode_annotation_left:
		case R.id.exit_annotation_left:
			// Every button, save, qrcode and exit included, makes its own side the active one. For
			// example, with the left side active and the left pen selected, a tap on the right
			// save button sets isShowLeft to false but keeps the left pen selected. updateButtons
			// then paints the right group normal and the left group disabled.
			isShowLeft = true;
			break;
		case R.id.pen_annotation_right:
		case R.id.eraser_annotation_right:
		case R.id.save_annotation_right:
		case R.id.qrcode_annotation_right:
		case R.id.exit_annotation_right:
			isShowLeft = false;
			break;
		default:
			break;
		}
		// The repaint comes before the listener call, so the listener already sees the new side.
		// mOnMenuClickListener must be set first, or the click throws a NullPointerException.
		updateButtons();
		mOnMenuClickListener.onMenuClick(v, id);
	}
	
	public void setPenType(int pentype) {
		// Stores the type and repaints at once; only 6 and 7 change anything. For example, with
		// the left side active, setPenType(7) reads noteHighlightColor, paints the left pen with
		// the highlighter selector for that colour and gives the right pen the disabled
		// highlighter image.
		pen_type = pentype;
		updateButtons();
	}
	
	public void setEraserType(int erasertype) {
		// As with setPenType, only 11 and 12 change the eraser backgrounds.
		eraser_type = erasertype;
		updateButtons();
	}
	
	/**
	 * A pen type other than 6 or 7 leaves both pen buttons' backgrounds as they were. The same
	 * holds for eraser types other than 11 or 12. Save, qrcode and exit are always set.
	 */
	private void updateButtons() {
		// active side gets the normal backgrounds, the other side the disabled ones
		// pen type 6: pencil, 7: highlighter; eraser type 11: path, 12: choose
		if (isShowLeft) {
			// Color.parseColor accepts forms such as "#rrggbb" or "#aarrggbb" and throws
			// IllegalArgumentException on other strings. With nothing saved, the default "#ff0000"
			// parses to 0xFFFF0000, which equals Color.RED, so the left pen gets the red pencil
			// selector.
			if (pen_type == 6) {
				int pencil_Color = Color.parseColor(mSharedPreferences.getString("notePencilColor", "#ff0000"));
				setPenButtonBackground(pen_annotation_left, Util.PEN_TYPE_PENCIL, pencil_Color);
				// The inactive pen gets the disabled image for the current type only, with no
				// colour.
				pen_annotation_right.setBackgroundResource(R.drawable.note_pencil_menu_state_disable);
			} else if (pen_type == 7) {
				int highlight_Color = Color.parseColor(mSharedPreferences.getString("noteHighlightColor", "#ff0000"));
				setPenButtonBackground(pen_annotation_left, Util.PEN_TYPE_HIGHLIGHTER, highlight_Color);
				pen_annotation_right.setBackgroundResource(R.drawable.note_mark_menu_state_disable);
			}
			if (eraser_type == 11) {
				// Eraser images depend only on the type, never on a saved colour.
				eraser_annotation_left.setBackgroundResource(R.drawable.note_eraser_menu_state);
				eraser_annotation_right.setBackgroundResource(R.drawable.note_eraser_menu_state_disable);
			}else if (eraser_type == 12) {
				eraser_annotation_left.setBackgroundResource(R.drawable.note_eraser_choose_menu_state);
				eraser_annotation_right.setBackgroundResource(R.drawable.note_eraser_choose_menu_state_disable);
			}
			save_annotation_left.setBackgroundResource(R.drawable.note_save_menu_state);
			qrcode_annotation_left.setBackgroundResource(R.drawable.note_qrcode_menu_state);
			exit_annotation_left.setBackgroundResource(R.drawable.note_close_menu_state);
			save_annotation_right.setBackgroundResource(R.drawable.note_save_menu_state_disable);
			qrcode_annotation_right.setBackgroundResource(R.drawable.note_qrcode_menu_state_disable);
			exit_annotation_right.setBackgroundResource(R.drawable.note_close_menu_state_disable);
		}else {
			// This branch mirrors the left one with the sides swapped, so a change to one branch
			// needs the same change in the other.
			if (pen_type == 6) {
				int pencil_Color = Color.parseColor(mSharedPreferences.getString("notePencilColor", "#ff0000"));
				setPenButtonBackground(pen_annotation_right, Util.PEN_TYPE_PENCIL, pencil_Color);
				pen_annotation_left.setBackgroundResource(R.drawable.note_pencil_menu_state_disable);
			} else if (pen_type == 7) {
				int highlight_Color = Color.parseColor(mSharedPreferences.getString("noteHighlightColor", "#ff0000"));
				setPenButtonBackground(pen_annotation_right, Util.PEN_TYPE_HIGHLIGHTER, highlight_Color);
				pen_annotation_left.setBackgroundResource(R.drawable.note_mark_menu_state_disable);
			}
			if (eraser_type == 11) {
				eraser_annotation_right.setBackgroundResource(R.drawable.note_eraser_menu_state);
				eraser_annotation_left.setBackgroundResource(R.drawable.note_eraser_menu_state_disable);
			}else if (eraser_type == 12) {
				eraser_annotation_right.setBackgroundResource(R.drawable.note_eraser_choose_menu_state);
				eraser_annotation_left.setBackgroundResource(R.drawable.note_eraser_choose_menu_state_disable);
			}
			save_annotation_left.setBackgroundResource(R.drawable.note_save_menu_state_disable);
			qrcode_annotation_left.setBackgroundResource(R.drawable.note_qrcode_menu_state_disable);
			exit_annotation_left.setBackgroundResource(R.drawable.note_close_menu_state_disable);
			save_annotation_right.setBackgroundResource(R.drawable.note_save_menu_state);
			qrcode_annotation_right.setBackgroundResource(R.drawable.note_qrcode_menu_state);
			exit_annotation_right.setBackgroundResource(R.drawable.note_close_menu_state);
		}
	}
	
	// set pen button background selector
	private void setPenButtonBackground(ImageButton mImageButton, int type, int color) {
		// The match is on the exact ARGB int. Any value not listed, including a listed color with
		// another alpha, falls to default and leaves the background unchanged. Any type other than
		// Util.PEN_TYPE_PENCIL takes the highlighter branch.
		switch (color) {
		case Color.RED:
			if (type == Util.PEN_TYPE_PENCIL) {
				mImageButton.setBackgroundResource(R.drawable.note_pencil_menu_red_selector);
			}else {
				mImageButton.setBackgroundResource(R.drawable.note_mark_menu_red_selector);
			}
			break;
		case Color.WHITE:
			if (type == Util.PEN_TYPE_PENCIL) {
				mImageButton.setBackgroundResource(R.drawable.note_pencil_menu_white_selector);
			}else {
				mImageButton.setBackgroundResource(R.drawable.note_mark_menu_white_selector);
			}
			break;
		case Color.BLACK:
			if (type == Util.PEN_TYPE_PENCIL) {
				mImageButton.setBackgroundResource(R.drawable.note_pencil_menu_black_selector);
			}else {
				mImageButton.setBackgroundResource(R.drawable.note_mark_menu_black_selector);
			}
			break;
		// Java requires the Util.color_* values to be compile-time int constants, each different
		// from the others and from Color.RED, WHITE and BLACK; otherwise this switch does not
		// compile.
		case Util.color_rose:
			if (type == Util.PEN_TYPE_PENCIL) {
				mImageButton.setBackgroundResource(R.drawable.note_pencil_menu_rose_selector);
			}else {
				mImageButton.setBackgroundResource(R.drawable.note_mark_menu_rose_selector);
			}
			break;
		case Util.color_orange:
			if (type == Util.PEN_TYPE_PENCIL) {
				mImageButton.setBackgroundResource(R.drawable.note_pencil_menu_orange_selector);
			}else {
				mImageButton.setBackgroundResource(R.drawable.note_mark_menu_orange_selector);
			}
			break;
		case Util.color_yellow:
			if (type == Util.PEN_TYPE_PENCIL) {
				mImageButton.setBackgroundResource(R.drawable.note_pencil_menu_yellow_selector);
			}else {
				mImageButton.setBackgroundResource(R.drawable.note_mark_menu_yellow_selector);
			}
			break;
		case Util.color_green:
			if (type == Util.PEN_TYPE_PENCIL) {
				mImageButton.setBackgroundResource(R.drawable.note_pencil_menu_green_selector);
			}else {
				mImageButton.setBackgroundResource(R.drawable.note_mark_menu_green_selector);
			}
			break;
		case Util.color_blue_green:
			if (type == Util.PEN_TYPE_PENCIL) {
				mImageButton.setBackgroundResource(R.drawable.note_pencil_menu_blue_green_selector);
			}else {
				mImageButton.setBackgroundResource(R.drawable.note_mark_menu_blue_green_selector);
			}
			break;
		case Util.color_blue:
			if (type == Util.PEN_TYPE_PENCIL) {
				mImageButton.setBackgroundResource(R.drawable.note_pencil_menu_blue_selector);
			}else {
				mImageButton.setBackgroundResource(R.drawable.note_mark_menu_blue_selector);
			}
			break;
		default:
			break;
		}
	}
	
	public void show() {
		// Each of the eleven animators sets alpha to 0 when it starts and raises it to 1 over 300
		// ms. All start in this one call, so they run together. Visibility is not touched, so a
		// view that is already showing drops to transparent first.
		final ObjectAnimator note_title_translationY = ObjectAnimator.ofFloat(note_title, "alpha", 0f, 1f);
		note_title_translationY.setDuration(300);
		note_title_translationY.start();
		final ObjectAnimator exit_annotation_left_translationY = ObjectAnimator.ofFloat(exit_annotation_left, "alpha", 0f, 1f);
		exit_annotation_left_translationY.setDuration(300);
		exit_annotation_left_translationY.start();
		final ObjectAnimator qrcode_annotation_left_translationY = ObjectAnimator.ofFloat(qrcode_annotation_left, "alpha", 0f, 1f);
		qrcode_annotation_left_translationY.setDuration(300);
		qrcode_annotation_left_translationY.start();
		final ObjectAnimator save_annotation_left_translationY = ObjectAnimator.ofFloat(save_annotation_left, "alpha", 0f, 1f);
		save_annotation_left_translationY.setDuration(300);
		save_annotation_left_translationY.start();
		final ObjectAnimator eraser_annotation_left_translationY = ObjectAnimator.ofFloat(eraser_annotation_left, "alpha", 0f, 1f);
		eraser_annotation_left_translationY.setDuration(300);
		eraser_annotation_left_translationY.start();
		final ObjectAnimator pen_annotation_left_translationY = ObjectAnimator.ofFloat(pen_annotation_left, "alpha", 0f, 1f);
		pen_annotation_left_translationY.setDuration(300);
		pen_annotation_left_translationY.start();
		
		final ObjectAnimator exit_annotation_right_translationY = ObjectAnimator.ofFloat(exit_annotation_right, "alpha", 0f, 1f);
		exit_annotation_right_translationY.setDuration(300);
		exit_annotation_right_translationY.start();
		final ObjectAnimator qrcode_annotation_right_translationY = ObjectAnimator.ofFloat(qrcode_annotation_right, "alpha", 0f, 1f);
		qrcode_annotation_right_translationY.setDuration(300);
		qrcode_annotation_right_translationY.start();
		final ObjectAnimator save_annotation_right_translationY = ObjectAnimator.ofFloat(save_annotation_right, "alpha", 0f, 1f);
		save_annotation_right_translationY.setDuration(300);
		save_annotation_right_translationY.start();
		final ObjectAnimator eraser_annotation_right_translationY = ObjectAnimator.ofFloat(eraser_annotation_right, "alpha", 0f, 1f);
		eraser_annotation_right_translationY.setDuration(300);
		eraser_annotation_right_translationY.start();
		final ObjectAnimator pen_annotation_right_translationY = ObjectAnimator.ofFloat(pen_annotation_right, "alpha", 0f, 1f);
		pen_annotation_right_translationY.setDuration(300);
		pen_annotation_right_translationY.start();
	}
	
	/**
	 * The reverse fade, from 1 to 0 over 300 ms, then the listener. Only alpha changes; visibility
	 * and click handling are left as they are.
	 */
	public void hide(final OnHiddenListener listener) {
		final ObjectAnimator note_title_translationY = ObjectAnimator.ofFloat(note_title, "alpha", 1f, 0f);
		note_title_translationY.setDuration(300);
		note_title_translationY.start();
		final ObjectAnimator exit_annotation_left_translationY = ObjectAnimator.ofFloat(exit_annotation_left, "alpha", 1f, 0f);
		exit_annotation_left_translationY.setDuration(300);
		exit_annotation_left_translationY.start();
		final ObjectAnimator qrcode_annotation_left_translationY = ObjectAnimator.ofFloat(qrcode_annotation_left, "alpha", 1f, 0f);
		qrcode_annotation_left_translationY.setDuration(300);
		qrcode_annotation_left_translationY.start();
		final ObjectAnimator save_annotation_left_translationY = ObjectAnimator.ofFloat(save_annotation_left, "alpha", 1f, 0f);
		save_annotation_left_translationY.setDuration(300);
		save_annotation_left_translationY.start();
		final ObjectAnimator eraser_annotation_left_translationY = ObjectAnimator.ofFloat(eraser_annotation_left, "alpha", 1f, 0f);
		eraser_annotation_left_translationY.setDuration(300);
		eraser_annotation_left_translationY.start();
		final ObjectAnimator pen_annotation_left_translationY = ObjectAnimator.ofFloat(pen_annotation_left, "alpha", 1f, 0f);
		pen_annotation_left_translationY.setDuration(300);
		pen_annotation_left_translationY.start();
		
		final ObjectAnimator exit_annotation_right_translationY = ObjectAnimator.ofFloat(exit_annotation_right, "alpha", 1f, 0f);
		exit_annotation_right_translationY.setDuration(300);
		exit_annotation_right_translationY.start();
		final ObjectAnimator qrcode_annotation_right_translationY = ObjectAnimator.ofFloat(qrcode_annotation_right, "alpha", 1f, 0f);
		qrcode_annotation_right_translationY.setDuration(300);
		qrcode_annotation_right_translationY.start();
		final ObjectAnimator save_annotation_right_translationY = ObjectAnimator.ofFloat(save_annotation_right, "alpha", 1f, 0f);
		save_annotation_right_translationY.setDuration(300);
		save_annotation_right_translationY.start();
		final ObjectAnimator eraser_annotation_right_translationY = ObjectAnimator.ofFloat(eraser_annotation_right, "alpha", 1f, 0f);
		eraser_annotation_right_translationY.setDuration(300);
		eraser_annotation_right_translationY.start();
		final ObjectAnimator pen_annotation_right_translationY = ObjectAnimator.ofFloat(pen_annotation_right, "alpha", 1f, 0f);
		pen_annotation_right_translationY.setDuration(300);
		// Only this animator, started last with the same 300 ms, gets the listener, so its end
		// stands for the end of the whole fade. AnimatorListenerAdapter's onAnimationEnd also runs
		// if the animation is cancelled, and listener must not be null.
		pen_annotation_right_translationY.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				listener.onHidden(animation);
			}
		});
		pen_annotation_right_translationY.start();
	}

	/** The active side's pen button in the pen's new colour ("#rrggbb"). */
	public void setPenColor(String color) {
		// The type is pencil only when pen_type is 6; any other value, 0 included, picks the
		// highlighter artwork. Only the active side's pen changes, and the colour is not saved, so
		// the next updateButtons repaints from notePencilColor or noteHighlightColor. For example,
		// "#000000" parses to 0xFF000000, which is Color.BLACK, so the button gets the black
		// selector for its type.
		setPenButtonBackground(isShowLeft ? pen_annotation_left : pen_annotation_right, pen_type == 6 ? Util.PEN_TYPE_PENCIL : Util.PEN_TYPE_HIGHLIGHTER, Color.parseColor(color));
	}

	/** Called once, when the hide fade has ended. */
	public interface OnHiddenListener {
		void onHidden(Animator animation);
	}
}

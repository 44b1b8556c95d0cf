/*
 * Lets the user pick one of two eraser modes or clear the whole screen. The constructor opens the
 * preferences, finds the views, reselects the button saved last time and only then attaches the
 * handlers. A touch moves the selection, passes a mode number to the presenter, reports the eraser
 * type to the tool listener and saves both the type and the button id for the next popup. The
 * clear-all view calls onErase, which clears through the presenter and notifies the done listener
 * 350 ms later.
 */
package com.talrarex.whiteboard.annotation.views;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.annotation.listener.ToolSelectListener;
import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.util.PreferenceUtils;
import com.talrarex.whiteboard.weight.customview.EraserAllView;
import com.talrarex.whiteboard.weight.popupwindow.BasePopupWindow2;

public class EraserPopup extends BasePopupWindow2 implements EraserAllView.OnEraserListener {
	private ImageButton eraser_path;
	private ImageButton eraser_choose;
	private EraserAllView eraser_clean_all;
	private ToolSelectListener mOnUpdateMenuListener;
	private OnCleanAllListener mOnCleanAllListener;
	private View mOldView;
	private Handler mHandler = new Handler();

	public EraserPopup(Context context, MainPresenter presenter, View view,
			int width, int height, boolean isFocusable, boolean isOutsideTouchable,
			boolean isTouchable) {
		super(context, presenter, view, width, height, isFocusable, isOutsideTouchable, isTouchable);
		// The overlay's settings, where the service reads the eraser type.
		mSharedPreferences = context.getSharedPreferences(PreferenceUtils.FILE_NAME, Context.MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();
		// initView fills the button fields that setListener uses, so it has to come first.
		initView(view);
		setViewData(view);
		setListener();
	}

	@Override
	public void initView(View view) {
		eraser_path = (ImageButton) $(view, R.id.eraser_path);
		eraser_choose = (ImageButton) $(view, R.id.eraser_choose);
		eraser_clean_all = (EraserAllView) $(view, R.id.eraser_clean_all);
		
	}

	@Override
	public void setViewData(View view) {
		// Falls back to the path button when nothing is saved. If the saved id is not found inside
		// view, nothing is selected and mOldView stays null.
		int eraser_view_id = mSharedPreferences.getInt("note_eraser_view_id", R.id.eraser_path);
		View mView = $(view, eraser_view_id);
		if (mView != null) {
			mView.setSelected(true);
			mOldView = mView;
		}
	}
	
	public void setListener(ToolSelectListener ol) {
		mOnUpdateMenuListener = ol;
	}

	@Override
	public void setListener() {
		eraser_path.setOnTouchListener(mOnTouchListener);
		eraser_choose.setOnTouchListener(mOnTouchListener);
		eraser_clean_all.setOnEraserListener(this);
	}
	
	public void setOnDoneListener(OnCleanAllListener l) {
		mOnCleanAllListener = l;
	}
	
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			final int id = v.getId();
			// eraser type 11: path, 12: choose
			int type = 11;
			
			if (mOldView != null) {
				mOldView.setSelected(false);
			}
			v.setSelected(true);
			
			switch (id) {
			case R.id.eraser_path:
				mPresenter.setMode(14);
				type = 11;
				mEditor.putInt("noteEraserType", 11);
				mEditor.putInt("note_eraser_view_id", R.id.eraser_path);
				break;
			case R.id.eraser_choose:
				mPresenter.setMode(12);
				type = 12;
				mEditor.putInt("noteEraserType", 12);
				mEditor.putInt("note_eraser_view_id", R.id.eraser_choose);
				break;
			default:
				break;
			}
			
			mOnUpdateMenuListener.onToolChanged(type);
			mEditor.commit();
			mOldView = v;
			return true;
		}
	};

	@Override
	public void onErase() {
		mPresenter.clearScreen();
		// The Handler posts on the looper of the thread that built the popup. setOnDoneListener
		// must be called before the delay runs out.
		mHandler.postDelayed(setCleanAllIcon, 350);
	}
	
	Runnable setCleanAllIcon = new Runnable() {
		
		@Override
		public void run() {
			mOnCleanAllListener.setTypeStatus();
			
		}
	};
	
	public interface OnCleanAllListener {
		public void setTypeStatus();
	}

}

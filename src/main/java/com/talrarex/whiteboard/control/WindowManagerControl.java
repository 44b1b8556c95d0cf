/*
 * Keeps at most one View in a WindowManager and edits the LayoutParams it was given. setWinLpParam
 * and setWinLpSize only change those params, which take effect at the next add or updateWinView.
 * Moves apply at once, and only while a view is attached.
 */
package com.talrarex.whiteboard.control;

import android.view.View;
import android.view.WindowManager;

public class WindowManagerControl {

	private WindowManager mWinManager;
	private WindowManager.LayoutParams mWinLp;
	private View mView;
	
	public WindowManagerControl(WindowManager wm,WindowManager.LayoutParams wm_lp){
		this.mWinManager = wm;
		this.mWinLp = wm_lp;
	}

	public void setWinLpParam(int type, int format, int flags, int gravity){
		mWinLp.type = type;
		mWinLp.format = format;
		mWinLp.flags = flags;
		mWinLp.gravity = gravity;		
	}

	public void setWinLpSize(int width, int height){
		mWinLp.width = width;
		mWinLp.height = height;
	}
	
	public void setViewPosByCoordinate(int x, int y){
		if(mView != null){
		    mWinLp.x = x;
		    mWinLp.y = y;
			mWinManager.updateViewLayout(mView, mWinLp);	
		}
	}
	
	public void setViewOffsetByCoordinate(int dx, int dy){
		if(mView != null){
		    mWinLp.x += dx;
		    mWinLp.y += dy;
			mWinManager.updateViewLayout(mView, mWinLp);	
		}
	}
	
	public void updateWinView(){
		if(mView != null){
			mWinManager.updateViewLayout(mView, mWinLp);
		}
	}
	
	public void addViewToWinManager(View v){
		if(mView != null){
			// The previous view is removed synchronously before the new one is added with the same
			// params.
			mWinManager.removeViewImmediate(mView);
			mView = null;
		}
		mView = v;
		mWinManager.addView(mView,mWinLp);
	}

	public void removeViewFromWinManager(View v){
		if(v == mView){
			mWinManager.removeViewImmediate(v);
			mView = null;
		}
	}
}

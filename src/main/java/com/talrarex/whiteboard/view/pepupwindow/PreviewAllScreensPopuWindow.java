/*
 * A popup holding a preview ImageView and a BrickView, both found by id inside the content view
 * given to the constructor. The constructor runs the base setup first, then initView, setViewData
 * and setListener in that order.
 */
package com.talrarex.whiteboard.view.pepupwindow;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.weight.popupwindow.BasePopupWindow2;
import com.talrarex.whiteboard.weight.customview.BrickView;

public class PreviewAllScreensPopuWindow extends BasePopupWindow2 {
    private ImageView preView;
    private BrickView mBrickView;

    public PreviewAllScreensPopuWindow(Context context, MainPresenter mPresenter, View contentView, int widthdp, int heightdp, boolean focusable, boolean outsideable, boolean touchable) {
        super(context, mPresenter, contentView, widthdp, heightdp, focusable, outsideable, touchable);

        initView(contentView);
        setViewData(contentView);
        setListener();
    }

    @Override
    public void initView(View contentView) {
        // Both lookups use the base class's $ helper on the content view passed to the
        // constructor.
        preView = (ImageView) $(contentView, R.id.bitmap_pre);
        mBrickView = (BrickView) $(contentView, R.id.pre_move);
    }

    @Override
    public void setViewData(View view) {

    }

    @Override
    public void setListener() {
    }
}

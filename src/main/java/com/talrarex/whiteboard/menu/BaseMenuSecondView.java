/*
 * Base for second-level menu panels: the constructor asks the subclass for its content view
 * through createContentView, adds it, and after the first layout pass resizes it to the
 * menu_pop_container_width dimension with zero margins. Attaching to a window runs initPresenter,
 * then presenter.subscribe, then onEnter. Detaching runs unsubscribe, then onLeave. The presenter
 * field must be non-null once initPresenter returns, or subscribe throws a NullPointerException.
 */
package com.talrarex.whiteboard.menu;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.util.BoundsUtil;

/**
 * 二级菜单
 */
public abstract class BaseMenuSecondView<P extends MenuPresenter> extends RelativeLayout implements PresenterView<P> {

    protected Context context;
    protected P presenter;

    public BaseMenuSecondView(Context context) {
        super(context);
        this.context = context;
        removeAllViews();
        // This is called inside the base constructor, before any subclass field initializer or
        // constructor body has run.
        final View view = createContentView();
        // With a null content view, nothing is added and no layout listener is registered.
        if (view == null) return;
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the resize runs once; setLayoutParams requests another layout,
                // which would otherwise call back here again.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Copies the params the view received from addView below; the view was inflated
                // without a parent, so these exist only after it is added.
                LayoutParams layoutParams = new LayoutParams(view.getLayoutParams());
                layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.menu_pop_container_width);
                Log.d("BaseMenuSecondView", "onGlobalLayout: " + layoutParams.width);
                view.setLayoutParams(layoutParams);
                BoundsUtil.setMargins(view, 0, 0, 0, 0);
            }
        });
        addView(view);

        invalidate();
    }


    public abstract View createContentView();

    public abstract void onEnter();

    public abstract void onLeave();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initPresenter();
        presenter.subscribe();
        onEnter();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        presenter.unsubscribe();
        onLeave();
    }

    @Override
    public void setPresenter(P presenter) {
        this.presenter = presenter;
    }

}

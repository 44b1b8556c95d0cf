/*
 * A slide-to-clear control: a RelativeLayout whose content is inflated through PopupLayoutManager
 * and which holds a SeekBar. When the user lets go of the thumb, the bar animates back to 0. If
 * the release position was 90 or more, the registered OnEraserListener's onErase is called.
 * setOnEraserListener must be called before such a release, because the listener is used without a
 * null check.
 */
package com.talrarex.whiteboard.weight.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.layout.PopupLayoutManager;

public class EraserAllView extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {

    private SeekBar seekBar;

    private int progress = 0;

    private OnEraserListener eraserListener;

    public interface OnEraserListener {

        void onErase();

    }

    public EraserAllView(Context context) {
        super(context);
        initView();
    }

    public EraserAllView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EraserAllView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        PopupLayoutManager.getInstance(getContext()).getContentViewImpl().inflateView(getContext(), this);
        // The lookup depends on the inflated content having a view with this id; the listener is
        // attached to that view.
        seekBar = findViewById(R.id.eraserall_seekbar);
        seekBar.setOnSeekBarChangeListener(this);
    }

    private void animateProgress(int nowProgress) {
        // The animation runs from the release position down to 0 over 300 ms.
        // AccelerateInterpolator makes it start slowly and finish fast.
        ValueAnimator animator = ValueAnimator.ofInt(nowProgress, 0).setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                // Setting progress from code reaches onProgressChanged with fromUser false, and
                // that method ignores it.
                seekBar.setProgress(value);
            }
        });
        animator.setInterpolator(new AccelerateInterpolator());
        animator.start();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int nowProgress = seekBar.getProgress();
        // The snap-back starts on every release, before and independent of the erase check.
        animateProgress(nowProgress);
        // The threshold is compared with the raw progress, not a fraction of getMax().
        if (nowProgress >= 90) {
            eraserListener.onErase();
        }
    }

    public void setOnEraserListener(OnEraserListener eraserListener) {
        this.eraserListener = eraserListener;
    }
}

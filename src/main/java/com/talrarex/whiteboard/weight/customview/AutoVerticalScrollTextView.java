/*
 * Shows text in a TextSwitcher and slides each new line of text in as the old one slides out along
 * the vertical axis. Both child TextViews come from makeView, which TextSwitcher calls through the
 * factory set in initView. Every switch runs the in and out ScrollAnimation on the two children.
 * Each animation reads its own view's height in initialize and moves the view by that full height.
 * The entering view starts one height away and ends in place, and the leaving view starts in place
 * and ends one height away in the same direction.
 */
package com.talrarex.whiteboard.weight.customview;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

public class AutoVerticalScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private Context context;

    private ScrollAnimation inAnimation;
    private ScrollAnimation outAnimation;
    private ChangeTextSizeListener changeTextSizeListener;

    public interface ChangeTextSizeListener {

    }

    public AutoVerticalScrollTextView(Context context) {
        this(context, null);
    }

    public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must be assigned before initView, because setFactory calls makeView right away and
        // makeView builds its TextViews with this context.
        this.context = context;
        initView();
    }

    private ScrollAnimation createAnimation(boolean isEnter, boolean isUpScroll) {
        ScrollAnimation scrollAnimation = new ScrollAnimation(isEnter, isUpScroll);
        // At 1 ms the slide finishes within about one frame, so the text change looks close to
        // instant.
        scrollAnimation.setDuration(1);
        // The transform is not kept after the animation ends, so each child goes back to its
        // laid-out position before the next switch.
        scrollAnimation.setFillAfter(false);
        scrollAnimation.setInterpolator(new LinearInterpolator());
        return scrollAnimation;
    }

    private void initView() {
        setFactory(this);
        // Both animations get isUpScroll true, so the incoming and outgoing text move in the same
        // direction and the incoming text fills the gap the outgoing text leaves.
        inAnimation = createAnimation(true, true);
        outAnimation = createAnimation(false, true);
        this.setInAnimation(inAnimation);
        this.setOutAnimation(outAnimation);
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(Color.BLACK);
        // The value is taken in scaled pixels (sp), the TextView default unit.
        textView.setTextSize(45);
        return textView;
    }

    public void setChangeTextSizeListener(ChangeTextSizeListener changeTextSizeListener) {
        this.changeTextSizeListener = changeTextSizeListener;
    }

    private class ScrollAnimation extends Animation {

        private Camera camera;
        private final boolean isEntering;
        private final boolean isUpward;

        private float pivotX;
        private float pivotY;

        public ScrollAnimation(boolean isEntering, boolean isUpward) {
            this.isEntering = isEntering;
            this.isUpward = isUpward;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            final float x = pivotX;
            final float y = pivotY;
            Camera camera = this.camera;
            // The sign flips the travel direction for both phases; with isUpward false the views
            // move the opposite way.
            final int direction = isUpward ? 1 : -1;
            final Matrix matrix = t.getMatrix();
            // Saving and restoring around the translate keeps the camera from building up offsets
            // over successive frames.
            camera.save();
            if (isEntering) {
                // With a view height of 100 the offset is -100 at time 0, -50 at time 0.5 and 0 at
                // time 1, so the view lands exactly in place.
                camera.translate(0.0f, direction * pivotY * (interpolatedTime - 1), 0.0f);
            } else {
                // The leaving view goes from offset 0 to one full height, the mirror of the
                // entering case.
                camera.translate(0.0f, direction * pivotY * interpolatedTime, 0.0f);
            }
            camera.getMatrix(matrix);
            camera.restore();
            matrix.preTranslate(-x, -y);
            matrix.postTranslate(x, y);
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // The camera and the view size are only set here, so applyTransformation depends on
            // initialize having run first, which the animation framework does before the first
            // frame.
            camera = new Camera();
            pivotY = getHeight();
            pivotX = getWidth();
        }
    }
}

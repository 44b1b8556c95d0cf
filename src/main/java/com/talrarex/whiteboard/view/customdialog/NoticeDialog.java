/*
 * Shows one progress notice at a time through static methods, then optionally turns it into a
 * success or error result that closes itself. show() replaces any earlier notice and stores the
 * new dialog and its views in static fields. showOK() and showNG() then animate the result icon on
 * those views. Afterwards a background wait posts back to the main thread to dismiss the dialog.
 * After a success it runs doNext(), which acts on global flags in Util.
 */
package com.talrarex.whiteboard.view.customdialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.util.ActivityStack;
import com.talrarex.whiteboard.util.MessageEvent;
import com.talrarex.whiteboard.util.ThreadUtil;
import com.talrarex.whiteboard.util.Util;

import org.greenrobot.eventbus.EventBus;

public class NoticeDialog extends Dialog {

    /**
     * The single current notice. show() replaces it, and dimiss() clears it.
     */
    private static NoticeDialog dialog;
    private static final String TAG = "NoticeDialog";
    /**
     * These views are refreshed only when show() gets a non-empty message. showOK and showNG act
     * on them, so they use the views from the last show call that had a message.
     */
    private static ProgressBar pb;
    private static TextView tv_message;
    private static ImageView iv_result;


    public NoticeDialog(@NonNull Context context) {
        // Uses R.style.NoticeDialog as the default theme.
        this(context, R.style.NoticeDialog);
    }

    public NoticeDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected NoticeDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static NoticeDialog show(Context context,
                                    CharSequence message,
                                    boolean cancelable,
                                    OnCancelListener cancelListener) {
        // The previous dialog is dismissed and forgotten here.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new NoticeDialog(context, R.style.NoticeDialog);
        dialog.setTitle("");
        dialog.setContentView(R.layout.notice_dialog);
        // With no message, the text view is hidden and the static view fields keep their earlier
        // values.
        if (message == null || message.length() == 0) {
            dialog.findViewById(R.id.tv_message).setVisibility(View.GONE);
        } else {
            pb = dialog.findViewById(R.id.pb);
            tv_message = dialog.findViewById(R.id.tv_message);
            iv_result = dialog.findViewById(R.id.iv_result);
            tv_message.setText(message);
        }
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        // Gravity is written straight into the attributes object; setAttributes below applies it
        // together with the dim amount.
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // 0.3 dims the screen behind the dialog to 30 percent.
        lp.dimAmount = 0.3f;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        return dialog;
    }

    public static void showOK(Context context, String okMessage) {
        showAnimation(context, true, okMessage);

    }

    public static void showNG(Context context, String ngMessage) {
        showAnimation(context, false, ngMessage);
    }

    private static void showAnimation(final Context context,
            final boolean isOK, final String message) {
        // Replaces the spinner with the result icon, success for isOK and error otherwise.
        pb.setVisibility(View.GONE);
        if (isOK) {
            iv_result.setImageDrawable(context.getResources()
                    .getDrawable(R.drawable.dialog_success));
        } else {
            iv_result.setImageDrawable(context.getResources()
                    .getDrawable(R.drawable.dialog_error));
        }
        iv_result.setVisibility(View.VISIBLE);

        AnimatorSet animatorSet = new AnimatorSet();
        // The icon grows from nothing to full size while fading in, all three animations running
        // together over 500 ms.
        ObjectAnimator objectX = ObjectAnimator.ofFloat(iv_result, "scaleX",
                0.0f, 1.0f);
        ObjectAnimator objectY = ObjectAnimator.ofFloat(iv_result, "scaleY",
                0.0f, 1.0f);
        ObjectAnimator objectAlpha = ObjectAnimator.ofFloat(iv_result, "alpha",
                0.0f, 1.0f);
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.play(objectX).with(objectY).with(objectAlpha);
        animatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                // The old progress text is hidden while the icon animates and comes back at the
                // end only if a new message exists.
                tv_message.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (message != null && !message.isEmpty()) {
                    tv_message.setVisibility(View.VISIBLE);
                } else {
                    tv_message.setVisibility(View.GONE);
                }
                tv_message.setText(message);
                // Captures the dialog shown now, so the delayed close can tell whether show() has
                // opened a newer one in the meantime.
                final NoticeDialog shown = dialog;
                ThreadUtil.runOnSingleThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The dialog stays up about 1000 ms after the 500 ms animation, about
                            // 1.5 s in all. If the wait is interrupted, the close simply happens
                            // sooner.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Dismissal and doNext run on the main thread, since they touch views and
                        // activities.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // If a newer notice has replaced this one, it is left open and
                                // doNext is skipped.
                                if (dialog != shown) {
                                    return;
                                }
                                dimiss();
                                // Only a success result runs the follow-up actions.
                                if (isOK) {
                                    doNext();
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        animatorSet.start();
    }

    /**
     * Each flag is checked on its own, so more than one action can run. For example, with IS_EXIT
     * and IS_OPEN_FILE both true, all activities are finished and the open-file event is still
     * posted.
     */
    private static void doNext() {
        if (Util.IS_EXIT) {
            ActivityStack.getInstance().finishAll();
        }
        if (Util.IS_NEW_PROJECT) {
            EventBus.getDefault().post(new MessageEvent(Util.EVENTBUS_NEW_PROJECT));
        }
        if (Util.IS_OPEN_FILE) {
            EventBus.getDefault().post(new MessageEvent(Util.EVENTBUS_OPEN_FILE));
        }
    }

    public static void dimiss() {
        // The reference is cleared only when the dialog is showing; a dialog that is already
        // hidden stays referenced until the next show().
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
}

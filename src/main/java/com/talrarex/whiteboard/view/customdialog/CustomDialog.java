/*
 * Builds a dialog from the dialog_base layout. The Builder collects a title, a message, up to
 * three button captions with click listeners, an optional content view and a title size, and
 * create() inflates the layout and applies them. A button whose caption was never set is hidden
 * with GONE. A set listener is wrapped so it receives the dialog and a DialogInterface button
 * constant. The Builder also keeps references to the button row and the two separator views, which
 * create() assigns, so setButtonVG and setSeparate act on the most recently created dialog and
 * have to be called after create().
 */
package com.talrarex.whiteboard.view.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrarex.whiteboard.R;

/**
 * Holds the three buttons that create() finds, so the dialog keeps the same view instances the
 * Builder wired.
 */
public class CustomDialog extends Dialog {
    private Button positiveButton;
    private Button negativeButton;
    private Button nosaveButton;

    /**
     * create() uses this constructor with R.style.Dialog.
     */
    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * Setters only store values and return the builder for chaining; no view is touched until
     * create() runs.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private String nosaveButtonText;
        private View contentView;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        private DialogInterface.OnClickListener nosaveButtonClickListener;
        private TextView mTitleTextView;
        /**
         * Zero means keep the size from the layout, because create() only calls setTextSize for a
         * nonzero value.
         */
        private float mTitleFontSize = 0;
        /**
         * Assigned in create() together with the two separators; null until then.
         */
        private LinearLayout button_dialog;
        private View separate_1;
        private View separate_2;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog message from String
         *
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set the Dialog message from resource
         *
         */
        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        /**
         * Set the Dialog title from resource
         *
         */
        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * Set the Dialog title from String
         *
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Set a custom content view for the Dialog.
         *
         */
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         *
         */
        public Builder setPositiveButton(int positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            // Resource overloads resolve the text when the setter is called, not when create()
            // runs.
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Set the positive button text and it's listener
         *
         */
        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Set the negative button resource and it's listener
         *
         */
        public Builder setNegativeButton(int negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Set the negative button text and it's listener
         *
         */
        public Builder setNegativeButton(String negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Set the nosave button resource and it's listener
         *
         */
        public Builder setNosaveButton(int nosaveButtonText,
                                       DialogInterface.OnClickListener listener) {
            this.nosaveButtonText = (String) context.getText(nosaveButtonText);
            this.nosaveButtonClickListener = listener;
            return this;
        }

        /**
         * Set the nosave button text and it's listener
         *
         */
        public Builder setNosaveButton(String nosaveButtonText,
                                       DialogInterface.OnClickListener listener) {
            this.nosaveButtonText = nosaveButtonText;
            this.nosaveButtonClickListener = listener;
            return this;
        }

        /**
         * Only hides the row: passing true does not bring back a row hidden earlier. It uses
         * button_dialog, which create() assigns, so call it after create().
         */
        public void setButtonVG(boolean isVisibility) {
            if (!isVisibility)
                button_dialog.setVisibility(View.GONE);
        }

        /**
         * @param number 1:隐藏separate_1 2:隐藏separate_2 0:两者都隐藏
         */
        public void setSeparate(int number) {
            // Values other than 0, 1 and 2 leave both separators unchanged. Like setButtonVG, this
            // needs create() to have run first.
            if (number == 1) {
                separate_1.setVisibility(View.GONE);
            } else if (number == 2) {
                separate_2.setVisibility(View.GONE);
            } else if (number == 0) {
                separate_1.setVisibility(View.GONE);
                separate_2.setVisibility(View.GONE);
            }
        }

        /**
         * Read in create(), so set it before create(). TextView.setTextSize(float) treats the
         * value as scaled pixels.
         */
        public void setTitleFontSize(float fontSize) {
            mTitleFontSize = fontSize;
        }

        /**
         * Create the custom dialog
         *
         */
        @SuppressWarnings("deprecation")
        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final CustomDialog dialog = new CustomDialog(context,
                    R.style.Dialog);
            // Inflated with a null parent, so the width and height come from the params passed to
            // addContentView: fill width, wrap height.
            View layout = inflater.inflate(R.layout.dialog_base, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Touches outside the dialog do not cancel it.
            dialog.setCanceledOnTouchOutside(false);

            button_dialog = (LinearLayout) layout
                    .findViewById(R.id.button_dialog);
            separate_1 = layout.findViewById(R.id.separate_1);
            separate_2 = layout.findViewById(R.id.separate_2);
            mTitleTextView = (TextView) layout.findViewById(R.id.title);
            // A null title gives empty text; the title view stays visible either way.
            mTitleTextView.setText(title);
            if (mTitleFontSize != 0) {
                mTitleTextView.setTextSize(mTitleFontSize);
            }
            // The chained assignment stores each button on the dialog and in a local that the
            // wiring below uses.
            Button positiveButton = dialog.positiveButton = (Button) layout.findViewById(R.id.positiveButton);
            Button negativeButton = dialog.negativeButton = (Button) layout.findViewById(R.id.negativeButton);
            Button nosaveButton = dialog.nosaveButton = (Button) layout.findViewById(R.id.notsaveButton);
            if (positiveButtonText != null) {
                positiveButton.setText(positiveButtonText);
                if (positiveButtonClickListener != null) {
                    // The wrapper passes the dialog, not the clicked view, to the listener. It
                    // does not dismiss the dialog, so the listener has to call dismiss if it wants
                    // the dialog closed.
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            positiveButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                positiveButton.setVisibility(View.GONE);
            }
            if (negativeButtonText != null) {
                negativeButton.setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            negativeButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                negativeButton.setVisibility(View.GONE);
            }
            if (nosaveButtonText != null) {
                nosaveButton.setText(nosaveButtonText);
                if (nosaveButtonClickListener != null) {
                    nosaveButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The no-save button reports DialogInterface.BUTTON_NEGATIVE as its
                            // which value, the same constant the negative button sends.
                            nosaveButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                nosaveButton.setVisibility(View.GONE);
            }
            // The message view is only touched when a message was set; otherwise it keeps whatever
            // visibility the layout gives it.
            if (message != null) {
                ((TextView) layout.findViewById(R.id.message))
                        .setText(message);
                ((TextView) layout.findViewById(R.id.message))
                        .setVisibility(View.VISIBLE);
            }
            // The custom view is added to the content container with fill width and wrap height,
            // and it is forced visible in case it was hidden.
            if (contentView != null) {
                ((LinearLayout) layout.findViewById(R.id.content))
                        .addView(contentView, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.FILL_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                contentView.setVisibility(View.VISIBLE);
            }
            dialog.setContentView(layout);
            return dialog;
        }

    }

}

/*
 * A FrameLayout that inflates toast_layout into itself and lets setText change the message in its
 * tvText view. It is a custom view, separate from android.widget.Toast.
 */
package com.talrarex.whiteboard.weight.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talrarex.whiteboard.R;

public class Toast extends FrameLayout {

    private Context context;

    private TextView textView;

    public Toast(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public Toast(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public Toast(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflating with this view as the root attaches the layout's content as children and
        // returns this view, so the lookup searches this view's own tree.
        View view = LayoutInflater.from(context).inflate(R.layout.toast_layout, this);
        textView = view.findViewById(R.id.tvText);
    }

    public void setText(String text) {
        textView.setText(text);
    }
}

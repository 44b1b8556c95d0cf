/*
 * A LinearLayout subclass with only a protected constructor that passes a null Context to its
 * superclass.
 */
package com.talrarex.whiteboard.weight.customview;

import android.annotation.SuppressLint;
import android.widget.LinearLayout;

@SuppressLint("ViewConstructor")
public class StyleableToast extends LinearLayout {
    protected StyleableToast() {
        super(null);
    }
}

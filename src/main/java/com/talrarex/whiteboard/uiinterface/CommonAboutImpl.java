/*
 * About-screen text for the Common variant: the title is the app name followed by three spaces and
 * GEN, and the version line is, for example, V600.1.2.f4f58ed.180706.D when Util.getVerName gives
 * 1.2.
 */
package com.talrarex.whiteboard.uiinterface;

import android.content.Context;

import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.util.Util;

public class CommonAboutImpl implements IAboutViewImpl {
    @Override
    public String getAboutTitleInfo(Context context) {
        return context.getResources().getString(R.string.app_name)+"   GEN";
    }

    @Override
    public String getAboutMessageInfo(Context context) {
        return "V600." + Util.getVerName(context) + ".f4f58ed.180706.D";
    }
}

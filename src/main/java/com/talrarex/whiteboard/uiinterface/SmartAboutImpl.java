/*
 * About-screen text for the SMART variant: the title is the bare app name, and the version line
 * is, for example, Gen.1.2.f4f58ed.180706.D when Util.getVerName gives 1.2.
 */
package com.talrarex.whiteboard.uiinterface;

import android.content.Context;

import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.util.Util;

public class SmartAboutImpl implements IAboutViewImpl {
    @Override
    public String getAboutTitleInfo(Context context) {
        return context.getResources().getString(R.string.app_name);
    }

    @Override
    public String getAboutMessageInfo(Context context) {
        return "Gen." + Util.getVerName(context) + ".f4f58ed.180706.D";
    }
}

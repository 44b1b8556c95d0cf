/*
 * Contract for the about screen's title and message text.
 */
package com.talrarex.whiteboard.uiinterface;

import android.content.Context;

public interface IAboutViewImpl {

    String getAboutTitleInfo(Context context);
    String getAboutMessageInfo(Context context);

}

/*
 * Returns the current local time as text, with year, month, day, hour, minute and second joined by
 * hyphens.
 */
package com.talrarex.whiteboard.util;

import java.text.SimpleDateFormat;

public class TimeUtil {


    public static String getDate() {
        long time = System.currentTimeMillis();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        return simpleDateFormat.format(time);
    }

}

package com.talrarex.whiteboard.menu.print;

import android.app.Activity;
import android.content.Context;
import android.print.PrintManager;
import android.printservice.PrintServiceInfo;

import java.util.List;

public class PrintServiceUtils {

    /**
     * The print services that are installed and turned on in the system's print settings.
     */
    public static List<PrintServiceInfo> getEnabledPrintServices(Activity activity) {
        PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
        return printManager.getPrintServices(PrintManager.ENABLED_SERVICES);
    }
}

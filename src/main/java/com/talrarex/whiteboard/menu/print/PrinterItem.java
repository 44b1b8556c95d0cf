/*
 * Pairs a PrinterInfo from discovery with a check mark that the page toggles; the printer is fixed
 * at construction and the mark starts false.
 */
package com.talrarex.whiteboard.menu.print;

import android.print.PrinterInfo;

/**
 * A printer found by the discovery session, with the page's check mark.
 */
public class PrinterItem {

    private final PrinterInfo printerInfo;
    /**
     * Defaults to false; only setChecked changes it.
     */
    private boolean checked;

    public PrinterItem(PrinterInfo printerInfo) {
        this.printerInfo = printerInfo;
    }

    public PrinterInfo getPrinterInfo() {
        return printerInfo;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String toString() {
        return "PrinterItem{" + printerInfo.getName() + ", checked=" + checked + "}";
    }
}

package com.talrarex.whiteboard.menu.print;

import com.talrarex.whiteboard.menu.PresenterView;

import java.util.List;

public interface PrintContract {

    interface PrintView extends PresenterView<PrintPresenter> {
    }

    /**
     * Receives the printers that the discovery session found, once per fetch.
     */
    interface PrintersCallback {
        void onPrintersFound(List<PrinterItem> printers);
    }
}

package com.talrarex.whiteboard.menu.newfile;

import com.talrarex.whiteboard.menu.PresenterView;

/**
 * The "save before a new or opened board?" pages and their presenter.
 */
public interface FileSaveContract {

    interface View2 extends PresenterView<SaveFilePresenter> {
    }
}

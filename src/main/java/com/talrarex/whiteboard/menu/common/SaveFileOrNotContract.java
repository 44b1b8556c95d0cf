package com.talrarex.whiteboard.menu.common;

import com.talrarex.whiteboard.menu.PresenterView;

/**
 * The "save the board first?" page and its presenter.
 */
public interface SaveFileOrNotContract {

    interface SaveFileOrNotView extends PresenterView<SaveFileOrNotPresenter> {
    }
}

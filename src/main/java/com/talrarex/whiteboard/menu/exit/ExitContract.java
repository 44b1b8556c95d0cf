package com.talrarex.whiteboard.menu.exit;

import com.talrarex.whiteboard.menu.PresenterView;

/**
 * The exit page and its presenter.
 */
public interface ExitContract {

    interface ExitContractView extends PresenterView<ExitPresenter> {
    }
}

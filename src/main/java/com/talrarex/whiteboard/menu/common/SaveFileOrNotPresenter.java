package com.talrarex.whiteboard.menu.common;

import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.menu.MenuPresenter;

/**
 * Presenter of the "save the board first?" page; the page's buttons post their events themselves.
 */
public class SaveFileOrNotPresenter implements MenuPresenter {

    public SaveFileOrNotPresenter(SaveFileOrNotContract.SaveFileOrNotView view, MainPresenter mainPresenter) {
        view.setPresenter(this);
    }
}

package com.talrarex.whiteboard.menu.exit;

import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.menu.MenuPresenter;
import com.talrarex.whiteboard.menu.PresenterView;

/**
 * Presenter of the exit page (and of the write-mode page, which asks the same question); the
 * pages' buttons post their events themselves.
 */
public class ExitPresenter<V extends PresenterView<ExitPresenter>> implements MenuPresenter {

    public ExitPresenter(V view, MainPresenter mainPresenter) {
        view.setPresenter(this);
    }
}

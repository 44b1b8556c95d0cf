package com.talrarex.whiteboard.menu.newfile;

import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.menu.MenuPresenter;
import com.talrarex.whiteboard.menu.PresenterView;

/**
 * Presenter of the new-file and open-file pages; their buttons post their events themselves.
 */
public class SaveFilePresenter<V extends PresenterView<SaveFilePresenter>> implements MenuPresenter {

    public SaveFilePresenter(V view, MainPresenter mainPresenter) {
        view.setPresenter(this);
    }
}

package com.talrarex.whiteboard.menu;

/**
 * A page that a MenuPresenter serves. initPresenter creates the presenter, whose constructor
 * hands itself back through setPresenter.
 */
public interface PresenterView<P extends MenuPresenter> {

    void setPresenter(P presenter);

    void initPresenter();

    /**
     * Marks the setting pages, which share the setting presenter.
     */
    interface MenuCallback {
    }
}

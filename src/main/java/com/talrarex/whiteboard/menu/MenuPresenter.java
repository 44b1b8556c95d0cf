package com.talrarex.whiteboard.menu;

/**
 * Presenter of a second-level menu page. BaseMenuSecondView subscribes it when the page is
 * attached and unsubscribes it when the page is detached.
 */
public interface MenuPresenter {

    void subscribe();

    void unsubscribe();
}

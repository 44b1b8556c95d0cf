package com.talrarex.whiteboard.menu;

/**
 * Presenter of a second-level menu page. BaseMenuSecondView subscribes it when the page is
 * attached and unsubscribes it when the page is detached; a page with nothing to start or stop
 * keeps these empty.
 */
public interface MenuPresenter {

    default void subscribe() {
    }

    default void unsubscribe() {
    }
}

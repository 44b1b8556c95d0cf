package com.talrarex.whiteboard.annotation.listener;

/**
 * Callback with the caller's flag; the listener decides what exiting a note does.
 */
public interface ExitListener {
    void onExit(int flag);
}

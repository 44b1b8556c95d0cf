/*
 * The two write modes the settings menu can switch between.
 */
package com.talrarex.whiteboard.menu.setting;

public enum WriteMode {
    SIMPLE, STANDARD
}

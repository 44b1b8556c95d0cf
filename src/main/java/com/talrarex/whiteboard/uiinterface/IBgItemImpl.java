/*
 * Contract for the background chooser: an item count and a drawable id for each position.
 */
package com.talrarex.whiteboard.uiinterface;

public interface IBgItemImpl {
    int getBgItemSize();
    int getBgItem(int position);
}

/*
 * Supplies the Common variant's background chooser: nine drawable ids, eight background selectors
 * then set_page_state, so getBgItemSize is 9 and getBgItem accepts positions 0 to 8, with any
 * other index throwing ArrayIndexOutOfBoundsException.
 */
package com.talrarex.whiteboard.uiinterface;

import com.talrarex.whiteboard.R;

public class CommonBgItemImpl implements IBgItemImpl {

    private int[] itemImagesSmall = {
            R.drawable.draw_bg_1_selector, R.drawable.draw_bg_2_selector, R.drawable.draw_bg_3_selector,
            R.drawable.draw_bg_4_selector, R.drawable.draw_bg_5_selector, R.drawable.draw_bg_6_selector, R.drawable.draw_bg_7_selector,
            R.drawable.draw_bg_8_selector, R.drawable.set_page_state};

    @Override
    public int getBgItemSize() {
        return itemImagesSmall.length;
    }

    @Override
    public int getBgItem(int position) {
        return itemImagesSmall[position];
    }
}

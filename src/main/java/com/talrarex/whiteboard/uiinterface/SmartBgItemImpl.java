/*
 * Background chooser for the SMART variant: nine ids, eight smart_ selectors then the same
 * set_page_state that ends the Common chooser, so positions 0 to 8 are valid and any other index
 * throws ArrayIndexOutOfBoundsException.
 */
package com.talrarex.whiteboard.uiinterface;

import com.talrarex.whiteboard.R;

public class SmartBgItemImpl implements IBgItemImpl {

    private int[] itemImagesSmall = {
            R.drawable.smart_draw_bg_1_selector, R.drawable.smart_draw_bg_2_selector, R.drawable.smart_draw_bg_3_selector,
            R.drawable.smart_draw_bg_4_selector, R.drawable.smart_draw_bg_5_selector, R.drawable.smart_draw_bg_6_selector, R.drawable.smart_draw_bg_7_selector,
            R.drawable.smart_draw_bg_8_selector, R.drawable.set_page_state};

    @Override
    public int getBgItemSize() {
        return itemImagesSmall.length;
    }

    @Override
    public int getBgItem(int position) {
        return itemImagesSmall[position];
    }
}

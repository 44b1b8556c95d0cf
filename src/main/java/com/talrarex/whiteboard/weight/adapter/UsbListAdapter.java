/*
 * Shows USB entries by display name, with a radio image whose selected state mirrors each bean's
 * isSelect flag. A tap on the row root reaches the host as a child click.
 */
package com.talrarex.whiteboard.weight.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.bean.UsbItemBean;

import java.util.ArrayList;
import java.util.List;

public class UsbListAdapter extends BaseQuickAdapter<UsbItemBean, BaseViewHolder> {

    private List<UsbItemBean> usbItemBeanList = new ArrayList<>();

    public UsbListAdapter(List<UsbItemBean> data) {
        super(R.layout.menu_save_usb_item, data);
        // Keeps the same list object the base adapter displays.
        usbItemBeanList = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, UsbItemBean item) {
        helper.setText(R.id.tvUsbName, item.getShowName());
        View view = helper.getView(R.id.ivUsbRadio);
        // Set on every bind so a recycled radio never keeps another entry's selection.
        view.setSelected(item.isSelect()?true:false);
        helper.addOnClickListener(R.id.rlUsbRoot);
    }
}

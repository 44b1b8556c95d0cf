/*
 * Shows each PrinterItem as a row with its printer name and a radio image selected when isChecked
 * is true. Taps on the row root reach the child-click listener that PrintSecondView sets.
 */
package com.talrarex.whiteboard.menu.print;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talrarex.whiteboard.R;

import java.util.List;

public class PrinterListAdapter extends BaseQuickAdapter<PrinterItem, BaseViewHolder> {

    public PrinterListAdapter(List<PrinterItem> dataList) {
        super(R.layout.menu_printer_item, dataList);
    }
    @Override
    protected void convert(BaseViewHolder helper, PrinterItem item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, PrinterItem item) {
        helper.setText(R.id.tvPrinterName, item.getPrinterInfo().getName());
        if(item.isChecked()) {
            helper.getView(R.id.ivPrinterRadio).setSelected(true);
        } else {
            helper.getView(R.id.ivPrinterRadio).setSelected(false);
        }
        // Registering rlPrintRoot here lets the child-click listener receive taps on that id.
        helper.addOnClickListener(R.id.rlPrintRoot);
    }
}

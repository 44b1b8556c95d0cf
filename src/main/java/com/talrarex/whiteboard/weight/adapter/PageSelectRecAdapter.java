/*
 * Shows one page per SketchData with its thumbnail bitmap, a two-digit page number and the bean's
 * selected state. Preview and delete taps reach the host as BaseQuickAdapter child clicks.
 */
package com.talrarex.whiteboard.weight.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.bean.SketchData;

import java.util.List;

public class PageSelectRecAdapter extends BaseQuickAdapter<SketchData, BaseViewHolder> {
    private static final String TAG = "PageSelectRecAdapter";

    public PageSelectRecAdapter(Context context, List<SketchData> datas) {
        super(R.layout.popupwindow_page_item, datas);
        // mContext is inherited from BaseQuickAdapter and is filled here from the constructor
        // argument.
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, SketchData item) {
        int position = helper.getAdapterPosition();
        ((TextView) helper.getView(R.id.text_number)).setText(String.format("%s%d", (position < 9 ? "0" : ""), (position + 1)));
        // Set on every bind so a recycled row loses a stale selected state.
        helper.itemView.setSelected(item.isSelect());

        ((ImageView) helper.getView(R.id.ivBitmapPreview)).setImageBitmap(item.getThumbnailBM());
        helper.addOnClickListener(R.id.ivBitmapPreview);
        helper.addOnClickListener(R.id.page_delete);
    }

}

package com.talrarex.whiteboard.annotation.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.weight.popupwindow.BasePopupWindow2;

/**
 * The upload's QR code enlarged over the annotation, its link in the title; the QR share's
 * generator draws it, as for the board's large QR.
 */
public class QrShowPopup extends BasePopupWindow2 {

    public QrShowPopup(Context context, MainPresenter presenter, View view, int width, int height, boolean focusable, boolean outsideable, boolean touchable, String url) {
        super(context, presenter, view, width, height, focusable, outsideable, touchable);
        TextView title = $(view, R.id.tvQrcodeTitle);
        title.setText(url);
        title.setSelected(true);
        int size = context.getResources().getDimensionPixelSize(R.dimen.menu_second_item_qrcode_result_image_large_width);
        ImageView image = $(view, R.id.ivQrcodeLarge);
        image.setImageBitmap(QrCodePopup.newGenerator(presenter).createQrCodeBitmap(url, size, size));
    }
}

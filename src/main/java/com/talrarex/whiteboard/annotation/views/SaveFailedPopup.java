/*
 * Shows why saving the note failed. The string resource id given to the constructor becomes the
 * message text and also picks the icon. The constructor calls initView, setViewData and
 * setListener in that order, so the views are found before they are filled and the button is wired
 * last. The single button closes the popup.
 */
package com.talrarex.whiteboard.annotation.views;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.annotation.listener.ExitListener;
import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.weight.popupwindow.BasePopupWindow2;

public class SaveFailedPopup extends BasePopupWindow2 implements View.OnClickListener {
    private Button note_save_failed_button;

    private ImageView note_save_failed_icon;
    private TextView note_save_failed_context;

    private int tipid;

    private ExitListener mOnExitNoteListener;




    public SaveFailedPopup(Context context, MainPresenter presenter, View view, int widthdp, int heightdp, boolean isfosuable, boolean isOutside, boolean isClip,int id) {
        super(context, presenter, view, widthdp, heightdp, isfosuable, isOutside, isClip);
        // Stored before setViewData runs, because setViewData reads it.
        tipid = id;
        initView(view);
        setViewData(view);
        setListener();
    }

    @Override
    public void initView(View v) {

        note_save_failed_context = (TextView) $(v, R.id.note_save_failed_context);
        note_save_failed_icon = (ImageView) $(v, R.id.note_save_failed_icon);
        note_save_failed_button = (Button) $(v, R.id.note_save_failed_button);
    }

    @Override
    public void setViewData(View v) {
        // Every branch shows tipid itself as the message, so only the icon differs. Any id other
        // than the two listed cases gets the unknown-failure icon.
        switch (tipid){
            case R.string.note_save_fail_tip_no_memory:
                note_save_failed_context.setText(tipid);
                note_save_failed_icon.setBackgroundResource(R.drawable.note_save_failed_no_memory);
                break;
            case R.string.note_save_fail_tip_unfind:
                note_save_failed_context.setText(tipid);
                note_save_failed_icon.setBackgroundResource(R.drawable.note_save_failed_unfined);
                break;
            default:
                note_save_failed_context.setText(tipid);
                note_save_failed_icon.setBackgroundResource(R.drawable.note_save_failed_unknown);
                break;
        }
    }

    @Override
    public void setListener() {
        note_save_failed_button.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // This button is the only view given this listener, so no other case is needed.
            case R.id.note_save_failed_button:{
                this.dismiss();
                break;
            }
        }
    }

}

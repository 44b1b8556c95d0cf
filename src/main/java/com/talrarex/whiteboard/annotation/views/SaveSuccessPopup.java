/*
 * Reports a successful save and shows the given path after a fixed prefix. It offers three
 * choices: close the note, open the exported picture in a viewer and then close the note, or
 * dismiss the popup and keep working. The constructor calls initView, setViewData and setListener
 * in order. The exit listener comes from a separate setListener overload and must be set before
 * close or open is pressed.
 */
package com.talrarex.whiteboard.annotation.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.annotation.listener.ExitListener;
import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.weight.popupwindow.BasePopupWindow2;

import java.io.File;

public class SaveSuccessPopup extends BasePopupWindow2 implements View.OnClickListener {

    private Button note_save_close;
    private Button note_save_open_file;
    private Button note_save_goon;

    private TextView note_save_path;
    private String filePath;

    private ExitListener mOnExitNoteListener;


    public SaveSuccessPopup(Context context, MainPresenter presenter, View view, int widthdp, int heightdp, boolean isfosuable, boolean isOutside, boolean isClip, String path) {
        super(context, presenter, view, widthdp, heightdp, isfosuable, isOutside, isClip);
        // Stored before setViewData, which appends it to the tip text.
        filePath = path;
        initView(view);
        setViewData(view);
        setListener();
    }

    @Override
    public void initView(View v) {

        note_save_close = (Button) $(v, R.id.note_save_close);
        note_save_open_file = (Button) $(v, R.id.note_save_open_file);
        note_save_goon = (Button) $(v, R.id.note_save_goon);
        note_save_path = (TextView) $(v, R.id.note_save_path);
    }

    @Override
    public void setViewData(View v) {
       String path_tip = mContext.getString(R.string.note_save_success_tip)+ filePath;
       note_save_path.setText(path_tip);

    }

    @Override
    public void setListener() {
        note_save_close.setOnClickListener(this);
        note_save_open_file.setOnClickListener(this);
        note_save_goon.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


    /**
     * This overload only stores the exit listener. The no-argument setListener is the one that
     * wires the buttons.
     */
    public void setListener(ExitListener ol){
        mOnExitNoteListener = ol;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.note_save_close: {
                mOnExitNoteListener.onExit(0);
                break;
            }
            case R.id.note_save_open_file: {
                // Opens the presenter's export picture path as a PNG, which is not necessarily the
                // filePath shown in the text. FLAG_ACTIVITY_NEW_TASK is needed when starting an
                // activity from a context that is not an activity.
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                String type = "image/png";
                intent.setDataAndType(Uri.fromFile(new File(mPresenter.getExportPictureNotePatch())), type);
                mContext.startActivity(intent);
                // The note is exited only after the viewer has been started.
                mOnExitNoteListener.onExit(0);
                break;
            }
            case R.id.note_save_goon: {
                // Closes only the popup and leaves the note open.
                this.dismiss();
                break;
            }
        }
    }

}

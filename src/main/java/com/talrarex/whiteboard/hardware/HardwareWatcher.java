/*
 * Listens for storage mounts from construction until release. Each mount offers a yes/no dialog.
 * Yes posts message 1002 on the default EventBus.
 */
package com.talrarex.whiteboard.hardware;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.bean.MessageEvent;
import com.talrarex.whiteboard.weight.customdialog.BaseUiDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * Watches the device's storage hardware while the board screen is started: a USB drive mounted in
 * that time is offered in the detect dialog, whose yes opens the board file picker (message 1002).
 */
public class HardwareWatcher {

    private final Activity activity;
    private final Context context;
    private BaseUiDialog detectDialog;

    private final BroadcastReceiver mountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showDetectDialog();
        }
    };

    public HardwareWatcher(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        // Mount broadcasts carry a file: Uri for the volume, and a filter without this scheme
        // would not match them.
        filter.addDataScheme("file");
        context.registerReceiver(mountReceiver, filter);
    }

    private void showDetectDialog() {
        // A mount that arrives while the dialog is still up is ignored, so only one dialog shows
        // at a time.
        if (detectDialog != null && detectDialog.isShowing()) {
            return;
        }
        detectDialog = new BaseUiDialog(activity, activity.getString(R.string.usb_detect_title),
                activity.getString(R.string.usb_detect_msg), activity.getString(R.string.dialog_yes),
                activity.getString(R.string.dialog_no));
        detectDialog.setNoClickListener(v -> detectDialog.dismiss());
        detectDialog.setYesClickListener(v -> {
            detectDialog.dismiss();
            EventBus.getDefault().post(new MessageEvent(1002));
        });
        detectDialog.show();
    }

    public void release() {
        // Call release once per watcher. Unregistering a receiver that is no longer registered
        // throws IllegalArgumentException.
        context.unregisterReceiver(mountReceiver);
        if (detectDialog != null) {
            detectDialog.dismiss();
        }
    }
}

/*
 * Runs a floating annotation overlay over other apps. A start command or an "open annotation menu"
 * broadcast builds a full-screen MenuView that holds an AnnotationSurfaceView, connects it to a
 * Presenter and adds it to the WindowManager; a "close" broadcast or an exit action takes it down
 * again. The isShowCircle flag is shared by every entry point, so repeated open or close requests
 * are ignored, and nothing opens while the reported top app starts with the whiteboard or unlock
 * prefix. Menu clicks arrive in onClick and open one pen, eraser, save or QR code popup at a time,
 * tracked in curPopupWindow; the save and QR popups are built on mHandler 300 ms after the menu's
 * close animation starts. Popups report back through onUpdate, onQRCodeShow, onexitNote, onSuccess
 * and onFailed, and the service broadcasts menu status, screen lock and setting-permission intents
 * around opening and closing.
 */
package com.talrarex.whiteboard.annotation;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemProperties;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.PopupWindow;

import com.talrarex.whiteboard.FrameBuffDraw;
import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.activity.DrawBoardApplication;
import com.talrarex.whiteboard.annotation.interfaces.OnExitNoteListener;
import com.talrarex.whiteboard.annotation.interfaces.OnMenuClickListener;
import com.talrarex.whiteboard.annotation.interfaces.OnQRCodeShowClickListener;
import com.talrarex.whiteboard.annotation.interfaces.OnSaveResultListener;
import com.talrarex.whiteboard.annotation.interfaces.OnUpdateMenuListener;
import com.talrarex.whiteboard.annotation.views.AnnotationSurfaceView;
import com.talrarex.whiteboard.annotation.views.MenuView;
import com.talrarex.whiteboard.annotation.views.NoteEraserPopupWindow;
import com.talrarex.whiteboard.annotation.views.NotePenPopupWindow;
import com.talrarex.whiteboard.annotation.views.NoteQRCodePopupWindow;
import com.talrarex.whiteboard.annotation.views.NoteQRCodeShowPopupWindow;
import com.talrarex.whiteboard.annotation.views.NoteSavePopupWindow;
import com.talrarex.whiteboard.annotation.views.NoteSaveResultFailedPopupWindow;
import com.talrarex.whiteboard.annotation.views.NoteSaveResultSuccessPopupWindow;
import com.talrarex.whiteboard.control.Presenter;
import com.talrarex.whiteboard.util.FileUtil;
import com.talrarex.whiteboard.util.Util;
import com.talrarex.whiteboard.view.pepupwindow.BasePopupWindow;

/**
 * Acts as the listener for the menu and for every popup it creates, so all menu and popup
 * callbacks come back into this one service instance and its shared fields.
 */
public class SuspendService extends Service implements OnMenuClickListener,
        OnUpdateMenuListener,OnQRCodeShowClickListener,OnExitNoteListener,OnSaveResultListener {

    /**
     * Length of the default pointer arrays, and the value put back into Presenter.MAX_TOUCHPOINTS
     * on close when the multipoint system property reads "true".
     */
    private static final int MAX_TRACKED_POINTERS = 10;
    /**
     * What-codes for mHandler, which builds these popups after a delay; arg1 carries the side for
     * the QR code message.
     */
    private static final int BUILD_QRCODEPOPUPWINDOW = 0;
    private static final int BUILD_SAVEPOPUPWINDOW = 1;


    private MenuView mMenuView;
    private NotePenPopupWindow notePenPopupWindow;
    private NoteEraserPopupWindow noteEraserPopupWindow;
    private NoteSavePopupWindow noteSavePopupWindow;
    private NoteQRCodePopupWindow noteQRCodePopupWindow;

    private AnnotationSurfaceView mAnnotationSurfaceView;
    private Presenter mPresenter;
    /**
     * Static, so the delayed removal task and onDestroy use the same WindowManager that onCreate
     * fetched.
     */
    private static WindowManager winManager;
    private SharedPreferences mSharedPreferences;
    /**
     * Replaced wholesale by the intent's float arrays when the menu opens, so these may become
     * null; only element 0 of mDownX is ever read, by isLeftPosition.
     */
    private float[] mDownX = new float[MAX_TRACKED_POINTERS];
    private float[] mDownY = new float[MAX_TRACKED_POINTERS];
    /**
     * Set when an open request is accepted and cleared by close, exit or onexitNote; the receiver
     * and onStartCommand check it so a second open or close of the same kind does nothing.
     */
    private boolean isShowCircle = false;
    /**
     * The one popup that counts as open; onClick and any touch on the drawing surface dismiss it
     * first, and closeMenu clears it.
     */
    private BasePopupWindow curPopupWindow = null;
    /**
     * Pending delayed removal of the menu view, set only between closeMenu and the moment it runs;
     * showCircleMenu runs it early so a reopened menu never exists alongside the one being
     * removed.
     */
    private Runnable mRemoveMenuTask;

    /**
     * Registered in onCreate and unregistered in onDestroy, so open and close broadcasts only take
     * effect while the service is alive.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context mContext, Intent intent) {
            String action = intent.getAction();
            if(action.equals("com.android.open.annotation.menu"))
            {
                String topApp = Util.getTopApp(mContext);
                Log.d("BroadcastReceiver"," topApp = "+topApp);
                //白板或解锁应用在前台时不显示注释菜单
                if (!topApp.startsWith("com.talrarex.whiteboard") && !topApp.startsWith("com.talrarex.unlock"))
                {
                    if (!isShowCircle) {
                        isShowCircle = true;
                        // Positions come from the broadcast extras; when "xPosition" is missing
                        // the array is null and the menu opens on the left.
                        mDownX = intent.getFloatArrayExtra("xPosition");
                        mDownY = intent.getFloatArrayExtra("yPosition");
                        showCircleMenu(isLeftPosition(mDownX));
                    }
                }
            }
            //接收到关闭注释的广播
            else if(action.equals("com.android.close.annotation.menu"))
            {
                if (isShowCircle) {
                    isShowCircle = false;
                    closeMenu();
                }
            }
        }
    };

    /**
     * Full-size ARGB bitmap handed to FrameBuffDraw while the menu is open; recycled and set to
     * null in closeMenu.
     */
    Bitmap bmp ;

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service: binding returns no interface.
        return null;
    }

    /**
     * Decides whether a start request opens the menu; the return value comes from the superclass
     * on every path.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        int retValue;
        String topApp = Util.getTopApp(getApplicationContext());
        // With the whiteboard or unlock app in front, the request is ignored apart from the
        // default return value.
        if (topApp.startsWith("com.talrarex.whiteboard")||topApp.startsWith("com.talrarex.unlock")) {
            retValue=super.onStartCommand(intent, flags, startId);
        }
        else
        {
            // A non-null intent opens the menu only when its "show" extra is true and the menu is
            // not already showing.
            if (intent != null) {
                boolean isShow = intent.getBooleanExtra("show", false);
                if (isShow) {
                    if (!isShowCircle) {
                        isShowCircle = true;
                        mDownX = intent.getFloatArrayExtra("xPosition");
                        mDownY = intent.getFloatArrayExtra("yPosition");
                        showCircleMenu(isLeftPosition(mDownX));
                    }
                }
            } else {
                // Without an intent there are no positions, so the menu is forced open on the left
                // without checking isShowCircle; showCircleMenu still skips building a second
                // view.
                isShowCircle = true;
                showCircleMenu(true);
            }
            retValue=super.onStartCommand(intent, flags, startId);
        }
        return retValue;
    }

    /**
     * Chooses the menu side from the first pointer's x: 500 gives left, 1200 gives right, and a
     * null or empty array also gives left.
     */
    private static boolean isLeftPosition(float[] xPosition) {
        return xPosition == null || xPosition.length == 0 || xPosition[0] < 960;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        winManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Registering here pairs with the unregister in onDestroy.
        registerBroadcastReceiver();
    }

    private void showCircleMenu(boolean isLeft) {

        // Navigation close is broadcast at once, while the screen lock broadcast is posted 200 ms
        // later on mHandler.
        Intent i = new Intent();
        i.setAction("android.intent.action.NAVIGATION_CLOSE");
        sendBroadcast(i);

        mHandler.postDelayed(new Runnable() {
            public void run() {
                Intent i1 = new Intent();
                i1.setAction("com.talrarex.screen.lock");
                i1.putExtra("show", true);
                sendBroadcast(i1);
            }
        }, 200);

        // A close that is still animating is finished now: its removal is cancelled from the queue
        // and run directly, which removes the old view and nulls mMenuView so a fresh one is built
        // below.
        if (mRemoveMenuTask != null) {
            mHandler.removeCallbacks(mRemoveMenuTask);
            mRemoveMenuTask.run();
        }

        // The view is built only when none exists; if one is already attached, only the status and
        // setting broadcasts below are sent again.
        if (mMenuView == null) {

            //获取当前上次退出的状态
            DrawBoardApplication mDrawBoardApplication = (DrawBoardApplication) getApplicationContext();
            // Kept in a field because the pen and eraser popup methods read it later, so a menu
            // click relies on this block having run first.
            mSharedPreferences = mDrawBoardApplication.preferences;
            // Defaults of 8 and 11 are used when no type has been stored yet; the same defaults
            // appear wherever these keys are read.
            int pen_type = mSharedPreferences.getInt("note_pen_type", 8);
            int eraser_type = mSharedPreferences.getInt("note_eraser_type", 11);

            mMenuView = new MenuView(this, isLeft, pen_type, eraser_type);
            mAnnotationSurfaceView = (AnnotationSurfaceView) mMenuView.findViewById(R.id.mAnnotationSurfaceView);

            mPresenter = new Presenter(mAnnotationSurfaceView, this);
            // Static and shared with any other user of Presenter; closeMenu overwrites it again.
            Presenter.MAX_TOUCHPOINTS = 10;

            // 设置LayoutParam
            WindowManager.LayoutParams wmParams = new LayoutParams();
            // A toast-type overlay window sized to fill the screen.
            wmParams.type = LayoutParams.TYPE_TOAST;
            wmParams.format = 1;
            wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE |
                    LayoutParams.FLAG_KEEP_SCREEN_ON;
            wmParams.width = LayoutParams.MATCH_PARENT;
            wmParams.height = LayoutParams.MATCH_PARENT;
            // This later assignment replaces the earlier flags, so the window keeps the screen on,
            // never takes key focus and is not touch modal.
            wmParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_KEEP_SCREEN_ON;
            wmParams.width = LayoutParams.MATCH_PARENT;
            wmParams.height = LayoutParams.MATCH_PARENT;

            // Created before the view is added; the teardown branch in closeMenu recycles it and
            // expects it to be set.
            bmp = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
            FrameBuffDraw.getInstatnce().setEraserBackgroudByFramebuffer(bmp);
            winManager.addView(mMenuView, wmParams);

            // Set here as well, so every caller of showCircleMenu leaves the flag true.
            isShowCircle = true;
            mMenuView.animShow();

            int pen_color;
            float pen_size;
            // Type 8 reads the pencil colour and size keys, any other type the highlight keys;
            // sizes are stored small and scaled by 20, so the default 0.1 becomes a paint size of
            // 2.0.
            if(pen_type == 8) {
                pen_color = mSharedPreferences.getInt("note_pencil_Color", Color.RED);
                pen_size = mSharedPreferences.getFloat("note_pencil_Size", 0.1f);
            } else {
                pen_color = mSharedPreferences.getInt("note_highlight_Color", Color.RED);
                pen_size = mSharedPreferences.getFloat("note_highlight_Size", 0.1f);
            }

            mPresenter.updatePaintColor(pen_color);
            mPresenter.updatePaintSize(pen_size * 20);
            mPresenter.updatePaintType(pen_type);
            // The presenter is attached to the surface before openMode is called.
            mAnnotationSurfaceView.setPresenter(mPresenter);
            mPresenter.openMode();

            mMenuView.setOnMenuClickListener(this);

            // Returning false leaves the event to the surface's own handling; the listener only
            // closes an open popup when drawing starts.
            mAnnotationSurfaceView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (curPopupWindow != null && curPopupWindow.isShowing()) {
                        curPopupWindow.dismiss();
                    }
                    return false;
                }
            });

        }
        //发送广播，通知注释菜单已显示
        Intent it = new Intent("com.android.annotation.menu.status");
        it.putExtra("show", true);
        sendBroadcast(it);

        //发送广播，禁止打开设置
        Intent intent3 = new Intent();
        intent3.setAction("com.talrarex.note.closesetting");
        intent3.putExtra("SupportOpenSetting",false);
        sendBroadcast(intent3);

    }

    /**
     * Broadcasts run whether or not a menu exists, so a close with no view still unlocks the
     * screen and re-allows settings.
     */
    private void closeMenu() {

        //发送屏幕锁定状态广播
        Intent i1 = new Intent();
        i1.setAction("com.talrarex.screen.lock");
        i1.putExtra("show", false);
        sendBroadcast(i1);

        //发送广播，隐藏注释
        Intent it = new Intent("com.android.annotation.menu.status");
        it.putExtra("show", false);
        sendBroadcast(it);

        //关闭注释，若设置支持多点触屏则同步白板App也支持多点触屏
        if(SystemProperties.get("persist.sys.multipoint", "false").equals("true")){
            Presenter.MAX_TOUCHPOINTS = MAX_TRACKED_POINTERS;
        } else {
            Presenter.MAX_TOUCHPOINTS = 1;
        }

        // Teardown runs only while a menu and surface exist, so a second close after the fields
        // are cleared skips it.
        if (mMenuView != null && mAnnotationSurfaceView != null) {

            mMenuView.animClose();

            // Detaching these listeners stops late onUpdate calls from popups reaching a menu that
            // is going away.
            if (notePenPopupWindow != null) {
                notePenPopupWindow.setOnUpdateMenuListener(null);
            }

            if (noteEraserPopupWindow != null) {
                noteEraserPopupWindow.setOnUpdateMenuListener(null);
            }

            mAnnotationSurfaceView = null;
            // closeMode runs before onAppClosed, and both run before the presenter reference is
            // dropped.
            mPresenter.closeMode();
            //通知绘画系统退出注释模式
            mPresenter.onAppClosed();
            mPresenter = null;
            curPopupWindow = null;
            notePenPopupWindow = null;
            noteEraserPopupWindow = null;
            bmp.recycle();
            bmp = null ;
            // Removal is deferred 300 ms so animClose can play; mMenuView stays set until then,
            // which lets showCircleMenu run this task early on a quick reopen.
            mRemoveMenuTask = new Runnable() {

                @Override
                public void run() {
                    mRemoveMenuTask = null;
                    winManager.removeView(mMenuView);
                    mMenuView.setOnMenuClickListener(null);
                    mMenuView = null;

                }
            };
            mHandler.postDelayed(mRemoveMenuTask, 300);

            System.gc();

        }

        //发送广播，允许打开设置
        Intent intent4 = new Intent();
        intent4.setAction("com.talrarex.note.closesetting");
        intent4.putExtra("SupportOpenSetting",true);
        sendBroadcast(intent4);
    }

    /**
     * Clears every pending callback and message, including any queued removal task or popup build,
     * so a view that is still attached is removed directly here.
     */
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        if (mMenuView != null) {
            winManager.removeView(mMenuView);
        }
        stopForeground(true);
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();

    }

    /**
     * Created as a field of the service, so it uses the looper of the thread constructing the
     * service, and messages run on that thread.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                // arg1 of 0 places the QR code popup on the left, any other value on the right.
                case BUILD_QRCODEPOPUPWINDOW:
                    //显示二维码弹窗
                    int qrcodewidth = (int) getResources().getDimension(R.dimen.note_qrcode_background_width);
                    int qrcodeheight = (int) getResources().getDimension(R.dimen.note_qrcode_background_height);
                    View qrcodePopuView = getPopView(R.layout.note_qr_code_layout);
                    noteQRCodePopupWindow = new NoteQRCodePopupWindow(SuspendService.this, mPresenter,qrcodePopuView, qrcodewidth, qrcodeheight,
                            false, false, true);
                    noteQRCodePopupWindow.setOnQRCodeShowClickListener(SuspendService.this);
                    noteQRCodePopupWindow.setOnExitNoteListener(SuspendService.this);
                    if (msg.arg1 == 0) {
                        noteQRCodePopupWindow.showAtLocation(mMenuView, Gravity.NO_GRAVITY, 18, 638);
                    } else {
                        noteQRCodePopupWindow.showAtLocation(mMenuView, Gravity.NO_GRAVITY, 1592, 638);
                    }
                    // Recorded as the current popup so the next click or surface touch dismisses
                    // it.
                    curPopupWindow = noteQRCodePopupWindow;
                    if (noteQRCodePopupWindow != null) {
                        // The field is cleared on dismiss, so the next request always builds a new
                        // popup.
                        noteQRCodePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                noteQRCodePopupWindow = null;
                            }
                        });
                    }
                    // Shows the menu again, reversing the animClose started in
                    // showHideQRCodePopupWindow.
                    mMenuView.animShow();
                    break;
                case BUILD_SAVEPOPUPWINDOW:
                    // Any exception from FileUtil.screen is only printed, and the save popup is
                    // still built and shown.
                    try {
                        FileUtil.screen();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    View diaryView = getPopView(R.layout.note_save_picture_popupwindow);
                    //保存图片
                    int savewidth = (int) getResources().getDimension(R.dimen.note_save_bg_width);
                    int saveheight = (int) getResources().getDimension(R.dimen.note_save_bg_height);
                    noteSavePopupWindow = new NoteSavePopupWindow(SuspendService.this, mPresenter ,diaryView, savewidth, saveheight,
                            false, false, true);
                    noteSavePopupWindow.setOnSaveResultListener(SuspendService.this);
                    // Centred on the menu view and raised by 70 pixels; the save result popups use
                    // the same placement.
                    noteSavePopupWindow.showAtLocation(mMenuView, Gravity.CENTER, 0, -70);
                    curPopupWindow = noteSavePopupWindow;
                    if (noteSavePopupWindow != null) {
                        noteSavePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                noteSavePopupWindow = null;
                            }
                        });
                    }
                    // Shows the menu again after the animClose in showHideSavePopWindow.
                    mMenuView.animShow();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Dispatches menu button ids; the left and right variants of each button differ only in which
     * side the popup appears on.
     */
    @Override
    public void onClick(int id) {

        // Any open popup is closed first, so at most one tracked popup is showing after a click.
        if (curPopupWindow != null && curPopupWindow.isShowing()) {
            curPopupWindow.dismiss();
        }

        switch (id) {
            case R.id.pen_annotation_left:
                showHidePenPopWindow(true);
                break;

            case R.id.eraser_annotation_left:
                showHideEraserPopupWindow(true);
                break;

            // Save has no side argument because its popup is centred.
            case R.id.save_annotation_left:
            case R.id.save_annotation_right:
                showHideSavePopWindow();
                break;

            case R.id.qrcode_annotation_left:
                showHideQRCodePopupWindow(true);
                break;

            case R.id.exit_annotation_left:
            case R.id.exit_annotation_right:
                // Clearing the flag before closeMenu lets a later open request through.
                isShowCircle = false;
                closeMenu();
                break;

            case R.id.pen_annotation_right:
                showHidePenPopWindow(false);
                break;

            case R.id.eraser_annotation_right:
                showHideEraserPopupWindow(false);
                break;

            case R.id.qrcode_annotation_right:
                showHideQRCodePopupWindow(false);
                break;

            default:
                break;
        }
    }

    /**
     * Re-reads the stored pen type, colour and size on every open, so the presenter switches back
     * to drawing with those values even after eraser use.
     */
    private void showHidePenPopWindow(boolean isLeft) {
        int pen_type = mSharedPreferences.getInt("note_pen_type", 8);
        mPresenter.setMode(pen_type);

        // Same colour and size rule as in showCircleMenu: type 8 uses the pencil keys, others the
        // highlight keys, sizes times 20.
        if(mSharedPreferences.getInt("note_pen_type", 8) == 8) {
            mPresenter.updatePaintColor(mSharedPreferences.getInt("note_pencil_Color", Color.RED));
            mPresenter.updatePaintSize(mSharedPreferences.getFloat("note_pencil_Size", 0.1f)*20);
        } else {
            mPresenter.updatePaintColor(mSharedPreferences.getInt("note_highlight_Color", Color.RED));
            mPresenter.updatePaintSize(mSharedPreferences.getFloat("note_highlight_Size", 0.1f)*20);
        }
        mPresenter.updatePaintType(pen_type);

        View penPopuView = getPopView(R.layout.note_popupwindow_pen);
        int width = (int) getResources().getDimension(R.dimen.note_pen_bg_width);
        int height = (int) getResources().getDimension(R.dimen.note_pen_bg_height);
        notePenPopupWindow = new NotePenPopupWindow(this, mPresenter, penPopuView, width, height,
                false, false, true);
        // The popup reports pen type changes back through onUpdate.
        notePenPopupWindow.setOnUpdateMenuListener(this);
        if (isLeft) {
            notePenPopupWindow.showAtLocation(mMenuView, Gravity.NO_GRAVITY, 8, 810);
        } else {
            notePenPopupWindow.showAtLocation(mMenuView, Gravity.NO_GRAVITY, 1586, 810);
        }

        curPopupWindow = notePenPopupWindow;
    }

    /**
     * Switches the presenter to the stored eraser mode, then opens the eraser popup on the chosen
     * side.
     */
    private void showHideEraserPopupWindow(boolean isLeft) {

        int eraser_type = mSharedPreferences.getInt("note_eraser_type", 11);
        // Stored type 11 selects mode 14 and type 12 selects mode 12; any other value leaves the
        // presenter's mode as it was.
        if (eraser_type == 11) {
            mPresenter.setMode(14);
        } else if (eraser_type == 12) {
            mPresenter.setMode(12);
        }

        int width = (int) getResources().getDimension(R.dimen.note_eraser_bg_width);
        int height = (int) getResources().getDimension(R.dimen.note_eraser_bg_height);

        View eraserPopuView = getPopView(R.layout.note_popupwindow_eraser);
        noteEraserPopupWindow = new NoteEraserPopupWindow(this, mPresenter, eraserPopuView, width, height,
                false, false, true);
        noteEraserPopupWindow.setOnUpdateMenuListener(this);
        // After a clean-all action the popup closes, focus goes back to the pen button and the
        // presenter returns to the stored pen mode.
        noteEraserPopupWindow.setOnCleanAllListener(new NoteEraserPopupWindow.OnCleanAllListener() {
            @Override
            public void setTypeStatus() {
                if (noteEraserPopupWindow != null) {
                    noteEraserPopupWindow.dismiss();
                }

                mMenuView.penButtonRequestFocus();
                int pen_type = mSharedPreferences.getInt("note_pen_type", 8);
                mPresenter.setMode(pen_type);
            }
        });
        if (isLeft) {
            noteEraserPopupWindow.showAtLocation(mMenuView, Gravity.NO_GRAVITY, 16, 912);
        } else {
            noteEraserPopupWindow.showAtLocation(mMenuView, Gravity.NO_GRAVITY, 1592, 912);
        }

        curPopupWindow = noteEraserPopupWindow;

    }

    /**
     * The popup is built by BUILD_SAVEPOPUPWINDOW 300 ms later, after the menu's close animation
     * has started.
     */
    private void showHideSavePopWindow() {
        mMenuView.animClose();
        mHandler.sendEmptyMessageDelayed(BUILD_SAVEPOPUPWINDOW, 300);
    }

    /**
     * The side travels in arg1, 0 for left and 1 for right, and is read by the handler 300 ms
     * later.
     */
    private void showHideQRCodePopupWindow(boolean isLeft) {
        mMenuView.animClose();
        Message msg = new Message();
        msg.what = BUILD_QRCODEPOPUPWINDOW;
        if (isLeft) {
            msg.arg1 = 0;
        } else {
            msg.arg1 = 1;
        }
        mHandler.sendMessageDelayed(msg, 300);
    }

    /**
     * Inflated with no parent, so the root's layout attributes are not applied; popup sizes come
     * from the dimensions passed to each popup constructor.
     */
    private View getPopView(int layoutId) {
        View popView = LayoutInflater.from(SuspendService.this).inflate(layoutId, null);
        return popView;
    }

    /**
     * Only the open and close actions are registered; the receiver handles each one.
     */
    private void registerBroadcastReceiver(){
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.android.open.annotation.menu");
        myIntentFilter.addAction("com.android.close.annotation.menu");
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * Relays a type chosen in a popup to the menu buttons: 8 and 10 update the pen button, 11 and
     * 12 the eraser button, anything else is ignored.
     */
    @Override
    public void onUpdate(int type) {
        switch (type) {
            case 8:
            case 10:
                mMenuView.updatePenType(type);
                break;

            case 11:
            case 12:
                mMenuView.updateEraserType(type);
                break;

            default:
                break;

        }
    }


    /**
     * The QR code display popup is not stored in curPopupWindow, so onClick and surface touches do
     * not dismiss it.
     */
    @Override
    public void  onQRCodeShow(String url){
        int width = (int) getResources().getDimension(R.dimen.note_qrcode_show_width);
        int height = (int) getResources().getDimension(R.dimen.note_qrcode_show_height);
        View qrcodePopuView = LayoutInflater.from(this).inflate(R.layout.note_qr_code_show_layout, null);
        NoteQRCodeShowPopupWindow mNoteQRCodeShowPopupWindow = new NoteQRCodeShowPopupWindow(this, mPresenter,qrcodePopuView,
                width, height,true, true, true, url);
        mNoteQRCodeShowPopupWindow.showAtLocation(mMenuView, Gravity.CENTER, 0, 0);
    }

    /**
     * Same path as the exit buttons: the flag is cleared and the menu closed.
     */
    @Override
    public void onexitNote(){
        isShowCircle = false;
        closeMenu();

    }

    /**
     * Shows the saved path in a centred success popup, which can also exit annotation through
     * onexitNote.
     */
    @Override
    public void onSuccess(String path) {
        int width = (int) getResources().getDimension(R.dimen.note_save_bg_width);
        int height = (int) getResources().getDimension(R.dimen.note_save_bg_height);
        View successPopuView = LayoutInflater.from(this).inflate(R.layout.note_save_success_popupwindow, null);
        NoteSaveResultSuccessPopupWindow mNoteSaveResultSuccessPopupWindow = new NoteSaveResultSuccessPopupWindow(this, mPresenter,
                successPopuView, width, height,true, true, true, path);
        mNoteSaveResultSuccessPopupWindow.setOnExitNoteListener(this);
        mNoteSaveResultSuccessPopupWindow.showAtLocation(mMenuView, Gravity.CENTER, 0, -70);
    }

    /**
     * The failure tip id is handed to the failed popup unchanged; this popup is not tracked in
     * curPopupWindow.
     */
    @Override
    public void onFailed(int tipid) {
        int width = (int) getResources().getDimension(R.dimen.note_save_bg_width);
        int height = (int) getResources().getDimension(R.dimen.note_save_bg_height);
        View successPopuView = LayoutInflater.from(this).inflate(R.layout.note_save_failed_popupwindow, null);
        NoteSaveResultFailedPopupWindow mNoteSaveResultFailedPopupWindow = new NoteSaveResultFailedPopupWindow(this, mPresenter,
                successPopuView, width, height,true, true, true, tipid);
        mNoteSaveResultFailedPopupWindow.showAtLocation(mMenuView, Gravity.CENTER, 0, -70);
    }

}

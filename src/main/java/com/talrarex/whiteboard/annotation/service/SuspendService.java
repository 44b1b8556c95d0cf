/*
 * Runs a screen-annotation overlay as an Android service. onStartCommand checks the foreground app
 * and, if allowed, calls showAnnotation: it captures the screen on an IO thread and stacks a flash
 * view, a screenshot ImageView and the MenuView with its drawing surface as windows sharing one
 * cached LayoutParams. Menu clicks open pen, eraser, QR and save popups, which call back through
 * the listener interfaces this class implements; currentPopup tracks the one to dismiss on the
 * next touch or click. Save and QR results return through serviceHandler messages 0, 1 and 2 on
 * the main thread. Exiting restores source touch, stops the service and broadcasts the exit;
 * onDestroy then tears the windows down and releases the presenter.
 */
package com.talrarex.whiteboard.annotation.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;

import com.talrarex.sdk.client.ApiApplication;
import com.talrarex.whiteboard.AccelerateDraw;
import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.WhiteBoardApplication;
import com.talrarex.whiteboard.annotation.listener.ExitListener;
import com.talrarex.whiteboard.annotation.listener.MenuClickListener;
import com.talrarex.whiteboard.annotation.listener.ToolSelectListener;
import com.talrarex.whiteboard.annotation.listener.SaveResultListener;
import com.talrarex.whiteboard.annotation.listener.QrCodeListener;
import com.talrarex.whiteboard.annotation.views.AnnotationSurfaceView;
import com.talrarex.whiteboard.annotation.views.EraserPopup;
import com.talrarex.whiteboard.annotation.views.MenuView;
import com.talrarex.whiteboard.annotation.views.PenPopup;
import com.talrarex.whiteboard.annotation.views.QrCodePopup;
import com.talrarex.whiteboard.annotation.views.QrShowPopup;
import com.talrarex.whiteboard.annotation.views.SaveFailedPopup;
import com.talrarex.whiteboard.annotation.views.SaveSuccessPopup;
import com.talrarex.whiteboard.annotation.views.ToolPopup;
import com.talrarex.whiteboard.state.AppStateManager;
import com.talrarex.whiteboard.util.AppConfig;
import com.talrarex.whiteboard.util.BitmapUtils;
import com.talrarex.whiteboard.util.BoundsUtil;
import com.talrarex.whiteboard.util.TimeUtil;
import com.talrarex.whiteboard.util.LogUtils;
import com.talrarex.whiteboard.util.PreferenceUtils;
import com.talrarex.whiteboard.util.RxSchedulers;
import com.talrarex.whiteboard.util.FileUtil;
import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.weight.customdialog.LoadingDialog;
import com.talrarex.whiteboard.util.ToastUtil;
import com.talrarex.whiteboard.util.Util;
import com.talrarex.whiteboard.weight.popupwindow.BasePopupWindow2;
import xbh.platform.capture.SurfaceControl;
import xbh.platform.middleware.IRemoteTouch;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.zeroturnaround.zip.ZipUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * Serves as its own listener for every popup it creates, so all popup events route back into this
 * one service instance.
 */
public class SuspendService extends Service implements ExitListener, MenuClickListener,
        ToolSelectListener, SaveResultListener, QrCodeListener {

    private static final String TAG = LogUtils.TAG_PREFIX + SuspendService.class.getSimpleName();

    private Context appContext;
    private WindowManager windowManager;
    private MenuView menuView;
    private AnnotationSurfaceView surfaceView;
    private MainPresenter presenter;
    /**
     * Each disposable is disposed before a new subscription is stored, so only one capture, one
     * save and one flash timer run at a time.
     */
    private Disposable captureDisposable, saveDisposable, timerDisposable;
    private LoadingDialog loadingDialog;
    private PenPopup penPopup;
    private EraserPopup eraserPopup;
    private ToolPopup toolPopup;
    private QrCodePopup qrCodePopup;
    /**
     * The popup most recently opened from the menu; menu clicks and drawing touches dismiss it if
     * it is still showing.
     */
    private BasePopupWindow2 currentPopup;
    private QrShowPopup qrShowPopup;
    private SaveSuccessPopup saveSuccessPopup;
    private SaveFailedPopup saveFailedPopup;

    private ImageView screenshotView;
    /**
     * Frame captured when annotation starts; it stays null when the capture throws, and onDestroy
     * recycles it.
     */
    private Bitmap screenshot;
    private ImageView flashView;
    /**
     * Cached on first use and shared by the flash, screenshot and menu windows, so all three get
     * the same type, flags and full-screen size.
     */
    private LayoutParams layoutParams;

    /**
     * Static and public so other classes can read whether the overlay is up; set in showAnnotation
     * and cleared on destroy.
     */
    public static boolean annotationVisible = false;
    /**
     * Guards against a second show request while the overlay is already up; it also decides
     * whether the late touch-service callback disables or restores source touch.
     */
    private boolean annotationShown = false;
    /**
     * Set on the IO thread while the QR zip is built; showQrCode ignores taps while it is true and
     * a QR popup exists.
     */
    private boolean qrGenerating = false;
    private boolean qrCodeOnLeft = false;
    /**
     * Becomes true only after the surface is revealed or capture fails; until then the surface
     * touch listener consumes every event so nothing is drawn.
     */
    private boolean menuReady = false;

    /**
     * Replaced by the intent's float-array extras; only the first x value is read, to pick the
     * menu side.
     */
    private float[] xPositions = new float[10];
    private float[] yPositions = new float[10];

    /**
     * Static, so a bound remote-touch handle outlives this service instance and initTouchService
     * skips rebinding on later starts.
     */
    public static IRemoteTouch touchService;

    /**
     * Main-thread message loop: what 0 shows the QR popup, 1 runs the screen save, 2 shows the
     * menu again.
     */
    @SuppressLint("HandlerLeak")
    private ServiceHandler serviceHandler = new ServiceHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 carries the zip path in obj and the side in arg1 (0 for left), as posted
            // by generateQrCode.
            switch (msg.what) {
                case 0:
                    if(qrCodePopup != null) {
                        qrCodePopup.dismiss();
                        qrCodePopup = null;
                    }
                    qrCodePopup = new QrCodePopup(SuspendService.this, presenter,
                            inflateLayout(R.layout.note_qr_code_layout),
                            (int) getResources().getDimension(R.dimen.note_qrcode_background_width),
                            (int) getResources().getDimension(R.dimen.note_qrcode_background_height), false, false, true, (String) msg.obj);
                    qrCodePopup.setToolSelectListener(SuspendService.this);
                    qrCodePopup.setExitListener(SuspendService.this);
                    qrCodePopup.setQrCodeListener(SuspendService.this);
                    // The left and right branches differ only in their fixed horizontal offset;
                    // the vertical offset is the same.
                    if (msg.arg1 == 0) {
                        qrCodePopup.showAtLocation(menuView, 0, 36, 1276);
                    } else {
                        qrCodePopup.showAtLocation(menuView, 0, 3184, 1276);
                    }
                    currentPopup = qrCodePopup;
                    // Clearing the field on dismiss lets showQrCode and this case tell whether a
                    // QR popup is still live.
                    qrCodePopup.setOnDismissListener(() -> qrCodePopup = null);
                    break;
                // Message 1 is posted by startSave after the menu's hide animation, so the capture
                // in FileUtil.screen runs with the menu hidden.
                case 1:
                    setLoading(true);
                    RxSchedulers.dispose(saveDisposable);
                    // Disposes an earlier save first, so two quick saves never show two tool
                    // popups.
                    saveDisposable = Observable.create((ObservableOnSubscribe<Object>) e -> {
                        FileUtil.screen();
                        e.onNext("/mnt/sdcard/Pictures/");
                        e.onComplete();
                    }).compose(RxSchedulers.observableIoMain()).subscribe(s -> {
                        setLoading(false);
                        if (toolPopup != null && toolPopup.isShowing()) {
                            toolPopup.dismiss();
                            toolPopup = null;
                        }
                        toolPopup = new ToolPopup(SuspendService.this, presenter, inflateLayout(R.layout.note_save_picture_popupwindow),
                                (int) getResources().getDimension(R.dimen.note_save_bg_width),
                                (int) getResources().getDimension(R.dimen.note_save_bg_height), false, false, true);
                        toolPopup.setListener(SuspendService.this);
                        toolPopup.showAtLocation(menuView, Gravity.CENTER, 0, -140);
                        currentPopup = toolPopup;
                        if(toolPopup != null) {
                            toolPopup.setOnDismissListener(() -> toolPopup = null);
                        }
                        // Success and failure both end by queueing message 2, so the hidden menu
                        // is always shown again; removeMessages keeps only one pending.
                        removeMessages(2);
                        sendEmptyMessage(2);
                    }, e -> {
                        setLoading(false);
                        ToastUtil.showToast(SuspendService.this, R.string.note_save_fail_tip_unknown, false);
                        removeMessages(2);
                        sendEmptyMessage(2);
                    });
                    break;
                // Message 2 is the common return path that brings the menu back after a save, a
                // cancel or a failed QR export.
                case 2:
                    if (menuView != null) {
                        menuView.show();
                    }
                    break;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cleared at once so a late touch-service callback restores source touch instead of
        // disabling it.
        annotationShown = false;
        RxSchedulers.dispose(saveDisposable);
        setLoading(false);
        hideFlash();

        if (menuView != null) {
            // Window removal waits for the hide animation to finish; the menu and screenshot
            // fields are nulled only inside that callback.
            menuView.hide((animation -> {
                if (windowManager != null) {
                    windowManager.removeViewImmediate(menuView);
                }
                if(screenshotView != null && windowManager != null) {
                    windowManager.removeViewImmediate(screenshotView);
                }
                if (surfaceView != null) {
                    surfaceView.setVisibility(View.GONE);
                }
                menuView = null;
                screenshotView = null;
            }));
        }

        // presenter.release runs on an IO thread, and the flag and handler reset follows on the
        // main thread once it has finished.
        Flowable.just(true).doOnNext((Consumer<Boolean>) (e -> {
            if (presenter != null) {
                presenter.release();
            }
            presenter = null;
        })).compose(RxSchedulers.ioMain()).subscribe((e -> {
            resetFlags();
            if (surfaceView != null) {
                surfaceView = null;
                currentPopup = null;
                penPopup = null;
                eraserPopup = null;
            }
            if(serviceHandler != null) {
                // Drops pending QR, save and menu messages and the delayed surface reveal, so none
                // fire after teardown.
                serviceHandler.removeCallbacksAndMessages(null);
            }

            BitmapUtils.recycle(screenshot);
            // Re-enables what onStartCommand disabled, so bounds handling comes back even when the
            // overlay was never shown.
            BoundsUtil.setEnabled(true);
            annotationVisible = false;
            menuReady = false;
        }), Throwable::printStackTrace);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Uses the application-wide context held by WhiteBoardApplication rather than the
        // service's own context for the window manager.
        appContext = WhiteBoardApplication.appContext2;
        windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);

        // Runs on every start, before the foreground check, so the touch service binds even when
        // the overlay is refused.
        initTouchService();
        BoundsUtil.setEnabled(false);
        AppStateManager.getInstance().setActive(false);
        // Annotation is refused while the whiteboard app itself is in front, with a toast, and
        // silently while the keyguard package is in front.
        String frontPackage = Util.getTopApp(getApplicationContext());
        if (frontPackage.startsWith("com.talrarex.whiteboard")) {
            ToastUtil.showToast(getApplicationContext(), R.string.note_exit_whiteboard, false);
            return super.onStartCommand(intent, flags, startId);
        }

        if(frontPackage.startsWith("com.talrarex.keyguard")) {
            return super.onStartCommand(intent, flags, startId);
        }

        if (intent != null) {
            boolean isStart = intent.getBooleanExtra("show", false);
            // A show request is acted on only when the overlay is not already shown, so repeated
            // starts do not stack windows.
            if (isStart && !annotationShown) {
                annotationShown = true;
                xPositions = intent.getFloatArrayExtra("xPosition");
                yPositions = intent.getFloatArrayExtra("yPosition");
                // The first x coordinate picks the layout, for example x 500 gives left-top and x
                // 2500 gives the other side.
                if (xPositions[0] < 1920.0F) {
                    showAnnotation(true);
                } else {
                    showAnnotation(false);
                }
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void showAnnotation(final boolean onLeftTop) {
        // Source touch is disabled and the show broadcast sent before the capture starts.
        disableSourceTouch();
        Intent intent = new Intent("xbh.intent.action.ANNOTATION_SHOW");
        intent.putExtra("show", true);
        sendBroadcast(intent);

        annotationVisible = true;
        annotationShown = true;

        // Stored types default to 6 for the pen and 11 for the eraser.
        final int penType = PreferenceUtils.getInt(appContext, "notePenType", 6);
        final int eraserType = PreferenceUtils.getInt(appContext, "noteEraserType", 11);

        // Menu, surface and presenter are created once and reused; the surface is looked up inside
        // the menu layout, so the menu must exist first.
        if (menuView == null) {
            menuView = new MenuView(this, onLeftTop, penType, eraserType);
        }

        if (surfaceView == null) {
            surfaceView = menuView.findViewById(R.id.mAnnotationSurfaceView);
        }
        if(presenter == null) {
            presenter = new MainPresenter(surfaceView, this);
        }

        // Cancels a capture still running from an earlier show, so its result cannot land on this
        // one.
        if(captureDisposable != null && !captureDisposable.isDisposed()) {
            captureDisposable.dispose();
            captureDisposable = null;
        }

        // captureScreen catches its own exceptions, so the emitter still sends true when the
        // capture fails, and a null screenshot is handled later.
        Observable.create((ObservableOnSubscribe<Object>) e -> {
            try {
                captureScreen();
                e.onNext(true);
            } catch (final Exception ex) {
                e.onError(ex);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                captureDisposable = d;
                showFlash();
            }

            @Override
            public void onNext(Object o) {
                // Order matters: the screenshot window is added before the menu window, and the
                // presenter is configured before the surface receives it.
                if ((boolean) o) {
                    showScreenshot(screenshot);
                    showMenu();
                    String pencilColor;
                    float pencilSize;
                    // Type 6 takes its color and size from the notePencil keys and any other type
                    // from the noteHighlight keys, both defaulting to #ff0000 and 12.
                    if (penType == 6) {
                        pencilColor = PreferenceUtils.getString(appContext, "notePencilColor", "#ff0000");
                        pencilSize = PreferenceUtils.getFloat(appContext, "notePencilSize", 12.0F);
                    } else {
                        pencilColor = PreferenceUtils.getString(appContext, "noteHighlightColor", "#ff0000");
                        pencilSize = PreferenceUtils.getFloat(appContext, "noteHighlightSize", 12.0F);
                    }

                    // Draw mode is set to 6 here whatever the stored pen type is, while setPenType
                    // below still receives the stored type.
                    presenter.setDrawMode(6);
                    presenter.setPenColor(pencilColor);
                    presenter.setPenSize(pencilSize);
                    presenter.setPenType(penType);

                    surfaceView.setPresenter(presenter);
                    menuView.setOnMenuClickListener(SuspendService.this);
                    // Drawing is only passed through once the menu is ready
                    surfaceView.setOnTouchListener((v, event) -> {
                        // Returning false lets the surface handle the event and draw; returning
                        // true consumes it, so nothing is drawn before the menu is ready or while
                        // it is hidden.
                        if (menuView.isShown() && menuReady) {
                            // The first touch on the canvas also closes any open popup.
                            if (currentPopup != null && currentPopup.isShowing()) {
                                currentPopup.dismiss();
                            }
                            return false;
                        }
                        return true;
                    });

                    // The surface stays hidden until the delayed task reveals it; onMenuClick
                    // ignores clicks until then.
                    showSurfaceDelayed();
                }
            }

            // On failure the overlay is still marked ready and the flash removed, so touches are
            // not blocked forever.
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                menuReady = true;
                hideFlash();
            }

            @Override
            public void onComplete() {
                menuReady = true;
                hideFlash();
            }
        });
    }

    /**
     * Binding is asynchronous; when the handle arrives, the callback applies the current state,
     * since disable or restore may already have run and failed on a null handle.
     */
    private void initTouchService() {
        if (touchService != null) return;
        ApiApplication.getApi(touch -> {
            touchService = touch;
            if(annotationShown){
                disableSourceTouch();
            }else{
                restoreSourceTouch();
            }
        });
    }

    private void disableSourceTouch() {
        LogUtils.info(TAG, "disableSourceTouch");
        try {
            // The NullPointerException is caught because touchService stays null until the bind
            // callback runs; that callback then repeats the call.
            touchService.setSourceTouch(3, 1);
        } catch (NullPointerException | RemoteException e) {
            LogUtils.info(TAG, "disableSourceTouch: " + e.toString());
        }
    }

    private void restoreSourceTouch() {
        LogUtils.info(TAG, "restoreSourceTouch");
        try {
            // Same call as disableSourceTouch with 0 in place of 1 as its second argument.
            touchService.setSourceTouch(3, 0);
        } catch (NullPointerException | RemoteException e) {
            LogUtils.info(TAG, "restoreSourceTouch: " + e.toString());
        }
    }

    /**
     * flag is passed through to the broadcast unchanged; the menu exit button sends 0 and popups
     * send their own flag through onExit.
     */
    private void exitAnnotation(int flag) {
        restoreSourceTouch();
        // stopSelf leads to onDestroy, which removes the windows and releases the presenter.
        stopSelf();
        stopForeground(true);
        Intent intent = new Intent("xbh.intent.action.ANNOTATION_SHOW");
        intent.putExtra("show", false);
        intent.putExtra("flag", flag);
        sendBroadcast(intent);
    }

    private void showQrCode(boolean onLeft) {
        qrCodeOnLeft = onLeft;
        // A tap while an export is running and a QR popup exists is dropped.
        if (qrCodePopup != null && qrGenerating) {
            return;
        }
        if (menuView != null) {
            // Generation starts only after the menu's hide animation, so the menu is hidden while
            // pictures are exported.
            menuView.hide(animation -> generateQrCode());
        }
    }

    /**
     * Clears any queued save before and after the hide animation, so double taps queue at most one
     * save.
     */
    private void startSave() {
        if (serviceHandler != null) {
            serviceHandler.removeMessages(1);
        }
        menuView.hide(animation -> {
            if (serviceHandler != null) {
                serviceHandler.removeMessages(1);
                // The 100 ms delay after the hide animation gives the hidden menu time to leave
                // the screen before the capture in message 1.
                serviceHandler.sendEmptyMessageDelayed(1, 100);
            }
        });
    }

    /**
     * Exports note pictures into a dated folder under the app's external "QRcode" directory, zips
     * it, and posts message 0 with the zip path.
     */
    private void generateQrCode() {
        if(serviceHandler!=null) {
            serviceHandler.removeMessages(0);
        }

        Observable.create((ObservableOnSubscribe<Object>) e -> {
            try {
                // Set on the IO thread at the start of the work and cleared in every callback path
                // on the main thread.
                qrGenerating = true;
                File qrCodePath = appContext.getExternalFilesDir("QRcode");
                File qrCodeFile = new File(qrCodePath.getAbsolutePath() + "/" + TimeUtil.getDate());
                qrCodeFile.mkdir();
                String folderPath = qrCodeFile.getAbsolutePath();
                // The zip sits next to the folder, for example folder QRcode/<date> gives
                // QRcode/<date>.zip.
                File result = new File(folderPath + ".zip");
                presenter.exportQRPicturesByNote(folderPath);
                // Packing runs only after the presenter has written the pictures into the folder.
                ZipUtil.pack(qrCodeFile, result);
                e.onNext(result.getAbsolutePath());
                e.onComplete();
            } catch (final Exception ex) {
                e.onError(ex);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                qrGenerating = false;
                String path = (String) o;
                File file = new File(path);
                // The popup is posted only when the zip exists; otherwise onCancel brings the menu
                // back.
                if (file.exists()) {
                    if (serviceHandler != null) {
                        Message msg = new Message();
                        msg.what = 0;
                        // arg1 encodes the side for message 0: 0 when the left QR button was
                        // tapped, 1 for the right.
                        if (qrCodeOnLeft) {
                            msg.arg1 = 0;
                        } else {
                            msg.arg1 = 1;
                        }
                        msg.obj = path;
                        serviceHandler.removeMessages(0);
                        // Replaces any pending QR message and delays it 100 ms before the popup is
                        // shown.
                        serviceHandler.sendMessageDelayed(msg, 100);
                    }
                } else {
                    onCancel();
                }
            }

            // On failure the flag is cleared and the menu shown again through onCancel.
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                qrGenerating = false;
                onCancel();
            }

            @Override
            public void onComplete() {
                qrGenerating = false;
            }
        });
    }

    private void captureScreen() {
        try {
            // Cleared first so a failed capture leaves null instead of an earlier frame;
            // showSurfaceDelayed branches on that null.
            screenshot = null;
            screenshot = SurfaceControl.screenshot(AppConfig.screenWidth, AppConfig.screenHeight);
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Replaces any flash window still attached, so only one is on screen.
     */
    private void showFlash() {
        if (flashView != null && flashView.isAttachedToWindow()) {
            windowManager.removeViewImmediate(flashView);
        }
        flashView = new ImageView(this);

        windowManager.addView(flashView, createLayoutParams());
        // Cancels the previous timer first, so an old timer cannot remove the new flash early.
        stopDismissTimer();
        // The flash removes itself after 3 seconds even if capture never reports back; hideFlash
        // is harmless when the view is already gone.
        timerDisposable = Observable.timer(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(tick -> hideFlash());
    }

    private void stopDismissTimer() {
        LogUtils.debug(TAG, "[stop pop dismiss timer]");
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
    }

    /**
     * Removes the flash only when attached and nulls the field then; exceptions from the window
     * manager are caught and printed.
     */
    private void hideFlash() {
        try {
            if (flashView != null && flashView.isAttachedToWindow()) {
                windowManager.removeViewImmediate(flashView);
                flashView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showScreenshot(Bitmap bitmap) {

        // An attached view is removed before a new one is added, so repeated shows never stack
        // screenshot windows.
        if(screenshotView != null && screenshotView.isAttachedToWindow()) {
            windowManager.removeViewImmediate(screenshotView);
        }
        screenshotView = new ImageView(this);
        screenshotView.setImageBitmap(bitmap);

        windowManager.addView(screenshotView, createLayoutParams());
    }

    /**
     * Recreates the handler if it is null, since the reveal is posted on it.
     */
    private void showSurfaceDelayed() {
        if(serviceHandler == null) {
            serviceHandler = new ServiceHandler(SuspendService.this);
        }
        serviceHandler.postDelayed(() -> {
            // A null screenshot means capture failed, so AccelerateDraw is told to use the screen
            // variant with null instead of a bitmap.
            if(screenshot == null) {
                AccelerateDraw.getInstatnce().setErasureBackgroundByScreen(null);
            } else {
                AccelerateDraw.getInstatnce().setErasureBackground(screenshot);
            }
            // After the 300 ms delay the overlay becomes touchable, the flash is removed and the
            // drawing surface appears, in that order.
            menuReady = true;
            hideFlash();
            if (surfaceView != null) {
                surfaceView.setVisibility(View.VISIBLE);
            }
        } , 300);
    }

    /**
     * Showing always replaces the dialog with a fresh one; hiding dismisses and drops it only when
     * it is showing.
     */
    private void setLoading(boolean onoff) {
        if(onoff) {
            if(loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            loadingDialog = new LoadingDialog(SuspendService.this, null);
            loadingDialog.show();
        } else {
            if(loadingDialog !=null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }

    }

    private void showMenu() {

        // WindowManager.addView throws if the view is already attached, so an attached menu is
        // removed first.
        if(menuView!=null && menuView.isAttachedToWindow()) {
            windowManager.removeViewImmediate(menuView);
        }
        windowManager.addView(menuView, createLayoutParams());
        menuView.show();
    }

    /**
     * The same instance is returned on every call, so changing a field here changes all three
     * windows.
     */
    private LayoutParams createLayoutParams() {
        if(layoutParams == null) {
            layoutParams = new LayoutParams();
            // API 26 and above use TYPE_APPLICATION_OVERLAY, and older releases
            // TYPE_SYSTEM_DIALOG.
            if (Build.VERSION.SDK_INT >= 26) {
                layoutParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams.type = LayoutParams.TYPE_SYSTEM_DIALOG;
            }
            layoutParams.format = 1;
            layoutParams.flags = LayoutParams.FLAG_KEEP_SCREEN_ON | LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = LayoutParams.MATCH_PARENT;
            // This second assignment replaces the flags set above: keep screen on, not touch modal
            // and not focusable, so touches outside a window pass to windows behind it.
            layoutParams.flags = LayoutParams.FLAG_KEEP_SCREEN_ON | LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE;
        }

        return layoutParams;
    }

    private View inflateLayout(int resId) {
        return LayoutInflater.from(this).inflate(resId, null);
    }

    /**
     * Resets every state flag, including the static annotationVisible, so the next start begins
     * from a clean state.
     */
    private void resetFlags() {
        annotationVisible = false;
        annotationShown = false;
        qrGenerating = false;
        qrCodeOnLeft = false;
        menuReady = false;
    }

    /**
     * Switches the draw mode to the stored pen type, then loads color and size; a type other than
     * 6 or 7 keeps the presenter's current color and size.
     */
    private void showPenPopup(boolean onLeft) {
        final int penType = PreferenceUtils.getInt(appContext, "notePenType", 6);
        presenter.setDrawMode(penType);
        if (penType == 6) {
            String pencilColor = PreferenceUtils.getString(appContext, "notePencilColor", "#ff0000");
            presenter.setPenColor(pencilColor);
            presenter.setPenSize(PreferenceUtils.getFloat(appContext, "notePencilSize", 12.0F));
        } else if (penType == 7) {
            String pencilColor = PreferenceUtils.getString(appContext, "noteHighlightColor", "#ff0000");
            presenter.setPenColor(pencilColor);
            presenter.setPenSize(PreferenceUtils.getFloat(appContext, "noteHighlightSize", 12.0F));
        }
        presenter.setPenType(penType);

        // A new popup is built on each open; the previous one was already dismissed by onMenuClick
        // through currentPopup.
        penPopup = new PenPopup(this, presenter, inflateLayout(R.layout.note_popupwindow_pen),
                (int) getResources().getDimension(R.dimen.note_pen_bg_width),
                (int) getResources().getDimension(R.dimen.note_pen_bg_height), false, false, true);

        penPopup.setListener(this);

        // Left and right use different fixed offsets, so the popup sits beside the side of the
        // menu that was tapped.
        if (onLeft) {
            penPopup.showAtLocation(menuView, 0, 16, 1620);
        } else {
            penPopup.showAtLocation(menuView, 0, 3172, 1620);
        }
        currentPopup = penPopup;
    }

    private void showEraserPopup(boolean onLeft) {
        int eraserType = PreferenceUtils.getInt(appContext, "noteEraserType", 11);
        // Only stored types 11 and 12 change the draw mode; any other value leaves the current
        // mode.
        if (eraserType == 11) {
            presenter.setDrawMode(11);
        } else if (eraserType == 12) {
            presenter.setDrawMode(12);
        }

        eraserPopup = new EraserPopup(this, presenter, inflateLayout(R.layout.note_popupwindow_eraser),
                (int) getResources().getDimension(R.dimen.note_eraser_bg_width),
                (int) getResources().getDimension(R.dimen.note_eraser_bg_height), false, false, true);

        eraserPopup.setListener(this);
        // Done closes the popup, selects the pen in the menu and restores the draw mode to the
        // stored pen type, returning to drawing.
        eraserPopup.setOnDoneListener(() -> {
            if (eraserPopup != null) {
                eraserPopup.dismiss();
            }
            menuView.selectPen();
            int penType = PreferenceUtils.getInt(appContext, "notePenType", 6);
            presenter.setDrawMode(penType);
        });

        if (onLeft) {
            eraserPopup.showAtLocation(menuView, 0, 32, 1824);
        } else {
            eraserPopup.showAtLocation(menuView, 0, 3184, 1824);
        }
        currentPopup = eraserPopup;
    }

    /**
     * Closes any open save result popup, so only one success or failure popup shows at a time.
     */
    private void dismissPopups() {
        if (saveFailedPopup != null && saveFailedPopup.isShowing()) {
            saveFailedPopup.dismiss();
            saveFailedPopup = null;
        }
        if (saveSuccessPopup != null && saveSuccessPopup.isShowing()) {
            saveSuccessPopup.dismiss();
            saveSuccessPopup = null;
        }
    }

    @Override
    public void onMenuClick(final View view, int id) {
        // Any open popup is closed first, so tapping another tool never leaves two popups open.
        if (currentPopup != null && currentPopup.isShowing()) {
            currentPopup.dismiss();
        }
        // Clicks are ignored until the delayed reveal makes the surface visible.
        if (!surfaceView.isShown()) {
            return;
        }
        switch (id) {
            case R.id.exit_annotation_left:
            case R.id.exit_annotation_right:
                exitAnnotation(0);
                break;
            case R.id.pen_annotation_left:
                showPenPopup(true);
                break;
            case R.id.pen_annotation_right:
                showPenPopup(false);
                break;
            case R.id.eraser_annotation_left:
                showEraserPopup(true);
                break;
            case R.id.eraser_annotation_right:
                showEraserPopup(false);
                break;
            case R.id.qrcode_annotation_left:
                // Ignore repeated taps within 300 ms
                Object leftTag = view.getTag();
                // The view tag holds the last accepted click time; for example, an accept at 1000
                // ms and a tap at 1250 ms gives 250 < 300, so the tap is dropped and the tag keeps
                // 1000.
                long currentTimeLeft = System.currentTimeMillis();
                if (leftTag != null && currentTimeLeft - (long) leftTag < 300) {
                    return;
                }
                view.setTag(currentTimeLeft);
                showQrCode(true);
                break;
            case R.id.qrcode_annotation_right:
                // Each button keeps its own tag, so the left and right QR buttons are throttled
                // separately.
                Object rightTag = view.getTag();
                long currentTimeRight = System.currentTimeMillis();
                if (rightTag != null && currentTimeRight - (long) rightTag < 300) {
                    return;
                }
                view.setTag(currentTimeRight);
                showQrCode(false);
                break;
            case R.id.save_annotation_left:
            case R.id.save_annotation_right:
                // Both save buttons share this 300 ms throttle, but each view stores its own last
                // click time.
                Object  tagSave = view.getTag();
                long currentTime = System.currentTimeMillis();
                if (tagSave != null && currentTime - (long) tagSave < 300) {
                    return;
                }
                view.setTag(currentTime);
                startSave();
                break;
        }
    }

    /**
     * Shared recovery path for popups and failed exports: it queues message 2, which shows the
     * menu again.
     */
    @Override
    public void onCancel() {
        if (serviceHandler != null) {
            serviceHandler.removeMessages(2);
            serviceHandler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onColorChanged(String color) {
        menuView.setPenColor(color);
    }

    /**
     * Popups that exit the overlay pass their own flag through to the exit broadcast.
     */
    @Override
    public void onExit(int flag) {
        exitAnnotation(flag);
    }

    @Override
    public void onSaveSuccess(String path) {
        dismissPopups();
        saveSuccessPopup = new SaveSuccessPopup(this, presenter, inflateLayout(R.layout.note_save_success_popupwindow),
                (int) getResources().getDimension(R.dimen.note_save_bg_width),
                (int) getResources().getDimension(R.dimen.note_save_bg_height), true, true, true, path);
        saveSuccessPopup.setListener(this);
        saveSuccessPopup.showAtLocation(menuView, Gravity.CENTER, 0, -140);
    }

    @Override
    public void onSaveFailed(int errorCode) {
        dismissPopups();
        saveFailedPopup = new SaveFailedPopup(this, presenter, inflateLayout(R.layout.note_save_failed_popupwindow),
                (int) getResources().getDimension(R.dimen.note_save_bg_width),
                (int) getResources().getDimension(R.dimen.note_save_bg_height), true, true, true, errorCode);
        saveFailedPopup.showAtLocation(menuView, Gravity.CENTER, 0, -140);
    }

    @Override
    public void onQrCodeShow(String path) {
        // An empty or null path is ignored; otherwise any showing QR display popup is replaced
        // with a new one.
        if (!TextUtils.isEmpty(path)) {
            if (qrShowPopup != null && qrShowPopup.isShowing()) {
                qrShowPopup.dismiss();
            }
            qrShowPopup = null;
            qrShowPopup = new QrShowPopup(this, presenter, inflateLayout(R.layout.note_qr_code_show_layout),
                    (int) getResources().getDimension(R.dimen.note_qrcode_show_width),
                    (int) getResources().getDimension(R.dimen.note_qrcode_show_height), true, true, true, path);
            qrShowPopup.showAtLocation(menuView, Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void onToolChanged(int toolType) {
        // Types 11 and 12 update the menu's eraser icon, 6 and 7 its pen icon; other values are
        // ignored.
        switch (toolType) {
            case 11:
            case 12:
                menuView.setEraserType(toolType);
                break;
            case 6:
            case 7:
                menuView.setPenType(toolType);
                break;
        }
    }

    /**
     * Holds the service weakly, so a pending message does not keep a destroyed service in memory.
     */
    private static class ServiceHandler extends Handler {
        private final WeakReference<SuspendService> serviceRef;

        public ServiceHandler(SuspendService mainService) {
            serviceRef = new WeakReference<>(mainService);
        }

        @Override
        public void handleMessage(Message msg) {
            // Delegates to the base handler only while the service is still reachable.
            final SuspendService mainService = serviceRef.get();
            if (mainService != null) {
                super.handleMessage(msg);
            }
        }
    }
}

/*
 * Runs the whiteboard screen: a toolbar of image buttons around a DrawSurfaceView, with a
 * Presenter that holds the pages and does the drawing, undo, saving and export. Toolbar clicks in
 * onClick and EventBus messages in onMessageEvent both end in Presenter calls, popup windows or
 * toolbar drawable changes. Shared preferences carry the chosen pen, eraser and shape types
 * between the popups and this screen. A repeating timer posts the clock message, and its first
 * delivery sets mStartCompleted, which dispatchTouchEvent needs before it lets any touch through.
 * Saving and picture export run on an io thread and report back on the main thread, where the
 * result is checked against the mounted storage list.
 */
package com.talrarex.whiteboard.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrarex.whiteboard.BuildConfig;
import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.bean.StorageDeviceData;
import com.talrarex.whiteboard.control.Presenter;
import com.talrarex.whiteboard.control.WindowManagerControl;
import com.talrarex.whiteboard.uiinterface.IPlatformUiInterface;
import com.talrarex.whiteboard.util.ActivityStack;
import com.talrarex.whiteboard.util.ClickUtil;
import com.talrarex.whiteboard.util.FileUtil;
import com.talrarex.whiteboard.util.MD5Util;
import com.talrarex.whiteboard.util.MessageEvent;
import com.talrarex.whiteboard.util.PreferenceStore;
import com.talrarex.whiteboard.util.ThreadUtil;
import com.talrarex.whiteboard.util.ToastUtil;
import com.talrarex.whiteboard.util.Util;
import com.talrarex.whiteboard.view.DrawSurfaceView;
import com.talrarex.whiteboard.view.customdialog.CustomDialog;
import com.talrarex.whiteboard.view.customdialog.NoticeDialog;
import com.talrarex.whiteboard.view.customview.TimerView;
import com.talrarex.whiteboard.view.pepupwindow.BackgroundPopupWindow;
import com.talrarex.whiteboard.view.pepupwindow.EraserPopupWindow;
import com.talrarex.whiteboard.view.pepupwindow.FilePopupWindow;
import com.talrarex.whiteboard.view.pepupwindow.GraphicalPopupWindow;
import com.talrarex.whiteboard.view.pepupwindow.PageSelectPopupWindow;
import com.talrarex.whiteboard.view.pepupwindow.PenPopupWindow;
import com.talrarex.whiteboard.view.pepupwindow.PreviewAllScreensPopuWindow;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 白板
 */
public class DrawBoardActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "DrawBoardActivity";

    //主布局
    public static DrawSurfaceView drawSurfaceView = null;
    //主要功能按钮
    private ImageButton xbh_open_file = null;//文件
    private ImageButton xbh_view_bg = null;//背景
    private ImageButton xbh_pen_select = null;//笔
    private ImageButton xbh_eraser_btn = null;//橡皮
    private ImageButton xbh_app_time = null;//计时器
    private ImageButton xbh_select_view = null; //选择
    private ImageButton xbh_graphical_select = null; //图形
    private ImageButton xbh_opera_last = null; //上一步
    private ImageButton xbh_opera_next = null; //下一步
    private ImageButton xbh_add_page = null;//添加页面
    private ImageButton xbh_active_pen_select = null;//激活笔
    //页面控制相关按钮
    //页码Button
    private Button xbh_current_all_page;//当前页面数和总页面数
    private ImageButton xbh_left_flip;//上一页
    private ImageButton xbh_right_flip;//下一页
    //当前时间显示
    private TextView xbh_text_clock;
    //页面缩略图弹窗是否显示
    private boolean isPage = false;
    //获取写字板对象
    private Presenter mPresenter;
    //弹出框布局view
    private View filePopuView;
    private View bgPopuView;
    private View penPopuView;
    private View shapePopuView;
    private View eraserPopuView;
    private View prePopuView;
    private View pageSelect;
    //计时器是否在显示
    private boolean isShowTimer = false;
    //	计时器
    private TimerView mTimerView;
    //计时器拖动时的上一次坐标
    private int lastX, lastY;
    /**
     * Uptime stamps of recent taps on the floating timer; doubleClick keeps at most two of them
     * and compares their gap.
     */
    private List<Long> times = new ArrayList<>();
    /**
     * Whether the floating timer is at its large size; each detected double tap flips it, and the
     * timer starts small.
     */
    private boolean isBig = false;
    //	显示窗口的
    private WindowManager mWinManager;
    private WindowManager.LayoutParams mWinLp;
    /**
     * Built in onCreate from mWinManager and mWinLp; in this class the floating timer window is
     * added, moved, resized and removed only through it.
     */
    private WindowManagerControl mWinMangerCtr;
    private Resources res;
    /**
     * Created by updateTime from onStart and cancelled in onStop; it repeats the clock message for
     * as long as the screen is started.
     */
    Timer mTimer = null;
    //提供文件，背景，画笔等的实例
    private FilePopupWindow filePopupWindow;
    private BackgroundPopupWindow bgPopupWindow;
    private PenPopupWindow penPopupWindow;
    private GraphicalPopupWindow graphicalPopupWindow;
    private EraserPopupWindow eraserPopupWindow;
    private PreviewAllScreensPopuWindow prePopupWindow;
    //页面集合
    private PageSelectPopupWindow mPagePopup;
    //            传递下来的基础信息
    private Context mContext;
    private PreferenceStore mPreferenceStore;
    //	拿取shareperference内容
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    /**
     * showTime sets this on the first clock message, about one second after onStart, and onStop
     * clears it, so after each restart touches are swallowed again until the next tick.
     */
    private boolean mStartCompleted = false; // 这个变量保证在界面show出来前,其他view不起作用

    /**
     * Set just before each picture export starts and read by its result callback to check that the
     * exported file exists.
     */
    private String exportPicturePath;
    /**
     * Only the separator and file-name part of the export path, shown in the success toast after
     * the storage device name.
     */
    private String exportPicturePathPrompt;

    /**
     * The tool button that was last selected; onClick clears its selected state when a different
     * tool button is pressed. initViews sets it to the pen or shape button to match item_select.
     */
    private View mOldView;//保存上次View
    /**
     * True while a picker started by openFile or loadPicture is pending. Both methods do nothing
     * while it is set, and onActivityResult clears it for request codes 1 and 2 whatever the
     * result.
     */
    public boolean isStartFileManager=false;

    /**
     * The order of steps matters here: the content view must be set before initViews looks up
     * views, the Presenter needs drawSurfaceView from initViews, and the preview popup and the
     * paint settings need the Presenter in turn.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DrawBoardApplication mDrawBoardApplication = (DrawBoardApplication) getApplicationContext();
        mEditor = mDrawBoardApplication.sEditor;
        // Writes item_select as 1, the value initViews treats as the pen button, before initViews
        // reads the stored selection back.
        mEditor.putInt("item_select", 1);
        mEditor.commit();
        IPlatformUiInterface.getInstance(this).getContentViewImpl().setContentView(this);
        ActivityStack.getInstance().addActivity(this);
        mContext = this;
        mPreferenceStore = mDrawBoardApplication.mPreferenceStore;
        mSharedPreferences = mDrawBoardApplication.preferences;
        mWinManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        mWinLp = new WindowManager.LayoutParams();
        mWinMangerCtr = new WindowManagerControl(mWinManager, mWinLp);
        res = getResources();
        // The page position starts at 0, which matches the "1/1" label set below; onStart hands it
        // to ClickUtil with the page count.
        mEditor.putInt("pageposition", 0);
        mEditor.commit();

        initViews();
        setListener();
        mPresenter = new Presenter(drawSurfaceView, this);
        drawSurfaceView.setPresenter(mPresenter);
        prePopupWindow = new PreviewAllScreensPopuWindow(this, mPresenter, prePopuView, 330, 190, false, false, true);
        //设置页码
        xbh_current_all_page.setText("1/1");
        // The pen type defaults to 8. Type 8 reads the pencil colour and size keys and any other
        // type the highlight keys; both default to red and 0.1.
        int pen_type = this.mSharedPreferences.getInt("pen_type", 8);
        int pen_color;
        float pen_size;
        if (pen_type == 8) {
            pen_color = this.mSharedPreferences.getInt("pencil_Color", Color.RED);
            pen_size = this.mSharedPreferences.getFloat("pencil_Size", 0.1F);
        } else {
            pen_color = this.mSharedPreferences.getInt("highlight_Color", Color.RED);
            pen_size = this.mSharedPreferences.getFloat("highlight_Size", 0.1F);
        }
        mPresenter.updatePaintColor(pen_color);
        // Stored sizes are scaled by 20 before they reach the presenter, so the default 0.1
        // becomes a paint size of 2.0. onClick applies the same scaling for pen and shape.
        mPresenter.updatePaintSize(pen_size * 20);
        mPresenter.updatePaintType(pen_type);

        // The toolbar icons are set from the stored types, so the pen, eraser and shape buttons
        // match the restored tools; the eraser type defaults to 11 and the shape type to 2.
        refreshPenToolImage(pen_type);
        int eraser_type = this.mSharedPreferences.getInt("eraser_type", 11);
        refreshEraserToolImage(eraser_type);
        int graphical_type = this.mSharedPreferences.getInt("graphical_type", 2);
        refreshShapeToolImage(graphical_type);

        // The undo and redo buttons take their enabled state from the newly built Presenter.
        updateUndoRedoItem();
        // The same update broadcast is sent again from onPause.
        Intent updateIntent = new Intent();
        updateIntent.setAction("com.talrarex.note.update");
        sendBroadcast(updateIntent);
    }


    /**
     * Looks up the toolbar views with the $ helper and obtains the file, background, eraser,
     * preview and page-list popup views from the platform UI implementation. The pen and shape
     * popup views are not obtained here; onClick gets a new one each time those popups open.
     */
    private void initViews() {
        drawSurfaceView = (DrawSurfaceView) findViewById(R.id.drawview);
        xbh_open_file = $(R.id.xbh_open_file);
        xbh_view_bg = $(R.id.xbh_view_bg);
        xbh_app_time = $(R.id.xbh_app_time);
        xbh_select_view = $(R.id.xbh_select_view);
        xbh_active_pen_select = $(R.id.xbh_active_pen_select);
        xbh_pen_select = $(R.id.xbh_pen_select);
        xbh_graphical_select = $(R.id.xbh_graphical_select);
        xbh_eraser_btn = $(R.id.xbh_eraser_btn);
        xbh_opera_last = $(R.id.xbh_opera_last);
        xbh_opera_next = $(R.id.xbh_opera_next);
        xbh_add_page = $(R.id.xbh_add_page);

        //页面控制相关按钮
        xbh_left_flip = $(R.id.xbh_left_flip);
        xbh_current_all_page = $(R.id.xbh_current_all_page);
        xbh_right_flip = $(R.id.xbh_right_flip);
        //时间显示
        xbh_text_clock = $(R.id.xbh_text_clock);
        filePopuView = IPlatformUiInterface.getInstance(this).getContentViewImpl().getFilePopView(this);
        bgPopuView = IPlatformUiInterface.getInstance(this).getContentViewImpl().getBgPopView(this);
        eraserPopuView = IPlatformUiInterface.getInstance(this).getContentViewImpl().getEraserPopView(this);
        prePopuView = IPlatformUiInterface.getInstance(this).getContentViewImpl().getPrePopView(this);
        pageSelect = IPlatformUiInterface.getInstance(this).getContentViewImpl().getPageSelectPopView(this);
        // item_select 1 selects the pen button and any other value the shape button; the chosen
        // button becomes mOldView so that onClick can deselect it later.
        int but_type = mSharedPreferences.getInt("item_select", 1);
        if(but_type == 1){
            xbh_pen_select.setSelected(true);
            mOldView = xbh_pen_select;
        }else{
            xbh_graphical_select.setSelected(true);
            mOldView = xbh_graphical_select;
        }
        // The select tool is hidden unless the build flag enables it, and the active-pen button is
        // hidden unless the system property persist.sys.activepen is exactly "true".
        if (!BuildConfig.SHOWING_SELECT) {
            xbh_select_view.setVisibility(View.GONE);
        }
        if (!SystemProperties.get("persist.sys.activepen", "false").equals("true")) {
            xbh_active_pen_select.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates a layout resource with no parent view.
     */
    private View getPopView(int resources) {
        return LayoutInflater.from(this).inflate(resources, null);
    }


    /**
     * Sends the toolbar and page buttons to this activity's onClick, which tells them apart by
     * view id.
     */
    private void setListener() {
        xbh_open_file.setOnClickListener(this);
        xbh_view_bg.setOnClickListener(this);
        xbh_app_time.setOnClickListener(this);
        xbh_select_view.setOnClickListener(this);
        xbh_pen_select.setOnClickListener(this);
        xbh_active_pen_select.setOnClickListener(this);
        xbh_graphical_select.setOnClickListener(this);
        xbh_eraser_btn.setOnClickListener(this);
        xbh_opera_last.setOnClickListener(this);
        xbh_opera_next.setOnClickListener(this);
        xbh_add_page.setOnClickListener(this);

        xbh_left_flip.setOnClickListener(this);
        xbh_current_all_page.setOnClickListener(this);
        xbh_right_flip.setOnClickListener(this);
    }

    /**
     * Registers for EventBus messages, which stay subscribed until onStop, and starts the clock
     * timer again. The stored page position and the presenter's page count set the state of the
     * page buttons through ClickUtil.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        int pageSelectPosition = mSharedPreferences.getInt("pageposition", 0);
        ClickUtil.changeButtonStatus(pageSelectPosition, mPresenter.getSketchDataCount());
        updateTime();
    }

    /**
     * Refreshes the mount information and registers the storage receiver, which onPause
     * unregisters, so the pair stays balanced across each resume and pause. It also sets the
     * translucent navigation bar and sends a fixed broadcast.
     */
    @Override
    protected void onResume() {
        super.onResume();
        FileUtil.getAllMountInfo(mContext);
        registerStorageBroadcast();
        setTranslucentStatus(true);
        Intent mediaIntent = new Intent("aly.rock.stop.MediaPlaybackActivity");
        sendBroadcast(mediaIntent);
    }

    /**
     * The filter only matches intents with a file data scheme, and its four actions cover
     * mounting, unmounting, sharing and bad removal of storage.
     */
    private void registerStorageBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_SHARED);
        intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        intentFilter.addDataScheme("file");
        mContext.registerReceiver(mReceiver, intentFilter);
    }

    //监听存储设备挂载状态变化的广播接收机
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // On any of the filtered actions it reads the mount list again and posts message 10 on
        // EventBus.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action)
                    || Intent.ACTION_MEDIA_MOUNTED.equals(action)
                    || Intent.ACTION_MEDIA_SHARED.equals(action)
                    || Intent.ACTION_MEDIA_BAD_REMOVAL.equals(action)) {
                FileUtil.getAllMountInfo(mContext);
                EventBus.getDefault().post(new MessageEvent(10));
            }
        }
    };

    /**
     * The surface view is paused before the activity's own pause. A shown timer window is removed
     * and its button deselected, so the timer has to be opened again after resume, and the
     * presenter closes its current mode.
     */
    @Override
    protected void onPause() {
        drawSurfaceView.onPause();
        super.onPause();
        if (isShowTimer) {
            ((ImageButton) findViewById(R.id.xbh_app_time)).setSelected(false);
            isShowTimer = false;
            mWinMangerCtr.removeViewFromWinManager(mTimerView);
            mTimerView = null;
        }
        setTranslucentStatus(false);
        // Balances the registration made in onResume; unregistering a receiver that is not
        // registered would throw IllegalArgumentException.
        mContext.unregisterReceiver(mReceiver);
        mPresenter.closeMode();
        Intent updateIntent = new Intent();
        updateIntent.setAction("com.talrarex.note.update");
        sendBroadcast(updateIntent);
    }


    /**
     * Stops the clock timer and clears mStartCompleted, so after a restart touches are swallowed
     * until the next clock tick. EventBus is unregistered here to match the registration in
     * onStart.
     */
    @Override
    public void onStop() {
        super.onStop();
        mTimer.cancel();
        mTimer = null;
        mStartCompleted = false;
        //取消消息订阅
        EventBus.getDefault().unregister(this);
    }


    /**
     * Drops the view references through secondInit, including the static drawSurfaceView, then
     * lets the presenter release its state before the field is cleared.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        secondInit();
        mPresenter.onAppClosed();
        mPresenter = null;
        System.gc();
    }


    //设置导航栏的透明模式
    protected void setTranslucentStatus(boolean on) {
        // Sets or clears only the translucent-navigation bit and leaves the other window flags as
        // they were: on=true ORs the bit in, on=false ANDs the flags with its complement.
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


    //处理EventBus消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Runs on the main thread, so message 3, which the timer posts from its own thread, can
        // update the clock TextView here. Messages 6 to 9 choose the four enabled and disabled
        // combinations of the two page-flip backgrounds, and 19 to 21 carry the type picked in a
        // popup to refresh the matching toolbar icon.
        switch (event.message) {
            case 2:
                updateUndoRedoItem();
                break;
            case 3: //更新时间
                showTime();
                break;
            case 4:  //删除白板内容时
                // Thumbnails are refreshed only while a page popup exists; without one there is
                // nothing to redraw.
                if (mPagePopup != null) {
                    mPresenter.updateThumbnailBM();
                    mPagePopup.refreshPages();
                }
                break;
            case 5:  //添加新页面
                hidePagelistPop();
                break;
            case 6:  //上下页都能翻
                xbh_left_flip.setBackground(IPlatformUiInterface.getInstance(this).getContentViewImpl().getPrePageSelector(this));
                xbh_right_flip.setBackground(IPlatformUiInterface.getInstance(this).getContentViewImpl().getNextPageSelector(this));
                break;
            case 7:  //下翻不可用
                xbh_left_flip.setBackground(IPlatformUiInterface.getInstance(this).getContentViewImpl().getPrePageSelector(this));
                xbh_right_flip.setBackground(IPlatformUiInterface.getInstance(this).getContentViewImpl().getNextPageUnableDrawable(this));
                break;
            case 8:  //上翻不可用
                xbh_left_flip.setBackground(IPlatformUiInterface.getInstance(this).getContentViewImpl().getPrePageUnableDrawable(this));
                xbh_right_flip.setBackground(IPlatformUiInterface.getInstance(this).getContentViewImpl().getNextPageSelector(this));
                break;
            case 9:   //上下页都不可用
                xbh_left_flip.setBackground(IPlatformUiInterface.getInstance(this).getContentViewImpl().getPrePageUnableDrawable(this));
                xbh_right_flip.setBackground(IPlatformUiInterface.getInstance(this).getContentViewImpl().getNextPageUnableDrawable(this));
                break;
            case 11:
                newProject();
                break;
            case 12:
                openFile();
                break;
            case 13:
                FileUtil.saveAs(mContext);
                break;
            case 14:
                saveAsFile();
                break;
            case 15:
                saveAsPicture();
                break;
            case 16:
                FileUtil.storageSelect(mContext);
                break;
            case 17:
                // Message 17 carries a zero-based page index; for example index 2 with 5 pages
                // stores 2 and shows "3/5".
                int selectedPage = event.get();
                mEditor.putInt("pageposition", selectedPage);
                mEditor.commit();
                xbh_current_all_page.setText((selectedPage + 1) + "/" + mPresenter.getSketchDataCount());
                break;
            case 18:
                // Each message 18 builds a new background popup, fixed at 756 by 520 and centred
                // over the drawing surface. It replaces bgPopupWindow, which onActivityResult
                // later uses to refresh the custom background.
                bgPopupWindow = new BackgroundPopupWindow(this, mPresenter, bgPopuView, 756, 520, false, true, true);
                bgPopupWindow.setOutsideTouchable(false);
                bgPopupWindow.showAtLocation(drawSurfaceView, Gravity.CENTER, 0, 0);
                break;
            case 19:
                int penType = event.get();
                refreshPenToolImage(penType);
                break;
            case 20:
                int eraserType = event.get();
                refreshEraserToolImage(eraserType);
                break;
            case 21:
                int shapeType = event.get();
                refreshShapeToolImage(shapeType);
                break;
            case 22:
                loadPicture();
                break;
            case 23:  //刷新添加新页面状态
                // The add-page button shows its unavailable drawable only when the page count
                // equals Util.MAX_PAGE_NUM exactly; any other count gets the normal selector.
                if (mPresenter.getSketchDataCount() == Util.MAX_PAGE_NUM) {
                    xbh_add_page.setBackground(IPlatformUiInterface.getInstance(this).getContentViewImpl().getAddPageUnableDrawable(this));
                } else {
                    xbh_add_page.setBackground(IPlatformUiInterface.getInstance(this).getContentViewImpl().getAddPageSelector(this));
                }
                break;
        }

    }

    /**
     * Checks free space, shows a progress notice, then exports all pages on an io thread. The
     * Boolean result comes back on the main thread, where the notice ends as OK or NG with a
     * toast. Both path fields are set before subscribing because the callback reads them.
     */
    private void saveAsPicture() {
        if (!FileUtil.isInternalStorageSpaceEnough(mContext, mPresenter.getSketchDataCount())) {
            // The message is built by putting the fixed "20M" between two string resources.
            ToastUtil.showToast(mContext, getResources().getString(R.string.not_enough_space1) + "20M" + getResources().getString(R.string.not_enough_space2), false);
        } else {
            NoticeDialog.show(mContext, mContext.getResources().getString(R.string.exporting), false, null);
            exportPicturePath = Util.CURRENT_EXPORT_PICTURE_ROOT_PATH + File.separator + Util.EXPORT_PICTURE_NAME;
            exportPicturePathPrompt = File.separator + Util.EXPORT_PICTURE_NAME;
            // Exceptions thrown by the export are caught and emitted as false, so failures reach
            // onNext and the empty onError is not relied on.
            Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(@NonNull ObservableEmitter<Boolean> e) throws Exception {
                    try {
                        mPresenter.exportPictures(exportPicturePath);
                        e.onNext(true);
                    } catch (Exception error) {
                        error.printStackTrace();
                        e.onNext(false);
                    }
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<Boolean>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {
                }

                @Override
                public void onNext(@NonNull Boolean aBoolean) {
                    // A successful export also needs the export root path to contain the path
                    // name of some listed storage device. With an empty list the loop does not
                    // run and the emitted value stands.
                    final boolean emitted = aBoolean;
                    // For example, with the export root on the second listed device, the first
                    // pass sets false and the second finds that device's path name and sets true;
                    // a root on no listed device ends false.
                    for (StorageDeviceData storageDeviceData : Util.STORAGE_DEVICE_INFO_LIST) {
                        if (!emitted) {
                            break;
                        }
                        aBoolean = false;
                        if (Util.CURRENT_EXPORT_PICTURE_ROOT_PATH.contains(storageDeviceData.getPathName())) {
                            aBoolean = true;
                            break;
                        }
                    }
                    // A true result still counts as a failure if the exported file is missing.
                    if (aBoolean && new File(exportPicturePath).exists()) {
                        if (new File(exportPicturePath).exists() == true) {
                            NoticeDialog.showOK(mContext, "");
                            Log.d("yuzhenrong", "befor");
                            ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.export_success) + ":" + Util.SAVE_FILE_DEVICENAME + " " + exportPicturePathPrompt, true);
                            Log.d("yuzhenrong", "after");
                        }
                    } else {
                        NoticeDialog.showNG(mContext, "");
                        ToastUtil.showToast(mContext, R.string.save_failed, true);
                    }
                    // The mount list is read again after the result is shown, whether the export
                    // succeeded or not.
                    Util.STORAGE_DEVICE_INFO_LIST = FileUtil.getAllMountInfo(mContext);
                }

                @Override
                public void onError(@NonNull Throwable e) {
                }

                @Override
                public void onComplete() {
                }
            });

        }
    }

    /**
     * Saves the pages into the project folder and packs it into projectPath.zip on an io thread.
     * Any old zip is deleted first, so a zip that exists afterwards comes from this save. On
     * success the saved and modified flags change, the temporary saved project is removed, and the
     * zip's MD5 is computed on a background thread.
     */
    private void saveAsFile() {
        if (!FileUtil.isInternalStorageSpaceEnough(mContext, mPresenter.getSketchDataCount())) {
            ToastUtil.showToast(mContext, getResources().getString(R.string.not_enough_space1) + "20M" + getResources().getString(R.string.not_enough_space2), false);
        } else {
            NoticeDialog.show(mContext, mContext.getResources().getString(R.string.saving), false, null);
            // For example, a root of /x and a name of n give the project path /x/n and the zip
            // /x/n.zip.
            final String projectPath = Util.CURRENT_PROJECT_ROOT_PATH + File.separator + Util.CURRENT_PROJECT_NAME;
            final String projectPathPrompt = File.separator + Util.CURRENT_PROJECT_NAME;
            final File projectFile = new File(projectPath + ".zip");
            Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(@NonNull ObservableEmitter<Boolean> e) throws Exception {
                    try {
                        if (projectFile.exists()) {
                            projectFile.delete();
                        }
                        mPresenter.saveSketchData(projectPath);
                        // Packing follows saving, and both take the same project path.
                        FileUtil.packFile(projectPath);
                        e.onNext(true);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        e.onNext(false);
                    }
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<Boolean>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {
                }

                @Override
                public void onNext(@NonNull Boolean aBoolean) {
                    final File zipPath = new File(projectPath + ".zip");
                    // As with picture export, a successful save also needs the project root to lie
                    // on a listed storage device. An empty list keeps the emitted value.
                    final boolean emitted = aBoolean;
                    for (StorageDeviceData storageDeviceData : Util.STORAGE_DEVICE_INFO_LIST) {
                        if (!emitted) {
                            break;
                        }
                        aBoolean = false;
                        if (Util.CURRENT_PROJECT_ROOT_PATH.contains(storageDeviceData.getPathName())) {
                            aBoolean = true;
                            break;
                        }
                    }
                    // Unlike the missing-zip branch below, this failure also sets HAS_MODIFIED, so
                    // the back key later offers the save dialog instead of the exit dialog.
                    if (aBoolean) { //路径存在
                        if (projectPath != null && zipPath.exists()) {
                            Util.HAS_SAVED_FILE = true;
                            Util.HAS_MODIFIED = false;
                            NoticeDialog.showOK(mContext, "");
                            // The success toast shows the device name and a path under a fixed
                            // whiteboard folder, not projectPath itself.
                            ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.save_success) + ":" + Util.SAVE_FILE_DEVICENAME + " " + File.separator + "whiteboard" + projectPathPrompt + ".zip", true);
                            // The absolute zip path is stored before the MD5 task is queued,
                            // because that task reads it.
                            Util.CURRENT_PROJECT_ABS_PATH = zipPath.getAbsolutePath(); //项目的存储路径
                            File file = new File(Util.TEMP_SAVED_PROJECT_ABS_PATH);
                            if (file.exists()) {
                                file.delete();
                            }
                            //异步计算md5值
                            ThreadUtil.runOnSingleThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The task reads the shared static path when it runs, so a
                                    // later save that changes the path before it runs changes
                                    // which file is hashed.
                                    Util.CURRENT_PROJECT_MD5 = MD5Util.getFileMD5(new File(Util.CURRENT_PROJECT_ABS_PATH));
                                    Log.d(TAG, "run111: " + Util.CURRENT_PROJECT_MD5);
                                }
                            });
                        } else {
                            NoticeDialog.showNG(mContext, "");
                            ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.save_failed), false);
                        }
                        // Only this branch reads the mount list again; when the root lies on no
                        // listed device the list is left as it was.
                        Util.STORAGE_DEVICE_INFO_LIST = FileUtil.getAllMountInfo(mContext);
                    } else {
                        //路径不存在
                        Util.HAS_SAVED_FILE = false;
                        Util.HAS_MODIFIED = true;
                        NoticeDialog.showNG(mContext, "");
                        ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.save_failed), false);
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }

    /**
     * Starts a picker for zip files with request code 1. The isStartFileManager guard ignores
     * repeat calls until onActivityResult clears it, and IS_OPEN_FILE is cleared before the picker
     * opens.
     */
    private void openFile() {
        if(!isStartFileManager){
            isStartFileManager = true;
            Util.IS_OPEN_FILE = false;
            Intent intent = new Intent("android.intent.action.XBHFM");
            // setAction replaces the action given to the constructor, so the intent goes out as
            // ACTION_PICK; the XBHFM extra carries the mode string.
            intent.setAction(Intent.ACTION_PICK);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("application/zip");
            intent.putExtra("XBHFM", "XBHFM");
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Uses the same pattern as openFile, with request code 2 and a JPEG type. onActivityResult
     * accepts the picked path only if it ends in jpg, png or bmp.
     */
    private void loadPicture() {
        if(!isStartFileManager) {
            isStartFileManager = true;
            Intent intent = new Intent("android.intent.action.XBHWB_SELECT_BG");
            intent.setAction(Intent.ACTION_PICK);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/jpeg");
            intent.putExtra("XBHFM", "XBHWB_SELECT_BG");
            startActivityForResult(intent, 2);
        }
    }

    //更新撤销重做状态
    private void updateUndoRedoItem() {
        // Copies the presenter's canUndo and canRedo onto the enabled state of the undo and redo
        // buttons; called at creation, on message 2 and after each undo or redo click.
        if (mPresenter.canUndo()) {
            xbh_opera_last.setEnabled(true);
        } else {
            xbh_opera_last.setEnabled(false);
        }

        if (mPresenter.canRedo()) {
            xbh_opera_next.setEnabled(true);
        } else {
            xbh_opera_next.setEnabled(false);
        }
    }

    private void secondInit() {
        // Clears the view references after destroy. The static drawSurfaceView in particular would
        // otherwise keep this activity's view reachable after the activity is gone.
        xbh_open_file = null;//文件
        xbh_view_bg = null;//背景
        xbh_pen_select = null;//笔
        xbh_active_pen_select = null;//电磁笔
        xbh_eraser_btn = null;//橡皮
        xbh_app_time = null;//计时器
        xbh_select_view = null; //选择
        xbh_graphical_select = null; //图形
        xbh_opera_last = null; //上一步
        xbh_opera_next = null; //下一步
        xbh_add_page = null; //添加
        xbh_left_flip = null; //左翻页
        xbh_current_all_page = null;//总页数
        xbh_right_flip = null; //右翻页
        drawSurfaceView = null;
    }

    /**
     * Back consumes the key in every case: it closes a shown timer, then asks to exit when nothing
     * is modified or opens the save-or-not dialog. Page up and page down act like the flip
     * buttons, with the same 500 ms click guard; other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isShowTimer) {
                isShowTimer = false;
                mWinMangerCtr.removeViewFromWinManager(mTimerView);
                mTimerView = null;
                xbh_app_time.setSelected(false);
            }
            if (!Util.HAS_MODIFIED) {
                CustomDialog.Builder exitDialog = new CustomDialog.Builder(mContext);
                exitDialog.setMessage(R.string.exit_title);
                exitDialog.setTitle(R.string.tips);
                exitDialog.setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Yes calls ActivityStack.finishAll; onCreate added this activity to that
                        // stack.
                        ActivityStack.getInstance().finishAll();
                    }
                });

                exitDialog.setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                exitDialog.create().show();
                exitDialog.setSeparate(1);
            } else {
                // A FilePopupWindow sized 0 by 0 is built only to raise its save-or-not dialog and
                // is dismissed straight away.
                FilePopupWindow filePopupWindow = new FilePopupWindow(this,mPresenter, filePopuView, 0, 0, false, true,
                        true);
                filePopupWindow.showSaveOrNotDialog();
                filePopupWindow.dismiss();
            }
        } else if (keyCode == KeyEvent.KEYCODE_PAGE_UP) {
            if (!ClickUtil.isFastDoubleClick(500)) {   //阻断连续点击事件
                mPresenter.closeMode();
                // With the thumbnail list closed, a new page popup is created but not shown so
                // that the flip has a popup to work through; the current isPage value is passed
                // along.
                if (!isPage) {
                    createPagePopAndCount(xbh_left_flip);
                }
                mPagePopup.toLastPosition(isPage);
            } else {
                ToastUtil.showToast(this, R.string.loading, false);
            }
        } else if (keyCode == KeyEvent.KEYCODE_PAGE_DOWN) {
            if (!ClickUtil.isFastDoubleClick(500)) {   //阻断连续点击事件
                mPresenter.closeMode();
                if (!isPage) {
                    createPagePopAndCount(xbh_right_flip);
                }
                mPagePopup.toNextPosition(isPage);
            } else {
                ToastUtil.showToast(this, R.string.loading, false);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    //处理每个按钮的点击事件
    @Override
    public void onClick(View v) {
        // While an erase is running, every click is refused with a loading toast and nothing else
        // happens.
        if (Util.isErasering) {
            ToastUtil.showToast(this, R.string.loading, false);
            return;
        }
        // Moving between the tool buttons (select, pen, shape, eraser, active pen) deselects the
        // previous one, and other buttons leave the tool selection alone. Cases that return early
        // skip the mOldView update at the end, so only the tool buttons and ids without a case
        // become mOldView.
        if(mOldView.getId() != v.getId()) {
            if (v.getId() == R.id.xbh_select_view || v.getId() == R.id.xbh_pen_select || v.getId() == R.id.xbh_graphical_select || v.getId() == R.id.xbh_eraser_btn || v.getId() == R.id.xbh_active_pen_select) {
                mOldView.setSelected(false);
            }
        }
        switch (v.getId()) {
            case R.id.xbh_open_file: //开关文件的操作面板
                // Clicking while the file popup shows closes it; otherwise a new popup opens below
                // the button, 15 px lower, and its dismiss listener clears the button's selected
                // state.
                if (filePopupWindow != null && filePopupWindow.isShowing()) {
                    filePopupWindow.dismiss();
                    filePopupWindow = null;
                    v.setSelected(true);
                } else {
                    filePopupWindow = new FilePopupWindow(this,mPresenter, filePopuView,
                            IPlatformUiInterface.getInstance(this).getContentViewImpl().getMenuPopSize(this)[0],
                            IPlatformUiInterface.getInstance(this).getContentViewImpl().getMenuPopSize(this)[1],
                            false, true,
                            true);
                    filePopupWindow.setOutsideTouchable(false);
                    filePopupWindow.showAsDropDown(xbh_open_file, 0, 15);
                    v.setSelected(true);
                    filePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            v.setSelected(false);
                        }
                    });

                }
                hidePagelistPop();
                return;

            case R.id.xbh_app_time: //开关计时器
                // The timer button toggles on its own selected state: when it is selected, a click
                // removes the timer window and the presenter opens its mode again.
                if (v.isSelected()) {
                    if (isShowTimer) {
                        isShowTimer = false;
                        mWinMangerCtr.removeViewFromWinManager(mTimerView);
                        mTimerView = null;
                    }
                    v.setSelected(false);
                    mPresenter.openMode();
                    return;
                }
                v.setSelected(true);
                // A timer is created only when none exists, so a click while one is shown adds no
                // second window.
                if (mTimerView == null) {
                    mTimerView = new TimerView(this);
                    //拖动计时器窗口，双击切换大小
                    mTimerView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            switch (event.getActionMasked()) {
                                // Down records the raw screen coordinates for dragging, counts a
                                // tap for doubleClick and closes the presenter mode.
                                case MotionEvent.ACTION_DOWN:
                                    lastX = (int) event.getRawX();
                                    lastY = (int) event.getRawY();
                                    doubleClick((TimerView) view);
                                    mPresenter.closeMode();
                                    break;
                                case MotionEvent.ACTION_UP:
                                case MotionEvent.ACTION_CANCEL:
                                    // Up or cancel passes a zero offset, which ends the drag.
                                    mWinMangerCtr.setViewOffsetByCoordinate(0, 0);
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    int x = (int) event.getRawX();
                                    int y = (int) event.getRawY();
                                    // Each move passes the change since the last event, then moves
                                    // the last point on: going from (100,200) to (110,195) gives
                                    // (10,-5).
                                    mWinMangerCtr.setViewOffsetByCoordinate(x - lastX, y - lastY);
                                    lastX = x;
                                    lastY = y;
                                    break;
                                default:
                                    break;
                            }
                            return false;
                        }
                    });
                    // The window parameters are set before the view is added, and the timer then
                    // starts at its small size.
                    mWinMangerCtr.setWinLpParam(2005, 1, 40, 0);
                    mWinMangerCtr.addViewToWinManager(mTimerView);
                    isShowTimer = true;
                    smallTimer(mTimerView);
                    mPresenter.closeMode();
                }
                return;

            case R.id.xbh_active_pen_select:
                v.setSelected(true);
                // The active pen button switches the presenter mode and closes the page list.
                mPresenter.setMode(15);
                hidePagelistPop();
                break;
            case R.id.xbh_pen_select:
                // A pen click stores item_select 1 and applies the stored pen type with its colour
                // and size, scaled by 20 as in onCreate, every time, before it toggles the pen
                // popup.
                mEditor.putInt("item_select", 1);
                mEditor.commit();
                int pen_type = this.mSharedPreferences.getInt("pen_type", 8);
                mPresenter.setMode(pen_type); 
                if (this.mSharedPreferences.getInt("pen_type", 8) == 8) {
                    mPresenter.updatePaintColor(this.mSharedPreferences.getInt("pencil_Color", Color.RED));
                    mPresenter.updatePaintSize(this.mSharedPreferences.getFloat("pencil_Size", 0.1F) * 20);
                } else {
                    mPresenter.updatePaintColor(this.mSharedPreferences.getInt("highlight_Color", Color.RED));
                    mPresenter.updatePaintSize(this.mSharedPreferences.getFloat("highlight_Size", 0.1F) * 20);
                }
                mPresenter.updatePaintType(pen_type);

                // Clicking while the pen popup shows closes it but keeps the button selected,
                // since the pen stays the active tool.
                if (penPopupWindow != null && penPopupWindow.isShowing()) {
                    penPopupWindow.dismiss();
                    penPopupWindow = null;
                    v.setSelected(true);
                } else {
                    penPopuView = IPlatformUiInterface.getInstance(this).getContentViewImpl().getPenPopView(this);
                    penPopupWindow = new PenPopupWindow(this, mPresenter, penPopuView,
                            IPlatformUiInterface.getInstance(this).getContentViewImpl().getPenPopSize(this)[0],
                            IPlatformUiInterface.getInstance(this).getContentViewImpl().getPenPopSize(this)[1],
                            false, true,
                            true);
                    penPopupWindow.setOutsideTouchable(true);
                    v.setSelected(true);
                    // The dismiss listener clears the field, so the isShowing checks above also
                    // see null after a popup was closed by an outside touch.
                    penPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            penPopupWindow = null;
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    penPopupWindow.showAsDropDown(xbh_pen_select, 0, 15);
                }
                hidePagelistPop();
                break;

            case R.id.xbh_eraser_btn:
                if (eraserPopupWindow != null && eraserPopupWindow.isShowing()) {
                    eraserPopupWindow.dismiss();
                    eraserPopupWindow = null;
                } else {

                    eraserPopupWindow = new EraserPopupWindow(this,mPresenter, eraserPopuView,
                            IPlatformUiInterface.getInstance(this).getContentViewImpl().getEraserPopSize(this)[0],
                            IPlatformUiInterface.getInstance(this).getContentViewImpl().getEraserPopSize(this)[1],
                            false, true,
                            true);
                    eraserPopupWindow.setOutsideTouchable(true);
                    v.setSelected(true);
                    // After a clean-all the eraser popup closes and the tool goes back to the pen:
                    // the pen button becomes selected and mOldView, and the stored pen type
                    // becomes the presenter mode again.
                    eraserPopupWindow.setOnCleanAllListener(new EraserPopupWindow.OnCleanAllListener() {
                        @Override
                        public void setTypeStatus() {
                            v.setSelected(false);
                            if (eraserPopupWindow != null) {
                                eraserPopupWindow.dismiss();
                                eraserPopupWindow = null;
                            }
                            findViewById(R.id.xbh_pen_select).setSelected(true);
                            mOldView = findViewById(R.id.xbh_pen_select);
                            int pen_type = mSharedPreferences.getInt("pen_type", 8);
                            mPresenter.setMode(pen_type); //将画笔改回上一次选的画笔
                        }
                    });
                    eraserPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            eraserPopupWindow = null;
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    eraserPopupWindow.showAsDropDown(xbh_eraser_btn, 0, 15);
                }
                hidePagelistPop();
                break;
            case R.id.xbh_graphical_select:
                // A shape click stores item_select 2, which initViews maps to the shape button,
                // and applies the stored shape type, colour and size (defaults 2, red and 0.1
                // times 20, which is 2.0).
                mEditor.putInt("item_select", 2);
                mEditor.commit();
                mPresenter.setMode(mSharedPreferences.getInt("graphical_type", 2));
                mPresenter.updatePaintType(mSharedPreferences.getInt("graphical_type", 2));
                mPresenter.updatePaintColor(mSharedPreferences.getInt("graphical_color", Color.RED));
                mPresenter.updatePaintSize(mSharedPreferences.getFloat("graphical_size", 0.1F) * 20);
                // The toggle test here is on bgPopupWindow: if the background popup shows, it is
                // closed and the shape settings are applied again; otherwise a new shape popup
                // opens below the button.
                if (bgPopupWindow != null && bgPopupWindow.isShowing()) {
                    bgPopupWindow.dismiss();
                    bgPopupWindow = null;
                    mPresenter.updatePaintType(mSharedPreferences.getInt("graphical_type", 2));
                    mPresenter.updatePaintColor(mSharedPreferences.getInt("graphical_color", Color.RED));
                    mPresenter.updatePaintSize(mSharedPreferences.getFloat("graphical_size", 0.1F) * 20);
                } else {
                    shapePopuView = IPlatformUiInterface.getInstance(this).getContentViewImpl().getShapePopView(this);
                    graphicalPopupWindow = new GraphicalPopupWindow(this,mPresenter, shapePopuView,
                            IPlatformUiInterface.getInstance(this).getContentViewImpl().getShapePopSize(this)[0],
                            IPlatformUiInterface.getInstance(this).getContentViewImpl().getShapePopSize(this)[1],
                            false,
                            true, true);
                    v.setSelected(true);
                    graphicalPopupWindow.setOutsideTouchable(true);
                    graphicalPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            graphicalPopupWindow = null;
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    graphicalPopupWindow.showAsDropDown(xbh_graphical_select, 0, 15);
                }
                hidePagelistPop();
                break;
            case R.id.xbh_select_view:
                v.setSelected(true);
                // The select tool sets its presenter mode and closes the page list.
                mPresenter.setMode(1);
                hidePagelistPop();
                break;
            case R.id.xbh_opera_last:
                // Undo and redo close the current mode first and mark the project as modified, so
                // the back key will offer to save.
                mPresenter.closeMode();
                mPresenter.undo();
                Util.HAS_MODIFIED = true;
                updateUndoRedoItem();
                hidePagelistPop();
                return;
            case R.id.xbh_opera_next:
                mPresenter.closeMode();
                mPresenter.redo();
                Util.HAS_MODIFIED = true;
                updateUndoRedoItem();
                hidePagelistPop();
                return;
            case R.id.xbh_add_page:
                // ClickUtil.isFastDoubleClick(500) gates the add and flip clicks; when it reports
                // a fast repeat, only a loading toast is shown.
                if (!ClickUtil.isFastDoubleClick(500)) {   //阻断连续点击事件
                    mPresenter.closeMode();
                    // As with the flip keys, a closed thumbnail list gets a new, unshown popup so
                    // the add goes through it, and isPage tells it whether the list is open.
                    if (!isPage) {
                        createPagePopAndCount(v);
                    }
                    mPagePopup.addAtPosition(isPage);
                } else {
                    ToastUtil.showToast(this, R.string.loading, false);
                }
                return;
            case R.id.xbh_left_flip:
                if (!ClickUtil.isFastDoubleClick(500)) {   //阻断连续点击事件
                    mPresenter.closeMode();
                    if (!isPage) {
                        createPagePopAndCount(v);
                    }
                    mPagePopup.toLastPosition(isPage);
                } else {
                    ToastUtil.showToast(this, R.string.loading, false);
                }
                return;
            case R.id.xbh_current_all_page:
                // The page label toggles the thumbnail list and refreshes the thumbnails before
                // opening it.
                mPresenter.closeMode();
                if (!isPage) {
                    mPresenter.updateThumbnailBM();
                    showPageListPop(v);
                } else {
                    hidePagelistPop();
                }
                return;
            case R.id.xbh_right_flip:
                if (!ClickUtil.isFastDoubleClick(500)) {   //阻断连续点击事件
                    mPresenter.closeMode();
                    if (!isPage) {
                        createPagePopAndCount(v);
                    }
                    mPagePopup.toNextPosition(isPage);
                } else {
                    ToastUtil.showToast(this, R.string.loading, false);
                }
                return;
            default:
                break;
        }
        if(v.getId()!=R.id.xbh_app_time) {
            mOldView = v;
        }
    }

    //拦截事件分发
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Until the first clock tick every touch is swallowed by returning true. After that a
        // touch closes at most one open popup (file, background, pen, shape, eraser, in that
        // order) and is consumed. While Util.isDrawing is set, the event goes straight to the
        // surface view and the rest of the window does not see it.
        if (mStartCompleted) {  // 界面加载完全了才找去分发点击事件
            if (filePopupWindow != null && filePopupWindow.isShowing()) {
                filePopupWindow.dismiss();
                filePopupWindow = null;
            } else if (bgPopupWindow != null && bgPopupWindow.isShowing()) {
                bgPopupWindow.dismiss();
                bgPopupWindow = null;
            } else if (penPopupWindow != null && penPopupWindow.isShowing()) {
                penPopupWindow.dismiss();
                penPopupWindow = null;
            } else if (graphicalPopupWindow != null && graphicalPopupWindow.isShowing()) {
                graphicalPopupWindow.dismiss();
                graphicalPopupWindow = null;
            } else if (eraserPopupWindow != null && eraserPopupWindow.isShowing()) {
                eraserPopupWindow.dismiss();
                eraserPopupWindow = null;
            } else if (Util.isDrawing) {
                drawSurfaceView.dispatchTouchEvent(ev);
            } else {
                return super.dispatchTouchEvent(ev);
            }
        }
        return true;
    }

    //   打开小缩略图布局
    private void showPageListPop(View v) {
        // Builds a new popup, shows it 150 px left of and 20 px below the label, and sets isPage
        // so the next label click hides it.
        createPagePopAndCount(v);
        v.setBackground(IPlatformUiInterface.getInstance(mContext).getContentViewImpl().getThumbnailsSelector(mContext));
        mPagePopup.showAsDropDown(v, -150, 20);
        isPage = true;
    }

    //关闭小缩略图布局
    private void hidePagelistPop() {
        // Dismisses and drops the popup, resets isPage and restores the label background, so later
        // flips and adds build a new popup.
        if (mPagePopup != null) {
            xbh_current_all_page.setBackground(IPlatformUiInterface.getInstance(mContext).getContentViewImpl().getThumbnailsSelector(mContext));
            mPagePopup.dismiss();
            mPagePopup = null;
            isPage = false;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    //新建工程
    private void newProject() {
        // Resets the shared project flags and name, rebuilds the presenter's pages, calls
        // ClickUtil.changeButtonStatus(1, 1) and refreshAddPageStatus, then creates a page popup
        // without an anchor.
        Util.IS_NEW_PROJECT = false;
        Util.CURRENT_PROJECT_NAME = "";
        Util.HAS_MODIFIED = false;
        Util.HAS_SAVED_FILE = false;
        mPresenter.build();
        ClickUtil.changeButtonStatus(1, 1);
        ClickUtil.refreshAddPageStatus();
        isPage = false;
        createPagePopAndCount(null);
    }

    //创建page视图
    private void createPagePopAndCount(View v) {
        // An existing popup is dismissed before the field is replaced, so only one page popup is
        // live at a time.
        if (mPagePopup != null) {
            mPagePopup.dismiss();
        }
        int width = (int) getResources().getDimension(R.dimen.thumbnail_list_width);
        int height = (int) getResources().getDimension(R.dimen.thumbnail_list_height);
        mPagePopup = new PageSelectPopupWindow(this, mPresenter, pageSelect, width, height, false, false, true);
        mPagePopup.setOnCurrentPageListener(new PageSelectPopupWindow.OnCurrentPageListener() {
            @Override
            public void refreshPageNum(int curPage, int TotalPages) {
                // The label is one-based: curPage 0 of 3 pages shows "1/3".
                xbh_current_all_page.setText((curPage + 1) + "/" + TotalPages);
            }
        });
        mPagePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * A findViewById that casts to the type of the assigned variable; because of erasure a wrong
     * type fails with ClassCastException at the assignment, not inside this method.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {
        return (T) super.findViewById(id);

    }

    /**
     * Does the same lookup inside a given view instead of the activity.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T $(View view, int id) {
        return (T) view.findViewById(id);
    }

    //	双击计时器时切换大小
    public void doubleClick(TimerView view) {
        // Keeps up to two tap times. With two, a gap under 500 ms toggles the size and clears the
        // list; otherwise the older stamp is dropped so the newer one can pair with the next tap.
        // Taps at 1000 and 1300 ms toggle; taps at 1000 and 1700 leave only 1700.
        times.add(SystemClock.uptimeMillis());
        if (times.size() != 2) {
            return;
        }
        if (times.get(times.size() - 1) - times.get(0) < 500) {
            times.clear();
            isBig = !isBig;

            if (isBig) {
                bigTimer(view);
            } else {
                smallTimer(view);
            }
        } else {
            times.remove(0);
        }
    }

    //改变计时器变大的时候的窗口显示
    private void bigTimer(TimerView view) {
        // Sets the large layout on the timer, sizes its window from the big_window dimens
        // converted by Util.convertPxToDip, then applies the update to the shown window.
        mTimerView.setBigTimerView(view);
        int width = Util.convertPxToDip(this, res.getDimensionPixelSize(R.dimen.big_window_width));
        int height = Util.convertPxToDip(this, res.getDimensionPixelSize(R.dimen.big_window_height));
        mWinMangerCtr.setWinLpSize(width, height);
        mWinMangerCtr.updateWinView();
    }

    //缩小为普通窗口的时候
    private void smallTimer(TimerView view) {
        // Does the same for the small size, which is also used when the timer is first added.
        mTimerView.setSmallTimerView(view);
        int width = Util.convertPxToDip(this, res.getDimensionPixelSize(R.dimen.small_window_width));
        int height = Util.convertPxToDip(this, res.getDimensionPixelSize(R.dimen.small_window_height));
        mWinMangerCtr.setWinLpSize(width, height);
        mWinMangerCtr.updateWinView();
    }

    //	定时发送更新时间的消息
    public void updateTime() {
        // A running timer is cancelled first, so each onStart replaces it instead of stacking
        // timers. The task posts message 3 after 1 s and then every 10 s from the timer thread,
        // and onMessageEvent receives it on the main thread.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                EventBus.getDefault().post(new MessageEvent(3));
            }
        };
        mTimer.schedule(task, 1_000, 10_000);
    }

    //	显示时间
    private void showTime() {
        // 第一次到达的时候标识窗口显示出来了, 可以响应各个置控件事件了
        if (!mStartCompleted) {
            mStartCompleted = true;
        }
        // mStartCompleted is set whatever Util.CANBESHOW holds, but the clock text changes only
        // when it is set. timezoneDiff is 0, so the current local time is formatted as HH:mm, for
        // example 14:05.
        if (Util.CANBESHOW) {
            DateFormat df2 = new SimpleDateFormat("HH:mm");
            long timezoneDiff = 0;
            Date d = new Date(System.currentTimeMillis() - timezoneDiff);
            xbh_text_clock.setText(df2.format(d));
        }
    }

    //根据画笔类型，刷新显示界面
    private void refreshPenToolImage(int pen) {
        // Only types 8 and 10 change the icon, to the pencil and highlighter selectors. Other
        // values leave the icon as it is, and so does a null drawable, which is logged.
        switch (pen) {
            case 8:
                Drawable pencilSelector = IPlatformUiInterface.getInstance(mContext).getContentViewImpl().getPencilSelector(mContext);
                if (pencilSelector != null) {
                    xbh_pen_select.setImageDrawable(pencilSelector);
                } else {
                    Log.d(TAG, "pencilSelector is null");
                }
                break;
            case 10:
                Drawable highlighterSelector = IPlatformUiInterface.getInstance(mContext).getContentViewImpl().getHighlighterSelector(mContext);
                if (highlighterSelector != null) {
                    xbh_pen_select.setImageDrawable(highlighterSelector);
                } else {
                    Log.d(TAG, "highlighterSelector is null");
                }
                break;
            default:
                break;
        }
    }

    //根据橡皮类型，刷新显示界面
    private void refreshEraserToolImage(int pen) {
        // Type 12 shows the choose-eraser selector; 11 and every other value use the plain eraser
        // selector.
        switch (pen) {
            case 11:
                xbh_eraser_btn.setImageDrawable(IPlatformUiInterface.getInstance(mContext).getContentViewImpl().getEraserSelector(mContext));
                break;
            case 12:
                xbh_eraser_btn.setImageDrawable(IPlatformUiInterface.getInstance(mContext).getContentViewImpl().getChooseEraserSelector(mContext));
                break;
            default:
                xbh_eraser_btn.setImageDrawable(IPlatformUiInterface.getInstance(mContext).getContentViewImpl().getEraserSelector(mContext));
                break;
        }
    }

    //根据图形类型，刷新显示界面
    private void refreshShapeToolImage(int graphical_type) {
        // Types 2, 3, 4, 5 and 7 map to the line, dash, arrow, rectangle and ellipse drawables;
        // any other value, 6 included, shows the line.
        switch (graphical_type) {
            case 2:
                xbh_graphical_select.setImageDrawable(IPlatformUiInterface.getInstance(mContext).getContentViewImpl().getGraphicalLineDrawable(mContext));
                break;
            case 3:
                xbh_graphical_select.setImageDrawable(IPlatformUiInterface.getInstance(mContext).getContentViewImpl().getGraphicalDashDrawable(mContext));
                break;
            case 4:
                xbh_graphical_select.setImageDrawable(IPlatformUiInterface.getInstance(mContext).getContentViewImpl().getGraphicalArrowDrawable(mContext));
                break;
            case 5:
                xbh_graphical_select.setImageDrawable(IPlatformUiInterface.getInstance(mContext).getContentViewImpl().getGraphicalRectangleDrawable(mContext));
                break;
            case 7:
                xbh_graphical_select.setImageDrawable(IPlatformUiInterface.getInstance(mContext).getContentViewImpl().getGraphicalEllipseEDrawable(mContext));
                break;
            default:
                xbh_graphical_select.setImageDrawable(IPlatformUiInterface.getInstance(mContext).getContentViewImpl().getGraphicalLineDrawable(mContext));
                break;
        }
    }

    //回调来打开文件
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the zip picker from openFile and request 2 the image picker from
        // loadPicture. Both clear isStartFileManager whatever the result, so a cancelled picker
        // can be opened again.
        String path;
        if (requestCode == 1) {
            isStartFileManager = false;
            if (resultCode == RESULT_OK && data != null) {
                Uri uri = data.getData();
                path = getPath(DrawBoardActivity.this, uri);
                if (path != null) {
                    // loadSketchData is called with no path; the chosen path is left in
                    // Util.OPEN_FILE_PATH before the checks below.
                    Util.OPEN_FILE_PATH = path;
                    if (path.endsWith(".zip")) {
                        // Free space is checked against Util.MAX_PAGE_NUM pages rather than
                        // against the current page count.
                        if (!FileUtil.isInternalStorageSpaceEnough(mContext, Util.MAX_PAGE_NUM)) {
                            ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.not_enough_space1) + "20M" + mContext.getResources().getString(R.string.not_enough_space2), false);
                            return;
                        }
                        NoticeDialog.show(mContext, mContext.getResources().getString(R.string.loading_files), false, null);
                        mPresenter.loadSketchData();
                    } else {
                        ToastUtil.showToast(mContext, R.string.load_failed, false);
                    }
                }
            }
        } else if (requestCode == 2) {
            isStartFileManager = false;
            if (resultCode == RESULT_OK && data != null) {
                Uri uri = data.getData();
                path = getPath(DrawBoardActivity.this, uri);
                if (path != null) {
                    if (!(path.endsWith(".jpg")  || path.endsWith(".png") || path.endsWith(".bmp"))) {
                        ToastUtil.showToast(mContext, R.string.load_failed, false);
                    } else {
                        BitmapFactory.Options mOptions = new BitmapFactory.Options();
                        // inJustDecodeBounds reads only the image size and no pixels. Images that
                        // are not exactly 1920 by 1080 are refused, and so is an undecodable file,
                        // which leaves the size at -1.
                        mOptions.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(path, mOptions);

                        if(mOptions.outWidth !=1920||mOptions.outHeight!=1080){
                            ToastUtil.showToast(mContext, R.string.load_failed_resolution, false);
                        }else {
                            File formFile = new File(path);
                            formFile.getName();
                            // The background folder is emptied before the copy, so it holds at
                            // most the one chosen image.
                            File parentFile = mContext.getExternalFilesDir("background");
                            File[] files = parentFile.listFiles();
                            for (File file : files) {
                                file.delete();
                            }
                            File toFile = new File(parentFile, formFile.getName());
                            try {
                                // A failed copy is reported and the background refresh below is
                                // skipped.
                                FileUtil.copyFile(formFile.getAbsolutePath(), toFile.getAbsolutePath());
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.showToast(mContext, R.string.load_failed, false);
                                return;
                            }
                            // After the copy the background popup refreshes its custom entry and
                            // the presenter switches the background.
                            bgPopupWindow.updateCustomBg();
                            mPresenter.updateBackground(8, true);
                        }
                    }
                }
            }
        }
        // The early returns above skip this call.
        super.onActivityResult(requestCode, resultCode, data);
    }


    //    根据Uri获取文件路径
    public String getPath(Context context, Uri uri) {
        // A content URI is resolved through the _data column of a query, and a file URI gives its
        // path directly. Any other scheme, an empty cursor or a failed query gives null, and a
        // failed query also shows a load-failed toast. The cursor is closed in finally whenever
        // one was returned.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {"_data"};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow("_data");
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(context, R.string.load_failed, false);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }
}

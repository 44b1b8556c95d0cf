/*
 * Hosts the whiteboard screen: a DrawSurfaceView driven by a MainPresenter, left and right
 * toolbars that mirror each other, and the pen, eraser, shape, page-thumbnail and main-menu
 * popups. Most clicks do not change views directly. They post MessageEvent objects on the default
 * EventBus, and onMessageEvent dispatches on the message id to helpers such as setSelectedState,
 * setEnabledRecursive and the page-label updates, asking the presenter to refresh for ids below
 * 999. State is shared through static AppConfig fields, SharedPreferences keys (item_select,
 * pageposition, penType, eraserType, graphical_*) and system properties read at run time. onCreate
 * registers the EventBus subscriber, then runs initDrawState and then resetUi, and touch input
 * stays blocked until a first layout plus one second has passed.
 */
package com.talrarex.whiteboard.main.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemProperties;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.isseiaoki.simplecropview.CropImageView;
import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.WhiteBoardApplication;
import com.talrarex.whiteboard.bean.MessageEvent;
import com.talrarex.whiteboard.bean.PenWidth;
import com.talrarex.whiteboard.bean.SketchData;
import com.talrarex.whiteboard.command.PopupManager;
import com.talrarex.whiteboard.hardware.HardwareWatcher;
import com.talrarex.whiteboard.layout.PopupLayoutManager;
import com.talrarex.whiteboard.state.AppStateManager;
import com.talrarex.whiteboard.util.ActivityStack;
import com.talrarex.whiteboard.util.AppConfig;
import com.talrarex.whiteboard.util.BoundsUtil;
import com.talrarex.whiteboard.util.ClockUtils;
import com.talrarex.whiteboard.util.ConfigUtils;
import com.talrarex.whiteboard.util.ClickUtil;
import com.talrarex.whiteboard.util.LogUtils;
import com.talrarex.whiteboard.util.PreferenceUtils;
import com.talrarex.whiteboard.util.FileUtil;
import com.talrarex.whiteboard.util.ToolUtils;
import com.talrarex.whiteboard.util.Util;
import com.talrarex.whiteboard.main.presenter.DrawContract;
import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.menu.insert.ImageToolRelativeLayout;
import com.talrarex.whiteboard.menu.insert.InsertMenuManager;
import com.talrarex.whiteboard.menu.setting.WriteMode;
import com.talrarex.whiteboard.shape.icon.ShapeIconUtils;
import com.talrarex.whiteboard.shape.popupwindow.ShapePopupWindow;
import com.talrarex.whiteboard.shape.shapeimpl.InsertImage;
import com.talrarex.whiteboard.shape.shapeimpl.Shape;
import com.talrarex.whiteboard.weight.DrawSurfaceView;
import com.talrarex.whiteboard.weight.customdialog.BaseUiDialog;
import com.talrarex.whiteboard.weight.customdialog.LoadingDialog;
import com.talrarex.whiteboard.util.ToastUtil;
import com.talrarex.whiteboard.weight.popupwindow.EraserPopupWindow;
import com.talrarex.whiteboard.weight.popupwindow.MenuLeftPopupWindow;
import com.talrarex.whiteboard.weight.popupwindow.ThumbPopupWindow;
import com.talrarex.whiteboard.weight.popupwindow.MenuRightPopupWindow;
import com.talrarex.whiteboard.weight.popupwindow.PenPopupWindow;

import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The presenter reports back through the DrawContract.ViewCallback methods further down: picture
 * insertion, the loading dialog, file loading and background loading results.
 */
public class DrawBoardActivity extends FragmentActivity implements DrawContract.ViewCallback {
    private static final String TAG = LogUtils.TAG_PREFIX + DrawBoardActivity.class.getSimpleName();

    /**
     * Set by the three launch*Picker methods and cleared at the start of onActivityResult. While
     * it is set, a second picker request returns without starting another activity.
     */
    public boolean pickingFile = false;

    /**
     * Updated by updateClock after the first layout and on every resume; ButterKnife unbinding in
     * onDestroy leaves it null, which updateClock checks for.
     */
    @BindView(R.id.tv_clock)
    TextView tvClock;

    /**
     * Looked up in initDrawState rather than bound by ButterKnife. When
     * AppConfig.forwardTouchToSurface is set, dispatchTouchEvent hands every event straight to it.
     */
    private DrawSurfaceView drawSurface;

    @BindView(R.id.rl_main_root)
    RelativeLayout rlMainRoot;

    /**
     * Only one of the two bars is visible at a time; toggleMenuSide swaps them according to
     * menuRight.
     */
    @BindView(R.id.menu_left_bar)
    LinearLayout menu_left_bar;
    @BindView(R.id.menu_right_bar)
    LinearLayout menu_right_bar;

    /**
     * Left-bar page controls. Each has a right-bar twin below, and every page label or enable
     * change is applied to both so either bar can be shown.
     */
    @BindView(R.id.btLeftMainMenu)
    LinearLayout btLeftMainMenu;
    @BindView(R.id.btLeftAddPage)
    LinearLayout btLeftAddPage;
    @BindView(R.id.rlLeftAllPage)
    LinearLayout rlLeftAllPage;
    @BindView(R.id.tvLeftAllPage)
    TextView tvLeftAllPage;
    @BindView(R.id.rlLeftLastPage)
    LinearLayout rlLeftLastPage;
    @BindView(R.id.rlLeftNextPage)
    LinearLayout rlLeftNextPage;
    /**
     * Single or multi touch-point toggle; its icon and label come from updateWritePointIcon, and
     * it is enabled only while the pen tool is selected.
     */
    @BindView(R.id.llWritePoint)
    LinearLayout llWritePoint;
    @BindView(R.id.ivWritePoint)
    ImageView ivWritePoint;
    @BindView(R.id.tvWritePoint)
    TextView tvWritePoint;

    /**
     * btEraser, btGraphicalSelect, btPenSelect and btSelectView form the mutually exclusive tool
     * group: onViewClicked deselects selectedToolView before another of them becomes selected.
     */
    @BindView(R.id.btEraser)
    LinearLayout btEraser;
    @BindView(R.id.ivBtEraser)
    ImageView ivBtEraser;
    @BindView(R.id.tvBtEraser)
    TextView tvBtEraser;
    @BindView(R.id.btGraphicalSelect)
    LinearLayout btGraphicalSelect;
    @BindView(R.id.ivBtGraphicalSelect)
    ImageView ivBtGraphicalSelect;
    @BindView(R.id.tvBtGraphicalSelect)
    TextView tvBtGraphicalSelect;
    @BindView(R.id.btPenSelect)
    LinearLayout btPenSelect;
    @BindView(R.id.ivBtPenSelect)
    ImageView ivBtPenSelect;
    @BindView(R.id.tvBtPenSelect)
    TextView tvBtPenSelect;
    @BindView(R.id.btSelectView)
    LinearLayout btSelectView;
    /**
     * Moved by toggleMenuSide to the bottom corner on the opposite side from the visible bar.
     */
    @BindView(R.id.btnSwitch)
    LinearLayout btnSwitch;

    @BindView(R.id.btRightMainMenu)
    LinearLayout btRightMainMenu;
    @BindView(R.id.btRightAddPage)
    LinearLayout btRightAddPage;
    @BindView(R.id.rlRightAllPage)
    LinearLayout rlRightAllPage;
    @BindView(R.id.tvRightAllPage)
    TextView tvRightAllPage;
    @BindView(R.id.rlRightLastPage)
    LinearLayout rlRightLastPage;
    @BindView(R.id.rlRightNextPage)
    LinearLayout rlRightNextPage;
    /**
     * Their enabled state follows the presenter through updateUndoRedoButtons, which posts an
     * event only when a button's state actually changes.
     */
    @BindView(R.id.btUndo)
    LinearLayout btUndo;
    @BindView(R.id.btRedo)
    LinearLayout btRedo;
    /**
     * Shown only in simple write mode, where it replaces the eraser tool; a click erases the whole
     * board through the presenter.
     */
    @BindView(R.id.llEraserAll)
    LinearLayout llEraserAll;
    @BindView(R.id.tvWriteModeNotice)
    TextView tvWriteModeNotice;

    /**
     * Pen row. selectPenWidthButton assumes its first five children are the width buttons, and
     * setPenToolbarEnabled finds pen_pencil and pen_highlighter among the children by id.
     */
    @BindView(R.id.tools_bar_pen)
    LinearLayout tools_bar_pen;
    @BindView(R.id.pen_pencil)
    ImageButton pen_pencil;
    @BindView(R.id.pen_highlighter)
    ImageButton pen_highlighter;

    /**
     * Every popup here is opened only when canShow returns true for it, and is removed from the
     * manager in its dismiss listener.
     */
    private PopupManager popupManager;
    private MainPresenter presenter;

    /**
     * A toggle-off click dismisses a popup and sets its field to null, and the next open builds a
     * new instance. A non-null, showing field therefore means the next click closes it.
     */
    private EraserPopupWindow eraserPopupWindow;
    private ShapePopupWindow shapePopupWindow;
    private ThumbPopupWindow thumbPopupWindow;
    private MenuLeftPopupWindow menuLeftPopupWindow;
    private MenuRightPopupWindow menuRightPopupWindow;
    /**
     * The pencil and highlighter each get their own popup, chosen by the pen type passed to
     * togglePenPopup.
     */
    private PenPopupWindow pencilPopupWindow;
    private PenPopupWindow highlighterPopupWindow;

    private ImageToolRelativeLayout imageToolLayout;
    private CropImageView cropView;
    private LoadingDialog loadingDialog;

    /**
     * True while the page-thumbnail popup is on screen. Page navigation passes it to the popup,
     * and the popup's dismiss listener clears it through dismissThumbPopup.
     */
    private boolean thumbShowing = false;
    private View penPopupView;
    /**
     * The tool button currently selected. initDrawState sets it in both branches from item_select,
     * and onViewClicked compares click ids against it.
     */
    private View selectedToolView;
    private View eraserPopupView;
    private View thumbPopupView;
    private HardwareWatcher hardwareWatcher;

    private Unbinder unbinder;
    /**
     * Stays false until one second after rlMainRoot's first global layout, and becomes false again
     * in onDestroy. While it is false, dispatchTouchEvent swallows every touch.
     */
    private boolean touchReady = false;

    /**
     * Static side flag: false means the left bar. onLoadPictureFinished and the main-menu click
     * read it to choose which side's menu popup to use.
     */
    public static boolean menuRight;

    /**
     * Reacts to storage mount, unmount, share and bad-removal broadcasts. It re-reads mount info,
     * printing rather than propagating any failure, then posts message 1000. onMessageEvent here
     * treats that id as default and, since it is above 999, does not refresh the presenter.
     */
    private BroadcastReceiver mediaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action)
                    || Intent.ACTION_MEDIA_MOUNTED.equals(action)
                    || Intent.ACTION_MEDIA_SHARED.equals(action)
                    || Intent.ACTION_MEDIA_BAD_REMOVAL.equals(action)) {
                try {
                    FileUtil.getAllMountInfo(getApplicationContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                EventBus.getDefault().post(new MessageEvent(1000));
            }
        }
    };
    /**
     * Created only when AppConfig.touchTrackMode is 1. There is one marker view and one
     * layout-params object per allowed touch point, indexed by pointer id in updateTrackball.
     */
    private ArrayList<ImageView> trackballViews;
    private ArrayList<RelativeLayout.LayoutParams> trackballParams;

    /**
     * Type 11 shows the point-eraser icon and label, and 12 the circle-eraser ones. Any other
     * value changes only the icon and leaves the previous label in place.
     */
    private void updateEraserButton(int type)
    {
        switch (type) {
            case 11:
            ivBtEraser.setImageDrawable(this.getDrawable(R.drawable.xbh_eraser_btn_state));
            tvBtEraser.setText(getResources().getString(R.string.main_btn_point_erase));
            break;
            case 12:
                ivBtEraser.setImageDrawable(this.getDrawable(R.drawable.xbh_choose_eraser_state));
                tvBtEraser.setText(getResources().getString(R.string.main_btn_circle_erase));
                break;
            default:
                ivBtEraser.setImageDrawable(this.getDrawable(R.drawable.xbh_eraser_btn_state));
                break;
        }
    }

    /**
     * Rebuilds the thumbnail popup and drops it below the page label that was clicked, using a
     * larger left shift for the right-bar label. It then marks both bars' page labels selected.
     */
    private void showThumbPopup(View view) {
        prepareThumbPopup();
        if (popupManager.canShow(thumbPopupWindow)) {
            // The left label uses the x206 offset and every other caller the x330 one, so the
            // popup lines up with whichever bar was clicked.
            if (view.getId() == R.id.rlLeftAllPage) {
                thumbPopupWindow.showAsDropDown(view,
                        -getResources().getDimensionPixelOffset(R.dimen.x206),
                        -getResources().getDimensionPixelOffset(R.dimen.y10));
            } else {
                thumbPopupWindow.showAsDropDown(view,
                        -getResources().getDimensionPixelOffset(R.dimen.x330),
                        -getResources().getDimensionPixelOffset(R.dimen.y10));
            }

            thumbShowing = true;

            // One event object serves both bars. It is posted once per TextView child, each time
            // reaching onMessageEvent case 1, which selects the given page label group and its
            // children.
            MessageEvent messageEvent = new MessageEvent(1);
            for (int i = 0; i < rlLeftAllPage.getChildCount(); i++) {
                if (rlLeftAllPage.getChildAt(i) instanceof TextView) {
                    rlLeftAllPage.getChildAt(i).setSelected(true);
                    messageEvent.addFlag(true);
                    messageEvent.addObject(rlLeftAllPage);
                    EventBus.getDefault().post(messageEvent);
                }
            }
            for (int i = 0; i < rlRightAllPage.getChildCount(); i++) {
                if (rlRightAllPage.getChildAt(i) instanceof TextView) {
                    rlRightAllPage.getChildAt(i).setSelected(true);
                    messageEvent.addFlag(true);
                    messageEvent.addObject(rlRightAllPage);
                    EventBus.getDefault().post(messageEvent);
                }
            }
        }
    }

    /**
     * For a view group, selects the group and its direct children. The pen and write-point groups
     * also enable or disable their related controls. A plain view with a GradientDrawable
     * background gets a 1-pixel stroke, brighter when selected. Null is ignored.
     */
    private void setSelectedState(View view, boolean state)
    {
        if(view == null)
            return;

        view.setSelected(state);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ((ViewGroup) view).getChildAt(i).setSelected(state);
            }
            // Selecting the pen tool enables the pen width row; deselecting it greys the row out.
            if (view.getId() == R.id.btPenSelect) {
                setPenToolbarEnabled(state);
            }
            // The write-point group is enabled together with its selection, so it works only
            // alongside the pen tool.
            if (view.getId() == R.id.llWritePoint) {
                setWritePointEnabled(state);
            }
        } else if(view.getBackground() instanceof GradientDrawable){
            view.setSelected(state);
            GradientDrawable mGroupDrawable = (GradientDrawable)view.getBackground();
            mGroupDrawable.setStroke(1,getResources().getColor(state ? R.color.white_mask_40 : R.color.white_mask_20));
            view.setBackground(mGroupDrawable);
        }
    }

    /**
     * Reached from the width buttons through message 11. It stores the width in ToolUtils, gives
     * the presenter the size ToolUtils derives from it, and highlights the matching width button.
     */
    private void applyPenWidth(PenWidth penWidth) {
        ToolUtils.setPenWidth(penWidth);
        presenter.setPenSize(ToolUtils.getPenSize());
        selectPenWidthButton(penWidth);
    }

    /**
     * Shows the simple or standard toolbar set, opens the pen popup for the mode's pen type,
     * enables page adding only below AppConfig.maxPageCount pages, and finally clicks the pen
     * tool. Any exception is printed and swallowed, which can leave the toolbar partly updated.
     */
    private void applyWriteMode(WriteMode writeMode)
    {
        try {

            // Simple mode hides the eraser, shape, select and write-point tools and offers the
            // erase-all button instead.
            if (writeMode == WriteMode.SIMPLE) {
                this.btEraser.setVisibility(View.GONE);
                this.btGraphicalSelect.setVisibility(View.GONE);
                this.btSelectView.setVisibility(View.GONE);
                this.llWritePoint.setVisibility(View.GONE);
                this.tvWriteModeNotice.setText(getResources().getString(R.string.main_write_mode_notice_simple));
                this.llEraserAll.setVisibility(View.VISIBLE);
                this.pen_pencil.setVisibility(View.VISIBLE);
            } else {
                this.btEraser.setVisibility(View.VISIBLE);
                this.btGraphicalSelect.setVisibility(View.VISIBLE);
                this.btSelectView.setVisibility(View.VISIBLE);
                this.llWritePoint.setVisibility(View.VISIBLE);
                this.tvWriteModeNotice.setText(getResources().getString(R.string.main_write_mode_notice_standard));
                this.llEraserAll.setVisibility(View.GONE);
                // In standard mode the pencil button stays visible only when the
                // persist.sys.standard.big_small.enable property is true.
                if (!SystemProperties.getBoolean("persist.sys.standard.big_small.enable", false)) {
                    this.pen_pencil.setVisibility(View.GONE);
                }
            }

            togglePenPopupForMode(writeMode);

            // The same page limit is applied in prepareThumbPopup's listener. A page count equal
            // to the limit disables both add-page buttons' children.
            if (presenter.getPageCount() < AppConfig.maxPageCount) {
                setEnabledRecursive(this.btLeftAddPage, true);
                setEnabledRecursive(this.btRightAddPage, true);
            } else {
                setEnabledRecursive(this.btLeftAddPage, false);
                setEnabledRecursive(this.btRightAddPage, false);
            }

            // The pen click is posted 10 ms later instead of being called directly, so it runs
            // after the current call returns. It reselects the pen tool and reapplies the pen
            // settings.
            new Handler().postDelayed(() -> btPenSelect.callOnClick(),10);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 0 is the highlighter and type 1 the pencil, and the id is stored as the pen type first.
     * If that pen's popup is showing, the click closes it and drops the reference. Otherwise a new
     * popup opens under the pen row when popupManager allows it, and when it does not, only
     * message 8 is posted to retint the pen icons.
     */
    private void togglePenPopup(int id) {
        ToolUtils.setPenType(id);

        if (id == 0) {
            if (highlighterPopupWindow != null && highlighterPopupWindow.isShowing()) {
                highlighterPopupWindow.dismiss();
                highlighterPopupWindow = null;
            } else {
                if (popupManager.canShow(highlighterPopupWindow)) {
                    penPopupView = PopupLayoutManager.getInstance(this).getContentViewImpl().getPenPopView(this);
                    highlighterPopupWindow = new PenPopupWindow(DrawBoardActivity.this, presenter, penPopupView,
                            getResources().getDimensionPixelSize(R.dimen.x485),
                            getResources().getDimensionPixelSize(R.dimen.y465),
                            false, true, true,
                            new PenPopupWindow.Callback2() {
                                // Size and colour changes from the popup both post message 8,
                                // which retints the pencil and highlighter icons with the new
                                // colours.
                                @Override
                                public void onSizeChanged(int index) {
                                    EventBus.getDefault().post(new MessageEvent(8));
                                }

                                @Override
                                public void onColorChanged(String color) {
                                    EventBus.getDefault().post(new MessageEvent(8));
                                }
                            });
                    // Removing the popup from popupManager on dismiss lets the manager permit
                    // another popup later.
                    highlighterPopupWindow.setOnDismissListener(() -> popupManager.remove(highlighterPopupWindow));
                    highlighterPopupWindow.showAsDropDown(tools_bar_pen, 0, -getResources().getDimensionPixelOffset(R.dimen.y10));
                } else {
                    EventBus.getDefault().post(new MessageEvent(8));
                }
            }
        } else if (id == 1) {
            if (pencilPopupWindow != null && pencilPopupWindow.isShowing()) {
                pencilPopupWindow.dismiss();
                pencilPopupWindow = null;
            } else {
                if (popupManager.canShow(pencilPopupWindow)) {
                    penPopupView = PopupLayoutManager.getInstance(this).getContentViewImpl().getPenPopView(this);
                    pencilPopupWindow = new PenPopupWindow(DrawBoardActivity.this, presenter, penPopupView,
                            getResources().getDimensionPixelSize(R.dimen.x485),
                            getResources().getDimensionPixelSize(R.dimen.y465),
                            false, true, true,
                            new PenPopupWindow.Callback2() {
                                @Override
                                public void onSizeChanged(int index) {
                                    EventBus.getDefault().post(new MessageEvent(8));
                                }

                                @Override
                                public void onColorChanged(String color) {
                                    EventBus.getDefault().post(new MessageEvent(8));
                                }
                            });
                    pencilPopupWindow.setOnDismissListener(() -> popupManager.remove(pencilPopupWindow));
                    pencilPopupWindow.showAsDropDown(tools_bar_pen, 0, -getResources().getDimensionPixelOffset(R.dimen.y10));
                } else {
                    EventBus.getDefault().post(new MessageEvent(8));
                }
            }
        }

        // Runs on every path, including a close, so the presenter draws with the pen type stored
        // at the top.
        refreshPenSettings();
    }

    /**
     * Enables or disables only the direct children, not the group itself or deeper descendants. A
     * view that is not a group, and null, are left unchanged.
     */
    private void setEnabledRecursive(View view, boolean flag) {
        if (view == null) {
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ((ViewGroup) view).getChildAt(i).setEnabled(flag);
            }
        }
    }

    /**
     * Maps GRADE1 to GRADE5 onto child indexes 0 to 4 of tools_bar_pen, clears the first five
     * children and selects the matching one. For example, GRADE4 selects child 3. The row needs at
     * least five children.
     */
    private void selectPenWidthButton(PenWidth penWidth) {
        int index = 2;
        switch (penWidth) {
            case GRADE1:
                index = 0;
                break;
            case GRADE2:
                index = 1;
                break;
            case GRADE3:
                index = 2;
                break;
            case GRADE4:
                index = 3;
                break;
            case GRADE5:
                index = 4;
                break;
        }
        for (int i = 0; i < 5; i++) {
            tools_bar_pen.getChildAt(i).setSelected(false);
        }
        tools_bar_pen.getChildAt(index).setSelected(true);
    }

    /**
     * Looks up the pen type stored for the given write mode and toggles that pen's popup.
     */
    private void togglePenPopupForMode(WriteMode writeMode) {
        int id = ToolUtils.getPenType(writeMode);

        togglePenPopup(id);
    }

    /**
     * Enables or disables the pen row and each child. The pencil and highlighter buttons are also
     * retinted, white when enabled and with the disabled colour otherwise, using the background
     * drawable when a button has no image.
     */
    private void setPenToolbarEnabled(boolean flag) {
        if (tools_bar_pen == null) {
            return;
        }
        tools_bar_pen.setEnabled(flag);
        for (int i = 0; i < tools_bar_pen.getChildCount(); i++) {
            tools_bar_pen.getChildAt(i).setEnabled(flag);
            if (tools_bar_pen.getChildAt(i).getId() == R.id.pen_pencil
                    || tools_bar_pen.getChildAt(i).getId() == R.id.pen_highlighter) {
                final ImageButton imageButton = (ImageButton) tools_bar_pen.getChildAt(i);
                Drawable drawable = imageButton.getDrawable();
                if (drawable == null) {
                    drawable = imageButton.getBackground();
                }
                // tintDrawable takes a colour string, so the colour resources are read with
                // getString.
                imageButton.setImageDrawable(ToolUtils.tintDrawable(drawable, flag ? getResources().getString(R.color.white) : getResources().getString(R.color.toolbar_btn_enable_color)));
            }
        }
    }

    /**
     * Reached through message 10 when a shape is chosen in the shape popup. It shows that shape's
     * icon and name on the shape tool button.
     */
    private void updateGraphicalSelectIcon(int shapeType)
    {
        Drawable leftDrawable = null;
        leftDrawable = ShapeIconUtils.getShapeIcon(this, shapeType);
        this.ivBtGraphicalSelect.setImageDrawable(leftDrawable);
        this.tvBtGraphicalSelect.setText(ShapeIconUtils.getShapeName(shapeType));
    }

    /**
     * Mirrors setPenToolbarEnabled for the write-point group. The icon is retinted and the label
     * recoloured, normal when enabled and with the disabled colour otherwise.
     */
    private void setWritePointEnabled(boolean flag) {
        if (llWritePoint == null) {
            return;
        }
        llWritePoint.setEnabled(flag);
        for (int i = 0; i < llWritePoint.getChildCount(); i++) {
            llWritePoint.getChildAt(i).setEnabled(flag);
            if (llWritePoint.getChildAt(i).getId() == R.id.ivWritePoint) {
                ImageView imageButton = (ImageView) llWritePoint.getChildAt(i);
                Drawable drawable = imageButton.getDrawable();
                if (drawable == null) {
                    drawable = imageButton.getBackground();
                }
                imageButton.setImageDrawable(ToolUtils.tintDrawable(drawable, flag ? getResources().getString(R.color.image_tool_text_color) : getResources().getString(R.color.toolbar_btn_enable_color)));
            }
            if (llWritePoint.getChildAt(i).getId() == R.id.tvWritePoint) {
                ((TextView) llWritePoint.getChildAt(i)).setTextColor(flag ? getResources().getColor(R.color.image_tool_text_color) : getResources().getColor(R.color.toolbar_btn_enable_color));
            }

        }
    }

    /**
     * Acts only while the popup exists and thumbShowing is set. The popup's own dismiss listener
     * also calls it, so a popup closed from outside still clears the flag and deselects both page
     * labels.
     */
    private void dismissThumbPopup() {
        if (thumbPopupWindow != null && thumbShowing) {
            thumbPopupWindow.dismiss();

            thumbShowing = false;

            // Message 1 with flag false is posted twice, first naming the left and then the right
            // page label, to deselect both.
            MessageEvent messageEvent = new MessageEvent(1);
            messageEvent.addFlag(false);
            messageEvent.addObject(rlLeftAllPage);

            EventBus.getDefault().post(messageEvent);

            messageEvent.addFlag(false);
            messageEvent.addObject(rlRightAllPage);

            EventBus.getDefault().post(messageEvent);
        }
    }

    /**
     * Dismisses any open thumbnail popup, then either creates it or resizes and refreshes the
     * existing one. In both cases it reinstalls the page-change and dismiss listeners, which
     * reference the current fields.
     */
    private void prepareThumbPopup() {
        if (thumbPopupWindow != null) {
            thumbPopupWindow.dismiss();
        }

        int width = (int) this.getResources().getDimension(R.dimen.thumbnail_list_width);
        // Height is 372 px per page, capped at five rows. For example, 3 pages give 1116 px and 8
        // pages give 5 × 372 = 1860 px.
        int temp = presenter.getSketchList().size() > 5 ? 5 : presenter.getSketchList().size();
        int height = temp * 372;
        if (thumbPopupWindow == null) {
            thumbPopupWindow = new ThumbPopupWindow(this,
                    presenter,
                    thumbPopupView,
                    width,
                    height,
                    false, true, true);
        } else {
            thumbPopupWindow.setHeight(height);
            thumbPopupWindow.refresh();
        }
        // Keeps both page labels and both add-page buttons in step with the popup's current
        // position and page count.
        thumbPopupWindow.setPageChangeListener((position, count) -> {
            // At AppConfig.maxPageCount pages a toast appears, and the add-page buttons are
            // disabled through count < AppConfig.maxPageCount.
            if(count >= AppConfig.maxPageCount) {
                ToastUtil.showToast(getApplicationContext(), R.string.maximum_page, false);
            }
            // Each side is zero-padded to two digits: position 0 of 3 pages reads 01/03, and
            // position 10 of 12 pages reads 11/12.
            tvLeftAllPage.setText(((position + 1) < 10 ? "0" : "") + (position + 1) + "/"
                    + (count < 10 ? "0" : "") + count);
            tvRightAllPage.setText(((position + 1) < 10 ? "0" : "") + (position + 1) + "/"
                    + (count < 10 ? "0" : "") + count);

            // Message 0 enables the add-page buttons' children while the count is below the limit
            // and disables them once it reaches it.
            MessageEvent messageEvent = new MessageEvent(0);
            messageEvent.addFlag(count < AppConfig.maxPageCount);
            messageEvent.addObject(btLeftAddPage);

            EventBus.getDefault().post(messageEvent);

            messageEvent.addFlag(count < AppConfig.maxPageCount);
            messageEvent.addObject(btRightAddPage);

            EventBus.getDefault().post(messageEvent);
        });
        thumbPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupManager.remove(thumbPopupWindow);
                dismissThumbPopup();
            }
        });
    }

    /**
     * Builds the presenter around the drawing surface and prepares popup content views. It
     * restores the selected tool, pen label and eraser type from preferences, adds the crop view
     * and picture tool bar over the board, applies the current write mode, and sets up the
     * optional touch markers and the delayed touch enable.
     */
    private void initDrawState() {
        drawSurface = findViewById(R.id.drawview);
        // Everything after this line uses the presenter, so the presenter must be created before
        // any popup or mode code runs.
        presenter = new MainPresenter(drawSurface, DrawBoardActivity.this, this);
        drawSurface.setPresenter(presenter);

        eraserPopupView = PopupLayoutManager.getInstance(this).getContentViewImpl().getEraserPopView(DrawBoardActivity.this);

        thumbPopupView = PopupLayoutManager.getInstance(this).getContentViewImpl().getPageSelectPopView(DrawBoardActivity.this);

        int itemSelectId = PreferenceUtils.getValue(this, "item_select", Integer.valueOf(1));
        MessageEvent messageEvent = new MessageEvent(1);
        // item_select 1 restores the pen tool as selectedToolView; any other stored value restores
        // the shape tool.
        if (itemSelectId == 1) {
            messageEvent.addFlag(true);
            messageEvent.addObject(btPenSelect);

            selectedToolView = btPenSelect;
        } else {
            messageEvent.addFlag(true);
            messageEvent.addObject(btGraphicalSelect);

            selectedToolView = btGraphicalSelect;
        }

        // A stored penType of 1, which is also the default, shows the pencil icon and label; any
        // other value shows the marker pen.
        int penType = PreferenceUtils.getValue(DrawBoardActivity.this.getApplicationContext(), "penType", Integer.valueOf(1));
        if (penType == 1) {
            ivBtPenSelect.setImageDrawable(this.getDrawable(R.drawable.xbh_pencil_shaper_state));
            tvBtPenSelect.setText(getResources().getString(R.string.main_btn_pencil));
        } else {
            ivBtPenSelect.setImageDrawable(this.getDrawable(R.drawable.xbh_markpen_shaper_state));
            tvBtPenSelect.setText(getResources().getString(R.string.pen_make));
        }

        // Message 9 carrying the stored eraserType, default 11, sets the eraser button through
        // updateEraserButton. It is delivered because onCreate registered the subscriber before
        // calling this method.
        MessageEvent eraserTypeChanged = new MessageEvent(9);
        eraserTypeChanged.addData(PreferenceUtils.getValue(DrawBoardActivity.this.getApplicationContext(), "eraserType", Integer.valueOf(11)));
        EventBus.getDefault().post(eraserTypeChanged);

        updateUndoRedoButtons();
        refreshGraphicalIcon();

        // The crop view and picture tool bar are added on top of rlMainRoot and start hidden.
        // InsertMenuManager is given the tool bar, and imageOperation handles its buttons.
        cropView = new CropImageView(this);
        cropView.setCropMode(CropImageView.CropMode.FREE);
        cropView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        cropView.setHandleColor(this.getColor(R.color.cropimageview_handle_color));
        cropView.setFrameColor(this.getColor(R.color.cropimageview_handle_color));
        cropView.setOverlayColor(this.getColor(R.color.cropimageview_overlay_color));
        imageToolLayout = new ImageToolRelativeLayout(this);
        imageToolLayout.setOnOperationListener(imageOperation);
        rlMainRoot.addView(cropView);
        rlMainRoot.addView(imageToolLayout);
        InsertMenuManager.getInstance().setMenu(imageToolLayout);
        hideCropAndLayout();

        boolean standardMode = ConfigUtils.isStandardMode();

        // applyWriteMode needs popupManager, the presenter and the bound views, so it has to stay
        // after their setup.
        applyWriteMode(standardMode ? WriteMode.STANDARD : WriteMode.SIMPLE);


        if(AppConfig.touchTrackMode == 1) {
            trackballViews = new ArrayList<ImageView>();
            for(int i=0;i<AppConfig.maxTouchPoints;i++) {
                ImageView trackballView = new ImageView(this);
                trackballView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                trackballView.setImageResource(R.drawable.main_trackball);
                trackballViews.add(trackballView);
            }

            // Each marker gets its own RelativeLayout params, copied from the first marker's
            // wrap-content params, so updateTrackball can move every pointer's marker on its own.
            // At least one touch point must be allowed, since element 0 is read.
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(trackballViews.get(0).getLayoutParams());
            trackballParams = new ArrayList<RelativeLayout.LayoutParams>();
            for(int i=0;i<AppConfig.maxTouchPoints;i++) {
                RelativeLayout.LayoutParams trackballParam = new RelativeLayout.LayoutParams(layoutParams);
                trackballParams.add(trackballParam);
            }
        }

        if(rlMainRoot != null) {
            // Runs once. The listener removes itself on the first layout pass, then one second
            // later enables touch and shows the clock.
            rlMainRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    rlMainRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    rlMainRoot.postDelayed(this::run,1000);
                }
                private void run(){
                    touchReady = true;
                    updateClock();
                }
            });
        }
    }

    /**
     * 重置UI上的控件状态
     */
    private void resetUi() {
        // Page labels start at page 1 of 1 and the pen popup for the current mode is toggled. The
        // write-point group is selected through message 1, and the same event posted again as id
        // 12 refreshes the write-point icon.
        this.tvLeftAllPage.setText("01/01");
        this.tvRightAllPage.setText("01/01");

        boolean standardMode = ConfigUtils.isStandardMode();

        togglePenPopupForMode(standardMode ? WriteMode.STANDARD : WriteMode.SIMPLE);

        MessageEvent messageEvent = new MessageEvent(1);
        messageEvent.addFlag(true);
        messageEvent.addObject(llWritePoint);
        EventBus.getDefault().post(messageEvent);
        // Case 12 calls updateWritePointIcon and ignores the event's object and flag, so reusing
        // the event is harmless.
        messageEvent.addMsgId(12);
        EventBus.getDefault().post(messageEvent);
    }

    /**
     * Same display as updateGraphicalSelectIcon, but for the shape ShapeIconUtils reports as
     * current. It is used at start-up, before any shape has been picked in this session.
     */
    private void refreshGraphicalIcon() {
        int shapeType = ShapeIconUtils.getCurrentShape();
        Drawable leftDrawable = ShapeIconUtils.getShapeIcon(this, shapeType);
        this.ivBtGraphicalSelect.setImageDrawable(leftDrawable);
        this.tvBtGraphicalSelect.setText(ShapeIconUtils.getShapeName(shapeType));
    }

    /**
     * Retinted for message 8. The pencil always uses the pencil colour. The highlighter uses the
     * simple-mode colour in simple mode or when the big_small property is set, and the standard
     * highlighter colour otherwise.
     */
    private void refreshHighlighterIcon()
    {
        if(tools_bar_pen == null)
            return;
        pen_pencil.setImageDrawable(ToolUtils.tintDrawable(pen_pencil.getDrawable(),ToolUtils.getPencilColor())); // 铅笔颜色
        if(ConfigUtils.getWriteMode() == WriteMode.SIMPLE || SystemProperties.getBoolean("persist.sys.standard.big_small.enable",false)){
            pen_highlighter.setImageDrawable(ToolUtils.tintDrawable(pen_highlighter.getDrawable(),ToolUtils.getHighlighterColor()));
        }else{
            pen_highlighter.setImageDrawable(ToolUtils.tintDrawable(pen_highlighter.getDrawable(),ToolUtils.getStandardHighlighterColor()));
        }
    }

    /**
     * Sets AppConfig.hasUndo to whether any sketch can undo, stopping at the first one that can.
     * With an empty sketch list the loop does not run, and the previous value is returned
     * unchanged.
     */
    private boolean hasUndoableSketch() {
        for (SketchData info : presenter.getSketchList()) {
            if (info.canUndo()) {
                AppConfig.hasUndo = true;
                break;
            } else {
                AppConfig.hasUndo = false;
            }
        }

        return AppConfig.hasUndo;
    }

    /**
     * Compares presenter.canRedo and canUndo with each button's enabled state. Only when they
     * differ does it set the button and post message 0, so that the button's children follow.
     */
    private void updateUndoRedoButtons() {
        hasUndoableSketch();

        MessageEvent messageEvent;
        if (presenter.canRedo()) {
            if (!btRedo.isEnabled()) {
                btRedo.setEnabled(true);
                messageEvent = new MessageEvent(0);
                messageEvent.addFlag(true);
                messageEvent.addObject(btRedo);
                EventBus.getDefault().post(messageEvent);
            }
        } else {
            if (btRedo.isEnabled()) {
                btRedo.setEnabled(false);
                messageEvent = new MessageEvent(0);
                messageEvent.addFlag(false);
                messageEvent.addObject(btRedo);
                EventBus.getDefault().post(messageEvent);
            }
        }

        if (presenter.canUndo()) {
            if (!btUndo.isEnabled()) {
                btUndo.setEnabled(true);
                messageEvent = new MessageEvent(0);
                messageEvent.addFlag(true);
                messageEvent.addObject(btUndo);
                EventBus.getDefault().post(messageEvent);
            }
        } else {
            if (btUndo.isEnabled()) {
                btUndo.setEnabled(false);
                messageEvent = new MessageEvent(0);
                messageEvent.addFlag(false);
                messageEvent.addObject(btUndo);
                EventBus.getDefault().post(messageEvent);
            }
        }
    }

    /**
     * Logs the app label between banner lines on every resume. A missing package only prints the
     * stack trace.
     */
    private void logApkVersion() {
        PackageManager pm = getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            Log.i("ApkVersion", "=====================" + getResources().getString(packageInfo.applicationInfo.labelRes) + " APK version======================");

            Log.i("ApkVersion", "hotfix_3.0.475.c36a9532.191019.R");
            Log.i("ApkVersion", "======================================================================");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registered in onResume and unregistered in onPause, so the two calls must stay paired. The
     * file data scheme is needed because media broadcasts carry a file URI, and a filter without a
     * scheme would not match them.
     */
    private void registerMediaReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_SHARED);
        intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        intentFilter.addDataScheme("file");
        registerReceiver(mediaReceiver, intentFilter);
    }


    /**
     * 重置
     */
    private void resetState() {
        // Clears the saved-board, undo, picture and background flags and resets the board in the
        // presenter. It calls ClickUtil.changeButtonStatus with 1 and 1, the call onStart makes
        // with the stored position and page count, stores page position 0, and rebuilds the
        // thumbnail popup for the new page list.
        AppConfig.boardSaved = false;
        AppConfig.boardFilePath = "";
        AppConfig.hasUndo = false;
        AppConfig.pictureInserted = false;
        AppConfig.backgroundChanged = false;
        presenter.resetBoard();
        ClickUtil.changeButtonStatus(1, 1);
        thumbShowing = false;
        PreferenceUtils.putValue(this, "pageposition", 0);
        prepareThumbPopup();
    }

    /**
     * Util.REQUESTCODE_LOADFILE selects the file branch in onActivityResult. setAction replaces
     * the action given to the constructor, so the custom value only reaches the picker through the
     * "XBHFM" extra.
     */
    private void launchFilePicker() {

        // A picker that is already open blocks this one until onActivityResult clears the flag.
        if (pickingFile) {
            return;
        }

        pickingFile = true;
        // Cleared before every import request.
        AppConfig.fileImported = false;

        Intent intent = new Intent("android.intent.action.XBHFM");
        intent.setAction(Intent.ACTION_PICK);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // The application/zip type limits the choice to archives. onActivityResult then compares
        // the chosen file's extension with the current write mode.
        intent.setType("application/zip");
        intent.putExtra("XBHFM", "XBHFM");
        startActivityForResult(intent, Util.REQUESTCODE_LOADFILE);
    }

    /**
     * Util.REQUESTCODE_LOADPICTURE means a background image.
     */
    private void launchBackgroundPicker() {

        if (pickingFile) {
            return;
        }

        pickingFile = true;
        Intent intent = new Intent("android.intent.action.XBHWB_SELECT_BG");
        intent.setAction(Intent.ACTION_PICK);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/jpeg");
        // Same intent shape as the file picker, with a JPEG type; only the request code decides
        // that the result becomes the board background.
        intent.putExtra("XBHFM", "XBHWB_SELECT_BG");

        startActivityForResult(intent, Util.REQUESTCODE_LOADPICTURE);
    }


    /**
     * Opens the same JPEG picker as launchBackgroundPicker, but request code 3 sends the result to
     * presenter.insertPicture instead of loadBackground.
     */
    private void launchInsertPicker() {

        LogUtils.debug(TAG,"insertPicture: ");

        if (pickingFile) {
            return;
        }

        pickingFile = true;
        Intent intent = new Intent("android.intent.action.XBHWB_SELECT_BG");
        intent.setAction(Intent.ACTION_PICK);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/jpeg");
        intent.putExtra("XBHFM", "XBHWB_SELECT_BG");

        startActivityForResult(intent, 3);
    }

    /**
     * Called at the start of every toolbar click and for message 1016, so a toolbar click always
     * closes an open crop and the picture tool bar.
     */
    private void hideCropAndLayout() {
        cropView.setVisibility(View.GONE);
        imageToolLayout.setVisibility(View.GONE);
    }

    /**
     * The inserted picture's tool bar acts on the page's one selected picture; the bar shows only
     * while one picture alone is selected. Delete and a crop leave no picture selected.
     */
    private final ImageToolRelativeLayout.OnOperationListener imageOperation = new ImageToolRelativeLayout.OnOperationListener() {
        // Removing and re-adding the picture moves it to the end of the shape list; the current
        // sketch is then redrawn.
        @Override
        public void onTop() {
            InsertImage image = selectedImage();
            presenter.getShapeList().remove(image);
            presenter.getShapeList().add(image);
            presenter.showSketch(presenter.getCurrentSketch(), false);
        }

        @Override
        public void onCopy() {
            // Adds the copy made by InsertImage.copy as a new shape and redraws.
            presenter.addShape(selectedImage().copy());
            presenter.showSketch(presenter.getCurrentSketch(), false);
        }

        @Override
        public void onCut() {
            // Loads the picture's resized bitmap into the crop view and shows it; onConfirm or
            // onCancel ends the crop.
            cropView.setImageBitmap(selectedImage().getResizeBitmap());
            cropView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onDelete() {
            // The selected picture is removed through the presenter as a one-element list.
            presenter.removeShapeList(new ArrayList<>(Collections.singletonList(selectedImage())));
            presenter.setMode(1);
        }

        @Override
        public void onConfirm() {
            InsertImage image = selectedImage();
            // The new picture keeps the old matrix with the crop's left and top added afterwards
            // as a translation. For example, a crop starting at (40, 25) adds 40 to x and 25 to y,
            // and the cropped bitmap replaces the old picture.
            RectF frame = cropView.getActualCropRect();
            Matrix matrix = new Matrix(image.getBitmapMatrix());
            matrix.postTranslate(frame.left, frame.top);
            presenter.changeInsertImage(image, new InsertImage(cropView.getCroppedBitmap(), matrix, true));
            cropView.setVisibility(View.GONE);
            presenter.setMode(1);
        }

        @Override
        public void onCancel() {
            // Cancelling only hides the crop view; the picture and its matrix stay as they were.
            cropView.setVisibility(View.GONE);
        }
    };

    /**
     * Returns the first selected InsertImage in the shape list, or null when none is selected.
     */
    private InsertImage selectedImage() {
        for (Shape shape : presenter.getShapeList()) {
            if (shape instanceof InsertImage && shape.isSelect()) {
                return (InsertImage) shape;
            }
        }
        return null;
    }

    /**
     * Draw mode is 8 in standard mode and 15 in simple mode. The tool type is the current pen type
     * (1 pencil, 0 highlighter), with that pen's colour and the current pen size.
     */
    private void refreshPenSettings() {

        // The pen type is looked up for the current write mode, so the type applied here depends
        // on which mode is active.
        int penType = ToolUtils.getPenType(ConfigUtils.getWriteMode());

        presenter.setDrawMode(
                ConfigUtils.isStandardMode()
                    ? 8
                    : 15
        );
        presenter.setToolType(penType);
        presenter.setPenColor(ToolUtils.getPenColorString());
        presenter.setPenSize(ToolUtils.getPenSize());
    }

    /**
     * Reads the touch-point count from persist.sys.std_touch.point, defaulting to
     * AppConfig.maxTouchPoints. More than one point shows the multi-point icon and label;
     * otherwise the single-point ones are shown.
     */
    private void updateWritePointIcon()
    {
        int mPointCount = SystemProperties.getInt("persist.sys.std_touch.point",AppConfig.maxTouchPoints);
        int mSelectedImres = R.drawable.toolbar_single_point_selector;
        if(mPointCount > 1){
            tvWritePoint.setText(getResources().getString(R.string.main_btn_multi_point));
            mSelectedImres = R.drawable.toolbar_multi_point_selector;
        }else{
            tvWritePoint.setText(getResources().getString(R.string.main_btn_single_point));
        }
        ivWritePoint.setImageDrawable(ContextCompat.getDrawable(this, mSelectedImres));
    }

    /**
     * Flips menuRight, shows only the bar for that side, and re-anchors btnSwitch to the bottom
     * corner on the opposite side at its current size.
     */
    private void toggleMenuSide(){
        menuRight = !menuRight;
        LogUtils.debug(TAG,"isMenuRight: "+menuRight);
        if (menuRight) {
            menu_right_bar.setVisibility(View.VISIBLE);
            menu_left_bar.setVisibility(View.GONE);
        } else {
            menu_right_bar.setVisibility(View.GONE);
            menu_left_bar.setVisibility(View.VISIBLE);
        }
        // The new params take the button's current width and height, so the button needs to have
        // been laid out already.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(btnSwitch.getWidth(), btnSwitch.getHeight());
        lp.addRule(menuRight ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        btnSwitch.setLayoutParams(lp);
    }

    /**
     * Shows the time in 24-hour or 12-hour form according to ClockUtils. A null clock view, as
     * after unbinding, is ignored.
     */
    public void updateClock() {
        if(tvClock == null)
            return;
        if(ClockUtils.is24HourFormat()) {
            tvClock.setText(ClockUtils.get24HourTime(getApplicationContext()));
        } else {
            Calendar.getInstance().get(Calendar.AM_PM);
            String time = ClockUtils.get12HourTime(getApplicationContext());
            tvClock.setText(time);
        }
    }

    /**
     * Public entry for adding a decoded bitmap to the board; onInsertPictureFinished uses it after
     * a successful picture load.
     */
    public void insertBitmap(Bitmap bitmap) {
        presenter.insertBitmap(bitmap);
    }

    /**
     * On pointer up, removes the marker for that pointer's id. Otherwise it places a 60×60 marker
     * centred on each active pointer, adding the marker to rlMainRoot on first use and moving it
     * after that. For example, a pointer at (200, 150) gets margins 170 and 120. It needs
     * touchTrackMode 1 and pointer ids below AppConfig.maxTouchPoints.
     */
    public void updateTrackball(MotionEvent motionEvent,boolean actionUp,int trackballIndex)
    {
        if(actionUp) {
            rlMainRoot.removeView(trackballViews.get(motionEvent.getPointerId(trackballIndex)));
            return;
        }

        for(int index=0;index < motionEvent.getPointerCount();index++) {
            int id = motionEvent.getPointerId(index);
            trackballParams.get(id).leftMargin = (int)motionEvent.getX(index) - 30;
            trackballParams.get(id).topMargin = (int)motionEvent.getY(index) - 30;
            trackballParams.get(id).width = 60;
            trackballParams.get(id).height = 60;

            if(trackballViews.get(id).isAttachedToWindow()) {
                rlMainRoot.updateViewLayout(trackballViews.get(id), trackballParams.get(id));
            } else {
                rlMainRoot.addView(trackballViews.get(id), trackballParams.get(id));
            }
        }
    }

    /**
     * Sets or clears only FLAG_TRANSLUCENT_NAVIGATION and keeps the window's other flags; onResume
     * turns it on and onPause turns it off.
     */
    protected void setTranslucentNavigation(boolean on) {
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

    /**
     * On failure, the presenter's status text is shown as a toast and nothing is inserted.
     */
    @Override
    public void onInsertPictureFinished(boolean result, Bitmap bitmap, String status) {
        if (result) {
            insertBitmap(bitmap);
        } else {
            LogUtils.debug(TAG, "onInsertPictureFinished: failed...");
            ToastUtil.showToast(getApplicationContext(), status, false);
        }
    }

    /**
     * Shows one loading dialog at a time. A show request while it is visible is ignored, and
     * hiding drops the dialog so the next show builds a new one with its title. Messages 1017 and
     * 1018 call this with a null title.
     */
    @Override
    public void onLoadingStateChanged(boolean show, String title) {
        if (show) {
            if(loadingDialog != null && loadingDialog.isShowing())
                return;

            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this, title);
            }
            loadingDialog.show();
        } else {
            if(loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    /**
     * On success the presenter finishes the load; on failure only the status toast appears.
     */
    @Override
    public void onLoadFileFinished(boolean result, String status) {
        if (result) {
            presenter.onFileLoaded();
        } else {
            LogUtils.debug(TAG, "onLoadFileFinished: failed...");
            ToastUtil.showToast(getApplicationContext(), status, false);
        }
    }

    /**
     * On success the menu popup for the side given by menuRight refreshes its custom background
     * list.
     */
    @Override
    public void onLoadPictureFinished(boolean result, String status) {
        if (result) {
            (menuRight ? menuRightPopupWindow.getPictureImporter() : menuLeftPopupWindow.getPictureImporter()).refreshCustomBg();
        } else {
            LogUtils.debug(TAG, "onLoadPictureFinished: failed...");
            ToastUtil.showToast(getApplicationContext(), status, false);
        }
    }

    /**
     * Touches are swallowed without delivery until touchReady is set and while
     * AppConfig.touchEnabled is false. With forwardTouchToSurface set, they go straight to the
     * drawing surface and no other view in the window receives them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!touchReady)
            return true;
        if(!AppConfig.touchEnabled)
            return true;

        if(AppConfig.forwardTouchToSurface){
            drawSurface.dispatchTouchEvent(ev);
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared for every request and result, so a cancelled picker does not block later ones.
        pickingFile = false;

        if (resultCode == Activity.RESULT_OK && data != null) {

            if (requestCode == Util.REQUESTCODE_LOADFILE) {
                // 加载文件前判断用户选择的文件类型是否满足当前笔迹模式条件
                Uri fileUri = data.getData();
                // The extension decides the file's mode: a name ending in .swbd, compared in lower
                // case, is a simple-mode file, and anything else is standard. A mismatch with the
                // app's mode asks the user first: Yes loads anyway and No only closes the dialog.
                String path = ConfigUtils.getPathFromUri(this, fileUri);
                path = path.toLowerCase();
                boolean isSimpleFile = path.endsWith(".swbd");// 简版笔迹文件格式

                WriteMode fileMode = isSimpleFile ? WriteMode.SIMPLE : WriteMode.STANDARD;
                WriteMode appMode = ConfigUtils.getWriteMode();
                if (fileMode != appMode) {

                    BaseUiDialog warningDialog = new BaseUiDialog(DrawBoardActivity.this, getString(R.string.menu_hint),
                            getString(R.string.main_write_mode_dialog_msg), getString(R.string.dialog_yes),
                            getString(R.string.dialog_no));
                    // 不导入笔迹文件，取消导入
                    warningDialog.setNoClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            warningDialog.dismiss();
                        }
                    });
                    // 用户选择继续导入笔迹文件
                    warningDialog.setYesClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            warningDialog.dismiss();
                            presenter.loadFile(data);
                        }
                    });
                    warningDialog.show();
                } else {
                    presenter.loadFile(data);
                }
            } else if (requestCode == Util.REQUESTCODE_LOADPICTURE) {
                presenter.loadBackground(data);
            } else if (requestCode == 3) {
                presenter.insertPicture(data);
            }
        } else {
            LogUtils.debug(TAG, "onActivityResult: [requestCode] = " + requestCode);
            LogUtils.debug(TAG, "onActivityResult: [data] = " + data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Central handler for every toolbar button bound here. While AppConfig.isLoading is set, it
     * only shows a loading toast. Switching between the four tool buttons deselects the previous
     * one first. Most branches express their UI change as MessageEvent posts that onMessageEvent
     * handles, and each branch returns at once.
     */
    @OnClick({
            R.id.btUndo, R.id.btnSwitch, R.id.llEraserAll,
            R.id.llWritePoint,
            R.id.pen_highlighter, R.id.pen_pencil,
            R.id.btLeftMainMenu, R.id.btLeftAddPage, R.id.rlLeftAllPage, R.id.rlLeftLastPage, R.id.rlLeftNextPage,
            R.id.btEraser, R.id.btGraphicalSelect, R.id.btPenSelect,
            R.id.btPenBlod1, R.id.btPenBlod2, R.id.btPenBlod3, R.id.btPenBlod4, R.id.btPenBlod5,
            R.id.btRedo, R.id.btRightMainMenu, R.id.btRightAddPage,
            R.id.btSelectView, R.id.rlRightAllPage, R.id.rlRightLastPage, R.id.rlRightNextPage
    })
    public void onViewClicked(final View view) {

        hideCropAndLayout();
        if (AppConfig.isLoading) {
            ToastUtil.showToast(getApplicationContext(), R.string.loading, false);
            return;
        }
        // One event object is used by several branches and by the listener lambdas created below.
        // Those lambdas post it again later with a new id, object and flag.
        MessageEvent messageEvent = new MessageEvent(1);
        if (view.getId() != selectedToolView.getId()) {
            switch (view.getId()) {
                case R.id.btSelectView:
                case R.id.btEraser:
                case R.id.btGraphicalSelect:
                case R.id.btPenSelect:
                    setSelectedState(selectedToolView, false);
                    selectedToolView = view;
                    break;
            }
        }
        PenWidth penWidth = null;
        switch (view.getId()) {
            case R.id.btLeftMainMenu:
            case R.id.btRightMainMenu:
                if (menuRight) {
                    if(menuRightPopupWindow != null && menuRightPopupWindow.isShowing()) {
                        menuRightPopupWindow.dismiss();
                        menuRightPopupWindow = null;
                    } else {
                        // When popupManager refuses, the click does nothing more, not even
                        // selecting the menu button.
                        if (popupManager.canShow(menuRightPopupWindow)) {
                            menuRightPopupWindow = null;
                            menuRightPopupWindow = new MenuRightPopupWindow(DrawBoardActivity.this, presenter);
                            menuRightPopupWindow.setFocusable(true);
                            menuRightPopupWindow.setOutsideTouchable(true);
                            menuRightPopupWindow.setActivity(this);
                            // On dismiss, message 1 with flag false deselects the menu button that
                            // was clicked.
                            menuRightPopupWindow.setOnDismissListener(() -> {
                                popupManager.remove(menuRightPopupWindow);
                                messageEvent.addMsgId(1);
                                messageEvent.addObject(view);
                                messageEvent.addFlag(false);
                                EventBus.getDefault().post(messageEvent);
                            });
                            menuRightPopupWindow.showAsDropDown(btRightMainMenu,
                                    -getResources().getDimensionPixelOffset(R.dimen.x145),
                                    -getResources().getDimensionPixelOffset(R.dimen.y10));
                        } else {
                            return;
                        }
                    }
                } else {
                    if(menuLeftPopupWindow != null && menuLeftPopupWindow.isShowing()) {
                        menuLeftPopupWindow.dismiss();
                        menuLeftPopupWindow = null;
                    } else {
                        if (popupManager.canShow(menuLeftPopupWindow)) {
                            menuLeftPopupWindow = null;
                            menuLeftPopupWindow = new MenuLeftPopupWindow(DrawBoardActivity.this, presenter);
                            menuLeftPopupWindow.setFocusable(true);
                            menuLeftPopupWindow.setOutsideTouchable(true);
                            menuLeftPopupWindow.setOnDismissListener(() -> {
                                popupManager.remove(menuLeftPopupWindow);
                                messageEvent.addMsgId(1);
                                messageEvent.addObject(view);
                                messageEvent.addFlag(false);
                                EventBus.getDefault().post(messageEvent);
                            });
                            menuLeftPopupWindow.setActivity(this);
                            menuLeftPopupWindow.showAsDropDown(btLeftMainMenu, 0, -getResources().getDimensionPixelOffset(R.dimen.y10));
                        } else {
                            return;
                        }
                    }
                }
                messageEvent.addMsgId(1);
                messageEvent.addObject(view);
                messageEvent.addFlag(true);
                EventBus.getDefault().post(messageEvent);
                return;
            // Message 2 reaches toggleMenuSide through onMessageEvent.
            case R.id.btnSwitch:
                messageEvent.addMsgId(2);
                EventBus.getDefault().post(messageEvent);
                return;
            // The thumbnail popup is created on demand because it holds the page add and
            // navigation logic. thumbShowing tells it whether it is on screen.
            case R.id.btLeftAddPage:
            case R.id.btRightAddPage:
                if (thumbPopupWindow == null) {
                    prepareThumbPopup();
                }
                thumbPopupWindow.addPage(thumbShowing);
                return;
            case R.id.rlLeftAllPage:
            case R.id.rlRightAllPage:
                // Thumbnails are refreshed in the presenter before the popup is built, so the
                // popup shows current pages. A click while it is showing does nothing.
                if (!thumbShowing) {
                    presenter.refreshThumbnails();
                    showThumbPopup(view);
                }
                return;
            case R.id.rlLeftLastPage:
            case R.id.rlRightLastPage:
                if (thumbPopupWindow == null) {
                    prepareThumbPopup();
                }
                thumbPopupWindow.previousPage(thumbShowing);

                return;
            case R.id.rlLeftNextPage:
            case R.id.rlRightNextPage:
                if (thumbPopupWindow == null) {
                    prepareThumbPopup();
                }
                thumbPopupWindow.nextPage(thumbShowing);
                return;
            // pen_highlighter passes 0 and pen_pencil passes 1, matching togglePenPopup's types.
            case R.id.pen_highlighter:
                togglePenPopup(0);

                return;
            case R.id.pen_pencil:
                togglePenPopup(1);

                return;
            // Stores item_select 1 and reapplies the pen settings. It selects the pen tool and the
            // write-point group, retints the pen icons through message 8, and re-enables touch.
            case R.id.btPenSelect:
                PreferenceUtils.putValue(WhiteBoardApplication.appContext, "item_select", 1);

                refreshPenSettings();

                messageEvent.addMsgId(1);
                messageEvent.addObject(view);
                messageEvent.addFlag(true);
                EventBus.getDefault().post(messageEvent);
                messageEvent.addMsgId(1);
                messageEvent.addObject(llWritePoint);
                messageEvent.addFlag(true);
                EventBus.getDefault().post(messageEvent);
                MessageEvent messageEvent_pen = new MessageEvent(8);
                EventBus.getDefault().post(messageEvent_pen);
                AppConfig.touchEnabled = true;

                return;
            // The fall-through is deliberate. penWidth is set only by the first case reached, and
            // every case continues to btPenBlod5, which posts message 11 with the chosen width.
            // For example, btPenBlod3 sets GRADE3, and the later null checks then fail.
            case R.id.btPenBlod1:
                messageEvent.addMsgId(11);
                penWidth = PenWidth.GRADE1;
            case R.id.btPenBlod2:
                if (null == penWidth) {
                    messageEvent.addMsgId(11);
                    penWidth = PenWidth.GRADE2;
                }
            case R.id.btPenBlod3:
                if (null == penWidth) {
                    messageEvent.addMsgId(11);
                    penWidth = PenWidth.GRADE3;
                }
            case R.id.btPenBlod4:
                if (null == penWidth) {
                    messageEvent.addMsgId(11);
                    penWidth = PenWidth.GRADE4;
                }
            case R.id.btPenBlod5:
                if (null == penWidth) {
                    messageEvent.addMsgId(11);
                    penWidth = PenWidth.GRADE5;
                }
                messageEvent.addObject(penWidth);

                EventBus.getDefault().post(messageEvent);

                return;
            // Deselects the write-point group and stores item_select 2. It then gives the
            // presenter the stored shape type as both draw mode and tool type, along with the
            // stored colour and size, before toggling the shape popup.
            case R.id.btGraphicalSelect:
                messageEvent.addMsgId(1);
                messageEvent.addObject(llWritePoint);
                messageEvent.addFlag(false);
                EventBus.getDefault().post(messageEvent);

                PreferenceUtils.putValue(this, "item_select", 2);
                presenter.setDrawMode(PreferenceUtils.getValue(this, "graphical_type", Integer.valueOf(590)).intValue());
                presenter.setToolType(PreferenceUtils.getValue(this, "graphical_type", Integer.valueOf(590)).intValue());

                presenter.setShapeColor(PreferenceUtils.getValue(this, "graphical_color", Integer.valueOf(-65536)).intValue());
                presenter.setPenSize(PreferenceUtils.getValue(this, "graphical_size", Float.valueOf(12.0F)).floatValue());
                // A second click while the popup is showing closes it and returns without
                // selecting the button.
                if (shapePopupWindow != null && shapePopupWindow.isShowing()) {
                    shapePopupWindow.dismiss();
                    shapePopupWindow = null;
                    return;
                } else {
                    if (popupManager.canShow(shapePopupWindow)) {
                        shapePopupWindow = null;
                        shapePopupWindow = new ShapePopupWindow.Builder(this)
                                .setContentView(PopupLayoutManager.getInstance(this).getContentViewImpl().getShapePopView(this))
                                .setWidth(getResources().getDimensionPixelSize(R.dimen.x733))
                                .setHeight(PopupLayoutManager.getInstance(this).getContentViewImpl().getShapePopSize(this)[1])
                                .setPresenter(presenter)
                                .setFocusable(false)
                                .setOutsideTouchable(true)
                                .setTouchable(true)
                                .setOnShapeSelectedListener(shapeType -> {
                                    messageEvent.addMsgId(10);
                                    messageEvent.addData(shapeType);

                                    EventBus.getDefault().post(messageEvent);
                                    PreferenceUtils.putValue(DrawBoardActivity.this, "graphical_type", shapeType);
                                })
                                .showAsDropDown(btPenSelect, 0, -getResources().getDimensionPixelOffset(R.dimen.y10));
                        shapePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                popupManager.remove(shapePopupWindow);
                            }
                        });
                    } else {
                        return;
                    }
                }
                messageEvent.addMsgId(1);
                messageEvent.addObject(view);
                messageEvent.addFlag(true);
                EventBus.getDefault().post(messageEvent);
                return;
            case R.id.btEraser:
                messageEvent.addMsgId(1);
                messageEvent.addObject(llWritePoint);
                messageEvent.addFlag(false);
                EventBus.getDefault().post(messageEvent);
                if (eraserPopupWindow != null && eraserPopupWindow.isShowing()) {
                    eraserPopupWindow.dismiss();
                    eraserPopupWindow = null;
                    return;
                } else {
                    if (popupManager.canShow(eraserPopupWindow)) {
                        eraserPopupWindow = null;
                        eraserPopupWindow = new EraserPopupWindow(DrawBoardActivity.this, presenter, eraserPopupView,
                                getResources().getDimensionPixelSize(R.dimen.x733),
                                PopupLayoutManager.getInstance(this).getContentViewImpl().getEraserPopSize(this)[1],
                                false, true, true);
                        // The eraser popup's pen-switch callback closes the popup and clicks the
                        // pen tool, which reselects the pen through the same path as a user click.
                        eraserPopupWindow.setOnPenSwitchListener(()->{
                            if (eraserPopupWindow != null) {
                                eraserPopupWindow.dismiss();
                            }

                            btPenSelect.callOnClick();
                        });
                        eraserPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                popupManager.remove(eraserPopupWindow);
                            }
                        });
                        eraserPopupWindow.showAsDropDown(btPenSelect, 0, -getResources().getDimensionPixelOffset(R.dimen.y10));
                    }
                }
                // Unlike the shape branch, the eraser button is selected here even when
                // popupManager refused the popup.
                messageEvent.addMsgId(1);
                messageEvent.addObject(view);
                messageEvent.addFlag(true);
                EventBus.getDefault().post(messageEvent);

                return;
            // The buttons are refreshed right after each undo or redo, so their enabled state
            // matches the presenter.
            case R.id.btUndo:
                presenter.undo();

                updateUndoRedoButtons();

                return;
            case R.id.btRedo:
                presenter.redo();

                updateUndoRedoButtons();

                return;
            // Deselects the write-point group, selects the select button and switches the
            // presenter to draw mode 1.
            case R.id.btSelectView:
                messageEvent.addMsgId(1);
                messageEvent.addObject(llWritePoint);
                messageEvent.addFlag(false);
                EventBus.getDefault().post(messageEvent);

                messageEvent.addMsgId(1);
                messageEvent.addObject(view);
                messageEvent.addFlag(true);
                EventBus.getDefault().post(messageEvent);
                presenter.setDrawMode(1);
                return;
            case R.id.llEraserAll:
                presenter.eraseAll();
                return;
            // Toggles between one touch point and AppConfig.maxTouchPoints, writing both the
            // system property and MainPresenter.touchPointCount. For example, with 10 points
            // allowed, 10 becomes 1 and 1 becomes 10; any other count becomes 10. Message 12 then
            // updates the icon and label.
            case R.id.llWritePoint:
                if (MainPresenter.touchPointCount == AppConfig.maxTouchPoints) {
                    SystemProperties.set("persist.sys.std_touch.point", "1");
                    MainPresenter.touchPointCount = 1;
                } else {
                    SystemProperties.set("persist.sys.std_touch.point", AppConfig.maxTouchPoints + "");
                    MainPresenter.touchPointCount = AppConfig.maxTouchPoints;
                }
                messageEvent.addMsgId(12);
                EventBus.getDefault().post(messageEvent);
                return;
        }
    }

    /**
     * Resets item_select to the pen and the page position to 0 on every creation, so initDrawState
     * restores the pen tool. EventBus is registered before initDrawState because that method
     * already posts events.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.debug(TAG," ======================== onCreate ==============================");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_main_act);
        unbinder = ButterKnife.bind(this);

        ActivityStack.getInstance().addActivity(this);

        EventBus.getDefault().register(this);

        PreferenceUtils.putValue(this, "item_select", 1);
        PreferenceUtils.putValue(this, "pageposition", 0);

        popupManager = new PopupManager();

        initDrawState();

        resetUi();
    }

    /**
     * Releases the bindings, the event subscription, AppConfig state and the presenter, and clears
     * Glide's memory cache. It then blocks the main thread until the disk cache is cleared on an
     * io thread, and finally kills the process.
     */
    @Override
    protected void onDestroy() {
        LogUtils.debug(TAG," ======================== onDestroy ==============================");
        super.onDestroy();
        touchReady = false;
        if(unbinder != null){
            unbinder.unbind();
        }
        EventBus.getDefault().unregister(this);
        AppConfig.reset();
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }

        Glide.get(this).clearMemory();

        ActivityStack.getInstance().removeActivity(this);

        io.reactivex.Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            Glide.get(getApplicationContext()).clearDiskCache();
            emitter.onNext(true);
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).blockingFirst();

        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Back finishes every activity in ActivityStack and then falls through to the default
     * handling. Page up and page down move between pages through the thumbnail popup and are
     * consumed; a repeat within 500 ms shows the loading toast instead.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                ActivityStack.getInstance().finishAll();
                break;
            case KeyEvent.KEYCODE_PAGE_UP:
                if (!ClickUtil.isFastDoubleClick(500L)) { // 500ms内重复按键不翻页
                    // Preparing when the thumbnails are hidden also ensures the popup exists,
                    // since it can only be showing if it was created.
                    if (!thumbShowing) {
                        prepareThumbPopup();
                    }
                    thumbPopupWindow.previousPage(thumbShowing);
                } else {
                    ToastUtil.showToast(this, R.string.loading, false);
                }

                return true;
            case KeyEvent.KEYCODE_PAGE_DOWN:
                if (!ClickUtil.isFastDoubleClick(500L)) { // 500ms内重复按键不翻页
                    if (!thumbShowing) {
                        prepareThumbPopup();
                    }
                    thumbPopupWindow.nextPage(thumbShowing);
                } else {
                    ToastUtil.showToast(this, R.string.loading, false);
                }

                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Main-thread dispatcher for every MessageEvent id. Ids below 999 are UI state changes and are
     * followed by a presenter refresh. Ids from 1000 up are commands such as opening pickers,
     * resets, mode changes and the loading dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        View object = null;
        int itemId = messageEvent.getMsgId();
        switch (itemId) {
            // Id 1 selects or deselects the event's view, and id 0 enables or disables its
            // children, both according to the event's flag.
            case 1:
                object = (View) messageEvent.getObject();
                setSelectedState(object, messageEvent.getFlag());

                break;
            case 0:
                object = (View) messageEvent.getObject();
                setEnabledRecursive(object, messageEvent.getFlag());
                break;
            // Id 11 carries a PenWidth object, id 10 a shape type and id 9 an eraser type as data.
            case 11:
                applyPenWidth((PenWidth) messageEvent.getObject());

                break;
            case 8:
                refreshHighlighterIcon();

                break;
            case 10:
                updateGraphicalSelectIcon(messageEvent.getData());
                break;
            case 9:
                updateEraserButton(messageEvent.getData());
                break;
            // Mode change that keeps the content. The presenter switches its write mode, points
            // drawing at the new mode's bitmap and canvas, and redraws the current sketch; the
            // toolbar is then rebuilt for the mode.
            case 1008:
                WriteMode writeMode = ConfigUtils.getWriteMode();

                if(presenter != null){
                    presenter.setWriteMode(writeMode);
                    presenter.setModeReset(false);
                    Bitmap bitmap;
                    Canvas canvas;
                    if(ConfigUtils.isStandardMode()) {
                        bitmap = presenter.getStandardBitmap();
                        canvas = presenter.getStandardCanvas();
                    } else {
                        bitmap = presenter.getSimpleBitmap();
                        canvas = presenter.getSimpleCanvas();
                    }
                    presenter.setDrawTarget(bitmap,canvas);
                    presenter.showSketch(presenter.getCurrentSketch(),false);
                }
                applyWriteMode(writeMode);

                break;
            // Mode change that starts over. The presenter takes AppConfig.pendingWriteMode first, so
            // the board is reset to that mode's background, and the toolbar is rebuilt for it.
            case 1009:
                if(presenter != null){
                    presenter.setWriteMode(AppConfig.pendingWriteMode);
                    resetState();
                    presenter.setModeReset(true);
                    Bitmap bitmap;
                    Canvas canvas;
                    if(ConfigUtils.isStandardMode()) {
                        bitmap = presenter.getStandardBitmap();
                        canvas = presenter.getStandardCanvas();
                    } else {
                        bitmap = presenter.getSimpleBitmap();
                        canvas = presenter.getSimpleCanvas();
                    }
                    presenter.setDrawTarget(bitmap,canvas);
                    presenter.showSketch(presenter.getCurrentSketch(),false);
                }
                applyWriteMode(AppConfig.pendingWriteMode);

                break;
            // The data is the zero-based page index. It is stored as pageposition and shown
            // 1-based: index 8 of 12 pages reads 09/12, and index 9 reads 10/12.
            case 7:
                int count = messageEvent.getData();
                PreferenceUtils.putValue(WhiteBoardApplication.appContext, "pageposition", count);
                this.tvLeftAllPage.setText((count < 9 ? "0" : "") + (count + 1) + "/"
                        + (presenter.getPageCount() < 10 ? "0" : "") + presenter.getPageCount());
                this.tvRightAllPage.setText((count < 9 ? "0" : "") + (count + 1) + "/"
                        + (presenter.getPageCount() < 10 ? "0" : "") + presenter.getPageCount());
                break;
            case 1001:
                resetState();
                break;
            case 1004:
                if (menuLeftPopupWindow != null && menuLeftPopupWindow.isShowing()) {
                    menuLeftPopupWindow.dismiss();
                    menuLeftPopupWindow = null;
                }
                break;
            // Ids 3, 5, 4 and 6 set both bars' previous and next buttons: 3 enables both, 5
            // disables previous, 4 disables next, and 6 disables both.
            case 3:
                setEnabledRecursive(rlLeftLastPage, true);
                setEnabledRecursive(rlLeftNextPage, true);
                setEnabledRecursive(rlRightLastPage, true);
                setEnabledRecursive(rlRightNextPage, true);
                break;
            case 5:
                setEnabledRecursive(rlLeftLastPage, false);
                setEnabledRecursive(rlLeftNextPage, true);
                setEnabledRecursive(rlRightLastPage, false);
                setEnabledRecursive(rlRightNextPage, true);
                break;
            case 4:
                setEnabledRecursive(rlLeftLastPage, true);
                setEnabledRecursive(rlLeftNextPage, false);
                setEnabledRecursive(rlRightLastPage, true);
                setEnabledRecursive(rlRightNextPage, false);
                break;
            case 6:
                setEnabledRecursive(rlLeftLastPage, false);
                setEnabledRecursive(rlLeftNextPage, false);
                setEnabledRecursive(rlRightLastPage, false);
                setEnabledRecursive(rlRightNextPage, false);
                break;
            case 2:
                toggleMenuSide();
                break;
            case 1003:
                break;
            // Ids 1007, 1002 and 1015 open the background, board-file and insert-picture pickers;
            // each is blocked while another picker is open.
            case 1007:
                launchBackgroundPicker();
                break;
            case 1002:
                launchFilePicker();
                break;
            case 1015:
                launchInsertPicker();
                break;
            case 1022:
                dismissThumbPopup();
                break;
            case 1017:
                onLoadingStateChanged(true, null);
                break;
            case 1018:
                onLoadingStateChanged(false, null);
                break;
            case 1016:
                hideCropAndLayout();
                break;
            case 1023:
                updateUndoRedoButtons();
                break;

            case 12:
                updateWritePointIcon();
                break;
            // Clears the canvas through the presenter; this is the one command here that needs a
            // presenter and does not check for null.
            case 1020:
                presenter.clearCanvas();
                break;

            default:
                break;
        }


        // The presenter refresh follows only the UI-state ids below 999, and only while a
        // presenter exists.
        if (itemId < 999) {
            if(presenter!= null)
                presenter.refresh();
        }
    }

    /**
     * An intent whose boolean extra exit is true finishes the activity and calls onDestroy at
     * once, which ends the process.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            boolean isExit = intent.getBooleanExtra("exit", false);
            if (isExit) {
                this.finish();
                this.onDestroy();
            }
        }
    }

    /**
     * Stops and saves the drawing and pauses the surface. It undoes onResume's translucent
     * navigation and receiver registration, sends the note update broadcast, marks the app as in
     * the background and disables touch.
     */
    @Override
    protected void onPause() {
        LogUtils.debug(TAG," ======================== onPause ==============================");
        super.onPause();
        if (presenter != null) {
            presenter.stopDrawing();
            presenter.saveDrawing();
        }
        if (drawSurface != null) {
            drawSurface.pause();
        }
        setTranslucentNavigation(false);

        unregisterReceiver(mediaReceiver);

        Intent intentUpdate = new Intent();
        intentUpdate.setAction("com.talrarex.note.update");
        this.sendBroadcast(intentUpdate);

        AppStateManager.getInstance().setForeground(false);
        AppConfig.touchEnabled = false;
    }

    /**
     * Counterpart of onPause. It re-reads mount info before registering the media receiver, so the
     * state is current before broadcasts arrive. It then enables translucent navigation, updates
     * the clock, marks the app as in the foreground and re-enables touch.
     */
    @Override
    protected void onResume() {
        LogUtils.debug(TAG," ======================== onResume ==============================");
        super.onResume();
        logApkVersion();

        try {
            FileUtil.getAllMountInfo(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        registerMediaReceiver();

        setTranslucentNavigation(true);

        updateClock();

        AppStateManager.getInstance().setForeground(true);
        AppConfig.touchEnabled = true;
    }

    /**
     * Restores the page-button state from the stored page position and the presenter's page count;
     * the presenter exists because onCreate has already run. A hardware watcher is created when
     * none exists, pairing with its release in onStop.
     */
    @Override
    protected void onStart() {
        LogUtils.debug(TAG," ======================== onStart ==============================");
        super.onStart();

        BoundsUtil.setStopped(false);

        ClickUtil.changeButtonStatus(PreferenceUtils.getValue(WhiteBoardApplication.appContext, "pageposition", Integer.valueOf(0)).intValue(), presenter.getPageCount());

        if (hardwareWatcher == null) {
            hardwareWatcher = new HardwareWatcher(this, getApplicationContext());
        }
    }

    /**
     * Marks the bounds helper as stopped and releases the hardware watcher, so onStart creates a
     * fresh one.
     */
    @Override
    public void onStop() {
        LogUtils.debug(TAG," ======================== onStop ==============================");
        super.onStop();

        BoundsUtil.setStopped(true);
        if (hardwareWatcher != null) {
            hardwareWatcher.release();
            hardwareWatcher = null;
        }
    }
}

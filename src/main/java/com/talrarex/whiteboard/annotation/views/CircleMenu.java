/*
 * Draws a round, draggable annotation menu on a Canvas: a center button ringed by item icons, with
 * a brush ring and a third ring that replace the main ring while expanded is set and subMode picks
 * one of them. One state integer is advanced by chained ValueAnimators that write progress,
 * animSize, animRadius and rotationProgress, and it decides where, how large and how opaque onDraw
 * paints each icon. Each ring drawer also rebuilds the hit rectangles that onTouchEvent tests, so
 * taps resolve against where icons were last drawn. Taps call into a DrawViewTenPoints, start
 * animations, or post Handler messages that run sample_snap, show a frozen image or start a launch
 * activity.
 */
package com.talrarex.whiteboard.annotation.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import com.talrarex.whiteboard.AppFlags;
import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.annotation.freeze.FreezeSubMenu;
import com.talrarex.whiteboard.annotation.freeze.TouchImageView;
import com.talrarex.whiteboard.annotation.listener.CircleMenuListener;
import com.talrarex.whiteboard.annotation.listener.ItemSelectedListener;
import com.talrarex.whiteboard.util.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 画笔模式的主view
 */
public class CircleMenu extends View {
    private final int itemLimit = 5;
    /**
     * One color per ring slot. Every ring reads colors.get(i) for its own item index, so this list
     * must hold at least as many entries as the largest of mainCount, paintCount and thirdCount.
     */
    private List<Integer> colors;
    /**
     * Icons currently shown in the main ring. Entries are swapped in place between the normal and
     * focused drawables at the same index, so this list, mainIconsNormal and mainIconsFocused must
     * be filled in the same order.
     */
    private List<Drawable> mainIcons;
    private List<Drawable> mainIconsNormal;
    private List<Drawable> mainIconsFocused;
    /**
     * Brush ring counterparts of the main icon lists: the first three entries are size icons and
     * the rest are color icons, as resetPaintIcons and the touch handler assume.
     */
    private List<Drawable> paintIconsNormal;
    private List<Drawable> paintIconsFocused;
    private Drawable centerIcon;
    private Drawable centerActiveIcon;
    /**
     * Hit rectangles per ring. Slot 0 is the center button, written by putCenterRect; slot i+1
     * belongs to ring item i and is rewritten on every draw of that ring.
     */
    private List<RectF> mainHitRects;
    private List<RectF> paintHitRects;
    private List<RectF> thirdHitRects;
    private Paint fillPaint;
    private Paint strokePaint;
    private Paint shadowPaint;
    private int centerX;
    private int centerY;
    /**
     * Raw screen coordinates of the touch-down and of the previous move event. Raw values are used
     * because the view itself is moved by the drag listener, which would shift getX and getY
     * between events.
     */
    private int downRawX;
    private int downRawY;
    private int lastRawX;
    private int lastRawY;
    private float ringRadius;
    private int grayColor;
    /**
     * Layout scale set in onSizeChanged as a tenth of the smaller side; hit boxes are two units
     * wide and the ring sits 2.5 units from the center.
     */
    private int unit;
    private int iconSize;
    /**
     * Animated icon half-size and shadow radius written by the animators; in the transition states
     * the icon drawers use animRadius in place of iconSize.
     */
    private int animRadius;
    private float animSize;
    /**
     * Interpolated fraction of whichever animator updated last. It can leave the 0 to 1 range
     * under Overshoot and Anticipate interpolators, which is why withAlpha clamps.
     */
    private float progress;
    /**
     * Fraction of the size-up step in animateRotateIn; drawCenter reads it only for the
     * STATE_MAIN_OVER rotation.
     */
    private float rotationProgress;
    private int mainCount;
    private String storageDir;
    /**
     * Set once a drag has gone more than 20 raw pixels from the touch-down point; an ACTION_UP
     * after that is taken as the end of a drag, not a tap.
     */
    private boolean moved = false;
    /**
     * One of the STATE_ constants; it selects what onDraw paints and which geometry and alpha the
     * ring drawers use.
     */
    private int state;
    /**
     * True from touch-down until touch-up or a move; while set, ring items are filled with
     * pressedColor instead of their own color.
     */
    private boolean pressed;
    private int pressedColor;
    /**
     * When true, the idle and most transition states paint the ring picked by subMode instead of
     * the main ring.
     */
    private boolean expanded = false;

    /**
     * One of the MODE_ constants; it decides which hit list onTouchEvent tests and which secondary
     * ring onDraw paints.
     */
    private int subMode = 0;
    private List<Drawable> paintIcons;
    /**
     * Index of the brush-size icon drawn at the enlarged selection scale, or -1 for none; color
     * taps never change it.
     */
    private int paintSelected = -1;
    private int paintCount;
    private List<Drawable> thirdIcons;
    private int thirdCount;
    private Context context;

    private Handler handler;

    /**
     * Bitmap decoded in handler message 2; finishFreeze recycles it only if the field still holds
     * it.
     */
    private Bitmap freezeBitmap;

    private Display display;

    private TouchImageView imageView;

    /**
     * The brush, eraser, clear, size and color taps call this drawing view directly, so it must be
     * set before such taps arrive.
     */
    public void setDrawViewTenPoints(DrawViewTenPoints drawViewTenPoints) {
        this.drawView = drawViewTenPoints;
    }

    private DrawViewTenPoints drawView;

    private CircleMenuListener menuListener;
    private ItemSelectedListener itemListener;
    private OnMoveListener moveListener;
    /**
     * Index of the main icon drawn at the enlarged selection scale. A value of 1 also makes the
     * next tap on mainIndex 2 open the brush ring rather than just select the pen.
     */
    private int mainSelected = -1;
    /**
     * Set whenever a Handler command is posted and cleared by that command; while true,
     * onTouchEvent ignores down, move and up events.
     */
    private boolean busy = false;
    /**
     * Static, so shared by every instance: each constructor clears it and animateClose sets it.
     */
    public static boolean sLocked = false;

    /**
     * Receives drag steps in raw screen pixels since the previous move event. ACTION_MOVE calls it
     * directly, so a listener must be set before the first drag.
     */
    public interface OnMoveListener {
        void onMove(View mover, int dx, int dy);
    }

    public void setOnMoveListener(OnMoveListener listener) {
        this.moveListener = listener;
    }

    /**
     * Draw states. ENTER, the EXIT and START values and ACTION_COLLECTION are transitions whose
     * geometry follows progress; IDLE is a settled ring; SELECTED and OVER swallow touches while
     * animateRotateIn runs; MENU_EXIT paints nothing because drawCenter has no drawing for it.
     */
    private static final int STATE_MAIN_ENTER = 1;
    private static final int STATE_MAIN_IDLE = 2;
    private static final int STATE_MAIN_SELECTED = 3;
    private static final int STATE_MAIN_OVER = 4;
    private static final int STATE_MENU_EXIT = 5;
    private static final int STATE_WRITE_EXIT = 6;
    private static final int STATE_WRITE_START = 7;
    private static final int STATE_ACTION_COLLECTION = 8;
    private static final int STATE_FREEZE_START = 9;

    /**
     * Which ring the touch handler tests and onDraw shows when expanded: the main ring, the brush
     * ring or the third ring.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_WRITE = 1;
    private static final int MODE_ACTION_COLLECTION = 2;



    public CircleMenu(Context context) {
        this(context, null);
    }

    public CircleMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * animateOpen runs before initViews, but its update listener only reads unit and iconSize,
     * which stay 0 until onSizeChanged, and requests a redraw. The lists onDraw reads are built by
     * initViews before any draw can run on this thread.
     */
    public CircleMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        state = STATE_MAIN_ENTER;
        sLocked = false;
        animateOpen();
        initViews();
        // The handler runs on the constructing thread's looper, so each command below blocks that
        // thread until it finishes. Every case clears busy at the end to re-enable touches.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // Snap 1
                        File file = new File("/mnt/sdcard/Pictures/");
                        if (!file.exists()) {
                            file.mkdir();
                        }
                        // The timestamp is the base name passed to the command; afterwards the
                        // code looks for that name plus .bmp in the same directory.
                        String fileName = getCurFormatTime();
                        File picFile = null;
                        Process snapProcess = null;
                        try {
                            snapProcess = Runtime.getRuntime().exec("sample_snap 1 " + fileName);
                            // waitFor blocks the handler thread until the command exits, so the
                            // file check below sees the finished output.
                            snapProcess.waitFor();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } finally {
                            if (snapProcess != null) {
                                closeProcess(snapProcess);
                            }
                            // Built in finally so the expected path is set even when exec or
                            // waitFor threw; the existence and size check then decides which toast
                            // appears.
                            picFile = new File("/mnt/sdcard/Pictures/" + fileName + ".bmp");
                        }
                        // A file of 1024 bytes or less is treated as a failed capture, the same as
                        // a missing one.
                        if (picFile.exists() && picFile.length() > 1024) {
                            ToastUtil.showToast(context, getResources().getString(R.string.save_success) + ": " +
                                    getResources().getString(R.string.sdcard_show_name) + "/Pictures/" + picFile.getName(), false);
                        } else {
                            ToastUtil.showToast(context, getResources().getString(R.string.save_failed), false);
                        }
                        busy = false;
                        break;
                    case 2:
						//截屏
                        Process freezeProcess = null;
                        try {
                            // The command gets the argument 100 and no file name; its result is
                            // read back from the fixed bitmap path below.
                            freezeProcess = Runtime.getRuntime().exec("sample_snap 100");
                            freezeProcess.waitFor();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (freezeProcess != null) {
                                closeProcess(freezeProcess);
                            }
                        }
                        try {
                            // If the file is absent, the FileNotFoundException branch ends the
                            // freeze through finishFreeze instead of showing the sub menu.
                            FileInputStream fis = new FileInputStream("/mnt/sdcard/Pictures/xbhfreeze.bmp");
                            freezeBitmap = BitmapFactory.decodeStream(fis);
                            // The image view keeps this bitmap; the field is cleared a few steps
                            // later, so finishFreeze will not recycle a bitmap that is on screen.
                            imageView.setImageBitmap(freezeBitmap);
                            View subView = LayoutInflater.from(context).inflate(R.layout.freeze_sub_menu_layout, null);
                            // The sub menu receives the inflated layout and the image view; its
                            // close callback is only forwarded to menuListener.onFreezeClosed.
                            FreezeSubMenu freezeSubMenu = new FreezeSubMenu(context, subView, 680, 150,
                                    imageView);
                            freezeSubMenu.setListener(new FreezeSubMenu.FreezeSubMenuListener() {
                                @Override
                                public void onClose() {
                                    if (menuListener != null) {
                                        menuListener.onFreezeClosed();
                                    }
                                }
                            });
                            freezeBitmap = null;
                            fis.close();
                            // Deleting the decoded file means a later freeze whose command writes
                            // nothing falls into the FileNotFoundException branch instead of
                            // showing an old image.
                            File imgFile = new File("/mnt/sdcard/Pictures/xbhfreeze.bmp");
                            if (imgFile.exists()) {
                                imgFile.delete();
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            finishFreeze();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        busy = false;
                        break;
                    case 3:
						//退出
                        PackageManager pm = context.getPackageManager();
                        // Starts the launch activity of the package named here from this view's
                        // context.
                        Intent i = pm.getLaunchIntentForPackage("com.talrarex.whiteboard");
                        context.startActivity(i);
                        busy = false;
                        break;
                }
            }
        };
    }

    /**
     * Ends a freeze, called from outside or when the frozen file is missing: frees a held bitmap,
     * sets STATE_WRITE_EXIT so the main ring fades and moves inward while shrinking, and puts all
     * main icons back to normal.
     */
    public void finishFreeze() {
        if (freezeBitmap != null) {
            freezeBitmap.recycle();
            freezeBitmap = null;
        }
        state = STATE_WRITE_EXIT;
        animateClose();
        resetMainIcons();
    }

    /**
     * Closes all three pipes before destroy. An IOException on one close skips the later closes,
     * but destroy still runs because it follows the catch.
     */
    private void closeProcess(Process process) {
        try {
            process.getOutputStream().close();
            process.getInputStream().close();
            process.getErrorStream().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        process.destroy();
    }

    /**
     * Keeps the center rectangle at slot 0: adds it to an empty list, otherwise overwrites slot 0,
     * so a resize replaces the old center without touching item slots.
     */
    private void putCenterRect(List<RectF> rects, RectF rect) {
        if (rects.isEmpty()) {
            rects.add(rect);
        } else {
            rects.set(0, rect);
        }
    }

    /**
     * Rounds to the nearest pixel: at density 2.0, 20 dp gives 20 * 2 + 0.5 = 40.5, truncated to
     * 40.
     */
    private int dpToPx(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Returns 0 for the center, i+1 for main item i and -1 for a miss. indexOf matches by RectF
     * coordinates, so it returns the first rectangle with the same bounds as the hit one.
     */
    private int hitMainIndex(float x, float y) {
        for (RectF rect : mainHitRects) {
            if (rect.contains(x, y)) {
                return mainHitRects.indexOf(rect);
            }
        }
        return -1;
    }

    /**
     * Same mapping for the brush ring: 0 is the center, 1 to 3 the size icons and 4 onward the
     * color icons.
     */
    private int hitPaintIndex(float x, float y) {
        for (RectF rect : paintHitRects) {
            if (rect.contains(x, y)) {
                return paintHitRects.indexOf(rect);
            }
        }
        return -1;
    }

    /**
     * Same mapping for the third ring: 0 is the center, i+1 is third item i.
     */
    private int hitThirdIndex(float x, float y) {
        for (RectF rect : thirdHitRects) {
            if (rect.contains(x, y)) {
                return thirdHitRects.indexOf(rect);
            }
        }
        return -1;
    }

    /**
     * All geometry comes from the measured size. For a 200 x 200 px view: unit 20, iconSize 16,
     * ringRadius 50, center (100, 100), and each center hit box spans 80 to 120 on both axes.
     * updateCenterBounds uses centerIcon, so setCenterIcons must run before the first layout.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        unit = Math.min(getMeasuredWidth(), getMeasuredHeight()) / 10;
        iconSize = unit * 4 / 5;
        ringRadius = unit * 2.5f;
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;
        updateCenterBounds();

        // Three separate RectF objects are made so each hit list owns its own slot 0.
        RectF hit1 = new RectF(centerX - unit, centerY - unit, centerX + unit,
                centerY + unit);
        putCenterRect(mainHitRects, hit1);

        RectF hit2 = new RectF(centerX - unit, centerY - unit, centerX + unit,
                centerY + unit);
        putCenterRect(paintHitRects, hit2);

        RectF hit3 = new RectF(centerX - unit, centerY - unit, centerX + unit,
                centerY + unit);
        putCenterRect(thirdHitRects, hit3);
    }

    /**
     * Each call loads a fresh Drawable, so the displayed and normal copies of one resource keep
     * separate bounds.
     */
    private Drawable loadDrawable(int resId) {
        return getResources().getDrawable(resId);
    }

    /**
     * fillPaint and shadowPaint get their colors per item while drawing; shadowPaint also gets a
     * new shader for each shadow.
     */
    private void initPaints() {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Builds the empty lists the add and set builders append to; it runs inside the constructor,
     * so those builders can be called right after construction.
     */
    private void initViews() {
        initPaints();
        grayColor = Color.parseColor("#CDCDCD");
        colors = new ArrayList<Integer>();
        mainIcons = new ArrayList<Drawable>();
        mainIconsNormal = new ArrayList<Drawable>();
        mainIconsFocused = new ArrayList<Drawable>();
        //画笔集合
        paintIcons = new ArrayList<Drawable>();
        paintIconsNormal = new ArrayList<Drawable>();
        paintIconsFocused = new ArrayList<Drawable>();
        thirdIcons = new ArrayList<Drawable>();
        mainHitRects = new ArrayList<RectF>();
        paintHitRects = new ArrayList<RectF>();
        thirdHitRects = new ArrayList<RectF>();
        storageDir = Environment.getExternalStorageDirectory().getPath();
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    //绘制操作集合的view
    private void drawThirdRing(Canvas canvas) {
        // Items start at 90 degrees, the 3 o'clock position, and advance clockwise in steps of 360
        // / thirdCount with integer division; x uses sine and y subtracts cosine because screen y
        // grows downward.
        for (int i = 0; i < thirdCount; i++) {
            int angle = 90 + (360 / thirdCount) * i;
            int cx;
            int cy;
            // Entering: the distance grows from ringRadius - 1.5 units at progress 0 to ringRadius
            // at 1 while alpha rises; with unit 20 that is 20 px out to 50 px.
            if (state == STATE_MAIN_ENTER) {
                cx = (int) (centerX + Math.sin(Math.toRadians(angle))
                        * (ringRadius - (1f - progress) * unit * 1.5f));
                cy = (int) (centerY - Math.cos(Math.toRadians(angle))
                        * (ringRadius - (1f - progress) * unit * 1.5f));
                fillPaint.setColor(withAlpha(colors.get(i), false));
                shadowPaint.setColor(withAlpha(colors.get(i), false));
            } else if (state == STATE_WRITE_EXIT || state == STATE_ACTION_COLLECTION) {
                cx = (int) (centerX + Math.sin(Math.toRadians(angle))
                        * (ringRadius - progress * unit * 1.5f));
                cy = (int) (centerY - Math.cos(Math.toRadians(angle))
                        * (ringRadius - progress * unit * 1.5f));
                fillPaint.setColor(withAlpha(colors.get(i), true));
                shadowPaint.setColor(withAlpha(colors.get(i), true));
            } else if (state == STATE_FREEZE_START) {
                // In a freeze transition expanded picks the direction: growing in when set,
                // shrinking out when clear.
                if (expanded) {
                    cx = (int) (centerX + Math.sin(Math.toRadians(angle))
                            * (ringRadius - (1f - progress) * unit * 1.5f));
                    cy = (int) (centerY - Math.cos(Math.toRadians(angle))
                            * (ringRadius - (1f - progress) * unit * 1.5f));
                    fillPaint.setColor(withAlpha(colors.get(i), false));
                    shadowPaint.setColor(withAlpha(colors.get(i), false));
                } else {
                    cx = (int) (centerX + Math.sin(Math.toRadians(angle))
                            * (ringRadius - progress * unit * 1.5f));
                    cy = (int) (centerY - Math.cos(Math.toRadians(angle))
                            * (ringRadius - progress * unit * 1.5f));
                    fillPaint.setColor(withAlpha(colors.get(i), true));
                    shadowPaint.setColor(withAlpha(colors.get(i), true));
                }
            } else {
                cx = (int) (centerX + Math.sin(Math.toRadians(angle)) * ringRadius);
                cy = (int) (centerY - Math.cos(Math.toRadians(angle)) * ringRadius);
                fillPaint.setColor(colors.get(i));
                shadowPaint.setColor(colors.get(i));
            }
            // Only the fill follows the press; the shadow keeps the item color and its alpha.
            if (pressed) {
                fillPaint.setColor(pressedColor);
            }
            drawShadow(canvas, cx, cy, animSize);
            drawThirdIcon(canvas, cx, cy, i);
            // The hit box is two units square around the drawn spot. Slot i+1 is replaced if
            // present, otherwise appended, which needs slots 0 to i to exist: slot 0 from
            // onSizeChanged and the rest from earlier iterations.
            RectF hit = new RectF(cx - unit, cy - unit, cx + unit, cy + unit);
            if (thirdHitRects.size() - 1 > i) {
                thirdHitRects.remove(i + 1);
            }
            thirdHitRects.add(i + 1, hit);
        }
    }

    private void drawPaintRing(Canvas canvas) {
        for (int i = 0; i < paintCount; i++) {
            // Same clockwise layout as the main ring, starting at 31 degrees. With 7 brush icons
            // the step is 360 / 7 = 51, giving 31, 82, 133, 184, 235, 286 and 337 degrees.
            int angle = 31 + (360 / paintCount) * i;
            int cx;
            int cy;
            if (state == STATE_MAIN_ENTER) {
                cx = (int) (centerX + Math.sin(Math.toRadians(angle))
                        * (ringRadius - (1f - progress) * unit * 1.5f));
                cy = (int) (centerY - Math.cos(Math.toRadians(angle))
                        * (ringRadius - (1f - progress) * unit * 1.5f));
                fillPaint.setColor(withAlpha(colors.get(i), false));
                shadowPaint.setColor(withAlpha(colors.get(i), false));
            } else if (state == STATE_WRITE_EXIT || state == STATE_ACTION_COLLECTION) {
                cx = (int) (centerX + Math.sin(Math.toRadians(angle))
                        * (ringRadius - progress * unit * 1.5f));
                cy = (int) (centerY - Math.cos(Math.toRadians(angle))
                        * (ringRadius - progress * unit * 1.5f));
                fillPaint.setColor(withAlpha(colors.get(i), true));
                shadowPaint.setColor(withAlpha(colors.get(i), true));
            } else if (state == STATE_WRITE_START) {
                if (expanded) {
                    cx = (int) (centerX + Math.sin(Math.toRadians(angle))
                            * (ringRadius - (1f - progress) * unit * 1.5f));
                    cy = (int) (centerY - Math.cos(Math.toRadians(angle))
                            * (ringRadius - (1f - progress) * unit * 1.5f));
                    fillPaint.setColor(withAlpha(colors.get(i), false));
                    shadowPaint.setColor(withAlpha(colors.get(i), false));
                } else {
                    cx = (int) (centerX + Math.sin(Math.toRadians(angle))
                            * (ringRadius - progress * unit * 1.5f));
                    cy = (int) (centerY - Math.cos(Math.toRadians(angle))
                            * (ringRadius - progress * unit * 1.5f));
                    fillPaint.setColor(withAlpha(colors.get(i), true));
                    shadowPaint.setColor(withAlpha(colors.get(i), true));
                }
            } else {
                cx = (int) (centerX + Math.sin(Math.toRadians(angle)) * ringRadius);
                cy = (int) (centerY - Math.cos(Math.toRadians(angle)) * ringRadius);
                fillPaint.setColor(colors.get(i));
                shadowPaint.setColor(colors.get(i));
            }
            if (pressed) {
                fillPaint.setColor(pressedColor);
            }
            drawShadow(canvas, cx, cy, animSize);
            // The selected size icon is drawn through drawSizedIcon at 3.6 times its radius, the
            // others at 2.5 times, so it appears larger than its neighbours.
            if (i == paintSelected) {
                int radius;
                if (state == STATE_MAIN_ENTER || state == STATE_WRITE_EXIT
                        || state == STATE_WRITE_START || state == STATE_ACTION_COLLECTION
                        || state == STATE_FREEZE_START) {
                    radius = animRadius / 2;
                } else {
                    radius = iconSize / 2;
                }
                drawSizedIcon(canvas, paintIcons.get(i), cx, cy, radius);
            } else {
                drawPaintIcon(canvas, cx, cy, i);
            }
            RectF hit = new RectF(cx - unit, cy - unit, cx + unit, cy + unit);
            if (paintHitRects.size() - 1 > i) {
                paintHitRects.remove(i + 1);
            }
            paintHitRects.add(i + 1, hit);
        }
    }

    private void drawMainRing(Canvas canvas) {
        // Only STATE_MAIN_ENTER and STATE_ACTION_COLLECTION grow items outward and only
        // STATE_WRITE_EXIT moves them inward; every other state places them at the full radius.
        // With mainCount 6 in the 200 px view the step is 60, and item 0 at 31 degrees lands at
        // (125, 57).
        for (int i = 0; i < mainCount; i++) {
            int angle;
            int cx;
            int cy;
            angle = 31 + (360 / mainCount) * i;
            if (state == STATE_MAIN_ENTER || state == STATE_ACTION_COLLECTION) {

                cx = (int) (centerX + Math.sin(Math.toRadians(angle))
                        * (ringRadius - (1f - progress) * unit * 1.5f));
                cy = (int) (centerY - Math.cos(Math.toRadians(angle))
                        * (ringRadius - (1f - progress) * unit * 1.5f));
                fillPaint.setColor(withAlpha(colors.get(i), false));
                shadowPaint.setColor(withAlpha(colors.get(i), false));
            } else if (state == STATE_WRITE_EXIT) {
                cx = (int) (centerX + Math.sin(Math.toRadians(angle))
                        * (ringRadius - progress * unit * 1.5f));
                cy = (int) (centerY - Math.cos(Math.toRadians(angle))
                        * (ringRadius - progress * unit * 1.5f));
                fillPaint.setColor(withAlpha(colors.get(i), true));
                shadowPaint.setColor(withAlpha(colors.get(i), true));
            } else {
                cx = (int) (centerX + Math.sin(Math.toRadians(angle)) * ringRadius);
                cy = (int) (centerY - Math.cos(Math.toRadians(angle)) * ringRadius);
                fillPaint.setColor(colors.get(i));
                shadowPaint.setColor(colors.get(i));
            }

            if (pressed) {
                fillPaint.setColor(pressedColor);
            }
            drawShadow(canvas, cx, cy, animSize);

            // The selected main icon uses the larger 3.6 scale; its radius follows animRadius in
            // the transition states so it shrinks and grows with the others.
            if (i == mainSelected) {
                int radius;
                if (state == STATE_MAIN_ENTER || state == STATE_WRITE_EXIT
                        || state == STATE_WRITE_START || state == STATE_ACTION_COLLECTION
                        || state == STATE_FREEZE_START) {
                    radius = animRadius / 2;
                } else {
                    radius = iconSize / 2;
                }
                drawSizedIcon(canvas, mainIcons.get(i), cx, cy, radius);
            } else {
                drawMainIcon(canvas, cx, cy, i);
            }

            RectF hit = new RectF(cx - unit, cy - unit, cx + unit, cy + unit);
            if (mainHitRects.size() - 1 > i) {
                mainHitRects.remove(i + 1);
            }
            mainHitRects.add(i + 1, hit);
        }
    }

    /**
     * Maps progress to an alpha: rising when descent is false, falling when true. At progress 0.25
     * that gives 63 rising or 191 falling (255 * 0.75 = 191.25, truncated).
     */
    private int withAlpha(int color, boolean descent) {
        int alpha;
        if (descent) {
            alpha = (int) (255 * (1f - progress));
        } else {
            alpha = (int) (255 * progress);
        }
        // Overshoot can push progress past 1 and Anticipate below 0; at progress 1.1 the rising
        // alpha would be 280 and is clamped to 255.
        if (alpha >= 255) {
            alpha = 255;
        }
        if (alpha <= 0) {
            alpha = 0;
        }
        color = ColorUtils.setAlphaComponent(color, alpha);
        return color;
    }

    /**
     * Half-extent is radius * 3.6, truncated: radius 8 gives 28, a square 56 px wide centered on
     * the item.
     */
    private void drawSizedIcon(Canvas canvas, Drawable drawable, int cx, int cy, int radius) {
        if (null != drawable) {
            drawable.setBounds(cx - (int) (radius * 3.6), cy - (int) (radius * 3.6), (int) (radius * 3.6) + cx,
                    (int) (radius * 3.6) + cy);
            drawable.draw(canvas);
        }
    }

    //绘制主界面的View
    private void drawMainIcon(Canvas canvas, int cx, int cy, int index) {
        // In the transition states the icon follows animRadius, so it shrinks or grows with the
        // animator; elsewhere it uses half of iconSize.
        int radius;
        if (state == STATE_MAIN_ENTER || state == STATE_WRITE_EXIT
                || state == STATE_WRITE_START || state == STATE_ACTION_COLLECTION
                || state == STATE_FREEZE_START) {
            radius = animRadius / 2;
        } else {
            radius = iconSize / 2;
        }
        drawScaledIcon(canvas, mainIcons.get(index), cx, cy, radius);
    }

    /**
     * Half-extent is radius * 2.5, truncated: radius 8 (iconSize 16 / 2) gives 20, one unit in the
     * 200 px example. The bounds stay on the drawable, so later plain draw calls reuse them.
     */
    private void drawScaledIcon(Canvas canvas, Drawable drawable, int cx, int cy, int radius) {
        if (null != drawable) {
            drawable.setBounds(cx - (int) (radius * 2.5), cy - (int) (radius * 2.5), (int) (radius * 2.5) + cx,
                    (int) (radius * 2.5) + cy);
            drawable.draw(canvas);
        }
    }

    //绘制画笔颜色的view
    private void drawPaintIcon(Canvas canvas, int cx, int cy, int index) {
        // STATE_FREEZE_START is not in this list, so brush icons keep half of iconSize in that
        // state.
        int radius;
        if (state == STATE_MAIN_ENTER || state == STATE_WRITE_EXIT
                || state == STATE_WRITE_START || state == STATE_ACTION_COLLECTION) {
            radius = animRadius / 2;
        } else {
            radius = iconSize / 2;
        }
        drawScaledIcon(canvas, paintIcons.get(index), cx, cy, radius);
    }

    //绘制操作集合的view
    private void drawThirdIcon(Canvas canvas, int cx, int cy, int index) {
        // STATE_WRITE_START is not in this list, so third-ring icons keep half of iconSize in that
        // state.
        int radius;
        if (state == STATE_MAIN_ENTER || state == STATE_WRITE_EXIT
                || state == STATE_ACTION_COLLECTION || state == STATE_FREEZE_START) {
            radius = animRadius / 2;
        } else {
            radius = iconSize / 2;
        }
        drawScaledIcon(canvas, thirdIcons.get(index), cx, cy, radius);
    }

    /**
     * The center fill switches to pressedColor while pressed, otherwise to grayColor, only in
     * STATE_MAIN_OVER, STATE_MENU_EXIT, STATE_WRITE_EXIT and STATE_ACTION_COLLECTION; every state
     * then goes on to drawCenter.
     */
    private void drawBase(Canvas canvas) {
        float size = 0;
        if (state == STATE_MAIN_SELECTED) {
            size = (1f - progress * 2) != 0 ? (1f - progress * 2) : 0;
            size = size * unit;
        } else if (state == STATE_MAIN_OVER) {
            size = progress * 4;
            if (size >= 1) {
                size = 1;
            }
            size = size * unit;
        } else if (state == STATE_MENU_EXIT || state == STATE_WRITE_EXIT
                || state == STATE_WRITE_START || state == STATE_ACTION_COLLECTION
                || state == STATE_FREEZE_START) {
            size = unit;
        } else {
            size = unit;
        }
        if (state != STATE_MAIN_ENTER && state != STATE_MAIN_IDLE
                && state != STATE_MAIN_SELECTED && state != STATE_WRITE_START
                && state != STATE_FREEZE_START) {
            if (pressed) {
                fillPaint.setColor(pressedColor);
            } else {
                fillPaint.setColor(grayColor);
                shadowPaint.setColor(grayColor);
            }
        }
        drawCenter(canvas);
    }

    //绘制圆形的中间按钮
    private void drawCenter(Canvas canvas) {
        // Rotations sit between save and restore so they affect only the center icon. ENTER turns
        // from -45 to 0 degrees as progress runs 0 to 1; WRITE_EXIT and ACTION_COLLECTION turn
        // from 0 to -45; OVER turns from -90 to 0 with rotationProgress.
        canvas.save();
        switch (state) {
            case STATE_MAIN_ENTER:
                canvas.rotate((progress - 1) * 45, centerX, centerY);
                // With iconSize 16 the radius is 16 / 1.3 = 12.3, truncated to 12, so the center
                // icon spans 30 px on each side of the center.
                drawScaledIcon(canvas, centerIcon, centerX, centerY, (int) (iconSize / 1.3));
                break;
            case STATE_MAIN_SELECTED:
                drawScaledIcon(canvas, centerIcon, centerX, centerY, (int) (animRadius / 1.3));
                break;
            case STATE_MAIN_IDLE:
                if (expanded) {
                    drawScaledIcon(canvas, centerActiveIcon, centerX, centerY, (int) (iconSize / 1.3));
                } else {
                    drawScaledIcon(canvas, centerIcon, centerX, centerY, (int) (iconSize / 1.3));
                }
                break;
            case STATE_MAIN_OVER:
                canvas.rotate(90 * (rotationProgress - 1), centerX, centerY);
                break;
            case STATE_MENU_EXIT:
                break;
            case STATE_ACTION_COLLECTION:
                // draw without new bounds reuses whatever bounds the last drawScaledIcon or
                // updateCenterBounds left on this drawable.
                canvas.rotate(progress * -45, centerX, centerY);
                if (null != centerActiveIcon) {
                    centerActiveIcon.draw(canvas);
                }
                break;
            case STATE_WRITE_START:
            case STATE_FREEZE_START:
                if (expanded) {
                    canvas.rotate((progress - 1) * 45, centerX, centerY);
                    drawScaledIcon(canvas, centerActiveIcon, centerX, centerY, (int) (iconSize / 1.3));
                } else {
                    canvas.rotate(progress * -45, centerX, centerY);
                    if (null != centerIcon) {
                        centerIcon.draw(canvas);
                    }
                }
                break;
            case STATE_WRITE_EXIT:
                canvas.rotate(progress * -45, centerX, centerY);
                if (null != centerIcon) {
                    centerIcon.draw(canvas);
                }
                break;
        }
        canvas.restore();
    }

    /**
     * A radial gradient runs from opaque black at the item center to fully transparent at radius +
     * 5. RadialGradient rejects a non-positive radius, hence the guard.
     */
    private void drawShadow(Canvas canvas, int cx, int cy, float radius) {
        if (radius + 5 > 0) {
            shadowPaint.setShader(new RadialGradient(cx, cy, radius + 5,
                    Color.BLACK, 0, Shader.TileMode.CLAMP));
            canvas.drawCircle(cx, cy, radius + 5, shadowPaint);
        }
    }

    /**
     * Sets the two persist.sys properties to true while the menu is open (animateClose sets them
     * back to false), then grows everything over 500 ms with overshoot: animSize toward one unit
     * and animRadius toward iconSize, settling in STATE_MAIN_IDLE.
     */
    private void animateOpen() {
        SystemProperties.set("persist.sys.keyevent.disable", "true");
        SystemProperties.set("persist.sys.xbhnote.lock", "true");
        ValueAnimator anim = ValueAnimator.ofFloat(1, 100);
        anim.setDuration(500);
        anim.setInterpolator(new OvershootInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = animation.getAnimatedFraction();
                animSize = progress * unit;
                animRadius = (int) (progress * iconSize);
                invalidate();
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                state = STATE_MAIN_IDLE;
            }

            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

            }
        });
        anim.start();
    }


    private void animateClose() {
        // Callers set the state first, and that state picks the shrinking geometry the ring
        // drawers use during these 500 ms. At the end the state becomes STATE_MENU_EXIT, expanded
        // is cleared and menuListener.onMenuClosed runs.
        sLocked = true;
        SystemProperties.set("persist.sys.keyevent.disable", "false");
        SystemProperties.set("persist.sys.xbhnote.lock", "false");
        ValueAnimator anim = ValueAnimator.ofFloat(1, 100);
        anim.setDuration(500);
        anim.setInterpolator(new AnticipateInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = animation.getAnimatedFraction();
                animSize = (1f - progress) * unit;
                animRadius = (int) ((1f - progress) * iconSize);
                invalidate();
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                state = STATE_MENU_EXIT;
                expanded = false;
                if (null != menuListener) {
                    menuListener.onMenuClosed();
                }
            }
        });
        anim.start();
    }

    private String getCurFormatTime() {
        // Uses only digits and hyphens, so the result can be used directly as a file name.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
        long curtime = System.currentTimeMillis();
        return format.format(new Date(curtime));
    }

    //点击画笔按钮走的动画
    private void animateToSubMenu() {
        // The AnimatorSet runs two phases back to back: the current icons shrink for 500 ms, then
        // after a further 300 ms the brush ring grows in for 500 ms. The caller sets subMode to
        // MODE_WRITE and state to STATE_WRITE_START first; expanded is still false in phase one,
        // so it is the main ring that shrinks in place.
        ValueAnimator anim = ValueAnimator.ofFloat(1, 100);
        anim.setDuration(500);
        anim.setInterpolator(new AnticipateInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = animation.getAnimatedFraction();
                animSize = (1f - progress) * unit;
                animRadius = (int) ((1f - progress) * iconSize);
                invalidate();
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Between phases STATE_MENU_EXIT paints nothing, and expanded is set so the next
                // phase shows the secondary ring.
                state = STATE_MENU_EXIT;
                expanded = true;
            }
        });

        ValueAnimator anim2 = ValueAnimator.ofFloat(1, 100);
        anim2.setDuration(500);
        anim2.setStartDelay(300);
        anim2.setInterpolator(new OvershootInterpolator());
        anim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = animation.getAnimatedFraction();
                animSize = progress * unit;
                animRadius = (int) (progress * iconSize);
                invalidate();
            }
        });
        anim2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                state = STATE_MAIN_IDLE;
            }

            // Switching back to STATE_WRITE_START with expanded set makes drawPaintRing grow the
            // brush ring outward with rising alpha; the final STATE_MAIN_IDLE keeps it shown.
            public void onAnimationStart(Animator animation) {
                state = STATE_WRITE_START;
                super.onAnimationStart(animation);
            }
        });
        AnimatorSet as = new AnimatorSet();
        as.play(anim).before(anim2);
        as.start();
    }

    private void animateRestore() {
        // Shrinks the current icons in 300 ms, leaves the view in STATE_MENU_EXIT for 1000 ms,
        // then regrows the main ring as STATE_MAIN_ENTER in 100 ms. The snap message posted 600 ms
        // after this call arrives after the shrink and before the pause ends.
        ValueAnimator anim = ValueAnimator.ofFloat(1, 100);
        anim.setDuration(300);
        anim.setInterpolator(new AnticipateInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = animation.getAnimatedFraction();
                animSize = (1f - progress) * unit;
                animRadius = (int) ((1f - progress) * iconSize);
                invalidate();
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                state = STATE_MENU_EXIT;
            }
        });

        ValueAnimator anim2 = ValueAnimator.ofFloat(1, 100);
        anim2.setDuration(100);
        anim2.setStartDelay(1000);
        anim2.setInterpolator(new OvershootInterpolator());
        anim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = animation.getAnimatedFraction();
                animSize = progress * unit;
                animRadius = (int) (progress * iconSize);
                invalidate();
            }
        });
        anim2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                state = STATE_MAIN_IDLE;
            }

            public void onAnimationStart(Animator animation) {
                state = STATE_MAIN_ENTER;
                super.onAnimationStart(animation);

            }
        });
        AnimatorSet as = new AnimatorSet();
        as.play(anim).before(anim2);
        as.start();
    }

    private void animateSubMenuOpen() {
        // Returns from a secondary ring to the main one. The caller's STATE_ACTION_COLLECTION
        // makes the secondary ring move inward and fade for 500 ms; after 300 ms more, expanded
        // and subMode are cleared and the main ring grows in as STATE_MAIN_ENTER, settling at
        // STATE_MAIN_IDLE.
        ValueAnimator anim = ValueAnimator.ofFloat(1, 100);
        anim.setDuration(500);
        anim.setInterpolator(new AnticipateInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = animation.getAnimatedFraction();
                animSize = (1f - progress) * unit;
                animRadius = (int) ((1f - progress) * iconSize);
                invalidate();
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                state = STATE_MENU_EXIT;
            }
        });

        ValueAnimator anim2 = ValueAnimator.ofFloat(1, 100);
        anim2.setDuration(500);
        anim2.setStartDelay(300);
        anim2.setInterpolator(new OvershootInterpolator());
        anim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = animation.getAnimatedFraction();
                animSize = progress * unit;
                animRadius = (int) (progress * iconSize);
                invalidate();
            }
        });
        anim2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                state = STATE_MAIN_IDLE;
            }

            public void onAnimationStart(Animator animation) {
                state = STATE_MAIN_ENTER;
                expanded = false;
                subMode = MODE_NONE;
                super.onAnimationStart(animation);

            }
        });
        AnimatorSet as = new AnimatorSet();
        as.play(anim).before(anim2);
        as.start();
    }

    private void animateRotateIn() {
        // First phase, 600 ms: the center icon, sized from animRadius in STATE_MAIN_SELECTED,
        // shrinks at double speed. Progress 0.25 gives p = 0.5 and half of iconSize, and it
        // reaches zero halfway through; the state then becomes STATE_MAIN_OVER.
        ValueAnimator sizeDown = ValueAnimator.ofFloat(1, 100);
        sizeDown.setDuration(600);
        sizeDown.setInterpolator(new AccelerateDecelerateInterpolator());
        sizeDown.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = animation.getAnimatedFraction();
                float p = progress * 2;
                if (p >= 1) {
                    p = 1;
                }
                animRadius = (int) ((1f - p) * iconSize);
                invalidate();
            }
        });
        sizeDown.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                state = STATE_MAIN_OVER;
            }
        });

        ValueAnimator rotate = ValueAnimator.ofFloat(1, 100);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = animation.getAnimatedFraction();
            }
        });

        // Second phase: rotationProgress feeds the STATE_MAIN_OVER rotation in drawCenter while
        // animRadius regrows with overshoot.
        ValueAnimator sizeUp = ValueAnimator.ofFloat(1, 100);
        sizeUp.setInterpolator(new OvershootInterpolator());
        sizeUp.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotationProgress = animation.getAnimatedFraction();
                animRadius = (int) (rotationProgress * iconSize);
                invalidate();
            }
        });

        AnimatorSet animSet = new AnimatorSet();
        // The duration set on the group applies 500 ms to both rotate and sizeUp, which start
        // together.
        animSet.setDuration(500);
        animSet.play(rotate).with(sizeUp);
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                state = STATE_MENU_EXIT;
            }
        });

        AnimatorSet as = new AnimatorSet();
        as.play(sizeDown).before(animSet);
        as.start();
    }

    /**
     * Square of iconSize around the view center; this is the size used when drawCenter calls
     * centerIcon.draw without setting bounds first.
     */
    private void updateCenterBounds() {
        centerIcon.setBounds(centerX - iconSize / 2, centerY - iconSize / 2,
                centerX + iconSize / 2, centerY + iconSize / 2);
    }

    private void resetMainIcons() {
        // Puts the normal drawable back at every index where the shown one differs; adding at i
        // and then removing i+1 replaces the entry in place, keeping the list length.
        for (int i = 0; i < mainIcons.size(); i++) {
            if (!mainIcons.get(i).equals(mainIconsNormal.get(i))) {
                mainIcons.add(i, mainIconsNormal.get(i));
                mainIcons.remove(i + 1);
            }
        }
    }

    // true: 恢复前三个画笔大小图标；false: 恢复其余的颜色图标
    private void resetPaintIcons(boolean resetSizeIcons) {
        // The size branch needs at least three icons. The color branch reads paintIconsNormal at
        // every index up to paintIcons.size(), so both lists must have the same length.
        if (resetSizeIcons) {
            for (int i = 0; i < 3; i++) {
                if (!paintIcons.get(i).equals(paintIconsNormal.get(i))) {
                    paintIcons.add(i, paintIconsNormal.get(i));
                    paintIcons.remove(i + 1);
                }
            }
        } else {
            for (int i = 3; i < paintIcons.size(); i++) {
                if (!paintIcons.get(i).equals(paintIconsNormal.get(i))) {
                    paintIcons.add(i, paintIconsNormal.get(i));
                    paintIcons.remove(i + 1);
                }
            }
        }
    }

    /**
     * Replaces the shown icon with the focused one at the same index, so addMainIcon must have
     * been called in the same order as addItem and at least index + 1 times.
     */
    private void setMainIconFocus(int index) {
        mainIcons.add(index, mainIconsFocused.get(index));
        mainIcons.remove(index + 1);
    }

    private void setPaintIconFocus(int index) {
        paintIcons.add(index, paintIconsFocused.get(index));
        paintIcons.remove(index + 1);
    }

    /**
     * Initial highlight: main icon 1, size icon 0 (the 2.8 size that paintIndex 1 sets) and color
     * icon 4 (the red that paintIndex 5 sets). Only the size icon is recorded in paintSelected,
     * and the drawing view itself is not changed here.
     */
    public CircleMenu resetSelection() {
        setMainIconFocus(1);
        mainSelected = 1;
        setPaintIconFocus(0);
        paintSelected = 0;
        setPaintIconFocus(4);
        return this;
    }


    //添加主界面view的图标
    public CircleMenu addMainIcon(int drawableId) {
        // Focused main icons are capped at 8, matching the cap on normal icons in addItem.
        if (mainIconsFocused.size() < 8) {
            mainIconsFocused.add(loadDrawable(drawableId));
        }
        return this;
    }

    //参数一是主界面view的颜色
    public CircleMenu addItem(int color, int normalDrawableId) {
        // Colors and icons grow together up to 8 each, so color i stays paired with icon i and
        // mainCount follows both.
        if (colors.size() < 8 && mainIcons.size() < 8) {
            colors.add(color);
            mainIcons.add(loadDrawable(normalDrawableId));
            mainIconsNormal.add(loadDrawable(normalDrawableId));
            mainCount = Math.min(colors.size(), mainIcons.size());
        }
        return this;
    }

    public CircleMenu setCenterIcons(int pressColor, int activeDrawableId,
                                     int normalDrawableId) {
        centerActiveIcon = loadDrawable(activeDrawableId);
        centerIcon = loadDrawable(normalDrawableId);
        grayColor = pressColor;
        return this;
    }

    public CircleMenu setItemSelectedListener(ItemSelectedListener listener) {
        itemListener = listener;
        return this;
    }

    public CircleMenu setMenuListener(CircleMenuListener listener) {
        menuListener = listener;
        return this;
    }

    public CircleMenu addPaintFocusIcon(int drawableId) {
        if (paintIconsFocused.size() < 8) {
            paintIconsFocused.add(loadDrawable(drawableId));
        }
        return this;
    }

    /**
     * paintIcons and paintIconsNormal grow together, capped at 8, and paintCount follows them.
     */
    public CircleMenu addPaintIcon(int drawableId) {
        if (paintIcons.size() < 8) {
            paintIcons.add(loadDrawable(drawableId));
            paintIconsNormal.add(loadDrawable(drawableId));
            paintCount = paintIcons.size();
        }
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // AT_MOST ignores the offered limit and uses 200 dp, 400 px at density 2; other modes take
        // the offered size.
        setMeasuredDimension(
                widthMode == MeasureSpec.AT_MOST ? dpToPx(20) * 10 : widthSize,
                heightMode == MeasureSpec.AT_MOST ? dpToPx(20) * 10 : heightSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Every state paints the center through drawBase first. In the idle and transition states
        // an expanded menu shows the ring chosen by subMode, otherwise the main ring; with subMode
        // MODE_NONE the expanded branches draw no ring.
        switch (state) {
            case STATE_MAIN_ENTER:
                drawBase(canvas);
                drawMainRing(canvas);
                break;
            case STATE_MAIN_IDLE:
                drawBase(canvas);
                if (expanded) {
                    switch (subMode) {
                        case MODE_WRITE:
                            drawPaintRing(canvas);
                            break;
                        case MODE_ACTION_COLLECTION:
                            drawThirdRing(canvas);
                            break;
                    }
                } else {
                    drawMainRing(canvas);
                }
                break;
            case STATE_MAIN_SELECTED:
                drawBase(canvas);
                drawMainRing(canvas);
                break;
            case STATE_MAIN_OVER:
                drawBase(canvas);
                break;
            case STATE_MENU_EXIT:
                drawBase(canvas);
                break;
            case STATE_WRITE_EXIT:
                drawBase(canvas);
                if (expanded) {
                    switch (subMode) {
                        case MODE_WRITE:
                            drawPaintRing(canvas);
                            break;
                        case MODE_ACTION_COLLECTION:
                            drawThirdRing(canvas);
                            break;
                    }
                } else {
                    drawMainRing(canvas);
                }
                break;
            case STATE_WRITE_START:
                drawBase(canvas);
                if (expanded) {
                    switch (subMode) {
                        case MODE_WRITE:
                            drawPaintRing(canvas);
                            break;
                        case MODE_ACTION_COLLECTION:
                            drawThirdRing(canvas);
                            break;
                    }
                } else {
                    drawMainRing(canvas);
                }
                break;
            case STATE_ACTION_COLLECTION:
                drawBase(canvas);
                // This state ignores expanded and always shows the ring of the current subMode,
                // which is the ring animateSubMenuOpen shrinks away.
                switch (subMode) {
                    case MODE_WRITE:
                        drawPaintRing(canvas);
                        break;
                    case MODE_ACTION_COLLECTION:
                        drawThirdRing(canvas);
                        break;
                }
                break;
            case STATE_FREEZE_START:
                drawBase(canvas);
                if (expanded) {
                    switch (subMode) {
                        case MODE_WRITE:
                            drawPaintRing(canvas);
                            break;
                        case MODE_ACTION_COLLECTION:
                            drawThirdRing(canvas);
                            break;
                    }
                } else {
                    drawMainRing(canvas);
                }
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed but ignored while animateRotateIn is in its shrink or rotate phase.
        if (state == STATE_MAIN_SELECTED || state == STATE_MAIN_OVER) {
            return true;
        }
        int mainIndex = -1;
        int paintIndex = -1;
        int thirdIndex = -1;
        // Only the hit list for the current subMode is tested, so the other two indices stay -1;
        // index 0 is the center and i+1 is ring item i.
        switch (subMode) {
            case MODE_NONE:
                mainIndex = hitMainIndex(event.getX(), event.getY());
                break;
            case MODE_WRITE:
                paintIndex = hitPaintIndex(event.getX(), event.getY());
                break;
            case MODE_ACTION_COLLECTION:
                thirdIndex = hitThirdIndex(event.getX(), event.getY());
                break;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!busy) {
                    // Down records both the start point for the drag threshold and the reference
                    // for the first move step.
                    downRawX = lastRawX = (int) event.getRawX();
                    downRawY = lastRawY = (int) event.getRawY();
                    pressed = true;
                    moved = false;
                    if (AppFlags.enabled) {
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!busy) {
                    int currentRawX = (int) event.getRawX();
                    int currentRawY = (int) event.getRawY();
                    // Steps are measured from the previous event so the listener receives
                    // increments; the total distance from the down point decides moved.
                    int dx = currentRawX - lastRawX;
                    int dy = currentRawY - lastRawY;
                    moveListener.onMove(this, dx, dy);
                    lastRawX = currentRawX;
                    lastRawY = currentRawY;
                    if (Math.abs(currentRawX - downRawX) > 20
                            || Math.abs(currentRawY - downRawY) > 20) {
                        moved = true;
                    }
                    if (mainIndex == -1 || paintIndex == -1 || thirdIndex == -1) {
                        pressed = false;
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!busy) {
                    pressed = false;
                    if (AppFlags.enabled) {
                    }
                    // Only taps act; a release after a drag past the threshold changes nothing but
                    // the pressed look.
                    if (!moved) {

                        // A center tap on the main ring closes the whole menu.
                        if (mainIndex == 0) {
                            state = STATE_WRITE_EXIT;
                            animateClose();
                        } else if (paintIndex == 0) {
                            state = STATE_ACTION_COLLECTION;
                            animateSubMenuOpen();
                        } else if (thirdIndex == 0) {
                            state = STATE_ACTION_COLLECTION;
                            animateSubMenuOpen();
                            if (imageView != null && drawView != null) {
                                imageView.setVisibility(View.GONE);
                                drawView.setVisibility(View.VISIBLE);
                            }
                        } else if (mainIndex == 1) {
                            state = STATE_MAIN_ENTER;
                            resetMainIcons();
                            setMainIconFocus(1);
                            mainSelected = 1;
                            invalidate();
                            if (imageView != null && drawView != null) {
                                setVisibility(GONE);
                                imageView.setVisibility(VISIBLE);
                                handler.sendEmptyMessageDelayed(2, 300);
                                busy = true;
                            }
                        } else if (mainIndex == 2) {
                            if (mainSelected == 1) {//保持画笔选中状态
                                state = STATE_WRITE_START;
                                subMode = MODE_WRITE;
                                resetMainIcons();
                                setMainIconFocus(1);
                                mainSelected = 1;
                                animateToSubMenu();
                            } else {
                                state = STATE_MAIN_ENTER;
                                resetMainIcons();
                                setMainIconFocus(1);
                                mainSelected = 1;
                                invalidate();
                            }
                            //添加画笔模式
                            drawView.setPaintMode();
                        } else if (mainIndex == 3) {
                            // Clears the drawing and returns the highlight and mode to the pen.
                            drawView.clearCanvas();
                            state = STATE_MAIN_ENTER;
                            resetMainIcons();
                            setMainIconFocus(1);
                            mainSelected = 1;
                            invalidate();
                            //添加画笔模式
                            drawView.setPaintMode();
                        } else if (mainIndex == 4) {
                            // Highlights icon 3 and switches the drawing view to erasing.
                            state = STATE_MAIN_ENTER;
                            resetMainIcons();
                            setMainIconFocus(3);
                            mainSelected = 3;
                            invalidate();
                            //添加橡皮擦模式
                            drawView.setEraseMode();
                        } else if (mainIndex == 5) {
                            // Shrinks the ring and runs the snap command 600 ms later through
                            // message 1; busy blocks touches until that message finishes.
                            state = STATE_WRITE_EXIT;
                            animateRestore();
                            resetMainIcons();
                            setMainIconFocus(1);
                            mainSelected = 1;
                            handler.sendEmptyMessageDelayed(1, 600);
                            busy = true;
                        } else if (mainIndex == 6) {
                            // Closes the menu and, 800 ms later, message 3 starts the launch
                            // activity; the highlight moves to icon 5.
                            state = STATE_WRITE_EXIT;
                            animateClose();
                            resetMainIcons();
                            setMainIconFocus(5);
                            mainSelected = 5;
                            handler.sendEmptyMessageDelayed(3, 800);
                            busy = true;
                        } else if (paintIndex == 1) {
                            // Sizes: paintIndex 1 to 3 focus size icons 0 to 2 and set 2.8, 5.6
                            // and about 8.4, that is 1, 2 and 3 times 2.8; resetPaintIcons(true)
                            // first unfocuses the other sizes.
                            subMode = MODE_WRITE;
                            state = STATE_WRITE_START;
                            resetPaintIcons(true);
                            setPaintIconFocus(0);
                            paintSelected = 0;
                            //设置画笔大小、颜色
                            drawView.setPaintSize(2.8f);
                            invalidate();
                        } else if (paintIndex == 2) {
                            subMode = MODE_WRITE;
                            state = STATE_WRITE_START;
                            resetPaintIcons(true);
                            setPaintIconFocus(1);
                            paintSelected = 1;
                            //设置画笔大小、颜色
                            drawView.setPaintSize(5.6f);
                            invalidate();
                        } else if (paintIndex == 3) {
                            subMode = MODE_WRITE;
                            state = STATE_WRITE_START;
                            resetPaintIcons(true);
                            setPaintIconFocus(2);
                            paintSelected = 2;
                            //设置画笔大小、颜色
                            drawView.setPaintSize(8.400001f);
                            invalidate();
                        } else if (paintIndex == 4) {
                            // Colors: paintIndex 4 to 6 focus color icons 3 to 5 after unfocusing
                            // the other colors; paintSelected is left as it is, so the size
                            // highlight stays.
                            subMode = MODE_WRITE;
                            state = STATE_WRITE_START;
                            resetPaintIcons(false);
                            setPaintIconFocus(3);
                            //设置画笔大小、颜色
                            drawView.setPaintColor(getResources().getColor(R.color.lightblue));
                            invalidate();
                        } else if (paintIndex == 5) {
                            subMode = MODE_WRITE;
                            state = STATE_WRITE_START;
                            resetPaintIcons(false);
                            setPaintIconFocus(4);
                            //设置画笔大小、颜色
                            drawView.setPaintColor(getResources().getColor(R.color.red));
                            invalidate();

                        } else if (paintIndex == 6) {
                            subMode = MODE_WRITE;
                            state = STATE_WRITE_START;
                            resetPaintIcons(false);
                            setPaintIconFocus(5);
                            //设置画笔大小、颜色
                            drawView.setPaintColor(getResources().getColor(R.color.black));
                            invalidate();
                        } else if (state == STATE_MAIN_IDLE && mainIndex != -1) {
                            state = STATE_MAIN_SELECTED;
                            if (itemListener != null) {
                                itemListener.onItemSelected(mainIndex - 1);
                            }
                            animateRotateIn();
                        }
                    }
                }
                break;
        }

        return true;
    }

    /**
     * Together with setDrawViewTenPoints, this lets the freeze tap and the third-ring center tap
     * switch between the frozen image and the drawing.
     */
    public void setTouchImageView(TouchImageView imageView) {
        this.imageView = imageView;
    }
}

/*
 * Holds the whiteboard's shared constants and its process-wide mutable state as public static
 * fields, plus stateless helpers for dip conversion, page-list XML parsing, bitmap scaling and
 * rounding, selection paint derivation, and foreground-app and version lookup. The mutable fields,
 * such as the HAS_MODIFIED-style flags and the CURRENT_PROJECT_* paths, are read and written
 * directly by any caller, and initConstant puts most of them back to their startup values. The
 * helpers share no state with each other. Each bitmap helper returns a new Bitmap, and scaleImage,
 * and createBitmapThumbnail when asked, recycle their input, so callers must not touch that input
 * afterwards.
 */
package com.talrarex.whiteboard.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.util.Xml;
import android.view.WindowManager;

import com.talrarex.whiteboard.bean.Page;
import com.talrarex.whiteboard.bean.StorageDeviceData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;

public class Util {
    public static final int PLATFORM_HIV510 = 0;
    public static final int PLATFORM_HIV600 = 1;
    public static final String CUSTOMER_CODE_SMART = "SMART";
    public static final int CLICK_EXIT_APP = 0;
    public static final int CLICK_NEW_FILE_ITEM = 1;
    public static final int CLICK_EXPORT_PICTURE_ITEM = 2;
    public static final int CLICK_KEYCODE_BACK = 3;
    public static final int CLICK_EXPORT_PROJECT_FILE = 4;
    /**
     * Both flags are public and writable by any caller; initConstant sets OPEN_FILES_EXCEPTION
     * back to false but leaves CANBESHOW as it is.
     */
    public static boolean OPEN_FILES_EXCEPTION = false;
    public static boolean CANBESHOW = true;

    // project constants
    public static final int REQUESTCODE_LOADFILE = 0x01;
    public static final int REQUESTCODE_LOADPICTURE = 0x02;
    /**
     * These names and paths start empty, and initConstant puts them back to the same empty values.
     */
    public static String CURRENT_PROJECT_NAME = "";
    public static String EXPORT_PICTURE_NAME = "";
    /**
     * The external storage path is read once when the class loads; initConstant reads it again to
     * reset this export root.
     */
    public static String CURRENT_EXPORT_PICTURE_ROOT_PATH = Environment.getExternalStorageDirectory().getPath();
    public static String OPEN_FILE_PATH = "";
    public static String CURRENT_FILE_SIZE_STRING = "";
    public static String SAVE_FILE_DEVICENAME = "";
    public static boolean HAS_SAVED_FILE = false;

    /**
     * Actually is the project's folder path
     */
    public static String CURRENT_PROJECT_ROOT_PATH = "";
    public static String CURRENT_PROJECT_ABS_PATH = "";
    /**
     * initConstant does not clear this value, so it survives a project reset.
     */
    public static String CURRENT_PROJECT_MD5 = "";
    public static final String BUILD_IN_STORAGE_ABS_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String DEFAULT_SAVED_PROJECT_ROOT_PATH = BUILD_IN_STORAGE_ABS_PATH + File.separator + "whiteboard";
    public static final String TEMP_SAVED_FILE_ROOT_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "WBtemp";
    /**
     * The temp zip sits inside the same whiteboard folder as DEFAULT_SAVED_PROJECT_ROOT_PATH, not
     * under TEMP_SAVED_FILE_ROOT_PATH.
     */
    public static final String TEMP_SAVED_PROJECT_ABS_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "whiteboard/xbhTemp.zip";
    /**
     * These hold key names, not the email settings themselves.
     */
    public static String email_info = "EMAIL_INFO";
    public static String email_smtp = "SMTP";
    public static String email_port = "PORT";
    public static String email_address = "ADDRESS";
    public static String email_pwd = "PASSWORD";

    /**
     * Both sizes start at -1, outside the range of a real size. initConstant resets neither of
     * them nor STORAGE_DEVICE_INFO_LIST, so they keep their values across a project reset.
     */
    public static long CURRENT_FILE_SIZE_LONG = -1;
    public static float CURRENT_STORAGE_FREE_SIZE_FLOAT = -1;
    public static ArrayList<StorageDeviceData> STORAGE_DEVICE_INFO_LIST = new ArrayList<StorageDeviceData>();
    public static int MAX_PAGE_NUM = 20; // the max page can be added
    /**
     * 300*1000 evaluates to 300000.
     */
    public static int INTERVAL_TIME = 300*1000;
    public static final String WHITEBOARD_FOLDER_NAME = "whiteboard";
    public static final String FILE_FOLDER_NAME_THUMBNAILS = "thumbnails";
    public static final String FILE_FOLDER_NAME_UUID = "uuid";
    public static final String NOTE_SCREEN_NAME = "note_screen";
    public static final String NOTE_SCREEN_PATH = "/mnt/sdcard/Pictures/";
    public static final String PROJECT_PATH_KEY = "PROJECT_PATH";
    public static final String FILE_NAME_COMM = "comm";
    // event bus constants
    public static final int EVENTBUS_EXITAPP = 1;
    /**
     * The event codes run 1 to 23 with no gaps or repeats, so each value names exactly one
     * message; a new code needs an unused value.
     */
    public static final int EVENTBUS_CHANGESAVEDATA = 2;
    public static final int EVENTBUS_TIMER_COUNT = 3;
    public static final int EVENTBUS_REFRESH_PAGES = 4;
    public static final int EVENTBUS_HIDE_PAGE_LIST = 5;
    public static final int EVENTBUS_PRE_OPEN_NEXT_OPEN = 6;
    public static final int EVENTBUS_PRE_OPEN_NEXT_CLOSE = 7;
    public static final int EVENTBUS_PRE_CLOSE_NEXT_OPEN = 8;
    public static final int EVENTBUS_PRE_CLOSE_NEXT_CLOSE = 9;
    public static final int EVENTBUS_DEVICES_CHANGED = 10;
    public static final int EVENTBUS_NEW_PROJECT = 11;
    public static final int EVENTBUS_OPEN_FILE = 12;
    public static final int EVENTBUS_SAVE_AS = 13;
    public static final int EVENTBUS_SAVE_AS_FILE = 14;
    public static final int EVENTBUS_SAVE_AS_PICTURE = 15;
    public static final int EVENTBUS_SAVE_AS_STORAGE_SELECT = 16;
    public static final int EVENTBUS_UPDATE_PAGENUM = 17;
    public static final int EVENTBUS_SET_BACKGROUND = 18;
    public static final int EVNTBUS_REFRESH_PEN_TOOL_IMAGE = 19;
    public static final int EVNTBUS_REFRESH_ERASER_TOOL_IMAGE = 20;
    public static final int EVNTBUS_REFRESH_SHAPE_TOOL_IMAGE = 21;
    public static final int EVENTBUS_LOAD_PICTURE = 22;
    public static final int EVENTBUS_REFRESH_ADD_PAGE = 23;

    /**
     * 0xff is fully opaque (255) and 0x7f is 127, about half opacity.
     */
    public static final int DEFAULT_ALPHA = 0xff;
    public static final int ALPHA = 0x7f;
    public static final int TYPE_NONE = 0;
    public static final int TYPE_PEN = 20;
    public static final int TYPE_GRAPHICAL = 21;
    public static final int TYPE_ERASER = 22;
    public static final int TYPE_DIR = 4;
    public static final int TYPE_ZIP = 5;
    public static final int SELECTOR_TYPE = 1;
    public static final int SET_REFRESH_VIEW = 0;
    public static final String INTENT_EXTRA = "XBHFM";
    public static final String REQUEST_XBHFM_LOADFILE = "android.intent.action.XBHFM"; // NON-NLS
    public static final String REQUEST_XBHFM_LOADPICTURE = "android.intent.action.XBHWB_SELECT_BG"; // NON-NLS
    public static final String EXTRA_VALUE = "XBHWB_SELECT_BG"; // NON-NLS
    public static final String EXTRA_NAME = "XBHFM";

    public static final float TOUCH_TOLERANCE = 4;
    // path constants
    public static final int PEN_PATH = 1;
    /**
     * PEN_PATH, GRAPHICAL_PATH, PEN_ERASER and ERASER_PATH (1, 2, 3, 11) are distinct, so one int
     * can tell these path kinds apart.
     */
    public static final int PEN_ERASER = 3;
    public static final int GRAPHICAL_PATH = 2;
    public static final int ERASER_PATH = 11;
    public static final int ERASER_MAX_WIDTH = 120;
    public static final int ERASER_WIDTH = 28;
    public static final int ERASER_HEIGHT = 42;


    public static final int PEN_TYPE_PENCIL = 8;
    public static final int PEN_TYPE_HIGHLIGHTER = 10;

    public static final int GRAPHICAL_TYPE_LINE = 2;
    public static final int GRAPHICAL_TYPE_DASH = 3;
    public static final int GRAPHICAL_TYPE_ARROW = 4;
    public static final int GRAPHICAL_TYPE_RECTANGLE = 5;
    public static final int GRAPHICAL_TYPE_CIRCLE = 6;
    public static final int GRAPHICAL_TYPE_ELLIPSE = 7;


    /*
     * define pencil color
     */
    public static final int PEN_TYPE_COLOR_BLACK = 1;
    public static final int PEN_TYPE_COLOR_BLUE = 2;
    public static final int PEN_TYPE_COLOR_GREEN = 3;
    public static final int PEN_TYPE_COLOR_RED = 4;
    public static final int PEN_TYPE_COLOR_WHITE = 5;
    public static final int PEN_TYPE_COLOR_YELLOW = 6;
    /**
     * Save the type of pen path
     */
    public static final int ACTIVE_PEN_PATH = 0x0f;

    public static final float PATH_DEFAULT_SIZE = 0.1f;
    public static final float ACTIVE_PATH_DEFAULT_SIZE = 0.2f;
    public static final float DEFAULT_SELECTED_STROKEWIDTH = 1.4f;
    /**
     * The alpha byte is 0, so the XOR in getSelectPaint flips only the RGB channels and keeps the
     * paint's own alpha.
     */
    public static final int DEFAULT_SELECTED_COLOR_MASK = Color.argb(0, 0xff, 0x9b, 0xff);
    public static final float GRAPHICAL_DEFAULT_SIZE = 0.1f;
    public static final float PATH_DEFAULT_SIZE_FACTOR = 20.0f;
    public static final int PROGRESS_DEFAULT_SIZE = 0;


    /*
     * define pencil color
     */
    public static final int color_black = 0xff000000;
    public static final int color_blue = 0xff0b00ff;
    public static final int color_blue_green = 0xff00fff6;
    public static final int color_orange = 0xffff7200;
    public static final int color_green = 0xff09ff00;
    public static final int color_yellow = 0xfffcff00;
    public static final int color_red = 0xffff0000;
    public static final int color_rose = 0xffff00f0;
    public static final int color_white = 0xffffffff;
    /**
     * This is the default color of the PEN
     */
    public static final int PEN_DEFAULT_COLOR = Util.color_red;

    public static final int POP_DIALOG_FONT_SIZE = 25;
    public static final int POP_DIALOG_VER_SIZE = 18;
    public static final int PENCIL_COLOR_BLACK = 5;
    public static final int PENCIL_COLOR_BLUE = 3;
    public static final int PENCIL_COLOR_RED = 4;

    public static final int FREEZE_ICON = 0;
    public static final int PENCIL_ICON = 1;
    public static final int CLEAN_ALL_ICON = 2;
    public static final int ERASER_ICON = 3;
    public static final int CAPTURE_ICON = 4;
    public static final int WHITEBOARD_ICON = 5;

    public static final int FREEZE_SCREEN = 2; // Freeze screen
    public static final int GOTO_WHITEBOARD = 3; // Into the whiteboard
    public static final int CAPTURE_SCREEN = 1;
    
    public static final int PENCIL_SIZE_S = 0;
    public static final int PENCIL_SIZE_M = 1;
    public static final int PENCIL_SIZE_L = 2;

    public static final int ERASER_DISTANCE = 20;
    public static final int ERASER_CHOOSE = 12;
    public static final int ERASER_CLEAN = 13;
    public static final int ERASER_GESTURE = 14;

    public static final int CUSTOM_BG_POSITION = 8;

    public static boolean HAS_MODIFIED = false;
    public static boolean IS_EXIT = false;
    public static boolean IS_NEW_PROJECT = false;
    public static boolean IS_OPEN_FILE = false;
    public static boolean IS_PAGE_BUTTON_CHANGED = false;
    /**
     * The width-to-height ratio is 316/176 ≈ 1.795, against 1920/1080 ≈ 1.778. A full-screen
     * bitmap fitted to these bounds by createBitmapThumbnail is therefore limited by height.
     */
    public static final int THUMBNAILBM_WIDTH = 316 ;
    public static final int THUMBNAILBM_HEIGHT = 176 ;
    /**
     * The width of the current screen, the units of pixels
     */
    public static final int SCREEN_WIDTH = 1920;
    /**
     * The height of the current screen, the units of pixels
     */
    public static final int SCREEN_HEIGHT = 1080;

    /**
     * Gesture recognition parameters
     */
    public static boolean isGestureEraser = false;
    /**
     * initConstant does not reset these gesture and drawing flags.
     */
    public static boolean isErasering = false;
    public static boolean isDrawing = false;

    public static int ERASER_VIEW_TOUCH_WIDTH = 8;
    public static int ERASER_VIEW_TOUCH_HEIGHT = 8;

    public static String generateUUID() {
        // This is a random UUID rendered as the standard 36-character hyphenated string, so each
        // call gives a new value.
        String result = UUID.randomUUID().toString();
        return result;
    }

    public static int dip2px(Context context, float dipValue) {
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the value is multiplied by the display density
        // and then truncated by the cast. For example, 10 dip at density 1.5 gives 15, and 10 dip
        // at density 1.33 gives 13.3, which becomes 13.
        return (int) TypedValue.applyDimension(1, dipValue, context.getResources().getDisplayMetrics());
    }

    public static int convertPxToDip(Context context, float pxValue) {
        // The pixels are divided by ydpi/160, rounded up by 0.5, and the result goes through the
        // dip conversion again using density. For example, with ydpi 240 and density 1.5, 30 px
        // gives 30/1.5+0.5 = 20.5, then 20.5*1.5 = 30.75, which becomes 30.
        float ydpi = context.getResources().getDisplayMetrics().ydpi;
        Resources resources = context.getResources();
        return (int) TypedValue.applyDimension(1, 0.5F + pxValue / (ydpi / 160.0F), resources.getDisplayMetrics());
    }

    /**
     * Reads a page index whose PAGE elements contain NO, UUID and PNG children, one Page per PAGE
     * in document order. It returns null instead of a list whenever reading or parsing throws.
     */
    public static ArrayList<Page> parseXml(String filePath) {
        File file = null;
        Page temp = null;
        // Create file object
        file = new File(filePath);
        // Create a list to save the pages' information
        ArrayList<Page> pageList = null;
        FileInputStream fis = null;
        try {
            // The document obtained input stream
            fis = new FileInputStream(file);
            // Initialize the XML pull analytic generator
            XmlPullParser parser = Xml.newPullParser();
            // The first parameters are XML data source, the second is the encoding
            parser.setInput(fis, "UTF-8");
            // Trigger the event
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    // Document to start
                    case XmlPullParser.START_DOCUMENT:
                        // The parser's first event is START_DOCUMENT, so the list exists before
                        // any PAGE end tag adds to it.
                        pageList = new ArrayList<Page>();
                        break;
                    // Start labeled element
                    case XmlPullParser.START_TAG:
                        // Create a new page object on a PAGE element, fill it from its children
                        if (parser.getName().equals("PAGE")) {
                            temp = new Page();
                        } else if (parser.getName().equals("NO")) {
                            // This moves onto the element's text. If the element is empty, the
                            // parser lands on END_TAG, getText gives null, and parseInt throws,
                            // which empties the whole result. A NO, UUID or PNG tag outside any
                            // PAGE also throws here, because temp is null.
                            parser.next();
                            temp.setNumber(Integer.parseInt(parser.getText()));
                        } else if (parser.getName().equals("UUID")) {
                            parser.next();
                            temp.setXbhFileName(parser.getText());
                        } else if (parser.getName().equals("PNG")) {
                            parser.next();
                            temp.setThumbnailsName(parser.getText());
                        }
                        break;
                    // Element to end
                    case XmlPullParser.END_TAG:
                        if (parser.getName().equals("PAGE")) {
                            // A PAGE with no recognised children is still added, carrying a new
                            // Page's default values.
                            pageList.add(temp);
                            temp = null;
                        }
                        break;
                }
                // Trigger down an event in the iteration
                eventType = parser.next();
            }

        } catch (Exception e) {
            // Any exception, such as a missing file, malformed XML or a non-numeric NO, discards
            // the pages read so far. Callers must check for null, not for an empty list.
            e.getStackTrace();
            pageList = null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return pageList;
    }

    public static Bitmap createBitmapThumbnail(Bitmap bitMap, boolean needRecycler, int renderHeight, int renderWidth) {
        // Original width and height
        int bitMapWidth = bitMap.getWidth();
        int bitMapHeight = bitMap.getHeight();

        float newWidth = (float) renderWidth / bitMapWidth;
        float newHeight = (float) renderHeight / bitMapHeight;
        // Taking the smaller ratio keeps the aspect and fits the whole image inside renderWidth ×
        // renderHeight. For example, 1920×1080 into 316×176 gives ratios 0.1646 and 0.1630; 0.1630
        // wins, which yields about 313×176. Note that the parameter order is height before width.
        float scale = newWidth < newHeight ? newWidth : newHeight;
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Create New thumbnail diagram
        Bitmap thumBitmap = Bitmap.createBitmap(bitMap, 0, 0, bitMapWidth, bitMapHeight, matrix, true);
        // The source is recycled only after createBitmap has produced the thumbnail; with
        // needRecycler true, the caller's bitmap is unusable afterwards.
        if (needRecycler) {
            bitMap.recycle();
        }
        return thumBitmap;
    }

    public static Paint getSelectPaint(Paint p) {
        Paint selectPaint = new Paint(p);
        // For example, a stroke width of 10 becomes 1.4*10+8 = 22, so the selection outline is
        // wider than the stroke on both sides. A width of 0 still gives 8.
        selectPaint.setStrokeWidth(DEFAULT_SELECTED_STROKEWIDTH * p.getStrokeWidth() + 8);
        // For example, red 0xffff0000 XOR 0x00ff9bff gives 0xff009bff: the alpha stays and the RGB
        // is inverted bit by bit under the mask.
        selectPaint.setColor(DEFAULT_SELECTED_COLOR_MASK ^ p.getColor());
        return selectPaint;
    }

    public static Bitmap scaleImage(Bitmap bm, int newWidth, int newHeight) {
        if (bm == null) {
            return null;
        }
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        // The two axes are scaled independently, so the aspect ratio is not kept. For example,
        // 1920×1080 to 316×176 uses 0.1646 across and 0.1630 down.
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap newBM = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);

        // The input is always consumed. The isRecycled check stops a second recycle call, but the
        // caller must not draw the original bitmap after this returns.
        if (!bm.isRecycled()) {
            bm.recycle();
        }

        return newBM;
    }

    /**
     * @description Get the top app's package name
     */
    public static String getTopApp(Context mContext) {

        String topApp = "";
        // Before API 21 the first running task is the front one, so its top activity's package is
        // the answer; an empty list gives "".
        if (Build.VERSION.SDK_INT < 21) {
            ActivityManager mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<RunningTaskInfo> tasklist = mActivityManager.getRunningTasks(Integer.MAX_VALUE);
            if (tasklist.size() == 0) {
                return topApp;
            }
            topApp = tasklist.get(0).topActivity.getPackageName();
        } else {
            try {
                // The processState field is not public API and is read by reflection. If the field
                // cannot be found or read, the catch below returns "".
                Field processStateField = android.app.ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
                List<RunningAppProcessInfo> appProcessList = ((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
                for (RunningAppProcessInfo app : appProcessList) {
                    // hidden process state 2 marks the top (foreground) process
                    if (app.importance <= RunningAppProcessInfo.IMPORTANCE_FOREGROUND && app.importanceReasonCode == RunningAppProcessInfo.REASON_UNKNOWN
                            && processStateField.getInt(app) == 2) {
                        // The first process that matches wins, and only the first package listed
                        // for that process is returned.
                        return app.pkgList[0];

                    }
                }
            } catch (Exception e) {
                return topApp;
            }
        }

        // No matching process, or an empty task path, leaves the result "".
        return topApp;
    }

    /**
     * All variable are set again
     */
    public static void initConstant() {
        // Only the flags and strings listed here are reset. CURRENT_PROJECT_MD5, the size fields,
        // STORAGE_DEVICE_INFO_LIST and the gesture flags keep their values.
        HAS_MODIFIED = false;
        HAS_SAVED_FILE = false;
        IS_EXIT = false;
        IS_NEW_PROJECT = false;
        IS_OPEN_FILE = false;
        IS_PAGE_BUTTON_CHANGED = false;
        OPEN_FILES_EXCEPTION = false;
        CURRENT_PROJECT_NAME = "";
        EXPORT_PICTURE_NAME = "";
        CURRENT_EXPORT_PICTURE_ROOT_PATH = Environment.getExternalStorageDirectory().getPath();
        OPEN_FILE_PATH = "";
        CURRENT_FILE_SIZE_STRING = "";
        SAVE_FILE_DEVICENAME = "";
        CURRENT_PROJECT_ROOT_PATH = "";
        CURRENT_PROJECT_ABS_PATH = "";
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // The metrics come from the default display of this context's WindowManager.
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        return width;
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int height = outMetrics.heightPixels;
        return height;
    }

    /**
     * @Description Make bitmap has four rounded corners
     * @param bitmap : the source bitmap
     * @param roundPx : the corner radius
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
        // The output is always 192×108, whatever the size of the source bitmap.
        int bmWidth = 192;
        int bmHeight = 108;
        Bitmap output = Bitmap.createBitmap(bmWidth, bmHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bmWidth, bmHeight);
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // The canvas is cleared to fully transparent so that everything outside the rounded
        // rectangle stays transparent.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps the bitmap's pixels only where the rounded rectangle was painted. The grey
        // colour supplies coverage only and does not show in the result.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The same rect is used as source and destination, so the source's top-left 192×108 region
        // is copied at 1:1. A larger source is cropped, not scaled.
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * @param context 上下文
     * @Description get the version name
     */
    public static String getVerName(Context context) {
        String verName = "";
        // # get the packet manager
        PackageManager pm = context.getPackageManager();
        try {
            // # get the version name from the manifest
            PackageInfo packInfo = pm.getPackageInfo(context.getPackageName(), 0);
            // If the package is not found, the initial "" is returned instead; versionName is
            // passed through as the manifest gives it.
            verName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

}

/*
 * Holds one board page: its shapes in drawing order, a background id, an undo history and a cached
 * thumbnail. The add, remove, change and gesture methods change mShapeList and record a command in
 * the history, so undo and redo can reverse each edit. The history and thumbnail are transient, so
 * a page read back from serialized form has neither until initData rebuilds them. The shape list,
 * background, UUID and selection flag are serialized with the page. Rendering draws the background
 * first and then each shape in list order, so later shapes cover earlier ones.
 */
package com.talrarex.whiteboard.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.talrarex.whiteboard.command.AddMultiShapesCommand;
import com.talrarex.whiteboard.command.AddShapeCommand;
import com.talrarex.whiteboard.command.ChangeBitmapInsertViewCommand;
import com.talrarex.whiteboard.command.GestureRemoveMultiShapesCommand;
import com.talrarex.whiteboard.command.HistoricalStore;
import com.talrarex.whiteboard.command.RemoveMultiShapesCommand;
import com.talrarex.whiteboard.command.UpdateMultiShapesCommand;
import com.talrarex.whiteboard.shape.shapeimpl.InsertImage;
import com.talrarex.whiteboard.shape.shapeimpl.Shape;
import com.talrarex.whiteboard.util.AppConfig;
import com.talrarex.whiteboard.util.Util;
import com.talrarex.whiteboard.util.ViewUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Canvas数据类
 */
public class SketchData implements Serializable {
    /**
     * Kept fixed so Java deserialization accepts instances written with this value; changing it
     * makes pages written earlier unreadable.
     */
    private static final long serialVersionUID = 633757713255461241L;
    private static final String TAG = SketchData.class.getSimpleName();

    private String mUUID;                                // 用来标识页面
    private ArrayList<Shape> mShapeList;                 //此页面Shape集合
    /**
     * Background id passed to ViewUtil.returnBgBitmap; the value 9 instead selects the first file
     * in the external "background" folder.
     */
    private int backgroundColor = 0;                     //背景颜色
    private transient HistoricalStore mHistoricalStore;  //放每操作记录
    private transient Bitmap thumbnailBM;                //此页面缩略图

    private boolean isSelect = false;

    public SketchData(String mUUID) {
        this.mShapeList = new ArrayList<>();
        this.mUUID = mUUID;
        this.mHistoricalStore = new HistoricalStore();
    }

    //读取页面文件后重建操作记录和缩略图
    public void initData(Context mContext) {
        // Required after deserialization: the transient history is null then, and addShape or undo
        // would fail on it.
        mHistoricalStore = new HistoricalStore();
        initThumbnailBM(mContext);
    }

    /**
     * Renders the page at 1920x1080 and reduces it to thumbnail size; shapes are drawn without the
     * screen scaling that getBmp applies.
     */
    private void initThumbnailBM(Context mContext) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes the picture file at a quarter of its width and height, so a 3840x2160 file
        // becomes 960x540.
        options.inSampleSize = 4;
        Bitmap bgBitmap = null;
        if (backgroundColor != 9) {
            bgBitmap = ViewUtil.returnBgBitmap(mContext, backgroundColor);
        } else {
            File parentFile = mContext.getExternalFilesDir("background");
            File[] files = parentFile.listFiles();
            // A folder with no files, or a file that cannot be decoded, falls back to background
            // id 0.
            if (files.length > 0) {
                File bg = files[0];
                bgBitmap = BitmapFactory.decodeFile(bg.getAbsolutePath(), options);
            }
            if (bgBitmap == null) {
                bgBitmap = ViewUtil.returnBgBitmap(mContext, 0, options);
            }
        }
        // RGB_565 stores no alpha channel and uses two bytes per pixel; this full-size bitmap goes
        // to Util.createBitmapThumbnail and the field then holds the returned bitmap.
        thumbnailBM = Bitmap.createBitmap(1920, 1080, Bitmap.Config.RGB_565);
        Canvas mCanvas = new Canvas(thumbnailBM);
        mCanvas.drawBitmap(bgBitmap, null, new RectF(0, 0, 1920, 1080), null);
        for (Shape shape : mShapeList) {
            shape.draw(mCanvas);
        }
        // The background has been drawn into thumbnailBM and is not kept, so it is recycled here.
        bgBitmap.recycle();
        thumbnailBM = Util.createBitmapThumbnail(thumbnailBM, true, Util.THUMBNAILBM_HEIGHT, Util.THUMBNAILBM_WIDTH);
    }

    public void setThumbnailBM(Bitmap thumbnailBM) {
        // Recycles the previous thumbnail, so any holder of the old bitmap must stop drawing it.
        if (this.thumbnailBM != null && !this.thumbnailBM.isRecycled())
            this.thumbnailBM.recycle();
        this.thumbnailBM = thumbnailBM;
    }

    public Bitmap getThumbnailBM() {
        return thumbnailBM;
    }

    /**
     * Rebuilds the thumbnail only for a page whose background is 9, so it picks up whatever file
     * is now first in the folder; other pages keep theirs.
     */
    public void refreshCustomBackgroundThumbnailBM(Context mContext) {
        if (backgroundColor == 9 && thumbnailBM != null && !thumbnailBM.isRecycled())
            thumbnailBM.recycle();
        if (backgroundColor == 9) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            Bitmap bgBitmap = null;
            File parentFile = mContext.getExternalFilesDir("background");
            File[] files = parentFile.listFiles();
            if (files.length > 0) {
                File bg = files[0];
                bgBitmap = BitmapFactory.decodeFile(bg.getAbsolutePath(), options);
            }
            if (bgBitmap == null) {
                bgBitmap = ViewUtil.returnBgBitmap(mContext, 0, options);
            }
            thumbnailBM = Bitmap.createBitmap(1920, 1080, Bitmap.Config.RGB_565);
            Canvas mCanvas = new Canvas(thumbnailBM);
            mCanvas.drawBitmap(bgBitmap, null, new RectF(0, 0, 1920, 1080), null);
            for (Shape shape : mShapeList) {
                shape.draw(mCanvas);
            }
            bgBitmap.recycle();
            thumbnailBM = Util.createBitmapThumbnail(thumbnailBM, true, Util.THUMBNAILBM_HEIGHT, Util.THUMBNAILBM_WIDTH);
        }
    }

    /**
     * Full-resolution 1920x1080 ARGB_8888 render; the background is decoded at full size and each
     * call returns a new bitmap that the caller owns.
     */
    public Bitmap getBmp(Context mContext) {
        Bitmap bgBitmap = null;
        if (backgroundColor != 9) {
            bgBitmap = ViewUtil.returnBgBitmap(mContext, backgroundColor);
        } else {
            File parentFile = mContext.getExternalFilesDir("background");
            File[] files = parentFile.listFiles();
            if (files.length > 0) {
                File bg = files[0];
                bgBitmap = BitmapFactory.decodeFile(bg.getAbsolutePath());
            }
            if (bgBitmap == null) {
                bgBitmap = ViewUtil.returnBgBitmap(mContext, 0);
            }
        }
        Bitmap bmp = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(bmp);
        mCanvas.drawBitmap(bgBitmap, null, new RectF(0, 0, 1920, 1080), null);
        // Example: on a 3840x2160 panel both factors are 0.5, so a shape point at (3000, 1500)
        // lands at (1500, 750).
        mCanvas.scale(1920f / AppConfig.screenWidth, 1080f / AppConfig.screenHeight); // the board is the panel's size: all of it goes into the picture
        for (Shape shape : mShapeList) {
            shape.draw(mCanvas);
        }
        bgBitmap.recycle();
        return bmp;
    }

    public void addShape(Shape mShape) {
        // The list changes first and the command only records it; undo relies on the command to
        // reverse the change.
        mShapeList.add(mShape);
        mHistoricalStore.addCommand(new AddShapeCommand(this, mShape));
    }

    public void addShapeList(ArrayList<Shape> mShapes) {
        mShapeList.addAll(mShapes);
        mHistoricalStore.addCommand(new AddMultiShapesCommand(this, mShapes));
    }

    public void removeShapeList(ArrayList<Shape> mShapes) {
        // Selection is cleared before removal so the removed shapes carry no selected state.
        for (Shape shape : mShapes)
            shape.setSelect(false);
        // removeAll drops every element equal to one in mShapes, so duplicates in the page all go.
        mShapeList.removeAll(mShapes);
        mHistoricalStore.addCommand(new RemoveMultiShapesCommand(this, mShapes));
    }

    public void changeInsertImage(InsertImage oldImage, InsertImage newImage) {
        oldImage.setSelect(false);
        ChangeBitmapInsertViewCommand command = new ChangeBitmapInsertViewCommand(this, oldImage, newImage);
        // Unlike addShape, the swap is done by running the command's redo, so doing and redoing
        // use the same code.
        command.redo();
        mHistoricalStore.addCommand(command);
    }

    public void transformRecord(ArrayList<Shape> mShapes) {
        // Records a transform already applied to the shapes and leaves the list as it is. The
        // first shape's matrix stands for all of them, and an empty list throws
        // IndexOutOfBoundsException at get(0).
        Matrix m = mShapes.get(0).getMatrix();
        mHistoricalStore.addCommand(new UpdateMultiShapesCommand(this, mShapes, m));
    }

    public void gestureRemoveShapeList(ArrayList<Shape> removeShapeList, ArrayList<Shape> saveShapeList) {
        mShapeList.removeAll(removeShapeList);
        // Replacements are appended after the removal, so they draw over every shape that stays.
        mShapeList.addAll(saveShapeList);
        mHistoricalStore.addCommand(new GestureRemoveMultiShapesCommand(this, removeShapeList, saveShapeList));
    }

    public ArrayList<Shape> getShapeList() {
        // Returns the live list; changes made through it bypass the history.
        return mShapeList;
    }

    public boolean canUndo() {
        return mHistoricalStore.canUndo();
    }

    public boolean canRedo() {
        return mHistoricalStore.canRedo();
    }

    public void undo() {
        // Each command was built with this page, so replaying it acts on this page's shapes.
        mHistoricalStore.undo();
    }

    public void redo() {
        mHistoricalStore.redo();
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getUUID() {
        return mUUID;
    }

    public void setmUUID(String mUUID) {
        // Only the UUID changes; the shapes and history stay with the page.
        this.mUUID = mUUID;
    }


}

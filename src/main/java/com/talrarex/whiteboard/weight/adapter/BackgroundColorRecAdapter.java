/*
 * Builds each swatch once and reuses it on every bind. The constructor resolves each resource id
 * into a Drawable and decodes the first file of the app's external "background" folder into a
 * blurred BitmapDrawable. onBindViewHolder paints the swatch on select_bg_color_view and gives
 * item Util.CUSTOM_BG_POSITION the blurred image as its whole row background. updateCustomBg
 * replaces the cached image when the file changes. onDetachedFromRecyclerView releases both
 * caches.
 */
package com.talrarex.whiteboard.weight.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.util.AppConfig;
import com.talrarex.whiteboard.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for background swatches. Each list entry is a drawable resource id, and item
 * Util.CUSTOM_BG_POSITION can also show a blurred copy of the user's own background image.
 */
public class BackgroundColorRecAdapter extends RecyclerView.Adapter<BackgroundColorRecAdapter.MyViewHolder> {

    private Context mContext;
    private List<Integer> mBgColors;
    /**
     * Drawables resolved from mBgColors in the same order, so entry i here belongs to adapter
     * position i; it is filled only in the constructor.
     */
    private ArrayList<Drawable> drawableArrayList;
    /**
     * Adapter position drawn as selected; setData replaces it.
     */
    private int mSelected;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Null when the background folder is empty, and then the custom row keeps the layout's default
     * background.
     */
    private BitmapDrawable mBitmapDrawable;
    private static final String TAG = "BackgroundColor";

    /**
     * Casts findViewById's result to whatever type the caller assigns it to, so a wrong target
     * type fails with ClassCastException at that assignment.
     */
    public static <T extends View> T $(View view, int id) {
        return (T) view.findViewById(id);
    }

    public BackgroundColorRecAdapter(Context context, List<Integer> list, int select) {
        mContext = context;
        mBgColors = list;
        mSelected = select;
        drawableArrayList = new ArrayList<>();
        File mFileDir = mContext.getExternalFilesDir("background");
        File[] files = mFileDir.listFiles();
        // Only the first listed file is used, and listFiles gives no defined order, so with
        // several files the file system decides which one is shown.
        if (files.length > 0) {
            File file = files[0];
            if (file.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The decoder rounds inSampleSize down to a power of two, so 10 acts as 8: a
                // 1920x1080 image decodes to 240x135, which keeps the blur input small.
                options.inSampleSize = 10;
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                Bitmap blurred = AppConfig.blurBitmap(bitmap, 10f);
                mBitmapDrawable = new BitmapDrawable(blurred);
                bitmap.recycle();
            }
        }
        // Resources are resolved once here rather than per bind, so binding only reuses the cached
        // drawables.
        for (int i = 0; i < mBgColors.size(); i++) {
            drawableArrayList.add(mContext.getResources().getDrawable(mBgColors.get(i)));
        }
    }

    @Override
    public int getItemCount() {
        return mBgColors.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // A recycled holder may still carry the custom image, so restore the layout background first
        holder.bg_view.setBackground(holder.default_bg);
        // Item Util.CUSTOM_BG_POSITION shows the user's own background image
        if (position == Util.CUSTOM_BG_POSITION) {
            if (mBitmapDrawable != null) {
                holder.bg_view.setBackground(mBitmapDrawable);
            }
        }
        holder.select_bg_color_view.setBackground(drawableArrayList.get(position));
        // Every other row is cleared explicitly, because a recycled view may still be selected
        // from its previous position.
        holder.select_bg_color_view.setSelected((position == mSelected) ? true : false);

        // Listeners are attached only if one is already registered, so setOnItemClickListener must
        // be called before rows are bound.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onClick(position, holder.itemView);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickListener.onLongClick(position, holder.itemView);
                    // Returning true consumes the long press, so no click is delivered after it.
                    return true;
                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.popupwindow_bg_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public View bg_view;
        public View select_bg_color_view;
        public Drawable default_bg;

        public MyViewHolder(View view) {
            super(view);
            Log.i(TAG, "MyViewHolder");
            bg_view = view;
            // Captured once per holder so onBindViewHolder can restore it after the row has shown
            // the custom image.
            default_bg = view.getBackground();
            select_bg_color_view = BackgroundColorRecAdapter.$(view, R.id.select_bg_color_view);
        }
    }

    /**
     * Does not notify the adapter, so the caller must call a notify method before the new list or
     * selection is drawn.
     */
    public void setData(List<Integer> list, int select) {
        mBgColors = list;
        mSelected = select;
    }

    public interface OnItemClickListener {
        void onClick(int position, View view);

        void onLongClick(int position, View view);
    }

    public void setOnItemClickListener(OnItemClickListener _listener) {
        mOnItemClickListener = _listener;
    }


    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        Log.v("dragon", "onDetachedFromRecyclerView");
        // Clearing the callbacks stops the cached drawables from referring back to views of the
        // detached list.
        if (mBitmapDrawable != null) {
            mBitmapDrawable.setCallback(null);
            mBitmapDrawable = null;
        }
        for (Drawable mDrawable : drawableArrayList) {
            mDrawable.setCallback(null);
        }
        drawableArrayList.clear();
        drawableArrayList = null;
    }

    @Override
    public void onViewDetachedFromWindow(MyViewHolder holder) {
        Log.v("dragon", "onViewDetachedFromWindow");
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * Reloads the custom image the same way as the constructor. Item Util.CUSTOM_BG_POSITION must
     * be rebound to show it.
     */
    public void updateCustomBg() {
        File mFileDir = mContext.getExternalFilesDir("background");
        File[] files = mFileDir.listFiles();
        // When the folder is empty the previous mBitmapDrawable is left in place.
        if (files.length > 0) {
            File file = files[0];
            if (file.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 10;
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                Bitmap blurred = AppConfig.blurBitmap(bitmap, 10f);
                mBitmapDrawable = new BitmapDrawable(blurred);
                bitmap.recycle();
            }
        }
    }
}

/*
 * Backs the background-picker list. Each row shows the drawable for one resource id, and row 8 can
 * also show a thumbnail of the custom image stored as the first file in the external "background"
 * directory. The constructor and updateCustomBg build that thumbnail by decoding at reduced size
 * and rounding its corners. onBindViewHolder styles each row from the thumbnail, the drawable list
 * and mSelected, and forwards clicks and long clicks to the listener. onDetachedFromRecyclerView
 * drops the drawables, so setData must run before the list is bound again.
 */
package com.talrarex.whiteboard.view.adapter;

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
import com.talrarex.whiteboard.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BackgroundColorRecAdapter extends RecyclerView.Adapter<BackgroundColorRecAdapter.MyViewHolder> {

    /**
     * Drawable resource ids, one per row; their count is the item count.
     */
    private List<Integer> mBgColors;
    /**
     * Row drawn in the selected state; only the constructor and setData set it.
     */
    private int mSelected;
    private ArrayList<Drawable> drawableArrayList;
    /**
     * Rounded, downsampled custom background. It stays null when the directory is empty, and row 8
     * then shows the holder's default background.
     */
    private BitmapDrawable mBitmapDrawable;

    private OnItemClickListener mOnItemClickListener;
    private static final String TAG = "BackgroundColor";
    private Context mContext;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public BackgroundColorRecAdapter(Context context, List<Integer> bgColors, int selected) {
        mContext = context;
        mBgColors = bgColors;
        mSelected = selected;
        drawableArrayList = new ArrayList<Drawable>();
        // Decoding happens eagerly on the calling thread, during construction.
        File parentFile = mContext.getExternalFilesDir("background");
        File[] files = parentFile.listFiles();
        if (files.length > 0) {
            File bg = files[0];
            if (bg.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at reduced size so the list keeps only a small thumbnail, not a
                // full-resolution image.
                options.inSampleSize = 10;
                Bitmap bitmap = BitmapFactory.decodeFile(bg.getAbsolutePath(),options);
                Bitmap bgres = Util.getRoundedCornerBitmap(bitmap, 10);
                mBitmapDrawable = new BitmapDrawable(bgres);
                bitmap.recycle();
            }
        }

        // Built in list order, so drawableArrayList.get(position) always matches
        // mBgColors.get(position).
        for (int i = 0; i < bgColors.size(); i++) {
            drawableArrayList.add(mContext.getResources().getDrawable(mBgColors.get(i)));
        }
    }

    /**
     * Re-reads the custom background after the file changes. It only replaces mBitmapDrawable and
     * does not notify the list, so the caller must refresh row 8. An empty directory leaves the
     * old drawable in place.
     */
    public void updateCustomBg() {
        File parentFile = mContext.getExternalFilesDir("background");
        File[] files = parentFile.listFiles();
        if (files.length > 0) {
            File bg = files[0];
            if (bg.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 10;
                Bitmap bitmap = BitmapFactory.decodeFile(bg.getAbsolutePath(),options);
                Bitmap bgres = Util.getRoundedCornerBitmap(bitmap, 10);
                mBitmapDrawable = new BitmapDrawable(bgres);
                bitmap.recycle();
            }
        }
    }

    @Override
    public BackgroundColorRecAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.popupwindow_bg_item, parent, false);
        MyViewHolder vh = new MyViewHolder(view);
        return vh;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        Log.v("dragon", "onDetachedFromRecyclerView");
        // Clears drawable callbacks so they keep no reference to the views they were set on.
        if (mBitmapDrawable != null) {
            mBitmapDrawable.setCallback(null);
            mBitmapDrawable = null;
        }
        for (Drawable bg : drawableArrayList) {
            bg.setCallback(null);
        }
        drawableArrayList.clear();
        drawableArrayList = null;
    }

    @Override
    public void onViewDetachedFromWindow(MyViewHolder holder) {
        Log.v("dragon", "onViewDetachedFromWindow");
        super.onViewDetachedFromWindow(holder);

    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // - 获取元素
        if (position == 8 && mBitmapDrawable != null) {
            holder.bg_view.setBackground(mBitmapDrawable);
        } else {
            holder.bg_view.setBackground(holder.defaultBg);
        }
        holder.select_bg_color_view.setBackground(drawableArrayList.get(position));
        if (position == mSelected) {
            holder.select_bg_color_view.setSelected(true);
        } else {
            holder.select_bg_color_view.setSelected(false);
        }
        // A new listener is set on each bind, so it reports the position captured at this bind.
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
                    return true;
                }
            });

        }
    }

    @Override
    public int getItemCount() {


        return mBgColors.size();
    }

    /**
     * Replaces the ids and selection and rebuilds the drawables. mBitmapDrawable is left as is and
     * nothing is notified, so the caller must trigger the rebind.
     */
    public void setData(List<Integer> bgColors, int selected) {
        mBgColors = bgColors;
        mSelected = selected;
        drawableArrayList = new ArrayList<Drawable>();
        for (int i = 0; i < bgColors.size(); i++) {
            drawableArrayList.add(mContext.getResources().getDrawable(mBgColors.get(i)));
        }
    }

    /***
     * view holder
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public View bg_view, select_bg_color_view;
        private Drawable defaultBg;

        public MyViewHolder(View itemView) {
            super(itemView);
            Log.i(TAG, "MyViewHolder");
            bg_view = itemView;
            // Background from the inflated layout, kept so binding can restore it on rows that do
            // not show the custom image.
            defaultBg = itemView.getBackground();
            select_bg_color_view = $(itemView, R.id.select_bg_color_view);
        }

    }

    /**
     * Unchecked cast to the type the call site expects; a mismatch throws ClassCastException where
     * the result is assigned.
     */
    public static <T extends View> T $(View view, int id) {
        return (T) view.findViewById(id);
    }

    public interface OnItemClickListener {
        void onClick(int pos, View view);    //点击回调

        void onLongClick(int pos, View view);   //长按回调
    }

}

/*
 * Shows one row per SketchData page: a thumbnail from the page's bitmap, its 1-based page number
 * and its selection state. The listener set before holders are created receives taps and delete
 * requests. Deletes come either from the delete button or from a leftward fling seen by each
 * holder's GestureDetector. A partial rebind with payload 1 refreshes only the number and
 * selection, so pages can be renumbered or reselected without reloading thumbnails.
 */
package com.talrarex.whiteboard.view.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.bean.SketchData;
import com.talrarex.whiteboard.uiinterface.IPlatformUiInterface;

import java.util.List;

public class PageSelectRecAdapter extends RecyclerView.Adapter<PageSelectRecAdapter.ViewHolder> {
    private static final String TAG = "PageSelectRecAdapter";

    /**
     * Held by reference, so the caller's later edits to this list are what the adapter shows once
     * notified.
     */
    private List<SketchData> mDataSet;
    /**
     * Read inside the ViewHolder constructor. It must be set before holders are
     * created: holders built earlier get no click or delete handling. Each adapter instance has
     * its own.
     */
    private OnItemClickListener mOnItemClickListener;
    private Context mContext;
    private int positionBottom = 0;
    private int pagePosition =   0;

    public PageSelectRecAdapter(Context context, List<SketchData> dataSet) {
        mDataSet = dataSet;
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view.
        return new ViewHolder(IPlatformUiInterface.getInstance(mContext).getContentViewImpl().getInflateView(viewGroup));
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // Get element from your dataset at this position and replace the
        // contents of the view with that element
        SketchData sketchData = mDataSet.get(position);
        // A new BitmapDrawable is made on every full bind, so a replaced thumbnail appears once
        // the row is rebound.
        Drawable drawable = new BitmapDrawable(mContext.getResources(), sketchData.getThumbnailBM());

        // Pages are numbered position + 1, so position 0 shows "1". After a delete, the later rows
        // must be rebound to renumber.
        viewHolder.getTextView().setText(position + 1 + "");
        viewHolder.itemView.setSelected(sketchData.isSelect());
        viewHolder.getImageView().setImageDrawable(drawable);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full bind. Otherwise only the first payload is read and
        // must be an Integer. Value 1 updates the number and selection but keeps the thumbnail;
        // other values change nothing.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            int payload = (Integer) payloads.get(0);
            SketchData sketchData = mDataSet.get(position);
            switch (payload) {
                case 1:
                    holder.getTextView().setText(position + 1 + "");
                    holder.itemView.setSelected(sketchData.isSelect());

                    break;
            }
        }
    }
    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    public int getPosition() {
        return positionBottom;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements GestureDetector.OnGestureListener {
        private final TextView textView;
        private final ImageButton delete_bu;
        private final ImageView bitmap_pre;
        /**
         * Each holder owns one detector, fed only by the touch listener installed below.
         */
        GestureDetector mGestureDetector = new GestureDetector(this);

        public ViewHolder(View view) {
            super(view);

            textView = (TextView) $(view, R.id.text_number);
            delete_bu = (ImageButton) $(view, R.id.page_delete);
            bitmap_pre = (ImageView) $(view, R.id.bitmap_pre);

            // getAdapterPosition is read at click time, so it reflects moves since binding; during
            // a removal it can be RecyclerView.NO_POSITION (-1).
            if (mOnItemClickListener != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onClick(getAdapterPosition(), v);
                    }
                });
            }
            if (mOnItemClickListener != null) {
                // Returns false so the view's click listener still receives the tap; the detector
                // only watches the stream for a fling.
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        mGestureDetector.onTouchEvent(event);
                        return false;
                    }
                });
            }
            if (mOnItemClickListener != null) {
                delete_bu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onDelete(getAdapterPosition());
                    }
                });
            }

        }

        public <T extends View> T $(View view, int id) {
            return (T) view.findViewById(id);
        }

        public TextView getTextView() {
            return textView;
        }

        public ImageButton getButton() {
            return delete_bu;
        }

        public ImageView getImageView() {
            return bitmap_pre;
        }

        /**
         * The remaining callbacks do nothing; only onFling acts.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // 向左滑动超过60像素即删除该页
            if ((e1.getX() - e2.getX()) > 60) {
                mOnItemClickListener.onDelete(getAdapterPosition());
            }
            return false;
        }
    }

    /**
     * Positions passed in come from getAdapterPosition at the moment of the event.
     */
    public interface OnItemClickListener {
        void onClick(int pos, View view);    //点击回调

        void onDelete(int pos);   //删除回调
    }
}

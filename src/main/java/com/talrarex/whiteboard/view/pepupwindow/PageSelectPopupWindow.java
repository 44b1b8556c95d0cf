/*
 * Keeps a scrollable strip of page thumbnails in step with the presenter's list of sketch pages
 * and with the page shown on the board. The constructor builds the list, and the selected index is
 * restored from shared preferences on a later turn of the message queue. Taps, previous/next moves
 * and inserts follow one pattern: mark exactly one SketchData selected, ask the presenter to show
 * it, notify the listener and button states, redraw the affected rows and commit the index under
 * "pageposition". Deletes do the same when a page can be removed. The listener must be set before
 * any page change.
 */
package com.talrarex.whiteboard.view.pepupwindow;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.bean.SketchData;
import com.talrarex.whiteboard.control.Presenter;
import com.talrarex.whiteboard.util.ClickUtil;
import com.talrarex.whiteboard.util.ToastUtil;
import com.talrarex.whiteboard.util.Util;
import com.talrarex.whiteboard.view.adapter.PageSelectRecAdapter;

public class PageSelectPopupWindow extends BasePopupWindow {

    //region Fields
    private static final String TAG = "PageSelectPopupWindow";

    private RecyclerView mRecyclerView;
    private PageSelectRecAdapter pageSelectRecAdapter;

    /**
     * Thumbnail view that was tapped last; on the next tap its selected state is cleared before
     * the new view is stored.
     */
    private View oldView;

    private GestureDetector mDetector;
    private MyGestureListener mgListener;

    /**
     * Set to true by the gesture listener whenever a scroll or fling is detected on the strip.
     */
    private boolean isScoFil = false;

    private int recPosition = 3;
    private boolean isLast = false;

    private boolean isNext = false;


    private OnCurrentPageListener mOnCurrentPageListener;

    /**
     * Zero-based index into the presenter's sketch list. It starts at 1 and is replaced by the
     * stored value when the deferred step in setViewData runs.
     */
    private int pageSelectPosition = 1;//保存当前被选择页的position

    //endregion

    public PageSelectPopupWindow(Context context, Presenter mPresenter, View contentView, int width, int height,
                                 boolean focusable, boolean isOutTouchable, boolean isTouchable) {
        super(context, mPresenter, contentView, width, height, focusable, isOutTouchable, isTouchable);

        // These three calls must run in this order: setViewData needs mRecyclerView from initView,
        // and setListener needs the adapter created in setViewData.
        initView(contentView);
        setViewData(contentView);
        setListener();
    }

    /**
     * 更新数据
     */
    public void updataData() {
        // Rebinds every row, so the selection flags of all pages are redrawn.
        pageSelectRecAdapter.notifyDataSetChanged();
    }


    @Override
    public void initView(View contentView) {
        mRecyclerView = (RecyclerView) $(contentView, R.id.page_select_rec);
    }

    @Override
    public void setViewData(View view) {

        // Uses the layout manager defined below, which catches IndexOutOfBoundsException during
        // layout instead of letting it propagate.
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(mContext));

        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The adapter reads the presenter's sketch list. Adds and removes below change that list
        // first and then send the matching notify call.
        pageSelectRecAdapter = new PageSelectRecAdapter(mContext, mPresenter.getSketchDataList());
        mRecyclerView.setAdapter(pageSelectRecAdapter);
        // A zero delay defers the restore until the current setup has returned, so it runs on a
        // later pass of the main thread's queue.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                //从sp中读取当前选中页的position
                pageSelectPosition = mSharedPreferences.getInt("pageposition", 0);
                // With no stored value this falls back to page 0. Only this page is flagged here;
                // the other flags are left as they are.
                mPresenter.getSketchDataList().get(pageSelectPosition).setSelect(true);
                mRecyclerView.scrollToPosition(pageSelectPosition);
                updataData();
            }
        }, 0);
    }

    @Override
    public void setListener() {
        pageSelectRecAdapter.setOnItemClickListener(new PageSelectRecAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, View view) {
                // A position of -1 means there is no row, so the tap is ignored.
                if (position == -1) {
                    return;
                }
                if (oldView != null) {
                    oldView.setSelected(false);
                }

                // The old index is kept so that both rows can be redrawn. For example, tapping row
                // 4 while row 1 is selected redraws rows 4 and 1.
                int prePosition = pageSelectPosition;
                pageSelectPosition = position;

                // Flags are reset across the whole list, so exactly one page ends up selected.
                for (int i = 0; i < mPresenter.getSketchDataCount(); i++) {
                    if (i == pageSelectPosition) {
                        mPresenter.getSketchDataList().get(i).setSelect(true);
                    } else {
                        mPresenter.getSketchDataList().get(i).setSelect(false);
                    }
                }

                mPresenter.showSketchData(pageSelectPosition);

                oldView = view;

                mOnCurrentPageListener.refreshPageNum(pageSelectPosition, mPresenter.getSketchDataCount());
                ClickUtil.changeButtonStatus(pageSelectPosition, mPresenter.getSketchDataCount());
                pageSelectRecAdapter.notifyItemChanged(position);
                pageSelectRecAdapter.notifyItemChanged(prePosition);
                // toLastPosition, toNextPosition and addAtPosition read "pageposition" rather than
                // the field, so persisting it here makes them start from the tapped page.
                mEditor.putInt("pageposition", pageSelectPosition);
                mEditor.commit();
            }

            @Override
            public void onDelete(int position) {
                removeAtPosition(position);
            }
        });
        mgListener = new MyGestureListener();
        mDetector = new GestureDetector(mContext, mgListener);
        mRecyclerView.setLongClickable(true);
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Every touch goes to the gesture detector, but returning false lets the
                // RecyclerView still handle scrolling and item clicks itself.
                mDetector.onTouchEvent(motionEvent);
                return false;
            }
        });

        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (oldView != null) {
                }

            }
        });

    }

    /**
     * Moves back one page, starting from the stored index rather than pageSelectPosition. At page
     * 0 it only shows a toast and refreshes the buttons. Otherwise updateThumbnailBM runs while
     * the old page is still shown, and then, for example, a stored index of 3 selects and shows
     * page 2.
     */
    public void toLastPosition(boolean showThumb) {

        int p = mSharedPreferences.getInt("pageposition", 0);
        if (p == 0) {
            ToastUtil.showToast(mContext, R.string.first_page, false);
            ClickUtil.changeButtonStatus(p, mPresenter.getSketchDataCount());
        } else {
            mPresenter.updateThumbnailBM();
            int index = p - 1;
            for (int k = 0; k < mPresenter.getSketchDataCount(); k++) {
                if (k == index) {
                    mPresenter.getSketchDataList().get(k).setSelect(true);
                    // With showThumb false the strip is neither scrolled nor redrawn; only the
                    // data, the board and the buttons change.
                    if (showThumb) {
                        mRecyclerView.scrollToPosition(k);
                    }

                } else {
                    mPresenter.getSketchDataList().get(k).setSelect(false);
                }
            }
            pageSelectPosition = index;
            mPresenter.showSketchData(pageSelectPosition);
            if (showThumb) {
                pageSelectRecAdapter.notifyItemChanged(pageSelectPosition);
                // pageSelectPosition + 1 is the page that was selected before the move, so both
                // rows are redrawn.
                pageSelectRecAdapter.notifyItemChanged(pageSelectPosition + 1);
            }
            mOnCurrentPageListener.refreshPageNum(index, mPresenter.getSketchDataCount());
            ClickUtil.changeButtonStatus(index, mPresenter.getSketchDataCount());

            mEditor.putInt("pageposition", index);
            mEditor.commit();
        }

    }


    /**
     * Works like toLastPosition but moves forward, comparing against the adapter's last row. With
     * 5 rows, a stored 4 only shows the last-page toast, while a stored 2 moves to 3.
     */
    public void toNextPosition(boolean showThumb) {

        int p = mSharedPreferences.getInt("pageposition", 0);
        if (p == pageSelectRecAdapter.getItemCount() - 1) {
            ToastUtil.showToast(mContext, R.string.last_page, false);
            ClickUtil.changeButtonStatus(p, mPresenter.getSketchDataCount());
        } else {
            mPresenter.updateThumbnailBM();
            int index = p + 1;
            for (int k = 0; k < mPresenter.getSketchDataCount(); k++) {
                if (k == index) {
                    mPresenter.getSketchDataList().get(k).setSelect(true);
                    if (showThumb) {
                        mRecyclerView.scrollToPosition(k);
                    }

                } else {
                    mPresenter.getSketchDataList().get(k).setSelect(false);
                }
            }
            pageSelectPosition = index;
            mPresenter.showSketchData(index);
            if (showThumb) {
                pageSelectRecAdapter.notifyItemChanged(index);
                // index - 1 is the row that was selected before the move.
                pageSelectRecAdapter.notifyItemChanged(index - 1);
            }
            mOnCurrentPageListener.refreshPageNum(index, mPresenter.getSketchDataCount());
            ClickUtil.changeButtonStatus(index, mPresenter.getSketchDataCount());

            mEditor.putInt("pageposition", index);
            mEditor.commit();
        }

    }

    /**
     * 在当前游标位置添加页
     */
    public void addAtPosition(boolean showThumb) {
        // Redraws the row at pageSelectPosition before the insert shifts the positions.
        if (showThumb) {
            refreshPages();
        }
        int size = mPresenter.getSketchDataCount();

        // Once the count reaches Util.MAX_PAGE_NUM the insert is refused and only a toast is
        // shown.
        if (size < Util.MAX_PAGE_NUM) {
            Util.HAS_MODIFIED = true;

            //添加一张白页
            mPresenter.updateThumbnailBM();
            // The new page goes right after the stored current page and copies that page's
            // background color. For example, a stored 2 inserts at 3.
            int index = mSharedPreferences.getInt("pageposition", 0) + 1;
            pageSelectPosition = index;
            SketchData sketchData = new SketchData(Util.generateUUID());
            sketchData.setBackgroundColor(mPresenter.getSketchDataList().get(index - 1).getBackgroundColor());
            mPresenter.getSketchDataList().add(index, sketchData);

            mPresenter.showSketchData(index);
            // updateThumbnailBM runs once before the switch, for the old page, and once after it,
            // for the new page.
            mPresenter.updateThumbnailBM();
            size = mPresenter.getSketchDataCount();
            for (int k = 0; k < size; k++) {
                if (k == index) {
                    mPresenter.getSketchDataList().get(k).setSelect(true);
                } else {
                    mPresenter.getSketchDataList().get(k).setSelect(false);
                }
            }
            if (showThumb) {
                pageSelectRecAdapter.notifyItemInserted(index);
                // Rows from the old current page onward are rebound with payload 1, because every
                // later page's position has shifted by one.
                pageSelectRecAdapter.notifyItemRangeChanged(index - 1, size, 1);
                mRecyclerView.smoothScrollToPosition(index);
            }
            //更新pagenum
            mOnCurrentPageListener.refreshPageNum(index, size);
            mEditor.putInt("pageposition", index);
            // totalPages is stored together with the index whenever the count changes.
            mEditor.putInt("totalPages", size);
            mEditor.commit();
            ClickUtil.changeButtonStatus(index, mPresenter.getSketchDataCount());
            ClickUtil.refreshAddPageStatus();
        } else {
            ToastUtil.showToast(mContext, R.string.maximum_page, false);
        }
    }

    /**
     * 删除当前位置
     *
     * @param position
     */
    private void removeAtPosition(int position) {
        if (position == -1) {
            return;
        }

        Util.HAS_MODIFIED = true;

        int size = mPresenter.getSketchDataCount();
        if (position < size && size > 1) {        //点击的位置需在页数内，且预留至少一页screen
            // Before the shown page is removed, the board switches to a neighbour: the next page,
            // or the previous one if it is last. With size 4, deleting selected page 3 shows page
            // 2.
            if (position == 0 && position == pageSelectPosition) {
                mPresenter.showSketchData(position + 1);
            } else if (position != 0 && position == pageSelectPosition) {
                if (pageSelectPosition < size - 1) {
                    mPresenter.showSketchData(position + 1);
                } else if (pageSelectPosition == size - 1) {
                    mPresenter.showSketchData(position - 1);
                }
            }

            mPresenter.getSketchDataList().remove(position);//调用presenter的方法，删除presenter的mSketchDataList中该页数据
            size = mPresenter.getSketchDataCount();
            // If only one page remains, it becomes the selected page at index 0.
            if (size == 1) {
                pageSelectPosition = 0;
                mPresenter.getSketchDataList().get(0).setSelect(true);
            } else if (size > 1) {
                // Deleting a page before the selection shifts the selection down by one. Deleting
                // the selected last page moves the selection to the new last page. Deleting a
                // selected middle page keeps the index, which now points at the former next page.
                // For example, with selection 3 of 5, deleting page 1 makes the selection 2.
                if (position < pageSelectPosition) {
                    pageSelectPosition--;
                } else if (position == pageSelectPosition) {
                    if (pageSelectPosition == size) {
                        pageSelectPosition--;//因为选中了最后一项，删除后position-1
                    }
                }
                for (int k = 0; k < size; k++) {
                    if (k == pageSelectPosition) {
                        mPresenter.getSketchDataList().get(k).setSelect(true);
                    } else {
                        mPresenter.getSketchDataList().get(k).setSelect(false);
                    }
                }
            }
            pageSelectRecAdapter.notifyItemRemoved(position);
            //TODO position后面的所有项都会刷新
            pageSelectRecAdapter.notifyItemRangeChanged(position - 1, size + 2, 1);


            //更新pagenum
            mOnCurrentPageListener.refreshPageNum(pageSelectPosition, size);
            mEditor.putInt("pageposition", pageSelectPosition);
            mEditor.putInt("totalPages", size);
            mEditor.commit();

        } else {
            //无法删除时，清空当前页
            mPresenter.clearScreen();
            // When no page can be removed (the position is out of range or it is the only page),
            // the board is cleared instead and row 0 is redrawn.
            mPresenter.updateThumbnailBM();
            pageSelectRecAdapter.notifyItemChanged(0);
            ToastUtil.showToast(mContext, R.string.clear_pages, false);
        }

        // Runs in both branches, so the button states reflect the final index and count.
        ClickUtil.changeButtonStatus(pageSelectPosition, mPresenter.getSketchDataCount());
        ClickUtil.refreshAddPageStatus();
    }

    /**
     * 刷新状态
     */
    public void refreshPages() {
        //更新当前选中项
        pageSelectRecAdapter.notifyItemChanged(pageSelectPosition);
    }

    /**
     * Must be called before any page change, because every change path calls this listener.
     */
    public void setOnCurrentPageListener(OnCurrentPageListener onCurrentPageListener) {
        mOnCurrentPageListener = onCurrentPageListener;
    }

    /**
     * Receives the zero-based selected index and the page count after a change.
     */
    public interface OnCurrentPageListener {
        void refreshPageNum(int currentPage, int totalPage);
    }

    /**
     * Only scroll and fling have an effect: both set isScoFil. Every callback returns false, so
     * the detector never consumes an event.
     */
    private class MyGestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            isScoFil = true;
            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {
        }

        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            isScoFil = true;// 不是单击，即为滑动
            return false;
        }
    }

    /**
     * Catches IndexOutOfBoundsException thrown by the base layout pass, prints it and skips that
     * pass instead of crashing.
     */
    public static class WrapContentLinearLayoutManager extends LinearLayoutManager {

        public WrapContentLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            //try catch 源代码的IndexOutOfBoundsException
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

    }

}

/*
 * Shows the whiteboard pages as a scrollable list of thumbnails in a popup and keeps one page
 * marked as selected. The page list belongs to the presenter. This class sets each page's select
 * flag, tells the adapter which rows to redraw, and records the chosen index in two places: the
 * "pageposition" preference and presenter.setCurrentPage. Thumbnail taps, previousPage, nextPage,
 * deletePage and addPage all follow the same order: update the flags and selectedPage, call the
 * listener, update the button state, then save the index.
 */
package com.talrarex.whiteboard.weight.popupwindow;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.WhiteBoardApplication;
import com.talrarex.whiteboard.bean.SketchData;
import com.talrarex.whiteboard.util.AppConfig;
import com.talrarex.whiteboard.util.ClickUtil;
import com.talrarex.whiteboard.util.PreferenceUtils;
import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.weight.adapter.PageSelectRecAdapter;
import com.talrarex.whiteboard.util.ToastUtil;
import com.talrarex.whiteboard.util.Util;

/**
 * 缩略图页面选择弹窗
 */
public class ThumbPopupWindow extends BasePopupWindow2 {

    private RecyclerView recyclerView;
    /**
     * Created in initRecyclerView over presenter.getPages(); it stays null until then.
     */
    private PageSelectRecAdapter pageAdapter;
    /**
     * 当前选中的页码
     */
    private int selectedPage = 1;

    /**
     * 页面切换监听器
     */
    private PageChangeListener pageChangeListener;

    /**
     * Set to true while a thumbnail tap is being applied and cleared at the end of that branch; a
     * tap seen while it is true is dropped.
     */
    private boolean clickLocked = false; // 防止重复点击
    public ThumbPopupWindow(Context context, MainPresenter presenter, View view, int width, int height, boolean isFocus, boolean isShow, boolean isAnima) {
        super(context, presenter, view, width, height, isFocus, isShow, isAnima);
        // Order matters here: initRecyclerView calls methods on the recyclerView found by
        // bindViews, and setupItemClickListener attaches nothing unless initRecyclerView has
        // already created pageAdapter.
        bindViews(view);
        initRecyclerView(view);
        setupItemClickListener();
        setAnimationStyle(R.style.PopupAnimation); // 指定动画样式


    }

    /**
     * A LinearLayoutManager, vertical by default, that catches IndexOutOfBoundsException raised
     * while laying out rows and only prints the stack trace, so that layout pass is dropped
     * instead of crashing the app.
     */
    public static class WrapContentLinearLayoutManager extends LinearLayoutManager {

        public WrapContentLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 恢复选中状态（供外部调用）
     */
    public void refresh() {
        pageAdapter.notifyDataSetChanged();
        // This is a zero-based index into presenter.getPages() and is 0 when nothing has been
        // saved yet.
        selectedPage = PreferenceUtils.getValue(WhiteBoardApplication.appContext2, "pageposition", 0);
        presenter.getPages().get(selectedPage).setSelect(true);
        recyclerView.scrollToPosition(selectedPage);
    }

    /**
     *
     * 页面切换监听器接口
     */
    public interface PageChangeListener {
        /**
         * currentPage is the zero-based index of the newly selected page and totalPages is the
         * page count after the change; moving from the second to the third of five pages reports
         * (2, 5).
         */
        void onPageChanged(int currentPage, int totalPages);
    }

    /**
     * Must run before initRecyclerView, which calls methods on the recyclerView field set here.
     */
    public void bindViews(View view) {
        // 绑定缩略图列表
        recyclerView = (RecyclerView) $(view, R.id.page_select_rec);
    }

    /**
     * 设置页面切换监听器
     */
    public void setPageChangeListener(PageChangeListener listener) {
        this.pageChangeListener = listener;
    }



    /**
     * 切换到上一页
     */
    public void previousPage(boolean isDelete) {
        // The starting index comes from the "pageposition" preference, not from selectedPage.
        int pagePosition = PreferenceUtils.getValue(WhiteBoardApplication.appContext2, "pageposition", 0);
        // Already on the first page: only the toast and the button state change, and nothing is
        // saved.
        if (pagePosition == 0) {
            ToastUtil.showToast(context, R.string.first_page, false);
            ClickUtil.changeButtonStatus(pagePosition,presenter.getPageCount());
            return;
        }
        presenter.refresh();
        // From index 3, the page at 3 is deselected, 2 is selected, and 2 is reported, saved and
        // passed to the presenter.
        int newPosition = pagePosition - 1;
        // 更新选中状态
        presenter.getPages().get(pagePosition).setSelect(false);
        presenter.getPages().get(newPosition).setSelect(true);
        selectedPage = newPosition;

        // 通知外部更新
        pageChangeListener.onPageChanged(newPosition, presenter.getPageCount());
        ClickUtil.changeButtonStatus(newPosition,presenter.getPageCount());

        // 保存页码
        PreferenceUtils.putValue(WhiteBoardApplication.appContext2, "pageposition", newPosition);
        presenter.setCurrentPage(selectedPage);
        // When isDelete is true, rows newPosition + 1 (the old page) and newPosition are redrawn
        // so both show their new highlight; otherwise this method notifies no rows.
        if (isDelete) {
            pageAdapter.notifyItemChanged(newPosition + 1);
            pageAdapter.notifyItemChanged(newPosition);
        }
    }

    /**
     * 设置点击监听
     */
  public   void setupItemClickListener() {
        // Returns without attaching anything if initRecyclerView has not created the adapter yet.
        if (pageAdapter == null) return;

        // One handler serves two child views in each row: the thumbnail selects that page and the
        // delete control removes it.
        pageAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // 防止点击无效（position 为 -1 的情况）
           switch (view.getId())
           {
               case R.id.ivBitmapPreview:
               {
                   if (position == -1) return;
                   if (clickLocked) return; // 正在处理中，直接丢弃本次点击

                   if (position == selectedPage) {
                       // 已经是当前页，无需处理
                       return;
                   }

                   clickLocked = true;

                   // The old page is deselected and its row redrawn before the new page is marked.
                   // With selectedPage 1 and a tap on row 4, row 1 loses its highlight now and row
                   // 4 gains it at the notify below.
                   presenter.getPages().get(selectedPage).setSelect(false);
                   pageAdapter.notifyItemChanged(selectedPage);

                   presenter.getPages().get(position).setSelect(true);
                   selectedPage = position;

                   // 回调
                   pageChangeListener.onPageChanged(selectedPage, presenter.getPageCount());
                   ClickUtil.changeButtonStatus(selectedPage, presenter.getPageCount());

                   // 保存页码
                   PreferenceUtils.putValue(WhiteBoardApplication.appContext2, "pageposition", selectedPage);
                   presenter.setCurrentPage(selectedPage);

                   // 刷新当前页面
                   presenter.refresh();
                   pageAdapter.notifyItemChanged(position);

                   clickLocked = false;
               }
                   break;
               // This is the last case, so control leaves the switch after deletePage without a
               // break; deletePage ignores -1 on its own.
               case R.id.page_delete: {
                   deletePage(position);
               }
           }

        });
    }


  public void initRecyclerView(View view) {
      // Installs the layout manager that tolerates index errors during layout.
      recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));

      // 关闭条目变化动画
      ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The adapter is built over presenter.getPages(). Every add or remove this class makes on
        // that list is followed by matching notify calls.
        pageAdapter = new PageSelectRecAdapter(ThumbPopupWindow.this.context, presenter.getPages());
        recyclerView.setAdapter(pageAdapter);
      // Posting with a 0 ms delay defers refresh until the current message has finished, so it
      // does not run inside the constructor.
      recyclerView.postDelayed(() -> {
          refresh(); // 布局后同步选中状态
      }, 0);

    }

    /**
     * 切换到下一页
     */
    public void nextPage(boolean isDelete) {
        int pagePosition = PreferenceUtils.getValue(WhiteBoardApplication.appContext2, "pageposition", 0);
        if (pagePosition == pageAdapter.getItemCount() - 1) {
            ToastUtil.showToast(context, R.string.last_page, false);
            ClickUtil.changeButtonStatus(pagePosition,presenter.getPageCount());
            return;
        }
        presenter.refresh();
        int nextPosition = pagePosition + 1;

        // 更新选中状态
        presenter.getPages().get(pagePosition).setSelect(false);
        presenter.getPages().get(nextPosition).setSelect(true);
        selectedPage = nextPosition;

        // 通知外部更新
        pageChangeListener.onPageChanged(nextPosition, presenter.getPageCount());
        // Only forward navigation sets this flag; previousPage never touches it.
        AppConfig.pageNavigated = true; // 标记导航事件
        ClickUtil.changeButtonStatus(nextPosition,presenter.getPageCount());

        // 保存页码
        PreferenceUtils.putValue(WhiteBoardApplication.appContext2, "pageposition", nextPosition);
        presenter.setCurrentPage(nextPosition);

        // 按需刷新前后两页缩略图
        if (isDelete) {
            pageAdapter.notifyItemChanged(nextPosition - 1);
            pageAdapter.notifyItemChanged(nextPosition);
        }
    }

    /**
     * 刷新当前页
     */
    public void refreshCurrentItem() {
        // Redraws only the row at selectedPage; addPage calls it before inserting a page.
        pageAdapter.notifyItemChanged(selectedPage);
    }



    // region 页面操作方法

    /**
     * 删除指定位置的页面
     * @param position 要删除的页面位置
     */
    private void deletePage(int position) {
        if (position == -1){
            return;
        }

        // The shared pageChanged flag is set on both paths below, including the one that clears
        // every page.
        AppConfig.pageChanged = true;

        // pageCount is read before anything is removed. Deleting a single page needs more than one
        // page and a position below the count; otherwise every page is cleared.
        int pageCount = presenter.getPageCount();
        // 检查是否是清空所有页面的操作
        if (position < pageCount && pageCount > 1) {
            // 单个页面删除情况
            // 执行删除操作
            if ((position == 0 && position == selectedPage)){
                // Before the selected page is removed, the presenter's current page is moved off
                // it. It moves to the next index when a page follows, and to the previous index
                // when the last page is being deleted.
                presenter.setCurrentPage(position + 1);
            }else if (position!=0&&position==selectedPage){
               if (selectedPage>=pageCount-1){
                   if (selectedPage==pageCount-1) {
                       // With 5 pages and selectedPage 4 (the last page), the presenter moves to
                       // 3.
                       presenter.setCurrentPage(position - 1);
                   }
               }else {
                   presenter.setCurrentPage(position + 1);

               }
            }


            presenter.getPages().remove(position);
            int updatedPageCount = presenter.getPageCount();

            // With one page left, that page becomes selected at index 0.
            if (updatedPageCount == 1) {
                selectedPage = 0;
                presenter.getPages().get(selectedPage).setSelect(true);
            } else if(updatedPageCount > 1) {
                // 如果删除的页面在当前页之前，或者删除的是最后一页且是当前页
                if (position < selectedPage || (position == selectedPage && selectedPage == updatedPageCount)) {
                    // selectedPage moves down when an earlier page was removed. With pages 0..4,
                    // selectedPage 3 and position 1 it becomes 2 and still names the same page.
                    // When the removed last page was selected (5 pages, selectedPage 4), it
                    // becomes 3.
                    selectedPage--;
                }

                // 更新页面选择状态
                for (int i = 0; i < updatedPageCount; i++) {
                    // Every remaining flag is rewritten, so only the page at selectedPage stays
                    // marked.
                    if (i == selectedPage) {
                        presenter.getPages().get(i).setSelect(true);
                    } else {
                        presenter.getPages().get(i).setSelect(false);
                    }
                }
            }
                presenter.refresh();
                // The removal is reported first. A range change with payload 1 then asks the
                // adapter to rebind the rows from the one before the removed position onward.
                pageAdapter.notifyItemRemoved(position);
                pageAdapter.notifyItemRangeChanged(position - 1, updatedPageCount+2, 1);
                pageChangeListener.onPageChanged(selectedPage, updatedPageCount);
                // Both the selected index and the new total are saved to preferences.
                PreferenceUtils.putValue(WhiteBoardApplication.appContext2, "pageposition", selectedPage);
                PreferenceUtils.putValue(WhiteBoardApplication.appContext2, "totalPages", updatedPageCount);


        } else {
            // 清空所有页面的情况（只剩最后一页且尝试删除）
            presenter.clearPages();
            presenter.refresh();
            // Only row 0 is redrawn after the clear.
            pageAdapter.notifyItemChanged(0);
            ToastUtil.showToast(context,R.string.clear_pages, false);



        }
        // Runs on both paths, using the page count after the change.
        ClickUtil.changeButtonStatus(selectedPage,presenter.getPageCount());

    }


    /**
     * 添加新页面
     */
    public void addPage(boolean isDelete) {
        // When isDelete is true, the current row is redrawn before selection moves to the new
        // page.
        if (isDelete) {
            refreshCurrentItem();
        }
        // A page is added only while the count is below AppConfig.maxPages; at the limit only a
        // toast is shown.
        if (presenter.getPageCount()<AppConfig.maxPages) {
            AppConfig.pageChanged = true;
            presenter.refresh();
            // The new page goes right after the saved index. With a saved index of 2 it is
            // inserted at 3 and takes page 2's background color.
            int pagePosition = PreferenceUtils.getValue(WhiteBoardApplication.appContext2, "pageposition", 0) + 1;
            selectedPage = pagePosition;
            SketchData sketchData = new SketchData(Util.generateUUID());
            sketchData.setBackgroundColor(presenter.getPages().get(pagePosition-1).getBackgroundColor());
            presenter.getPages().add(pagePosition, sketchData);

            int pageCount = presenter.getPageCount();
            // 更新页面选择状态
            for (int i = 0; i < pageCount; i++) {
                // After the insert, only the new page is marked selected.
                if (i == pagePosition) {
                    presenter.getPages().get(i).setSelect(true);
                } else {
                    presenter.getPages().get(i).setSelect(false);
                }
            }
            // Adapter notifications and the scroll happen only when isDelete is true.
            if (isDelete) {
                pageAdapter.notifyItemInserted(pagePosition);
                // The insert is reported, then rows from the page before the new one are rebound
                // with payload 1.
                pageAdapter.notifyItemRangeChanged(pagePosition - 1, pageCount, 1);
                recyclerView.smoothScrollToPosition(pagePosition);
            }
            // The listener, preferences, button state and presenter are updated whether or not the
            // adapter was notified.
            pageChangeListener.onPageChanged(pagePosition, pageCount);
            PreferenceUtils.putValue(WhiteBoardApplication.appContext2, "pageposition", pagePosition);
            PreferenceUtils.putValue(WhiteBoardApplication.appContext2, "totalPages", pageCount);
            ClickUtil.changeButtonStatus(pagePosition,presenter.getPageCount());
            presenter.setCurrentPage(pagePosition);
            // presenter.refresh runs twice: once before the insert and again after the current
            // page is set.
            presenter.refresh();
        } else {
            ToastUtil.showToast(context, R.string.maximum_page, false);
        }

    }

    // endregion
}

/*
 * Lets the user pick a storage device and export the note's pages as pictures into a fixed folder
 * on it. Devices come from the mount list kept in Util.STORAGE_DEVICE_INFO_LIST, and each one gets
 * a button laid out on the pages of a ViewPager, with a row of dots when there is more than one
 * page. A media broadcast receiver is registered while the popup is built and unregistered by
 * dismiss; in between, it rebuilds the list, pages, buttons and dots whenever storage is mounted
 * or removed. The selected index devicePostion is shared by the button list and the mount list,
 * and savePicture reads it to find the target path.
 */
package com.talrarex.whiteboard.annotation.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.annotation.listener.SaveResultListener;
import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.util.FileUtil;
import com.talrarex.whiteboard.util.Util;
import com.talrarex.whiteboard.weight.popupwindow.BasePopupWindow2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ToolPopup extends BasePopupWindow2 implements View.OnClickListener {

    /**
     * One LinearLayout per pager page; updatePages rebuilds the list and updatedevices fills its
     * pages.
     */
    private ArrayList<LinearLayout> mViewList;

    private LinearLayout ll_dots;

    /**
     * Select button of each device, at the same index as that device's mount entry.
     */
    private ArrayList<ImageButton> mDeviceButtonList;

    private Button note_save_cancel;

    private Button note_save_ok;

    private SaveResultListener mOnSaveResultListener;

    private ViewPager device_group;

    private ViewPagerAdapter adapter;

    /**
     * Button currently shown as selected; onClick deselects it before selecting the new one.
     */
    private ImageButton preImageButton;

    /**
     * Both are recomputed from the mount list, with pageNum = deviceNum / 5 + 1.
     */
    private int pageNum = 1;

    private int deviceNum = 1;

    /**
     * Index of the page in view, used to pick the highlighted dot.
     */
    private int positionNow = 0;

    /**
     * Index of the chosen device into both mDeviceButtonList and Util.STORAGE_DEVICE_INFO_LIST.
     */
    private int devicePostion = 0;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action)
                    || Intent.ACTION_MEDIA_MOUNTED.equals(action) || Intent.ACTION_MEDIA_SHARED.equals(action)
                    || Intent.ACTION_MEDIA_BAD_REMOVAL.equals(action)) {
                // Any mount change rebuilds everything in the same order as setViewData, so the
                // previous selection is dropped and the default one is chosen again.
                Util.STORAGE_DEVICE_INFO_LIST = FileUtil.getAllMountInfo(mContext);
                deviceNum = Util.STORAGE_DEVICE_INFO_LIST.size();
                // Example: 4 devices give 4 / 5 + 1 = 1 page, 5 devices give 2 pages and 10 give
                // 3.
                pageNum = deviceNum / 5 + 1;
                updatePages(pageNum);
                updatedevices(deviceNum);
                updateDots(pageNum);
                adapter.notifyDataSetChanged();
            }
        }
    };

    public ToolPopup(Context context, MainPresenter presenter, View contentView, int widthdp, int heightdp, boolean focusable, boolean outsideable, boolean touchable) {
        super(context, presenter, contentView, widthdp, heightdp, focusable, outsideable, touchable);
        Log.v("noteui", "ToolPopup.===");
        initView(contentView);
        setViewData(contentView);
        setListener();
    }

    @Override
    public void initView(View view) {
        device_group = (ViewPager) $(view, R.id.device_group);
        note_save_cancel = (Button) $(view, R.id.note_save_cancel);
        note_save_ok = (Button) $(view, R.id.note_save_ok);
        device_group.setOnPageChangeListener(pageChangeListener);
        ll_dots = (LinearLayout) $(view, R.id.ll_dots);
        device_group = (ViewPager) $(view, R.id.device_group);
    }

    @Override
    public void setViewData(View view) {

        // Registered here, once per popup, and unregistered by dismiss. dismiss must therefore run
        // only once, since unregistering a receiver that is no longer registered throws
        // IllegalArgumentException.
        registerStorageBroadcast();
        mViewList = new ArrayList<LinearLayout>();
        mDeviceButtonList = new ArrayList<ImageButton>();
        Util.STORAGE_DEVICE_INFO_LIST = FileUtil.getAllMountInfo(mContext);
        deviceNum = Util.STORAGE_DEVICE_INFO_LIST.size();
        pageNum = deviceNum / 5 + 1;
        // The adapter is set before the lists are filled; each update calls notifyDataSetChanged
        // so the pager catches up.
        adapter = new ViewPagerAdapter();
        device_group.setAdapter(adapter);
        updatePages(pageNum);
        updatedevices(deviceNum);
        updateDots(pageNum);
        note_save_cancel.setOnClickListener(this);
        note_save_ok.setOnClickListener(this);


    }

    /**
     * An overload distinct from the empty setListener(). It must be called before Save is pressed,
     * since savePicture reports through this listener without a null check.
     */
    public void setListener(SaveResultListener listener) {
        mOnSaveResultListener = listener;
    }


    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Dots exist only when there is more than one page, so the loop is skipped otherwise.
            positionNow = position;
            if (pageNum > 1) {
                for (int i = 0; i < ll_dots.getChildCount(); i++) {
                    ((ImageView) ll_dots.getChildAt(i)).setImageResource(i == positionNow ? R.drawable.dot_selected : R.drawable.dot_normal);
                }
            }

        }
    };

    @Override
    public void setListener() {


    }

    private void updatePages(int pages) {
        mViewList.clear();
        // The old pages are removed from the pager here, and the adapter's count in
        // getItemPosition makes the pager instantiate the new ones.
        device_group.removeAllViews();
        for (int i = 0; i < pages; i++) {
            LinearLayout layout = new LinearLayout(mContext);
            layout.setGravity(Gravity.CENTER);
            mViewList.add(layout);
        }
        adapter.notifyDataSetChanged();
    }

    private void updatedevices(int num) {
        mDeviceButtonList.clear();
        for (int i = 0; i < num; i++) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View deviceitem;
            // Index 0 uses the local-storage layout without a name; later indices use the USB
            // layout and show the entry's display name.
            if (i == 0) {
                deviceitem = inflater.inflate(R.layout.note_save_local_layout, null);
            } else {
                deviceitem = inflater.inflate(R.layout.note_save_usb_layout, null);
                TextView Name = (TextView) $(deviceitem, R.id.device_name);
                Name.setText(Util.STORAGE_DEVICE_INFO_LIST.get(i).getShowName());
            }
            // The item and its button carry the index as their view id, and onClick reads it back
            // to find the device. These small ids do not match the generated resource ids of the
            // two buttons.
            deviceitem.setId(i);
            // Page (i + 1) / 5 puts four devices on the first page and five on each later one:
            // indices 0 to 3 go on page 0, 4 to 8 on page 1 and 9 on page 2. The last index,
            // deviceNum - 1, lands on page deviceNum / 5, which is pageNum - 1.
            LinearLayout layout = mViewList.get((i + 1) / 5);
            layout.addView(deviceitem);
            ImageButton devicebutton = (ImageButton) $(deviceitem, R.id.note_save_local_button);
            devicebutton.setId(i);
            devicebutton.setOnClickListener(this);
            mDeviceButtonList.add(devicebutton);
        }
        // With more than one device, the first non-local one (index 1) starts selected; otherwise
        // index 0 does.
        if (num > 1) {
            preImageButton = mDeviceButtonList.get(1);
            preImageButton.setSelected(true);
            devicePostion = 1;
        } else {
            preImageButton = mDeviceButtonList.get(0);
            preImageButton.setSelected(true);
            devicePostion = 0;
        }

    }

    private void updateDots(int num) {
        ll_dots.removeAllViews();
        for (int i = 0; i < num; i++) {
            // With a single page no dots are added, matching the check in onPageSelected.
            if (num > 1) {
                ImageView img = new ImageView(mContext);
                if (i == 0) {
                    img.setImageResource(R.drawable.dot_selected);
                } else {
                    img.setImageResource(R.drawable.dot_normal);
                }
                img.setId(i);
                ll_dots.addView(img);
            }
        }

    }

    class ViewPagerAdapter extends PagerAdapter {
        /**
         * Number of getItemPosition calls still to be answered with POSITION_NONE after a data
         * change.
         */
        private int mChildCount = 0;

        public int getCount() {
            return mViewList.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mViewList.get(position), 0);
            return mViewList.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


        @Override
        public void notifyDataSetChanged() {
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        /**
         * Answers POSITION_NONE for as many calls as there were pages when notifyDataSetChanged
         * ran, which makes the pager drop and re-instantiate its pages. The default answer keeps
         * existing pages, so rebuilt LinearLayouts would not appear.
         */
        @Override
        public int getItemPosition(Object object) {
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.note_save_cancel:
                dismiss();
                break;
            case R.id.note_save_ok:
                savePicture();
                break;
            default:
                // Any other id is a device index set in updatedevices.
                preImageButton.setSelected(false);
                devicePostion = v.getId();
                ImageButton b = mDeviceButtonList.get(devicePostion);
                b.setSelected(true);
                preImageButton = b;
                break;
        }
    }

    private void savePicture() {
        // Free space below 1024 * 1024 = 1,048,576, as read by returnSize, fails the save before
        // any folder is created.
        if (FileUtil.returnSize(Util.STORAGE_DEVICE_INFO_LIST.get(devicePostion).getDeviceFreeSpaceSize()) < 1024 * 1024) {
            mOnSaveResultListener.onSaveFailed(R.string.note_save_fail_tip_no_memory);
        } else {
            // path is the real folder written to; showName is the same folder under the device's
            // display name and is passed on success.
            String path = Util.STORAGE_DEVICE_INFO_LIST.get(devicePostion).getPathName() + "/" + mContext.getResources().getString(R.string.note_save_name);
            String showName = Util.STORAGE_DEVICE_INFO_LIST.get(devicePostion).getShowName() + "/" + mContext.getResources().getString(R.string.note_save_name);
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            try {
                // The popup is dismissed before exporting, so the receiver is unregistered and the
                // lists cleared whatever the export does; path is already built by this point.
                dismiss();
                mPresenter.exportPicturesByNote(path);
            } catch (IOException e) {
                e.printStackTrace();
                mOnSaveResultListener.onSaveFailed(R.string.note_save_fail_tip_unfind);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                mOnSaveResultListener.onSaveFailed(R.string.note_save_fail_tip_unknown);
                return;
            }
            mOnSaveResultListener.onSaveSuccess(showName);
        }
    }

    @Override
    public void dismiss() {
        // Unregistering first stops a mount broadcast from rebuilding the views that the next
        // lines clear.
        mContext.unregisterReceiver(mReceiver);
        mViewList.clear();
        mDeviceButtonList.clear();
        ll_dots.removeAllViews();
        device_group.removeAllViews();
        super.dismiss();
    }

    private void registerStorageBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_SHARED);
        intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        intentFilter.addDataScheme("file");
        mContext.registerReceiver(mReceiver, intentFilter);
    }
}

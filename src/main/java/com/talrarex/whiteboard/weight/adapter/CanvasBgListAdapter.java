/*
 * Binds CanvasBgBean rows for the canvas background menu. PRESET rows show an image looked up
 * through PopupLayoutManager by the bean's index. The CUSTOMIZE row shows a blurred Glide
 * thumbnail of the first file in the external "background" folder, or an add button when there is
 * none. The Glide signature is stored under "cusbg_sign", so the cached thumbnail survives
 * restarts until updateCusBg writes a new one and moves the selection to the custom row.
 * Thumbnail, change and add taps reach the host as BaseQuickAdapter child clicks.
 */
package com.talrarex.whiteboard.weight.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.bean.CanvasBgBean;
import com.talrarex.whiteboard.layout.PopupLayoutManager;
import com.talrarex.whiteboard.menu.setting.BlurTransformation;
import com.talrarex.whiteboard.util.PreferenceUtils;

import java.io.File;
import java.util.List;

public class CanvasBgListAdapter extends BaseQuickAdapter<CanvasBgBean, BaseViewHolder> {

    private Context mContext;
    /**
     * Stays null until a file exists; getCusCanvasFile never sets it back to null.
     */
    private File mCurrentFile;
    /**
     * Index of the last selected bean that was bound; updateCusBg uses it as a list position, so a
     * bean's index has to equal its position.
     */
    private int curSelectIndex;
    private RequestOptions mRequestOptions;
    private File canvasFileDir;
    private ImageView imageView;

    public CanvasBgListAdapter(Context mContext, List<CanvasBgBean> beans) {
        super(R.layout.menu_canvas_set_item, beans);
        this.mContext = mContext;
        getCusCanvasFile("temp.png");
        // The default of 1000 applies until a custom image is first set, and it keeps the cache
        // key stable across binds.
        long mSign = PreferenceUtils.getLong(this.mContext, "cusbg_sign", 1000L);
        // override decodes at thumbnail size. DiskCacheStrategy.ALL keeps both the source and the
        // blurred result, so a new file at the same path shows only after the signature changes.
        mRequestOptions = new RequestOptions()
                .override(this.mContext.getResources().getDimensionPixelSize(R.dimen.menu_canvas_thumb_bg_width),
                        this.mContext.getResources().getDimensionPixelSize(R.dimen.menu_canvas_thumb_bg_height))
                .transform(new BlurTransformation(this.mContext))
                .signature(new ObjectKey(mSign))
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    private void getCusCanvasFile(String canvasName) {
        canvasFileDir = mContext.getExternalFilesDir("background");
        File[] files = canvasFileDir.listFiles();
        if (files.length != 0) {
            mCurrentFile = files[0];
        }
    }


    @Override
    protected void convert(BaseViewHolder helper, CanvasBgBean item) {
        Log.d(TAG, "convert: " + item.toString());
        switch (item.getCanvasBgType()) {
            case PRESET:
                // Preset rows hide both custom controls because a recycled holder may have shown
                // them for the custom row.
                helper.getView(R.id.tvChangeBg).setVisibility(View.GONE);
                helper.getView(R.id.ivAddBg).setVisibility(View.GONE);
                helper.setImageResource(R.id.ivThumbBg,
                        PopupLayoutManager.getInstance(mContext).getContentViewImpl().getItemImageResId(item.getIndex()));
                break;
            case CUSTOMIZE:
                helper.getView(R.id.tvChangeBg).setVisibility(View.VISIBLE);
                helper.setBackgroundRes(R.id.ivThumbFrame, R.drawable.menu_canvas_add_bg);
                if (mCurrentFile != null) {
                    /**
                     * # 因为自定义背景图片文件名每次都是同一个，Glide无法检测出url变化，导致无法重新请求图片解码
                     * # 添加object，通过object变化去检测并更新
                     * */
                    imageView = helper.getView(R.id.ivThumbBg);
                    helper.getView(R.id.ivAddBg).setVisibility(View.GONE);
                    Glide.with(mContext).load(mCurrentFile).apply(mRequestOptions).into(imageView);
                } else {
                    helper.getView(R.id.ivAddBg).setVisibility(View.VISIBLE);
                }
                break;
        }

        // Each bind of a selected bean overwrites curSelectIndex; after selecting row 3, for
        // example, it is 3.
        if (item.isSelect()) {
            curSelectIndex = item.getIndex();
            helper.getView(R.id.ivThumbFrame).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.ivThumbFrame).setVisibility(View.GONE);
        }

        helper.addOnClickListener(R.id.ivThumbBg);
        helper.addOnClickListener(R.id.tvChangeBg);
        helper.addOnClickListener(R.id.ivAddBg);

    }

    /**
     * 更新自定义背景图时的UI处理
     *
     * 1、更新点击自定义背景的缩略图
     * 2、将之前选中的背景图设置为未选中
     */
    public void updateCusBg() {
        getCusCanvasFile("temp.png");
        if (mRequestOptions != null){
            // The current time gives a key that differs from every earlier one. It is saved so the
            // constructor of a later adapter reuses it.
            long mSign = System.currentTimeMillis();
            PreferenceUtils.putLong(mContext, "cusbg_sign", mSign);
            mRequestOptions.signature(new ObjectKey(mSign));
        }

        List<CanvasBgBean> list = getData();
        //设置之前选中的背景图为未选中
        list.get(curSelectIndex).setSelect(false);
        notifyItemChanged(curSelectIndex);
        //更新点击自定义背景的缩略图
        list.get(9).setSelect(true);
        // Position 9 is where the CUSTOMIZE bean is expected. Rebinding it reloads the thumbnail
        // under the new signature.
        notifyItemChanged(9);
    }
}

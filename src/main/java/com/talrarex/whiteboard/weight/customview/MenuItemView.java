/*
 * A FrameLayout menu row that reads a title and an icon resource from its XML attributes. It
 * inflates layout_setting_item and fills in the title text, the icon background and a new-version
 * badge. The inflated row is then added as a child. setIcon and setTitle change the shown icon and
 * text afterwards.
 */
package com.talrarex.whiteboard.weight.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrarex.whiteboard.R;

public class MenuItemView extends FrameLayout {

    /**
     * Read only once in initView to choose the badge's visibility; with false the badge starts
     * GONE.
     */
    private boolean hasNewVersion = false;

    private Context context;

    private String title;
    private int iconRes;

    private TextView titleView;
    private ImageView iconView;
    private ImageView newVersionIcon;

    public MenuItemView(Context context) {
        this(context, null);
    }

    public MenuItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MenuItemView);
        // The attributes are read by their generated indexes in the MenuItemView styleable.
        title = typedArray.getString(R.styleable.MenuItemView_menuItemTitle);
        // Without the attribute the id is 0, and setBackgroundResource(0) leaves the icon with no
        // background.
        iconRes = typedArray.getResourceId(R.styleable.MenuItemView_menuItemIcon, 0);

        // Both values have already been copied into fields, so the array can go back to the pool
        // before initView runs.
        typedArray.recycle();

        initView();
    }

    private void initView() {
        // Inflating with a null root drops the layout_ attributes on the layout's root, so addView
        // gives the row FrameLayout's default layout params.
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_setting_item, null);

        titleView = itemView.findViewById(R.id.setting_tv);
        titleView.setText(title);

        iconView = itemView.findViewById(R.id.setting_icon);
        iconView.setBackgroundResource(iconRes);

        newVersionIcon = itemView.findViewById(R.id.has_new_version_icon);
        newVersionIcon.setVisibility(hasNewVersion ? VISIBLE : GONE);

        addView(itemView);
    }

    public void setIcon(int icon) {
        iconView.setBackgroundResource(icon);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}

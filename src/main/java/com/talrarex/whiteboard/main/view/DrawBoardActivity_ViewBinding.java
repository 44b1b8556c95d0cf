/*
 * Connects a DrawBoardActivity to the views of its inflated layout and routes their clicks back to
 * it. The constructor looks up each view by resource id inside a source view, casts it, and stores
 * it in a field on the target activity. For clickable views it also attaches a debouncing listener
 * that forwards to target.onViewClicked, and keeps a private reference to the same View. unbind
 * reverses this: it clears the activity's fields, detaches every listener through those private
 * references, and can succeed only once per instance.
 */
package com.talrarex.whiteboard.main.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talrarex.whiteboard.R;

/**
 * Holds the activity plus one View reference per clickable view, so that unbind can detach
 * listeners even from views the activity itself never stores, such as the five btPenBlod buttons.
 */
public class DrawBoardActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind; unbind sets it to null, and that null is
     * how a second unbind call is detected and rejected.
     */
    private DrawBoardActivity target;

    /**
     * Each viewXxx field keeps the exact View that received a click listener in the constructor,
     * and unbind uses it to call setOnClickListener(null). They are set in the same order the
     * listeners are attached, and all 26 are assigned before the constructor returns normally.
     */
    private View viewBtnSwitch;
    private View viewBtLeftMainMenu;
    private View viewBtRightMainMenu;
    private View viewRlLeftLastPage;
    private View viewRlLeftNextPage;
    private View viewRlLeftAllPage;
    private View viewBtLeftAddPage;
    private View viewBtRightAddPage;
    private View viewRlRightLastPage;
    private View viewRlRightNextPage;
    private View viewRlRightAllPage;
    private View viewBtPenSelect;
    private View viewBtEraser;
    private View viewBtGraphicalSelect;
    private View viewBtSelectView;
    private View viewBtRedo;
    private View viewBtUndo;
    private View viewPenPencil;
    private View viewPenHighlighter;
    private View viewLlEraserAll;
    private View viewLlWritePoint;
    private View viewBtPenBlod1;
    private View viewBtPenBlod2;
    private View viewBtPenBlod3;
    private View viewBtPenBlod4;
    private View viewBtPenBlod5;

    /**
     * Binds in a fixed order: find, cast and assign the activity field, remember the view, then
     * attach the listener. If any required id is missing or has the wrong type, Butter Knife's
     * Utils throws at that point. Views bound before the failing one keep their fields and
     * listeners, and no binder is returned to unbind them. For example, if the layout lacked
     * R.id.tvClock, every view through btUndo would already be assigned and listening when the
     * exception escaped.
     */
    public DrawBoardActivity_ViewBinding(final DrawBoardActivity target, View source) {
        this.target = target;

        // A single scratch variable is reused for each clickable view, because it must be used
        // three times: cast into the activity field, saved for unbind, and given a listener.
        View view;
        // The description string is only text for the exception that findRequiredView raises when
        // source has no view with this id; it names both the field and the click method that need
        // the view.
        view = Utils.findRequiredView(source, R.id.btnSwitch, "field 'btnSwitch' and method 'onViewClicked'");
        // castView checks that the found view really is a LinearLayout before assigning it. A
        // layout that used another widget type under this id would fail here with the same
        // description, not later with a ClassCastException inside the activity.
        target.btnSwitch = Utils.castView(view, R.id.btnSwitch, "field 'btnSwitch'", LinearLayout.class);
        // The View is kept here as well as in target.btnSwitch, because unbind clears the activity
        // field first and would otherwise lose its handle on the view whose listener it still has
        // to remove.
        viewBtnSwitch = view;
        // DebouncingOnClickListener drops a click that arrives while an earlier click is still
        // within its debounce window, so a fast double tap on one control reaches onViewClicked
        // once. Butter Knife's version shares that window across all its listeners, so taps on two
        // different bound buttons close together can also drop the second.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every listener in this constructor calls the same activity method and passes the
                // clicked view, so onViewClicked has to tell the controls apart itself, typically
                // by v.getId().
                target.onViewClicked(v);
            }
        });
        // Views that only need a field and no click handler use findRequiredViewAsType, which does
        // the lookup and the type check in one call and leaves no reference here for unbind to
        // clean up.
        target.menu_left_bar = Utils.findRequiredViewAsType(source, R.id.menu_left_bar, "field 'menu_left_bar'", LinearLayout.class);
        target.rlMainRoot = Utils.findRequiredViewAsType(source, R.id.rlMainRoot, "field 'rlMainRoot'", RelativeLayout.class);
        target.menu_right_bar = Utils.findRequiredViewAsType(source, R.id.menu_right_bar, "field 'menu_right_bar'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.btLeftMainMenu, "field 'btLeftMainMenu' and method 'onViewClicked'");
        target.btLeftMainMenu = Utils.castView(view, R.id.btLeftMainMenu, "field 'btLeftMainMenu'", LinearLayout.class);
        viewBtLeftMainMenu = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btRightMainMenu, "field 'btRightMainMenu' and method 'onViewClicked'");
        target.btRightMainMenu = Utils.castView(view, R.id.btRightMainMenu, "field 'btRightMainMenu'", LinearLayout.class);
        viewBtRightMainMenu = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rlLeftLastPage, "field 'rlLeftLastPage' and method 'onViewClicked'");
        target.rlLeftLastPage = Utils.castView(view, R.id.rlLeftLastPage, "field 'rlLeftLastPage'", LinearLayout.class);
        viewRlLeftLastPage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rlLeftNextPage, "field 'rlLeftNextPage' and method 'onViewClicked'");
        target.rlLeftNextPage = Utils.castView(view, R.id.rlLeftNextPage, "field 'rlLeftNextPage'", LinearLayout.class);
        viewRlLeftNextPage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The page-count TextViews are bound between the left page buttons in the order they are
        // declared, not grouped by side. Moving lines changes only which missing id is reported
        // first, not the result.
        target.tvLeftAllPage = Utils.findRequiredViewAsType(source, R.id.tvLeftAllPage, "field 'tvLeftAllPage'", TextView.class);
        target.tvRightAllPage = Utils.findRequiredViewAsType(source, R.id.tvRightAllPage, "field 'tvRightAllPage'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rlLeftAllPage, "field 'rlLeftAllPage' and method 'onViewClicked'");
        target.rlLeftAllPage = Utils.castView(view, R.id.rlLeftAllPage, "field 'rlLeftAllPage'", LinearLayout.class);
        viewRlLeftAllPage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btLeftAddPage, "field 'btLeftAddPage' and method 'onViewClicked'");
        target.btLeftAddPage = Utils.castView(view, R.id.btLeftAddPage, "field 'btLeftAddPage'", LinearLayout.class);
        viewBtLeftAddPage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btRightAddPage, "field 'btRightAddPage' and method 'onViewClicked'");
        target.btRightAddPage = Utils.castView(view, R.id.btRightAddPage, "field 'btRightAddPage'", LinearLayout.class);
        viewBtRightAddPage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rlRightLastPage, "field 'rlRightLastPage' and method 'onViewClicked'");
        target.rlRightLastPage = Utils.castView(view, R.id.rlRightLastPage, "field 'rlRightLastPage'", LinearLayout.class);
        viewRlRightLastPage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rlRightNextPage, "field 'rlRightNextPage' and method 'onViewClicked'");
        target.rlRightNextPage = Utils.castView(view, R.id.rlRightNextPage, "field 'rlRightNextPage'", LinearLayout.class);
        viewRlRightNextPage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rlRightAllPage, "field 'rlRightAllPage' and method 'onViewClicked'");
        target.rlRightAllPage = Utils.castView(view, R.id.rlRightAllPage, "field 'rlRightAllPage'", LinearLayout.class);
        viewRlRightAllPage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btPenSelect, "field 'btPenSelect' and method 'onViewClicked'");
        target.btPenSelect = Utils.castView(view, R.id.btPenSelect, "field 'btPenSelect'", LinearLayout.class);
        viewBtPenSelect = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Each tool button is a LinearLayout that gets the click listener, while its label and
        // icon are bound separately as TextView and ImageView. The activity can restyle the label
        // and icon without the child views taking over the click.
        target.tvBtPenSelect = Utils.findRequiredViewAsType(source, R.id.tvBtPenSelect, "field 'tvBtPenSelect'", TextView.class);
        target.ivBtPenSelect = Utils.findRequiredViewAsType(source, R.id.ivBtPenSelect, "field 'ivBtPenSelect'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.btEraser, "field 'btEraser' and method 'onViewClicked'");
        target.btEraser = Utils.castView(view, R.id.btEraser, "field 'btEraser'", LinearLayout.class);
        viewBtEraser = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvBtEraser = Utils.findRequiredViewAsType(source, R.id.tvBtEraser, "field 'tvBtEraser'", TextView.class);
        target.ivBtEraser = Utils.findRequiredViewAsType(source, R.id.ivBtEraser, "field 'ivBtEraser'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.btGraphicalSelect, "field 'btGraphicalSelect' and method 'onViewClicked'");
        target.btGraphicalSelect = Utils.castView(view, R.id.btGraphicalSelect, "field 'btGraphicalSelect'", LinearLayout.class);
        viewBtGraphicalSelect = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvBtGraphicalSelect = Utils.findRequiredViewAsType(source, R.id.tvBtGraphicalSelect, "field 'tvBtGraphicalSelect'", TextView.class);
        target.ivBtGraphicalSelect = Utils.findRequiredViewAsType(source, R.id.ivBtGraphicalSelect, "field 'ivBtGraphicalSelect'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.btSelectView, "field 'btSelectView' and method 'onViewClicked'");
        target.btSelectView = Utils.castView(view, R.id.btSelectView, "field 'btSelectView'", LinearLayout.class);
        viewBtSelectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btRedo, "field 'btRedo' and method 'onViewClicked'");
        target.btRedo = Utils.castView(view, R.id.btRedo, "field 'btRedo'", LinearLayout.class);
        viewBtRedo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btUndo, "field 'btUndo' and method 'onViewClicked'");
        target.btUndo = Utils.castView(view, R.id.btUndo, "field 'btUndo'", LinearLayout.class);
        viewBtUndo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // tvClock and tools_bar_pen are plain field bindings; in particular, the pen tool bar
        // container itself receives no listener here, only the buttons inside it.
        target.tvClock = Utils.findRequiredViewAsType(source, R.id.tvClock, "field 'tvClock'", TextView.class);
        target.tools_bar_pen = Utils.findRequiredViewAsType(source, R.id.tools_bar_pen, "field 'tools_bar_pen'", LinearLayout.class);
        // The pen type buttons are cast to ImageButton instead of LinearLayout, so the layout must
        // declare these two ids as ImageButton or one of its subclasses.
        view = Utils.findRequiredView(source, R.id.pen_pencil, "field 'pen_pencil' and method 'onViewClicked'");
        target.pen_pencil = Utils.castView(view, R.id.pen_pencil, "field 'pen_pencil'", ImageButton.class);
        viewPenPencil = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.pen_highlighter, "field 'pen_highlighter' and method 'onViewClicked'");
        target.pen_highlighter = Utils.castView(view, R.id.pen_highlighter, "field 'pen_highlighter'", ImageButton.class);
        viewPenHighlighter = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // tvWriteModeNotice is a field only, so its text can be updated by the activity, but
        // tapping it does nothing through this binder.
        target.tvWriteModeNotice = Utils.findRequiredViewAsType(source, R.id.tvWriteModeNotice, "field 'tvWriteModeNotice'", TextView.class);
        view = Utils.findRequiredView(source, R.id.llEraserAll, "field 'llEraserAll' and method 'onViewClicked'");
        target.llEraserAll = Utils.castView(view, R.id.llEraserAll, "field 'llEraserAll'", LinearLayout.class);
        viewLlEraserAll = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.llWritePoint, "field 'llWritePoint' and method 'onViewClicked'");
        target.llWritePoint = Utils.castView(view, R.id.llWritePoint, "field 'llWritePoint'", LinearLayout.class);
        viewLlWritePoint = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The write point label and icon follow the same pattern as the tool buttons: the
        // llWritePoint container handles the click and these two children are only display fields.
        target.tvWritePoint = Utils.findRequiredViewAsType(source, R.id.tvWritePoint, "field 'tvWritePoint'", TextView.class);
        target.ivWritePoint = Utils.findRequiredViewAsType(source, R.id.ivWritePoint, "field 'ivWritePoint'", ImageView.class);
        // The btPenBlod ids are required only for the click method, so no cast or activity field
        // is involved. The view is still mandatory: a layout without R.id.btPenBlod1 makes this
        // call throw even though the activity never reads the view directly.
        view = Utils.findRequiredView(source, R.id.btPenBlod1, "method 'onViewClicked'");
        viewBtPenBlod1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btPenBlod2, "method 'onViewClicked'");
        viewBtPenBlod2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btPenBlod3, "method 'onViewClicked'");
        viewBtPenBlod3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btPenBlod4, "method 'onViewClicked'");
        viewBtPenBlod4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Last of five identical width buttons. Each passes its own view to onViewClicked, so the
        // activity must distinguish btPenBlod1 through btPenBlod5 by the id of v.
        view = Utils.findRequiredView(source, R.id.btPenBlod5, "method 'onViewClicked'");
        viewBtPenBlod5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * Called once when the activity no longer needs its views, commonly from onDestroy. It drops
     * the activity's view references and removes every listener this binder attached.
     */
    @Override
    public void unbind() {
        // Copied to a local variable because the instance field is set to null right after the
        // check, but the activity is still needed to clear its fields.
        DrawBoardActivity target = this.target;
        // A second call finds target already null and throws, so callers must keep track of
        // whether they have unbound, and must not call unbind after a constructor that threw,
        // since no instance exists then.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before any other work, so if a later step failed partway, a retry would still be
        // rejected instead of clearing some fields twice.
        this.target = null;

        // Every activity field assigned in the constructor is set back to null here, 37 in all,
        // including the display-only TextViews and ImageViews. Code in the activity that runs
        // after unbind will see null for each of them.
        target.btnSwitch = null;
        target.menu_left_bar = null;
        target.rlMainRoot = null;
        target.menu_right_bar = null;
        target.btLeftMainMenu = null;
        target.btRightMainMenu = null;
        target.rlLeftLastPage = null;
        target.rlLeftNextPage = null;
        target.tvLeftAllPage = null;
        target.tvRightAllPage = null;
        target.rlLeftAllPage = null;
        target.btLeftAddPage = null;
        target.btRightAddPage = null;
        target.rlRightLastPage = null;
        target.rlRightNextPage = null;
        target.rlRightAllPage = null;
        target.btPenSelect = null;
        target.tvBtPenSelect = null;
        target.ivBtPenSelect = null;
        target.btEraser = null;
        target.tvBtEraser = null;
        target.ivBtEraser = null;
        target.btGraphicalSelect = null;
        target.tvBtGraphicalSelect = null;
        target.ivBtGraphicalSelect = null;
        target.btSelectView = null;
        target.btRedo = null;
        target.btUndo = null;
        target.tvClock = null;
        target.tools_bar_pen = null;
        target.pen_pencil = null;
        target.pen_highlighter = null;
        target.tvWriteModeNotice = null;
        target.llEraserAll = null;
        target.llWritePoint = null;
        target.tvWritePoint = null;
        target.ivWritePoint = null;

        // Listeners are removed through the saved View references, not through the activity
        // fields, which are already null at this point. Removing them breaks the link from each
        // view back to the anonymous listener and through it to the activity.
        viewBtnSwitch.setOnClickListener(null);
        viewBtnSwitch = null;
        viewBtLeftMainMenu.setOnClickListener(null);
        viewBtLeftMainMenu = null;
        viewBtRightMainMenu.setOnClickListener(null);
        viewBtRightMainMenu = null;
        viewRlLeftLastPage.setOnClickListener(null);
        viewRlLeftLastPage = null;
        viewRlLeftNextPage.setOnClickListener(null);
        viewRlLeftNextPage = null;
        viewRlLeftAllPage.setOnClickListener(null);
        viewRlLeftAllPage = null;
        viewBtLeftAddPage.setOnClickListener(null);
        viewBtLeftAddPage = null;
        viewBtRightAddPage.setOnClickListener(null);
        viewBtRightAddPage = null;
        viewRlRightLastPage.setOnClickListener(null);
        viewRlRightLastPage = null;
        viewRlRightNextPage.setOnClickListener(null);
        viewRlRightNextPage = null;
        viewRlRightAllPage.setOnClickListener(null);
        viewRlRightAllPage = null;
        viewBtPenSelect.setOnClickListener(null);
        viewBtPenSelect = null;
        viewBtEraser.setOnClickListener(null);
        viewBtEraser = null;
        viewBtGraphicalSelect.setOnClickListener(null);
        viewBtGraphicalSelect = null;
        viewBtSelectView.setOnClickListener(null);
        viewBtSelectView = null;
        viewBtRedo.setOnClickListener(null);
        viewBtRedo = null;
        viewBtUndo.setOnClickListener(null);
        viewBtUndo = null;
        viewPenPencil.setOnClickListener(null);
        viewPenPencil = null;
        viewPenHighlighter.setOnClickListener(null);
        viewPenHighlighter = null;
        viewLlEraserAll.setOnClickListener(null);
        viewLlEraserAll = null;
        viewLlWritePoint.setOnClickListener(null);
        viewLlWritePoint = null;
        // The btPenBlod views never had activity fields, so these saved references are the only
        // way this binder can reach them to remove their listeners.
        viewBtPenBlod1.setOnClickListener(null);
        viewBtPenBlod1 = null;
        viewBtPenBlod2.setOnClickListener(null);
        viewBtPenBlod2 = null;
        viewBtPenBlod3.setOnClickListener(null);
        viewBtPenBlod3 = null;
        viewBtPenBlod4.setOnClickListener(null);
        viewBtPenBlod4 = null;
        // After this last pair, every View reference held by the binder is null along with target,
        // so the binder keeps nothing from the layout alive and is only good for the rejected
        // second unbind.
        viewBtPenBlod5.setOnClickListener(null);
        viewBtPenBlod5 = null;
    }
}

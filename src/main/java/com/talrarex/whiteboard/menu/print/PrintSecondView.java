/*
 * Builds the print panel. On entry it checks for enabled print services and asks the presenter for
 * printers asynchronously; when printers arrive it fills a single-choice printer list and wires
 * the page-range, colour and copies inputs. Text watchers and radio listeners update two validity
 * flags, and updateSaveEnabled turns those flags into the enabled state of the print button. Print
 * hands pageRange, the parsed copy count and colorMode to the presenter, while cancel only posts
 * event 1004. onLeave pairs with onEnter: it sets detached so a late printer callback does
 * nothing, and it removes the two watchers that the callback added.
 */
package com.talrarex.whiteboard.menu.print;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.WhiteBoardApplication;
import com.talrarex.whiteboard.bean.MessageEvent;
import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.menu.BaseMenuSecondView;
import com.talrarex.whiteboard.util.AppConfig;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class PrintSecondView extends BaseMenuSecondView<PrintPresenter> implements PrintContract.PrintView {

    @BindView(R.id.rlNoPrintServiceContent)
    RelativeLayout rlNoPrintServiceContent;
    @BindView(R.id.btn_common_save)
    Button btnCommonSave;
    @BindView(R.id.btn_common_cancel)
    Button btnCommonCancel;
    @BindView(R.id.rvPrinterList)
    RecyclerView rvPrinterList;
    @BindView(R.id.radio_group_print_page)
    RadioGroup radioGroupPrintPage;
    @BindView(R.id.etPrintPageNumber)
    EditText etPrintPageNumber;
    @BindView(R.id.etPrintCopies)
    EditText etPrintCopies;
    @BindView(R.id.tvPageNumberNotice)
    TextView tvPageNumberNotice;
    @BindView(R.id.radio_group_print_color)
    RadioGroup radioGroupPrintColor;
    @BindView(R.id.rlPrintContent)
    RelativeLayout rlPrintContent;
    @BindView(R.id.rlPrinterLoading)
    RelativeLayout rlPrinterLoading;
    @BindView(R.id.tvPrintPageNumber)
    TextView tvPrintPageNumber;
    @BindView(R.id.tvPageNumberSuggest)
    TextView tvPageNumberSuggest;
    @BindView(R.id.rlPrintHead)
    RelativeLayout rlPrintHead;
    @BindView(R.id.rbAllPage)
    RadioButton rbAllPagel;

    /**
     * Last printer tapped in the list; it is also passed to presenter.selectPrinter at the moment
     * of the tap.
     */
    private PrinterItem selectedPrinter;
    private PrinterListAdapter printerAdapter;
    private LinearLayoutManager layoutManager;

    /**
     * Both flags must be true and the copies field must be non-empty before printing is enabled.
     */
    private boolean pageRangeValid = true;//默认情况下为选中“全部页”
    private boolean copiesValid = true;
    private int colorMode = 1;//打印颜色，默认为黑白1
    /**
     * Inclusive first and last page, counted from 1. It is rewritten by initPageRange and by each
     * valid page-number entry, and read when print is pressed.
     */
    private int[] pageRange = new int[2];

    private Activity activity;

    /**
     * Set by onLeave and cleared by onEnter. The printer callback checks it so that results
     * arriving after the panel closed leave the views untouched.
     */
    private boolean detached = false;

    private MainPresenter model;

    /**
     * Kept in fields so onLeave can remove the same instances. Each printer callback adds new
     * ones, and without removal they would pile up across visits.
     */
    private TextWatcher pageNumberWatcher;
    private TextWatcher copiesWatcher;

    public PrintSecondView(Context context, MainPresenter model, Activity activity) {
        super(context);
        this.activity = activity;
        this.model = model;
    }

    /**
     * Shows or hides the four views of the specific-pages input together; GONE makes the hidden
     * ones take no space.
     */
    private void setPageFieldsVisible(boolean isVisible){
        tvPrintPageNumber.setVisibility(isVisible?View.VISIBLE:View.GONE);
        etPrintPageNumber.setVisibility(isVisible?View.VISIBLE:View.GONE);
        tvPageNumberSuggest.setVisibility(isVisible?View.VISIBLE:View.GONE);
        tvPageNumberNotice.setVisibility(isVisible?View.VISIBLE:View.GONE);
    }

    /**
     * Resets pageRange to the whole document. With 5 pages the all-pages label shows 5 and the
     * range becomes [1, 5]. With one page or fewer, the range is [1, 1] and the page field is
     * preset to "1".
     */
    private void initPageRange(){
        Log.d("PrintSecondView", "initPageRange: [size] = " + model.getPageCount());
        if(model.getPageCount() > 1) {
            rbAllPagel.setText(context.getString(R.string.menu_print_all_page,model.getPageCount()));
            pageRange[0] = 1;
            pageRange[1] = model.getPageCount();
        } else {
            //打印第一页
            etPrintPageNumber.setText("1");
            pageRange[0] = 1;
            pageRange[1] = 1;
        }
    }

    /**
     * A valid range with copies "" or "   " stays disabled, even though copiesValid may still hold
     * its default true.
     */
    private void updateSaveEnabled(){
        String copies = etPrintCopies.getText().toString().trim();
        if(pageRangeValid && copiesValid && !TextUtils.isEmpty(copies)) {
            btnCommonSave.setEnabled(true);
        } else {
            btnCommonSave.setEnabled(false);
        }
    }

    /**
     * Only clears the flag and shows the notice; the button state is recomputed later, in
     * afterTextChanged.
     */
    private void markPageRangeInvalid(){
        pageRangeValid = false;
        tvPageNumberNotice.setVisibility(View.VISIBLE);
    }

    @Override
    public View createContentView() {
        View view = View.inflate(context, R.layout.menu_print_layout, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onEnter() {
        // Starts every visit in the loading state: print disabled, header and loading view shown,
        // both content panels hidden. This way nothing from a previous visit shows while printers
        // load.
        detached = false;
        btnCommonSave.setEnabled(false);
        btnCommonSave.setText(context.getString(R.string.menu_print));
        rlPrintHead.setVisibility(View.VISIBLE);
        rlPrinterLoading.setVisibility(View.VISIBLE);
        rlPrintContent.setVisibility(View.GONE);
        rlNoPrintServiceContent.setVisibility(View.GONE);
        List<?> enabledServices = PrintServiceUtils.getEnabledPrintServices(activity);
        for(int i = 0; i < enabledServices.size(); i++) {
            Log.d("PrintSecondView", "onResume: [enabledServices] " + i + " = " + enabledServices.get(i));
        }
        // With no enabled print service, the no-service panel is shown and the method returns
        // before fetchPrinters, so print stays disabled.
        if(enabledServices.size() == 0) {
            btnCommonSave.setEnabled(false);
            rlPrintHead.setVisibility(View.GONE);
            rlPrinterLoading.setVisibility(View.GONE);
            rlPrintContent.setVisibility(View.GONE);
            rlNoPrintServiceContent.setVisibility(View.VISIBLE);
            return;
        }
        // The callback can run after the user has left, so the detached check comes before any
        // view is touched.
        presenter.fetchPrinters(activity, printers -> {
            if(detached){//打印界面已退出，直接return
                return;
            }
            for(int i = 0; printers != null && i < printers.size(); i++) {
                Log.d("PrintSecondView", "onResume: " + i + " = " + printers.get(i).toString());
            }
            // A null or empty printer list gets the same layout as having no enabled service.
            if(printers == null || printers.size() == 0) {
                btnCommonSave.setEnabled(false);
                rlPrintHead.setVisibility(View.GONE);
                rlPrinterLoading.setVisibility(View.GONE);
                rlPrintContent.setVisibility(View.GONE);
                rlNoPrintServiceContent.setVisibility(View.VISIBLE);
            } else {
                rlPrintHead.setVisibility(View.VISIBLE);
                rlPrinterLoading.setVisibility(View.GONE);
                rlPrintContent.setVisibility(View.VISIBLE);
                rlNoPrintServiceContent.setVisibility(View.GONE);
                // Each callback builds a new adapter over the received list, so the check state
                // set by taps lives on these PrinterItem objects.
                printerAdapter = new PrinterListAdapter(printers);
                printerAdapter.isFirstOnly(false);
                printerAdapter.setHasStableIds(true);
                // Single choice: the tapped row becomes checked and every other row unchecked,
                // then the whole list is redrawn and the presenter is told. For example, tapping
                // row 2 of 3 leaves only item 2 checked.
                printerAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                    switch (view.getId()) {
                        case R.id.rlPrintRoot:
                            selectedPrinter = printers.get(position);
                            for(int i = 0; i < printers.size(); i++) {
                                if(position == i) {
                                    printers.get(i).setChecked(true);
                                } else {
                                    printers.get(i).setChecked(false);
                                }
                            }
                            printerAdapter.notifyDataSetChanged();
                            presenter.selectPrinter(selectedPrinter);
                            break;
                    }
                });
                //关闭条目变化动画
                ((SimpleItemAnimator) rvPrinterList.getItemAnimator()).setSupportsChangeAnimations(false);
                layoutManager = new LinearLayoutManager(WhiteBoardApplication.appContext2);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                rvPrinterList.setLayoutManager(layoutManager);
                rvPrinterList.setAdapter(printerAdapter);

                // All pages is the default choice, so the range is set to the whole document
                // before the radio group is checked.
                initPageRange();
                radioGroupPrintPage.check(R.id.rbAllPage);
                // Choosing all pages makes the range valid again and recomputes it. Choosing
                // specific pages marks it invalid and empties the field until a valid entry is
                // typed. Either way, the button state is recomputed afterwards.
                radioGroupPrintPage.setOnCheckedChangeListener((group, checkedId) -> {
                    switch (checkedId) {
                        case R.id.rbAllPage ://打印全部页
                            radioGroupPrintPage.check(R.id.rbAllPage);
                            pageRangeValid = true;
                            setPageFieldsVisible(false);

                            //设置pageRange
                            initPageRange();
                            break;
                        case R.id.rbSomePage://指定页
                            radioGroupPrintPage.check(R.id.rbSomePage);
                            pageRangeValid = false;
                            setPageFieldsVisible(true);
                            etPrintPageNumber.setText("");
                            break;
                    }
                    updateSaveEnabled();
                });
                // Black and white is the default, matching colorMode's initial value of 1;
                // choosing colour sets it to 2.
                radioGroupPrintColor.check(R.id.rbPrintBlack);
                radioGroupPrintColor.setOnCheckedChangeListener((group, checkedId) -> {
                    switch (checkedId) {
                        case R.id.rbPrintColor://彩色
                            colorMode = 2;
                            radioGroupPrintColor.check(R.id.rbPrintColor);
                            break;
                        case R.id.rbPrintBlack://黑白
                            colorMode = 1;
                            radioGroupPrintColor.check(R.id.rbPrintBlack);
                            break;
                    }
                });
                pageNumberWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Any parse failure lands in the catch and marks the range invalid.
                        // Examples are letters, a lone "-" that splits into no parts, or a number
                        // too long for int.
                        try{
                            if(TextUtils.isEmpty(s)) {
                                markPageRangeInvalid();//非法参数
                                return;
                            }
                            // split drops trailing empty parts, so "3-" yields just ["3"] and is
                            // rejected by the endsWith check. "-3" yields ["", "3"] and fails
                            // parsing.
                            String number = s.toString();
                            String[] data = number.split("-");
                            //只输入了一页
                            if (data.length == 1) {
                                Log.d("PrintSecondView", "onTextChanged1: " + data[0]);//以-结尾也不合法
                                // A single page must lie between 1 and the page count. With 4
                                // pages, "4" gives pageRange [4, 4] and "5" is rejected.
                                if(Integer.parseInt(data[0]) < 1 || Integer.parseInt(data[0]) > model.getPageCount() || number.endsWith("-")) {
                                    markPageRangeInvalid();//非法参数
                                } else {
                                    pageRangeValid = true;
                                    tvPageNumberNotice.setVisibility(View.GONE);
                                    pageRange[0] = Integer.parseInt(data[0]);
                                    pageRange[1] = Integer.parseInt(data[0]);
                                }
                            //输入了页码范围
                            } else if (data.length ==2){
                                //页数必须要在AppConfig.maxPageCount以内
                                //且后一个数必要大于前一个数
                                if(Integer.parseInt(data[0]) < 1 || Integer.parseInt(data[1]) > AppConfig.maxPageCount || Integer.parseInt(data[0])>=Integer.parseInt(data[1])||(Integer.parseInt(data[1])> model.getPageCount())) {
                                    // A range is rejected unless start ≥ 1, end ≤ AppConfig.maxPageCount,
                                    // end ≤ page count, and start < end. So "0-2", "4-2" and "3-3" fail.
                                    markPageRangeInvalid();//非法参数
                                } else {
                                    pageRangeValid = true;
                                    tvPageNumberNotice.setVisibility(View.GONE);
                                    pageRange[0] = Integer.parseInt(data[0]);
                                    pageRange[1] = Integer.parseInt(data[1]);
                                }
                            } else {
                                // Three or more parts, as in "1-2-3", are rejected.
                                Log.d("PrintSecondView", "onTextChanged2: " + data[0]);
                                Log.d("PrintSecondView", "onTextChanged2: " + data[1]);
                                markPageRangeInvalid();//非法参数
                            }
                        } catch (Exception e) {
                            markPageRangeInvalid();//非法参数
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Runs after every edit, so the print button follows each keystroke.
                        updateSaveEnabled();
                    }
                };
                etPrintPageNumber.addTextChangedListener(pageNumberWatcher);
                copiesWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        try {
                            // One copy or more; empty or too long for int lands in the catch.
                            copiesValid = Integer.parseInt(s.toString().trim()) >= 1;
                        } catch (Exception e) {
                            copiesValid = false;//非法参数
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        updateSaveEnabled();
                    }
                };
                etPrintCopies.addTextChangedListener(copiesWatcher);

                //默认“打印全部页”
                updateSaveEnabled();

            }
        });
    }

    @Override
    public void onLeave() {
        // Marks the panel as left so a still-pending printer callback returns early. It also
        // removes this visit's watchers so they do not stack with the next visit's.
        detached = true;
        etPrintPageNumber.removeTextChangedListener(pageNumberWatcher);
        etPrintCopies.removeTextChangedListener(copiesWatcher);
    }

    @Override
    public void initPresenter() {
        new PrintPresenter<>(this,model);
    }

    @OnClick({R.id.btn_common_save, R.id.btn_common_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_common_cancel:
                // Cancel posts event 1004 and leaves the entered values as they are.
                EventBus.getDefault().post(new MessageEvent(1004));
                break;
            case R.id.btn_common_save:
                Log.d("PrintSecondView", "onViewClicked: start to print file");
                // Print is enabled only when updateSaveEnabled found non-empty copies text with
                // copiesValid set, which is the state in which this parse runs.
                String copies = etPrintCopies.getText().toString().trim();
                presenter.print(pageRange, Integer.parseInt(copies), colorMode);
                break;
        }
    }
}

/*
 * Runs the save page of the menu, where the user types a file name, picks a format from a radio
 * group and chooses a USB target, then hands the save to the presenter. onEnter registers with
 * EventBus, builds the USB list from the presenter's items, resets the format to WB, restores any
 * item already marked selected, and seeds the name with the current date before attaching
 * FileNameWatcher; onLeave unregisters. The watcher keeps canSave and the save button in step with
 * the name, and a save click does nothing unless canSave holds. saveFile writes the target path
 * into a static AppConfig field before calling the matching presenter save method. The presenter's
 * result callbacks post a MessageEvent and show a timed NotificationDialog.
 */
package com.talrarex.whiteboard.menu.savefile;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.WhiteBoardApplication;
import com.talrarex.whiteboard.bean.FileType;
import com.talrarex.whiteboard.bean.MessageEvent;
import com.talrarex.whiteboard.bean.UsbItemBean;
import com.talrarex.whiteboard.util.AppConfig;
import com.talrarex.whiteboard.util.TimeUtil;
import com.talrarex.whiteboard.util.FileUtil;
import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.menu.BaseMenuSecondView;
import com.talrarex.whiteboard.menu.navigation.MenuNavigator;
import com.talrarex.whiteboard.weight.adapter.UsbListAdapter;
import com.talrarex.whiteboard.weight.customdialog.NotificationDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SaveFileSecondView extends BaseMenuSecondView<OverwritePresenter> implements SaveFileContract.View2 {
    @BindView(R.id.btn_common_save)
    Button btnCommonSave;
    @BindView(R.id.btn_common_cancel)
    Button btnCommonCancel;
    @BindView(R.id.etFileName)
    EditText etFileName;
    @BindView(R.id.tvWarming)
    TextView tvWarming;
    @BindView(R.id.radio_group_file_tye)
    RadioGroup groupFileType;
    @BindView(R.id.rvUsbList)
    RecyclerView rvUsbList;

    /**
     * Holds the name read from etFileName at the moment saveFile runs.
     */
    private String fileName;
    private LinearLayoutManager layoutManager;
    private MainPresenter mainCallback;
    /**
     * The format the next save will use. It starts as WB and is changed only by the radio group
     * listener.
     */
    private FileType fileType = FileType.WB;
    /**
     * Set by FileNameWatcher and checked on the save click. It starts true because the first name
     * text is set before the watcher is attached.
     */
    private boolean canSave = true;
    private UsbItemBean selectedItem;
    /**
     * This is the same list instance the adapter displays, so onMessageEvent refills it in place
     * rather than replacing it.
     */
    private ArrayList<UsbItemBean> usbItems;
    private UsbListAdapter usbListAdapter;

    public SaveFileSecondView(final Context context, MainPresenter mainCallback) {
        super(context);
        this.mainCallback = mainCallback;
    }

    @Override
    public View createContentView() {
        View rootView = View.inflate(context, R.layout.menu_save_file_layout, null);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onEnter() {
        // The guard prevents a second registration when the page is entered again, which EventBus
        // would reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        usbItems = presenter.getUsbItems();
        usbListAdapter = new UsbListAdapter(usbItems);
        usbListAdapter.isFirstOnly(false);
        usbListAdapter.setHasStableIds(true);
        // A row tap marks only the tapped item as selected and clears all the others, then redraws
        // the list and passes the item to the presenter. For example, tapping index 2 of three
        // items leaves 0 and 1 false and 2 true.
        usbListAdapter.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) (adapter, view, i) -> {
            switch (view.getId()) {
                case R.id.rlUsbRoot:
                    selectedItem = usbItems.get(i);
                    for (int j = 0; j < usbItems.size(); j++) {
                        if (i == j) {
                            usbItems.get(j).setSelect(true);
                        } else {
                            usbItems.get(j).setSelect(false);
                        }
                    }
                    usbListAdapter.notifyDataSetChanged();
                    presenter.selectUsbItem(selectedItem);
                    break;
            }
        });

        // 解决刷新时闪烁问题
        ((SimpleItemAnimator) rvUsbList.getItemAnimator()).setSupportsChangeAnimations(false);
        layoutManager = new LinearLayoutManager(WhiteBoardApplication.appContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvUsbList.setLayoutManager(layoutManager);
        rvUsbList.setAdapter(usbListAdapter);

        // This resets the radio group to WB on each entry. On the first entry no listener is
        // attached yet, so fileType relies on its field initializer.
        setFileTypeSelect(FileType.WB);
        groupFileType.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rbTypePdfFile:
                    fileType = FileType.PDF;
                    break;

                case R.id.rbTypeImageFile:
                    fileType = FileType.IMAGE;
                    break;

                case R.id.rbTypeWbFile:
                    fileType = FileType.WB;
                    break;
            }
        });

        // Pick up the USB item that is already selected
        for (int i = 0; i < usbItems.size(); i++) {
            if (usbItems.get(i).isSelect()) {
                selectedItem = usbItems.get(i);
                presenter.selectUsbItem(selectedItem);
                // Stops at the first flagged item, so only one item is passed to the presenter
                // even if several are marked.
                break;
            }
        }

        // The date text goes in before the watcher is added, so it is never validated and canSave
        // keeps its previous value.
        etFileName.setText(TimeUtil.getDate());
        etFileName.addTextChangedListener(new FileNameWatcher());
    }

    @Override
    public void onLeave() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveStart() {
    }

    @Override
    public void onSaveCancel() {

    }

    @Override
    public void showWbSaved(final String fileName) {
        // Every result method posts 1018 before showing its dialog. The success dialogs also call
        // MenuNavigator.onDialogDismissed when they close.
        EventBus.getDefault().post(new MessageEvent(1018));
        NotificationDialog dialog = new NotificationDialog(context);
        dialog.setNoticeResId(R.string.save_wb_file_successful)
                .setFilePath(fileName)
                .setFileType(FileType.WB)
                .setOutsideCancelable(true)
                .setResult(NotificationDialog.Result.OK)
                .setDuration(3000)
                .setOnDismissCallback(() -> MenuNavigator.onDialogDismissed())
                .show();
    }

    @Override
    public void showPdfSaved(String fileName) {
        EventBus.getDefault().post(new MessageEvent(1018));
        NotificationDialog dialog = new NotificationDialog(context);
        dialog.setNoticeResId(R.string.save_pdf_successful)
                .setFilePath(fileName)
                .setFileType(FileType.PDF)
                .setResult(NotificationDialog.Result.OK)
                .setDuration(3000)
                .setOnDismissCallback(() -> MenuNavigator.onDialogDismissed())
                .show();
    }

    @Override
    public void showImageSaved(String fileName) {
        EventBus.getDefault().post(new MessageEvent(1018));
        NotificationDialog dialog = new NotificationDialog(context);
        dialog.setNoticeResId(R.string.save_image_file_successful)
                .setFilePath(fileName)
                .setFileType(FileType.IMAGE)
                .setResult(NotificationDialog.Result.OK)
                .setOutsideCancelable(true)
                .setDuration(2000)
                .setOnDismissCallback(() -> MenuNavigator.onDialogDismissed())
                .show();
    }

    @Override
    public void showMemoryFull() {
        EventBus.getDefault().post(new MessageEvent(1018));
        // Like the other NG dialogs except showFileNotFound, this one sets no dismiss callback, so
        // MenuNavigator is not told when it closes.
        new NotificationDialog(context).setNoticeResId(R.string.note_save_fail_tip_no_memory)
                .setResult(NotificationDialog.Result.NG)
                .setDuration(3000)
                .show();
    }

    @Override
    public void showFileNotFound() {
        EventBus.getDefault().post(new MessageEvent(1018));
        NotificationDialog dialog = new NotificationDialog(context);
        dialog.setNoticeResId(R.string.note_save_fail_tip_unfind)
                .setFileType(FileType.WB)
                .setResult(NotificationDialog.Result.NG)
                .setOutsideCancelable(true)
                .setDuration(3000)
                .setOnDismissCallback(() -> MenuNavigator.onDialogDismissed())
                .show();
    }

    @Override
    public void showSaveFailNoMemory() {
        EventBus.getDefault().post(new MessageEvent(1018));
        NotificationDialog dialog = new NotificationDialog(context);
        dialog.setNoticeResId(R.string.note_save_fail_tip_no_memory)
                .setResult(NotificationDialog.Result.NG)
                .setOutsideCancelable(true)
                .setDuration(3000)
                .show();
    }

    @Override
    public void showSaveError(String e) {
        EventBus.getDefault().post(new MessageEvent(1018));
        NotificationDialog dialog = new NotificationDialog(context);
        // Shows the raw message text passed in rather than a string resource.
        dialog.setNoticeText(e)
                .setResult(NotificationDialog.Result.NG)
                .setDuration(3000)
                .setOutsideCancelable(true)
                .show();
    }

    @Override
    public void showSaveErrorNoMemory() {
        EventBus.getDefault().post(new MessageEvent(1018));
        NotificationDialog dialog = new NotificationDialog(context);
        dialog.setNoticeText(context.getResources().getString(R.string.note_save_fail_tip_no_memory))
                .setResult(NotificationDialog.Result.NG)
                .setDuration(3000)
                .show();
    }

    @Override
    public void showNoMemoryFail() {
        EventBus.getDefault().post(new MessageEvent(1018));
        NotificationDialog dialog = new NotificationDialog(context);
        dialog.setNoticeResId(R.string.note_save_fail_tip_no_memory)
                .setResult(NotificationDialog.Result.NG)
                .setOutsideCancelable(true)
                .setDuration(3000)
                .show();
    }


    @Override
    public void onResume() {

    }


    @Override
    public void onDestroy() {

    }

    @Override
    public void onWbSaveDone() {
        // WB and image completions post 1017, while onPdfSaveDone posts nothing.
        EventBus.getDefault().post(new MessageEvent(1017));
    }

    @Override
    public void onPdfSaveDone() {

    }

    @Override
    public void onImageSaveDone() {
        EventBus.getDefault().post(new MessageEvent(1017));

    }

    @Override
    public void onUsbRefresh() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.getMsgId()) {
            // On event 1000 the list is reloaded in place from the presenter. Selection flags come
            // from the new items, and selectedItem is not recomputed.
            case 1000:
                usbItems.clear();
                usbItems.addAll(presenter.getUsbItems());
                usbListAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void initPresenter() {
        new OverwritePresenter<>(this, mainCallback);
    }

    @OnClick({R.id.btn_common_cancel, R.id.btn_common_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Both buttons post 1004, but save posts it only when canSave is true and then starts
            // the save.
            case R.id.btn_common_cancel:
                EventBus.getDefault().post(new MessageEvent(1004));
                break;

            case R.id.btn_common_save:
                // The space check in FileNameWatcher clears canSave without disabling the button,
                // so in that case this test is what stops the save.
                if(canSave) {
                    EventBus.getDefault().post(new MessageEvent(1004));
                    saveFile(fileType);
                }
                break;

            default:
                break;
        }
    }

    private void saveFile(FileType type) {
        // The name is read at click time, so it reflects the text that passed the watcher's latest
        // checks.
        fileName = etFileName.getText().toString();

        switch (type) {
            case WB:
                // WB saves set wbFilePath, while PDF and image saves share exportFilePath. All
                // three build the path from the same name with FileUtil.getFilePath.
                AppConfig.wbFilePath = FileUtil.getFilePath(fileName, 5);
                presenter.saveWbFile();
                break;

            case PDF:
                AppConfig.exportFilePath = FileUtil.getFilePath(fileName, 4);
                presenter.savePdfFile();
                break;

            case IMAGE:
                AppConfig.exportFilePath = FileUtil.getFilePath(fileName, 4);
                presenter.saveImageFile();
                break;

            default:
                break;
        }
    }

    /**
     * Maps a format to its radio button. Any other value leaves the current check unchanged.
     */
    private void setFileTypeSelect(FileType type) {
        if (type == FileType.WB) {
            groupFileType.check(R.id.rbTypeWbFile);
        } else if (type == FileType.PDF) {
            groupFileType.check(R.id.rbTypePdfFile);
        } else if (type == FileType.IMAGE) {
            groupFileType.check(R.id.rbTypeImageFile);
        }
    }

    /**
     * Checks the name after every edit and updates the warning text, canSave and the save button
     * together.
     */
    class FileNameWatcher implements TextWatcher {
        /**
         * Names of this many characters or more are flagged by afterTextChanged.
         */
        private final int maxLength = 30;

        @Override
        public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            // The checks run in order (empty, spaces, forbidden characters), and the first failure
            // returns, so only one warning shows. For example, "a b" shows the spaces warning.
            if(TextUtils.isEmpty(s)) {
                canSave = false;
                tvWarming.setVisibility(View.VISIBLE);
                tvWarming.setText(context.getResources().getString(R.string.empty_name));
                btnCommonSave.setEnabled(false);
                return;
            }
            if(s.toString().contains(" ")) {
                canSave = false;
                tvWarming.setVisibility(View.VISIBLE);
                tvWarming.setText(context.getResources().getString(R.string.name_contain_spaces));
                return;
            }
            // Rejects any of the nine characters \ / : * ? " < > |.
            if(s.toString().contains("\\")
                    || s.toString().contains("/")
                    || s.toString().contains(":")
                    || s.toString().contains("*")
                    || s.toString().contains("?")
                    || s.toString().contains("\"")
                    || s.toString().contains("<")
                    || s.toString().contains(">")
                    || s.toString().contains("|")) {
                canSave = false;
                tvWarming.setVisibility(View.VISIBLE);
                tvWarming.setText(context.getResources().getString(R.string.name_contain_illegal_char));
                btnCommonSave.setEnabled(false);
                return;
            }
            // Reached only when all three checks pass, so the warning is hidden and saving is
            // enabled.
            canSave = true;
            tvWarming.setVisibility(View.GONE);
            btnCommonSave.setEnabled(true);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // This runs after onTextChanged, so a name of 30 or more valid characters first sets
            // canSave true and enables the button, then has the button disabled here with the
            // too-long warning. canSave stays true.
            if(editable.toString().length() >= maxLength){
                tvWarming.setVisibility(View.VISIBLE);
                tvWarming.setText(context.getResources().getString(R.string.name_is_too_long));
                btnCommonSave.setEnabled(false);
            }
        }
    }
}

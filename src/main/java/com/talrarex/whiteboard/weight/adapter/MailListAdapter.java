/*
 * Lists editable mail addresses. Each bind puts the string into the row's EditText and attaches a
 * row watcher. The watcher writes edits back into the shared data list at the row's adapter
 * position, then forwards them to the watcher given through setTextWatcher. The delete button is
 * registered as a child click, so the host handles removal.
 */
package com.talrarex.whiteboard.weight.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talrarex.whiteboard.R;

import java.util.ArrayList;
import java.util.List;

public class MailListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private List<String> mAddressList = new ArrayList<>();
    private TextWatcher textWatcher;

    public MailListAdapter(List<String> data) {
        super(R.layout.item_mail_address, data);
        // This is the same list object BaseQuickAdapter displays, so writes from afterTextChanged
        // change the adapter's data directly.
        mAddressList = data;
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, String s) {
        baseViewHolder.addOnClickListener(R.id.btMail_itemDelete);


        // The watcher of an earlier bind of this row is removed first. The inner watcher is added
        // only when a TextWatcher was set before binding.
        EditText addressEditText = (EditText) baseViewHolder.getView(R.id.etRecAddress_item);
        addressEditText.removeTextChangedListener((TextWatcher) addressEditText.getTag(R.id.etRecAddress_item));
        if (textWatcher != null) {
            TextWatcher rowWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The position is read when the edit happens rather than captured at bind
                    // time, so the edit lands on the row's current position.
                    mAddressList.set(baseViewHolder.getAdapterPosition(), s.toString());
                    textWatcher.afterTextChanged(s);
                }
            };
            addressEditText.addTextChangedListener(rowWatcher);
            addressEditText.setTag(R.id.etRecAddress_item, rowWatcher);
        }

        EditText oldEditText = ((EditText) baseViewHolder.getView(R.id.etRecAddress_item));
        // setText runs after the new watcher is attached, so every bind fires afterTextChanged
        // once: it writes the same value back and notifies textWatcher.
        oldEditText.setText(s);
    }

    public void setTextWatcher(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }
}

/*
 * Shows CommonModel reasons as checkable rows through BaseQuickAdapter. Each bind styles the row
 * from the model's isSelected: white text on a blue background when selected, dark gray text on
 * white otherwise. A selected row whose code is "99" also shows an EditText, and every edit in it
 * is forwarded as a string to the OnEditTextChangedListener; other rows hide that field.
 */
package com.gartatec.hngh.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartatec.hngh.R;
import com.gartatec.hngh.model.CommonModel;

import java.util.List;

public class DeleteAccountAdapter extends BaseQuickAdapter<CommonModel, BaseViewHolder> {

    private String TAG = "DeleteAccountAdapter";

    public DeleteAccountAdapter(int layoutResId, List<CommonModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonModel item) {
        helper.setText(R.id.reason_name_tv, item.getText());
        helper.setChecked(R.id.reason_cb, item.isSelected());
        if (item.isSelected()) {
            helper.setTextColor(R.id.reason_name_tv, helper.itemView.getContext().getResources().getColor(R.color.white));
            helper.itemView.setBackground(helper.itemView.getContext().getResources().getDrawable(R.drawable.btn_solid_conners_blue));
        } else {
            helper.setTextColor(R.id.reason_name_tv, helper.itemView.getContext().getResources().getColor(R.color.text_dark_gray));
            helper.itemView.setBackground(helper.itemView.getContext().getResources().getDrawable(R.drawable.bg_solid_conners_white));
        }
        // getCode must not be null for a selected item, since equals is called on it.
        if (item.isSelected() && item.getCode().equals("99")) {
            helper.setVisible(R.id.other_reason_et, true);
            EditText editText = helper.getView(R.id.other_reason_et);
            // Rows are recycled and convert runs on every bind, so the previous watcher is kept in
            // the EditText's tag under this id and removed first; otherwise each rebind would add
            // another watcher and report a single edit several times.
            Object oldWatcher = editText.getTag(R.id.other_reason_et);
            if (oldWatcher instanceof TextWatcher) {
                editText.removeTextChangedListener((TextWatcher) oldWatcher);
            }
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The listener is read when the text changes, so one set after binding still
                    // receives later edits.
                    if (listener != null) {
                        listener.onEditTextChanged(editable.toString());
                    }
                }
            };
            editText.addTextChangedListener(watcher);
            // Saves this watcher so the next bind of the same view can find and remove it.
            editText.setTag(R.id.other_reason_et, watcher);
        } else {
            helper.setGone(R.id.other_reason_et, false);
        }
    }

    OnEditTextChangedListener listener;

    public void setOnEditTextChangedListener(OnEditTextChangedListener listener) {
        this.listener = listener;
    }

    public interface OnEditTextChangedListener {
        void onEditTextChanged(String content);
    }

}

/*
 * Binds merchant write-off rows: coupon name, amount from desc, a formatted date, and the coupon
 * number after a label.
 */
package com.gartatec.hngh.adapter.merchant;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartatec.hngh.R;
import com.gartatec.hngh.model.CommonModel;
import com.gartatec.hngh.utils.CommonUtils;

import java.util.List;

/**
 * 商家核销列表
 */
public class WriteOffListAdapter extends BaseQuickAdapter<CommonModel, BaseViewHolder> {
    private String TAG = "WriteOffListAdapter";

    public WriteOffListAdapter(int layoutResId, List<CommonModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonModel item) {
        helper.setText(R.id.ticket_name_tv, item.getText());
        helper.setText(R.id.ticket_money_tv, item.getDesc());

        // The date is stored as a string of seconds and scaled to milliseconds, so "86400" becomes
        // 86400000. A non-numeric or null value makes Long.parseLong throw NumberFormatException.
        helper.setText(R.id.ticket_date_tv, CommonUtils.getDateStr("yyyy-MM-dd",Long.parseLong(item.getDate())*1000));
        helper.setText(R.id.ticket_num_tv, "券号：" + item.getContent());

    }

}

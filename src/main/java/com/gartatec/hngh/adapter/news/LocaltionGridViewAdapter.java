/*
 * Binds each city cell's name from the item text and shows the check mark only when that item is
 * selected.
 */
package com.gartatec.hngh.adapter.news;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartatec.hngh.R;
import com.gartatec.hngh.model.CommonModel;

import java.util.List;

/**
 * Describe:选择城市gridviewAdapter
 */

public class LocaltionGridViewAdapter extends BaseQuickAdapter<CommonModel, BaseViewHolder> {

    public LocaltionGridViewAdapter(int layoutResId, List<CommonModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonModel item) {

        helper.setText(R.id.city_name_tv,item.getText());
        helper.setVisible(R.id.city_checked_iv,item.isSelected());
    }
}

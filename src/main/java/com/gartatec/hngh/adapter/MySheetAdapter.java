/*
 * Binds each CommonModel in a BaseQuickAdapter list to a row from the given layout, putting only
 * the item's text into the view with id item_tv.
 */
package com.gartatec.hngh.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartatec.hngh.R;
import com.gartatec.hngh.model.CommonModel;

import java.util.List;

public class MySheetAdapter extends BaseQuickAdapter<CommonModel, BaseViewHolder> {

    public MySheetAdapter(int layoutResId, List<CommonModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonModel item) {
        helper.setText(R.id.item_tv, item.getText());
    }

}

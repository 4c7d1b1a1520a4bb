/*
 * Binds each CommonModel row of a column list to a layout chosen by the caller. The image URL goes
 * through FrescoUtil into column_item_img, and the text and desc fields fill the title and
 * description views.
 */
package com.gartatec.hngh.adapter.index;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gartatec.hngh.R;
import com.gartatec.hngh.model.CommonModel;
import com.gartatec.hngh.utils.FrescoUtil;

import java.util.List;

public class ColumnAdapter extends BaseQuickAdapter<CommonModel, BaseViewHolder> {

    public ColumnAdapter(int layoutResId, List<CommonModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper,CommonModel item) {
        FrescoUtil.getInstance().loadNetImage((SimpleDraweeView) helper.getView(R.id.column_item_img),item.getImgUrl());
        helper.setText(R.id.column_item_title, item.getText());
        helper.setText(R.id.column_item_desc, item.getDesc());
    }


}

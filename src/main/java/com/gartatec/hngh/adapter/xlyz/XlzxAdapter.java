/*
 * Binds each CommonModel to a row with a head image loaded from its image URL through FrescoUtil,
 * its text as the name and its desc as the description, and adds no click handling of its own.
 */
package com.gartatec.hngh.adapter.xlyz;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gartatec.hngh.R;
import com.gartatec.hngh.model.CommonModel;
import com.gartatec.hngh.utils.FrescoUtil;

import java.util.List;

/**
 * 心理咨询
 */
public class XlzxAdapter extends BaseQuickAdapter<CommonModel, BaseViewHolder> {
    private String TAG = "XlzxAdapter";

    public XlzxAdapter(int layoutResId, List<CommonModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonModel item) {
        SimpleDraweeView fi = helper.getView(R.id.xlzx_head_iv);
        FrescoUtil.getInstance().loadNetImage(fi, item.getImgUrl());
        helper.setText(R.id.xlzx_name_tv, item.getText());
        helper.setText(R.id.xlzx_desctription_tv, item.getDesc());
    }

}

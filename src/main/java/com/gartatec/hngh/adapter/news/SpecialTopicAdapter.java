/*
 * Fills each topic row with its title, publish date and a cover image loaded from its URL through
 * the shared Fresco helper.
 */
package com.gartatec.hngh.adapter.news;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gartatec.hngh.R;
import com.gartatec.hngh.model.CommonModel;
import com.gartatec.hngh.utils.FrescoUtil;

import java.util.List;

public class SpecialTopicAdapter extends BaseQuickAdapter<CommonModel, BaseViewHolder> {

    public SpecialTopicAdapter(int layoutResId, List<CommonModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonModel item) {

        helper.setText(R.id.topic_title_tv, item.getText());
        helper.setText(R.id.tv_pushTime, item.getDate());
        SimpleDraweeView img = helper.getView(R.id.topic_iv);
        // Loading on every bind points a reused row's image view at the current item's URL.
        FrescoUtil.getInstance().loadNetImage(img, item.getImgUrl());
    }
}

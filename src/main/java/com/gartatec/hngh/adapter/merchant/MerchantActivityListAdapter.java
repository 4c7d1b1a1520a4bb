/*
 * Binds merchant activity rows: a network image loaded through FrescoUtil, then the type tag,
 * name, date, discount and product count. Each row ends with a status badge whose text and
 * background depend on the numeric status.
 */
package com.gartatec.hngh.adapter.merchant;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gartatec.hngh.R;
import com.gartatec.hngh.model.MerchantActivityModel;
import com.gartatec.hngh.utils.FrescoUtil;

import java.util.List;

public class MerchantActivityListAdapter extends BaseQuickAdapter<MerchantActivityModel, BaseViewHolder> {
    public MerchantActivityListAdapter(int layoutResId, List<MerchantActivityModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MerchantActivityModel item) {
        // The view is fetched as a SimpleDraweeView because FrescoUtil loads images into that
        // type.
        SimpleDraweeView activity_img = helper.getView(R.id.activity_img);
        FrescoUtil.getInstance().loadNetImage(activity_img, item.getImgUrl());
        helper.setText(R.id.activity_type_tab_tv, item.getType());
        helper.setText(R.id.activity_type_name_tv, item.getName());
        helper.setText(R.id.activity_date_tv, item.getDate());
        helper.setText(R.id.activity_discount_tv, item.getDiscount());
        helper.setText(R.id.count_num_tv, item.getProductCount());
        // Status 0 (not started) and 3 (ended) use a gray badge, while 1 (not registered) and 2
        // (in progress) use orange. Any other value sets neither text nor background here, so the
        // badge keeps whatever it held before.
        if (item.getStatus() == 0) {
            helper.setBackgroundRes(R.id.activity_status_tv, R.drawable.bg_tab_solid_conners_gray);
            helper.setText(R.id.activity_status_tv, "未开始");
        } else if (item.getStatus() == 1) {
            helper.setBackgroundRes(R.id.activity_status_tv, R.drawable.bg_tab_solid_conners_orange);
            helper.setText(R.id.activity_status_tv, "未报名");
        } else if (item.getStatus() == 2) {
            helper.setBackgroundRes(R.id.activity_status_tv, R.drawable.bg_tab_solid_conners_orange);
            helper.setText(R.id.activity_status_tv, "进行中");

        } else if (item.getStatus() == 3) {
            helper.setBackgroundRes(R.id.activity_status_tv, R.drawable.bg_tab_solid_conners_gray);
            helper.setText(R.id.activity_status_tv, "已结束");
        }
    }
}

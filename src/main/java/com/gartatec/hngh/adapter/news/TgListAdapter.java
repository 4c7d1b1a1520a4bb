/*
 * Binds list rows that each show an optional image, a status icon chosen from the item's stat, a
 * date and a title, with a delete control reported through the adapter's child-click listener.
 */
package com.gartatec.hngh.adapter.news;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gartatec.hngh.R;
import com.gartatec.hngh.model.CommonModel;
import com.gartatec.hngh.utils.FrescoUtil;

import java.util.List;

public class TgListAdapter extends BaseQuickAdapter<CommonModel, BaseViewHolder> {

    String TAG = "TgListAdapter";

    public TgListAdapter(int layoutResId, List<CommonModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonModel item) {
        SimpleDraweeView img = helper.getView(R.id.tg_img);
        SimpleDraweeView tgStatus = helper.getView(R.id.tg_status_iv);
        FrescoUtil.getInstance().loadNetImage(img, item.getImgUrl());
        // An empty URL hides the image entirely instead of leaving a blank placeholder; visibility
        // is set both ways so reused rows reset.
        if (item.getImgUrl().equals("")) {
            img.setVisibility(View.GONE);
        } else {
            img.setVisibility(View.VISIBLE);
        }
        // Stat -1 picks the under-review icon, 0 the not-adopted icon, and every other value the
        // adopted icon.
        if (item.getStat() == -1) {
            FrescoUtil.getInstance().loadResourceImage(tgStatus, R.mipmap.ic_under_review);
        } else if (item.getStat() == 0) {
            FrescoUtil.getInstance().loadResourceImage(tgStatus, R.mipmap.tg_not_adopted);
        } else {
            FrescoUtil.getInstance().loadResourceImage(tgStatus, R.mipmap.tg_adopted);
        }
        helper.setText(R.id.tg_time_tv, item.getDate());

        helper.setText(R.id.tg_title_tv, item.getText());
        helper.addOnClickListener(R.id.delete_tg_tv);
    }

}

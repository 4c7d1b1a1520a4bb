/*
 * Binds service rows from ServiceHallDto, loading each logo by URL through ImageViewUtils and
 * showing its name.
 */
package com.gartatec.hngh.adapter.index;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartatec.hngh.App;
import com.gartatec.hngh.R;
import com.gartatec.hngh.bean.ServiceHallDto;
import com.gartatec.hngh.view.ImageViewUtils;

import java.util.List;

/**
 * 功能列表
 */
public class NewMineAdapter extends BaseQuickAdapter<ServiceHallDto, BaseViewHolder> {

    public NewMineAdapter(int layoutResId, List<ServiceHallDto> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ServiceHallDto item) {
        ImageViewUtils.getInstance().showUrlImg(mContext, item.getLogoPath(), (ImageView) helper.getView(R.id.type_icon_iv));
        helper.setText(R.id.type_name_tv, item.getName());
        // The label goes on the row whose business code is HYRZ, and only at VIP level 2. Calling
        // equals on the literal also handles a null code, and the else branch clears recycled
        // views.
        if ("HYRZ".equals(item.getBusinessCode()) && App.getInstance().getVipLevel() == 2) {
            helper.setText(R.id.desctription_iv, "已认证");
        } else {
            helper.setText(R.id.desctription_iv, "");
        }
    }
}

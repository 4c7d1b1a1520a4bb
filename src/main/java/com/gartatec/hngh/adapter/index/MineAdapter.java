/*
 * Binds feature rows from MineItemModel, each with an icon resource and a name.
 */
package com.gartatec.hngh.adapter.index;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartatec.hngh.App;
import com.gartatec.hngh.R;
import com.gartatec.hngh.model.MineItemModel;

import java.util.List;

/**
 * 功能列表
 */
public class MineAdapter extends BaseQuickAdapter<MineItemModel, BaseViewHolder> {

    public MineAdapter(int layoutResId, List<MineItemModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MineItemModel item) {
        helper.setImageResource(R.id.type_icon_iv, item.getIconRes());
        helper.setText(R.id.type_name_tv, item.getName());
        // Only the first row gets the 已认证 label, and only when the app's VIP level is 2. Every
        // other row is cleared so a recycled view keeps no stale label.
        if(helper.getAdapterPosition() ==0&&App.getInstance().getVipLevel()==2){
            helper.setText(R.id.desctription_iv,"已认证");
        }else{
            helper.setText(R.id.desctription_iv,"");
        }
    }
}

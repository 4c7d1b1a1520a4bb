/*
 * Binds activity rows with image, name, date, location and sign-up count. Each row also gets a
 * rounded status label, whose fill colour comes from a colour string on the item.
 */
package com.gartatec.hngh.adapter.mine;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gartatec.hngh.R;
import com.gartatec.hngh.model.ActivityModel;
import com.gartatec.hngh.utils.FrescoUtil;

import java.util.List;

/**
 * Describe:我的足迹
 */
public class CollectActivityAdapter extends BaseQuickAdapter<ActivityModel, BaseViewHolder> {

    public CollectActivityAdapter(int layoutResId, List<ActivityModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ActivityModel item) {

        //活动图片
        FrescoUtil.getInstance().loadNetImage((SimpleDraweeView) helper.getView(R.id.activity_iv), item.getAcitivityImgUrl());
        helper.setText(R.id.activity_name_tv,item.getActivityName());//活动名称
        helper.setText(R.id.ic_activity_date_tv,item.getAcitivityDate());//活动时间
        helper.setText(R.id.activity_localtion_tv,item.getAcitivityLocaltion());//活动位置
        // Builds the count text around the number, for example 25 gives "已有25人报名".
        helper.setText(R.id.activity_count,"已有"+item.getAcitivityCount()+"人报名");//报名人数
        helper.setText(R.id.activity_name_tv,item.getActivityName());//活动标题

        /*设置活动状态背景色*/
        GradientDrawable myGrad = new GradientDrawable();
        // A new drawable is built on every bind, so rows never share one mutable background. Its
        // corner radius comes from the x12 dimension.
        myGrad.setShape(GradientDrawable.RECTANGLE);
        myGrad.setCornerRadius(helper.itemView.getContext().getResources().getDimension(R.dimen.x12));
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException on text it cannot parse. A null or empty value falls back to
        // grey "#cccccc".
        if(!TextUtils.isEmpty(item.getAcitivityStatColor())){
            myGrad.setColor(Color.parseColor(item.getAcitivityStatColor()));
        }else{
            myGrad.setColor(Color.parseColor("#cccccc"));
        }

        TextView activityStatTv= (TextView) helper.getView(R.id.activity_stat_tv);
        activityStatTv.setBackground(myGrad);
        activityStatTv.setText(item.getAcitivityStatName());


    }
}

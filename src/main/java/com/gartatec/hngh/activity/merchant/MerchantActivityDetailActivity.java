/*
 * Shows one merchant activity, passed in through the launching Intent, as a read-only screen. init
 * reads a serialized MerchantActivityModel from the extra "model" and writes each of its fields
 * into an injected text view after a fixed label. The back icon closes the screen.
 */
package com.gartatec.hngh.activity.merchant;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gartatec.hngh.R;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.model.MerchantActivityModel;
import com.gartatec.hngh.utils.StatusBarUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_merchant_detail)
public class MerchantActivityDetailActivity extends BaseActivity {

    @ViewInject(R.id.activity_img)
    SimpleDraweeView activity_img;

    @ViewInject(R.id.activity_ishot_tv)
    TextView activity_ishot_tv;
    @ViewInject(R.id.activity_name_tv)
    TextView activity_name_tv;
    @ViewInject(R.id.activity_status_tv)
    TextView activity_status_tv;
    @ViewInject(R.id.activity_date_tv)
    TextView activity_date_tv;
    @ViewInject(R.id.activity_discount_tv)
    TextView activity_discount_tv;
    @ViewInject(R.id.activity_tab_tv)
    TextView activity_tab_tv;
    @ViewInject(R.id.activity_shop_type_tv)
    TextView activity_shop_type_tv;
    @ViewInject(R.id.activity_product_count_tv)
    TextView activity_product_count_tv;
    @ViewInject(R.id.activity_product_type_tv)
    TextView activity_product_type_tv;
    @ViewInject(R.id.activity_product_buy_limit_tv)
    TextView activity_product_buy_limit_tv;
    @ViewInject(R.id.activity_des_tv)
    TextView activity_des_tv;

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        setTitle("活动详情");

        // The launcher must put a MerchantActivityModel under the key "model". The cast assumes
        // that type, and every following line dereferences the result.
        MerchantActivityModel merchantActivityModel= (MerchantActivityModel) getIntent().getSerializableExtra("model");
        activity_name_tv.setText(merchantActivityModel.getName());
        activity_date_tv.setText("活动时间："+merchantActivityModel.getDate());
        //0:未开始 1:未报名 2:进行中 3:已结束
        String status="";
        // Maps the numeric status to its label through an if chain. Any value outside 0 to 3
        // leaves status as "", so the view shows only the label prefix.
        if(merchantActivityModel.getStatus()==0){
            status="未开始";
        }else  if(merchantActivityModel.getStatus()==1){
            status="未报名";
        }else  if(merchantActivityModel.getStatus()==2){
            status="进行中";
        }else  if(merchantActivityModel.getStatus()==3){
            status="已结束";
        }
        activity_status_tv.setText("报名状态："+status);
        activity_discount_tv.setText("商品折扣范围："+merchantActivityModel.getDiscount());
        activity_tab_tv.setText("活动类型："+merchantActivityModel.getType());
        // The value of isHot() is appended through string concatenation as is. Unlike the status,
        // it gets no mapping to a readable label.
        activity_ishot_tv.setText("是否为主推活动："+merchantActivityModel.isHot());
        activity_shop_type_tv.setText("店铺类型："+merchantActivityModel.getShopType());
        activity_product_type_tv.setText("适用类目："+merchantActivityModel.getProductType());
        activity_product_count_tv.setText("店铺商品限量："+merchantActivityModel.getProductCount());
        activity_product_buy_limit_tv.setText("每人限购数量："+merchantActivityModel.getLimitCount());
        activity_des_tv.setText("活动说明："+merchantActivityModel.getDes());
    }

    @Event({R.id.back_iv})
    private void onClick(View view) {
        // Only back_iv is registered in @Event, so the switch has one case, which finishes the
        // activity.
        switch (view.getId()){
            case R.id.back_iv:
                finish();
                break;
        }
    }
}

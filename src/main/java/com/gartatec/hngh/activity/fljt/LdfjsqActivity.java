/*
 * Shows a grid of labor-law calculators and routes taps to their screens. init builds one
 * CommonModel for each string in R.array.ldfjsq_list, pairs it with the icon at the same index and
 * hands the list to LdfjsqAdapter. The activity registers itself as the adapter's click listener,
 * so taps return through onGridViewItemClickListener with their position. Positions 0 to 2 open
 * the income-tax, social-insurance and overtime-pay screens and log an event; positions 3 to 6
 * only show a toast.
 */
package com.gartatec.hngh.activity.fljt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.gartatec.hngh.R;
import com.gartatec.hngh.adapter.LdfjsqAdapter;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.model.CommonModel;
import com.gartatec.hngh.utils.MobleInfo;
import com.gartatec.hngh.utils.StatusBarUtil;
import com.gartatec.hngh.view.MyGridView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_ldfjsq)
public class LdfjsqActivity extends BaseActivity implements LdfjsqAdapter.GridViewItemClickListener {
    @ViewInject(R.id.ldfjsq_top_iv)
    ImageView ldfjsq_top_iv;
    @ViewInject(R.id.ldfjsq_gv)
    MyGridView ldfjsq_gv;
    LdfjsqAdapter adapter;
    ArrayList<CommonModel> list;
    String[] names;
    /**
     * The icons are matched to grid positions by index. The loop reads imgRes[i] for each name, so
     * the string array may hold at most seven entries.
     */
    int[] imgRes = {R.mipmap.ldfjsq_icon1,R.mipmap.ldfjsq_icon2,R.mipmap.ldfjsq_icon3,R.mipmap.ldfjsq_icon4,R.mipmap.ldfjsq_icon5,
            R.mipmap.ldfjsq_icon6,R.mipmap.ldfjsq_icon7};
    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("劳动法计算器");
        StatusBarUtil.setTransparentForImageViewInFragment(this,null);
        list = new ArrayList<>();
        names = getResources().getStringArray(R.array.ldfjsq_list);
        for (int i = 0; i<names.length;i++){
            CommonModel model = new CommonModel();
            model.setImgRes(imgRes[i]);
            // The label is left empty; the string array only sets how many tiles there are.
            model.setText("");
            list.add(model);
        }
        adapter = new LdfjsqAdapter(mContext,list);
        ldfjsq_gv.setAdapter(adapter);
        adapter.setOnGridViewItemClickListener(this);
    }
    /**
     * ldfjsq_top_iv is registered, but only back_iv does anything in the switch.
     */
    @Event(value = {R.id.back_iv,R.id.ldfjsq_top_iv})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
        }
    }

    @Override
    public void onGridViewItemClickListener(int postion) {
        // Positions follow the order of the list built in init, which is the order of the string
        // array.
        switch (postion) {
            case 0:
                //个人所得税
                mIntent = new Intent(mContext,GrsdsActivity.class);
                startActivity(mIntent);
                // Each opened calculator is reported under its own event key, together with the
                // map from MobleInfo.getInstallMap.
                MobleInfo.onEventObject(mContext, "event_grsds", MobleInfo.getInstallMap(mContext));
                break;
            case 1:
                //五险一金
                mIntent = new Intent(mContext,WxyjActivity.class);
                startActivity(mIntent);
                MobleInfo.onEventObject(mContext, "event_wxyj", MobleInfo.getInstallMap(mContext));
                break;
            case 2:
                //加班工资
                mIntent = new Intent(mContext,JbgzActivity.class);
                startActivity(mIntent);
                MobleInfo.onEventObject(mContext, "event_jbgz", MobleInfo.getInstallMap(mContext));
                break;
            // Positions 3 to 6 open nothing and show an "under construction" toast.
            case 3:
                showShortToast("正在建设中...");
                break;
            case 4:
                showShortToast("正在建设中...");
                break;
            case 5:
                showShortToast("正在建设中...");
                break;
            case 6:
                showShortToast("正在建设中...");
                break;
        }
    }
}

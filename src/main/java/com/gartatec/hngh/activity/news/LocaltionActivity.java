/*
 * Lets the user pick a city, either the one found by an AMap location fix or one from the list
 * returned by CommonUtils.getCityCodes. A successful fix fills the current-city text view and the
 * code field. Tapping that view after a fix, or tapping a list row, writes CITY_KEY and CITY_NAME
 * to the cache, posts an "update_localtion" EventBus message and finishes with result 200 plus
 * "city" and "city_code" extras. Without a successful fix, tapping the view starts another
 * location attempt instead.
 */
package com.gartatec.hngh.activity.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gartatec.hngh.App;
import com.gartatec.hngh.R;
import com.gartatec.hngh.adapter.news.LocaltionGridViewAdapter;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.model.CommonModel;
import com.gartatec.hngh.model.EventUtil;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_localtion)
public class LocaltionActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    @ViewInject(R.id.current_localtion_city_tv)
    private TextView current_localtion_city_tv;

    @ViewInject(R.id.other_city_rv)
    private RecyclerView other_city_gv;

    /**
     * Holds the ad code of the last successful fix or list pick; the current-city tap returns it
     * as city_code.
     */
    String code = "460100";

    private LocaltionGridViewAdapter adapter;
    private List<CommonModel> citys;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("位置");
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);

        citys = new ArrayList<>();
        // The loading indicator is dismissed by the listener on every callback, or by the catch
        // block if the client cannot be set up.
        showLoading("正在定位..");
        citys = CommonUtils.getCityCodes();
        MyLog.i(TAG,"多少个："+citys.size());

        if (CommonUtils.getCache().getAsString("CITY_KEY") != null
                && "".equals(CommonUtils.getCache().getAsString("CITY_KEY"))) {
            for (int i = 0; i < citys.size(); i++) {
                CommonUtils.getCache().getAsString("CITY_KEY").equals(citys.get(i).getId());
            }
        }
        // If setup throws, mlocationClient stays null and the current-city view shows a retry
        // prompt instead of a city.
        try {
            mlocationClient = new AMapLocationClient(mContext);
            mLocationOption = App.getInstance().getDefaultOption();
            mlocationClient.setLocationOption(mLocationOption);
            //设置定位监听
            mlocationClient.setLocationListener(locationListener);
            //启动定位
            startLocation();
        } catch (Exception e) {
            MyLog.i(TAG, "location init error: " + e.getMessage());
            dismissLoading();
            current_localtion_city_tv.setText("点击重试");
        }

        // The adapter gets the same list that onItemClick indexes, so row position i maps straight
        // to citys.get(i).
        other_city_gv.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new LocaltionGridViewAdapter(R.layout.item_city_layout, citys);
        other_city_gv.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Event(value = {R.id.current_localtion_city_tv, R.id.back_iv})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.current_localtion_city_tv:
                // isLocalSuccess gates the tap: before a successful fix the view holds a retry
                // prompt, so the tap restarts location rather than returning that text as a city.
                if (isLocalSuccess) {

                    // The trimmed view text becomes CITY_NAME and code becomes CITY_KEY, replacing
                    // any earlier choice.
                    CommonUtils.getCache().remove("CITY_KEY");
                    CommonUtils.getCache().remove("CITY_NAME");
                    CommonUtils.getCache().put("CITY_KEY", code);
                    CommonUtils.getCache().put("CITY_NAME", current_localtion_city_tv.getText().toString().trim());

                    Intent intent = new Intent();
                    intent.putExtra("city", current_localtion_city_tv.getText().toString().trim());
                    intent.putExtra("city_code", code);
                    // The event is posted and the result set before finish, so the caller receives
                    // both.
                    EventBus.getDefault().post(new EventUtil("update_localtion"));
                    setResult(200, intent);
                    finish();

                    MyLog.i(TAG, "点击了定位城市： " + current_localtion_city_tv.getText().toString().trim());
                } else {
                    showLoading("正在定位...");
                    startLocation();
                }
                break;
            case R.id.back_iv:
                // Back also returns 200 but with no extras; a caller that requires a "city" extra,
                // such as InformationSectionActivity, then keeps its current label.
                Intent intent = new Intent();
                setResult(200, intent);
                finish();
                break;
        }
    }

    /**
     * 高德定位
     */
    private boolean isLocalSuccess = false;
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            dismissLoading();
            // A successful fix always updates the view and code but writes the cache only when no
            // CITY_KEY is saved, so an earlier choice survives until the user taps the current
            // city.
            if (aMapLocation.getErrorCode() == 0) {
                isLocalSuccess = true;
                MyLog.i(TAG, "定位信息-省信息-aMapLocation.getProvince()： " + aMapLocation.getProvince() + "\n城市-aMapLocation.getCity()" + aMapLocation.getCity() + " \n县区 aMapLocation.getDistrict():  " + aMapLocation.getDistrict());
                current_localtion_city_tv.setText(aMapLocation.getCity());
                if (CommonUtils.getCache().getAsString("CITY_KEY") == null || "".equals(CommonUtils.getCache().getAsString("CITY_KEY"))) {
                    CommonUtils.getCache().remove("CITY_KEY");
                    CommonUtils.getCache().remove("CITY_NAME");
                    CommonUtils.getCache().put("CITY_KEY", aMapLocation.getAdCode());
                    CommonUtils.getCache().put("CITY_NAME", aMapLocation.getCity());
                }
                code = aMapLocation.getAdCode();
            } else {
                //定位失败
                MyLog.i(TAG, "location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
                current_localtion_city_tv.setText("点击重试");
                // Error codes 4 and 12 get their own toasts, about network and location
                // permission; other errors only show the retry prompt.
                if (aMapLocation.getErrorCode() == 4){
                    showShortToast("定位失败，请检查网络后重试");
                } else if (aMapLocation.getErrorCode() == 12)
                    showShortToast("定位权限被禁用,请授予应用定位权限！");
            }
            // The client is stopped after each callback, so a retry tap has to call startLocation
            // again.
            stopLocation();
        }
    };

    private void startLocation() {
        if (null != mlocationClient) {
            mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        if (null != mlocationClient) {
            mlocationClient.stopLocation();
        }
    }

    @Override
    protected void onDestroy() {
        // Releasing and nulling the client before the superclass teardown turns later
        // startLocation and stopLocation calls into no-ops.
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
        super.onDestroy();
    }

    private boolean isCityChecked(String cityName) {
        for (int i = 0; i < citys.size(); i++) {
            if (cityName.equals(citys.get(i).getText()))
                return true;
        }

        return false;
    }

    /**
     * Row i writes that city's id and text to the cache and returns them as extras; unlike the
     * current-city path, this needs no successful fix.
     */
    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        CommonUtils.getCache().remove("CITY_KEY");
        CommonUtils.getCache().remove("CITY_NAME");
        CommonUtils.getCache().put("CITY_KEY", citys.get(i).getId());
        CommonUtils.getCache().put("CITY_NAME", citys.get(i).getText());

        Intent intent  = new Intent();
        intent.putExtra("city",citys.get(i).getText());
        intent.putExtra("city_code",citys.get(i).getId());
        setResult(200,intent);
        code = citys.get(i).getId();
        EventBus.getDefault().post(new EventUtil("update_localtion"));
        finish();
        MyLog.i(TAG, "点击了城市列表： " + citys.get(i).getText());
    }
}

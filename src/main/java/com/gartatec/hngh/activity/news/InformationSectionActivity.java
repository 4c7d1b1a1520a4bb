/*
 * Hosts a two-page news screen: page 0 is an InformationSectionFragment seeded with the intent's
 * "index" extra, and page 1 is a SpecialTopicFragment built with "1". init sets the city label in
 * the submit text view from the cached CITY_NAME; when none is cached it shows a fixed default and
 * starts an AMap location request, whose listener replaces or questions that label. Tapping the
 * label opens LocaltionActivity for a result under CITY_CODE, and onActivityResult copies the
 * chosen city back into the label. The activity registers with EventBus in init and unregisters in
 * onDestroy; onEvent stores each EventUtil, and onUIThreadTodo closes the screen when the stored
 * message is "update_channel".
 */
package com.gartatec.hngh.activity.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.gartatec.hngh.App;
import com.gartatec.hngh.R;
import com.gartatec.hngh.adapter.MyFragmentPagerAdapter;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.base.BaseFragment;
import com.gartatec.hngh.fragment.news.InformationSectionFragment;
import com.gartatec.hngh.fragment.news.SpecialTopicFragment;
import com.gartatec.hngh.model.EventUtil;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.MobleInfo;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.StatusBarUtil;
import com.gartatec.hngh.view.MyViewPager;
import com.gartatec.hngh.view.TipsDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_information_section)
public class InformationSectionActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    @ViewInject(R.id.tab_news_viewPager)
    MyViewPager sViewPager;

    private ArrayList<BaseFragment> fragmentsList;
    MyFragmentPagerAdapter adapter;

    /**
     * Puts only the title and code extras on the intent; the "index" extra read in init is not set
     * here, so screens opened this way give the first fragment index 0.
     */
    public static void start(Context context, String title, String code) {
        Intent intent = new Intent(context, InformationSectionActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("code", code);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);

        // The isRegistered guard stops a second register call on the same instance, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(InformationSectionActivity.this))
            EventBus.getDefault().register(InformationSectionActivity.this);

        // A null or empty cached CITY_NAME counts as no saved city: the default label shows at
        // once and a location request starts to replace it. Otherwise the cached name is shown, no
        // request is made, and mlocationClient stays null.
        if (CommonUtils.getCache().getAsString("CITY_NAME") == null
                || "".equals(CommonUtils.getCache().getAsString("CITY_NAME"))) {
            MyLog.i(TAG, "没有有保存定位信息 去定位");
            showSubmitTv("海口市");
            setSubmitMaxEms();

            // Any exception while creating or starting the client is swallowed, so the default
            // label stays and the listener is never called.
            try {
                mlocationClient = new AMapLocationClient(mContext);
                mLocationOption = App.getInstance().getDefaultOption();
                mlocationClient.setLocationOption(mLocationOption);
                //设置定位监听
                mlocationClient.setLocationListener(locationListener);
                //启动定位
                mlocationClient.startLocation();
            } catch (Exception e) {
            }
        } else {
            showSubmitTv(CommonUtils.getCache().getAsString("CITY_NAME"));
            setSubmitMaxEms();
            MyLog.i(TAG, "有保存定位信息 城市code-" + CommonUtils.getCache().getAsString("CITY_KEY"));
        }
        showSearchViewAndInput(false);

        setSubmitTvTextColor(getResources().getColor(R.color.text_dark_gray));
        Drawable drawable = getResources().getDrawable(R.mipmap.ic_localtion);
        setSubmitTvDrawable(drawable);

        // List order fixes the page index: position 0 is the section list and position 1 the
        // special topic page, matching the two branches in onPageSelected.
        fragmentsList = new ArrayList<>();
        InformationSectionFragment fragment = new InformationSectionFragment();
        fragment.setIndex(getIntent().getIntExtra("index", 0));
        fragmentsList.add(fragment);

        fragmentsList.add(SpecialTopicFragment.newInstance("1"));

        adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList);
        sViewPager.setAdapter(adapter);
        sViewPager.setCurrentItem(0);
        sViewPager.setCanScroll(false);
        /*界面缓存数量*/
        sViewPager.setOffscreenPageLimit(2);
        sViewPager.setOnPageChangeListener(this);
    }

    /**
     * xUtils binds this private method to the three views by id. The submit label opens the city
     * picker under CITY_CODE so the pick comes back through onActivityResult; the search field
     * opens SearchNewsActivity with no result expected; each of the two also logs an analytics
     * event.
     */
    @Event(value = {R.id.back_iv, R.id.submit_tv, R.id.search_et})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.submit_tv:
                mIntent = new Intent(mContext, LocaltionActivity.class);
                startActivityForResult(mIntent, CITY_CODE);
                MobleInfo.onEventObject(mContext, "event_localtion", MobleInfo.getInstallMap(mContext));
                break;
            case R.id.search_et:
                mIntent = new Intent(mContext, SearchNewsActivity.class);
                startActivity(mIntent);
                MobleInfo.onEventObject(mContext, "event_search", MobleInfo.getInstallMap(mContext));
                break;
        }
    }

    /**
     * 高德定位
     */
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    private String city = "";
    /**
     * Handles each location callback by setting the label, offering the city picker or falling
     * back to the default name, and then calls stopLocation whatever the outcome.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation.getErrorCode() == 0) {
                MyLog.i(TAG, "定位信息-aMapLocation.getCity()： " + aMapLocation.getCity() + " -- aMapLocation.getDistrict():  " + aMapLocation.getDistrict());
                // init starts location only when no city is cached, so the else branch runs only
                // if CITY_NAME was written while the request was pending, for example by a pick in
                // LocaltionActivity.
                if (CommonUtils.getCache().getAsString("CITY_NAME") == null
                        || "".equals(CommonUtils.getCache().getAsString("CITY_NAME"))) {
                    showSubmitTv(aMapLocation.getCity());
                    setSubmitMaxEms();
                } else {
                    // When the fix's city equals the cached name nothing happens; any other city
                    // shows a dialog whose OK button opens the picker under CITY_CODE, so the
                    // answer arrives through onActivityResult just as after a tap on the label.
                    if (CommonUtils.getCache().getAsString("CITY_NAME").equals(aMapLocation.getCity())) {
                    } else {
                        TipsDialog tipsDialog = new TipsDialog(mContext);
                        tipsDialog.setTitle("温馨提示")
                                .setOkText("好的")
                                .hideCloseImageView()
                                .setContentText("没有获取到您当前的位置信息\n请选择您当前所在的城市")
                                .setOnOkAndCancelClickListener(new TipsDialog.OnOkAndCancelClickListener() {
                                    @Override
                                    public void onOkClick(TipsDialog dialog) {
                                        mIntent = new Intent(mContext, LocaltionActivity.class);
                                        startActivityForResult(mIntent, CITY_CODE);
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onCancelClick(TipsDialog dialog) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }
                }
            } else {
                //定位失败
                MyLog.i(TAG, "location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo() + "   --  ");
                // On a nonzero error code the label reverts to the fixed default name.
                showSubmitTv("海口市");
                setSubmitMaxEms();
            }
            stopLocation();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLog.i(TAG, "requestCode -  " + requestCode + ", resultCode:" + resultCode);
        // Only a CITY_CODE request with result 200 and a non-empty "city" extra changes the label.
        // For example, LocaltionActivity's back button returns 200 with an empty intent, so the
        // null check returns early and the old label stays.
        if (requestCode == CITY_CODE) {
            if (resultCode == 200) {
                if (data != null) {
                    if (data.getStringExtra("city") == null)
                        return;
                    String city = data.getStringExtra("city");
                    if (!city.equals("")) {
                        showSubmitTv(city);
                        setSubmitMaxEms();
                    }
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
        // Page 0 restores the city header state; any other index, which with two pages can only be
        // 1, sets a fixed title and hides the city label.
        if (i == 0) {
            showSearchViewAndInput(false);
            setSubmitMaxEms();
        } else {
            setTitle("专题");
            hideSubmitTv();
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        // The null check covers the cached-city path in init, where no client is ever created.
        if (null != mlocationClient) {
            mlocationClient.stopLocation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client is released only if init created one, and unregistering keeps EventBus from
        // holding on to the finished activity.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
        if (EventBus.getDefault().isRegistered(InformationSectionActivity.this))
            EventBus.getDefault().unregister(InformationSectionActivity.this);
    }

    @Subscribe
    public void onEvent(EventUtil eventUtil) {
        this.eventUtil = eventUtil;
        toRefreshUI();
    }

    @Override
    protected void onUIThreadTodo() {
        super.onUIThreadTodo();
        // Only "update_channel" closes the screen; other messages, such as "update_localtion"
        // posted by LocaltionActivity, leave it open.
        if (eventUtil != null && eventUtil.getMsg().equals("update_channel")) {
            MyLog.i(TAG, "update_channel-" + "onEvent:");
            finish();
        }
    }
}

/*
 * Shows a news screen with a city label in the header and a pager holding a news list page and a
 * special-topic page, switched through a bottom navigation bar. On start it shows the city cached
 * under CITY_NAME. If none is cached, it shows 海口市 and runs one AMap location request, whose
 * listener replaces the label or asks the user to pick a city. Header taps open search or the city
 * picker, and the picked city comes back through onActivityResult. The activity also listens on
 * EventBus and handles the events in onUIThreadTodo.
 */
package com.gartatec.hngh.activity.news;

import android.content.Context;
import android.content.Intent;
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
import com.gartatec.hngh.fragment.news.NewsListFragment;
import com.gartatec.hngh.fragment.news.SpecialTopicFragment;
import com.gartatec.hngh.model.EventType;
import com.gartatec.hngh.model.EventUtil;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.MobleInfo;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.StatusBarUtil;
import com.gartatec.hngh.view.MyViewPager;
import com.gartatec.hngh.view.TipsDialog;
import com.gartatec.hngh.view.navgationbar.NewsNavigationBar;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_new_list)
public class NewsListActivity extends BaseActivity implements ViewPager.OnPageChangeListener, NewsNavigationBar.OnBottonbarClick {
    @ViewInject(R.id.news_navigationBar)
    NewsNavigationBar navigationBar;
    @ViewInject(R.id.tab_news_viewPager)
    MyViewPager sViewPager;
    MyFragmentPagerAdapter adapter;
    private ArrayList<BaseFragment> fragmentsList;
    /**
     * Created only in init's branch for a missing cached city, so it stays null when a city was
     * already cached; stopLocation and onDestroy check for null for that reason.
     */
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    private String city = "";

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        // EventBus throws if the same subscriber registers twice, so registration is guarded;
        // onDestroy undoes it.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        //如果本地数据有定位城市信息则直接设置 没有则去定位
        try {
            // A null or empty cached name both lead to locating; a non-empty cached name is shown
            // as is and no location request starts.
            if (CommonUtils.getCache().getAsString("CITY_NAME") != null && !"".equals(CommonUtils.getCache().getAsString("CITY_NAME"))){
                showSubmitTv(CommonUtils.getCache().getAsString("CITY_NAME"));
                setSubmitMaxEms();
                MyLog.i(TAG , "有保存定位信息 城市code-"+CommonUtils.getCache().getAsString("CITY_KEY"));
            }else {
                MyLog.i(TAG , "没有有保存定位信息 去定位");
                // The default label is shown at once so the header is never blank while the fix is
                // pending; the listener later overwrites it.
                showSubmitTv("海口市");
                setSubmitMaxEms();
                //初始化定位
                mlocationClient = new AMapLocationClient(mContext);
                //初始化定位参数
                mLocationOption = App.getInstance().getDefaultOption();
                mlocationClient.setLocationOption(mLocationOption);
                //设置定位监听
                mlocationClient.setLocationListener(locationListener);
                //启动定位
                mlocationClient.startLocation();
            }
        } catch (Exception e) {
            // Any exception from the cache or the location setup is only printed, so the header
            // and pager setup below still run.
            e.printStackTrace();
        }
        showSearchViewAndInput(false);
        setSubmitTvTextColor(getResources().getColor(R.color.text_dark_gray));
        setSubmitTvDrawable(getResources().getDrawable(R.mipmap.ic_localtion));
        //初始化fragment
        fragmentsList = new ArrayList<>();
        // Page 0 is the news list and page 1 the special-topic fragment built with "1";
        // onPageSelected relies on this order.
        fragmentsList.add(new NewsListFragment());
        fragmentsList.add(SpecialTopicFragment.newInstance("1"));
        adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList);
        sViewPager.setAdapter(adapter);
        sViewPager.setCurrentItem(0);
        sViewPager.setCanScroll(false);
        // With a limit of 2, the ViewPager keeps both pages alive, so switching back does not
        // rebuild either fragment.
        sViewPager.setOffscreenPageLimit(2);
        sViewPager.setOnPageChangeListener(this);
        navigationBar.setOnBottombarOnclick(this);
    }

    /**
     * Launcher that puts title and code into the intent extras before starting this activity.
     */
    public static void start(Context context , String title , String code){
        Intent intent = new Intent(context,NewsListActivity.class);
        intent.putExtra("title" , title);
        intent.putExtra("code" ,code);
        context.startActivity(intent);
    }

    @Event({R.id.back_iv, R.id.search_et ,R.id.submit_tv})
    private void click(View view) {
        switch (view.getId()){
            case R.id.back_iv:
                finish();
                break;
            case R.id.search_et:
                mIntent = new Intent(mContext , SearchNewsActivity.class);
                startActivity(mIntent);
                MobleInfo.onEventObject(mContext ,"event_search" ,MobleInfo.getInstallMap(mContext));
                break;
            case R.id.submit_tv:
                mIntent = new Intent(mContext, LocaltionActivity.class);
                // The chosen city comes back in onActivityResult under the same CITY_CODE request
                // code.
                startActivityForResult(mIntent , CITY_CODE);
                MobleInfo.onEventObject(mContext ,"event_localtion" ,MobleInfo.getInstallMap(mContext));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLog.i(TAG , "requestCode -  "+requestCode + ", resultCode:"+resultCode);
        switch(requestCode){
            case CITY_CODE:
                // Only result code 200, not Activity.RESULT_OK (-1), is accepted, together with a
                // non-null, non-empty city extra; any other result leaves the label unchanged.
                if(resultCode == 200 && data != null && data.getStringExtra("city") != null){
                    String cityName = data.getStringExtra("city");
                    if( !cityName.equals("")){
                        showSubmitTv(cityName);
                        setSubmitMaxEms();
                    }
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
        // Page 0 repeats the header setup done in init; any other page shows the 专题 title and
        // hides the city label.
        if(i == 0){
            showSearchViewAndInput(false);
            setSubmitMaxEms();
        }else {
            setTitle("专题");
            hideSubmitTv();
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onFirstClick() {
        sViewPager.setCurrentItem(0);
        MobleInfo.onEventObject(mContext ,"event_news" ,MobleInfo.getInstallMap(mContext));
    }

    @Override
    public void onCenterClick() {
        // Opens TgActivity only after checkLogin passes; otherwise it returns without logging the
        // event.
        if (!checkLogin()){
            return;
        }
        mIntent = new Intent(mContext , TgActivity.class);
        startActivity(mIntent);
        MobleInfo.onEventObject(mContext ,"event_tg" ,MobleInfo.getInstallMap(mContext));
    }

    @Override
    public void onFouthClick() {
        sViewPager.setCurrentItem(3);
        MobleInfo.onEventObject(mContext ,"event_zt" ,MobleInfo.getInstallMap(mContext));
    }

    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // An error code of 0 means a fix was obtained; any other code falls back to the
            // default city.
            if (aMapLocation.getErrorCode() == 0) {
                MyLog.i(TAG , "定位信息-aMapLocation.getCity()： "+ aMapLocation.getCity()+" -- " +"aMapLocation.getDistrict():  "+aMapLocation.getDistrict());
                if (CommonUtils.getCache().getAsString("CITY_NAME") != null && !"".equals(CommonUtils.getCache().getAsString("CITY_NAME"))){
                    // This path runs only if CITY_NAME is cached by the time the fix arrives. If
                    // so, a located city that differs, for example cache 海口市 and fix 三亚市, opens a
                    // dialog whose OK button goes to the city picker; a matching city changes
                    // nothing.
                    if(!CommonUtils.getCache().getAsString("CITY_NAME").equals(aMapLocation.getCity()) ){
                        new TipsDialog(mContext)
                                .setTitle("温馨提示")
                                .setOkText("好的")
                                .hideCloseImageView()
                                .setContentText("没有获取到您当前的位置信息\n请选择您当前所在的城市")
                                .setOnOkAndCancelClickListener(new TipsDialog.OnOkAndCancelClickListener() {
                                    @Override
                                    public void onOkClick(TipsDialog dialog) {
                                        mIntent = new Intent(mContext, LocaltionActivity.class);
                                        startActivityForResult(mIntent , CITY_CODE);
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onCancelClick(TipsDialog dialog) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    }
                }else {
                    // With no cached city, the located city name goes straight into the label.
                    showSubmitTv(aMapLocation.getCity());
                    setSubmitMaxEms();
                }
            } else {
//                定位失败
                MyLog.i(TAG , "location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo() + "   --  "
                );
                showSubmitTv("海口市");
                setSubmitMaxEms();
            }
            //停止定位
            stopLocation();
        }
    };

    public void stopLocation(){
        if(null != mlocationClient){
            mlocationClient.stopLocation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(null != mlocationClient){
            // Releases the location client, which exists only when init started locating.
            mlocationClient.onDestroy();
        }
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(EventUtil eventUtil){
        this.eventUtil = eventUtil;
        toRefreshUI();
    }

    @Override
    protected void onUIThreadTodo() {
        super.onUIThreadTodo();
        // "update_channel" closes this screen; "update_localtion" re-posts a REFRESH_IFM_MAIN
        // EventType; other messages are ignored.
        if(eventUtil != null && eventUtil.getMsg().equals("update_channel")){
            MyLog.i(TAG, "update_channel-onEvent:");
            finish();
        } else if (eventUtil != null && eventUtil.getMsg().equals("update_localtion")) {
            // the channel pages are rebuilt, so the local channel asks for the new city
            EventBus.getDefault().post(new EventType(TabActivity.REFRESH_IFM_MAIN));
        }
    }
}

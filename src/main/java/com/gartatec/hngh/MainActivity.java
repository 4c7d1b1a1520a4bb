/*
 * Hosts the app's four-page main screen, a view pager that is switched through the bottom
 * navigation bar, whose click callbacks change the page, set the status bar mode, log analytics
 * events and send usage reports. init runs in a fixed order: it creates the home fragment,
 * attaches the listeners and the EventBus subscription, fires the view-model requests, and fills
 * the pager last. Network answers come back through NetBackBoolean callbacks that change the home
 * style or the service-column flag. Fragments call back through one shared FragmentCallActivity,
 * and an "update_userinfo" event refreshes the home fragment's service items.
 */
package com.gartatec.hngh;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.gartatec.hngh.activity.news.NewsDetailActivity;
import com.gartatec.hngh.adapter.MyFragmentPagerAdapter;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.base.BaseFragment;
import com.gartatec.hngh.callback.FragmentCallActivity;
import com.gartatec.hngh.fragment.index.HomeFragment;
import com.gartatec.hngh.fragment.index.MineFragment;
import com.gartatec.hngh.fragment.index.ServiceFragment;
import com.gartatec.hngh.model.EventUtil;
import com.gartatec.hngh.utils.AppSaveRecordUtils;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.MobleInfo;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.ScreenManager;
import com.gartatec.hngh.utils.StatusBarUtil;
import com.gartatec.hngh.utils.http.Urls;
import com.gartatec.hngh.view.MyViewPager;
import com.gartatec.hngh.view.navgationbar.HomeNavigationBar;
import com.gartatec.hngh.viewModel.MainActivityViewModel;
import com.gartatec.hngh.viewModel.NetBackBoolean;
import com.jude.swipbackhelper.SwipeBackHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity implements HomeNavigationBar.OnBottomBarOnclick, ViewPager.OnPageChangeListener {
    @ViewInject(R.id.main_navigationBar)
    HomeNavigationBar navigationBar;
    @ViewInject(R.id.main_viewPager)
    MyViewPager sViewPager;
    /**
     * Time of the last back press that showed the exit toast; 0 means there has been no such press
     * yet.
     */
    private long exitTime = 0;
    /**
     * The same instance is placed at page 0 by loadHomeUI and refreshed by
     * loadHomeServiceItemData, so it must exist before either runs.
     */
    private HomeFragment mainFragment;
    private ArrayList<BaseFragment> fragmentsList;
    private MainActivityViewModel mainActivityViewModel = new MainActivityViewModel();
    /**
     * Stays false until the getServiceItemStatus callback answers, so callers of
     * isHideServiceItem() before then see false.
     */
    private boolean isHideServiceItem = false;    //服务专栏标识

    @Override
    protected void init(Bundle savedInstanceState) {
        // Created first so that loadHomeUI and any refresh work on this one instance.
        mainFragment = new HomeFragment();

        //判断当前主页样式
        if (App.getInstance().getIsSetAppHomeStyleFlag()){
            // The stored flag sets only the starting style; onHomeClick asks the network again
            // later.
            setDarkStyle();
        }else {
            setDefaultStyle();
        }

        StatusBarUtil.setTransparentForImageViewInFragment(MainActivity.this, null);
        StatusBarUtil.setStatusBarMode(this, false);

        //注册EventBus
        EventBus.getDefault().register(this);

        SwipeBackHelper.getCurrentPage(MainActivity.this).setSwipeBackEnable(false);

        sViewPager.addOnPageChangeListener(this);

        navigationBar.setOnBottomBarOnclick(this);
        navigationBar.setIsShowNewTab(true);

        //更新个人信息
        CommonUtils.updateUserInfo();

        //获取类型列表
        getZxzxTypeList(1);

        getZxzxTypeList(2);

        //获取是否隐藏服务专栏
        getServiceItemStatus();

        //给予积分
        addIntegral();

        //发送应用打开时间
        sendAppOpenTime();

        //加载主页UI
        loadHomeUI();
    }

    @Override
    public void onHomeClick() {
        //查询主页样式
        getShowHomeStyle();

        // The style query is asynchronous, so the page switches at once and the style may change
        // when the answer arrives; the home service items are refreshed on every click.
        StatusBarUtil.setStatusBarMode(this, false);
        sViewPager.setCurrentItem(0);
        MobleInfo.onEventObject(mContext, "event_home", MobleInfo.getInstallMap(mContext));

        //加载首页服务专栏数据
        loadHomeServiceItemData();

        //应用使用情况上报
        AppSaveRecordUtils.doAppRecordReport("HOME");
    }

    @Override
    public void onServiceClick() {
        // The service tab is the only handler here that passes true; home, mine and init pass
        // false.
        StatusBarUtil.setStatusBarMode(this, true);
        sViewPager.setCurrentItem(1);
        MobleInfo.onEventObject(mContext, "event_service", MobleInfo.getInstallMap(mContext));
        AppSaveRecordUtils.doAppRecordReport("SERVICE");
    }

    @Override
    public void onMallClick() {
        // Opens a web page instead of switching the pager, and the report below is sent even when
        // checkLogin fails.
        if (checkLogin()){
            NewsDetailActivity.jumpNews(mContext,"频道", Urls.getH5UrlV2("/client/pages/weMatrixZizhan/weMatrixTree?token={0}"), true);
            MobleInfo.onEventObject(mContext, "event_zz", MobleInfo.getInstallMap(mContext));
        }
        AppSaveRecordUtils.doAppRecordReport("STATION");
    }

    @Override
    public void onMineClick() {
        //设置默认主页样式
        setDefaultStyle();

        CommonUtils.updateUserInfo();
        StatusBarUtil.setStatusBarMode(this, false);
        // Mine is page 3, because page 2 belongs to the member tab.
        sViewPager.setCurrentItem(3);
        MobleInfo.onEventObject(mContext, "event_mine", MobleInfo.getInstallMap(mContext));
        AppSaveRecordUtils.doAppRecordReport("MY");
    }

    @Override
    public void onMemberClick() {
        //设置默认主页样式
        setDefaultStyle();

        //会员等级为2时恢复普通屏幕模式和亮度
        if (App.getInstance().getVipLevel() == 2){
            // Mode is reset only when it is 1, while brightness goes to 1.0f for every level-2
            // user.
            if (ScreenManager.getScreenMode() == 1) {
                ScreenManager.setScreenMode(0);
            }
            ScreenManager.setScreenBrightness(1.0f);
        }

        CommonUtils.updateUserInfo();
        // Page 2 is the second ServiceFragment instance from loadHomeUI; unlike the other tabs,
        // this handler sends no usage report and leaves the status bar mode unchanged.
        sViewPager.setCurrentItem(2);
        MobleInfo.onEventObject(mContext, "event_member", MobleInfo.getInstallMap(mContext));
    }

    @Override
    public void onActClick() {
        if (checkLogin()){
            // As in onMallClick, the report is sent whether or not the login check passes; here
            // the token is appended to the path directly.
            NewsDetailActivity.jumpNews(mContext,"活动", Urls.getH5UrlV2("/client/subPackages/activity/index?token=").concat(App.getInstance().getToken()), true);
            MobleInfo.onEventObject(mContext, "event_mall", MobleInfo.getInstallMap(mContext));
        }
        AppSaveRecordUtils.doAppRecordReport("HD");
    }

    @Override
    protected void onResume() {
        super.onResume();

        //发送清空任务事件
        EventBus.getDefault().post(new EventUtil("clear_task"));

        //给予积分
        addIntegral();
    }

    @Override
    protected void onDestroy() {
        // Ends the subscription made in init so EventBus stops delivering events to this destroyed
        // activity.
        super.onDestroy();

        //注销EventBus
        EventBus.getDefault().unregister(this);
    }

    //两秒内再次按返回键退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: exitTime is 0 and a press comes at t=10000, so 10000 > 2000 shows the toast
            // and stores 10000; a second press at 11500 gives 1500 and exits, but one at 12500
            // gives 2500 and toasts again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                showShortToast("再按一次退出程序");
                exitTime = System.currentTimeMillis();
                return true;
            } else {
                // Within 2000 ms the activity finishes and the key still falls through to
                // super.onKeyDown.
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    //用户信息更新，刷新首页服务专栏数据
    @Subscribe
    public void onEvent(EventUtil eventUtil) {
        // Other messages, such as "clear_task" from onResume, are ignored.
        if ("update_userinfo".equals(eventUtil.getMsg())) {
            loadHomeServiceItemData();
        }
    }

    private void getZxzxTypeList(int type){
        mainActivityViewModel.getZxzxTypeList(type);
    }

    //获取首页主题风格
    private void getShowHomeStyle() {
        // The callback applies the style once the answer returns, and false falls back to the
        // default style.
        mainActivityViewModel.getShowHomeStyle(new NetBackBoolean() {
            @Override
            public void onNetCallBack(boolean isDark) {
                if (isDark){
                    setDarkStyle();
                }else {
                    setDefaultStyle();
                }
            }
        });
    }

    //返回是否要隐藏服务专栏
    public boolean isHideServiceItem() {
        return isHideServiceItem;
    }

    //当前服务专栏状态
    private void getServiceItemStatus() {
        mainActivityViewModel.getServiceItemStatus(new NetBackBoolean() {
            @Override
            public void onNetCallBack(boolean isHide) {
                isHideServiceItem = isHide;
            }
        });
    }

    private void addIntegral() {
        mainActivityViewModel.addIntegral();
    }

    private void sendAppOpenTime() {
        mainActivityViewModel.sendAppOpenTime();
    }

    //刷新首页服务专栏数据
    private void loadHomeServiceItemData() {
        MyLog.showLog("loadHomeServiceItemData", "112233");
        if (mainFragment != null) {
            mainFragment.refreshUserShowYYList();
        }
    }

    //加载首页UI
    private void loadHomeUI() {
        // Page order fixes the indexes used by the click handlers: 0 home, 1 and 2 separate
        // ServiceFragment instances, 3 mine.
        fragmentsList = new ArrayList<>();
        fragmentsList.add(mainFragment);
        fragmentsList.add(new ServiceFragment());
        fragmentsList.add(new ServiceFragment());
        fragmentsList.add(new MineFragment());

        adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList);

        sViewPager.setAdapter(adapter);
        sViewPager.setCurrentItem(0);
        // Swiping is turned off, so pages change through setCurrentItem calls.
        sViewPager.setCanScroll(false);
        // The limit equals the page count of 4, so every page stays loaded once created.
        sViewPager.setOffscreenPageLimit(fragmentsList.size());

        for (BaseFragment baseFragment : fragmentsList) {
            // Every fragment gets the same callback object, which is assigned when the activity is
            // constructed and so is already set here.
            baseFragment.setFragmentCallActivity(fragmentCallActivity);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    MyFragmentPagerAdapter adapter;
    /**
     * Only the "showServiceFragment" flag is handled, by selecting index 1 on the navigation bar;
     * other flags and the object argument are ignored.
     */
    private FragmentCallActivity fragmentCallActivity = new FragmentCallActivity() {
        @Override
        public void onFragmentCallActivityListener(String flag, Object object) {

            if ("showServiceFragment".equals(flag)) {
                navigationBar.changeShowIndex(1);
            }
        }
    };
}

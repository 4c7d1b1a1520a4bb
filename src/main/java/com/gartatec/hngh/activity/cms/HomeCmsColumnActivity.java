/*
 * Two-page host for a column screen: page 0 is a HomeCmsColumnFragment given the "index" extra,
 * page 1 a SpecialCmsFragment built with "1". start() builds the launching intent, init() wires
 * the pager with swiping turned off, and onPageSelected switches the title bar between the search
 * field and the "专题" title. The activity stays registered on the default EventBus for its lifetime
 * and closes itself when an EventUtil with message "update_channel" is handled in onUIThreadTodo.
 */
package com.gartatec.hngh.activity.cms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.gartatec.hngh.R;
import com.gartatec.hngh.adapter.MyFragmentPagerAdapter;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.base.BaseFragment;
import com.gartatec.hngh.model.EventUtil;
import com.gartatec.hngh.utils.MobleInfo;
import com.gartatec.hngh.utils.StatusBarUtil;
import com.gartatec.hngh.view.MyViewPager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 专题/精选
 */

@ContentView(R.layout.activity_information_section)
public class HomeCmsColumnActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    @ViewInject(R.id.tab_news_viewPager)
    MyViewPager sViewPager;
    private ArrayList<BaseFragment> fragmentsList;
    MyFragmentPagerAdapter adapter;

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        // Guarded because EventBus rejects registering the same subscriber twice; onDestroy undoes
        // the registration.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        setSubmitMaxEms();
        showSearchViewAndInput(false);
        hideSubmitTv();
        fragmentsList = new ArrayList<>();
        HomeCmsColumnFragment homeCmsColumnFragment = new HomeCmsColumnFragment();
        // Defaults to 0 when the caller passed no index.
        homeCmsColumnFragment.setIndex(getIntent().getIntExtra("index", 0));
        fragmentsList.add(homeCmsColumnFragment);
        fragmentsList.add(SpecialCmsFragment.newInstance("1"));
        adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList);
        sViewPager.setAdapter(adapter);
        sViewPager.setCurrentItem(0);
        // Swiping is disabled on this pager; an offscreen limit of 2 keeps both pages alive once
        // created.
        sViewPager.setCanScroll(false);
        sViewPager.setOffscreenPageLimit(2);
        sViewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 restores the search-field header set up in init; any other page shows a plain
        // title instead.
        if (position == 0) {
            showSearchViewAndInput(false);
            setSubmitMaxEms();
        } else {
            setTitle("专题");
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Title, code and index travel as extras; of these, only index is read in this class.
     */
    public static void start(Context context, String title, String code, int index) {
        Intent intent = new Intent(context, HomeCmsColumnActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("code", code);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    /**
     *
     * @param view 绑定点击事件
     */
    @Event(value = {R.id.back_iv, R.id.search_et})
    private void click(View view){
        switch (view.getId()){
            case R.id.back_iv:  //返回
                finish();
                break;
            // Tapping the search field opens CmsSearchActivity instead of editing here, and
            // reports an "event_search" event with install info.
            case R.id.search_et:   //搜索
                mIntent = new Intent(mContext, CmsSearchActivity.class);
                startActivity(mIntent);
                MobleInfo.onEventObject(mContext, "event_search",  MobleInfo.getInstallMap(mContext));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onEvent(EventUtil eventUtil) {
        // Stores the event in the inherited field and requests a UI refresh; @Subscribe without a
        // thread mode runs this on the posting thread.
        this.eventUtil = eventUtil;
        toRefreshUI();
    }

    @Override
    protected void onUIThreadTodo() {
        super.onUIThreadTodo();
        if (eventUtil == null) {
            return;
        }
        // Only "update_channel" gets a reaction, closing the screen; other messages are ignored.
        if (eventUtil.getMsg().equals("update_channel")) {
            finish();
        }
    }
}

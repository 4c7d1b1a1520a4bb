/*
 * Hosts two submission pages, a submit form (TgFragment) and a list of the user's own submissions
 * (TgListFragment), in a ViewPager with a MagicIndicator tab bar. init registers the screen with
 * EventBus, and onDestroy unregisters it. When an EventUtil arrives, it is stored and toRefreshUI
 * is called, which leads to onUIThreadTodo. If the message is "tg_ok", both the indicator and the
 * pager switch to the second page.
 */
package com.gartatec.hngh.activity.news;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.gartatec.hngh.R;
import com.gartatec.hngh.adapter.MyFragmentPagerAdapter;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.base.BaseFragment;
import com.gartatec.hngh.fragment.news.TgFragment;
import com.gartatec.hngh.fragment.news.TgListFragment;
import com.gartatec.hngh.model.EventUtil;
import com.gartatec.hngh.utils.MyLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_tg)
public class TgActivity extends BaseActivity {

    /**
     * Tab titles; their order must match the order of fragments in fragmentsList.
     */
    private static final String[] CHANNELS = new String[]{"我要投稿", "我的投稿"};
    @ViewInject(R.id.tg_indicator)
    private MagicIndicator indicator;
    @ViewInject(R.id.tg_viewpager)
    private ViewPager viewpager;
    private List<String> mDataList = Arrays.asList(CHANNELS);
    private ArrayList<BaseFragment> fragmentsList;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("投稿");
        // The guard prevents a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        fragmentsList = new ArrayList<>();
        fragmentsList.add(new TgFragment());
        fragmentsList.add(new TgListFragment());

        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList);
        viewpager.setAdapter(adapter);
        // A limit equal to the page count keeps both fragments alive, so switching tabs does not
        // recreate either page.
        viewpager.setOffscreenPageLimit(fragmentsList.size());

        initIndicator();
    }

    private void initIndicator() {
        indicator.setBackgroundColor(Color.parseColor("#ffffff"));

        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // Adjust mode spreads the two titles across the full width instead of making them
        // scrollable.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText(mDataList.get(index));
                clipPagerTitleView.setTextSize(getResources().getDimension(R.dimen.x46));
                clipPagerTitleView.setTextColor(getResources().getColor(R.color.text_dark_gray));
                // The clip colour is painted over the part of the title that the selected page
                // covers, so the text changes colour gradually during a swipe.
                clipPagerTitleView.setClipColor(getResources().getColor(R.color.text_main_color));
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title jumps the pager to that title's index.
                        viewpager.setCurrentItem(index);
                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 26 dp width set below rather than at
                // the title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 26));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                // The different start and end interpolators make the line stretch and then shrink
                // as it moves between tabs.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(R.color.text_main_color));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        // Binding keeps the indicator in step with the pager's scrolling and page selection.
        ViewPagerHelper.bind(indicator, viewpager);
    }

    @Event({R.id.back_iv})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            default:
                return;
        }
    }

    @Subscribe
    public void onEvent(EventUtil event) {
        MyLog.i(TAG, "接收到了");
        eventUtil = event;
        toRefreshUI();
    }

    @Override
    protected void onUIThreadTodo() {
        super.onUIThreadTodo();
        if (eventUtil != null) {
            if (eventUtil.getMsg().equals("tg_ok")) {
                indicator.onPageSelected(1);
                viewpager.setCurrentItem(1);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The isRegistered guard makes unregistering safe even if registration never happened.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }
}

/*
 * Shows a two-tab screen: a ViewPager with an apply page and a list page, plus a MagicIndicator
 * tab strip bound to it. init builds the fragment list and adapter, keeps both pages in memory,
 * builds the indicator and hides a divider line while the first tab is showing. Tapping a title
 * sets the pager's page, and ViewPagerHelper.bind passes the pager's scroll and selection events
 * to the indicator so the strip follows swipes.
 */
package com.gartatec.hngh.activity.knbf;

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
import com.gartatec.hngh.fragment.knbf.KnbfApplyFragment;
import com.gartatec.hngh.fragment.knbf.KnbfListFragment;
import com.gartatec.hngh.utils.StatusBarUtil;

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

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 困难帮扶
 */
@ContentView(R.layout.activity_knbf_home)
public class KnbfHomeActivity extends BaseActivity {

    @ViewInject(R.id.knbf_indicator)
    private MagicIndicator indicator;
    @ViewInject(R.id.knbf_viewpager)
    private ViewPager viewpager;
    /**
     * Index 0 is the apply page and index 1 is the list page; the order must match CHANNELS.
     */
    private ArrayList<BaseFragment> fragmentsList;
    /**
     * Tab titles in page order, so title i belongs to fragmentsList entry i.
     */
    private static final String[] CHANNELS = new String[]{"困难帮扶", "我的申请"};
    /**
     * A fixed-size list view over CHANNELS; getCount returns its size, 2.
     */
    private List<String> mDataList = Arrays.asList(CHANNELS);
    /**
     * This divider is shown only while the second tab is selected.
     */
    @ViewInject(R.id.line_view)
    View line_view;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("困难帮扶");
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        fragmentsList = new ArrayList<>();
        fragmentsList.add(new KnbfApplyFragment());
        fragmentsList.add(new KnbfListFragment());
        viewpager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList));
        // With two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
        // rebuild them.
        viewpager.setOffscreenPageLimit(fragmentsList.size());
        initIndicator();
        // The pager starts on page 0, where the divider is hidden; onPageSelected keeps it in step
        // after that.
        line_view.setVisibility(View.GONE);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int pos) {
                // Page 0 hides the divider and every other page shows it.
                if (pos == 0) {
                    line_view.setVisibility(View.GONE);
                } else {
                    line_view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void initIndicator() {
        indicator.setBackgroundColor(Color.parseColor("#ffffff"));
        CommonNavigator navigator = new CommonNavigator(mContext);
        // Adjust mode makes the titles share the strip's width instead of scrolling.
        navigator.setAdjustMode(true);
        navigator.setScrollPivotX(0.65f);
        navigator.setAdapter(new CommonNavigatorAdapter() {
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
                // The selected title is drawn in the main color and the others in dark gray;
                // during a swipe the clip color sweeps across the text.
                clipPagerTitleView.setClipColor(getResources().getColor(R.color.text_main_color));
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is captured per title, so tapping the second title selects page 1.
                        viewpager.setCurrentItem(index);
                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY uses the fixed 26 dp width set below instead of the title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 26));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                // The line's leading edge accelerates and its trailing edge decelerates, so the
                // line stretches and then shrinks as it moves between tabs.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(R.color.text_main_color));
                return indicator;
            }
        });
        indicator.setNavigator(navigator);
        // Without this binding the strip would not follow swipes of the pager.
        ViewPagerHelper.bind(indicator, viewpager);
    }

    @Event({R.id.back_iv})
    private void onClick(View v) {
        // The back icon simply closes the screen.
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
        }
    }
}

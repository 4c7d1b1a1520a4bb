/*
 * Builds a screen with four swipeable tabs. init sets the title and the status bar, creates one
 * ZzFragment per channel id and gives them to a ViewPager. initIndicator then builds a
 * MagicIndicator whose tab titles come from CHANNELS and binds it to that pager, so swipes move
 * the indicator and taps on a title move the pager. The order of CHANNELS must therefore match the
 * order in which fragments are added to fragmentsList. Tapping the back icon finishes the
 * activity.
 */
package com.gartatec.hngh.activity.zgsw;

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
import com.gartatec.hngh.fragment.zgsw.ZzFragment;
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
 * xUtils fills the two fields below with views from this layout; init uses both, so it relies on
 * that injection having already happened.
 */
@ContentView(R.layout.activity_zz)
public class ZzActivity extends BaseActivity {

    @ViewInject(R.id.tg_indicator)
    private MagicIndicator indicator;
    @ViewInject(R.id.tg_viewpager)
    private ViewPager viewpager;

    /**
     * Tab labels in page order: label i belongs to the fragment added i-th in init, and the
     * array's length (4) sets the indicator's tab count.
     */
    private static final String[] CHANNELS = new String[]{"文学文艺", "财经管理", "休闲娱乐", "教育教学"};
    /**
     * Arrays.asList gives a fixed-size list backed by CHANNELS, so the tab list cannot grow or
     * shrink at runtime.
     */
    private List<String> mDataList = Arrays.asList(CHANNELS);

    private ArrayList<BaseFragment> fragmentsList;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("杂志");
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);

        // One fragment per channel id, added in the same order as the CHANNELS labels so that tab
        // index and page index line up.
        fragmentsList = new ArrayList<>();
        fragmentsList.add(ZzFragment.newInstance(5468));
        fragmentsList.add(ZzFragment.newInstance(5464));
        fragmentsList.add(ZzFragment.newInstance(5465));
        fragmentsList.add(ZzFragment.newInstance(5466));
        viewpager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList));
        // With an offscreen limit equal to the page count (4), ViewPager keeps every page's
        // fragment once created, so switching tabs does not rebuild them.
        viewpager.setOffscreenPageLimit(fragmentsList.size());

        initIndicator();
    }

    private void initIndicator() {
        indicator.setBackgroundColor(Color.parseColor("#ffffff"));
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // Adjust mode divides the indicator's width evenly among the titles instead of letting
        // them scroll; with four titles each gets a quarter.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The null guard only matters if mDataList is cleared; with the fixed CHANNELS
                // this returns 4.
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText(mDataList.get(index));
                // getDimension returns a size already converted to pixels, and that pixel value is
                // what the title view is given as its text size.
                clipPagerTitleView.setTextSize(getResources().getDimension(R.dimen.x46));
                clipPagerTitleView.setTextColor(getResources().getColor(R.color.text_dark_gray));
                // Unselected text is drawn in dark gray, and the part clipped in as a page scrolls
                // into place is drawn in the main color, so the selected title ends up fully in
                // that color.
                clipPagerTitleView.setClipColor(getResources().getColor(R.color.text_main_color));
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This only moves the pager; the indicator follows through the listener
                        // that ViewPagerHelper.bind installs.
                        viewpager.setCurrentItem(index);
                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 26dp width set below rather than at the
                // title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 26));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                // The line's leading edge accelerates and its trailing edge decelerates during a
                // swipe, so the line stretches and then settles under the new tab.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(R.color.text_main_color));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        // bind forwards the pager's scroll and selection events to the indicator, keeping the two
        // in step during swipes.
        ViewPagerHelper.bind(indicator, viewpager);
    }

    /**
     * xUtils routes clicks on back_iv to this private method; the switch handles only that id.
     */
    @Event(value = {R.id.back_iv})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
        }
    }
}

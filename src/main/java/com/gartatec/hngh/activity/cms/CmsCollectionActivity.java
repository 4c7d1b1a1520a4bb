/*
 * Shows the user's collected news as a single ViewPager page. That page holds a CmsListFragment
 * created with the code string "isCollected", and a MagicIndicator tab strip is wired to the
 * pager. init builds the fragment list and pager adapter first and then calls initIndicator,
 * because ViewPagerHelper.bind ties the strip to page changes of a pager that already has its
 * adapter. Tab titles come from CHANNELS through mDataList and match pager pages by index; the
 * strip is fully configured but then hidden with GONE.
 */
package com.gartatec.hngh.activity.cms;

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
 * 我的收藏
 *
 */
@ContentView(R.layout.activity_my_collection)
public class CmsCollectionActivity extends BaseActivity {

    @ViewInject(R.id.collect_viewpager)
    private ViewPager viewpager;
    @ViewInject(R.id.collect_indicator)
    private MagicIndicator indicator;

    /**
     * Tab titles, whose order must match fragmentsList, because tapping title i selects pager item
     * i.
     */
    private static final String[] CHANNELS = new String[]{"资讯"};
    private List<String> mDataList = Arrays.asList(CHANNELS);
    private ArrayList<BaseFragment> fragmentsList;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("我的收藏");
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        fragmentsList = new ArrayList<>();
        // "isCollected" travels as the fragment's code argument and ends up as the code parameter
        // of the list request.
        fragmentsList.add(CmsListFragment.newInstance("isCollected"));
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList);//不传标题
        viewpager.setAdapter(adapter);
        // Keeping as many offscreen pages as there are fragments keeps every page alive instead of
        // letting the pager destroy and reload it.
        viewpager.setOffscreenPageLimit(fragmentsList.size());
        initIndicator();
    }


    /**
     * 设置标题指示器
     */
    private void initIndicator() {
        indicator.setBackgroundColor(Color.parseColor("#ffffff"));
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // Adjust mode spreads the titles evenly over the indicator's width instead of letting them
        // scroll; with one title it fills the strip.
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
                // getDimension returns pixels already scaled for the device density, so the text
                // size is given in pixels.
                clipPagerTitleView.setTextSize(getResources().getDimension(R.dimen.x46));
                clipPagerTitleView.setTextColor(getResources().getColor(R.color.text_dark_gray));
                clipPagerTitleView.setClipColor(getResources().getColor(R.color.text_main_color));
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // index is captured final so each title selects its own page when tapped.
                        viewpager.setCurrentItem(index);
                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 26dp width set below instead of
                // following the title width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 26));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(R.color.text_main_color));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(indicator, viewpager);
        // The strip is hidden only after binding, so with one channel just the list shows, and
        // making it visible later needs no other setup.
        indicator.setVisibility(View.GONE);
    }


    /**
     * Bound by xUtils to the back button, which closes the screen.
     */
    @Event({R.id.back_iv})
    private void onClick(View v) {
        if (v.getId() == R.id.back_iv) {
            finish();
        }
    }
}

/*
 * Hosts two tabbed list pages of the user's applications, legal aid first and hardship assistance
 * second. A MagicIndicator title strip is bound to a ViewPager so that taps and swipes keep both
 * in step. The "isFeedBack" intent extra opens the screen on the second page. The top-right add
 * icon starts a new application of whichever kind the current page shows, after login and
 * membership checks.
 */
package com.gartatec.hngh.activity.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.flwq.ZxsqActivity;
import com.gartatec.hngh.activity.knbf.BkjzActivity;
import com.gartatec.hngh.adapter.MyFragmentPagerAdapter;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.base.BaseFragment;
import com.gartatec.hngh.fragment.flwq.FlyzListFragment;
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

@ContentView(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity {

    /**
     * The tab title strip. Its navigator is built in initIndicator and bound to viewpager there.
     */
    @ViewInject(R.id.feedvack_indicator)
    private MagicIndicator indicator;
    @ViewInject(R.id.feedback_viewpager)
    private ViewPager viewpager;

    /**
     * Page fragments in tab order. Index i must match the title at index i of mDataList.
     */
    private ArrayList<BaseFragment> fragmentsList;


    /**
     * Tab titles, in the same order as fragmentsList.
     */
    private static final String[] CHANNELS = new String[]{"法律援助", "困难帮扶"};
    private List<String> mDataList = Arrays.asList(CHANNELS);
    private boolean isFeedBack = false;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("申请反馈");
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);

        // The add icon handled by the right_iv case in onClick.
        setRightIvImgRes(R.mipmap.ic_add_new_apply);

        fragmentsList = new ArrayList<BaseFragment>();
        fragmentsList.add(new FlyzListFragment());
        fragmentsList.add(new KnbfListFragment());

        viewpager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList));
        // With a limit equal to the page count (2), neither page is destroyed when it is off
        // screen.
        viewpager.setOffscreenPageLimit(fragmentsList.size());//数值代表最多能让几页存在内存中不消失
        initIndicator();

        // The indicator and the pager are each moved to index 1, so the highlighted title matches
        // the page shown on open.
        if(getIntent() != null && getIntent().getBooleanExtra("isFeedBack", false)) {
            //将指示器切到第2页
            indicator.onPageSelected(1);
            // 将viewpager切到第2页
            viewpager.setCurrentItem(1);
        }
    }

    /**
     * 初始化指示器
     */
    private void initIndicator() {
        indicator.setBackgroundColor(Color.parseColor("#ffffff"));

        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // Adjust mode spreads the titles across the strip's width instead of letting them scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // One title is produced per entry in mDataList, here 2.
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // The title is drawn in the gray text color, with the selected part clipped into
                // the main color.
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText(mDataList.get(index));
                clipPagerTitleView.setTextSize(getResources().getDimension(R.dimen.x46));
                clipPagerTitleView.setTextColor(getResources().getColor(R.color.text_dark_gray));
                clipPagerTitleView.setClipColor(getResources().getColor(R.color.text_main_color));
                // Tapping a title moves the pager to that index. ViewPagerHelper then moves the
                // indicator along with it.
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewpager.setCurrentItem(index);
                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // This local shadows the MagicIndicator field of the same name. The settings below
                // apply only to the underline drawn under the selected title.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY gives a fixed 26dp line, 4dp high with 3dp rounded corners,
                // regardless of title width.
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
        // Forwards the pager's scroll and selection callbacks to the indicator.
        ViewPagerHelper.bind(indicator, viewpager);
    }

    /**
     * 返回与顶部申请新增
     *
     * @param view
     */
    @Event({R.id.back_iv,R.id.right_iv})
    private void onClick(View view) {
        switch (view.getId()) {

            case R.id.back_iv:
                finish();
                break;
            case R.id.right_iv:
                // Creating an application needs a logged-in user who also passes checkVipLevel.
                // Either failing check ends the click with nothing started.
                if(!checkLogin()){
                    return;
                }
                if (!checkVipLevel()) {
                    return;
                }
                // Page 0 opens the legal aid application form and page 1 opens the assistance
                // form.
                if(viewpager.getCurrentItem() == 0) {
                    // 新建法律援助申请
                    mIntent = new Intent(mContext, ZxsqActivity.class);
                    startActivity(mIntent);
                }else if(viewpager.getCurrentItem() == 1) {
                    mIntent = new Intent(mContext, BkjzActivity.class);
                    startActivity(mIntent);
                }
                break;
        }
    }
}

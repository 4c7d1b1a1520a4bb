/*
 * Shows the user's own legal-rights records as three swipeable tabs (legal aid, consultation and
 * reported issues), each backed by a fragment in a ViewPager. A MagicIndicator title bar is built
 * from CHANNELS and bound to the pager so that tapping a title and swiping stay in step. The
 * right-hand icon starts a new submission, and the form it opens depends on the tab currently
 * shown. The legal aid tab additionally requires a membership-level check before the form opens.
 * Tab order ties together three places: the CHANNELS titles, the fragments added in init, and the
 * index checks in onClick.
 */
package com.gartatec.hngh.activity.flwq;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.flzx.ZxzxActivity;
import com.gartatec.hngh.adapter.MyFragmentPagerAdapter;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.base.BaseFragment;
import com.gartatec.hngh.fragment.flwq.FlyzListFragment;
import com.gartatec.hngh.fragment.flwq.ZxzxListFragment;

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
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 法律维权-我的记录
 *
 */
@ContentView(R.layout.activity_flyz_record_list)
public class FlyzRecordListActivity extends BaseActivity {
    @ViewInject(R.id.flyz_record_list_indicator)
    private MagicIndicator indicator;
    @ViewInject(R.id.flyz_record_list_viewpager)
    private ViewPager viewpager;

    /**
     * Position i here must match title i in CHANNELS and the tab index tested in onClick.
     */
    private ArrayList<BaseFragment> fragmentsList;
    /**
     * Titles for the indicator. Their order and count must match fragmentsList.
     */
    private static final String[] CHANNELS = new String[]{"法律援助", "法律咨询", "反映问题"};
    private List<String> mDataList = Arrays.asList(CHANNELS);

    /**
     * Set from the launching intent's extras in init. FlyzActivity sends true for flyz and fywt
     * and false for flzx.
     */
    private boolean flyz = false;
    private boolean flzx = false;
    private boolean fywt = false;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("我的记录");
        setRightIvImgRes(R.mipmap.ic_add_new_apply);

        if (getIntent() != null) {
            flyz = getIntent().getBooleanExtra("flyz", false);
            flzx = getIntent().getBooleanExtra("flzx", false);
            fywt = getIntent().getBooleanExtra("fywt", false);
        }

        fragmentsList = new ArrayList<>();
        fragmentsList.add(new FlyzListFragment());
        // 1 and 2 are the same type values this screen passes to ZxzxActivity for consultation and
        // issue reports.
        fragmentsList.add(ZxzxListFragment.newInstance(1));
        fragmentsList.add(ZxzxListFragment.newInstance(2));

        viewpager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList));
        // A limit equal to the page count keeps all three fragments alive, so switching tabs does
        // not rebuild them.
        viewpager.setOffscreenPageLimit(fragmentsList.size());
        initIndicator();
    }

    private void initIndicator() { //初始化头部标题
        indicator.setBackgroundColor(Color.parseColor("#ffffff"));
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // Adjust mode spreads the titles evenly across the bar's width instead of letting them
        // scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The count here sets how many title views are built. Each index from 0 to count-1
                // is passed to getTitleView.
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // The badge wrapper holds the clip title. The wrapper is what gets returned and
                // placed in the bar.
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                ClipPagerTitleView simplePagerTitleView = new ClipPagerTitleView(context);
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setTextSize(getResources().getDimension(R.dimen.x46));
                simplePagerTitleView.setTextColor(getResources().getColor(R.color.text_dark_gray));
                // The clip color is drawn over the part of the title covered by selection as the
                // pager scrolls. The plain text color shows elsewhere.
                simplePagerTitleView.setClipColor(getResources().getColor(R.color.text_main_color));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewpager.setCurrentItem(index);
                        // A tap clears this tab's badge.
                        badgePagerTitleView.setBadgeView(null);
                    }
                });
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                // With auto-cancel off, selecting a page by swiping leaves any badge in place.
                // Only the tap above removes it.
                badgePagerTitleView.setAutoCancelBadge(false);
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 40dp width set below rather than at the
                // title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 40));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(R.color.text_main_color));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        // Links pager scroll and selection events to the indicator so the line and title colors
        // follow swipes.
        ViewPagerHelper.bind(indicator, viewpager);
    }

    @Event(value = {R.id.back_iv, R.id.right_iv})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv://返回
                finish();
                break;
            case R.id.right_iv://添加
                // Login is required for every tab. Tab 0 additionally has to pass checkVipLevel
                // before its form opens.
                if (!checkLogin()) {
                    return;
                }
                // The form is chosen by the visible tab: 0 opens ZxsqActivity, 1 opens
                // ZxzxActivity with type 1, and any other index opens ZxzxActivity with type 2.
                if (viewpager.getCurrentItem() == 0) {
                    if (!checkVipLevel()) {
                        return;
                    }
                    mIntent = new Intent(mContext, ZxsqActivity.class);
                    startActivity(mIntent);
                } else if (viewpager.getCurrentItem() == 1) {
                    mIntent = new Intent(mContext, ZxzxActivity.class);
                    mIntent.putExtra("title", "在线咨询");
                    mIntent.putExtra("type", 1);
                    startActivity(mIntent);
                } else {
                    mIntent = new Intent(mContext, ZxzxActivity.class);
                    mIntent.putExtra("title", "反映问题");
                    mIntent.putExtra("type", 2);
                    startActivity(mIntent);
                }
                break;
        }
    }
}

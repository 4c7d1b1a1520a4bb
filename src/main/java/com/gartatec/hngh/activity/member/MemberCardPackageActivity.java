/*
 * Shows a member card package screen with three pages, each a TicketFragment, in a ViewPager under
 * a MagicIndicator tab strip. init builds the pager and then calls initIndicator, which builds the
 * strip and binds it to the pager. Title position i labels the fragment added i-th, so CHANNELS
 * and the fragment list must stay in the same order.
 */
package com.gartatec.hngh.activity.member;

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
import com.gartatec.hngh.fragment.member.TicketFragment;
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

@ContentView(R.layout.activity_member)
public class MemberCardPackageActivity extends BaseActivity {
	@ViewInject(R.id.member_pack_indicator)
	private MagicIndicator indicator;

	@ViewInject(R.id.member_pack_viewpager)
	private ViewPager viewpager;

	private ArrayList<BaseFragment> fragmentsList;
	/**
	 * Position i here labels the i-th fragment added in init, so reordering titles without
	 * reordering fragments mislabels the pages.
	 */
	private static final String[] CHANNELS = new String[] { "未使用", "已使用", "已过期" };
	/**
	 * Arrays.asList gives a fixed-size list backed by CHANNELS, so getCount reports 3 titles.
	 */
	private List<String> mDataList = Arrays.asList(CHANNELS);

	@Override
	protected void init(Bundle savedInstanceState) {
		StatusBarUtil.setTransparentForImageViewInFragment(this, null);
		setTitle("会员卡包");

		fragmentsList = new ArrayList<>();
		// Each page gets a different integer argument; the order 2, 1, 3 pairs them with the
		// titles at positions 0, 1, 2.
		fragmentsList.add(TicketFragment.newInstance(2));
		fragmentsList.add(TicketFragment.newInstance(1));
		fragmentsList.add(TicketFragment.newInstance(3));
		viewpager.setAdapter(new MyFragmentPagerAdapter
				(getSupportFragmentManager(), fragmentsList));
		// With a limit of 3 and only 3 pages, every page stays within the offscreen window, so no
		// page is torn down when the user switches tabs.
		viewpager.setOffscreenPageLimit(fragmentsList.size());

		// Runs after the adapter is set, so title clicks and the binding below act on a pager that
		// already has its pages.
		initIndicator();
	}

	private void initIndicator() {
		indicator.setBackgroundColor(Color.parseColor("#ffffff"));
		CommonNavigator commonNavigator = new CommonNavigator(mContext);
		//适配比例
		commonNavigator.setAdjustMode(true);
		commonNavigator.setScrollPivotX(0.65f);
		commonNavigator.setAdapter(new CommonNavigatorAdapter() {

			@Override
			public int getCount() {
				// The title count comes from mDataList alone, so a new title also needs a matching
				// fragment in init.
				return mDataList == null ? 0 : mDataList.size();
			}

			@Override
			public IPagerTitleView getTitleView(Context context, final int index) {
				ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
				// index runs from 0 to getCount() - 1, matching pager positions.
				clipPagerTitleView.setText(mDataList.get(index));
				clipPagerTitleView.setTextSize(getResources().getDimension(R.dimen.x46));
				clipPagerTitleView.setTextColor(getResources().getColor(R.color.text_dark_gray));
				// The clip colour fills the title as the pager scrolls toward it; the rest keeps
				// the gray text colour.
				clipPagerTitleView.setClipColor(getResources().getColor(R.color.text_main_color));
				clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// index is captured per title, so tapping a title selects the page at the
						// same position.
						viewpager.setCurrentItem(index);
					}
				});
				return clipPagerTitleView;
			}


			@Override
			public IPagerIndicator getIndicator(Context context) {
				LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
				// MODE_EXACTLY draws the line at the fixed 26 dp width set below instead of the
				// title's width.
				linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
				linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 4));
				linePagerIndicator.setLineWidth(UIUtil.dip2px(context, 26));
				linePagerIndicator.setRoundRadius(UIUtil.dip2px(context, 3));
				// The leading edge accelerates while the trailing edge decelerates, so during a
				// swipe the line stretches and then shrinks back to 26 dp.
				linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
				linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
				linePagerIndicator.setColors(getResources().getColor(R.color.text_main_color));
				return linePagerIndicator;
			}
		});
		indicator.setNavigator(commonNavigator);
		// The binding forwards pager scroll and selection events to the indicator; without it the
		// line and clip colours would not follow swipes.
		ViewPagerHelper.bind(indicator, viewpager);
	}


	@Event(value = {
			R.id.back_iv,
	})
	private void onClick(View v) {
		// Only back_iv is registered above, so default is never reached.
		switch (v.getId()) {
			case R.id.back_iv:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}

/*
 * Hosts a single MemberFragment in a MyViewPager with scrolling turned off, and a back icon that
 * finishes the screen. Before setting up the status bar, init picks the dark or default style from
 * an app-wide flag.
 */
package com.gartatec.hngh.activity.member;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.gartatec.hngh.App;
import com.gartatec.hngh.R;
import com.gartatec.hngh.adapter.MyFragmentPagerAdapter;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.base.BaseFragment;
import com.gartatec.hngh.fragment.index.MemberFragment;
import com.gartatec.hngh.utils.AppNoDoubleClick;
import com.gartatec.hngh.utils.StatusBarUtil;
import com.gartatec.hngh.view.MyViewPager;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_member_info)
public class MemberInfoActivity extends BaseActivity {
	@ViewInject(R.id.member_back_iv)
	ImageView backIv;
	MyFragmentPagerAdapter adapter;
	@ViewInject(R.id.main_viewPager)
	MyViewPager sViewPager;
	private ArrayList<BaseFragment> fragmentsList;

	@Override
	protected void init(Bundle savedInstanceState) {
		//设置为深色主题
		if (App.getInstance().getIsSetAppHomeStyleFlag()) {
			this.setDarkStyle();
		} else {
			//设置为默认主题
			this.setDefaultStyle();
		}
		// Style is chosen first, then the status bar is made transparent and its mode is set, then
		// the page is built.
		StatusBarUtil.setTransparentForImageViewInFragment(this, null);
		StatusBarUtil.setStatusBarMode(this, false);
		loadHomeUI();
	}

	private void loadHomeUI() {
		fragmentsList = new ArrayList<>();
		// The only page, so position 0 is always the current item.
		fragmentsList.add(new MemberFragment());
		//适配器
		adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList);
		sViewPager.setAdapter(adapter);
		sViewPager.setCurrentItem(0);
		sViewPager.setCanScroll(false);
		// The limit equals the page count of 1.
		sViewPager.setOffscreenPageLimit(fragmentsList.size());

		// Back is wired in code through an AppNoDoubleClick listener, not through an @Event
		// annotation.
		backIv.setOnClickListener(new AppNoDoubleClick() {
			@Override
			public void onAppViewClick(View v) {
				finish();
			}
		});
	}
}

/*
 * Shows one fragment in zgsw_second_view_ll, chosen by the "position" extra. 0 (also the default)
 * shows the book list titled 图书, and 2 shows JsFragment titled 荐书. Any other value leaves the
 * container empty and sets no title. The back button finishes the screen.
 */
package com.gartatec.hngh.activity.zgsw;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gartatec.hngh.R;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.base.BaseFragment;
import com.gartatec.hngh.fragment.zgsw.JsFragment;
import com.gartatec.hngh.fragment.zgsw.SktBookListFragment;
import com.gartatec.hngh.utils.StatusBarUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_zgsw_second)
public class ZgswSecondActivity extends BaseActivity {
	@ViewInject(R.id._tv_title)
	private TextView _tv_title;
	
	private BaseFragment fragment;
	
	private int position;
	
	@Override
	protected void init(Bundle savedInstanceState) {
		StatusBarUtil.setTransparentForImageViewInFragment(ZgswSecondActivity.this, null);
		// A missing extra falls back to 0, so the book list opens.
		position = getIntent().getIntExtra("position", 0);
		if (position == 0) {
			fragment = new SktBookListFragment();
			setTitle("图书");
			getSupportFragmentManager().beginTransaction().replace(R.id.zgsw_second_view_ll, fragment).commit();
		} else if (position == 2) {
			fragment = new JsFragment();
			setTitle("荐书");
			getSupportFragmentManager().beginTransaction().replace(R.id.zgsw_second_view_ll, fragment).commit();
		}
	}

	@Event({R.id.back_iv})
	private void click(View view) {
		switch (view.getId()) {
		case R.id.back_iv:
			finish();
			break;
		}
	}
}

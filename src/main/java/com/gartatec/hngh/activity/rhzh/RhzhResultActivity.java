/*
 * Confirmation screen shown after a submission: it makes the status bar transparent and sets its
 * title to "提交成功". Both the back arrow and the confirm button only close it, which returns the
 * user to the screen that started it.
 */
package com.gartatec.hngh.activity.rhzh;

import android.os.Bundle;
import android.view.View;

import com.gartatec.hngh.R;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.utils.StatusBarUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * Shown after a join or transfer application has been submitted.
 */
@ContentView(R.layout.activity_rhzh_result)
public class RhzhResultActivity extends BaseActivity {

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        setTitle("提交成功");
    }

    @Event({R.id.back_iv, R.id.rhzh_result_confirm_tv})
    private void onClick(View view) {
        finish();
    }
}

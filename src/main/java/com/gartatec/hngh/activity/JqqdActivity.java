/*
 * Shows a static placeholder page with a fixed title and a transparent status bar; start opens it
 * with a plain explicit intent, and the back button finishes it.
 */
package com.gartatec.hngh.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gartatec.hngh.R;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.utils.StatusBarUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * 敬请期待
 */
@ContentView(R.layout.activity_jqqd)
public class JqqdActivity extends BaseActivity {

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("敬请期待");
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, JqqdActivity.class);
        context.startActivity(intent);
    }

    @Event(value = {R.id.back_iv})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
        }
    }
}

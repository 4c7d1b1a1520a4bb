/*
 * Hosts one CmsListFragment in container_ll and picks its arguments from the launching intent. A
 * non-empty "key" extra makes a search list; otherwise an "isAddHeader" extra of true gives a list
 * with a top image from "imgUrl"; otherwise it lists the category in "code". The two static
 * starters build the category and search intents, and neither sets isAddHeader or imgUrl.
 */
package com.gartatec.hngh.activity.cms;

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
 * 资讯列表
 *
 */
@ContentView(R.layout.activity_list)
public class CmsListActivity extends BaseActivity {

    /**
     * Sets no key, so init skips the search branch and, without isAddHeader, lists this code.
     */
    public static void startWithCode(Context mContext, String title, String code) {
        Intent intent = new Intent(mContext, CmsListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("code", code);
        mContext.startActivity(intent);
    }

    /**
     * Puts no code, so a null or empty key falls through to the code branch with a null code.
     */
    public static void startSearch(Context mContext, String title, String key) {
        Intent intent = new Intent(mContext, CmsListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("key", key);
        mContext.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(getIntent().getStringExtra("title"));
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);

        // The search key wins over every other extra, and the fragment then gets an empty code.
        if (getIntent().getStringExtra("key") != null && !"".equals(getIntent().getStringExtra("key"))) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container_ll, CmsListFragment.newInstance("", getIntent().getStringExtra("key")))
                    .commit();
        } else if (getIntent().getBooleanExtra("isAddHeader", false)) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container_ll, CmsListFragment.newInstance(getIntent().getStringExtra("code"), getIntent().getBooleanExtra("isAddHeader", false), getIntent().getStringExtra("imgUrl")))
                    .commit();
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.container_ll, CmsListFragment.newInstance(getIntent().getStringExtra("code")))
                    .commit();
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

package com.gartatec.hngh.activity.rhzh;

import android.os.Bundle;
import android.view.View;

import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.cms.CmsListFragment;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.utils.StatusBarUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * 建会：the articles of the union-founding column, the same column as the 建会 tab of RhzhActivity.
 */
@ContentView(R.layout.activity_jh)
public class JhActivity extends BaseActivity {

    /**
     * CMS column of the 建会 articles.
     */
    private static final String JH_COLUMN_CODE = "126";

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        setTitle("建会");
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.jh_content_fl, CmsListFragment.newInstance(JH_COLUMN_CODE)).commit();
        }
    }

    @Event({R.id.back_iv})
    private void onClick(View view) {
        finish();
    }
}

/*
 * Hosts one of two psychology fragments, chosen from the launching intent. The title comes from
 * the "title" extra or, when that is missing, from a default that matches the chosen type.
 */
package com.gartatec.hngh.activity.xlyz;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.gartatec.hngh.R;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.fragment.xlyz.XlamFragment;
import com.gartatec.hngh.fragment.xlyz.XlzxFragment;
import com.gartatec.hngh.utils.StatusBarUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * Host of a psychology page: extra "type" 1 is 心理按摩 (audio list), anything else 心理咨询
 * (counsellors); extra "title" is the title.
 */
@ContentView(R.layout.activity_xlyz_detail)
public class XlyzDetailActivity extends BaseActivity {

    /**
     * Also the default when the "type" extra is missing, so an intent without it opens the audio
     * list.
     */
    public static final int TYPE_XLAM = 1;

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        String title = getIntent().getStringExtra("title");
        int type = getIntent().getIntExtra("type", TYPE_XLAM);
        // For example, no title and type 2 gives "心理咨询", while no title and no type gives "心理按摩".
        setTitle(title == null ? (type == TYPE_XLAM ? "心理按摩" : "心理咨询") : title);
        // On recreation the FragmentManager restores the earlier fragment itself; replacing it
        // again here would discard the restored instance and its state.
        if (savedInstanceState == null) {
            Fragment fragment = type == TYPE_XLAM ? new XlamFragment() : new XlzxFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.xlyz_detail_content_fl, fragment).commit();
        }
    }

    @Event({R.id.back_iv})
    private void onClick(View view) {
        finish();
    }
}

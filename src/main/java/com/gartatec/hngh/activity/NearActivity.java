/*
 * Binds the activity_near layout through the xUtils annotation, and init adds no setup of its own.
 */
package com.gartatec.hngh.activity;

import android.os.Bundle;

import com.gartatec.hngh.R;
import com.gartatec.hngh.base.BaseActivity;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_near)
public class NearActivity extends BaseActivity {
    @Override
    protected void init(Bundle savedInstanceState) {

    }

}

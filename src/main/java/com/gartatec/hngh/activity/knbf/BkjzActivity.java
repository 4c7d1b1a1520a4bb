/*
 * Runs a three-page first-check flow (verify, ID card upload, image upload) inside one container
 * and moves between the pages when EventBus messages arrive. init creates a model, registers for
 * events, builds all three page fragments and shows the verify page. A model passed in the intent
 * replaces the new one. onEvent stores each message and asks the base class to refresh, and
 * onUIThreadTodo maps the message name to the page to show. The model sits in a static field, so
 * getBkjzModel returns whatever the latest init of any instance put there.
 */
package com.gartatec.hngh.activity.knbf;

import android.os.Bundle;
import android.view.View;

import com.gartatec.hngh.R;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.base.BaseFragment;
import com.gartatec.hngh.fragment.knbf.firstcheck.BkjzIdcardUploadFragment;
import com.gartatec.hngh.fragment.knbf.firstcheck.BkjzImageUploadFragment;
import com.gartatec.hngh.fragment.knbf.firstcheck.BkjzVerifyFragment;
import com.gartatec.hngh.model.EventUtil;
import com.gartatec.hngh.model.KnbfFisrtCheckModel;
import com.gartatec.hngh.utils.StatusBarUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * 帮困救助
 */
@ContentView(R.layout.activity_bkjz)
public class BkjzActivity extends BaseActivity {
    private BaseFragment currentFragment;
    private BkjzVerifyFragment verifyFragment;
    private BkjzIdcardUploadFragment idcardUploadFragment;
    private BkjzImageUploadFragment imageUploadFragment;
    /**
     * Static, so it is shared by every instance, and each init overwrites it.
     */
    private static KnbfFisrtCheckModel knbfFisrtCheckModel;

    public KnbfFisrtCheckModel getBkjzModel() {
        return knbfFisrtCheckModel;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("帮困救助");
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        // A fresh model is set before the intent is checked, so getBkjzModel returns a non-null
        // object after init even when no record is passed in.
        knbfFisrtCheckModel = new KnbfFisrtCheckModel();
        // EventBus throws if the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        verifyFragment = new BkjzVerifyFragment();
        idcardUploadFragment = new BkjzIdcardUploadFragment();
        imageUploadFragment = new BkjzImageUploadFragment();

        // switchFragment does nothing while currentFragment is null, so the start page must be set
        // before any event can arrive.
        currentFragment = verifyFragment;
        if (getIntent().getSerializableExtra("knbfFisrtCheckModel") != null) {
            knbfFisrtCheckModel = (KnbfFisrtCheckModel) getIntent().getSerializableExtra("knbfFisrtCheckModel");
        }

        getSupportFragmentManager().beginTransaction().replace(R.id.bkjz_content_ll, currentFragment).commit();
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    /**
     * On a page's first visit it is added; on later visits the hidden instance is shown again, so
     * each page keeps the views and data it already had.
     */
    private void switchFragment(BaseFragment to) {
        if (currentFragment != null) {
            if (!to.isAdded()) {
                getSupportFragmentManager().beginTransaction().hide(currentFragment).add(R.id.bkjz_content_ll, to).commit();
            } else {
                getSupportFragmentManager().beginTransaction().hide(currentFragment).show(to).commit();
            }
            currentFragment = to;
        }
    }

    @Subscribe
    public void onEvent(EventUtil eventUtil) {
        // The event is kept in the inherited eventUtil field, which onUIThreadTodo reads.
        this.eventUtil = eventUtil;
        this.toRefreshUI();
    }

    @Override
    protected void onUIThreadTodo() {
        super.onUIThreadTodo();
        if (eventUtil == null) {
            return;
        }
        // "verify_next" goes to the ID card page and "idcard_upload_pre" goes back to verify;
        // "image_upload_next" and unknown names leave the current page as it is.
        if (eventUtil.getMsg().equals("verify_next")) {
            switchFragment(idcardUploadFragment);
        } else if (eventUtil.getMsg().equals("idcard_upload_next")) {
            switchFragment(imageUploadFragment);
        } else if (eventUtil.getMsg().equals("image_upload_next")) {
            // last page: nothing to switch to
        } else if (eventUtil.getMsg().equals("idcard_upload_pre")) {
            switchFragment(verifyFragment);
        } else if (eventUtil.getMsg().equals("image_upload_pre")) {
            switchFragment(idcardUploadFragment);
        }
    }

    /**
     * The back icon closes the flow without saving anything.
     */
    @Event({R.id.back_iv})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in init, so a finished activity receives no more page events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}

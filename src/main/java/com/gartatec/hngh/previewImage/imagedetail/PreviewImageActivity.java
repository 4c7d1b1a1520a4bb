/*
 * Shows a swipeable full-screen gallery of images passed in through the starting Intent. onCreate
 * reads the start position and a serialized list of CommonModel under bundle/urls, drops a
 * trailing entry of type 0, and hands the rest to a FragmentStatePagerAdapter that creates one
 * ImageDetailFragment per image URL. A page-change listener keeps a 1-based position/total
 * indicator in step, and the current page is saved and restored when the activity is recreated.
 */
package com.gartatec.hngh.previewImage.imagedetail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartatec.hngh.R;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.model.CommonModel;
import com.gartatec.hngh.view.RingProgressBar;

import java.util.ArrayList;

public class PreviewImageActivity extends BaseActivity {

    /**
     * Bundle key for the current page, written in onSaveInstanceState and read in onCreate.
     */
    private static final String STATE_POSITION = "STATE_POSITION";
    private HackyViewPager mPager;
    private int pagerPosition;
    private RingProgressBar rProgressBar;
    private TextView indicator;
    private ArrayList<CommonModel> urlList = new ArrayList<>();
    private ImagePagerAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_activity);
        mPager = (HackyViewPager) findViewById(R.id.pager);
        rProgressBar = (RingProgressBar) findViewById(R.id.rProgressBar);
        indicator = (TextView) findViewById(R.id.indicator);
        pagerPosition = getIntent().getIntExtra("position", 0);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        urlList = (ArrayList<CommonModel>) bundle.getSerializable("urls");
        // Only the last entry is checked, so at most one entry is removed.
        if (urlList.get(urlList.size() - 1).getType() == 0) {//广告置底时：type=0
            urlList.remove(urlList.size() - 1);//去除最后一条广告
        }

        mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urlList);

        mPager.setAdapter(mAdapter);
        mPager.setCurrentItem(pagerPosition);

        // The listener is not yet registered when the first setCurrentItem runs, so the indicator
        // is set by hand; position 2 in a list of 5 images shows 3/5.
        indicator.setText(String.valueOf(pagerPosition + 1) + "/" + mPager.getAdapter().getCount());

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                indicator.setText(String.valueOf(i + 1) + "/" + mPager.getAdapter().getCount());
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // DO nothing
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // DO nothing
            }
        });

        // A saved page replaces the Intent's position, and the second setCurrentItem below runs
        // with the listener in place, so the indicator follows the restored page.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }

        mPager.setCurrentItem(pagerPosition);

    }

    /**
     * FragmentStatePagerAdapter keeps only the saved state of pages that leave the screen, not
     * their fragments, which bounds memory for long galleries.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public ArrayList<CommonModel> fileList;

        public ImagePagerAdapter(FragmentManager fm, ArrayList<CommonModel> fileList) {
            super(fm);
            this.fileList = fileList;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return fileList == null ? 0 : fileList.size();
        }

        public void setList(ArrayList<CommonModel> list) {
            this.fileList = list;
        }

        @Override
        public Fragment getItem(int position) {
            String url = fileList.get(position).getImgUrl();
            return  ImageDetailFragment.newInstance(url);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            // A NullPointerException thrown by the base finishUpdate is logged and swallowed so
            // the pager stays usable.
            try {
                super.finishUpdate(container);
            } catch (NullPointerException nullPointerException) {
                Log.d(TAG, "Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The current page is saved as well; onCreate restores it.
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void init(Bundle savedInstanceState) {

    }

    /**
     * GONE also takes the ring out of the layout, unlike INVISIBLE.
     */
    public void hiddenProgress() {
        rProgressBar.setVisibility(View.GONE);
    }
}

/*
 * Shows a four-tab pager of CMS list pages under a MagicIndicator tab strip, and routes the page's
 * action buttons to the certification, join, transfer and build-union (入会转会) flows. For
 * certification, join and transfer it first checks login, then asks the server for the apply
 * status of that type and picks the next screen from the returned status and type: the matching
 * form, the transfer form or the progress screen. The tab titles in mDataList and the pages in
 * fragmentsList are kept in the same order, so tab i shows page i.
 */
package com.gartatec.hngh.activity.rhzh;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.cms.CmsListFragment;
import com.gartatec.hngh.activity.member.MemberCertificationActivity;
import com.gartatec.hngh.adapter.MyFragmentPagerAdapter;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.base.BaseFragment;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.StatusBarUtil;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * <p>@包名：com.gartatec.hngh.activity.rhzh
 * <p>@ClassName：RhzhActivity
 * <p>@Description: 入会转会
 */
@ContentView(R.layout.activity_rhzh)
public class RhzhActivity extends BaseActivity {


    /**
     * Filled by initFragmentList before init builds the adapter; its order must match CHANNELS.
     */
    private ArrayList<BaseFragment> fragmentsList;

    /**
     * Tab titles; title i labels fragmentsList entry i, so adding a title needs a matching
     * fragment.
     */
    private static final String[] CHANNELS = new String[]{"关于认证", "关于入会", "关于转会", "关于建会"};
    /**
     * Arrays.asList returns a fixed-size list backed by CHANNELS, so add or remove on it would
     * throw.
     */
    private List<String> mDataList = Arrays.asList(CHANNELS);
    @ViewInject(R.id.tg_viewpager)
    private ViewPager viewpager;
    @ViewInject(R.id.tg_indicator)
    private MagicIndicator indicator;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("入会转会");
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        // Must run before the adapter is built, because both the adapter and the offscreen limit
        // read fragmentsList.
        initFragmentList();

        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList);

        viewpager.setAdapter(adapter);
        // A limit equal to the page count (4) keeps every created page alive, so switching tabs
        // does not recreate fragments and reload their lists.
        viewpager.setOffscreenPageLimit(fragmentsList.size());

        // Runs after the pager has its adapter, because ViewPagerHelper.bind at the end links the
        // indicator to this pager.
        initIndicator();

    }

    private void initFragmentList() {
        fragmentsList = new ArrayList<>();
        // Each page is created with its own argument value, added in tab order.
        CmsListFragment cmsListFragment0 = CmsListFragment.newInstance("123");
        CmsListFragment cmsListFragment1 = CmsListFragment.newInstance("124");
        CmsListFragment cmsListFragment2 = CmsListFragment.newInstance("125");
        CmsListFragment cmsListFragment3 = CmsListFragment.newInstance("126");
        fragmentsList.add(cmsListFragment0);
        fragmentsList.add(cmsListFragment1);
        fragmentsList.add(cmsListFragment2);
        fragmentsList.add(cmsListFragment3);
    }

    /**
     * 初始化Magic Indicator
     */
    private void initIndicator() {
        indicator.setBackgroundColor(Color.parseColor("#ffffff"));
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdjustMode(true); // true:标题平分屏幕宽
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The null guard yields zero tabs; mDataList is set at declaration, so this
                // normally returns 4.
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText(mDataList.get(index));
                // getDimension returns the x46 dimension already converted to pixels.
                clipPagerTitleView.setTextSize(getResources().getDimension(R.dimen.x46));
                clipPagerTitleView.setTextColor(getResources().getColor(R.color.text_dark_gray));
                // Unselected text is dark gray, while the part of the title covered by the
                // selection is drawn in the main color.
                clipPagerTitleView.setClipColor(getResources().getColor(R.color.text_main_color));

                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewpager.setCurrentItem(index);
                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY gives the line the fixed 30dp width set below instead of the
                // title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 30));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                // The line's start and end edges use different interpolators, so it stretches and
                // then contracts while the pager scrolls.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(R.color.text_main_color));
                return indicator;
            }

        });
        indicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection events to the indicator, so the highlighted
        // title follows swipes as well as taps.
        ViewPagerHelper.bind(indicator, viewpager);
    }

    /**
     * xUtils binds this method as the click handler for each listed view id.
     */
    @Event({R.id.back_iv, R.id.rz_ll, R.id.rh_ll, R.id.zh_ll, R.id.jh_ll})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.rz_ll:
                // Every action except back returns early when checkLogin is false, so no request
                // is sent and no screen opens.
                if (!checkLogin()) {
                    return;
                }
                // The type strings "0", "1" and "2" follow the Javadoc of checkVipLevelStatus and
                // are sent as applyType.
                checkVipLevelStatus("0");
                break;
            case R.id.rh_ll:
                if (!checkLogin()) {
                    return;
                }
                checkVipLevelStatus("1");
                break;
            case R.id.zh_ll:
                if (!checkLogin()) {
                    return;
                }
                checkVipLevelStatus("2");
                break;
            case R.id.jh_ll:
                if (!checkLogin()) {
                    return;
                }
                // The build-union entry opens JhActivity directly, with no status query.
                mIntent = new Intent(mContext, JhActivity.class);
                startActivity(mIntent);
                break;
        }
    }

    /**
     * 审核会员级别和审核状态
     *
     * @param type 0:认证，1:入会，2:转会
     */
    private void checkVipLevelStatus(final String type) {
        MyLog.i(TAG, "入会/转会-checkVipLevelStatus- tye: " + (type.equals("1") ? "入会" : "转会"));
        // Each of the three callbacks below dismisses this loading state.
        showLoading();
        RequestParams params = new RequestParams(Urls.getRequestUrl("/proces/getApplyStatus"));
        params.addParameter("applyType", type);
        HttpUtils.get(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject response) {
                MyLog.i(TAG, "入会-onSuccessBack: " + response.toString());
                JSONObject data = response.optJSONObject("data");
                // A missing data object gives an empty status, and the message then comes from the
                // top-level response instead of from data.
                String status = data == null ? "" : data.optString("status");
                String statusDesc = data == null ? response.optString("message") : data.optString("message");
                dismissLoading();
                // Without a status no screen can be chosen, so only the message is shown.
                if (TextUtils.isEmpty(status)) {
                    showLongToast(statusDesc);
                } else {
                    // Status "0" opens the form for the requested type: "0"
                    // MemberCertificationActivity, "1" RhVerifyActivity, any other type
                    // ZhActivity.
                    if (status.equals("0")) {
                        if (type.equals("0")) {
                            //认证
                            mIntent = new Intent(mContext, MemberCertificationActivity.class);
                            mIntent.putExtra("title", "会员认证");
                            startActivity(mIntent);
                        } else if (type.equals("1")) {
                            //入会
                            mIntent = new Intent(mContext, RhVerifyActivity.class);
                            startActivity(mIntent);
                        } else {
                            //转会
                            mIntent = new Intent(mContext, ZhActivity.class);
                            startActivity(mIntent);
                        }

                    } else if (status.equals("1") && type.equals("2")) {
                        //转会
                        mIntent = new Intent(mContext, ZhActivity.class);
                        // Status "1" for a transfer also opens the transfer form rather than the
                        // progress screen.
                        startActivity(mIntent);
                    } else if (status.equals("2") && type.equals("0")) {
                        //认证申请已审批通过，重新进入认证
                        mIntent = new Intent(mContext, MemberCertificationActivity.class);
                        mIntent.putExtra("title", "会员认证");
                        startActivity(mIntent);
                    } else {
                        // Every other status and type pair opens the progress screen; for example
                        // type "1" with status "1" ends here.
                        mIntent = new Intent(mContext, RhzhProgressActivity.class);
                        // The progress screen only handles types 1 and 2, so certification is sent
                        // as "1": type "0" with status "1" opens progress with type "1".
                        mIntent.putExtra("type", type.equals("2") ? type : "1");
                        startActivity(mIntent);
                    }
                }
            }

            @Override
            public void onFailBack(JSONObject response) {
                MyLog.i(TAG, "入会-onSuccessBack: " + response.toString());
                // Hides the loading state and passes it the server's message.
                dismissLoading(response.optString("message"));
            }

            @Override
            public void onRequestError(Throwable ex) {
                MyLog.i(TAG, "入会-onSuccessBack: " + ex.getMessage());
                dismissLoading("请求出错，请稍后重试");
            }
        });
    }

}

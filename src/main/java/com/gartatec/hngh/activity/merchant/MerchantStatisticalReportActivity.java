/*
 * Loads a merchant's monthly redemption figures and shows them as two one-series bar charts in a
 * two-page ViewPager. getDate posts the merchant token to the sales endpoint; only when the reply
 * lists at least 12 entries are they copied into dataList, the date label set and initData called.
 * initData splits the entries into the first six and the remainder, builds one chart page for each
 * half and opens on the second page. The arrow buttons and onPageSelected switch pages and rewrite
 * the date label from dataList, so that list has to hold 12 entries before any page exists.
 */
package com.gartatec.hngh.activity.merchant;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatec.hngh.App;
import com.gartatec.hngh.R;
import com.gartatec.hngh.adapter.ViewPagerAdatper;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.model.CommonModel;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.StatusBarUtil;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;
import com.gartatec.hngh.view.multiChildHistogram.MultiGroupHistogramChildData;
import com.gartatec.hngh.view.multiChildHistogram.MultiGroupHistogramGroupData;
import com.gartatec.hngh.view.multiChildHistogram.MultiGroupHistogramView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 商家统计报表
 */
@ContentView(R.layout.activity_merchant_statistical_report)
public class MerchantStatisticalReportActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    @ViewInject(R.id.report_vpager)
    ViewPager report_vpager;

    ViewPagerAdatper adatper;

    /**
     * Holds the two chart pages in page order: index 0 is the first six entries, index 1 the
     * remaining entries.
     */
    private List<View> mViewList;

    @ViewInject(R.id.report_date_tv)
    TextView report_date_tv;

    @ViewInject(R.id.report_count_tv)
    TextView report_count_tv;

    @ViewInject(R.id.last_page_iv)
    ImageView last_page_iv;
    @ViewInject(R.id.next_page_iv)
    ImageView next_page_iv;

    /**
     * Full list from the last accepted reply; onPageSelected reads entries 0 to 11 from it for the
     * date label.
     */
    List<CommonModel> dataList;

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        setTitle("统计报表");

        dataList = new ArrayList<>();
        mViewList = new ArrayList<>();


        // No charts are built here; the pager stays empty until the report request succeeds.
        getDate();
    }

    /**
     * 处理数据到Viewpage
     */
    private void initData(List<CommonModel> list) {

        // list2 collects entries 0 to 5 and list1 collects entries 6 onward; with exactly 12
        // entries each half holds six.
        List<CommonModel> list1 = new ArrayList<>();
        List<CommonModel> list2 = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            if (i < 6) {
                list2.add(list.get(i));
            } else {
                list1.add(list.get(i));
            }
        }

        // Logs each entry of the second half with its text and count.
        for (int i = 0; i < list1.size(); i++) {
            MyLog.i(TAG, "list1 - i ：" + i + "  -  " + list1.get(i).getText() + list1.get(i).getCount());
        }


        //配置布局
        getLayoutInflater();
        // Each page inflates its own copy of the chart layout with no parent, so the ViewPager
        // adapter can attach it.
        View multiGroupHistogramLayout1 = LayoutInflater.from(MerchantStatisticalReportActivity.this).inflate(R.layout.item_statistical_report_layout, null);
        MultiGroupHistogramView multiGroupHistogramView1 = multiGroupHistogramLayout1.findViewById(R.id.multiGroupHistogramView);
        //配置数据
        initMultiGroupHistogramView(multiGroupHistogramView1, list1,true);

        getLayoutInflater();
        View multiGroupHistogramLayout2 = LayoutInflater.from(MerchantStatisticalReportActivity.this).inflate(R.layout.item_statistical_report_layout, null);
        MultiGroupHistogramView multiGroupHistogramView2 = multiGroupHistogramLayout2.findViewById(R.id.multiGroupHistogramView);
        //配置数据
        initMultiGroupHistogramView(multiGroupHistogramView2, list2,false);

        // The first six entries are added first so they become page 0, matching the 0 to 5 range
        // onPageSelected shows for that page.
        mViewList.add(multiGroupHistogramLayout2);
        mViewList.add(multiGroupHistogramLayout1);



        // A new adapter is built from mViewList, which already contains the two pages added above.
        adatper = new ViewPagerAdatper(mViewList);
        report_vpager.setAdapter(adatper);
        report_vpager.setOnPageChangeListener(this);

        // Opens on page 1, the entries from index 6, whose range matches the label getDate already
        // set.
        report_vpager.setCurrentItem(1);
    }


    /**
     * The left arrow jumps to page 0 and the right arrow to page 1; onPageSelected then updates
     * the arrows and the label.
     */
    @Event({R.id.back_iv,R.id.last_page_iv,R.id.next_page_iv})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.last_page_iv:
                report_vpager.setCurrentItem(0);
                break;
            case R.id.next_page_iv:
                report_vpager.setCurrentItem(1);
                break;
        }
    }


    /**
     * 配置数据
     */
    private void initMultiGroupHistogramView(MultiGroupHistogramView multiGroupHistogramView, List<CommonModel> dataList, boolean isHorizontalShow) {
        Random random = new Random();

        List<MultiGroupHistogramGroupData> multiGroupHistogramGroupDataList = new ArrayList<>();
        // Builds exactly six groups from the first six entries of the parameter list, which
        // shadows the field of the same name; a list with fewer than six entries would fail here.
        for (int i = 0; i < 6; i++) {
            List<MultiGroupHistogramChildData> multiGroupHistogramChildDataList = new ArrayList<>();
            MultiGroupHistogramGroupData multiGroupHistogramGroupData = new MultiGroupHistogramGroupData();
            String text = dataList.get(i).getText();
            // The month is read from the characters from index 5 to the end of the entry text; for
            // example, if that part is "07" it parses to 7 and the group is labelled 7月.
            int month = Integer.parseInt(text.substring(5, dataList.get(i).getText().length()));
            multiGroupHistogramGroupData.setGroupName(month + "月");
            MultiGroupHistogramChildData multiGroupHistogramChildData1 = new MultiGroupHistogramChildData();
            multiGroupHistogramChildData1.setSuffix("");
            // Each group holds a single bar whose value is the entry's count, with an empty
            // suffix.
            multiGroupHistogramChildData1.setValue(dataList.get(i).getCount());
            multiGroupHistogramChildDataList.add(multiGroupHistogramChildData1);
            multiGroupHistogramGroupData.setChildDataList(multiGroupHistogramChildDataList);
            multiGroupHistogramGroupDataList.add(multiGroupHistogramGroupData);
        }

        // Passes the flag straight through: the chart of entries 6 onward gets true, the first six
        // entries get false.
        multiGroupHistogramView.setDark(isHorizontalShow);
        multiGroupHistogramView.setDataList(multiGroupHistogramGroupDataList);
        // One colour pair for the single bar series, matching the one child per group.
        multiGroupHistogramView.setHistogramColor(
                new int[][]{
                        {Color.parseColor("#7CC8FF"), Color.parseColor("#7CC8FF")},
                }
        );
    }

    private void getDate() {
        // The loading indicator is closed in every callback path, with a message on failure or
        // error.
        showLoading("正在加载...");
        RequestParams params = new RequestParams(Urls.getShopRequestUrl("/api/shop/snSales"));
        params.addParameter("token", App.getInstance().getMerchantToken());
        HttpUtils.post(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject jsonObject) {
                dismissLoading();

                MyLog.i(TAG, "获取统计报表onSuccessBack：" + jsonObject.toString());
                // The overall total is shown as returned by the server, as a string.
                report_count_tv.setText(jsonObject.optJSONObject("data").optString("total"));

                List<CommonModel> list = CommonModel.getStatisticalReportData(jsonObject.optJSONObject("data").optJSONArray("list"));
                // Fewer than 12 entries leaves the charts unbuilt and dataList unchanged, because
                // both pages and the labels index up to entry 11.
                if (null != list && list.size() >= 12) {
                    dataList.clear();
                    dataList.addAll(list);
                    // Sets the label for the page opened first, which covers entries 6 to 11.
                    report_date_tv.setText("( " + list.get(6).getText() + " ～ " + list.get(11).getText() + " )");
                    initData(dataList);
                }

            }

            @Override
            public void onFailBack(JSONObject jsonObject) {
                MyLog.i(TAG, "获取统计报表onFailBack：" + jsonObject.toString());
                // The failure message from the server is passed to dismissLoading.
                dismissLoading(jsonObject.optString("message"));
            }

            @Override
            public void onRequestError(Throwable e) {
                dismissLoading("请求出错，请稍后重试");
                MyLog.i(TAG, "获取统计报表出错：" + e.getMessage());
            }

        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 hides the left arrow, shows the right arrow and labels the range of entries 0 to
        // 5.
        if (position == 0) {
            last_page_iv.setVisibility(View.GONE);
            next_page_iv.setVisibility(View.VISIBLE);

            report_date_tv.setText("( " + dataList.get(0).getText() + " ～ " + dataList.get(5).getText() + " )");
        } else {
            // Any other page, in practice page 1, shows the left arrow, hides the right arrow and
            // labels entries 6 to 11.
            last_page_iv.setVisibility(View.VISIBLE);
            next_page_iv.setVisibility(View.GONE);

            report_date_tv.setText("( " + dataList.get(6).getText() + " ～ " + dataList.get(11).getText() + " )");
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}

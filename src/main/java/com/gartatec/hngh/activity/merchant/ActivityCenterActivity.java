/*
 * Lists merchant sales activities in a pull-to-refresh, load-more RecyclerView and opens a detail
 * screen for a tapped item. init wires the adapter to the list field and calls autoRefresh, which
 * enters onRefresh. onRefresh resets the inherited page to 1, and both it and onLoadMore call
 * getData. getData fetches one page with the merchant token, and its callbacks use the page number
 * to decide whether to replace or append the list and which spinner to finish. The page counter
 * advances only after a full page, so the next load-more asks for the following page.
 */
package com.gartatec.hngh.activity.merchant;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gartatec.hngh.App;
import com.gartatec.hngh.R;
import com.gartatec.hngh.adapter.merchant.MerchantActivityListAdapter;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.model.MerchantActivityModel;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.MobleInfo;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.StatusBarUtil;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_center)
public class ActivityCenterActivity extends BaseActivity implements OnRefreshLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    @ViewInject(R.id.refresh)
    SmartRefreshLayout activity_refresh;
    @ViewInject(R.id.recyclerView)
    RecyclerView activity_rv;
    @ViewInject(R.id.activity_status_tv)
    TextView activity_status_tv;
    @ViewInject(R.id.activity_type_tv)
    TextView activity_type_tv;
    @ViewInject(R.id.pop_top_view)
    View pop_top_view;
    @ViewInject(R.id.product_category_tv)
    TextView product_category_tv;
    MerchantActivityListAdapter adapter;

    /**
     * Backing list given to the adapter. getData replaces or extends it and onItemClick reads it
     * by position, so its order must match what the adapter shows.
     */
    ArrayList<MerchantActivityModel> list;

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        setTitle("活动中心");

        list = new ArrayList<>();
        activity_rv.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new MerchantActivityListAdapter(R.layout.item_merchant_activity_layout, list);
        activity_rv.setAdapter(adapter);
        // Shown by the adapter whenever the list has no items, for example before the first
        // response or after an empty one.
        adapter.setEmptyView(CommonUtils.getEmptyView(ActivityCenterActivity.this));
        activity_refresh.setOnRefreshLoadMoreListener(this);
        // autoRefresh enters onRefresh through the listener set above, so the first page loads
        // without a user pull.
        activity_refresh.autoRefresh();
        adapter.setOnItemClickListener(this);
    }

    @Event({R.id.back_iv, R.id.activity_type_tv, R.id.activity_status_tv, R.id.product_category_tv})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getData();
        // Clearing the no-more-data flag lets load-more work again after an earlier short page had
        // ended it.
        refreshLayout.setNoMoreData(false);
    }

    /**
     * Requests the current page with pageIndex and PAGE_SIZE. A page of 1 marks the response as a
     * refresh: the list is cleared and refilled, and the refresh spinner is finished. Any higher
     * page appends and finishes the load-more spinner. Failures and errors finish the matching
     * spinner with false and leave page unchanged, so the next attempt asks for the same page.
     */
    private void getData() {
        RequestParams params = new RequestParams(Urls.getShopRequestUrl("/api/shop/snSales"));
        params.addParameter("token", App.getInstance().getMerchantToken());
        params.addParameter("pageIndex", page);
        params.addParameter("pageSize", PAGE_SIZE);

        HttpUtils.get(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                MyLog.i(TAG, "活动中心-onSuccessBack：" + result.toString());
                if (page == 1) {
                    activity_refresh.finishRefresh(true);
                    list.clear();
                    list.addAll(MerchantActivityModel.getMerchantActivityList(result.optJSONArray("data")));
                } else {
                    activity_refresh.finishLoadMore(true);
                    list.addAll(MerchantActivityModel.getMerchantActivityList(result.optJSONArray("data")));
                }
                // Hands the whole accumulated list back to the adapter, so the view shows every
                // page loaded so far.
                adapter.setNewData(list);
                // A full page moves on to the next one; a shorter page is the last.
                if (result.optJSONArray("data") != null && result.optJSONArray("data").length() == PAGE_SIZE) {
                    // Example: with a PAGE_SIZE of 10, ten items on page 1 move page to 2. Seven
                    // items end loading and leave page at 1 until the next refresh.
                    page++;
                } else {
                    activity_refresh.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onFailBack(JSONObject result) {
                MyLog.i(TAG, "活动中心-onSuccessBack：" + result.toString());
                if (page == 1) {
                    activity_refresh.finishRefresh(false);
                } else {
                    activity_refresh.finishLoadMore(false);
                }
                // Failures show the server's message through dismissLoading; errors show a fixed
                // retry text instead.
                dismissLoading(result.optString("message"));
            }

            @Override
            public void onRequestError(Throwable e) {
                if (page == 1) {
                    activity_refresh.finishRefresh(false);
                } else {
                    activity_refresh.finishLoadMore(false);
                }
                dismissLoading("请求出错，请稍后重试");
                MyLog.i(TAG, "核销结果-onRequestError：" + e.getMessage());
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        mIntent = new Intent(mContext, MerchantActivityDetailActivity.class);
        // The tapped position indexes the activity's own list, which getData keeps in step with
        // the adapter. The item goes to MerchantActivityDetailActivity under "model".
        mIntent.putExtra("model", list.get(position));
        startActivity(mIntent);
        // After the detail screen starts, the "merchant_activity_detail" event is reported through
        // MobleInfo together with its install map.
        MobleInfo.onEventObject(mContext,"merchant_activity_detail",MobleInfo.getInstallMap(mContext));
    }
}

/*
 * Shows a pull-to-refresh, paged list of collected activities and opens an item's detail page when
 * it is tapped. Each refresh or load-more gesture calls getData, which sends a GET request with
 * the page size and the inherited page counter. On success analyzeData merges the returned page
 * into activityModelList. It also decides whether more pages exist and advances page only after a
 * full page arrives. The adapter and the click handler both read the same activityModelList, so
 * list positions and item data always line up.
 */
package com.gartatec.hngh.fragment.my;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.news.NewsDetailActivity;
import com.gartatec.hngh.adapter.mine.CollectActivityAdapter;
import com.gartatec.hngh.base.BaseFragment;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.model.ActivityModel;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 *
 * 收藏的活动
 *
 */

@ContentView(R.layout.fragment_refresh_recyclerview_layout)
public class ActivityListFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener,
        OnRefreshLoadMoreListener {

    @ViewInject(R.id.refresh_top_line)
    TextView refresh_top_line;
    @ViewInject(R.id.refresh)
    SmartRefreshLayout refresh;
    @ViewInject(R.id.recyclerView)
    RecyclerView activity_rv;

    /**
     * Built once in init and given activityModelList, so every later setNewData call passes back
     * the same list instance.
     */
    CollectActivityAdapter adapter;

    /**
     * Holds every loaded page in order; onItemClick indexes it by adapter position, so it must
     * stay the list the adapter shows.
     */
    List<ActivityModel> activityModelList;

    @Override
    protected void init(Bundle savedInstanceState) {
        activityModelList = new ArrayList<>();
        activity_rv.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new CollectActivityAdapter(R.layout.item_activity_layout, activityModelList);
        adapter.setEmptyView(CommonUtils.getEmptyView(getActivity()));
        activity_rv.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        // autoRefresh loads the first page through onRefresh.
        refresh.autoRefresh();
        refresh.setOnRefreshLoadMoreListener(this);
    }


    /**
     * Sends one page request and leaves page unchanged; only analyzeData moves the counter
     * forward, and onRefresh resets it to 1.
     */
    private void getData() {
        String url = Urls.getPhpRequestUrl(
                "s=/w1/Train/Api/train_list&api_type=1");
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("pageSize", PAGE_SIZE + "");
        params.addQueryStringParameter("pageIndex", page + "");

        HttpUtils.get(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject jsonObject) {
                // Page 1 means this response answers onRefresh, so the header is closed; any later
                // page closes the load-more footer instead.
                if (1 == page) {
                    refresh.finishRefresh(true);
                } else {
                    refresh.finishLoadMore(true);
                }

                analyzeData(jsonObject.optJSONArray("data"));
            }

            @Override
            public void onFailBack(JSONObject jsonObject) {
                showShortToast(jsonObject.optString("message"));
                if (1 == page) {
                    refresh.finishRefresh(false);
                } else {
                    refresh.finishLoadMore(false);
                }
            }

            @Override
            public void onRequestError(Throwable ex) {
                MyLog.i(TAG, ex.getMessage());
                if (1 == page) {
                    refresh.finishRefresh(false);
                } else {
                    refresh.finishLoadMore(false);
                }
            }
        });

    }

    /**
     * Page 1 replaces the list and later pages append. An empty or null result on page 1 clears
     * the list so the empty view set in init appears.
     */
    private void analyzeData(JSONArray data) {
        List<ActivityModel> tempData = ActivityModel.getActivityCollectList(data);
        if (tempData != null && tempData.size() > 0) {
            if (page == 1) {
                activityModelList.clear();
                activityModelList.addAll(tempData);
                adapter.setNewData(activityModelList);
            } else {
                activityModelList.addAll(tempData);
                adapter.setNewData(activityModelList);
            }

            // A short page ends paging. With a page size of 10, a reply of 7 items shows "no more
            // data" and page stays put. A reply of 10 moves page from 1 to 2, so the next
            // load-more asks for pageIndex 2.
            if (PAGE_SIZE != tempData.size()) {
                refresh.finishLoadMoreWithNoMoreData();
            } else {
                page++;
                refresh.setEnableLoadMore(true);
            }
        } else {
            if (page == 1) {
                activityModelList.clear();
                adapter.setNewData(activityModelList);
            }
            // No items came back, so load-more is switched off until a later full page turns it
            // back on.
            refresh.setEnableLoadMore(false);
        }

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        NewsDetailActivity.jumpNews(mContext, activityModelList.get(position).getActivityName(),
                activityModelList.get(position).getActivityDetail());
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Resetting before getData makes the callbacks treat the reply as the first page and
        // replace the list rather than append to it.
        page = 1;
        getData();
        refreshlayout.setNoMoreData(false);//恢复上拉状态
    }
}

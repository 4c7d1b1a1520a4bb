/*
 * Shows a paged, pull-to-refresh list fetched from the "/xlyz/getMasters" endpoint, where one
 * request may answer twice: first from cache, then from the network. getData sends the current
 * page, and both answers go through analyzeData. analyzeData closes the refresh or load indicator,
 * checks the response code and hands the parsed list to refreshAdapter. These methods share the
 * page counter, allData (the list the adapter displays) and cacheData (the last cached page). A
 * cached page is shown but never advances page, and the network copy of the same page later
 * replaces it.
 */
package com.gartatec.hngh.fragment.xlyz;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gartatec.hngh.R;
import com.gartatec.hngh.adapter.xlyz.XlzxAdapter;
import com.gartatec.hngh.base.BaseFragment;
import com.gartatec.hngh.callback.MyCacheCallBack;
import com.gartatec.hngh.model.CommonModel;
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
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_refresh_recyclerview_layout)
public class XlzxFragment extends BaseFragment implements OnRefreshLoadMoreListener, BaseQuickAdapter.OnItemClickListener {


    /**
     * 刷新 控件
     */
    @ViewInject(R.id.refresh)
    SmartRefreshLayout xlzx_refresh;
    /**
     * 列表 控件
     */
    @ViewInject(R.id.recyclerView)
    RecyclerView xlzx_rv;
    /**
     * 适配器
     */
    XlzxAdapter adapter;
    /**
     * 数据
     */
    List<CommonModel> allData;
    /**
     * 缓存数据
     */
    private List<CommonModel> cacheData;

    /**
     * Builds the list and adapter before the first getData, because every callback writes into
     * allData and the adapter; the loading view stays as the empty view until a result or an error
     * replaces it.
     */
    @Override
    protected void init(Bundle savedInstanceState) {

        allData = new ArrayList<>();
        cacheData = new ArrayList<>();

        xlzx_refresh.setOnRefreshLoadMoreListener(this);
        xlzx_rv.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new XlzxAdapter(R.layout.item_xlzx_layout, allData);
        xlzx_rv.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        adapter.setEmptyView(CommonUtils.getLoadingView(getActivity()));

        getData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // page must be reset before getData, because the request reads it when it is built.
        page = 1;
        getData();
        refreshlayout.setNoMoreData(false);// 解决全部加载完成后，点击重置，再上拉因为状态还是加载完成而不触发上拉事件的问题
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        showShortToast(allData.get(position).getText());
    }

    /**
     * 获取列表数据
     */
    private void getData() {

        // Each call requests whatever page holds at that moment, and the counter moves only after
        // a full page arrives, so a load-more before then asks for the same page again.
        RequestParams params = new RequestParams(Urls.getRequestUrl("/xlyz/getMasters"));
        params.addParameter("pageIndex", page);
        params.addParameter("pageSize", PAGE_SIZE);
        HttpUtils.getCacheData(params, new MyCacheCallBack<String>() {
            @Override
            public void onCacheData(String result) {
                analyzeData(result, true);
                MyLog.i(TAG, "数据 - 缓存:" + result);
            }

            @Override
            public void onNetWorkData(String result) {
                analyzeData(result, false);
                MyLog.i(TAG, "数据 - 网络数据:" + result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Fails the indicator of the current page at once. Either error view retries through
                // autoRefresh, which runs onRefresh and starts again from page 1.
                if (page == 1) {
                    xlzx_refresh.finishRefresh(0, false);
                } else {
                    xlzx_refresh.finishLoadmore(false);
                }
                MyLog.i(TAG, "数据 - 错误：" + ex.getMessage());
                // An HttpException gets the network error view and any other failure gets the
                // server error view; either one is set as the adapter's empty view.
                if (ex instanceof HttpException) {
                    View networkErrorView = CommonUtils.getNetworkErrorView(getActivity());
                    adapter.setEmptyView(networkErrorView);
                    networkErrorView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            xlzx_refresh.autoRefresh();
                        }
                    });
                } else {
                    View serverErrorView = CommonUtils.getServerErrorView(getActivity());
                    adapter.setEmptyView(serverErrorView);
                    serverErrorView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            xlzx_refresh.autoRefresh();
                        }
                    });
                }
            }
        });
    }


    /**
     * @param result
     * @param isCache 是不是取得缓存
     */
    private void analyzeData(String result, boolean isCache) {
        if (page == 1) {
            xlzx_refresh.finishRefresh(0, true);
        } else {
            xlzx_refresh.finishLoadmore(true);
        }

        // An empty result after a full cached page leaves those cached rows as this page, so the
        // page is counted here instead of in refreshAdapter. For example, with page 2 and a cached
        // page of PAGE_SIZE items, page becomes 3 and cacheData is emptied, so the next network
        // page removes nothing.
        if (TextUtils.isEmpty(result)) {
            if (cacheData.size() > 0 && (PAGE_SIZE == cacheData.size())) {
                page++;
                cacheData.clear();
            }
            return;
        }
        try {
            JSONObject jb = new JSONObject(result);
            int code = jb.optInt("code");
            // Only STATUS_SUCCESS fills the list. NO_DATA empties it only when it comes from the
            // network, so a cached NO_DATA never wipes rows, and any other code is only logged.
            if (STATUS_SUCCESS == code) {

                JSONArray jsonArray = jb.optJSONArray("data");
                List<CommonModel> xlzxList = CommonModel.getXlzxList(jsonArray);
                // refreshAdapter must run before cacheData is replaced: when the network answer
                // comes, cacheData still holds the cached copy of this same page, which
                // refreshAdapter removes from allData before appending the fresh items.
                refreshAdapter(xlzxList, isCache);
                if (isCache) {
                    cacheData.clear();
                    if (xlzxList != null)
                        cacheData.addAll(xlzxList);
                }
            } else if (NO_DATA == code) {
                if (!isCache) {
                    allData.clear();
                    adapter.setNewData(allData);
                }
            } else {
                LogUtil.e(jb.optString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A body that fails to parse shows the server error view only for a network answer to
            // page 1; a bad cache entry or a later page leaves the current rows as they are.
            if (page == 1 && !isCache) {
                View serverErrorView = CommonUtils.getServerErrorView(getActivity());
                adapter.setEmptyView(serverErrorView);
                serverErrorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        xlzx_refresh.autoRefresh();
                    }
                });
            }
        }
    }

    /**
     * Page 1 replaces all rows; later pages append, and a network page first drops the rows its
     * cached copy added. With PAGE_SIZE 10: 10 rows are shown, and cached page 2 appends 10 (20
     * rows). Its network copy then removes those 10 and appends its own, leaving 20 rows rather
     * than 30, and only then advances page to 3.
     */
    private void refreshAdapter(List<CommonModel> list, boolean isCache) {
        if (list != null) {
            if (page == 1) {
                allData.clear();
                allData.addAll(list);
                adapter.setNewData(allData);
            } else {
                if (!isCache) {// 如果不为缓存 则移除上次缓存
                    allData.removeAll(cacheData);
                }
                allData.addAll(list);
                adapter.setNewData(allData);
            }
            //判断当前页面条数是否少于服务器默认 是的话说明没有下一页
            if (PAGE_SIZE != list.size()) {
                xlzx_refresh.finishLoadMoreWithNoMoreData();
            } else {
                if (!isCache) {// 如果不是缓存再 更新page
                    page++;
                }
                // Re-enables load-more and clears the no-more-data flag that an earlier short page
                // may have set.
                xlzx_refresh.setEnableLoadMore(true);
                xlzx_refresh.setNoMoreData(false);
            }

            // An empty first page gets the empty view, replacing the loading or error view that
            // would otherwise stay up.
            if (page == 1 && list.size() == 0) {
                adapter.setEmptyView(CommonUtils.getEmptyView(getActivity()));
            }

        } else {
            // A null list turns load-more off until a later full page turns it back on in the
            // branch above.
            if (1 == page) {
                adapter.setEmptyView(CommonUtils.getEmptyView(getActivity()));
            }
            xlzx_refresh.setEnableLoadMore(false);
        }
    }
}

/*
 * Shows one paged, pull-to-refresh list of news items from the information list endpoint, filtered
 * by a collected flag, a search keyword, or a category plus city, depending on the arguments. init
 * reads the arguments, wires the RecyclerView adapter and refresh listener, adds an optional image
 * header, and loads the first page. getData builds the request. Its cache and network callbacks
 * both go through analyzeData to refreshAdapter. These share the inherited page counter with
 * allData (the rows shown) and cacheData (the last cached page), so cached rows show first and
 * network rows then replace them.
 */
package com.gartatec.hngh.fragment.news;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.news.NewsDetailActivity;
import com.gartatec.hngh.adapter.news.ListAdapter;
import com.gartatec.hngh.base.BaseFragment;
import com.gartatec.hngh.callback.MyCacheCallBack;
import com.gartatec.hngh.model.Information;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.FrescoUtil;
import com.gartatec.hngh.utils.MyActivityManager;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_refresh_recyclerview_layout)
public class ListFragment extends BaseFragment implements OnRefreshLoadMoreListener {
    @ViewInject(R.id.refresh)
    private SmartRefreshLayout refresh;
    @ViewInject(R.id.recyclerView)
    private RecyclerView recycler;

    private ListAdapter adapter;
    /**
     * Backs the adapter directly; every update changes this list and sets it on the adapter again.
     */
    private List<Information> allData;
    /**
     * Rows from the latest cached response for the current page. A network response for the same
     * page removes them before adding its own rows, and each network response empties this list.
     */
    private List<Information> cacheData;
    /**
     * Channel id; the value "1" selects the collected-items list instead of a category.
     */
    private String code = "";
    private String searchKey = "";
    private boolean isAddHeader = false;
    private String imgUrl = "";


    public static ListFragment newInstance(String code) {
        ListFragment fragment = new ListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Search mode: a non-empty key is sent as keyword, unless code is "1", which wins in getData.
     */
    public static ListFragment newInstance(String code, String key) {
        ListFragment fragment = new ListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        bundle.putString("key", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * When isAddHeader is true, an image loaded from imgUrl is shown above the list.
     */
    public static ListFragment newInstance(String code, boolean isAddHeader, String imgUrl) {
        ListFragment fragment = new ListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        bundle.putBoolean("isAddHeader",isAddHeader);
        bundle.putString("imgUrl",imgUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Each argument is read only when present, so every newInstance variant leaves the other
        // fields at their defaults.
        if (getArguments().containsKey("code")) {
            code = getArguments().getString("code");
        }
        if (getArguments().containsKey("key")) {
            searchKey = getArguments().getString("key", "");
        }

        if (getArguments().containsKey("isAddHeader")){
            isAddHeader = getArguments().getBoolean("isAddHeader",false);
        }
        if (getArguments().containsKey("imgUrl")){
            imgUrl = getArguments().getString("imgUrl","");
        }

        allData = new ArrayList<>();
        cacheData = new ArrayList<>();
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new ListAdapter(allData);
        recycler.setAdapter(adapter);
        // The loading view stays while allData is empty. A response replaces it with the empty,
        // network-error or server-error view.
        adapter.setEmptyView(CommonUtils.getLoadingView(getActivity()));
        refresh.setOnRefreshLoadMoreListener(this);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Information news = allData.get(position);
                NewsDetailActivity.jumpNews(mContext,news.getId(),news.getTitle(),news.getDetailUrl(),news.getPublicationDate(),news.getSource());

            }
        });

        if (isAddHeader){
            // Clearing first keeps a single header even if init runs again on the same adapter.
            adapter.removeAllHeaderView();
            View headerView = getActivity().getLayoutInflater().inflate(R.layout.image_layout,null);
            SimpleDraweeView img = headerView.findViewById(R.id.top_iv);
            FrescoUtil.getInstance().loadNetImage(img,imgUrl);
            adapter.addHeaderView(headerView);
        }

        getData();
    }

    @Override
    public void onResume() {
        super.onResume();
        MyLog.i(TAG, "onResume   ");
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh restarts at the first page and turns load-more back on, which
        // refreshAdapter may have turned off at the last page.
        page = 1;
        getData();
        refreshLayout.setNoMoreData(false);
    }

    private void getData() {

        RequestParams params = new RequestParams(Urls.getRequestUrl("/information/list"));
        params.addQueryStringParameter("pageSize", PAGE_SIZE + "");
        params.addQueryStringParameter("pageIndex", page + "");
        // The request mode is chosen in priority order: code "1" asks for collected items, then a
        // non-empty search key, then category plus city. Example: code "5" with no key sends
        // categoryId 5 and the cached CITY_KEY, or a fixed default city code when none is cached.
        if (!TextUtils.isEmpty(code) && code.equals("1")) {
            params.addParameter("isCollected", Integer.parseInt(code));
        } else if (!TextUtils.isEmpty(searchKey)) {
            params.addQueryStringParameter("keyword", searchKey);
        } else {
            params.addParameter("categoryId", code);
            if (!TextUtils.isEmpty(CommonUtils.getCache().getAsString("CITY_KEY"))) {
                params.addParameter("cityCode", CommonUtils.getCache().getAsString("CITY_KEY"));
            } else {
                params.addParameter("cityCode", "460100");
            }
        }

         MyLog.i(TAG,"资讯列表  - getData - page: " + page+ "  --  code:" + code + "  -- searchKey: " + searchKey);
        // HttpUtils.getCacheData reports through onCacheData and onNetWorkData. Both stop the
        // refresh or load-more animation that matches the current page before parsing, and the
        // isCache flag tells analyzeData which source the body came from.
        HttpUtils.getCacheData(params, new MyCacheCallBack<String>() {
            @Override
            public void onCacheData(String data) {
                 MyLog.i(TAG, "资讯列表  - code ： " + code + "\t   onCacheData ： " + data);
                if (1 == page) {
                    refresh.finishRefresh(true);
                } else {
                    refresh.finishLoadMore(true);
                }
                analyzeData(data, true);
            }

            @Override
            public void onNetWorkData(String data) {
                 MyLog.i(TAG, "资讯列表 - code ： " + code + "\t onNetWorkData ： " + data);
                if (1 == page) {
                    refresh.finishRefresh(true);
                } else {
                    refresh.finishLoadMore(true);
                }
                analyzeData(data, false);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // An HttpException shows the network-error view and anything else shows the
                // server-error view. Tapping either calls autoRefresh, which goes back through
                // onRefresh to page 1. The adapter shows these views only while the list is empty.
                if (ex instanceof HttpException) {
                    View view = CommonUtils.getNetworkErrorView(getActivity());
                    adapter.setEmptyView(view);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            refresh.autoRefresh();
                        }
                    });
                } else {
                    View errorView = CommonUtils.getServerErrorView(MyActivityManager.getInstance().getCurrentActivity());
                    adapter.setEmptyView(errorView);
                    errorView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            refresh.autoRefresh();
                        }
                    });
                }

                if (1 == page) {
                    refresh.finishRefresh(true);
                } else {
                    refresh.finishLoadMore(true);
                }
                MyLog.i(TAG, "  onError：" + ex.getMessage());
            }
        });
    }

    /**
     * Parses a response body and passes its data array to refreshAdapter, then keeps cached rows
     * in cacheData or clears it after network rows. A NO_DATA code clears the list only when it
     * comes from the network; a cached NO_DATA leaves the current rows as they are.
     */
    private void analyzeData(String json, boolean isCache) {
        if (1 == page) {
            refresh.finishRefresh(0, true);
        } else {
            refresh.finishLoadmore(true);
        }
        // An empty body after a full cached page advances page, so the next load asks for the page
        // after the cached one. Example: with PAGE_SIZE 10, the cache fills page 2 with 10 rows
        // and the network returns nothing, so page becomes 3.
        if (TextUtils.isEmpty(json)) {
            if (cacheData.size() > 0 && PAGE_SIZE == cacheData.size()) {
                page++;
                cacheData.clear();
            }
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            if (STATUS_SUCCESS == object.optInt("code")) {
                List<Information> list = Information.getItemListAsJson(object.optJSONArray("data"), 0);
                refreshAdapter(list, isCache);
                // Cached rows are remembered so that the next network response for this page
                // replaces them instead of duplicating them.
                if (isCache) {
                    cacheData.clear();
                    if (null != list) {
                        cacheData.addAll(list);
                    }
                } else {
                    cacheData.clear();
                }
            } else if (NO_DATA == object.optInt("code")) {
                if (!isCache) {
                    allData.clear();
                    adapter.setNewData(allData);
                }

            } else {
                LogUtil.e(object.optString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Merges a parsed page into allData. Page 1 replaces everything. Later pages append, and
     * network data first removes rows equal to the cached ones. Example with PAGE_SIZE 10 on page
     * 2: the cache adds 10 rows (20 shown, page stays 2); the network then removes those 10, adds
     * its own 10 and moves page to 3.
     */
    private void refreshAdapter(List<Information> list, boolean isCache) {
        if (null != list) {
            if (1 == page) {
                allData.clear();
                allData.addAll(list);
                adapter.setNewData(allData);
            } else {
                if (!isCache) {
                    allData.removeAll(cacheData);
                }
                allData.addAll(list);
                adapter.setNewData(allData);
            }

            // A short page marks the end of the list. Only a full network page advances page,
            // because a network response follows the cached one for the same page index.
            if (PAGE_SIZE != list.size()) {
                refresh.finishLoadMoreWithNoMoreData();
            } else {
                if (!isCache) {
                    page++;
                }
                refresh.setEnableLoadMore(true);
            }

            // An empty first page swaps the loading view for the empty view.
            if (1 == page && list.size() == 0) {
                adapter.setEmptyView(CommonUtils.getEmptyView(getActivity()));
            }
        } else {
            // A null list turns load-more off; on page 1 it also shows the empty view.
            if (1 == page) {
                adapter.setEmptyView(CommonUtils.getEmptyView(getActivity()));
            }
            refresh.setEnableLoadMore(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
         MyLog.i(TAG,"相当于Fragment的onResume: " + isVisibleToUser);
    }
}

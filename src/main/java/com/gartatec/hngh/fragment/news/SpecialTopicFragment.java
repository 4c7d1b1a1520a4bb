/*
 * Shows a paged list of special topics fetched from "/information/topic" in a pull-to-refresh
 * RecyclerView, and opens ListActivity for a tapped item. init builds the adapter over allData,
 * which the adapter, the click handler and analyzeData all share. getData requests the current
 * page, analyzeData merges the result and decides whether more pages exist, and the request
 * callbacks close the refresh or load-more animation. The first load happens when the fragment
 * becomes visible with nothing loaded, and load-more stays disabled until a full page arrives.
 */
package com.gartatec.hngh.fragment.news;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.news.ListActivity;
import com.gartatec.hngh.adapter.news.SpecialTopicAdapter;
import com.gartatec.hngh.base.BaseFragment;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.model.CommonModel;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能说明：专题fragment
 */
@ContentView(R.layout.fragment_refresh_recyclerview_layout)
public class SpecialTopicFragment extends BaseFragment implements OnRefreshLoadMoreListener {


    private String code = "";

    private String key = "";

    /**
     * Backing list handed to the adapter: page 1 clears and refills it, later pages append to it,
     * and while it is empty setUserVisibleHint fetches again.
     */
    private List<CommonModel> allData;

    private SpecialTopicAdapter adapter;


    @ViewInject(R.id.recyclerView)
    private RecyclerView recycler;

    @ViewInject(R.id.refresh)
    private SmartRefreshLayout refresh;
    Banner banner;

    public SpecialTopicFragment() {
    }

    /**
     * init reads "code" back through getArguments, so the fragment must be built through one of
     * these factories or getArguments returns null.
     */
    public static SpecialTopicFragment newInstance(String code) {
        SpecialTopicFragment fragment = new SpecialTopicFragment();
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same as the one-argument factory plus a "key" entry.
     */
    public static SpecialTopicFragment newInstance(String code, String key) {
        SpecialTopicFragment fragment = new SpecialTopicFragment();
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        bundle.putString("key", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init(Bundle bundle) {
        code = getArguments().getString("code");
        allData = new ArrayList<>();
        recycler.setLayoutManager(new LinearLayoutManager(mContext));


        // The adapter holds allData itself, so the list edits in analyzeData become visible
        // through setNewData.
        adapter = new SpecialTopicAdapter(R.layout.item_specialtopic_layout, allData);
        // This default empty view is shown until data arrives; later the error and no-data views
        // replace it.
        View empty = getActivity().getLayoutInflater().inflate(R.layout.layout_empty_view, null);
        adapter.setEmptyView(empty);
        recycler.setAdapter(adapter);

        refresh.setOnRefreshLoadMoreListener(this);
        // Stays off until analyzeData receives a full page.
        refresh.setEnableLoadMore(false);


        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                MyLog.i(TAG, "头部图片：" + allData.get(i).getImgUrl());

                // The header-image flag is true only for a non-empty imgUrl, for example "" passes
                // false.
                ListActivity.start(mContext, allData.get(i).getText(), allData.get(i).getId(), !allData.get(i).getImgUrl().equals(""), allData.get(i).getImgUrl());
            }
        });
    }


    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // analyzeData already advanced page after the last full page, so this requests the next
        // one.
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting to 1 makes analyzeData replace allData instead of appending to it.
        page = 1;
        getData();
        // Clears the no-more-data state a previous short page left behind.
        refreshLayout.setNoMoreData(false);
    }


    private void getData() {
        MyLog.i(TAG, "开始请求专题：");
        RequestParams params = new RequestParams(Urls.getRequestUrl("/information/topic"));
        params.addQueryStringParameter("pageSize", PAGE_SIZE + "");
        params.addQueryStringParameter("pageIndex", page + "");
        HttpUtils.get(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                MyLog.i(TAG, "资讯列表 ： " + result.toString());
                // Captured before analyzeData because it may increment page: a full first page
                // turns page into 2, and checking afterwards would call finishLoadMore instead of
                // finishRefresh.
                boolean firstPage = 1 == page;
                analyzeData(result);

                if (firstPage) {
                    refresh.finishRefresh(0, true);
                } else {
                    refresh.finishLoadMore(0);
                    refresh.finishLoadMore(true);
                }
            }

            @Override
            public void onFailBack(JSONObject result) {
                MyLog.i(TAG, "专题:  -资讯 list数据 - 请求失败：" + result.toString());
                refresh.finishLoadMore(0);
                if (1 == page) {
                    refresh.finishRefresh(0, false);
                }

                // A NO_DATA code ends load-more as finished with no more data, rather than as a
                // failure.
                if (result.optInt("code") == NO_DATA) {
                    refresh.finishLoadMoreWithNoMoreData();
                    refresh.finishLoadMore(true);
                } else {
                    refresh.finishLoadMore(false);
                }
            }

            @Override
            public void onRequestError(Throwable ex) {
                // An HttpException gets the network error view and anything else the server error
                // view; tapping either calls autoRefresh, which goes through onRefresh and
                // restarts from page 1.
                if (ex instanceof HttpException) {
                    View view2 = CommonUtils.getNetworkErrorView(getActivity());
                    adapter.setEmptyView(view2);

                    view2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            refresh.autoRefresh();
                        }
                    });
                } else {
                    View view2 = CommonUtils.getServerErrorView(getActivity());
                    adapter.setEmptyView(view2);

                    view2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            refresh.autoRefresh();
                        }
                    });
                }

                if (1 == page) {
                    refresh.finishRefresh(0, false);
                } else {
                    refresh.finishLoadmore(0);
                    refresh.finishLoadmore(false);
                }
                MyLog.i(TAG, "专题:  -资讯 list数据 - 请求出错：" + ex.getMessage());
            }
        });
    }


    private void analyzeData(JSONObject jsonObject) {
        List<CommonModel> data = CommonModel.getSpecialTopic(jsonObject.optJSONArray("data"));
        if (data != null) {
            if (1 == page) {
                allData.clear();
                allData.addAll(data);
                adapter.setNewData(allData);
            } else {
                allData.addAll(data);
                adapter.setNewData(allData);
            }
            // Exactly PAGE_SIZE items means more may exist: with a page size of 10, ten items
            // advance page and enable load-more, while seven mark the list as finished.
            if (PAGE_SIZE == data.size()) {
                page++;
                refresh.setEnableLoadMore(true);
            } else {
                refresh.finishLoadMoreWithNoMoreData();
            }
            // page is only incremented after a full page, so an empty first page still sees page 1
            // here and gets the empty view.
            if (1 == page && data.size() == 0) {
                adapter.setEmptyView(CommonUtils.getEmptyView(getActivity()));
            }
        } else {
            // When no list could be parsed, only the first page shows the empty view; in every
            // case load-more is turned off.
            if (1 == page) {
                adapter.setEmptyView(CommonUtils.getEmptyView(getActivity()));
            }
            refresh.setEnableLoadMore(false);
        }

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        MyLog.i(TAG, "相当于Fragment的onResume: " + isVisibleToUser);
        // Fetches only when shown with nothing loaded, so returning to the tab does not reload;
        // the null check covers a call before init has run.
        if (isVisibleToUser) {
            if (allData == null || allData.size() == 0) {
                getData();
            }
        }
    }
}

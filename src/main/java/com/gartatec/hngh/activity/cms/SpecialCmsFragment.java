/*
 * Shows a paged list of special topics from the /information/topic endpoint, with pull-to-refresh
 * and pull-up loading. The page counter comes from the base class: onRefresh resets it to 1,
 * analyzeData advances it after each full page, and getData sends it as pageIndex. Results
 * accumulate in allData, the same list the adapter displays. setUserVisibleHint starts the first
 * load when the fragment becomes visible with nothing loaded. Tapping a topic opens a list screen
 * for that topic's id.
 */
package com.gartatec.hngh.activity.cms;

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

@ContentView(R.layout.fragment_refresh_recyclerview_layout)
public class SpecialCmsFragment extends BaseFragment implements OnRefreshLoadMoreListener {

    @ViewInject(R.id.recyclerView)
    private RecyclerView recycler;
    @ViewInject(R.id.refresh)
    private SmartRefreshLayout refresh;
    private SpecialTopicAdapter adapter;
    private List<CommonModel> allData;
    Banner banner;

    private String code = "";
    private String key = "";

    public static SpecialCmsFragment newInstance(String code) {
        SpecialCmsFragment fragment = new SpecialCmsFragment();
        Bundle args = new Bundle();
        args.putString("code", code);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores key in the arguments alongside code.
     */
    public static SpecialCmsFragment newInstance(String code,String key) {
        SpecialCmsFragment fragment = new SpecialCmsFragment();
        Bundle args = new Bundle();
        args.putString("code", code);
        args.putString("key", key);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // getArguments() is null unless the fragment was created through one of the newInstance
        // factories.
        code = getArguments().getString("code");

        allData = new ArrayList<>();
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new SpecialTopicAdapter(R.layout.item_specialtopic_layout, allData);
        View emptyView = getActivity().getLayoutInflater().inflate(R.layout.layout_empty_view, null);
        adapter.setEmptyView(emptyView);
        recycler.setAdapter(adapter);

        refresh.setOnRefreshLoadMoreListener(this);
        // Load more starts off, and analyzeData switches it on only after a full page arrives.
        refresh.setEnableLoadMore(false);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MyLog.i(TAG, "头部图片：" + allData.get(position).getImgUrl());
                // The third argument is true exactly when the topic's image URL is non-empty.
                ListActivity.start(mContext, allData.get(position).getText(),
                        allData.get(position).getId(), !allData.get(position).getImgUrl().equals(""),
                        allData.get(position).getImgUrl());
            }
        });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        page = 1;
        getData();
        // Clears an earlier no-more-data state, so pull-up can work again after the list reloads.
        refreshlayout.setNoMoreData(false);//恢复上拉状态
    }

    private void getData() {
        MyLog.i(TAG, "开始请求专题：");
        RequestParams requestParams = new RequestParams(Urls.getRequestUrl("/information/topic"));

        requestParams.addQueryStringParameter("pageSize", PAGE_SIZE + "");
        requestParams.addQueryStringParameter("pageIndex", page + "");
        HttpUtils.get(requestParams, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                //json解析
                MyLog.i(TAG, "资讯列表 ： " + result.toString());
                // This is read before analyzeData because that call increments page after a full
                // page; a check made afterwards would treat the first page as a later one.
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
                if (1 == page) {
                    refresh.finishRefresh(0, false);
                }
                refresh.finishLoadMore(0);
                // A reply carrying the NO_DATA code ends the list instead of counting as a
                // failure, so pull-up is closed as finished rather than failed.
                if (result.optInt("code") == NO_DATA) {
                    refresh.finishLoadMoreWithNoMoreData();
                    refresh.finishLoadMore(true);
                } else {
                    refresh.finishLoadMore(false);
                }
            }

            @Override
            public void onRequestError(Throwable throwable) {
                // Both branches install a tappable error view that reruns the refresh; they differ
                // only in whether an HttpException selected the network image or the server image.
                View errorView;
                if (throwable instanceof HttpException) {
                    errorView = CommonUtils.getNetworkErrorView(getActivity());
                    adapter.setEmptyView(errorView);
                    //按网络错误显示网络错误图片
                    errorView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refresh.autoRefresh();
                        }
                    });
                } else {
                    errorView = CommonUtils.getServerErrorView(getActivity());
                    adapter.setEmptyView(errorView);
                    //按服务器错误处理显示服务器错误图片
                    errorView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refresh.autoRefresh();
                        }
                    });
                }
                //请求数据失败 要关闭刷新
                if (1 == page) {
                    refresh.finishRefresh(0, false);
                } else {
                    refresh.finishLoadMore(0);
                    refresh.finishLoadMore(false);
                }
                MyLog.i(TAG, "专题:  -资讯 list数据 - 请求出错：" + throwable.getMessage());
            }
        });
    }

    private void analyzeData(JSONObject resultData) {
        // A null result and a short page are handled differently: null turns load more off
        // outright, while a short page marks the list as having no more data.
        List<CommonModel> data = CommonModel.getSpecialTopic(resultData.optJSONArray("data"));

        if (data != null) {
            // Page 1 replaces the list and later pages append to it; both hand the same list back
            // to the adapter.
            if (page == 1) {
                allData.clear();
                allData.addAll(data);
                adapter.setNewData(allData);
            } else {
                allData.addAll(data);
                adapter.setNewData(allData);
            }
            // With a page size of 10, a reply of 10 topics moves page from 1 to 2 and turns load
            // more on, while a reply of 7 marks the list finished and leaves page unchanged.
            if (PAGE_SIZE != data.size()) {//如果当前加载 是最后一页  没有更多数据 禁用加载更多事件
                refresh.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
            } else {
                page++;
                refresh.setEnableLoadMore(true);
            }
            // An empty first reply is shorter than a full page, so page stays 1 and the empty view
            // is shown for a section with no topics.
            if (1 == page && data.size() == 0) {
                adapter.setEmptyView(CommonUtils.getEmptyView(getActivity()));
            }
        } else {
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
        if (isVisibleToUser) {
            // allData is null before init runs, and a non-empty list means data was already
            // loaded, so switching back to this tab does not fetch again.
            if (null == allData || allData.size() == 0) {//只有当第一次显示 和 列表为空的时候 去请求数据
                getData();
            }
        }
    }
}

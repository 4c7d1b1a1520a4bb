/*
 * Loads a paged list of Information items from a CMS request, shows them in a RecyclerView inside
 * a SmartRefreshLayout, and opens NewsDetailActivity on tap. Every fetch goes through getData,
 * whose callback may deliver cached data and then network data for the same page. analyzeData
 * parses either answer and refreshAdapter merges it into allData, the list the adapter shows.
 * Cached items are remembered so the network answer can replace them, and the inherited page
 * counter advances only on a full network page.
 */
package com.gartatec.hngh.activity.cms;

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
import com.gartatec.hngh.dataToBean.JsonDataToBeanUtils;
import com.gartatec.hngh.model.Information;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.FrescoUtil;
import com.gartatec.hngh.utils.MyActivityManager;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.http.HttpParamHelper;
import com.gartatec.hngh.utils.http.HttpUtils;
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

/**
 * 资讯列表
 *
 */
@ContentView(R.layout.fragment_refresh_recyclerview_layout)
public class CmsListFragment extends BaseFragment implements OnRefreshLoadMoreListener {
    @ViewInject(R.id.recyclerView)
    private RecyclerView recycler;
    @ViewInject(R.id.refresh)
    private SmartRefreshLayout refresh;

    private ListAdapter adapter;

    /**
     * allData backs the adapter; cacheData holds the last cached page so its items can be swapped
     * out when the network answer for that page arrives.
     */
    private List<Information> allData;
    private List<Information> cacheData;

    public static CmsListFragment newInstance(String code) {
        CmsListFragment fragment = new CmsListFragment();
        Bundle args = new Bundle();
        args.putString("code", code);
        fragment.setArguments(args);
        return fragment;
    }

    public static CmsListFragment newInstance(String code, String key) {
        CmsListFragment fragment = new CmsListFragment();
        Bundle args = new Bundle();
        args.putString("code", code);
        args.putString("key", key);
        fragment.setArguments(args);
        return fragment;
    }

    public static CmsListFragment newInstance(String code, boolean isAddHeader, String imgUrl) {
        CmsListFragment fragment = new CmsListFragment();
        Bundle args = new Bundle();
        args.putString("code", code);
        args.putBoolean("isAddHeader", isAddHeader);
        args.putString("imgUrl", imgUrl);
        fragment.setArguments(args);
        return fragment;
    }

    private String code = "";
    private String searchKey = "";
    private boolean isAddHeader = false; //是否添加顶部图片
    private String imgUrl = "";

    @Override
    protected void init(Bundle savedInstanceState) {
        // Every argument is optional; keys missing from the bundle keep the empty defaults, so all
        // three newInstance variants share this init.
        if (getArguments().containsKey("code")) {
            code = getArguments().getString("code");
        }
        if (getArguments().containsKey("key")) {
            searchKey = getArguments().getString("key", "");
        }
        if (getArguments().containsKey("isAddHeader")) {
            isAddHeader = getArguments().getBoolean("isAddHeader", false);
        }
        if (getArguments().containsKey("imgUrl")) {
            imgUrl = getArguments().getString("imgUrl", "");
        }
        allData = new ArrayList<>();
        cacheData = new ArrayList<>();
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new ListAdapter(allData);
        recycler.setAdapter(adapter);
        adapter.setEmptyView(CommonUtils.getLoadingView(getActivity()));
        refresh.setOnRefreshLoadMoreListener(this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the tapped item from allData, the same list the adapter displays.
                Information information = allData.get(position);
                NewsDetailActivity.jumpNews(mContext, information.getTitle(), information.getDetailUrl());
            }
        });

        if (isAddHeader) {
            // Removing headers before adding keeps the adapter at a single top image header.
            adapter.removeAllHeaderView();
            View view = getActivity().getLayoutInflater().inflate(R.layout.image_layout, null);
            SimpleDraweeView topIv = view.findViewById(R.id.top_iv);
            FrescoUtil.getInstance().loadNetImage(topIv, imgUrl);
            adapter.addHeaderView(view);
        }
        getData();
    }


    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // page is left as is: refreshAdapter already advanced it after the last full network page,
        // so this asks for the next one.
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Page 1 makes refreshAdapter clear allData instead of appending; no-more-data is reset so
        // load-more works again after a list that had ended.
        page = 1;
        getData();
        refreshLayout.setNoMoreData(false);
    }

    private void getData() {
        RequestParams params = HttpParamHelper.backCmsParams(code, page, searchKey);
        HttpUtils.postJsonData(params, new MyCacheCallBack<String>() {
            @Override
            public void onCacheData(String result) {
                MyLog.i(TAG, "资讯列表 " + " - code ： " + code + "\t " + "  onCacheData ： " + result);
                // The page decides which spinner stops: refresh for page 1, load-more otherwise.
                if (1 == page) {
                    refresh.finishRefresh(true);
                } else {
                    refresh.finishLoadMore(true);
                }
                // Passing true keeps the page counter from advancing and makes the items be
                // remembered for replacement.
                analyzeData(result, true);

            }

            @Override
            public void onNetWorkData(String result) {
                MyLog.i(TAG, "资讯列表" + " - code ： " + code + "\t " + "onNetWorkData ： " + result);
                if (1 == page) {
                    refresh.finishRefresh(true);
                } else {
                    refresh.finishLoadMore(true);
                }
                analyzeData(result, false);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                View view = null;
                // An HttpException shows the network error view, and any other error shows the
                // server error view; tapping either calls autoRefresh, which runs onRefresh and
                // reloads from page 1.
                if (ex instanceof HttpException) {
                    view = CommonUtils.getNetworkErrorView(getActivity());
                } else {
                    view = CommonUtils.getServerErrorView(MyActivityManager
                            .getInstance()
                            .getCurrentActivity());
                }
                adapter.setEmptyView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refresh.autoRefresh();
                    }
                });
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
     * 解析数据
     *
     * @param result      返回的数据
     * @param isCacheData 是否为缓存数据
     */
    private void analyzeData(String result, boolean isCacheData) {
        if (1 == page) {
            refresh.finishRefresh(0, true);
        } else {
            refresh.finishLoadmore(true);
        }

        // An empty answer still keeps a full cached page. For example, on page 2 the cache
        // delivered PAGE_SIZE items without advancing page, so if the network answer is empty,
        // page moves to 3 here and those cached items stay shown.
        if (TextUtils.isEmpty(result)) {
            if (cacheData.size() > 0 && PAGE_SIZE == cacheData.size()) {
                page++;
                cacheData.clear();
            }
            return;
        }

        try {
            JSONObject resultObj = new JSONObject(result);
            // Code 0 carries items in data.list, and NO_DATA clears the list only for a network
            // answer; any other code just logs the message.
            if (resultObj.optInt("code") == 0) {
                JSONObject dataObj = resultObj.getJSONObject("data");
                JSONArray dataArray = dataObj.getJSONArray("list");
                List<Information> data = JsonDataToBeanUtils.getItemListAsJson(dataArray, 0);
                refreshAdapter(data, isCacheData);
                // A network answer empties cacheData, so a later network page removes nothing from
                // allData.
                if (isCacheData) {
                    cacheData.clear();
                    if (data != null) {
                        cacheData.addAll(data);
                    }
                } else {
                    cacheData.clear();
                }
            } else if (NO_DATA == resultObj.optInt("code")) {
                if (!isCacheData) {
                    allData.clear();
                    adapter.setNewData(allData);
                }
            } else {
                LogUtil.e(resultObj.optString("message"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure shows the tappable server error view only on page 1; on later pages
            // the items already shown stay.
            if (1 == page) {
                View view = CommonUtils.getServerErrorView(getActivity());
                adapter.setEmptyView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refresh.autoRefresh();
                    }
                });
            }
        }
    }


    private void refreshAdapter(List<Information> newData, boolean isCacheData) {
        if (newData != null) {
            // Page 1 replaces everything. On later pages a network answer first removes items
            // equal to the cached copy, so page 2 from the cache followed by page 2 from the
            // network shows that page once.
            if (page == 1) {
                allData.clear();
            } else {
                if (!isCacheData) {
                    allData.removeAll(cacheData);
                }
            }
            allData.addAll(newData);
            adapter.setNewData(allData);
            // A short page ends loading. A full network page advances page, while a full cached
            // page leaves it, because the network answer for that page is still expected.
            if (PAGE_SIZE != newData.size()) {
                refresh.finishLoadMoreWithNoMoreData();
            } else {
                if (!isCacheData) {
                    page++;
                }
                refresh.setEnableLoadMore(newData.size() == PAGE_SIZE);
            }

            // An empty first page swaps the loading view for the empty view.
            if (1 == page && newData.size() == 0) {
                adapter.setEmptyView(CommonUtils.getEmptyView(getActivity()));
            }

        } else {
            // A null list counts as no data: the empty view shows on page 1 and load-more is
            // turned off.
            if (1 == page) {
                adapter.setEmptyView(CommonUtils.getEmptyView(getActivity()));
            }
            refresh.setEnableLoadMore(false);
        }
    }


    /**
     * Only logs visibility changes; loading does not depend on them.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        MyLog.i(TAG, "相当于Fragment的onResume: " + isVisibleToUser);

    }
}

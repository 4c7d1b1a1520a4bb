/*
 * Shows a three-column grid of entries fetched page by page from a book-service list endpoint for
 * a fixed column id, and opens an entry's detail page when it is tapped. getBookList requests the
 * current page through HttpUtils.onlyGetCache. It sends both cached and network answers to
 * resoleData, which parses the "list" array and passes it to refreshAdapter. page, allData and
 * cacheData are shared across these methods: a cached page is shown without advancing page, and a
 * network page first removes the cached rows it replaces.
 */
package com.gartatec.hngh.fragment.zgsw;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.news.NewsDetailActivity;
import com.gartatec.hngh.adapter.news.ListAdapter;
import com.gartatec.hngh.base.BaseFragment;
import com.gartatec.hngh.callback.MyCacheCallBack;
import com.gartatec.hngh.model.Information;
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
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_refresh_recyclerview_layout)
public class JsFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, OnRefreshLoadMoreListener {

    /**
     * 列表 控件
     */
    @ViewInject(R.id.recyclerView)
    RecyclerView book_rv;

    @ViewInject(R.id.refresh)
    SmartRefreshLayout book_refresh;

    ListAdapter adapter;

    /**
     * Book 数据
     */
    ArrayList<Information> allData;

    List<Information> cacheData;

    /**
     * The loading view is the empty view until the first answer replaces it; getBookList runs last
     * because its callbacks write into allData and the adapter.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        allData = new ArrayList<>();
        cacheData = new ArrayList<>();

        book_rv.setLayoutManager(new GridLayoutManager(mContext,3));


        adapter = new ListAdapter(allData);
        book_rv.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setEmptyView(CommonUtils.getLoadingView(getActivity()));

        book_refresh.setOnRefreshLoadMoreListener(this);

        book_refresh.setBackgroundColor(mContext.getResources().getColor(R.color.white));

        book_rv.setBackgroundColor(mContext.getResources().getColor(R.color.white));

        getBookList();

    }


    private void getBookList() {
        RequestParams params = new RequestParams(Urls.getBookRequestUrl("api2/ConsultingInfoApi/GetConsultingInfoList"));
        params.addParameter("column_id", "0202");
        // page is read here, when the request is built, so onRefresh must reset it before calling
        // getBookList.
        params.addParameter("page", page);
        params.addParameter("page_size", PAGE_SIZE);

        HttpUtils.onlyGetCache(params, new MyCacheCallBack<String>() {
            @Override
            public void onCacheData(String result) {

                resoleData(result, true);
            }

            @Override
            public void onNetWorkData(String result) {

                resoleData(result, false);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MyLog.i(TAG, "onRequestError：" + ex.getMessage());
                // An error closes the current indicator with success set to true. It then shows
                // the network error view for an HttpException and the server error view otherwise;
                // tapping either runs autoRefresh, which goes through onRefresh and starts again
                // at page 1.
                if (1 == page) {
                    book_refresh.finishRefresh(0, true);
                } else {
                    book_refresh.finishLoadmore(true);
                }
                if (ex instanceof HttpException) {
                    View networkErrorView = CommonUtils.getNetworkErrorView(getActivity());
                    adapter.setEmptyView(networkErrorView);
                    networkErrorView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            book_refresh.autoRefresh();
                        }
                    });
                } else {
                    View serverErrorView = CommonUtils.getServerErrorView(getActivity());
                    adapter.setEmptyView(serverErrorView);
                    serverErrorView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            book_refresh.autoRefresh();
                        }
                    });
                }
            }
        });
    }

    /**
     * @param result
     * @param isCache 是否为缓存数据
     */
    private void resoleData(String result, boolean isCache) {
        MyLog.i(TAG, "结果：" + result + " ; isCache: " + isCache);

        // Only a network answer closes the refresh or load indicator, so after a cached answer the
        // indicator stays open until the network answer or an error arrives.
        if (!isCache) {
            if (1 == page) {
                book_refresh.finishRefresh(0, true);
            } else {
                book_refresh.finishLoadmore(true);
            }
        }

        // An empty result after a full cached page keeps those cached rows as this page. page is
        // advanced here, and cacheData is cleared so the next network page removes nothing.
        if (TextUtils.isEmpty(result)) {
            if (cacheData.size() > 0 && (PAGE_SIZE == cacheData.size())) {
                page++;
                cacheData.clear();
            }
            return;
        }
        try {
            JSONObject portalPlusJson = new JSONObject(result);
            // No response code is checked; optJSONArray gives null when "list" is missing, and
            // what getJsBookList returns for that decides in refreshAdapter whether load-more is
            // turned off.
            JSONArray jsonArray = portalPlusJson.optJSONArray("list");

            ArrayList<Information> books = Information.getJsBookList(jsonArray);

            // refreshAdapter runs before cacheData is replaced, so on a network answer cacheData
            // still holds the cached copy of this same page for removal.
            refreshAdapter(books, isCache);
            if (isCache) {
                cacheData.clear();
                if (books != null)
                    cacheData.addAll(books);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新适配器
     *
     * @param list
     */
    private void refreshAdapter(List<Information> list, boolean isCache) {
        // With PAGE_SIZE 10 on page 2: a cached page appends 10 rows (20 shown) without changing
        // page. The network page then removes those 10, appends its own 10 and only then advances
        // page to 3.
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
                book_refresh.finishLoadmoreWithNoMoreData();
            } else {
                if (!isCache) {// 如果不是缓存再 更新page
                    page++;
                }
                // Re-enables load-more; the no-more-data flag set by a short page is cleared only
                // in onRefresh, not here.
                book_refresh.setEnableLoadMore(true);
            }
        } else {
            // A null list turns load-more off until a later full page turns it back on.
            book_refresh.setEnableLoadMore(false);
        }
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Takes the title and detail URL at the tapped position from allData, the same list the
        // adapter displays.
        NewsDetailActivity.jumpNews(mContext,allData.get(position).getTitle(), allData.get(position).getDetailUrl());
    }


    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        getBookList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        page = 1;
        getBookList();
        refreshlayout.setNoMoreData(false);// 解决全部加载完成后，点击重置，再上拉因为状态还是加载完成而不触发上拉事件的问题
    }
}

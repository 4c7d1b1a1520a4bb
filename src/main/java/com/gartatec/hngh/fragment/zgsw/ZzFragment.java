/*
 * Shows one catalog's books as a four-column grid, paging through the BOOK_ZZ_LIST endpoint
 * sixteen items at a time. newInstance stores the catalog code, init wires the grid, adapter and
 * refresh layout, and every fetch goes through getBookList with the token read from SPUtil.
 * Pull-to-refresh resets the shared page counter to 1, and load-more reuses whatever page the last
 * full response left. The response callback decides whether to replace or append allData and
 * whether paging continues. The first fetch happens in setUserVisibleHint once the tab is visible
 * with no data.
 */
package com.gartatec.hngh.fragment.zgsw;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.news.NewsDetailActivity;
import com.gartatec.hngh.adapter.news.ListAdapter;
import com.gartatec.hngh.base.BaseFragment;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.model.Information;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.SPUtil;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_refresh_recyclerview_layout)
public class ZzFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, OnRefreshLoadMoreListener {

    @ViewInject(R.id.recyclerView)
    RecyclerView book_rv;
    @ViewInject(R.id.refresh)
    SmartRefreshLayout book_refresh;
    ListAdapter mAdapter;
    /**
     * This is the same list handed to the adapter, so clearing or appending it changes what the
     * grid shows once setNewData is called.
     */
    ArrayList<Information> allData;
    /**
     * Catalog id sent as catid; it stays 0 until init reads it from the arguments.
     */
    int code = 0;

    /**
     * The code travels in the arguments Bundle, which Android restores when it recreates the
     * fragment.
     */
    public static ZzFragment newInstance(int code) {
        ZzFragment zgswFragment = new ZzFragment();
        Bundle args = new Bundle();
        args.putInt("code", code);
        zgswFragment.setArguments(args);
        return zgswFragment;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        code = getArguments().getInt("code");
        allData = new ArrayList<>();
        book_rv.setLayoutManager(new GridLayoutManager(mContext, 4));
        mAdapter = new ListAdapter(allData);
        book_rv.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        // The loading view fills the empty slot until a response swaps in an empty, network-error
        // or server-error view.
        mAdapter.setEmptyView(CommonUtils.getLoadingView(getActivity()));
        book_refresh.setOnRefreshLoadMoreListener(this);
        book_refresh.setBackgroundColor(this.mContext.getResources().getColor(R.color.white));
        book_rv.setBackgroundColor(this.mContext.getResources().getColor(R.color.white));
    }


    /**
     * 描述：图书馆书籍列表信息获取
     *
     * @param token
     */
    private void getBookList(String token, int bookCatalog) {
        // page is not declared in this class, so the caller must set it before calling: onRefresh
        // sets it to 1, and load-more relies on the increment made after a full page.
        RequestParams params = new RequestParams(Urls.BOOK_ZZ_LIST);
        params.addParameter("pageIndex", page);
        // This size must match the 16 checked in the response handler, which decides from it
        // whether more pages exist.
        params.addParameter("pageSize", 16);
        params.addParameter("catid", bookCatalog);
        params.addParameter("Resid", 3);
        params.addParameter("client_os", "ios");
        params.addParameter("uid", 1);
        params.addParameter("token", token);
        HttpUtils.onlyGet(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject data) {
                MyLog.i(TAG, "成功：" + data.toString());
            }

            @Override
            public void onFailBack(JSONObject data) {
                MyLog.i(TAG, "onFailBack：" + data.toString());
                // The list is filled from this callback when Result is 1; any other value returns
                // without finishing the refresh or load-more.
                if (data.optInt("Result") == 1) {
                    ArrayList<Information> model = Information.getZzBookList(data.optJSONObject("books").optJSONArray("books"));
                    if (model != null) {
                        // page still holds the number just requested, so 1 means a refresh: the
                        // old items are replaced instead of appended.
                        if (page == 1) {
                            book_refresh.finishRefresh(true);
                            allData.clear();
                            allData.addAll(model);
                            mAdapter.setNewData(allData);
                        } else {
                            book_refresh.finishLoadMore(true);
                            allData.addAll(model);
                            mAdapter.setNewData(allData);
                        }
                        // A short page ends paging. Example: page 1 returns 16 items, page becomes
                        // 2 and load-more stays on; page 2 returns 5, the grid holds 21 items and
                        // load-more reports no more data.
                        if (16 != model.size()) {
                            book_refresh.finishLoadMoreWithNoMoreData();
                        } else {
                            page++;
                            book_refresh.setEnableLoadMore(true);
                        }
                        // An empty page never increments page, so page is still 1 here when the
                        // first request returned nothing, and the empty view replaces the loading
                        // view.
                        if (page == 1 && model.size() == 0) {
                            mAdapter.setEmptyView(CommonUtils.getEmptyView(getActivity()));
                        }
                    } else {
                        // A missing books array stops paging entirely; on the first page the empty
                        // view is shown as well.
                        if (1 == page) {
                            book_refresh.finishRefresh(true);
                            mAdapter.setEmptyView(CommonUtils.getEmptyView(getActivity()));
                        } else {
                            book_refresh.finishLoadMore(true);
                        }
                        book_refresh.setEnableLoadMore(false);
                    }
                }

            }

            @Override
            public void onRequestError(Throwable e) {
                MyLog.i(TAG, "onRequestError：" + e.getMessage());
                if (page == 1) {
                    book_refresh.finishRefresh(true);
                } else {
                    book_refresh.finishLoadMore(true);
                }
                if (e instanceof HttpException) { // 网络错误
                    View view = CommonUtils.getNetworkErrorView(getActivity());
                    mAdapter.setEmptyView(view);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // autoRefresh goes through onRefresh, which resets page to 1 and
                            // reloads from the start.
                            book_refresh.autoRefresh();
                        }
                    });
                } else { //服务器错误
                    View view = CommonUtils.getServerErrorView(getActivity());
                    mAdapter.setEmptyView(view);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            book_refresh.autoRefresh();
                        }
                    });
                }

            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes allData directly, which works because the adapter was built on the same
        // list.
        NewsDetailActivity.jumpNews(mContext,allData.get(position).getTitle(),allData.get(position).getDetailUrl());

    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The token is read on every request, so a token stored after the fragment starts is used
        // by the next fetch.
        String BOOK_TOKEN = (String) SPUtil.get("BOOK_TOKEN", "");
        getBookList(BOOK_TOKEN, code);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        String BOOK_TOKEN = (String) SPUtil.get("BOOK_TOKEN", "");
        getBookList(BOOK_TOKEN, code);
        // This clears the no-more-data state left by a short page, so load-more works again after
        // the refresh.
        refreshLayout.setNoMoreData(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        MyLog.i(TAG, "相当于Fragment的onResume: " + isVisibleToUser);
        if (isVisibleToUser) {
            // Fetches only while the list is null or empty, so returning to a tab that already has
            // items does not reload it; page is not reset here.
            if (allData == null || allData.size() == 0) {
                String BOOK_TOKEN = (String) SPUtil.get("BOOK_TOKEN", "");
                // The first page is made visible before init() has read the code: read it here.
                getBookList(BOOK_TOKEN, getArguments().getInt("code"));
            }
        }
    }
}

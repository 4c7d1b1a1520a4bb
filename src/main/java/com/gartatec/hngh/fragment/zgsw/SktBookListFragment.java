/*
 * Shows a three-column grid of books from the "GetBookListNew" endpoint, sorted by publication
 * date and optionally filtered by a search word passed in through newInstance. getData records the
 * page and the row count at request time. The cached answer and the network answer each go through
 * analysisData, which replaces or extends bookInfos and advances page after a full page. When a
 * cached page was already shown and a network copy follows, onNetWorkData first rolls page and
 * bookInfos back to the recorded values, so the same page is neither counted nor listed twice.
 */
package com.gartatec.hngh.fragment.zgsw;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.gartatec.hngh.R;
import com.gartatec.hngh.adapter.book.SktNextListAdapter;
import com.gartatec.hngh.base.BaseFragment;
import com.gartatec.hngh.callback.MyCacheCallBack;
import com.gartatec.hngh.model.BookInfo;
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
public class SktBookListFragment extends BaseFragment implements OnRefreshLoadMoreListener {


    private List<BookInfo> bookInfos = new ArrayList<>();
    private List<BookInfo> bookCaches = new ArrayList<>();
    private SktNextListAdapter listAdapter;
    @ViewInject(R.id.recyclerView)
    private RecyclerView xRecyclerView;
    @ViewInject(R.id.refresh)
    private SmartRefreshLayout book_refresh;
    private EditText et_search;

    String search_word = "";

    @Override
    protected void init(Bundle savedInstanceState) {
        // Reads the word stored by newInstance. With no arguments it is empty, and a missing key
        // gives null, which TextUtils.isEmpty also treats as no filter.
        search_word = getArguments() == null ? "" : getArguments().getString("search_word");
        listAdapter = new SktNextListAdapter(R.layout.item_listview5, bookInfos);

        xRecyclerView.setLayoutManager(new GridLayoutManager(mContext,3));
        // The empty view starts as the no-data view rather than a loading view; the loading
        // indicator is shown only for searches.
        listAdapter.setEmptyView(CommonUtils.getEmptyView(getActivity()));
        xRecyclerView.setAdapter(listAdapter);

        book_refresh.setOnRefreshLoadMoreListener(this);

        book_refresh.setBackgroundColor(mContext.getResources().getColor(R.color.white));

        xRecyclerView.setBackgroundColor(mContext.getResources().getColor(R.color.white));

        getData();
    }


    /**
     * Stores the search word in the arguments, where init reads it back.
     */
    public static SktBookListFragment newInstance(String text) {

        Bundle args = new Bundle();
        args.putString("search_word", text);
        SktBookListFragment fragment = new SktBookListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void getData() {
        RequestParams requestParams = new RequestParams(Urls.getBookRequestUrl("api2/ConsultingInfoApi/GetBookListNew"));
        // These values record state for the network callback: requestPage and startSize let it
        // undo what the cached answer did. cacheShown is a one-element array because the anonymous
        // callback cannot assign a captured local.
        final int requestPage = page;
        final int startSize = bookInfos.size();
        final boolean[] cacheShown = {false};
        if (!TextUtils.isEmpty(search_word)) {
            // Loading is shown only when searching; the cache, network and error callbacks each
            // call dismissLoading.
            showLoading();
            requestParams.addQueryStringParameter("search_word", search_word);

        }
        requestParams.addQueryStringParameter("Sort", "publication_date");
        requestParams.addQueryStringParameter("page", page + "");
        requestParams.addQueryStringParameter("page_size", PAGE_SIZE + "");
        HttpUtils.getCacheData(requestParams, new MyCacheCallBack<String>() {
            @Override
            public void onCacheData(String result) {
                cacheShown[0] = true;
                dismissLoading();
                if (1 == page) {
                    book_refresh.finishRefresh(true);
                } else {
                    book_refresh.finishLoadMore(true);
                }
                analysisData(result);
            }

            @Override
            public void onNetWorkData(String result) {
                // A null result means the network copy equals the cached one already shown.
                if (cacheShown[0] && result != null) {
                    // With PAGE_SIZE 10: 20 rows are shown when page 3 is requested, and a full
                    // cached page appends 10 (30 rows, page now 4). This sets page back to 3 and
                    // removes rows 20 to 29, so analysisData appends the network copy in their
                    // place. Page 1 needs no trimming because analysisData clears the list there.
                    page = requestPage;
                    if (requestPage > 1 && bookInfos.size() > startSize) {
                        bookInfos.subList(startSize, bookInfos.size()).clear();
                    }
                }
                dismissLoading();
                if (1 == page) {
                    book_refresh.finishRefresh(true);
                } else {
                    book_refresh.finishLoadMore(true);
                }
                // A null result skips analysisData's body, so the cached rows and the page
                // advanced for them remain.
                analysisData(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                if (1 == page) {
                    book_refresh.finishRefresh(true);
                } else {
                    book_refresh.finishLoadMore(true);
                }
                if (ex instanceof HttpException) {
                    View networkErrorView = CommonUtils.getNetworkErrorView(getActivity());
                    listAdapter.setEmptyView(networkErrorView);
                    networkErrorView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            book_refresh.autoRefresh();
                        }
                    });
                } else {
                    View serverErrorView = CommonUtils.getServerErrorView(getActivity());
                    listAdapter.setEmptyView(serverErrorView);
                    serverErrorView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            book_refresh.autoRefresh();
                        }
                    });
                }
                MyLog.i(TAG, "onError: " + ex.getMessage());
            }


        });
    }

    /**
     * Parses the "list" array into a local list that shadows the field, then replaces the field's
     * rows on page 1 or appends to them. getJSONArray throws when "list" is missing, and that
     * JSONException is swallowed, so nothing changes.
     */
    public void analysisData(String result) {
        if (result != null && !result.equals("")) {
            JSONArray jsonArray;
            try {
                JSONObject jsonObject = new JSONObject(result);

                jsonArray = jsonObject.getJSONArray("list");
                List<BookInfo> bookInfos = new ArrayList<>();
                // An item that fails to parse ends the loop and keeps the books parsed before it;
                // the shorter page then counts as the last one below.
                try {
                    for (int i = 0; i < jsonArray.length(); i++) {

                        bookInfos.add(BookInfo.getBookAsJson(
                                jsonArray.getJSONObject(i)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (page == 1) {
                    this.bookInfos.clear();
                    this.bookInfos.addAll(bookInfos);
                    listAdapter.setNewData(this.bookInfos);
                } else {
                    this.bookInfos.addAll(bookInfos);
                    listAdapter.setNewData(this.bookInfos);
                }
                // A page shorter than PAGE_SIZE ends load-more, and a full one advances page. This
                // also runs for cached answers, which is why onNetWorkData undoes it before the
                // network copy is parsed.
                if (PAGE_SIZE != bookInfos.size()) {
                    book_refresh.finishLoadMoreWithNoMoreData();
                } else {
                    page++;
                    book_refresh.setEnableLoadMore(true);
                    book_refresh.setNoMoreData(false);
                }
                // An empty page, including an empty first page of a search, shows a short toast
                // saying no book was found.
                if (bookInfos.size() == 0) {
                    showShortToast("没有找到您需要的图书");
                }

            } catch (JSONException e) {
            }

        }
    }


    /**
     * Inflates the search header and sets its keyboard search action to restart at page 1. The
     * listener returns true, so it consumes every editor action, not only search.
     */
    private View setHead() {
        View listHead = LayoutInflater.from(getActivity()).inflate(R.layout.skt_book_search_top, null);
        et_search = (EditText) listHead.findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        page = 1;
                        getData();
                        break;
                }
                return true;
            }
        });
        return listHead;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // page is reset before getData, so requestPage records 1 and analysisData replaces the
        // list instead of appending.
        page = 1;
        getData();
        refreshlayout.setNoMoreData(false);// 解决全部加载完成后，点击重置，再上拉因为状态还是加载完成而不触发上拉事件的问题
    }
}

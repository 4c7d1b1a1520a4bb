/*
 * Shows a paged list of common questions with pull-to-refresh and load-more, and opens the detail
 * screen for a tapped item. getdata requests the page held in the inherited page counter. Its
 * callback ends the matching refresh or load-more gesture and hands the JSON to analyzeData, which
 * replaces or extends allData and moves page forward only after a full page. onRefresh resets page
 * to 1 before loading, while onLoadMore reuses the advanced value. On failure the adapter's empty
 * view becomes an error view, and tapping it starts a new refresh.
 */
package com.gartatec.hngh.activity.flzx;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gartatec.hngh.R;
import com.gartatec.hngh.adapter.flwq.ZxzxQuestionAdapter;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.model.QuestionModel;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.StatusBarUtil;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_refresh_recyclerview_layout)
public class ZxzxQuestionListActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, OnRefreshLoadMoreListener {

    @ViewInject(R.id.recyclerView)
    RecyclerView question_rv;
    @ViewInject(R.id.refresh)
    SmartRefreshLayout question_refresh;
    @ViewInject(R.id.refresh_top_line)
    TextView refresh_top_line;
    ZxzxQuestionAdapter adapter;
    /**
     * The single backing list given to the adapter; analyzeData changes it and sets it again, and
     * onItemClick indexes it by position.
     */
    List<QuestionModel> allData;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("常见问题");
        allData = new ArrayList<>();

        StatusBarUtil.setTransparentForImageViewInFragment(this, null);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) refresh_top_line.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        // Stretches the separator above the list to full width at a fixed height of 15, a pixel
        // value since layout params take pixels.
        layoutParams.height = 15;
        refresh_top_line.setLayoutParams(layoutParams);

        question_rv.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new ZxzxQuestionAdapter(R.layout.question_list_layout, allData);
        // The loading view shows while allData is empty, until a result or an error view replaces
        // it.
        adapter.setEmptyView(CommonUtils.getLoadingView(this));
        question_rv.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        question_refresh.setOnRefreshLoadMoreListener(this);
        getdata();

    }

    private void getdata() {
        RequestParams params = new RequestParams(Urls.getRequestUrl("/lawApi/commonProblem"));
        params.addParameter("pageIndex", page);
        params.addParameter("pageSize", PAGE_SIZE);
        HttpUtils.get(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject jsonObject) {
                // page still holds the requested page here, so page 1 ends a refresh and any later
                // page ends a load-more; the increment happens afterwards in analyzeData.
                if (1 == page) {
                    question_refresh.finishRefresh(true);
                } else {
                    question_refresh.finishLoadMore(true);
                }
                analyzeData(jsonObject);
            }

            @Override
            public void onFailBack(JSONObject jsonObject) {
                // Failure asks the layout which gesture is running and ends that one, doing
                // nothing if neither is active.
                if (question_refresh.isRefreshing()) {
                    question_refresh.finishRefresh(false);
                } else if (question_refresh.isLoading()) {
                    question_refresh.finishLoadMore(false);
                }
                View view = CommonUtils.getServerErrorView(ZxzxQuestionListActivity.this);
                // The error view takes the loading view's place and shows only while the adapter
                // has no items; tapping it runs autoRefresh, which calls onRefresh and restarts
                // from page 1.
                adapter.setEmptyView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        question_refresh.autoRefresh();
                    }
                });
            }

            @Override
            public void onRequestError(Throwable throwable) {
                if (question_refresh.isRefreshing()) {
                    question_refresh.finishRefresh(false);
                } else if (question_refresh.isLoading()) {
                    question_refresh.finishLoadMore(false);
                }
                // An HttpException gets the network error view and any other throwable the server
                // error view; both retry the same way.
                if (throwable instanceof HttpException) {
                    //网络问题
                    View view = CommonUtils.getNetworkErrorView(ZxzxQuestionListActivity.this);
                    adapter.setEmptyView(view);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            question_refresh.autoRefresh();
                        }
                    });
                } else {
                    //服务器问题
                    View view = CommonUtils.getServerErrorView(ZxzxQuestionListActivity.this);
                    adapter.setEmptyView(view);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            question_refresh.autoRefresh();
                        }
                    });
                }
            }
        });
    }

    private void analyzeData(JSONObject jsonObject) {
        List<QuestionModel> data = QuestionModel.getCommenQuestioinList(jsonObject.optJSONArray("data"));
        if (data != null) {
            // The first page replaces the list so that a refresh drops old items; later pages
            // append.
            if (page == 1) {
                allData.clear();
                allData.addAll(data);
                adapter.setNewData(allData);
            } else {
                allData.addAll(data);
                adapter.setNewData(allData);
            }
            // A full page means more may follow: with a page size of 10, receiving 10 items moves
            // page from 1 to 2 and keeps load-more on, while receiving 7 marks the end of the
            // list.
            if (PAGE_SIZE != data.size()) {
                question_refresh.finishLoadMoreWithNoMoreData();
            } else {
                page++;
                question_refresh.setEnableLoadMore(true);
            }
            // As long as the page size is not zero, an empty first page fails the check above, so
            // page stays 1 and this test shows the empty view.
            if (page == 1 && data.size() == 0) {
                adapter.setEmptyView(CommonUtils.getEmptyView(this));
            }
        } else {
            // A null list from the parser turns load-more off; the empty view shows only on the
            // first page, so items already loaded stay visible otherwise.
            if (1 == page) {
                adapter.setEmptyView(CommonUtils.getEmptyView(this));
            }
            question_refresh.setEnableLoadMore(false);
        }
    }

    @Event({R.id.back_iv})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
        }

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        mIntent = new Intent(mContext, FlzxDetailActivity.class);
        // The model travels as a Serializable extra under the key the detail screen reads.
        mIntent.putExtra("flzx_model", allData.get(position));
        mIntent.putExtra("title", "问题详情");
        // Type 3 matches neither resubmit branch in FlzxDetailActivity, so common questions offer
        // rating but no resubmit button.
        mIntent.putExtra("type", 3);
        startActivity(mIntent);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Requests the page that the previous full response already advanced to.
        getdata();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting page first makes the request fetch page 1 and lets analyzeData replace rather
        // than append.
        page = 1;
        getdata();
        // Clears the no-more-data state left by finishLoadMoreWithNoMoreData so that load-more
        // works again after a refresh.
        refreshLayout.setNoMoreData(false);
    }
}

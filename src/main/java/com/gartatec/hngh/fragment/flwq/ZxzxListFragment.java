/*
 * Shows a paged list of consultation records of one type from /lawApi/lawList, with
 * pull-to-refresh and load-more, and opens a record's detail screen on tap. newInstance stores the
 * type in the arguments, and init reads it back and hands it to the adapter. Every list request
 * and every detail intent carries that type. onRefresh resets page to 1 and onLoadMore keeps it;
 * getdata appends results to dataList and advances page only after a full page.
 */
package com.gartatec.hngh.fragment.flwq;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.flzx.FlzxDetailActivity;
import com.gartatec.hngh.adapter.flwq.FlzxRecordAdapter;
import com.gartatec.hngh.base.BaseFragment;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.model.QuestionModel;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_refresh_recyclerview_layout)
public class ZxzxListFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, OnRefreshLoadMoreListener {
    @ViewInject(R.id.recyclerView)
    RecyclerView flzx_list_rv;
    @ViewInject(R.id.refresh)
    SmartRefreshLayout flzx_list_refresh;
    @ViewInject(R.id.refresh_top_line)
    TextView refresh_top_line;

    FlzxRecordAdapter adapter;
    List<MultiItemEntity> dataList;
    /**
     * Record type sent as the "type" request parameter. A value of 1 also picks the first detail
     * title, and any other value picks the second.
     */
    private int type = 1;

    @Override
    protected void init(Bundle bundle) {
        // Arguments must be set, as newInstance does; if the "type" key is absent, the type falls
        // back to 1.
        type = getArguments().getInt("type", 1);
        dataList = new ArrayList<MultiItemEntity>();
        refresh_top_line.setVisibility(View.GONE);
        flzx_list_rv.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new FlzxRecordAdapter(R.layout.item_flzx_record_layout, dataList, type);

        View empty_view = getActivity().getLayoutInflater().inflate(R.layout.layout_empty_view, null);
        adapter.setEmptyView(empty_view);

        flzx_list_rv.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        flzx_list_refresh.setOnRefreshLoadMoreListener(this);
        // Starts loading the first page as soon as the view is set up, after the listener is
        // attached so that onRefresh handles the request.
        flzx_list_refresh.autoRefresh();
    }

    public static ZxzxListFragment newInstance(int type) {
        ZxzxListFragment fragment = new ZxzxListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Requests the current page for this type. The results replace dataList on page 1 and are
     * appended on later pages.
     */
    private void getdata() {
        RequestParams params = new RequestParams(Urls.getRequestUrl("/lawApi/lawList"));
        params.addParameter("type", type);
        params.addParameter("pageIndex", page);
        params.addParameter("pageSize", PAGE_SIZE);

        HttpUtils.get(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject data) {
                MyLog.i(TAG, "成功 - type:" + type + "  -  " + data.toString());

                if (1 == page) {
                    flzx_list_refresh.finishRefresh(true);
                } else {
                    flzx_list_refresh.finishLoadMore(true);
                }

                ArrayList<QuestionModel> list = QuestionModel.getQuestionList(data.optJSONArray("data"));
                if (list != null) {
                    if (page == 1) {
                        dataList.clear();
                        dataList.addAll(list);
                        adapter.setNewData(dataList);
                    } else {
                        dataList.addAll(list);
                        adapter.setNewData(dataList);
                    }
                    // Fewer rows than PAGE_SIZE ends paging; a full page advances page, for
                    // example from 2 to 3, for the next load-more.
                    if (PAGE_SIZE != list.size()) {
                        flzx_list_refresh.finishLoadMoreWithNoMoreData();
                    } else {
                        page++;
                        flzx_list_refresh.setEnableLoadMore(true);
                    }
                } else {
                    flzx_list_refresh.setEnableLoadMore(false);
                }
            }

            @Override
            public void onFailBack(JSONObject data) {
                MyLog.i(TAG, "onFailBack");
                // Only the animation that is running gets closed, and page stays unchanged, so a
                // retry asks for the same page.
                if (flzx_list_refresh.isRefreshing()) {
                    flzx_list_refresh.finishRefresh(false);
                } else if (flzx_list_refresh.isLoading()) {
                    flzx_list_refresh.finishLoadMore(false);
                }
            }

            @Override
            public void onRequestError(Throwable throwable) {
                MyLog.i(TAG, "onRequestError:" + throwable.getMessage());
                if (flzx_list_refresh.isRefreshing()) {
                    flzx_list_refresh.finishRefresh(false);
                } else if (flzx_list_refresh.isLoading()) {
                    flzx_list_refresh.finishLoadMore(false);
                }
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
        mIntent = new Intent(mContext, FlzxDetailActivity.class);
        // i is the adapter position, which indexes dataList directly because the adapter was built
        // over this same list.
        QuestionModel model = (QuestionModel) dataList.get(i);
        mIntent.putExtra("flzx_model", model);
        // Type 1 gets the first title string and any other type gets the second; the type itself
        // is passed on as well.
        mIntent.putExtra("title", type == 1 ? "咨询问题详情" : "反映问题详情");
        mIntent.putExtra("type", type);
        startActivity(mIntent);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        getdata();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // page is reset before getdata, which reads it both for the request and to decide whether
        // to clear dataList. setNoMoreData(false) reopens load-more after a short page closed it.
        page = 1;
        getdata();
        refreshLayout.setNoMoreData(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}

/*
 * Lists coupon tickets of one category in a pull-to-refresh RecyclerView, paging through the shop
 * API. The category integer arrives through newInstance's arguments, is sent as isUsed, and
 * decides what tapping a row does. Refresh and load-more both call getData, which reads the
 * inherited page counter. refreshAdapter then replaces or appends rows and advances the page only
 * after a full page. An EventBus "handsel_success" event reloads from the first page.
 */
package com.gartatec.hngh.fragment.member;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gartatec.hngh.App;
import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.member.TicketShowActivity;
import com.gartatec.hngh.adapter.merchant.TicketAdapter;
import com.gartatec.hngh.base.BaseFragment;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.model.EventUtil;
import com.gartatec.hngh.model.TicketModel;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_refresh_recyclerview_layout)
public class TicketFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, OnRefreshLoadMoreListener {
    @ViewInject(R.id.recyclerView)
    RecyclerView ticket_rv;
    List<TicketModel> allData;
    TicketAdapter adapter;
    @ViewInject(R.id.refresh)
    SmartRefreshLayout ticket_refresh;
    /**
     * Category read from the arguments in init; it is passed to the adapter, sent as isUsed, and
     * checked in onItemClick.
     */
    private int type = 0;

    public static TicketFragment newInstance(int type) {
        TicketFragment fragment = new TicketFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        allData = new ArrayList<>();
        // getArguments is non-null only when the fragment was created through newInstance.
        type = getArguments().getInt("type");
        adapter = new TicketAdapter(R.layout.item_ticket_layout, allData, type);
        ticket_rv.setLayoutManager(new LinearLayoutManager(mContext));
        View emptyView = getActivity().getLayoutInflater().inflate(R.layout.layout_empty_view, null);
        adapter.setEmptyView(emptyView);
        ticket_rv.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        ticket_refresh.autoRefresh();
        ticket_refresh.setOnRefreshLoadMoreListener(this);
        EventBus.getDefault().register(this);
    }

    /**
     * 获取券包详情
     */
    private void getData() {
        RequestParams params = new RequestParams(Urls.getShopRequestUrl("/api/getSN"));
        params.addParameter("token", App.getInstance().getToken());
        params.addParameter("isUsed", type);
        // page is the inherited counter; onRefresh resets it to 1, and refreshAdapter advances it
        // after each full page.
        params.addParameter("page", page);
        HttpUtils.get(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject onSuccess) {
                // The callback checks page to know which indicator to stop: the refresh indicator
                // on page 1, otherwise the load-more indicator.
                if (page == 1) {
                    ticket_refresh.finishRefresh(true);
                } else {
                    ticket_refresh.finishLoadMore(true);
                }
                MyLog.i(TAG, "会员卡包详情-onSuccessBack：" + onSuccess.toString());
                List<TicketModel> ticketList = TicketModel.getKnbfList(onSuccess.optJSONArray("data"));
                refreshAdapter(ticketList);
            }

            @Override
            public void onFailBack(JSONObject onFail) {
                if (page == 1) {
                    ticket_refresh.finishRefresh(false);
                } else {
                    ticket_refresh.finishLoadMore(false);
                }
                showShortToast(onFail.optString("message"));
                MyLog.i(TAG, "会员卡包详情-onFailBack：" + onFail.toString());
            }

            @Override
            public void onRequestError(Throwable ex) {
                // Both indicators are stopped here because the error callback does not check which
                // page was requested.
                ticket_refresh.finishRefresh(false);
                ticket_refresh.finishLoadMore(false);
                showShortToast("请求出错，请稍后重试");
                MyLog.i(TAG, "会员卡包详情-onRequestError：" + ex.getMessage());
            }
        });
    }

    private void refreshAdapter(List<TicketModel> ticketList) {
        // A null list leaves the rows untouched and only disables load-more.
        if (ticketList != null) {
            if (page == 1) {
                allData.clear();
                allData.addAll(ticketList);
                adapter.setNewData(allData);
            } else {
                allData.addAll(ticketList);
                adapter.setNewData(allData);
            }
            // A short page ends paging. For example, if PAGE_SIZE is 10, ten rows move page from 1
            // to 2 for the next load-more, while seven rows mark no more data.
            if (PAGE_SIZE != ticketList.size()) {
                ticket_refresh.finishLoadMoreWithNoMoreData();
            } else {
                page++;
                ticket_refresh.setEnableLoadMore(true);
            }
        } else {
            ticket_refresh.setEnableLoadMore(false);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only type 2 opens TicketShowActivity with the tapped row; type 1 shows a "used" toast
        // and any other type shows an "expired" toast.
        if (type != 2){
            showShortToast("当前票券"+ ( type==1?"已使用":"已过期") );
        }else {
            mIntent = new Intent(mContext, TicketShowActivity.class);
            mIntent.putExtra("ticket",allData.get(position));
            startActivity(mIntent);
        }

    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // page must be reset before getData, which reads it to build the request and to pick which
        // indicator to stop.
        page = 1;
        getData();
        // Clears the no-more-data state set by finishLoadMoreWithNoMoreData so that loading more
        // works again after a reload.
        ticket_refresh.setNoMoreData(false);
    }

    @Subscribe
    public void onEvent(EventUtil eventUtil) {
        this.eventUtil = eventUtil;
        toRefreshUI();
    }

    @Override
    public void onUIThreadTodo() {
        super.onUIThreadTodo();
        if (eventUtil != null){
            // Reloads the first page the same way a pull-to-refresh does.
            if (eventUtil.getMsg().equals("handsel_success")){
                page = 1;
                getData();
                ticket_refresh.setNoMoreData(false);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // init registers without a guard, so this call pairs with that registration each time a
        // view is created.
        EventBus.getDefault().unregister(this);
    }
}

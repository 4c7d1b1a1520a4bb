/*
 * Shows a paged list of legal-aid records from /lawApi/lawSupportList in a RecyclerView with
 * pull-to-refresh and load-more, and opens a record's detail screen. init wires up the adapter,
 * the listeners and the EventBus registration. onRefresh resets page to 1 and onLoadMore keeps it;
 * both go through getdata, which appends results to the shared dataList and advances page only
 * after a full page. Tapping an item or one of its child views fetches that record's details and
 * starts ZxsqActivity. A "flyz_resubmit_success" event reloads from page 1, and onDestroyView
 * unregisters from EventBus.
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
import com.gartatec.hngh.App;
import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.flwq.ZxsqActivity;
import com.gartatec.hngh.adapter.flwq.FlzxRecordAdapter;
import com.gartatec.hngh.base.BaseFragment;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.model.EventUtil;
import com.gartatec.hngh.model.FlyzZxsqModel;
import com.gartatec.hngh.utils.CommonUtils;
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
public class FlyzListFragment extends BaseFragment implements com.chad.library.adapter.base.entity.MultiItemEntity, BaseQuickAdapter.OnItemClickListener, OnRefreshLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener {
    @ViewInject(R.id.recyclerView)
    RecyclerView flyz_list_rv;
    @ViewInject(R.id.refresh)
    SmartRefreshLayout flyz_list_refresh;
    @ViewInject(R.id.refresh_top_line)
    TextView refresh_top_line;

    FlzxRecordAdapter adapter;
    /**
     * Backing list shared with the adapter. getdata clears and appends to it, and getFlyzDetail
     * indexes it by adapter position, so every entry must be a FlyzZxsqModel for the cast there to
     * hold.
     */
    List<com.chad.library.adapter.base.entity.MultiItemEntity> dataList;

    @Override
    protected void init(Bundle bundle) {
        dataList = new ArrayList<>();

        // The guard keeps a repeated init from registering the same subscriber twice, which
        // EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        refresh_top_line.setVisibility(View.GONE);
        flyz_list_rv.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new FlzxRecordAdapter(R.layout.item_flyz_record_layout, dataList, 0);

        View empty_view = getActivity().getLayoutInflater().inflate(R.layout.layout_empty_view, null);
        adapter.setEmptyView(empty_view);

        flyz_list_rv.setAdapter(adapter);
        adapter.setEmptyView(CommonUtils.getEmptyView(getActivity()));
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);

        // The first page loads automatically only at VIP level 2; at other levels the list stays
        // empty until the user pulls to refresh.
        if (App.getInstance().getVipLevel() == 2) {
            flyz_list_refresh.autoRefresh();
        }
        flyz_list_refresh.setOnRefreshLoadMoreListener(this);
    }

    /**
     * Requests page number page of size PAGE_SIZE, so the caller must set page first: onRefresh
     * and onUIThreadTodo set it to 1, and onLoadMore keeps the value left by the last full page.
     */
    private void getdata() {
        RequestParams params = new RequestParams(Urls.getRequestUrl("/lawApi/lawSupportList"));

        params.addParameter("pageIndex", page);
        params.addParameter("pageSize", PAGE_SIZE);

        HttpUtils.get(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject data) {
                MyLog.i(TAG, "法律援助列表 - onSuccessBack：" + data.toString());

                // page still holds the requested page number here, so it tells which animation to
                // close.
                if (1 == page) {
                    flyz_list_refresh.finishRefresh(true);
                } else {
                    flyz_list_refresh.finishLoadMore(true);
                }

                ArrayList<MultiItemEntity> list = FlyzZxsqModel.getFlzyList(data.optJSONArray("data"));
                if (list != null) {
                    if (page == 1) {
                        dataList.clear();
                    }
                    dataList.addAll(list);
                    adapter.setNewData(dataList);

                    // A short page means the server has no more rows. With a page size of 10, a
                    // response of 7 rows ends loading, while a response of 10 rows moves page from
                    // 1 to 2 for the next load-more.
                    if (PAGE_SIZE != list.size()) {
                        flyz_list_refresh.finishLoadMoreWithNoMoreData();
                    } else {
                        page++;
                        flyz_list_refresh.setEnableLoadMore(true);
                    }
                } else {
                    // A null parse result disables load-more but leaves the existing rows in
                    // place.
                    flyz_list_refresh.setEnableLoadMore(false);
                }
                dismissLoading();
            }

            @Override
            public void onFailBack(JSONObject data) {
                dismissLoading();
                MyLog.i(TAG, "法律援助列表 - onFailBack：" + data.toString());
                // Only the animation that is running gets closed, and page is not advanced on
                // failure, so the next load-more asks for the same page again.
                if (flyz_list_refresh.isRefreshing()) {
                    flyz_list_refresh.finishRefresh(false);
                } else if (flyz_list_refresh.isLoading()) {
                    flyz_list_refresh.finishLoadMore(false);
                }
            }

            @Override
            public void onRequestError(Throwable throwable) {
                dismissLoading();
                MyLog.i(TAG, "法律援助列表 - onRequestError：" + throwable.getMessage());
                if (flyz_list_refresh.isRefreshing()) {
                    flyz_list_refresh.finishRefresh(false);
                } else if (flyz_list_refresh.isLoading()) {
                    flyz_list_refresh.finishLoadMore(false);
                }
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
        getFlyzDetail(i);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        getdata();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // page is reset before getdata because both the request and the clear-on-page-1 branch
        // read it. setNoMoreData(false) reopens load-more after an earlier short page closed it.
        page = 1;
        getdata();
        refreshLayout.setNoMoreData(false);
    }

    /**
     * Fixed type 0 for the MultiItemEntity contract this fragment declares.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        getFlyzDetail(position);
    }

    /**
     * Fetches the full record for the tapped row's id from /lawApi/lawSupportDetail and passes the
     * parsed FlyzZxsqModel to ZxsqActivity under the "flyz_mode" extra. The loading indicator
     * shown here is dismissed in all three callbacks.
     */
    private void getFlyzDetail(int possition) {
        showLoading();
        FlyzZxsqModel model = (FlyzZxsqModel) dataList.get(possition);
        RequestParams params = new RequestParams(Urls.getRequestUrl("/lawApi/lawSupportDetail"));

        params.addBodyParameter("id", model.getId());

        MyLog.i(TAG, "model.getId():" + model.getId());
        HttpUtils.get(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject data) {
                MyLog.i(TAG, "法律援助详情-onSuccessBack：" + data.toString());
                FlyzZxsqModel flyzModel = FlyzZxsqModel.getFlyzModel(data.optJSONObject("data"));
                dismissLoading();
                mIntent = new Intent(mContext, ZxsqActivity.class);
                mIntent.putExtra("flyz_mode", flyzModel);
                startActivity(mIntent);
            }

            @Override
            public void onFailBack(JSONObject data) {
                MyLog.i(TAG, "法律援助详情-onFailBack：" + data.toString());
                // The server's message is shown as the indicator is dismissed.
                dismissLoading(data.optString("message"));
            }

            @Override
            public void onRequestError(Throwable throwable) {
                MyLog.i(TAG, "法律援助详情-onRequestError：" + throwable.getMessage());
                dismissLoading("请求出错，请稍后重试");
            }
        });
    }

    /**
     * Stores the event where onUIThreadTodo reads it, then asks for a UI refresh.
     */
    @Subscribe
    public void onEvent(EventUtil item) {
        eventUtil = item;
        toRefreshUI();
    }

    @Override
    public void onUIThreadTodo() {
        super.onUIThreadTodo();
        // Only the resubmission message triggers a reload from page 1 with a loading indicator;
        // other events are ignored here.
        if (eventUtil != null && eventUtil.getMsg().equals("flyz_resubmit_success")) {
            page = 1;
            showLoading();
            getdata();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in init, so a destroyed view no longer receives events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}

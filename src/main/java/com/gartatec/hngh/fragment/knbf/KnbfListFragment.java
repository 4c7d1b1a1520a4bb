/*
 * Pages records from /srv/straitenedList into a RecyclerView, and on a tap fetches that record's
 * detail and opens a screen for it. init wires the refresh layout and the adapter around allData,
 * a list shared by the adapter and the request callbacks. A refresh resets page to 1, while
 * load-more reuses the page value left by the last full page. An EventBus subscription is
 * registered in init and removed in onDestroyView, and it reloads page 1 after a submit or
 * final-apply message.
 */
package com.gartatec.hngh.fragment.knbf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gartatec.hngh.App;
import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.knbf.BkjzActivity;
import com.gartatec.hngh.activity.knbf.KnbfFinalCheckActivity;
import com.gartatec.hngh.adapter.flwq.KnbfAdapter;
import com.gartatec.hngh.base.BaseFragment;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.model.EventUtil;
import com.gartatec.hngh.model.KnbfFinalCheckModel;
import com.gartatec.hngh.model.KnbfFisrtCheckModel;
import com.gartatec.hngh.model.KnbfListModel;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_refresh_recyclerview_layout)
public class KnbfListFragment extends BaseFragment implements OnRefreshLoadMoreListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    @ViewInject(R.id.refresh)
    SmartRefreshLayout knbf_refresh;
    @ViewInject(R.id.recyclerView)
    RecyclerView knbf_rv;
    @ViewInject(R.id.refresh_top_line)
    TextView refresh_top_line;
    KnbfAdapter adapter;
    ArrayList<KnbfListModel> allData;

    @Override
    protected void init(Bundle savedInstanceState) {
        // The isRegistered guard avoids the exception EventBus throws when the same subscriber is
        // registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        refresh_top_line.setVisibility(View.GONE);
        knbf_rv.setLayoutManager(new LinearLayoutManager(mContext));
        knbf_refresh.setOnRefreshLoadMoreListener(this);
        allData = new ArrayList<>();
        // The adapter is built on the allData instance, and later setNewData calls pass that same
        // list back.
        adapter = new KnbfAdapter(R.layout.item_knbf_layout, allData);
        knbf_rv.setAdapter(adapter);
        // The empty view appears whenever allData holds no rows, including before the first load.
        adapter.setEmptyView(CommonUtils.getEmptyView(getActivity()));
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        // Only a VIP level of 2 triggers a load when the fragment opens; otherwise the list stays
        // empty until the user pulls.
        if (App.getInstance().getVipLevel() == 2) {
            knbf_refresh.autoRefresh();
        }
        knbf_refresh.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        knbf_rv.setBackgroundColor(mContext.getResources().getColor(R.color.white));
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // The page counter is not reset here, so load-more asks for the page advanced by the
        // previous full result.
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // When checkVipLevel fails, the spinner is stopped as a success with no request, and the
        // current rows stay as they are.
        if (!checkVipLevel()) {
            knbf_refresh.finishRefresh(true);
            return;
        }
        // The reset must come before getData, because both the request and its success callback
        // read page to treat this as a first page.
        page = 1;
        getData();
    }

    private void getData() {
        RequestParams params = new RequestParams(Urls.getRequestUrl("/srv/straitenedList"));
        params.addParameter("pageIndex", page);
        params.addParameter("pageSize", PAGE_SIZE);
        HttpUtils.get(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject jsonObject) {
                MyLog.i(TAG, "困难帮扶记录-onSuccessBack：" + jsonObject.toString());
                // The callback checks page before any increment below, so page 1 ends the refresh
                // animation and later pages end the load-more one.
                if (1 == page) {
                    knbf_refresh.finishRefresh(true);
                } else {
                    knbf_refresh.finishLoadMore(true);
                }
                ArrayList<KnbfListModel> knbfListModels=KnbfListModel.getKnbfList(jsonObject.optJSONArray("data"));
                if (knbfListModels != null) {
                    // Page 1 replaces the rows and later pages append to them, so a
                    // pull-to-refresh never keeps stale records.
                    if (page == 1) {
                        allData.clear();
                        allData.addAll(knbfListModels);
                        adapter.setNewData(allData);
                    } else {
                        allData.addAll(knbfListModels);
                        adapter.setNewData(allData);
                    }
                    // a page shorter than PAGE_SIZE means there is nothing more to load
                    if (PAGE_SIZE != knbfListModels.size()) {
                        knbf_refresh.finishLoadMoreWithNoMoreData();
                    } else {
                        // With PAGE_SIZE at 10, a full page of 10 moves page from 1 to 2, so the
                        // next load-more requests page 2; a page of 7 takes the branch above and
                        // page stays where it was.
                        page++;
                        knbf_refresh.setEnableLoadMore(true);
                    }
                } else {
                    // A null parse result leaves allData unchanged and switches load-more off
                    // until a later full page turns it back on.
                    knbf_refresh.setEnableLoadMore(false);
                }
            }

            @Override
            public void onFailBack(JSONObject jsonObject) {
                MyLog.i(TAG, "困难帮扶记录-onFailBack：" + jsonObject.toString());
                // The layout's own state decides which animation ends, and page is left unchanged,
                // so a retried load-more asks again for the same page.
                if (knbf_refresh.isRefreshing()) {
                    knbf_refresh.finishRefresh(false);
                } else if (knbf_refresh.isLoading()) {
                    knbf_refresh.finishLoadMore(false);
                }
            }

            @Override
            public void onRequestError(Throwable e) {
                MyLog.i(TAG, "困难帮扶记录-onRequestError：" + e.getMessage());
                // Transport errors end the active animation in the same way as a failed response.
                if (knbf_refresh.isRefreshing()) {
                    knbf_refresh.finishRefresh(false);
                } else if (knbf_refresh.isLoading()) {
                    knbf_refresh.finishLoadMore(false);
                }
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        firstCheckDetail(position);
    }

    /**
     * A record of type 0 is fetched from the first-check endpoint, and any other type from the
     * final-check endpoint. The success callback opens BkjzActivity for type 0 and
     * KnbfFinalCheckActivity for type 1. Each callback closes the loading view opened by
     * showLoading.
     */
    public void firstCheckDetail(int position) {
        showLoading();
        // The tapped record is captured before the request, so the callbacks still read it if a
        // refresh rebuilds allData before the response arrives.
        final KnbfListModel item = allData.get(position);
        String url = "";
        if (allData.get(position).getType() == 0) {
            url = Urls.getRequestUrl("/srv/getFirstDetail");
        } else {
            url = Urls.getRequestUrl("/srv/getFinalDetail");
        }
        RequestParams params = new RequestParams(url);
        params.addParameter("id", allData.get(position).getId());
        HttpUtils.get(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject jsonObject) {
                dismissLoading();
                MyLog.i(TAG, "困难帮扶记录详情-onSuccessBack：" + jsonObject.toString());
                if(item.getType() == 0){
                    KnbfFisrtCheckModel knbfFisrtCheckModel = KnbfFisrtCheckModel.getKnbfFirstCheckDetail(jsonObject.optJSONObject("data"));
                    mIntent = new Intent(mContext, BkjzActivity.class);
                    mIntent.putExtra("knbfFisrtCheckModel", knbfFisrtCheckModel);
                    startActivity(mIntent);
                }else  if(item.getType() == 1){
                    KnbfFinalCheckModel finalCheckModel = KnbfFinalCheckModel.getFinalCheckModel(jsonObject.optJSONObject("data"));
                    mIntent = new Intent(mContext, KnbfFinalCheckActivity.class);
                    MyLog.i(TAG, "困难帮扶记录详情-onSuccessBack111：" + item.getId());
                    MyLog.i(TAG, "困难帮扶记录详情-onSuccessBack222：" + item.getFirstStraitenedId());
                    MyLog.i(TAG, "困难帮扶记录详情-onSuccessBack333：" + item.getStraitenedType());
                    // Along with the parsed detail model, the row's own id, first-check id and
                    // type are passed on from the list item.
                    mIntent.putExtra("id",item.getId());
                    mIntent.putExtra("straitenedFirstId",item.getFirstStraitenedId());
                    mIntent.putExtra("straitenedType",item.getStraitenedType());
                    mIntent.putExtra("finalCheckModel", finalCheckModel);
                    startActivity(mIntent);
                }
            }

            @Override
            public void onFailBack(JSONObject jsonObject) {
                MyLog.i(TAG, "困难帮扶记录详情-onFailBack：" + jsonObject.toString());
                // The failure path shows the server's message text as it closes the loading view.
                dismissLoading(jsonObject.optString("message"));
            }

            @Override
            public void onRequestError(Throwable e) {
                MyLog.i(TAG, "困难帮扶记录详情-onRequestError：" + e.getMessage());
                dismissLoading("请求出错，请稍后重试");
            }
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Taps on child views go through the same detail lookup as taps on the whole row.
        firstCheckDetail(position);
    }

    @Subscribe
    public void onEvent(EventUtil event) {
        // The event is kept in the shared eventUtil field, because onUIThreadTodo reads it there
        // and does not receive it as an argument.
        eventUtil = event;
        toRefreshUI();
    }

    @Override
    public void onUIThreadTodo() {
        super.onUIThreadTodo();
        if (eventUtil != null) {
            MyLog.i(TAG, "onEvent: " + eventUtil.getMsg());
            // Only these two messages trigger a reload; any other event is logged and ignored.
            if (eventUtil.getMsg().equals("knbf_submit_success")||eventUtil.getMsg().equals("knbf_final_apply_success")) {
                // Setting page back to 1 makes the reload replace the rows, so a newly submitted
                // record is listed with fresh paging.
                page = 1;
                getData();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the registration in init, so events stop reaching the fragment once its
        // view is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}

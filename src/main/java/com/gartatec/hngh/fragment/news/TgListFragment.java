/*
 * Shows the signed-in user's own submissions as a pull-to-refresh, paged list, lets a row be
 * deleted after a confirmation dialog, and reloads from page 1 when a "tg_ok" event arrives. init
 * binds the adapter to allData and calls autoRefresh, which reaches onRefresh and then getData.
 * getData fetches one page, and analyzeData replaces or extends allData, advancing the page
 * counter only after a full page. Deleting and the event both reset the counter to 1 and call
 * getData again. The EventBus registration made in init is dropped in onDestroyView.
 */
package com.gartatec.hngh.fragment.news;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gartatec.hngh.R;
import com.gartatec.hngh.adapter.news.TgListAdapter;
import com.gartatec.hngh.base.BaseFragment;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.model.CommonModel;
import com.gartatec.hngh.model.EventUtil;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;
import com.gartatec.hngh.view.TipsDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的投稿列表
 */
@ContentView(R.layout.fragment_refresh_recyclerview_layout)
public class TgListFragment extends BaseFragment implements OnRefreshLoadMoreListener {

    @ViewInject(R.id.recyclerView)
    private RecyclerView recycler;

    @ViewInject(R.id.refresh)
    private SmartRefreshLayout refresh;

    /**
     * The adapter holds this same list instance. analyzeData changes it in place and passes it
     * back through setNewData, so it must not be replaced by a new list.
     */
    private List<CommonModel> allData;

    private TgListAdapter adapter;

    @Override
    protected void init(Bundle savedInstanceState) {
        allData = new ArrayList<>();
        // Paired with the unregister in onDestroyView. Posted EventUtil objects arrive at onEvent.
        EventBus.getDefault().register(this);
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new TgListAdapter(R.layout.item_tg_list_layout, allData);
        recycler.setAdapter(adapter);

        refresh.setOnRefreshLoadMoreListener(this);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        // A click on any child view that the adapter registers for a row opens the delete
        // confirmation for that row.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final String tgId = allData.get(position).getId();
                new TipsDialog(mContext).setTitle("温馨提示").setOkText("删除")
                        .hideCloseImageView().setContentText("确定删除？")
                        .setOnOkAndCancelClickListener(new TipsDialog.OnOkAndCancelClickListener() {
                            @Override
                            public void onOkClick(TipsDialog dialog) {
                                dialog.dismiss();
                                // The id is read when the item is tapped, so a reload while the
                                // dialog is open does not change which item is deleted.
                                deleteTg(tgId);
                            }

                            @Override
                            public void onCancelClick(TipsDialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        });
        // Shown in place of the list whenever the adapter has no items.
        adapter.setEmptyView(CommonUtils.getEmptyView(getActivity()));
        // Goes through the listener set above to onRefresh, which sets page to 1 and loads the
        // first page.
        refresh.autoRefresh();
    }

    /**
     * 删除
     *
     * @param mId
     */
    private void deleteTg(String mId) {
        showLoading("正在删除..");
        RequestParams params = new RequestParams(Urls.getRequestUrl("/submission/del"));
        // The id travels as a query parameter even though the request is a POST.
        params.addQueryStringParameter("id", mId);
        HttpUtils.post(params, new RequestCallBack() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissLoading();
                // Stops whichever indicator matches the current page: the refresh header on page
                // 1, otherwise the load-more footer.
                if (1 == page) {
                    refresh.finishRefresh(0, false);
                } else {
                    refresh.finishLoadMore(false);
                }
                MyLog.i(TAG, "删除投稿 - 请求出错：" + ex.getMessage());
            }

            @Override
            public void onSuccessBack(JSONObject object) {
                dismissLoading();
                showShortToast("删除成功");
                // Reloads starting again from page 1.
                page = 1;
                getData();
            }

            @Override
            public void onFailBack(JSONObject object) {
                dismissLoading();
                showShortToast("删除失败");
                MyLog.i(TAG, "删除投稿 - onFailBack：" + object.toString());
            }

            @Override
            public void onRequestError(Throwable ex) {
                dismissLoading();
                showShortToast("请求出错，请稍后重试");
                MyLog.i(TAG, "删除投稿 - onRequestError：" + ex.getMessage());
            }
        });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Loads the current page number, which analyzeData has already moved one past the last
        // full page.
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getData();
        // Clears an earlier no-more-data state so the footer can load again after a refresh.
        refreshLayout.setNoMoreData(false);
    }

    /**
     * 获取投稿列表
     */
    private void getData() {
        RequestParams params = new RequestParams(Urls.getRequestUrl("/submission/mine"));
        params.addQueryStringParameter("pageSize", PAGE_SIZE + "");
        params.addQueryStringParameter("pageIndex", page + "");
        HttpUtils.get(params, new RequestCallBack() {
            public void onError(Throwable ex, boolean isOnCallback) {
                if (1 == page) {
                    refresh.finishRefresh(0, false);
                } else {
                    refresh.finishLoadmore(0);
                    refresh.finishLoadmore(false);
                }
                MyLog.i(TAG, " 请求出错：" + ex.getMessage());
            }

            @Override
            public void onSuccessBack(JSONObject object) {
                MyLog.i(TAG, "onSuccessBack ： " + object.toString());
                // Saved before analyzeData runs because analyzeData can increment page. With a
                // full first page of 10 rows, page becomes 2, yet the refresh header, not the
                // footer, must still be finished.
                int loadedPage = page;
                analyzeData(object.optJSONArray("data"));
                if (1 == loadedPage) {
                    refresh.finishRefresh(0, true);
                } else {
                    refresh.finishLoadMore(0);
                    refresh.finishLoadMore(true);
                }
            }

            @Override
            public void onFailBack(JSONObject object) {
                if (1 == page) {
                    refresh.finishRefresh(0, false);
                }
                refresh.finishLoadMore(0);
                // A NO_DATA code marks the end of the list, so the footer switches to its
                // no-more-data state instead of showing a failure.
                if (object.optInt("code") == NO_DATA) {
                    refresh.finishLoadMoreWithNoMoreData();
                    refresh.finishLoadMore(true);
                } else {
                    refresh.finishLoadMore(false);
                }
            }

            @Override
            public void onRequestError(Throwable ex) {
                MyLog.i(TAG, "  onRequestError：" + ex.getMessage());
            }
        });
    }

    /**
     * 解析数据
     *
     * @param array
     */
    private void analyzeData(JSONArray array) {
        // A short page ends paging. With PAGE_SIZE 10, 10 rows advance page to 2 and keep
        // load-more on, while 7 rows set the no-more-data state. A null result turns load-more
        // off.
        List<CommonModel> mData = CommonModel.getTgList(array);
        if (null != mData) {
            if (page == 1) {
                allData.clear();
                allData.addAll(mData);
                adapter.setNewData(allData);
            } else {
                allData.addAll(mData);
                adapter.setNewData(allData);
            }
            if (PAGE_SIZE != mData.size()) {
                refresh.finishLoadMoreWithNoMoreData();
            } else {
                page++;
                refresh.setEnableLoadMore(true);
            }
        } else {
            refresh.setEnableLoadMore(false);
        }
    }

    @Subscribe
    public void onEvent(EventUtil eventUtil) {
        MyLog.i(TAG, "接收到了");
        // The event is kept so that onUIThreadTodo, reached through toRefreshUI, can check its
        // message.
        this.eventUtil = eventUtil;
        toRefreshUI();
    }

    @Override
    public void onUIThreadTodo() {
        super.onUIThreadTodo();
        // Only the "tg_ok" message causes a reload, and that reload starts again from page 1.
        if (eventUtil != null && eventUtil.getMsg().equals("tg_ok")) {
            MyLog.i(TAG, "接收到了-tg_ok");
            page = 1;
            getData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}

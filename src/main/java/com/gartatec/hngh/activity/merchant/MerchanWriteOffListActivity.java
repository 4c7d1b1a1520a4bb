/*
 * Lists the merchant's write-off records with pull-to-refresh, a keyword search started by the
 * keyboard's Enter key, and a date range picked in MerchantChooseDateActivity. The fields key,
 * startDate and endDate hold the current filters. Every refresh, load-more and new search reuses
 * them, so a filter stays in force until it is replaced. Each new search clears the list, resets
 * page to 1 and calls getDate, whose callbacks replace the list on page 1 and append to it
 * otherwise. Load-more starts disabled and is switched on only after a full page arrives.
 */
package com.gartatec.hngh.activity.merchant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.gartatec.hngh.App;
import com.gartatec.hngh.R;
import com.gartatec.hngh.adapter.merchant.WriteOffListAdapter;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.model.CommonModel;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.MobleInfo;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.StatusBarUtil;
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
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_merchan_write_off_list)
public class MerchanWriteOffListActivity extends BaseActivity implements OnRefreshLoadMoreListener {

    @ViewInject(R.id.record_refresh)
    SmartRefreshLayout record_refresh;
    @ViewInject(R.id.record_rv)
    RecyclerView record_rv;
    @ViewInject(R.id.search_write_off_list_et)
    EditText search_write_off_list_et;
    @ViewInject(R.id.search_with_date_tv)
    TextView search_with_date_tv;

    /**
     * Backing list for the adapter. It is cleared before each new search and again when a
     * non-empty first page arrives.
     */
    List<CommonModel> writeOffDataLsit;
    WriteOffListAdapter adapter;
    /**
     * Request code for the date picker. onActivityResult acts only when this code comes back
     * together with a result code of 200.
     */
    public static final int GET_DATE_CODE = 532;
    /**
     * Current keyword and date range, reused by every request. All three start empty, which
     * getDate treats as no filter; a startDate of "0" is also treated as no date filter.
     */
    String key = "", startDate = "", endDate = "";

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        setTitle("核销记录");
        setRightIvImgRes(R.mipmap.record_date);
        writeOffDataLsit = new ArrayList<>();
        record_rv.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new WriteOffListAdapter(R.layout.item_write_off_layout, writeOffDataLsit);
        adapter.setEmptyView(CommonUtils.getEmptyView(MerchanWriteOffListActivity.this));
        record_rv.setAdapter(adapter);
        // Load-more stays off until getDate receives a full page, so a short or empty first page
        // never offers a second load.
        record_refresh.setEnableLoadMore(false);
        record_refresh.setOnRefreshLoadMoreListener(this);
        // autoRefresh starts the first load through onRefresh with the still-empty filters.
        record_refresh.autoRefresh();

        search_write_off_list_et.setOnKeyListener(new View.OnKeyListener() {

            @Override

            public boolean onKey(View v, int keyCode, KeyEvent event) {

                //如果是回车键换行
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // On Enter key-down the keyboard is hidden, the list is cleared and the
                    // trimmed text is searched from the first page.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    showLoading("正在搜索...");
                    writeOffDataLsit.clear();
                    adapter.setNewData(writeOffDataLsit);
                    key = search_write_off_list_et.getText().toString().trim();
                    page = 1;
                    record_refresh.setNoMoreData(false);
                    getDate(key, startDate, endDate);
                }
                // Returning false leaves the key event unconsumed, so the EditText still receives
                // Enter after the search has started.
                return false;

            }

        });
    }

    /**
     * Builds one page request. The keyword is added only when it is non-empty, and the date pair
     * only when startDate is neither "" nor "0"; endDate is then sent alongside it without its own
     * check. The page number goes out as "page" with no size parameter, and the size of the
     * returned list is compared with PAGE_SIZE to decide whether more pages exist. For example, an
     * empty key with startDate "0" sends only token and page, while the key "A12" with a range
     * sends all five parameters.
     */
    private void getDate(String searchKey, String startDate, String endDate) {

        RequestParams params = new RequestParams(Urls.getShopRequestUrl("/api/shop/getSNList"));
        params.addParameter("token", App.getInstance().getMerchantToken());
        if (!searchKey.equals("")) {
            params.addParameter("search", searchKey);
            MyLog.i(TAG, "获取核销列表 getDate：" + searchKey);
        }
        if (!startDate.equals("") && !startDate.equals("0")) {
            params.addParameter("start_date", startDate);
            params.addParameter("end_date", endDate);
            MyLog.i(TAG, "获取核销列表 getDat---startDate:  " + startDate + "  ---endDate:  " + endDate);
        }
        params.addParameter("page", page);
        HttpUtils.post(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                MyLog.i(TAG, "获取核销列表onSuccessBack：" + result.toString());
                if (page == 1) {
                    record_refresh.finishRefresh(true);
                } else {
                    record_refresh.finishLoadMore(true);
                }
                dismissLoading();
                // Records are read from the "list" array inside the response's "data" object.
                List<CommonModel> getLsit = CommonModel.getWriteOffList(result.optJSONObject("data").optJSONArray("list"));
                // Only a non-empty batch changes anything. An empty or missing list leaves the
                // shown items, page and load-more state as they were.
                if (getLsit != null && getLsit.size() > 0) {
                    if (page == 1) {
                        writeOffDataLsit.clear();
                    }
                    writeOffDataLsit.addAll(getLsit);
                    adapter.setNewData(writeOffDataLsit);

                    // A batch smaller than PAGE_SIZE is treated as the last one. A full batch
                    // advances page and enables load-more; for example, PAGE_SIZE items on page 1
                    // make the next load-more request page 2.
                    if (PAGE_SIZE != getLsit.size()) {
                        record_refresh.finishLoadMoreWithNoMoreData();
                    } else {
                        page++;
                        record_refresh.setEnableLoadMore(true);
                    }
                }
            }

            @Override
            public void onFailBack(JSONObject result) {
                // Failures and errors finish the spinner that matches the current page with false
                // and keep page unchanged, so a retry requests the same page.
                if (page == 1) {
                    record_refresh.finishRefresh(false);
                } else {
                    record_refresh.finishLoadMore(false);
                }
                dismissLoading(result.optString("message"));
                MyLog.i(TAG, "获取核销列表onFailBack：" + result.toString());
            }

            @Override
            public void onRequestError(Throwable e) {
                if (page == 1) {
                    record_refresh.finishRefresh(false);
                } else {
                    record_refresh.finishLoadMore(false);
                }
                dismissLoading();
                MyLog.i(TAG, "获取核销列表出错：" + e.getMessage());
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A pull reloads from page 1 with the stored keyword and dates, so any active filters are
        // kept.
        page = 1;
        getDate(key, startDate, endDate);
        refreshLayout.setNoMoreData(false);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        getDate(key, startDate, endDate);
    }

    @Event({R.id.back_iv, R.id.right_iv})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.right_iv:
                mIntent = new Intent(mContext, MerchantChooseDateActivity.class);
                // The picker is opened for a result under GET_DATE_CODE, and onActivityResult
                // handles its answer.
                startActivityForResult(mIntent, GET_DATE_CODE);
                MobleInfo.onEventObject(mContext, "event_merchant_search_list", MobleInfo.getInstallMap(mContext));
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 200 && requestCode == GET_DATE_CODE) {
            showLoading("正在搜索...");
            writeOffDataLsit.clear();
            adapter.setNewData(writeOffDataLsit);
            // The keyword is read from the box again, so a typed but not yet submitted keyword
            // joins the date search.
            key = search_write_off_list_et.getText().toString().trim();
            startDate = data.getStringExtra("startDate");
            endDate = data.getStringExtra("endDate");
            page = 1;
            record_refresh.setNoMoreData(false);
            // A startDate of "0" also resets the keyword and empties the box, so the request that
            // follows carries no filters at all.
            if (startDate.equals("0")) {
                key = "";
                search_write_off_list_et.setText("");
            }
            // The range label is shown only under the same condition getDate uses to send dates,
            // and it is hidden otherwise.
            if (!startDate.equals("") && !startDate.equals("0")) {
                search_with_date_tv.setText(startDate + " 至 " + endDate + "  核销记录：");
                search_with_date_tv.setVisibility(View.VISIBLE);
            } else {
                search_with_date_tv.setVisibility(View.GONE);
            }
            getDate(key, startDate, endDate);
        }
    }
}

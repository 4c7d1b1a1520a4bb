/*
 * Shows a merchant's redemption records and today's redemption count, and links to the other
 * merchant screens. init builds the list, whose adapter shares the writeOffDataLsit list, then
 * starts a refresh. Each pull-to-refresh calls onRefresh, which posts the merchant token to the
 * shop list endpoint; the callback stops the refresh animation, writes the count and replaces the
 * list contents. The logout button opens a confirm dialog whose OK path sends the server logout,
 * clears the stored merchant info and closes the screen.
 */
package com.gartatec.hngh.activity.merchant;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gartatec.hngh.App;
import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.JqqdActivity;
import com.gartatec.hngh.adapter.merchant.WriteOffListAdapter;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.callback.OnlyCallBack;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.model.CommonModel;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.MobleInfo;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.SPUtil;
import com.gartatec.hngh.utils.StatusBarUtil;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;
import com.gartatec.hngh.view.TipsDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 商家服务 核销记录界面
 */
@ContentView(R.layout.activity_merchant_service_code)
public class MerchantServiceActivity extends BaseActivity implements OnRefreshListener {

    @ViewInject(R.id.record_rv)
    RecyclerView record_rv;
    @ViewInject(R.id.record_refresh)
    SmartRefreshLayout record_refresh;

    @ViewInject(R.id.today_count_tv)
    TextView today_count_tv;

    WriteOffListAdapter adapter;
    /**
     * Backing list handed to the adapter; it is cleared and refilled in place on each successful
     * load, so the adapter always reads from this one list.
     */
    List<CommonModel> writeOffDataLsit;

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        StatusBarUtil.setStatusBarMode(this, false);
        // The stored merchant name is concatenated with an empty string to turn the stored value
        // into text; the default is an empty string when nothing has been saved under the key.
        setTitle("" + SPUtil.get("merchantInfoNameKey", ""));
        setRightIvImgRes(R.mipmap.ic_merchant_signout);
        setTitleTvColor(getResources().getColor(R.color.white));
        setLeftTvBackground(R.mipmap.ic_back_white);
        setTitleBarBgColor(getResources().getColor(R.color.transparent_color));


        writeOffDataLsit = new ArrayList<>();
        record_rv.setLayoutManager(new LinearLayoutManager(mContext));

        adapter = new WriteOffListAdapter(R.layout.item_write_off_layout, writeOffDataLsit);
        // The empty view is shown by the adapter while the list has no rows, which includes the
        // first launch before any data arrives.
        adapter.setEmptyView(CommonUtils.getEmptyView(this));
        record_rv.setAdapter(adapter);

        // Load-more is off, so the only way to fetch data here is pull-to-refresh; the screen
        // shows a single page of records.
        record_refresh.setEnableLoadMore(false);
        record_refresh.setOnRefreshListener(this);
        // Triggers the refresh listener programmatically, so the first load goes through onRefresh
        // and getDate exactly like a manual pull.
        record_refresh.autoRefresh();
    }



    /**
     * The annotation binds this handler to every listed view id; an id missing from this list
     * never reaches the switch.
     */
    @Event({R.id.back_iv, R.id.right_iv, R.id.write_off_rl, R.id.form_rl, R.id.more_record_tv, R.id.activity_rl})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.right_iv:
                logout();
                break;
            case R.id.write_off_rl:
                mIntent = new Intent(mContext, MerchantWriteOffActivity.class);
                startActivity(mIntent);
                break;
            case R.id.form_rl:
                mIntent = new Intent(mContext, MerchantStatisticalReportActivity.class);
                startActivity(mIntent);
                // The analytics event is sent after the report screen is started, together with
                // the install information map.
                MobleInfo.onEventObject(mContext, "event_merchant_statistical_report", MobleInfo.getInstallMap(mContext));
                break;
            case R.id.more_record_tv:
                mIntent = new Intent(mContext, MerchanWriteOffListActivity.class);
                startActivity(mIntent);
                MobleInfo.onEventObject(mContext, "event_write_off_list", MobleInfo.getInstallMap(mContext));
                break;
            case R.id.activity_rl:
                JqqdActivity.start(mContext);
                break;

        }
    }

    /**
     * Asks for confirmation first; cancelling only dismisses the dialog and keeps the merchant
     * signed in.
     */
    private void logout() {
        TipsDialog tipsDialog = new TipsDialog(mContext);
        tipsDialog.hideCloseImageView().setTitle("温馨提示")
                .setContentText("确定退出登录？")
                .setOkText("确认")
                .setOnOkAndCancelClickListener(new TipsDialog.OnOkAndCancelClickListener() {
                    @Override
                    public void onOkClick(TipsDialog dialog) {
                        // The server logout is sent with the merchant token before the local
                        // merchant info is cleared. The user leaves no matter how that request ends.
                        dialog.dismiss();
                        //核销统计退出登录请求
                        merchantLogout();
                        CommonUtils.ClearMerchantInfo();
                        finish();
                    }

                    @Override
                    public void onCancelClick(TipsDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void merchantLogout() {
        // Sends the current merchant token to the logout endpoint; both the success and error
        // callbacks only write a log line, so the result never changes the screen.
        RequestParams params = new RequestParams(Urls.getShopRequestUrl("/api/shop/logout"));
        params.addParameter("token", App.getInstance().getMerchantToken());
        HttpUtils.post(params, new OnlyCallBack() {
            @Override
            public void onSuccessBack(JSONObject jsonObject) {
                MyLog.i(TAG, "商户 注销登录 onSuccessBack: " + jsonObject.toString());
            }

            @Override
            public void onRequestError(Throwable e) {
                MyLog.i(TAG, "商户 注销登录 onRequestError: " + e.getMessage());
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Resets the inherited page counter before reloading.
        page = 1;
        getDate();
    }

    private void getDate() {
        // Fetches the redemption list and today's total with the merchant token.
        RequestParams params = new RequestParams(Urls.getShopRequestUrl("/api/shop/getSNList"));
        params.addParameter("token", App.getInstance().getMerchantToken());
        HttpUtils.post(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject jsonObject) {
                MyLog.i(TAG, "获取核销列表onSuccessBack：" + jsonObject.toString());
                // The refresh animation is stopped as soon as a success reply arrives, before the
                // reply is parsed.
                record_refresh.finishRefresh(true);

                // The int is concatenated with an empty string because TextView.setText(int) would
                // treat a bare int as a string resource id.
                today_count_tv.setText(""+jsonObject.optJSONObject("data").optInt("today_total"));

                List<CommonModel> list = CommonModel.getWriteOffList(jsonObject.optJSONObject("data").optJSONArray("list"));
                // The rows are replaced only when the reply holds at least one record; a null or
                // empty list keeps the rows from the previous load on screen.
                if (null != list && list.size() > 0) {
                    writeOffDataLsit.clear();
                    writeOffDataLsit.addAll(list);
                    adapter.setNewData(writeOffDataLsit);
                }
            }

            @Override
            public void onFailBack(JSONObject jsonObject) {
                MyLog.i(TAG, "获取核销列表onFailBack：" + jsonObject.toString());
                // A failed reply ends the refresh as unsuccessful and shows the server's message
                // as a toast.
                record_refresh.finishRefresh(false);
                showShortToast(jsonObject.optString("message"));
            }

            @Override
            public void onRequestError(Throwable e) {
                // A network or parsing error only ends the refresh and logs the message, with
                // nothing shown to the user.
                record_refresh.finishRefresh(false);
                MyLog.i(TAG, "获取核销列表出错：" + e.getMessage());
            }

        });
    }
}

/*
 * Lists the acceptance progress of a join (type 1) or transfer (type 2) application. The type
 * comes from the launching intent, is given to the adapter and sent to /proces/acceptInfo, and the
 * rows in the reply replace dataList. Through the JumpToNewActivity callbacks the adapter opens
 * the join form, the invite screen or the transfer form. While the activity exists it stays on
 * EventBus and reloads when an "rh_success" event arrives, such as the one ZhActivity posts after
 * a transfer is submitted.
 */
package com.gartatec.hngh.activity.rhzh;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gartatec.hngh.R;
import com.gartatec.hngh.adapter.rhzh.RhzhProgressAdapter;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.model.CommonModel;
import com.gartatec.hngh.model.EventUtil;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.StatusBarUtil;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_progress)
public class RhzhProgressActivity extends BaseActivity implements RhzhProgressAdapter.JumpToNewActivity {

    /**
     * Shared by the adapter and the jump callbacks; jumpToInvite reads its last row.
     */
    List<CommonModel> dataList;

    RhzhProgressAdapter adapter;

    @ViewInject(R.id.progress_rv)
    RecyclerView progress_rv;

    /**
     * Set in init from the "type" extra and reused for every request.
     */
    private String type = "";

    @Override
    protected void init(Bundle savedInstance) {
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        setTitle("受理进度");
        // Registered here and unregistered in onDestroy, so events are handled only while the
        // activity exists.
        EventBus.getDefault().register(this);
        dataList = new ArrayList<>();

        type = getIntent().getStringExtra("type");//1:入会，2:转会
        // The intent must carry a numeric type, since parseInt fails on null or non-digits;
        // RhzhActivity passes "1" or "2".
        adapter = new RhzhProgressAdapter(R.layout.item_invite_progress, dataList, Integer.parseInt(type));
        progress_rv.setLayoutManager(new LinearLayoutManager(mContext));
        progress_rv.setAdapter(adapter);
        // Shown whenever dataList has no rows, such as before the first reply or when the server
        // returns none.
        adapter.setEmptyView(CommonUtils.getEmptyView(this));
        adapter.setOnJumpToNewActivityListener(this);

        getData();
    }

    /**
     * 获取受理进度
     */
    private void getData() {
        showLoading();
        RequestParams params = new RequestParams(Urls.getRequestUrl("/proces/acceptInfo"));
        // Sends the same type the adapter was built with.
        params.addBodyParameter("type", type);//1:入会，2:转会
        HttpUtils.get(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject response) {
                MyLog.i(TAG, "受理进度-onSuccessBack：" + response.toString());
                dismissLoading();
                JSONArray data = response.optJSONArray("data");
                List<CommonModel> progress = CommonModel.getProgress(data);
                // A null or empty result leaves the current rows in place, so a reload that
                // returns nothing keeps the previous list.
                if (progress != null && progress.size() > 0) {
                    //请求成功
                    dataList.clear();
                    dataList.addAll(progress);
                    // The adapter gets the same list instance it already holds, after its contents
                    // were replaced.
                    adapter.setNewData(dataList);
                }
            }

            @Override
            public void onFailBack(JSONObject response) {
                MyLog.i(TAG, "受理进度-onFailBack：" + response.toString());
                dismissLoading(response.optString("message"));
            }

            @Override
            public void onRequestError(Throwable ex) {
                MyLog.i(TAG, "受理进度-onRequestError：" + ex.getMessage());
                dismissLoading("请求出错，请稍后重试");
            }
        });
    }


    @Event({R.id.back_iv})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
        }
    }

    @Subscribe
    public void onEvent(EventUtil eventUtil) {
        // The event is kept in the inherited eventUtil field for onUIThreadTodo to read after
        // toRefreshUI.
        this.eventUtil = eventUtil;
        toRefreshUI();
    }

    @Override
    protected void onUIThreadTodo() {
        super.onUIThreadTodo();
        // Only the "rh_success" message triggers a reload; any other event is ignored.
        if (eventUtil != null && eventUtil.getMsg().equals("rh_success")) {
            //入会成功
            getData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void jumpToRhverify() {
        mIntent = new Intent(mContext, RhVerifyActivity.class);
        startActivity(mIntent);
    }

    @Override
    public void jumpToInvite() {
        mIntent = new Intent(mContext, InviteOthersActivity.class);
        // All four extras come from the last progress row, so this needs dataList to hold at least
        // one row.
        mIntent.putExtra("count", dataList.get(dataList.size() - 1).getCount());
        mIntent.putExtra("name", dataList.get(dataList.size() - 1).getName());
        mIntent.putExtra("unit", dataList.get(dataList.size() - 1).getDesc());
        mIntent.putExtra("qrCode", dataList.get(dataList.size() - 1).getCode());
        startActivity(mIntent);
    }

    @Override
    public void jumpToZh() {
        mIntent = new Intent(mContext, ZhActivity.class);
        startActivity(mIntent);
    }
}

/*
 * Shows the message categories in a RecyclerView and opens a category's message list when one is
 * tapped. getData requests /user/messageCategory through HttpUtils.getCacheData, whose callback
 * has separate cached and network handlers. Each non-empty result replaces list and the adapter's
 * data, while an empty or failed result leaves the rows already shown. Data is reloaded on every
 * onResume and on a tap on the empty view. onEvent stores an EventUtil event from EventBus and
 * calls toRefreshUI, and the onUIThreadTodo override reloads the data. The activity registers with
 * EventBus in init and unregisters in onDestroy.
 */
package com.gartatec.hngh.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gartatec.hngh.R;
import com.gartatec.hngh.adapter.message.MsgGourpAdapter;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.callback.MyCacheCallBack;
import com.gartatec.hngh.model.CommonModel;
import com.gartatec.hngh.model.EventUtil;
import com.gartatec.hngh.utils.AppNoDoubleClick;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.StatusBarUtil;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 *
 * @描述 消息列表
 */
@ContentView(R.layout.activity_message_group)
public class MessageGroupActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    @ViewInject(R.id.msg_group_refresh)
    SmartRefreshLayout msg_group_refresh;
    @ViewInject(R.id.recyclerView)
    RecyclerView msg_rv;
    MsgGourpAdapter adapter;
    /**
     * Must stay in step with the adapter's rows, because onItemClick reads the tapped category
     * from it by position.
     */
    List<CommonModel> list;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("消息");
        // EventBus throws if the same subscriber is registered twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        list = new ArrayList<>();
        //消息列表
        msg_group_refresh.setEnableLoadMore(false);
        msg_rv.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter starts on the empty list, so the empty view shows until a non-empty result
        // arrives.
        adapter = new MsgGourpAdapter(R.layout.item_msg_group_layout, list);
        msg_rv.setAdapter(adapter);

        View view = CommonUtils.getEmptyView(this);
        TextView load_fail_and_refresh_tv = view.findViewById(R.id.load_fail_and_refresh_tv);
        load_fail_and_refresh_tv.setText("暂无数据点击加载");
        // Tapping the empty view sends the request again.
        view.setOnClickListener(new AppNoDoubleClick() {
            @Override
            public void onAppViewClick(View view) {
                getData();
            }
        });
        adapter.setEmptyView(view);
        adapter.setOnItemClickListener(this);
    }

    //点击返回按钮实现推出
    @Event({R.id.back_iv})
    private void onClick(View v) {
        if (v.getId() == R.id.back_iv) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    //获取消息列表数据
    private void getData() {
        RequestParams rpm = new RequestParams(Urls.getRequestUrl("/user/messageCategory"));
        HttpUtils.getCacheData(rpm, new MyCacheCallBack<JSONObject>() {

            @Override
            public void onCacheData(JSONObject result) {
                MyLog.i(TAG, "\t\t获取 消息 列表 onSuccess: " + result.toString());
                List<CommonModel> data = CommonModel.getMessageTypeList(result.optJSONArray("data"));
                // A missing or empty data array leaves the previous rows on screen, and list keeps
                // its old contents.
                if (data != null && data.size() > 0) {
                    list = data;
                    adapter.setNewData(list);
                }
            }

            @Override
            public void onNetWorkData(JSONObject result) {
                MyLog.i(TAG, "\t\t获取 消息 列表 onSuccess: " + result.toString());
                List<CommonModel> data = CommonModel.getMessageTypeList(result.optJSONArray("data"));
                if (data != null && data.size() > 0) {
                    // A network result arriving after a cached one replaces it, since both
                    // handlers overwrite list and the adapter's data in the same way.
                    list = data;
                    adapter.setNewData(list);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failure is only logged, and the current rows stay on screen.
                MyLog.i(TAG, "获取未读消息 onRequestError: " + ex.getMessage());
            }
        });
    }

    @Subscribe
    public void onEvent(EventUtil event) {
        // Kept in the inherited eventUtil field before the refresh is triggered.
        this.eventUtil = event;
        /**
         * UI 操作
         */
        toRefreshUI();
    }

    @Override
    protected void onUIThreadTodo() {
        super.onUIThreadTodo();

        // Reloads the categories after an EventBus event.
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check avoids unregistering a subscriber that is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The guard skips taps while list is empty.
        if (list.size() > 0){
            mIntent = new Intent(mContext,MsgSecondListActivity.class);
            mIntent.putExtra("title",list.get(position).getText());
            // The category id is stored as a String and must be a decimal number, because
            // Long.parseLong throws otherwise.
            mIntent.putExtra("categoryId",Long.parseLong(list.get(position).getId()));
            startActivity(mIntent);
        }
    }
}

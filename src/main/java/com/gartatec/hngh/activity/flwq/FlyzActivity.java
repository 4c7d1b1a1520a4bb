/*
 * Shows the legal-rights landing page: a list of items from content channel "116" plus buttons
 * that open the consultation, issue-report, application and record screens. init wires the
 * RecyclerView and refresh layout and fires the first getData. getData posts the request, and its
 * success callback passes the JSON to analyzeData, which fills allData and rebinds the adapter.
 * allData is the one list shared by the adapter, analyzeData and onItemClick, so adapter positions
 * are indexes into it. Pull-down refresh resets page to 1 and reloads. Load-more is switched off.
 */
package com.gartatec.hngh.activity.flwq;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.flzx.ZxzxActivity;
import com.gartatec.hngh.activity.news.ListActivity;
import com.gartatec.hngh.activity.news.NewsDetailActivity;
import com.gartatec.hngh.adapter.news.ListAdapter;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.dataToBean.JsonDataToBeanUtils;
import com.gartatec.hngh.model.Information;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.StatusBarUtil;
import com.gartatec.hngh.utils.http.HttpParamHelper;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 法律维权-法律援助
 * 
 * */
@ContentView(R.layout.activity_flyz)
public class FlyzActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {
    /**
     * Clicks on this view are routed by id in onClick, not through this field.
     */
    @ViewInject(R.id.fywt_tv)
    TextView fywt_tv;
    @ViewInject(R.id.zxzx_tv)
    TextView zxzx_tv;
    @ViewInject(R.id.zxsq_tv)
    TextView zxsq_tv;
    @ViewInject(R.id.flyz_refresh)
    SmartRefreshLayout flyz_refresh;
    @ViewInject(R.id.flyz_rv)
    RecyclerView flyz_rv;
    @ViewInject(R.id.go_to_more_list_tv)
    TextView tvMore;
    /**
     * Backing list for the adapter. analyzeData clears and refills this same instance, and
     * onItemClick reads from it.
     */
    ArrayList<Information> allData;

    private ListAdapter adapter;
    private int NEW_MSG_TYPE = 0;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("法律维权");
        showSubmitTv("我的记录");
        setSubmitTvTextColor(getResources().getColor(R.color.text_blue_color));
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);

        allData = new ArrayList<>();
        flyz_rv.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter is built on allData itself. Items added to allData reach the adapter once
        // setNewData is called in analyzeData.
        adapter = new ListAdapter(allData);
        // Shown whenever allData is empty, for example after page 1 returns a non-zero code.
        adapter.setEmptyView(CommonUtils.getEmptyView(this));
        flyz_rv.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        flyz_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to 1 makes analyzeData clear the old items rather than append the
                // reloaded ones after them.
                page = 1;
                getData();
            }
        });

        // With load-more off, this screen lists only the page fetched by getData. The full channel
        // list is reached through tvMore.
        flyz_refresh.setEnableLoadMore(false);

        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the full list for channel "116", the same channel id that getData requests
                // here.
                ListActivity.start(mContext,"法律维权","116",false,"");
            }
        });

        getData();
    }
    private void getData(){
        // Requests channel "116" at the current page value, so the page must be set before this
        // call.
        HttpUtils.postJsonData(HttpParamHelper.backCmsParams("116",page, ""),
                new RequestCallBack() {
                    @Override
                    public void onSuccessBack(JSONObject jsonObject) {
                        MyLog.i(TAG, "onSuccessBack - page: " + page +"\t"+ jsonObject.toString());
                        // Page 1 closes the pull-down animation, and any other page closes the
                        // load-more footer.
                        if(page == 1){
                            flyz_refresh.finishRefresh(true);
                        }
                        else {
                            flyz_refresh.finishLoadMore(true);
                        }
                        analyzeData(jsonObject);
                    }

                    @Override
                    public void onFailBack(JSONObject jsonObject) {
                        // Only the indicator that is running is closed. allData is not touched, so
                        // items already shown stay on screen after a failed refresh.
                        if(flyz_refresh.isRefreshing()) {
                            flyz_refresh.finishRefresh(false);
                        }
                        else if(flyz_refresh.isLoading()) {
                            flyz_refresh.finishLoadMore(false);
                        }
                        MyLog.i(TAG, "onFailBack" + jsonObject.toString());
                    }

                    @Override
                    public void onRequestError(Throwable ex) {
                        if(flyz_refresh.isRefreshing()) {
                            flyz_refresh.finishRefresh(false);
                        }
                        else if(flyz_refresh.isLoading()) {
                            flyz_refresh.finishLoadMore(false);
                        }
                        MyLog.i(TAG, "onRequestError" + ex.getMessage());
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        // Hides the loading dialog when the request ends, whatever its outcome.
                        dismissLoading();
                    }
                });
    }

    private void analyzeData(JSONObject jsonObject) {//解析数据
        // On page 1 the list is emptied before appending, so a refresh replaces the items. Later
        // pages append to them.
        if(1 == page) {
            flyz_refresh.finishRefresh(0,true);
            allData.clear();
        }
        else {
            flyz_refresh.finishLoadmore(true);
        }
        try {
            // Items are added only when "code" is 0. On page 1 any other code leaves allData
            // empty, and the empty view appears.
            if(jsonObject.optInt("code") == 0){
                JSONArray listData = jsonObject.getJSONObject("data").
                        getJSONArray("list");
                List<Information> beanList = JsonDataToBeanUtils.getItemListAsJson(listData,0);
                allData.addAll(beanList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs on every path, so a list cleared on page 1 is redrawn even when no new items were
        // parsed.
        adapter.setNewData(allData);
    }

    /**
     * xUtils routes clicks on these view ids to this method.
     */
    @Event(value = {R.id.back_iv, R.id.fywt_tv, R.id.zxzx_tv, R.id.submit_tv, R.id.zxsq_tv})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv://返回
                finish();
                break;
            case R.id.fywt_tv://反映问题
                // The three record-related actions require login. The online application entry
                // below does not check it.
                if (!checkLogin()) {
                    return;
                }
                mIntent = new Intent(mContext, ZxzxActivity.class);
                mIntent.putExtra("title", "反映问题");
                // Type 2 opens the issue-report form and type 1 the online consultation.
                // FlyzRecordListActivity passes the same values to ZxzxActivity.
                mIntent.putExtra("type", 2);
                startActivity(mIntent);
                break;
            case R.id.zxzx_tv://在线咨询
                if (!checkLogin()) {
                    return;
                }
                mIntent = new Intent(mContext, ZxzxActivity.class);
                mIntent.putExtra("title", "在线咨询");
                mIntent.putExtra("type", 1);
                startActivity(mIntent);
                break;
            case R.id.submit_tv://我的记录
                if (!checkLogin()) {
                    return;
                }
                mIntent = new Intent(mContext, FlyzRecordListActivity.class);
                // Flags read by FlyzRecordListActivity into its flyz, flzx and fywt fields.
                mIntent.putExtra("flyz",true);
                mIntent.putExtra("flzx",false);
                mIntent.putExtra("fywt",true);
                startActivity(mIntent);
                break;
            case R.id.zxsq_tv://在线申请
                mIntent = new Intent(mContext, ZxsqActivity.class);
                startActivity(mIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter position is a direct index into allData because the adapter was built on
        // that same list.
        Information information = allData.get(position);
        NewsDetailActivity.jumpNews(mContext,information.getId(),information.getTitle(),
                information.getDetailUrl(),information.getPublicationDate(),information.getSource());
    }
}

/*
 * Shows the psychology station home screen: a list whose header holds an image carousel and a
 * category grid, with articles below. On startup and on each pull-to-refresh, getData requests one
 * home payload. The cached copy and the network copy both go through analyzeData, which fills the
 * carousel, the grid and the article list in that order. When the request fails, the list's empty
 * view is swapped for an error view, and tapping it restarts the refresh. Taps on the carousel and
 * the grid open other screens, using the lists the last parse stored.
 */
package com.gartatec.hngh.activity.xlyz;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.JqqdActivity;
import com.gartatec.hngh.activity.news.ListActivity;
import com.gartatec.hngh.activity.news.NewsDetailActivity;
import com.gartatec.hngh.adapter.CateGoryAdapter;
import com.gartatec.hngh.adapter.xlyz.XlyzAdapter;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.callback.MyCacheCallBack;
import com.gartatec.hngh.model.CommonModel;
import com.gartatec.hngh.model.Information;
import com.gartatec.hngh.model.XlyzModel;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.MobleInfo;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.StatusBarUtil;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;
import com.gartatec.hngh.view.MyGridView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @desc 心理驿站
 */
@ContentView(R.layout.activity_refresh_recyclerview_layout)
public class XlyzActivity extends BaseActivity implements OnRefreshListener, OnBannerListener, CateGoryAdapter.GridViewItemClickListener {
    /**
     * Bound by xUtils from the content view when the activity is created, before init runs.
     */
    @ViewInject(R.id.refresh)
    private SmartRefreshLayout xlyz_refresh;
    @ViewInject(R.id.recyclerView)
    private RecyclerView xlyz_rv;//列表
    private Banner banner; //轮播
    MyGridView xlyz_sort_gv;//分类
    private XlyzAdapter adapter;
    /**
     * Replaced by the parsed list on each successful load, so it need not be the list the adapter
     * was built with.
     */
    private List<XlyzModel> dataList;//信息列表
    /**
     * Kept in the same order as the carousel images, so a carousel position indexes straight into
     * this list.
     */
    private List<Information> bannerList;//轮播数据
    /**
     * Read by position in the grid click handler, so it must match what the grid adapter shows.
     */
    private ArrayList<CommonModel> sortList;//分类数据
    CateGoryAdapter cateGoryAdapter;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("心灵驿站");
        StatusBarUtil.setTransparentForImageViewInFragment(this,null);
        dataList = new ArrayList<>();
        bannerList = new ArrayList<>();
        sortList = new ArrayList<>();
        xlyz_rv.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new XlyzAdapter(dataList);
        adapter.setEmptyView(CommonUtils.getLoadingView(this));
        adapter.addHeaderView(getXlyzHeaderView());
        adapter.setNewData(dataList);
        xlyz_rv.setAdapter(adapter);

        xlyz_refresh.setOnRefreshListener(this);
        xlyz_refresh.setEnableLoadMore(false);
        getData();
    }

    //头部：轮播和分类
    private View getXlyzHeaderView() {
        View view = getLayoutInflater().inflate(R.layout.xlyz_header_layout, null);
        banner = view.findViewById(R.id.xlyz_banner);
        CommonUtils.setBannerAttribute(getResources().getDimension(R.dimen.y475), mContext, banner);
        xlyz_sort_gv = view.findViewById(R.id.xlyz_sort_gv);

        // The grid adapter starts with the empty category list and is refilled by loadSortData.
        cateGoryAdapter = new CateGoryAdapter(mContext, sortList, 5);
        xlyz_sort_gv.setAdapter(cateGoryAdapter);
        cateGoryAdapter.setOnGridViewItemClickListener(this);

        banner.setOnBannerListener(this);
        return view;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getData();
    }

    /**
     * Each response path ends the refresh animation except the cache path, so only network data or
     * an error stops the spinner. The cache and network callbacks can both fire for one request,
     * so the screen may be filled twice.
     */
    private void getData() {
        RequestParams params = new RequestParams(Urls.getRequestUrl("/xlyz/getHome"));
        HttpUtils.getCacheData(params, new MyCacheCallBack<String>() {
            @Override
            public void onCacheData(String result) {
                MyLog.i(TAG, "数据 - 缓存:" + result);
                analyzeData(result);
            }

            @Override
            public void onNetWorkData(String result) {
                MyLog.i(TAG, "数据 - 网络数据:" + result);
                xlyz_refresh.finishRefresh(0, true);
                analyzeData(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MyLog.i(TAG, "数据 - 错误：" + ex.getMessage());
                xlyz_refresh.finishRefresh(0, false);
                if (ex instanceof HttpException) {
                    View errorView = CommonUtils.getNetworkErrorView(XlyzActivity.this);
                    adapter.setEmptyView(errorView);
                    errorView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            xlyz_refresh.autoRefresh();
                        }
                    });
                } else {
                    View errorView = CommonUtils.getServerErrorView(XlyzActivity.this);
                    adapter.setEmptyView(errorView);
                    errorView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            xlyz_refresh.autoRefresh();
                        }
                    });
                }
            }
        });
    }

    /**
     * Does nothing on an empty or null result. A non-success code shows the server message as a
     * toast, and malformed JSON is only printed, so the screen keeps whatever it showed before.
     */
    private void analyzeData(String result) {

        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (STATUS_SUCCESS == jsonObject.optInt("code")) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    loadBannerData(Information.getBannerListAsJson(dataObject.optJSONArray("bannerList")));
                    loadSortData(CommonModel.getXlyzCategoryData(dataObject.optJSONArray("icons")));
                    loadXlzsData(XlyzModel.getListAsJson(dataObject.optJSONArray("articles")));
                } else {
                    showShortToast(jsonObject.optString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An empty or missing list leaves the previous carousel and bannerList unchanged. Titles and
     * image URLs are collected in one loop so their indexes line up, e.g. item 2's title and cover
     * both sit at index 2.
     */
    private void loadBannerData(List<Information> datas) {
        if (datas != null && datas.size() > 0) {
            this.bannerList = datas;
            List<String> titleList = new ArrayList<>(); //标题集合
            List<String> imageList = new ArrayList<>(); //图片地址集合
            for (Information info : datas) {
                titleList.add(info.getTitle());
                imageList.add(info.getCoverUrl());
            }
            banner.update(imageList, titleList);
        }
    }

    //分类数据
    private void loadSortData(ArrayList<CommonModel> sortList) {
        this.sortList = sortList;
        if (sortList != null) {
            cateGoryAdapter.setNewDataList(sortList);
        }
    }

    //文章列表
    private void loadXlzsData(List<XlyzModel> datas) {
        if (datas != null && datas.size() > 0) {
            this.dataList = datas;
            XlyzModel information=new XlyzModel();
            information.setType(3);
            this.dataList.add(information);
            adapter.setNewData(this.dataList);
        }
    }


    @Override
    public void OnBannerClick(int position) {
        Information info = bannerList.get(position);
        if (info.getJump_type() == 0) {//外链
            NewsDetailActivity.jumpNews(mContext, info.getTitle(), info.getDetailUrl());
        } else if (info.getJump_type() == 1) {//文章详情
            NewsDetailActivity.jumpNews(mContext, info.getId(), info.getTitle(), info.getDetailUrl(), info.getPublicationDate(), info.getSource());
        } else if (info.getJump_type() == 2) {//栏目列表
            ListActivity.start(mContext, info.getTitle(), info.getId(), true, info.getCoverUrl());
        } else if (info.getJump_type() == 3) {//征文
            NewsDetailActivity.jumpNews(mContext, "征文", Urls.getPhpRequestUrl("s=/w1/Train/Wap/index&train_id=1"));
        } else if (info.getJump_type() == 4) {//栏目列表（不带封面）
            ListActivity.start(mContext, info.getTitle(), info.getId());
        } else {
            JqqdActivity.start(mContext);
        }
    }

    /**
     * Wired to the back button through the xUtils Event annotation rather than a listener set in
     * code.
     */
    @Event(value = {R.id.back_iv})
    private void myOnClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
        }
    }


    @Override
    public void onGridViewItemClickListener(int position) {
        CommonModel model = sortList.get(position);
        switch (position) {
            case 0://知识
                ListActivity.start(mContext, "心理知识", "122");
                MobleInfo.onEventObject(mContext, "event_xlzs", MobleInfo.getInstallMap(mContext));
                break;
            case 1://测试
                ListActivity.start(mContext, "心理测试", "127");
                MobleInfo.onEventObject(mContext, "event_xlcs", MobleInfo.getInstallMap(mContext));
                break;
            case 2://咨询
                // Position 2 opens the consultation page only when its label (getXlyzCategoryData
                // puts the name into text) contains "心理咨询". Otherwise it opens the massage screen.
                if (model.getText().contains("心理咨询")) {
                    startActivity(new Intent(this, XlzxActivity.class));
                    MobleInfo.onEventObject(mContext, "event_xlzx", MobleInfo.getInstallMap(mContext));
                } else {
                    // This fallback opens the same massage screen as position 3, but records no
                    // analytics event.
                    mIntent = new Intent(mContext, XlyzDetailActivity.class);
                    mIntent.putExtra("title", "心理按摩");
                    mIntent.putExtra("type", 1);
                    startActivity(mIntent);
                }
                break;
            case 3://按摩
                mIntent = new Intent(mContext, XlyzDetailActivity.class);
                mIntent.putExtra("title", "心理按摩");
                mIntent.putExtra("type", 1);
                startActivity(mIntent);
                MobleInfo.onEventObject(mContext, "event_xlam", MobleInfo.getInstallMap(mContext));
                break;
            default:
                break;
        }
    }
}

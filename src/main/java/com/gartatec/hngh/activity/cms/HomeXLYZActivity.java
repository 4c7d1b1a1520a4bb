/*
 * Shows a home screen for one content section, where a header with an image banner and a
 * four-column category grid sits above a list built from one CMS column. init wires the views and
 * then calls getData, which sends two independent requests: one for the column list and one for
 * the banner. Pull-to-refresh and a tap on the error view both rerun getData. analyzeData rebuilds
 * infoList on every list reply, and loadBannerData fills topBannerList, which the banner click
 * handler reads. Category taps log an analytics event, then open a detail or list screen chosen by
 * the item's text.
 */
package com.gartatec.hngh.activity.cms;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.news.NewsDetailActivity;
import com.gartatec.hngh.activity.xlyz.XlyzDetailActivity;
import com.gartatec.hngh.adapter.CateGoryAdapter;
import com.gartatec.hngh.adapter.flwq.FljtAdapter;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.callback.MyCacheCallBack;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.callback.RyAdapterItemViewClick;
import com.gartatec.hngh.dataToBean.JsonDataToBeanUtils;
import com.gartatec.hngh.model.CommonModel;
import com.gartatec.hngh.model.Information;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.MobleInfo;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.StatusBarUtil;
import com.gartatec.hngh.utils.http.HttpParamHelper;
import com.gartatec.hngh.utils.http.HttpUtils;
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
 * 类描述：心灵驿站首页
 */
@ContentView(R.layout.activity_refresh_recyclerview_layout)
public class HomeXLYZActivity extends BaseActivity implements OnRefreshListener, CateGoryAdapter.GridViewItemClickListener {

    @ViewInject(R.id.refresh)
    SmartRefreshLayout fljt_refresh;
    @ViewInject(R.id.recyclerView)
    RecyclerView contentRy;

    /**
     * The adapter is built on infoList, and analyzeData clears and refills that same instance
     * before handing it back with setNewData.
     */
    private FljtAdapter adapter;
    List<CommonModel> infoList;
    List<CommonModel> gridList;
    private CateGoryAdapter cateGoryAdapter;
    private Banner topBanner;
    private List<Information> topBannerList;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("心灵驿站");
        StatusBarUtil.setTransparentForImageViewInFragment(HomeXLYZActivity.this, null);
        infoList = new ArrayList<>();

        // The categories are built here without a request, and onGridViewItemClickListener reads
        // this list by grid position, so its order is the order the grid shows.
        gridList = JsonDataToBeanUtils.backXLYZCommonModelList(mContext);

        fljt_refresh.setOnRefreshListener(this);
        // The list is not paged here, so only pull-to-refresh is used and load more stays off.
        fljt_refresh.setEnableLoadMore(false);
        contentRy.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new FljtAdapter(infoList);
        // Shows a loading view until the first reply; onError later replaces it with an error
        // view.
        adapter.setEmptyView(CommonUtils.getLoadingView(this));
        adapter.addRyAdapterItemViewClick(new RyAdapterItemViewClick() {
            @Override
            public void onDialogViewClick(Object itemModel, int position) {
                // A position of -1 is sent by the adapter rather than by a row, and it opens the
                // full list of column "122", the same column getData loads.
                if (-1 == position) {
                    CmsListActivity.startWithCode(mContext, "心灵驿站", "122");
                }
            }
        });
        contentRy.setAdapter(adapter);

        // The header is inflated without a parent and only becomes part of the list through
        // addHeaderView below.
        View dialog = LayoutInflater.from(mContext).inflate(R.layout.xlyz_header_layout, null);
        topBanner = dialog.findViewById(R.id.xlyz_banner);
        CommonUtils.setBannerAttribute(getResources().getDimension(R.dimen.y475), mContext, topBanner);
        topBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Banner positions match topBannerList indexes because loadBannerData builds the
                // image and title lists in the same order; an item with an empty detail URL does
                // nothing on click.
                Information bean = topBannerList.get(position);
                if (!bean.getDetailUrl().isEmpty()) {
                    NewsDetailActivity.jumpNews(mContext, bean.getTitle(), bean.getDetailUrl());
                }
            }
        });

        MyGridView gridView = dialog.findViewById(R.id.xlyz_sort_gv);
        // The column count is set to 4 both on the grid and on CateGoryAdapter.
        gridView.setNumColumns(4);
        cateGoryAdapter = new CateGoryAdapter(mContext, gridList, 4);
        cateGoryAdapter.setOnGridViewItemClickListener(this);
        gridView.setAdapter(cateGoryAdapter);

        adapter.addHeaderView(dialog);

        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // getData sends fixed parameters, so a refresh reloads the same column data and the
        // banner.
        page = 1;
        getData();
    }


    private void getData() {
        RequestParams xlzlParam = HttpParamHelper.backCmsParams("122", 1, "");
        // Cached and network replies take the same path: each ends the refresh and rebuilds the
        // list, so when both arrive the later one replaces the earlier.
        HttpUtils.postJsonData(xlzlParam, new MyCacheCallBack<JSONObject>() {
            @Override
            public void onCacheData(JSONObject data) {
                fljt_refresh.finishRefresh(true);
                analyzeData(data);
            }

            @Override
            public void onNetWorkData(JSONObject data) {
                fljt_refresh.finishRefresh(true);
                analyzeData(data);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only the indicator that is running is closed, and it is closed in a failed
                // state.
                if (fljt_refresh.isRefreshing()) {
                    fljt_refresh.finishRefresh(false);
                } else if (fljt_refresh.isLoading()) {
                    fljt_refresh.finishLoadMore(false);
                }
                View errorView;
                // An HttpException selects the network error view; any other throwable gets the
                // server error view.
                if (ex instanceof HttpException) {
                    errorView = CommonUtils.getNetworkErrorView(HomeXLYZActivity.this);
                } else {
                    errorView = CommonUtils.getServerErrorView(HomeXLYZActivity.this);
                }
                adapter.setEmptyView(errorView);
                errorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tap starts the refresh animation, which calls onRefresh and so runs
                        // getData again.
                        fljt_refresh.autoRefresh();
                    }
                });
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Runs after success and after error, so the loading dialog is dismissed either
                // way.
                dismissLoading();
            }
        });

        //获取banner数据
        HttpUtils.get(HttpParamHelper.backBannerParams("4"), new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                MyLog.showLog("banner onSuccessBack", result.toString());
                try {
                    // The banner array sits under data.banner; a missing key throws, the exception
                    // is caught below, and loadBannerData is not called, so the banner keeps its
                    // current content.
                    List<Information> data = JsonDataToBeanUtils.backAppHomeBannerData(result.getJSONObject("data").getJSONArray("banner"));
                    loadBannerData(data);
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailBack(JSONObject result) {
            }

            @Override
            public void onRequestError(Throwable throwable) {
            }
        });

    }

    private void analyzeData(JSONObject data) {
        MyLog.i(TAG, "解析数据: " + data.toString());

        List<Information> datalist = null;
        try {
            // If parsing throws, the clear below never runs, so a malformed reply leaves the
            // previous rows on screen.
            datalist = JsonDataToBeanUtils.getItemListAsJson(data.getJSONObject("data").getJSONArray("list"), 0);
            infoList.clear();
            // Builds exactly three rows that differ only by type: a type 1 heading with the
            // section name, a type 2 row carrying every parsed item, and an empty type 3 row.
            CommonModel item0 = new CommonModel();
            item0.setName("心理知识");
            item0.setType(1);
            infoList.add(item0);
            CommonModel item1 = new CommonModel();
            item1.setType(2);
            item1.setColumnNews(datalist);
            infoList.add(item1);

            CommonModel item2 = new CommonModel();
            item2.setType(3);
            infoList.add(item2);
            adapter.setNewData(infoList);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //加载banner数据
    private void loadBannerData(List<Information> data) {
        // Null or empty data hides the banner and leaves topBannerList at its previous value.
        if (data != null && data.size() > 0) {
            topBannerList = data;
            topBanner.setVisibility(View.VISIBLE);
            List<String> titleList = new ArrayList<>();
            List<String> coverUrlList = new ArrayList<>();
            // For three items, the banner gets three images and three titles at indexes 0 to 2,
            // the same indexes OnBannerClick uses on topBannerList.
            for (Information item : data) {
                titleList.add(item.getTitle());
                coverUrlList.add(item.getCoverUrl());
            }
            topBanner.update(coverUrlList, titleList);
            topBanner.isAutoPlay(false);
            topBanner.setTitleIsHide();
        } else {
            topBanner.setVisibility(View.GONE);
        }
    }

    @Event({R.id.back_iv})
    private void onClick(View v) {
        if (v.getId() == R.id.back_iv) {
            finish();
        }
    }

    @Override
    public void onGridViewItemClickListener(int position) {
        // The grid position indexes gridList directly, and both the analytics event and the
        // routing depend on the item text, so a renamed category falls through to the list branch.
        CommonModel model = gridList.get(position);
        String name = model.getText();
        switch (name) {
            case "心理知识":
                MobleInfo.onEventObject(mContext, "event_xlzs", MobleInfo.getInstallMap(mContext));
                break;
            case "心理按摩":
                MobleInfo.onEventObject(mContext, "event_xlam", MobleInfo.getInstallMap(mContext));
                break;
            case "心理咨询":
                MobleInfo.onEventObject(mContext, "event_xlzx", MobleInfo.getInstallMap(mContext));
                break;
            case "心理测试":
                MobleInfo.onEventObject(mContext, "event_xlcs", MobleInfo.getInstallMap(mContext));
                break;
        }
        // Counselling and massage both open the same detail screen with the title "心理按摩" and type
        // 1; every other category opens a CMS list by its own name and code.
        if (name.equals("心理咨询") || name.equals("心理按摩")) {
            mIntent = new Intent(mContext, XlyzDetailActivity.class);
            mIntent.putExtra("title", "心理按摩");
            mIntent.putExtra("type", 1);
            startActivity(mIntent);
        } else {
            CmsListActivity.startWithCode(mContext, name, model.getCode());
        }
    }
}

/*
 * Shows the law-lecture screen: a header with a banner and a category grid above a refreshable
 * article list. getData asks HttpUtils for cached and network data on the "/lawApi/forum" path,
 * and every response goes through analyzeData. That method fills the banner, replaces the grid
 * data and rebuilds the shared article list with marker entries at both ends. Pull-to-refresh and
 * the error views' retry taps both run getData again. Grid taps open a ListActivity or the
 * calculator, chosen by the tapped item's text, and log an analytics event.
 */
package com.gartatec.hngh.activity.fljt;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.news.ListActivity;
import com.gartatec.hngh.adapter.CateGoryAdapter;
import com.gartatec.hngh.adapter.flwq.FljtAdapter;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.callback.MyCacheCallBack;
import com.gartatec.hngh.model.CommonModel;
import com.gartatec.hngh.model.Information;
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
import com.youth.banner.BannerConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 法律讲堂
 **/
@ContentView(R.layout.activity_refresh_recyclerview_layout)
public class FljtActivity extends BaseActivity implements OnRefreshListener, CateGoryAdapter.GridViewItemClickListener {
    Banner top_banner;
    FljtAdapter adapter;
    /**
     * The same list object is given to the adapter in init and again in analyzeData, so it is
     * cleared and refilled rather than replaced.
     */
    private List<CommonModel> infoList;
    private List<Information> top_bannerList;
    @ViewInject(R.id.refresh)
    private SmartRefreshLayout contentRefresh;
    @ViewInject(R.id.recyclerView)
    private RecyclerView contentRy;
    CateGoryAdapter cateGoryAdapter;
    /**
     * Replaced on each parse. The click handler indexes this field, so it must stay the same list
     * that was last given to cateGoryAdapter.
     */
    private ArrayList<CommonModel> gridList;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("法律讲堂");
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        infoList = new ArrayList<>();
        gridList = new ArrayList<>();
        contentRefresh.setOnRefreshListener(this);
        // Only pull-to-refresh is enabled, because each response replaces the whole list.
        contentRefresh.setEnableLoadMore(false);
        contentRy.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new FljtAdapter(infoList);
        // The loading view shows until the first data arrives; onError swaps it for an error view.
        adapter.setEmptyView(CommonUtils.getLoadingView(this));
        contentRy.setAdapter(adapter);
        // The banner and category grid live in one inflated header, so they scroll with the
        // article list.
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.fljt_category_layout, null);
        top_banner = headerView.findViewById(R.id.top_banner);
        CommonUtils.setBannerAttribute(getResources().getDimension(R.dimen.y403), mContext, top_banner);
        top_banner.setBannerStyle(BannerConfig.NOT_INDICATOR);
        MyGridView catetory_gv = headerView.findViewById(R.id.catetory_gv);
        cateGoryAdapter = new CateGoryAdapter(mContext, gridList, 3);
        catetory_gv.setAdapter(cateGoryAdapter);
        cateGoryAdapter.setOnGridViewItemClickListener(this);
        adapter.addHeaderView(headerView);
        getData();
    }

    /**
     * 数据请求（缓存与网络数据）
     */

    private void getData() {
        RequestParams params = new RequestParams(Urls.getRequestUrl("/lawApi/forum"));
        // Both the cache and network callbacks call analyzeData, which clears the list first, so a
        // network result replaces cached data instead of adding to it.
        HttpUtils.getCacheData(params, new MyCacheCallBack<JSONObject>() {
            @Override
            public void onCacheData(JSONObject result) {
                contentRefresh.finishRefresh(true);
                analyzeData(result);
            }

            @Override
            public void onNetWorkData(JSONObject result) {
                contentRefresh.finishRefresh(true);
                analyzeData(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The refresh spinner is closed as failed before the empty view is swapped, so a
                // retry can start a new refresh.
                if (contentRefresh.isRefreshing()) {
                    contentRefresh.finishRefresh(false);
                } else if (contentRefresh.isLoading()) {
                    contentRefresh.finishLoadMore(false);
                }
                // HttpException shows the network-error view and any other Throwable shows the
                // server-error view. Tapping either one calls autoRefresh, which leads back to
                // onRefresh and getData.
                if (ex instanceof HttpException) { //网络错误
                    View error_view = CommonUtils.getNetworkErrorView(FljtActivity.this);
                    adapter.setEmptyView(error_view);
                    error_view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            contentRefresh.autoRefresh();
                        }
                    });
                } else { //其他错误
                    View error_view = CommonUtils.getServerErrorView(FljtActivity.this);
                    adapter.setEmptyView(error_view);
                    error_view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            contentRefresh.autoRefresh();
                        }
                    });
                }
            }

            @Override
            public void onFinished() {
                // dismissLoading runs when the request finishes, whether it ended with data or an
                // error.
                super.onFinished();
                dismissLoading();
            }
        });
    }

    /**
     * 解析响应的数据
     *
     * @param result
     */
    private void analyzeData(JSONObject result) {
        MyLog.i(TAG, "解析数据: " + result.toString());
        // The flag is read from the app's object cache and passed to the category parser, which
        // uses it to filter the grid.
        boolean isHideServiceItem = (Boolean) CommonUtils.getCache().getAsObject("isHideServiceItem");
        JSONObject data = result.optJSONObject("data");
        // data is used without a null check, so the response must hold a "data" object.
        List<Information> bannerList = Information.getHomeBannerListAsJson(data.optJSONArray("banners"));
        loadBannerData(bannerList);

        List<CommonModel> infos = CommonModel.getListAsJson(data.optJSONArray("articles"));

        /**显示分类*/
        gridList = CommonModel.getFljtCategoryData(data.optJSONArray("category"), isHideServiceItem);
        cateGoryAdapter.setNewDataList(gridList);

        // Layout of the rebuilt list: one type-1 entry, then the parsed articles, then one type-3
        // entry. With 5 articles the adapter gets 7 items.
        infoList.clear();
        CommonModel headerModel = new CommonModel();
        headerModel.setType(1);
        infoList.add(headerModel);

        infoList.addAll(infos);
        CommonModel footModel = new CommonModel();
        footModel.setType(3);
        infoList.add(footModel);
        adapter.setNewData(infoList);

    }

    /**
     * 加载轮播图数据
     *
     * @param bannerList
     */
    private void loadBannerData(List<Information> bannerList) {
        // A null or empty banner list hides the banner, so no blank slot is left in the header.
        if (bannerList != null && bannerList.size() > 0) {
            top_bannerList = bannerList;
            top_banner.setVisibility(View.VISIBLE);
            List<String> titles = new ArrayList<>();
            List<String> images = new ArrayList<>();
            for (Information info : bannerList) {
                titles.add(info.getTitle());
                images.add(info.getCoverUrl());
            }
            top_banner.update(images, titles);
            // Autoplay is turned off after update() hands the banner its images and titles.
            top_banner.isAutoPlay(false); // 不自动轮播
        } else {
            top_banner.setVisibility(View.GONE);
        }
    }

    @Event({R.id.back_iv})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                this.finish();
                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resets the page counter, then reloads everything. Paging stays unused while load-more is
        // disabled.
        page = 1;
        getData();
    }


    @Override
    public void onGridViewItemClickListener(int position) {
        // Dispatch is by the tapped item's display text, so renaming a category on the server
        // breaks its match. Text with no case here does nothing.
        switch (gridList.get(position).getText()) {
            case "法律问答":
                ListActivity.start(mContext, "法律问答", "119");
                MobleInfo.onEventObject(mContext, "event_flwd", MobleInfo.getInstallMap(mContext));
                break;
            case "案例精选":
                ListActivity.start(mContext, "案例精选", "120");
                MobleInfo.onEventObject(mContext, "event_aljx", MobleInfo.getInstallMap(mContext));
                break;
            case "法律沙龙":
                ListActivity.start(mContext, "法律沙龙", "121");
                MobleInfo.onEventObject(mContext, "event_flsl", MobleInfo.getInstallMap(mContext));
                break;
            case "法律法规":
                ListActivity.start(mContext, "法律法规", "118");
                MobleInfo.onEventObject(mContext, "event_flfg", MobleInfo.getInstallMap(mContext));
                break;
            case "每周一课":
                ListActivity.start(mContext, "每周一课", "117");
                MobleInfo.onEventObject(mContext, "event_mzyk", MobleInfo.getInstallMap(mContext));
                break;
            case "劳动法计算器":
                mIntent = new Intent(mContext, LdfjsqActivity.class);
                startActivity(mIntent);
                MobleInfo.onEventObject(mContext, "event_ldfjsq", MobleInfo.getInstallMap(mContext));
                break;
        }
    }
}

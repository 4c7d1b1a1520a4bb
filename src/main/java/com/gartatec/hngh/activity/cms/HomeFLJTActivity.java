/*
 * Shows a pull-to-refresh list of CMS items for code "117", together with a header of six image
 * shortcuts and a category grid backed by gridList. init builds the adapters and the header, then
 * getData sends two requests. The CMS list reply, whether cached or from the network, goes through
 * analyzeData, which builds three rows. The banner list goes through loadBannerData. Header images
 * and grid items both go through onGridViewItemClickListener, which records an analytics event and
 * opens the target screen; pulling to refresh, or tapping an error view, runs getData again.
 */
package com.gartatec.hngh.activity.cms;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.fljt.LdfjsqActivity;
import com.gartatec.hngh.activity.news.NewsDetailActivity;
import com.gartatec.hngh.adapter.CateGoryAdapter;
import com.gartatec.hngh.adapter.flwq.FljtAdapter;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.callback.MyCacheCallBack;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.callback.RyAdapterItemViewClick;
import com.gartatec.hngh.dataToBean.JsonDataToBeanUtils;
import com.gartatec.hngh.model.CommonModel;
import com.gartatec.hngh.model.Information;
import com.gartatec.hngh.utils.AppNoDoubleClick;
import com.gartatec.hngh.utils.AppViewUtils;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_refresh_recyclerview_layout)
public class HomeFLJTActivity extends BaseActivity implements OnRefreshListener, CateGoryAdapter.GridViewItemClickListener{

    @ViewInject(R.id.refresh)
    SmartRefreshLayout content_refresh;
    @ViewInject(R.id.recyclerView)
    RecyclerView contentRy;

    /**
     * topBannerList keeps the items the banner shows, so a click position can be mapped back to
     * its Information entry.
     */
    private Banner topBanner;
    private List<Information> topBannerList;
    private FljtAdapter adapter;

    /**
     * infoList holds the rows built by analyzeData and is the list given to the adapter. gridList
     * holds the shortcut entries, indexed by the positions passed to onGridViewItemClickListener.
     */
    List<CommonModel> infoList, gridList;
    private CateGoryAdapter cateGoryAdapter;

    private ImageView fljtLdfjsqIv, fljtFlfgIv, fljtMzykIv, fljtFlwdIv, fljtFlslIv, fljtAlJxIv;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("法律讲堂");
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        // The cached flag, if present, overrides the false default. It is then passed to
        // backFLJTCommonModelList, so it decides which entries gridList contains and therefore
        // what each position index points at.
        if (CommonUtils.getCache().getAsObject("isHideServiceItem") != null){
            isHideServiceItem = (boolean)CommonUtils.getCache().getAsObject("isHideServiceItem");
        }
        infoList = new ArrayList<>();
        gridList = JsonDataToBeanUtils.backFLJTCommonModelList(mContext, isHideServiceItem);
        content_refresh.setOnRefreshListener(this);
        // Load-more is off, so only pull-to-refresh triggers a reload.
        content_refresh.setEnableLoadMore(false);

        contentRy.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new FljtAdapter(infoList);
        // A loading view is shown until data arrives; onError replaces it with an error view.
        adapter.setEmptyView(CommonUtils.getLoadingView(this));
        adapter.addRyAdapterItemViewClick(new RyAdapterItemViewClick() {
            @Override
            public void onDialogViewClick(Object o, int position) {
                // Position -1 opens the full list for the same code "117" that getData requests;
                // every other position is ignored by this callback.
                if (-1 == position){
                    CmsListActivity.startWithCode(mContext, "法律讲堂", "117");
                    return;
                }
            }
        });
        contentRy.setAdapter(adapter);

        View categoryView = LayoutInflater.from(mContext).inflate(R.layout.fljt_category_layout, null);
        topBanner = categoryView.findViewById(R.id.top_banner);
        CommonUtils.setBannerAttribute(getResources().getDimension(R.dimen.y403), mContext, topBanner);
        topBanner.setBannerStyle(0);
        topBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The click position indexes topBannerList, which loadBannerData fills in the same
                // order as the banner pages. Items with an empty detail URL do nothing.
                Information item = topBannerList.get(position);
                if (!item.getDetailUrl().isEmpty()){
                    NewsDetailActivity.jumpNews(mContext, item.getTitle(), item.getDetailUrl());
                }
            }
        });

        MyGridView gridView = categoryView.findViewById(R.id.catetory_gv);
        cateGoryAdapter = new CateGoryAdapter(mContext, gridList, 3);
        gridView.setAdapter(cateGoryAdapter);
        cateGoryAdapter.setOnGridViewItemClickListener(this);

        View layHeader = LayoutInflater.from(mContext).inflate(R.layout.new_fljt_header_view, null);
        fljtLdfjsqIv = layHeader.findViewById(R.id.fljt_ldfjsq_iv);
        fljtFlfgIv = layHeader.findViewById(R.id.fljt_flfg_iv);
        fljtMzykIv = layHeader.findViewById(R.id.fljt_mzyk_iv);
        fljtFlwdIv = layHeader.findViewById(R.id.fljt_flwd_iv);
        fljtFlslIv = layHeader.findViewById(R.id.fljt_flsl_iv);
        fljtAlJxIv = layHeader.findViewById(R.id.fljt_al_jx_iv);

        // Sizes are computed in a posted runnable because getWidth returns 0 until layout has run.
        // All six images are scaled from the first image's width: for a width of 330 the heights
        // are 420 (210/165), 196 (98/165) and 128 (64/165). The last three images also get that
        // width.
        fljtLdfjsqIv.post(new Runnable() {
            @Override
            public void run() {
                int width = fljtLdfjsqIv.getWidth();
                // Multiplying before dividing keeps integer precision: 330 * 210 / 165 = 420,
                // whereas computing 210 / 165 first would truncate to 1.
                AppViewUtils.initHeightPXSize(fljtLdfjsqIv, width * 210 / 165);
                AppViewUtils.initHeightPXSize(fljtFlfgIv, width * 98 / 165);
                AppViewUtils.initHeightPXSize(fljtMzykIv, width * 98 / 165);
                AppViewUtils.initViewSize(fljtFlwdIv, width, width * 64 / 165);
                AppViewUtils.initViewSize(fljtFlslIv, width, width * 64 / 165);
                AppViewUtils.initViewSize(fljtAlJxIv, width, width * 64 / 165);
            }
        });

        // Each header image forwards a fixed gridList position (3, 0, 5, 1, 4, 2) to
        // onGridViewItemClickListener. These indexes must match the order of the entries returned
        // by backFLJTCommonModelList.
        fljtLdfjsqIv.setOnClickListener(new AppNoDoubleClick() {
            @Override
            public void onAppViewClick(View view) {
                onGridViewItemClickListener(3);
            }
        });

        fljtFlfgIv.setOnClickListener(new AppNoDoubleClick() {
            @Override
            public void onAppViewClick(View view) {
                onGridViewItemClickListener(0);
            }
        });

        fljtMzykIv.setOnClickListener(new AppNoDoubleClick() {
            @Override
            public void onAppViewClick(View view) {
                onGridViewItemClickListener(5);
            }
        });

        fljtFlwdIv.setOnClickListener(new AppNoDoubleClick() {
            @Override
            public void onAppViewClick(View view) {
                onGridViewItemClickListener(1);
            }
        });

        fljtFlslIv.setOnClickListener(new AppNoDoubleClick() {
            @Override
            public void onAppViewClick(View view) {
                onGridViewItemClickListener(4);
            }
        });

        fljtAlJxIv.setOnClickListener(new AppNoDoubleClick() {
            @Override
            public void onAppViewClick(View view) {
                onGridViewItemClickListener(2);
            }
        });

        // Only layHeader is added as a header view; getData then starts both requests.
        adapter.addHeaderView(layHeader);
        getData();
    }

    private void getData(){
        // Requests page 1 of code "117". Cached and network replies are handled the same way.
        // Because analyzeData clears infoList first, a cache reply followed by a network reply
        // leaves one set of rows, not two.
        HttpUtils.postJsonData(HttpParamHelper.backCmsParams("117", 1, ""), new MyCacheCallBack<JSONObject>() {
            @Override
            public void onCacheData(JSONObject cacheData) {
                content_refresh.finishRefresh(true);
                analyzeData(cacheData);
            }

            @Override
            public void onNetWorkData(JSONObject netWorkData) {
                content_refresh.finishRefresh(true);
                analyzeData(netWorkData);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Whichever of refresh or load-more is running is finished as failed.
                if (content_refresh.isRefreshing()){
                    content_refresh.finishRefresh(false);
                }else if (content_refresh.isLoading()){
                    content_refresh.finishLoadMore(false);
                }
                View errorView;
                // An HttpException selects the network error view, and any other exception selects
                // the server error view. Tapping either view calls autoRefresh, which goes through
                // onRefresh back into getData.
                if (ex instanceof HttpException ){
                    errorView = CommonUtils.getNetworkErrorView(HomeFLJTActivity.this);
                }else {
                    errorView = CommonUtils.getServerErrorView(HomeFLJTActivity.this);
                }
                adapter.setEmptyView(errorView);
                errorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        content_refresh.autoRefresh();
                    }
                });
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dismissLoading();
            }
        });
        //getBanner
        HttpUtils.get(HttpParamHelper.backBannerParams("5"), new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject entity) {
                MyLog.showLog("banner onSuccessBack", entity.toString());
                try {
                    List<Information> bannerList = JsonDataToBeanUtils.backAppHomeBannerData(entity.getJSONObject("data").
                            getJSONArray("banner"));
                    loadBannerData(bannerList);
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailBack(JSONObject entity) {

            }

            @Override
            public void onRequestError(Throwable ex) {

            }
        });
    }

    private void analyzeData(JSONObject entity){
        MyLog.i(TAG, "解析数据: " + entity.toString());
        // Only replies with code 0 are used; any other code leaves the current rows unchanged.
        if (entity.optInt("code") == 0) {
            try {
                JSONArray list = entity.getJSONObject("data").getJSONArray("list");
                List<Information> items = JsonDataToBeanUtils.getItemListAsJson(list, 0);

                // The list always becomes exactly three rows: a type-1 title row, a type-2 row
                // carrying every parsed item, and a type-3 row with no content.
                infoList.clear();
                CommonModel lmTitle = new CommonModel();
                lmTitle.setName("法律讲堂");
                lmTitle.setType(1);
                infoList.add(lmTitle);

                CommonModel item = new CommonModel();
                item.setType(2);
                item.setColumnNews(items);
                infoList.add(item);

                CommonModel more = new CommonModel();
                more.setType(3);
                infoList.add(more);

                adapter.setNewData(infoList);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取到 Banner 数据后
     *
     * @param ads
     */
    private void loadBannerData(List<Information> ads) {
        // Null or empty input hides the banner. Otherwise the list is kept for click lookup, and
        // titles and cover images are collected in the same order, so banner page i shows
        // ads.get(i). Autoplay is switched off after the update.
        if (ads != null && ads.size() > 0) {
            topBannerList = ads;
            topBanner.setVisibility(View.VISIBLE);
            List<String> titles = new ArrayList<>();
            List<String> images = new ArrayList<>();

            for (Information banner : ads) {
                titles.add(banner.getTitle());
                images.add(banner.getCoverUrl());
            }
            topBanner.update(images, titles);
            topBanner.isAutoPlay(false);
        } else {
            topBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Stays false unless init finds a cached value; it is read only once, in init.
     */
    boolean isHideServiceItem = false;

    @Event({R.id.back_iv})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.back_iv:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resets the inherited page counter to 1, which matches the page number that getData
        // always requests.
        page = 1;
        getData();
    }

    @Override
    public void onGridViewItemClickListener(int positon) {
        CommonModel model = gridList.get(positon);
        switch (model.getText()){
            case "法律法规":
                MobleInfo.onEventObject(mContext, "event_flfg", MobleInfo.getInstallMap(mContext));
                break;
            case "法律问答":
                MobleInfo.onEventObject(mContext, "event_flwd", MobleInfo.getInstallMap(mContext));
                break;
            case "法律沙龙":
                MobleInfo.onEventObject(mContext, "event_flsl", MobleInfo.getInstallMap(mContext));
                break;
            case "劳动法计算器":
                MobleInfo.onEventObject(mContext, "event_ldfjsq", MobleInfo.getInstallMap(mContext));
                break;
            case "每周一课":
                MobleInfo.onEventObject(mContext, "event_mzyk", MobleInfo.getInstallMap(mContext));
                break;
            case "案例精选":
                MobleInfo.onEventObject(mContext, "event_aljx", MobleInfo.getInstallMap(mContext));
                break;
        }
        // This entry returns before the generic CmsListActivity call, so it never opens a CMS
        // list.
        if (model.getText().equals("劳动法计算器")){
            mIntent = new Intent(mContext, LdfjsqActivity.class);
            startActivity(mIntent);
            return;
        }
        CmsListActivity.startWithCode(mContext, model.getText(), model.getCode());
    }
}

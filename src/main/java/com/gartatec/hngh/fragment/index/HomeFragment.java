/*
 * Builds the home tab: a pull-to-refresh page with a top and a middle banner, a grid of service
 * entries, a grid of the user's apps, an activity list, tabbed news columns and a one-time pop-up
 * advert. init wires every view and its click handler first, then loadData runs four loaders whose
 * callbacks each rewrite their own lists and notify the matching adapter; the refresh gesture
 * reruns loadData. Both grids read lists kept on the App singleton, so this fragment shares state
 * with any other code that changes those lists. Taps are routed to AppFragmentHelper or
 * NewsDetailActivity.
 */
package com.gartatec.hngh.fragment.index;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gartatec.hngh.App;
import com.gartatec.hngh.MainActivity;
import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.news.NewsDetailActivity;
import com.gartatec.hngh.adapter.HomeCateGoryAdapter;
import com.gartatec.hngh.adapter.MyYYToHomeAdapter;
import com.gartatec.hngh.adapter.news.ListAdapter;
import com.gartatec.hngh.base.BaseFragment;
import com.gartatec.hngh.bean.AppNewCmsInfo;
import com.gartatec.hngh.bean.HomeDialogInfo;
import com.gartatec.hngh.bean.ServiceHallDto;
import com.gartatec.hngh.callback.RyAdapterItemViewClick;
import com.gartatec.hngh.dataToBean.JsonDataToBeanUtils;
import com.gartatec.hngh.fragment.AppFragmentHelper;
import com.gartatec.hngh.model.Information;
import com.gartatec.hngh.model.ServiceItemModel;
import com.gartatec.hngh.model.ServiceItemParentModel;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.FrescoUtil;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.UpdateUtils;
import com.gartatec.hngh.view.MyGridView;
import com.gartatec.hngh.viewModel.HomeFragmentViewModel;
import com.gartatec.hngh.viewModel.NetCallBack;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：顶部轮播、服务专栏（用户自选的首页应用，未选时为默认应用）、我的应用、中部轮播、活动、资讯栏目和首页弹窗。
 * 各项的打开方式由 AppFragmentHelper 决定。
 */
@ContentView(R.layout.fragment_home)
public class HomeFragment extends BaseFragment {
    /**
     * Shared by the service grid, its adapter and the app grid, so both grids have five columns.
     */
    private static final int CATEGORY_COLUMNS = 5;

    @ViewInject(R.id.home_refresh)
    SmartRefreshLayout refreshLayout;
    @ViewInject(R.id.home_top_banner)
    Banner topBanner;
    @ViewInject(R.id.home_category_gv)
    MyGridView categoryGv;
    @ViewInject(R.id.home_my_yy_rv)
    RecyclerView myYYRv;
    @ViewInject(R.id.home_middle_banner)
    Banner middleBanner;
    @ViewInject(R.id.home_act_rv)
    RecyclerView actRv;
    @ViewInject(R.id.home_cms_tab)
    TabLayout cmsTab;
    @ViewInject(R.id.home_cms_rv)
    RecyclerView cmsRv;

    private final HomeFragmentViewModel homeFragmentViewModel = new HomeFragmentViewModel();
    private AppFragmentHelper helper;
    private HomeCateGoryAdapter categoryAdapter;
    private MyYYToHomeAdapter myYYAdapter;
    /**
     * Default entries from the server, kept apart from categoryItems so they can be shown again
     * when the user's own list becomes empty.
     */
    private final List<ServiceItemModel> defaultItems = new ArrayList<>();
    /**
     * The list the grid adapter holds. It is cleared and refilled in place, so the adapter keeps
     * seeing the current contents.
     */
    private final List<ServiceItemModel> categoryItems = new ArrayList<>();
    /**
     * Replaced, not refilled, on each load. The click handler reads this field when the tap
     * happens, so it always indexes the latest list.
     */
    private List<Information> topBannerList = new ArrayList<>();
    private List<Information> middleBannerList = new ArrayList<>();
    private final List<Information> actList = new ArrayList<>();
    private final List<Information> cmsList = new ArrayList<>();
    /**
     * Columns from the last load; a tab's position is its index in this list.
     */
    private List<AppNewCmsInfo> cmsColumns = new ArrayList<>();
    private ListAdapter actAdapter;
    private ListAdapter cmsAdapter;
    /**
     * Set before showing, so a later answer to the dialog query in this fragment instance does not
     * open a second dialog.
     */
    private boolean isDialogShown = false;

    @Override
    protected void init(Bundle savedInstanceState) {
        // Created first because every click handler wired below calls into it.
        helper = new AppFragmentHelper(mContext);

        CommonUtils.setRefreshAttribute(mContext, refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }
        });

        CommonUtils.setBannerAttribute(0, mContext, topBanner);
        topBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The first argument differs between the two banners (1 here, 2 for the middle
                // banner); JumpToDetail decides what it means. position is the banner page index.
                helper.JumpToDetail(1, topBannerList.get(position));
            }
        });
        CommonUtils.setMiddleBannerAttribute(mContext, middleBanner);
        middleBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                helper.JumpToDetail(2, middleBannerList.get(position));
            }
        });

        categoryGv.setNumColumns(CATEGORY_COLUMNS);
        categoryAdapter = new HomeCateGoryAdapter(mContext, categoryItems, CATEGORY_COLUMNS);
        categoryAdapter.setOnGridViewItemClickListener(new HomeCateGoryAdapter.HomeGridViewItemClickListener() {
            @Override
            public void onGridViewItemClickListener(int position) {
                helper.onHomeScrollViewItemClick(categoryItems.get(position));
            }
        });
        categoryGv.setAdapter(categoryAdapter);

        myYYRv.setLayoutManager(new GridLayoutManager(mContext, CATEGORY_COLUMNS));
        // The adapter holds the App-level list itself, so the later clear and addAll on that list,
        // followed by notifyDataSetChanged, update this grid.
        myYYAdapter = new MyYYToHomeAdapter(App.getInstance().getMyYYToHomeShowList());
        myYYAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onMyYYItemClick((ServiceHallDto) adapter.getData().get(position));
            }
        });
        myYYRv.setAdapter(myYYAdapter);

        // One handler shared by the activity list and the news list; an item without a detail URL
        // ignores the tap.
        RyAdapterItemViewClick openInformation = new RyAdapterItemViewClick() {
            @Override
            public void onDialogViewClick(Object object, int viewId) {
                Information item = (Information) object;
                if (!TextUtils.isEmpty(item.getDetailUrl())) {
                    NewsDetailActivity.jumpNews(mContext, item.getTitle(), item.getDetailUrl());
                }
            }
        };
        actRv.setLayoutManager(new LinearLayoutManager(mContext));
        actAdapter = new ListAdapter(actList);
        actAdapter.addRyAdapterItemViewClick(openInformation);
        actRv.setAdapter(actAdapter);
        cmsRv.setLayoutManager(new LinearLayoutManager(mContext));
        cmsAdapter = new ListAdapter(cmsList);
        cmsAdapter.addRyAdapterItemViewClick(openInformation);
        cmsRv.setAdapter(cmsAdapter);
        // Selecting a tab refills cmsList from the column with the same index.
        cmsTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showCmsColumn(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // The pop-up query and the update check run only here, not on pull-to-refresh.
        loadData();
        queryHomeDialog();
        //启动时检查新版本（已是最新时不提示）
        new UpdateUtils(mContext, false);
    }

    /**
     * The loaders run independently. Only queryHomeShowData stops the refresh spinner, so the
     * spinner stops when that one answers even if others are still pending.
     */
    private void loadData() {
        queryHomeShowData();
        queryMiddleBanner();
        queryCategoryData();
        refreshUserShowYYList();
    }

    /** 重新查询用户的首页应用（服务专栏的自选应用与我的应用）；未登录时清空。 */
    public void refreshUserShowYYList() {
        // When logged out, both shared lists are emptied so an earlier user's apps are not kept,
        // and the service grid falls back to the defaults.
        if (App.getInstance().getUserInfo() == null) {
            App.getInstance().getHomeYyShowList().clear();
            App.getInstance().getMyYYToHomeShowList().clear();
            showCategoryItems();
            // Guards the case where this public method runs before init has built the adapter.
            if (myYYAdapter != null) {
                myYYAdapter.notifyDataSetChanged();
            }
            return;
        }
        // The two requests answer independently, and each rewrites only its own App-level list.
        homeFragmentViewModel.querySelfService(new NetCallBack() {
            @Override
            public void onNetCallBack(JSONObject result) {
                JSONArray data = result.optJSONArray("data");
                List<ServiceItemModel> homeYyShowList = App.getInstance().getHomeYyShowList();
                homeYyShowList.clear();
                if (data != null) {
                    // The parse takes the hide flag from the host activity as its second argument.
                    homeYyShowList.addAll(JsonDataToBeanUtils.convertJsonToList(data.toString(), isHideServiceItem()));
                }
                // Reapplies the default-or-user choice after every answer; an empty reply brings
                // the defaults back.
                showCategoryItems();
            }
        });
        homeFragmentViewModel.getHomeShowMyYY(new NetCallBack() {
            @Override
            public void onNetCallBack(JSONObject result) {
                try {
                    // Parsing happens before the clear, so if it throws, the previous list stays
                    // on screen.
                    List<ServiceHallDto> list = JsonDataToBeanUtils.backMyYYToHomeShowList(result.optJSONArray("data"));
                    App.getInstance().getMyYYToHomeShowList().clear();
                    App.getInstance().getMyYYToHomeShowList().addAll(list);
                    if (myYYAdapter != null) {
                        myYYAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    MyLog.e(TAG, "getHomeShowMyYY: " + e.getMessage());
                }
            }
        });
    }

    private boolean isHideServiceItem() {
        // False when the fragment has no MainActivity host, for example after it has been
        // detached.
        return getActivity() instanceof MainActivity && ((MainActivity) getActivity()).isHideServiceItem();
    }

    //默认首页应用
    private void queryCategoryData() {
        homeFragmentViewModel.queryHomeCategoryData(new NetCallBack() {
            @Override
            public void onNetCallBack(JSONObject result) {
                JSONArray data = result.optJSONArray("data");
                defaultItems.clear();
                if (data != null) {
                    List<ServiceItemParentModel> list = ServiceItemParentModel.covertJsonToList(data.toString(), isHideServiceItem());
                    // Only the first parent group supplies the defaults; any further groups are
                    // ignored.
                    if (list.size() > 0) {
                        defaultItems.addAll(list.get(0).getChildList());
                    }
                }
                showCategoryItems();
            }
        });
    }

    private void showCategoryItems() {
        List<ServiceItemModel> homeYyShowList = App.getInstance().getHomeYyShowList();
        categoryItems.clear();
        // If the user picked three apps, the grid shows those three; if the user picked none, it
        // shows the defaults.
        categoryItems.addAll(homeYyShowList.isEmpty() ? defaultItems : homeYyShowList);
        if (categoryAdapter != null) {
            categoryAdapter.notifyDataSetChanged();
        }
    }

    //顶部轮播、活动与资讯栏目
    private void queryHomeShowData() {
        homeFragmentViewModel.queryNewBannerActivityCMSData(new NetCallBack() {
            @Override
            public void onNetCallBack(JSONObject result) {
                // Stopped first, so the spinner ends even when data is missing or parsing throws.
                refreshLayout.finishRefresh();
                JSONObject data = result.optJSONObject("data");
                if (data == null) {
                    return;
                }
                try {
                    topBannerList = JsonDataToBeanUtils.backAppHomeBannerData(data.optJSONArray("banner"));
                    showBanner(topBanner, topBannerList);
                    actList.clear();
                    actList.addAll(JsonDataToBeanUtils.backAppHomeActData(data.optJSONArray("activity")));
                    // An empty activity list is hidden rather than left as a blank area.
                    actRv.setVisibility(actList.isEmpty() ? View.GONE : View.VISIBLE);
                    actAdapter.notifyDataSetChanged();
                    // Assigned before the tabs are added, because adding the first tab to an empty
                    // TabLayout selects it, and the listener then reads cmsColumns.
                    cmsColumns = JsonDataToBeanUtils.backAppTabCmsData(data.optJSONArray("cms"));
                    cmsTab.removeAllTabs();
                    for (AppNewCmsInfo column : cmsColumns) {
                        cmsTab.addTab(cmsTab.newTab().setText(column.getName()));
                    }
                    // This explicit call always shows the first column after a reload; with no
                    // columns it just empties the list.
                    showCmsColumn(0);
                } catch (Exception e) {
                    MyLog.e(TAG, "appHome: " + e.getMessage());
                }
            }
        });
    }

    private void showCmsColumn(int position) {
        cmsList.clear();
        // The range check covers an empty column list and positions from tabs that no longer match
        // the columns.
        if (position >= 0 && position < cmsColumns.size()) {
            cmsList.addAll(JsonDataToBeanUtils.cmsArticlesListToInformationList(cmsColumns.get(position).getCmsArticles()));
        }
        cmsAdapter.notifyDataSetChanged();
    }

    //中部轮播
    private void queryMiddleBanner() {
        homeFragmentViewModel.getHomeMiddleBannerData(new NetCallBack() {
            @Override
            public void onNetCallBack(JSONObject result) {
                JSONObject data = result.optJSONObject("data");
                try {
                    // A missing data object and a failed parse both end in an empty list, which
                    // hides the banner below.
                    middleBannerList = JsonDataToBeanUtils.backAppHomeBannerData(data == null ? null : data.optJSONArray("banner"));
                } catch (Exception e) {
                    middleBannerList = new ArrayList<>();
                }
                showBanner(middleBanner, middleBannerList);
            }
        });
    }

    private void showBanner(Banner banner, List<Information> list) {
        // A banner with no pages is hidden rather than shown empty.
        if (list == null || list.isEmpty()) {
            banner.setVisibility(View.GONE);
            return;
        }
        List<String> titles = new ArrayList<>();
        List<String> images = new ArrayList<>();
        for (Information info : list) {
            titles.add(info.getTitle());
            images.add(info.getCoverUrl());
        }
        banner.setVisibility(View.VISIBLE);
        // Images and titles are built in the same order, so page i shows item i, and the click
        // index matches the list.
        banner.update(images, titles);
    }

    //首页弹窗：显示第一条，关闭时告知后台
    private void queryHomeDialog() {
        homeFragmentViewModel.queryHomeDialogData(new NetCallBack() {
            @Override
            public void onNetCallBack(JSONObject result) {
                List<HomeDialogInfo> list = JsonDataToBeanUtils.backHomeDialogData(result);
                // Needs a live host activity, so no dialog is built once the fragment is detached;
                // only the first advert in the list is shown.
                if (!list.isEmpty() && !isDialogShown && getActivity() != null) {
                    isDialogShown = true;
                    showHomeDialog(list.get(0));
                }
            }
        });
    }

    private void showHomeDialog(final HomeDialogInfo info) {
        final Dialog dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.dialog_home_advert);
        SimpleDraweeView advertIv = dialog.findViewById(R.id.advert_iv);
        TextView titleTv = dialog.findViewById(R.id.advert_title_tv);
        titleTv.setText(info.getTitle());
        FrescoUtil.getInstance().loadNetImage(advertIv, info.getCover());
        advertIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Both close paths, the image tap and the close button, report the closing with
                // the advert's data before anything else happens.
                homeFragmentViewModel.closeHomeDialogData(info);
                if (!TextUtils.isEmpty(info.getJumpUrl())) {
                    NewsDetailActivity.jumpNews(mContext, info.getTitle(), info.getJumpUrl());
                }
            }
        });
        dialog.findViewById(R.id.advert_close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                homeFragmentViewModel.closeHomeDialogData(info);
            }
        });
        dialog.show();
    }
}

/*
 * Builds the service-hall screen. It shows a scrollable tab bar of categories tied to a vertical
 * list of category sections, a grid of recently used items, and a home-apps edit area run by
 * ServiceFragmentViewModel. On init, category data is first read from a local cache file on a
 * background thread and shown. It is then fetched from the server, shown again and written back to
 * the same file, while home-page items are fetched in parallel; both results feed the view model.
 * A tapped item is gated by its permission level, opened according to its type, reported, and
 * moved to the front of a cached history list.
 */
package com.gartatec.hngh.fragment.index;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartatec.hngh.App;
import com.gartatec.hngh.MainActivity;
import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.fljt.GrsdsActivity;
import com.gartatec.hngh.activity.fljt.JbgzActivity;
import com.gartatec.hngh.activity.fljt.LdfjsqActivity;
import com.gartatec.hngh.activity.fljt.WxyjActivity;
import com.gartatec.hngh.activity.flwq.ZxsqActivity;
import com.gartatec.hngh.activity.flzx.ZxzxActivity;
import com.gartatec.hngh.activity.knbf.BkjzActivity;
import com.gartatec.hngh.activity.news.ListActivity;
import com.gartatec.hngh.activity.news.NewsDetailActivity;
import com.gartatec.hngh.activity.rhzh.JhActivity;
import com.gartatec.hngh.adapter.CateGoryAdapter;
import com.gartatec.hngh.adapter.service.ServiceAdapter;
import com.gartatec.hngh.adapter.service.ServiceItemAdapter;
import com.gartatec.hngh.base.BaseFragment;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.dataToBean.JsonDataToBeanUtils;
import com.gartatec.hngh.model.ServiceInfo;
import com.gartatec.hngh.model.ServiceItemModel;
import com.gartatec.hngh.model.ServiceItemParentModel;
import com.gartatec.hngh.utils.AppSaveRecordUtils;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.HttpCacheUtil;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;
import com.gartatec.hngh.view.MyGridView;
import com.gartatec.hngh.viewModel.HomeFragmentViewModel;
import com.gartatec.hngh.viewModel.NetCallBack;
import com.gartatec.hngh.viewModel.ServiceFragmentViewModel;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * History grid taps arrive through showHistory, which ServiceItemAdapter calls via the listener
 * set in init.
 */
@ContentView(R.layout.fragment_service)
public class ServiceFragment extends BaseFragment implements CateGoryAdapter.GridViewItemClickListener, ServiceItemAdapter.OnShowHistoryListener, ServiceItemAdapter.OnServiceItemClickListner {
    //查询到的数据
    ArrayList<ServiceItemParentModel> dataList;
    //所有业务
    ArrayList<ServiceItemModel> allItemModelList;

    @ViewInject(R.id.service_tab)
    TabLayout service_tab;
    @ViewInject(R.id.service_rv)
    RecyclerView service_rv;
    LinearLayoutManager layoutManager;
    /**
     * True from a tab tap until the list stops or the user drags, so that the programmatic scroll
     * started by the tap does not push the tab indicator back through the sections it passes.
     */
    private boolean isClick = false;
    //点击过的历史
    @ViewInject(R.id.service_gv)
    MyGridView service_gv;

    @ViewInject(R.id.history_service_ll)//最近使用
    LinearLayout history_service_ll;
    /**
     * The same list instance is handed to historyAdapter, so updateServiceHistory clears and
     * refills it in place rather than replacing it.
     */
    ArrayList<ServiceItemModel> historyList = new ArrayList<>();
    ServiceItemAdapter historyAdapter;

    @ViewInject(R.id.service_content_view)
    View service_content_view;
    @ViewInject(R.id.service_edit_view)
    View service_edit_view;
    @ViewInject(R.id.service_right_edit_tv)
    TextView service_right_edit_tv;

    @ViewInject(R.id.show_home_yy_ry)
    RecyclerView show_home_yy_ry;
    @ViewInject(R.id.show_all_yy_ry)
    RecyclerView show_all_yy_ry;

    /**
     * Both loadServiceItemData and queryHomeCategoryData call initViewShowData on it, so whichever
     * request finishes last supplies the data it shows.
     */
    private ServiceFragmentViewModel serviceFragmentViewModel;
    private RelativeLayout emptyLayout;
    /**
     * The same file name is used for reading in readSaveCache and for writing in queryNetData, so
     * each successful server response becomes the next launch's first content.
     */
    private String serviceFileName = "app_service";

    @Override
    protected void init(Bundle savedInstanceState) {
        if (getView() != null) {
            emptyLayout = (RelativeLayout) getView().findViewById(R.id.empty_rl);
        }
        allItemModelList = new ArrayList<>();
        dataList = new ArrayList<>();
        serviceFragmentViewModel = new ServiceFragmentViewModel(service_content_view, service_right_edit_tv, service_edit_view, show_home_yy_ry, show_all_yy_ry);
        layoutManager = new LinearLayoutManager(mContext);
        historyAdapter = new ServiceItemAdapter(mContext, historyList, R.layout.item_category_layout);
        service_gv.setAdapter(historyAdapter);
        historyAdapter.setOnShowHistoryListener(this);

        // reflex is applied here to any tabs that already exist, and again in loadServiceItemData
        // after the tabs are rebuilt.
        service_tab.setTabMode(TabLayout.MODE_SCROLLABLE);
        reflex(service_tab);
        // Keeps the selected tab in step with the first visible section while the list scrolls.
        // isClick goes back to false once scrolling stops or the user starts dragging.
        service_rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isClick = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Tab index and list position are treated as the same number, which holds because
                // loadServiceItemData builds one tab per category in the same order as the list
                // passed to ServiceAdapter.
                if (!isClick) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int firstItem = layoutManager.findFirstVisibleItemPosition();
                    // 更新Tab的位置
                    service_tab.setScrollPosition(firstItem, 0, true);
                }

            }


        });

        service_tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                isClick = true;
                // An offset of 0 places the chosen section's top at the top of the list; this uses
                // the same layoutManager instance that is attached to service_rv below.
                layoutManager.scrollToPositionWithOffset(tab.getPosition(), 0);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting the current tab scrolls back to that section's top, for example
                // after the user has scrolled inside it.
                onTabSelected(tab);
            }
        });
        service_rv.setLayoutManager(layoutManager);

        // Starts the cache-then-network load of categories; the home-item request below runs
        // independently of it.
        getServiceItemData();
        queryHomeCategoryData();
    }

    //更新最近应用
    private void updateServiceHistory() {
        // Key under which addHistory stores clicked items, most recent first.
        if (CommonUtils.getCache().getAsJSONArray("service_history_info") != null) {
            boolean isHideService = false;
            if (getActivity() != null) {
                isHideService = ((MainActivity) getActivity()).isHideServiceItem();
            }
            ArrayList<ServiceItemModel> historyModelList = JsonDataToBeanUtils.convertJsonToList(CommonUtils.getCache().getAsJSONArray("service_history_info").toString(), isHideService);
            // Filtering runs only once categories are loaded; before that, every cached history
            // entry is kept. Example: if 3 of 5 stored ids appear among all category children,
            // only those 3 are shown.
            if (allItemModelList.size() > 0) {
                //去除不在列表中的数据
                Iterator<ServiceItemModel> iterator = historyModelList.iterator();
                while (iterator.hasNext()) {
                    ServiceItemModel next = iterator.next();
                    boolean isDisplay = false;
                    for (int i = 0; i < allItemModelList.size(); i++) {
                        if (next.getId().equals(allItemModelList.get(i).getId())) {
                            isDisplay = true;
                        }
                    }
                    if (!isDisplay) {
                        iterator.remove();
                    }
                }
            }

            if (historyModelList.size() > 0) {
                historyList.clear();
                // The cache keeps every clicked item, but at most 8 are displayed. Example: 12
                // valid entries show entries 0 to 7.
                if (historyModelList.size() > 8) {
                    historyList.addAll(historyModelList.subList(0, 8));
                } else {
                    historyList.addAll(historyModelList);
                }
                history_service_ll.setVisibility(View.VISIBLE);
                historyAdapter.setNewData(historyList);
            } else {
                history_service_ll.setVisibility(View.GONE);
            }
        } else {
            history_service_ll.setVisibility(View.GONE);
        }

    }

    /**
     * Posted so it runs after TabLayout has laid out its tab views. It reads the tab view's
     * private "textView" field (its name in design 28) by reflection. If the field is missing,
     * the exception is caught and the tabs keep their default size.
     */
    public void reflex(final TabLayout tabLayout) {
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //tabLayout的第一个子View是放置各个tabView的容器
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    int dp10 = CommonUtils.dipToPix(tabLayout.getContext(), 10);
                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);
                        //通过反射拿到tabView的textView属性
                        Field mTextViewField = tabView.getClass().getDeclaredField("textView");
                        mTextViewField.setAccessible(true);
                        TextView mTextView = (TextView) mTextViewField.get(tabView);
                        // Clearing the padding makes the tab width below equal to the text width
                        // alone.
                        tabView.setPadding(0, 0, 0, 0);
                        //测量mTextView的宽度，tab宽度与文字宽度一致
                        int width = mTextView.getWidth();
                        // A width of 0 means the text view has not been laid out yet. measure(0,
                        // 0) passes UNSPECIFIED specs, so the view reports its natural text width.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }
                        // When attached, the size is the x40 dimension converted to sp; otherwise
                        // the literal 40 is converted through px2sp.
                        if (isAdded()) {
                            mTextView.setTextSize(CommonUtils.px2sp(mContext, mContext.getResources().getDimension(R.dimen.x40)));
                        } else {
                            mTextView.setTextSize(CommonUtils.px2sp(mContext, 40));
                        }
                        //设置tab左右间距为10dp
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        params.width = width;
                        params.leftMargin = dp10;
                        params.rightMargin = dp10;
                        tabView.setLayoutParams(params);

                        tabView.invalidate();
                    }

                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void showHistory(ServiceItemModel model) {
        // Opens the item first, then records it and redraws the grid, so the tapped item appears
        // first in the recently used list right away.
        callItemClick(model);
        addHistory(model);
        updateServiceHistory();

    }

    private String getBookUrl() {
        String time = String.valueOf(Integer.parseInt(String.valueOf(System.currentTimeMillis()).substring(0, 10)) - 3600);
        String sign = "appID=YOUR_APP_ID&appKey=YOUR_APP_KEY&userName=" + Base64.encodeToString(App.getInstance().getUserName().getBytes(), Base64.NO_WRAP) + "&userId=" + App.getInstance().getUserId_2() + "&time=" + time;
        String md5Sign = MD5.md5(sign).toLowerCase();
        return "https://reading.example/weixin/index.html?" +
                "appID=YOUR_APP_ID" +
                "&appKey=YOUR_APP_KEY" +
                "&userName=" + Base64.encodeToString(App.getInstance().getUserName().getBytes(), Base64.NO_WRAP) +
                "&userId=" + App.getInstance().getUserId_2() +
                "&time=" + time +
                "&sign=" + md5Sign;
    }

    private void getServiceItemData() {
        readSaveCache();
    }

    private void readSaveCache() {
        // Captured before the thread starts so the worker can post back to the UI thread with it.
        final Activity activity = getActivity();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String dataInfo = HttpCacheUtil.getHttpCacheUtil().readCacheData(activity, serviceFileName);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // An empty or missing cache file skips straight to the network
                            // request, leaving the list empty until the server answers.
                            if (dataInfo != null && dataInfo.length() > 0) {
                                boolean isHideService = false;
                                if (getActivity() != null) {
                                    isHideService = ((MainActivity) getActivity()).isHideServiceItem();
                                }
                                emptyLayout.setVisibility(View.GONE);
                                loadServiceItemData(ServiceItemParentModel.covertJsonToList(dataInfo, isHideService));
                                updateServiceHistory();
                            }
                        } catch (Exception e) {
                        }
                        // Called whether or not cached data was shown, so the server request
                        // always starts after the cache attempt ends and its result replaces the
                        // cached content.
                        queryNetData();
                    }
                });


            }
        }).start();
    }

    private void queryNetData() {
        RequestParams params = new RequestParams(Urls.getRequestUrl("appServiceHall/getAllService"));
        params.addQueryStringParameter("part", "1");
        HttpUtils.get(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject dataInfo) {
                boolean isHideService = false;
                if (getActivity() != null) {
                    isHideService = ((MainActivity) getActivity()).isHideServiceItem();
                }
                emptyLayout.setVisibility(View.GONE);
                // The data array is parsed for display and then saved to the cache file as its
                // JSON string, the same form readSaveCache parses on the next launch.
                loadServiceItemData(ServiceItemParentModel.covertJsonToList(dataInfo.optJSONArray("data").toString(), isHideService));
                updateServiceHistory();
                HttpCacheUtil.getHttpCacheUtil().saveCacheData(getActivity(), serviceFileName, dataInfo.optJSONArray("data").toString());
            }

            @Override
            public void onFailBack(JSONObject dataInfo) {
                // The empty view appears only when nothing has been loaded, so cached content
                // stays visible when the request fails.
                if (dataList.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onRequestError(Throwable ex) {
                if (dataList.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void loadServiceItemData(ArrayList<ServiceItemParentModel> list) {
        // Each call rebuilds everything from the new list; clearing first keeps a network reload
        // from duplicating tabs or items left from the cache load.
        allItemModelList.clear();

        service_tab.removeAllTabs();
        for (ServiceItemParentModel parentModel : list) {
            TabLayout.Tab tab = service_tab.newTab();
            tab.setText(parentModel.getName());
            service_tab.addTab(tab);
            // Flattens every category's children into one list, used by updateServiceHistory to
            // drop history entries no longer offered and by the view model.
            allItemModelList.addAll(parentModel.getChildList());

        }
        // The tab views are new, so their widths and margins must be set again.
        reflex(service_tab);
        dataList.clear();
        dataList.addAll(list);
        ServiceAdapter serviceAdapter = new ServiceAdapter(mContext, R.layout.service_layout, dataList, this);
        service_rv.setAdapter(serviceAdapter);
        // serviceItemModelList is still the empty list from its declaration until
        // queryHomeCategoryData succeeds, and that callback then repeats this call with the home
        // items.
        serviceFragmentViewModel.initViewShowData(App.getInstance().getHomeYyShowList(), allItemModelList, serviceItemModelList);
    }

    /**
     * Keeps the history ordered by most recent use, with one entry per id. Example: stored [A, B,
     * C] and a click on B gives [B, A, C]; a click on new D gives [D, A, B, C]. No size limit is
     * applied here.
     */
    private void addHistory(ServiceItemModel model) {
        if (CommonUtils.getCache().getAsJSONArray("service_history_info") == null) {
            JSONArray array = new JSONArray();
            array.put(JsonDataToBeanUtils.convertObjectToJson(model));
            CommonUtils.getCache().put("service_history_info", array);
        } else {
            // Reads with false as the hiding flag, where display reads pass MainActivity's
            // isHideServiceItem value.
            ArrayList<ServiceItemModel> historyModelList = JsonDataToBeanUtils.convertJsonToList(CommonUtils.getCache().getAsJSONArray("service_history_info").toString(), false);
            Iterator<ServiceItemModel> iterator = historyModelList.iterator();
            while (iterator.hasNext()) {
                ServiceItemModel next = iterator.next();
                if (model.getId().equals(next.getId())) {
                    iterator.remove();
                }
            }
            historyModelList.add(0, model);
            JSONArray array = new JSONArray();
            for (ServiceItemModel itemModel : historyModelList) {
                array.put(JsonDataToBeanUtils.convertObjectToJson(itemModel));
            }
            CommonUtils.getCache().put("service_history_info", array);
        }
    }

    //应用类型 1原生应用 2网页 3需先获取真实地址的网页 4微信小程序 5跳转其他应用的scheme地址 6资讯列表
    private void callItemClick(ServiceItemModel item) {
        // Permission gates only the opening; the click is reported to AppSaveRecordUtils below
        // even when the check fails. An unknown type opens nothing.
        if (checkPermissionStatus(item.getPermission())) {
            switch (item.getType()) {
                case "1":
                    openNativePage(item.getCode());
                    break;
                case "2":
                    openH5Page(item.getName(), item.getUrl());
                    break;
                case "3":
                    getRealUrl(item.getName(), item.getId());
                    break;
                case "4":
                    openWxMiddle(item.getUrl());
                    break;
                case "5":
                    openScheme(item.getUrl());
                    break;
                case "6":
                    openInformationListPage(item.getUrl(), item.getName());
                    break;
                default:
                    break;
            }
        }
        AppSaveRecordUtils.doAppRecordReport(item.getBusinessCode());
    }

    //0不限制、1登录后、2入会后
    private boolean checkPermissionStatus(String permission) {
        // An empty value or "0" allows anyone and "1" requires login. "2" requires login and then
        // passes checkVipLevel, and any other value is refused. Example: "2" with no login returns
        // false without calling checkVipLevel.
        if (permission.isEmpty() || permission.equals("0")) {
            return true;
        } else {
            if (permission.equals("1")) {
                return checkLogin();
            } else if (permission.equals("2") && checkLogin()) {
                return checkVipLevel();

            }
        }
        return false;
    }

    private void openNativePage(String name) {
        // Dispatches on the item's code compared with fixed labels; a code matching none of them
        // opens nothing.
        switch (name) {
            case "入会":
                checkVipLevelStatus("1");
                break;
            case "转会":
                // A VIP level of 0 means the user has not joined, so a transfer is refused with a
                // toast; join and transfer otherwise share checkVipLevelStatus with arguments "1"
                // and "2".
                if (App.getInstance().getVipLevel() == 0) {
                    showShortToast("您还不是工会会员，请先入会再转会 ！");
                } else {
                    checkVipLevelStatus("2");
                }
                break;
            case "建会":
                startActivity(getIntent(JhActivity.class));
                break;
            case "法律咨询":
                startActivity(getIntent(ZxzxActivity.class));
                break;
            case "法律维权申请":
                startActivity(getIntent(ZxsqActivity.class));
                break;
            case "劳动法计算器":
                startActivity(getIntent(LdfjsqActivity.class));
                break;
            case "帮困救助":
                startActivity(getIntent(BkjzActivity.class));
                break;
            case "加班工资":
                startActivity(getIntent(JbgzActivity.class));
                break;
            case "五险一金":
                startActivity(getIntent(WxyjActivity.class));
                break;
            case "个人所得税":
                startActivity(getIntent(GrsdsActivity.class));
                break;

        }
    }

    private Intent getIntent(Class clas) {
        return new Intent(mContext, clas);
    }

    private void openH5Page(String name, String url) {
        NewsDetailActivity.jumpNews(mContext, name, url);
    }

    /**
     * 第一步，请求真实的appUrl
     * 第二步，打开该网页
     */
    private void getRealUrl(final String name, String appId) {
        showLoading();
        // The item id is appended to the path to request the page's actual address.
        RequestParams params = new RequestParams(Urls.getRequestUrl("appServiceHall/getHallUrl/") + appId);
        HttpUtils.get(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject dataInfo) {
                // Loading is dismissed in all three callbacks; on failure or error nothing opens
                // and no message is shown.
                dismissLoading();
                openH5Page(name, dataInfo.optString("data"));

            }

            @Override
            public void onFailBack(JSONObject dataInfo) {
                dismissLoading();

            }

            @Override
            public void onRequestError(Throwable ex) {
                dismissLoading();
            }
        });
    }

    private void openWxMiddle(String params) {
        MyLog.showLog("openWxMiddle 传参", params);
        try {
            IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
            // Checked before parsing, so a missing WeChat app produces a toast even when the
            // parameters are invalid.
            if (!api.isWXAppInstalled()) {
                showShortToast("您的设备尚未安装微信，请安装后再尝试");
                return;
            }
            // The item's url field holds a JSON object with miniProgramID, path and type; a
            // missing type defaults to 0, and invalid JSON is logged without opening anything.
            JSONObject object = new JSONObject(params);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = object.optString("miniProgramID"); // 填小程序原始id
            req.path = object.optString("path");                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
            req.miniprogramType = object.optInt("type", 0);// 可选打开 开发版，体验版和正式版
            api.sendReq(req);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLog.showLog("openWxMiddle", e.getMessage());
        }
    }

    private void openScheme(String url) {
        Intent intent;
        try {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Any exception is swallowed, including ActivityNotFoundException when no installed
            // app handles the URI.
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    private void openInformationListPage(String columnCode, String columnName) {
        // For this item type the url field carries the news column code.
        ListActivity.start(mContext, columnName, columnCode);
    }

    @Override
    public void onGridViewItemClickListener(int position) {

    }

    private HomeFragmentViewModel homeFragmentViewModel = new HomeFragmentViewModel();
    private List<ServiceItemModel> serviceItemModelList = new ArrayList<>();

    //获取首页应用数据
    private void queryHomeCategoryData() {
        if (homeFragmentViewModel != null) {
            homeFragmentViewModel.queryHomeCategoryData(new NetCallBack() {
                @Override
                public void onNetCallBack(JSONObject result) {
                    boolean isHideService = false;
                    if (getActivity() != null) {
                        isHideService = ((MainActivity) getActivity()).isHideServiceItem();
                    }
                    List<ServiceItemParentModel> list = ServiceItemParentModel.covertJsonToList(result.optJSONArray("data").toString(), isHideService);
                    // Only the first category of the home response is used as the home items.
                    serviceItemModelList = list.get(0).getChildList();
                    serviceFragmentViewModel.initViewShowData(App.getInstance().getHomeYyShowList(), allItemModelList, serviceItemModelList);
                }
            });
        }
    }

    @Override
    public void onServiceItemClick(ServiceInfo item) {

    }
}

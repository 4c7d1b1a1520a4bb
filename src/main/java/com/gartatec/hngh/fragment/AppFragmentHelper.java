/*
 * Routes taps on home-page and service-hall items to their destination: native activities, H5
 * pages in NewsDetailActivity, a server-resolved H5 address, a WeChat mini program, an external
 * URI, or an information list. Items with one of four business codes open directly. All others go
 * through cateGoryItemClick, which first gates them by the permission string and then dispatches
 * on the item type. The gate checks login, then union membership level, and each failure shows a
 * TipsDialog. Both network calls share one lazily created loading dialog, shown before the request
 * and dismissed in every callback, and all toasts share a single instance.
 */
package com.gartatec.hngh.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.gartatec.hngh.App;
import com.gartatec.hngh.activity.cms.HomeFLJTActivity;
import com.gartatec.hngh.activity.cms.HomeXLYZActivity;
import com.gartatec.hngh.activity.fljt.GrsdsActivity;
import com.gartatec.hngh.activity.fljt.JbgzActivity;
import com.gartatec.hngh.activity.fljt.LdfjsqActivity;
import com.gartatec.hngh.activity.fljt.WxyjActivity;
import com.gartatec.hngh.activity.flwq.FlyzActivity;
import com.gartatec.hngh.activity.flwq.ZxsqActivity;
import com.gartatec.hngh.activity.flzx.ZxzxActivity;
import com.gartatec.hngh.activity.knbf.BkjzActivity;
import com.gartatec.hngh.activity.knbf.KnbfHomeActivity;
import com.gartatec.hngh.activity.login.LoginActivity;
import com.gartatec.hngh.activity.member.MemberCertificationActivity;
import com.gartatec.hngh.activity.news.ListActivity;
import com.gartatec.hngh.activity.news.NewsDetailActivity;
import com.gartatec.hngh.activity.news.NewsListActivity;
import com.gartatec.hngh.activity.rhzh.JhActivity;
import com.gartatec.hngh.activity.rhzh.RhzhActivity;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.model.Information;
import com.gartatec.hngh.model.ServiceItemModel;
import com.gartatec.hngh.utils.AppSaveRecordUtils;
import com.gartatec.hngh.utils.MobleInfo;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;
import com.gartatec.hngh.view.TipsDialog;
import com.sh.tjl.testreader.utils.LogUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * app首页，service页面业务处理帮助类
 * */
public class AppFragmentHelper {

    private static final String TAG = "AppFragmentHelper";

    /**
     * Used for every intent, dialog, toast and analytics event; nothing in this class replaces it
     * after construction.
     */
    Context mContext;

    public AppFragmentHelper(Context context){
        mContext = context;
    }


    /**
     * Four business codes open their page directly and log an analytics event, with no permission
     * check and no usage report; every other code falls to cateGoryItemClick, which does both.
     */
    public void onHomeScrollViewItemClick(ServiceItemModel item) {
        switch (item.getBusinessCode()) {
            case "XLYZ":
                startActivity(HomeXLYZActivity.class);
                MobleInfo.onEventObject(mContext,"event_xlyz",MobleInfo.getInstallMap(mContext));
                break;
            case "LMGJ":
                NewsDetailActivity.jumpNews(mContext, "劳模工匠", Urls.getH5UrlV2("/client/pages/news/lamorService?token={0}"));
                MobleInfo.onEventObject(mContext, "event_lmgj", MobleInfo.getInstallMap(mContext));
                break;
            case "FLJT":
                startActivity(HomeFLJTActivity.class);
                MobleInfo.onEventObject(mContext, "event_fljt", MobleInfo.getInstallMap(mContext));
                break;
            case "XWZX":
                startActivity(NewsListActivity.class);
                MobleInfo.onEventObject(mContext, "event_news", MobleInfo.getInstallMap(mContext));
                break;
            default:
                cateGoryItemClick(item);
                break;
        }
    }

    /**
     * Returns whether the user may open an item. Null, empty, or any string containing "0" is open
     * to all; otherwise "1" is tested before "2", so "12" only needs a login, while "2" needs a
     * login and then a membership level. A string with none of these digits, such as "3", also
     * passes. For example "20" contains "0" and returns true without any dialog.
     */
    public boolean checkStatus(String permission) {

        if (permission != null && !permission.isEmpty() && !permission.contains("0")) {
            if (permission.contains("1")) {
                return checkLogin();
            } else if (permission.contains("2")) {
                // Login is checked first, so a logged-out user only sees the login prompt and
                // never the membership prompt as well.
                if (checkLogin()) return checkVipLevel();
                else return false;
            }
        }
        return true;
    }

    /**
     * A null user info counts as logged out; the dialog is shown and false is returned at once, so
     * the caller stops without waiting for the user's choice.
     */
    protected boolean checkLogin() {
        if (App.getInstance().getUserInfo() == null) {

            new TipsDialog(mContext)
                    .setTitle("温馨提示")
                    .setOkText("去登录")
                    .hideCloseImageView()
                    .setContentText("您还没有登录")
                    .setOnOkAndCancelClickListener(new TipsDialog.OnOkAndCancelClickListener() {
                        @Override
                        public void onOkClick(TipsDialog dialog) {
                            dialog.dismiss();
                            //跳转到登录
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            mContext.startActivity(intent);
                        }

                        @Override
                        public void onCancelClick(TipsDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .show();
            return false;
        }
        return true;
    }

    /**
     * Level 0 means not a member and offers certification; level 1 means an application is pending
     * and only offers an acknowledge button; any other level passes. Both dialog branches fall
     * through to return false.
     */
    protected boolean checkVipLevel() {
        if (App.getInstance().getVipLevel() == 0) {
            new TipsDialog(mContext)
                    .setTitle("温馨提示")
                    .setOkText("去认证")
                    .hideCloseImageView()
                    .setContentText("您还不是工会会员")
                    .setOnOkAndCancelClickListener(new TipsDialog.OnOkAndCancelClickListener() {
                        @Override
                        public void onOkClick(TipsDialog dialog) {
                            dialog.dismiss();
                            //跳转到会员认证
                            Intent intent = new Intent(mContext, MemberCertificationActivity.class);
                            // The certification screen receives its title through this extra.
                            intent.putExtra("title", "会员认证");
                            mContext.startActivity(intent);
                        }

                        @Override
                        public void onCancelClick(TipsDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else if (App.getInstance().getVipLevel() == 1) {
            new TipsDialog(mContext)
                    .setOnlyConfirm()
                    .setConfirmText("确定")
                    .setTitle("温馨提示")
                    .hideCloseImageView()
                    .setContentText("您的入会申请已提交，\n请耐心等待审核结果！")
                    .setOnConifrmClickListener(new TipsDialog.OnConfirmClickListener() {
                        @Override
                        public void onConfirmClick(TipsDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else {
            return true;
        }

        return false;
    }

    /**
     * @param type  1 记录顶部轮播事件，其他记录中部轮播事件
     * @param item
     */
    public void JumpToDetail(int type, Information item) {
        // The event is logged before navigation, so the click is counted even when the item has no
        // detail URL and nothing opens.
        if (type == 1) {
            MobleInfo.onEventObject(mContext, "event_top_banner", MobleInfo.getInstallMap(mContext));
        } else {
            MobleInfo.onEventObject(mContext, "event_middle_banner", MobleInfo.getInstallMap(mContext));
        }
        if (!item.getDetailUrl().isEmpty()) {
            NewsDetailActivity.jumpNews(mContext, item.getTitle(), item.getDetailUrl());
        }
    }

    /**
     * 服务项目点击
     */
    public void cateGoryItemClick(ServiceItemModel itemModel) {
        LogUtils.d("callItemClick type:", itemModel.getType());
        // When the permission check fails the switch is skipped, yet the usage report below still
        // runs, so a blocked tap is recorded too. Types outside "1" to "6" open nothing.
        if (checkStatus(itemModel.getPermission())) {
            switch (itemModel.getType()) {
                case "1":
                    openNativePage(itemModel.getCode());
                    break;
                case "2":
                    openH5Page(itemModel.getName(), itemModel.getUrl());
                    break;
                case "3":
                    // Type 3 stores an id rather than an address; the address is fetched and
                    // opened asynchronously.
                    getRealUrl(itemModel.getName(), itemModel.getId());
                    break;
                case "4":
                    // Type 4 carries a JSON object in the url field, not a web address.
                    openWxMiddle(itemModel.getUrl());
                    break;
                case "5":
                    openScheme(itemModel.getUrl());
                    break;
                case "6":
                    openInformationListPage(itemModel.getUrl(), itemModel.getName());
                    break;
            }
        }
        AppSaveRecordUtils.doAppRecordReport(itemModel.getBusinessCode());
    }


    /**
     * 原生跳转
     */
    private void openNativePage(String code) {
        LogUtils.d("openNativePage code:", code);
        // Codes are matched against the item's display text; an unmatched code does nothing.
        switch (code) {
            case "入会转会":
                startActivity(RhzhActivity.class);
                break;
            case "入会":
                checkVipLevelStatus("1");
                break;
            case "转会":
                // Transfer requires existing membership, so level 0 is stopped locally with a
                // toast and no request; every other level goes on to the server status check.
                if (App.getInstance().getVipLevel() == 0) {
                    showShortToast("您还不是工会会员，请先入会再转会 ！");
                } else
                    checkVipLevelStatus("2");
                break;
            case "建会":
                startActivity(JhActivity.class);
                break;
            case "法律维权":
                startActivity(FlyzActivity.class);
                break;
            case "法律维权申请":
                startActivity(ZxsqActivity.class);
                break;
            case "法律咨询":
                startActivity(ZxzxActivity.class);
                break;
            case "普惠商城":
                // The token is appended directly after the fixed query, and this is the only H5
                // jump here that passes the extra false argument to jumpNews.
                NewsDetailActivity.jumpNews(mContext, "普惠商城", Urls.getShopRequestUrl("/wap/?from=out&token=").concat(App.getInstance().getToken()), false);
                MobleInfo.onEventObject(mContext, "event_mall", MobleInfo.getInstallMap(mContext));
                break;
            case "困难帮扶":
                startActivity(KnbfHomeActivity.class);
                break;
            case "帮困救助":
                startActivity(BkjzActivity.class);
                break;
            case "个人所得税":
                startActivity(GrsdsActivity.class);
                break;
            case "加班工资":
                startActivity(JbgzActivity.class);
                break;
            case "劳动法计算器":
                startActivity(LdfjsqActivity.class);
                break;
            case "五险一金":
                startActivity(WxyjActivity.class);
                break;
        }
    }

    /**
     * Takes a raw Class so every native target can share it; no extras are added to the intent.
     */
    private void startActivity(Class activityClass) {
        mContext.startActivity(new Intent(mContext, activityClass));
    }

    /**
     * h5页面跳转
     */
    private void openH5Page(String title, String url) {
        NewsDetailActivity.jumpNews(mContext, title, url);
    }


    /**
     * 获取真实的h5地址
     */
    private void getRealUrl(final String title, String id) {
        // The loading dialog stays up until one of the three callbacks runs; each of them
        // dismisses it.
        showLoading();
        HttpUtils.get(new RequestParams(Urls.getRequestUrl("appServiceHall/getHallUrl/") + id), new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject data) {
                dismissLoading();
                // The real address is the string under the response's data key; optString yields
                // an empty string when it is absent, and that is still passed on to openH5Page.
                openH5Page(title, data.optString("data"));
            }

            @Override
            public void onFailBack(JSONObject data) {
                // Both failure callbacks only close the loader, and the user gets no message.
                dismissLoading();
            }

            @Override
            public void onRequestError(Throwable ex) {
                dismissLoading();
            }
        });
    }

    /**
     * 跳转到微信小程序
     */
    private void openWxMiddle(String url) {
        try {
            // Parsing comes first, so malformed JSON goes straight to the catch before the WeChat
            // check, and nothing is shown to the user.
            JSONObject jo = new JSONObject(url);
            final IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
            // Without WeChat installed a toast is shown and no request is sent.
            if (!msgApi.isWXAppInstalled()) {
                showShortToast("您的设备尚未安装微信，请安装后再尝试");
                return;
            }
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            // Missing keys become empty strings through optString.
            req.userName = jo.optString("miniProgramID");
            req.path = jo.optString("path");

            // Defaults to 0 when the JSON has no type key.
            req.miniprogramType = jo.optInt("type", 0);// 可选打开 开发版，体验版和正式版

            msgApi.sendReq(req);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 跳转到其他App
     *
     * @param url
     */
    private void openScheme(String url) {

        // The url is parsed as-is into a URI, and any installed app registered for it may handle
        // the view intent.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(url));

        // With no app able to handle the URI, the exception is caught and only printed, so the tap
        // does nothing visible.
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * 打开资讯列表
     */
    private void openInformationListPage(String url, String title) {
        ListActivity.start(mContext, title, url);
    }

    /**
     * Created on first use and reused for every later request, so overlapping requests show and
     * dismiss the same dialog.
     */
    TipsDialog loadingDialog;

    private void showLoading() {
        if (mContext != null) {
            if (loadingDialog == null) {
                // 1: 加载框样式
                loadingDialog = new TipsDialog(mContext, 1);
            }
            // Touches outside the dialog cannot close it, so only the request callbacks dismiss
            // it.
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        }
    }

    private void dismissLoading() {
        // Only a dialog that exists and is currently showing is dismissed; a null or hidden one is
        // left alone.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismissLoadingDialog();
    }

    /**
     * A single Toast reused for all messages, so a new message replaces the current toast's text
     * instead of creating another toast.
     */
    private Toast mToast;

    private void showShortToast(String s) {

        if (mToast == null) {
            mToast = Toast.makeText(mContext, s, Toast.LENGTH_SHORT);

        } else {
            mToast.setText(s);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }


    /**
     * 入会申请,转会申请
     *
     * @param type 1、入会申请  2、转会申请
     */
    protected void checkVipLevelStatus(String type) {
        // Any type other than "1" is logged as a transfer.
        MyLog.i(TAG, "入会/转会-checkVipLevelStatus- tye: " +
                (type.equals("1") ? "入会" : "转会"));
        showLoading();
        // The applyType parameter tells the server which kind of application's status to return.
        RequestParams params = new RequestParams(Urls.getRequestUrl("/proces/getApplyStatus"));
        params.addParameter("applyType", type);
        HttpUtils.get(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject data) {
                MyLog.i(TAG, "入会-onSuccessBack: " + data.toString());
                dismissLoading();
                JSONObject jo = data.optJSONObject("data");
                // A response without a data object closes the loader and does nothing else.
                if (jo == null) return;
                // No status key means the server sent a message instead, which is shown as a toast
                // when non-empty.
                if (!jo.has("status")) {
                    String message = jo.optString("message");
                    if (message != null && !"".equals(message)) {
                        showShortToast(message);
                    }
                    return;
                }
                // Status "0" opens the application form for the requested type; any other status
                // opens the progress page of an existing application. Example: type "2" with
                // status "1" opens the transfer progress page.
                if (jo.optString("status").equals("0")) {
                    if (type.equals("1")) {
                        NewsDetailActivity.jumpNews(mContext, "入会",
                                Urls.getH5Url("socialized/joinSociety?token={0}"));
                    }

                    if (type.equals("2")) {
                        NewsDetailActivity.jumpNews(mContext, "转会",
                                Urls.getH5Url("socialized/zhuanhui?token={0}"));
                    }
                } else {
                    // In this branch every type other than "2" opens the join progress page.
                    if (type.equals("2")) {
                        NewsDetailActivity.jumpNews(mContext, "转会",
                                Urls.getH5Url("socialized/traftraforPropress?token={0}"));
                    } else {
                        NewsDetailActivity.jumpNews(mContext, "入会",
                                Urls.getH5Url("socialized/joinPropress?token={0}"));
                    }
                }
            }

            @Override
            public void onFailBack(JSONObject data) {
                // Both error paths only log and close the loader.
                MyLog.i(TAG, "入会-onSuccessBack: " + data.toString());
                dismissLoading();
            }

            @Override
            public void onRequestError(Throwable ex) {
                MyLog.i(TAG, "入会-onSuccessBack: " + ex.getMessage());
                dismissLoading();
            }
        });
    }
}

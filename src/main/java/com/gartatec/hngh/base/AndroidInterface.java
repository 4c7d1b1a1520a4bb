/*
 * Exposes a bridge object whose @JavascriptInterface methods let pages in an AgentWeb WebView read
 * login state, member level, cached location and user ids from App, and ask the host activity to
 * show dialogs, share, open native screens or launch a WeChat mini program. The constructor ties
 * the bridge to one BaseActivity. When that activity is a NewsDetailActivity, its current AgentWeb
 * is used for calls back into JavaScript. Dialogs and screen launches are posted with
 * runOnUiThread, because bridge methods are invoked off the main thread. Share, refresh, title,
 * message and browser requests go to a JsInterface callback set with setOnJsInterface, and are
 * dropped while none is set.
 */
package com.gartatec.hngh.base;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.gartatec.hngh.App;
import com.gartatec.hngh.activity.fljt.LdfjsqActivity;
import com.gartatec.hngh.activity.login.LoginActivity;
import com.gartatec.hngh.activity.member.MemberCertificationActivity;
import com.gartatec.hngh.activity.news.NewsDetailActivity;
import com.gartatec.hngh.activity.news.NewsListActivity;
import com.gartatec.hngh.activity.xlyz.XlyzDetailActivity;
import com.gartatec.hngh.activity.xlyz.XlzxActivity;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.MobleInfo;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.http.Urls;
import com.gartatec.hngh.view.TipsDialog;
import com.just.agentweb.AgentWeb;
import com.sh.tjl.testreader.utils.LogUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.MD5;

public class AndroidInterface {

    private Context context;
    /**
     * Same object as context, kept with the BaseActivity type so runOnUiThread,
     * startActivityForResult and finish can be called on it.
     */
    BaseActivity activity;
    JsInterface jsInterface;
    /**
     * Non-null only when the host passed to the constructor is a NewsDetailActivity; getAgentWeb
     * and nothing else reads it.
     */
    private NewsDetailActivity newsDetailActivity;
    private AgentWeb agentWeb;
    private String TAG = "AndroidInterface";

    public AndroidInterface(AgentWeb agent, BaseActivity context) {
        this.context = context;
        activity = context;
        this.agentWeb = agent;
        if (context instanceof NewsDetailActivity) {
            this.newsDetailActivity = (NewsDetailActivity) context;
        }
    }

    /**
     * Prefers the AgentWeb the NewsDetailActivity currently holds over the one given to the
     * constructor, so JavaScript callbacks reach that activity's current page.
     */
    private AgentWeb getAgentWeb() {
        return newsDetailActivity != null ? newsDetailActivity.getAgentWeb() : agentWeb;
    }

    //js通信接口
    @JavascriptInterface
    public String getLoginToken() {
        String token = App.getInstance().getToken();
        MyLog.i(TAG, "getLoginToken");
        // The returned user info is discarded here; only the token decides whether the login
        // prompt appears.
        App.getInstance().getUserInfo();
        // An empty token posts the login prompt but still returns "" at once, so the page gets an
        // empty token and must ask again after the user logs in. The result comes back to the
        // hosting activity under GET_LOGIN_TOKEN_REQUESTCODE.
        if (token.equals("")) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new TipsDialog(context).setTitle("温馨提示")
                            .setOkText("去登录")
                            .hideCloseImageView().setContentText("您还没有登录")
                            .setOnOkAndCancelClickListener(new TipsDialog.OnOkAndCancelClickListener() {
                                @Override
                                public void onOkClick(TipsDialog dialog) {
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    activity.startActivityForResult(intent, Urls.GET_LOGIN_TOKEN_REQUESTCODE);
                                    dialog.dismiss();
                                }

                                @Override
                                public void onCancelClick(TipsDialog dialog) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
            });
        }
        MyLog.i(TAG, "1121212：");
        return token;
    }

    @JavascriptInterface
    public String getID() {
        String userId_2 = App.getInstance().getUserId_2();
        MyLog.i(TAG, "getID: - " + userId_2);
        return userId_2;
    }

    @JavascriptInterface
    public String getMemberCard() {
        String memberCard = App.getInstance().getMemberCard();
        MyLog.i(TAG, "getMemberCard: - " + memberCard);
        return memberCard;
    }

    @JavascriptInterface
    public boolean isLogin(boolean isShowDialog) {
        // Login here means App holds user info, not that a token exists, so this can disagree with
        // getLoginToken.
        boolean isLogin = App.getInstance().getUserInfo() != null;
        MyLog.i(TAG, "isLogin:" + isLogin + "  -isShowDialog: " + isShowDialog);
        // The prompt appears only when the page both is logged out and asked for it with
        // isShowDialog; the login result returns under IS_LOGIN_REQUESTCODE.
        if (!isLogin && isShowDialog) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new TipsDialog(context).setTitle("温馨提示")
                            .setOkText("去登录")
                            .hideCloseImageView().setContentText("您还没有登录")
                            .setOnOkAndCancelClickListener(new TipsDialog.OnOkAndCancelClickListener() {
                                @Override
                                public void onOkClick(TipsDialog dialog) {
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    activity.startActivityForResult(intent, Urls.IS_LOGIN_REQUESTCODE);
                                    dialog.dismiss();
                                }

                                @Override
                                public void onCancelClick(TipsDialog dialog) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
            });
        }
        return isLogin;
    }

    @JavascriptInterface
    public boolean isMember() {
        MyLog.i(TAG, "isMember:");
        int level = App.getInstance().getVipLevel();
        // Only level 0 shows the certification prompt, while only level 2 counts as a member. For
        // example, level 1 returns false with no dialog, level 0 returns false with a dialog, and
        // level 2 returns true.
        if (level == 0) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new TipsDialog(context).setTitle("温馨提示")
                            .setOkText("去认证")
                            .hideCloseImageView().setContentText("您还不是会员")
                            .setOnOkAndCancelClickListener(new TipsDialog.OnOkAndCancelClickListener() {
                                @Override
                                public void onOkClick(TipsDialog dialog) {
                                    Intent intent = new Intent(context, MemberCertificationActivity.class);
                                    intent.putExtra("title", "会员认证");
                                    activity.startActivityForResult(intent, Urls.CERTIFICATION_REQUESTCODE);
                                    dialog.dismiss();
                                }

                                @Override
                                public void onCancelClick(TipsDialog dialog) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
            });
        }
        MyLog.i(TAG, "level: - " + level);
        return level == 2;
    }

    @JavascriptInterface
    public void doShare(String title, String text, String img, String url) {
        MyLog.i(TAG, "doShare:");
        if (jsInterface != null) {
            jsInterface.showSharePop(title, text, img, url);
        }
    }

    @JavascriptInterface
    public void doRefresh() {
        MyLog.i(TAG, "doRefresh:");
        if (jsInterface != null) {
            jsInterface.refresh();
        }
    }

    //显示提示对话框
    @JavascriptInterface
    public void showMsg(String msg) {
        MyLog.i(TAG, "showMsg:" + msg);
        if (jsInterface != null) {
            jsInterface.showDialogMsg(msg);
        }
    }

    @JavascriptInterface
    public void setTitle(String msg) {
        MyLog.i(TAG, "setTitle:" + msg);
        if (jsInterface != null) {
            jsInterface.setNewTitle(msg);
        }
    }

    /**
     * 关闭当前页面
     */
    @JavascriptInterface
    public void finishPage() {
        // Closes the whole host activity, not only the web page.
        activity.finish();

    }

    /**
     * 按taskId打开对应的功能页面
     */
    @JavascriptInterface
    public void openPage(String json) {
        LogUtils.d("openPage", json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing taskId becomes "-1", which matches no case, so the call does nothing.
            String taskId = jsonObject.optString("taskId", "-1");
            String shareTitle = jsonObject.optString("share_title");
            String shareContent = jsonObject.optString("share_content");
            String shareUrl = jsonObject.optString("share_link");
            String shareImgUrl = jsonObject.optString("share_cover");
            Intent intent = new Intent();
            // Cases 2 to 5 open a screen and then call the page's callbackForAndroid(taskId, "1")
            // straight away, without waiting for the opened screen. Case 6 hands the callback name
            // to the share popup instead, and case 7 returns its result to the activity rather
            // than to JavaScript.
            switch (taskId) {
                case "2":
                    NewsDetailActivity.jumpNews(context, "普惠商城",
                            Urls.getShopRequestUrl("/wap/?from=out&token=").concat(App.getInstance().getToken()), false);
                    getAgentWeb().getJsAccessEntrace().quickCallJs("callbackForAndroid", taskId, "1");
                    break;
//          就业服务
                case "3":
                    NewsDetailActivity.jumpNews(context, "就业服务",
                            Urls.getPhpRequestUrl("s=/w1/Job/Wap/index"));
                    getAgentWeb().getJsAccessEntrace().quickCallJs("callbackForAndroid", taskId, "1");
                    break;
//          职工书屋
                case "4":
                    // Takes the first ten digits of the millisecond clock as seconds and subtracts
                    // one hour. For example, 1234567890123 gives "1234567890", which minus 3600
                    // gives 1234564290.
                    String time = String.valueOf(Integer.parseInt(String.valueOf(System.currentTimeMillis()).substring(0, 10)) - 3600);
                    // The user name is Base64 encoded without line breaks, so it fits in one query
                    // value; userId comes from getUserId_2.
                    String signStr = "appID=" + "YOUR_APP_ID" + "&appKey=" + "YOUR_APP_KEY" + "&userName=" + (Base64.encodeToString(App.getInstance().getUserName().getBytes(), Base64.NO_WRAP)) + "&userId=" + App.getInstance().getUserId_2() + "&time=" + time;
                    // The signature is the lowercase hex MD5 of signStr, so the parameters it
                    // covers must match those sent below.
                    String sign = MD5.md5(signStr).toLowerCase();
                    // Repeats the parameters of signStr in the same order and appends sign; a
                    // change to one string must be made to the other.
                    String url = "https://open.dzzgsw.com/weixin/index.html?" + "appID=" + "YOUR_APP_ID" + "&appKey=" + "YOUR_APP_KEY" + "&userName=" + (Base64.encodeToString(App.getInstance().getUserName().getBytes(), Base64.NO_WRAP)) + "&userId=" + App.getInstance().getUserId_2() + "&time=" + time + "&sign=" + sign;
                    NewsDetailActivity.jumpNews(context, "职工书屋", url);
                    getAgentWeb().getJsAccessEntrace().quickCallJs("callbackForAndroid", taskId, "1");
                    break;
                case "5":
                    intent.setClass(context, NewsListActivity.class);
                    context.startActivity(intent);
                    getAgentWeb().getJsAccessEntrace().quickCallJs("callbackForAndroid", taskId, "1");
                    break;
                case "6":
                    if (jsInterface != null) {
                        // Passes taskId and the name of the JavaScript callback so the share popup
                        // can report back to the page itself.
                        jsInterface.showSharePop(shareTitle,shareContent,shareImgUrl,shareUrl,taskId,"callbackForAndroid");
                    }
                    break;
//      会员一键申办
                case "7":
                    intent.setClass(context, MemberCertificationActivity.class);
                    intent.putExtra("title", "会员认证");
                    intent.putExtra("task_id", taskId);
                    // The task_id extra and CERTIFICATION_ADD_INTEGRAL_REQUEST_CODE let the
                    // hosting activity tell this certification apart from the one started by
                    // isMember.
                    activity.startActivityForResult(intent, Urls.CERTIFICATION_ADD_INTEGRAL_REQUEST_CODE);
                    break;
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public String getMapLocation() {
        JSONObject jsonObject = new JSONObject();
        try {
            // With org.json, putting a null value removes the key, so a missing cached name or
            // adcode leaves that key out.
            jsonObject.put("name", CommonUtils.getCache().getAsString("CITY_NAME"));
            jsonObject.put("adcode", CommonUtils.getCache().getAsString("CITY_KEY"));
            JSONObject jsonObject1 = new JSONObject();
            // Concatenating with "" turns a missing cached coordinate into the text "null" rather
            // than dropping the key.
            jsonObject1.put("longitude", "" + CommonUtils.getCache().getAsString("CITY_Longitude"));
            jsonObject1.put("latitude", "" + CommonUtils.getCache().getAsString("CITY_Latitude"));
            jsonObject.put("longLatitude", jsonObject1);
            MyLog.d("getMapLocation", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @JavascriptInterface
    public void openWeChatApplet(String userName, String path, String miniprogramType) {
        // The WeChat API object is created per call. When WeChat is not installed, the user sees a
        // toast and no request is sent.
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "您的设备尚未安装微信，请安装后再尝试", Toast.LENGTH_SHORT).show();
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        // The type arrives from the page as a string and is parsed to the int the SDK request
        // needs.
        req.miniprogramType = Integer.parseInt(miniprogramType);// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    @JavascriptInterface
    public void toLogin() {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @JavascriptInterface
    public void RecognizeIDCard() {
        // On other hosts ID card scanning is not available, so the call does nothing.
        if (activity != null && activity instanceof NewsDetailActivity) {
            ((NewsDetailActivity) activity).openScanIdCardActivity();
        }
    }

    @JavascriptInterface
    public String getLoginInfo() {
        return App.getInstance().getBackUserInfo();
    }

    @JavascriptInterface
    public void openAppLDJSQ() {
        // Each of the three openApp methods starts its screen on the UI thread and then records a
        // named event through MobleInfo, together with the map from getInstallMap.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, LdfjsqActivity.class);
                activity.startActivity(intent);
                MobleInfo.onEventObject(activity,
                        "event_ldfjsq",
                        MobleInfo.getInstallMap(activity));
            }
        });
    }

    @JavascriptInterface
    public void openAppXLZX() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(new Intent(activity, XlzxActivity.class));
                MobleInfo.onEventObject(activity,
                        "event_xlzx",
                        MobleInfo.getInstallMap(activity));

            }
        });
    }

    @JavascriptInterface
    public void openAppXLAM() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, XlyzDetailActivity.class);
                intent.putExtra("title", "心理按摩");
                intent.putExtra("type", 1);
                activity.startActivity(intent);
                MobleInfo.onEventObject(activity,
                        "event_xlam",
                        MobleInfo.getInstallMap(activity));

            }
        });
    }

    @JavascriptInterface
    public void openSystemBrowser(String data) {
        MyLog.showLog("data", data);
        if (jsInterface != null) {
            jsInterface.openSystemBrowser(data);
        }
    }

    @JavascriptInterface
    public void showTitleRightActionView(String data) {
        MyLog.showLog("data", data);
        if (jsInterface != null) {
            jsInterface.showTitleRightActionView(data);
        }
    }

    @JavascriptInterface
    public String getUrlToken() {
        // Returns a fixed string, not the user token held by App.
        return "YOUR_URL_TOKEN";
    }

    /**
     * Until this is called, doShare, doRefresh, showMsg, setTitle, openSystemBrowser,
     * showTitleRightActionView and the taskId 6 share do nothing.
     */
    public void setOnJsInterface(JsInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    /**
     * Implemented by the host screen to carry out the requests the page forwards through this
     * bridge.
     */
    public interface JsInterface {
        void showSharePop(String title, String text, String img, String url);

        /**
         * Variant used by openPage, where method names the JavaScript function to call with taskId
         * once sharing is handled.
         */
        void showSharePop(String title, String text, String img, String url, String taskId,String method);

        void refresh();

        void showDialogMsg(String msg);

        void setNewTitle(String msg);

        void openSystemBrowser(String url);

        void showTitleRightActionView(String data);
    }

}

/*
 * Shows the account and security screen, with a masked phone number, links to change the mobile
 * number or password, account deletion, and a WeChat bind/unbind toggle. The bind state lives in
 * isBindWx and wxPlatformId. Both are seeded from the app's stored user info in init and kept in
 * step with it after each successful server call. Binding runs as a chain: bindWxOpenId starts
 * WeChat authorization, the code comes back as an "on_wx_auth" EventBus event, getWxAccessToken
 * trades it for an openid, and bindUserWx registers that id with the server. Unbinding is one
 * request that clears the stored id.
 */
package com.gartatec.hngh.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartatec.hngh.App;
import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.deleteaccount.ReasonActivity;
import com.gartatec.hngh.activity.login.NewModifyMobileActivity;
import com.gartatec.hngh.activity.login.NewModifyPwdActivity;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.model.EventUtil;
import com.gartatec.hngh.model.UserInfo;
import com.gartatec.hngh.utils.MobleInfo;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.StatusBarUtil;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;
import com.gartatec.hngh.wxapi.WxPayAndShare;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_account_and_security)
public class AccountAndSecurityActivity extends BaseActivity {

    @ViewInject(R.id.old_mobile_tv)
    TextView old_mobile_tv;
    @ViewInject(R.id.phone_et)
    EditText phone_et;
    @ViewInject(R.id.account_logout_tv)
    TextView account_logout_tv;
    @ViewInject(R.id.third_auth_bind_status_tv)
    TextView third_auth_bind_status_tv;

    @ViewInject(R.id.modify_mobile_rl)
    RelativeLayout modify_mobile_rl;
    /**
     * True while the user has a WeChat id on record. It decides whether a tap on the toggle binds
     * or unbinds, and which label showBindText shows.
     */
    private boolean isBindWx = false;
    private String wxPlatformId = "";

    /**
     * Set once WeChat authorization has been started. From then on, every later onResume dismisses
     * the loading dialog, including the resume on return from the WeChat app.
     */
    private boolean isDoWxLogin =false;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("账户与安全");
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        // Registration is needed for onEvent to receive the authorization code and the
        // delete-account notice. onDestroy undoes it.
        EventBus.getDefault().register(this);

        // A null or empty id counts as not bound, so isBindWx keeps its false default.
        wxPlatformId = App.getInstance().getUserInfo().getWxId();
        if (!TextUtils.isEmpty(wxPlatformId)) {
            isBindWx = true;
        }
        // Must run after isBindWx is settled, because the label is chosen from it.
        showBindText();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (old_mobile_tv != null) {
            String mobile = App.getInstance().getUserInfo().getMobile();
            // Masks the middle of the number. For example, 12345678901 becomes "123" + "*****" +
            // "901". An 8-character value keeps only its first 3 characters, since substring(8) is
            // then empty. Values of 7 or fewer characters leave the text unchanged.
            if (!TextUtils.isEmpty(mobile) && mobile.length() > 7) {
                old_mobile_tv.setText(mobile.substring(0, 3) + "*****"
                        + mobile.substring(8));
            }
        }
        if(isDoWxLogin){
            dismissLoading();
        }
    }

    @Event({R.id.back_iv, R.id.modify_pwd_tv, R.id.third_auth_bind_status_tv, R.id.modify_mobile_rl, R.id.account_logout_tv})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.modify_mobile_rl:
                // Changing the mobile number or password requires a logged-in user. The account
                // deletion entry below has no such check.
                if (!checkLogin()) {
                    return;
                }
                mIntent = new Intent(mContext, NewModifyMobileActivity.class);
                startActivity(mIntent);
                MobleInfo.onEventObject(mContext, "event_modify_mobile",
                        MobleInfo.getInstallMap(mContext));
                break;
            case R.id.modify_pwd_tv:
                if (!checkLogin()) {
                    return;
                }
                mIntent = new Intent(mContext, NewModifyPwdActivity.class);
                mIntent.putExtra("title", "修改密码");
                startActivity(mIntent);
                MobleInfo.onEventObject(mContext, "event_modify_pwd",
                        MobleInfo.getInstallMap(mContext));
                break;
            case R.id.third_auth_bind_status_tv:
                // The same view toggles: with an id on record it unbinds, otherwise it starts the
                // bind flow.
                if (isBindWx) {
                    unBindWxPlatformId();
                } else {
                    bindWxOpenId();
                }
                break;
            case R.id.account_logout_tv:
                mIntent = new Intent(mContext, ReasonActivity.class);
                startActivity(mIntent);
                MobleInfo.onEventObject(mContext, "event_delete_account",
                        MobleInfo.getInstallMap(mContext));
                break;

            default:
                break;
        }
    }

    /**
     * EventBus接收通知
     *
     * @param eventUtilMain
     */
    @Subscribe
    public void onEvent(EventUtil eventUtilMain) {
        // Keeps the latest event in the inherited eventUtil field, which onUIThreadTodo reads to
        // decide what to do.
        eventUtil = eventUtilMain;
        toRefreshUI();
    }

    @Override
    protected void onUIThreadTodo() {
        super.onUIThreadTodo();
        if (eventUtil != null) {
            // "delete_account" closes this screen once the account has been removed elsewhere.
            if (eventUtil.getMsg().equals("delete_account")) {
                finish();
            }

            // "on_wx_auth" carries the WeChat authorization code in its content, and continues the
            // bind chain.
            if (eventUtil.getMsg().equals("on_wx_auth")) {
                getWxAccessToken(eventUtil.getContent());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void showBindText() {
        if (!isBindWx) {

            third_auth_bind_status_tv.setText("绑定微信");
        } else {
            third_auth_bind_status_tv.setText("解绑微信");
        }
    }

    /**
     * 解绑微信
     */
    private void unBindWxPlatformId() {
        showLoading("解绑中...");
        String url = Urls.getRequestUrl("user/thirdAppCancelBind");
        RequestParams rp = new RequestParams(url);
        // The platform name and id go in the query string. The id is the one held in wxPlatformId,
        // taken from user info or from the last successful bind.
        rp.addQueryStringParameter("platform", "Wechat");
        rp.addQueryStringParameter("platformId", wxPlatformId);
        HttpUtils.post(rp, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject jsonObj) {
                MyLog.i(TAG, "unBindWxPlatformId， result: " + jsonObj.toString());
                // Clears the id in the app-wide user info as well, so the next open of this screen
                // starts as unbound.
                UserInfo userInfo = App.getInstance().getUserInfo();
                userInfo.setWxId("");
                App.getInstance().setUserInfo(userInfo);

                isBindWx = false;
                showBindText();
                dismissLoading();
                showLongToast("已解绑");
            }

            @Override
            public void onFailBack(JSONObject jsonObj) {
                dismissLoading();
                // The failure toast shows the server's "message" field. optString yields an empty
                // string if that field is absent.
                showShortToast(jsonObj.optString("message"));
                MyLog.i(TAG, "unBindWxPlatformId - result: " + jsonObj.toString());
            }

            @Override
            public void onRequestError(Throwable e) {
                dismissLoading();
                if (e != null) {
                    MyLog.i(TAG, "unBindWxPlatformId - result: " + e.getMessage());
                }
            }
        });
    }

    /**
     * 绑定微信
     */
    private void bindWxOpenId() {
        // If WeChat is not installed, nothing happens and no loading or message is shown.
        if (WxPayAndShare.getInstance(mContext).isWXAppInstalled()) {
            isDoWxLogin = true;
            showLoading("绑定中...");
            WxPayAndShare.getInstance(mContext).wxAuthentication();
        }
    }

    /**
     * 微信授权返回后, 用授权码换取 openid
     *
     * @param wxCode
     */
    private void getWxAccessToken(String wxCode) {
        String url = Urls.WxGetAuthCodeUrl;
        RequestParams rp = new RequestParams(url);
        // The code from authorization is sent with the app id, secret and grant type
        // "authorization_code" to get a response holding the openid.
        rp.addBodyParameter("code", wxCode);
        rp.addBodyParameter("appid", WxPayAndShare.WECHAT_PAY_APPID);
        rp.addBodyParameter("secret", WxPayAndShare.WECHAT_SECRET);
        rp.addBodyParameter("grant_type", "authorization_code");
        HttpUtils.onlyGet(rp, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject jsonObj) {
                // the response carries access tokens, so it is not logged
                MyLog.i(TAG, "getWxAccessToken - onSuccessBack");
                try {
                    // getString throws if "openid" is absent. The catch then closes the loading
                    // dialog and shows the bind-failed toast.
                    String openId = jsonObj.getString("openid");
                    bindUserWx(openId);
                } catch (Exception e) {
                    dismissLoading();
                    showShortToast("绑定失败");
                }
            }

            @Override
            public void onFailBack(JSONObject jsonObj) {
                MyLog.i(TAG, "getWxAccessToken - onFailBack：" + jsonObj.toString());
                try {
                    // A fail response is still searched for an openid. If one is present, the bind
                    // goes ahead as on success.
                    String openId = jsonObj.getString("openid");
                    bindUserWx(openId);
                } catch (Exception e) {
                    dismissLoading();
                    showShortToast("绑定失败");
                }
            }

            @Override
            public void onRequestError(Throwable e) {
                dismissLoading();
                MyLog.i(TAG, "getWxAccessToken - onRequestError：" + e.getMessage());
            }
        });
    }

    /**
     * 绑定第三方登录用户
     */
    private void bindUserWx(String openId) {
        String url = Urls.getRequestUrl("user/thirdAppLoginBind");
        RequestParams rp = new RequestParams(url);
        // The openid from the token step is the platformId registered for the logged-in user.
        rp.addQueryStringParameter("platformId", openId);
        rp.addQueryStringParameter("platform", "Wechat");
        HttpUtils.post(rp, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject jsonObj) {
                MyLog.i(TAG, "bindUserWx - onSuccessBack：" + jsonObj.toString());
                UserInfo userInfo = App.getInstance().getUserInfo();
                // Records the new id in app-wide user info and in wxPlatformId, so a later unbind
                // sends this same id.
                userInfo.setWxId(openId);
                App.getInstance().setUserInfo(userInfo);
                wxPlatformId = openId;
                isBindWx = true;
                showBindText();
                dismissLoading();
                showLongToast("绑定成功");
            }

            @Override
            public void onFailBack(JSONObject jsonObj) {
                dismissLoading();
                MyLog.i(TAG, "bindUserWx - onFailBack：" + jsonObj.toString());
            }

            @Override
            public void onRequestError(Throwable e) {
                dismissLoading();
                MyLog.i(TAG, "bindUserWx - onRequestError：" + e.getMessage());
            }

        });
    }


}

/*
 * Receives WeChat Open SDK callbacks for sharing and login. The incoming intent goes to the shared
 * IWXAPI from WxPayAndShare, which calls onReq or onResp on this activity. A successful login
 * response publishes its authorization code on the default EventBus as an EventUtil tagged
 * "on_wx_auth". Every response, whatever its code, closes the activity.
 */
package com.gartatec.hngh.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gartatec.hngh.model.EventUtil;
import com.gartatec.hngh.utils.MyLog;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信分享和登录回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WxPayAndShare.getInstance(this).getIwxapi().handleIntent(getIntent(),this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent first makes the handler read the new callback, not the one
        // this activity was created with.
        setIntent(intent);
        WxPayAndShare.getInstance(this).getIwxapi().handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        MyLog.showLog("onResp errCode:",baseResp.errCode);
        MyLog.showLog("onResp errStr:",baseResp.errStr);
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Share responses also arrive with ERR_OK but are not SendAuth.Resp, so they only
                // finish.
                if(baseResp instanceof SendAuth.Resp){
                    SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                    MyLog.showLog("onResp sendAuth:",resp.code);
                    MyLog.showLog("onResp sendAuth:",resp.country);
                    MyLog.showLog("onResp sendAuth:",resp.lang);
                    MyLog.showLog("onResp sendAuth:",resp.state);
                    MyLog.showLog("onResp sendAuth:",resp.url);
                    // Only resp.code is forwarded; the other fields are just logged.
                    EventBus.getDefault().post(new EventUtil("on_wx_auth",resp.code));
                }
                finish();
                break;
            // Cancelled, denied and any other error codes all close the activity without posting
            // an event.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                finish();
                break;
            default:
                finish();
                break;
        }
    }
}

/*
 * Signs a merchant in with an account and password, then opens MerchantServiceActivity. init gives
 * both input fields a clear icon that appears while text is present and empties the field when
 * tapped. It also pre-fills the account saved after the last successful login. doLogin validates
 * the input and posts it to the shop login endpoint. On success it stores the parsed MerchantInfo
 * on the App instance and saves the account name. The activity registers with EventBus in init and
 * unregisters in onDestroy, and a Umeng listener maps third-party profile data into a UserInfo.
 */
package com.gartatec.hngh.activity.merchant;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.gartatec.hngh.App;
import com.gartatec.hngh.R;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.model.EventUtil;
import com.gartatec.hngh.model.MerchantInfo;
import com.gartatec.hngh.model.UserInfo;
import com.gartatec.hngh.utils.MobleInfo;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.SPUtil;
import com.gartatec.hngh.utils.StatusBarUtil;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;
import com.gartatec.hngh.view.TipsDialog;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_merchant_login)
public class MerchantLoginActivity extends BaseActivity {
    @ViewInject(R.id.username_et)
    EditText username_et;
    @ViewInject(R.id.pwd_et)
    EditText pwd_et;

    /**
     * Receives the result of UMShareAPI.getPlatformInfo. onComplete copies uid, name, gender and
     * iconurl into a new UserInfo and logs every returned key and value.
     */
    public  UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            MyLog.i(TAG, "onStart: " + share_media.getName());
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            MyLog.i(TAG, "onComplete: " + platform.getName());
            UserInfo userInfo = new UserInfo();
            userInfo.setThirdID(data.get("uid"));
            userInfo.setNickName(data.get("name"));
            userInfo.setSex(data.get("gender"));
            userInfo.setAvatar(data.get("iconurl"));
            for (Map.Entry<String, String> stringStringEntry : data.entrySet()) {
                System.out.println(stringStringEntry.getKey() + ":" + stringStringEntry.getValue());
                MyLog.i(TAG, "onComplete-返回信息: " + stringStringEntry.getKey() + " : " + stringStringEntry.getValue());
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
            MyLog.i(TAG, "onError: " + share_media.getName() + "\t" + throwable.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int action) {
            MyLog.i(TAG, "onCancel: " + share_media.getName());
        }
    };

    @Override
    protected void init(Bundle savedInstanceState) {
        //设置标题
        setTitle("商户登录");
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        //注册事件
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setTitleBarBgColor(getResources().getColor(R.color.transparent_color));
        username_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The right-hand clear icon shows only while the field has text. setBounds is
                // required because setCompoundDrawables draws the drawable with the bounds it
                // already has.
                if(s.toString().length()>0){
                    Drawable drawable = getResources().getDrawable(R.mipmap.ic_delete_img_file);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    username_et.setCompoundDrawables(null, null, drawable, null);
                }else{
                    username_et.setCompoundDrawables(null, null, null, null);
                }
            }
        });
        pwd_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.toString().length()>0){
                    Drawable drawable = getResources().getDrawable(R.mipmap.ic_delete_img_file);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    pwd_et.setCompoundDrawables(null, null, drawable, null);
                }else{
                    pwd_et.setCompoundDrawables(null, null, null, null);
                }
            }
        });

        username_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right drawable. The watchers remove it
                // whenever the field is empty, so null means there is nothing to hit.
                Drawable dra=username_et.getCompoundDrawables()[2];
                if (dra ==null){
                    return false;
                }
                if (event.getAction() != MotionEvent.ACTION_UP){
                    return false;
                }
                // Lifting the finger inside the icon's strip at the right edge clears the field.
                // With width 600, right padding 20 and icon width 48, any x above 532 qualifies.
                // Returning false still lets the EditText handle the touch normally.
                if (event.getX() > username_et.getWidth() - username_et.getPaddingRight() - dra.getIntrinsicWidth()){
                    username_et.setText("");
                }
                return false;
            }
        });


        pwd_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Applies the same clear-icon hit test as the account field to the password field.
                Drawable dra=pwd_et.getCompoundDrawables()[2];
                if (dra ==null){
                    return false;
                }
                if (event.getAction() != MotionEvent.ACTION_UP){
                    return false;
                }
                if (event.getX() > pwd_et.getWidth() - pwd_et.getPaddingRight() - dra.getIntrinsicWidth()){
                    pwd_et.setText("");
                }
                return false;
            }
        });

        // Pre-fills the account name saved by a previous successful login, defaulting to "".
        // setSelection then puts the cursor at its end.
        username_et.setText(String.valueOf(SPUtil.get("merchantInfoNameKey","")));
        username_et.setSelection(username_et.getText().toString().length());
    }

    @Event({R.id.back_iv,R.id.login_btn,R.id.forgetPasswordTv,R.id.use_other_login_btn})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.login_btn:
                doLogin();
                break;
        }
    }

    /**
     * 商户登录
     */
    private void doLogin() {
        final String userName=username_et.getText().toString().trim();
        String pwd=pwd_et.getText().toString().trim();
        // The account is checked before the password, so each tap shows at most one validation
        // toast.
        if(TextUtils.isEmpty(userName)){
            showShortToast("商户名不能为空");
        }else if(TextUtils.isEmpty(pwd)){
            showShortToast("密码不能为空");
        }else{
            showLoading("登录中...");

            // The account goes in the query string and the password in the body of the POST.
            RequestParams requestParams = new RequestParams(Urls.getShopRequestUrl("/api/shop/login"));
            requestParams.addQueryStringParameter("account",userName);
            requestParams.addBodyParameter("password",pwd);

            HttpUtils.post(requestParams, new RequestCallBack() {
                @Override
                public void onSuccessBack(JSONObject result) {
                    MyLog.i(TAG,"登录成功， result: "+result.toString());
                    showShortToast("登录成功");
                    dismissLoading();
                    //保存信息
                    MerchantInfo merchantInfo=MerchantInfo.getMerchantInfo(result.optJSONObject("data"));
                    App.getInstance().setMerchantInfo(merchantInfo);
                    // Only a successful login saves the account name, which init reads back on the
                    // next visit.
                    SPUtil.put("merchantInfoNameKey", userName);
                    mIntent=new Intent(mContext, MerchantServiceActivity.class);
                    startActivity(mIntent);
                    // Finishing removes the login screen, so going back from the service screen
                    // does not return here.
                    finish();
                }

                @Override
                public void onFailBack(JSONObject result) {
                    dismissLoading();
                    // Shows the server's message field as the failure toast.
                    showShortToast(result.optString("message"));
                    MyLog.i(TAG,"登录onFailBack - result: "+result.toString());
                }

                @Override
                public void onRequestError(Throwable e) {
                    // The loading indicator is dismissed for every request error, but the toast
                    // and log appear only when a Throwable is passed.
                    dismissLoading();
                    if(e!=null){
                        showShortToast("登录失败，请稍后重试");
                        MyLog.i(TAG,"登录onRequestError - result: "+e.getMessage());
                    }
                }
            });
        }
        // Reports the login event with install data on every tap. This includes taps rejected by
        // validation, and it runs before the request returns.
        MobleInfo.onEventObject(mContext,"event_merchant_login",MobleInfo.getInstallMap(mContext));
    }

    public void useOtherLogin() {
       // Asks Umeng for the Sina account profile, and the result arrives in authListener.
       UMShareAPI.get(this).getPlatformInfo(MerchantLoginActivity.this, SHARE_MEDIA.SINA, authListener);
        // Both TipsDialog chains below only show a toast or dismiss the dialog when a button is
        // pressed.
        new TipsDialog(MerchantLoginActivity.this)
                .setTitle("登录").setContentText("测试第三方登录").setContentGravityLeft().setOnOkAndCancelClickListener(new TipsDialog.OnOkAndCancelClickListener() {
                    @Override
                    public void onOkClick(TipsDialog tipsDialog) {
                        showShortToast("确定");
                        tipsDialog.dismiss();
                    }

                    @Override
                    public void onCancelClick(TipsDialog tipsDialog) {
                        tipsDialog.dismiss();
                    }
                });

        new TipsDialog(MerchantLoginActivity.this)
                .setOnlyConfirm().setTitle("测试").setContentText("没啥事").setContentGravityCenter().setOnOkAndCancelClickListener(new TipsDialog.OnOkAndCancelClickListener() {
                    @Override
                    public void onOkClick(TipsDialog tipsDialog) {
                        showShortToast("拉倒吧");
                        tipsDialog.dismiss();
                    }

                    @Override
                    public void onCancelClick(TipsDialog tipsDialog) {
                        tipsDialog.dismiss();
                    }
                });

    }
    /* 获取第三方信息*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result to UMShareAPI lets the SDK finish the authorization started by
        // getPlatformInfo and call authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * It is public and takes a single View parameter, which is the signature an XML onClick
     * attribute needs. It starts the third-party flow.
     */
    public void login(View view) {
        useOtherLogin();
    }


    /**
     * 上传当前的JpushID
     */
    private void checkJpushID() {
        // Reads the JPush registration ID and posts it to the user bind endpoint. Every outcome is
        // only logged.
        MyLog.i(TAG, " JpushID : " + JPushInterface.getRegistrationID(mContext));
        RequestParams requestParams = new RequestParams(Urls.getRequestUrl("/user/bindRegisterId"));
        requestParams.addBodyParameter("registerId", JPushInterface.getRegistrationID(mContext));
        HttpUtils.post(requestParams, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                MyLog.i(TAG, "checkJpushID-onSuccessBack - result: " + result.toString());
            }

            @Override
            public void onFailBack(JSONObject result) {
                MyLog.i(TAG, "checkJpushID-onFailBack - result: " + result.toString());
            }

            @Override
            public void onRequestError(Throwable e) {
                MyLog.i(TAG, "checkJpushID-onFailBack - result: " + e.getMessage());
            }
        });
    }

    @Subscribe
    public void onEvent(EventUtil event) {
        // Keeps the event on the base class field and passes the refresh to BaseActivity's
        // toRefreshUI.
        eventUtil = event;
        toRefreshUI();
    }

    @Override
    protected void onUIThreadTodo() {
        super.onUIThreadTodo();
        EventUtil eventUtil = this.eventUtil;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the guarded register in init, so the subscriber is released together with the
        // activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}

/*
 * Settings screen that shows the version, cache size and a push switch, opens account and
 * agreement pages, and handles logout, cache clearing and update checks. init registers this
 * activity with EventBus, fills the views and binds the push switch both to App's push calls and
 * to the stored "jPushOpen" flag; onDestroy unregisters it. Logout posts to the server, then
 * clears the cached user info and broadcasts "update_userinfo" before closing. Incoming events are
 * kept in eventUtil, and onUIThreadTodo reads that stored event to show or hide the logout entry
 * or to close the screen on "delete_account". Request code 912 from either an activity result or a
 * permission result runs the update check again.
 */
package com.gartatec.hngh.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.gartatec.hngh.App;
import com.gartatec.hngh.R;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.callback.OnlyCallBack;
import com.gartatec.hngh.model.EventUtil;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.FileCacheUtils;
import com.gartatec.hngh.utils.MobleInfo;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.SPUtil;
import com.gartatec.hngh.utils.StatusBarUtil;
import com.gartatec.hngh.utils.UpdateUtils;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;
import com.gartatec.hngh.view.TipsDialog;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_settings)
public class SettingsActivity extends BaseActivity {

    @ViewInject(R.id.phone_et)
    EditText phone_et;
    @ViewInject(R.id.open_push_view)
    Switch openPushSwitch;
    @ViewInject(R.id.version_num_tv)
    TextView version_num_tv;
    @ViewInject(R.id.cache_size_tv)
    TextView cache_size_tv;
    @ViewInject(R.id.login_out_tv)
    TextView login_out_tv;

    /**
     * Kept as a field so the logout success callback can dismiss the confirmation dialog that
     * started it.
     */
    TipsDialog dialog;



    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("设置");

        // The guard is needed because EventBus throws when the same subscriber is registered
        // twice.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        StatusBarUtil.setTransparentForImageViewInFragment(this, null);

        initCacheSize();

        // With no stored user there is nothing to log out of, so the logout entry is hidden.
        if (App.getInstance().getUserInfo() == null) {
            login_out_tv.setVisibility(View.GONE);
        }

        if(App.isTestServer){
            version_num_tv.setText("测试版："+App.getInstance().getVersionName());
        }else{
            version_num_tv.setText(App.getInstance().getVersionName());
        }

        // When no value is stored the default is true, so push counts as on for a fresh install.
        // The checked state is set before the listener is attached, so restoring it does not call
        // resumePush or unRegisterJpush.
        openPushSwitch.setChecked((Boolean) SPUtil.get("jPushOpen",true));
        openPushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    App.getInstance().resumePush();
                }else{
                    App.getInstance().unRegisterJpush();
                }
                // The preference is saved after the push call, so the switch shows the same state
                // on the next visit.
                SPUtil.put("jPushOpen",isChecked);


            }
        });

    }



    @Event({
            R.id.info_tv,
            R.id.account_security_tv,
            R.id.read_ysxy_view,
            R.id.read_fwxy_view,
            R.id.login_out_tv,
            R.id.back_iv,
            R.id.clear_cache_rl,
            R.id.zx_view,
            R.id.check_new_version_rl

    })
    private void onClick(View v) {
        switch (v.getId()) {

            case R.id.info_tv:
                // When checkLogin returns false nothing else happens, so no page opens and no
                // event is recorded.
                if(!checkLogin()){
                    return;
                }
                mIntent = new Intent(mContext, UserInfoActivity.class);
                startActivity(mIntent);
                MobleInfo.onEventObject(mContext, "event_userinfo", MobleInfo.getInstallMap(mContext));
                break;
            case R.id.account_security_tv:
                if(!checkLogin()){
                    return;
                }
                mIntent = new Intent(mContext, AccountAndSecurityActivity.class);
                startActivity(mIntent);
                MobleInfo.onEventObject(mContext, "event_account", MobleInfo.getInstallMap(mContext));
                break;
            case R.id.read_ysxy_view:
                jumpXXActivity();
                break;
            case R.id.read_fwxy_view:
                jumpXzActivity();
                break;
            // Opens the same AccountAndSecurityActivity as account_security_tv but records no
            // event.
            case R.id.zx_view:
                if (checkLogin()) {
                    mIntent = new Intent(mContext, AccountAndSecurityActivity.class);
                    startActivity(mIntent);
                }
                break;
            case R.id.login_out_tv:
                // Confirm only starts the logout request and leaves the dialog open; logout
                // dismisses it on success, so after a request error it stays on screen.
                dialog = new TipsDialog(mContext)
                        .setTitle("温馨提示")
                        .setContentText("确认退出登录？")
                        .setCancelText("取消")
                        .setOkText("确认")
                        .hideCloseImageView()
                        .setOnOkAndCancelClickListener(new TipsDialog.OnOkAndCancelClickListener() {
                            @Override
                            public void onOkClick(TipsDialog dialog) {
                                logout();

                            }

                            @Override
                            public void onCancelClick(TipsDialog dialog) {
                                dialog.dismiss();

                            }
                        });
                dialog.show();
                break;
            case R.id.back_iv:
                finish();
                break;
            case R.id.clear_cache_rl:
                dialog = new TipsDialog(mContext)
                        .setTitle("温馨提示")
                        .setContentText("您确定要清除缓存吗？")
                        .setCancelText("取消")
                        .setOkText("清除")
                        .hideCloseImageView()
                        .setOnOkAndCancelClickListener(new TipsDialog.OnOkAndCancelClickListener() {
                            @Override
                            public void onOkClick(TipsDialog dialog) {
                                // Clears the external cache, then the two WebView databases; a
                                // failure while deleting those is printed and ignored, and
                                // initCacheSize then re-reads the size so the label reflects the
                                // result.
                                FileCacheUtils.cleanExternalCache(mContext);

                                try {
                                    deleteDatabase("webview.db");
                                    deleteDatabase("webviewCache.db");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                initCacheSize();

                                dialog.dismiss();
                            }

                            @Override
                            public void onCancelClick(TipsDialog dialog) {
                                dialog.dismiss();
                            }
                        });
                dialog.show();
                break;

            case R.id.check_new_version_rl:
                checkUpdata();
                break;

        }
    }

    private void checkUpdata(){
        // Creating the UpdateUtils object is all this method does; the check runs from its
        // constructor.
        new UpdateUtils(mContext,true);

    }

    private void logout() {
        RequestParams params = new RequestParams(Urls.getRequestUrl("/user/logout"));
        HttpUtils.post(params, new OnlyCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                MyLog.i(TAG, "onSuccessBack: " + result.toString());

                // User info is cleared before "update_userinfo" is posted, so subscribers,
                // including this activity's own onEvent, already see no user when they react.
                CommonUtils.clearUserInfoCache();

                if (dialog != null) {
                    dialog.dismiss();
                }

                EventBus.getDefault().post(new EventUtil("update_userinfo"));
                finish();

            }

            @Override
            public void onRequestError(Throwable e) {
                // An error is only logged: the local login stays in place and the dialog stays
                // open.
                MyLog.i(TAG, "onRequestError: " + e.getMessage());
            }
        });

    }


    private void initCacheSize() {
        // getExternalCacheDir can return null when external storage is unavailable; any exception
        // from sizing is caught, and the label keeps its previous text.
        File cacheDir = mContext.getExternalCacheDir();
        try {
            String cacheSize = FileCacheUtils.getCacheSize(cacheDir);
            cache_size_tv.setText(cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onEvent(EventUtil eventUtil) {
        // Only the latest event is kept; onUIThreadTodo reads this field.
        this.eventUtil = eventUtil;
        toRefreshUI();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 912 re-runs the update check here and again when a permission result with the same
        // code arrives.
        if (requestCode == 912) {
            checkUpdata();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // permissions is empty when the request was interrupted
        MyLog.i(TAG, "onRequestPermissionsResult- - " + (permissions.length > 0 ? permissions[0] : ""));
        // Re-runs the check with the same request code used in onActivityResult.
        if (requestCode == 912) {
            checkUpdata();
        }

    }

    @Override
    protected void onUIThreadTodo() {
        super.onUIThreadTodo();
        if(eventUtil!=null){
            // Any other message text is ignored. For "update_userinfo" the logout entry follows
            // the current login state, so a login made elsewhere brings it back.
            if(eventUtil.getMsg().equals("update_userinfo")){
                if (App.getInstance().getUserInfo() != null) {
                    login_out_tv.setVisibility(View.VISIBLE);
                } else {
                    login_out_tv.setVisibility(View.GONE);

                }
            }
            else if(eventUtil.getMsg().equals("delete_account")){  //注销账户
                finish();
            }
        }
    }
}

/*
 * Shared base for the app's fragments: it sets up context, cache and a loading dialog, binds views
 * through xUtils injection, then hands control to the subclass's init. It also offers toast and
 * dialog helpers, a click throttle, permission checks, a handler that moves work onto a looper
 * thread, and request flows that talk to the server. Login and membership gates (checkLogin,
 * checkVipLevel) run before screens that need them. The service-hall item dispatcher and the
 * membership status checks combine those gates with HTTP calls and open native or web screens from
 * the response. mContext and loadingDialog are only set in onCreateView, so helpers that use them
 * must run after it.
 */
package com.gartatec.hngh.base;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.gartatec.hngh.App;
import com.gartatec.hngh.activity.login.LoginActivity;
import com.gartatec.hngh.activity.member.MemberCertificationActivity;
import com.gartatec.hngh.activity.merchant.MerchantLoginActivity;
import com.gartatec.hngh.activity.merchant.MerchantServiceActivity;
import com.gartatec.hngh.activity.my.SettingsActivity;
import com.gartatec.hngh.activity.news.NewsDetailActivity;
import com.gartatec.hngh.activity.rhzh.RhzhProgressActivity;
import com.gartatec.hngh.bean.ServiceHallDto;
import com.gartatec.hngh.callback.FragmentCallActivity;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.model.EventUtil;
import com.gartatec.hngh.utils.CacheInfo;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.MobleInfo;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;
import com.gartatec.hngh.view.TipsDialog;

import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Subclasses supply init and may override onUIThreadTodo, onReLoadQRCode and zanSuccess to react
 * to messages and like results.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Holds the hosting activity from onCreateView; toasts, dialogs, intents and permission checks
     * all depend on it being set.
     */
    protected Context mContext;
    /**
     * A single Toast reused by every show method, so a new message replaces the text on screen
     * instead of queuing another toast.
     */
    private Toast mToast;
    public CacheInfo mCaChe;
    TipsDialog loadingDialog;
    protected Intent mIntent;
    /**
     * Request codes and response keys are kept as constants so subclasses match activity results
     * and JSON fields against the same values.
     */
    public final int TAB_CODE = 1900;
    public final int CITY_CODE = 1901;
    /**
     * Paging state for list subclasses, starting at page 1 with 10 items per page.
     */
    protected int page = 1;
    protected int PAGE_SIZE = 10;
    /**
     * Response code values compared against the field named by STATUS_FLAG: 200 means success and
     * 510 means no data.
     */
    public final int STATUS_SUCCESS = 200;
    public final int NO_DATA = 510;
    public final String STATUS_FLAG = "code";
    public final String STATUS_MSG = "message";
    /**
     * Request codes for the location screen, the permission requests and the chooser result, each
     * distinct so onActivityResult and permission callbacks can tell them apart.
     */
    public final int START_LOCALTION_CODE = 910;
    public final int REQUEST_PERMISSION_LOCALTION_CODE = 911;
    public final int REQUEST_PERMISSION_STORAGE_CODE = 912;
    public final int REQUEST_PERMISSION_CAMERA_CODE = 913;
    public final int REQUEST_PERMISSION_PHONE_STATE_CODE = 914;
    public final int REQUEST_CODE_CHOOSE = 921;
    public List<String> mPaths;
    public String TAG = getClass().getSimpleName();
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so
     * toRefreshUI can be called from a worker thread and onUIThreadTodo still runs on that looper.
     */
    public Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only the two flag values are routed; any other what value reaches only the base
            // handleMessage and is otherwise ignored.
            if (msg.what == toRefreshUIFlag) {
                onUIThreadTodo();
            } else if (msg.what == toDoOther) {
                onReLoadQRCode();
            }
        }
    };
    /**
     * Message codes read by myHandler; toRefreshUI sends the first, and a subclass must send the
     * second itself to reach onReLoadQRCode.
     */
    protected static int toRefreshUIFlag = 4096;
    protected static int toDoOther = 4097;
    /**
     * Hook run on the handler's thread after toRefreshUI; empty by default.
     */
    public void onUIThreadTodo() {
    }
    public void onReLoadQRCode() {
    }

    /**
     * 最小点击间隔
     */
    protected final int MIN_DELAY_TIME = 500;

    /**
     * 上一次点击时间
     */
    protected long lastClickTime = 0;

    /**
     * 是否快速点击
     */
    public boolean isCanClick() {
        // Logs the previous click time, the current time and their difference under the tag
        // isCanClick.
        MyLog.showLog("isCanClick", "lastClickTime:" + lastClickTime);
        long currentClickTime = System.currentTimeMillis();
        MyLog.showLog("isCanClick", "currentClickTime:" + currentClickTime);
        long dif = currentClickTime - lastClickTime;
        MyLog.showLog("isCanClick", "currentClickTime - lastClickTime:" + dif);
        // With lastClickTime 1000 and a click at 1300, dif is 300, which is below 500, so the
        // click is rejected and lastClickTime stays 1000. A later click at 1600 (dif 600) is
        // accepted. Because of this the window runs from the last accepted click, not the last
        // attempt.
        if (dif < MIN_DELAY_TIME) {

            return false;
        }
        lastClickTime = currentClickTime;
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Context, dialog and cache are created before injection so they already exist when init
        // runs from onViewCreated.
        mContext = getActivity();
        loadingDialog = new TipsDialog(mContext, 1);
        mCaChe = new CommonUtils(mContext).getCache();

        // xUtils inflates the layout declared on the subclass and binds its annotated fields and
        // click handlers.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Injects a second time against the created view, then calls init, so subclasses can use
        // bound views inside init.
        x.view().inject(this, getView());
        init(savedInstanceState);
    }

    public CacheInfo getCache() {
        return mCaChe;
    }

    public void showLoading() {
        // Skips showing when the fragment is detached, since the dialog window needs a live
        // activity.
        if(getActivity()!=null) {
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        }
    }

    /**
     * Same as showLoading() but replaces the dialog's loading text first.
     */
    public void showLoading(String message) {

        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setLoadingText(message);
        loadingDialog.show();
    }

    public void dismissLoading() {
        // Safe to call when nothing is showing; the null check also covers calls made before
        // onCreateView.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissLoadingDialog();
        }
    }

    /**
     * The message is toasted only when a dialog was actually dismissed, so a call with no visible
     * dialog shows nothing.
     */
    public void dismissLoading(String message) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissLoadingDialog();
            showShortToast(message);
        }
    }

    public void showShortToast(String message) {
        // The first call creates the toast; later calls only swap text and duration, which makes
        // back-to-back messages overwrite each other.
        if (mToast == null) {
            mToast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(message);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    public void showShortToast(int resId) {
        showShortToast(mContext.getString(resId));
    }

    /**
     * Shares mToast with the short variant, so it switches the same toast to the long duration.
     */
    public void showLongToast(String message) {
        if (mToast == null) {
            mToast = Toast.makeText(mContext, message, Toast.LENGTH_LONG);
        } else {
            mToast.setText(message);
            mToast.setDuration(Toast.LENGTH_LONG);
        }
        mToast.show();
    }

    public void showLongToast(int resId) {
        showLongToast(mContext.getString(resId));
    }

    /**
     * Cancels whatever message is on the shared toast; does nothing if no toast has been shown
     * yet.
     */
    public void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    /**
     *   检测用户是否登录
     * @return
     */
    protected boolean checkLogin() {
        // A null user info counts as logged out. The dialog is only shown and the method returns
        // false at once, so callers stop whatever action needed a login, and the login screen
        // opens only if the user taps OK.
        if (App.getInstance().getUserInfo() == null) {
            TipsDialog  mTipsDialog = new TipsDialog(mContext);
           mTipsDialog
                 .setTitle("温馨提示")
                 .setOkText("去登录")
                 .hideCloseImageView()
                     .setContentText("您还没有登录")
                     .setOnOkAndCancelClickListener(new TipsDialog.OnOkAndCancelClickListener() {
                         @Override
                         public void onOkClick(TipsDialog dialog) {
                             dialog.dismiss();
                             mIntent = new Intent(mContext, LoginActivity.class);
                             startActivity(mIntent);
                         }
                         @Override
                         public void onCancelClick(TipsDialog dialog) {
                             dialog.dismiss();
                         }
                     })
                     .show();
            return false;
        }
      return  true;
    }

    /**
     * 检查是否成为会员
     * @return
     */
    protected boolean checkVipLevel() {
        // Level 0 offers the certification screen, and level 1 only tells the user the application
        // is awaiting review. Any other level passes. Both dialog branches fall through to return
        // false.
        if (App.getInstance().getVipLevel() == 0) {
            TipsDialog  mTipsDialog =    new TipsDialog(mContext);
            mTipsDialog
                    .setTitle("温馨提示")
                    .setOkText("去认证")
                    .hideCloseImageView()
                    .setContentText("您还不是工会会员")
                    .setOnOkAndCancelClickListener(new TipsDialog.OnOkAndCancelClickListener() {
                        @Override
                        public void onOkClick(TipsDialog dialog) {
                            dialog.dismiss();
                            mIntent = new Intent(mContext,
                                    MemberCertificationActivity.class);
                            mIntent.putExtra("title", "会员认证");
                            startActivity(mIntent);
                        }
                        @Override
                        public void onCancelClick(TipsDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else if (App.getInstance().getVipLevel() == 1) {
            TipsDialog  mTipsDialog =    new TipsDialog(mContext);
            mTipsDialog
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
     * 点赞与取消点赞
     */
    protected void informationLike(final int type, String newsId, final int postion) {
        // Posts the news id as a body parameter and type as a regular parameter. Both the success
        // and failure callbacks toast the server message and forward the response code with the
        // list position to zanSuccess, so a subclass can update the right row either way.
        showLoading();
        RequestParams params = new RequestParams(Urls.getRequestUrl("/information/giveThumbsUp"));
        params.addBodyParameter("id", newsId);
        params.addParameter("type", type);
        HttpUtils.post(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject jsonObject) {
                dismissLoading();
                showShortToast(jsonObject.optString("message"));
                zanSuccess(jsonObject.optInt("code"), postion);
                MyLog.i("NewsDetailActivity", "资讯点赞与取消点赞 - onSuccessBack: " + jsonObject.toString());
            }

            @Override
            public void onFailBack(JSONObject jsonObject) {
                dismissLoading();
                showShortToast(jsonObject.optString("message"));
                zanSuccess(jsonObject.optInt("code"), postion);
                MyLog.i("NewsDetailActivity", " 资讯点赞与取消点赞 -onFailBack:" + jsonObject.toString());
            }

            // A transport error only dismisses the dialog and shows a fixed toast; zanSuccess is
            // not called, so the row keeps its old state.
            @Override
            public void onRequestError(Throwable throwable) {
                dismissLoading();
                Toast.makeText(mContext, "请求出错，请稍后重试", Toast.LENGTH_SHORT).show();
                MyLog.i("NewsDetailActivity", " 请求出错，请稍后重试 -onFailBack:" + throwable.getMessage());
            }
        });
    }
    /**
     * Override point that receives the response code and the item position from informationLike;
     * empty here.
     */
    protected void zanSuccess(int code, int postion) {
        //处理点赞与取消点赞
    }

    /**
     * Called from onViewCreated after both injections, so views, mContext, mCaChe and
     * loadingDialog are ready.
     */
    protected abstract void init(@Nullable Bundle savedInstanceState);

    /**
     * Each check asks ContextCompat about a single permission and needs mContext set, so call
     * these only after onCreateView.
     */
    protected boolean hasLocationPermissions() {
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
    protected boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }
    protected boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
    protected boolean hasPhoneStatePermission() {
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Posts toRefreshUIFlag to myHandler, which then calls onUIThreadTodo on the handler's looper.
     */
    public void toRefreshUI(){

        myHandler.sendEmptyMessage(toRefreshUIFlag);
    }
    /**
     * Callback to the host, stored by whoever calls setFragmentCallActivity; it stays null until
     * then.
     */
    private FragmentCallActivity fragmentCallActivity;

    public FragmentCallActivity getFragmentCallActivity() {
        return fragmentCallActivity;
    }

    public void setFragmentCallActivity(FragmentCallActivity fragmentCallActivity) {
        this.fragmentCallActivity = fragmentCallActivity;
    }

    protected EventUtil eventUtil;

    /**
     * Dispatches on the item's business code. A code that matches no case does nothing, and a null
     * code throws NullPointerException from the string switch. Cases that call checkLogin return
     * early when the user is not logged in.
     */
    public void onMyYYItemClick(ServiceHallDto item) {
        String code = item.getBusinessCode();
         switch (code){
             case "WDHD":
                 if (!checkLogin()) return;
                 // The V2 web link has the current token appended directly after token=.
                 NewsDetailActivity.jumpNews(mContext, "我的活动", Urls.getH5UrlV2("/client/subPackages/activity/myActivity/index?token=")
                         .concat(App.getInstance().getToken()));

                 MobleInfo.onEventObject(mContext, "event_my_activity", MobleInfo.getInstallMap(mContext));
                 break;
             case "HYRZ":
                 if (!checkLogin()) return;
                 checkVipLevelStatus();
                 break;
             // This case has no login check; it opens the merchant service screen when merchant
             // info exists and the merchant login screen otherwise.
             case "SJFW":
                 if (App.getInstance().getMerchantInfo() != null) {
                     mIntent = new Intent(mContext, MerchantServiceActivity.class);
                 }else{
                     mIntent = new Intent(mContext, MerchantLoginActivity.class);
                 }
                 startActivity(mIntent);
                 MobleInfo.onEventObject(mContext, "event_merchant", MobleInfo.getInstallMap(mContext));
                 break;
             case "JYXC":
                 if (!checkLogin()) return;
                 NewsDetailActivity.jumpNews(mContext, "建言献策", Urls.getH5UrlV2("/socialized/suggestions?token=")
                         .concat(App.getInstance().getToken()));
                 MobleInfo.onEventObject(mContext, "event_online_send_msg", MobleInfo.getInstallMap(mContext));
                 break;
             case "GLGZ":
                 // Unlike the V2 links, this path keeps the {0} token placeholder and passes it to
                 // getH5Url as is.
                 NewsDetailActivity.jumpNews(mContext, "管理工作", Urls.getH5Url("socialized/administratorEntrance?token={0}"));
                 break;
             case "SZ":
                 mIntent = new Intent(mContext, SettingsActivity.class);
                 startActivity(mIntent);
                 MobleInfo.onEventObject(mContext, "event_setting", MobleInfo.getInstallMap(mContext));
                 break;
         }
    }

    /**
     * 处理会员入会
     */
    private void checkVipLevelStatus() {
        showLoading();
        RequestParams params = new RequestParams(Urls.getRequestUrl("/proces/getApplyStatus"));
        params.addParameter("applyType", 1);
        HttpUtils.get(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject jsonObject) {
                dismissLoading();
                MyLog.i(TAG, "入会-onSuccessBack: " + jsonObject.toString());
                // Without a data object, only the response message is toasted. The status alone
                // picks the screen: empty or "-1" only toasts the message.
                JSONObject data = jsonObject.optJSONObject("data");
                if (data == null) {
                    showLongToast(jsonObject.optString("message"));
                    return;
                }
                String status = data.optString("status");
                String message = data.optString("message");
                if (TextUtils.isEmpty(status) || "-1".equals(status)) {
                    showLongToast(message);
                } else if (status.equals("0") || status.equals("2")) {
                    mIntent = new Intent(mContext, MemberCertificationActivity.class);
                    mIntent.putExtra("title", "会员认证");
                    startActivity(mIntent);
                    MobleInfo.onEventObject(mContext, "event_rz", MobleInfo.getInstallMap(mContext));
                } else {
                    mIntent = new Intent(mContext, RhzhProgressActivity.class);
                    mIntent.putExtra("type", "1");
                    startActivity(mIntent);
                }
            }

            // Failure and transport error both go through dismissLoading(String), so their message
            // is toasted only while the loading dialog is still showing.
            @Override
            public void onFailBack(JSONObject jsonObject) {
                MyLog.i(TAG, "入会-onSuccessBack: " + jsonObject.toString());
                dismissLoading(jsonObject.optString("message"));
            }

            @Override
            public void onRequestError(Throwable throwable) {
                MyLog.i(TAG, "入会-onSuccessBack: " + throwable.getMessage());
                dismissLoading("请求出错，请稍后重试");
            }
        });
    }

    /**
     * Generalised status check: type "1" is labelled 入会 in logs and any other value is labelled
     * 转会. Type must not be null, because it is compared with equals before the request is sent.
     */
    protected void checkVipLevelStatus(final String type) {

        MyLog.i(TAG, "入会/转会-checkVipLevelStatus- tye: " + (type.equals("1") ? "入会" : "转会"));
        showLoading();
        RequestParams params = new RequestParams(Urls.getRequestUrl("/proces/getApplyStatus"));
        params.addParameter("applyType", type);
        HttpUtils.get(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject jsonObject) {
                MyLog.i(TAG, "入会-onSuccessBack: " + jsonObject.toString());
                dismissLoading();
                JSONObject jsonObjectdata = jsonObject.optJSONObject("data");
                // A missing data object ends the flow silently, with no toast.
                if (jsonObjectdata == null) {
                    return;
                }
                // A data object without a status key only shows its message, and only when that
                // message is non-empty.
                if (!jsonObjectdata.has("status")) {
                    String message = jsonObjectdata.optString("message");
                    if (message != null && !"".equals(message)) {
                        showShortToast(message);
                    }
                    return;
                }
                // Status "0" opens the application page for type "1" or "2"; any other type opens
                // nothing.
                if (jsonObjectdata.optString("status").equals("0")) {
                    //入会申请页面
                    if (type.equals("1")) {
                        NewsDetailActivity.jumpNews(mContext, "入会", Urls.getH5Url("socialized/joinSociety?token={0}"));
                    }
                    //转会申请页面
                    if (type.equals("2")) {
                        NewsDetailActivity.jumpNews(mContext, "转会", Urls.getH5Url("socialized/zhuanhui?token={0}"));
                    }
                } else {
                    //转会申请中页面
                    if (type.equals("2")) {
                        NewsDetailActivity.jumpNews(mContext, "转会", Urls.getH5Url("socialized/traftraforPropress?token={0}"));
                    }//入会申请中页面
                    else {
                        NewsDetailActivity.jumpNews(mContext, "入会", Urls.getH5Url("socialized/joinPropress?token={0}"));
                    }

                }
            }

            // Errors are reported the same way as in the no-argument version: the message is
            // toasted only if the dialog was still visible.
            @Override
            public void onFailBack(JSONObject jsonObject) {
                MyLog.i(TAG, "入会-onSuccessBack: " + jsonObject.toString());
                dismissLoading(jsonObject.optString("message"));
            }

            @Override
            public void onRequestError(Throwable throwable) {
                MyLog.i(TAG, "入会-onSuccessBack: " + throwable.getMessage());
                dismissLoading("请求出错，请稍后重试");
            }
        });
    }


}

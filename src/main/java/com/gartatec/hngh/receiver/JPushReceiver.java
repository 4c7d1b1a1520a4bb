/*
 * Receives JPush callbacks and turns the mode field of the push payload into app actions. Most
 * callbacks only log and defer to the base service. Custom messages go to onMessageInfo, which on
 * a forced logout clears the cached user, posts a sticky LOGOUT event and, through a main-looper
 * Handler, shows a re-login dialog on the current activity; any other mode refreshes user info.
 * Opened notifications go to skip, which opens the news page or the message list by mode. The
 * registration id is written to the app cache under REGID, both from onCommandResult and from the
 * REGISTRATION branch of onSSSReceive.
 */
package com.gartatec.hngh.receiver;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageService;

import com.gartatec.hngh.App;
import com.gartatec.hngh.activity.login.LoginActivity;
import com.gartatec.hngh.activity.message.MessageGroupActivity;
import com.gartatec.hngh.activity.news.NewsDetailActivity;
import com.gartatec.hngh.model.EventUtil;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.MyActivityManager;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.view.TipsDialog;
import com.sh.tjl.testreader.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends JPushMessageService {

    private static final String TAG = "JPushReceiver";
    /**
     * Public cache key under which the registration id is stored.
     */
    public static final String REGID = "regId";

    @Override
    public Notification getNotification(Context context, NotificationMessage notificationMessage) {
        LogUtils.d(TAG, "getNotification:" + notificationMessage.toString());
        // Returning the base notification keeps JPush's default display; this override only adds
        // logging.
        return super.getNotification(context, notificationMessage);
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        super.onMessage(context, customMessage);
        LogUtils.d(TAG, "onMessage:" + customMessage.toString());
        if (customMessage != null) {
            // The custom message's extra string is the JSON payload that onMessageInfo parses.
            onMessageInfo(context, customMessage.extra);

        }
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageOpened(context, notificationMessage);
        LogUtils.d(TAG, "onNotifyMessageOpened:" + notificationMessage.toString());
        if (notificationMessage != null) {

            // notificationExtras carries the JSON payload whose mode decides where a tap leads.
            skip(context, notificationMessage.notificationExtras);

        }
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageArrived(context, notificationMessage);
        LogUtils.d(TAG, "onNotifyMessageArrived:" + notificationMessage.toString());
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageDismiss(context, notificationMessage);
        LogUtils.d(TAG, "onNotifyMessageDismiss:" + notificationMessage.toString());
    }

    @Override
    public void onRegister(Context context, String s) {
        super.onRegister(context, s);
        LogUtils.d(TAG, "onRegister:" + s);
    }

    @Override
    public void onConnected(Context context, boolean b) {
        super.onConnected(context, b);
        LogUtils.d(TAG, "onConnected:" + b);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        super.onCommandResult(context, cmdMessage);
        LogUtils.d(TAG, "onCommandResult:" + cmdMessage.toString());

        if (cmdMessage != null) {
            // Stores the device's registration id under REGID.
            App.getInstance().getCacheInfo().put(REGID, JPushInterface.getRegistrationID(context));
        }
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        super.onMultiActionClicked(context, intent);
        LogUtils.d(TAG, "onMultiActionClicked:" + intent.toString());
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
        LogUtils.d(TAG, "onTagOperatorResult:" + jPushMessage.toString());
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
        LogUtils.d(TAG, "onCheckTagOperatorResult:" + jPushMessage.toString());
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        LogUtils.d(TAG, "onAliasOperatorResult:" + jPushMessage.toString());
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
        LogUtils.d(TAG, "onMobileNumberOperatorResult:" + jPushMessage.toString());
    }

    /**
     * 按广播动作处理极光推送的注册、消息、通知到达和通知点击
     */
    public void onSSSReceive(final Context context, Intent intent) {
        // Branches on the broadcast action; actions other than these four are ignored.
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            //Registration时返回，标记：01
            MyLog.i(TAG, "极光推送-01：cn.jpush.android.intent.REGISTRATION");
            String regId = intent.getStringExtra("cn.jpush.android.REGISTRATION_ID");

            App.getInstance().getCacheInfo().put(REGID, regId);

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            //收到推送信息时执行的操作，标记：02
            MyLog.i(TAG, "极光推送-02：cn.jpush.android.intent.MESSAGE_RECEIVED\t 推送消息： " + intent.getExtras().getString("cn.jpush.android.EXTRA"));
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            //用来显示前台提醒，标记：03
            String data = intent.getExtras().getString("cn.jpush.android.EXTRA");
            // An arriving notification goes through the same mode check as a custom message, so a
            // forced-logout notification logs the user out before it is ever tapped.
            onMessageInfo(context, data);
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            //用户点击通知时执行的操作，标记：04
            String mData = intent.getExtras().getString("cn.jpush.android.EXTRA");
            MyLog.i(TAG, "极光推送-04：cn.jpush.android.intent.NOTIFICATION_OPENED\t 推送消息： " + mData);
            // Taps are routed exactly as in onNotifyMessageOpened.
            skip(context, mData);
        }


    }

    /**
     * Maps the payload's mode to a destination when a notification is tapped; a payload that is
     * not valid JSON only prints a stack trace and opens nothing.
     */
    private void skip(Context context, String extras) {
        MyLog.showLog("skip pushData", extras);
        try {
            JSONObject jsonObject = new JSONObject(extras);
            String mode = jsonObject.optString("mode");//信息类型(1文章2通知3强制退出)
            if ("1".equals(mode)) {//文章
                Intent intent = new Intent(context, NewsDetailActivity.class);
                // A Context that is not an activity needs FLAG_ACTIVITY_NEW_TASK to start an
                // activity, and the same flag is added on every start in this class.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // title and jump_url from the payload become the title and url extras of
                // NewsDetailActivity.
                intent.putExtra("title", jsonObject.optString("title"));
                intent.putExtra("url", jsonObject.optString("jump_url"));
                context.startActivity(intent);
            } else if ("2".equals(mode)) {//通知
                Intent mainIntent = new Intent(context, MessageGroupActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mainIntent);
            } else if ("3".equals(mode)) {
                //强制退出：点击通知时不做处理
            } else if ("4".equals(mode)) {
                // Mode 4 opens nothing and only refreshes the cached user info.
                CommonUtils.updateUserInfo();
            } else {
                // Any mode other than 1 to 4, including a missing one read as an empty string,
                // opens the message list just like mode 2.
                Intent mainIntent = new Intent(context, MessageGroupActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mainIntent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs when a message or notification arrives, before any tap. Modes 3 and -2 are handled as a
     * forced logout; every other mode, including a missing one, calls CommonUtils.updateUserInfo
     * instead.
     */
    private void onMessageInfo(Context context, String extras) {
        MyLog.showLog("onMessageInfo pushData", extras);
        try {
            JSONObject jsonObject = new JSONObject(extras);
            String mode = jsonObject.optString("mode");//信息类型(1文章2通知3强制退出)
            if ("3".equals(mode) || "-2".equals(mode)) {
                String title = jsonObject.optString("title");
                String content = jsonObject.optString("content");
                // An empty or missing content falls back to the built-in text saying the account
                // was logged in on another device.
                if (TextUtils.isEmpty(content)) {
                    content = "当前帐号已在其他设备登录\n您已被强制登出,是否重新登录 ?";
                }
                // The user cache is cleared first, then the event is posted as sticky so
                // subscribers that register later still receive LOGOUT with the message text.
                CommonUtils.clearUserInfoCache();
                EventBus.getDefault().postSticky(new EventUtil("LOGOUT", content));
                Message message = new Message();
                message.obj = content;
                message.what = 0;
                // The dialog is not shown here but handed to the main-thread handler with what 0,
                // the same code that onOkClick removes.
                handler.sendMessage(message);
            } else {
                CommonUtils.updateUserInfo();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Bound to the main Looper, so showTipsDialog always runs on the UI thread, whatever thread
     * delivered the push.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Concatenating with an empty string turns the message object into text, giving the
            // string null if obj is null.
            showTipsDialog(msg.obj + "");
        }
    };


    /**
     * Shows a login prompt without the close icon on the activity currently tracked as top; with
     * no such activity, or one that is finishing, nothing is shown and the message is dropped.
     */
    private void showTipsDialog(String content) {
        final Activity topActivity = MyActivityManager.getInstance().getCurrentActivity();
        if (topActivity == null) {
            return;
        }
        if (topActivity.isFinishing()) {
            return;
        }
        TipsDialog tipsDialog = new TipsDialog(topActivity)
                .setTitle("温馨提示")
                .setOkText("去登录")
                .hideCloseImageView()
                .setContentText(content);
        tipsDialog.setOnOkAndCancelClickListener(new TipsDialog.OnOkAndCancelClickListener() {
            @Override
            public void onOkClick(TipsDialog tipsDialog) {
                if (tipsDialog != null) {
                    tipsDialog.dismissLoadingDialog();
                }
                handler.removeCallbacks(null);
                // Drops any queued dialog messages so a second forced-logout push does not stack
                // another dialog after the user chose to log in.
                handler.removeMessages(0);
                Intent intent = new Intent(topActivity, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The login screen is started from whichever activity is current at tap time,
                // while the intent was built on the activity captured when the dialog was shown.
                MyActivityManager.getInstance().getCurrentActivity().startActivity(intent);
            }

            // Cancel only dismisses the dialog; the cache clearing and LOGOUT event already done
            // in onMessageInfo still stand.
            @Override
            public void onCancelClick(TipsDialog tipsDialog) {
                if (tipsDialog != null) {
                    tipsDialog.dismissLoadingDialog();
                }
            }
        }).show();
    }
}

/*
 * Exercises the app's JPush message service the way the push SDK calls it. The service is found
 * through the manifest's RECEIVE_MESSAGE intent filter and started with Robolectric. Custom
 * messages go through onMessage with a JSON extra whose mode picks the effect: modes 3 and -2
 * clear the user, post a sticky LOGOUT event and show a dialog, while mode 4 refreshes the user
 * from the backend. Notification taps go through onNotifyMessageOpened, where mode 1 opens
 * NewsDetailActivity, mode 2 opens MessageGroupActivity and non-JSON extras open nothing.
 */
package com.gartatec.hngh.receiver;

import static com.gartatec.hngh.AppTestSupport.backend;
import static com.gartatec.hngh.AppTestSupport.dialogTexts;
import static com.gartatec.hngh.AppTestSupport.inDialog;
import static com.gartatec.hngh.AppTestSupport.logIn;
import static com.gartatec.hngh.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartatec.hngh.App;
import com.gartatec.hngh.MainActivity;
import com.gartatec.hngh.activity.login.LoginActivity;
import com.gartatec.hngh.activity.message.MessageGroupActivity;
import com.gartatec.hngh.activity.news.NewsDetailActivity;
import com.gartatec.hngh.model.EventUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageService;

/** Push messages as the push service hands them to the service the manifest registers. */
@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {
    private Application app;

    @Before
    public void setUp() {
        backend().reset();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void forgetStickyEvents() {
        // The default EventBus keeps sticky events for the whole process, so without this the
        // LOGOUT event would still be returned by getStickyEvent in later tests.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** The service registered for JPush's messages, started as the push service starts it. */
    @SuppressWarnings("unchecked")
    private JPushMessageService pushService() throws Exception {
        // setPackage restricts the query to this app, so only services it registers can match.
        Intent action = new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(action, 0);
        // Exactly one service must handle the action; none or a second registration fails here.
        assertEquals(1, found.size());
        // The class is loaded by the name the manifest gives, so the test exercises whatever
        // service the manifest actually registers.
        Class<? extends Service> type = (Class<? extends Service>) Class.forName(found.get(0).serviceInfo.name);
        return (JPushMessageService) Robolectric.setupService(type);
    }

    @Test
    public void customMessagesLogOutOrRefreshAndTapsOpenTheirScreens() throws Exception {
        logIn("13800000002");
        // MainActivity is started so the logout dialog has a screen to show on, and so its shadow
        // can record the LoginActivity start after 去登录.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        JPushMessageService push = pushService();

        // Any other mode: the user is refreshed from the backend.
        backend().store().find("users", "mobile", "13800000002").put("nickName", "会员小南二号");
        push.onMessage(app, custom("{\"mode\":\"4\"}"));
        // The nickname was changed in the backend store before the push, so seeing it in App shows
        // that the refresh fetched fresh data.
        waitUntil("the refreshed user", () -> "会员小南二号".equals(App.getInstance().getNickName()));

        // Mode 3: signed in elsewhere, so the user is logged out with the push's text.
        push.onMessage(app, custom("{\"mode\":\"3\",\"content\":\"您的帐号已在另一台设备登录\"}"));
        // This is checked without waiting: the user is cleared inside onMessage itself, while the
        // dialog below only appears later.
        assertNull(App.getInstance().getUserInfo());
        assertEquals("LOGOUT", EventBus.getDefault().getStickyEvent(EventUtil.class).getMsg());
        waitUntil("the logout dialog", () -> ShadowDialog.getLatestDialog() != null
                && dialogTexts(ShadowDialog.getLatestDialog()).contains("您的帐号已在另一台设备登录"));
        inDialog(ShadowDialog.getLatestDialog(), "去登录").performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Mode -2 without a text: the default one.
        logIn("13800000002");
        // The user was logged in again just before, because mode 3 had already cleared it;
        // otherwise this check could pass without any logout happening.
        push.onMessage(app, custom("{\"mode\":\"-2\"}"));
        assertNull(App.getInstance().getUserInfo());
        waitUntil("the default logout text", () -> dialogTexts(ShadowDialog.getLatestDialog())
                .contains("当前帐号已在其他设备登录\n您已被强制登出,是否重新登录 ?"));

        // Taps on notifications: mode 1 opens the article, others the messages.
        String url = backend().url() + "/client/pages/news/detail?id=1&type=1&token={0}";
        push.onNotifyMessageOpened(app, notification("{\"mode\":\"1\",\"title\":\"职工服务平台全新上线\",\"jump_url\":\"" + url + "\"}"));
        Intent article = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        // The {0} in the URL is a literal placeholder, and this check shows that the URL is passed
        // on unchanged.
        assertEquals(url, article.getStringExtra("url"));
        assertEquals("职工服务平台全新上线", article.getStringExtra("title"));
        // FLAG_ACTIVITY_NEW_TASK is required because the start comes from the application context,
        // not from an activity.
        assertTrue((article.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        push.onNotifyMessageOpened(app, notification("{\"mode\":\"2\"}"));
        assertEquals(MessageGroupActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        push.onNotifyMessageOpened(app, notification("not json"));
        // Extras that are not JSON start nothing, so the started-activity queue is empty.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Only extra is filled; the service reads the mode and content from this JSON string.
     */
    private static CustomMessage custom(String extras) {
        CustomMessage message = new CustomMessage();
        message.extra = extras;
        return message;
    }

    private static NotificationMessage notification(String extras) {
        NotificationMessage message = new NotificationMessage();
        message.notificationExtras = extras;
        return message;
    }



}

/*
 * Feeds WXEntryActivity the intents the WeChat app would send back and checks what it does with
 * each answer. The test registers itself on the default EventBus and collects every EventUtil
 * posted. A successful SendAuth answer must produce one on_wx_auth event carrying the code. Share
 * answers of any result, and a failed auth answer, must only finish the activity.
 */
package com.gartatec.hngh.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.gartatec.hngh.model.EventUtil;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** WeChat's answers, handed to WXEntryActivity as the WeChat app hands them. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private final List<EventUtil> events = new ArrayList<>();

    @Subscribe
    public void onEvent(EventUtil event) {
        events.add(event);
    }

    @Before
    public void listen() {
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        // Unregistering stops this instance from collecting events in later tests and lets
        // EventBus drop its reference to it.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void loginAnswerBecomesAnEventAndShareAnswersClose() {
        SendAuth.Resp login = new SendAuth.Resp();
        login.errCode = BaseResp.ErrCode.ERR_OK;
        login.code = "021wxCode";
        login.state = "gnghy_wx_login";
        assertTrue(answer(login).isFinishing());
        assertEquals(1, events.size());
        assertEquals("on_wx_auth", events.get(0).getMsg());
        assertEquals("021wxCode", events.get(0).getContent());

        // All three share results must finish the activity and post nothing, which the count check
        // after the loop confirms.
        for (int code : new int[]{BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED}) {
            SendMessageToWX.Resp share = new SendMessageToWX.Resp();
            share.errCode = code;
            assertTrue("answer " + code, answer(share).isFinishing());
        }
        SendAuth.Resp failed = new SendAuth.Resp();
        failed.errCode = BaseResp.ErrCode.ERR_SENT_FAILED;
        assertTrue(answer(failed).isFinishing());
        // Still 1: neither the share answers nor the failed login posted an event.
        assertEquals(1, events.size());
    }

    /** The intent the WeChat app opens <package>.wxapi.WXEntryActivity with. */
    private static WXEntryActivity answer(BaseResp resp) {
        Bundle extras = new Bundle();
        // toBundle writes the answer's fields into the extras, so the activity can rebuild the
        // response from the intent.
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        // The checksum extra is built from the same content, SDK version and package as the other
        // extras, so changing one of those means changing the a.a call too.
        Intent intent = new Intent()
                .putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", a.a(content, Build.SDK_INT, "com.tencent.mm"));
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }
}

/*
 * Follows SplashActivity's first start: the agreement dialog, then the phone-state permission
 * request, then MainActivity. Agreement is stored under isAgreementAppXX only once it is given, so
 * a start after a refusal shows the agreement again, and a start after agreeing goes straight to
 * the permission. A denied permission brings a dialog that either ends the start or opens the
 * app's settings screen. Coming back from settings with the permission granted opens the main
 * screen even though the result is RESULT_CANCELED.
 */
package com.gartatec.hngh.activity;

import static com.gartatec.hngh.AppTestSupport.agreeAndGrant;
import static com.gartatec.hngh.AppTestSupport.answerPermission;
import static com.gartatec.hngh.AppTestSupport.clickInDialog;
import static com.gartatec.hngh.AppTestSupport.dialogTexts;
import static com.gartatec.hngh.AppTestSupport.inDialog;
import static com.gartatec.hngh.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.gartatec.hngh.AppConfig;
import com.gartatec.hngh.MainActivity;
import com.gartatec.hngh.activity.news.NewsDetailActivity;
import com.gartatec.hngh.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The launcher's first start: the agreement, then the phone-state permission, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstStartAgreesToTheAgreementGrantsThePermissionAndOpensMain() {
        SplashActivity splash = start();
        TextView content = agreement();
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        // The first clickable span opens the privacy page AppConfig.UserXX in NewsDetailActivity;
        // following it must not count as agreeing, which the next assertion checks.
        links[0].onClick(content);
        Intent privacy = shadowOf(splash).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(AppConfig.UserXX, privacy.getStringExtra(NewsDetailActivity.KEY_URL));
        assertFalse((Boolean) SPUtil.get("isAgreementAppXX", false));

        agreeAndGrant(splash);
        assertTrue((Boolean) SPUtil.get("isAgreementAppXX", false));
        assertOpensMain(splash);
    }

    @Test
    public void refusalsEndTheStartAndALaterStartAsksOnlyForThePermission() {
        SplashActivity refused = start();
        clickInDialog("不同意");
        assertTrue(refused.isFinishing());
        assertFalse((Boolean) SPUtil.get("isAgreementAppXX", false));

        SplashActivity denied = start();
        clickInDialog("同意");
        answerPermission(denied, false);
        assertTrue(dialogTexts(ShadowDialog.getLatestDialog()).contains("去授权"));
        clickInDialog("取消");
        assertTrue(denied.isFinishing());

        // Counting the shown dialogs before and after the third start proves no agreement dialog
        // appears once agreement has been stored.
        int dialogs = ShadowDialog.getShownDialogs().size();
        SplashActivity later = start();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        answerPermission(later, false);
        clickInDialog("去授权");
        Intent settings = shadowOf(later).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen reports RESULT_CANCELED, so the splash screen has to check the
        // permission again on return rather than go by the result code.
        shadowOf(later.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        shadowOf(later).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertOpensMain(later);
    }

    private static SplashActivity start() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** The agreement's text, which holds the links to 隐私协议 and 用户服务协议. */
    private static TextView agreement() {
        // Scans every text in the latest dialog for the one naming both agreements and returns its
        // view; when none matches, the error lists all the texts found.
        for (String text : dialogTexts(ShadowDialog.getLatestDialog())) {
            if (text.contains("《隐私协议》和《用户服务协议》")) {
                return inDialog(ShadowDialog.getLatestDialog(), text);
            }
        }
        throw new AssertionError("no agreement in " + dialogTexts(ShadowDialog.getLatestDialog()));
    }

    private static void assertOpensMain(SplashActivity splash) {
        // Opening the main screen is awaited through the splash finishing, after which the started
        // intent can be checked.
        waitUntil("the splash screen to open the main screen", splash::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}

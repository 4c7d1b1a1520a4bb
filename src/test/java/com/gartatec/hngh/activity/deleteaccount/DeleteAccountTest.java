/*
 * Walks the account-deletion flow: ReasonActivity, then RulesActivity with its countdown, then
 * SafetyVerifyActivity with an SMS code, then ResultActivity, plus the refusals that lead from
 * reasons to ResultActivity and FailActivity. Each screen is started by the one before it and
 * built by next from the recorded intent, so all of them stay alive and the final confirm can be
 * checked to finish them together. A refusal's code arrives as the int extra result. With 203,
 * ResultActivity shows both the application and the order rows; with 202 it shows only the order
 * row.
 */
package com.gartatec.hngh.activity.deleteaccount;

import static com.gartatec.hngh.AccountSteps.*;
import static com.gartatec.hngh.AppTestSupport.backend;
import static com.gartatec.hngh.AppTestSupport.logIn;
import static com.gartatec.hngh.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.gartatec.hngh.App;
import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.my.AccountAndSecurityActivity;
import com.gartatec.hngh.backend.Json;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Deleting the account: reason, rules with the countdown, SMS check, result; and the refusals 201/202/203. */
@RunWith(RobolectricTestRunner.class)
public class DeleteAccountTest {
    @Before
    public void setUp() throws Exception {
        freshStart();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static ReasonActivity reasons() {
        ReasonActivity reasons = Robolectric.buildActivity(ReasonActivity.class, new Intent(App.getInstance(), ReasonActivity.class)).setup().get();
        // The flow opens with a warning dialog; the reasons load only once it is confirmed, and
        // exactly three are expected.
        clickInDialog("确定继续注销");
        waitUntil("the reasons", () -> ((RecyclerView) reasons.findViewById(R.id.reason_rv)).getAdapter().getItemCount() == 3);
        return reasons;
    }

    private static View row(ReasonActivity reasons, int position) {
        RecyclerView list = reasons.findViewById(R.id.reason_rv);
        // A RecyclerView creates no child views until it is measured and laid out: exactly 1080
        // wide and at most 1920 high, so getChildAt finds a row at its position as long as all the
        // rows fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.getChildAt(position);
    }

    @Test
    public void deletesAccountWithOtherReasonAfterRulesAndSms() {
        logIn("13800000001");
        AccountAndSecurityActivity account = Robolectric.buildActivity(AccountAndSecurityActivity.class, new Intent(App.getInstance(), AccountAndSecurityActivity.class)).setup().get();
        click(account, R.id.account_logout_tv);
        Intent open = shadowOf(account).getNextStartedActivity();
        ReasonActivity reasons = Robolectric.buildActivity(ReasonActivity.class, open).setup().get();
        clickInDialog("确定继续注销");
        waitUntil("the reasons", () -> ((RecyclerView) reasons.findViewById(R.id.reason_rv)).getAdapter().getItemCount() == 3);
        // Confirming before any reason is chosen is refused with a toast.
        click(reasons, R.id.confirm_delete_account_tv);
        assertEquals("请选择注销原因", ShadowToast.getTextOfLatestToast());
        // The third row is the free-text reason; choosing it and typing is what later yields type
        // 99 with the typed reason in the deletion record.
        row(reasons, 2).performClick();
        ((EditText) row(reasons, 2).findViewById(R.id.other_reason_et)).setText("换了新手机号");
        click(reasons, R.id.confirm_delete_account_tv);
        // peekNextStartedActivity leaves the intent queued, so next can still take it afterwards.
        waitUntil("the rules screen", () -> shadowOf(reasons).peekNextStartedActivity() != null);

        RulesActivity rules = next(reasons, RulesActivity.class);
        waitUntil("the rules", () -> text(rules, R.id.tips_tv).length() > 0);
        assertEquals("注销后账号信息将被清除且无法恢复", text(rules, R.id.tips_tv));
        assertFalse(rules.findViewById(R.id.agree_tv).isEnabled());
        // Three seconds into the countdown the button shows 6 or 7, depending on where a tick
        // falls; after eleven seconds in all it has ended and reads 同意.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(text(rules, R.id.agree_tv), text(rules, R.id.agree_tv).matches("同意（ [67] ）"));
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        assertEquals("同意", text(rules, R.id.agree_tv));
        click(rules, R.id.agree_tv);

        SafetyVerifyActivity verify = next(rules, SafetyVerifyActivity.class);
        // The number 13800000001 is shown with its first three and last four digits and the middle
        // four masked: 138****0001.
        assertEquals("请输入138****0001收到的短信验证", text(verify, R.id.mobile_tv));
        click(verify, R.id.next_tv);
        assertEquals("验证码不能为空！", ShadowToast.getTextOfLatestToast());
        click(verify, R.id.get_code_tv);
        waitToast("验证码已发送");
        type(verify, R.id.code_et, sms("13800000001"));
        click(verify, R.id.next_tv);
        clickInDialog("确定");
        waitUntil("the result screen", () -> shadowOf(verify).peekNextStartedActivity() != null);
        ResultActivity result = next(verify, ResultActivity.class);
        assertEquals(View.VISIBLE, result.findViewById(R.id.delete_account_success_ll).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.delete_account_fail_ll).getVisibility());
        // A completed deletion clears the local user and removes the row from the users table;
        // deletedAccounts keeps the reason type and the typed text.
        assertNull(App.getInstance().getUserInfo());
        assertNull(backend().store().find("users", "mobile", "13800000001"));
        Map<String, Object> record = backend().store().table("deletedAccounts").get(0);
        assertEquals("99", record.get("type"));
        assertEquals("换了新手机号", record.get("reason"));

        click(result, R.id.confirm_tv);
        // Confirming the result closes every screen of the flow, back to the account screen it
        // started from.
        waitUntil("the account screens to close", () -> account.isFinishing() && reasons.isFinishing() && rules.isFinishing() && verify.isFinishing());
    }

    @Test
    public void refusesWithPendingApplicationOrderOrBoth() {
        // An unpaid shop order is added before the loop; with it, both numbers in cases are
        // refused and show the order row.
        backend().store().table("shopOrders").add(Json.obj("id", 2L, "uid", "10003", "status", "unpaid"));
        String[][] cases = {{"13800000003", "203"}, {"13800000002", "202"}};
        for (String[] c : cases) {
            logIn(c[0]);
            ReasonActivity reasons = reasons();
            // The second reason needs no text, so it goes straight to the refusal check.
            row(reasons, 1).performClick();
            click(reasons, R.id.confirm_delete_account_tv);
            waitUntil("the refusal", () -> shadowOf(reasons).peekNextStartedActivity() != null);
            Intent refusal = shadowOf(reasons).peekNextStartedActivity();
            // The int extra is compared as a string with the expected code of the case.
            assertEquals(c[1], String.valueOf(refusal.getIntExtra("result", 0)));
            ResultActivity result = next(reasons, ResultActivity.class);
            assertEquals(View.VISIBLE, result.findViewById(R.id.delete_account_fail_ll).getVisibility());
            assertEquals(c[1].equals("203") ? View.VISIBLE : View.GONE, result.findViewById(R.id.application_rl).getVisibility());
            assertEquals(View.VISIBLE, result.findViewById(R.id.order_rl).getVisibility());
            click(result, R.id.order_rl);
            FailActivity fail = next(result, FailActivity.class);
            assertEquals(View.VISIBLE, fail.findViewById(R.id.merchant_scrollview).getVisibility());
        }
        // With the order removed, 13800000003 is refused only for its application, so the order
        // row is hidden and the application row leads to the application page.
        backend().store().table("shopOrders").clear();
        logIn("13800000003");
        ReasonActivity reasons = reasons();
        row(reasons, 1).performClick();
        click(reasons, R.id.confirm_delete_account_tv);
        waitUntil("the refusal", () -> shadowOf(reasons).peekNextStartedActivity() != null);
        ResultActivity result = next(reasons, ResultActivity.class);
        assertEquals(View.VISIBLE, result.findViewById(R.id.application_rl).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.order_rl).getVisibility());
        click(result, R.id.application_rl);
        FailActivity fail = next(result, FailActivity.class);
        assertEquals(View.VISIBLE, fail.findViewById(R.id.application_scrollview).getVisibility());
        assertEquals(View.GONE, fail.findViewById(R.id.merchant_scrollview).getVisibility());
    }
}

/*
 * Checks the main screen's fourth tab against the reset test backend. For a member it checks the
 * profile, points and services, where each header entry leads, and syncing a service to Home from
 * a long-press dialog, with a second sync refused. It also covers a guest, a registered
 * non-member, and the member card screen at each user level. Taps go through tap(), which waits
 * out the tab's click guard and then requires that an activity started. row() and clickInDialog()
 * reach list rows by position and dialog buttons by their label.
 */
package com.gartatec.hngh.fragment.index;

import static com.gartatec.hngh.AppTestSupport.backend;
import static com.gartatec.hngh.AppTestSupport.logIn;
import static com.gartatec.hngh.AppTestSupport.settle;
import static com.gartatec.hngh.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatec.hngh.App;
import com.gartatec.hngh.MainActivity;
import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.JqqdActivity;
import com.gartatec.hngh.activity.cms.CmsCollectionActivity;
import com.gartatec.hngh.activity.login.LoginActivity;
import com.gartatec.hngh.activity.member.MemberInfoActivity;
import com.gartatec.hngh.activity.message.MessageGroupActivity;
import com.gartatec.hngh.activity.my.UserInfoActivity;
import com.gartatec.hngh.activity.news.NewsDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The Mine tab: profile, counters, the user's services, the header entries, and the member QR card. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    /**
     * Set by openMine and read by tap and text, so openMine must run before either is used.
     */
    private MainActivity main;
    private View mine;

    @Before
    public void setUp() {
        backend().reset();
    }

    private void openMine() {
        // Each call builds a fresh main screen, so state from an earlier openMine does not carry
        // over.
        main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        main.findViewById(R.id.fouth).performClick();
        // The tab is selected first, then its fragment is read at index 3 of the fragment manager.
        mine = main.getSupportFragmentManager().getFragments().get(3).getView();
    }

    @Test
    public void mineShowsTheMemberAndOpensEntriesAndSyncsAServiceToHome() {
        logIn("13800000002");
        openMine();
        RecyclerView services = mine.findViewById(R.id.mine_rv);
        // 120 points, plus 5 of the day's sign-in that the main screen made at start
        waitUntil("the profile, counters and services", () -> "125".equals(text(R.id.integral_tv))
                && mine.findViewById(R.id.new_info_iv).getVisibility() == View.VISIBLE
                && services.getAdapter() != null && services.getAdapter().getItemCount() == 6);
        // Checked only after the wait, once the profile has loaded.
        assertEquals("李南", text(R.id.mine_name_tv));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.mine_member_iv).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.no_login_hint_tv).getVisibility());

        // Each tap waits past the click guard and fails with the view's resource name if nothing
        // opened.
        assertEquals(JqqdActivity.class.getName(), tap(R.id.mine_level_tv).getComponent().getClassName());
        assertEquals(MessageGroupActivity.class.getName(), tap(R.id.message_ll).getComponent().getClassName());
        assertEquals(UserInfoActivity.class.getName(), tap(R.id.mine_head_iv).getComponent().getClassName());
        // The extra holds the page address as a template with a {0} token placeholder, not a
        // filled-in URL.
        assertEquals(backend().url() + "/hainan/index.php?s=/w1/Message/Wap/mywelfare&token={0}", tap(R.id.sign_rl).getStringExtra("url"));
        assertEquals(CmsCollectionActivity.class.getName(), tap(R.id.collect_ll).getComponent().getClassName());
        Intent feedback = tap(R.id.feedfback_ll);
        assertEquals(NewsDetailActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals("申请反馈", feedback.getStringExtra("title"));
        assertEquals("我的积分", tap(R.id.integral_ll).getStringExtra("title"));
        assertEquals(MemberInfoActivity.class.getName(), tap(R.id.show_member_code_iv).getComponent().getClassName());

        // Long press → 同步: the service joins the user's Home list; the same one again is refused.
        settle(); // Home's own fetch of that list would otherwise land after the sync and replace it
        // Row 3 is reached by adapter position after scrolling it into view. Its service is what
        // the sync is expected to store under key "4" as id 33.
        row(services, 3).performLongClick();
        clickInDialog("同步");
        Map<String, Object> user = backend().store().find("users", "mobile", "13800000002");
        // The sync reaches the backend asynchronously, so the test waits until the user's personal
        // map holds key "4".
        waitUntil("the service synced to Home", () -> user.get("personal") instanceof Map && ((Map<?, ?>) user.get("personal")).get("4") != null);
        assertEquals(Arrays.asList(33L), ((Map<?, ?>) user.get("personal")).get("4"));
        // The same row is synced a second time, and the app refuses it with a toast.
        row(services, 3).performLongClick();
        clickInDialog("同步");
        assertEquals("应用已添加，请勿重复添加", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guestIsSentToLoginAndNonMemberGetsNoMemberCode() {
        // No one is logged in yet, so the tab shows the login hint.
        openMine();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.no_login_hint_tv).getVisibility());
        assertEquals(LoginActivity.class.getName(), tap(R.id.no_login_hint_tv).getComponent().getClassName());

        logIn("13800000001");
        main.findViewById(R.id.fouth).performClick();
        // Drains any activity left from earlier taps, so the final assertNull reflects only the
        // member code tap.
        shadowOf(main).getNextStartedActivity();
        waitUntil("the user's services", () -> ((RecyclerView) mine.findViewById(R.id.mine_rv)).getAdapter() != null);
        assertEquals("注册用户", text(R.id.mine_member_tv));
        assertEquals("职工小海", text(R.id.mine_name_tv));
        assertEquals(5, ((RecyclerView) mine.findViewById(R.id.mine_rv)).getAdapter().getItemCount()); // no 管理工作
        // Waits out the click guard so the member code tap is not dropped before its toast is
        // checked.
        pause();
        mine.findViewById(R.id.show_member_code_iv).performClick();
        assertEquals("尚未完成认证，请前往会员认证页面完成会员认证。", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void memberCardShowsTheQrCodeOrTheLevel() {
        logIn("13800000002");
        // The card screen is built on its own, not through the main screen, with the member logged
        // in.
        MemberInfoActivity card = Robolectric.buildActivity(MemberInfoActivity.class, new Intent()).setup().get();
        ImageView qr = card.findViewById(R.id.qrcode_iv);
        waitUntil("the member QR code", () -> qr.getDrawable() instanceof BitmapDrawable);
        // The generated QR bitmap is 700 pixels wide.
        assertEquals(700, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());
        assertEquals("会员卡号：4600010000000002", ((TextView) card.findViewById(R.id.member_no_tv)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.bind_code_ll).getVisibility());

        // Each row holds a phone number (or null for a guest), the expected level label and the
        // expected text on the card's button.
        List<String[]> levels = Arrays.asList(new String[]{"13800000001", "注册用户", "认 证 会 员"},
                new String[]{"13800000003", "临时会员", "认 证 会 员"}, new String[]{null, "游客", "去 登 录"});
        for (String[] level : levels) {
            if (level[0] != null) logIn(level[0]);
            else App.getInstance().setUserInfo(null);
            MemberInfoActivity other = Robolectric.buildActivity(MemberInfoActivity.class, new Intent()).setup().get();
            assertEquals(level[1], ((TextView) other.findViewById(R.id.memeber_Level_tv)).getText().toString());
            assertEquals(level[2], ((TextView) other.findViewById(R.id.bind_member_card_tv)).getText().toString());
            // Every level other than member hides the bind code area, which the member saw above.
            assertEquals(View.GONE, other.findViewById(R.id.bind_code_ll).getVisibility());
        }
    }

    /**
     * Sleeps past the click guard before clicking. Taking the started intent here means each call
     * sees only what its own click opened.
     */
    private Intent tap(int id) {
        pause();
        mine.findViewById(id).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull("nothing opened for " + main.getResources().getResourceEntryName(id), next);
        return next;
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling and then running the main looper lets the RecyclerView lay out the row.
        // findViewHolderForAdapterPosition returns null for a row that is not laid out.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void clickInDialog(String label) {
        // Searches the latest dialog's whole view tree, so the button is found by its text
        // whatever layout the dialog uses.
        View button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        assertNotNull("no " + label + " in the dialog", button);
        button.performClick();
    }

    /**
     * Depth-first search that returns the first TextView whose text equals label; buttons match
     * too, as they are TextViews. Returns null when nothing matches.
     */
    private static View find(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    private String text(int id) {
        return ((TextView) mine.findViewById(id)).getText().toString();
    }

    /** Mine's own click guard lets one click through each 500 ms. */
    private static void pause() {
        try {
            // 510 ms is 10 ms past the 500 ms window, so the next click falls outside it.
            Thread.sleep(510);
        } catch (InterruptedException e) {
            // Restores the interrupt flag rather than dropping it.
            Thread.currentThread().interrupt();
        }
    }
}

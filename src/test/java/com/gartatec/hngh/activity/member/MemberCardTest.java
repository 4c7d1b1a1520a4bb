/*
 * Drives the member screens under Robolectric against a test backend whose store is reset to a
 * seed before each test. It covers certification by name, ID number, phone and SMS code; the card
 * package's unused, used and expired ticket lists; and one ticket's detail, large QR view and
 * giving. Each test logs in a phone number, builds each activity from the intent the previous
 * screen recorded, taps views, then waits on toasts, dialogs, adapter counts or store rows.
 * Backend replies are awaited with waitUntil rather than asserted at once. openTicket stores the
 * package's unused list in packageList, so a later assertion can watch it reload after the ticket
 * screen finishes.
 */
package com.gartatec.hngh.activity.member;

import static com.gartatec.hngh.AppTestSupport.backend;
import static com.gartatec.hngh.AppTestSupport.withText;
import static com.gartatec.hngh.AppTestSupport.pullUp;
import static com.gartatec.hngh.AppTestSupport.logIn;
import static com.gartatec.hngh.AppTestSupport.spaceClicks;
import static com.gartatec.hngh.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatec.hngh.App;
import com.gartatec.hngh.R;
import com.gartatec.hngh.backend.Json;
import com.gartatec.hngh.fragment.member.TicketFragment;
import com.gartatec.hngh.model.TicketModel;
import com.gartatec.hngh.view.TipsDialog;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Member certification, the member card package with its three ticket lists, and one ticket: its QR codes and giving it away. */
@RunWith(RobolectricTestRunner.class)
public class MemberCardTest {
    /**
     * Card that seeded tickets such as HNQ00001002 belong to; the refused-giving test checks that
     * the ticket still carries it.
     */
    private static final String MEMBER_CARD = "4600010000000002";
    /** The unused-ticket list of the package the last ticket was opened from. */
    private RecyclerView packageList;

    /**
     * Restores the seed store and clears the signed-in user, so each test starts logged out
     * whatever the previous test left behind.
     */
    @Before
    public void fromSeed() {
        backend().reset();
        App.getInstance().setUserInfo(null);
        spaceClicks();
    }

    @Test
    public void certificationMakesTheUserAMemberWithACard() {
        logIn("13800000001");
        // as BaseFragment opens it from Mine's "会员认证" item
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberCertificationActivity.class).putExtra("title", "会员认证");
        // setup() runs the activity through create, start and resume, so the title taken from the
        // extra is already shown.
        ActivityController<MemberCertificationActivity> controller = Robolectric.buildActivity(MemberCertificationActivity.class, intent).setup();
        MemberCertificationActivity screen = controller.get();
        assertEquals("会员认证", text(screen, R.id.title_tv));

        // With every field empty, the code request is refused on the name first, and the toast is
        // checked at once, before any request.
        screen.findViewById(R.id.get_code_tv).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.member_name_et, "王海");
        type(screen, R.id.member_idcard_et, "460100198803150017");
        type(screen, R.id.phone_et, "13800000001");
        spaceClicks();
        screen.findViewById(R.id.get_code_tv).performClick();
        // The code request is answered asynchronously, so the test polls for the sent toast.
        waitUntil("the code to be sent", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // Once the code is sent, the button is disabled and shows a number in the 50s or 60s, so
        // the check holds for a short while without fixing the exact starting value.
        assertTrue(text(screen, R.id.get_code_tv).matches("[56]\\d"));
        assertFalse(screen.findViewById(R.id.get_code_tv).isEnabled());

        // Reads the code the backend stored for this phone, so the test needs no fixed code.
        type(screen, R.id.code_et, backend().store().lastSmsCode("13800000001"));
        spaceClicks();
        screen.findViewById(R.id.member_certification_tv).performClick();
        // Success appears in a dialog, and the user is then refreshed, which the next wait
        // observes.
        waitUntil("the success dialog", () -> find(latestDialog(), "您已成功认证会员！") != null);
        waitUntil("the refreshed user", () -> App.getInstance().getVipLevel() == 2);
        // Both the app's cached user and the store's users row must show the new member;
        // Json.num's default of 0 keeps a missing vipLevel from passing.
        assertEquals("4600010000000001", App.getInstance().getVipCardNo());
        assertEquals(2L, Json.num(backend().store().find("users", "mobile", "13800000001").get("vipLevel"), 0));

        // Confirming the dialog finishes the screen with RESULT_OK for whoever started it.
        find(latestDialog(), "确定").performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        controller.destroy();
    }

    @Test
    public void certificationRefusesWhatTheRosterDoesNotHold() {
        logIn("13800000001");
        // Built without the title extra, the screen shows its own default title.
        MemberCertificationActivity screen = Robolectric.buildActivity(MemberCertificationActivity.class).setup().get();
        assertEquals("入会（激活）", text(screen, R.id.title_tv));
        type(screen, R.id.member_name_et, "王海");
        // The roster does not hold this ID number, so the code request fails and the button stays
        // enabled for a retry.
        type(screen, R.id.member_idcard_et, "460100199005120026");
        type(screen, R.id.phone_et, "13800000001");
        screen.findViewById(R.id.get_code_tv).performClick();
        waitUntil("the roster refusal", () -> "未查询到您的工会会员信息，请核对后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.findViewById(R.id.get_code_tv).isEnabled());

        // With a valid ID but a wrong code, the certify tap is refused and the user's level stays
        // 0.
        type(screen, R.id.member_idcard_et, "460100198803150017");
        type(screen, R.id.code_et, "000000");
        spaceClicks();
        screen.findViewById(R.id.member_certification_tv).performClick();
        waitUntil("the code refusal", () -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0L, Json.num(backend().store().find("users", "mobile", "13800000001").get("vipLevel"), 0));
    }

    @Test
    public void cardPackageListsUnusedUsedAndExpiredTicketsPageByPage() {
        // This seeded user's card holds 12 unused, 2 used and 1 expired ticket, as the counts
        // below show.
        logIn("13800000002");
        MemberInfoActivity info = Robolectric.buildActivity(MemberInfoActivity.class).setup().get();
        info.findViewById(R.id.member_package_tv).performClick();
        // Tapping the package entry only records an intent; the test builds the next activity from
        // it.
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(MemberCardPackageActivity.class.getName(), next.getComponent().getClassName());
        MemberCardPackageActivity pack = Robolectric.buildActivity(MemberCardPackageActivity.class, next).setup().get();
        assertEquals("会员卡包", text(pack, R.id.title_tv));
        // The pager holds three fragments in order: unused, used, expired.
        List<Fragment> pages = pack.getSupportFragmentManager().getFragments();
        assertEquals(3, pages.size());

        RecyclerView unused = pages.get(0).getView().findViewById(R.id.recyclerView);
        // Lists load ten tickets per page, so the twelve unused ones need a second page, fetched
        // by pulling up.
        waitUntil("the first page of unused tickets", () -> unused.getAdapter().getItemCount() == 10);
        pullUp(pages.get(0).getView().findViewById(R.id.refresh), unused);
        waitUntil("the second page", () -> unused.getAdapter().getItemCount() == 12);

        RecyclerView used = pages.get(1).getView().findViewById(R.id.recyclerView);
        RecyclerView expired = pages.get(2).getView().findViewById(R.id.recyclerView);
        waitUntil("used and expired tickets", () -> used.getAdapter().getItemCount() == 2 && expired.getAdapter().getItemCount() == 1);
        ((ViewPager) pack.findViewById(R.id.member_pack_viewpager)).setCurrentItem(1);
        // Idling the main looper lets the pager switch and the list lay out its rows before
        // getChildAt is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("已使用", text(used.getChildAt(0), R.id.remain_days_tv));
        // A used ticket does not open; tapping it only shows a toast.
        used.getChildAt(0).performClick();
        assertEquals("当前票券已使用", ShadowToast.getTextOfLatestToast());

        ((ViewPager) pack.findViewById(R.id.member_pack_viewpager)).setCurrentItem(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Scrolls back so child 0 is again the first ticket, HNQ00001001, after the earlier
        // paging.
        unused.scrollToPosition(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        unused.getChildAt(0).performClick();
        // The ticket reaches the detail screen as a serializable TicketModel extra.
        Intent show = shadowOf(pack).getNextStartedActivity();
        assertEquals(TicketShowActivity.class.getName(), show.getComponent().getClassName());
        assertEquals("HNQ00001001", ((TicketModel) show.getSerializableExtra("ticket")).getKey());
    }

    @Test
    public void ticketShowsItsCodesAndIsGivenToAnotherCard() throws Exception {
        logIn("13800000002");
        // Opens the first unused ticket through the package list, which also fills packageList.
        TicketShowActivity show = openTicket(0);
        assertEquals("示例书店", text(show, R.id.shop_name_tv));
        assertEquals("满100减20代金券", text(show, R.id.ticket_name_tv));
        assertEquals("HNQ00001001", text(show, R.id.ticket_num_tv));
        // The QR image encodes the ticket key with a fixed prefix; decode reads it back from the
        // bitmap.
        assertEquals("hnghyHNQ00001001", decode(show.findViewById(R.id.ticket_qrcode_iv)));

        // Tapping the number copies the bare key, not the prefixed QR text, to the clipboard.
        show.findViewById(R.id.ticket_num_tv).performClick();
        assertEquals("券码已复制到剪切板！", ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = (ClipboardManager) show.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("HNQ00001001", clip.getText().toString());

        spaceClicks();
        // The QR tap opens a larger view of the same code, and tapping that view closes it.
        show.findViewById(R.id.ticket_qrcode_iv).performClick();
        Intent big = shadowOf(show).getNextStartedActivity();
        TicketBigShowActivity bigShow = Robolectric.buildActivity(TicketBigShowActivity.class, big).setup().get();
        assertEquals("hnghyHNQ00001001", decode(bigShow.findViewById(R.id.ticket_qrcode_iv)));
        spaceClicks();
        bigShow.findViewById(R.id.ticket_qrcode_iv).performClick();
        assertTrue(bigShow.isFinishing());

        spaceClicks();
        // Giving opens a TipsDialog whose input takes the recipient's card number; confirm checks
        // it for empty, then for format, and both toasts come back with no wait.
        show.findViewById(R.id.handsel_sm_tv).performClick();
        TipsDialog give = (TipsDialog) latestDialog();
        find(give, "确定").performClick();
        assertEquals("受赠人会员卡号不能为空！", ShadowToast.getTextOfLatestToast());
        // This short number fails the format check, while the longer one after it passes and
        // reaches the backend.
        give.getInputEdittext().setText("46000100000");
        find(give, "确定").performClick();
        assertEquals("会员卡号格式不正确！", ShadowToast.getTextOfLatestToast());
        give.getInputEdittext().setText("4600010000009");
        find(give, "确定").performClick();
        // A successful give finishes the ticket screen, and the store moves the ticket to the
        // recipient's card.
        waitUntil("the ticket to be given", () -> show.isFinishing());
        assertEquals("转赠成功", ShadowToast.getTextOfLatestToast());
        assertEquals("4600010000000009", backend().store().find("tickets", "key", "HNQ00001001").get("card"));
        // the package reloads its unused tickets: the given one has left the top of the list
        waitUntil("the package to reload", () -> packageList.getChildCount() > 0
                && "咖啡兑换券".equals(text(packageList.getChildAt(0), R.id.ticket_name_tv)));
    }

    @Test
    public void givingIsRefusedForUnknownCardsAndTicketsThatCannotBeGiven() {
        logIn("13800000002");
        // Opens the second unused ticket, HNQ00001002.
        TicketShowActivity show = openTicket(1);
        show.findViewById(R.id.handsel_sm_tv).performClick();
        TipsDialog give = (TipsDialog) latestDialog();
        // A well-formed card number the store does not hold is refused by the backend, so the
        // screen stays open and the ticket keeps its card.
        give.getInputEdittext().setText("4600019999999999");
        find(give, "确定").performClick();
        waitUntil("the refusal", () -> "受赠人会员卡号不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(show.isFinishing());
        assertEquals(MEMBER_CARD, backend().store().find("tickets", "key", "HNQ00001002").get("card"));

        // HNQ00001012 is the twelfth unused ticket, at list position 11, and is seeded with
        // can_give 0; the default of -1 makes a missing field fail the check.
        Map<String, Object> lastUnused = backend().store().find("tickets", "key", "HNQ00001012");
        assertEquals(0L, Json.num(lastUnused.get("can_give"), -1));
        TicketShowActivity fixed = openTicket(11);
        // For a ticket that cannot be given, the give button is hidden.
        assertEquals(View.GONE, fixed.findViewById(R.id.handsel_sm_tv).getVisibility());
    }

    /** Opens the package and taps the unused ticket at this position, as the user does. */
    private TicketShowActivity openTicket(int position) {
        MemberCardPackageActivity pack = Robolectric.buildActivity(MemberCardPackageActivity.class).setup().get();
        Fragment first = pack.getSupportFragmentManager().getFragments().get(0);
        // The first fragment must be the unused list, so that positions map onto HNQ00001001
        // onward.
        assertTrue(first instanceof TicketFragment);
        RecyclerView list = first.getView().findViewById(R.id.recyclerView);
        // Kept so a test can watch this list after the ticket screen has finished.
        packageList = list;
        waitUntil("the unused tickets", () -> list.getAdapter().getItemCount() == 10);
        // Positions 10 and 11 are on the second page, which is loaded by pulling up until all 12
        // tickets are shown.
        if (position >= 10) {
            pullUp(first.getView().findViewById(R.id.refresh), list);
            waitUntil("the second page", () -> list.getAdapter().getItemCount() == 12);
        }
        // Scrolling and idling lay out the row for this position; without a laid-out row,
        // findViewHolderForAdapterPosition returns null and the assert below fails.
        list.scrollToPosition(position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        assertNotNull(row);
        row.itemView.performClick();
        // The tap only records an intent, which is then used to build the ticket screen.
        Intent show = shadowOf(pack).getNextStartedActivity();
        return Robolectric.buildActivity(TicketShowActivity.class, show).setup().get();
    }

    /**
     * Copies the ImageView's bitmap into ARGB pixels and lets ZXing find and decode a code in
     * them; it throws if the drawable is not a BitmapDrawable or no code is found.
     */
    private static String decode(ImageView view) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /**
     * Returns the dialog Robolectric saw shown most recently, and fails the test if none was
     * shown.
     */
    private static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    /**
     * Finds a view showing this text anywhere in the dialog's window.
     */
    private static View find(Dialog dialog, String text) {
        return withText(dialog.getWindow().getDecorView(), text);
    }

    /**
     * Sets the text of a TextView, or a subclass such as EditText, found on the activity.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Reads the text a TextView on the activity currently shows.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Same as above, but searches under any view, such as a list row.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}

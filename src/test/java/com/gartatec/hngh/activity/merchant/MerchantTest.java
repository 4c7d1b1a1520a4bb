/*
 * Drives the merchant screens under Robolectric against the reset seed store. It covers log-in,
 * the service home, writing off a ticket code, the record list with keyword and date filters, the
 * date chooser, the twelve-month report, log-out, an ended session and the activity centre. Most
 * tests sign in with logInMerchant(1), open screens from the home with openFromHome, and build
 * each started activity from the intent the previous screen recorded. Expected dates are computed
 * from the clock with Calendar and the yyyy-MM-dd or yyyy-MM formats, so they match whatever day
 * the tests run. Counts come from the seed or are recounted from the store.
 */
package com.gartatec.hngh.activity.merchant;

import static com.gartatec.hngh.AppTestSupport.backend;
import static com.gartatec.hngh.AppTestSupport.findInDialog;
import static com.gartatec.hngh.AppTestSupport.logInMerchant;
import static com.gartatec.hngh.AppTestSupport.pullUp;
import static com.gartatec.hngh.AppTestSupport.spaceClicks;
import static com.gartatec.hngh.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.gartatec.hngh.App;
import com.gartatec.hngh.R;
import com.gartatec.hngh.backend.Json;
import com.gartatec.hngh.view.multiChildHistogram.MultiGroupHistogramGroupData;
import com.gartatec.hngh.view.multiChildHistogram.MultiGroupHistogramView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/** The merchant's log-in, home, write-off, records with keyword and dates, report, activity centre and log-out. */
@RunWith(RobolectricTestRunner.class)
public class MerchantTest {
    /**
     * Day format of the duplicate write-off message and of the chooser's startDate and endDate
     * extras.
     */
    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Restores the seed and clears the signed-in merchant before each test.
     */
    @Before
    public void fromSeed() {
        backend().reset();
        App.getInstance().setMerchantInfo(null);
        spaceClicks();
    }

    @Test
    public void loginOpensTheServiceHomeWithTodaysCount() {
        // as Mine's "商家服务" item opens it when no merchant is signed in
        MerchantLoginActivity login = Robolectric.buildActivity(MerchantLoginActivity.class).setup().get();
        // An empty name is refused first, checked on the spot with no wait.
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("商户名不能为空", ShadowToast.getTextOfLatestToast());
        // The spaces around the name are trimmed: the home title and the next log-in screen both
        // show shop01.
        type(login, R.id.username_et, " shop01 ");
        spaceClicks();
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.pwd_et, "Shop@0000");
        spaceClicks();
        login.findViewById(R.id.login_btn).performClick();
        // Only the backend can refuse the wrong password, so its toast is awaited.
        waitUntil("the refusal", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.pwd_et, "Shop@1234");
        spaceClicks();
        login.findViewById(R.id.login_btn).performClick();
        // Log-in finishes this screen after starting the service home.
        waitUntil("the log-in", login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // The store keeps the session under the token the app now holds, with the value 1.
        String token = App.getInstance().getMerchantToken();
        assertEquals(1L, Json.num(backend().store().map("merchantSessions").get(token), 0));

        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(MerchantServiceActivity.class.getName(), home.getComponent().getClassName());
        MerchantServiceActivity service = Robolectric.buildActivity(MerchantServiceActivity.class, home).setup().get();
        assertEquals("shop01", text(service, R.id.title_tv));
        RecyclerView records = service.findViewById(R.id.record_rv);
        // From the seed, the home lists ten records and a today count of 1.
        waitUntil("today's records", () -> records.getAdapter().getItemCount() == 10);
        assertEquals("1", text(service, R.id.today_count_tv));

        // the next start finds the account filled in
        MerchantLoginActivity again = Robolectric.buildActivity(MerchantLoginActivity.class).setup().get();
        assertEquals("shop01", text(again, R.id.username_et));
    }

    @Test
    public void typedCodeIsWrittenOffOnceAndRefusedTheSecondTime() {
        logInMerchant(1);
        MerchantWriteOffActivity writeOff = openFromHome(R.id.write_off_rl, MerchantWriteOffActivity.class);
        assertEquals("卡券核销", text(writeOff, R.id.title_tv));
        EditText code = writeOff.findViewById(R.id.ticket_num_et);
        View button = writeOff.findViewById(R.id.write_off_tv);
        // A code of only spaces counts as empty.
        code.setText("  ");
        button.performClick();
        assertEquals("券码不能为空", ShadowToast.getTextOfLatestToast());

        // HNQ00001033 is still unused in the seed; success shows a dialog, clears the field and
        // gives the store row a positive used_time.
        code.setText("HNQ00001033");
        button.performClick();
        waitUntil("the write-off", () -> findInDialog("核销成功") != null);
        assertEquals("", code.getText().toString());
        assertTrue(Json.num(backend().store().find("tickets", "key", "HNQ00001033").get("used_time"), 0) > 0);
        findInDialog("确定").performClick();

        code.setText("HNQ00001033");
        button.performClick();
        // The refusal names the write-off day in DAY format, so a second use on the same day shows
        // today's date.
        waitUntil("the refusal", () -> findInDialog("该券已于" + DAY.format(new java.util.Date()) + "核销，不能重复使用") != null);
    }

    @Test
    public void recordsSearchByKeywordAndDateRangePageByPage() {
        logInMerchant(1);
        MerchanWriteOffListActivity list = openFromHome(R.id.more_record_tv, MerchanWriteOffListActivity.class);
        assertEquals("核销记录", text(list, R.id.title_tv));
        RecyclerView rows = list.findViewById(R.id.record_rv);
        // Records come ten per page, so the 17 seeded for this shop need a second page.
        waitUntil("the first page", () -> rows.getAdapter().getItemCount() == 10);
        pullUp(list.findViewById(R.id.record_refresh), rows);
        waitUntil("the second page", () -> rows.getAdapter().getItemCount() == 17);

        EditText search = list.findViewById(R.id.search_write_off_list_et);
        // The keyword carries a trailing space and is submitted with the Enter key, as from the
        // keyboard; 8 records match it.
        search.setText("电影票 ");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitUntil("the keyword's records", () -> rows.getAdapter().getItemCount() == 8);

        spaceClicks();
        // The header's right icon starts the date chooser for a result.
        list.findViewById(R.id.right_iv).performClick();
        Intent choose = shadowOf(list).getNextStartedActivity();
        MerchantChooseDateActivity chooser = Robolectric.buildActivity(MerchantChooseDateActivity.class, choose).setup().get();
        spaceClicks();
        // The one-week shortcut finishes at once with code 200 and the range in startDate and
        // endDate; receiveResult hands that result to the list as onActivityResult.
        chooser.findViewById(R.id.one_week_tv).performClick();
        assertEquals(200, shadowOf(chooser).getResultCode());
        Intent week = shadowOf(chooser).getResultIntent();
        shadowOf(list).receiveResult(choose, 200, week);
        // within the last seven days the shop wrote off film tickets 1 and 5 days ago
        waitUntil("the week's film records", () -> rows.getAdapter().getItemCount() == 2);
        // The label above the list shows the chosen range, while the keyword filter still applies.
        assertEquals(week.getStringExtra("startDate") + " 至 " + week.getStringExtra("endDate") + "  核销记录：",
                text(list, R.id.search_with_date_tv));

        spaceClicks();
        list.findViewById(R.id.right_iv).performClick();
        choose = shadowOf(list).getNextStartedActivity();
        chooser = Robolectric.buildActivity(MerchantChooseDateActivity.class, choose).setup().get();
        spaceClicks();
        // Choosing all returns the unfiltered first page, clears the keyword and hides the range
        // label.
        chooser.findViewById(R.id.all_tv).performClick();
        shadowOf(list).receiveResult(choose, 200, shadowOf(chooser).getResultIntent());
        waitUntil("all records again", () -> rows.getAdapter().getItemCount() == 10);
        assertEquals("", search.getText().toString());
        assertEquals(View.GONE, list.findViewById(R.id.search_with_date_tv).getVisibility());
    }

    @Test
    public void dateChooserKeepsTheRangeWithinTodayAndInOrder() {
        // No merchant is signed in here, because the chooser checks the dates on its own and only
        // hands back a result.
        MerchantChooseDateActivity chooser = Robolectric.buildActivity(MerchantChooseDateActivity.class).setup().get();
        DatePicker picker = chooser.findViewById(R.id.datePicker);
        String today = DAY.format(new java.util.Date());
        // The picker first edits the start date; tomorrow is refused as a start, and the start is
        // reset to today.
        pick(picker, 1);
        chooser.findViewById(R.id.submit_tv).performClick();
        assertEquals("开始时间不能大于今天", ShadowToast.getTextOfLatestToast());
        assertEquals(today, text(chooser, R.id.start_date_tv));

        spaceClicks();
        // Tapping the end row makes the picker edit the end date; two days ago is before the
        // start, which is today.
        chooser.findViewById(R.id.end_date_rl).performClick();
        pick(picker, -2);
        spaceClicks();
        chooser.findViewById(R.id.submit_tv).performClick();
        assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());

        // Three days ahead is past today, so the end is refused and reset to today.
        pick(picker, 3);
        spaceClicks();
        chooser.findViewById(R.id.submit_tv).performClick();
        assertEquals("结束时间不能大于今天", ShadowToast.getTextOfLatestToast());
        assertEquals(today, text(chooser, R.id.end_date_tv));

        spaceClicks();
        // With the start moved ten days back the range is valid, and submit returns it with code
        // 200.
        chooser.findViewById(R.id.start_date_rl).performClick();
        pick(picker, -10);
        spaceClicks();
        chooser.findViewById(R.id.submit_tv).performClick();
        assertEquals(200, shadowOf(chooser).getResultCode());
        assertEquals(day(-10), shadowOf(chooser).getResultIntent().getStringExtra("startDate"));
        assertEquals(today, shadowOf(chooser).getResultIntent().getStringExtra("endDate"));

        // A fresh chooser's one-month shortcut puts startDate one calendar month back via
        // Calendar.add, which turns a 31st into the last day of a shorter month.
        MerchantChooseDateActivity month = Robolectric.buildActivity(MerchantChooseDateActivity.class).setup().get();
        spaceClicks();
        month.findViewById(R.id.one_month_tv).performClick();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -1);
        assertEquals(DAY.format(c.getTime()), shadowOf(month).getResultIntent().getStringExtra("startDate"));
    }

    @Test
    public void reportShowsTwelveMonthsAndCountsANewWriteOff() {
        logInMerchant(1);
        // Writes off HNQ00001032 first, so the total and this month's bar include one new use.
        MerchantWriteOffActivity writeOff = Robolectric.buildActivity(MerchantWriteOffActivity.class).setup().get();
        ((EditText) writeOff.findViewById(R.id.ticket_num_et)).setText("HNQ00001032");
        writeOff.findViewById(R.id.write_off_tv).performClick();
        waitUntil("the write-off", () -> findInDialog("核销成功") != null);
        findInDialog("确定").performClick();

        MerchantStatisticalReportActivity report = openFromHome(R.id.form_rl, MerchantStatisticalReportActivity.class);
        assertEquals("统计报表", text(report, R.id.title_tv));
        waitUntil("the report", () -> text(report, R.id.report_date_tv).length() > 0);
        // 16 written off in the seed's last twelve months (one 400 days ago is older) and one just now
        assertEquals("17", text(report, R.id.report_count_tv));
        ViewPager pager = report.findViewById(R.id.report_vpager);
        // The pager opens on page 1, the latest six months; in month 3, for example, the range
        // runs from month 10 of last year to month 3.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("( " + month(-5) + " ～ " + month(0) + " )", text(report, R.id.report_date_tv));

        List<MultiGroupHistogramGroupData> later = bars(report, 1);
        List<MultiGroupHistogramGroupData> earlier = bars(report, 0);
        // Page 0 holds months -11 to -6 and page 1 holds months -5 to 0, oldest first; in month 3,
        // k = 0 gives months 4 and 10.
        for (int k = 0; k < 6; k++) {
            assertEquals(monthNumber(k - 11) + "月", earlier.get(k).getGroupName());
            assertEquals(monthNumber(k - 5) + "月", later.get(k).getGroupName());
        }
        // Recounts this month's uses for shop 1 from the store; used_time is in seconds, hence the
        // factor of 1000 before formatting.
        int thisMonth = 0;
        for (Map<String, Object> t : backend().store().table("tickets")) {
            long used = Json.num(t.get("used_time"), 0);
            if (used > 0 && Json.num(t.get("shop_id"), 0) == 1 && month(0).equals(new SimpleDateFormat("yyyy-MM").format(used * 1000))) thisMonth++;
        }
        // This month's count includes the new write-off plus at least one seeded one.
        assertTrue(thisMonth >= 2);
        // The last bar on page 1 is the current month, and its first child carries that count.
        assertEquals(thisMonth, (int) later.get(5).getChildDataList().get(0).getValue());

        spaceClicks();
        // The back arrow moves to page 0, the older six months, and the forward arrow becomes
        // visible.
        report.findViewById(R.id.last_page_iv).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals("( " + month(-11) + " ～ " + month(-6) + " )", text(report, R.id.report_date_tv));
        assertEquals(View.VISIBLE, report.findViewById(R.id.next_page_iv).getVisibility());
    }

    @Test
    public void logoutEndsTheMerchantSessionAtTheBackend() {
        logInMerchant(1);
        String token = App.getInstance().getMerchantToken();
        MerchantServiceActivity service = Robolectric.buildActivity(MerchantServiceActivity.class).setup().get();
        // The right icon asks for confirmation; confirming clears the merchant and finishes at
        // once, while the backend drops the token afterwards, hence the wait.
        service.findViewById(R.id.right_iv).performClick();
        assertNotNull(findInDialog("确定退出登录？"));
        findInDialog("确认").performClick();
        assertTrue(service.isFinishing());
        assertNull(App.getInstance().getMerchantInfo());
        waitUntil("the backend to end the session", () -> !backend().store().map("merchantSessions").containsKey(token));
    }

    @Test
    public void anEndedMerchantSessionAnswers1001AndLeadsToTheMerchantLogin() {
        logInMerchant(1);
        // Clearing every session makes the backend reject the token the app still holds once the
        // home loads.
        backend().store().map("merchantSessions").clear();
        MerchantServiceActivity service = Robolectric.buildActivity(MerchantServiceActivity.class).setup().get();
        // The app then clears the merchant and shows a dialog whose button opens the log-in
        // screen.
        waitUntil("the log-out prompt", () -> findInDialog("您的登录信息已过期，请重新登录") != null);
        assertNull(App.getInstance().getMerchantInfo());
        findInDialog("去登录").performClick();
        Intent next = shadowOf(service).getNextStartedActivity();
        assertEquals(MerchantLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void activityCentrePagesAndOpensAnActivity() {
        logInMerchant(1);
        ActivityCenterActivity centre = Robolectric.buildActivity(ActivityCenterActivity.class).setup().get();
        assertEquals("活动中心", text(centre, R.id.title_tv));
        RecyclerView rows = centre.findViewById(R.id.recyclerView);
        // Activities come ten per page, and the seed holds 12.
        waitUntil("the first page", () -> rows.getAdapter().getItemCount() == 10);
        SmartRefreshLayout refresh = centre.findViewById(R.id.refresh);
        pullUp(refresh, rows);
        waitUntil("the second page", () -> rows.getAdapter().getItemCount() == 12);
        // Waits for load-more to end, so the list is settled before scrolling.
        waitUntil("the load-more to end", () -> !refresh.isLoading());

        // Scrolling and idling give the row at position 1, the second activity, a view holder.
        rows.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        View row = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("商户活动02", text(row, R.id.activity_type_name_tv));
        assertEquals("未报名", text(row, R.id.activity_status_tv));
        // The tapped activity's fields appear on the detail screen behind fixed labels.
        row.performClick();
        Intent open = shadowOf(centre).getNextStartedActivity();
        MerchantActivityDetailActivity detail = Robolectric.buildActivity(MerchantActivityDetailActivity.class, open).setup().get();
        assertEquals("商户活动02", text(detail, R.id.activity_name_tv));
        assertEquals("报名状态：未报名", text(detail, R.id.activity_status_tv));
        assertEquals("活动类型：折扣", text(detail, R.id.activity_tab_tv));
        assertEquals("活动说明：活动02说明", text(detail, R.id.activity_des_tv));
        assertEquals("每人限购数量：2", text(detail, R.id.activity_product_buy_limit_tv));
    }

    /** The bars drawn on one page of the report's pager. */
    private static List<MultiGroupHistogramGroupData> bars(MerchantStatisticalReportActivity report, int page) {
        // Reads the private mViewList and dataList fields by reflection, so renaming either field
        // breaks this helper.
        List<View> pages = ReflectionHelpers.getField(report, "mViewList");
        MultiGroupHistogramView view = pages.get(page).findViewById(R.id.multiGroupHistogramView);
        return ReflectionHelpers.getField(view, "dataList");
    }

    /** Starts the merchant home and taps one of its entries, returning the screen it opens. */
    private static <T extends Activity> T openFromHome(int entry, Class<T> screen) {
        // The tap only records an intent; its class is checked before the target is built from it.
        MerchantServiceActivity service = Robolectric.buildActivity(MerchantServiceActivity.class).setup().get();
        service.findViewById(entry).performClick();
        Intent next = shadowOf(service).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * Sets the picker to a day relative to today; Calendar and DatePicker both count months from
     * 0, so the month passes through unchanged.
     */
    private static void pick(DatePicker picker, int daysFromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, daysFromToday);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Today shifted by the given days, in DAY format, as the chooser's extras carry it.
     */
    private static String day(int daysFromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, daysFromToday);
        return DAY.format(c.getTime());
    }

    /**
     * Year and month shifted by the given months; -11 from month 3, for example, is month 4 of the
     * previous year.
     */
    private static String month(int monthsFromNow) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, monthsFromNow);
        return new SimpleDateFormat("yyyy-MM").format(c.getTime());
    }

    /**
     * The 1-based number of the shifted month, since Calendar.MONTH counts from 0; the report's
     * bar names use this number.
     */
    private static int monthNumber(int monthsFromNow) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, monthsFromNow);
        return c.get(Calendar.MONTH) + 1;
    }

    /**
     * Sets the text of a TextView or EditText found on the activity.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Reads the text a TextView on the activity shows.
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

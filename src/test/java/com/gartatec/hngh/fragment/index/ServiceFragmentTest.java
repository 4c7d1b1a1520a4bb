/*
 * Tests the second tab, the service hall, against the reset test backend. Each test opens the main
 * screen, switches to the hall and waits for its section tabs. serviceCell then reaches a cell by
 * section and index, scrolling the sections list and running the main looper so the row exists.
 * The tests cover the cached list shown before the backend's, the recent-use row and its usage
 * reports, and editing Home's services. They also cover how each service type opens, the login and
 * membership checks, joining and transferring by application status, and the stored history when
 * items are hidden. WeChatHost installs a package and a content provider so the WeChat SDK finds
 * an app, and it records mini program launches.
 */
package com.gartatec.hngh.fragment.index;

import static com.gartatec.hngh.AppTestSupport.backend;
import static com.gartatec.hngh.AppTestSupport.logIn;
import static com.gartatec.hngh.AppTestSupport.spaceClicks;
import static com.gartatec.hngh.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.gartatec.hngh.AppTestSupport;
import com.gartatec.hngh.MainActivity;
import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.fljt.LdfjsqActivity;
import com.gartatec.hngh.activity.knbf.BkjzActivity;
import com.gartatec.hngh.activity.news.ListActivity;
import com.gartatec.hngh.activity.news.NewsDetailActivity;
import com.gartatec.hngh.activity.rhzh.JhActivity;
import com.gartatec.hngh.backend.Json;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.HttpCacheUtil;
import com.gartatec.hngh.wxapi.WxPayAndShare;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The service hall: cached list first, then the backend's; recently used; choosing the Home services. */
@RunWith(RobolectricTestRunner.class)
public class ServiceFragmentTest {
    /**
     * Set by openHall and read by serviceCell, next and nextPage, so openHall must run first.
     */
    private MainActivity main;
    private View hall;

    @Before
    public void setUp() {
        backend().reset();
    }

    private void openHall() {
        main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        main.findViewById(R.id.second).performClick();
        // After the tab is selected, the hall is the fragment at index 1.
        hall = main.getSupportFragmentManager().getFragments().get(1).getView();
    }

    @Test
    public void hallShowsCacheThenBackendKeepsRecentAndEditsHome() {
        // Seeds the cache under the key the hall reads, with a section the backend's list lacks.
        // The first tab's name then shows which source is on screen.
        HttpCacheUtil.getHttpCacheUtil().saveCacheData(RuntimeEnvironment.getApplication(), "app_service",
                "[{\"name\":\"上次的服务\",\"serviceHallDtos\":[{\"id\":3,\"name\":\"建会\",\"type\":1,\"code\":\"建会\"}]}]");
        TabLayout tabs;
        synchronized (backend().store()) { // the backend answers only once the cached list has shown
            openHall();
            tabs = hall.findViewById(R.id.service_tab);
            waitUntil("the cached sections", () -> tabs.getTabCount() > 0);
            assertEquals("上次的服务", tabs.getTabAt(0).getText());
        }
        // Once the lock is released, the backend's five sections replace the cached one.
        waitUntil("the backend's sections", () -> tabs.getTabCount() == 5);
        assertEquals("会员服务", tabs.getTabAt(0).getText());
        // The backend's answer is written back under the same cache key.
        assertTrue(HttpCacheUtil.getHttpCacheUtil().readCacheData(main, "app_service").contains("会员服务"));

        TextView edit = hall.findViewById(R.id.service_right_edit_tv);
        // For a guest, the edit tap only shows a login toast, and the edit panel stays hidden.
        edit.performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, hall.findViewById(R.id.service_edit_view).getVisibility());

        // A member uses nine services: the row shows the last eight, newest first.
        logIn("13800000002");
        // Each pair is a section and a cell index. Nine uses are made, one more than the row
        // holds, so the oldest must drop out.
        int[][] used = {{0, 0}, {0, 1}, {0, 2}, {1, 0}, {1, 1}, {1, 2}, {3, 0}, {3, 1}, {3, 2}};
        for (int[] u : used) {
            serviceCell(u[0], u[1]).performClick();
            // Runs the queued main-thread work so each use is recorded before the next one.
            idle();
        }
        GridView recent = hall.findViewById(R.id.service_gv);
        assertEquals(View.VISIBLE, hall.findViewById(R.id.history_service_ll).getVisibility());
        assertEquals(8, recent.getAdapter().getCount());
        // Newest first: cell 0 is the last use, (3, 2), and cell 7 is the second use, (0, 1). The
        // first use, (0, 0), has dropped out.
        assertEquals("个人所得税", name(recent.getAdapter().getView(0, null, recent)));
        assertEquals("转会", name(recent.getAdapter().getView(7, null, recent)));
        // The count before the tap, so the wait can detect the report that the tap adds.
        int reports = backend().store().table("accessRecords").size();
        recent.getAdapter().getView(1, null, recent).performClick();
        waitUntil("the usage report", () -> backend().store().table("accessRecords").size() > reports);
        // Cell 1 of the recent row is the second-newest use, (3, 1), and its business code is the
        // one reported.
        assertEquals("WXYJ", last(backend().store().table("accessRecords")).get("businessCode"));

        // Editing the Home services: take the first default off, add the hall's first service, save.
        spaceClicks();
        edit.performClick();
        // In edit mode the button reads as done, and tapping it again saves and leaves edit mode.
        assertEquals("完成", edit.getText().toString());
        RecyclerView onHome = hall.findViewById(R.id.show_home_yy_ry);
        RecyclerView others = hall.findViewById(R.id.show_all_yy_ry);
        // Position 0 of the Home list is removed, then position 0 of the other services is added.
        cell(onHome, 0).performClick();
        cell(others, 0).performClick();
        spaceClicks();
        edit.performClick();
        assertEquals(View.GONE, hall.findViewById(R.id.service_edit_view).getVisibility());
        Map<String, Object> user = backend().store().find("users", "mobile", "13800000002");
        waitUntil("the Home services saved", () -> user.get("personal") instanceof Map && ((Map<?, ?>) user.get("personal")).get("2") != null);
        List<?> saved = (List<?>) ((Map<?, ?>) user.get("personal")).get("2");
        // The remaining Home services keep their order and the added one, id 1, goes at the end,
        // making ten ids.
        assertEquals(Arrays.asList(16L, 17L, 14L, 18L, 19L, 20L, 21L, 11L, 13L, 1L), saved);

        spaceClicks();
        main.findViewById(R.id.first).performClick();
        GridView homeServices = main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.home_category_gv);
        // Home reloads the saved list: ten cells with the added service in the last one.
        waitUntil("Home to show the chosen services", () -> homeServices.getAdapter().getCount() == 10
                && "入会".equals(name(homeServices.getAdapter().getView(9, null, homeServices))));
        assertEquals("法律维权", name(homeServices.getAdapter().getView(0, null, homeServices)));
    }

    @Test
    public void itemsOpenByTheirType() {
        // A type 4 service whose url is JSON holding the mini program id, path and kind. These are
        // the values the launch must carry.
        backend().store().table("services").add(Json.obj("id", 50L, "name", "职工小程序", "code", "职工小程序", "type", 4L,
                "url", "{\"miniProgramID\":\"gh_union\",\"path\":\"pages/index\",\"type\":0}", "businessCode", "ZGXCX"));
        // A type 5 service with a tel: URL, expected to open as an ACTION_VIEW of that URL.
        backend().store().table("services").add(Json.obj("id", 51L, "name", "服务热线", "code", "服务热线", "type", 5L,
                "url", "tel:12351", "businessCode", "FWRX"));
        // Both new ids go at the end of the fifth section, where they become its cells 4 and 5.
        moreServices().addAll(Arrays.asList(50L, 51L));
        logIn("13800000002");
        openHall();
        TabLayout tabs = hall.findViewById(R.id.service_tab);
        waitUntil("the service hall", () -> tabs.getTabCount() == 5);

        serviceCell(0, 2).performClick();
        assertEquals(JhActivity.class.getName(), next().getComponent().getClassName());
        serviceCell(4, 1).performClick();
        assertEquals(backend().url() + "/client/pages/service/index?token={0}", next().getStringExtra("url"));
        serviceCell(4, 2).performClick();
        // This cell's address comes from a backend lookup, so its start arrives later. Peeking
        // leaves the intent for next() to take.
        waitUntil("the page's real address", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(backend().url() + "/client/pages/home/workerHome", next().getStringExtra("url"));
        serviceCell(4, 0).performClick();
        Intent list = next();
        assertEquals(ListActivity.class.getName(), list.getComponent().getClassName());
        // The list screen receives the service's code as a string extra.
        assertEquals("3", list.getStringExtra("code"));
        serviceCell(4, 5).performClick();
        Intent call = next();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:12351", call.getDataString());

        // No WeChat package is installed yet, so the app shows a toast instead of launching.
        serviceCell(4, 4).performClick();
        assertEquals("您的设备尚未安装微信，请安装后再尝试", ShadowToast.getTextOfLatestToast());
        // Installing the package and the provider lets the second tap reach the provider's query.
        WeChatHost weChat = WeChatHost.install();
        serviceCell(4, 4).performClick();
        // under the app id the app registers with WeChat
        assertEquals(Arrays.asList(WxPayAndShare.WECHAT_PAY_APPID, "gh_union", "pages/index", "0"), weChat.miniProgram());
    }

    @Test
    public void permissionAsksForLoginThenMembership() {
        openHall();
        TabLayout tabs = hall.findViewById(R.id.service_tab);
        waitUntil("the service hall", () -> tabs.getTabCount() == 5);

        serviceCell(1, 2).performClick(); // open to all
        assertEquals(LdfjsqActivity.class.getName(), next().getComponent().getClassName());
        serviceCell(0, 0).performClick(); // login
        // Refusals show a dialog and start nothing. Each one is dismissed so that dialogTexts sees
        // the next as the one showing.
        assertTrue(dialogTexts().contains("您还没有登录"));
        ShadowDialog.getLatestDialog().dismiss();
        serviceCell(2, 0).performClick(); // member
        assertTrue(dialogTexts().contains("您还没有登录"));
        ShadowDialog.getLatestDialog().dismiss();
        logIn("13800000001");
        serviceCell(2, 0).performClick();
        assertTrue(dialogTexts().contains("您还不是工会会员"));
        ShadowDialog.getLatestDialog().dismiss();
        logIn("13800000003");
        serviceCell(2, 0).performClick();
        assertTrue(dialogTexts().contains("您的入会申请已提交，\n请耐心等待审核结果！"));
        ShadowDialog.getLatestDialog().dismiss();
        // None of the refusals above started an activity.
        assertNull(shadowOf(main).getNextStartedActivity());
        logIn("13800000002");
        serviceCell(2, 0).performClick();
        assertEquals(BkjzActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void joinAndTransferFollowTheApplicationStatus() {
        logIn("13800000001");
        openHall();
        TabLayout tabs = hall.findViewById(R.id.service_tab);
        waitUntil("the service hall", () -> tabs.getTabCount() == 5);

        serviceCell(0, 1).performClick();
        // A registered non-member who asks to transfer is told by toast to join first.
        assertEquals("您还不是工会会员，请先入会再转会 ！", ShadowToast.getTextOfLatestToast());
        serviceCell(0, 0).performClick();
        assertEquals(backend().url() + "/socialized/joinSociety?token={0}", nextPage());

        logIn("13800000003"); // has a join application under review
        serviceCell(0, 0).performClick();
        // With a join application pending, the join cell opens the progress page and the transfer
        // cell opens the transfer page.
        assertEquals(backend().url() + "/socialized/joinPropress?token={0}", nextPage());
        serviceCell(0, 1).performClick();
        assertEquals(backend().url() + "/socialized/zhuanhui?token={0}", nextPage());

        logIn("13800000002");
        serviceCell(0, 0).performClick();
        // For a member, the join cell asks the backend, whose message arrives later as a toast,
        // and nothing opens.
        waitUntil("the server's message", () -> "您已是工会会员，无需重复入会".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void usingAServiceKeepsTheHiddenOnesInTheStoredHistory() throws Exception {
        // Sets the version the backend reports; the wait below requires the main screen to end up
        // hiding service items.
        backend().store().set("phVersion", "1.8.0");
        // Stores one history entry, id 14, before the hall opens.
        CommonUtils.getCache().put("service_history_info", new JSONArray("[{\"id\":\"14\",\"name\":\"普惠商城\",\"code\":\"普惠商城\",\"type\":\"1\"}]"));
        openHall();
        TabLayout tabs = hall.findViewById(R.id.service_tab);
        waitUntil("the service hall with services hidden", () -> main.isHideServiceItem() && tabs.getTabCount() > 0
                && "会员服务".equals(tabs.getTabAt(0).getText()));
        serviceCell(0, 2).performClick(); // 建会
        // After one use the stored history has two entries: the new use first and the earlier
        // entry kept at index 1.
        JSONArray stored = CommonUtils.getCache().getAsJSONArray("service_history_info");
        assertEquals(2, stored.length());
        assertEquals("14", stored.getJSONObject(1).getString("id"));
    }

    @SuppressWarnings("unchecked")
    private static List<Object> moreServices() {
        // The sections stored under key "1" of serviceParts. The fifth section's services list is
        // returned for callers to edit in place.
        List<Map<String, Object>> sections = (List<Map<String, Object>>) backend().store().map("serviceParts").get("1");
        return (List<Object>) sections.get(4).get("services");
    }

    private Intent next() {
        // Takes the started intent, so a second call sees the one after it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull("nothing was opened", intent);
        return intent;
    }

    private String nextPage() {
        // Pages can open after a backend round trip, so this waits first. It then checks the
        // started screen is the web page one and returns its url extra.
        waitUntil("the page to open", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent page = next();
        assertEquals(NewsDetailActivity.class.getName(), page.getComponent().getClassName());
        return page.getStringExtra("url");
    }

    /** The texts of the dialog shown last, which must be showing (the one before it was dismissed). */
    private static List<String> dialogTexts() {
        // A dismissed dialog stays the latest, so this guards against reading the texts of one
        // already closed.
        assertTrue("no dialog showing", ShadowDialog.getLatestDialog().isShowing());
        return AppTestSupport.dialogTexts(ShadowDialog.getLatestDialog());
    }

    /** The WeChat app, as far as the SDK looks for it: its package with its signature, and its provider. */
    public static class WeChatHost extends ContentProvider {
        /**
         * Hex certificate set as the package's signature, which the SDK checks along with the
         * package name.
         */
        private static final String SIGNATURE = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";
        /**
         * The selection args of each mini program launch query, in arrival order.
         */
        private final List<List<String>> launches = new ArrayList<>();

        /**
         * Registers the package with Robolectric's package manager and creates this provider under
         * the SDK's authority. The instance is returned so the test can read its launches.
         */
        static WeChatHost install() {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.tencent.mm";
            info.signatures = new Signature[]{new Signature(SIGNATURE)};
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = "com.tencent.mm";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
            ProviderInfo provider = new ProviderInfo();
            provider.authority = "com.tencent.mm.sdk.comm.provider";
            return Robolectric.buildContentProvider(WeChatHost.class).create(provider).get();
        }

        /** The first params of the last mini program launch: app id, mini program id, path, kind. */
        List<String> miniProgram() {
            assertTrue("WeChat was not asked to launch a mini program", !launches.isEmpty());
            // Only the first four args are compared; any later ones are ignored.
            return launches.get(launches.size() - 1).subList(0, 4);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only the mini program launch path is recorded. Every query returns an empty cursor
            // with a single result column.
            if (uri.getPath().equals("/launchWXMiniprogram")) launches.add(Arrays.asList(args));
            return new MatrixCursor(new String[]{"result"});
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * section is the adapter position in the sections list, and index is the cell within that
     * row's grid.
     */
    private View serviceCell(int section, int index) {
        RecyclerView sections = hall.findViewById(R.id.service_rv);
        sections.scrollToPosition(section);
        idle();
        View row = sections.findViewHolderForAdapterPosition(section).itemView;
        GridView grid = row.findViewById(R.id.service_gv);
        // Returns a new view from the grid's adapter rather than the cell laid out on screen.
        return grid.getAdapter().getView(index, null, grid);
    }

    /**
     * Uses the same scroll-and-idle steps as serviceCell, but returns the whole row, for lists
     * without a grid.
     */
    private static View cell(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(View cell) {
        return ((TextView) cell.findViewById(R.id.sort_name_tv)).getText().toString();
    }

    private static Map<String, Object> last(List<Map<String, Object>> table) {
        return table.get(table.size() - 1);
    }

    private static void idle() {
        // Runs everything queued on the main looper, including the layout that follows a scroll.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

package com.gartatec.hngh.fragment.index;

import static com.gartatec.hngh.AppTestSupport.backend;
import static com.gartatec.hngh.AppTestSupport.logIn;
import static com.gartatec.hngh.AppTestSupport.spaceClicks;
import static com.gartatec.hngh.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.gartatec.hngh.MainActivity;
import com.gartatec.hngh.R;
import com.gartatec.hngh.utils.HttpCacheUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The service hall: cached list first, then the backend's; recently used; choosing the Home services. */
@RunWith(RobolectricTestRunner.class)
public class ServiceFragmentTest {
    private MainActivity main;
    private View hall;

    @Before
    public void setUp() {
        backend().reset();
    }

    private void openHall() {
        main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        main.findViewById(R.id.second).performClick();
        hall = main.getSupportFragmentManager().getFragments().get(1).getView();
    }

    @Test
    public void hallShowsCacheThenBackendKeepsRecentAndEditsHome() {
        HttpCacheUtil.getHttpCacheUtil().saveCacheData(org.robolectric.RuntimeEnvironment.getApplication(), "app_service",
                "[{\"name\":\"上次的服务\",\"serviceHallDtos\":[{\"id\":3,\"name\":\"建会\",\"type\":1,\"code\":\"建会\"}]}]");
        TabLayout tabs;
        synchronized (backend().store()) { // the backend answers only once the cached list has shown
            openHall();
            tabs = hall.findViewById(R.id.service_tab);
            waitUntil("the cached sections", () -> tabs.getTabCount() > 0);
            assertEquals("上次的服务", tabs.getTabAt(0).getText());
        }
        waitUntil("the backend's sections", () -> tabs.getTabCount() == 5);
        assertEquals("会员服务", tabs.getTabAt(0).getText());
        assertTrue(HttpCacheUtil.getHttpCacheUtil().readCacheData(main, "app_service").contains("会员服务"));

        TextView edit = hall.findViewById(R.id.service_right_edit_tv);
        edit.performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, hall.findViewById(R.id.service_edit_view).getVisibility());

        // A member uses nine services: the row shows the last eight, newest first.
        logIn("13800000002");
        int[][] used = {{0, 0}, {0, 1}, {0, 2}, {1, 0}, {1, 1}, {1, 2}, {3, 0}, {3, 1}, {3, 2}};
        for (int[] u : used) {
            serviceCell(u[0], u[1]).performClick();
            idle();
        }
        GridView recent = hall.findViewById(R.id.service_gv);
        assertEquals(View.VISIBLE, hall.findViewById(R.id.history_service_ll).getVisibility());
        assertEquals(8, recent.getAdapter().getCount());
        assertEquals("个人所得税", name(recent.getAdapter().getView(0, null, recent)));
        assertEquals("转会", name(recent.getAdapter().getView(7, null, recent)));
        int reports = backend().store().table("accessRecords").size();
        recent.getAdapter().getView(1, null, recent).performClick();
        waitUntil("the usage report", () -> backend().store().table("accessRecords").size() > reports);
        assertEquals("WXYJ", last(backend().store().table("accessRecords")).get("businessCode"));

        // Editing the Home services: take the first default off, add the hall's first service, save.
        spaceClicks();
        edit.performClick();
        assertEquals("完成", edit.getText().toString());
        RecyclerView onHome = hall.findViewById(R.id.show_home_yy_ry);
        RecyclerView others = hall.findViewById(R.id.show_all_yy_ry);
        cell(onHome, 0).performClick();
        cell(others, 0).performClick();
        spaceClicks();
        edit.performClick();
        assertEquals(View.GONE, hall.findViewById(R.id.service_edit_view).getVisibility());
        Map<String, Object> user = backend().store().find("users", "mobile", "13800000002");
        waitUntil("the Home services saved", () -> user.get("personal") != null);
        List<?> saved = (List<?>) ((Map<?, ?>) user.get("personal")).get("2");
        assertEquals(Arrays.asList(16L, 17L, 14L, 18L, 19L, 20L, 21L, 11L, 13L, 1L), saved);

        spaceClicks();
        main.findViewById(R.id.first).performClick();
        GridView homeServices = main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.home_category_gv);
        waitUntil("Home to show the chosen services", () -> homeServices.getAdapter().getCount() == 10
                && "入会".equals(name(homeServices.getAdapter().getView(9, null, homeServices))));
        assertEquals("法律维权", name(homeServices.getAdapter().getView(0, null, homeServices)));
    }

    private View serviceCell(int section, int index) {
        RecyclerView sections = hall.findViewById(R.id.service_rv);
        sections.scrollToPosition(section);
        idle();
        View row = sections.findViewHolderForAdapterPosition(section).itemView;
        GridView grid = row.findViewById(R.id.service_gv);
        return grid.getAdapter().getView(index, null, grid);
    }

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
        shadowOf(Looper.getMainLooper()).idle();
    }
}

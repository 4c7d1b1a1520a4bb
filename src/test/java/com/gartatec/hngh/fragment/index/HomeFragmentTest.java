/*
 * Starts the main screen against the reset test backend and checks what Home shows and where its
 * taps lead. The first test seeds a member's personal service lists and waits until the grid, the
 * app row, the column tabs and the advert dialog have all loaded. It then closes the advert, which
 * the backend records, and clicks grid cells to see which activity each one opens. The second test
 * adds a service with a custom-scheme URL and checks that, with activity resolution enforced,
 * clicking it starts nothing.
 */
package com.gartatec.hngh.fragment.index;

import static com.gartatec.hngh.AppTestSupport.backend;
import static com.gartatec.hngh.AppTestSupport.logIn;
import static com.gartatec.hngh.AppTestSupport.spaceClicks;
import static com.gartatec.hngh.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.gartatec.hngh.MainActivity;
import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.cms.HomeFLJTActivity;
import com.gartatec.hngh.activity.cms.HomeXLYZActivity;
import com.gartatec.hngh.activity.news.NewsListActivity;
import com.gartatec.hngh.activity.rhzh.RhzhActivity;
import com.gartatec.hngh.activity.news.NewsDetailActivity;
import com.gartatec.hngh.backend.Json;
import com.gartatec.hngh.backend.Store;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/** Home: banners, the user's chosen services, CMS columns and the advert, each opening as the app decides. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Before
    public void setUp() {
        // Each test starts from the backend's seed data, so edits to stored users or tables do not
        // carry over between tests.
        backend().reset();
    }

    @Test
    public void homeShowsTheUsersServicesColumnsAndAdvertAndOpensItems() {
        Store db = backend().store();
        Map<String, Object> user = db.find("users", "mobile", "13800000002");
        // The five ids under key "2" fill Home's grid and the two under "4" fill the user's app
        // row. The wait below expects exactly those counts, 5 and 2.
        user.put("personal", Json.obj("2", new ArrayList<Object>(Arrays.asList(18L, 12L, 19L, 21L, 15L)), "4", new ArrayList<Object>(Arrays.asList(30L, 33L))));
        // The member logs in before the activity is built, so Home's first load is made for this
        // member.
        logIn("13800000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        // Home is the fragment at index 0 of the main screen's fragment manager.
        View home = main.getSupportFragmentManager().getFragments().get(0).getView();
        GridView services = home.findViewById(R.id.home_category_gv);
        RecyclerView myServices = home.findViewById(R.id.home_my_yy_rv);
        TabLayout columns = home.findViewById(R.id.home_cms_tab);
        // All four conditions are awaited together because each fills in after its own load. The
        // advert counts as shown once any dialog exists.
        waitUntil("the home feed", () -> services.getAdapter().getCount() == 5 && myServices.getAdapter().getItemCount() == 2
                && columns.getTabCount() == 2 && ShadowDialog.getLatestDialog() != null);
        assertEquals("心灵驿站", ((TextView) services.getAdapter().getView(0, null, services).findViewById(R.id.sort_name_tv)).getText());
        assertEquals("工会要闻", columns.getTabAt(0).getText());
        assertEquals(View.VISIBLE, ((Banner) home.findViewById(R.id.home_top_banner)).getVisibility());

        Dialog advert = ShadowDialog.getLatestDialog();
        assertEquals("会员专享福利", ((TextView) advert.findViewById(R.id.advert_title_tv)).getText().toString());
        advert.findViewById(R.id.advert_close_iv).performClick();
        // The close is reported to the backend asynchronously, so the test waits for the row. The
        // recorded viewer is the member's backend id, not the phone number.
        waitUntil("the advert closed at the backend", () -> db.table("advertClosed").size() == 1);
        assertEquals("10002", db.table("advertClosed").get(0).get("viewer"));

        services.getAdapter().getView(0, null, services).performClick();
        assertEquals(HomeXLYZActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        spaceClicks();
        services.getAdapter().getView(1, null, services).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), page.getComponent().getClassName());
        // The cell opens a web page, so only the path of its URL is checked. The assertion message
        // shows the whole URL when it does not match.
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").contains("/client/pages/service/index"));
        Class<?>[] screens = {HomeFLJTActivity.class, NewsListActivity.class, RhzhActivity.class}; // lecture home, news list, native by code
        // Index i of screens is checked against grid cell 2 + i, so cells 2, 3 and 4 are covered
        // in order.
        for (int i = 0; i < screens.length; i++) {
            services.getAdapter().getView(2 + i, null, services).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aServiceOfAnAppNotInstalledOpensNothing() {
        Store db = backend().store();
        // Permission 0 lets every kind of user through, so only the launch of the custom-scheme
        // URL is being tested.
        db.table("services").add(Json.obj("id", 52L, "name", "工会APP", "code", "工会APP", "type", 5L, "url", "otherapp://open",
                "permissionToView", 0L, "businessCode", "GHAPP"));
        db.find("users", "mobile", "13800000002").put("personal", Json.obj("2", new ArrayList<Object>(Arrays.asList(52L))));
        logIn("13800000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        GridView services = main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.home_category_gv);
        waitUntil("the user's service", () -> services.getAdapter() != null && services.getAdapter().getCount() == 1);
        // With this on, Robolectric fails to start an intent that no installed activity resolves,
        // as a device would. The assertion then shows that the click ended with nothing started.
        shadowOf(main.getApplication()).checkActivities(true);
        services.getAdapter().getView(0, null, services).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}

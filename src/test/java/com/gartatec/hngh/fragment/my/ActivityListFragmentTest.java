/*
 * Tests the collected-activities tab of MyCollectionActivity against the test backend. It signs in
 * and switches the pager to the second tab. It then checks that the first page of ten rows arrives
 * exactly once and that pulling up appends one more row. Finally it checks that a row shows its
 * name, sign-up count and state, and that tapping it opens NewsDetailActivity with the training's
 * detail URL.
 */
package com.gartatec.hngh.fragment.my;

import static com.gartatec.hngh.AppTestSupport.backend;
import static com.gartatec.hngh.AppTestSupport.logIn;
import static com.gartatec.hngh.AppTestSupport.pullUp;
import static com.gartatec.hngh.AppTestSupport.settle;
import static com.gartatec.hngh.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.my.MyCollectionActivity;
import com.gartatec.hngh.activity.news.NewsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The "活动" tab of MyCollectionActivity: the trainings the user collected, from the PHP server, page by page. */
@RunWith(RobolectricTestRunner.class)
public class ActivityListFragmentTest {

    @Test
    public void collectedActivitiesLoadOncePageByPageAndOpenTheirPage() throws Exception {
        // The expected counts, 10 and then 11, hold only for the backend's freshly reset data, so
        // the reset must come before anything else.
        backend().reset();
        logIn("13800000002");
        MyCollectionActivity collection = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        ((ViewPager) collection.findViewById(R.id.collect_viewpager)).setCurrentItem(1);
        // Fragment index 1 is expected to match pager item 1; the instanceof check on the next
        // line fails at once if the fragment order differs.
        Fragment tab = collection.getSupportFragmentManager().getFragments().get(1);
        assertTrue(tab instanceof ActivityListFragment);
        RecyclerView rows = tab.getView().findViewById(R.id.recyclerView);
        waitUntil("the first page", () -> rows.getAdapter().getItemCount() == 10);
        // a second request for the first page would land now and be added to the list
        settle();
        // Still 10 after settling shows that the first page was loaded once; a duplicate load
        // would give 20 rows.
        assertEquals(10, rows.getAdapter().getItemCount());
        // Pull-up requests the next page; the total of 11 means the second page holds exactly one
        // row.
        pullUp(tab.getView().findViewById(R.id.refresh), rows);
        waitUntil("the second page", () -> rows.getAdapter().getItemCount() == 11);

        // Scrolling back and idling the main looper lets RecyclerView bind row 0; without it,
        // findViewHolderForAdapterPosition(0) can return null.
        rows.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("职工培训01", ((TextView) row.findViewById(R.id.activity_name_tv)).getText().toString());
        assertEquals("已有3人报名", ((TextView) row.findViewById(R.id.activity_count)).getText().toString());
        assertEquals("报名中", ((TextView) row.findViewById(R.id.activity_stat_tv)).getText().toString());
        row.performClick();
        Intent page = shadowOf(collection).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), page.getComponent().getClassName());
        // The extras are matched as a whole through Bundle.toString(), so the URL is found under
        // whatever key it is stored.
        assertTrue(page.getExtras().toString().contains(backend().url() + "/hainan/index.php?s=/w1/Train/Wap/detail&id=1"));
    }
}

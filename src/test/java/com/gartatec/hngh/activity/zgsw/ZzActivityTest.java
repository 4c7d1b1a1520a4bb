/*
 * Opens ZzActivity on a reset backend and checks two of its four category pages, each a fragment
 * with its own list. list runs the main looper and then takes the fragment by index from the
 * fragment manager, so every call sees the pages and views that exist at that moment. The test
 * switches pages, taps a magazine row and checks the page it opens, then that the first category's
 * list has kept its items.
 */
package com.gartatec.hngh.activity.zgsw;

import static com.gartatec.hngh.AppTestSupport.backend;
import static com.gartatec.hngh.AppTestSupport.waitUntil;
import static com.gartatec.hngh.activity.zgsw.ZgswActivityTest.rows;
import static com.gartatec.hngh.activity.zgsw.ZgswActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.news.NewsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Magazines by category: the library's reply carries no "code" and is read as such. */
@RunWith(RobolectricTestRunner.class)
public class ZzActivityTest {
    @Test
    public void listsMagazinesOfEachCategoryAndOpensOne() {
        backend().reset();
        ZzActivity screen = Robolectric.buildActivity(ZzActivity.class).setup().get();
        ViewPager pager = screen.findViewById(R.id.tg_viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        RecyclerView literature = list(screen, 0);
        // The list is looked up again on each check instead of through the literature variable,
        // since its data and rows arrive after the reply.
        waitUntil("the 文学文艺 magazines", () -> list(screen, 0).getAdapter().getItemCount() == 2 && rows(list(screen, 0)).get(0).findViewById(R.id.bookNameTv) != null);
        assertEquals(Arrays.asList("小说月刊", "读者文摘"), texts(list(screen, 0), R.id.bookNameTv));

        pager.setCurrentItem(1);
        waitUntil("the 财经管理 magazines", () -> list(screen, 1).getAdapter().getItemCount() == 1 && rows(list(screen, 1)).get(0).findViewById(R.id.bookNameTv) != null);
        assertEquals(Arrays.asList("财经周刊"), texts(list(screen, 1), R.id.bookNameTv));
        // Magazine rows here take performClick directly, unlike the home's sections, which read
        // touch events.
        rows(list(screen, 1)).get(0).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals("财经周刊", page.getStringExtra(NewsDetailActivity.KEY_TITLE));
        assertTrue(page.getStringExtra(NewsDetailActivity.KEY_URL).endsWith("/books/magazine/203"));
        // The first page's list, captured before the switch, still holds its two magazines after
        // page 1 has loaded.
        assertEquals(2, literature.getAdapter().getItemCount());
    }

    private static RecyclerView list(ZzActivity screen, int page) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The index into getFragments() is taken to match the page index; this holds while the
        // fragments were added in page order.
        Fragment fragment = screen.getSupportFragmentManager().getFragments().get(page);
        return fragment.getView().findViewById(R.id.recyclerView);
    }
}

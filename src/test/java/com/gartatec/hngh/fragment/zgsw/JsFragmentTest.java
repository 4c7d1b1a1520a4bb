/*
 * Opens ZgswSecondActivity at position 2, which shows the recommended-books list, and waits for
 * the backend's three books. It checks their titles in order, then taps the second book and
 * expects NewsDetailActivity to receive that book's title and a URL ending in its path.
 */
package com.gartatec.hngh.fragment.zgsw;

import static com.gartatec.hngh.AppTestSupport.backend;
import static com.gartatec.hngh.AppTestSupport.waitUntil;
import static com.gartatec.hngh.activity.zgsw.ZgswActivityTest.rows;
import static com.gartatec.hngh.activity.zgsw.ZgswActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.news.NewsDetailActivity;
import com.gartatec.hngh.activity.zgsw.ZgswSecondActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Recommended books (the home's 荐书 entry). */
@RunWith(RobolectricTestRunner.class)
public class JsFragmentTest {
    @Test
    public void listsRecommendedBooksAndOpensOne() {
        backend().reset();
        // The position extra 2 selects the list this screen hosts; the title check on the next
        // line confirms that it is 荐书.
        ZgswSecondActivity screen = Robolectric.buildActivity(ZgswSecondActivity.class,
                new Intent().putExtra("position", 2)).setup().get();
        assertEquals("荐书", ((TextView) screen.findViewById(R.id.title_tv)).getText().toString());
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The second condition makes sure the rows are laid out with the book layout, not just
        // counted, before texts() reads their bookNameTv views.
        waitUntil("the recommended books", () -> list.getAdapter().getItemCount() == 3 && rows(list).get(0).findViewById(R.id.bookNameTv) != null);
        assertEquals(Arrays.asList("荐书：红岩", "荐书：活着", "荐书：平凡的世界"), texts(list, R.id.bookNameTv));
        // Row 1 is 荐书：活着, so the title and URL extras below must be that book's.
        rows(list).get(1).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("荐书：活着", page.getStringExtra(NewsDetailActivity.KEY_TITLE));
        assertTrue(page.getStringExtra(NewsDetailActivity.KEY_URL).endsWith("/books/recommend/302"));
    }
}

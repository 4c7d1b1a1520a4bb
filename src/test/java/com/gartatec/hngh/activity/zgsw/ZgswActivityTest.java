/*
 * Opens ZgswActivity against a reset backend and walks its home: the two sections built into
 * skt_container, the banner and the four-entry grid, checking each tap by the activity it starts.
 * Its static helpers serve the other book tests too: rows measures and lays out a RecyclerView at
 * a fixed width so the layout manager has a view per row, texts reads one TextView from each of
 * those views, and tapRow sends a down and up touch pair to a row's centre. next asserts the class
 * of the next started activity and returns its intent for further checks.
 */
package com.gartatec.hngh.activity.zgsw;

import static com.gartatec.hngh.AppTestSupport.backend;
import static com.gartatec.hngh.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.news.NewsDetailActivity;
import com.gartatec.hngh.model.BookInfo;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The book room's home: banner, magazine and book sections from the book server, the entry grid. */
@RunWith(RobolectricTestRunner.class)
public class ZgswActivityTest {
    private ZgswActivity home;

    @Before
    public void open() {
        backend().reset();
        home = Robolectric.buildActivity(ZgswActivity.class).setup().get();
    }

    @Test
    public void showsBannerSectionsAndEntries() {
        LinearLayout sections = home.findViewById(R.id.skt_container);
        // Sections are added only after the server's reply, hence the wait; magazines come first,
        // books second.
        waitUntil("the home sections", () -> sections.getChildCount() == 2);
        View magazines = sections.getChildAt(0);
        View books = sections.getChildAt(1);
        assertEquals("杂志", ((TextView) magazines.findViewById(R.id.skt_item_title)).getText().toString());
        assertEquals("图书", ((TextView) books.findViewById(R.id.skt_item_title)).getText().toString());
        RecyclerView magazineList = magazines.findViewById(R.id.skt_item_list);
        RecyclerView bookList = books.findViewById(R.id.skt_item_list);
        assertEquals(4, magazineList.getAdapter().getItemCount());
        assertEquals(3, bookList.getAdapter().getItemCount());

        // The newest book first; a tap opens its detail.
        tapRow(bookList, 0);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(CommonBookDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("新时代工匠精神", ((BookInfo) detail.getSerializableExtra("book")).getBookName());
        // A magazine opens its reader page.
        tapRow(magazineList, 0);
        Intent magazine = shadowOf(home).getNextStartedActivity();
        assertEquals("教育研究", magazine.getStringExtra(NewsDetailActivity.KEY_TITLE));
        assertTrue(magazine.getStringExtra(NewsDetailActivity.KEY_URL).endsWith("/books/magazine/205"));

        // The first banner opens the first banner's page (the banner counts from 1).
        Banner banner = home.findViewById(R.id.banner_main);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner's page views have no id to look up, so the first clickable ImageView in its
        // view tree is tapped.
        clickableImage(banner).performClick();
        Intent bannerPage = shadowOf(home).getNextStartedActivity();
        assertTrue(bannerPage.getStringExtra(NewsDetailActivity.KEY_URL).endsWith("/books/event/401"));

        // Entries: 图书, 杂志, 荐书, 征文; "更多" of a section.
        GridView entries = home.findViewById(R.id.skt_gv);
        assertEquals(4, entries.getAdapter().getCount());
        // performItemClick with a null view calls the grid's listener with only the position and
        // the id.
        entries.performItemClick(null, 0, 0);
        assertEquals(0, next(ZgswSecondActivity.class).getIntExtra("position", -1));
        entries.performItemClick(null, 1, 1);
        next(ZzActivity.class);
        entries.performItemClick(null, 2, 2);
        assertEquals(2, next(ZgswSecondActivity.class).getIntExtra("position", -1));
        entries.performItemClick(null, 3, 3);
        // The 征文 entry opens a web page, identified by a fragment of its URL's query.
        assertTrue(next(NewsDetailActivity.class).getStringExtra(NewsDetailActivity.KEY_URL).contains("s=/w1/Train/Wap/index&train_id=1"));
        // Each section's 更多 leads where the matching entry does: magazines to ZzActivity, books to
        // the book list at position 0.
        magazines.findViewById(R.id.skt_index_tv_more).performClick();
        next(ZzActivity.class);
        books.findViewById(R.id.skt_index_tv_more).performClick();
        assertEquals(0, next(ZgswSecondActivity.class).getIntExtra("position", -1));
    }

    private Intent next(Class<?> screen) {
        // getNextStartedActivity takes started intents in order, so the checks must follow the
        // taps one for one; with none left it returns null and the line below throws.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Lays the list out on a phone-sized screen and returns its row views. */
    public static List<View> rows(RecyclerView list) {
        // A width of exactly 1080 px and a height of at most 4000 px, laid out at the measured
        // height: rows beyond that height get no view, and findViewByPosition then adds null for
        // them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(list.getLayoutManager().findViewByPosition(i));
        }
        return rows;
    }

    /** The texts a row's view of this id shows, row by row. */
    public static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            // Throws NullPointerException if a row has no view or no view with this id.
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** A finger's tap on a row, as the section's touch listener reads it. */
    static void tapRow(RecyclerView list, int row) {
        View child = rows(list).get(row);
        // The child's centre in the list's own coordinates, which the list's touch handling maps
        // back to this row.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up at one point, 50 ms apart, so the pair reads as a tap, not a drag or a long
        // press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static View clickableImage(View view) {
        // Depth-first: the view itself if it is an ImageView with a click listener, else the first
        // match among its children in order, else null; a leaf that is not a ViewGroup skips the
        // loop through the instanceof check in its condition.
        if (view instanceof ImageView && view.hasOnClickListeners()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickableImage(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

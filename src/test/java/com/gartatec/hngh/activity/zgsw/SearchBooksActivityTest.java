/*
 * Checks the book list, opened as position 0 of ZgswSecondActivity, and the search screen, both
 * against a backend reset before each test. The list's titles and their order come from the
 * backend, and tapping a row is checked by the intent it starts. The search part drives
 * SearchBooksActivity through its name field with a blank name, a word two titles contain and a
 * word no title contains, the last submitted through the keyboard's search action instead of the
 * button.
 */
package com.gartatec.hngh.activity.zgsw;

import static com.gartatec.hngh.AppTestSupport.backend;
import static com.gartatec.hngh.AppTestSupport.spaceClicks;
import static com.gartatec.hngh.AppTestSupport.waitUntil;
import static com.gartatec.hngh.activity.zgsw.ZgswActivityTest.rows;
import static com.gartatec.hngh.activity.zgsw.ZgswActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.gartatec.hngh.R;
import com.gartatec.hngh.model.BookInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The book list (the home's 图书 entry) and the book search. */
@RunWith(RobolectricTestRunner.class)
public class SearchBooksActivityTest {
    @Before
    public void reset() {
        backend().reset();
    }

    @Test
    public void listsBooksAndSearchesByTitle() {
        // Position 0 is what the home's 图书 entry and the book section's 更多 send; the 荐书 entry
        // sends 2.
        ZgswSecondActivity screen = Robolectric.buildActivity(ZgswSecondActivity.class,
                new Intent().putExtra("position", 0)).setup().get();
        assertEquals("图书", ((TextView) screen.findViewById(R.id.title_tv)).getText().toString());
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Besides the count, the first laid-out row must already carry a bookNameTv before the
        // titles are read.
        waitUntil("the book list", () -> list.getAdapter().getItemCount() == 5 && rows(list).get(0).findViewById(R.id.bookNameTv) != null);
        assertEquals(Arrays.asList("新时代工匠精神", "劳动合同法律知识读本", "职工心理健康手册", "安全生产百问", "劳动者权益保护简明手册"),
                texts(list, R.id.bookNameTv));
        rows(list).get(2).findViewById(R.id.item_book).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommonBookDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // Row 2 is book 102, so the tap passes that book on under the "book" extra.
        assertEquals(102, ((BookInfo) detail.getSerializableExtra("book")).getBookId());

        // The search screen: an empty name, a title word, a word no title holds.
        SearchBooksActivity search = Robolectric.buildActivity(SearchBooksActivity.class).setup().get();
        EditText name = search.findViewById(R.id.book_name_et);
        name.requestFocus();
        // A name of spaces only still counts as empty and is refused by a toast.
        name.setText("  ");
        search.findViewById(R.id.search_tv).performClick();
        assertEquals("图书名称不能为空", ShadowToast.getTextOfLatestToast());

        name.setText("劳动");
        spaceClicks();
        search.findViewById(R.id.search_tv).performClick();
        // The result list is looked up afresh on each check, after the main looper runs, because
        // it may not be in place before the reply.
        waitUntil("the search result", () -> list(search) != null && list(search).getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("劳动合同法律知识读本", "劳动者权益保护简明手册"), texts(list(search), R.id.bookNameTv));

        name.setText("不存在的书");
        name.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitUntil("the empty result", () -> "没有找到您需要的图书".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static RecyclerView list(SearchBooksActivity search) {
        // Runs pending main-looper tasks first so a list put in place by a reply can be found; the
        // lookup may still return null.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return search.findViewById(R.id.recyclerView);
    }
}

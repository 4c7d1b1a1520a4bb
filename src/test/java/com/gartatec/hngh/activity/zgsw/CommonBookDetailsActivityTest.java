/*
 * Drives CommonBookDetailsActivity under Robolectric against the test backend, which is reset
 * before each test. bookIntent reads page one of the book list from the backend over HTTP and
 * wraps the entry with the wanted id as the screen's "book" extra. open builds the activity from
 * that intent and waits for its zcModel, so all three tests start from a screen whose like and
 * collect state has loaded. Each test then clicks views and checks results through started
 * intents, drawable resource ids, toasts, the activity's bookFile and the backend's stored tables.
 */
package com.gartatec.hngh.activity.zgsw;

import static com.gartatec.hngh.AppTestSupport.backend;
import static com.gartatec.hngh.AppTestSupport.logIn;
import static com.gartatec.hngh.AppTestSupport.spaceClicks;
import static com.gartatec.hngh.AppTestSupport.waitUntil;
import static com.gartatec.hngh.activity.zgsw.ZgswActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.news.NewsDetailActivity;
import com.gartatec.hngh.model.BookInfo;
import com.sh.tjl.testreader.activity.ReadActivity;
import com.sh.tjl.testreader.activity.ReadEPubActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** A book's detail: reading online, downloading and opening, like and collect, its first comments. */
@RunWith(RobolectricTestRunner.class)
public class CommonBookDetailsActivityTest {
    @Before
    public void reset() {
        // Likes, collections, comments and files recorded by one test would otherwise leak into
        // the next, and the counts asserted below assume the backend's starting data.
        backend().reset();
    }

    /** The book as the book list hands it to the detail screen (CommonBookDetailsActivity.start). */
    static Intent bookIntent(int id) throws Exception {
        // Only the first page of ten books is fetched, so the id must be among those ten;
        // otherwise the loop finds nothing and the AssertionError below is thrown.
        try (InputStream in = new URL(backend().url() + "/ApiV3/api2/ConsultingInfoApi/GetBookListNew?page=1&page_size=10").openStream()) {
            JSONArray list = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                if (list.getJSONObject(i).getInt("id") == id) {
                    // The value goes under the "book" key, the same extra the list screens fill
                    // when a book row is tapped.
                    return new Intent().putExtra("book", BookInfo.getBookAsJson(list.getJSONObject(i)));
                }
            }
        }
        throw new AssertionError("no book " + id);
    }

    private static CommonBookDetailsActivity open(int id) throws Exception {
        // setup() runs the lifecycle through resume and makes the activity visible, so views can
        // be found and clicked right away.
        CommonBookDetailsActivity detail = Robolectric.buildActivity(CommonBookDetailsActivity.class, bookIntent(id)).setup().get();
        // zcModel stays null until the like/collect request has answered; waiting here keeps the
        // later icon and count checks from racing that reply.
        waitUntil("the book's like and collect state", () -> detail.zcModel != null);
        return detail;
    }

    private static int icon(CommonBookDetailsActivity detail, int id) {
        // Compares icons by the resource the current drawable was created from, so tests can match
        // R.mipmap ids; the view must be an ImageView with a drawable set.
        return shadowOf(((ImageView) detail.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void readsOnlineLikesCollectsDownloadsAndOpensTheBook() throws Exception {
        logIn("13800000001");
        CommonBookDetailsActivity detail = open(101);
        assertEquals("劳动合同法律知识读本", ((TextView) detail.findViewById(R.id.book_detail_name)).getText().toString());
        assertEquals("作者:法律出版编写组", ((TextView) detail.findViewById(R.id.book_detail_author)).getText().toString());
        RecyclerView comments = detail.findViewById(R.id.recycler_list);
        waitUntil("the comments", () -> comments.getAdapter().getItemCount() == 2);
        // The order checked is adapter order, since texts lays the rows out and reads them by
        // position.
        assertEquals(Arrays.asList("加班工资那一章很有用。", "讲得很清楚，推荐给同事。"), texts(detail.findViewById(R.id.recycler_list), R.id.pl_content));

        // Reading online opens no reader in the app: it starts NewsDetailActivity on a URL ending
        // in /books/read/ and the book id.
        detail.findViewById(R.id.book_detail_reader).performClick();
        Intent online = shadowOf(detail).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), online.getComponent().getClassName());
        assertTrue(online.getStringExtra(NewsDetailActivity.KEY_URL).endsWith("/books/read/101"));

        // This user starts without a like; the icon only changes after the backend answers, hence
        // the wait instead of a direct assertion.
        assertEquals(R.mipmap.ic_comment_unlike, icon(detail, R.id.comment_zan));
        spaceClicks();
        detail.findViewById(R.id.comment_zan).performClick();
        waitUntil("the like", () -> icon(detail, R.id.comment_zan) == R.mipmap.ic_liked);
        spaceClicks();
        detail.findViewById(R.id.comment_collect).performClick();
        waitUntil("the collection", () -> icon(detail, R.id.comment_collect) == R.mipmap.ic_collected);
        // The count reads "2" because the book already holds one like, the one the second test's
        // user sees as ic_liked.
        assertEquals("2", detail.zcModel.getPraises());
        assertEquals(4, backend().store().table("bookInteractions").size());

        // The same TextView downloads and opens: its label turns from "下载" into "打开" once the file
        // is held, and the next click opens the book instead of downloading again.
        TextView download = detail.findViewById(R.id.book_detail_download);
        assertEquals("下载", download.getText().toString());
        spaceClicks();
        download.performClick();
        waitUntil("the download", () -> "打开".equals(download.getText().toString()));
        // 1232 bytes is the size of the file the backend serves for book 101; the length check
        // shows the whole body reached bookFile.
        assertEquals(1232, detail.bookFile.length());
        spaceClicks();
        download.performClick();
        // This book opens in ReadActivity, unlike the EPUB book in the third test.
        Intent reader = shadowOf(detail).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), reader.getComponent().getClassName());
        // getLatestDialog returns the last dialog shown during the download or opening; it must
        // exist (this line would throw on null) and be closed by now.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void likeAndCollectFollowTheReplyCodes() throws Exception {
        // Not signed in: the server's message is shown and nothing changes.
        CommonBookDetailsActivity guest = open(101);
        guest.findViewById(R.id.comment_zan).performClick();
        waitUntil("the refusal", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", guest.zcModel.getPraises());

        logIn("13800000002");
        CommonBookDetailsActivity detail = open(101);
        // The second user already likes the book and has not collected it, so the toggles below
        // start from liked and uncollected.
        assertEquals(R.mipmap.ic_liked, icon(detail, R.id.comment_zan));
        assertEquals(R.mipmap.ic_uncollect, icon(detail, R.id.comment_collect));
        // Each pair is the view to click and the icon expected after the reply: unlike, like
        // again, collect, uncollect; each toggle is undone, so the praise count ends at its
        // starting "1".
        int[][] steps = {{R.id.comment_zan, R.mipmap.ic_comment_unlike}, {R.id.comment_zan, R.mipmap.ic_liked},
                {R.id.comment_collect, R.mipmap.ic_collected}, {R.id.comment_collect, R.mipmap.ic_uncollect}};
        for (int[] step : steps) {
            spaceClicks();
            detail.findViewById(step[0]).performClick();
            // Each icon only changes after its own reply, so every step waits before the next
            // click.
            waitUntil("the toggle", () -> icon(detail, step[0]) == step[1]);
        }
        assertEquals("1", detail.zcModel.getPraises());
        assertEquals("1", detail.zcModel.getCollections());
    }

    @Test
    public void fileKindFollowsMediumTypeAndBadFilesAreNotKept() throws Exception {
        logIn("13800000003");
        // EPUB: downloaded, then handed to the EPUB reader as a file Uri.
        CommonBookDetailsActivity epub = open(102);
        // bookFile is set as soon as the screen opens, before any download, and its name is the
        // book title with an extension picked by the medium type.
        assertTrue(epub.bookFile.getName().endsWith("职工心理健康手册.epub"));
        epub.findViewById(R.id.book_detail_download).performClick();
        // Waits on both the file on disk and the relabelled button.
        waitUntil("the EPUB download", () -> epub.bookFile.exists() && "打开".equals(((TextView) epub.findViewById(R.id.book_detail_download)).getText().toString()));
        spaceClicks();
        epub.findViewById(R.id.book_detail_download).performClick();
        Intent reader = shadowOf(epub).getNextStartedActivity();
        assertEquals(ReadEPubActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, reader.getAction());
        // The reader gets the file as the Intent's data Uri; its path must equal bookFile's
        // absolute path.
        assertEquals(epub.bookFile.getAbsolutePath(), reader.getData().getPath());

        // A file of less than 1 KB is a failed download: deleted, the button still offers to download.
        CommonBookDetailsActivity small = open(105);
        spaceClicks();
        small.findViewById(R.id.book_detail_download).performClick();
        waitUntil("the failed download", () -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!small.bookFile.exists());
        assertEquals("下载", ((TextView) small.findViewById(R.id.book_detail_download)).getText().toString());

        // PDF: the server has no file; a PDF the app holds opens no reader.
        CommonBookDetailsActivity pdf = open(103);
        assertTrue(pdf.bookFile.getName().endsWith(".pdf"));
        spaceClicks();
        pdf.findViewById(R.id.book_detail_download).performClick();
        // Book 103 has no file on the backend, so the click ends in the request-error toast rather
        // than "下载失败".
        waitUntil("the download error", () -> "请求出错，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // createNewFile returns true only if no file was there, which shows the failed request
        // kept none; the empty file then stands for a PDF the app holds.
        assertTrue(pdf.bookFile.createNewFile());
        spaceClicks();
        pdf.findViewById(R.id.book_detail_download).performClick();
        assertNull(shadowOf(pdf).getNextStartedActivity());
    }
}

/*
 * Saves book files from the backend at the path BookInfo uses and lets BookInfo.openBook pick the
 * reader, then checks each reader. Medium type 40 opens ReadActivity, which shows the file name, a
 * 1/1 page count and the text, and refuses to go past the last page. Medium type 10 opens
 * ReadEPubActivity with ACTION_VIEW, which loads chapters into a WebView and pages from c0 to c1.
 * The text file under type 10 must make the EPUB reader toast 图书打开失败 and finish.
 */
package com.sh.tjl.testreader.activity;

import static com.gartatec.hngh.AppTestSupport.backend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.gartatec.hngh.model.BookInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Reading a downloaded book: a text book page by page, an EPUB chapter by chapter, a damaged file. */
@RunWith(RobolectricTestRunner.class)
public class ReadActivityTest {
    /** Saves the book's file where the detail screen's download puts it, then opens it as the detail screen does. */
    private static Intent download(int id, String medium) throws Exception {
        // Each download resets the backend, so all three calls in the test start from the same
        // data.
        backend().reset();
        // Only id, name and medium_type are given; the reader later shows book101.txt, so the file
        // name is derived from this name for a type-40 book.
        BookInfo book = BookInfo.getBookAsJson(new JSONObject().put("id", id).put("name", "book" + id).put("medium_type", medium));
        File file = book.getBookPath(RuntimeEnvironment.getApplication());
        // REPLACE_EXISTING is needed because book 101 is fetched twice, once as text and once
        // under type 10, and the second copy may land on the first one's path.
        try (InputStream in = new URL(backend().url() + "/books/file/" + id).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // A plain Activity is enough as the caller; its shadow records the intent that openBook
        // starts.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        book.openBook(host);
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void readsATextBookAndAnEpubBook() throws Exception {
        Intent text = download(101, "40");
        assertEquals(ReadActivity.class.getName(), text.getComponent().getClassName());
        Activity reader = Robolectric.buildActivity(ReadActivity.class, text).setup().get();
        assertTrue(find(reader.getWindow().getDecorView(), "book101.txt") != null);
        // 1/1 means the sample text fits on one page, so 下一页 below toasts instead of turning the
        // page.
        assertTrue(find(reader.getWindow().getDecorView(), "1/1") != null);
        assertTrue(contains(reader.getWindow().getDecorView(), "第三章 劳动合同的解除"));
        find(reader.getWindow().getDecorView(), "下一页").performClick();
        assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast());

        Intent epub = download(102, "10");
        assertEquals(ReadEPubActivity.class.getName(), epub.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, epub.getAction());
        Activity epubReader = Robolectric.buildActivity(ReadEPubActivity.class, epub).setup().get();
        View root = epubReader.getWindow().getDecorView();
        assertTrue(find(root, "职工心理健康手册") != null);
        WebView web = webView(root);
        // getLastLoadedUrl shows which chapter file the WebView received: c0 first, then c1 after
        // 下一页, together with the 2/2 page count.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/OEBPS/c0.xhtml"));
        find(root, "下一页").performClick();
        assertTrue(find(root, "2/2") != null);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/OEBPS/c1.xhtml"));

        // A file that is no EPUB: the reader says so and closes.
        Intent damaged = download(101, "10");
        // The intent openBook produced is passed straight to ReadEPubActivity, so the reader gets
        // the type-10 target with the text file.
        Activity failed = Robolectric.buildActivity(ReadEPubActivity.class, damaged).setup().get();
        assertEquals("图书打开失败", ShadowToast.getTextOfLatestToast());
        assertTrue(failed.isFinishing());
    }

    /**
     * Returns the first TextView, searched depth first, whose whole text equals the string;
     * partial matches do not count, and contains() covers those.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The ViewGroup test sits in the loop condition, so a leaf view ends the loop before any
        // cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean contains(View view, String text) {
        // Like find, but accepts any TextView whose text contains the string, as needed for the
        // chapter body.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (contains(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first WebView found depth first, or null if there is none, in which case the
     * shadowOf calls in the test fail.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

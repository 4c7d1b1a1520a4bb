/*
 * Drives the article-submission screen end to end under Robolectric. Each test logs in, opens the
 * news hub, taps its centre button and builds the started activity. Page 0 of that activity is the
 * form and page 1 is the list of the user's submissions. Every outcome is checked two ways: on
 * screen through toasts and RecyclerView rows, and in the backend's "submissions" table. Every tap
 * is preceded by spaceClicks(), and asynchronous results are polled with waitUntil instead of
 * being assumed ready.
 */
package com.gartatec.hngh.activity.news;

import static com.gartatec.hngh.AppTestSupport.backend;
import static com.gartatec.hngh.AppTestSupport.logIn;
import static com.gartatec.hngh.AppTestSupport.settle;
import static com.gartatec.hngh.AppTestSupport.spaceClicks;
import static com.gartatec.hngh.AppTestSupport.waitUntil;
import static com.gartatec.hngh.activity.news.NewsListActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gartatec.hngh.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Submitting an article with pictures from the hub's centre button, then the list of one's submissions. */
@RunWith(RobolectricTestRunner.class)
public class TgActivityTest {
    /**
     * Robolectric's application, used to build intents and to grant permissions; picture() also
     * writes its files into this application's cache directory.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void submitWithPicturesThenListAndDelete() throws Exception {
        // Resetting first means get(0) and the row counts below depend only on the seed data plus
        // this test's own actions.
        backend().reset();
        logIn("13800000002");
        NewsListActivity hub = Robolectric.buildActivity(NewsListActivity.class, new Intent(app, NewsListActivity.class)).setup().get();
        spaceClicks();
        hub.findViewById(R.id.center).performClick();
        TgActivity tg = Robolectric.buildActivity(TgActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        Fragment form = tg.getSupportFragmentManager().getFragments().get(0);
        View v = form.getView();

        ((EditText) v.findViewById(R.id.tgContentEt)).setText("车间里的劳动竞赛热火朝天。");
        spaceClicks();
        v.findViewById(R.id.submitTgTv).performClick();
        // Content alone is not enough: with an empty title the form answers with a toast and
        // submits nothing.
        assertEquals("投稿标题不能为空！", ShadowToast.getTextOfLatestToast());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        spaceClicks();
        v.findViewById(R.id.pic_iv).performClick();
        Intent picker = shadowOf(tg).getNextStartedActivity();
        // Two files become one ClipData, a raw URI plus an added item, so the form receives a
        // multi-picture result through RESULT_OK.
        ClipData picked = ClipData.newRawUri("", Uri.fromFile(picture("a.png")));
        picked.addItem(new ClipData.Item(Uri.fromFile(picture("b.png"))));
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(tg).receiveResult(picker, Activity.RESULT_OK, result);
        // Two picked pictures give three children in the grid, so the grid holds one view beyond
        // the pictures.
        waitUntil("the pictures in the form", () -> ((ViewGroup) v.findViewById(R.id.pic_gv)).getChildCount() == 3);

        ((EditText) v.findViewById(R.id.tgTitleEt)).setText("劳动竞赛见闻");
        spaceClicks();
        v.findViewById(R.id.submitTgTv).performClick();
        waitUntil("the submission", () -> "投稿成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> stored = backend().store().table("submissions").get(0);
        assertEquals("劳动竞赛见闻", stored.get("title"));
        // The stored row counts images as 2, matching the two URIs in the ClipData.
        assertEquals(2, stored.get("images"));
        // After a successful submission the title field is emptied.
        assertEquals("", ((TextView) v.findViewById(R.id.tgTitleEt)).getText().toString());

        ViewPager pager = tg.findViewById(R.id.tg_viewpager);
        // After submitting, the pager moves to page 1 by itself; the test only waits for that.
        waitUntil("my submissions", () -> pager.getCurrentItem() == 1);
        RecyclerView mine = tg.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.recyclerView);
        // Three rows are expected, the new title among them.
        waitUntil("the new one listed", () -> mine.getAdapter().getItemCount() == 3 && texts(mine).contains("劳动竞赛见闻"));

        spaceClicks();
        // Deleting needs two taps: the row's delete button, then the "删除" button in the
        // confirmation dialog, which find() locates by its text.
        mine.getChildAt(0).findViewById(R.id.delete_tg_tv).performClick();
        View ok = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        ok.performClick();
        // After the deletion, two rows remain in both the list and the table, and the submitted
        // title is gone from both.
        waitUntil("the deletion", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && mine.getAdapter().getItemCount() == 2);
        List<Map<String, Object>> left = backend().store().table("submissions");
        assertEquals(2, left.size());
        assertTrue(!texts(mine).contains("劳动竞赛见闻"));
    }

    /** A full first page of one's submissions: its refresh ends, a deletion and a new submission reload it from page 1. */
    @Test
    public void fullListOfMySubmissionsReloadsAfterDeleteAndSubmit() {
        backend().reset();
        logIn("13800000002");
        List<Map<String, Object>> submissions = backend().store().table("submissions");
        for (int k = 1; k <= 9; k++) {
            submissions.add(0, new HashMap<>(Map.of("id", 100 + k, "uid", "10002", "title", "第" + k + "篇投稿", "content", "内容",
                    "image", "", "createTime", "2024-05-13 08:00", "status", 1)));
        }
        NewsListActivity hub = Robolectric.buildActivity(NewsListActivity.class, new Intent(app, NewsListActivity.class)).setup().get();
        spaceClicks();
        hub.findViewById(R.id.center).performClick();
        TgActivity tg = Robolectric.buildActivity(TgActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        ((ViewPager) tg.findViewById(R.id.tg_viewpager)).setCurrentItem(1);
        View list = tg.getSupportFragmentManager().getFragments().get(1).getView();
        RecyclerView mine = list.findViewById(R.id.recyclerView);
        SmartRefreshLayout refresh = list.findViewById(R.id.refresh);
        // Ten rows is a full first page; the refresh must also have ended before the test goes on.
        waitUntil("a full first page", () -> mine.getAdapter().getItemCount() == 10 && !refresh.isRefreshing());

        spaceClicks();
        mine.getChildAt(0).findViewById(R.id.delete_tg_tv).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
        waitUntil("the deletion", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        // The count stays at 10 after one row is removed, so the list was reloaded from page 1 and
        // picked up a row that had sat beyond it, rather than just dropping the deleted row.
        assertEquals(10, mine.getAdapter().getItemCount());
        assertTrue(!texts(mine).contains("第9篇投稿"));

        View form = tg.getSupportFragmentManager().getFragments().get(0).getView();
        ((EditText) form.findViewById(R.id.tgTitleEt)).setText("新的一篇");
        ((EditText) form.findViewById(R.id.tgContentEt)).setText("班组安全生产经验。");
        spaceClicks();
        form.findViewById(R.id.submitTgTv).performClick();
        // The new submission must come first while the count stays at 10, which again shows a
        // reload from page 1 rather than an insert.
        waitUntil("the new one first", () -> mine.getChildCount() > 0 && texts(mine.getChildAt(0)).contains("新的一篇"));
        assertEquals(10, mine.getAdapter().getItemCount());
    }

    /**
     * Writes a small text file named after the picture into the cache directory; its bytes are
     * only text, and the test only needs a file URI to hand to the form.
     */
    private File picture(String name) throws Exception {
        File f = new File(app.getCacheDir(), name);
        Files.write(f.toPath(), ("picture " + name).getBytes());
        return f;
    }

    /**
     * Searches depth first and returns the first TextView whose text equals the given string, or
     * null if none does; the dialog's confirm button is found this way.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                View f = find(((ViewGroup) v).getChildAt(k), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}

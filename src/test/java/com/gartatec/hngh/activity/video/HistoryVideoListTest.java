/*
 * Exercises the video screen opened with a video's URL, start time and id. The test reads the play
 * and share counts shown for that video and compares the watch counts against the backend's
 * "videos" table. Switching to another listed video must not play it from the first one's cache,
 * and tapping a video again must not count it twice. A second test seeds more videos so the list
 * fills a first page of ten and pulling up loads the rest.
 */
package com.gartatec.hngh.activity.video;

import static com.gartatec.hngh.AppTestSupport.backend;
import static com.gartatec.hngh.AppTestSupport.pullUp;
import static com.gartatec.hngh.AppTestSupport.settle;
import static com.gartatec.hngh.AppTestSupport.spaceClicks;
import static com.gartatec.hngh.AppTestSupport.waitUntil;
import static com.gartatec.hngh.activity.news.NewsListActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.VideoView;

import com.gartatec.hngh.R;
import com.gartatec.hngh.backend.Json;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.video.AppVideoCacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The video course: the playing video's counts, the list of past videos, switching video, the watch count sent once. */
@RunWith(RobolectricTestRunner.class)
public class HistoryVideoListTest {
    /**
     * Reads a video row's stored readNum from the backend, so the assertions check what the screen
     * sent to the backend rather than what it shows.
     */
    private static long readNum(String id) {
        return Json.num(backend().store().find("videos", "id", id).get("readNum"), -1);
    }

    @Test
    public void playsListsAndCountsEachVideoOnce() throws Exception {
        backend().reset();
        String url = Json.str(backend().store().find("videos", "id", "301").get("filePath"));
        // video 302's file has the same name as 301's, in another folder
        backend().store().find("videos", "id", "302").put("filePath", url.replace("/video/", "/video/course2/"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryVideoList.class)
                .putExtra("url", url).putExtra("time", 0).putExtra("videoId", "301");
        HistoryVideoList screen = Robolectric.buildActivity(HistoryVideoList.class, intent).setup().get();
        TextView plays = screen.findViewById(R.id.video_play_num);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The list, its two bound rows and video 301's play count all arrive asynchronously, so
        // they are polled together.
        waitUntil("the list and the count", () -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2
                && "121".equals(plays.getText().toString()));
        // The count shown is also the stored one, so opening the video sent its watch count once.
        assertEquals(121, readNum("301"));
        assertEquals("8", ((TextView) screen.findViewById(R.id.video_share_num)).getText().toString());
        assertTrue(texts(list).contains("工伤认定流程"));
        VideoView video = screen.findViewById(R.id.video_view);
        try (InputStream in = new URL(shadowOf(video).getVideoPath()).openStream()) {
            in.readAllBytes();
        }
        waitUntil("the first video cached", () -> AppVideoCacheUtils.getInstance().getProxy(screen).isCached(url));

        spaceClicks();
        list.getChildAt(1).performClick();
        // Tapping the second row plays 302 and shows its own count, 76, which the store also
        // holds.
        waitUntil("the second video counted", () -> "76".equals(plays.getText().toString()));
        assertFalse(shadowOf(video).getVideoPath(), shadowOf(video).getVideoPath().startsWith("file:"));
        assertEquals(76, readNum("302"));
        spaceClicks();
        // Tapping the same row again must leave both stored counts unchanged; settle() gives any
        // request time to land before the check.
        list.getChildAt(1).performClick();
        settle();
        assertEquals(76, readNum("302"));
        assertEquals(121, readNum("301"));
    }

    @Test
    public void pullingUpLoadsTheNextPageOfVideos() {
        backend().reset();
        List<Map<String, Object>> videos = backend().store().table("videos");
        for (int k = 3; k <= 12; k++) {
            // Each copy starts from the first seeded row and gets its own id (303 to 312), sort,
            // title and path, giving 12 videos in all.
            Map<String, Object> v = new HashMap<>(videos.get(0));
            v.put("id", String.valueOf(300 + k));
            v.put("sort", k);
            v.put("title", "第" + k + "讲");
            // Replacing "contract" in the copied path with "lesson" and the number gives each copy
            // a distinct file path.
            v.put("filePath", Json.str(v.get("filePath")).replace("contract", "lesson" + k));
            videos.add(v);
        }
        String url = Json.str(videos.get(0).get("filePath"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryVideoList.class)
                .putExtra("url", url).putExtra("time", 0).putExtra("videoId", "301");
        HistoryVideoList screen = Robolectric.buildActivity(HistoryVideoList.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitUntil("the first page", () -> list.getAdapter().getItemCount() == 10);
        pullUp(screen.findViewById(R.id.refresh), list);
        // Pulling up loads the remaining two of the 12, after which the layout must not still be
        // loading.
        waitUntil("the second page", () -> list.getAdapter().getItemCount() == 12);
        assertFalse(((SmartRefreshLayout) screen.findViewById(R.id.refresh)).isLoading());
    }
}

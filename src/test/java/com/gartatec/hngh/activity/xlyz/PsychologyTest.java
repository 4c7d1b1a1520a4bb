/*
 * Covers the psychological-help screens: the counselling chat web page, the two list modes of the
 * detail screen and the older tile home. The detail screen is opened with a "type" extra: 1 lists
 * audio tracks from "xlyzAudios", and 0 lists counsellors. For the audio, Robolectric's media
 * player is told each track's duration, and the main looper is advanced by hand so playback
 * progress can be observed and paused. Lists are laid out at a fixed size before their view
 * holders are read.
 */
package com.gartatec.hngh.activity.xlyz;

import static com.gartatec.hngh.AppTestSupport.backend;
import static com.gartatec.hngh.AppTestSupport.logIn;
import static com.gartatec.hngh.AppTestSupport.spaceClicks;
import static com.gartatec.hngh.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gartatec.hngh.App;
import com.gartatec.hngh.R;
import com.gartatec.hngh.model.CommonModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.xutils.common.util.MD5;

import java.time.Duration;
import java.util.Map;

/** Psychological help: the counselling chat page, the counsellors and the massage audio. */
@RunWith(RobolectricTestRunner.class)
public class PsychologyTest {

    @Before
    public void setUp() {
        // Resets the backend before every test so the list sizes checked below come only from the
        // seed.
        backend().reset();
    }

    /** The counselling chat (opened by a web page's openAppXLZX) loads the bot page for the signed-in user. */
    @Test
    public void counsellingChatOpensTheBotPageForTheUser() {
        logIn("13800000001");
        // The activity is built with no intent; once set up, its container must already hold a
        // WebView with a loaded URL.
        XlzxActivity chat = Robolectric.buildActivity(XlzxActivity.class).setup().get();
        assertEquals("心理咨询", ((TextView) chat.findViewById(R.id.title_tv)).getText().toString());
        WebView web = webView(chat.findViewById(R.id.fl_container));
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://bot.biyouxinli.com/lianxin-botserver/openApi/gotoPsyBot?channel="));
        // The URL carries the MD5 of the user id "10001" as unionId and the Uri-encoded avatar as
        // userIcon.
        assertTrue(url, url.contains("&unionId=" + MD5.md5("10001")));
        assertTrue(url, url.contains("&userIcon=" + android.net.Uri.encode(App.getInstance().getUserInfo().getAvatar())));
    }

    /** Psychological massage (as the heart-station home opens it) lists the audio; a track plays, ticks and pauses. */
    @Test
    public void massageAudioListsAndPlays() {
        Intent intent = new Intent(App.getInstance(), XlyzDetailActivity.class).putExtra("title", "心理按摩").putExtra("type", 1);
        XlyzDetailActivity massage = Robolectric.buildActivity(XlyzDetailActivity.class, intent).setup().get();
        assertEquals("心理按摩", ((TextView) massage.findViewById(R.id.title_tv)).getText().toString());
        RecyclerView list = massage.findViewById(R.id.recyclerView);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The adapter's data is polled rather than the rows, since rows need a layout first.
        waitUntil("the audio list", () -> adapter.getData().size() == 2);
        for (Map<String, Object> audio : backend().store().table("xlyzAudios")) {
            // ShadowMediaPlayer must know each attachment before it can play it; playTime is in
            // seconds, so it is multiplied by 1000 to give milliseconds.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(App.getInstance(), android.net.Uri.parse((String) audio.get("attachment"))),
                    new ShadowMediaPlayer.MediaInfo(((Number) audio.get("playTime")).intValue() * 1000, 0));
        }
        layout(list);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("放松冥想", ((TextView) first.findViewById(R.id.xlam_type_tv)).getText().toString());
        assertEquals("03:05", ((TextView) first.findViewById(R.id.xlam_time_tv)).getText().toString());
        // Before playing, the progress bar is hidden.
        assertEquals(View.GONE, first.findViewById(R.id.music_progress).getVisibility());

        first.findViewById(R.id.xlam_play_music_iv).performClick();
        // Advancing the main looper by three seconds drives playback; stat 1 and a progress of at
        // least 2 show that the track ticked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        CommonModel track = (CommonModel) adapter.getData().get(0);
        assertEquals(1, track.getStat());
        assertTrue("progress ticks: " + track.getProcess(), track.getProcess() >= 2);
        // The layout is redone and the holder fetched again so the test reads the rebound row, now
        // showing its progress bar.
        layout(list);
        first = list.findViewHolderForAdapterPosition(0).itemView;
        ProgressBar progress = first.findViewById(R.id.music_progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(185, progress.getMax());

        spaceClicks();
        // A second tap pauses: stat goes to 0, and another three seconds leave the progress where
        // it was.
        first.findViewById(R.id.xlam_play_music_iv).performClick();
        assertEquals(0, track.getStat());
        int paused = track.getProcess();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(paused, track.getProcess());
    }

    /** The counsellors (the host with any other type), each with a summary; tapping one names it. */
    @Test
    public void counsellorsAreListed() {
        Intent intent = new Intent(App.getInstance(), XlyzDetailActivity.class).putExtra("title", "心理咨询").putExtra("type", 0);
        XlyzDetailActivity host = Robolectric.buildActivity(XlyzDetailActivity.class, intent).setup().get();
        RecyclerView list = host.findViewById(R.id.recyclerView);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        waitUntil("the counsellors", () -> adapter.getData().size() == 2);
        layout(list);
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("周安然", ((TextView) second.findViewById(R.id.xlzx_name_tv)).getText().toString());
        assertEquals("心理治疗师，擅长情绪管理与家庭关系。", ((TextView) second.findViewById(R.id.xlzx_desctription_tv)).getText().toString());
        // Tapping a counsellor shows that counsellor's name in a toast.
        second.performClick();
        assertEquals("周安然", ShadowToast.getTextOfLatestToast());
    }

    /** The old heart-station home (nothing opens it): its third tile, 心理咨询, opens the counselling chat, the fourth the massage. */
    @Test
    public void oldHeartStationTilesOpenByTheirLabels() {
        XlyzActivity home = Robolectric.buildActivity(XlyzActivity.class).setup().get();
        android.widget.GridView tiles = home.findViewById(R.id.xlyz_sort_gv);
        waitUntil("the tiles", () -> tiles.getAdapter().getCount() == 4);
        // getView builds a fresh tile view for the given position and clicks it; position 2 opens
        // the chat, and position 3 opens the detail screen with type 1.
        tiles.getAdapter().getView(2, null, tiles).performClick();
        assertEquals(XlzxActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        spaceClicks();
        tiles.getAdapter().getView(3, null, tiles).performClick();
        Intent massage = shadowOf(home).getNextStartedActivity();
        assertEquals(XlyzDetailActivity.class.getName(), massage.getComponent().getClassName());
        assertEquals(1, massage.getIntExtra("type", 0));
    }

    /**
     * Searches depth first and returns the first WebView under the view, or null if none exists.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Measures with exact 1080 by 6000 specs and lays the view out at that size, so a RecyclerView
     * binds rows for its positions before findViewHolderForAdapterPosition is called.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 6000);
    }
}

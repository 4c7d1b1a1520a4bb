/*
 * Drives the news hub under Robolectric. Before each test, openHub resets the backend, logs in the
 * second test user, builds the hub and waits until three channel lists exist and the first has
 * titles. Helpers read state out of the view tree: channelLists collects the hub's child list
 * fragments that have views, titles reads titles from a list's adapter data, and texts gathers
 * every TextView's text under a view, depth first. titles and texts are public static because
 * NewsDetailActivityTest reuses them. Each test exercises one area: paging, the channel editor,
 * the city picker, topics or search.
 */
package com.gartatec.hngh.activity.news;

import static com.gartatec.hngh.AppTestSupport.backend;
import static com.gartatec.hngh.AppTestSupport.logIn;
import static com.gartatec.hngh.AppTestSupport.spaceClicks;
import static com.gartatec.hngh.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.gartatec.hngh.R;
import com.gartatec.hngh.adapter.news.ListAdapter;
import com.gartatec.hngh.fragment.news.ListFragment;
import com.gartatec.hngh.fragment.news.NewsListFragment;
import com.gartatec.hngh.model.Information;
import com.gartatec.hngh.utils.CommonUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The news hub: channel tabs with paged lists, the channel editor, the city picker and the special topics. */
@RunWith(RobolectricTestRunner.class)
public class NewsListActivityTest {
    /**
     * A new hub is built for every test, so state left by one test's navigation does not carry
     * into the next.
     */
    private NewsListActivity hub;

    @Before
    public void openHub() {
        backend().reset();
        logIn("13800000002");
        hub = Robolectric.buildActivity(NewsListActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewsListActivity.class)).setup().get();
        // Three is the logged-in user's seeded channel count. Polling is needed because the
        // channel tabs and the first page arrive asynchronously.
        waitUntil("the channels and the first list", () -> channelLists().size() == 3 && titles(channelLists().get(0)).size() > 0);
    }

    private NewsListFragment channels() {
        return (NewsListFragment) hub.getSupportFragmentManager().getFragments().get(0);
    }

    private List<ListFragment> channelLists() {
        List<ListFragment> out = new ArrayList<>();
        for (Fragment f : channels().getChildFragmentManager().getFragments()) {
            // Fragments whose view does not exist yet are skipped, since titles needs a view to
            // find the RecyclerView.
            if (f instanceof ListFragment && f.getView() != null) out.add((ListFragment) f);
        }
        return out;
    }

    public static List<String> titles(Fragment list) {
        RecyclerView rv = list.getView().findViewById(R.id.recyclerView);
        List<String> out = new ArrayList<>();
        // Each adapter item is cast to Information, so this only works for lists whose adapter
        // holds news items.
        for (Object o : ((ListAdapter) rv.getAdapter()).getData()) out.add(((Information) o).getTitle());
        return out;
    }

    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Order follows child order, depth first, which is what lets the history test tell the
        // first row from the second.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) out.addAll(texts(((ViewGroup) v).getChildAt(k)));
        }
        return out;
    }

    @Test
    public void channelsShowTheirListsPageByPageAndRefresh() {
        // Channels carry their code in the fragment arguments; the second channel's code is 7.
        assertEquals("7", channelLists().get(1).getArguments().getString("code"));
        ListFragment news = channelLists().get(0);
        // The first page holds ten items; loading more adds the remaining two, giving 12, and a
        // refresh drops back to the first ten.
        assertEquals(10, titles(news).size());
        assertEquals("工会召开年度工作会议", titles(news).get(0));
        news.onLoadMore((SmartRefreshLayout) news.getView().findViewById(R.id.refresh));
        waitUntil("the second page", () -> titles(news).size() == 12);
        assertEquals("青年职工联谊活动", titles(news).get(11));
        news.onRefresh((SmartRefreshLayout) news.getView().findViewById(R.id.refresh));
        waitUntil("page 1 again", () -> titles(news).size() == 10);
        // the local channel shows the default city's news only
        waitUntil("the local channel", () -> titles(channelLists().get(2)).size() == 1);
        assertEquals(List.of("海口职工文化节开幕"), titles(channelLists().get(2)));
    }

    @Test
    public void channelEditorNeedsEightChannelsThenSavesAndTheHubFollows() {
        spaceClicks();
        channels().getView().findViewById(R.id.add_tab_tv).performClick();
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(TabActivity.class.getName(), next.getComponent().getClassName());
        TabActivity editor = Robolectric.buildActivity(TabActivity.class, next).setup().get();
        GridView recommended = editor.findViewById(R.id.unUseChannel);
        // getView(0) is rebuilt on each pass. The saved list gains distinct new codes, so each
        // click moves the current first recommendation out and lets the next one take position 0.
        for (int k = 0; k < 4; k++) {
            recommended.getAdapter().getView(0, null, recommended).performClick();
        }
        spaceClicks();
        editor.findViewById(R.id.submit_tv).performClick();
        // After four additions the user has seven channels, one short of the minimum, so saving is
        // refused and the editor stays open.
        assertEquals("频道至少需要8个！", ShadowToast.getTextOfLatestToast());
        recommended.getAdapter().getView(0, null, recommended).performClick();
        spaceClicks();
        editor.findViewById(R.id.submit_tv).performClick();
        waitUntil("the channels to be saved", editor::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The saved order is stored on the user row and read back by the hub, which then rebuilds
        // its tabs from it.
        assertEquals(List.of("3", "7", "9", "11", "12", "13", "14", "15"),
                backend().store().find("users", "uid", "10002").get("newsChannels"));
        waitUntil("the hub to show eight channels", () -> channelLists().size() == 8);
        assertEquals("13", channelLists().get(5).getArguments().getString("code"));
    }

    @Test
    public void pickedCityChangesTheLocalChannel() {
        spaceClicks();
        hub.findViewById(R.id.submit_tv).performClick();
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(LocaltionActivity.class.getName(), next.getComponent().getClassName());
        LocaltionActivity picker = Robolectric.buildActivity(LocaltionActivity.class, next).setup().get();
        RecyclerView cities = picker.findViewById(R.id.other_city_rv);
        int sanya = -1;
        for (int k = 0; k < cities.getAdapter().getItemCount(); k++) {
            // Each city row is bound into a throwaway holder off screen to find its position by
            // text, whether or not it is laid out.
            RecyclerView.ViewHolder holder = cities.getAdapter().createViewHolder(cities, cities.getAdapter().getItemViewType(k));
            cities.getAdapter().bindViewHolder(holder, k);
            if (texts(holder.itemView).contains("三亚市")) sanya = k;
        }
        assertTrue(sanya >= 0);
        cities.getChildAt(0); // rows are laid out by the list
        View row = cities.getLayoutManager().findViewByPosition(sanya);
        row.performClick();
        assertTrue(picker.isFinishing());
        // The picked city's code is kept in the app cache under CITY_KEY.
        assertEquals("460200", CommonUtils.getCache().getAsString("CITY_KEY"));
        // The picker and the hub are built separately, so the picker's result is handed to the hub
        // by hand.
        shadowOf(hub).receiveResult(next, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("三亚市", ((TextView) hub.findViewById(R.id.submit_tv)).getText().toString());
        // The hub rebuilds its channels for the new city, and the local list then shows only that
        // city's article.
        waitUntil("the local channel of the new city", () -> channelLists().size() == 3
                && titles(channelLists().get(2)).equals(List.of("三亚职工志愿服务队成立")));
    }

    @Test
    public void topicsPageOpensATopicsList() {
        spaceClicks();
        // This button switches the hub to its second fragment, the topics page.
        hub.findViewById(R.id.fouth).performClick();
        Fragment topics = hub.getSupportFragmentManager().getFragments().get(1);
        RecyclerView rv = topics.getView().findViewById(R.id.recyclerView);
        waitUntil("the topics", () -> rv.getAdapter().getItemCount() == 2 && rv.getChildCount() > 0);
        assertTrue(texts(rv).contains("职工技能提升"));
        rv.getChildAt(0).performClick();
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(ListActivity.class.getName(), next.getComponent().getClassName());
        ListActivity list = Robolectric.buildActivity(ListActivity.class, next).setup().get();
        Fragment fragment = list.getSupportFragmentManager().getFragments().get(0);
        // The opened list shows the topic's two articles under the topic's name as its title.
        waitUntil("the topic's articles", () -> titles(fragment).size() == 2);
        assertEquals("职工技能提升", ((TextView) list.findViewById(R.id.title_tv)).getText().toString());
        assertTrue(titles(fragment).contains("专题：技能大师工作室巡礼"));
    }

    /** A pull-to-refresh of the topics that brings a full page ends its spinner. */
    @Test
    public void topicsRefreshOfAFullPageEnds() {
        List<Map<String, Object>> topics = backend().store().table("newsTopics");
        // Eight more topics on top of the two seeded ones make ten, a full first page.
        for (int k = 3; k <= 10; k++) {
            topics.add(new HashMap<>(Map.of("id", "2" + (10 + k), "icon", "", "name", "专题" + k, "create_time", "2024-04-01")));
        }
        spaceClicks();
        hub.findViewById(R.id.fouth).performClick();
        View page = hub.getSupportFragmentManager().getFragments().get(1).getView();
        RecyclerView rv = page.findViewById(R.id.recyclerView);
        SmartRefreshLayout refresh = page.findViewById(R.id.refresh);
        waitUntil("a full page of topics", () -> rv.getAdapter().getItemCount() == 10);
        refresh.autoRefresh();
        // When a refresh returns a full page, the spinner must still end.
        waitUntil("the refresh to end", () -> !refresh.isRefreshing());
        assertEquals(10, rv.getAdapter().getItemCount());
    }

    @Test
    public void searchBoxShowsHotNewsAndKeepsTheHistory() {
        spaceClicks();
        hub.findViewById(R.id.search_et).performClick();
        Intent next = shadowOf(hub).getNextStartedActivity();
        SearchNewsActivity search = Robolectric.buildActivity(SearchNewsActivity.class, next).setup().get();
        RecyclerView hot = search.findViewById(R.id.searchHotRv);
        waitUntil("the hot news", () -> hot.getChildCount() == 3);
        // Hot rows are numbered with the rank and a tab before the title.
        assertTrue(texts(hot.getChildAt(0)).contains("1.\t职工疗休养政策解读"));
        spaceClicks();
        hot.getChildAt(0).performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Opening a hot item passes the article id as the id extra.
        assertEquals("3", detail.getStringExtra("id"));
        for (String key : new String[]{"普法", "慰问"}) {
            ((android.widget.EditText) search.findViewById(R.id.search_et)).setText(key);
            spaceClicks();
            search.findViewById(R.id.submit_tv).performClick();
            assertEquals(key, shadowOf(search).getNextStartedActivity().getStringExtra("key"));
        }
        RecyclerView history = search.findViewById(R.id.serachHistoryRv);
        waitUntil("the history", () -> history.getChildCount() == 2);
        // History lists the newest search first.
        assertTrue(texts(history.getChildAt(0)).contains("慰问") && texts(history.getChildAt(1)).contains("普法"));
        spaceClicks();
        history.getChildAt(0).findViewById(R.id.delete_search_history_iv).performClick();
        waitUntil("one left", () -> history.getAdapter().getItemCount() == 1);
        // Deleting the first row removes the newest term. The cache keeps history as a
        // comma-terminated string, so one remaining entry is stored with a trailing comma.
        assertEquals("普法,", CommonUtils.getCache().getAsString("HISTORY_KEY"));
    }
}

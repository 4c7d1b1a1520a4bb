/*
 * Exercises the CMS content screens against the test backend: the column hub with its tabs, search
 * with history, the legal-lecture and heart-station homes, and the collection list. The helpers
 * follow the navigation chain: next checks which activity was started and builds it from that very
 * intent, listOf takes the list fragment out of such an activity, and columnNews flattens the
 * titles of every column row. Titles and texts are shared with NewsListActivityTest. The backend
 * is reset before each test, and tests that need a user log in themselves.
 */
package com.gartatec.hngh.activity.cms;

import static com.gartatec.hngh.AppTestSupport.backend;
import static com.gartatec.hngh.AppTestSupport.logIn;
import static com.gartatec.hngh.AppTestSupport.spaceClicks;
import static com.gartatec.hngh.AppTestSupport.waitUntil;
import static com.gartatec.hngh.activity.news.NewsListActivityTest.texts;
import static com.gartatec.hngh.activity.news.NewsListActivityTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.fljt.FljtActivity;
import com.gartatec.hngh.activity.news.NewsDetailActivity;
import com.gartatec.hngh.adapter.flwq.FljtAdapter;
import com.gartatec.hngh.model.CommonModel;
import com.gartatec.hngh.model.Information;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.viewModel.MainActivityViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The CMS screens: the fixed columns with their search, the legal-lecture and heart-station homes, my collection. */
@RunWith(RobolectricTestRunner.class)
public class CmsScreensTest {
    /**
     * The application is the context for the intents that open each screen directly.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        backend().reset();
    }

    private static Fragment listOf(Activity a) {
        List<Fragment> fragments = ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().getFragments();
        // Takes the first fragment in the activity's manager as its list; an activity with no
        // fragments fails here with an index error.
        return fragments.get(0);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static List<String> columnNews(RecyclerView rv) {
        List<String> out = new java.util.ArrayList<>();
        // Each adapter row is a CommonModel; a row with null column news adds nothing, so titles
        // come out in row order and then in news order within a row.
        for (Object row : ((FljtAdapter) rv.getAdapter()).getData()) {
            List<Information> news = ((CommonModel) row).getColumnNews();
            for (int k = 0; news != null && k < news.size(); k++) out.add(news.get(k).getTitle());
        }
        return out;
    }

    @Test
    public void columnsSwitchByTabAndSearchKeepsHistory() {
        logIn("13800000001");
        // index 1 selects the second tab at start, which the pager check below confirms; an empty
        // code is passed through as it is.
        Intent intent = new Intent(app, HomeCmsColumnActivity.class).putExtra("title", "资讯").putExtra("code", "").putExtra("index", 1);
        HomeCmsColumnActivity columns = Robolectric.buildActivity(HomeCmsColumnActivity.class, intent).setup().get();
        HomeCmsColumnFragment hub = (HomeCmsColumnFragment) columns.getSupportFragmentManager().getFragments().get(0);
        android.support.v4.view.ViewPager pager = hub.getView().findViewById(R.id.news_list_viewpager);
        assertEquals(1, pager.getCurrentItem());
        spaceClicks();
        hub.getView().findViewById(R.id.tv_1).performClick();
        assertEquals(0, pager.getCurrentItem());
        Fragment first = null;
        // Picks the child fragment whose code argument is 101, the column behind the first tab; if
        // none matches, column is null and the wait below fails.
        for (Fragment f : hub.getChildFragmentManager().getFragments()) {
            if ("101".equals(f.getArguments().getString("code"))) first = f;
        }
        // Copied into an effectively final local so that the lambdas below can capture it.
        Fragment column = first;
        waitUntil("the first column", () -> titles(column).size() == 3);
        assertEquals("职工服务平台全新上线", titles(column).get(0));
        RecyclerView rv = column.getView().findViewById(R.id.recyclerView);
        waitUntil("rows", () -> rv.getChildCount() > 0);
        rv.getChildAt(0).performClick();
        Intent detail = shadowOf(columns).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail URL carries the article id and type and keeps a literal {0} placeholder for
        // the token.
        assertTrue(detail.getStringExtra("url").endsWith("/client/pages/news/detail?id=1&type=1&token={0}"));

        spaceClicks();
        columns.findViewById(R.id.search_et).performClick();
        CmsSearchActivity search = next(columns, CmsSearchActivity.class);
        spaceClicks();
        search.findViewById(R.id.submit_tv).performClick();
        // Submitting an empty search is refused with a toast and opens nothing.
        assertEquals("搜索内容不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.search_et)).setText("慰问");
        spaceClicks();
        search.findViewById(R.id.submit_tv).performClick();
        CmsListActivity found = next(search, CmsListActivity.class);
        // The search result list must hold exactly the one matching article, compared title by
        // title in order.
        waitUntil("the result", () -> titles(listOf(found)).equals(List.of("五一劳动节慰问一线职工")));
        RecyclerView history = search.findViewById(R.id.serachHistoryRv);
        // The search screen records the submitted term in its history list once the result list
        // has opened.
        waitUntil("the history", () -> texts(history).contains("慰问"));
        spaceClicks();
        search.findViewById(R.id.clear_search_history_iv).performClick();
        // Clearing empties the history adapter at once; a second clear on the empty history only
        // shows a toast.
        assertEquals(0, history.getAdapter().getItemCount());
        spaceClicks();
        search.findViewById(R.id.clear_search_history_iv).performClick();
        assertEquals("搜索历史为空！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void legalLectureHomeListsItsColumnAndTilesOpenTheirLists() {
        HomeFLJTActivity home = Robolectric.buildActivity(HomeFLJTActivity.class, new Intent(app, HomeFLJTActivity.class)).setup().get();
        RecyclerView rv = home.findViewById(R.id.recyclerView);
        // The home's list fills asynchronously, so the wait runs until the weekly lesson's article
        // appears among the column news.
        waitUntil("the column's articles", () -> columnNews(rv).contains("劳动合同必须写明的条款"));
        spaceClicks();
        home.findViewById(R.id.fljt_flfg_iv).performClick();
        CmsListActivity laws = next(home, CmsListActivity.class);
        assertEquals("法律法规", ((TextView) laws.findViewById(R.id.title_tv)).getText().toString());
        spaceClicks();
        home.findViewById(R.id.fljt_mzyk_iv).performClick();
        CmsListActivity weekly = next(home, CmsListActivity.class);
        assertEquals("每周一课", ((TextView) weekly.findViewById(R.id.title_tv)).getText().toString());
        waitUntil("the weekly lesson's articles", () -> titles(listOf(weekly)).equals(List.of("劳动合同必须写明的条款")));
    }

    /**
     * The old legal-lecture home (opened by its own intent only) shows its banner, its column and its tiles, once the
     * app's start has stored whether the service item is hidden.
     */
    @Test
    public void oldLegalLectureHomeShowsBannerColumnAndTiles() {
        // Runs the start-up request that caches isHideServiceItem, then waits until the cache
        // actually holds it, since the activity built next reads that value.
        new MainActivityViewModel().getServiceItemStatus(null);
        waitUntil("the start's service item status", () -> CommonUtils.getCache().getAsObject("isHideServiceItem") != null);
        FljtActivity home = Robolectric.buildActivity(FljtActivity.class, new Intent(app, FljtActivity.class)).setup().get();
        RecyclerView rv = home.findViewById(R.id.recyclerView);
        waitUntil("the column's articles", () -> columnNews(rv).contains("劳动合同必须写明的条款"));
        // Measuring and laying out the list in a tall area makes it create and bind its rows
        // before the banner and the tile grid are looked up by id.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 20000);
        assertEquals(android.view.View.VISIBLE, home.findViewById(R.id.top_banner).getVisibility());
        GridView tiles = home.findViewById(R.id.catetory_gv);
        assertEquals(6, tiles.getAdapter().getCount());
        // The fifth tile (index 4) starts an activity with code 117.
        tiles.getAdapter().getView(4, null, tiles).performClick();
        assertEquals("117", shadowOf(home).getNextStartedActivity().getStringExtra("code"));
    }

    @Test
    public void heartStationHomeShowsBannerAndGrid() {
        HomeXLYZActivity home = Robolectric.buildActivity(HomeXLYZActivity.class, new Intent(app, HomeXLYZActivity.class)).setup().get();
        RecyclerView rv = home.findViewById(R.id.recyclerView);
        waitUntil("the column's articles", () -> columnNews(rv).contains("如何缓解工作压力"));
        GridView grid = home.findViewById(R.id.xlyz_sort_gv);
        // The heart-station grid has four entries; the first one opens the knowledge list checked
        // below.
        assertEquals(4, grid.getAdapter().getCount());
        spaceClicks();
        grid.getAdapter().getView(0, null, grid).performClick();
        CmsListActivity knowledge = next(home, CmsListActivity.class);
        waitUntil("the knowledge list", () -> titles(listOf(knowledge)).equals(List.of("如何缓解工作压力")));
    }

    @Test
    public void myCollectionListsWhatIHaveCollected() {
        logIn("13800000002");
        CmsCollectionActivity mine = Robolectric.buildActivity(CmsCollectionActivity.class, new Intent(app, CmsCollectionActivity.class)).setup().get();
        Fragment list = listOf(mine);
        waitUntil("my collection", () -> titles(list).size() == 2);
        // List equality compares position by position, so the collection must come back in exactly
        // this order.
        assertEquals(List.of("如何缓解工作压力", "五一劳动节慰问一线职工"), titles(list));
        assertEquals("我的收藏", ((TextView) mine.findViewById(R.id.title_tv)).getText().toString());
    }
}

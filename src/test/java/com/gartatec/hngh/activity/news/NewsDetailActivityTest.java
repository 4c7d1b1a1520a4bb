/*
 * Drives the news detail screen end to end under Robolectric against the in-process test backend,
 * which is reset before each test. Most tests reach the page the way a user does. openFound types
 * a keyword on the search screen, builds the result list from the intent that screen started, and
 * then builds the detail activity from the intent the list started. Assertions check both
 * on-screen text and rows in the backend store, and waitUntil polls for answers that arrive
 * asynchronously. The bridge tests call the page's JavaScript interfaces by reflection, on a
 * separate thread for window.hngh, as a WebView would.
 */
package com.gartatec.hngh.activity.news;

import static com.gartatec.hngh.AppTestSupport.backend;
import static com.gartatec.hngh.AppTestSupport.findInDialog;
import static com.gartatec.hngh.AppTestSupport.logIn;
import static com.gartatec.hngh.AppTestSupport.pullUp;
import static com.gartatec.hngh.AppTestSupport.settle;
import static com.gartatec.hngh.AppTestSupport.spaceClicks;
import static com.gartatec.hngh.AppTestSupport.waitUntil;
import static com.gartatec.hngh.activity.news.NewsListActivityTest.texts;
import static com.gartatec.hngh.activity.news.NewsListActivityTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gartatec.hngh.App;
import com.gartatec.hngh.R;
import com.gartatec.hngh.adapter.index.CommentAdapter;
import com.gartatec.hngh.activity.ScanQRCodeActivity;
import com.gartatec.hngh.backend.Json;
import com.gartatec.hngh.base.AndroidInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A news item's page: its URL and title, the like / collect / share / comment bar, comments, and the page's calls. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {
    /**
     * The Robolectric application, used to build intents, read the clipboard and fetch the latest
     * popup window shown anywhere in the app.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        // Without this, likes, collections and comments written by one test would change the
        // counts and lists that the next test asserts.
        backend().reset();
    }

    /** Searches on the search screen and opens the first result. */
    private NewsDetailActivity openFound(String keyword) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the keyword is typed.
        SearchNewsActivity search = Robolectric.buildActivity(SearchNewsActivity.class, new Intent(app, SearchNewsActivity.class)).setup().get();
        ((EditText) search.findViewById(R.id.search_et)).setText(keyword);
        spaceClicks();
        search.findViewById(R.id.submit_tv).performClick();
        // Each screen is built from the intent the previous one started, so navigation follows the
        // app's own intents rather than hand-made ones.
        ListActivity list = Robolectric.buildActivity(ListActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        Fragment fragment = list.getSupportFragmentManager().getFragments().get(0);
        RecyclerView rv = fragment.getView().findViewById(R.id.recyclerView);
        // Both conditions are needed: the adapter can hold titles before the RecyclerView has laid
        // out any row, and getChildAt(0) would then return null.
        waitUntil("the search result", () -> titles(fragment).size() > 0 && rv.getChildCount() > 0);
        rv.getChildAt(0).performClick();
        return Robolectric.buildActivity(NewsDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    private static WebView web(NewsDetailActivity detail) {
        // The shadow of this WebView records the last loaded URL and the last evaluated script,
        // which the tests assert on.
        return detail.getAgentWeb().getWebCreator().getWebView();
    }

    private static String text(NewsDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(NewsDetailActivity a, int id) {
        spaceClicks();
        a.findViewById(id).performClick();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> backendList(String articleId, String field) {
        // Reads a list field of one article row straight from the backend store; the cast is
        // unchecked because rows map names to plain Objects.
        return (List<Object>) backend().store().find("newsArticles", "id", articleId).get(field);
    }

    @Test
    public void pageOpensWithTokenInItsUrlAndTitleThenCloses() {
        logIn("13800000001");
        String token = App.getInstance().getToken();
        NewsDetailActivity detail = openFound("普法");
        assertEquals("工会普法进企业", text(detail, R.id.title_tv));
        // The found article's URL has no query, so the token is appended as a token= parameter.
        assertEquals(backend().url() + "/news/13.html?token=" + token, shadowOf(web(detail)).getLastLoadedUrl());
        // a URL with a {0} slot gets the token there
        NewsDetailActivity.jumpNews(detail, "1", "工会召开年度工作会议",
                backend().store().find("newsArticles", "id", "1").get("detailUrl").toString(), "2024-05-20", "省总工会");
        // jumpNews only starts an activity, so the second page is built from the intent it left on
        // the first one.
        NewsDetailActivity second = Robolectric.buildActivity(NewsDetailActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // The expected URL is taken from the stored detailUrl of article 1, with the current login
        // token filled in.
        assertEquals(backend().url() + "/client/pages/news/detail?id=1&type=0&token=" + token, shadowOf(web(second)).getLastLoadedUrl());
        // an outside address without a query is loaded as given, without the token
        NewsDetailActivity.jumpNews(second, "外部页面", "https://other.example/page");
        NewsDetailActivity outside = Robolectric.buildActivity(NewsDetailActivity.class, shadowOf(second).getNextStartedActivity()).setup().get();
        assertEquals("https://other.example/page", shadowOf(web(outside)).getLastLoadedUrl());
        // The two pages are closed through different buttons, finish_iv on the second and back_iv
        // on the first, and both must finish their activity.
        click(second, R.id.finish_iv);
        assertTrue(second.isFinishing());
        click(detail, R.id.back_iv);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void likeCollectShareAndCommentFromTheBar() throws Exception {
        NewsDetailActivity guest = openFound("普法");
        // Clicks are made only once the operate bar is visible, because the bar's buttons are not
        // usable before the page has loaded its counts.
        waitUntil("the bar", () -> guest.findViewById(R.id.news_operate_ll).getVisibility() == View.VISIBLE);
        click(guest, R.id.likeIv);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(findInDialog("您还没有登录") != null);
        // The stored likes still hold only the seeded entry, so the like from the guest did not
        // reach the backend.
        assertEquals(List.of("10001"), backendList("13", "likes"));

        logIn("13800000002");
        NewsDetailActivity detail = openFound("普法");
        waitUntil("the bar", () -> detail.findViewById(R.id.news_operate_ll).getVisibility() == View.VISIBLE);
        // Both counts come from seeded data: one like by user 10001 and one collection.
        assertEquals("1", text(detail, R.id.like_num_tv));
        assertEquals("1", text(detail, R.id.collect_num_tv));
        click(detail, R.id.likeIv);
        // Liking appends this user's id to the stored list, 1 → 2, and the second click removes it
        // again, 2 → 1.
        waitUntil("the like", () -> "2".equals(text(detail, R.id.like_num_tv)));
        assertEquals(List.of("10001", "10002"), backendList("13", "likes"));
        click(detail, R.id.likeIv);
        waitUntil("the like taken back", () -> "1".equals(text(detail, R.id.like_num_tv)));
        click(detail, R.id.collectIv);
        // The seeded collection belongs to this user, so the first click takes it back. The stored
        // list becomes empty and the count view is hidden rather than showing 0.
        waitUntil("the collection taken back", () -> detail.findViewById(R.id.collect_num_tv).getVisibility() == View.GONE);
        assertEquals(List.of(), backendList("13", "collects"));
        click(detail, R.id.collectIv);
        waitUntil("the collection", () -> detail.findViewById(R.id.collect_num_tv).getVisibility() == View.VISIBLE);
        assertEquals("1", text(detail, R.id.collect_num_tv));
        // Collecting again brings the count view back at 1, with a success toast.
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

        click(detail, R.id.right_iv);
        PopupWindow share = shadowOf(app).getLatestPopupWindow();
        assertTrue(share.isShowing());
        share.getContentView().findViewById(R.id.share_copy_or_save_tv).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy option puts the article's URL on the clipboard without the token query.
        assertEquals(backend().url() + "/news/13.html", clipboard.getText().toString());
        assertEquals("链接已复制到剪切板！", ShadowToast.getTextOfLatestToast());

        click(detail, R.id.writeCommentTv);
        PopupWindow write = shadowOf(app).getLatestPopupWindow();
        write.getContentView().findViewById(R.id.comment_pop_confirm_iv).performClick();
        // An empty comment is refused with a toast while the popup stays open, so the same popup
        // is reused for the second try.
        assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) write.getContentView().findViewById(R.id.comment_pop_content_et)).setText("普法很实用");
        write.getContentView().findViewById(R.id.comment_pop_confirm_iv).performClick();
        waitUntil("the comment count", () -> "1".equals(text(detail, R.id.comment_num_tv)));
        // Row 0 of the table is read, so the new comment must be stored ahead of the seeded
        // comments.
        assertEquals("普法很实用", backend().store().table("newsComments").get(0).get("content"));
    }

    @Test
    public void commentsListLikeAndReply() {
        logIn("13800000003");
        NewsDetailActivity detail = openFound("年度工作会议");
        // Article 1 has two seeded comments; waiting for the count also ensures the bar has loaded
        // before commentIv is clicked.
        waitUntil("the bar", () -> "2".equals(text(detail, R.id.comment_num_tv)));
        click(detail, R.id.commentIv);
        NewsCommentActivity comments = Robolectric.buildActivity(NewsCommentActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        RecyclerView rv = comments.findViewById(R.id.recycler);
        // Three rows: the article header showing its title, plus the two comments. Replies appear
        // inside a comment row as "nickname: content".
        waitUntil("the comments", () -> rv.getAdapter().getItemCount() == 3 && texts(rv).contains("好消息，支持！"));
        assertTrue(texts(rv).contains("会员小南: 同感"));
        assertTrue(texts(rv).contains("工会召开年度工作会议"));
        // like the first comment (header is row 0)
        View zan = rv.getChildAt(1).findViewById(R.id.comment_zan_tv);
        assertEquals("1", ((TextView) zan).getText().toString());
        spaceClicks();
        zan.performClick();
        waitUntil("the comment's like", () -> texts(rv).contains("2"));
        // The comment already had a like from 10002, so this user's id, 10003, is appended after
        // it.
        assertEquals(List.of("10002", "10003"), backend().store().find("newsComments", "id", "1").get("likes"));
        // reply to the first comment
        spaceClicks();
        rv.getChildAt(1).performClick();
        PopupWindow write = shadowOf(app).getLatestPopupWindow();
        ((EditText) write.getContentView().findViewById(R.id.comment_pop_content_et)).setText("我也期待");
        write.getContentView().findViewById(R.id.comment_pop_confirm_iv).performClick();
        // The reply is listed under the logged-in user's nickname as soon as the backend answers.
        waitUntil("the reply listed", () -> texts(rv).contains("新会员小琼: 我也期待"));
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> replies = (List<Map<String, Object>>) backend().store().find("newsComments", "id", "1").get("replies");
        // Index 1 is used because the new reply is appended after the one seeded reply.
        assertEquals("我也期待", replies.get(1).get("reply_content"));

        // all replies of the comment, and a like on one of them
        RecyclerView shortList = rv.getChildAt(1).findViewById(R.id.comment_reply_rv);
        spaceClicks();
        shortList.getChildAt(0).performClick();
        MoreCommentActivity more = Robolectric.buildActivity(MoreCommentActivity.class, shadowOf(comments).getNextStartedActivity()).setup().get();
        RecyclerView all = more.findViewById(R.id.recycler);
        // Row 0 is a header showing the comment itself, and the adapter data holds the two replies
        // in order, so data index 1 is the new reply.
        waitUntil("all replies", () -> all.getAdapter().getItemCount() == 3 && all.getChildCount() >= 2);
        assertTrue(texts(all).containsAll(List.of("好消息，支持！", "同感")));
        assertEquals("我也期待", ((CommentAdapter) all.getAdapter()).getData().get(1).getPlContent());
        spaceClicks();
        all.getChildAt(1).findViewById(R.id.comment_zan_tv).performClick();
        // Row 1 is data index 0, the seeded reply, which had no likes before, so its stored list
        // becomes just this user's id.
        waitUntil("the reply's like", () -> List.of("10003").equals(replies.get(0).get("likes")));
        waitUntil("its count", () -> "1".equals(((TextView) all.getChildAt(1).findViewById(R.id.comment_zan_tv)).getText().toString()));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void commentsPageOnAndANewCommentShowsOnceOnTop() {
        logIn("13800000003");
        List<Map<String, Object>> table = backend().store().table("newsComments");
        List<Object> replies = (List<Object>) table.get(0).get("replies");
        // Adds three replies to comment 1, making four in total, which is more than the three a
        // comment row shows.
        for (int k = 2; k <= 4; k++) {
            replies.add(Json.obj("id", String.valueOf(1000 + k), "userId", "10002", "nickname", "会员小南", "avatar", "",
                    "reply_content", "回复" + k, "create_time", "2024-05-20 11:0" + k + ":00", "likes", new ArrayList<>()));
        }
        // Adds comments 3 to 12 on article 1, giving twelve comments, more than one page of ten.
        for (int k = 3; k <= 12; k++) {
            table.add(Json.obj("id", String.valueOf(k), "articleId", "1", "userId", "10001", "nickname", "职工小海", "avatar", "",
                    "content", "评论" + k, "create_time", "2024-05-19 10:00:00", "likes", new ArrayList<>(), "replies", new ArrayList<>()));
        }
        NewsDetailActivity detail = openFound("年度工作会议");
        waitUntil("the bar", () -> "12".equals(text(detail, R.id.comment_num_tv)));
        click(detail, R.id.commentIv);
        NewsCommentActivity comments = Robolectric.buildActivity(NewsCommentActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        RecyclerView rv = comments.findViewById(R.id.recycler);
        CommentAdapter adapter = (CommentAdapter) rv.getAdapter();
        // Eleven items are the header plus the first page of ten comments.
        waitUntil("the first page", () -> adapter.getItemCount() == 11 && rv.getChildCount() > 1);
        // three replies and the prompt for all four, also after the row is bound again by a like
        RecyclerView shortList = rv.getChildAt(1).findViewById(R.id.comment_reply_rv);
        // Four rows are three replies plus the prompt that leads to all four.
        assertEquals(4, shortList.getAdapter().getItemCount());
        spaceClicks();
        rv.getChildAt(1).findViewById(R.id.comment_zan_tv).performClick();
        waitUntil("the comment's like", () -> "2".equals(adapter.getData().get(0).getDzCount()));
        waitUntil("the row bound again", () -> texts(rv).contains("2"));
        assertEquals(4, ((RecyclerView) rv.getChildAt(1).findViewById(R.id.comment_reply_rv)).getAdapter().getItemCount());
        // The comment model keeps only three replies, so binding the row again after the like must
        // not add a second prompt or a fourth reply.
        assertEquals(3, adapter.getData().get(0).getCommentModelArrayList().size());

        // the refresh bar folds away half a second after the answer
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pullUp(comments.findViewById(R.id.refresh), rv);
        // Thirteen is the header plus all twelve comments after the second page of two.
        waitUntil("the second page", () -> adapter.getItemCount() == 13);
        spaceClicks();
        comments.findViewById(R.id.news_bottom_et).performClick();
        PopupWindow write = shadowOf(app).getLatestPopupWindow();
        ((EditText) write.getContentView().findViewById(R.id.comment_pop_content_et)).setText("期待更多报道");
        write.getContentView().findViewById(R.id.comment_pop_confirm_iv).performClick();
        waitUntil("the new comment on top", () -> "期待更多报道".equals(adapter.getData().get(0).getPlContent()));
        // After the new comment the count drops from 13 back to 11. The list is reloaded from page
        // one with the new comment first, rather than having the comment inserted into the current
        // list, so it appears once.
        assertEquals(11, adapter.getItemCount());
    }

    @Test
    public void pageCallsReachTheAppFromTheJavaBridgeThread() throws Exception {
        // No user is logged in here, so getLoginToken answers with the login prompt instead of a
        // token.
        NewsDetailActivity detail = openFound("普法");
        WebView web = web(detail);
        AndroidInterface hngh = (AndroidInterface) shadowOf(web).getJavascriptInterface("hngh");
        onBridgeThread(hngh, "getLoginToken");
        waitUntil("the login prompt", () -> findInDialog("您还没有登录") != null && ShadowDialog.getLatestDialog().isShowing());
        onBridgeThread(hngh, "setTitle", "活动报名");
        onBridgeThread(hngh, "showMsg", "报名成功");
        // setTitle and showMsg are called off the main thread, so the title is awaited while the
        // page updates it.
        waitUntil("the title and the message", () -> "活动报名".equals(text(detail, R.id.title_tv)));
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
        onBridgeThread(hngh, "openPage", "{\"taskId\":\"5\"}");
        // openPage starts the news list and answers the page through callbackForAndroid with the
        // task id and '1'.
        waitUntil("the callback", () -> "callbackForAndroid('5','1')".equals(shadowOf(web).getLastEvaluatedJavascript()));
        assertEquals(NewsListActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        onBridgeThread(hngh, "finishPage");
        assertTrue(detail.isFinishing());
    }

    @Test
    public void bridgeMessagesReachTheHandlerAndItsAnswerReachesThePage() throws Exception {
        NewsDetailActivity detail = openFound("普法");
        WebView web = web(detail);
        // Firing onPageFinished by hand makes the page inject the bridge script that defines
        // window.WebViewJavascriptBridge.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("window.WebViewJavascriptBridge = {"));
        Object nativeBridge = shadowOf(web).getJavascriptInterface("hnghNativeBridge");
        Method post = nativeBridge.getClass().getMethod("postMessage", String.class);
        // setAccessible lets invoke succeed even when the bridge object's class is not public.
        post.setAccessible(true);
        String open = Json.write(Json.obj("type", "openNewH5WebView", "jumpUrl", backend().url() + "/client/pages/news/lamorService?token={0}", "title", "劳模工匠"));
        // A bridge message names a handler, carries its payload as a JSON string in data, and
        // gives a callbackId that the answer must echo.
        post.invoke(nativeBridge, Json.write(Json.obj("handlerName", "jsCallApp", "data", open, "callbackId", "js_cb_1")));
        waitUntil("the new page", () -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals("劳模工匠", next.getStringExtra("title"));

        // The camera permission is granted so the scan request starts the scanner activity
        // directly.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        post.invoke(nativeBridge, Json.write(Json.obj("handlerName", "jsCallApp", "data", "{\"type\":\"nativeScanCode\"}", "callbackId", "js_cb_2")));
        waitUntil("the scanner", () -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent scan = shadowOf(detail).getNextStartedActivity();
        assertEquals(ScanQRCodeActivity.class.getName(), scan.getComponent().getClassName());
        // The result code and the ticket_num extra, which contains its own quotes, are fed back as
        // the scanner's answer.
        shadowOf(detail).receiveResult(scan, 200, new Intent().putExtra("ticket_num", "\"T20240501\""));
        String js = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("window.WebViewJavascriptBridge && WebViewJavascriptBridge._handleMessageFromNative("));
        // The answer's JSON is embedded as a string inside the evaluated script, so its quotes
        // appear escaped, and its responseId equals the request's callbackId.
        assertTrue(js, js.contains("\\\"responseId\\\":\\\"js_cb_2\\\"") && js.contains("T20240501"));
        // a message for a handler nobody registered gets no answer
        post.invoke(nativeBridge, Json.write(Json.obj("handlerName", "nobody", "data", "{}", "callbackId", "js_cb_3")));
        settle();
        // The evaluated script is still the scanner answer, so nothing was sent back for the
        // unregistered handler.
        assertEquals(js, shadowOf(web).getLastEvaluatedJavascript());
    }

    /** Calls a window.hngh method as the WebView does: on its own thread, not the main one. */
    private static void onBridgeThread(Object target, String name, String... args) throws Exception {
        // Every window.hngh method takes only Strings, so the signature is built from the argument
        // count; with no arguments, the no-argument method is found.
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method m = target.getClass().getMethod(name, types);
        // A one-element array lets the lambda hand a failure back to the test thread.
        Throwable[] failed = new Throwable[1];
        Thread t = new Thread(() -> {
            try {
                m.invoke(target, (Object[]) args);
            } catch (Throwable e) {
                failed[0] = e;
            }
        });
        t.start();
        t.join();
        // Rethrowing after join keeps a failure on the bridge thread from being lost. Exceptions
        // thrown inside the method arrive wrapped in an InvocationTargetException.
        if (failed[0] != null) throw new AssertionError(failed[0]);
    }
}

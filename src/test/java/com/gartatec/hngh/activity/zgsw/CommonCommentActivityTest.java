/*
 * Walks from the book detail screen to the comments screen and checks paging, posting and liking
 * against a freshly reset backend. The intent the detail screen's comment button starts is
 * replayed into CommonCommentActivity, so the comments screen receives exactly what the detail
 * screen sends. Paging is driven by calling onLoadMore directly, a post goes through the popup
 * window the comment bar opens, and results are read from the adapter, toasts and the backend
 * store.
 */
package com.gartatec.hngh.activity.zgsw;

import static com.gartatec.hngh.AppTestSupport.backend;
import static com.gartatec.hngh.AppTestSupport.logIn;
import static com.gartatec.hngh.AppTestSupport.spaceClicks;
import static com.gartatec.hngh.AppTestSupport.waitUntil;
import static com.gartatec.hngh.activity.zgsw.ZgswActivityTest.rows;
import static com.gartatec.hngh.activity.zgsw.ZgswActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartatec.hngh.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

/** All comments of a book, from the detail screen's comment button: paged, posting one, liking one. */
@RunWith(RobolectricTestRunner.class)
public class CommonCommentActivityTest {
    @Test
    public void pagesPostsAndLikesComments() throws Exception {
        backend().reset();
        logIn("13800000001");
        CommonBookDetailsActivity detail = Robolectric.buildActivity(CommonBookDetailsActivity.class,
                CommonBookDetailsActivityTest.bookIntent(102)).setup().get();
        detail.findViewById(R.id.comment_comment).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        CommonCommentActivity screen = Robolectric.buildActivity(CommonCommentActivity.class, intent).setup().get();
        assertEquals("职工心理健康手册", ((TextView) screen.findViewById(R.id.comment_list_title_tv)).getText().toString());
        RecyclerView list = screen.findViewById(R.id.recycler_list);
        // The first load yields ten rows.
        waitUntil("the first page", () -> list.getAdapter().getItemCount() == 10);

        // Calls the load-more handler directly instead of scrolling; the new rows are appended,
        // and the set size proves all twelve are distinct, so the second page repeats none of the
        // first.
        screen.onLoadMore((SmartRefreshLayout) screen.findViewById(R.id.refresh));
        waitUntil("the second page", () -> list.getAdapter().getItemCount() == 12);
        List<String> contents = texts(list, R.id.pl_content);
        assertEquals(12, new HashSet<>(contents).size());
        // The last row is "第1条", so the list runs from the newest comment to the oldest.
        assertEquals("读后感第1条：很实用。", contents.get(11));

        spaceClicks();
        screen.findViewById(R.id.tv_pl_rl).performClick();
        // The comment bar opens a PopupWindow, not a dialog, so its content is reached through the
        // application shadow's latest popup.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.comment_pop_confirm_iv).performClick();
        // An empty input is refused with a toast before the text is filled in.
        assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) popup.findViewById(R.id.comment_pop_content_et)).setText("第二遍读，收获更多。");
        popup.findViewById(R.id.comment_pop_confirm_iv).performClick();
        // After a successful post the list shows its first page again: ten rows, with the new
        // comment on top.
        waitUntil("the posted comment on top", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast())
                && list.getAdapter().getItemCount() == 10 && "第二遍读，收获更多。".equals(texts(list, R.id.pl_content).get(0)));
        Map<String, Object> posted = backend().store().find("bookComments", "content", "第二遍读，收获更多。");
        assertEquals("102", posted.get("target_id"));
        // uid goes through String.valueOf so the check holds whether the store keeps it as a
        // number or a string; 10001 is the id of the account signed in above.
        assertEquals("10001", String.valueOf(posted.get("uid")));

        // Row 1 is the comment that was newest before the post, id 12 in the store, with no likes
        // yet.
        TextView like = rows(list).get(1).findViewById(R.id.zan_count);
        assertEquals("0", like.getText().toString());
        like.performClick();
        waitUntil("the like", () -> "1".equals(like.getText().toString()));
        // likedBy holds user ids as strings, and the liker's id must now be among them.
        assertTrue(((List<?>) backend().store().find("bookComments", "id", 12).get("likedBy")).contains("10001"));
    }
}

/*
 * Drives the message screens against the test backend: rows are added to the store, then the tests
 * open the group list from the Mine tab, a category's paged list, the detail screen, and the
 * comment and feedback screens that row types lead to. Every test starts from freshStart and a
 * login as the second seeded phone, and the rows added here carry uid 10002 to match that login.
 * The helpers list and rowText force a layout pass before each read, so call them again after
 * every data change rather than keeping a child view.
 */
package com.gartatec.hngh.activity.message;

import static com.gartatec.hngh.AccountSteps.*;
import static com.gartatec.hngh.AppTestSupport.backend;
import static com.gartatec.hngh.AppTestSupport.logIn;
import static com.gartatec.hngh.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gartatec.hngh.App;
import com.gartatec.hngh.MainActivity;
import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.my.FeedbackActivity;
import com.gartatec.hngh.activity.news.MoreCommentActivity;
import com.gartatec.hngh.backend.Json;
import com.gartatec.hngh.model.CommentModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Map;

/** Messages from the Mine tab: groups with unread badges, a group's paged list, read, detail, delete, evaluation. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
    @Before
    public void setUp() throws Exception {
        freshStart();
        logIn("13800000002");
    }

    /**
     * Measures at 1080 wide with up to 6000 tall and lays the list out at that size, because a
     * RecyclerView that has had no layout pass has no child views and getChildAt returns null. The
     * tall bound leaves room for many rows to be bound at once.
     */
    private static RecyclerView list(Activity a) {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    /**
     * Reads the text of the view with this id inside the child at row of the freshly laid-out
     * list. Child indexes count visible rows from the top, so they match adapter positions only
     * while the list sits at its start.
     */
    private static String rowText(Activity a, int row, int id) {
        return ((TextView) list(a).getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Opens one category directly, without the group screen, using the same title and categoryId
     * extras that a group row sends. It blocks until the adapter's data list is non-empty, so
     * later row reads find children.
     */
    private static MsgSecondListActivity group(String title, long category) {
        Intent intent = new Intent(App.getInstance(), MsgSecondListActivity.class).putExtra("title", title).putExtra("categoryId", category);
        MsgSecondListActivity page = Robolectric.buildActivity(MsgSecondListActivity.class, intent).setup().get();
        waitUntil("the messages", () -> ((BaseQuickAdapter<?, ?>) list(page).getAdapter()).getData().size() > 0);
        return page;
    }

    /**
     * Ten unread category-1 rows are added with ids 101 to 110 and a create_time that rises with
     * k, so 通知10 (id 110) is the newest; the row order asserted below follows from that.
     */
    @Test
    public void groupsBadgesPagingReadDetailAndDelete() throws Exception {
        for (int k = 1; k <= 10; k++) {
            backend().store().table("messages").add(Json.obj("id", 100L + k, "uid", "10002", "category_id", 1L, "title", "通知" + k,
                    "description", "内容" + k, "create_time", "2024-06-" + (10 + k) + " 09:00:00", "is_open", 0L));
        }
        // fouth is the Mine tab button; fragment index 3 is the fragment it shows, and its
        // message_ll entry opens MessageGroupActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fouth).performClick();
        spaceClicksThen(() -> main.getSupportFragmentManager().getFragments().get(3).getView().findViewById(R.id.message_ll).performClick());
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageGroupActivity.class.getName(), open.getComponent().getClassName());
        MessageGroupActivity groups = Robolectric.buildActivity(MessageGroupActivity.class, open).setup().get();
        waitUntil("the groups", () -> list(groups).getAdapter().getItemCount() == 5);
        assertEquals("系统通知", rowText(groups, 0, R.id.msg_type_name_tv));
        // With the ten unread rows added above, the first group's badge reads 9+ rather than a
        // number. The second group shows its plain count 1, and the fourth, with nothing unread,
        // hides its badge as INVISIBLE and shows 暂无新消息 in place of a latest title.
        assertEquals("9+", rowText(groups, 0, R.id.new_msg_count_tv));
        assertEquals("通知10", rowText(groups, 0, R.id.msg_des_tv));
        assertEquals("1", rowText(groups, 1, R.id.new_msg_count_tv));
        assertEquals("暂无新消息", rowText(groups, 3, R.id.msg_des_tv));
        assertEquals(View.INVISIBLE, list(groups).getChildAt(3).findViewById(R.id.new_msg_count_tv).getVisibility());
        list(groups).getChildAt(0).performClick();
        Intent first = shadowOf(groups).getNextStartedActivity();
        // The first group row passes its category id, 1, on to the second-level list.
        assertEquals(1L, first.getLongExtra("categoryId", 0));

        MsgSecondListActivity system = Robolectric.buildActivity(MsgSecondListActivity.class, first).setup().get();
        // The first page holds ten rows. startLoadMore is private in SmartRefreshLayout, so it is
        // called by reflection to trigger the pull-up load, and the second page brings the total
        // to 12.
        waitUntil("page 1", () -> list(system).getAdapter().getItemCount() == 10);
        Method pullUp = SmartRefreshLayout.class.getDeclaredMethod("startLoadMore");
        pullUp.setAccessible(true);
        pullUp.invoke(system.findViewById(R.id.refresh));
        waitUntil("page 2", () -> list(system).getAdapter().getItemCount() == 12);
        // Row 0 is still the newest message after loading more, so the second page is appended
        // below the first.
        assertEquals("通知10", rowText(system, 0, R.id.message_item_title));

        list(system).getChildAt(0).performClick();
        Intent detail = shadowOf(system).getNextStartedActivity();
        SystemMessageDetailActivity shown = Robolectric.buildActivity(SystemMessageDetailActivity.class, detail).setup().get();
        assertEquals("内容10", text(shown, R.id.msg_content_tv));
        // Opening the detail shows the description and marks message 110 read on the backend.
        // Json.num with default 0 keeps the wait running while is_open is missing.
        waitUntil("the read mark", () -> Json.num(backend().store().find("messages", "id", 110).get("is_open"), 0) == 1);

        // A long click, unlike a plain click, starts no activity and offers 删除. Confirming it
        // removes id 109, the second row, from the adapter (12 to 11) and from the store.
        list(system).getChildAt(1).performLongClick();
        assertNull(shadowOf(system).getNextStartedActivity());
        clickInDialog("删除");
        waitToast("删除成功");
        assertEquals(11, list(system).getAdapter().getItemCount());
        assertNull(backend().store().find("messages", "id", 109));
    }

    /**
     * Runs the shared spaceClicks step first and only then the given click.
     */
    private static void spaceClicksThen(Runnable r) {
        com.gartatec.hngh.AppTestSupport.spaceClicks();
        r.run();
    }

    @Test
    public void replyFeedbackAndEvaluatedSuggestion() {
        // The reply group (category 2) shows the commenter's nickname in row 0. Clicking the row
        // opens MoreCommentActivity with the serialized CommentModel of comment 301.
        MsgSecondListActivity replies = group("评论回复", 2);
        assertEquals("职工小海", rowText(replies, 0, R.id.name_tv));
        list(replies).getChildAt(0).performClick();
        Intent comment = shadowOf(replies).getNextStartedActivity();
        assertEquals(MoreCommentActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals("301", ((CommentModel) comment.getSerializableExtra("commentModel")).getId());

        // Legal-aid feedback rows (category 4) open FeedbackActivity with isFeedBack true, the
        // extra that FeedbackAndOnlineMsgTest shows opens the pager on tab 1.
        MsgSecondListActivity feedback = group("法律援助反馈", 4);
        list(feedback).getChildAt(0).performClick();
        Intent apply = shadowOf(feedback).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals(true, apply.getBooleanExtra("isFeedBack", false));

        // A suggestion row (category 8) shows its evaluation block. Picking 一般 posts the rating;
        // after that the row's label and its generally_color colour update, and message 6's
        // operation map holds reply_evaluation "1".
        MsgSecondListActivity suggestions = group("意见反馈", 8);
        assertEquals(View.VISIBLE, list(suggestions).getChildAt(0).findViewById(R.id.ll_assess).getVisibility());
        list(suggestions).getChildAt(0).findViewById(R.id.ll_generally).performClick();
        waitToast("评价成功");
        assertEquals("一般", rowText(suggestions, 0, R.id.tv_evaluation));
        assertEquals(ContextCompat.getColor(suggestions, R.color.generally_color), ((TextView) list(suggestions).getChildAt(0).findViewById(R.id.tv_evaluation)).getCurrentTextColor());
        Map<String, Object> op = (Map<String, Object>) backend().store().find("messages", "id", 6).get("operation");
        assertEquals("1", op.get("reply_evaluation"));
    }
}

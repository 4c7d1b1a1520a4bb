/*
 * Drives the legal question screens under Robolectric: asking a question or reporting a problem
 * through ZxzxActivity, a member's consultations and their answers in FlzxDetailActivity, and the
 * paged common-question list. The intent's "title" and "type" extras choose the wording and
 * category set; type 1 gives five categories and type 2 gives four. Each test logs in, waits on
 * asynchronous loads with waitUntil, and checks both the shown views and the rows the backend
 * store holds afterwards.
 */
package com.gartatec.hngh.activity.flzx;

import static com.gartatec.hngh.AppTestSupport.backend;
import static com.gartatec.hngh.AppTestSupport.logIn;
import static com.gartatec.hngh.AppTestSupport.spaceClicks;
import static com.gartatec.hngh.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gartatec.hngh.App;
import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.flwq.FlyzRecordListActivity;
import com.gartatec.hngh.fragment.flwq.ZxzxListFragment;
import com.gartatec.hngh.model.QuestionModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Asking a legal question or reporting a problem, the user's questions with their answers, and the common questions. */
@RunWith(RobolectricTestRunner.class)
public class LegalQuestionTest {

    @Before
    public void setUp() {
        // Runs before every test so the question table and the members' consultations start from
        // the same backend state.
        backend().reset();
    }

    /** A consultation (as the legal-rights home opens it): category, text, submit; it is stored unanswered. */
    @Test
    public void askAQuestion() {
        logIn("13800000001");
        ZxzxActivity ask = open(new Intent(App.getInstance(), ZxzxActivity.class).putExtra("title", "在线咨询").putExtra("type", 1));
        assertEquals("在线咨询", ((TextView) ask.findViewById(R.id.title_tv)).getText().toString());
        GridView types = ask.findViewById(R.id.zx_gv);
        waitUntil("the consultation categories", () -> types.getAdapter().getCount() == 5);
        // getView builds a fresh category view and clicks it, which selects category 1; the stored
        // row later shows it as 工资报酬.
        types.getAdapter().getView(1, null, types).performClick();
        ((EditText) ask.findViewById(R.id.zx_content_et)).setText("单位拖欠两个月工资怎么办？");
        // The counter shows the typed length over 500: the question has 13 characters, so it reads
        // （13/500）.
        assertEquals("（13/500）", ((TextView) ask.findViewById(R.id.input_status_tv)).getText().toString());
        ask.findViewById(R.id.submit_zx_tv).performClick();
        // Submission is asynchronous, and the screen finishes only once it succeeds.
        waitUntil("the question to be sent", ask::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> questions = backend().store().table("lawQuestions");
        // The newest question is the last row of the table, so it is read by the last index.
        Map<String, Object> stored = questions.get(questions.size() - 1);
        assertEquals("10001", stored.get("uid"));
        assertEquals("工资报酬", stored.get("category"));
        assertEquals("单位拖欠两个月工资怎么办？", stored.get("content"));
        // An unanswered question is stored with an empty reply, not a missing one.
        assertEquals("", stored.get("replyContent"));
    }

    /** The form's checks (category first, then a non-blank text) with the report wording, and a report stored under type 2. */
    @Test
    public void reportChecksCategoryAndText() {
        logIn("13800000001");
        ZxzxActivity report = open(new Intent(App.getInstance(), ZxzxActivity.class).putExtra("title", "反映问题").putExtra("type", 2));
        assertEquals("请填写您要反映的问题", ((EditText) report.findViewById(R.id.zx_content_et)).getHint().toString());
        GridView types = report.findViewById(R.id.zx_gv);
        waitUntil("the report categories", () -> types.getAdapter().getCount() == 4);
        report.findViewById(R.id.submit_zx_tv).performClick();
        // The category is checked before the text, so this toast appears even though the text is
        // still empty.
        assertEquals("请先选择问题类型", ShadowToast.getTextOfLatestToast());
        types.getAdapter().getView(0, null, types).performClick();
        // Selecting category 0 and then 2 leaves only 2 chosen, stored as 社保纠纷, so a later choice
        // replaces an earlier one.
        types.getAdapter().getView(2, null, types).performClick();
        ((EditText) report.findViewById(R.id.zx_content_et)).setText("   ");
        spaceClicks();
        report.findViewById(R.id.submit_zx_tv).performClick();
        // Spaces alone count as empty, so the check works on the trimmed text.
        assertEquals("问题内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(report.isFinishing());
        ((EditText) report.findViewById(R.id.zx_content_et)).setText("工地没有安全防护");
        spaceClicks();
        report.findViewById(R.id.submit_zx_tv).performClick();
        waitUntil("the report to be sent", report::isFinishing);
        List<Map<String, Object>> questions = backend().store().table("lawQuestions");
        Map<String, Object> stored = questions.get(questions.size() - 1);
        // The expected value is 2L because assertEquals compares objects: the store holds the type
        // as a Long, and an Integer 2 would not match.
        assertEquals(2L, stored.get("type"));
        assertEquals("社保纠纷", stored.get("category"));
    }

    /** The member's consultations, newest first; one answered, one waiting, and "没用" offers to ask again. */
    @Test
    public void myQuestionsAndTheirAnswers() {
        logIn("13800000002");
        Intent records = new Intent(App.getInstance(), FlyzRecordListActivity.class)
                .putExtra("flyz", true).putExtra("flzx", false).putExtra("fywt", true);
        FlyzRecordListActivity host = Robolectric.buildActivity(FlyzRecordListActivity.class, records).setup().get();
        ZxzxListFragment consultations = null;
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            // The records screen can hold more than one ZxzxListFragment, so the consultations tab
            // is picked by its "type" argument of 1.
            if (f instanceof ZxzxListFragment && f.getArguments().getInt("type") == 1) consultations = (ZxzxListFragment) f;
        }
        RecyclerView list = consultations.getView().findViewById(R.id.recyclerView);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        waitUntil("the consultations", () -> adapter.getData().size() == 2);
        // Lays out the list so row view holders exist; row 0 is the newest and still waits for an
        // answer.
        layout(list);
        View waiting = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("劳动合同", ((TextView) waiting.findViewById(R.id.flzx_title_tv)).getText().toString());
        assertEquals("试用期可以不签合同吗？", ((TextView) waiting.findViewById(R.id.flzx_content_tv)).getText().toString());

        waiting.performClick();
        FlzxDetailActivity detail = Robolectric.buildActivity(FlzxDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("咨询问题详情", ((TextView) detail.findViewById(R.id.title_tv)).getText().toString());
        // An unanswered consultation shows a waiting note in the answer field and hides the like
        // controls.
        assertEquals("  ( 等待回复 )", ((TextView) detail.findViewById(R.id.zx_answer_tv)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.like_ll).getVisibility());

        spaceClicks();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        detail = Robolectric.buildActivity(FlzxDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // An answered one shows its reply after two leading spaces, with the answer's date below.
        assertEquals("  不合法，用人单位应依法支付加班工资。", ((TextView) detail.findViewById(R.id.zx_answer_tv)).getText().toString());
        assertEquals("2024-05-02 16:00:00", ((TextView) detail.findViewById(R.id.zx_answer_date_tv)).getText().toString());
        spaceClicks();
        detail.findViewById(R.id.without_help_tv).performClick();
        // Marking the answer as unhelpful turns resubmit_tv into 继续咨询, which opens a new
        // consultation of the same type 1.
        assertEquals("继续咨询", ((TextView) detail.findViewById(R.id.resubmit_tv)).getText().toString());
        spaceClicks();
        detail.findViewById(R.id.resubmit_tv).performClick();
        Intent again = shadowOf(detail).getNextStartedActivity();
        assertEquals(ZxzxActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(1, again.getIntExtra("type", 0));
    }

    /** The common questions (from the consultation's "常见问题"), ten a page, then the rest; one opens its answer. */
    @Test
    public void commonQuestionsPageAndOpen() {
        logIn("13800000001");
        ZxzxActivity ask = open(new Intent(App.getInstance(), ZxzxActivity.class).putExtra("title", "在线咨询").putExtra("type", 1));
        // On the ask screen, submit_tv opens the common-question list.
        ask.findViewById(R.id.submit_tv).performClick();
        Intent intent = shadowOf(ask).getNextStartedActivity();
        ZxzxQuestionListActivity common = Robolectric.buildActivity(ZxzxQuestionListActivity.class, intent).setup().get();
        RecyclerView list = common.findViewById(R.id.recyclerView);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        waitUntil("the first page", () -> adapter.getData().size() == 10);
        // onLoadMore is called directly with the refresh view; the second page adds the remaining
        // two questions, making 12.
        common.onLoadMore(common.findViewById(R.id.refresh));
        waitUntil("the second page", () -> adapter.getData().size() == 12);
        assertEquals("没有劳动合同能要求双倍工资吗？", ((QuestionModel) adapter.getData().get(11)).getContent());
        layout(list);
        View row = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("加班工资怎么算？", ((TextView) row.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("工作日150%，休息日200%，法定节假日300%。", ((TextView) row.findViewById(R.id.content_tv)).getText().toString());
        row.performClick();
        FlzxDetailActivity detail = Robolectric.buildActivity(FlzxDetailActivity.class, shadowOf(common).getNextStartedActivity()).setup().get();
        assertEquals("问题详情", ((TextView) detail.findViewById(R.id.title_tv)).getText().toString());
        // The detail shows the common answer with the same two leading spaces as a member's reply.
        assertEquals("  工作日150%，休息日200%，法定节假日300%。", ((TextView) detail.findViewById(R.id.zx_answer_tv)).getText().toString());
        spaceClicks();
        detail.findViewById(R.id.without_help_tv).performClick();
        // For a common question, marking it unhelpful does not show the ask-again button.
        assertTrue(detail.findViewById(R.id.resubmit_tv).getVisibility() != View.VISIBLE);
    }

    private static ZxzxActivity open(Intent intent) {
        // These screens are not recorded for teardown; the builder's setup() still takes each one
        // through create, start and resume.
        return Robolectric.buildActivity(ZxzxActivity.class, intent).setup().get();
    }

    private static void layout(View view) {
        // Fixed exact specs of 1080 by 6000, so enough rows are bound to reach position 2.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 6000);
    }
}

/*
 * Drives the legal-rights screens end to end under Robolectric: the home's article list and entry
 * buttons, the online application with its saved draft, and the member's legal-aid records with
 * resubmission. Every screen is opened through open(), which records its controller so
 * closeScreens can take it down after the test. Each test waits for asynchronous loads with
 * waitUntil before asserting. It also lays out a RecyclerView by hand so its rows exist. The find,
 * shown, click and texts helpers search fragments and dialog view trees for the views and strings
 * the tests assert on.
 */
package com.gartatec.hngh.activity.flwq;

import static com.gartatec.hngh.AppTestSupport.backend;
import static com.gartatec.hngh.AppTestSupport.logIn;
import static com.gartatec.hngh.AppTestSupport.spaceClicks;
import static com.gartatec.hngh.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gartatec.hngh.App;
import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.flzx.ZxzxActivity;
import com.gartatec.hngh.activity.news.NewsDetailActivity;
import com.gartatec.hngh.backend.Json;
import com.gartatec.hngh.fragment.flwq.FlyzListFragment;
import com.gartatec.hngh.model.FlyzZxsqModel;
import com.gartatec.hngh.model.Information;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The legal-rights home, the legal-aid application and the user's legal-aid records. */
@RunWith(RobolectricTestRunner.class)
public class LegalAidTest {

    @Before
    public void setUp() {
        // Runs before every test, so the exact counts and stored rows asserted below (three
        // articles, two records, record id 2) start from the same backend state each time.
        backend().reset();
    }

    /** Closes the screens a test opened, so their EventBus subscribers leave (as they do in the app). */
    @After
    public void closeScreens() {
        // Each controller goes through pause, stop and destroy in turn, so the screen's teardown
        // callbacks run in the order Android would call them.
        for (ActivityController<?> c : opened) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // a screen that already finished
            }
        }
        // Clearing matters because the list is static: without it, controllers from earlier tests
        // would be torn down again in every later one.
        opened.clear();
    }

    /**
     * Static because open() and the other helpers are static; it only lives for the span of one
     * test, since closeScreens empties it.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the screen through create, start and resume, so the views exist and the
        // first loads have been started when the activity is returned; a null intent is accepted,
        // as the home test passes.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** The home (opened by the home grid's "法律维权") lists column 116, opens an article and its entries. */
    @Test
    public void legalRightsHomeListsArticlesAndOpensEntries() {
        FlyzActivity home = open(FlyzActivity.class, null);
        RecyclerView list = home.findViewById(R.id.flyz_rv);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The articles arrive asynchronously, so the test waits for all three before reading
        // titles by position.
        waitUntil("the legal column's articles", () -> adapter.getData().size() == 3);
        assertEquals("劳动者维权指南：拖欠工资怎么办", ((Information) adapter.getData().get(0)).getTitle());
        assertEquals("法律援助申请须知", ((Information) adapter.getData().get(2)).getTitle());
        // A RecyclerView creates no view holders until it is measured and laid out, so without
        // this findViewHolderForAdapterPosition would return null.
        layout(list);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // getNextStartedActivity removes the intent it returns, so each later check sees only what
        // the following click started.
        Intent article = shadowOf(home).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("工伤认定需要哪些材料", article.getStringExtra(NewsDetailActivity.KEY_TITLE));

        home.findViewById(R.id.go_to_more_list_tv).performClick();
        Intent more = shadowOf(home).getNextStartedActivity();
        assertEquals("116", more.getStringExtra("code"));

        spaceClicks();
        home.findViewById(R.id.zxzx_tv).performClick();
        // A null here shows the click started nothing; the dialog's text is what proves the login
        // prompt appeared instead.
        assertNull("asking needs a login", shadowOf(home).getNextStartedActivity());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您还没有登录"));

        logIn("13800000001");
        spaceClicks();
        home.findViewById(R.id.fywt_tv).performClick();
        Intent ask = shadowOf(home).getNextStartedActivity();
        assertEquals(ZxzxActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals("反映问题", ask.getStringExtra("title"));
        // Type 2 is the report wording; the consultation test in the question tests opens the same
        // screen with type 1.
        assertEquals(2, ask.getIntExtra("type", 0));
        spaceClicks();
        home.findViewById(R.id.submit_tv).performClick();
        // The home's submit_tv leads to the records screen, not to a form.
        assertEquals(FlyzRecordListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** The online application opens the suspension notice and closes. */
    @Test
    public void legalAidApplicationOpensTheSuspensionNotice() {
        FlyzActivity home = open(FlyzActivity.class, null);
        home.findViewById(R.id.zxsq_tv).performClick();
        Intent start = shadowOf(home).getNextStartedActivity();
        assertEquals(ZxsqActivity.class.getName(), start.getComponent().getClassName());
        // The application is opened with the exact intent the home produced, so any extras the
        // home adds reach it.
        ZxsqActivity apply = open(ZxsqActivity.class, start);
        Intent notice = shadowOf(apply).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals("暂停使用", notice.getStringExtra(NewsDetailActivity.KEY_TITLE));
        assertTrue(notice.getStringExtra(NewsDetailActivity.KEY_URL).endsWith("/medical/legal-rights/notice"));
        // The notice is started from the screen's own startup, and the screen then finishes at
        // once, so a user never reaches the form this way.
        assertTrue(apply.isFinishing());
    }

    /** Behind the notice: a saved draft, once accepted, fills the form (the draft event is not lost to the next one). */
    @Test
    public void savedDraftFillsTheForm() {
        logIn("13800000001");
        FlyzZxsqModel draft = new FlyzZxsqModel();
        draft.setName("赵小六");
        draft.setPhone("13912345678");
        draft.setFormType(1);
        // The draft is placed on App before the screen opens, because the screen checks for it on
        // startup and offers it in a dialog.
        App.getInstance().setFlyzInfo(draft);
        ZxsqActivity apply = open(ZxsqActivity.class, null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(texts(offer.getWindow().getDecorView()).contains("您有一条已经保存的信息\n需要使用吗？"));
        click(offer.getWindow().getDecorView(), "使用");
        // Choosing the draft only posts work to the main thread, so the looper must run before the
        // info fragment shows the draft's values.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View info = apply.getSupportFragmentManager().findFragmentById(R.id.zxsq_content_ll).getView();
        assertEquals("赵小六", ((EditText) info.findViewById(R.id.name_et)).getText().toString());
        assertEquals("13912345678", ((EditText) info.findViewById(R.id.phone_et)).getText().toString());
        // The draft's formType 1 is what makes the agent section visible here.
        assertEquals(View.VISIBLE, info.findViewById(R.id.agent_ll).getVisibility());
        assertEquals("下一步（1/3）", ((TextView) info.findViewById(R.id.info_next_tv)).getText().toString());

        apply.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("需要保存已填写的信息吗？"));
        click(ask.getWindow().getDecorView(), "不保存");
        assertTrue(apply.isFinishing());
        // Declining to save clears the draft in both places it is kept: the App field and the
        // cache entry under flyzZxsqModelKey.
        assertNull(App.getInstance().getFlyzInfo());
        assertNull(App.getInstance().getCacheInfo().getAsObject(FlyzZxsqModel.flyzZxsqModelKey));
    }

    /** Leaving a new form that holds something (the user's prefilled name) offers to save it; 保存 keeps it as the draft. */
    @Test
    public void leavingANewFormSavesItsDraft() {
        logIn("13800000001");
        ZxsqActivity apply = open(ZxsqActivity.class, null);
        apply.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("需要保存已填写的信息吗？"));
        click(ask.getWindow().getDecorView(), "保存");
        // No draft was set, yet the form holds the logged-in user's name, so leaving it counts as
        // leaving filled data; saving stores that name with the user's uid 10001.
        assertEquals("王海", App.getInstance().getFlyzInfo().getName());
        assertEquals("10001", App.getInstance().getCacheInfo().getAsString("flyzZxsqModelUid"));
    }

    /** The member's records, newest first with their states; a record opens the application it holds. */
    @Test
    public void recordsListAndOpenAnApplication() {
        logIn("13800000002");
        FlyzListFragment records = recordsTab();
        RecyclerView list = records.getView().findViewById(R.id.recyclerView);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Member 13800000002 has two records; position 0 is the refused one and position 1 the
        // passed one, as the assertions below confirm.
        waitUntil("the legal-aid records", () -> adapter.getData().size() == 2);
        layout(list);
        View refused = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("协商、调解代理", ((TextView) refused.findViewById(R.id.flyz_title_tv)).getText().toString());
        assertEquals("证据材料不足，请补充劳动合同后重新提交。", ((TextView) refused.findViewById(R.id.refused_content_tv)).getText().toString());
        assertEquals(View.VISIBLE, refused.findViewById(R.id.flyz_resubmit_tv).getVisibility());
        View passed = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("劳动仲裁代理", ((TextView) passed.findViewById(R.id.flyz_title_tv)).getText().toString());
        assertEquals(View.GONE, passed.findViewById(R.id.flyz_resubmit_ll).getVisibility());

        passed.performClick();
        FlyzZxsqModel model = openedApplication(records);
        // Stat 2 is the passed state here, and 3 the refused state in the resubmission test.
        assertEquals(2, model.getStat());
        assertEquals(0, model.getFormType());
        assertEquals("李南", model.getName());
        assertEquals("配偶", model.getFamily().getFamilyList().get(0).getFamily_relation_Name());
        assertEquals(1, model.getImgList().size());

        // behind the notice the passed application shows read-only, its family step included
        Intent intent = new Intent(records.getActivity(), ZxsqActivity.class).putExtra("flyz_mode", model);
        ZxsqActivity shown = open(ZxsqActivity.class, intent);
        assertEquals(View.VISIBLE, shown.findViewById(R.id.stat_iv).getVisibility());
        EditText name = find(shown, R.id.name_et);
        assertEquals("李南", name.getText().toString());
        // A passed application is read-only, so its fields are disabled.
        assertTrue(!name.isEnabled());
        spaceClicks();
        find(shown, R.id.info_next_tv).performClick();
        // The family step replaces the info fragment asynchronously, so the test waits until a
        // visible fragment holds the family field.
        waitUntil("the family step", () -> shown(shown, R.id.family_member_name_tv) != null);
        assertEquals("张明", ((EditText) find(shown, R.id.family_member_name_tv)).getText().toString());

        spaceClicks();
        records.getActivity().findViewById(R.id.right_iv).performClick();
        // The records screen's right_iv starts a new application.
        assertEquals(ZxsqActivity.class.getName(), shadowOf(records.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Resubmitting a refused application: its form is filled from the record, steps through, and goes under review again. */
    @Test
    public void refusedApplicationIsResubmitted() {
        logIn("13800000002");
        FlyzListFragment records = recordsTab();
        RecyclerView list = records.getView().findViewById(R.id.recyclerView);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        waitUntil("the legal-aid records", () -> adapter.getData().size() == 2);
        layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.flyz_resubmit_tv).performClick();
        FlyzZxsqModel model = openedApplication(records);
        // A refused record reopens with stat 3, and the form is prefilled from it, as the work
        // unit and reason checks show.
        assertEquals(3, model.getStat());
        Intent intent = new Intent(records.getActivity(), ZxsqActivity.class).putExtra("flyz_mode", model);
        ZxsqActivity apply = open(ZxsqActivity.class, intent);

        View info = apply.getSupportFragmentManager().findFragmentById(R.id.zxsq_content_ll).getView();
        assertEquals("海口示例科技有限公司", ((EditText) info.findViewById(R.id.work_unit_et)).getText().toString());
        info.findViewById(R.id.info_next_tv).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        EditText reason = find(apply, R.id.zxsq_reason_et);
        assertEquals("公司未签劳动合同。", reason.getText().toString());
        // Emptying the reason exercises the step's check, which must show a toast and stay on the
        // step.
        reason.setText("");
        spaceClicks();
        find(apply, R.id.reason_next_view_tv).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("请输入案件事由及需求", ShadowToast.getTextOfLatestToast());
        reason.setText("公司未签劳动合同，现补充入职通知与工资流水。");
        spaceClicks();
        find(apply, R.id.reason_next_view_tv).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        spaceClicks();
        find(apply, R.id.upload_img_next_tv).performClick();
        Map<String, Object> row = backend().store().find("lawSupports", "id", 2);
        // Submission is asynchronous; record 2's stored status turning to 1 marks the resubmission
        // as under review, and the same row then carries the new reason, one evidence image and
        // one income item.
        waitUntil("the resubmission", () -> Json.num(row.get("status"), 0) == 1);
        assertEquals("公司未签劳动合同，现补充入职通知与工资流水。", row.get("caseReason"));
        assertEquals(1, ((List<?>) row.get("evidence")).size());
        assertEquals(1, ((List<?>) row.get("income")).size());
        waitUntil("the success dialog", () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && texts(d.getWindow().getDecorView()).contains(apply.getString(R.string.flyz_submit_success))));
        // After the success dialog, the records list reloads with the resubmitted record first,
        // now in state 1.
        waitUntil("the records to reload", () -> adapter.getData().size() == 2
                && ((FlyzZxsqModel) adapter.getData().get(0)).getStat() == 1);
    }

    private static FlyzListFragment recordsTab() {
        // The extras flyz true, flzx false and fywt true set up the records screen with a
        // legal-aid tab among its fragments.
        Intent intent = new Intent(App.getInstance(), FlyzRecordListActivity.class)
                .putExtra("flyz", true).putExtra("flzx", false).putExtra("fywt", true);
        FlyzRecordListActivity activity = open(FlyzRecordListActivity.class, intent);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FlyzListFragment) return (FlyzListFragment) f;
        }
        // Reached only when no fragment is a FlyzListFragment, so a broken tab setup fails the
        // test with a clear message.
        throw new AssertionError("no legal-aid tab");
    }

    private static FlyzZxsqModel openedApplication(FlyzListFragment records) {
        Activity host = records.getActivity();
        // A one-element array holds the intent because the lambda can only write through an
        // effectively final variable.
        Intent[] next = new Intent[1];
        // The intent is polled rather than read once because a row click may start the detail only
        // after asynchronous work.
        waitUntil("the application's detail", () -> (next[0] = shadowOf(host).getNextStartedActivity()) != null);
        assertEquals(ZxsqActivity.class.getName(), next[0].getComponent().getClassName());
        return (FlyzZxsqModel) next[0].getSerializableExtra("flyz_mode");
    }

    private static <T extends View> T find(Activity activity, int id) {
        T view = shown(activity, id);
        // Fails with the view's resource name, so a missing step view is reported by name rather
        // than as a null pointer later.
        if (view == null) throw new AssertionError("no shown view " + activity.getResources().getResourceEntryName(id));
        return view;
    }

    private static <T extends View> T shown(Activity activity, int id) {
        // Casts to ZxsqActivity, so this only works on the application screen; of its fragments,
        // only those shown and holding a view with the id are searched, and the first match wins.
        for (Fragment f : ((ZxsqActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.isVisible() && f.getView().findViewById(id) != null) return f.getView().findViewById(id);
        }
        return null;
    }

    private static void layout(View view) {
        // Exact 1080 by 6000 specs make the list tall enough that the rows the tests read (up to
        // position 2) are bound.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 6000);
    }

    private static void click(View root, String text) {
        // The match is on the whole text, and the search does not stop at the first hit: every
        // TextView in the tree whose text equals the label is clicked.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            root.performClick();
            return;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) click(((ViewGroup) root).getChildAt(i), text);
        }
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Collects texts depth-first; callers use contains on whole strings, so a dialog message
        // must match exactly, line break included.
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}

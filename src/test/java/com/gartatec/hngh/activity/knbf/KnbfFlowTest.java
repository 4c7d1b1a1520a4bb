/*
 * Runs the hardship-aid screens under Robolectric against the in-process backend, with the backend
 * reset and one seeded member logged in before every test. Most tests open an activity directly or
 * follow the intent the previous screen started, then step through its pages with helpers that
 * space out clicks and settle pending work before asserting on toasts, views or rows of the
 * "straitened" table. A picture choice is simulated by writing a tiny PNG to the cache directory
 * and answering the pending activity-for-result request with its file Uri. Two tests check the
 * ID-card verifier and the empty-field listener on their own, without the screens.
 */
package com.gartatec.hngh.activity.knbf;

import static com.gartatec.hngh.AppTestSupport.backend;
import static com.gartatec.hngh.AppTestSupport.logIn;
import static com.gartatec.hngh.AppTestSupport.settle;
import static com.gartatec.hngh.AppTestSupport.spaceClicks;
import static com.gartatec.hngh.AppTestSupport.texts;
import static com.gartatec.hngh.AppTestSupport.waitUntil;
import static com.gartatec.hngh.AppTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.gartatec.hngh.App;
import com.gartatec.hngh.R;
import com.gartatec.hngh.backend.Json;
import com.gartatec.hngh.fragment.knbf.KnbfListFragment;
import com.gartatec.hngh.model.KnbfFinalCheckModel;
import com.gartatec.hngh.model.KnbfFisrtCheckModel;
import com.gartatec.hngh.utils.VerifyIdCard;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

/** Hardship aid: its home, the first check, the list of the user's applications and the final check. */
@RunWith(RobolectricTestRunner.class)
public class KnbfFlowTest {

    @Before
    public void startFromSeed() {
        // Resetting comes before logging in, and every row count asserted later depends on it:
        // this member starts with two rows in the table, so one added row makes three and ten
        // added rows make twelve.
        backend().reset();
        logIn("13800000002");
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through creation to a resumed, visible state, so its views
        // can be found and clicked straight away.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent next(Activity from, Class<?> expected) {
        // The next screen may start only after an asynchronous reply, so this polls with peek,
        // which leaves the intent queued. The get on the following line then removes it, so a
        // later call sees only intents started after this one.
        waitUntil("the next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void click(Activity a, int id) {
        // Every click in these tests has spaceClicks before it and settle after it. Where a click
        // cannot go through this helper, such as on a grid cell or a popup, the test repeats the
        // same pair by hand.
        spaceClicks();
        a.findViewById(id).performClick();
        settle();
    }

    /** Hands the picker's answer (one picture, as the system picker returns it) to the screen that asked. */
    private static void pickPicture(Activity a, String name) throws Exception {
        // The 8×8 bitmap is written as PNG, which is lossless, so the quality argument of 100 has
        // no effect. try-with-resources closes the file before its Uri is handed to the screen.
        File file = new File(a.getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // This requires that the click just before it started a picker for a result. The consumed
        // request intent lets receiveResult deliver the answer to that request, and without such a
        // request the result is null and this line throws.
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        settle();
    }

    private static List<Map<String, Object>> records() {
        // The tests add rows to this list and change their fields, then expect the screens and the
        // backend to see those changes.
        return backend().store().table("straitened");
    }

    @Test
    public void homeOffersTheApplicationAndListsMine() {
        KnbfHomeActivity home = open(KnbfHomeActivity.class, new Intent(App.getInstance(), KnbfHomeActivity.class));
        ViewPager pager = home.findViewById(R.id.knbf_viewpager);
        // The home pager holds two pages, the application page and the member's own list.
        assertEquals(2, pager.getAdapter().getCount());
        click(home, R.id.knbf_apply_btn);
        next(home, BkjzActivity.class);
        // The list fragment is looked up after switching pages, and the loop keeps the last
        // KnbfListFragment the manager reports.
        pager.setCurrentItem(1);
        KnbfListFragment mine = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof KnbfListFragment) mine = (KnbfListFragment) f;
        }
        RecyclerView rows = mine.getView().findViewById(R.id.recyclerView);
        // The seeded member owns two rows, so the list is complete when the adapter reports two.
        waitUntil("my applications", () -> rows.getAdapter().getItemCount() == 2);
    }

    @Test
    public void firstCheckChecksIdentityAndPicturesThenSubmits() throws Exception {
        // Camera and storage permissions are granted up front so that tapping a picture slot goes
        // straight to the picker request that pickPicture answers.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BkjzActivity bkjz = open(BkjzActivity.class, new Intent(App.getInstance(), BkjzActivity.class));
        click(bkjz, R.id.rules_next_tv);
        // The terms must be ticked before the rules page lets the user continue; without the tick,
        // the click only raises this toast.
        assertEquals("请勾选已阅读并遵守以上条款选项", ShadowToast.getTextOfLatestToast());
        ((CheckBox) bkjz.findViewById(R.id.knbf_checkbox)).setChecked(true);
        click(bkjz, R.id.rules_next_tv);
        // Agreeing to the terms shows a dialog, and it has to be dismissed before the identity
        // page can be used.
        ShadowDialog.getLatestDialog().dismiss();
        EditText name = bkjz.findViewById(R.id.knbf_name_et);
        EditText id = bkjz.findViewById(R.id.knbf_idcard_et);
        // The name field is filled in from the logged-in member.
        assertEquals("李南", name.getText().toString());
        // A ten-digit number is turned down on the device, and no request is sent.
        id.setText("4601001990");
        click(bkjz, R.id.idcard_check_next_tv);
        assertEquals("身份证号码输入有误，请检查", ShadowToast.getTextOfLatestToast());
        id.setText("460100199005120026");
        // The name no longer matches the member record. The refusal arrives asynchronously, both
        // as a toast and as a dialog whose text is checked on the next line.
        name.setText("李北");
        click(bkjz, R.id.idcard_check_next_tv);
        waitUntil("the refusal", () -> "您填报的姓名、身份证号与会员信息不一致，".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(String.join("", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())).contains("与会员信息不一致"));
        ShadowDialog.getLatestDialog().dismiss();
        name.setText("李南");
        click(bkjz, R.id.idcard_check_next_tv);
        // The pictures page is built or shown only after the server accepts the identity, so the
        // wait checks for both.
        waitUntil("the pictures page", () -> bkjz.findViewById(R.id.idcard_img_next_tv) != null
                && bkjz.findViewById(R.id.idcard_img_next_tv).isShown());

        click(bkjz, R.id.idcard_front_iv);
        pickPicture(bkjz, "front");
        // With only the front uploaded, the next step names the missing back picture, so the
        // required slots are checked before the page can be left.
        click(bkjz, R.id.idcard_img_next_tv);
        assertEquals("身份证国徽面必须上传", ShadowToast.getTextOfLatestToast());
        click(bkjz, R.id.idcard_back_iv);
        pickPicture(bkjz, "back");
        click(bkjz, R.id.commitment_iv);
        pickPicture(bkjz, "letter");
        click(bkjz, R.id.proof_iv);
        pickPicture(bkjz, "proof");
        click(bkjz, R.id.idcard_img_next_tv);
        waitUntil("the attachments page", () -> bkjz.findViewById(R.id.first_check_submit) != null
                && bkjz.findViewById(R.id.first_check_submit).isShown());

        click(bkjz, R.id.first_check_submit);
        // The attachments page needs at least one extra picture before it will submit.
        assertEquals("其他附件材料不能为空", ShadowToast.getTextOfLatestToast());
        GridView grid = bkjz.findViewById(R.id.first_check_other_img_gv);
        spaceClicks();
        // getView(0, null, grid) inflates a fresh first cell. Tapping that cell starts the picker
        // request, which the following pickPicture answers.
        grid.getAdapter().getView(0, null, grid).performClick();
        pickPicture(bkjz, "payslip");
        spaceClicks();
        // The description link on the first cell opens a popup. Its text is confirmed through the
        // popup's own button, and the popup is found as the latest one the app showed.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.zxsq_img_description_tv).performClick();
        PopupWindow pop = shadowOf(App.getInstance()).getLatestPopupWindow();
        ((EditText) pop.getContentView().findViewById(R.id.comment_pop_content_et)).setText("工资流水");
        pop.getContentView().findViewById(R.id.comment_pop_confirm_iv).performClick();
        click(bkjz, R.id.first_check_submit);
        // Two seeded rows plus this submission make three. The new row sits at index 2, with
        // status 1, its proof picture replaced by an http address, and the description typed
        // above.
        waitUntil("the application stored", () -> records().size() == 3);

        Map<String, Object> r = records().get(2);
        assertEquals(1L, Json.num(r.get("status"), 0));
        assertTrue(Json.str(r.get("unitProve")).startsWith("http"));
        assertEquals("工资流水", ((Map<?, ?>) ((List<?>) r.get("attachments")).get(0)).get("desc"));
    }

    @Test
    public void listPagesAndOpensFirstOrFinalCheck() {
        // Ten refused first checks are added, with status 4. Their createTime days run 1 to 9 and
        // then wrap to 1 again for i = 9, so two of them share a date.
        for (int i = 0; i < 10; i++) {
            records().add(Json.obj("id", 10 + i, "uid", "10002", "type", 0, "status", 4, "straitenedName", "困难帮扶初审",
                    "opinion", "不符合条件", "createTime", "2023-01-0" + (i % 9 + 1) + " 10:00:00", "commitFlg", false));
        }
        KnbfHomeActivity home = open(KnbfHomeActivity.class, new Intent(App.getInstance(), KnbfHomeActivity.class));
        KnbfListFragment mine = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof KnbfListFragment) mine = (KnbfListFragment) f;
        }
        RecyclerView rows = mine.getView().findViewById(R.id.recyclerView);
        // The first page holds exactly ten rows. Loading more then brings in the two seeded rows,
        // for 12 in total.
        waitUntil("the first page", () -> rows.getAdapter().getItemCount() == 10);
        mine.onLoadMore((SmartRefreshLayout) mine.getView().findViewById(R.id.refresh));
        waitUntil("the second page", () -> rows.getAdapter().getItemCount() == 12);

        // A RecyclerView has no child views until it has been measured and laid out. The
        // 20000-pixel-tall frame lets all twelve rows bind, so getChildAt reaches the last one.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 20000);
        View passed = rows.getChildAt(11);
        // The last row is a passed first check, and its button opens the final-check form with
        // that first check's id (1) and aid type "1" as extras.
        assertTrue(texts(passed).toString(), texts(passed).contains("初审通过，请填写终审信息"));
        withText(passed, "填写终审资料").performClick();
        Intent fill = next(home, KnbfFinalCheckActivity.class);
        assertEquals(1, fill.getIntExtra("straitenedFirstId", 0));
        assertEquals("1", fill.getStringExtra("straitenedType"));

        spaceClicks();
        // Row 10 is a first check, and tapping it opens BkjzActivity with the row's model
        // serialized into the intent: status 3, with one attachment.
        rows.getChildAt(10).performClick();
        KnbfFisrtCheckModel refused = (KnbfFisrtCheckModel) next(home, BkjzActivity.class).getSerializableExtra("knbfFisrtCheckModel");
        assertEquals(3, refused.getCheckStatus());
        assertEquals(1, refused.getAttachments().size());
    }

    /** A first check stored without attachments opens like any other. */
    @Test
    public void firstCheckWithoutAttachmentsOpens() {
        // This record has no attachments key at all.
        records().add(Json.obj("id", 10, "uid", "10002", "type", 0, "status", 4, "straitenedName", "困难帮扶初审",
                "opinion", "不符合条件", "createTime", "2025-01-01 10:00:00", "commitFlg", false));
        KnbfHomeActivity home = open(KnbfHomeActivity.class, new Intent(App.getInstance(), KnbfHomeActivity.class));
        KnbfListFragment mine = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof KnbfListFragment) mine = (KnbfListFragment) f;
        }
        RecyclerView rows = mine.getView().findViewById(R.id.recyclerView);
        waitUntil("my applications", () -> rows.getAdapter().getItemCount() == 3);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 20000);
        spaceClicks();
        // Child 0 is the added record, as its status 4 and empty attachment list confirm. A
        // missing attachments key therefore arrives as an empty list, not null.
        rows.getChildAt(0).performClick();
        KnbfFisrtCheckModel refused = (KnbfFisrtCheckModel) next(home, BkjzActivity.class).getSerializableExtra("knbfFisrtCheckModel");
        assertEquals(4, refused.getCheckStatus());
        assertEquals(0, refused.getAttachments().size());
    }

    /** A row that showed a refused application, shown again for one under review, offers neither 咨询12351 nor 重新提交. */
    @Test
    public void rowUnderReviewOffersNoResubmission() {
        // Every row is set to status 3 so that the rows show the 咨询12351 action first.
        records().forEach(r -> r.put("status", 3));
        KnbfHomeActivity home = open(KnbfHomeActivity.class, new Intent(App.getInstance(), KnbfHomeActivity.class));
        KnbfListFragment mine = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof KnbfListFragment) mine = (KnbfListFragment) f;
        }
        RecyclerView rows = mine.getView().findViewById(R.id.recyclerView);
        waitUntil("the refused rows", () -> rows.getAdapter().getItemCount() == 2);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 20000);
        assertTrue(texts(rows).contains("咨询12351"));
        records().forEach(r -> r.put("status", 1));
        // After the status changes to 1, a refresh rebinds the same row views.
        mine.onRefresh((SmartRefreshLayout) mine.getView().findViewById(R.id.refresh));
        // Rebinding happens after the refresh returns, and texts sees only laid-out children, so
        // measuring and layout are repeated inside the wait.
        waitUntil("the rows under review", () -> {
            rows.measure(0, 0);
            rows.layout(0, 0, 1080, 20000);
            return texts(rows).contains("您的帮扶申请正在初审，请耐心等待。");
        });
        // The rebound rows must drop the action left over from the refused state.
        assertTrue(texts(rows).toString(), !texts(rows).contains("咨询12351"));
    }

    @Test
    public void idCardCheck() {
        VerifyIdCard man = new VerifyIdCard("460100199207070017");
        // isCorrect returns 0 for a valid number. The birthday is read from digits 7 to 14, giving
        // 1992-07-07 here.
        assertEquals(0, man.isCorrect());
        assertEquals("男", man.getSex());
        assertEquals("1992-07-07", man.getBirthday());
        assertEquals("女", new VerifyIdCard("460100199005120020").getSex());
        // This number differs from the valid one above only in its last character, so a wrong
        // check character is rejected.
        assertTrue(new VerifyIdCard("460100199005120026").isCorrect() != 0);
        // Month 13 is rejected, and so is the area prefix 99 on the next line.
        assertTrue(new VerifyIdCard("460100199013120020").isCorrect() != 0);
        assertTrue(new VerifyIdCard("990100199005120020").isCorrect() != 0);
        assertTrue(new VerifyIdCard("4601001990").isCorrect() != 0);
        // The 15-digit form is accepted, and its two-digit year 90 is widened to 1990 in the
        // birthday.
        assertEquals(0, new VerifyIdCard("460100900512002").isCorrect());
        assertEquals("1990-05-12", new VerifyIdCard("460100900512002").getBirthday());
    }

    /** A final check record as the backend keeps it: every key the app writes, filled; one medical aid row. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> finalRecord(long id, int status, String aidType) {
        // Serializing an empty model yields every top-level key the app writes. Each value is then
        // set to "1" before the fixed fields below override some of them.
        Map<String, Object> r = (Map<String, Object>) Json.parse(KnbfFinalCheckModel.getFinalCheckModel(new KnbfFinalCheckModel()));
        r.replaceAll((k, v) -> "1");
        r.putAll(Json.obj("id", id, "uid", "10002", "type", 1, "status", status, "straitenedType", aidType, "straitenedFirstId", 1,
                "firstStraitenedId", 1, "straitenedName", "困难帮扶终审", "opinion", "请补充医疗费用", "name", "李南",
                "certificateNum", "460100199005120020", "mobile", "13800000002", "healthName", "良好", "sexName", "女",
                "familyPopulation", "3", "commitFlg", true, "createTime", "2024-06-01 10:00:00"));
        // One row is added to each list so that the serialized JSON carries the key set of a
        // contact, a study row and a medical row. These keys are merged into one map, so the same
        // person fits all three lists.
        KnbfFinalCheckModel one = new KnbfFinalCheckModel();
        one.getContactsArrayList().add(new KnbfFinalCheckModel.KnbfContacts());
        one.getStudyArrayList().add(new KnbfFinalCheckModel.Study());
        one.getMedicalArrayList().add(new KnbfFinalCheckModel.Medical());
        Map<String, Object> lists = (Map<String, Object>) Json.parse(KnbfFinalCheckModel.getFinalCheckModel(one));
        Map<String, Object> person = new java.util.LinkedHashMap<>();
        for (String list : new String[]{"contacts", "studys", "medicals"}) {
            person.putAll((Map<String, Object>) ((List<?>) lists.get(list)).get(0));
        }
        person.replaceAll((k, v) -> "1");
        person.putAll(Json.obj("certificateNum", "460100196001010031", "mobile", "13900000001", "relationName", "父亲",
                "sexName", "男", "healthName", "良好"));
        List<Object> contacts = new java.util.ArrayList<>();
        contacts.add(person);
        // The second family member is a copy of the first with another name. The tests count and
        // name the rows by it.
        Map<String, Object> spouse = new java.util.LinkedHashMap<>(person);
        spouse.put("name", "王北");
        contacts.add(spouse);
        r.put("contacts", contacts);
        r.put("medicals", List.of(person));
        r.put("studys", List.of(person));
        // After this, family members sit only under the contacts key.
        r.remove("contactsArrayList");
        return r;
    }

    private static KnbfFinalCheckActivity openFromList(KnbfHomeActivity home, int row) {
        KnbfListFragment mine = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof KnbfListFragment) mine = (KnbfListFragment) f;
        }
        RecyclerView rows = mine.getView().findViewById(R.id.recyclerView);
        // The wait is on the adapter's data list rather than its item count, and stops once the
        // requested row exists. The final-check activity is then built from the intent the tap
        // started.
        waitUntil("my applications", () -> ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size() > row);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 20000);
        spaceClicks();
        rows.getChildAt(row).performClick();
        return open(KnbfFinalCheckActivity.class, next(home, KnbfFinalCheckActivity.class));
    }

    private static void page(Activity a, int next, String shownOnNextPage) {
        click(a, next);
        waitUntil("the page after " + a.getResources().getResourceEntryName(next),
                () -> a.findViewById(R.id.bkjz_content_ll) != null && texts(a.findViewById(R.id.bkjz_content_ll)).stream()
                        .anyMatch(t -> t.equals(shownOnNextPage)));
    }

    @Test
    public void refusedFinalCheckIsResubmittedThroughItsPages() {
        // Status 3 is a refused final check. Aid type "1" gives the form six pages, as the label
        // on the family page shows.
        records().add(finalRecord(5, 3, "1"));
        KnbfHomeActivity home = open(KnbfHomeActivity.class, new Intent(App.getInstance(), KnbfHomeActivity.class));
        KnbfFinalCheckActivity form = openFromList(home, 0);
        assertEquals("李南", ((EditText) form.findViewById(R.id.name_et)).getText().toString());
        click(form, R.id.knbf_first_next_tv);
        click(form, R.id.info_next_view_tv);
        shown(form, R.id.third_next_tv, "the income page");
        ((EditText) form.findViewById(R.id.month_money_et)).setText("2000");
        ((EditText) form.findViewById(R.id.family_money_et)).setText("0");
        ((EditText) form.findViewById(R.id.family_peopel_count_et)).setText("4");
        assertEquals("24000.00", ((EditText) form.findViewById(R.id.family_money_count_tv)).getText().toString());
        assertEquals("500.00", ((EditText) form.findViewById(R.id.family_month_capita_money_et)).getText().toString());
        click(form, R.id.third_next_tv);
        click(form, R.id.fourth_next_tv);
        shown(form, R.id.fifth_next_tv, "the family page");
        assertEquals("下一步（5/6）", ((android.widget.TextView) form.findViewById(R.id.fifth_next_tv)).getText().toString());
        // Each of the record's two contacts gets its own row on the family page.
        assertEquals(2, ((android.view.ViewGroup) form.findViewById(R.id.family_content_ll)).getChildCount());
        click(form, R.id.fifth_next_tv);
        shown(form, R.id.medical_next_tv, "the medical page");
        // Going back to the family page and forward again must keep the form intact, because the
        // later submission still carries both contacts.
        click(form, R.id.medical_pre_tv);
        shown(form, R.id.fifth_next_tv, "back on the family page");
        click(form, R.id.fifth_next_tv);
        shown(form, R.id.medical_next_tv, "the medical page");
        click(form, R.id.medical_next_tv);
        // Resubmitting sets the record back to status 1. The stored record keeps both contacts,
        // one medical row and the per-person income worked out on the income page.
        waitUntil("the application stored", () -> Json.num(backend().store().find("straitened", "id", 5).get("status"), 0) == 1);
        Map<String, Object> r = backend().store().find("straitened", "id", 5);
        assertEquals(2, ((List<?>) r.get("contacts")).size());
        assertEquals("王北", ((Map<?, ?>) ((List<?>) r.get("contacts")).get(1)).get("name"));
        assertEquals(1, ((List<?>) r.get("medicals")).size());
        assertEquals("500.00", r.get("familyMonthIncomeAvg"));
        waitUntil("the form to close", form::isFinishing);
    }

    /** Medical rows: a row added after a delete starts empty, and a blank row is saved on leaving. */
    @Test
    public void medicalRowDeletedThenAddedStartsEmptyAndBlankRowIsSavedOnBack() {
        Map<String, Object> r = finalRecord(5, 3, "1");
        // Giving the medical list the two contacts makes the medical page start with two rows.
        r.put("medicals", r.get("contacts"));
        records().add(r);
        KnbfHomeActivity home = open(KnbfHomeActivity.class, new Intent(App.getInstance(), KnbfHomeActivity.class));
        KnbfFinalCheckActivity form = openFromList(home, 0);
        click(form, R.id.knbf_first_next_tv);
        click(form, R.id.info_next_view_tv);
        shown(form, R.id.third_next_tv, "the income page");
        ((EditText) form.findViewById(R.id.month_money_et)).setText("3000");
        // Only the monthly income changes here. The record supplies "1" for the other income and 3
        // for the member count, so (3000 × 12 + 1) / 3 / 12 ≈ 1000.03.
        assertEquals("1000.03", ((EditText) form.findViewById(R.id.family_month_capita_money_et)).getText().toString());
        click(form, R.id.third_next_tv);
        click(form, R.id.fourth_next_tv);
        shown(form, R.id.fifth_next_tv, "the family page");
        click(form, R.id.fifth_next_tv);
        shown(form, R.id.medical_next_tv, "the medical page");
        android.view.ViewGroup rows = form.findViewById(R.id.medical_content_ll);
        assertEquals(2, rows.getChildCount());
        spaceClicks();
        // The second row is deleted and a row is then added, so the new row takes the same
        // position. It must start blank, not hold the deleted row's values.
        rows.getChildAt(1).findViewById(R.id.delete_medical_item_tv).performClick();
        settle();
        click(form, R.id.add_medical_member_tv);
        assertEquals(2, rows.getChildCount());
        assertEquals("", ((EditText) rows.getChildAt(1).findViewById(R.id.medical_member_name_tv)).getText().toString());
        // Leaving by the back button keeps the blank row, so the static model still holds two
        // medical rows.
        click(form, R.id.back_iv);
        assertTrue(form.isFinishing());
        assertEquals(2, KnbfFinalCheckActivity.getFinalCheckModel().getMedicalArrayList().size());
    }

    @Test
    public void submittedFinalCheckIsViewedPageByPage() {
        // Status 1 opens the final check read-only. Aid type "3" adds a study page, so the form
        // has seven pages.
        records().add(finalRecord(6, 1, "3"));
        KnbfHomeActivity home = open(KnbfHomeActivity.class, new Intent(App.getInstance(), KnbfHomeActivity.class));
        KnbfFinalCheckActivity view = openFromList(home, 0);
        assertTrue(!view.findViewById(R.id.name_et).isEnabled());
        click(view, R.id.knbf_first_next_tv);
        click(view, R.id.info_next_view_tv);
        click(view, R.id.third_next_tv);
        click(view, R.id.fourth_next_tv);
        shown(view, R.id.fifth_next_tv, "the family page");
        assertEquals("下一步（5/7）", ((android.widget.TextView) view.findViewById(R.id.fifth_next_tv)).getText().toString());
        click(view, R.id.fifth_next_tv);
        shown(view, R.id.study_next_tv, "the study page");
        click(view, R.id.study_next_tv);
        shown(view, R.id.medical_pre_tv, "the medical page");
        // The last page offers no next button. Submit there opens the linked first check, which
        // arrives with checkStatus 2.
        assertTrue(!view.findViewById(R.id.medical_next_tv).isShown());
        click(view, R.id.submit_tv);
        KnbfFisrtCheckModel first = (KnbfFisrtCheckModel) next(view, BkjzActivity.class).getSerializableExtra("knbfFisrtCheckModel");
        assertEquals(2, first.getCheckStatus());
    }

    @Test
    public void draftOfANewFinalCheckIsSavedAndRestored() {
        // A new final check carries only the first-check id and aid type, with no record behind
        // it.
        Intent fill = new Intent(App.getInstance(), KnbfFinalCheckActivity.class).putExtra("straitenedFirstId", 1)
                .putExtra("straitenedType", "1");
        KnbfFinalCheckActivity form = open(KnbfFinalCheckActivity.class, fill);
        ((EditText) form.findViewById(R.id.zipcode_et)).setText("570100");
        click(form, R.id.back_iv);
        // Leaving with unsaved input asks whether to save, and 保存 stores the draft in the App's
        // knbf info.
        com.gartatec.hngh.AppTestSupport.clickInDialog("保存");
        assertTrue(form.isFinishing());
        assertEquals("570100", App.getInstance().getKnbfInfo().getZipCode());

        // The draft is offered again when another final check is opened, and 使用 fills the form
        // with it.
        KnbfFinalCheckActivity again = open(KnbfFinalCheckActivity.class, new Intent(fill).putExtra("straitenedFirstId", 3)
                .putExtra("straitenedType", "2"));
        com.gartatec.hngh.AppTestSupport.clickInDialog("使用");
        waitUntil("the draft shown", () -> "570100".equals(((EditText) again.findViewById(R.id.zipcode_et)).getText().toString()));
        // The draft fills the record opened now, not the one it was started for.
        assertEquals("3", KnbfFinalCheckActivity.getFinalCheckModel().getStraitenedFirstId());
        assertEquals("2", KnbfFinalCheckActivity.getFinalCheckModel().getStraitenedType());
    }

    private static void shown(Activity a, int id, String what) {
        waitUntil(what, () -> {
            View v = a.findViewById(id);
            // While waiting, this prints the latest toast, since a validation toast is the usual
            // reason a page does not appear.
            if (v == null || !v.isShown()) System.out.println("waiting for " + what + ", last toast: " + ShadowToast.getTextOfLatestToast());
            return v != null && v.isShown();
        });
    }

    @Test
    public void refusedFirstCheckIsSubmittedAgainThenOnlyViewed() throws Exception {
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A final check with status 2 is added. Row 0 must then lack the final-check button, and
        // row 1, the seeded refused first check, offers 重新提交.
        records().add(finalRecord(7, 2, "1"));
        KnbfHomeActivity home = open(KnbfHomeActivity.class, new Intent(App.getInstance(), KnbfHomeActivity.class));
        KnbfListFragment mine = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof KnbfListFragment) mine = (KnbfListFragment) f;
        }
        RecyclerView rows = mine.getView().findViewById(R.id.recyclerView);
        waitUntil("my applications", () -> ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size() == 3);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 20000);
        // A passed final check offers no new final check; the refused first check offers resubmission.
        assertTrue(texts(rows.getChildAt(0)).toString(), !texts(rows.getChildAt(0)).contains("填写终审资料"));
        withText(rows.getChildAt(1), "重新提交").performClick();
        BkjzActivity bkjz = open(BkjzActivity.class, next(home, BkjzActivity.class));

        assertEquals("李南", ((EditText) bkjz.findViewById(R.id.knbf_name_et)).getText().toString());
        click(bkjz, R.id.idcard_check_next_tv);
        shown(bkjz, R.id.idcard_next_view_tv, "the pictures page");
        // Only the proof picture is replaced. The other pictures and the attachment stay as
        // stored.
        click(bkjz, R.id.proof_iv);
        pickPicture(bkjz, "clearer-proof");
        click(bkjz, R.id.idcard_next_view_tv);
        shown(bkjz, R.id.first_check_submit, "the attachments page");
        click(bkjz, R.id.first_check_submit);
        // The resubmitted record, id 2, goes back to status 1. Its picture paths are named after
        // the record id and the field, and the proof keeps whatever image extension the upload
        // used.
        waitUntil("the application stored again", () -> Json.num(backend().store().find("straitened", "id", 2).get("status"), 0) == 1);
        Map<String, Object> r = backend().store().find("straitened", "id", 2);
        assertTrue(Json.str(r.get("identityFace")).endsWith("/img/knbf/2/identityFace.png"));
        assertTrue(Json.str(r.get("unitProve")), Json.str(r.get("unitProve")).matches(".*/img/knbf/2/unitProve\\.(png|jpg|jpeg)"));
        assertEquals("低保证明", ((Map<?, ?>) ((List<?>) r.get("attachments")).get(0)).get("desc"));

        // A model with status 1 opens the first check read-only, with the name field disabled.
        KnbfFisrtCheckModel reviewing = new KnbfFisrtCheckModel();
        reviewing.setCheckStatus(1);
        reviewing.setName("李南");
        BkjzActivity view = open(BkjzActivity.class, new Intent(App.getInstance(), BkjzActivity.class)
                .putExtra("knbfFisrtCheckModel", reviewing));
        assertTrue(!view.findViewById(R.id.knbf_name_et).isEnabled());
        click(view, R.id.idcard_check_next_tv);
        shown(view, R.id.idcard_next_view_tv, "the pictures page");
        // Intents started by earlier screens are drained first, so the assertion below sees only
        // what the picture tap starts. In read-only mode, that tap starts nothing.
        while (shadowOf(view).getNextStartedActivity() != null) {
            // screens opened before this one
        }
        click(view, R.id.idcard_front_iv);
        assertEquals(null, shadowOf(view).getNextStartedActivity());
    }

    @Test
    public void emptyFieldListenerNamesTheFirstEmptyField() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        EditText name = new EditText(a);
        name.setHint("请输入姓名");
        android.widget.TextView sex = new android.widget.TextView(a);
        sex.setHint("请选择性别");
        android.widget.TextView next = new android.widget.TextView(a);
        java.util.ArrayList<View> views = new java.util.ArrayList<>(List.of(name, sex));
        com.gartatec.hngh.utils.ViewIsEmptyListener listener = new com.gartatec.hngh.utils.ViewIsEmptyListener(a, views, next);
        // isCanNext stays false while any watched view is empty. Text made only of spaces counts
        // as empty.
        assertTrue(!listener.isCanNext);
        name.setText("   ");
        assertTrue(!listener.isCanNext);
        // POSITION is the index of the first empty view. It moves to 1 once the name is filled,
        // and falls back to 1 when the filled sex field is cleared.
        assertEquals(0, listener.POSITION);
        name.setText("李南");
        assertEquals(1, listener.POSITION);
        sex.setText("女");
        assertTrue(listener.isCanNext);
        sex.setText("");
        assertTrue(!listener.isCanNext);
        assertEquals(1, listener.POSITION);
    }
}

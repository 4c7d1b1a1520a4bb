/*
 * Walks the union-membership flows from the hub: joining, picking a union by search, transferring,
 * following an application's progress, inviting colleagues and verifying an existing member. Each
 * test resets the backend, logs in as one seeded mobile number and drives real activities, handing
 * one screen's started intent to the next through next() and open(). Results are checked in the
 * backend store, mainly the last row of "applications" and the "users" row for the number. Picker
 * screens return through receiveResult, and lists are measured and laid out by hand so their rows
 * exist before they are read.
 */
package com.gartatec.hngh.activity.rhzh;

import static com.gartatec.hngh.AppTestSupport.backend;
import static com.gartatec.hngh.AppTestSupport.choose;
import static com.gartatec.hngh.AppTestSupport.clickInDialog;
import static com.gartatec.hngh.AppTestSupport.logIn;
import static com.gartatec.hngh.AppTestSupport.spaceClicks;
import static com.gartatec.hngh.AppTestSupport.texts;
import static com.gartatec.hngh.AppTestSupport.waitUntil;
import static com.gartatec.hngh.AppTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatec.hngh.App;
import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.cms.CmsListFragment;
import com.gartatec.hngh.backend.Json;
import com.gartatec.hngh.model.EventUtil;
import com.gartatec.hngh.model.RhModel;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Joining and moving union membership, from the 入会转会 hub the home page opens. */
@RunWith(RobolectricTestRunner.class)
public class RhzhFlowTest {

    /**
     * Runs before each test so the store, including "applications", starts from the seed each
     * time.
     */
    @Before
    public void startFromSeed() {
        backend().reset();
    }

    /**
     * Builds the activity and runs it through setup(), so its views exist when the method returns.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Waits without consuming until some activity has been started, then pops that intent and
     * fails unless it targets the expected class; the popped intent can then be passed to open().
     */
    private static Intent next(Activity from, Class<?> expected) {
        waitUntil("the next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Each tap goes through spaceClicks() first, as all the taps in this file do.
     */
    private static void click(Activity a, int id) {
        spaceClicks();
        a.findViewById(id).performClick();
    }

    /**
     * Returns the most recently added application; it throws if the table is empty, so call it
     * only after a submission or with seeded rows.
     */
    private static Map<String, Object> lastApplication() {
        List<Map<String, Object>> all = backend().store().table("applications");
        return all.get(all.size() - 1);
    }

    /** Types a keyword into the union search the caller started and taps the union, as the user does. */
    private static void pickUnion(Activity caller, String keyword, String union) {
        Intent search = next(caller, RhSearchWorkInfoActivity.class);
        RhSearchWorkInfoActivity picker = open(RhSearchWorkInfoActivity.class, search);
        ((EditText) picker.findViewById(R.id.search_et)).setText(keyword);
        RecyclerView list = picker.findViewById(R.id.result_rv);
        // More than one result is awaited before the list is read.
        waitUntil("unions found", () -> list.getAdapter().getItemCount() > 1);
        // A RecyclerView creates no child views until it is measured and laid out, so without
        // these two calls the loop below would find nothing.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        View item = null;
        // The loop keeps the last visible row whose texts contain the union's name; rows beyond
        // the 2000-pixel layout are never looked at.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(union)) item = list.getChildAt(i);
        }
        assertNotNull(texts(list).toString(), item);
        item.performClick();
        // Tapping a union finishes the search screen; its result code and intent are then
        // delivered to the caller as if the framework had done so.
        assertTrue(picker.isFinishing());
        shadowOf(caller).receiveResult(search, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void hubRoutesByApplicantStatus() {
        logIn("13800000001");
        RhzhActivity hub = open(RhzhActivity.class, new Intent(App.getInstance(), RhzhActivity.class));
        // The hub's pager has four pages.
        assertEquals(4, ((ViewPager) hub.findViewById(R.id.tg_viewpager)).getAdapter().getCount());
        // The numbers are logged in as an unverified user first, so each entry opens its own first
        // screen: certification, the verify step for joining, and the founding page.
        click(hub, R.id.rz_ll);
        next(hub, com.gartatec.hngh.activity.member.MemberCertificationActivity.class);
        click(hub, R.id.rh_ll);
        next(hub, RhVerifyActivity.class);
        click(hub, R.id.jh_ll);
        next(hub, JhActivity.class);

        // The same hub instance is reused after logging in as number 3, so routing is decided at
        // tap time; this user's join entry opens the progress screen with type "1".
        logIn("13800000003");
        click(hub, R.id.rh_ll);
        assertEquals("1", next(hub, RhzhProgressActivity.class).getStringExtra("type"));
    }

    @Test
    public void applyingToJoinStoresTheApplication() {
        logIn("13800000001");
        RhVerifyActivity verify = open(RhVerifyActivity.class, new Intent(App.getInstance(), RhVerifyActivity.class));
        // The agreement dialog must be accepted before the form can be used.
        clickInDialog("我同意");
        click(verify, R.id.member_certification_tv);
        // Submitting with an empty name is refused with a toast.
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) verify.findViewById(R.id.member_name_et)).setText("张三");
        ((EditText) verify.findViewById(R.id.member_idcard_et)).setText("460100199207070017");
        click(verify, R.id.member_certification_tv);

        RhActivity form = open(RhActivity.class, next(verify, RhActivity.class));
        // Sex and birthday are filled in from the ID number: its birth digits 19920707 are shown
        // as 1992-07-07, and sex is shown as 男.
        assertEquals("男", ((TextView) form.findViewById(R.id.sex_tv)).getText().toString());
        assertEquals("1992-07-07", ((TextView) form.findViewById(R.id.birthday_tv)).getText().toString());
        click(form, R.id.rh_next_tv);
        // An empty mobile is refused with a toast whose text is the field's own hint.
        assertEquals(((TextView) form.findViewById(R.id.rh_mobile_et)).getHint().toString(), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.rh_mobile_et)).setText("13900000009");
        click(form, R.id.nation_tv);
        choose("汉族");
        click(form, R.id.edu_tv);
        choose("大学本科");
        click(form, R.id.political_tv);
        choose("群众");
        click(form, R.id.house_registration_type_tv);
        choose("城镇户口");
        click(form, R.id.rh_next_tv);

        RhWorkInfoActivity work = open(RhWorkInfoActivity.class, next(form, RhWorkInfoActivity.class));
        click(work, R.id.rh_work_status_tv);
        choose("在岗");
        click(work, R.id.rh_technology_tv);
        choose("无");
        click(work, R.id.rh_is_farmer_tv);
        choose("否");
        ((EditText) work.findViewById(R.id.rh_unit_et)).setText("示例商贸有限公司");
        click(work, R.id.rh_submit_tv);
        // Submitting asks for confirmation in a dialog; only after "确定" does the result screen
        // start.
        clickInDialog("确定");
        next(work, RhzhResultActivity.class);

        Map<String, Object> a = lastApplication();
        assertEquals("张三", a.get("name"));
        // The stored application keeps the coded forms: sex "1" for 男 and the birthday as 19920707
        // without dashes.
        assertEquals("1", a.get("sex"));
        assertEquals("19920707", a.get("birthday"));
        assertEquals("示例商贸有限公司", a.get("workUnit"));
        assertEquals("3900", a.get("deptId"));
        // Applying also sets the user's vipLevel to 1, stored as a long.
        assertEquals(1L, backend().store().find("users", "mobile", "13800000001").get("vipLevel"));
    }

    @Test
    public void searchedUnionGoesIntoTheJoinForm() {
        logIn("13800000001");
        RhVerifyActivity verify = open(RhVerifyActivity.class, new Intent(App.getInstance(), RhVerifyActivity.class));
        clickInDialog("我同意");
        click(verify, R.id.member_gh_tv);
        // The union picked through the search fills the union field on the verify screen.
        pickUnion(verify, "海口", "海口市示例区教育工会");
        assertEquals("海口市示例区教育工会", ((TextView) verify.findViewById(R.id.member_gh_tv)).getText().toString());
        ((EditText) verify.findViewById(R.id.member_name_et)).setText("张三");
        ((EditText) verify.findViewById(R.id.member_idcard_et)).setText("460100199207070017");
        click(verify, R.id.member_certification_tv);
        // The verify screen passes an RhModel to the join form as the "rhModel" extra; the picked
        // union sets its type to 202 and its deptId to 3002.
        RhModel model = (RhModel) next(verify, RhActivity.class).getSerializableExtra("rhModel");
        assertEquals(202, model.getType());
        assertEquals("3002", model.getDeptId());
        // The unit is the applicant's to type: the union search has none.
        assertEquals("", model.getWorkUnit());
    }

    @Test
    public void memberTransfersToAnotherUnion() {
        logIn("13800000002");
        RhzhActivity hub = open(RhzhActivity.class, new Intent(App.getInstance(), RhzhActivity.class));
        click(hub, R.id.zh_ll);
        ZhActivity zh = open(ZhActivity.class, next(hub, ZhActivity.class));
        // For number 2 the transfer screen shows the current union.
        assertEquals("海口市示例区总工会", ((TextView) zh.findViewById(R.id.zh_gh_name_tv)).getText().toString());
        click(zh, R.id.zh_submit_tv);
        // Submitting without a new union is refused with a toast equal to that field's hint.
        assertEquals(((TextView) zh.findViewById(R.id.zh_new_gh_name_tv)).getHint().toString(), ShadowToast.getTextOfLatestToast());
        click(zh, R.id.zh_new_gh_name_tv);
        pickUnion(zh, "示例区", "三亚市示例区总工会");
        click(zh, R.id.zh_reason_tv);
        // The reason is chosen from the transfer_reason array resource, and the chosen text is
        // stored verbatim as transferDesc.
        String[] reasons = zh.getResources().getStringArray(R.array.transfer_reason);
        choose(reasons[0]);
        click(zh, R.id.zh_submit_tv);
        next(zh, RhzhResultActivity.class);

        Map<String, Object> a = lastApplication();
        // A transfer is stored with applyType "2" and the picked union as toDeptId "3003".
        assertEquals("2", a.get("applyType"));
        assertEquals("3003", a.get("toDeptId"));
        assertEquals(reasons[0], a.get("transferDesc"));
        click(hub, R.id.zh_ll);
        assertEquals("2", next(hub, RhzhProgressActivity.class).getStringExtra("type"));
    }

    @Test
    public void progressShowsTheStepsAndARefusedJoinIsEditedAgain() {
        logIn("13800000003");
        Intent intent = new Intent(App.getInstance(), RhzhProgressActivity.class).putExtra("type", "1");
        RhzhProgressActivity progress = open(RhzhProgressActivity.class, intent);
        RecyclerView rows = progress.findViewById(R.id.progress_rv);
        // Number 3's seeded join application shows two steps.
        waitUntil("the steps", () -> rows.getAdapter().getItemCount() == 2);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 3000);
        assertTrue(texts(rows).toString(), texts(rows).containsAll(List.of("审核中", "提交申请", "2024-05-06 10:20:00")));

        Map<String, Object> a = lastApplication();
        // Editing the stored row to status "3" with a message stands for a refusal; posting the
        // "rh_success" event makes the screen fetch again.
        a.put("status", "3");
        a.put("message", "单位信息有误，请重新填写");
        EventBus.getDefault().post(new EventUtil("rh_success"));
        // relayout() always returns false, so this condition holds only once "审核未通过" appears;
        // until then every poll re-lays out the list so that new rows get bound.
        waitUntil("the refusal", () -> texts(rows).contains("审核未通过") || relayout(rows));
        assertTrue(texts(rows).toString(), texts(rows).containsAll(List.of("单位信息有误，请重新填写", "重新编辑")));
        withText(rows, "重新编辑").performClick();
        // Tapping "重新编辑" on a refused join sends the user back to the verify step.
        next(progress, RhVerifyActivity.class);
    }

    private static boolean relayout(View v) {
        v.measure(0, 0);
        v.layout(0, 0, 1080, 3000);
        return false;
    }

    @Test
    public void inviteCarriesTheApplicantAndSharesTheCard() {
        logIn("13800000001");
        // An application with status "1" is added for number 1, so the progress screen shows three
        // steps and offers the invite button.
        backend().store().table("applications").add(Json.obj("id", 9, "uid", "10001", "applyType", "1", "status", "1",
                "deptId", "3900", "name", "王海", "workUnit", "示例商贸有限公司", "unionName", "职工服务中心联合工会",
                "createTime", "2024-06-01 09:00:00"));
        RhzhProgressActivity progress = open(RhzhProgressActivity.class,
                new Intent(App.getInstance(), RhzhProgressActivity.class).putExtra("type", "1"));
        RecyclerView rows = progress.findViewById(R.id.progress_rv);
        waitUntil("the steps", () -> rows.getAdapter().getItemCount() == 3);
        relayout(rows);
        withText(rows, "邀请同事").performClick();
        Intent invite = next(progress, InviteOthersActivity.class);
        // The invite intent carries a count extra of 25.
        assertEquals(25, invite.getIntExtra("count", 0));

        InviteOthersActivity card = open(InviteOthersActivity.class, invite);
        // The card's text, joined into one string, must name the applicant and the work unit from
        // the added row.
        String shown = String.join("", texts(card.findViewById(R.id.content_rl)));
        assertTrue(shown, shown.contains("王海") && shown.contains("示例商贸有限公司"));
        assertNotNull(((ImageView) card.findViewById(R.id.qr_code_iv)).getDrawable());
        // Write-storage permission is granted before "invite now" is tapped; the tap is expected
        // to show a popup holding the share panel.
        shadowOf(App.getInstance()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(card, R.id.invite_now_tv);
        android.widget.PopupWindow panel = shadowOf(App.getInstance()).getLatestPopupWindow();
        assertTrue(panel.isShowing());
        assertNotNull(panel.getContentView().findViewById(R.id.news_share_bottom_ll));
    }

    @Test
    public void foundingPageShowsItsColumn() {
        logIn("13800000001");
        JhActivity jh = open(JhActivity.class, new Intent(App.getInstance(), JhActivity.class));
        // The founding page titles itself "建会" and hosts a CmsListFragment in its content frame.
        assertEquals("建会", ((TextView) jh.findViewById(R.id.title_tv)).getText().toString());
        assertTrue(jh.getSupportFragmentManager().findFragmentById(R.id.jh_content_fl) instanceof CmsListFragment);
    }

    @Test
    public void memberCheckRefusesAMismatchAndBindsARegisteredMember() {
        logIn("13800000001");
        RhVerifyActivity verify = open(RhVerifyActivity.class, new Intent(App.getInstance(), RhVerifyActivity.class));
        clickInDialog("我同意");
        ((EditText) verify.findViewById(R.id.member_name_et)).setText("王山");
        ((EditText) verify.findViewById(R.id.member_idcard_et)).setText("460100198503120037");
        click(verify, R.id.member_certification_tv);
        // A name that does not match the ID number is refused with a toast, and the verify screen
        // stays open.
        waitUntil("the refusal", () -> "姓名与身份证号不一致，请核对后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!verify.isFinishing());

        ((EditText) verify.findViewById(R.id.member_name_et)).setText("王海");
        click(verify, R.id.member_certification_tv);
        // With the matching name, the user info in App is updated to vipLevel 2, with the member
        // card's department set to the matched union.
        waitUntil("the member found", () -> App.getInstance().getUserInfo().getVipLevel() == 2);
        assertEquals("三亚市示例区总工会", App.getInstance().getUserInfo().getMemberCardModel().getDept_name());
        String shown = String.join("", texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        // A dialog confirms the verification and shows the member's workplace; the store's user
        // row also has vipLevel 2.
        assertTrue(shown, shown.contains("您已成功认证会员") && shown.contains("三亚示例酒店有限公司"));
        assertEquals(2L, backend().store().find("users", "mobile", "13800000001").get("vipLevel"));
    }
}

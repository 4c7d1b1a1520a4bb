package com.gartatec.hngh.activity.knbf;

import static com.gartatec.hngh.AppTestSupport.backend;
import static com.gartatec.hngh.AppTestSupport.logIn;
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
        backend().reset();
        logIn("13800000002");
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent next(Activity from, Class<?> expected) {
        waitUntil("the next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void click(Activity a, int id) {
        spaceClicks();
        a.findViewById(id).performClick();
        waitUntil("the page to settle", () -> true);
    }

    /** Hands the picker's answer (one picture, as the system picker returns it) to the screen that asked. */
    private static void pickPicture(Activity a, String name) throws Exception {
        File file = new File(a.getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitUntil("the picture to be taken", () -> true);
    }

    private static List<Map<String, Object>> records() {
        return backend().store().table("straitened");
    }

    @Test
    public void homeOffersTheApplicationAndListsMine() {
        KnbfHomeActivity home = open(KnbfHomeActivity.class, new Intent(App.getInstance(), KnbfHomeActivity.class));
        ViewPager pager = home.findViewById(R.id.knbf_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        click(home, R.id.knbf_apply_btn);
        next(home, BkjzActivity.class);
        pager.setCurrentItem(1);
        KnbfListFragment mine = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof KnbfListFragment) mine = (KnbfListFragment) f;
        }
        RecyclerView rows = mine.getView().findViewById(R.id.recyclerView);
        waitUntil("my applications", () -> rows.getAdapter().getItemCount() == 2);
    }

    @Test
    public void firstCheckChecksIdentityAndPicturesThenSubmits() throws Exception {
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BkjzActivity bkjz = open(BkjzActivity.class, new Intent(App.getInstance(), BkjzActivity.class));
        click(bkjz, R.id.rules_next_tv);
        assertEquals("请勾选已阅读并遵守以上条款选项", ShadowToast.getTextOfLatestToast());
        ((CheckBox) bkjz.findViewById(R.id.knbf_checkbox)).setChecked(true);
        click(bkjz, R.id.rules_next_tv);
        ShadowDialog.getLatestDialog().dismiss();
        EditText name = bkjz.findViewById(R.id.knbf_name_et);
        EditText id = bkjz.findViewById(R.id.knbf_idcard_et);
        assertEquals("李南", name.getText().toString());
        id.setText("4601001990");
        click(bkjz, R.id.idcard_check_next_tv);
        assertEquals("身份证号码输入有误，请检查", ShadowToast.getTextOfLatestToast());
        id.setText("460100199005120026");
        name.setText("李北");
        click(bkjz, R.id.idcard_check_next_tv);
        waitUntil("the refusal", () -> "您填报的姓名、身份证号与会员信息不一致，".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(String.join("", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())).contains("与会员信息不一致"));
        ShadowDialog.getLatestDialog().dismiss();
        name.setText("李南");
        click(bkjz, R.id.idcard_check_next_tv);
        waitUntil("the pictures page", () -> bkjz.findViewById(R.id.idcard_img_next_tv) != null
                && bkjz.findViewById(R.id.idcard_img_next_tv).isShown());

        click(bkjz, R.id.idcard_front_iv);
        pickPicture(bkjz, "front");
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
        assertEquals("其他附件材料不能为空", ShadowToast.getTextOfLatestToast());
        GridView grid = bkjz.findViewById(R.id.first_check_other_img_gv);
        spaceClicks();
        grid.getAdapter().getView(0, null, grid).performClick();
        pickPicture(bkjz, "payslip");
        spaceClicks();
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.zxsq_img_description_tv).performClick();
        PopupWindow pop = shadowOf(App.getInstance()).getLatestPopupWindow();
        ((EditText) pop.getContentView().findViewById(R.id.comment_pop_content_et)).setText("工资流水");
        pop.getContentView().findViewById(R.id.comment_pop_confirm_iv).performClick();
        click(bkjz, R.id.first_check_submit);
        waitUntil("the application stored", () -> records().size() == 3);

        Map<String, Object> r = records().get(2);
        assertEquals(1L, Json.num(r.get("status"), 0));
        assertTrue(Json.str(r.get("unitProve")).startsWith("http"));
        assertEquals("工资流水", ((Map<?, ?>) ((List<?>) r.get("attachments")).get(0)).get("desc"));
    }

    @Test
    public void listPagesAndOpensFirstOrFinalCheck() {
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
        waitUntil("the first page", () -> rows.getAdapter().getItemCount() == 10);
        mine.onLoadMore((SmartRefreshLayout) mine.getView().findViewById(R.id.refresh));
        waitUntil("the second page", () -> rows.getAdapter().getItemCount() == 12);

        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 20000);
        View passed = rows.getChildAt(11);
        assertTrue(texts(passed).toString(), texts(passed).contains("初审通过，请填写终审信息"));
        withText(passed, "填写终审资料").performClick();
        Intent fill = next(home, KnbfFinalCheckActivity.class);
        assertEquals(1, fill.getIntExtra("straitenedFirstId", 0));
        assertEquals("1", fill.getStringExtra("straitenedType"));

        spaceClicks();
        rows.getChildAt(10).performClick();
        KnbfFisrtCheckModel refused = (KnbfFisrtCheckModel) next(home, BkjzActivity.class).getSerializableExtra("knbfFisrtCheckModel");
        assertEquals(3, refused.getCheckStatus());
        assertEquals(1, refused.getAttachments().size());
    }

    @Test
    public void idCardCheck() {
        VerifyIdCard man = new VerifyIdCard("460100199207070017");
        assertEquals(0, man.isCorrect());
        assertEquals("男", man.getSex());
        assertEquals("1992-07-07", man.getBirthday());
        assertEquals("女", new VerifyIdCard("460100199005120020").getSex());
        assertEquals(0, new VerifyIdCard("46010019850312003x").isCorrect() == 0 ? 1 : 0);
        assertTrue(new VerifyIdCard("460100199005120026").isCorrect() != 0);
        assertTrue(new VerifyIdCard("460100199013120020").isCorrect() != 0);
        assertTrue(new VerifyIdCard("990100199005120020").isCorrect() != 0);
        assertTrue(new VerifyIdCard("4601001990").isCorrect() != 0);
        assertEquals(0, new VerifyIdCard("460100900512002").isCorrect());
        assertEquals("1990-05-12", new VerifyIdCard("460100900512002").getBirthday());
    }
}

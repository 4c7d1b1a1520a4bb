/*
 * Edits the profile screen opened from Settings and checks what gets saved. The test keeps the
 * ActivityController so it can pause the profile while the permission check and picture picker
 * run, and resume it after handing back an image file. The sex choice is made in a popup that
 * CommonUtils keeps in a static popWindow field; the test reads it by reflection and lays it out
 * by hand so its rows can be found and clicked. The end state is checked three ways: the backend
 * user row and uploads table, App's cached user, and a new profile screen built from the same
 * intent.
 */
package com.gartatec.hngh.activity.my;

import static com.gartatec.hngh.AccountSteps.*;
import static com.gartatec.hngh.AppTestSupport.backend;
import static com.gartatec.hngh.AppTestSupport.logIn;
import static com.gartatec.hngh.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.dalmevel.permissionlibrary.CheckPermissionActivity;
import com.gartatec.hngh.App;
import com.gartatec.hngh.R;
import com.gartatec.hngh.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** The profile screen, opened from Settings' 个人信息: name, nickname, sex and a picked avatar, saved and shown again. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
    @Before
    public void setUp() throws Exception {
        freshStart();
    }

    @Test
    public void editsProfileWithPickedAvatar() throws Exception {
        logIn("13800000001");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, new Intent(App.getInstance(), SettingsActivity.class)).setup().get();
        click(settings, R.id.info_tv);
        Intent open = shadowOf(settings).getNextStartedActivity();
        // The controller is kept so the screen can be paused and resumed around the avatar pick.
        ActivityController<UserInfoActivity> screen = Robolectric.buildActivity(UserInfoActivity.class, open).setup();
        UserInfoActivity profile = screen.get();
        // The form starts from the seeded user, and submitting it unchanged is refused with a
        // toast.
        assertEquals("王海", text(profile, R.id.name_et));
        assertEquals("职工小海", text(profile, R.id.nickname_et));
        assertEquals("男", text(profile, R.id.sex_tv));
        click(profile, R.id.submit_tv);
        assertEquals("没有任何修改！", ShadowToast.getTextOfLatestToast());

        // the avatar, picked after the name was typed: permissions granted, the picture picker hands back a picture
        type(profile, R.id.name_et, "王海洋");
        // Both permissions are granted up front, so CheckPermissionActivity, once built, goes on
        // to start the picker for a result on the profile.
        shadowOf(App.getInstance()).grantPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
        click(profile, R.id.head_rl);
        // The profile is paused as it would be behind the next screen; the resume after
        // receiveResult completes the round trip.
        screen.pause();
        Intent check = shadowOf(profile).getNextStartedActivity();
        assertEquals(CheckPermissionActivity.class.getName(), check.getComponent().getClassName());
        Robolectric.buildActivity(CheckPermissionActivity.class, check).setup();
        Intent picker = shadowOf(profile).getNextStartedActivityForResult().intent;
        // A real 40 by 40 PNG is written so that the returned file URI points at decodable image
        // data.
        File picture = new File(App.getInstance().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(profile).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        screen.resume();
        // The name typed before the pick survives the result and the resume.
        assertEquals("王海洋", text(profile, R.id.name_et));

        type(profile, R.id.nickname_et, "");
        click(profile, R.id.submit_tv);
        assertEquals("昵称不能为空！", ShadowToast.getTextOfLatestToast());
        type(profile, R.id.nickname_et, "海洋");
        click(profile, R.id.sex_ll);
        java.lang.reflect.Field shown = CommonUtils.class.getDeclaredField("popWindow");
        shown.setAccessible(true);
        PopupWindow pop = (PopupWindow) shown.get(null);
        View sheet = pop.getContentView();
        // The popup is not laid out on its own here, so each poll measures it at 1080 wide and up
        // to 1920 tall and lays it out before looking for 女.
        waitUntil("the sex choices", () -> {
            sheet.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            sheet.layout(0, 0, 1080, sheet.getMeasuredHeight());
            return find(sheet, "女") != null;
        });
        // The parent walk below climbs from the label to the row that is a direct child of the
        // RecyclerView, since that row carries the click.
        View women = find(sheet, "女");
        while (!(women.getParent() instanceof RecyclerView)) women = (View) women.getParent();
        women.performClick();
        assertEquals("女", text(profile, R.id.sex_tv));
        click(profile, R.id.submit_tv);
        waitToast("修改成功");

        // The name, nickname and sex are saved. The picked avatar was uploaded exactly once and
        // replaced the seeded avatar URL, and App's cached user holds the same new avatar.
        Map<String, Object> user = backend().store().find("users", "uid", "10001");
        assertEquals("王海洋", user.get("realName"));
        assertEquals("海洋", user.get("nickName"));
        assertEquals("女", user.get("sex"));
        assertNotEquals(backend().url() + "/img/avatar_10001.png", user.get("avatar"));
        assertTrue(backend().store().table("uploads").size() == 1);
        assertEquals(user.get("avatar"), App.getInstance().getUserInfo().getAvatar());

        // A new screen built from the saved intent loads the new values.
        UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class, open).setup().get();
        assertEquals("王海洋", text(again, R.id.name_et));
        assertEquals("海洋", text(again, R.id.nickname_et));
        assertEquals("女", text(again, R.id.sex_tv));
    }
}

/*
 * Robolectric tests that drive screens by clicks. Tapping the avatar row in UserInfoActivity
 * starts CheckPermissionActivity, which asks for camera and storage together. When only camera is
 * allowed, the screen finishes, shows a dialog naming storage alone, and the avatar screen starts
 * nothing. With both already granted, the permission screen finishes during setup and the avatar
 * screen opens a picture picker. A second test opens the coming-soon page from the member screen,
 * leaves it by its back icon, and checks the nearby page's text. Each test resets the backend and
 * logs in first.
 */
package com.dalmevel.permissionlibrary;

import static com.gartatec.hngh.AppTestSupport.backend;
import static com.gartatec.hngh.AppTestSupport.logIn;
import static com.gartatec.hngh.AppTestSupport.spaceClicks;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.JqqdActivity;
import com.gartatec.hngh.activity.NearActivity;
import com.gartatec.hngh.activity.member.MemberInfoActivity;
import com.gartatec.hngh.activity.my.UserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The permission screen as UserInfoActivity uses it for a new avatar, and the two plain pages. */
@RunWith(RobolectricTestRunner.class)
public class CheckPermissionActivityTest {
    /**
     * Order matters: assertArrayEquals compares element by element, and the grant results below
     * pair with these by index.
     */
    private static final String[] CAMERA_AND_STORAGE = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void avatarAsksForCameraAndStorageAndTellsWhichOneIsMissing() {
        // Reset first so the test starts from the same server data, then log in so
        // UserInfoActivity has a user.
        backend().reset();
        // Waits past the 300 ms click guard so this test's first click is not dropped.
        spaceClicks();
        logIn("13800000001");
        UserInfoActivity userInfo = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        userInfo.findViewById(R.id.head_rl).performClick();
        // Robolectric records a started activity instead of running it, so the Intent is taken and
        // built by hand.
        Intent check = shadowOf(userInfo).getNextStartedActivity();
        assertEquals(CheckPermissionActivity.class.getName(), check.getComponent().getClassName());
        CheckPermissionActivity screen = Robolectric.buildActivity(CheckPermissionActivity.class, check).setup().get();
        assertArrayEquals(CAMERA_AND_STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        // A permission request under Robolectric shows as a started REQUEST_PERMISSIONS activity.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(screen).getNextStartedActivity().getAction());

        // the system's answer: camera allowed, storage refused
        screen.onRequestPermissionsResult(PermissionManager.OpenRequestCode, CAMERA_AND_STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(screen.isFinishing());
        // The dialog's texts are the message on failure; they must name storage and not camera.
        assertTrue(dialogText(), dialogText().contains("存储权限") && !dialogText().contains("摄像头"));
        // With storage refused, the avatar screen starts nothing further.
        assertEquals(null, shadowOf(userInfo).peekNextStartedActivity());

        // Granted at application level, so the next screen finds both held and finishes during
        // setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA_AND_STORAGE);
        spaceClicks();
        userInfo.findViewById(R.id.head_rl).performClick();
        CheckPermissionActivity granted = Robolectric.buildActivity(CheckPermissionActivity.class,
                shadowOf(userInfo).getNextStartedActivity()).setup().get();
        assertTrue(granted.isFinishing());
        // The picker is taken from userInfo's starts, not from the permission screen.
        Intent picker = shadowOf(userInfo).getNextStartedActivity();
        assertNotNull(picker);
        // the picture picker: the gallery, or the camera offered beside it
        assertTrue(picker.toString(), Intent.ACTION_GET_CONTENT.equals(picker.getAction()) || Intent.ACTION_CHOOSER.equals(picker.getAction()));
    }

    @Test
    public void comingSoonAndNearbyPagesShow() {
        backend().reset();
        spaceClicks();
        logIn("13800000002");
        // Logged in, the member info screen's exclusive item opens the coming-soon page.
        MemberInfoActivity info = Robolectric.buildActivity(MemberInfoActivity.class).setup().get();
        info.findViewById(R.id.member_exclusive_tv).performClick();
        Intent soon = shadowOf(info).getNextStartedActivity();
        assertEquals(JqqdActivity.class.getName(), soon.getComponent().getClassName());
        JqqdActivity jqqd = Robolectric.buildActivity(JqqdActivity.class, soon).setup().get();
        assertEquals("敬请期待", ((TextView) jqqd.findViewById(R.id.title_tv)).getText().toString());
        // Spaced so the back click is not swallowed by the click guard.
        spaceClicks();
        jqqd.findViewById(R.id.back_iv).performClick();
        assertTrue(jqqd.isFinishing());

        // Built without an Intent.
        NearActivity near = Robolectric.buildActivity(NearActivity.class).setup().get();
        assertTrue(texts(near.getWindow().getDecorView()).contains("附近"));
    }

    private static String dialogText() {
        // The latest dialog's texts joined as "A|B|", hidden views included.
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /**
     * Depth-first, each TextView's text then '|', hidden views included, unlike
     * AppTestSupport.texts.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}

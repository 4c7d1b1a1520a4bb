/*
 * Runs AppFragmentHelper.checkStatus over seven permission strings for four kinds of user, from
 * guest to member. For each user it builds a line of space-separated true/false results and
 * compares it with the expected line. On each call it also checks that a new dialog appeared
 * exactly when access was refused.
 */
package com.gartatec.hngh.fragment;

import static com.gartatec.hngh.AppTestSupport.backend;
import static com.gartatec.hngh.AppTestSupport.logIn;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;

import com.gartatec.hngh.App;
import com.gartatec.hngh.activity.my.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Home's permission rule for its items: what each permission value lets through for each kind of user. */
@RunWith(RobolectricTestRunner.class)
public class AppFragmentHelperTest {

    @Test
    public void homePermissionLetsThroughByLoginAndMembership() {
        backend().reset();
        // The helper needs a live activity to show its refusal dialogs. The backend is reset
        // first, so every login below reads the seed data.
        AppFragmentHelper helper = new AppFragmentHelper(Robolectric.buildActivity(SettingsActivity.class, new Intent()).setup().get());
        // The order matters: each expected line in users has one word per entry here, read left to
        // right.
        String[] permissions = {null, "", "0", "1", "2", "12", "02"};
        // guest, registered, pending member, member: which permissions open
        String[][] users = {{null, "true true true false false false true"}, {"13800000001", "true true true true false true true"},
                {"13800000003", "true true true true false true true"}, {"13800000002", "true true true true true true true"}};
        for (String[] user : users) {
            // A null number stands for a guest, so the user info is cleared instead of logging in.
            if (user[0] == null) App.getInstance().setUserInfo(null);
            else logIn(user[0]);
            StringBuilder got = new StringBuilder();
            for (String permission : permissions) {
                // The dialog shown before the call is kept, so a refusal is detected as a new
                // dialog object, not merely as a dialog existing.
                Dialog before = ShadowDialog.getLatestDialog();
                boolean open = helper.checkStatus(permission);
                got.append(got.length() == 0 ? "" : " ").append(open);
                // A refusal always tells the user why.
                assertEquals(user[0] + " " + permission, !open, ShadowDialog.getLatestDialog() != before);
                // Closing the refusal clears the screen. The next refusal still counts because it
                // creates another dialog.
                if (!open) ShadowDialog.getLatestDialog().dismiss();
            }
            // For the guest, "1", "2" and "12" refuse while null, "", "0" and "02" open, giving
            // true true true false false false true.
            assertEquals(String.valueOf(user[0]), user[1], got.toString());
        }
    }
}

/*
 * Checks the version check from two entry points, the Settings row and MainActivity's start,
 * against the backend's appVersion record. With no newer version, the server's message comes as a
 * toast and no AppUpdateDialog shows. After publishVersion raises the version code, the dialog
 * lists the changes, and 立即更新 downloads the package, which the backend records in its downloads
 * table. A forced update hides 以后再说.
 */
package com.gartatec.hngh.utils;

import static com.gartatec.hngh.AppTestSupport.backend;
import static com.gartatec.hngh.AppTestSupport.dialogTexts;
import static com.gartatec.hngh.AppTestSupport.inDialog;
import static com.gartatec.hngh.AppTestSupport.logIn;
import static com.gartatec.hngh.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartatec.hngh.MainActivity;
import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.my.SettingsActivity;
import com.gartatec.hngh.view.AppUpdateDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The version check from Settings and at start: the server's message, or the update dialog and the download. */
@RunWith(RobolectricTestRunner.class)
public class UpdateUtilsTest {

    @Before
    public void setUp() {
        backend().reset();
    }

    @SuppressWarnings("unchecked")
    private static void publishVersion(long code, boolean must) {
        // Edits the stored appVersion map in place, so the next check request sees the new
        // version.
        Map<String, Object> latest = (Map<String, Object>) backend().store().get("appVersion");
        // must=true makes the update forced, and the forced test then expects 以后再说 to be hidden.
        latest.put("version_code", code);
        latest.put("version_name", "1.9.0");
        latest.put("must", must);
    }

    @Test
    public void settingsVersionRowTellsUpToDateOrOffersAndDownloadsTheUpdate() {
        logIn("13800000001");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, new Intent()).setup().get();
        settings.findViewById(R.id.check_new_version_rl).performClick();
        waitUntil("the server's message", () -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // The up-to-date case must show only the toast, with no update dialog.
        assertNull(updateDialog());

        publishVersion(132, false);
        try {
            Thread.sleep(310); // xUtils' click guard
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the interruption is not lost for the test runner.
            Thread.currentThread().interrupt();
        }
        settings.findViewById(R.id.check_new_version_rl).performClick();
        waitUntil("the update dialog", () -> updateDialog() != null);
        AppUpdateDialog dialog = updateDialog();
        assertTrue(dialogTexts(dialog).contains("1. 优化服务大厅\n2. 修复已知问题"));
        assertEquals(View.VISIBLE, inDialog(dialog, "以后再说").getVisibility());
        // The wait below covers the whole path: the backend must log the download, and the app
        // must then toast 更新失败 when it tries to install.
        inDialog(dialog, "立即更新").performClick();
        waitUntil("the package downloaded", () -> !backend().store().table("downloads").isEmpty()
                && "更新失败".equals(ShadowToast.getTextOfLatestToast()));
        // The stand-in package is not this app signed as this app, so the app refuses to install it.
        assertEquals("/download/hngh-1.8.0.apk", backend().store().table("downloads").get(0).get("path"));
        // uid 10001 ties the download request to the account signed in at the start of the test.
        assertEquals("10001", backend().store().table("downloads").get(0).get("uid"));
    }

    @Test
    public void startOffersAForcedUpdateWithoutCancel() {
        publishVersion(140, true);
        // Nothing is clicked here; the dialog must come from the check that runs when MainActivity
        // starts.
        Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        waitUntil("the update dialog at start", () -> updateDialog() != null);
        assertEquals(View.GONE, inDialog(updateDialog(), "以后再说").getVisibility());
    }

    private static AppUpdateDialog updateDialog() {
        // getShownDialogs also keeps dialogs that were already dismissed, so isShowing picks out
        // the one currently open.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AppUpdateDialog && d.isShowing()) return (AppUpdateDialog) d;
        }
        return null;
    }



}

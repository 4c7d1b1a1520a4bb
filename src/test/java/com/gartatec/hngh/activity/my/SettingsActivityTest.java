/*
 * Walks a logged-in user from the Mine tab into Settings and through each of its controls in one
 * test, because they all share one SettingsActivity and one login. The cache size shown comes from
 * a 2048-byte file written into the external cache directory before the screen opens. The push
 * switch is persisted through SPUtil under jPushOpen, which is checked by building a second screen
 * from the same intent. Log-out clears App's user, and the effect is then seen on the Mine
 * fragment's view captured earlier.
 */
package com.gartatec.hngh.activity.my;

import static com.gartatec.hngh.AccountSteps.*;
import static com.gartatec.hngh.AppTestSupport.logIn;
import static com.gartatec.hngh.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Switch;

import com.gartatec.hngh.App;
import com.gartatec.hngh.AppConfig;
import com.gartatec.hngh.MainActivity;
import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.news.NewsDetailActivity;
import com.gartatec.hngh.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** Settings, opened from the Mine tab's 设置 item: push switch, version, cache, agreements, log-out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @Before
    public void setUp() throws Exception {
        freshStart();
    }

    @Test
    public void pushVersionCacheAgreementsAndLogout() throws Exception {
        logIn("13800000001");
        // 2048 bytes is shown as 2.00KB (2048 / 1024 = 2, with two decimals). The file is written
        // before Settings is built so that its size is counted.
        File cached = new File(App.getInstance().getExternalCacheDir(), "page.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fouth).performClick();
        View mine = main.getSupportFragmentManager().getFragments().get(3).getView();
        android.support.v7.widget.RecyclerView services = mine.findViewById(R.id.mine_rv);
        // The service list fills asynchronously. Scrolling to the last item brings 设置 into the
        // laid-out rows, and the parent walk below climbs from the matched text to the row that is
        // a direct child of the list, since the row takes the click.
        waitUntil("the Mine tab's services", () -> services.getAdapter() != null && services.getAdapter().getItemCount() > 0);
        services.scrollToPosition(services.getAdapter().getItemCount() - 1);
        waitUntil("the 设置 item", () -> find(mine, "设置") != null);
        View row = find(mine, "设置");
        while (row.getParent() != services) row = (View) row.getParent();
        row.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), open.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();

        assertEquals("1.8.0", text(settings, R.id.version_num_tv));
        assertEquals("2.00KB", text(settings, R.id.cache_size_tv));
        click(settings, R.id.clear_cache_rl);
        clickInDialog("清除");
        // After 清除 is confirmed the size reads 0B and the file no longer exists.
        assertEquals("0B", text(settings, R.id.cache_size_tv));
        assertFalse(cached.exists());

        Switch push = settings.findViewById(R.id.open_push_view);
        assertTrue(push.isChecked());
        // Turning the switch off stores false under jPushOpen straight away; the default true
        // passed to get applies only when nothing has been stored.
        push.performClick();
        assertEquals(false, SPUtil.get("jPushOpen", true));
        // A new screen built from the same intent reads the stored value, so its switch starts
        // unchecked.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
        assertFalse(((Switch) again.findViewById(R.id.open_push_view)).isChecked());

        // The two agreement links open NewsDetailActivity with AppConfig.UserXX and
        // AppConfig.UserXz as the KEY_URL extra.
        click(settings, R.id.read_ysxy_view);
        Intent page = shadowOf(settings).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(AppConfig.UserXX, page.getStringExtra(NewsDetailActivity.KEY_URL));
        click(settings, R.id.read_fwxy_view);
        assertEquals(AppConfig.UserXz, shadowOf(settings).getNextStartedActivity().getStringExtra(NewsDetailActivity.KEY_URL));

        assertEquals(View.VISIBLE, settings.findViewById(R.id.login_out_tv).getVisibility());
        click(settings, R.id.login_out_tv);
        clickInDialog("确认");
        waitUntil("the log-out", settings::isFinishing);
        assertNull(App.getInstance().getUserInfo());
        // The Mine fragment view captured before Settings opened is the one that later shows the
        // login hint, so the tab reacts to the log-out without being rebuilt.
        waitUntil("the Mine tab to show the login hint", () -> mine.findViewById(R.id.no_login_hint_tv).getVisibility() == View.VISIBLE);
    }
}

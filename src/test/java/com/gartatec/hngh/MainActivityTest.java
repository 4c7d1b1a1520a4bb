/*
 * Robolectric tests of the app's start path and main screen, drawn with native graphics so a real
 * screenshot can be taken. Before each test the backend is reset and the splash screen is driven
 * through agreement and permission until it finishes. Its started Intent is then built into
 * MainActivity, kept in main for the test. The tests check the four-page pager and the Home page's
 * loaded lists, page switching by the bottom bar, and the two-press back exit. The first also
 * prints texts and writes a PNG when the hngh.screenshot system property is set.
 */
package com.gartatec.hngh;

import static com.gartatec.hngh.AppTestSupport.agreeAndGrant;
import static com.gartatec.hngh.AppTestSupport.backend;
import static com.gartatec.hngh.AppTestSupport.spaceClicks;
import static com.gartatec.hngh.AppTestSupport.texts;
import static com.gartatec.hngh.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.gartatec.hngh.activity.SplashActivity;
import com.gartatec.hngh.fragment.index.HomeFragment;
import com.gartatec.hngh.fragment.index.MineFragment;
import com.gartatec.hngh.fragment.index.ServiceFragment;
import com.gartatec.hngh.view.MyViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The app from its launcher: SplashActivity, once the user agrees and grants its permission, opens MainActivity,
 * whose Home page shows what the stand-in backend serves; the bottom bar switches pages; back twice leaves. With
 * -Dhngh.screenshot=FILE it is also the start command: it prints the main screen's texts and writes a screenshot there.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * Built afresh by startFromLauncher before every test.
     */
    private MainActivity main;

    @Before
    public void startFromLauncher() {
        // Reset before the splash so its requests see the seeded data.
        backend().reset();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Taps the agreement button, then grants the permission the splash asked for last.
        agreeAndGrant(splash);
        // The splash finishes only after its work on the main looper, so waitUntil idles the
        // looper until then, 30 s at most.
        waitUntil("the splash screen to open the main screen", () -> splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Building from the splash's Intent keeps any extras it passed.
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    @Test
    public void startsToMainTabsWithHomeFromBackend() throws Exception {
        MyViewPager pager = main.findViewById(R.id.main_viewPager);
        // Fragments in the order they were added; index 2 is not checked for a type.
        List<Fragment> pages = main.getSupportFragmentManager().getFragments();
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(pages.get(0) instanceof HomeFragment);
        assertTrue(pages.get(1) instanceof ServiceFragment);
        assertTrue(pages.get(3) instanceof MineFragment);
        // Home is the first page, index 0.
        assertEquals(0, pager.getCurrentItem());

        View home = pages.get(0).getView();
        GridView services = home.findViewById(R.id.home_category_gv);
        TabLayout cmsTabs = home.findViewById(R.id.home_cms_tab);
        // Both lists fill from backend replies, so the test waits instead of asserting at once.
        waitUntil("the home services and news columns", () -> services.getAdapter().getCount() > 0 && cmsTabs.getTabCount() > 0);
        List<String> texts = texts(main.getWindow().getDecorView());
        // The first row of the backend's cmsCategories table must show as a visible text; the list
        // of texts is the message on failure.
        assertTrue(texts.toString(), texts.contains(backend().store().table("cmsCategories").get(0).get("name")));

        // Unset: no output and no file; set, e.g. -Dhngh.screenshot=out/main.png, the PNG goes
        // there.
        String screenshot = System.getProperty("hngh.screenshot");
        if (screenshot != null) {
            System.out.println("Main screen texts: " + texts);
            writeScreenshot(main.getWindow().getDecorView(), new File(screenshot));
        }
    }

    @Test
    public void bottomBarShowsServiceThenMine() {
        MyViewPager pager = main.findViewById(R.id.main_viewPager);
        main.findViewById(R.id.second).performClick();
        // Pages count from 0, so the second bottom tab selects 1.
        assertEquals(1, pager.getCurrentItem());
        TabLayout serviceTabs = main.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.service_tab);
        // The service page's sections come from a reply, so the test waits for at least one tab.
        waitUntil("the service hall's sections", () -> serviceTabs.getTabCount() > 0);

        // Spaced so the click guard does not drop the second click.
        spaceClicks();
        main.findViewById(R.id.fouth).performClick();
        assertEquals(3, pager.getCurrentItem());
        View mine = main.getSupportFragmentManager().getFragments().get(3).getView();
        // No one logged in, so Mine shows its not-logged-in hint.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.no_login_hint_tv).getVisibility());
    }

    @Test
    public void backTwiceLeaves() {
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first press only shows the press-again toast and keeps the screen; the second right
        // after finishes it.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }


    private static void writeScreenshot(View root, File file) throws Exception {
        // Sized from the laid-out decor view; createBitmap throws for a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // getAbsoluteFile gives a bare name such as shot.png a parent folder to create.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 has no effect on lossless PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BitmapFactory.Options written = new BitmapFactory.Options();
        // Decoding bounds only reads the header, type and size without pixels, to check what
        // reached the disk.
        written.inJustDecodeBounds = true;
        byte[] png = Files.readAllBytes(file.toPath());
        BitmapFactory.decodeByteArray(png, 0, png.length, written);
        assertEquals("image/png", written.outMimeType);
        assertEquals(root.getWidth(), written.outWidth);
        assertEquals(root.getHeight(), written.outHeight);
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}

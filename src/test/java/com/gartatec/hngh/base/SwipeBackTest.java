package com.gartatec.hngh.base;

import static com.gartatec.hngh.AccountSteps.freshStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.gartatec.hngh.MainActivity;
import com.gartatec.hngh.activity.JqqdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Swipe-back, which BaseActivity turns on (50 dp edge, sensitivity 0.5) and MainActivity off: a drag from the
 * left edge of the 敬请期待 page (opened from Mine's member level) moves it with the finger; released short of half
 * the width it stays open, past half it finishes. The main screen ignores the same drag.
 */
@RunWith(RobolectricTestRunner.class)
public class SwipeBackTest {
    @Before
    public void setUp() throws Exception {
        freshStart();
    }

    @Test
    public void edgeDragClosesAScreenButNotTheMainScreen() {
        JqqdActivity page = Robolectric.buildActivity(JqqdActivity.class).setup().get();
        View content = page.findViewById(android.R.id.content);
        drag(page, 0.3f, () -> assertTrue(x(content) > 0));
        assertFalse(page.isFinishing());
        assertEquals(0, x(content));

        drag(page, 0.8f, () -> { });
        assertTrue(page.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        drag(main, 0.8f, () -> { });
        assertFalse(main.isFinishing());
    }

    /** Drags from 10 px off the left edge to this fraction of the width, checking before the release. */
    private static void drag(Activity activity, float fraction, Runnable midway) {
        View decor = activity.getWindow().getDecorView();
        assertTrue(decor.getWidth() > 0);
        float y = decor.getHeight() / 2f;
        float to = decor.getWidth() * fraction;
        long down = SystemClock.uptimeMillis();
        touch(decor, down, MotionEvent.ACTION_DOWN, 10, y);
        for (int i = 1; i <= 10; i++) {
            touch(decor, down, MotionEvent.ACTION_MOVE, 10 + (to - 10) * i / 10, y);
        }
        midway.run();
        touch(decor, down, MotionEvent.ACTION_UP, to, y);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static void touch(View decor, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        decor.dispatchTouchEvent(event);
        event.recycle();
    }

    private static int x(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[0];
    }
}

/*
 * Checks the application-feedback screen and the online message form against the test backend.
 * feedback builds FeedbackActivity directly. titles and lists find its tab titles and its lists by
 * depth-first walks of the view tree. The first test shows that the add button reads the current
 * login at click time: the same page first refuses the first seeded user with a dialog, then
 * starts a form once the second user is logged in, and the form depends on the selected tab.
 */
package com.gartatec.hngh.activity.my;

import static com.gartatec.hngh.AccountSteps.*;
import static com.gartatec.hngh.AppTestSupport.backend;
import static com.gartatec.hngh.AppTestSupport.logIn;
import static com.gartatec.hngh.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.gartatec.hngh.App;
import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.flwq.ZxsqActivity;
import com.gartatec.hngh.activity.knbf.BkjzActivity;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Application feedback (legal aid and hardship tabs, the add button's membership check) and the online message. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackAndOnlineMsgTest {
    /**
     * Only freshStart runs here; each test picks its own login.
     */
    @Before
    public void setUp() throws Exception {
        freshStart();
    }

    /**
     * When hardship is false the isFeedBack extra is left unset rather than set to false, so the
     * page gets no extra at all.
     */
    private static FeedbackActivity feedback(boolean hardship) {
        Intent intent = new Intent(App.getInstance(), FeedbackActivity.class);
        if (hardship) intent.putExtra("isFeedBack", true);
        return Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
    }

    @Test
    public void feedbackTabsAndAddButtonCheckMembership() {
        logIn("13800000001");
        FeedbackActivity page = feedback(true);
        ViewPager pager = page.findViewById(R.id.feedback_viewpager);
        // With isFeedBack set, the pager opens on tab 1 and the indicator has two titles.
        assertEquals(1, pager.getCurrentItem());
        List<View> tabs = new ArrayList<>();
        titles(page.findViewById(R.id.feedvack_indicator), tabs);
        assertEquals(2, tabs.size());
        // For the first seeded user the add button shows a dialog instead of starting a screen.
        click(page, R.id.right_iv);
        assertNotNull(find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您还不是工会会员"));
        assertNull(shadowOf(page).getNextStartedActivity());

        // Logging in again on the same page is enough: the next click on right_iv starts
        // BkjzActivity for tab 1, and after tab 0 is selected by its title the click starts
        // ZxsqActivity.
        logIn("13800000002");
        click(page, R.id.right_iv);
        assertEquals(BkjzActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        tabs.get(0).performClick();
        assertEquals(0, pager.getCurrentItem());
        click(page, R.id.right_iv);
        assertEquals(ZxsqActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // a member's page lists the legal-aid and the hardship applications (two each in the seed)
        FeedbackActivity member = feedback(true);
        // The RecyclerViews are collected once, straight after setup, and the wait re-reads only
        // their adapters. It therefore relies on both lists already being in the view tree at that
        // point.
        List<RecyclerView> lists = new ArrayList<>();
        lists(member.getWindow().getDecorView(), lists);
        waitUntil("both lists", () -> lists.size() == 2 && lists.get(0).getAdapter().getItemCount() == 2
                && lists.get(1).getAdapter().getItemCount() == 2);
    }

    /**
     * Adds view if it is a RecyclerView and still descends into it, so nested lists are found too.
     * Matches come in depth-first order, with parents before their children.
     */
    private static void lists(View view, List<RecyclerView> out) {
        if (view instanceof RecyclerView) out.add((RecyclerView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) lists(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /**
     * The same walk as lists, but for ClipPagerTitleView, so tabs.get(0) is the first title in
     * tree order.
     */
    private static void titles(View view, List<View> out) {
        if (view instanceof ClipPagerTitleView) out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) titles(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void postsOnlineMessageWithContact() {
        logIn("13800000001");
        OnlineMsgActivity msg = Robolectric.buildActivity(OnlineMsgActivity.class, new Intent(App.getInstance(), OnlineMsgActivity.class)).setup().get();
        // Content made only of spaces is refused at once with a toast, so blank input counts as
        // empty.
        type(msg, R.id.msg_content_et, "   ");
        click(msg, R.id.submit_online_msg_tv);
        assertEquals("留言内容不能为空", ShadowToast.getTextOfLatestToast());
        type(msg, R.id.msg_content_et, "希望开通夜间法律咨询");
        type(msg, R.id.msg_contact_et, "13800000001");
        click(msg, R.id.submit_online_msg_tv);
        // On success the screen finishes and toasts 提交成功. The first leaveMessages row then holds
        // the content, the contact and the poster's uid 10001.
        waitUntil("the message to be sent", msg::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> row = backend().store().table("leaveMessages").get(0);
        assertEquals("希望开通夜间法律咨询", row.get("content"));
        assertEquals("13800000001", row.get("contact"));
        assertEquals("10001", row.get("uid"));
    }
}

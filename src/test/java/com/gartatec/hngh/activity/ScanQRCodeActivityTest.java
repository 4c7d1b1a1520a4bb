/*
 * Drives the QR scanner end to end: each test opens ScanQRCodeActivity from the screen that
 * launches it, feeds it one synthetic camera frame through showToCamera, and checks where the
 * decoded text leads. A member's scan of a backend link finishes the scanner and starts
 * NewsDetailActivity. An empty result is refused with a toast, and other text is shown in a result
 * dialog. In write-off mode the scanner returns the ticket text with result code 200 to
 * MerchantWriteOffActivity, which then marks the ticket used in the backend store.
 */
package com.gartatec.hngh.activity;

import static com.gartatec.hngh.AppTestSupport.backend;
import static com.gartatec.hngh.AppTestSupport.findInDialog;
import static com.gartatec.hngh.AppTestSupport.logIn;
import static com.gartatec.hngh.AppTestSupport.logInMerchant;
import static com.gartatec.hngh.AppTestSupport.spaceClicks;
import static com.gartatec.hngh.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.member.MemberInfoActivity;
import com.gartatec.hngh.activity.merchant.MerchantWriteOffActivity;
import com.gartatec.hngh.activity.news.NewsDetailActivity;
import com.gartatec.hngh.backend.Json;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Scanning: the camera is a device, so the test hands the scanner a preview frame showing the QR code (made by the
 * app's own CodeUtils), and the zxing stand-in reads it as it would read the camera's.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanQRCodeActivityTest {

    @Before
    public void fromSeed() {
        // The backend is reset before logging in so that store rows changed by an earlier test,
        // such as a ticket's used_time, start again from the seed.
        backend().reset();
        logIn("13800000002");
        spaceClicks();
    }

    @Test
    public void memberScanOpensALinkAndShowsOtherText() {
        MemberInfoActivity info = Robolectric.buildActivity(MemberInfoActivity.class).setup().get();
        info.findViewById(R.id.member_scan_tv).performClick();
        Intent open = shadowOf(info).getNextStartedActivity();
        assertEquals(ScanQRCodeActivity.class.getName(), open.getComponent().getClassName());

        ScanQRCodeActivity scan = Robolectric.buildActivity(ScanQRCodeActivity.class, open).setup().get();
        assertEquals("扫码", ((TextView) scan.findViewById(R.id.title_tv)).getText().toString());
        String link = backend().url() + "/client/pages/news/detail?id=1";
        showToCamera(scan, link);
        // The wait polls until the scanner finishes, so the assertions below don't depend on when
        // decoding and dispatch complete after the frame is handed over.
        waitUntil("the link to open", scan::isFinishing);
        Intent page = shadowOf(scan).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getExtras().toString(), page.getExtras().toString().contains(link));

        // A second scanner built from the same intent, so the empty and plain-text cases don't
        // start from the first scanner's finished state.
        ScanQRCodeActivity again = Robolectric.buildActivity(ScanQRCodeActivity.class, open).setup().get();
        // Calls the decode callback directly with no bitmap and an empty string; the scanner must
        // toast and stay open rather than finish.
        again.analyzeCallback.onAnalyzeSuccess(null, "");
        assertEquals("券码不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        showToCamera(again, "会员之家签到点");
        waitUntil("the result dialog", () -> findInDialog("会员之家签到点") != null);
        assertNotNull(findInDialog("扫描结果"));
        findInDialog("确定").performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void writeOffModeHandsTheTicketQrBackToTheMerchantWhoWritesItOff() {
        logInMerchant(1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MerchantWriteOffActivity merchant = Robolectric.buildActivity(MerchantWriteOffActivity.class).setup().get();
        ((ViewGroup) merchant.findViewById(R.id.merchant_viewpager)).findViewById(R.id.merchant_sacan_tv).performClick();
        Intent open = shadowOf(merchant).getNextStartedActivity();
        assertEquals(ScanQRCodeActivity.class.getName(), open.getComponent().getClassName());
        // isWriteOff is the flag that makes the scanner hand its text back as a result instead of
        // acting on it itself.
        assertTrue(open.getBooleanExtra("isWriteOff", false));

        ScanQRCodeActivity scan = Robolectric.buildActivity(ScanQRCodeActivity.class, open).setup().get();
        // the small QR of a ticket (TicketShowActivity draws "hnghy" + key)
        showToCamera(scan, "hnghyHNQ00001032");
        waitUntil("the scanner to answer", scan::isFinishing);
        // The flow uses 200 as its result code, not Activity.RESULT_OK, and the ticket text comes
        // back whole, prefix included.
        assertEquals(200, shadowOf(scan).getResultCode());
        assertEquals("hnghyHNQ00001032", shadowOf(scan).getResultIntent().getStringExtra("ticket_num"));

        // Separately built activities don't pass results to each other, so the scanner's result
        // intent is delivered to the merchant by hand, paired with the original request intent.
        shadowOf(merchant).receiveResult(open, 200, shadowOf(scan).getResultIntent());
        waitUntil("the write-off result", () -> findInDialog("核销成功") != null);
        // The store holds the key HNQ00001032 without the scanned prefix, so the write-off has
        // matched the prefixed text to the stored ticket; a used_time above 0 shows it was
        // recorded.
        assertTrue(Json.num(backend().store().find("tickets", "key", "HNQ00001032").get("used_time"), 0) > 0);
    }

    /** Hands the scanner one camera preview frame (NV21) showing the QR code of the text. */
    private static void showToCamera(ScanQRCodeActivity scan, String text) {
        Bitmap qr = CodeUtils.createImage(text, 300, 300, null);
        int w = qr.getWidth();
        int h = qr.getHeight();
        int[] pixels = new int[w * h];
        qr.getPixels(pixels, 0, w, 0, 0, w, h);
        // NV21 is a full-size luminance plane followed by interleaved chroma at a quarter of the
        // resolution, hence w*h*3/2 bytes: for a 300 by 300 image that is 90000 + 45000 = 135000.
        byte[] frame = new byte[w * h * 3 / 2];
        // 128 is zero chroma, so the chroma half leaves the frame grey and only the luminance
        // written below carries the code.
        java.util.Arrays.fill(frame, (byte) 128);
        for (int k = 0; k < w * h; k++) {
            // BT.601 luma weights scaled by 1000: black gives 0 and white gives (255*299 + 255*587
            // + 255*114)/1000 = 255, so dark and light modules keep full contrast.
            frame[k] = (byte) ((Color.red(pixels[k]) * 299 + Color.green(pixels[k]) * 587 + Color.blue(pixels[k]) * 114) / 1000);
        }
        // onPreviewFrame receives the camera along with the data, so the preview size is set to
        // the bitmap's width and height to match the buffer's layout.
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(w, h);
        camera.setParameters(parameters);
        // The scanning fragment lives in fl_my_container; calling its preview callback directly
        // stands in for the camera delivering a frame.
        CaptureFragment capture = (CaptureFragment) scan.getSupportFragmentManager().findFragmentById(R.id.fl_my_container);
        capture.onPreviewFrame(frame, camera);
        // Releasing the camera lets the next call to showToCamera within the same test open it
        // again.
        camera.release();
    }
}

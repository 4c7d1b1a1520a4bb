/*
 * Builds an invitation poster and shares it as an image. init reads count, name, unit and qrCode
 * from the launching intent, with fallbacks when they are absent. It encodes qrCode into a QR
 * bitmap and joins four formatted string resources into one text. After the first layout, a
 * one-shot pre-draw listener splits that text at the TextView's own line breaks into separate
 * TextViews in lines_ll, colors the name or count red, and picks the block's top margin from the
 * line count. The invite button goes through checkStoragePermission, which snapshots content_rl
 * and hands it to share; permission results and returns from the permission dialog both re-enter
 * that check.
 */
package com.gartatec.hngh.activity.rhzh;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartatec.hngh.R;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.StatusBarUtil;
import com.umeng.socialize.media.UMImage;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_invite_others)
public class InviteOthersActivity extends BaseActivity {


    @ViewInject(R.id.invite_content_rl)
    RelativeLayout invite_content_rl;
    @ViewInject(R.id.invite_content_tv)
    TextView invite_content_tv;
    @ViewInject(R.id.lines_ll)
    LinearLayout lines_ll;
    /**
     * The four parts of the invitation text, filled from string resources in init and joined there
     * with newlines.
     */
    String company = "";
    String hello = "";
    String who = "";
    String come_on = "";

    @ViewInject(R.id.content_rl)
    RelativeLayout content_rl;
    @ViewInject(R.id.qr_code_iv)
    ImageView qr_code_iv;

    /**
     * Member count formatted into the invite line; its decimal text, such as "25", is also what
     * gets colored on a line that lacks the name.
     */
    int count = 25;
    String name = "";
    @ViewInject(R.id.invite_now_tv)
    TextView invite_now_tv;
    @ViewInject(R.id.invite_parent_view_ll)
    LinearLayout invite_parent_view_ll;
    @ViewInject(R.id.seal_iv)
    ImageView seal_iv;
    String unit = "";
    /**
     * Text encoded into the QR image; it falls back to a fixed download address when the extra is
     * missing or empty.
     */
    String qrCode = "";

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        setTitle("邀请同事");

        // count falls back to 25 only when the extra is absent, while name, unit and qrCode also
        // fall back when they are empty, so the later contains and indexOf calls on name never get
        // null.
        count = getIntent().getIntExtra("count", 25);
        name = getIntent().getStringExtra("name");
        unit = getIntent().getStringExtra("unit");
        qrCode = getIntent().getStringExtra("qrCode");
        if (TextUtils.isEmpty(qrCode)) {
            qrCode = "http://app.example:9081/hn-api/show-page/download";
        }
        if (TextUtils.isEmpty(name)) {
            name = "李先生";
        }
        if (TextUtils.isEmpty(unit)) {
            unit = "示例科技有限公司";
        }

        // The launcher icon is passed to CodeUtils.createImage as its logo bitmap, and the code is
        // drawn square with the x210 dimension, in pixels, on each side.
        Bitmap mBitmap =
                BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);

        Bitmap bitmap = CodeUtils.createImage(qrCode, (int) getResources().getDimension(R.dimen.x210),
                (int) getResources().getDimension(R.dimen.x210), mBitmap);
        qr_code_iv.setImageBitmap(bitmap);

        company = mContext.getResources().getString(R.string.invite_company, unit);
        hello = mContext.getResources().getString(R.string.invite_hello);
        who = mContext.getResources().getString(R.string.invite, name, count);
        come_on = mContext.getResources().getString(R.string.invite_come_on);
        // Because of the three explicit newlines the text always lays out as at least four lines,
        // and any part too wide for the view wraps into more.
        String text = company + "\n" + hello + "\n" + who + "\n" + come_on;
        invite_content_tv.setText(text);
        // Line breaks are only known after layout, so the splitting waits for the pre-draw pass,
        // and the listener removes itself first so the relayout caused by the new LayoutParams and
        // the added views cannot run it again.
        invite_content_tv.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        invite_content_tv.getViewTreeObserver().removeOnPreDrawListener(this);
// 获取TextView高度
                        int height = invite_content_tv.getHeight();
                        MyLog.i(TAG, "getHeight=" + height);
                        MyLog.i(TAG, "TextView 行数：" + invite_content_tv.getLineCount());

                        // Past nine laid-out lines the block gets the y150 top margin instead of
                        // y190; the side margins are x110 in both cases.
                        if (invite_content_tv.getLineCount() > 9) {
                            RelativeLayout.LayoutParams layoutParams =
                                    new RelativeLayout.LayoutParams(
                                            RelativeLayout.LayoutParams.MATCH_PARENT,
                                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.setMargins((int) (getResources().getDimension(R.dimen.x110)),
                                    (int) (getResources().getDimension(R.dimen.y150)),
                                    (int) (getResources().getDimension(R.dimen.x110)),
                                    0);
                            invite_content_rl.setLayoutParams(layoutParams);
                        } else {
                            RelativeLayout.LayoutParams layoutParams =
                                    new RelativeLayout.LayoutParams(
                                            RelativeLayout.LayoutParams.MATCH_PARENT,
                                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.setMargins((int) (getResources().getDimension(R.dimen.x110)),
                                    (int) (getResources().getDimension(R.dimen.y190)),
                                    (int) (getResources().getDimension(R.dimen.x110)),
                                    0);
                            invite_content_rl.setLayoutParams(layoutParams);
                        }


                        // Each pass cuts text from the previous line's end to getLineEnd(i), so
                        // the pieces join back into text exactly; line ends of 12 and 20 give
                        // [0,12) and then [12,20).
                        Layout layout = invite_content_tv.getLayout();
// 截取
                        int length = 0;
                        lines_ll.removeAllViews();

                        for (int i = 0; i < invite_content_tv.getLineCount(); i++) {
                            int tep = layout.getLineEnd(i);
                            String line = text.substring(length, tep);
                            MyLog.i(TAG, "setMyText: line " + line);

                            View view =
                                    LayoutInflater.from(mContext).inflate(R.layout.item_invite_content_text_layout,
                                            null);
                            TextView contentTv = (TextView) view.findViewById(R.id.content_tv);

                            // Only the first match on a line is colored, and the name takes
                            // precedence, so a line holding both name and count colors just the
                            // name. The index comes from the raw line but the span goes on the
                            // copy without "\n", and the two agree because a layout line's newline
                            // sits at its end.
                            if (line.contains(name)) {
                                int[] index = new int[1];
                                index[0] = line.indexOf(name);
                                MyLog.i(TAG, "  index[0] " + index[0]);

                                SpannableStringBuilder builder = new SpannableStringBuilder(line.replace("\n", ""));
                                builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_red)),
                                        index[0], index[0] + name.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                contentTv.setText(builder);
                            } else if (line.contains(count + "")) {
                                int[] index = new int[1];
                                index[0] = line.indexOf(count + "");
                                MyLog.i(TAG, "  index[0] " + index[0]);
                                SpannableStringBuilder builder = new SpannableStringBuilder(line.replace("\n", ""));
                                builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_red)),
                                        index[0], index[0] + (count + "").length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                contentTv.setText(builder);
                            } else {
                                contentTv.setText(line.replace(("\n"), ""));
                            }

                            lines_ll.addView(view);

                            // Moving length to this line's end makes the next substring start
                            // exactly where this one stopped.
                            length = tep;
                        }

                        // Returning false cancels the current frame, so the next draw shows the
                        // rebuilt lines rather than the single TextView's layout.
                        return false;
                    }
                });

    }

    /**
     * Draws v as currently laid out into a new ARGB_8888 bitmap of its size; v must already be
     * measured, since createBitmap rejects a zero width or height.
     */
    public Bitmap createViewBitmap(View v) {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }

    @Event({R.id.back_iv, R.id.invite_now_tv})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.invite_now_tv:
                checkStoragePermission();
                break;
        }
    }

    /**
     * Set by the first system permission request from this activity instance, and combined with
     * the rationale flag below to reach the dialog branch.
     */
    private boolean storagePermissionAsked = false;

    /**
     * With the permission held, it shares a snapshot of content_rl taken at tap time, after the
     * pre-draw pass has rebuilt the lines; otherwise it either asks the system or shows the
     * dialog, both tagged with REQUEST_PERMISSION_STORAGE_CODE.
     */
    private void checkStoragePermission() {
        if (hasStoragePermission()) {
            UMImage image = new UMImage(mContext, createViewBitmap(content_rl));
            showLoading();


            share(2, "邀请同事", "邀请页面", "", image, invite_parent_view_ll);
        } else {
            boolean shouldProvideRationale =
                    ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // shouldShowRequestPermissionRationale is false both before the first request and
            // after a permanent denial, so only the second case goes to the dialog rather than to
            // a system request.
            if (storagePermissionAsked && !shouldProvideRationale) {
                CommonUtils.showNoPermissionDialog(this, "海南工会云请求获取存储权限", REQUEST_PERMISSION_STORAGE_CODE);
            } else {
                storagePermissionAsked = true;
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_PERMISSION_STORAGE_CODE);
            }
        }
    }

    /**
     * A grant re-runs the check and so shares at once; a denial does nothing here, and the next
     * tap starts over in checkStoragePermission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MyLog.i(TAG, "onRequestPermissionsResult- - " + (permissions.length > 0 ? permissions[0] : ""));
        switch (requestCode) {
            case REQUEST_PERMISSION_STORAGE_CODE:
                if (hasStoragePermission()) {
                    checkStoragePermission();
                }
                break;
        }
    }

    /**
     * Returning with the dialog's request code re-runs the whole check, which shares if the
     * permission was granted in the meantime and may otherwise show the dialog again, since
     * storagePermissionAsked is still true.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_PERMISSION_STORAGE_CODE:
                checkStoragePermission();
                break;
        }
    }
}

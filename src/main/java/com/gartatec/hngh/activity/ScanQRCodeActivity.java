/*
 * Scans QR codes with the zxing CaptureFragment placed in the layout's container, and acts on the
 * decoded text through analyzeCallback. A boolean intent extra picks the mode: in write-off mode
 * the text goes back to the caller as an activity result; otherwise links open in the news detail
 * page and other text is shown in a dialog. A button toggles the flashlight, and a local flag
 * mirrors its state so that a scan success or onDestroy can switch it off.
 */
package com.gartatec.hngh.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.news.NewsDetailActivity;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.StatusBarUtil;
import com.gartatec.hngh.view.TipsDialog;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_scan_qrcode)
public class ScanQRCodeActivity extends BaseActivity {

    @ViewInject(R.id.open_flash_iv)
    ImageView open_flash_iv;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    /**
     * Read once in init from the "isWriteOff" extra; a missing intent or extra leaves it false.
     */
    private boolean isWriteOff = false; //是否是核销模式
    /**
     * Mirrors the torch state set through CodeUtils, and each path that turns the light off also
     * clears it.
     */
    private boolean isLightTurnOn = false;    //是否打开闪光灯

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        isWriteOff = (getIntent() != null && getIntent().getBooleanExtra("isWriteOff", false));
        StatusBarUtil.setStatusBarMode(this, false);

        setTitle("扫码");
        setLeftTvBackground(R.mipmap.ic_back_white);
        setTitleTvColor(getResources().getColor(R.color.white));
        setTitleBarBgColor(getResources().getColor(R.color.black));

        // The fragment gets the my_camera layout and the callback before it replaces the
        // container's content.
        captureFragment = new CaptureFragment();
        CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera);
        captureFragment.setAnalyzeCallback(analyzeCallback);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();
    }

    @Event(value = {R.id.back_iv, R.id.open_flash_iv})
    private void doMyClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.open_flash_iv:
                if (isLightTurnOn){
                    CodeUtils.isLightEnable(false);
                    isLightTurnOn = false;
                }else {
                    CodeUtils.isLightEnable(true);
                    isLightTurnOn = true;
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Switches off a torch left on, before the activity is torn down.
        if (isLightTurnOn){
            CodeUtils.isLightEnable(false);
            isLightTurnOn = false;
        }
        super.onDestroy();
    }

    private CaptureFragment captureFragment;

    /**
     * Assigned when the activity is constructed, so it is already set when init hands it to the
     * fragment.
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {

            // The torch goes off as soon as a code is read, whatever the text turns out to be.
            if (isLightTurnOn){
                CodeUtils.isLightEnable(false);
                isLightTurnOn = false;
            }

            MyLog.i(TAG, "扫描结果：" + result);
            try {
                // A null result throws here and is caught below, so only a stack trace follows; an
                // empty string shows a toast and keeps the page open.
                if (result.equals("")) {
                    showShortToast("券码不能为空");
                    return;
                }

                MyLog.i(TAG, "扫描结果 - 解码：" + result);
                if (isWriteOff) {
                    Intent intent = new Intent();
                    intent.putExtra("ticket_num", result);
                    // The caller receives result code 200 with extra "ticket_num"; for example,
                    // scanning ABC123 returns ticket_num=ABC123.
                    setResult(200, intent);
                    finish();
                } else {
                    if (result.contains("http://") || result.contains("https://")) {
                        NewsDetailActivity.jumpNews(mContext,"",result);
                        finish();
                    }else {
                        // Plain text appears in a confirm-only dialog, and the page closes only
                        // when the user confirms.
                        new TipsDialog(mContext).setOnlyConfirm()
                                .setConfirmText("确定")
                                .setTitle("扫描结果")
                                .hideCloseImageView()
                                .setContentText(result)
                                .setOnConifrmClickListener(new TipsDialog.OnConfirmClickListener() {
                                    @Override
                                    public void onConfirmClick(TipsDialog tipsDialog) {
                                        tipsDialog.dismiss();
                                        finish();
                                    }
                                }).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAnalyzeFailed() {
            // Failure only shows a toast, and the activity stays open for another scan.
            showShortToast("解析二维码失败");
        }
    };

    @Override
    protected void writeOffResponse(boolean success, String errorMsg) {
        // Passes the arguments straight to BaseActivity with no handling of its own.
        super.writeOffResponse(success, errorMsg);
    }
}

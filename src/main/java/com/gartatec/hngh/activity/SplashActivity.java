/*
 * The steps run as a chain: init → agreement dialog on first run → checkPhoneStatePermission →
 * queryCoopenInfo → openMain. A denied permission shows a dialog that uses the same request code,
 * which leads back through onActivityResult to another check. Success, failure and error of the
 * query all end in openMain, which the isOpened flag limits to a single start of MainActivity.
 */
package com.gartatec.hngh.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;

import com.gartatec.hngh.App;
import com.gartatec.hngh.MainActivity;
import com.gartatec.hngh.R;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.bean.CoopenInfo;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.dataToBean.JsonDataToBeanUtils;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.SPUtil;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;
import com.gartatec.hngh.view.TipsDialog;
import com.gartatec.hngh.viewModel.HomeFragmentViewModel;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.io.File;

/**
 * 启动页：显示上次下载的开屏图；首次启动先请用户同意隐私协议和用户服务协议，再检查读取手机状态权限；
 * 然后查询开屏信息（记下其id供打开时长上报，并下载新的开屏图），进入主页。
 */
@ContentView(R.layout.activity_splash)
public class SplashActivity extends BaseActivity {
    @ViewInject(R.id.splash_iv)
    ImageView splashIv;

    /**
     * Set by openMain so MainActivity is started at most once even if more than one callback
     * reaches it.
     */
    private boolean isOpened = false;

    @Override
    protected void init(Bundle savedInstanceState) {
        String coopenFile = (String) SPUtil.get("app_coopen_file", "");
        // Without a saved path, or when the file has been deleted, the image from the layout
        // stays.
        if (!TextUtils.isEmpty(coopenFile) && new File(coopenFile).exists()) {
            splashIv.setImageBitmap(BitmapFactory.decodeFile(coopenFile));
        }
        // The flag is written only when the user agrees, so declining shows the dialog again on
        // the next start.
        if ((Boolean) SPUtil.get("isAgreementAppXX", false)) {
            checkPhoneStatePermission();
        } else {
            showAgreementDialog();
        }
    }

    private void showAgreementDialog() {
        SpannableStringBuilder content = new SpannableStringBuilder("欢迎使用！请您仔细阅读");
        appendLink(content, "《隐私协议》", true);
        content.append("和");
        appendLink(content, "《用户服务协议》", false);
        content.append("，点击“同意”即表示您已阅读并同意上述协议。");
        TipsDialog dialog = new TipsDialog(mContext)
                .setTitle("用户协议和隐私政策")
                .hideCloseImageView()
                .setContentText(content)
                .setOkText("同意")
                .setCancelText("不同意")
                .setOnOkAndCancelClickListener(new TipsDialog.OnOkAndCancelClickListener() {
                    @Override
                    public void onOkClick(TipsDialog tipsDialog) {
                        tipsDialog.dismiss();
                        SPUtil.put("isAgreementAppXX", true);
                        checkPhoneStatePermission();
                    }

                    @Override
                    public void onCancelClick(TipsDialog tipsDialog) {
                        tipsDialog.dismiss();
                        // Declining closes the app's start screen without saving the flag.
                        finish();
                    }
                });
        // Not cancelable, so the back key cannot dismiss the dialog without a choice.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void appendLink(SpannableStringBuilder content, String text, final boolean privacy) {
        // The span covers only the text just appended. For example, the first link starts after
        // the 11 characters of the greeting and spans 11 to 17.
        int start = content.length();
        content.append(text);
        content.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (privacy) {
                    jumpXXActivity();
                } else {
                    jumpXzActivity();
                }
            }
        }, start, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void checkPhoneStatePermission() {
        // When the permission is already granted, no request is shown and the flow goes straight
        // to the query.
        if (hasPhoneStatePermission()) {
            queryCoopenInfo();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE},
                    REQUEST_PERMISSION_PHONE_STATE_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_PHONE_STATE_CODE) {
            // Checks the actual permission state rather than grantResults.
            if (hasPhoneStatePermission()) {
                queryCoopenInfo();
            } else {
                CommonUtils.showNoPermissionDialog(this, "请求获取手机状态权限，用于识别设备、保障账号安全。不授权将无法使用本应用",
                        REQUEST_PERMISSION_PHONE_STATE_CODE);
            }
        }
    }

    /** Back from the permission page that 去授权 opened: goes on when the permission was given there, else asks again. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PERMISSION_PHONE_STATE_CODE) {
            // Checks again on return, so the user is asked repeatedly until the permission is
            // granted.
            checkPhoneStatePermission();
        }
    }

    private void queryCoopenInfo() {
        RequestParams params = new RequestParams(Urls.getRequestUrlV2(Urls.NEW_APP_COOPEN));
        HttpUtils.get(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                try {
                    CoopenInfo coopenInfo = JsonDataToBeanUtils.backCoopenInfo(result.optJSONObject("data"));
                    // A null result stores nothing. The id is set before MainActivity opens so it
                    // is in place there.
                    if (coopenInfo != null) {
                        App.getInstance().appCoopenInfoId = coopenInfo.getId();
                        if (!TextUtils.isEmpty(coopenInfo.getCover())) {
                            new HomeFragmentViewModel().downloadAppCoopenFile(mContext, coopenInfo.getCover());
                        }
                    }
                } catch (Exception e) {
                    // A parsing error is only logged, and the main page still opens.
                    MyLog.e("SplashActivity", "coopen: " + e.getMessage());
                }
                openMain();
            }

            @Override
            public void onFailBack(JSONObject result) {
                openMain();
            }

            @Override
            public void onRequestError(Throwable ex) {
                openMain();
            }
        });
    }

    private void openMain() {
        // The isFinishing check means that when the splash is already closing, for example after
        // declining, MainActivity is not started.
        if (isOpened || isFinishing()) {
            return;
        }
        isOpened = true;
        startActivity(new Intent(mContext, MainActivity.class));
        finish();
    }
}

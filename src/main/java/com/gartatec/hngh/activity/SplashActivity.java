package com.gartatec.hngh.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.gartatec.hngh.App;
import com.gartatec.hngh.MainActivity;
import com.gartatec.hngh.R;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.bean.CoopenInfo;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.dataToBean.JsonDataToBeanUtils;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.SPUtil;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;
import com.gartatec.hngh.viewModel.HomeFragmentViewModel;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.io.File;

/**
 * 启动页：显示上次下载的开屏图，查询开屏信息（记下其id供打开时长上报，并下载新的开屏图），然后进入主页。
 */
@ContentView(R.layout.activity_splash)
public class SplashActivity extends BaseActivity {
    @ViewInject(R.id.splash_iv)
    ImageView splashIv;

    private boolean isOpened = false;

    @Override
    protected void init(Bundle savedInstanceState) {
        String coopenFile = (String) SPUtil.get("app_coopen_file", "");
        if (!TextUtils.isEmpty(coopenFile) && new File(coopenFile).exists()) {
            splashIv.setImageBitmap(BitmapFactory.decodeFile(coopenFile));
        }
        queryCoopenInfo();
    }

    private void queryCoopenInfo() {
        RequestParams params = new RequestParams(Urls.getRequestUrlV2(Urls.NEW_APP_COOPEN));
        HttpUtils.get(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                try {
                    CoopenInfo coopenInfo = JsonDataToBeanUtils.backCoopenInfo(result.optJSONObject("data"));
                    if (coopenInfo != null) {
                        App.getInstance().appCoopenInfoId = coopenInfo.getId();
                        if (!TextUtils.isEmpty(coopenInfo.getCover())) {
                            new HomeFragmentViewModel().downloadAppCoopenFile(mContext, coopenInfo.getCover());
                        }
                    }
                } catch (Exception e) {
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
        if (isOpened || isFinishing()) {
            return;
        }
        isOpened = true;
        startActivity(new Intent(mContext, MainActivity.class));
        finish();
    }
}

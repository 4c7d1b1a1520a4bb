/*
 * Opens an external psychological consultation web page inside an AgentWeb view. init assembles
 * the page URL from fixed channel parameters and, when a user is logged in, adds an MD5 hash of
 * the user id and the URL-encoded avatar address. It then loads the URL into the container. The
 * pause, resume and destroy callbacks forward to the web view's lifecycle, so mAgentWeb must be
 * created in init before any of them runs.
 */
package com.gartatec.hngh.activity.xlyz;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.gartatec.hngh.App;
import com.gartatec.hngh.R;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.utils.CustomSettings;
import com.gartatec.hngh.utils.StatusBarUtil;
import com.just.agentweb.AgentWeb;

import org.xutils.common.util.MD5;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_xlzx)
public class XlzxActivity extends BaseActivity {

    @ViewInject(R.id.fl_container)
    FrameLayout flContainer;
    private AgentWeb mAgentWeb;

    /**
     * 咨询服务接入参数
     */
    private String baseUrl = "https://bot.biyouxinli.com/lianxin-botserver/openApi/gotoPsyBot";
    private String channel = "YOUR_CHANNEL";
    private String chnlCode = "YOUR_CHANNEL_CODE";

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("心理咨询");
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);

        // If getUserInfo is null, the URL carries only the two channel parameters. The id is
        // hashed with MD5, so the raw user id is never placed in the URL.
        StringBuffer url = new StringBuffer(baseUrl);
        url.append("?channel=").append(channel).append("&chnlCode=").append(chnlCode);
        if (App.getInstance().getUserInfo() != null) {
            if (!App.getInstance().getUserId_2().isEmpty()) {
                url.append("&unionId=").append(MD5.md5(App.getInstance().getUserId_2()));
            }
            if (!App.getInstance().getUserInfo().getAvatar().isEmpty()) {
                // Uri.encode escapes characters such as "/" and "?" so the avatar address stays
                // one query value.
                url.append("&userIcon=").append(Uri.encode(App.getInstance().getUserInfo().getAvatar()));
            }
        }
        // The -1 arguments are MATCH_PARENT, so the web view fills the frame in both directions.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(flContainer, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .setAgentWebWebSettings(new CustomSettings())
                .createAgentWeb()
                .ready()
                .go(url.toString());

        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Left empty; pointer capture changes are ignored.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected void onPause() {
        // Pauses the web view before the activity's own pause handling.
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }
}

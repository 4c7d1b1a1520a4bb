/*
 * Shows the signed-in user's membership card screen (avatar, name, level, card number and a
 * scannable code) and routes taps to scanning, benefits, the card wallet, login or member
 * certification. The display is driven by App's global user state: init and the EventBus handler
 * both end up in loadUserInfo, which picks one of four layouts from getVipLevel. The code image
 * comes from getQRCodeData, which schedules its own refresh through the base class's myHandler, so
 * onDestroyView must unregister and cancel that pending message. The event and the isStart flag
 * are shared fields read across these callbacks.
 */
package com.gartatec.hngh.fragment.index;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gartatec.hngh.App;
import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.JqqdActivity;
import com.gartatec.hngh.activity.ScanQRCodeActivity;
import com.gartatec.hngh.activity.login.LoginActivity;
import com.gartatec.hngh.activity.member.MemberCardPackageActivity;
import com.gartatec.hngh.activity.member.MemberCertificationActivity;
import com.gartatec.hngh.activity.rhzh.RhzhProgressActivity;
import com.gartatec.hngh.base.BaseFragment;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.model.EventUtil;
import com.gartatec.hngh.utils.FrescoUtil;
import com.gartatec.hngh.utils.MobleInfo;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_member)
public class MemberFragment extends BaseFragment {

    @ViewInject(R.id.member_avater_iv)
    SimpleDraweeView member_avater_iv;

    @ViewInject(R.id.member_name_tv)
    TextView member_name_tv;

    @ViewInject(R.id.member_no_tv)
    TextView member_no_tv;

    @ViewInject(R.id.memeber_Level_tv)
    TextView memeber_Level_tv;

    @ViewInject(R.id.bind_member_card_tv)
    TextView bind_member_card_tv;

    @ViewInject(R.id.normal_tips_tv)
    TextView normal_tips_tv;

    @ViewInject(R.id.no_bind_rl)
    RelativeLayout no_bind_rl;

    @ViewInject(R.id.bind_code_ll)
    RelativeLayout bind_code_ll;

    @ViewInject(R.id.barcode_iv)
    ImageView barcode_iv;
    @ViewInject(R.id.qrcode_iv)
    ImageView qrcode_iv;


    /**
     * Set to true only after a code image has been loaded successfully, so repeated loadUserInfo
     * calls at level 2 (for example after an update_userinfo event) do not request a new code each
     * time; onReLoadQRCode clears it.
     */
    boolean isStart = false;
    /**
     * Registers with EventBus before the first render so that a membership or logout event
     * arriving later still reaches onEvent; the matching unregister is in onDestroyView.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        loadUserInfo();
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        // 显示头像
        if (App.getInstance().getUserInfo() != null && !App.getInstance().getUserInfo().getAvatar().equals("")) {
            // A non-empty avatar URL loads from the network; no user info or an empty string falls
            // back to the bundled default head image.
            FrescoUtil.getInstance().loadNetImage(member_avater_iv, App.getInstance().getUserInfo().getAvatar());
        } else {
            FrescoUtil.getInstance().loadResourceImage(member_avater_iv, R.mipmap.ic_default_head_img);
        }
        // 显示会员等级
        if (App.getInstance().getVipLevel() == 0) {
            // 注册用户
            if (App.getInstance().getUserInfo() != null && !App.getInstance().getUserInfo().getAvatar().equals("")) {
                FrescoUtil.getInstance().loadNetImage(member_avater_iv, App.getInstance().getUserInfo().getAvatar());
            }
            // Level 0 is treated as a registered but uncertified user: the code area is hidden and
            // the prompt area is shown, with the button leading to certification. A level outside
            // 0, 1, 2 and -1 matches no branch and leaves every view as it was.
            memeber_Level_tv.setText("注册用户");
            bind_code_ll.setVisibility(View.GONE);
            no_bind_rl.setVisibility(View.VISIBLE);
            member_no_tv.setVisibility(View.GONE);
            normal_tips_tv.setText(mContext.getResources().getString(R.string.go_to_bind_member_card));
            bind_member_card_tv.setText("认 证 会 员");
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_member_temp);
            // Without explicit bounds setCompoundDrawables would draw nothing, so the drawable's
            // own minimum size is used.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            memeber_Level_tv.setCompoundDrawables(drawable, null, null, null);

            member_name_tv.setText(App.getInstance().getNickName());
        } else if (App.getInstance().getVipLevel() == 1) {
            // 临时会员
            memeber_Level_tv.setText("临时会员");
            bind_code_ll.setVisibility(View.GONE);
            no_bind_rl.setVisibility(View.VISIBLE);
            member_no_tv.setVisibility(View.GONE);
            normal_tips_tv.setText("您的入会申请已提交，\n请耐心等待审核结果！");
            bind_member_card_tv.setText("认 证 会 员");

            member_name_tv.setText(App.getInstance().getNickName());
        } else if (App.getInstance().getVipLevel() == 2) {
            // 2普通会员
            memeber_Level_tv.setText("普通会员");
            memeber_Level_tv.setCompoundDrawables(null, null, null, null);
            // Only level 2 swaps the layouts: the code block becomes visible and the prompt block
            // is hidden, the reverse of the other three branches.
            bind_code_ll.setVisibility(View.VISIBLE);
            no_bind_rl.setVisibility(View.GONE);
            member_no_tv.setVisibility(View.VISIBLE);
            member_no_tv.setText("会员卡号：" + App.getInstance().getVipCardNo());
            // For a regular member the name shown comes from the member card record rather than
            // the nickname used by the other levels.
            member_name_tv.setText(App.getInstance().getUserInfo().getMemberCardModel().getName());
            // The first render at level 2 fetches the code; later renders reuse the image already
            // set on qrcode_iv.
            if (!isStart) {
                // 加载二维码
                getQRCodeData();
            }
        } else if (App.getInstance().getVipLevel() == -1) {
            // 游客
            memeber_Level_tv.setText("游客");
            // Level -1 is the logged-out state; the same button text now leads to login, matching
            // the null-user check in onClick.
            normal_tips_tv.setText("您还未登录，\n登录后才能享受更多福利！");
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_member_temp);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            memeber_Level_tv.setCompoundDrawables(drawable, null, null, null);
            bind_member_card_tv.setText("去 登 录");
            bind_code_ll.setVisibility(View.GONE);
            no_bind_rl.setVisibility(View.VISIBLE);
            member_no_tv.setVisibility(View.GONE);
            member_name_tv.setText("游客");
        }
    }


    /**
     * EventBus回调
     *
     * @param eventUtil
     */
    @Subscribe
    public void onEvent(EventUtil eventUtil) {
        // The event is stored in the shared eventUtil field because onUIThreadTodo reads it from
        // there rather than taking it as a parameter.
        this.eventUtil = eventUtil;
        toRefreshUI();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Removing the pending refresh message stops the five-minute timer set in getQRCodeData
        // from firing against a view that no longer exists.
        if (myHandler != null) {
            myHandler.removeMessages(toDoOther);
        }
    }

    /**
     * One handler serves five ids; tapping the code image itself forces an immediate refetch.
     */
    @Event({R.id.member_scan_tv, R.id.member_exclusive_tv, R.id.member_package_tv, R.id.bind_member_card_tv,R.id.qrcode_iv})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.member_scan_tv:// 扫一扫
                // These three entries stop early when checkLogin reports no login, so no screen
                // opens and no statistics event is sent.
                if (!checkLogin()) {
                    return;
                }
                mIntent = new Intent(mContext, ScanQRCodeActivity.class);
                mIntent.putExtra("title", "扫一扫");
                startActivity(mIntent);
                // 自定义事件统计
                MobleInfo.onEventObject(mContext, "event_scan", MobleInfo.getInstallMap(mContext));
                break;
            case R.id.member_exclusive_tv:
                if (!checkLogin()) {
                    return;
                }
                JqqdActivity.start(mContext);
                break;
            case R.id.member_package_tv:// 会员卡包
                if (!checkLogin()) {
                    return;
                }
                mIntent = new Intent(mContext, MemberCardPackageActivity.class);
                startActivity(mIntent);
                // 自定义事件统计
                MobleInfo.onEventObject(mContext, "event_package", MobleInfo.getInstallMap(mContext));
                break;
            case R.id.bind_member_card_tv:// 认证会员
                // The button's meaning depends on whether user info exists: absent means login,
                // present means the certification status must be asked of the server first.
                if (App.getInstance().getUserInfo() == null) {
                    // 去登录
                    mIntent = new Intent(mContext, LoginActivity.class);
                    startActivity(mIntent);
                } else {
                    // 认证会员
                    checkVipLevelStatus();
                }
                break;
            case R.id.qrcode_iv:
                getQRCodeData();
                break;
            default:
                break;
        }

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 检查会员认证状态
     */
    private void checkVipLevelStatus() {
        // Queries the membership application status (applyType 1) and opens a screen based on the
        // answer; the loading dialog is dismissed on every callback path.
        showLoading();
        RequestParams requestParams = new RequestParams(Urls.getRequestUrl("/proces/getApplyStatus"));
        requestParams.addParameter("applyType", 1);
        HttpUtils.get(requestParams, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject jsonObject) {
                dismissLoading();
                MyLog.i(TAG, "入会-onSuccessBack: " + jsonObject.toString());
                // An empty status, or no "data" object, means no decision can be made, so the
                // server message is shown instead.
                JSONObject data = jsonObject.optJSONObject("data");
                String status = data == null ? "" : data.optString("status");
                String message = data == null ? jsonObject.optString("message") : data.optString("message");
                if (TextUtils.isEmpty(status)) {
                    showLongToast(message);
                } else {
                    // Status "0" or "2" opens the certification form; any other non-empty status,
                    // for example "1", opens the application progress screen instead.
                    if (status.equals("0") || status.equals("2")) {
                        // 去认证入会
                        mIntent = new Intent(mContext, MemberCertificationActivity.class);
                        mIntent.putExtra("title", "会员认证");
                        startActivity(mIntent);
                        // 自定义事件统计
                        MobleInfo.onEventObject(mContext, "event_rz", MobleInfo.getInstallMap(mContext));
                    } else {
                        // 查看入会申请进度
                        mIntent = new Intent(mContext, RhzhProgressActivity.class);
                        // The progress screen receives type "1", the same application type sent in
                        // the request above.
                        mIntent.putExtra("type", "1");
                        startActivity(mIntent);

                    }
                }
            }

            @Override
            public void onFailBack(JSONObject jsonObject) {
                MyLog.i(TAG, "入会-onSuccessBack: " + jsonObject.toString());
                // On a server-side failure the server's message is handed to dismissLoading; a
                // transport error below uses a fixed retry prompt instead.
                dismissLoading(jsonObject.optString("message"));
            }

            @Override
            public void onRequestError(Throwable throwable) {
                MyLog.i(TAG, "入会-onSuccessBack: " + throwable.getMessage());
                dismissLoading("请求出错，请稍后重试");
            }
        });
    }

    /**
     * 获取二维码
     */
    private void getQRCodeData() {
        showLoading();
        // The response's data string is the content of the member code; it is rendered locally
        // rather than downloaded as an image.
        RequestParams requestParams = new RequestParams(Urls.getRequestUrl("user/getCode"));
        HttpUtils.get(requestParams, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject jsonObject) {
                dismissLoading();
                MyLog.i(TAG, "getQRCodeData-onSuccessBack: " + jsonObject.toString());
                // The string is encoded into a 700 by 700 pixel bitmap with no centre logo.
                Bitmap qrcodeBgmap = CodeUtils.createImage(jsonObject.optString("data"), 700, 700, null);
                qrcode_iv.setImageBitmap(qrcodeBgmap);
                isStart = true;
                // 5分钟后刷新二维码
                myHandler.removeMessages(toDoOther);
                myHandler.sendEmptyMessageDelayed(toDoOther, 5 * 60 * 1000);
            }

            @Override
            public void onFailBack(JSONObject jsonObject) {
                MyLog.i(TAG, "getQRCodeData-onFailBack: " + jsonObject.toString());
                dismissLoading(jsonObject.optString("message"));
            }

            @Override
            public void onRequestError(Throwable throwable) {
                MyLog.i(TAG, "getQRCodeData-onRequestError: " + throwable.getMessage());
                dismissLoading("请求出错，请稍后重试");
            }
        });
    }


    @Override
    public void onUIThreadTodo() {
        super.onUIThreadTodo();
        // Nothing runs until an event has arrived, and a fragment no longer attached is skipped so
        // its views and mContext are not touched.
        if (eventUtil == null || !isAdded()) {
            return;
        }
        // member_none 会员未认证
        // member_certified 会员已认证
        // LOGOUT 账号退出
        // update_userinfo 更新用户信息
        if (eventUtil.getMsg().equals("member_none")) {
            // member_none and member_certified only swap the two blocks; they do not change the
            // level text, name or card number.
            no_bind_rl.setVisibility(View.VISIBLE);
            bind_code_ll.setVisibility(View.GONE);
        } else if (eventUtil.getMsg().equals("member_certified")) {
            no_bind_rl.setVisibility(View.GONE);
            bind_code_ll.setVisibility(View.VISIBLE);
        } else if (eventUtil.getMsg().equals("update_userinfo") || eventUtil.getMsg().equals("LOGOUT")) {
            // Both a profile update and a logout re-read App's global state and redraw every
            // field; after logout that usually means the guest layout.
            loadUserInfo();
        }
    }

    @Override
    public void onReLoadQRCode() {
        // Clearing isStart first means that if this request fails, the next loadUserInfo at level
        // 2 will try to fetch the code again.
        isStart=false;
        getQRCodeData();
    }
}

/*
 * Checks a person's union membership by name and ID number, with an optional union picked on the
 * search screen, and routes them by the server's reply. On open, a rules dialog must be accepted
 * or the screen closes. submit() sends the query. A success stores the returned user info in App
 * and shows a confirmation. Failure codes 201 and 202 fill rhModel and open RhActivity, and 203
 * shows the server message. The activity registers with EventBus in init and unregisters in
 * onDestroy, and an "rh_success" event received in between closes it.
 */
package com.gartatec.hngh.activity.rhzh;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartatec.hngh.App;
import com.gartatec.hngh.R;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.model.EventUtil;
import com.gartatec.hngh.model.RhModel;
import com.gartatec.hngh.model.UserInfo;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.StatusBarUtil;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;
import com.gartatec.hngh.view.MyDialog;
import com.gartatec.hngh.view.TipsDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能：认证工会会员信息
 */
@ContentView(R.layout.activity_rh_verify)
public class RhVerifyActivity extends BaseActivity {
    /**
     * Request code for the union search screen; onActivityResult accepts a result only when it
     * carries this code together with resultCode 200.
     */
    public static final int DEPT_ID = 4523;

    @ViewInject(R.id.member_name_et)
    EditText member_name_et;//姓名

    @ViewInject(R.id.member_idcard_et)
    EditText member_idcard_et;//身份证号码

    @ViewInject(R.id.member_gh_tv)
    TextView member_gh_tv;

    @ViewInject(R.id.member_certification_tv)
    TextView member_certification_tv;
    /**
     * Replaced by onActivityResult when a union is chosen, and filled further by the 201/202
     * branches before being passed on to RhActivity.
     */
    RhModel rhModel;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("入会");
        // Needed so onEvent receives events; it is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        rhModel = new RhModel();
        new TipsDialog(mContext).setTitle("入会申请").setOkText("我同意").setCancelText("放弃入会").hideCloseImageView()
                .setContentGravityLeft().setContentText(getResources().getString(R.string.rh_rules))
                .setOnOkAndCancelClickListener(new TipsDialog.OnOkAndCancelClickListener() {
                    @Override
                    public void onOkClick(TipsDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancelClick(TipsDialog dialog) {
                        dialog.dismiss();
                        finish();
                    }
                }).show();

    }

    @Event({R.id.back_iv, R.id.member_gh_tv, R.id.member_certification_tv})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.member_gh_tv:
                mIntent = new Intent(mContext, RhSearchWorkInfoActivity.class);
                // Started for a result so that onActivityResult can recognise the union picked
                // here by DEPT_ID.
                startActivityForResult(mIntent, DEPT_ID);
                break;
            case R.id.member_certification_tv:
                //认证
                submit();
                break;
        }
    }

    /**
     * Empty name or ID number stops with a toast before any request is made; the union name is not
     * trimmed and is sent only when non-empty.
     */
    private void submit() {
        final String name = member_name_et.getText().toString().trim();
        final String certificateNum = member_idcard_et.getText().toString().trim();
        String unionName = member_gh_tv.getText().toString();
        if (name.equals("")) {
            showShortToast("姓名不能为空");
            return;
        }
        if (certificateNum.equals("")) {
            showShortToast("身份证号不能为空");
            return;
        }
        showLoading();
        RequestParams params = new RequestParams(Urls.getRequestUrl("/proces/getMemVipInfo"));
        params.addParameter("name", name);
        params.addParameter("certificateNum", certificateNum);
        if (!unionName.equals("")) {
            params.addParameter("unionName", unionName);
        }
        HttpUtils.get(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                dismissLoading();
                MyLog.i(TAG, "认证成功： " + result.toString());
                // The member data sits under data.result, and the UserInfo built from it replaces
                // the app-wide user.
                UserInfo info = UserInfo.getUserInfo(result.optJSONObject("data").optJSONObject("result"));
                App.getInstance().setUserInfo(info);
                final String deptName = result.optJSONObject("data").optJSONObject("result").optJSONObject("member_info").optString("dept_name");
                String workUnit = result.optJSONObject("data").optJSONObject("result").optJSONObject("member_info").optString("work_unit");
                // Confirming posts "update_userinfo" before finishing, so other subscribers can
                // refresh, while closing finishes without posting it.
                new MyDialog(mContext).setTitle("温馨提示").showTips().setTitleBg(R.mipmap.certifaction_member_dialog_top).setTipsContent("您已成功认证会员！\n" + "工会名称：" + deptName + "\n单位名称：" + workUnit).setOnConfirmClickListener(new MyDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirmClick(MyDialog dialog) {
                        EventBus.getDefault().post(new EventUtil("update_userinfo"));
                        dialog.dismiss();
                        finish();

                    }

                    @Override
                    public void onCloseClick(MyDialog dialog) {
                        dialog.dismiss();
                        finish();
                    }
                }).show();
            }

            @Override
            public void onFailBack(JSONObject result) {
                dismissLoading();
                MyLog.i(TAG, "认证 onFailBack： " + result.toString());
                // The branches are keyed on the server code; any code other than 201, 202 or 203
                // only hides the loading view and logs.
                if (result.optInt("code") == 203) {
                    showShortToast(result.optString("message"));
                } else if (result.optInt("code") == 201) {//入会
                    // For 201 the server's union, unit and deptId overwrite whatever union was
                    // chosen; deptId is turned into a String, e.g. 17 becomes "17".
                    rhModel.setUnionName(result.optJSONObject("data").optString("unionName"));
                    rhModel.setWorkUnit(result.optJSONObject("data").optString("unitName"));
                    rhModel.setDeptId(result.optJSONObject("data").optInt("deptId") + "");
                    mIntent = new Intent(mContext, RhActivity.class);
                    rhModel.setName(name);
                    rhModel.setCertification_num(certificateNum);
                    // The server code is stored as the type, so the next screen knows which of the
                    // two cases applied.
                    rhModel.setType(result.optInt("code"));
                    mIntent.putExtra("rhModel", rhModel);
                    startActivity(mIntent);
                } else if (result.optInt("code") == 202) {//绑定
                    mIntent = new Intent(mContext, RhActivity.class);
                    rhModel.setName(name);
                    rhModel.setCertification_num(certificateNum);
                    rhModel.setType(result.optInt("code"));
                    mIntent.putExtra("rhModel", rhModel);

                    startActivity(mIntent);
                }

            }

            @Override
            public void onRequestError(Throwable t) {
                dismissLoading();
                MyLog.i(TAG, "认证 onRequestError： " + t.getMessage());
                showShortToast("请求出错，请稍后重试");
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A fresh RhModel is created, so anything filled by an earlier failed submit is dropped;
        // an empty unionName leaves the previous choice in place.
        if (requestCode == DEPT_ID && resultCode == 200) {
            if (data != null) {
                if (!data.getStringExtra("unionName").equals("")) {
                    rhModel = new RhModel();
                    rhModel.setUnionName(data.getStringExtra("unionName"));
                    rhModel.setWorkUnit(data.getStringExtra("unitName"));
                    rhModel.setDeptId(data.getStringExtra("deptId"));
                    member_gh_tv.setText(data.getStringExtra("unionName"));
                    member_gh_tv.setTag(data.getStringExtra("deptId"));
                }
            }
        }
    }

    /**
     * Every event is kept in eventUtil and handed to toRefreshUI; onUIThreadTodo then decides
     * whether it matters here.
     */
    @Subscribe
    public void onEvent(EventUtil obj) {
        eventUtil = obj;
        toRefreshUI();
    }

    @Override
    protected void onUIThreadTodo() {
        super.onUIThreadTodo();
        if (eventUtil != null) {
            // RhWorkInfoActivity posts "rh_success" after a successful application, so this
            // earlier step closes as well.
            if (eventUtil.getMsg().equals("rh_success")) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

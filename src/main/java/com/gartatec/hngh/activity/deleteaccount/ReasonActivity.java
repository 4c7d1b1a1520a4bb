/*
 * Collects the reason for deleting the account and asks the server whether deletion may proceed.
 * On start it registers with EventBus, shows a dialog asking whether to continue, and fetches the
 * reasons from /getDicts into a single-select list. Choosing a reason stores its code in a field
 * and in SPUtil, and typed text is stored the same way. The confirm button then posts to
 * /user/validUserState and opens RulesActivity on success, or ResultActivity for the codes 201 to
 * 203. A "delete_account" event, posted by ResultActivity, finishes this screen.
 */
package com.gartatec.hngh.activity.deleteaccount;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.login.ModifyMobileActivity;
import com.gartatec.hngh.adapter.DeleteAccountAdapter;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.model.CommonModel;
import com.gartatec.hngh.model.EventUtil;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.SPUtil;
import com.gartatec.hngh.utils.StatusBarUtil;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;
import com.gartatec.hngh.view.TipsDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 账户注销 - 注销原因
 */
@ContentView(R.layout.activity_logout_reason)
public class ReasonActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, DeleteAccountAdapter.OnEditTextChangedListener {

    @ViewInject(R.id.reason_rv)
    RecyclerView reason_rv;
    @ViewInject(R.id.confirm_delete_account_tv)
    TextView confirm_delete_account_tv;

    /**
     * Backing list shared with the adapter: the fetch refills it in place, and onItemClick changes
     * its items' selection flags.
     */
    ArrayList<CommonModel> list;

    DeleteAccountAdapter deleteAccountAdapter;

    /**
     * Code of the chosen reason. It stays empty until an item is clicked, and the confirm handler
     * refuses to continue while it is empty.
     */
    private String reasonType = "";
    /**
     * Latest text from the adapter's edit field, mirrored into SPUtil under "otherReason".
     */
    private String otherReason = "";

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("注销账户");
        StatusBarUtil.setTransparentForImageViewInFragment(this, null); //顶部（状态栏）设置透明

        // Pairs with the unregister in onDestroy; registration lets the delete_account event from
        // ResultActivity close this screen.
        EventBus.getDefault().register(this);

        list = new ArrayList<>();

        reason_rv.setLayoutManager(new LinearLayoutManager(mContext));
        reason_rv.setNestedScrollingEnabled(false);
        // The adapter gets the same list instance, so later clear and addAll calls change what it
        // shows once setNewData runs.
        deleteAccountAdapter = new DeleteAccountAdapter(R.layout.item_reason_layout, list);
        reason_rv.setAdapter(deleteAccountAdapter);
        deleteAccountAdapter.setEmptyView(CommonUtils.getEmptyView(ReasonActivity.this));
        deleteAccountAdapter.setOnItemClickListener(this);
        deleteAccountAdapter.setOnEditTextChangedListener(this);

        //注销账户确认提示框
        new TipsDialog(mContext)
                .setTitle("账户注销确认")
                .setOkText("暂不注销")
                .setCancelText("确定继续注销")
                .setContentText("账户注销后，你将不再享受\n工会福利，且无法登录普惠商城")
                .setOnOkAndCancelClickListener(new TipsDialog.OnOkAndCancelClickListener() {
                    @Override
                    public void onOkClick(TipsDialog tipsDialog) {
                        // The OK button is labelled 暂不注销 (not now), so it leaves the flow by
                        // finishing. The cancel button, 确定继续注销, only dismisses and keeps the user
                        // here.
                        finish();
                        tipsDialog.dismissLoadingDialog();
                    }

                    @Override
                    public void onCancelClick(TipsDialog tipsDialog) {
                        tipsDialog.dismissLoadingDialog();
                    }
                })
                .setOnCloseClickListener(new TipsDialog.OnCloseClickListener() {
                    @Override
                    public void onCloseClick(TipsDialog tipsDialog) {
                        // Closing the dialog with its close icon also counts as backing out.
                        finish();
                        tipsDialog.dismissLoadingDialog();
                    }
                }).show();

        // Started after the dialog is shown, so the list can fill in behind it.
        getDeleteReasonList();
    }

    @Event({R.id.back_iv, R.id.confirm_delete_account_tv})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.confirm_delete_account_tv:
                if (reasonType.equals("")) {
                    showShortToast("请选择注销原因");
                    return;
                }
                check();
                break;
        }
    }

    /**
     * 获取删除原因
     */
    private void getDeleteReasonList() {
        // groupCodes selects the dictionary group; the reasons are read from data[0].dict in the
        // reply.
        RequestParams params = new RequestParams(Urls.getRequestUrl("/getDicts"));
        params.addBodyParameter("groupCodes", "lib_delete_account");
        HttpUtils.get(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject response) {
                MyLog.i(TAG, "删除账户原因 - 字典-onSuccessBack：" + response.toString());

                JSONArray data = response.optJSONArray("data");
                // Each step is null-checked, so a missing data array, an empty array or a missing
                // first entry all end in the failure dialog rather than an exception.
                JSONObject first = data == null ? null : data.optJSONObject(0);
                ArrayList<CommonModel> serivces = first == null ? null : CommonModel.getDeleteReasonList(first.optJSONArray("dict"));
                if (serivces != null && serivces.size() > 0) {
                    list.clear();
                    list.addAll(serivces);
                    // Example: a dict with three entries yields three rows, while an empty dict
                    // gives size 0 and falls through to showFailDialog.
                    deleteAccountAdapter.setNewData(list);
                } else {
                    showFailDialog();
                }
            }

            @Override
            public void onFailBack(JSONObject response) {
                MyLog.i(TAG, "在线咨询 - 字典-onFailBack：" + response.toString());
                showFailDialog();
            }

            @Override
            public void onRequestError(Throwable ex) {
                MyLog.i(TAG, "在线咨询 - 字典-onRequestError：" + ex.getMessage());
                showFailDialog();
            }
        });
    }

    /**
     * Without reasons the screen cannot be used, so the single button closes it.
     */
    private void showFailDialog() {
        new TipsDialog(mContext)
                .setTitle("温馨提示")
                .setOnlyConfirm()
                .hideCloseImageView()
                .setOkText("确定")
                .setContentText("获取注销原因失败")
                .setOnConifrmClickListener(new TipsDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirmClick(TipsDialog tipsDialog) {
                        finish();
                        tipsDialog.dismissLoadingDialog();
                    }
                })
                .show();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the first row, and only while it is unselected, offers to change the phone number
        // instead. Choosing 去修改 opens ModifyMobileActivity and finishes this screen.
        if (position == 0 && !list.get(position).isSelected()) {
            new TipsDialog(mContext)
                    .setTitle("温馨提示")
                    .setContentText("您可以修改当前手机号")
                    .hideCloseImageView()
                    .setOkText("去修改")
                    .setCancelText("继续注销")
                    .setOnOkAndCancelClickListener(new TipsDialog.OnOkAndCancelClickListener() {
                        @Override
                        public void onOkClick(TipsDialog tipsDialog) {
                            tipsDialog.dismiss();
                            mIntent = new Intent(mContext, ModifyMobileActivity.class);
                            startActivity(mIntent);
                            finish();
                        }

                        @Override
                        public void onCancelClick(TipsDialog tipsDialog) {
                            tipsDialog.dismiss();
                        }
                    }).show();
        }
        // Runs whatever the dialog's outcome, so row 0 becomes selected even while its prompt is
        // open, and a second click on it skips the prompt. Every flag is cleared before the
        // clicked item is marked, so at most one reason is selected.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setSelected(false);
        }
        list.get(position).setSelected(true);
        adapter.setNewData(list);

        // The code goes into the field used by the confirm check and is also persisted in SPUtil
        // under "reasonType".
        reasonType = list.get(position).getCode();
        SPUtil.put("reasonType", reasonType);

        // Turns the confirm button blue once a reason exists; its click handler still checks
        // reasonType on its own.
        confirm_delete_account_tv.setBackgroundResource(R.drawable.btn_solid_conners_blue);
    }

    @Override
    public void onEditTextChanged(String string) {
        // Called by the adapter on each change of its text field; only the latest string is kept.
        otherReason = string;
        SPUtil.put("otherReason", otherReason);
    }

    @Subscribe
    public void onEvent(EventUtil event) {
        // Stores the event in the inherited eventUtil field and calls toRefreshUI; onUIThreadTodo
        // below reads that field.
        this.eventUtil = event;
        toRefreshUI();
    }

    @Override
    protected void onUIThreadTodo() {
        super.onUIThreadTodo();
        if (null != eventUtil) {
            // Only the delete_account message closes this screen; other EventUtil messages are
            // ignored here.
            if (eventUtil.getMsg().equals("delete_account")) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the register in init, so EventBus no longer delivers to this destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 账户验证
     */
    private void check() {
        // Each outcome below dismisses the loading indicator; two failure paths also pass a
        // message to show.
        showLoading();
        RequestParams params = new RequestParams(Urls.getRequestUrl("/user/validUserState"));
        HttpUtils.post(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject response) {
                MyLog.i(TAG, "删除账户原因 - 字典-onSuccessBack：" + response.toString());
               dismissLoading();
                mIntent = new Intent(mContext, RulesActivity.class);
                startActivity(mIntent);
            }

            @Override
            public void onFailBack(JSONObject response) {
                MyLog.i(TAG, "在线咨询 - 字典-onFailBack：" + response.toString());
                // 201, 202 and 203 are passed on unchanged as the "result" extra. ResultActivity
                // maps them to a pending application, a pending order, or both. Any other failure
                // code only shows the server's message.
                if (response.optInt("code") == 201 || response.optInt("code") == 202 || response.optInt("code") == 203) {
                    dismissLoading();
                    mIntent = new Intent(mContext, ResultActivity.class);
                    mIntent.putExtra("result", response.optInt("code"));
                    startActivity(mIntent);
                } else {
                    dismissLoading(response.optString("message"));
                }
            }

            @Override
            public void onRequestError(Throwable ex) {
                MyLog.i(TAG, "在线咨询 - 字典-onRequestError：" + ex.getMessage());
               dismissLoading("注销失败，请稍后重试");
            }
        });
    }
}

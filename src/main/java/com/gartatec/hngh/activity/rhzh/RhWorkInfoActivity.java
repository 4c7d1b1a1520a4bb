/*
 * Second step of joining the union. It takes the RhModel passed under "rhModel", collects work
 * situation, technology level, migrant-worker status and work unit, and posts everything to
 * memberApply. A ViewIsEmptyListener watches the four inputs and gates the submit button, and a
 * confirmation dialog runs before the request. When the model has no work unit, mHandler shows a
 * tips popup under the unit row after a delay. On success it posts "rh_success", opens the result
 * screen, refreshes user info and finishes. onDestroy clears pending messages and the popup.
 */
package com.gartatec.hngh.activity.rhzh;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gartatec.hngh.R;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.model.EventUtil;
import com.gartatec.hngh.model.RhModel;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.ViewIsEmptyListener;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;
import com.gartatec.hngh.view.TipsDialog;
import com.gartatec.hngh.view.tagtextview.TextLabel;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能：入会-填写工作信息
 */
@ContentView(R.layout.activity_rh_work_info)
public class RhWorkInfoActivity extends BaseActivity {

    @ViewInject(R.id.rh_work_status_tv)
    TextView rh_work_status_tv;//工作情况

    @ViewInject(R.id.rh_technology_tv)
    TextView rh_technology_tv;//技术等级

    @ViewInject(R.id.rh_is_farmer_tv)
    TextView rh_is_farmer_tv;//是否农民工

    @ViewInject(R.id.rh_unit_et)
    EditText rh_unit_et;//所在单位

    @ViewInject(R.id.rh_pre_view_tv)
    TextView rh_pre_view_tv;//返回上一步

    @ViewInject(R.id.rh_submit_tv)
    TextView rh_submit_tv;//提交

    @ViewInject(R.id.rh_work_parent_ll)
    LinearLayout rh_work_parent_ll;

    @ViewInject(R.id.unit_ll)
    LinearLayout unit_ll;

    /**
     * This placeholder is replaced in init by the model from the intent.
     */
    RhModel rhModel = new RhModel();
    /**
     * Submit reads its isCanNext flag and its POSITION, the index of a view in viewList that still
     * needs input.
     */
    ViewIsEmptyListener listener;
    private PopupWindow menuPopupWindow;
    /**
     * The order matters because listener.POSITION indexes into this list to pick the hint to show.
     */
    ArrayList<View> viewList;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("入会");
        viewList = new ArrayList<>();
        viewList.add(rh_work_status_tv);
        viewList.add(rh_technology_tv);
        viewList.add(rh_is_farmer_tv);
        viewList.add(rh_unit_et);
        listener = new ViewIsEmptyListener(mContext, viewList, rh_submit_tv);


        // The caller must supply a serializable RhModel under "rhModel"; getWorkUnit() is
        // dereferenced right after.
        rhModel = (RhModel) getIntent().getSerializableExtra("rhModel");


        // A work unit already known from the server is shown and locked; otherwise the user types
        // it and gets a tips popup about it.
        if (!rhModel.getWorkUnit().equals("")) {
            rh_unit_et.setText(rhModel.getWorkUnit());
            rh_unit_et.setEnabled(false);
            rh_unit_et.setTextColor(getResources().getColor(R.color.text_light_gray));
        } else {
            // Message 0 makes mHandler call initMenuPopup 300 ms later, instead of inside init.
            mHandler.sendEmptyMessageDelayed(0, 300);
        }
    }

    @Event({R.id.back_iv, R.id.rh_work_status_tv, R.id.rh_technology_tv, R.id.rh_is_farmer_tv, R.id.rh_pre_view_tv, R.id.rh_submit_tv})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.rh_work_status_tv://工作情况
                // Each selector is given a label array and a code array; submit later sends these
                // views' tags, not their displayed text.
                CommonUtils.showSelectPop(R.array.lib_work_situation, R.array.lib_work_situation_code,
                        rh_work_status_tv, rh_work_parent_ll, this);
                break;
            case R.id.rh_technology_tv://技术等级
                CommonUtils.showSelectPop(R.array.lib_technology, R.array.lib_technology_code,
                        rh_technology_tv, rh_work_parent_ll, this);
                break;
            case R.id.rh_is_farmer_tv://是否农民工
                CommonUtils.showSelectPop(R.array.lib_is_not, R.array.lib_is_not_code,
                        rh_is_farmer_tv, rh_work_parent_ll, this);
                break;
            case R.id.rh_pre_view_tv://返回上一步
                finish();
                break;
            case R.id.rh_submit_tv://提交
                // While inputs are missing, the hint of the flagged view is toasted; a POSITION of
                // -1 gives no index, so it returns silently.
                if (!listener.isCanNext) {
                    if (listener.POSITION != -1) {
                        View viewById = viewList.get(listener.POSITION);
                        if (view instanceof EditText) {
                            showShortToast(((EditText) viewById).getHint().toString());
                        } else {
                            showShortToast(((TextView) viewById).getHint().toString());
                        }
                    }
                    return;
                }
                // Only confirming in this dialog triggers submit; cancelling leaves the form as it
                // is.
                new TipsDialog(mContext).setTitle("提示").hideCloseImageView().setContentText("请确认您填写的申请信息，\n是否继续提交 ？").setContentGravityCenter().setOnOkAndCancelClickListener(new TipsDialog.OnOkAndCancelClickListener() {
                    @Override
                    public void onOkClick(TipsDialog dialog) {
                        dialog.dismiss();
                        submit();
                    }

                    @Override
                    public void onCancelClick(TipsDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
                break;
        }
    }

    private void submit() {
        showLoading("正在提交...");
        RequestParams params = new RequestParams(Urls.getRequestUrl("/proces/memberApply"));
        params.addParameter("name", rhModel.getName());
        params.addParameter("sex", rhModel.getSex());
        // Dashes are removed from the birthday, e.g. "1990-01-02" becomes "19900102".
        params.addParameter("birthday", rhModel.getBirthday().replace("-", ""));
        params.addParameter("nation", rhModel.getNation());
        params.addParameter("certificateNum", rhModel.getCertification_num());
        params.addParameter("education", rhModel.getEducation());
        params.addParameter("mobile", rhModel.getMobile());
        params.addParameter("household", rhModel.getHouse_hoid());
        // Domicile is optional and is sent only when non-empty.
        if (!rhModel.getDomicile().equals("")) {
            params.addParameter("domicile", rhModel.getDomicile());
        }
        params.addParameter("politicalStatus", rhModel.getPoliticalStatus());
        // The coded values come from the view tags, cast to String.
        params.addParameter("workSituation", (String) rh_work_status_tv.getTag());
        params.addParameter("technologyLevel", (String) rh_technology_tv.getTag());
        params.addParameter("isFarmer", (String) rh_is_farmer_tv.getTag());
        params.addParameter("workUnit", rh_unit_et.getText().toString());
        params.addParameter("deptId", rhModel.getDeptId());
        // Sends the server code stored as the type, 201 or 202, from the verify step.
        params.addParameter("code", rhModel.getType());
        MyLog.i(TAG, "CODE:" + rhModel.getType());
        HttpUtils.post(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                MyLog.i(TAG, "入会-onSuccessBack: " + result.toString());
                // Posts the event that makes RhVerifyActivity finish, opens the result screen,
                // refreshes the stored user info, then closes this step.
                EventBus.getDefault().post(new EventUtil("rh_success"));
                mIntent = new Intent(mContext, RhzhResultActivity.class);
                startActivity(mIntent);
                CommonUtils.updateUserInfo();
                finish();
            }

            @Override
            public void onFailBack(JSONObject result) {
                MyLog.i(TAG, "入会-onSuccessBack: " + result.toString());
                // Hides the loading view and shows the server's message.
                dismissLoading(result.optString("message"));

            }

            @Override
            public void onRequestError(Throwable t) {
                MyLog.i(TAG, "入会-onSuccessBack: " + t.getMessage());
                dismissLoading("请求出错，请稍后重试");
            }
        });

    }

    /**
     * Handles only message 0, which shows the unit tips popup.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    initMenuPopup();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Dropping pending messages stops the delayed popup from appearing after destroy; an open
        // popup is dismissed so it is not left behind.
        mHandler.removeCallbacksAndMessages(null);
        if (menuPopupWindow != null) {
            menuPopupWindow.dismiss();
        }
        super.onDestroy();
    }

    public void initMenuPopup() {
        // The popup is built once; later calls only show it again under the same anchor.
        if (menuPopupWindow == null) {
            menuPopupWindow = new PopupWindow(mContext);
            View view = LayoutInflater.from(mContext).inflate(R.layout.search_tips_pop_layout, null);
            ((TextLabel) view.findViewById(R.id.unit_tips_tv)).setVisibility(View.VISIBLE);
            TextView i_know_tv = view.findViewById(R.id.i_know_tv);
            i_know_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuPopupWindow.dismiss();
                }
            });
            menuPopupWindow.setContentView(view);
            // Outside touches combined with a transparent background let a tap outside the popup
            // dismiss it.
            menuPopupWindow.setOutsideTouchable(true);
            menuPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            menuPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            menuPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            int xOff = 0;
            int yOff = 0;
            // Drops the full-width popup directly below the unit row, with no offset.
            menuPopupWindow.showAsDropDown(unit_ll, xOff, yOff);
        } else {
            menuPopupWindow.showAsDropDown(unit_ll, 0, 0);
        }
    }
}

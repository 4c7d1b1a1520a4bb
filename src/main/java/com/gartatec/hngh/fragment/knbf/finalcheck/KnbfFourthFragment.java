/*
 * Collects the fourth step of the final-check form: household address, self-help and no-worker
 * yes/no choices, contract date, member card number and a description of the family's hardship. It
 * follows the same status-driven pattern as the first step, using the shared KnbfFinalCheckModel
 * from KnbfFinalCheckActivity: an emptiness listener for status -1 or 3, disabled inputs for
 * status 1, 2 or 4, and model data loaded unless the status is -1. The previous button posts
 * "fourth_pre". The next button validates, copies the inputs into the model and posts
 * "fourth_next". The views are reloaded from the model on the "set_knbf_data" event and on every
 * onResume while isUseOldData is set.
 */
package com.gartatec.hngh.fragment.knbf.finalcheck;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.knbf.KnbfFinalCheckActivity;
import com.gartatec.hngh.base.BaseFragment;
import com.gartatec.hngh.model.EventUtil;
import com.gartatec.hngh.model.KnbfFinalCheckModel;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.ViewIsEmptyListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 最终认定-第四个页面
 */
@ContentView(R.layout.fragment_knbf_fourth)
public class KnbfFourthFragment extends BaseFragment {

    /**
     * Used as the anchor for the selection and address popups.
     */
    @ViewInject(R.id.fourth_parent_layout)
    ScrollView fourth_parent_layout;
    @ViewInject(R.id.fourth_pre_tv)
    TextView fourth_pre_tv;
    @ViewInject(R.id.fourth_next_tv)
    TextView fourth_next_tv;
    @ViewInject(R.id.househole_address_tv)
    TextView househole_address_tv;
    @ViewInject(R.id.help_self_tv)
    TextView help_self_tv;
    @ViewInject(R.id.contract_date_tv)
    TextView contract_date_tv;
    @ViewInject(R.id.no_work_tv)
    TextView no_work_tv;
    @ViewInject(R.id.member_num_et)
    EditText member_num_et;
    @ViewInject(R.id.family_no_money_description_et)
    EditText family_no_money_description_et;

    /**
     * Shows the live character count of the description as "（n/500）".
     */
    @ViewInject(R.id.input_status_tv)
    TextView input_status_tv;


    /**
     * Temporary holders set only in checkInfo and then copied into finalCheckModel.
     */
    private String householeAddress = "";
    private String isHelpSelf = "";
    private String isHelpSelfName = "";
    private String contractDate = "";
    private String noWorker = "";
    private String noWorkerName = "";
    private String memberCardNum = "";
    private String noMoneyDes = "";

    KnbfFinalCheckActivity activity;
    KnbfFinalCheckModel finalCheckModel;

    /**
     * listener.POSITION indexes this list, so the list order must match the view order the
     * listener was given.
     */
    ArrayList<View> viewList;
    ViewIsEmptyListener listener;

    @Override
    protected void init(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        activity = (KnbfFinalCheckActivity) getActivity();
        viewList = new ArrayList<>();
        finalCheckModel = KnbfFinalCheckActivity.getFinalCheckModel();

        viewList.add(househole_address_tv);
        viewList.add(help_self_tv);
        viewList.add(contract_date_tv);
        viewList.add(no_work_tv);
        viewList.add(member_num_et);
        viewList.add(family_no_money_description_et);
        // A listener exists only for statuses -1 and 3; next() checks it only under the same
        // condition.
        if (finalCheckModel.getStatus() == -1 || finalCheckModel.getStatus() == 3) {
            listener = new ViewIsEmptyListener(mContext, viewList, fourth_next_tv);
        }

        // Statuses 1, 2 and 4 lock all six inputs and restyle the next button.
        if (finalCheckModel.getStatus() == 1 || finalCheckModel.getStatus() == 2 || finalCheckModel.getStatus() == 4) {
            for (int i = 0; i < viewList.size(); i++) {
                viewList.get(i).setEnabled(false);
            }
            fourth_next_tv.setBackgroundResource(R.drawable.btn_solid_conners_blue);
        }

        // Step 4 of a total taken from the straitened type: "1" or "2" gives 6, "3" gives 7, and
        // anything else gives 5.
        if (finalCheckModel.getStraitenedType().equals("1") || finalCheckModel.getStraitenedType().equals("2")) {
            fourth_next_tv.setText("下一步（4/6）");
        } else if (finalCheckModel.getStraitenedType().equals("3")) {
            fourth_next_tv.setText("下一步（4/7）");
        } else {
            fourth_next_tv.setText("下一步（4/5）");
        }

        if (finalCheckModel.getStatus() != -1) {
            setData();
        }


        // The watcher is added after the first setData, so the counter is not updated for data
        // loaded in init, but later setData calls from onResume or an event do update it. For
        // example, a 12-character text shows "（12/500）".
        family_no_money_description_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                input_status_tv.setText("（" + text.length() + "/500）");
            }
        });
    }

    /**
     * The two yes/no views get the code as their tag and the display name as their text, matching
     * what checkInfo reads back.
     */
    private void setData() {
        finalCheckModel = KnbfFinalCheckActivity.getFinalCheckModel();
        househole_address_tv.setText(finalCheckModel.getHouseholeAddress());
        help_self_tv.setTag(finalCheckModel.getHasSaveOneself());
        help_self_tv.setText(finalCheckModel.getHasSaveOneselfName());
        contract_date_tv.setText(finalCheckModel.getLaborContractStart());
        no_work_tv.setTag(finalCheckModel.getFamilyNoWorker());
        no_work_tv.setText(finalCheckModel.getFamilyNoWorkerName());
        member_num_et.setText(finalCheckModel.getMemberCardNo());
        family_no_money_description_et.setText(finalCheckModel.getReason());
    }

    /**
     * help_self and no_work share the same yes/no display and code arrays, while the household
     * address uses a separate address popup.
     */
    @Event({R.id.fourth_pre_tv, R.id.fourth_next_tv, R.id.contract_date_tv, R.id.help_self_tv, R.id.no_work_tv, R.id.househole_address_tv})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.fourth_pre_tv:
                EventBus.getDefault().post(new EventUtil("fourth_pre"));
                break;
            case R.id.fourth_next_tv:
                next();
                break;
            case R.id.contract_date_tv:
                CommonUtils.showDatePicker(mContext, contract_date_tv);
                break;
            case R.id.help_self_tv:
                CommonUtils.showSelectPop(R.array.lib_is_not, R.array.lib_is_not_code, help_self_tv, fourth_parent_layout, getActivity());
                break;
            case R.id.no_work_tv:
                CommonUtils.showSelectPop(R.array.lib_is_not, R.array.lib_is_not_code, no_work_tv, fourth_parent_layout, getActivity());
                break;
            case R.id.househole_address_tv:
                CommonUtils.showAddressPop(mContext, househole_address_tv, fourth_parent_layout);
                break;
            default:
                break;
        }
    }

    /**
     * Unlike the first step, there is no format check here. Editable statuses stop at the first
     * empty view, prompting with its hint when POSITION is not -1, and otherwise save the inputs;
     * read-only statuses post at once.
     */
    private void next() {
        if (finalCheckModel.getStatus() == -1 || finalCheckModel.getStatus() == 3) {
            if (listener == null || listener.isCanNext) {
            } else {
                if (listener.POSITION != -1) {
                    View view = viewList.get(listener.POSITION);
                    if (view instanceof EditText) {
                        showShortToast(((EditText) view).getHint().toString());
                    } else {
                        showShortToast(((TextView) view).getHint().toString());
                    }
                }
                return;
            }
            checkInfo();
        }
        EventBus.getDefault().post(new EventUtil("fourth_next"));
    }

    /**
     * 获取页面信息，分别保存
     */
    private void checkInfo() {
        // The tags are cast to String, so a yes/no view that never received a tag stores null in
        // the model.
        householeAddress = househole_address_tv.getText().toString();
        isHelpSelf = (String) help_self_tv.getTag();
        isHelpSelfName = help_self_tv.getText().toString();
        contractDate = contract_date_tv.getText().toString();
        noWorker = (String) no_work_tv.getTag();
        noWorkerName = no_work_tv.getText().toString();
        memberCardNum = member_num_et.getText().toString();
        noMoneyDes = family_no_money_description_et.getText().toString();

        finalCheckModel.setHouseholeAddress(householeAddress);
        finalCheckModel.setHasSaveOneself(isHelpSelf);
        finalCheckModel.setHasSaveOneselfName(isHelpSelfName);
        finalCheckModel.setLaborContractStart(contractDate);
        finalCheckModel.setFamilyNoWorker(noWorker);
        finalCheckModel.setFamilyNoWorkerName(noWorkerName);
        finalCheckModel.setMemberCardNo(memberCardNum);
        finalCheckModel.setReason(noMoneyDes);
    }

    /**
     * Keeps the event in the inherited eventUtil field and calls toRefreshUI; onUIThreadTodo reads
     * that field.
     */
    @Subscribe
    public void onEvent(EventUtil eventUtil) {
        this.eventUtil = eventUtil;
        toRefreshUI();
    }

    /**
     * "save_final_knbf" saves the views into the model without the emptiness check,
     * "set_knbf_data" reloads them, and every message is logged.
     */
    @Override
    public void onUIThreadTodo() {
        super.onUIThreadTodo();
        if (eventUtil != null) {
            if (eventUtil.getMsg().equals("save_final_knbf")) {
                checkInfo();
            } else if (eventUtil.getMsg().equals("set_knbf_data")) {
                setData();
            }
            MyLog.i(TAG, "onEvent: " + eventUtil.getMsg());
        }
    }

    /**
     * Matches the registration in init so that events stop once the view is destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }


    /**
     * While the static isUseOldData flag is true, every resume refills the views from the model,
     * replacing any input that checkInfo has not yet copied into it.
     */
    @Override
    public void onResume() {
        super.onResume();
        MyLog.i(TAG, "onResume: ");
        if (KnbfFinalCheckActivity.isUseOldData) {
            setData();
        }
    }
}

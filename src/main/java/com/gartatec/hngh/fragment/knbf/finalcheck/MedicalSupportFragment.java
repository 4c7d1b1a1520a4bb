/*
 * Builds and manages a list of up to ten medical-aid member rows in the final-check form, backed
 * by the medical list of the shared final-check model from KnbfFinalCheckActivity. The model's
 * status sets the mode: with -1 or 3 the rows are editable, watched for blanks by a
 * ViewIsEmptyListener, and the next button submits; with any other status the rows are read-only
 * and the next button is hidden. addMedicalMember creates rows and prefills them from the model by
 * position, and checkInfo copies every row back into the model. The next button checks for blanks,
 * then ID and mobile lengths, then posts the model as JSON. EventBus registration in init is
 * paired with unregistration in onDestroyView.
 */
package com.gartatec.hngh.fragment.knbf.finalcheck;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.knbf.KnbfFinalCheckActivity;
import com.gartatec.hngh.base.BaseFragment;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.model.EventUtil;
import com.gartatec.hngh.model.KnbfFinalCheckModel;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.VerifyIdCard;
import com.gartatec.hngh.utils.ViewIsEmptyListener;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 七张表单_医疗救助成员信息
 */
@ContentView(R.layout.fragment_medical_support)
public class MedicalSupportFragment extends BaseFragment {

    @ViewInject(R.id.medical_content_ll)
    LinearLayout medical_content_ll;

    @ViewInject(R.id.medical_pre_tv)
    TextView medical_pre_tv;

    @ViewInject(R.id.medical_next_tv)
    TextView medical_next_tv;

    @ViewInject(R.id.add_medical_member_tv)
    TextView add_medical_member_tv;

    @ViewInject(R.id.medical_parent_scrollview)
    ScrollView medical_parent_scrollview;

    /**
     * Rows currently shown; kept equal to medical_content_ll's child count, capped at 10 by
     * addMedicalMember and reset to 0 before every rebuild.
     */
    private int MEDICAL_COUNT; //医疗成员条目数
    KnbfFinalCheckModel finalCheckModel;
    KnbfFinalCheckActivity activity;
    ViewIsEmptyListener listener;
    /**
     * In editable mode holds exactly 12 input views per row, in row order, so row p owns indexes
     * p*12 to p*12+11; the delete handler and the listener's POSITION both rely on this layout.
     */
    ArrayList<View> viewList;

    @Override
    protected void init(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so onEvent only fires while the view
        // exists.
        EventBus.getDefault().register(this);
        activity = (KnbfFinalCheckActivity) getActivity();
        viewList = new ArrayList<>();
        MEDICAL_COUNT = 0;
        finalCheckModel = KnbfFinalCheckActivity.getFinalCheckModel();
        if (finalCheckModel.getStatus() == -1 || finalCheckModel.getStatus() == 3) {
            // The listener is only created in editable mode; elsewhere it stays null, and next()
            // treats a null listener as able to proceed.
            listener = new ViewIsEmptyListener(mContext, viewList, medical_next_tv);
        }
        if (finalCheckModel.getStatus() == 1 || finalCheckModel.getStatus() == 2 || finalCheckModel.getStatus() == 4) {
            for (int i = 0; i < viewList.size(); i++) {
                viewList.get(i).setEnabled(false);
            }
            add_medical_member_tv.setVisibility(View.GONE);
            medical_next_tv.setBackgroundResource(R.drawable.btn_solid_conners_blue);
        }
        if (finalCheckModel.getStatus() == -1 || finalCheckModel.getStatus() == 3) {
            medical_next_tv.setText("提  交");
        } else {
            medical_next_tv.setVisibility(View.GONE);
        }

        // At least one row is always shown; with an empty model it is a blank row, otherwise one
        // row per stored member, each filled by position inside addMedicalMember.
        if (finalCheckModel.getMedicalArrayList().size() == 0) {
            addMedicalMember();
        } else {
            int count = finalCheckModel.getMedicalArrayList().size();
            for (int i = 0; i < count; i++) {
                addMedicalMember();
            }
        }

    }

    @Event(value = {R.id.medical_pre_tv,
            R.id.medical_next_tv,
            R.id.add_medical_member_tv},
            type = View.OnClickListener.class)
    private void onClick(View view) {

        switch (view.getId()) {
            case R.id.medical_pre_tv:
                // The previous button only posts this event; moving between pages is left to
                // whoever subscribes to it.
                EventBus.getDefault().post(new EventUtil("seventh_pre"));
                break;
            case R.id.medical_next_tv:
                next();
                break;
            case R.id.add_medical_member_tv:
                addMedicalMember();
                break;
        }
    }


    private void addMedicalMember() {
        // Hard cap of ten rows: the eleventh call shows a toast and adds nothing, leaving the
        // count and viewList unchanged.
        if (MEDICAL_COUNT == 10) {
            showShortToast("医疗救助成员不能超过10项");
            return;
        }
        MEDICAL_COUNT++;
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.knbf_medical_content_layout, null);
        TextView delete_medical_item_tv = itemView.findViewById(R.id.delete_medical_item_tv);
        TextView countTv = itemView.findViewById(R.id.medical_option_count_tv);
        // The tag is the child count before this row is added, so it equals the row's zero-based
        // index; for a third row it is 2 and the label reads (3).
        int tag = medical_content_ll.getChildCount();
        itemView.setTag(tag);
        countTv.setText("医疗救助成员（" + (tag + 1) + "）");
        delete_medical_item_tv.setTag(tag);
        delete_medical_item_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is read at click time, not captured, because the renumbering loop below
                // rewrites every remaining row's tag after each delete.
                int delete_position = (int) v.getTag();
                if (finalCheckModel.getStatus() == -1 || finalCheckModel.getStatus() == 3) {
                    // Removes this row's 12 entries from the highest index down so the lower
                    // indexes stay valid while removing; deleting row 1 removes indexes 23 through
                    // 12.
                    int index = (delete_position + 1) * 12 - 1;
                    for (int i = index; i >= delete_position * 12; i--) {
                        viewList.remove(i);
                    }
                    listener.setNewList(viewList);
                }
                medical_content_ll.removeViewAt(delete_position);
                // Rows added but never saved have no model entry, so the model is only trimmed
                // when the index exists there.
                if (delete_position < finalCheckModel.getMedicalArrayList().size()) {
                    finalCheckModel.getMedicalArrayList().remove(delete_position);
                }

                // Relabels and retags the remaining rows 0..n-1 so labels stay consecutive and the
                // next delete finds the right 12 viewList entries.
                for (int j = 0; j < medical_content_ll.getChildCount(); j++) {
                    View view = medical_content_ll.getChildAt(j);
                    TextView type = view.findViewById(R.id.medical_option_count_tv);
                    TextView deleteTv = view.findViewById(R.id.delete_medical_item_tv);
                    type.setText("医疗救助成员（" + (j + 1) + "）");
                    deleteTv.setTag(j);
                }
                showShortToast("删除成功");
                MEDICAL_COUNT--;
                if (MEDICAL_COUNT > 1) {
                    if (finalCheckModel.getStatus() == -1 || finalCheckModel.getStatus() == 3) {
                        delete_medical_item_tv.setVisibility(View.VISIBLE);
                    } else {
                        delete_medical_item_tv.setVisibility(View.GONE);
                    }
                } else {
                    delete_medical_item_tv.setVisibility(View.GONE);
                }

            }
        });
        // A delete button is shown only in editable mode and only when more than one row exists,
        // so the first row of a fresh list can't be deleted.
        if (MEDICAL_COUNT > 1) {
            if (finalCheckModel.getStatus() == -1 || finalCheckModel.getStatus() == 3) {
                delete_medical_item_tv.setVisibility(View.VISIBLE);
            } else {
                delete_medical_item_tv.setVisibility(View.GONE);
            }
        } else {
            delete_medical_item_tv.setVisibility(View.GONE);
        }

        medical_content_ll.addView(itemView);
        EditText nameEt = itemView.findViewById(R.id.medical_member_name_tv);
        TextView medical_relation_tv = itemView.findViewById(R.id.medical_member_relation_tv);
        EditText certificateNumEt = itemView.findViewById(R.id.medical_member_certificatenum_et);
        EditText medical_member_age_et = itemView.findViewById(R.id.medical_member_age_et);
        TextView medical_member_sex_tv = itemView.findViewById(R.id.medical_member_sex_tv);
        EditText workUnitEt = itemView.findViewById(R.id.medical_member_workunit_et);
        EditText mobileEt = itemView.findViewById(R.id.medical_member_mobile_et);
        TextView medical_member_diseases_tv = itemView.findViewById(R.id.medical_member_diseases_tv);
        EditText hospitalNumEt = itemView.findViewById(R.id.medical_member_hospital_num_et);
        EditText unitHelpMoneyEt = itemView.findViewById(R.id.medical_member_unit_help_money_et);
        EditText socialDonationEt = itemView.findViewById(R.id.medical_member_social_donation_et);
        EditText hospitalDesEt = itemView.findViewById(R.id.hospital_des_et);
        TextView input_status_tv = itemView.findViewById(R.id.input_status_tv);
        // Both amount fields accept decimal numbers, and the shared filter from CommonUtils is
        // built with the argument 9.
        unitHelpMoneyEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        unitHelpMoneyEt.setFilters(CommonUtils.getInputFilter(9));
        socialDonationEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        socialDonationEt.setFilters(CommonUtils.getInputFilter(9));

        certificateNumEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an entry of 15 or more characters is checked; when VerifyIdCard returns 0
                // the sex label, its code tag ("1" for 男, otherwise "2") and the age are filled
                // from the number, and any other result leaves those fields untouched.
                if (s.toString().length() >= 15) {
                    VerifyIdCard card = new VerifyIdCard(s.toString().trim());
                    if (card.isCorrect() == 0) { //验证合格
                        medical_member_sex_tv.setText(card.getSex());
                        medical_member_sex_tv.setTag(card.getSex().equals("男") ? "1" : "2");
                        medical_member_age_et.setText(CommonUtils.IdNOToAge(s.toString()));
                    }

                }
            }
        });

        medical_relation_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup writes into the given TextView; checkInfo later reads the relation
                // code from its tag and the name from its text, and the sex and disease pickers
                // below work the same way.
                CommonUtils.showSelectPop(R.array.relation_type, R.array.relation_code, medical_relation_tv, medical_parent_scrollview, getActivity());
            }
        });

        medical_member_sex_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.showSelectPop(R.array.sex_type, R.array.sex_code, medical_member_sex_tv, medical_parent_scrollview, getActivity());

            }
        });

        medical_member_diseases_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.showSelectPop(R.array.disease_type, R.array.disease_code, medical_member_diseases_tv, medical_parent_scrollview, getActivity());
            }
        });

        hospitalDesEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the remark length as typed against a 500-character figure, e.g. 37
                // characters gives （37/500）.
                input_status_tv.setText("（" + s.toString().length() + "/500）");

            }
        });
        // Since the count was just incremented, MEDICAL_COUNT - 1 is this row's index; with three
        // stored members the third call fills index 2, and rows added past the model's size stay
        // blank.
        if (finalCheckModel.getMedicalArrayList().size() > 0 && finalCheckModel.getMedicalArrayList().size() > MEDICAL_COUNT - 1) {
            KnbfFinalCheckModel.Medical medical = finalCheckModel.getMedicalArrayList().get(MEDICAL_COUNT - 1);
            nameEt.setText(medical.getName());
            // Code values go into tags and display names into text, matching how checkInfo reads
            // them back.
            medical_relation_tv.setTag(medical.getRelation());
            medical_relation_tv.setText(medical.getRelationName());
            certificateNumEt.setText(medical.getCertificateNum());
            medical_member_age_et.setText(medical.getAge());
            medical_member_sex_tv.setTag(medical.getSex());
            medical_member_sex_tv.setText(medical.getSexName());
            workUnitEt.setText(medical.getWorkUnit());
            mobileEt.setText(medical.getMobile());
            medical_member_diseases_tv.setTag(medical.getDisease());
            medical_member_diseases_tv.setText(medical.getDiseaseName());
            hospitalNumEt.setText(medical.getHospitalizationNum());
            unitHelpMoneyEt.setText(medical.getUnitDonationMoney());
            socialDonationEt.setText(medical.getSociologyDonationMoney());
            hospitalDesEt.setText(medical.getRemark());//住院说明
        }
        // For any status other than -1 or 3, the rows are read-only, blank ones too.
        if (!(finalCheckModel.getStatus() == -1 || finalCheckModel.getStatus() == 3)) {
            nameEt.setEnabled(false);
            certificateNumEt.setEnabled(false);
            medical_member_age_et.setEnabled(false);
            medical_member_sex_tv.setEnabled(false);
            mobileEt.setEnabled(false);
            medical_relation_tv.setEnabled(false);
            workUnitEt.setEnabled(false);
            medical_member_diseases_tv.setEnabled(false);
            hospitalNumEt.setEnabled(false);
            unitHelpMoneyEt.setEnabled(false);
            socialDonationEt.setEnabled(false);
            hospitalDesEt.setEnabled(false);
        }
        if (finalCheckModel.getStatus() == -1 || finalCheckModel.getStatus() == 3) {
            // This order sets the 12 per-row slots the delete handler counts on; adding or
            // removing a field here must change the 12 used in the delete handler.
            viewList.add(nameEt);
            viewList.add(medical_relation_tv);
            viewList.add(certificateNumEt);
            viewList.add(medical_member_age_et);
            viewList.add(medical_member_sex_tv);
            viewList.add(workUnitEt);
            viewList.add(mobileEt);
            viewList.add(medical_member_diseases_tv);
            viewList.add(hospitalNumEt);
            viewList.add(unitHelpMoneyEt);
            viewList.add(socialDonationEt);
            viewList.add(hospitalDesEt);
            // Re-passes the grown list so the listener checks the new row's fields as well.
            listener.setNewList(viewList);
        }

    }

    private void next() {
        /*状态为-1或3时需要进行非空校验*/
        if (finalCheckModel.getStatus() == -1 || finalCheckModel.getStatus() == 3) {
            // checkInfo runs before any length check, so the loops below read what is on screen,
            // not the model as loaded.
            if (listener == null || listener.isCanNext) {
                checkInfo();
            } else {
                // POSITION indexes viewList, so the toast shows the hint of the field the listener
                // flagged, and nothing is submitted.
                if (listener.POSITION != -1) {
                    View view = viewList.get(listener.POSITION);
                    if (view instanceof EditText)
                        showShortToast(((EditText) view).getHint().toString());
                    else
                        showShortToast(((TextView) view).getHint().toString());
                }
                return;
            }
        }
        /*粗略校验身份证信息*/
        for (int j = 0; j < finalCheckModel.getMedicalArrayList().size(); j++) {
            // Only the length is checked here: each member's ID must be exactly 15 or 18
            // characters, and the first member that fails stops the whole submit.
            if (finalCheckModel.getMedicalArrayList().get(j).getCertificateNum().length() != 15 &&
                    finalCheckModel.getMedicalArrayList().get(j).getCertificateNum().length() != 18) {
                showShortToast("请输入正确的身份证号码！");
                return;
            }
        }
        /*粗略校验电话信息*/
        for (int i = 0; i < finalCheckModel.getMedicalArrayList().size(); i++) {
            // A mobile shorter than 11 characters blocks submit; longer values pass this check.
            if (finalCheckModel.getMedicalArrayList().get(i).getMobile().length() < 11) {
                showShortToast("请输入正确的手机号码！");
                return;
            }
        }
        /*状态为-1或3时提交表单*/
        if (finalCheckModel.getStatus() == -1 || finalCheckModel.getStatus() == 3) {
            submit();
        }

    }

    /**
     * 提交申请信息
     */
    private void submit() {
        showLoading();
        // The whole final-check model is serialized, not just the medical list, and sent as the
        // JSON body.
        String json = KnbfFinalCheckModel.getFinalCheckModel(finalCheckModel);
        MyLog.i(TAG, "七张表单，提交参数：" + json);
        RequestParams params = new RequestParams(Urls.getRequestUrl("/srv/straitenedApply"));
        params.setAsJsonContent(true);
        params.setBodyContent(json);
        HttpUtils.post(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject obj) {
                dismissLoading(obj.optString("message"));
                // The fragment may already be detached when the callback arrives, so the activity
                // is finished only if still attached; the success event is posted either way.
                if (getActivity() != null) {
                    getActivity().finish();
                }
                EventBus.getDefault().post(new EventUtil("knbf_final_apply_success"));
            }

            @Override
            public void onFailBack(JSONObject obj) {
                dismissLoading(obj.optString("message"));
            }

            @Override
            public void onRequestError(Throwable ex) {
                // Network errors only log and hide the loading state, so the form stays as entered
                // for another try.
                MyLog.i(TAG, "困难帮扶终审，6张表提交出错:" + ex.getMessage());
                dismissLoading();
            }
        });
    }

    @Subscribe
    public void onEvent(EventUtil eventUtil) {
        // The event is stored rather than handled here; onUIThreadTodo reads the stored event and
        // acts on it.
        this.eventUtil = eventUtil;
        toRefreshUI();
    }

    @Override
    public void onUIThreadTodo() {
        super.onUIThreadTodo();
        if (eventUtil != null) {
            // Save only snapshots the rows into the model and does not check or submit anything.
            if (eventUtil.getMsg().equals("save_final_knbf")) {
                checkInfo();
            } else if (eventUtil.getMsg().equals("set_knbf_data")) {
                // Reload drops all rows and tracked views and rebuilds from a freshly fetched
                // model; clearing viewList in place keeps the same list the listener was given.
                medical_content_ll.removeAllViews();
                viewList.clear();
                MEDICAL_COUNT = 0;
                finalCheckModel = KnbfFinalCheckActivity.getFinalCheckModel();
                if (finalCheckModel.getMedicalArrayList().size() == 0) {
                    addMedicalMember();
                } else {
                    int count = finalCheckModel.getMedicalArrayList().size();
                    for (int i = 0; i < count; i++) {
                        addMedicalMember();
                    }
                }

            }
            MyLog.i(TAG, "onEvent: " + eventUtil.getMsg());
        }
    }

    /**
     * Builds a fresh member list from every row in display order and replaces the model's list, so
     * deleted rows vanish and unsaved rows are included; unset picker tags come back as null.
     */
    private void checkInfo() {
        ArrayList<KnbfFinalCheckModel.Medical> medicalArrayList = new ArrayList<>();
        for (int i = 0; i < medical_content_ll.getChildCount(); i++) {
            View medicalChildView = medical_content_ll.getChildAt(i);
            EditText nameEt = medicalChildView.findViewById(R.id.medical_member_name_tv);
            TextView medical_relation_tv = medicalChildView.findViewById(R.id.medical_member_relation_tv);
            EditText certificateNumEt = medicalChildView.findViewById(R.id.medical_member_certificatenum_et);
            EditText medical_member_age_et = medicalChildView.findViewById(R.id.medical_member_age_et);
            TextView medical_member_sex_tv = medicalChildView.findViewById(R.id.medical_member_sex_tv);
            EditText workUnitEt = medicalChildView.findViewById(R.id.medical_member_workunit_et);
            EditText mobileEt = medicalChildView.findViewById(R.id.medical_member_mobile_et);
            TextView medical_member_diseases_tv = medicalChildView.findViewById(R.id.medical_member_diseases_tv);
            EditText hospitalNumEt = medicalChildView.findViewById(R.id.medical_member_hospital_num_et);
            EditText unitHelpMoneyEt = medicalChildView.findViewById(R.id.medical_member_unit_help_money_et);
            EditText socialDonationEt = medicalChildView.findViewById(R.id.medical_member_social_donation_et);
            EditText hospitalDesEt = medicalChildView.findViewById(R.id.hospital_des_et);
            KnbfFinalCheckModel.Medical medical = new KnbfFinalCheckModel.Medical();
            medical.setName(nameEt.getText().toString());
            medical.setRelation((String) medical_relation_tv.getTag());
            medical.setRelationName(medical_relation_tv.getText().toString());
            medical.setCertificateNum(certificateNumEt.getText().toString());
            medical.setAge(medical_member_age_et.getText().toString());
            medical.setSex((String) medical_member_sex_tv.getTag());
            medical.setSexName(medical_member_sex_tv.getText().toString());
            medical.setWorkUnit(workUnitEt.getText().toString());
            medical.setMobile(mobileEt.getText().toString());
            medical.setDisease((String) medical_member_diseases_tv.getTag());
            medical.setDiseaseName(medical_member_diseases_tv.getText().toString());
            medical.setHospitalizationNum(hospitalNumEt.getText().toString());
            medical.setUnitDonationMoney(unitHelpMoneyEt.getText().toString());
            medical.setSociologyDonationMoney(socialDonationEt.getText().toString());
            medical.setRemark(hospitalDesEt.getText().toString());
            medicalArrayList.add(medical);
        }
        finalCheckModel.setMedicalArrayList(medicalArrayList);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

}

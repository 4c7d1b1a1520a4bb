/*
 * Second page of a multi-step final-check form. It shows and edits the health, work, housing,
 * industry, marital and household fields of the shared model returned by
 * KnbfFinalCheckActivity.getFinalCheckModel(). init wires the views and, depending on the model
 * status, either attaches an emptiness listener for editing or disables the required inputs.
 * setData copies model values into the views and checkInfo copies them back. Navigation runs over
 * EventBus: the buttons post second_pre or second_next, and incoming save_final_knbf and
 * set_knbf_data events trigger checkInfo or setData.
 */
package com.gartatec.hngh.fragment.knbf.finalcheck;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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

@ContentView(R.layout.fragment_knbf_second)
public class KnbfSecondFragment extends BaseFragment {
    @ViewInject(R.id.health_tv)
    TextView health_tv;
    @ViewInject(R.id.disase_category_tv)
    TextView disase_category_tv;
    @ViewInject(R.id.disability_category_tv)
    TextView disability_category_tv;
    @ViewInject(R.id.work_status_tv)
    TextView work_status_tv;
    @ViewInject(R.id.work_model_tv)
    TextView work_model_tv;
    @ViewInject(R.id.house_type_tv)
    TextView house_type_tv;
    @ViewInject(R.id.construction_area_et)
    EditText construction_area_et;
    @ViewInject(R.id.industry_tv)
    TextView industry_tv;
    @ViewInject(R.id.marital_status_tv)
    TextView marital_status_tv;
    @ViewInject(R.id.account_type_tv)
    TextView account_type_tv;
    @ViewInject(R.id.disase_category_ll)
    LinearLayout disase_category_ll;
    @ViewInject(R.id.disability_category_ll)
    LinearLayout disability_category_ll;
    @ViewInject(R.id.info_pre_view_tv)
    TextView info_pre_view_tv;
    @ViewInject(R.id.info_next_view_tv)
    TextView info_next_view_tv;
    @ViewInject(R.id.second_parent_layout)
    LinearLayout second_parent_layout;
    @ViewInject(R.id.work_time_tv)
    TextView work_time_tv;

    /**
     * Working copies filled only by checkInfo, each pair holding a code read from a view tag and
     * its display text; they are written straight into the model in the same call.
     */
    private String health = "";
    private String healthName = "";
    private String disability = "";
    private String disabilityName = "";
    private String disase = "";
    private String disaseName = "";
    private String workStat = "";
    private String workStatName = "";
    private String workModel = "";
    private String workModelName = "";
    private String houseType = "";
    private String houseTypeName = "";
    private String area = "";
    private String workTime = "";
    private String industry = "";
    private String industryName = "";
    private String maritalStat = "";
    private String maritalStatName = "";
    private String accountType = "";
    private String accountTypeName = "";

    /**
     * Required inputs in a fixed order. ViewIsEmptyListener reports a failing entry as an index
     * into this list through POSITION, so the order of the adds in init must stay in step with how
     * next looks the view up.
     */
    ArrayList<View> viewList;
    ViewIsEmptyListener listener;
    KnbfFinalCheckActivity activity;
    KnbfFinalCheckModel finalCheckModel;
    @Override
    protected void init(Bundle savedInstanceState) {
        // Registration here is paired with the unregister in onDestroyView; without it onEvent
        // would never receive the save and reload messages.
        EventBus.getDefault().register(this);
        activity = (KnbfFinalCheckActivity) getActivity();
        viewList = new ArrayList<>();
        // The model comes from a static accessor on the activity, so every page of the form reads
        // and writes the same object.
        finalCheckModel = KnbfFinalCheckActivity.getFinalCheckModel();
        // The disease and disability views are left out of this list, so the emptiness listener
        // never checks them; next validates them separately against the health choice.
        viewList.add(health_tv);
        viewList.add(work_status_tv);
        viewList.add(work_model_tv);
        viewList.add(house_type_tv);
        viewList.add(construction_area_et);
        viewList.add(work_time_tv);
        viewList.add(industry_tv);
        viewList.add(marital_status_tv);
        viewList.add(account_type_tv);
        // Only statuses -1 and 3 get the listener, which makes them the editable states; in every
        // other status listener stays null and next skips validation.
        if (finalCheckModel.getStatus() == -1 || finalCheckModel.getStatus() == 3) {
            listener = new ViewIsEmptyListener(mContext, viewList, info_next_view_tv);
        }
        // Statuses 1, 2 and 4 lock every listed input and restyle the next button. A status
        // outside all five values is neither locked nor validated.
        if (finalCheckModel.getStatus() == 1 || finalCheckModel.getStatus() == 2 || finalCheckModel.getStatus() == 4) {
            for (int i = 0; i < viewList.size(); i++) {
                viewList.get(i).setEnabled(false);
            }
            info_next_view_tv.setBackgroundResource(R.drawable.btn_solid_conners_blue);
        }
        // Status -1 has no saved data to show, so only the other statuses prefill the views from
        // the model.
        if (finalCheckModel.getStatus() != -1){
            setData();
        }
        health_tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs on every change to the health text, including changes from setData, so the
            // category rows follow the choice whether it is typed, picked or loaded.
            @Override
            public void afterTextChanged(Editable editable) {
                // Each of the four known health values sets both rows; any other text, such as an
                // empty string, leaves their visibility as it was.
                if (editable.toString().equals("良好")) {
                    disability_category_ll.setVisibility(View.GONE);
                    disase_category_ll.setVisibility(View.GONE);
                }
                if (editable.toString().equals("疾病")) {
                    disability_category_ll.setVisibility(View.GONE);
                    disase_category_ll.setVisibility(View.VISIBLE);
                }
                if (editable.toString().equals("残疾")) {
                    disability_category_ll.setVisibility(View.VISIBLE);
                    disase_category_ll.setVisibility(View.GONE);
                }
                if (editable.toString().equals("疾病且残疾")) {
                    disability_category_ll.setVisibility(View.VISIBLE);
                    disase_category_ll.setVisibility(View.VISIBLE);
                }
            }
        });
        // The step counter depends on the straitened type: "1" or "2" shows step 2 of 6, "3" shows
        // 2 of 7, and anything else shows 2 of 5. getStraitenedType is called before equals, so
        // the model must supply a non-null type.
        if (finalCheckModel.getStraitenedType().equals("1") || finalCheckModel.getStraitenedType().equals("2")) {
            info_next_view_tv.setText("下一步（2/6）");
        } else if (finalCheckModel.getStraitenedType().equals("3")) {
            info_next_view_tv.setText("下一步（2/7）");
        } else {
            info_next_view_tv.setText("下一步（2/5）");
        }
    }

    /**
     * xUtils routes clicks on all of these ids to this single method, which switches on the view
     * id.
     */
    @Event({R.id.health_tv,R.id.disase_category_tv,R.id.disability_category_tv,R.id.work_status_tv,
            R.id.work_model_tv,R.id.house_type_tv,R.id.industry_tv,R.id.marital_status_tv,
            R.id.account_type_tv, R.id.info_next_view_tv, R.id.info_pre_view_tv, R.id.work_time_tv})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.health_tv:
                // Each picker gets a label array and a code array for one choice list, plus the
                // view to fill and the parent layout used to anchor the popup.
                CommonUtils.showSelectPop(R.array.health_type, R.array.health_code, health_tv,
                        second_parent_layout, getActivity());
                break;
            case R.id.disase_category_tv:
                CommonUtils.showSelectPop(R.array.disease_type, R.array.disease_code, disase_category_tv,
                        second_parent_layout, getActivity());
                break;
            case R.id.disability_category_tv:
                // The two-level pickers take an extra integer argument (1 here, 2 for house type)
                // that is passed through to CommonUtils unchanged.
                CommonUtils.showTwoTypePop(R.array.disability_type, R.array.disability_code, disability_category_tv,
                        second_parent_layout, 1, getActivity());
                break;
            case R.id.work_status_tv:
                CommonUtils.showSelectPop(R.array.work_status, R.array.work_status_code, work_status_tv,
                        second_parent_layout, getActivity());
                break;
            case R.id.work_model_tv:
                CommonUtils.showSelectPop(R.array.work_model, R.array.work_model_code, work_model_tv,
                        second_parent_layout, getActivity());
                break;
            case R.id.house_type_tv:
                CommonUtils.showTwoTypePop(R.array.room_type, R.array.room_type_code, house_type_tv,
                        second_parent_layout, 2, getActivity());
                break;
            case R.id.industry_tv:
                CommonUtils.showSelectPop(R.array.industry_type, R.array.industry_type_code, industry_tv,
                        second_parent_layout, getActivity());
                break;
            case R.id.marital_status_tv:
                CommonUtils.showSelectPop(R.array.marital_status, R.array.marital_status_code, marital_status_tv,
                        second_parent_layout, getActivity());
                break;
            case R.id.account_type_tv:
                CommonUtils.showSelectPop(R.array.lib_household, R.array.lib_household_code, account_type_tv,
                        second_parent_layout, getActivity());
                break;
            case R.id.info_pre_view_tv:
                // Going back posts second_pre without calling checkInfo, so edits on this page are
                // not written to the model on that path.
                EventBus.getDefault().post(new EventUtil("second_pre"));
                break;
            case R.id.info_next_view_tv:
                next();
                break;
            case R.id.work_time_tv:
                // The work time is chosen from a date picker rather than a coded list, so
                // work_time_tv carries no tag and checkInfo reads only its text.
                CommonUtils.showDatePicker(mContext, work_time_tv);
                break;
        }
    }

    /**
     * Validation order for the editable states: the health-dependent category checks come first,
     * then the listener's check of the required list, and only after both pass is the model
     * updated.
     */
    private void next(){
        if (finalCheckModel.getStatus() == -1 || finalCheckModel.getStatus() == 3) {
            if (finalCheckModel.getStatus() == -1 || finalCheckModel.getStatus() == 3) {
                // If the health text calls for a category and that category's text is empty, the
                // field's hint is shown as a toast and the step is aborted.
                if (health_tv.getText().toString().equals("疾病")) {
                    if (disase_category_tv.getText().toString().equals("")) {
                        showShortToast(disase_category_tv.getHint().toString());
                        return;
                    }
                }
                if (health_tv.getText().toString().equals("残疾")) {
                    if (disability_category_tv.getText().toString().equals("")) {
                        showShortToast(disability_category_tv.getHint().toString());
                        return;
                    }
                }
                // The combined value needs both categories; the disease category is checked first,
                // so its hint appears when both are empty.
                if (health_tv.getText().toString().equals("疾病且残疾")) {
                    if (disase_category_tv.getText().toString().equals("")) {
                        showShortToast(disase_category_tv.getHint().toString());
                        return;
                    }
                    if (disability_category_tv.getText().toString().equals("")) {
                        showShortToast(disability_category_tv.getHint().toString());
                        return;
                    }
                }
            }
            // When the listener reports that the form is incomplete, the step is blocked. A
            // POSITION of -1 blocks it silently, without a toast.
            if (listener != null && !listener.isCanNext) {
                if (listener.POSITION != -1) {
                    View v = viewList.get(listener.POSITION);
                    if (v instanceof EditText) {
                        showShortToast(((EditText) v).getHint().toString());
                    } else {
                        showShortToast(((TextView) v).getHint().toString());
                    }
                }
                return;
            }
            // Saving happens before the event is posted, so the page that handles second_next
            // already sees this page's values in the shared model.
            checkInfo();
        }
        // In the locked and other non-editable statuses this is reached directly, skipping
        // validation and saving.
        EventBus.getDefault().post(new EventUtil("second_next"));
    }

    /**
     * Re-reads the model from the activity first, so a model object replaced there is picked up on
     * every reload and not only in init.
     */
    private void setData(){
        finalCheckModel = KnbfFinalCheckActivity.getFinalCheckModel();
        health_tv.setText(finalCheckModel.getHealthName());
        // The code goes into the tag so that checkInfo can read it back alongside the display
        // text.
        health_tv.setTag(finalCheckModel.getHealth());
        // The category views are filled only for the health values that show them. For the others
        // the rows are hidden and any earlier text in them is left in place.
        if (finalCheckModel.getHealthName().equals("疾病且残疾")){
            disability_category_ll.setVisibility(View.VISIBLE);
            disase_category_ll.setVisibility(View.VISIBLE);
            disability_category_tv.setText(finalCheckModel.getDisabilityName());
            disability_category_tv.setTag(finalCheckModel.getDisability());
            disase_category_tv.setText(finalCheckModel.getDisaseName());
            disase_category_tv.setTag(finalCheckModel.getDisase());
        } else if (finalCheckModel.getHealthName().equals("疾病")){
            disability_category_ll.setVisibility(View.GONE);
            disase_category_ll.setVisibility(View.VISIBLE);
            disase_category_tv.setText(finalCheckModel.getDisaseName());
            disase_category_tv.setTag(finalCheckModel.getDisase());
        } else if (finalCheckModel.getHealthName().equals("残疾")){
            disability_category_ll.setVisibility(View.VISIBLE);
            disase_category_ll.setVisibility(View.GONE);
            disability_category_tv.setText(finalCheckModel.getDisabilityName());
            disability_category_tv.setTag(finalCheckModel.getDisability());
        } else {
            disability_category_ll.setVisibility(View.GONE);
            disase_category_ll.setVisibility(View.GONE);
        }
        work_status_tv.setText(finalCheckModel.getWorkStatusName());
        work_status_tv.setTag(finalCheckModel.getWorkStatus());
        work_model_tv.setText(finalCheckModel.getModelWorkerName());
        work_model_tv.setTag(finalCheckModel.getModelWorker());
        house_type_tv.setTag(finalCheckModel.getHouseType());
        house_type_tv.setText(finalCheckModel.getHouseTypeName());
        industry_tv.setText(finalCheckModel.getIndustryTypeName());
        industry_tv.setTag(finalCheckModel.getIndustryType());
        marital_status_tv.setText(finalCheckModel.getMaritalStatusName());
        marital_status_tv.setTag(finalCheckModel.getMaritalStatus());
        account_type_tv.setText(finalCheckModel.getHouseholdTypeName());
        account_type_tv.setTag(finalCheckModel.getHouseholdType());
        // Concatenating with an empty string turns whatever getHouseArea returns into text for the
        // edit field.
        construction_area_et.setText(""+finalCheckModel.getHouseArea());
        work_time_tv.setText(finalCheckModel.getWorkTime());
    }

    /**
     * Reads every coded view as tag plus text and writes both into the model. Each tag is cast to
     * String, so a view whose tag was never set yields a null code.
     */
    private void checkInfo(){
        health = (String) health_tv.getTag();
        healthName = health_tv.getText().toString();
        disability = (String) disability_category_tv.getTag();
        disabilityName = disability_category_tv.getText().toString();
        disase = (String) disase_category_tv.getTag();
        disaseName = disase_category_tv.getText().toString();
        workStat = (String) work_status_tv.getTag();
        workStatName = work_status_tv.getText().toString();
        workModel = (String) work_model_tv.getTag();
        workModelName = work_model_tv.getText().toString();
        houseType = (String) house_type_tv.getTag();
        houseTypeName = house_type_tv.getText().toString();
        area = construction_area_et.getText().toString();
        workTime = work_time_tv.getText().toString();
        industry = (String) industry_tv.getTag();
        industryName = industry_tv.getText().toString();
        maritalStat = (String) marital_status_tv.getTag();
        maritalStatName = marital_status_tv.getText().toString();
        accountType = (String) account_type_tv.getTag();
        accountTypeName = account_type_tv.getText().toString();

        finalCheckModel.setHealth(health);
        finalCheckModel.setHealthName(healthName);
        // Disease and disability values are written only when the health choice calls for them, so
        // with any other choice the model keeps whatever category values it already held.
        if (healthName.equals("疾病")) {
            finalCheckModel.setDisase(disase);
            finalCheckModel.setDisaseName(disaseName);
        }
        if (healthName.equals("残疾")) {
            finalCheckModel.setDisability(disability);
            finalCheckModel.setDisabilityName(disabilityName);
        }
        if (healthName.equals("疾病且残疾")) {
            finalCheckModel.setDisase(disase);
            finalCheckModel.setDisaseName(disaseName);
            finalCheckModel.setDisability(disability);
            finalCheckModel.setDisabilityName(disabilityName);
        }
        finalCheckModel.setWorkStatus(workStat);
        finalCheckModel.setWorkStatusName(workStatName);
        finalCheckModel.setModelWorker(workModel);
        finalCheckModel.setModelWorkerName(workModelName);
        finalCheckModel.setHouseType(houseType);
        finalCheckModel.setHouseTypeName(houseTypeName);
        // The area is stored exactly as typed, and work time is taken as the text shown by the
        // date view.
        finalCheckModel.setHouseArea(area);
        finalCheckModel.setWorkTime(workTime);
        finalCheckModel.setIndustryType(industry);
        finalCheckModel.setIndustryTypeName(industryName);
        finalCheckModel.setMaritalStatus(maritalStat);
        finalCheckModel.setMaritalStatusName(maritalStatName);
        finalCheckModel.setHouseholdType(accountType);
        finalCheckModel.setHouseholdTypeName(accountTypeName);
    }

    /**
     * EventBus delivers every EventUtil here, including the second_pre and second_next events this
     * fragment posts itself. The event is stored in eventUtil and handled in onUIThreadTodo.
     */
    @Subscribe
    public void onEvent(EventUtil event) {
        this.eventUtil = event;
        toRefreshUI();
    }

    @Override
    public void onUIThreadTodo() {
        super.onUIThreadTodo();
        // Only save_final_knbf and set_knbf_data cause work; every other message, this page's own
        // navigation events included, is just logged.
        if (eventUtil != null) {
            if (eventUtil.getMsg().equals("save_final_knbf")) {
                checkInfo();
            } else if (eventUtil.getMsg().equals("set_knbf_data")){
                setData();
            }
            MyLog.i(TAG, "onEvent: " + eventUtil.getMsg());
        }
    }

    /**
     * Unregistering when the view is destroyed stops onEvent from touching injected views that no
     * longer belong to a live layout.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * When the page becomes visible and the activity's static isUseOldData flag is set, the views
     * are reloaded from the model so they reflect changes made elsewhere.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        MyLog.i(TAG, "相当于Fragment的onResume: " + isVisibleToUser);
        if (isVisibleToUser) {
            if (KnbfFinalCheckActivity.isUseOldData) {
                setData();
            }
        }
    }
    /**
     * The same reload runs on resume, so the page is refreshed both when it is returned to and
     * when it is swiped into view.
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

/*
 * Third step of a multi-step final-check form: it binds address, work, family and income views,
 * fills them from the KnbfFinalCheckModel obtained from KnbfFinalCheckActivity, and copies edits
 * back into that model. Text watchers on the two income fields and the head count keep the yearly
 * total and the monthly per-capita fields in step. Navigation is done by posting EventUtil
 * messages on the default EventBus, and incoming EventUtil messages are stored by onEvent and
 * acted on in onUIThreadTodo, either saving the form or reloading it. The model's status decides
 * whether the page is editable and validated or read-only.
 */
package com.gartatec.hngh.fragment.knbf.finalcheck;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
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

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_knbf_third)
public class KnbfThirdFragment extends BaseFragment {

    @ViewInject(R.id.now_address_tv)
    TextView now_address_tv;//现居住地址（省市区）

    @ViewInject(R.id.address_detail_et)
    EditText address_detail_et;//现居住地址（详细地址）

    @ViewInject(R.id.workunit_et)
    EditText workunit_et;//工作单位

    @ViewInject(R.id.unit_type_tv)
    TextView unit_type_tv;//单位类型



    @ViewInject(R.id.company_status_tv)
    TextView company_status_tv;//企业情况

    @ViewInject(R.id.single_parent_tv)
    TextView single_parent_tv;//单亲家庭

    @ViewInject(R.id.month_money_et)
    EditText month_money_et;//本人月收入

    @ViewInject(R.id.family_money_et)
    EditText family_money_et;//本人年其他收入（补贴、保险、转移收入等）

    /**
     * Yearly family total, written by the income watchers; it is not in viewList, so it is neither
     * checked for emptiness nor disabled.
     */
    @ViewInject(R.id.family_money_count_tv)
    EditText family_money_count_et;//家庭年收入

    @ViewInject(R.id.family_peopel_count_et)
    EditText family_peopel_count_et;//家庭人口

    /**
     * Monthly per-capita income, written by refreshCapitaMoney and the head-count watcher; like
     * the total it is not in viewList.
     */
    @ViewInject(R.id.family_month_capita_money_et)
    EditText family_month_capita_money_et;//家庭月人均收入

    @ViewInject(R.id.medical_status_tv)
    TextView medical_status_tv;//医保情况




    @ViewInject(R.id.thirt_parent_ll)
    LinearLayout thirt_parent_ll;

    @ViewInject(R.id.third_pre_tv)
    TextView third_pre_tv;
    @ViewInject(R.id.third_next_tv)
    TextView third_next_tv;


    /**
     * Obtained from the activity's static getter; checkInfo writes the form values into this
     * object and setData reads them from it.
     */
    KnbfFinalCheckModel finalCheckModel;
    /**
     * The order of views added in init is the order of indexes that listener.POSITION refers to in
     * next(), so inserting or reordering entries changes which hint is shown.
     */
    ArrayList<View> viewList;
    /**
     * Created only for status -1 or 3 and null for every other status, which is why next() tests
     * it for null.
     */
    ViewIsEmptyListener listener;

    KnbfFinalCheckActivity activity;
    /**
     * Holding fields that checkInfo fills from the views just before copying them into the model.
     */
    private String nowAddress = "", addressDetail = "", workUnit = "",
            unitType = "", unitTypeName = "",
            companyStatus = "", companyStatusName = "",
            isSingleParent = "", isSingleParentName = "",
            monthMoney = "", familyMoney = "",
            familyMoneyCount = "",familyCapitaMoney = "",
            medicalStat = "", medicalStatName = "";
    /**
     * Parsed head count, 0 when the field is empty.
     */
    private int familyPeopleCount = 0;

    @Override
    protected void init(Bundle paramBundle) {
        // Registered here and unregistered in onDestroyView, so the subscription lives as long as
        // the fragment's view.
        EventBus.getDefault().register(this);
        activity = (KnbfFinalCheckActivity)getActivity();
        viewList = new ArrayList<View>();
        // The model must be fetched before the status and type checks below, which all read it.
        finalCheckModel = KnbfFinalCheckActivity.getFinalCheckModel();
        viewList.add(now_address_tv);
        viewList.add(address_detail_et);
        viewList.add(workunit_et);
        viewList.add(unit_type_tv);
        viewList.add(company_status_tv);
        viewList.add(single_parent_tv);
        viewList.add(month_money_et);
        viewList.add(family_money_et);
        viewList.add(family_peopel_count_et);
        viewList.add(medical_status_tv);

        // Status -1 or 3 is the editable case: the listener watches the listed views and the next
        // button to decide whether the page may advance.
        if(finalCheckModel.getStatus() == -1 || finalCheckModel.getStatus()==3 ){
            listener = new ViewIsEmptyListener(mContext,viewList,third_next_tv);
        }
        // Status 1, 2 or 4 makes the page read-only by disabling every view in viewList; any other
        // status gets neither a listener nor disabled views.
        if(finalCheckModel.getStatus() ==1 || finalCheckModel.getStatus() ==2 || finalCheckModel.getStatus() ==4){
            for(int i =0 ; i<viewList.size();i++){
                viewList.get(i).setEnabled(false);
            }
            third_next_tv.setBackgroundResource(R.drawable.btn_solid_conners_blue);
        }
        // The step label depends on the type: "1" or "2" gives a 6-step flow, "3" gives 7,
        // anything else gives 5.
        if(finalCheckModel.getStraitenedType().equals("1")||finalCheckModel.getStraitenedType().equals("2")){
            third_next_tv.setText("下一步（3/6）");
        }else if(finalCheckModel.getStraitenedType().equals("3")){
            third_next_tv.setText("下一步（3/7）");
        }else{
            third_next_tv.setText("下一步（3/5）");
        }
        // Status -1 skips setData so a new form starts blank; because setData runs before the
        // watchers below are attached, filling here does not trigger any recalculation.
        if(finalCheckModel.getStatus()!=-1)
            setData();

        // Numeric decimal input, with a filter built by CommonUtils from the value 9.
        month_money_et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        month_money_et.setFilters(CommonUtils.getInputFilter(9));
        month_money_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                double count = 0.0;
                double money = 0.0;
                // An empty field or a half-typed "0." counts as 0; e.g. monthly 2000 and other
                // 1000 give 2000*12+1000 = 25000, shown as "25000.00".
                if (!TextUtils.isEmpty(editable.toString()) && !editable.toString().equals("0.")) {
                    count = Double.parseDouble(editable.toString());
                }
                if (!TextUtils.isEmpty(family_money_et.getText().toString()) && !family_money_et.getText().toString().equals("0.")) {
                    money = Double.parseDouble(family_money_et.getText().toString());
                }
                money += count * 12;//月收入乘以12再加上人年度其他收入
                DecimalFormat df = new DecimalFormat("0.00");
                // The total field has no watcher, so setting it causes no loop; the per-capita
                // value is computed from the unrounded double, not from the formatted text.
                family_money_count_et.setText(df.format(money));
                refreshCapitaMoney(money);
            }
        });

        family_money_et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        family_money_et.setFilters(CommonUtils.getInputFilter(9));
        family_money_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                MyLog.i(TAG,"内容："+editable.toString());
                double other = 0.0;
                double month = 0.0;
                // Mirrors the monthly watcher with the roles swapped, so editing either income
                // field produces the same total.
                if (!TextUtils.isEmpty(editable.toString()) && !editable.toString().equals("0.")) {
                    other = Double.parseDouble(editable.toString());
                }
                if (!TextUtils.isEmpty(month_money_et.getText().toString()) && !month_money_et.getText().toString().equals("0.")) {
                    month = Double.parseDouble(month_money_et.getText().toString());
                }

                other += month * 12;//月收入乘以12再加上人年度其他收入
                DecimalFormat df = new DecimalFormat("0.00");
                family_money_count_et.setText(df.format(other));
                refreshCapitaMoney(other);
            }
        });
        family_peopel_count_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The monthly per capita is the yearly total / 12 / the head count, e.g. 24000.00
                // for 4 shows "500.00". It is recomputed when the head count or either income changes.
                double money = 0.0;
                // Here the total is read back from its displayed two-decimal text, unlike the
                // income watchers which pass the raw double; "0." or empty counts as 0.
                if (!TextUtils.isEmpty(family_money_count_et.getText().toString()) && !family_money_count_et.getText().toString().equals("0.")) {
                    money = Double.parseDouble(family_money_count_et.getText().toString());
                }
                // An empty head count leaves the per-capita field unchanged.
                if(editable.toString().length()>0){
                    money = money/12/Double.valueOf(editable.toString());
                    DecimalFormat df = new DecimalFormat("0.00");
                    family_month_capita_money_et.setText(df.format(money));
                }
            }
        });

    }

    /**
     * Same formula as the head-count watcher, e.g. 25000 a year for 5 people is 25000/12/5 =
     * 416.666..., shown as "416.67"; nothing is written while the head count is empty.
     */
    private void refreshCapitaMoney(double yearMoney) {
        String people = family_peopel_count_et.getText().toString();
        if (people.length() > 0) {
            DecimalFormat df = new DecimalFormat("0.00");
            family_month_capita_money_et.setText(df.format(yearMoney / 12 / Double.valueOf(people)));
        }
    }

    //填充数据
    private void setData() {
        // Re-fetched so each reload uses whatever model the activity returns at that moment.
        finalCheckModel = KnbfFinalCheckActivity.getFinalCheckModel();

        now_address_tv.setText(finalCheckModel.getLiveAddress());
        address_detail_et.setText(finalCheckModel.getAddress());
        workunit_et.setText(finalCheckModel.getWorkUnit());
        // Each picker view keeps the code in its tag and the display name in its text; checkInfo
        // casts the tags back to String.
        unit_type_tv.setTag(finalCheckModel.getUnitType());
        unit_type_tv.setText(finalCheckModel.getUnitTypeName());
        company_status_tv.setTag(finalCheckModel.getEnterpriseSituation());
        company_status_tv.setText(finalCheckModel.getEnterpriseSituationName());
        single_parent_tv.setTag(finalCheckModel.getIsSingleParent());
        single_parent_tv.setText(finalCheckModel.getIsSingleParentName());

        medical_status_tv.setTag(finalCheckModel.getMedicalInsurance());
        medical_status_tv.setText(finalCheckModel.getMedicalInsuranceName());
        // When called after init, setting the incomes fires their watchers, but the stored total
        // and average set afterwards overwrite the recalculated values, and the head count set in
        // between recomputes per-capita from the stored total before the stored average replaces
        // it.
        month_money_et.setText(finalCheckModel.getMonthlyIncome());
        family_money_et.setText(finalCheckModel.getFamilyYearIncomeOther());
        family_money_count_et.setText(finalCheckModel.getFamilyYearIncome());
        family_peopel_count_et.setText(finalCheckModel.getFamilyPopulation());
        family_month_capita_money_et.setText(finalCheckModel.getFamilyMonthIncomeAvg());

    }

    /**
     * xUtils binds clicks on these ids to onClick.
     */
    @Event({R.id.now_address_tv,//现居住地
            R.id.company_status_tv,R.id.third_pre_tv,
        R.id.third_next_tv,
            R.id.single_parent_tv,//单亲家庭
        R.id.unit_type_tv,//单位类型
        R.id.medical_status_tv//医保情况
    })
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.now_address_tv:// 现居住地
                CommonUtils.showAddressPop(mContext,(TextView) view,thirt_parent_ll);
                break;
            case R.id.company_status_tv://企业情况
                // Each picker is given a pair of arrays, display names and their codes, plus the
                // view to fill and the parent layout to anchor the popup.
                CommonUtils.showSelectPop(R.array.company_status,R.array.company_code,(TextView)view,thirt_parent_ll,getActivity());
                break;
            case R.id.single_parent_tv://单亲家庭
                CommonUtils.showSelectPop(R.array.lib_is_not,R.array.lib_is_not_code,(TextView)view,thirt_parent_ll,getActivity());
                break;
            case R.id.medical_status_tv://医保情况
                CommonUtils.showSelectPop(R.array.medical_insurance,R.array.medical_insurance_code,(TextView)view,thirt_parent_ll,getActivity());
                break;
            case R.id.unit_type_tv:
                CommonUtils.showSelectPop(R.array.unit_type,R.array.unit_type_code,(TextView)view,thirt_parent_ll,getActivity());
                break;
            case R.id.third_next_tv:
                next();
                break;
            case R.id.third_pre_tv://上一页
                // This fragment is itself subscribed to EventUtil, so it also receives this post;
                // onUIThreadTodo ignores messages other than save and reload.
                EventBus.getDefault().post(new EventUtil("third_pre"));
                break;
        }
    }

    private void next() {
        // Only the editable statuses are validated and saved; read-only statuses skip straight to
        // posting "third_next".
        if(finalCheckModel.getStatus()==-1 || finalCheckModel.getStatus()==3){
            // When the listener reports the page incomplete, POSITION indexes viewList to show
            // that view's hint as a toast; with POSITION -1 no toast is shown, but the method
            // still returns without advancing.
            if(listener!=null &&!listener.isCanNext){
                if(listener.POSITION!=-1){
                    View view = viewList.get(listener.POSITION);
                    if(view instanceof  EditText){
                        showShortToast(((EditText)view).getHint().toString());
                    }else{
                        showShortToast(((TextView)view).getHint().toString());
                    }
                }
                return;
            }else{
                // The form is copied into the model before the next-page event is posted.
                checkInfo();
            }
        }
        EventBus.getDefault().post(new EventUtil("third_next"));
    }

    private void checkInfo() {
        nowAddress = now_address_tv.getText().toString();
        addressDetail = address_detail_et.getText().toString();
        workUnit = workunit_et.getText().toString();
        // Tags are cast to String; a view that was never picked yields a null tag, which is stored
        // as null.
        unitType = (String)unit_type_tv.getTag();
        unitTypeName = unit_type_tv.getText().toString();
        companyStatus = (String) company_status_tv.getTag();
        companyStatusName = company_status_tv.getText().toString();
        isSingleParent = (String) single_parent_tv.getTag();
        isSingleParentName = single_parent_tv.getText().toString();

        monthMoney = month_money_et.getText().toString();
        familyMoney = family_money_et.getText().toString();
        familyMoneyCount = family_money_count_et.getText().toString();
        // An empty field gives 0; otherwise the trimmed text is parsed as an int, so the model
        // receives "0" for an empty head count.
        familyPeopleCount = family_peopel_count_et.getText().toString().equals("")?0:Integer.parseInt(family_peopel_count_et.getText().toString().trim());
        familyCapitaMoney = family_month_capita_money_et.getText().toString();

        medicalStat = (String) medical_status_tv.getTag();
        medicalStatName = medical_status_tv.getText().toString();
        finalCheckModel.setLiveAddress(nowAddress);
        finalCheckModel.setAddress(addressDetail);
        finalCheckModel.setWorkUnit(workUnit);
        finalCheckModel.setUnitType(unitType);
        finalCheckModel.setUnitTypeName(unitTypeName);
        finalCheckModel.setEnterpriseSituation(companyStatus);
        finalCheckModel.setEnterpriseSituationName(companyStatusName);
        finalCheckModel.setIsSingleParent(isSingleParent);
        finalCheckModel.setIsSingleParentName(isSingleParentName);
        finalCheckModel.setMonthlyIncome(monthMoney);
        finalCheckModel.setFamilyYearIncomeOther(familyMoney);
        finalCheckModel.setFamilyYearIncome(familyMoneyCount);
        finalCheckModel.setFamilyPopulation(familyPeopleCount + "");
        finalCheckModel.setFamilyMonthIncomeAvg(familyCapitaMoney);

        finalCheckModel.setMedicalInsurance(medicalStat);
        finalCheckModel.setMedicalInsuranceName(medicalStatName);

    }

    /**
     * Receives every EventUtil posted on the default bus, including this fragment's own navigation
     * messages; the event is kept in eventUtil for onUIThreadTodo.
     */
    @Subscribe
    public void onEvent(EventUtil event) {
        this.eventUtil = event;
        toRefreshUI();
    }

    @Override
    public void onUIThreadTodo() {
        super.onUIThreadTodo();
        if (eventUtil != null) {
            // "save_final_knbf" copies the current form into the model, and "set_knbf_data"
            // refills the views from it.
            if (eventUtil.getMsg().equals("save_final_knbf")) {
                checkInfo();
            } else if(eventUtil.getMsg().equals("set_knbf_data")){
                setData();
            }

            MyLog.i(TAG, "onEvent: " + eventUtil.getMsg());

        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in init.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MyLog.i(TAG, "onResume: ");
        // While this static flag is set, every resume refills the views from the model, replacing
        // any edits not yet saved by checkInfo.
        if(KnbfFinalCheckActivity.isUseOldData){
            setData();
        }
    }


}

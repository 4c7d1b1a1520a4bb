/*
 * Builds the child study support step of the final-check application as a list of up to ten
 * repeatable member items, each inflated into study_content_ll and filled from the shared
 * KnbfFinalCheckModel. The model status sets the mode: statuses -1 and 3 are editable and feed
 * each item's 21 input views into viewList for a ViewIsEmptyListener, while all other statuses
 * disable the fields. checkInfo copies the on-screen items back into the model; it runs before an
 * item is added, on the save_final_knbf event, and before leaving the page in an editable status.
 * next checks ID and mobile lengths, then posts sixth_next for application type 3 or submits the
 * whole model for type 2. A set_knbf_data event clears and rebuilds every item from the model.
 */
package com.gartatec.hngh.fragment.knbf.finalcheck;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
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
 * 困难帮扶终审申请：子女助学
 **/

@ContentView(R.layout.fragment_child_study_surpport)
public class ChildStudySurpportFragment extends BaseFragment {
    @ViewInject(R.id.add_study_member_tv)
    TextView add_study_member_tv;//添加成员
    @ViewInject(R.id.study_pre_tv)
    TextView study_pre_tv;
    @ViewInject(R.id.study_next_tv)
    TextView study_next_tv;
    @ViewInject(R.id.study_parent_scrollview)
    ScrollView study_parent_scrollview;
    @ViewInject(R.id.study_content_ll)
    LinearLayout study_content_ll;//添加布局

    KnbfFinalCheckActivity activity;
    KnbfFinalCheckModel finalCheckModel;
    /**
     * Number of items added since the last reset. It enforces the cap of 10, decides whether a new
     * item shows its delete button, and gives the 1-based index of the stored entry that
     * addStudyMember restores.
     */
    private int STUDY_COUNT = 0;//子女助学，默认1个选项，

    /**
     * In editable statuses this holds exactly 21 views per item, in item order, so item n owns
     * indices n*21 to n*21+20. Deletion and the listener's POSITION both index into it.
     */
    ArrayList<View> viewList;
    /**
     * Created only for statuses -1 and 3, so it stays null otherwise. Each later use is guarded by
     * the same status check or by a null check.
     */
    ViewIsEmptyListener listener;


    @Override
    protected void init(Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView. EventBus refuses to register the same
        // subscriber twice, so the pairing matters whenever init runs again for a new view.
        EventBus.getDefault().register(this);
        activity = (KnbfFinalCheckActivity) getActivity();
        viewList = new ArrayList<>();
        // Resetting the count together with the new viewList makes the cap of 10 and the restore
        // index start again from the first item.
        STUDY_COUNT = 0;
        finalCheckModel = KnbfFinalCheckActivity.getFinalCheckModel();
        // The listener watches viewList and controls study_next_tv. addStudyMember and the delete
        // handler give it the updated list each time viewList changes.
        if(finalCheckModel.getStatus() == -1|| finalCheckModel.getStatus() == 3){
            listener = new ViewIsEmptyListener(mContext, viewList, study_next_tv);
        }

        if(finalCheckModel.getStatus() == 1 || finalCheckModel.getStatus() == 2 || finalCheckModel.getStatus() == 4){
            for(int i = 0 ; i<viewList.size();i++){
                viewList.get(i).setEnabled(false);
            }
            // Read-only statuses hide the add button and give the next button the blue background.
            add_study_member_tv.setVisibility(View.GONE);
            study_next_tv.setBackgroundResource(R.drawable.btn_solid_conners_blue);
        }

        // Type "2" is a standalone application, so this page is the last one. Editable statuses
        // submit from here, and read-only ones hide the button. Type "3" makes this step 6 of 7,
        // and any other type keeps the layout's text.
        if(finalCheckModel.getStraitenedType().equals("2")){//单独申请子女就学，需要提交按钮
            if(finalCheckModel.getStatus() == -1|| finalCheckModel.getStatus() == 3){
                study_next_tv.setText("提  交");
            }else{
                study_next_tv.setVisibility(View.GONE);
            }

        }else if(finalCheckModel.getStraitenedType().equals("3")){//一起申请，此为第6步
            study_next_tv.setText("下一步（6/7）");
        }

        // Each addStudyMember call restores the entry at index STUDY_COUNT-1. Calling it n times
        // therefore restores entries 0 to n-1 in order, and an empty list still gets one blank
        // item.
        if (finalCheckModel.getStudyArrayList().size() == 0) {
            //没有数据，直接显示一个空的
            addStudyMember();

        } else {
            //有数据的，把数据填充到布局里
            for (int i = 0; i < finalCheckModel.getStudyArrayList().size(); i++) {
                addStudyMember();
            }
        }
    }


    /**
     * 添加子女助学成员
     */
    private void addStudyMember() {
        // At 10 items the call only shows a toast and returns, so the count and the layout stay
        // unchanged.
        if (STUDY_COUNT == 10) {
            showShortToast("子女助学成员不能超过10项");
            return;
        }

        STUDY_COUNT++;
        View studyItemView = LayoutInflater.from(mContext).inflate(R.layout.knbf_study_content_layout, null);
        TextView delete_study_item_tv = (TextView) studyItemView.findViewById(R.id.delete_study_item_tv);
        TextView study_option_count_tv = (TextView) studyItemView.findViewById(R.id.study_option_count_tv);
        // The child count before adding is the new item's 0-based position. With two items on
        // screen, the new one gets tag 2 and the label (3).
        int itemTag = study_content_ll.getChildCount();
        studyItemView.setTag(itemTag);

        study_option_count_tv.setText("子女助学成员（" + (itemTag + 1) + "）");
        delete_study_item_tv.setTag(itemTag);
        delete_study_item_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is read when the click happens rather than captured, because renumbering
                // after an earlier delete rewrites these tags.
                int tag = (int) v.getTag();

                //删除viewlist里项目
                if(finalCheckModel.getStatus() == -1|| finalCheckModel.getStatus() == 3){
                    // Each item added exactly 21 views to viewList in position order, so deleting
                    // item tag removes indices (tag+1)*21-1 down to tag*21. For tag 1 that is 41
                    // down to 21. Going from high to low keeps the remaining indices in range. If
                    // an item's view count changes, the 21 must change with it.
                    for(int i = (tag + 1)*21-1;tag*21<=i;i--){
                        viewList.remove(i);
                    }
                    listener.setNewList(viewList);
                }

                // viewList is trimmed first so that both the list and the layout drop the same
                // position.
                study_content_ll.removeViewAt(tag);
                //重新赋值
                for (int i = 0; i < study_content_ll.getChildCount(); i++) {
                    View childAt = study_content_ll.getChildAt(i);
                    TextView study_option_count_tv = (TextView) childAt.findViewById(R.id.study_option_count_tv);
                    TextView delete_study_item_tv = (TextView) childAt.findViewById(R.id.delete_study_item_tv);
                    study_option_count_tv.setText("子女助学成员（" + (i + 1) + "）");
                    delete_study_item_tv.setTag(i);
                }

                showShortToast("删除成功");
                // Lowering the count frees a place under the cap of 10.
                STUDY_COUNT--;
                if (STUDY_COUNT > 1) {
                    if(finalCheckModel.getStatus() == -1|| finalCheckModel.getStatus() == 3){
                        delete_study_item_tv.setVisibility(View.VISIBLE);
                    }else{
                        delete_study_item_tv.setVisibility(View.GONE);
                    }
                } else {
                    delete_study_item_tv.setVisibility(View.GONE);
                }

            }
        });

        // The first item created after a reset has its delete button hidden. Later items show
        // theirs only in editable statuses.
        if (STUDY_COUNT > 1) {
            if(finalCheckModel.getStatus() == -1|| finalCheckModel.getStatus() == 3){
                delete_study_item_tv.setVisibility(View.VISIBLE);
            }else{
                delete_study_item_tv.setVisibility(View.GONE);
            }
        } else {
            delete_study_item_tv.setVisibility(View.GONE);
        }

        study_content_ll.addView(studyItemView);
        EditText study_member_name_tv = (EditText) studyItemView.findViewById(R.id.study_member_name_tv);
        EditText study_member_certificatenum_et = (EditText) studyItemView.findViewById(R.id.study_member_certificatenum_et);
        EditText study_member_age_et = (EditText) studyItemView.findViewById(R.id.study_member_age_et);
        TextView study_member_sex_tv = (TextView) studyItemView.findViewById(R.id.study_member_sex_tv);
        TextView study_member_nation_tv = (TextView) studyItemView.findViewById(R.id.study_member_nation_tv);
        TextView study_member_iscurrent_tv = (TextView) studyItemView.findViewById(R.id.study_member_iscurrent_tv);
        EditText study_member_mobile_et = (EditText) studyItemView.findViewById(R.id.study_member_mobile_et);
        TextView study_member_politicalstatus_tv = (TextView) studyItemView.findViewById(R.id.study_member_politicalstatus_tv);
        TextView study_member_education_type_tv = (TextView) studyItemView.findViewById(R.id.study_member_education_type_tv);
        EditText study_member_score_et = (EditText) studyItemView.findViewById(R.id.study_member_score_et);
        EditText study_member_school_et = (EditText) studyItemView.findViewById(R.id.study_member_school_et);
        EditText study_member_major_et = (EditText) studyItemView.findViewById(R.id.study_member_major_et);
        TextView study_member_schoolyear_tv = (TextView) studyItemView.findViewById(R.id.study_member_schoolyear_tv);
        TextView study_member_enrollbatch_tv = (TextView) studyItemView.findViewById(R.id.study_member_enrollbatch_tv);
        TextView study_member_enrolltime_tv = (TextView) studyItemView.findViewById(R.id.study_member_enrolltime_tv);
        TextView study_member_graduationtime_tv = (TextView) studyItemView.findViewById(R.id.study_member_graduationtime_tv);
        EditText study_member_learnmoney_et = (EditText) studyItemView.findViewById(R.id.study_member_learnmoney_et);
        TextView study_member_hasloan_tv = (TextView) studyItemView.findViewById(R.id.study_member_hasloan_tv);
        LinearLayout loan_ll = (LinearLayout) studyItemView.findViewById(R.id.loan_ll);
        EditText study_member_loanmoney_et = (EditText) studyItemView.findViewById(R.id.study_member_loanmoney_et);
        TextView study_member_liveaddress_tv = (TextView) studyItemView.findViewById(R.id.study_member_liveaddress_tv);
        EditText study_member_address_et = (EditText) studyItemView.findViewById(R.id.study_member_address_et);

        // The score field takes decimal numbers through the score filter defined below. The two
        // money fields use CommonUtils.getInputFilter(9) instead.
        study_member_score_et.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        study_member_score_et.setFilters(inputFilter);
        study_member_learnmoney_et.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        study_member_learnmoney_et.setFilters(CommonUtils.getInputFilter(9));
        study_member_loanmoney_et.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        study_member_loanmoney_et.setFilters(CommonUtils.getInputFilter(9));

        //根据身份证号码自动获取年龄和性别
        study_member_certificatenum_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Parsing starts at 15 characters, the shorter ID length next accepts. An
                // isCorrect() result of 0 counts as valid. The sex tag gets code "1" for 男 and "2"
                // otherwise, because checkInfo reads the sex code from the tag, not from the text.
                if (s.toString().length() >= 15) {
                    VerifyIdCard verifyIdCard = new VerifyIdCard(s.toString().trim());
                    if (verifyIdCard.isCorrect() == 0) {
                        study_member_sex_tv.setText(verifyIdCard.getSex());
                        study_member_sex_tv.setTag(verifyIdCard.getSex().equals("男") ? "1" : "2");

                        study_member_age_et.setText(CommonUtils.IdNOToAge(s.toString()));
                    }
                }

            }
        });

        study_member_certificatenum_et.addTextChangedListener(new TextWatcher() {
            //身份证号码发生变化，年龄和性别也发生变化
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() >= 15) {
                    VerifyIdCard verifyIdCard = new VerifyIdCard(s.toString().trim());
                    if (verifyIdCard.isCorrect() == 0) {
                        study_member_sex_tv.setText(verifyIdCard.getSex());
                        study_member_sex_tv.setTag(verifyIdCard.getSex().equals("男") ? "1" : "2");

                        study_member_age_et.setText(CommonUtils.IdNOToAge(s.toString()));
                    }
                }
            }
        });

        // Stores the 1-based count at creation time under the hasloan_tag key. Deleting other
        // items does not update it.
        study_member_loanmoney_et.setTag(R.integer.hasloan_tag, STUDY_COUNT);
        //是否有贷款
        study_member_hasloan_tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Choosing 是 shows the loan row and clears the "null" placeholder so the user
                // types into an empty field. Any other value hides the row and writes the literal
                // "null", which keeps the hidden field from having empty text. Setting this text
                // during restore also fires this watcher.
                if (s.toString().equals("是")) {
                    loan_ll.setVisibility(View.VISIBLE);
                    if(study_member_loanmoney_et.getText().toString().equals("null")){
                        study_member_loanmoney_et.setText("");
                    }

                } else {
                    loan_ll.setVisibility(View.GONE);
                    study_member_loanmoney_et.setText("null");
                }
            }
        });
        // Each pick-list view pairs a display array with a code array. checkInfo later reads the
        // view's text as the name and its tag as the code.
        study_member_sex_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showSelectPop(R.array.sex_type, R.array.sex_code, study_member_sex_tv, study_parent_scrollview, getActivity());
            }
        });
        study_member_nation_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showSelectPop(R.array.nation_list, R.array.nation_code_list, study_member_nation_tv, study_parent_scrollview, getActivity());
            }
        });
        study_member_iscurrent_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showSelectPop(R.array.lib_is_not, R.array.lib_is_not_code, study_member_iscurrent_tv, study_parent_scrollview, getActivity());
            }
        });
        study_member_education_type_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showSelectPop(R.array.study_school_type, R.array.study_school_type_code, study_member_education_type_tv, study_parent_scrollview, getActivity());
            }
        });
        study_member_politicalstatus_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showSelectPop(R.array.lib_political_status, R.array.lib_political_status_code, study_member_politicalstatus_tv, study_parent_scrollview, getActivity());
            }
        });

        study_member_schoolyear_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showSelectPop(R.array.study_school_year, R.array.study_school_year_code, study_member_schoolyear_tv, study_parent_scrollview, getActivity());
            }
        });

        study_member_enrollbatch_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showSelectPop(R.array.admission_batch, R.array.admission_batch_code, study_member_enrollbatch_tv, study_parent_scrollview, getActivity());
            }
        });
        study_member_enrolltime_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enrollment and graduation dates live only in the view's text; checkInfo
                // reads no tag for them.
                CommonUtils.showDatePicker(mContext, study_member_enrolltime_tv);
            }
        });
        study_member_graduationtime_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showDatePickerFaraway(mContext, study_member_graduationtime_tv);
            }
        });

        study_member_hasloan_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showSelectPop(R.array.lib_is_not, R.array.lib_is_not_code, study_member_hasloan_tv, study_parent_scrollview, getActivity());
            }
        });
        study_member_liveaddress_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the text is kept for the live address; checkInfo reads no code tag for it.
                CommonUtils.showAddressPop(mContext, study_member_liveaddress_tv, study_parent_scrollview);
            }
        });

        //回显数据
        if(finalCheckModel.getStudyArrayList().size() > 0 && finalCheckModel.getStudyArrayList().size() > (STUDY_COUNT - 1)){
            KnbfFinalCheckModel.Study study = finalCheckModel.getStudyArrayList().get(STUDY_COUNT - 1);
            study_member_name_tv.setText(study.getName());
            study_member_certificatenum_et.setText(study.getCertificateNum());
            study_member_age_et.setText(study.getAge());
            study_member_sex_tv.setTag(study.getSex());
            study_member_sex_tv.setText(study.getSexName());
            study_member_nation_tv.setTag(study.getNation());
            study_member_nation_tv.setText(study.getNationName());
            study_member_iscurrent_tv.setTag(study.getIsCurrent());
            study_member_iscurrent_tv.setText(study.getIsCurrentName());
            study_member_mobile_et.setText(study.getMobile());
            study_member_politicalstatus_tv.setTag(study.getPoliticalStatus());
            study_member_politicalstatus_tv.setText(study.getPoliticalStatusName());
            study_member_education_type_tv.setTag(study.getEducation());
            study_member_education_type_tv.setText(study.getEducationName());
            study_member_score_et.setText(study.getCollegeScore());
            study_member_school_et.setText(study.getEnrollSchool());
            study_member_major_et.setText(study.getEnrollMajor());
            study_member_schoolyear_tv.setTag(study.getSchoolYear());
            study_member_schoolyear_tv.setText(study.getSchoolYearName());
            study_member_enrollbatch_tv.setTag(study.getEnrollBatch());
            study_member_enrollbatch_tv.setText(study.getEnrollBatchName());
            study_member_enrolltime_tv.setText(study.getEnrollTime());
            study_member_graduationtime_tv.setText(study.getGraduationTime());
            study_member_learnmoney_et.setText(study.getLearnMoney());
            // The has-loan text set below fires the loan watcher, which can overwrite the loan
            // amount. The amount is restored after it so that the stored value wins.
            study_member_hasloan_tv.setTag(study.getHasLoan());
            study_member_hasloan_tv.setText(study.getHasLoanName());
            study_member_loanmoney_et.setText(study.getLoanMoney());
            study_member_liveaddress_tv.setText(study.getLiveAddress());
            study_member_address_et.setText(study.getAddress());
        }

        // Statuses other than -1 and 3 are read-only, so every field is disabled, a blank item's
        // too; in those statuses the add button is hidden.
        if(finalCheckModel.getStatus() != -1 && finalCheckModel.getStatus() != 3){
            study_member_name_tv.setEnabled(false);
            study_member_certificatenum_et.setEnabled(false);
            study_member_age_et.setEnabled(false);
            study_member_sex_tv.setEnabled(false);
            study_member_nation_tv.setEnabled(false);
            study_member_iscurrent_tv.setEnabled(false);
            study_member_mobile_et.setEnabled(false);
            study_member_politicalstatus_tv.setEnabled(false);
            study_member_education_type_tv.setEnabled(false);
            study_member_score_et.setEnabled(false);
            study_member_school_et.setEnabled(false);
            study_member_major_et.setEnabled(false);
            study_member_schoolyear_tv.setEnabled(false);
            study_member_enrollbatch_tv.setEnabled(false);
            study_member_enrolltime_tv.setEnabled(false);
            study_member_graduationtime_tv.setEnabled(false);
            study_member_learnmoney_et.setEnabled(false);
            study_member_hasloan_tv.setEnabled(false);
            study_member_loanmoney_et.setEnabled(false);
            study_member_liveaddress_tv.setEnabled(false);
            study_member_address_et.setEnabled(false);
        }
        // The 21 views go in this fixed order for editable statuses only. The delete handler's
        // 21-per-item arithmetic and the hint lookup in next by listener.POSITION both rely on it.
        if(finalCheckModel.getStatus() == -1|| finalCheckModel.getStatus() == 3){
            viewList.add(study_member_name_tv);
            viewList.add(study_member_certificatenum_et);
            viewList.add(study_member_age_et);
            viewList.add(study_member_sex_tv);
            viewList.add(study_member_nation_tv);
            viewList.add(study_member_iscurrent_tv);
            viewList.add(study_member_mobile_et);
            viewList.add(study_member_politicalstatus_tv);
            viewList.add(study_member_education_type_tv);
            viewList.add(study_member_score_et);
            viewList.add(study_member_school_et);
            viewList.add(study_member_major_et);
            viewList.add(study_member_schoolyear_tv);
            viewList.add(study_member_enrollbatch_tv);
            viewList.add(study_member_enrolltime_tv);
            viewList.add(study_member_graduationtime_tv);
            viewList.add(study_member_learnmoney_et);
            viewList.add(study_member_hasloan_tv);
            // Restoring the loan amount after the has-loan text can replace the watcher's "null"
            // with an empty value. This check puts the placeholder back when the answer is 否.
            if (study_member_hasloan_tv.getText().equals("否") && study_member_loanmoney_et.getText().toString().equals("")) {
                study_member_loanmoney_et.setText("null");
            }
            viewList.add(study_member_loanmoney_et);
            viewList.add(study_member_liveaddress_tv);
            viewList.add(study_member_address_et);
            // The listener gets the list again so it now covers this item's views too.
            listener.setNewList(viewList);//重新赋值
        }
    }

    //成绩输入过滤：首位是点时补“0.”，限制小数位数，最多5个字符
    InputFilter[] inputFilter = new InputFilter[]{
            new InputFilter() {
                // Filters run in array order, this one first and then the 5-character length
                // limit. Returning null keeps the typed text and returning "" drops it. A "."
                // typed into an empty field becomes "0.", which counts 2 toward the limit, so
                // "100.5" fits but "1000.5" does not.
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    //判断首位是点，则自动改为“0.”
                    if (source.equals(".") && dest.toString().length() == 0) {
                        return "0.";
                    }
                    //小数点后已有一位时不再接受小数位输入
                    if (dest.toString().contains(".")) {
                        int l = dest.toString().indexOf(".");
                        // substring keeps the dot and everything after it. When one decimal digit
                        // remains after the replaced range, an insertion after the dot is rejected.
                        // For example, "85.5" cannot grow after the dot, but its integer part and
                        // its decimal digit can still be edited.
                        String substring = dest.toString().substring(l);
                        if (dstart > l && substring.length() - (dend - dstart) >= 2) {
                            return "";
                        }
                    }
                    return null;
                }
            },
            new InputFilter.LengthFilter(5),
    };


    @Override
    public void onUIThreadTodo() {
        super.onUIThreadTodo();
        // eventUtil is the event most recently stored by onEvent.
        if (eventUtil != null) {
            if (eventUtil.getMsg().equals("save_final_knbf")) {//点击上一步、保存草稿时处理数据
                checkInfo();
            } else if (eventUtil.getMsg().equals("set_knbf_data")) {
                // A rebuild from scratch. Clearing the layout, viewList and the count together
                // keeps the 21-per-item indexing and the cap aligned with the new items. The model
                // is read again because addStudyMember restores from this field.
                study_content_ll.removeAllViews();
                viewList.clear();
                STUDY_COUNT = 0;
                finalCheckModel = KnbfFinalCheckActivity.getFinalCheckModel();

                if (finalCheckModel.getStudyArrayList().size() == 0) {
                    //没有数据，直接显示一个空的
                    addStudyMember();
                } else {
                    //有数据的，把数据填充到布局里
                    for (int i = 0; i < finalCheckModel.getStudyArrayList().size(); i++) {
                        addStudyMember();
                    }
                }
            }
            MyLog.i(TAG, "onEvent: " + eventUtil.getMsg());
        }
    }

    @Subscribe
    public void onEvent(EventUtil event) {
        // With no thread mode given, EventBus delivers on the posting thread. This method only
        // stores the event and calls toRefreshUI, and onUIThreadTodo reads the stored event.
        eventUtil = event;
        toRefreshUI();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the registration made in init.
        EventBus.getDefault().unregister(this);
    }


    /**
     * xUtils binds clicks on these three ids to this method.
     */
    @Event(value = {R.id.add_study_member_tv, R.id.study_pre_tv, R.id.study_next_tv})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_study_member_tv:
                //添加一个子女助学成员
                // The model is first synced with the items on screen, so a new item stays empty.
                checkInfo();
                // addStudyMember restores from the model by count. After checkInfo the model holds
                // exactly the items on screen, so the new index has no entry.
                addStudyMember();
                break;
            case R.id.study_pre_tv:
                //上一步
                EventBus.getDefault().post(new EventUtil("sixth_pre"));
                break;
            case R.id.study_next_tv:
               next();
                break;
        }
    }

    private void next(){
            // In editable statuses, an empty required view blocks the step, and the toast shows
            // that view's hint. A POSITION of -1 blocks without a toast. checkInfo syncs the model
            // only after this check passes. Read-only statuses skip both and validate the model as
            // it was loaded.
            if(finalCheckModel.getStatus() == -1|| finalCheckModel.getStatus() == 3){
                if (listener != null && !listener.isCanNext) {
                    if (listener.POSITION != -1) {
                        View view = viewList.get(listener.POSITION);
                        if(view instanceof EditText){
                            showShortToast(((EditText)view).getHint().toString());
                        }else{
                            showShortToast(((TextView)view).getHint().toString());
                        }
                    }
                    return;
                }else{
                    checkInfo();
                }
            }



            // Every stored ID must be exactly 15 or 18 characters long, so a 17-character number
            // fails. The first bad item stops the step.
            int i = 0;
            while (i < finalCheckModel.getStudyArrayList().size()) {
                if (finalCheckModel.getStudyArrayList().get(i).getCertificateNum().length() != 15 && finalCheckModel.getStudyArrayList().get(i).getCertificateNum().length() != 18) {
                    showShortToast("请输入正确的身份证号码！");
                    return;
                }
                i++;
            }

            i = 0;
            // Only a minimum of 11 characters is checked, so a 10-character number fails and
            // longer ones pass.
            while (i < finalCheckModel.getStudyArrayList().size()) {
                if (finalCheckModel.getStudyArrayList().get(i).getMobile().length() < 11) {
                    showShortToast("请输入正确的手机号码！");
                    return;
                }
                i++;
            }

            // Type 3 hands control back to the multi-step flow, type 2 submits from here, and any
            // other type does nothing.
            if(finalCheckModel.getStraitenedType().equals("3")){
                EventBus.getDefault().post(new EventUtil("sixth_next"));
            }else if(finalCheckModel.getStraitenedType().equals("2")){
                submit();
            }
    }

    private void submit(){
        // The loading dialog opens before the request, and each of the three callbacks dismisses
        // it.
        showLoading();
        // The whole final-check model is serialized, not just this page's items.
        String body = KnbfFinalCheckModel.getFinalCheckModel(finalCheckModel);
        MyLog.i(TAG, "六张表单，子女助学 - 提交参数：" + body);
        RequestParams params = new RequestParams(Urls.getRequestUrl("/srv/straitenedApply"));
        params.setAsJsonContent(true);
        params.setBodyContent(body);
        HttpUtils.post(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject response) {
                // On success the activity is finished only if the fragment is still attached,
                // since getActivity returns null after detach. The success event is posted either
                // way.
                dismissLoading(response.optString("message"));
                if (getActivity() != null) {
                    getActivity().finish();
                }
                EventBus.getDefault().post(new EventUtil("knbf_final_apply_success"));
            }

            @Override
            public void onFailBack(JSONObject response) {
                // A server-reported failure keeps the page open and shows the returned message.
                dismissLoading(response.optString("message"));
            }

            @Override
            public void onRequestError(Throwable ex) {
                // A transport error is only logged, and the dialog closes without a message.
                MyLog.i(TAG, "困难帮扶终审，7张表提交出错:" + ex.getMessage());
                dismissLoading();
            }
        });
    }


    /**
     * 收集各子女助学成员布局里的数据，保存到终审数据中
     */
    private void checkInfo() {
        // The list is rebuilt from scratch each time. Items are read in layout order, so the
        // model's order matches the on-screen numbering and deleted items drop out.
        ArrayList<KnbfFinalCheckModel.Study> knbfFinalCheckStudyArrayList = new ArrayList<>();

        for (int i = 0; i < study_content_ll.getChildCount(); i++) {
            View view = study_content_ll.getChildAt(i);
            EditText study_member_name_tv = (EditText) view.findViewById(R.id.study_member_name_tv);
            EditText study_member_certificatenum_et = (EditText) view.findViewById(R.id.study_member_certificatenum_et);
            EditText study_member_age_et = (EditText) view.findViewById(R.id.study_member_age_et);
            TextView study_member_sex_tv = (TextView) view.findViewById(R.id.study_member_sex_tv);
            TextView study_member_nation_tv = (TextView) view.findViewById(R.id.study_member_nation_tv);
            TextView study_member_iscurrent_tv = (TextView) view.findViewById(R.id.study_member_iscurrent_tv);
            EditText study_member_mobile_et = (EditText) view.findViewById(R.id.study_member_mobile_et);
            TextView study_member_politicalstatus_tv = (TextView) view.findViewById(R.id.study_member_politicalstatus_tv);
            TextView study_member_education_type_tv = (TextView) view.findViewById(R.id.study_member_education_type_tv);
            EditText study_member_score_et = (EditText) view.findViewById(R.id.study_member_score_et);
            EditText study_member_school_et = (EditText) view.findViewById(R.id.study_member_school_et);
            EditText study_member_major_et = (EditText) view.findViewById(R.id.study_member_major_et);
            TextView study_member_schoolyear_tv = (TextView) view.findViewById(R.id.study_member_schoolyear_tv);
            TextView study_member_enrollbatch_tv = (TextView) view.findViewById(R.id.study_member_enrollbatch_tv);
            TextView study_member_enrolltime_tv = (TextView) view.findViewById(R.id.study_member_enrolltime_tv);
            TextView study_member_graduationtime_tv = (TextView) view.findViewById(R.id.study_member_graduationtime_tv);
            EditText study_member_learnmoney_et = (EditText) view.findViewById(R.id.study_member_learnmoney_et);
            TextView study_member_hasloan_tv = (TextView) view.findViewById(R.id.study_member_hasloan_tv);
            EditText study_member_loanmoney_et = (EditText) view.findViewById(R.id.study_member_loanmoney_et);
            TextView study_member_liveaddress_tv = (TextView) view.findViewById(R.id.study_member_liveaddress_tv);
            EditText study_member_address_et = (EditText) view.findViewById(R.id.study_member_address_et);

            String studyname = study_member_name_tv.getText().toString();
            String studycertificateNum = study_member_certificatenum_et.getText().toString();
            String studyage = study_member_age_et.getText().toString();
            // Tags hold codes and texts hold display names. The casts assume each tag was set as a
            // String.
            String studysex = (String) study_member_sex_tv.getTag();
            String studysexName = study_member_sex_tv.getText().toString();
            String studynation = (String) study_member_nation_tv.getTag();
            String studynationName = study_member_nation_tv.getText().toString();
            String studyIsCurrent = (String) study_member_iscurrent_tv.getTag();
            String studyIsCurrentName = study_member_iscurrent_tv.getText().toString();
            String studyMobile = study_member_mobile_et.getText().toString();
            String studySchoolYear = (String) study_member_schoolyear_tv.getTag();
            String studySchoolYearName = study_member_schoolyear_tv.getText().toString();
            String studyPoliticsStatus = (String) study_member_politicalstatus_tv.getTag();
            String studyPoliticsStatusName = study_member_politicalstatus_tv.getText().toString();
            String studyEducation = (String) study_member_education_type_tv.getTag();
            String studyEducationName = study_member_education_type_tv.getText().toString();
            String studyScore = study_member_score_et.getText().toString();
            String studySchool = study_member_school_et.getText().toString();
            String studyMajor = study_member_major_et.getText().toString();
            String studyBatch = (String) study_member_enrollbatch_tv.getTag();
            String studyBatchName = study_member_enrollbatch_tv.getText().toString();
            String studyEnrollTime = study_member_enrolltime_tv.getText().toString();
            String studyGraduaTionTime = study_member_graduationtime_tv.getText().toString();
            String studyLearnMoney = study_member_learnmoney_et.getText().toString();
            String studyHasLoan = (String) study_member_hasloan_tv.getTag();
            String studyHasLoanName = study_member_hasloan_tv.getText().toString();
            String studyLoanMoney = study_member_loanmoney_et.getText().toString();
            String studyLoaddress = study_member_liveaddress_tv.getText().toString();
            String studyAddress = study_member_address_et.getText().toString();


            KnbfFinalCheckModel.Study study = new KnbfFinalCheckModel.Study();
            study.setName(studyname);
            study.setCertificateNum(studycertificateNum);
            study.setAge(studyage);
            study.setSex(studysex);
            study.setSexName(studysexName);
            study.setNation(studynation);
            study.setNationName(studynationName);
            study.setIsCurrent(studyIsCurrent);
            study.setIsCurrentName(studyIsCurrentName);
            study.setMobile(studyMobile);
            study.setSchoolYear(studySchoolYear);
            study.setSchoolYearName(studySchoolYearName);
            study.setPoliticalStatus(studyPoliticsStatus);
            study.setPoliticalStatusName(studyPoliticsStatusName);
            study.setEducation(studyEducation);
            study.setEducationName(studyEducationName);
            study.setCollegeScore(studyScore);
            study.setEnrollSchool(studySchool);
            study.setEnrollMajor(studyMajor);
            study.setEnrollBatch(studyBatch);
            study.setEnrollBatchName(studyBatchName);
            study.setEnrollTime(studyEnrollTime);
            study.setGraduationTime(studyGraduaTionTime);
            study.setLearnMoney(studyLearnMoney);
            study.setHasLoan(studyHasLoan);
            study.setHasLoanName(studyHasLoanName);
            // The loan amount is copied only when the has-loan name is 是, so the "null"
            // placeholder is never stored.
            if(studyHasLoanName.equals("是")){
                study.setLoanMoney(studyLoanMoney);
            }
            study.setLiveAddress(studyLoaddress);
            study.setAddress(studyAddress);
            knbfFinalCheckStudyArrayList.add(study);
        }

        // Replaces the model's whole list rather than merging into it.
        finalCheckModel.setStudyArrayList(knbfFinalCheckStudyArrayList);
    }

}

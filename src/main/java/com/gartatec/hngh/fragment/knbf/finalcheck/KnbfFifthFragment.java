/*
 * Builds and manages the family-member step of a multi-page form. Each member is an inflated item
 * in family_content_ll, filled from and written back to the model shared through
 * KnbfFinalCheckActivity. Statuses -1 and 3 make items editable and register each item's 13
 * inputs, in a fixed order, in viewList for ViewIsEmptyListener, which gates the next button; any
 * other status disables the inputs. onResume and the "set_knbf_data" event rebuild all items from
 * the model's contact list, while checkInfo reads every item back into a new list that replaces
 * the model's. Depending on the straitened type and status, the next button posts "fifth_next",
 * submits the model as JSON, or posts "fifth_pre".
 */
package com.gartatec.hngh.fragment.knbf.finalcheck;

import android.os.Bundle;
import android.text.Editable;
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
 * 困难补助终审-五张表单-家庭情况
 */
@ContentView(R.layout.fragment_knbf_fifth)
public class KnbfFifthFragment extends BaseFragment {

    @ViewInject(R.id.fifth_parent_scrollview)
    ScrollView  fifth_parent_scrollview;      //fragment的父布局

    @ViewInject(R.id.family_content_ll)
    LinearLayout family_content_ll;         //家庭成员item父布局

    @ViewInject(R.id.add_family_member_tv)
    TextView     add_family_member_tv;      //添加成员

    @ViewInject(R.id.fifth_pre_tv)
    TextView    fifth_pre_tv;               //上一步

    @ViewInject(R.id.fifth_next_tv)
    TextView    fifth_next_tv;              //下一步
    KnbfFinalCheckActivity activity;
    KnbfFinalCheckModel finalCheckModel;    //多处共用的唯一对象
    /**
     * Number of member items on screen. addFamilyMember raises it before filling the item, so
     * FAMILY_COUNT - 1 is the index of the item being built, and every rebuild resets it to 0
     * while clearing the container.
     */
    private int FAMILY_COUNT; //家庭成员个数，最大10
    /**
     * Created in init only for statuses -1 and 3, so it stays null in read-only modes; it is
     * handed viewList again after every add or delete.
     */
    ViewIsEmptyListener listener;
    /**
     * Holds 13 views per member item, item after item, and only in editable modes; the delete
     * handler relies on this stride to find an item's views.
     */
    ArrayList<View> viewList;

    /**
     * Sets up the mode-dependent state and the next button label; no member items are built here,
     * only later by onResume or the "set_knbf_data" event.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        FAMILY_COUNT = 0;
        // Registered here and unregistered in onDestroyView, so each created view subscribes once
        // to EventUtil messages.
        EventBus.getDefault().register(this);
        activity = (KnbfFinalCheckActivity) getActivity();
        viewList = new ArrayList<>();
        finalCheckModel = KnbfFinalCheckActivity.getFinalCheckModel();
        // Statuses -1 and 3 are the editable ones everywhere in this class; only they get a
        // listener that watches viewList and the next button.
        if (finalCheckModel.getStatus() == -1 || finalCheckModel.getStatus() == 3) {
            listener = new ViewIsEmptyListener(mContext, viewList, fifth_next_tv);
        }

        //初始化隐藏控件的状态
        if (finalCheckModel.getStatus() == 1 || finalCheckModel.getStatus() == 2 || finalCheckModel.getStatus() == 4) {
            for (int i = 0; i < viewList.size(); i++) {
                viewList.get(i).setEnabled(false);
            }
            add_family_member_tv.setVisibility(View.GONE);
            fifth_next_tv.setBackgroundResource(R.drawable.btn_solid_conners_blue);
        }


        // Types 1 and 2 show step 5 of 6 and type 3 step 5 of 7; for any other type this is the
        // last page, so the button reads submit when editable and is hidden when not.
        if (finalCheckModel.getStraitenedType().equals("1") || finalCheckModel.getStraitenedType().equals("2")) {
            //底部文字
            fifth_next_tv.setText("下一步（5/6）");
        } else if (finalCheckModel.getStraitenedType().equals("3")) {
            fifth_next_tv.setText("下一步（5/7）");
        } else {
            //可编辑状态下显示提交按钮
            if (finalCheckModel.getStatus() == -1 || finalCheckModel.getStatus() == 3) {
                fifth_next_tv.setText("提  交");
            } else {
                //底部文字
                fifth_next_tv.setVisibility(View.GONE);
            }
        }
    }

    /**添加成员
     *
     */
    private void addFamilyMember() {

        // The cap is checked before incrementing, so at most 10 items exist; an eleventh call only
        // shows a toast.
        if (FAMILY_COUNT == 10) {
            showShortToast("家庭成员不能超过10项");
            return;
        }

        FAMILY_COUNT++;

        View itemView = LayoutInflater.from(mContext).inflate(R.layout.knbf_family_content_layout, null);
        final TextView delete_family_item_tv = itemView.findViewById(R.id.delete_family_item_tv);
        final TextView tv = itemView.findViewById(R.id.family_option_count_tv);
        // The child count before adding is the new item's zero-based position: with two items
        // present the new one gets tag 2 and the title 家庭成员（3）.
        int count = family_content_ll.getChildCount();
        itemView.setTag(count);
        tv.setText("家庭成员（"+(count+1)+"）");

        //添加删除点击事件
        delete_family_item_tv.setTag(count);
        delete_family_item_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (int)v.getTag();
                if (finalCheckModel.getStatus() == -1 || finalCheckModel.getStatus() == 3) {
                    //删掉viewlist里面删除项的数据
                    for (int i = (index + 1) * 13 - 1; i >= index * 13; i--) {
                        viewList.remove(i);
                    }
                    listener.setNewList(viewList);
                }
                // After the item is removed, every remaining item gets its title and delete tag
                // renumbered from 0, so later clicks find the right position.
                family_content_ll.removeViewAt(index);
                for (int i = 0; i < family_content_ll.getChildCount(); i++) {
                    View view = family_content_ll.getChildAt(i);
                    TextView tv = view.findViewById(R.id.family_option_count_tv);
                    TextView del_tv = view.findViewById(R.id.delete_family_item_tv);
                    tv.setText("家庭成员（"+(i+1)+"）");
                    del_tv.setTag(i);
                }
                showShortToast("删除成功");
                // Keeps the counter equal to the on-screen item count, so the 10-item cap and the
                // next contact index stay in step.
                FAMILY_COUNT--;
                if(FAMILY_COUNT > 1){
                    if (finalCheckModel.getStatus() == -1 || finalCheckModel.getStatus() == 3) {
                        delete_family_item_tv.setVisibility(View.VISIBLE);
                    } else {
                        delete_family_item_tv.setVisibility(View.GONE);
                    }
                }else {
                    delete_family_item_tv.setVisibility(View.GONE);
                }

            }
        });

        // The delete button is shown only on items created while more than one exists and the mode
        // is editable, so the first item never gets one at creation.
        if(FAMILY_COUNT > 1){
            if (finalCheckModel.getStatus() == -1 || finalCheckModel.getStatus() == 3) {
                delete_family_item_tv.setVisibility(View.VISIBLE);
            } else {
                delete_family_item_tv.setVisibility(View.GONE);
            }
        }else {
            delete_family_item_tv.setVisibility(View.GONE);
        }



        family_content_ll.addView(itemView);

        //初始化 item 内控件
        final EditText family_member_name_tv = itemView.findViewById(R.id.family_member_name_tv);                                 //姓名
        final EditText family_member_idcard_et = itemView.findViewById(R.id.family_member_idcard_et);                             //身份证号
        final EditText family_memeber_age_et = itemView.findViewById(R.id.family_memeber_age_et);                                 //年龄
        final TextView family_memeber_sex_tv = itemView.findViewById(R.id.family_member_sex_tv);                                  //性别
        final TextView family_memeber_relation_tv = itemView.findViewById(R.id.family_memeber_relation_tv);                       //与申请人关系
        final LinearLayout is_child_ll = itemView.findViewById(R.id.is_child_ll);                                            //是否显示学校类型的父布局

        final TextView family_memeber_schooltype_tv = itemView.findViewById(R.id.family_member_school_type_tv);                  //学校类型
        final TextView family_memeber_zzmm_tv = itemView.findViewById(R.id.family_member_zzmm_tv);                                //政治面貌
        final TextView family_memeber_edulevel_tv = itemView.findViewById(R.id.family_member_edu_level_tv);                       //文化程度
        final TextView family_memeber_medical_tv = itemView.findViewById(R.id.family_member_medical_status_tv);                    //医疗状况
        final TextView family_memeber_health_status_tv = itemView.findViewById(R.id.family_member_health_status_tv);                  //健康状况

        final EditText family_member_money_et = itemView.findViewById(R.id.family_member_money_et);                               //月收入
        final TextView family_member_person_type_tv = itemView.findViewById(R.id.family_member_person_type_tv);                   //人员类别
        final EditText family_memeber_company_et = itemView.findViewById(R.id.family_memeber_company_et);                           //工作单位

        //根据身份证自动填写性别与年龄
        family_member_idcard_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only inputs of 15 or more characters are checked; when isCorrect returns 0, the
                // sex text, its code tag (1 for 男, 2 otherwise) and the age are filled from the
                // number.
                if (s.toString().length() >= 15) {
                    VerifyIdCard verifyIdCard = new VerifyIdCard(s.toString().trim());
                    if (verifyIdCard.isCorrect() == 0){
                        family_memeber_sex_tv.setText(verifyIdCard.getSex());
                        family_memeber_sex_tv.setTag(verifyIdCard.getSex().equals("男") ? "1" : "2");
                        family_memeber_age_et.setText(CommonUtils.IdNOToAge(s.toString()));
                    }

                }
            }
        });

        //是否显示学校类型的父布局
        /**
         * 与申请人关系改变监听
         */
        family_memeber_relation_tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For 儿子 or 女儿 the school-type row is shown and a "null" placeholder becomes empty
                // text, while a real value is kept; for any other relation the row is hidden and
                // its text is set to "null", so the hidden field is never empty.
                if (s.toString().equals("儿子") || s.toString().equals("女儿")) {
                    is_child_ll.setVisibility(View.VISIBLE);
                    //如果原来就有值，那么就不变；如果原来没有值，那么赋空值
                    if (family_memeber_schooltype_tv.getText().toString().equals("null")) {
                        family_memeber_schooltype_tv.setText("");
                    }
                } else {
                    is_child_ll.setVisibility(View.GONE);
                    family_memeber_schooltype_tv.setText("null");
                }
            }
        });

        //点击监听
        family_memeber_sex_tv.setOnClickListener(new View.OnClickListener() { //性别点击事件
            @Override
            public void onClick(View v) {
                CommonUtils.showSelectPop(R.array.sex_type, R.array.sex_code, family_memeber_sex_tv,
                        fifth_parent_scrollview, getActivity());
            }
        });

        family_memeber_relation_tv.setOnClickListener(new View.OnClickListener() { //与申请人关系的点击事件
            @Override
            public void onClick(View v) {
                CommonUtils.showSelectPop(R.array.relation_type, R.array.relation_code, family_memeber_relation_tv,
                        fifth_parent_scrollview, getActivity());
            }
        });

        family_memeber_schooltype_tv.setOnClickListener(new View.OnClickListener() {    //学校类型的点击事件
            @Override
            public void onClick(View v) {
                CommonUtils.showSelectPop(R.array.school_type, R.array.school_type_code, family_memeber_schooltype_tv,
                        fifth_parent_scrollview, getActivity());
            }
        });

        family_memeber_zzmm_tv.setOnClickListener(new View.OnClickListener() {          //政治面貌
            @Override
            public void onClick(View v) {
                CommonUtils.showSelectPop(R.array.lib_political_status, R.array.lib_political_status_code, family_memeber_zzmm_tv,
                        fifth_parent_scrollview, getActivity());
            }
        });

        family_memeber_edulevel_tv.setOnClickListener(new View.OnClickListener() {      //文化程度
            @Override
            public void onClick(View v) {
                CommonUtils.showSelectPop(R.array.lib_education, R.array.lib_education_code, family_memeber_edulevel_tv,
                        fifth_parent_scrollview, getActivity());
            }
        });

        family_memeber_medical_tv.setOnClickListener(new View.OnClickListener() {       //医疗状况
            @Override
            public void onClick(View v) {
                CommonUtils.showSelectPop(R.array.medical_insurance, R.array.medical_insurance_code, family_memeber_medical_tv,
                        fifth_parent_scrollview, getActivity());
            }
        });

        family_memeber_health_status_tv.setOnClickListener(new View.OnClickListener() { //健康状况
            @Override
            public void onClick(View v) {
                CommonUtils.showSelectPop(R.array.health_type, R.array.health_code, family_memeber_health_status_tv,
                        fifth_parent_scrollview, getActivity());
            }
        });

        family_member_person_type_tv.setOnClickListener(new View.OnClickListener() {     //人员类别
            @Override
            public void onClick(View v) {
                CommonUtils.showSelectPop(R.array.identity_type, R.array.identity_code, family_member_person_type_tv,
                        fifth_parent_scrollview, getActivity());
            }
        });

        // Setting a click listener again replaces the one set on the same view above; both open
        // the same relation picker with the relation names and codes.
        family_memeber_relation_tv.setOnClickListener(new View.OnClickListener() {     //与申请人关系
            @Override
            public void onClick(View v) {
                CommonUtils.showSelectPop(R.array.relation_type, R.array.relation_code, family_memeber_relation_tv,
                        fifth_parent_scrollview, getActivity());
            }
        });

        //填写本地数据
        if (finalCheckModel.getContactsArrayList().size() > 0) {
            // FAMILY_COUNT has already been raised, so the third call reads contact index 2. After
            // checkInfo has synced two items the list has size 2, and a third item (index 2) finds
            // no contact and stays blank.
            if (finalCheckModel.getContactsArrayList().size() > FAMILY_COUNT - 1) {
                KnbfFinalCheckModel.KnbfContacts contacts = finalCheckModel.getContactsArrayList().get(FAMILY_COUNT - 1);
                family_member_name_tv.setText(contacts.getName());
                // Setting the ID number fires its watcher, which may fill sex and age; the stored
                // age and sex are set right after, so they take precedence.
                family_member_idcard_et.setText(contacts.getCertificateNum());
                family_memeber_age_et.setText(contacts.getAge());
                family_memeber_sex_tv.setTag(contacts.getSex());
                family_memeber_sex_tv.setText(contacts.getSexName());
                family_memeber_relation_tv.setTag(contacts.getRelation());
                // Setting the relation fires its watcher, which shows or hides the school-type row
                // before the school type is restored; the school type is restored only for 儿子 or
                // 女儿.
                family_memeber_relation_tv.setText(contacts.getRelationName());
                if (contacts.getRelationName().equals("儿子") || contacts.getRelationName().equals("女儿")) {
                    family_memeber_schooltype_tv.setTag(contacts.getSchoolType());
                    family_memeber_schooltype_tv.setText(contacts.getSchoolTypeName());
                }
                family_memeber_zzmm_tv.setTag(contacts.getPoliticalStatus());
                family_memeber_zzmm_tv.setText(contacts.getPoliticalStatusName());
                family_memeber_edulevel_tv.setTag(contacts.getEducation());
                family_memeber_edulevel_tv.setText(contacts.getEducationName());
                family_memeber_medical_tv.setTag(contacts.getMedicalInsurance());
                family_memeber_medical_tv.setText(contacts.getMedicalInsuranceName());
                family_memeber_health_status_tv.setTag(contacts.getHealth());
                family_memeber_health_status_tv.setText(contacts.getHealthName());

                family_member_money_et.setText(contacts.getMonthlyIncome());
                family_member_person_type_tv.setTag(contacts.getIdentitys());
                family_member_person_type_tv.setText(contacts.getIdentityName());
                family_memeber_company_et.setText(contacts.getUnit());
            }
        }

        //不可编辑状态下禁用各输入项
        if (finalCheckModel.getStatus() != -1 && finalCheckModel.getStatus() != 3) {
            family_member_name_tv.setEnabled(false);
            family_member_idcard_et.setEnabled(false);
            family_memeber_age_et.setEnabled(false);
            family_memeber_sex_tv.setEnabled(false);
            family_memeber_relation_tv.setEnabled(false);
            family_memeber_schooltype_tv.setEnabled(false);
            family_memeber_zzmm_tv.setEnabled(false);
            family_memeber_edulevel_tv.setEnabled(false);
            family_memeber_medical_tv.setEnabled(false);
            family_memeber_health_status_tv.setEnabled(false);
            family_member_money_et.setEnabled(false);
            family_member_person_type_tv.setEnabled(false);
            family_memeber_company_et.setEnabled(false);
        }

        // The 13 views are added in a fixed order, and the delete handler's stride of 13 depends
        // on this count.
        if (finalCheckModel.getStatus() == -1 || finalCheckModel.getStatus() == 3) {
            viewList.add(family_member_name_tv);
            viewList.add(family_member_idcard_et);
            viewList.add(family_memeber_age_et);
            viewList.add(family_memeber_sex_tv);
            viewList.add(family_memeber_relation_tv);
            // A hidden school-type field with empty text gets the same "null" placeholder the
            // relation watcher writes, so it is not left empty while hidden.
            if (!family_memeber_relation_tv.getText().toString().equals("儿子") && !family_memeber_relation_tv.getText().toString().equals("女儿")) {
                if (family_memeber_schooltype_tv.getText().toString().equals("")) {
                    family_memeber_schooltype_tv.setText("null");
                }
            }
            viewList.add(family_memeber_schooltype_tv);

            viewList.add(family_memeber_zzmm_tv);
            viewList.add(family_memeber_edulevel_tv);
            viewList.add(family_memeber_medical_tv);
            viewList.add(family_memeber_health_status_tv);

            viewList.add(family_member_money_et);
            viewList.add(family_member_person_type_tv);
            viewList.add(family_memeber_company_et);

            // Passes the grown list to the listener so it also covers the new item's inputs.
            listener.setNewList(viewList);
        }

    }


    /**
     * Receives every EventUtil posted on the default bus, including the ones this fragment posts;
     * the message is kept in the inherited eventUtil field and acted on in onUIThreadTodo.
     */
    @Subscribe
    public void onEvent(EventUtil msg) {
        this.eventUtil = msg;
        toRefreshUI();
    }


    @Override
    public void onUIThreadTodo() {
        super.onUIThreadTodo();
        // Only two messages are acted on: "save_final_knbf" writes the items back to the model,
        // and "set_knbf_data" rebuilds all items from a fresh model, one per contact or a single
        // blank one. Every message is logged.
        if (eventUtil != null) {
            if (eventUtil.getMsg().equals("save_final_knbf")) {
                checkInfo();
            } else if (eventUtil.getMsg().equals("set_knbf_data")) {
                // The container, viewList and FAMILY_COUNT are cleared together, so new items
                // start at position 0 and viewList keeps its 13-per-item layout.
                family_content_ll.removeAllViews();
                viewList.clear();
                FAMILY_COUNT = 0;
                finalCheckModel = KnbfFinalCheckActivity.getFinalCheckModel();
                if (finalCheckModel.getContactsArrayList().size() == 0) {
                    addFamilyMember();
                } else {
                    for (int i = 0; i < finalCheckModel.getContactsArrayList().size(); i++) {
                        addFamilyMember();
                    }
                }

            }
            MyLog.i(TAG, "onEvent: " + eventUtil.getMsg());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }


    /**
     * xUtils binds this method to clicks on the three views; the previous button only posts
     * "fifth_pre".
     */
    @Event({R.id.fifth_pre_tv, R.id.fifth_next_tv, R.id.add_family_member_tv})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.fifth_pre_tv:
                EventBus.getDefault().post(new EventUtil("fifth_pre"));
                break;
            case R.id.fifth_next_tv:
                next();
                break;
            case R.id.add_family_member_tv: //添加家庭成员
                // The model is first synced with the items on screen, so a new item stays empty.
                checkInfo();
                addFamilyMember();
                break;
            default:
                break;
        }
    }

    /**
     * In editable modes the listener's check must pass first, and the model is then synced; a
     * failed check shows the hint of the view at listener.POSITION and stops. Read-only modes skip
     * both and only navigate.
     */
    private void next() {
        if (finalCheckModel.getStatus() == -1 || finalCheckModel.getStatus() == 3) {
            if (listener == null || listener.isCanNext) {
                checkInfo();
            } else {
                // A POSITION of -1 shows no toast, but the method still returns without
                // navigating.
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
        }


        // Types 1, 2 and 3 continue to a later page; other types submit in editable modes and
        // otherwise post "fifth_pre".
        if (finalCheckModel.getStraitenedType().equals("1") || finalCheckModel.getStraitenedType().equals("2") || finalCheckModel.getStraitenedType().equals("3")) {
            EventBus.getDefault().post(new EventUtil("fifth_next"));
        } else {
            if (finalCheckModel.getStatus() == -1 || finalCheckModel.getStatus() == 3) {
                submit();
            } else {
                EventBus.getDefault().post(new EventUtil("fifth_pre"));
            }
        }
    }

    /**保存最终的数据，存放至activity内
     *
     */
    private void checkInfo() {

        //家庭成员
        ArrayList<KnbfFinalCheckModel.KnbfContacts> contactsList = new ArrayList<>();
        for (int i = 0; i < family_content_ll.getChildCount(); i++) {        //遍历
            View itemView = family_content_ll.getChildAt(i);
            //初始化 item 内控件
            EditText family_member_name_tv = itemView.findViewById(R.id.family_member_name_tv);                                 //姓名
            EditText family_member_idcard_et = itemView.findViewById(R.id.family_member_idcard_et);                             //身份证号
            EditText family_memeber_age_et = itemView.findViewById(R.id.family_memeber_age_et);                                 //年龄
            TextView family_memeber_sex_tv = itemView.findViewById(R.id.family_member_sex_tv);                                  //性别
            TextView family_memeber_relation_tv = itemView.findViewById(R.id.family_memeber_relation_tv);                       //与申请人关系

            TextView family_memeber_schooltype_tv = itemView.findViewById(R.id.family_member_school_type_tv);                  //学校类型
            TextView family_memeber_zzmm_tv = itemView.findViewById(R.id.family_member_zzmm_tv);                                //政治面貌
            TextView family_memeber_edulevel_tv = itemView.findViewById(R.id.family_member_edu_level_tv);                       //文化程度
            TextView family_memeber_medical_tv = itemView.findViewById(R.id.family_member_medical_status_tv);                    //医疗状况
            TextView family_memeber_health_status_tv = itemView.findViewById(R.id.family_member_health_status_tv);                  //健康状况

            EditText family_member_money_et = itemView.findViewById(R.id.family_member_money_et);                               //月收入
            TextView family_member_person_type_tv = itemView.findViewById(R.id.family_member_person_type_tv);                   //人员类别
            EditText family_memeber_company_et = itemView.findViewById(R.id.family_memeber_company_et);                           //工作单位

            //获取内容
            String name = family_member_name_tv.getText().toString();
            String idcard = family_member_idcard_et.getText().toString();
            String age = family_memeber_age_et.getText().toString();
            String sex = (String) family_memeber_sex_tv.getTag();
            String sex_name = family_memeber_sex_tv.getText().toString();
            String relation = (String) family_memeber_relation_tv.getTag();
            String relation_name = family_memeber_relation_tv.getText().toString();
            String schoolTYpe = (String) family_memeber_schooltype_tv.getTag();
            String schoolTypeName = family_memeber_schooltype_tv.getText().toString();

            String political_status = (String) family_memeber_zzmm_tv.getTag();
            String political_status_name = family_memeber_zzmm_tv.getText().toString();
            String education = (String) family_memeber_edulevel_tv.getTag();
            String education_name = family_memeber_edulevel_tv.getText().toString();
            String medical_insurance = (String) family_memeber_medical_tv.getTag();
            String medical_insurance_name = family_memeber_medical_tv.getText().toString();
            String health = (String) family_memeber_health_status_tv.getTag();
            String health_name = family_memeber_health_status_tv.getText().toString();

            String month_income = family_member_money_et.getText().toString();
            String person_type = (String) family_member_person_type_tv.getTag();
            String person_type_name = family_member_person_type_tv.getText().toString();
            String company = family_memeber_company_et.getText().toString();

            KnbfFinalCheckModel.KnbfContacts contacts = new KnbfFinalCheckModel.KnbfContacts();
            contacts.setName(name);
            contacts.setCertificateNum(idcard);
            contacts.setAge(age);
            contacts.setSex(sex);
            contacts.setSexName(sex_name);
            contacts.setRelation(relation);
            contacts.setRelationName(relation_name);
            // The school type is stored only for 儿子 or 女儿, so the "null" placeholder of a hidden
            // field never reaches the model.
            if (relation_name.equals("儿子") || relation_name.equals("女儿")) {
                contacts.setSchoolType(schoolTYpe);
                contacts.setSchoolTypeName(schoolTypeName);
            }
            contacts.setPoliticalStatus(political_status);
            contacts.setPoliticalStatusName(political_status_name);
            contacts.setEducation(education);
            contacts.setEducationName(education_name);
            contacts.setMedicalInsurance(medical_insurance);
            contacts.setMedicalInsuranceName(medical_insurance_name);
            contacts.setHealth(health);
            contacts.setHealthName(health_name);

            contacts.setMonthlyIncome(month_income);
            contacts.setIdentitys(person_type);
            contacts.setIdentityName(person_type_name);
            contacts.setUnit(company);
            contactsList.add(contacts);

        }
        finalCheckModel.setContactsArrayList(contactsList);


    }


    /**
     * 提交
     */
    private void submit() {
        showLoading();

        String postBody = KnbfFinalCheckModel.getFinalCheckModel(finalCheckModel);
        MyLog.i(TAG, "五张表单，提交参数："+postBody);
        RequestParams mParams = new RequestParams(Urls.getRequestUrl("/srv/straitenedApply"));
        mParams.setAsJsonContent(true);
        mParams.setBodyContent(postBody);

        HttpUtils.post(mParams, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject obj) {
                dismissLoading(obj.optString("message"));
                // The activity is finished only if the fragment is still attached; the success
                // event is posted either way.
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
                MyLog.i(TAG, "困难帮扶终审，五张表提交出错:" + ex.getMessage());
                dismissLoading("请求出错，请稍后重试");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MyLog.i(TAG,"onResume-finalCheckModel.getContactsArrayList().size(): "+ finalCheckModel.getContactsArrayList().size());
        // This runs after init on every resume and rebuilds the list. With old data, or contacts
        // in the model (a stored record, or a page saved before), it builds one item per contact,
        // or a single blank one; otherwise it shows a single blank item.
        if (KnbfFinalCheckActivity.isUseOldData || finalCheckModel.getContactsArrayList().size() > 0) {//使用本地数据
            //获取本地有无用户家庭成员信息
            FAMILY_COUNT = 0;
            family_content_ll.removeAllViews();
            viewList.clear();
            if (finalCheckModel.getContactsArrayList().size() == 0) {
                addFamilyMember();
            } else {
                for (int i = 0; i < finalCheckModel.getContactsArrayList().size(); i++) {
                    addFamilyMember();
                }
            }
        }else{
            FAMILY_COUNT = 0;
            family_content_ll.removeAllViews();
            viewList.clear();
            addFamilyMember();
        }

    }
}

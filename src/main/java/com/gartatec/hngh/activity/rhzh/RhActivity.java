/*
 * First step of a membership form. The name and ID number come from a RhModel passed in the intent
 * and are locked, and the ID number fills sex and birthday through a text watcher. Picker pop-ups
 * fill the other fields, and ViewIsEmptyListener watches the required views and decides whether
 * "next" may proceed. On "next" the fields are copied into the same RhModel, which is sent on to
 * RhWorkInfoActivity. The activity stays registered with EventBus until onDestroy, and an event
 * whose message is "rh_success" closes it through toRefreshUI and onUIThreadTodo.
 */
package com.gartatec.hngh.activity.rhzh;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartatec.hngh.R;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.model.EventUtil;
import com.gartatec.hngh.model.RhModel;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.VerifyIdCard;
import com.gartatec.hngh.utils.ViewIsEmptyListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_rh)
public class RhActivity extends BaseActivity {


    @ViewInject(R.id.rh_name_et)
    EditText rh_name_et;
    @ViewInject(R.id.rh_mobile_et)
    EditText rh_mobile_et;
    @ViewInject(R.id.rh_id_card_et)
    EditText rh_id_card_et;
    @ViewInject(R.id.sex_tv)
    TextView sex_tv;
    @ViewInject(R.id.birthday_tv)
    TextView birthday_tv;
    @ViewInject(R.id.nation_tv)
    TextView nation_tv;
    @ViewInject(R.id.edu_tv)
    TextView edu_tv;
    @ViewInject(R.id.political_tv)
    TextView political_tv;

    /**
     * Required views in a fixed order, because listener.POSITION indexes into this list when
     * choosing which hint to toast; house_registration_address_tv is not among them.
     */
    ArrayList<View> viewList;

    /**
     * Built from viewList and rh_next_tv; the next button reads its isCanNext and POSITION, and
     * skips the toast when POSITION is -1.
     */
    ViewIsEmptyListener listener;
    /**
     * Empty by default and replaced by the "rhModel" extra when one is passed; this same object
     * collects the form and is carried to the next screen.
     */
    RhModel rhModel = new RhModel();

    @ViewInject(R.id.house_registration_type_tv)
    TextView house_registration_type_tv;
    @ViewInject(R.id.house_registration_address_tv)
    TextView house_registration_address_tv;
    @ViewInject(R.id.rh_parent_ll)
    LinearLayout rh_parent_ll;
    @ViewInject(R.id.rh_next_tv)
    TextView rh_next_tv;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("入会");
        // Paired with the unregister in onDestroy, so events reach onEvent for this activity's
        // whole lifetime.
        EventBus.getDefault().register(this);
        viewList = new ArrayList<>();
        viewList.add(rh_name_et);
        viewList.add(rh_mobile_et);
        viewList.add(rh_id_card_et);
        viewList.add(sex_tv);
        viewList.add(birthday_tv);
        viewList.add(nation_tv);
        viewList.add(edu_tv);
        viewList.add(political_tv);
        viewList.add(house_registration_type_tv);

        listener = new ViewIsEmptyListener(mContext, viewList, rh_next_tv);

        if (getIntent() != null && getIntent().getSerializableExtra("rhModel") != null) {
            rhModel = (RhModel) getIntent().getSerializableExtra("rhModel");
        }

        // Added before the setText below, so a prefilled ID number of 15 or more characters fills
        // sex and birthday as soon as init runs.
        rh_id_card_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Before every edit both derived fields are repainted dark gray, even if the new
                // text later fails to parse.
                sex_tv.setTextColor(mContext.getResources().getColor(R.color.text_dark_gray));
                birthday_tv.setTextColor(mContext.getResources().getColor(R.color.text_dark_gray));

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only text of at least 15 characters is parsed, and isCorrect() == 0 is the case
                // accepted here; the tag becomes "1" for "男" and "2" otherwise, and it is what the
                // next step saves as sex.
                if (s.toString().length() >= 15) {
                    VerifyIdCard card = new VerifyIdCard(s.toString().trim());
                    if (card.isCorrect() == 0) {
                        sex_tv.setText(card.getSex());
                        sex_tv.setTag(card.getSex().equals("男") ? "1" : "2");
                        birthday_tv.setText(card.getBirthday());
                    }
                }
            }
        });



        rh_name_et.setText(rhModel.getName());
        rh_id_card_et.setText(rhModel.getCertification_num());

        // Name and ID number can only come from the passed model; the user edits just the
        // remaining fields.
        rh_name_et.setEnabled(false);

        rh_id_card_et.setEnabled(false);
    }


    @Override
    protected void onUIThreadTodo() {
        super.onUIThreadTodo();
        // eventUtil is set by onEvent before toRefreshUI, so this check sees the latest event, and
        // any message other than "rh_success" leaves the screen open.
        if (eventUtil != null && eventUtil.getMsg().equals("rh_success")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Event({R.id.sex_tv, R.id.birthday_tv, R.id.nation_tv, R.id.edu_tv, R.id.house_registration_address_tv, R.id.house_registration_type_tv, R.id.political_tv, R.id.back_iv, R.id.rh_next_tv})
    private void onClick(View v) {
        switch (v.getId()) {

            case R.id.sex_tv:
                // For each picker the next step reads the result back from the view's tag rather
                // than its text, casting it to String.
                CommonUtils.showSelectPop(R.array.sex_type, R.array.sex_code, sex_tv, rh_parent_ll, RhActivity.this);
                break;
            case R.id.birthday_tv:
                CommonUtils.showDatePicker(mContext, birthday_tv);
                break;
            case R.id.nation_tv:
                CommonUtils.showSelectPop(R.array.nation_list, R.array.nation_code_list, nation_tv, rh_parent_ll, RhActivity.this);
                break;
            case R.id.edu_tv:
                CommonUtils.showSelectPop(R.array.lib_education, R.array.lib_education_code, edu_tv, rh_parent_ll, RhActivity.this);
                break;
            case R.id.political_tv:
                CommonUtils.showSelectPop(R.array.lib_political_status, R.array.lib_political_status_code, political_tv, rh_parent_ll, RhActivity.this);
                break;
            case R.id.house_registration_type_tv:
                CommonUtils.showSelectPop(R.array.lib_household, R.array.lib_household_code, house_registration_type_tv, rh_parent_ll, RhActivity.this);
                break;
            case R.id.house_registration_address_tv:
                CommonUtils.showAddressPop(mContext, house_registration_address_tv, rh_parent_ll);


                break;
            case R.id.rh_next_tv:
                // When blocked, the hint of the view at POSITION is toasted as the reason and
                // nothing is saved.
                if (!listener.isCanNext) {
                    if (listener.POSITION != -1) {
                        View view = viewList.get(listener.POSITION);
                        if (v instanceof EditText) {
                            showShortToast(((EditText) view).getHint().toString());
                        } else {
                            showShortToast(((TextView) view).getHint().toString());
                        }

                    }

                    return;
                }

                rhModel.setName(rh_name_et.getText().toString());
                rhModel.setMobile(rh_mobile_et.getText().toString());
                rhModel.setCertification_num(rh_id_card_et.getText().toString());
                rhModel.setSex((String) sex_tv.getTag());
                // Every '-' is dropped from the birthday text, so a dashed date is sent as its
                // digits only.
                rhModel.setBirthday(birthday_tv.getText().toString().replace("-", ""));
                rhModel.setNation((String) nation_tv.getTag());
                rhModel.setEducation((String) edu_tv.getTag());
                rhModel.setPoliticalStatus((String) political_tv.getTag());
                rhModel.setHouse_hoid((String) house_registration_type_tv.getTag());
                // The address field is saved as its displayed text, not a tag, and is not checked
                // by the listener.
                rhModel.setDomicile(house_registration_address_tv.getText().toString());


                mIntent = new Intent(mContext, RhWorkInfoActivity.class);
                mIntent.putExtra("rhModel", rhModel);
                startActivity(mIntent);


                break;
            case R.id.back_iv:
                finish();
                break;
        }
    }


    /***
     * EventBus data
     */
    @Subscribe
    public void onEvent(EventUtil mEventUtil) {
        // Stores the event in the base-class field and triggers a UI refresh; the close decision
        // itself happens in onUIThreadTodo.
        eventUtil = mEventUtil;
        toRefreshUI();
    }
}

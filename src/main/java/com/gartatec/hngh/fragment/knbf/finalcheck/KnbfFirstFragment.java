/*
 * Collects the applicant's personal details for the first step of the final-check form, using the
 * single KnbfFinalCheckModel held by KnbfFinalCheckActivity. init registers with EventBus and puts
 * the ten input views in viewList. The model's status then decides the mode: status -1 or 3
 * attaches a ViewIsEmptyListener, and status 1, 2 or 4 disables the inputs. The views are filled
 * from the model unless the status is -1, in which case they are pre-filled from the logged-in
 * user. The next button validates and posts "first_next", and the EventBus messages
 * "save_final_knbf" and "set_knbf_data" copy views into the model or the model into the views.
 */
package com.gartatec.hngh.fragment.knbf.finalcheck;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartatec.hngh.App;
import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.knbf.KnbfFinalCheckActivity;
import com.gartatec.hngh.base.BaseFragment;
import com.gartatec.hngh.model.EventUtil;
import com.gartatec.hngh.model.KnbfFinalCheckModel;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.VerifyIdCard;
import com.gartatec.hngh.utils.ViewIsEmptyListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 最终认定-第一个页面
 */
@ContentView(R.layout.fragment_knbf_first)
public class KnbfFirstFragment extends BaseFragment {

    /**
     * Used as the anchor view for every selection popup this page opens.
     */
    @ViewInject(R.id.firt_parent_view)
    LinearLayout firt_parent_view;
    @ViewInject(R.id.name_et)
    EditText name_et;
    @ViewInject(R.id.idcard_et)
    EditText idcard_et;
    @ViewInject(R.id.sex_tv)
    TextView sex_tv;
    @ViewInject(R.id.birthday_tv)
    TextView birthday_tv;
    @ViewInject(R.id.age_et)
    EditText age_et;
    @ViewInject(R.id.zzmm_tv)
    TextView zzmm_tv;
    @ViewInject(R.id.mobile_et)
    EditText mobile_et;
    @ViewInject(R.id.tel_et)
    EditText tel_et;
    @ViewInject(R.id.zipcode_et)
    EditText zipcode_et;
    @ViewInject(R.id.knbf_first_next_tv)
    TextView knbf_first_next_tv;
    @ViewInject(R.id.nation_tv)
    TextView nation_tv;

    /**
     * Scratch copies filled only by checkInfo, which then writes them straight into
     * finalCheckModel.
     */
    private String name = "";
    private String idCard = "";
    private String sex = "";
    private String sexName = "";
    private String birthday = "";
    private String age = "";
    private String zzmm = "";
    private String zzmmName = "";
    private String phone = "";
    private String tel = "";
    private String zipcode = "";
    private String nation = "";
    private String nationName = "";

    KnbfFinalCheckActivity activity;
    KnbfFinalCheckModel finalCheckModel;

    /**
     * The order matters: the listener is given this same list, and next() uses listener.POSITION
     * as an index into it to find which view to prompt for.
     */
    ArrayList<View> viewList;
    ViewIsEmptyListener listener;

    @Override
    protected void init(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        activity = (KnbfFinalCheckActivity) getActivity();
        viewList = new ArrayList<>();
        finalCheckModel = KnbfFinalCheckActivity.getFinalCheckModel();
        viewList.add(name_et);
        viewList.add(idcard_et);
        viewList.add(sex_tv);
        viewList.add(birthday_tv);
        viewList.add(age_et);
        viewList.add(zzmm_tv);
        viewList.add(mobile_et);
        viewList.add(tel_et);
        viewList.add(zipcode_et);
        viewList.add(nation_tv);

        // Only statuses -1 and 3 get an emptiness listener; for any other status listener stays
        // null, and next() only consults it under this same status test.
        if (finalCheckModel.getStatus() == -1 || finalCheckModel.getStatus() == 3) {
            listener = new ViewIsEmptyListener(mContext, viewList, knbf_first_next_tv);
        }

        // Statuses 1, 2 and 4 make the page read-only: all ten views in viewList are disabled and
        // the next button is restyled.
        if (finalCheckModel.getStatus() == 1 || finalCheckModel.getStatus() == 2 || finalCheckModel.getStatus() == 4) {
            for (int i = 0; i < viewList.size(); i++) {
                viewList.get(i).setEnabled(false);
            }
            knbf_first_next_tv.setBackgroundResource(R.drawable.btn_solid_conners_blue);
        }
        // A new record (-1) has nothing in the model yet, so it is skipped here and given the
        // user's own details further down instead.
        if (finalCheckModel.getStatus() != -1) {
            setData();
        }

        // Only beforeTextChanged does anything: each edit of the ID number resets the sex and
        // birthday text colour to dark gray, without re-deriving their values.
        idcard_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                sex_tv.setTextColor(mContext.getResources().getColor(R.color.text_dark_gray));
                birthday_tv.setTextColor(mContext.getResources().getColor(R.color.text_dark_gray));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        /**
         * 如果是新建的，则用当前用户信息自动填入身份证信息
         */
        if (finalCheckModel.getStatus() == -1) {
            name_et.setText(App.getInstance().getUserInfo().getRealName());
            idcard_et.setText(App.getInstance().getUserInfo().getMemberCardModel().getCertificate_num());
            // Sex, birthday and age are derived only when the certificate number passes
            // VerifyIdCard; the sex tag becomes code "1" when getSex() returns "男" and "2" for any
            // other value.
            VerifyIdCard verifyIdCard = new VerifyIdCard(App.getInstance().getUserInfo().getMemberCardModel().getCertificate_num());
            if (verifyIdCard.isCorrect() == 0) { //合法身份证
                sex_tv.setText(verifyIdCard.getSex());
                sex_tv.setTag(verifyIdCard.getSex().equals("男") ? "1" : "2");
                birthday_tv.setText(verifyIdCard.getBirthday());
                age_et.setText(CommonUtils.IdNOToAge(App.getInstance().getUserInfo().getMemberCardModel().getCertificate_num()));
            }
        }

        // The label shows step 1 of a total that depends on the straitened type: "1" or "2" gives
        // 6 steps, "3" gives 7, and any other value gives 5.
        if (finalCheckModel.getStraitenedType().equals("1") || finalCheckModel.getStraitenedType().equals("2")) {
            knbf_first_next_tv.setText("下一步（1/6）");
        } else if (finalCheckModel.getStraitenedType().equals("3")) {
            knbf_first_next_tv.setText("下一步（1/7）");
        } else {
            knbf_first_next_tv.setText("下一步（1/5）");
        }

    }

    /**
     * Re-reads the model from the activity before filling the views. Each selection view gets the
     * display name as its text and the code as its tag, which is the split checkInfo reads back.
     */
    private void setData() {
        finalCheckModel = KnbfFinalCheckActivity.getFinalCheckModel();
        name_et.setText(finalCheckModel.getName());
        idcard_et.setText(finalCheckModel.getCertificateNum());
        sex_tv.setText(finalCheckModel.getSexName());
        sex_tv.setTag(finalCheckModel.getSex());
        birthday_tv.setText(finalCheckModel.getBirthday());
        age_et.setText(finalCheckModel.getAge());
        zzmm_tv.setText(finalCheckModel.getPoliticalStatusName());
        zzmm_tv.setTag(finalCheckModel.getPoliticalStatus());
        mobile_et.setText(finalCheckModel.getMobile());
        tel_et.setText(finalCheckModel.getOtherContactTel());
        zipcode_et.setText(finalCheckModel.getZipCode());
        nation_tv.setText(finalCheckModel.getNationName());
        nation_tv.setTag(finalCheckModel.getNation());
    }

    /**
     * xUtils binds clicks for these five ids. Each selection popup is given a display-name array
     * and a matching code array.
     */
    @Event({R.id.sex_tv, R.id.birthday_tv, R.id.zzmm_tv, R.id.knbf_first_next_tv, R.id.nation_tv})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.birthday_tv:
                CommonUtils.showDatePicker(mContext, birthday_tv);
                break;
            case R.id.sex_tv:
                CommonUtils.showSelectPop(R.array.sex_type, R.array.sex_code, sex_tv, firt_parent_view, getActivity());
                break;
            case R.id.zzmm_tv:
                CommonUtils.showSelectPop(R.array.lib_political_status, R.array.lib_political_status_code, zzmm_tv, firt_parent_view, getActivity());
                break;
            case R.id.knbf_first_next_tv:
                next();
                break;
            case R.id.nation_tv:
                CommonUtils.showSelectPop(R.array.nation_list, R.array.nation_code_list, nation_tv, firt_parent_view, getActivity());
                break;
            default:
                break;
        }
    }

    /**
     * For editable statuses (-1, 3), a blocked listener stops the step and shows the hint of the
     * empty view at POSITION; a POSITION of -1 still stops the step but shows no message.
     * Otherwise the views are saved into the model and a mobile number shorter than 11 characters
     * is rejected; for example, "1380013800" (10 digits) fails. Read-only statuses skip every
     * check and post at once.
     */
    private void next() {
        if (finalCheckModel.getStatus() == -1 || finalCheckModel.getStatus() == 3) {
            if (listener == null || listener.isCanNext) {
            } else {
                if (listener.POSITION != -1) {
                    View view = viewList.get(listener.POSITION);
                    if (view instanceof EditText) {
                        // The view's hint text doubles as the prompt telling the user what to fill
                        // in.
                        showShortToast(((EditText) view).getHint().toString());
                    } else {
                        showShortToast(((TextView) view).getHint().toString());
                    }
                }
                return;
            }

            VerifyIdCard verifyIdCard = new VerifyIdCard(idCard);
            // checkInfo must run before the length test because it is what refreshes phone from
            // mobile_et.
            checkInfo();
            if (phone.length() < 11) {
                showShortToast("请输入正确的手机号码！");
                return;
            }
        }
        // The message also reaches this fragment's own onEvent, which matches neither of its
        // messages and only logs it.
        EventBus.getDefault().post(new EventUtil("first_next"));
    }

    /**
     * 获取页面信息，分别保存
     */
    private void checkInfo() {
        // Birthday hyphens are stripped, so "1990-01-02" is stored as "19900102". sex and zzmm
        // cast their tags and are null when no tag was set, while nation is built by concatenation
        // and becomes the text "null" in that case.
        name = name_et.getText().toString().trim();
        idCard = idcard_et.getText().toString().trim();
        sex = (String) sex_tv.getTag();
        sexName = sex_tv.getText().toString();
        birthday = birthday_tv.getText().toString().trim().replace("-", "");
        age = age_et.getText().toString();
        zzmm = (String) zzmm_tv.getTag();
        zzmmName = zzmm_tv.getText().toString();
        phone = mobile_et.getText().toString().trim();
        tel = tel_et.getText().toString();
        zipcode = zipcode_et.getText().toString();
        nation = nation_tv.getTag() + "";
        nationName = nation_tv.getText().toString();

        finalCheckModel.setName(name);
        finalCheckModel.setCertificateNum(idCard);
        finalCheckModel.setSex(sex);
        finalCheckModel.setSexName(sexName);
        finalCheckModel.setBirthday(birthday);
        finalCheckModel.setAge(age);
        finalCheckModel.setPoliticalStatus(zzmm);
        finalCheckModel.setPoliticalStatusName(zzmmName);
        finalCheckModel.setMobile(phone);
        finalCheckModel.setOtherContactTel(tel);
        finalCheckModel.setZipCode(zipcode);

        finalCheckModel.setNation(nation);
        finalCheckModel.setNationName(nationName);
    }


    /**
     * Stores the event in the inherited eventUtil field and calls toRefreshUI; onUIThreadTodo is
     * where the stored event is acted on.
     */
    @Subscribe
    public void onEvent(EventUtil eventUtil) {
        this.eventUtil = eventUtil;
        toRefreshUI();
    }

    /**
     * "save_final_knbf" copies the views into the model without next()'s emptiness and phone
     * checks, "set_knbf_data" reloads the views from the model, and any other message is only
     * logged.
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
     * Pairs with the registration in init so that no events reach this fragment after its view is
     * gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

}

/*
 * Runs the multi-page final-check form and keeps one KnbfFinalCheckModel in a public static field,
 * which getFinalCheckModel returns. init loads the model from the intent and stamps it with the
 * id, first-check id and type. With status -1 it offers to reuse a saved draft; with any other
 * status it turns the submit button into a link that fetches the first-check record and opens
 * BkjzActivity. Page changes arrive as EventBus messages mapped to fixed neighbours, and the type
 * decides which support pages follow the fifth. Leaving posts a save event and, on a later handler
 * turn, asks whether to keep what was entered as a draft.
 */
package com.gartatec.hngh.activity.knbf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gartatec.hngh.App;
import com.gartatec.hngh.R;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.base.BaseFragment;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.fragment.knbf.finalcheck.ChildStudySurpportFragment;
import com.gartatec.hngh.fragment.knbf.finalcheck.KnbfFifthFragment;
import com.gartatec.hngh.fragment.knbf.finalcheck.KnbfFirstFragment;
import com.gartatec.hngh.fragment.knbf.finalcheck.KnbfFourthFragment;
import com.gartatec.hngh.fragment.knbf.finalcheck.KnbfSecondFragment;
import com.gartatec.hngh.fragment.knbf.finalcheck.KnbfThirdFragment;
import com.gartatec.hngh.fragment.knbf.finalcheck.MedicalSupportFragment;
import com.gartatec.hngh.model.EventUtil;
import com.gartatec.hngh.model.KnbfFinalCheckModel;
import com.gartatec.hngh.model.KnbfFisrtCheckModel;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;
import com.gartatec.hngh.view.TipsDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.activity_knbf_final_check)
public class KnbfFinalCheckActivity extends BaseActivity {
    /**
     * Static and shared: each init replaces it, and the dialogs and event handlers below read and
     * swap it.
     */
    public static KnbfFinalCheckModel finalCheckModel;
    /**
     * Set only in the draft dialog. Because it is static, it keeps its value from an earlier visit
     * when no dialog is shown.
     */
    public static boolean isUseOldData;
    private BaseFragment currentFragment;

    KnbfFirstFragment firstFragment;
    KnbfSecondFragment secondFragment;
    KnbfThirdFragment thirdFragment;
    KnbfFourthFragment fourthFragment;
    KnbfFifthFragment fifthFragment;

    ChildStudySurpportFragment studySurpportFragment;
    MedicalSupportFragment medicalSupportFragment;

    public static KnbfFinalCheckModel getFinalCheckModel() {
        return finalCheckModel;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("帮困救助");
        // Default model, used unless the intent carries one under "finalCheckModel".
        finalCheckModel = new KnbfFinalCheckModel();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (getIntent().getSerializableExtra("finalCheckModel") != null) {
            finalCheckModel = (KnbfFinalCheckModel) getIntent().getSerializableExtra("finalCheckModel");
        }

        // getIntExtra falls back to 0, so a missing id is stored as "0"; an id of 15 becomes "15".
        finalCheckModel.setId(getIntent().getIntExtra("id", 0) + "");
        finalCheckModel.setStraitenedFirstId(getIntent().getIntExtra("straitenedFirstId", 0) + "");//初审ID
        // This type string decides the pages after the fifth; see onUIThreadTodo.
        finalCheckModel.setStraitenedType(getIntent().getStringExtra("straitenedType"));

        MyLog.i(TAG, getIntent().getIntExtra("id", 0) + "");
        MyLog.i(TAG, getIntent().getStringExtra("straitenedType"));
        MyLog.i(TAG, getIntent().getIntExtra("straitenedFirstId", 0) + "");

        firstFragment = new KnbfFirstFragment();
        secondFragment = new KnbfSecondFragment();
        thirdFragment = new KnbfThirdFragment();
        fourthFragment = new KnbfFourthFragment();
        fifthFragment = new KnbfFifthFragment();
        studySurpportFragment = new ChildStudySurpportFragment();
        medicalSupportFragment = new MedicalSupportFragment();


        // switchFragment needs a non-null current page, so the first page is set before any event
        // is handled.
        currentFragment = firstFragment;

        // Status -1 marks a record that can still be edited. Only then is a draft offered and a
        // save asked for on leaving, and the submit button acts only for other statuses.
        if (finalCheckModel.getStatus() == -1) {
            // A draft is offered only if App holds one and the cached user id matches the current
            // user's id.
            if (App.getInstance().getKnbfInfo() != null && mCaChe.getAsString(KnbfFinalCheckModel.knbfFinalCheckModelUid).equals(App.getInstance().getUserId_2())) {
                new TipsDialog(mContext).setTitle("温馨提示")
                        .hideCloseImageView()
                        .setContentText("您有一条已经保存的信息\n需要使用吗？")
                        .setOkText("使用")
                        .setCancelText("不使用")
                        .setOnOkAndCancelClickListener(new TipsDialog.OnOkAndCancelClickListener() {
                            @Override
                            public void onOkClick(TipsDialog dialog) {
                                // The draft object replaces the model but keeps the id and type
                                // values set from the intent above (the record opened now).
                                // "set_knbf_data" is posted after the swap, so subscribers see the draft.
                                KnbfFinalCheckModel draft = App.getInstance().getKnbfInfo();
                                draft.setId(finalCheckModel.getId());
                                draft.setStraitenedFirstId(finalCheckModel.getStraitenedFirstId());
                                draft.setStraitenedType(finalCheckModel.getStraitenedType());
                                finalCheckModel = draft;
                                EventBus.getDefault().post(new EventUtil("set_knbf_data"));
                                dialog.dismiss();
                                isUseOldData = true;
                            }

                            @Override
                            public void onCancelClick(TipsDialog dialog) {
                                dialog.dismiss();
                                // Declining only closes the dialog and leaves the stored draft
                                // where it is; it is cleared only by "不保存" in checkAndLeave.
                                isUseOldData = false;
                            }
                        }).show();
            }
        } else {
            // For records that are not editable, the title-bar submit button becomes a blue link
            // to the first-check record; see firstCheckDetail.
            showSubmitTv("查看初审");
            setSubmitTvTextColor(getResources().getColor(R.color.text_blue_color));
        }

        // replace is used only for the first page. Later pages are added with hide and show, so
        // their inputs survive moving back and forth.
        getSupportFragmentManager().beginTransaction().replace(R.id.bkjz_content_ll, currentFragment).commit();
    }

    /**
     * Hides the current page, then adds the target on its first visit or shows it on later visits;
     * with no current page it does nothing.
     */
    private void switchFragment(BaseFragment to) {
        if (currentFragment != null) {
            if (!to.isAdded()) {
                getSupportFragmentManager().beginTransaction().hide(currentFragment).add(R.id.bkjz_content_ll, to).commit();
            } else {
                getSupportFragmentManager().beginTransaction().hide(currentFragment).show(to).commit();
            }
            currentFragment = to;
        }
    }

    @Subscribe
    public void onEvent(EventUtil eventUtil) {
        this.eventUtil = eventUtil;
        this.toRefreshUI();
    }

    @Override
    protected void onUIThreadTodo() {
        super.onUIThreadTodo();
        if (eventUtil == null) {
            return;
        }
        // Each "_next" moves forward and the next page's "_pre" returns to the same page. For
        // example, "first_next" and "third_pre" both show the second page, and "sixth_pre" from
        // the study page leads back to the fifth.
        if (eventUtil.getMsg().equals("first_next") || eventUtil.getMsg().equals("third_pre")) {
            switchFragment(secondFragment);
        } else if (eventUtil.getMsg().equals("second_next") || eventUtil.getMsg().equals("fourth_pre")) {
            switchFragment(thirdFragment);
        } else if (eventUtil.getMsg().equals("third_next") || eventUtil.getMsg().equals("fifth_pre")) {
            switchFragment(fourthFragment);
        } else if (eventUtil.getMsg().equals("fourth_next") || eventUtil.getMsg().equals("sixth_pre")) {
            switchFragment(fifthFragment);
        } else if (eventUtil.getMsg().equals("fifth_next")) {
            if (finalCheckModel.getStraitenedType().equals("1")) {
                switchFragment(medicalSupportFragment);
            } else if (finalCheckModel.getStraitenedType().equals("2") || finalCheckModel.getStraitenedType().equals("3")) {
                switchFragment(studySurpportFragment);
            }
        } else if (eventUtil.getMsg().equals("sixth_next")) {
            // From the study page only type "3" continues to the medical page, so for type "2" the
            // study page is the last one.
            if (finalCheckModel.getStraitenedType().equals("3")) {
                switchFragment(medicalSupportFragment);
            }
        } else if (eventUtil.getMsg().equals("second_pre")) {
            switchFragment(firstFragment);
        } else if (eventUtil.getMsg().equals("seventh_pre")) {
            // Back from the medical page: type "1" reached it straight from the fifth page, so it
            // returns there; type "3" returns to the study page.
            switchFragment(finalCheckModel.getStraitenedType().equals("1") ? fifthFragment : studySurpportFragment);
        }
    }

    @Event({R.id.back_iv,R.id.submit_tv})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                // The back icon goes through the same save prompt as the system back key.
                confirmBack();
                break;
            case R.id.submit_tv:
                // Matches init, where the link is shown only for statuses other than -1.
                if (finalCheckModel.getStatus() != -1) {
                    firstCheckDetail();
                }
                break;
        }
    }

    /**
     * Sends a GET with the first-check id. On success it builds a KnbfFisrtCheckModel from the
     * "data" object and opens BkjzActivity with it. A failure shows the server's "message" and a
     * request error shows a generic text; each branch ends the loading indicator.
     */
    public void firstCheckDetail() {
        showLoading();
        RequestParams params = new RequestParams(Urls.getRequestUrl("/srv/getFirstDetail"));
        params.addParameter("id", finalCheckModel.getStraitenedFirstId());
        HttpUtils.get(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject jsonObject) {
                dismissLoading();
                MyLog.i(TAG, "困难帮扶记录详情-onSuccessBack：" + jsonObject.toString());
                KnbfFisrtCheckModel checkModel = KnbfFisrtCheckModel.getKnbfFirstCheckDetail(jsonObject.optJSONObject("data"));
                mIntent = new Intent(mContext, BkjzActivity.class);
                // BkjzActivity reads this same key in its init to replace its new model.
                mIntent.putExtra("knbfFisrtCheckModel", checkModel);
                startActivity(mIntent);
            }

            @Override
            public void onFailBack(JSONObject jsonObject) {
                MyLog.i(TAG, "困难帮扶记录详情-onFailBack：" + jsonObject.toString());
                dismissLoading(jsonObject.optString("message"));
            }

            @Override
            public void onRequestError(Throwable throwable) {
                MyLog.i(TAG, "困难帮扶记录详情-onRequestError：" + throwable.getMessage());
                dismissLoading("请求出错，请稍后重试");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The system back key is routed through the save prompt instead of closing at once.
        confirmBack();
    }

    private void confirmBack() {
        // The save event is posted first; the pages save on their handlers' next turn, so
        // hasFilledInfo reads the model after that.
        EventBus.getDefault().post(new EventUtil("save_final_knbf"));
        mHandler.post(this::checkAndLeave);
    }

    private void checkAndLeave() {
        // Records that are not editable close without asking.
        if (finalCheckModel.getStatus() != -1) {
            finish();
            return;
        }
        // Asks only when at least one personal field holds text; otherwise the activity closes and
        // any stored draft is left untouched.
        if (hasFilledInfo()) {
            new TipsDialog(mContext).setTitle("提示")
                    .setContentText("需要保存已填写的信息吗？")
                    .setContentGravityCenter()
                    .setOkText("保存")
                    .setCancelTextColor(mContext.getResources().getColor(R.color.white))
                    .setCancelText("不保存")
                    .setOnOkAndCancelClickListener(new TipsDialog.OnOkAndCancelClickListener() {
                        @Override
                        public void onOkClick(TipsDialog dialog) {
                            // Keeps the current model in App as the draft that a later init with
                            // status -1 can offer.
                            App.getInstance().setKnbfInfo(finalCheckModel);
                            dialog.dismiss();
                            finish();
                        }

                        @Override
                        public void onCancelClick(TipsDialog dialog) {
                            // Removes the cached entry and clears App's draft, so the next init
                            // finds no draft and shows no dialog.
                            CommonUtils.getCache().remove(KnbfFinalCheckModel.knbfFinalCheckModelKey);
                            App.getInstance().setKnbfInfo(null);
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .setOnCloseClickListener(new TipsDialog.OnCloseClickListener() {
                        @Override
                        public void onCloseClick(TipsDialog dialog) {
                            // The close icon only dismisses the dialog and the form stays open.
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else {
            finish();
        }
    }

    /**
     * Returns true when at least one of the ten fields is non-empty. For
     * example, only a mobile number filled in gives true. Every getter must return non-null,
     * because equals is called on each value.
     */
    private boolean hasFilledInfo() {
        // Only these ten personal fields count, so data entered only on later pages does not
        // trigger the save prompt.
        String personName = finalCheckModel.getName();
        String idNo = finalCheckModel.getCertificateNum();
        String sex = finalCheckModel.getSexName();
        String birth = finalCheckModel.getBirthday();
        String ethnicGroup = finalCheckModel.getNationName();
        String phoneNum = finalCheckModel.getMobile();
        String Age = finalCheckModel.getAge();
        String politicalOutlook = finalCheckModel.getPoliticalStatusName();
        String phonenumbertoo = finalCheckModel.getOtherContactTel();
        String zipCode = finalCheckModel.getZipCode();
        MyLog.i(TAG, personName);
        return !(personName.equals("") && idNo.equals("") && sex.equals("")
                && birth.equals("") && ethnicGroup.equals("") && phoneNum.equals("")
                && Age.equals("") && phonenumbertoo.equals("") && politicalOutlook.equals("") && zipCode.equals(""));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in init, so a finished activity no longer receives page or save
        // events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}

/*
 * Runs a multi-step legal-aid application form: the activity hosts four fragments (personal info,
 * family, case reason, image upload) and swaps them in response to EventBus messages the fragments
 * post. All steps read and write one static FlyzZxsqModel, which fragments reach through
 * getZxsqModel and which submit later serialises. Entry takes one of two routes. A model passed in
 * the intent is shown with every step marked done and a status badge. When the model's stat is -1,
 * the user is offered a saved draft or walked through a chained questionnaire dialog that fixes
 * cause, shape, form type and person type. Form type decides the route: type 0 passes through the
 * family step, while types 1 and 2 skip it and label the reason step as the agent step.
 */
package com.gartatec.hngh.activity.flwq;

import android.os.Bundle;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartatec.hngh.App;
import com.gartatec.hngh.AppConfig;
import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.news.NewsDetailActivity;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.base.BaseFragment;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.fragment.flwq.zxsq.ZxsqFamilyFragment;
import com.gartatec.hngh.fragment.flwq.zxsq.ZxsqImgUploadFragment;
import com.gartatec.hngh.fragment.flwq.zxsq.ZxsqInfoFragment;
import com.gartatec.hngh.fragment.flwq.zxsq.ZxsqReasonFragment;
import com.gartatec.hngh.model.CommonModel;
import com.gartatec.hngh.model.EventUtil;
import com.gartatec.hngh.model.FlyzZxsqModel;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;
import com.gartatec.hngh.view.MyDialog;
import com.gartatec.hngh.view.TipsDialog;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @desc: 在线申请
 */
@ContentView(R.layout.activity_zxsq)
public class ZxsqActivity extends BaseActivity {

    /**
     * Static, so it outlives this instance and is read by fragments and by submit through the
     * class name. init replaces it on every start, first with a fresh model and then possibly with
     * the intent's model or the saved draft.
     */
    private static FlyzZxsqModel flyzZxsqModel;
    /**
     * Set true only when the user accepts the saved draft in init, and reset to false when they
     * decline it.
     */
    public boolean isUseOldData = false;//是否使用之前填写的信息

    /**
     * Gives the fragments the shared model they fill in, so every step edits the same object that
     * submit and hasFilledInfo read.
     */
    public FlyzZxsqModel getZxsqModel() {
        return flyzZxsqModel;
    }

    /**
     * The step icon/label pairs are restyled together by setTextBoldStyle. The agent-reason pair
     * is shown only for form types 1 and 2.
     */
    @ViewInject(R.id.upload_img_step_iv)
    ImageView upload_img_step_iv;
    /**
     * 步骤：个人信息 --> 家庭信息 --> 案件事由及需求 --> 上传图片
     */
    @ViewInject(R.id.info_step_iv)
    ImageView info_step_iv;
    @ViewInject(R.id.family_step_iv)
    ImageView family_step_iv;
    @ViewInject(R.id.case_step_iv)
    ImageView case_step_iv;
    @ViewInject(R.id.agent_reason_step_iv)
    ImageView agent_reason_step_iv;
    @ViewInject(R.id.agent_reason_step_tv)
    TextView agent_reason_step_tv;
    @ViewInject(R.id.info_step_tv)
    TextView info_step_tv;
    @ViewInject(R.id.family_step_tv)
    TextView family_step_tv;
    @ViewInject(R.id.case_step_tv)
    TextView case_step_tv;
    @ViewInject(R.id.upload_img_step_tv)
    TextView upload_img_step_tv;
    @ViewInject(R.id.self_content_img_ll)
    LinearLayout self_content_img_ll;//增加/隐藏本人收入以及家庭收入的图片
    @ViewInject(R.id.self_content_text_ll)
    LinearLayout self_content_text_ll;//增加/隐藏本人收入以及家庭收入的文本提示

    /**
     * Hidden by default and made visible only for a model passed in the intent whose stat is 1, 2,
     * 3 or 4.
     */
    @ViewInject(R.id.stat_iv)
    ImageView stat_iv;//状态

    /**
     * The fragment currently visible in zxsq_content_ll. switchFragment hides it before showing
     * the target, so it must always hold the fragment actually on screen.
     */
    private BaseFragment currentFragment;
    private ZxsqFamilyFragment familyFragment;
    private ZxsqInfoFragment infoFragment;
    private ZxsqImgUploadFragment imgUploadFragment;
    private ZxsqReasonFragment reasonFragment;
    /**
     * Reused for both the entry questionnaire and the submit-success dialog.
     */
    MyDialog typeDialog;

    /**
     * Completion flags only affect icons: setTextBoldStyle turns a step's icon to ok when its flag
     * is true. Info starts true, so its icon is ok from the first restyle.
     */
    private boolean isInfoComplete = true;
    private boolean isFamilyComplete = false;
    private boolean isReasonComplete = false;
    public boolean isImageComplete = false;
    /**
     * Set when the server accepts the submission.
     */
    private boolean isSubmitSuccess = false;

    /**
     * Builds the fragments and the shared model, chooses between showing an existing application,
     * offering a saved draft, or running the questionnaire, and then shows the info fragment.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        NewsDetailActivity.jumpNews(mContext, "暂停使用", AppConfig.FLYZ_URL);//在线申请已暂停，跳转到说明页面
        finish();
        setTitle("法律援助在线申请");

        // The isRegistered check avoids registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);//加入订阅者
        }

        // A new model and a new set of fragments are created on each init, so the static model
        // from an earlier instance is discarded here.
        flyzZxsqModel = new FlyzZxsqModel();
        infoFragment = new ZxsqInfoFragment();
        familyFragment = new ZxsqFamilyFragment();
        imgUploadFragment = new ZxsqImgUploadFragment();
        reasonFragment = new ZxsqReasonFragment();
        // The info step is always shown first, whichever entry route follows.
        currentFragment = infoFragment;

        // An intent model means an existing application is being viewed. All four flags become
        // true, so every step icon shows ok when setTextBoldStyle runs.
        if (getIntent().getSerializableExtra("flyz_mode") != null) {
            flyzZxsqModel = (FlyzZxsqModel) getIntent().getSerializableExtra("flyz_mode");

            isInfoComplete = true;
            isFamilyComplete = true;
            isReasonComplete = true;
            isImageComplete = true;
            info_step_iv.setImageResource(R.mipmap.ic_step_ok);
            upload_img_step_iv.setImageResource(R.mipmap.ic_step_ok);

            // Types 1 and 2 hide the income proof blocks and show the agent-reason step. Any other
            // value is treated as a personal application (type 0).
            if (flyzZxsqModel.getFormType() == 1 || flyzZxsqModel.getFormType() == 2) { //1协商、调解代理，2其他人员申请，0个人申请
                self_content_img_ll.setVisibility(View.GONE);
                self_content_text_ll.setVisibility(View.GONE);
                agent_reason_step_tv.setVisibility(View.VISIBLE);
                agent_reason_step_iv.setVisibility(View.VISIBLE);
                agent_reason_step_iv.setImageResource(R.mipmap.ic_step_ok);
                EventBus.getDefault().post(new EventUtil("form_type_" + flyzZxsqModel.getFormType()));//发送事件给图片页面，隐藏增加/隐藏本人收入以及家庭收入的图片
            } else {
                self_content_img_ll.setVisibility(View.VISIBLE);
                self_content_text_ll.setVisibility(View.VISIBLE);
                agent_reason_step_tv.setVisibility(View.GONE);
                agent_reason_step_iv.setVisibility(View.GONE);
                case_step_iv.setImageResource(R.mipmap.ic_step_ok);
                family_step_iv.setImageResource(R.mipmap.ic_step_ok);
                EventBus.getDefault().post(new EventUtil("form_type_0"));//发送事件给图片页面，隐藏增加/隐藏本人收入以及家庭收入的图片
            }

            // Only stat values 1 to 4 set a badge. For any other value the badge keeps its layout
            // visibility.
            if (flyzZxsqModel.getStat() == 1) { //审核中
                stat_iv.setVisibility(View.VISIBLE);
                stat_iv.setImageResource(R.mipmap.ic_under_review);
            } else if (flyzZxsqModel.getStat() == 3 || flyzZxsqModel.getStat() == 4) { //被拒绝
                stat_iv.setVisibility(View.VISIBLE);
                stat_iv.setImageResource(R.mipmap.ic_refused);
            } else if (flyzZxsqModel.getStat() == 2) { //审核通过
                stat_iv.setVisibility(View.VISIBLE);
                stat_iv.setImageResource(R.mipmap.ic_passed);
            }
        }

        // Only applications with stat -1 go through the draft offer or the questionnaire. Existing
        // ones skip both.
        if (flyzZxsqModel.getStat() == -1) {
            // The draft is offered only when App holds one and the cached owner id equals the
            // current user's id from getUserId_2. Otherwise the questionnaire starts directly.
            if (App.getInstance().getFlyzInfo() != null && mCaChe.getAsString("flyzZxsqModelUid")
                    .equals(App.getInstance().getUserId_2())) { //同一用户有已保存的信息
                new TipsDialog(mContext).setTitle("温馨提示").hideCloseImageView()
                        .setContentText("您有一条已经保存的信息\n需要使用吗？").setOkText("使用")
                        .setCancelText("不使用").setOnOkAndCancelClickListener(new TipsDialog.OnOkAndCancelClickListener() {
                    @Override
                    public void onOkClick(TipsDialog dialog) {
                        // Replaces the shared model with the draft before posting set_flyz_data,
                        // so fragments that refill their fields from getZxsqModel see the draft's
                        // values.
                        flyzZxsqModel = App.getInstance().getFlyzInfo();
                        isUseOldData = true;

                        EventBus.getDefault().post(new EventUtil("set_flyz_data"));//设置法律援助在线申请保存的数据

                        // The branches below mirror the form-type layout used elsewhere. The
                        // setFormType calls keep 1 and 2 and normalise any other value to 0; for
                        // example, a stored type 5 becomes 0 and takes the family route.
                        if (flyzZxsqModel.getFormType() == 1) { //协商、调解代理
                            self_content_img_ll.setVisibility(View.GONE);
                            self_content_text_ll.setVisibility(View.GONE);
                            agent_reason_step_tv.setVisibility(View.VISIBLE);
                            agent_reason_step_iv.setVisibility(View.VISIBLE);
                            EventBus.getDefault().post(new EventUtil("form_type_1"));//发送事件给图片页面，隐藏增加/隐藏本人收入以及家庭收入的图片
                            flyzZxsqModel.setFormType(1);
                        } else if (flyzZxsqModel.getFormType() == 2) {
                            self_content_img_ll.setVisibility(View.GONE);
                            self_content_text_ll.setVisibility(View.GONE);
                            agent_reason_step_tv.setVisibility(View.VISIBLE);
                            agent_reason_step_iv.setVisibility(View.VISIBLE);
                            EventBus.getDefault().post(new EventUtil("form_type_2"));//发送事件给图片页面，隐藏增加/隐藏本人收入以及家庭收入的图片
                            flyzZxsqModel.setFormType(2);
                        } else {
                            self_content_img_ll.setVisibility(View.VISIBLE);
                            self_content_text_ll.setVisibility(View.VISIBLE);
                            agent_reason_step_tv.setVisibility(View.GONE);
                            agent_reason_step_iv.setVisibility(View.GONE);
                            EventBus.getDefault().post(new EventUtil("form_type_0"));//发送事件给图片页面，隐藏增加/隐藏本人收入以及家庭收入的图片
                            flyzZxsqModel.setFormType(0);
                        }

                        dialog.dismiss();
                    }

                    @Override
                    public void onCancelClick(TipsDialog dialog) {
                        // Declining the draft leaves the fresh model in place and falls through to
                        // the questionnaire, which fills cause, shape and types from scratch.
                        isUseOldData = false;
                        dialog.dismiss();
                        showFirstDialog();
                    }
                }).show();
            } else {
                showFirstDialog();
            }
        }

        //默认第一步加粗
        setTextBoldStyle(info_step_tv, info_step_iv);
        // replace() puts only the info fragment in the container. Later steps are added or shown
        // by switchFragment, so fragments that were already added keep their entered state when
        // hidden.
        getSupportFragmentManager().beginTransaction().replace(R.id.zxsq_content_ll,
                currentFragment).commit();
    }

    /**
     * Drives one MyDialog through the stages conditions, scope, reason, form, then either person
     * type or directly preparation. Each stage swaps in a new listener that handles only the next
     * button of the layout it just showed. Closing at any stage finishes the activity; the last
     * next only dismisses the dialog and leaves the user on the form.
     */
    private void showFirstDialog() {
        typeDialog = new MyDialog(mContext).setTitle("法律援助条件")
                .setContentText(getResources().getString(R.string.flyz_first_content))
                .showBottomDescription(false).setOnNextClickListener(new MyDialog.OnNextClickListener() {
                    @Override
                    public void onDescriptionNextClick(MyDialog dialog) {
                        dialog.setTitle("法律援助范围")
                                .setContentText(getResources().getString(R.string.flyz_fw_content))
                                .showBottomDescription(true).setOnNextClickListener(new MyDialog.OnNextClickListener() {
                                    @Override
                                    public void onDescriptionNextClick(MyDialog dialog) {
                                        dialog.showReasonLayout();
                                        dialog.setTitle("法律援助事由");
                                    }

                                    @Override
                                    public void onReasonNextClick(MyDialog dialog, String input) { //事由
                                        // An empty input means nothing was selected. The dialog
                                        // stays on the current stage and shows a toast.
                                        if (!input.equals("")) {
                                            dialog.setTitle("法律援助形式");
                                            dialog.showTypeLayout();
                                            // The selected label is turned into a code by
                                            // CommonUtils before it is stored, so the model holds
                                            // the code and not the display text.
                                            flyzZxsqModel.setCause(CommonUtils.getCauseCode(input));
                                        } else {
                                            showShortToast("请先选择援助事由");
                                        }
                                    }

                                    @Override
                                    public void onTypeNextClick(MyDialog dialog, String input) { //形式
                                        if (!input.equals("")) {
                                            // Negotiation/mediation agency skips the person-type
                                            // stage, fixes form type 1 and jumps straight to the
                                            // preparation text.
                                            if (input.equals("协商、调解代理")) { //协商、调解代理
                                                self_content_img_ll.setVisibility(View.GONE);
                                                self_content_text_ll.setVisibility(View.GONE);
                                                agent_reason_step_tv.setVisibility(View.VISIBLE);
                                                agent_reason_step_iv.setVisibility(View.VISIBLE);
                                                dialog.setTitle("填写前，您需要提前准备");
                                                dialog.setNextText("准备完毕，进入填写");
                                                dialog.setContentText(getResources().getString(R.string
                                                        .flyz_last_content));
                                                dialog.showDescriptionLayout();
                                                dialog.showBottomDescription(false);
                                                // The final listener only reacts to the description
                                                // next button (dismiss and stay on the form) and to
                                                // close (leave the activity). The other callbacks
                                                // are empty because those layouts are no longer
                                                // shown.
                                                dialog.setOnNextClickListener(new MyDialog.OnNextClickListener() {
                                                    @Override
                                                    public void onDescriptionNextClick(MyDialog dialog) {
                                                        dialog.dismiss();
                                                    }

                                                    @Override
                                                    public void onTypeNextClick(MyDialog dialog, String type) {
                                                    }

                                                    @Override
                                                    public void onPeopleNextClick(MyDialog dialog, String input) {
                                                    }

                                                    @Override
                                                    public void onReasonNextClick(MyDialog dialog, String input) {
                                                    }

                                                    @Override
                                                    public void onCloseClick(MyDialog dialog) {
                                                        dialog.dismiss();
                                                        finish();
                                                    }
                                                });
                                                flyzZxsqModel.setFormType(1);
                                                EventBus.getDefault().post(new EventUtil("form_type_" + 1));//发送事件给图片页面，隐藏增加/隐藏本人收入以及家庭收入的图片
                                            } else {
                                                dialog.setTitle("申请人员类型");
                                                dialog.showPeopleLayout();
                                            }
                                            // Runs for both branches, after the layout choice, so
                                            // shape is stored whether or not the person-type stage
                                            // follows.
                                            flyzZxsqModel.setShape(CommonUtils.getShapeCode(input));
                                        } else {
                                            showShortToast("请先选择援助形式");
                                        }
                                    }

                                    @Override
                                    public void onPeopleNextClick(MyDialog dialog, String input) { //申请人
                                        if (!input.equals("")) {
                                            // These five person types fill in the application
                                            // themselves and need income proof images, giving form
                                            // type 0. Every other type gets form type 2 with the
                                            // agent-reason step.
                                            if (input.equals("农民工") || input.equals("残疾人") || input.equals("老年人") || input.equals("未成年人") || input.equals("女职工")) { //需要收入证明图片
                                                self_content_img_ll.setVisibility(View.VISIBLE);
                                                self_content_text_ll.setVisibility(View.VISIBLE);
                                                agent_reason_step_tv.setVisibility(View.GONE);
                                                agent_reason_step_iv.setVisibility(View.GONE);
                                                EventBus.getDefault().post(new EventUtil("form_type_" + 0));//发送事件给图片页面，隐藏增加/隐藏本人收入以及家庭收入的图片
                                                flyzZxsqModel.setFormType(0);
                                            } else { //需要代理人
                                                self_content_img_ll.setVisibility(View.GONE);
                                                self_content_text_ll.setVisibility(View.GONE);
                                                agent_reason_step_tv.setVisibility(View.VISIBLE);
                                                agent_reason_step_iv.setVisibility(View.VISIBLE);
                                                EventBus.getDefault().post(new EventUtil("form_type_" + 2));//发送事件给图片页面，隐藏增加/隐藏本人收入以及家庭收入的图片
                                                flyzZxsqModel.setFormType(2);
                                            }

                                            // Stored after the form type is chosen; like cause and
                                            // shape, it is mapped to a code by CommonUtils.
                                            flyzZxsqModel.setPersonType(CommonUtils.getPersonTypeCode(input));

                                            // Both questionnaire routes end on the same
                                            // preparation screen with the same final listener
                                            // behaviour.
                                            dialog.setTitle("填写前，您需要提前准备");
                                            dialog.setNextText("准备完毕，进入填写");
                                            dialog.setContentText(getResources().getString(R.string
                                                    .flyz_last_content));
                                            dialog.showDescriptionLayout();
                                            dialog.showBottomDescription(false);
                                            dialog.setOnNextClickListener(new MyDialog.OnNextClickListener() {
                                                @Override
                                                public void onDescriptionNextClick(MyDialog dialog) {
                                                    dialog.dismiss();
                                                }

                                                @Override
                                                public void onTypeNextClick(MyDialog dialog, String type) {
                                                }

                                                @Override
                                                public void onPeopleNextClick(MyDialog dialog, String input) {
                                                }

                                                @Override
                                                public void onReasonNextClick(MyDialog dialog, String input) {
                                                }

                                                @Override
                                                public void onCloseClick(MyDialog dialog) {
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            });
                                        } else {
                                            showShortToast("请先选择申请人员类型");
                                        }
                                    }

                                    @Override
                                    public void onCloseClick(MyDialog dialog) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                    }

                    @Override
                    public void onTypeNextClick(MyDialog dialog, String type) {
                    }

                    @Override
                    public void onPeopleNextClick(MyDialog dialog, String input) {
                    }

                    @Override
                    public void onReasonNextClick(MyDialog dialog, String input) {
                    }

                    @Override
                    public void onCloseClick(MyDialog dialog) {
                        dialog.dismiss();
                        finish();
                    }
                });
        typeDialog.show();
    }

    /**
     * The first visit to a fragment adds it and later visits only show it, so each fragment is
     * added at most once through here. For example, info to family (first time) hides info and
     * adds family; going back hides family and shows the already-added info.
     */
    private void switchFragment(BaseFragment toFragment) {
        if (currentFragment != null) {
            // isAdded separates the first visit, which needs add(), from revisits, which only need
            // show().
            if (!toFragment.isAdded()) {
                //隐藏当前的，添加下一个
                getSupportFragmentManager().beginTransaction().hide(currentFragment).add(R.id
                        .zxsq_content_ll, toFragment).commit();
            } else {
                getSupportFragmentManager().beginTransaction().hide(currentFragment).show
                        (toFragment).commit();
            }

            // Must be updated after the transaction so the next switch hides the right fragment.
            currentFragment = toFragment;
        }
    }

    /**
     * Dispatches on the last event stored in eventUtil by onEvent. It maps each fragment's next
     * and pre messages to the target fragment and the step label to highlight.
     */
    @Override
    protected void onUIThreadTodo() {
        super.onUIThreadTodo();
        if (eventUtil != null) {
            if (eventUtil.getMsg().equals("info_next")) {
                isInfoComplete = true;
                // Form types 1 and 2 go from info straight to the reason fragment, labelled as the
                // agent step. Type 0 goes through the family step.
                if (flyzZxsqModel.getFormType() == 1 || flyzZxsqModel.getFormType() == 2) { //协商、调解代理和困难申请都只需要下一步跳到原案件事由页面
                    switchFragment(reasonFragment);

                    setTextBoldStyle(agent_reason_step_tv, agent_reason_step_iv);
                } else {
                    switchFragment(familyFragment);

                    setTextBoldStyle(family_step_tv, family_step_iv);
                }
            } else if (eventUtil.getMsg().equals("family_next")) {
                isFamilyComplete = true;
                switchFragment(reasonFragment);

                setTextBoldStyle(case_step_tv, case_step_iv);
            } else if (eventUtil.getMsg().equals("case_next")) {
                isReasonComplete = true;
                switchFragment(imgUploadFragment);

                setTextBoldStyle(upload_img_step_tv, upload_img_step_iv);
            } else if (eventUtil.getMsg().equals("img_upload_next")) { //提交
                submit();
            } else if (eventUtil.getMsg().equals("reason_next")) { //协商代理回调
                //上传图片
                isReasonComplete = true;
                switchFragment(imgUploadFragment);

                setTextBoldStyle(upload_img_step_tv, upload_img_step_iv);
            } else if (eventUtil.getMsg().equals("family_pre")) {
                switchFragment(infoFragment);

                setTextBoldStyle(info_step_tv, info_step_iv);
            } else if (eventUtil.getMsg().equals("reason_pre")) {
                // This test uses != 0 while the other branches test 1 or 2, so any non-zero type
                // goes back to info here. For example, type 2 goes to info and type 0 goes to
                // family.
                if (flyzZxsqModel.getFormType() != 0) { //协商、调解代理和困难申请都从原案件事由页面回到个人信息
                    switchFragment(infoFragment);

                    setTextBoldStyle(info_step_tv, info_step_iv);
                } else { //个人申请从原案件事由页面回到家庭信息
                    switchFragment(familyFragment);

                    setTextBoldStyle(family_step_tv, family_step_iv);
                }
            } else if (eventUtil.getMsg().equals("img_upload_pre")) {
                // Upload always goes back to the shared reason fragment; only the highlighted
                // label depends on the form type.
                switchFragment(reasonFragment);

                if (flyzZxsqModel.getFormType() == 1 || flyzZxsqModel.getFormType() == 2) { //协商、调解代理和困难申请都从上传图片页面回到原案件事由页面
                    setTextBoldStyle(agent_reason_step_tv, agent_reason_step_iv);
                } else {
                    setTextBoldStyle(case_step_tv, case_step_iv);
                }
            }
        }
    }

    //接收到分发的事件
    @Subscribe
    public void onEvent(EventUtil util) {
        // Runs on whichever thread posted the event, because no thread mode is given. It stores
        // the event in eventUtil and hands off to toRefreshUI instead of touching views here.
        eventUtil = util;
        toRefreshUI();
    }

    //获取图片数组
    public JSONArray getImageJsonArray(RequestParams params, ArrayList<CommonModel> before, String
            type) {
        // Splits the list by image type. Type 1 (local) images become multipart file parts on
        // params named prefix plus list index. Type 2 (already on the server) images become {path,
        // desc} objects in the returned array. Other types are skipped. For example, prefix
        // evidence with [local jpg with empty desc, server image] adds part evidence0 named
        // NONE_DESC0 plus the extension, and returns one JSON object.
        JSONArray array = new JSONArray();
        for (int i = 0; i < before.size(); i++) {
            CommonModel imageModel = before.get(i);
            if (imageModel.getType() == 1) { //本地新增的图片，作为文件上传
                // The index is the position in the whole list, so part names can skip numbers when
                // server images sit between local ones.
                params.addBodyParameter(type + i, new File(imageModel.getImgUrl()),
                        "multipart/form-data", (imageModel.getDesc().equals("") ? "NONE_DESC" + i : imageModel.getDesc()) + "." + CommonUtils.getExtensionName(imageModel
                                .getImgUrl()));
            } else if (imageModel.getType() == 2) { //已上传至服务器的数据
                JSONObject object = new JSONObject();
                try {
                    object.put("path", imageModel.getImgUrl());
                    object.put("desc", imageModel.getDesc());
                    array.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return array;
    }

    /**
     * Posts the whole application as multipart. The JSON body goes in paramJson and the local
     * image files go in as separate parts.
     */
    private void submit() {
        showLoading("正在提交...");

        RequestParams params = new RequestParams(Urls.getRequestUrl("/srv/law/supportApply"));

        // The local variable shadows the static field but refers to the same shared model.
        FlyzZxsqModel flyzZxsqModel = ZxsqActivity.flyzZxsqModel;
        JSONObject object = flyzZxsqModel.getJsonContent(flyzZxsqModel);
        try {
            // Local files from all three lists are always attached. The server-side path arrays
            // are returned for every list but are written into the body only when stat is 3.
            JSONArray afterImgs = getImageJsonArray(params, ZxsqActivity.flyzZxsqModel.getImgList(), "evidence");

            JSONArray afterImgs_jjzm = getImageJsonArray(params, ZxsqActivity.flyzZxsqModel.getImgJjzmList(), "income");
            JSONArray afterImgs_hkb = getImageJsonArray(params, ZxsqActivity.flyzZxsqModel.getImgHkbList(), "residenceBooklet");

            if (ZxsqActivity.flyzZxsqModel.getStat() == 3) { //再次填写的再写入图片地址
                object.put("evidencePath", afterImgs);
                object.put("incomePath", afterImgs_jjzm);
                object.put("residenceBookletPath", afterImgs_hkb);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Added after the image arrays so the paths written for stat 3 are included in the
        // serialised body.
        params.addParameter("paramJson", object.toString());

        // Success opens the end dialog. A server-side failure shows the server's message. A
        // transport error is only logged. onFinished clears the loading view in every case.
        HttpUtils.post(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject jsonObject) {
                showEndDialog();
            }

            @Override
            public void onFailBack(JSONObject jsonObject) {
                showShortToast(jsonObject.optString("message"));

                MyLog.i(TAG, "在线申请-onFailBack：" + jsonObject.toString());
            }

            @Override
            public void onRequestError(Throwable ex) {
                MyLog.i(TAG, "在线申请-onRequestError：" + ex.getMessage());
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dismissLoading();
            }
        });
    }

    /**
     * Marks success, notifies listeners when a refilled application (stat 3) was resubmitted, and
     * shows a dialog whose confirm and close buttons both finish the activity.
     */
    private void showEndDialog() {
        isSubmitSuccess = true;

        if (flyzZxsqModel.getStat() == 3) { //再次填写后提交成功，发送通知
            EventBus.getDefault().post(new EventUtil("flyz_resubmit_success"));
        }

        // The title text is cleared because the success image set by setTitleBg takes its place.
        typeDialog = new MyDialog(mContext).setTitle("").setTitleBg(R.mipmap.ic_submit_success)
                .showSubmitSuccessLayout().setContentGravity(Gravity.CENTER)
                .setContentText(getResources().getString(R.string.flyz_submit_success))
                .setNextText("我知道了").setOnConfirmClickListener(new MyDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(MyDialog dialog) {
                dialog.dismiss();
                finish();
            }

            @Override
            public void onCloseClick(MyDialog dialog) {
                dialog.dismiss();
                finish();
            }
        });
        typeDialog.show();
    }

    /**
     * Pairs with the registration in init, so a destroyed activity receives no more step events.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The toolbar back icon takes the same route as the system back button.
     */
    @Event({R.id.back_iv})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                confirmBack();
                break;
        }
    }

    /**
     * 设置文字、图片选中状态和没选状态
     */
    private void setTextBoldStyle(TextView tv, ImageView iv) {
        // Resets all five steps to gray, unbolded text. Icons become normal for a new application
        // (stat -1) and ok otherwise. Then the completion flags upgrade icons to ok, and finally
        // the target step is bolded in dark gray with the preview icon. For example, form 0 at the
        // family step after info: info shows ok and family shows preview.
        info_step_tv.getPaint().setFakeBoldText(false); //去除粗体
        info_step_tv.postInvalidate(); //对于在非UI线程中改变UI，可以使用postInvalidate()来刷新UI，比如在线程中和Handler中。
        info_step_tv.setTextColor(getResources().getColor(R.color.text_gray));
        if (flyzZxsqModel.getStat() == -1) {
            info_step_iv.setImageResource(R.mipmap.ic_step_normal);
        } else {
            info_step_iv.setImageResource(R.mipmap.ic_step_ok);
        }

        family_step_tv.getPaint().setFakeBoldText(false);
        family_step_tv.postInvalidate();
        family_step_tv.setTextColor(getResources().getColor(R.color.text_gray));
        if (flyzZxsqModel.getStat() == -1) {
            family_step_iv.setImageResource(R.mipmap.ic_step_normal);
        } else {
            family_step_iv.setImageResource(R.mipmap.ic_step_ok);
        }

        case_step_tv.getPaint().setFakeBoldText(false);
        case_step_tv.postInvalidate();
        case_step_tv.setTextColor(getResources().getColor(R.color.text_gray));
        if (flyzZxsqModel.getStat() == -1) {
            case_step_iv.setImageResource(R.mipmap.ic_step_normal);
        } else {
            case_step_iv.setImageResource(R.mipmap.ic_step_ok);
        }

        upload_img_step_tv.getPaint().setFakeBoldText(false);
        upload_img_step_tv.postInvalidate();
        upload_img_step_tv.setTextColor(getResources().getColor(R.color.text_gray));
        if (flyzZxsqModel.getStat() == -1) {
            upload_img_step_iv.setImageResource(R.mipmap.ic_step_normal);
        } else {
            upload_img_step_iv.setImageResource(R.mipmap.ic_step_ok);
        }

        agent_reason_step_tv.getPaint().setFakeBoldText(false);
        agent_reason_step_tv.postInvalidate();
        agent_reason_step_tv.setTextColor(getResources().getColor(R.color.text_gray));
        if (flyzZxsqModel.getStat() == -1) {
            agent_reason_step_iv.setImageResource(R.mipmap.ic_step_normal);
        } else {
            agent_reason_step_iv.setImageResource(R.mipmap.ic_step_ok);
        }

        // The flags are applied after the reset, so a completed step keeps its ok icon even for a
        // new application.
        if (isInfoComplete)
            info_step_iv.setImageResource(R.mipmap.ic_step_ok);
        if (isFamilyComplete)
            family_step_iv.setImageResource(R.mipmap.ic_step_ok);
        // The case and agent-reason labels both stand for the reason fragment, so one flag marks
        // both icons.
        if (isReasonComplete) {
            case_step_iv.setImageResource(R.mipmap.ic_step_ok);
            agent_reason_step_iv.setImageResource(R.mipmap.ic_step_ok);
        }

        // The target step is styled last, so its preview icon overrides any ok icon set above.
        TextPaint tp = tv.getPaint();
        tv.setTextColor(getResources().getColor(R.color.text_dark_gray));
        tp.setFakeBoldText(true);
        tv.postInvalidate();
        iv.setImageResource(R.mipmap.ic_preview_step_ok);
    }

    /**
     * Routes system back through the same save-draft prompt as the toolbar icon.
     */
    @Override
    public void onBackPressed() {
        confirmBack();
    }

    private void confirmBack() {
        // A viewed existing application (stat not -1) closes at once, with no draft prompt and
        // nothing saved.
        if (flyzZxsqModel.getStat() != -1)
            finish();
        else {
            // Posted before hasFilledInfo reads the model. With EventBus's default posting mode,
            // subscribers run inside post(), so anything they write into the shared model is
            // already visible here.
            EventBus.getDefault().post(new EventUtil("save_flyz"));
            if (hasFilledInfo()) {
                // 保存 stores the model in App, 不保存 drops the draft (App's copy and the
                // "flyzZxsqModelInfo" cache entry), and both close the activity. The close icon
                // only dismisses the dialog and stays on the form.
                new TipsDialog(mContext).setTitle("提示").setContentText("需要保存已填写的信息吗？").setContentGravityCenter().setOkText("保存").setCancelTextColor(mContext.getResources().getColor(R.color.white)).setCancelText("不保存").setOnOkAndCancelClickListener(new TipsDialog.OnOkAndCancelClickListener() {
                    @Override
                    public void onOkClick(TipsDialog dialog) {
                        App.getInstance().setFlyzInfo(flyzZxsqModel);
                        dialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onCancelClick(TipsDialog dialog) {
                        CommonUtils.getCache().remove("flyzZxsqModelInfo");
                        App.getInstance().setFlyzInfo(null);
                        dialog.dismiss();
                        finish();
                    }
                }).setOnCloseClickListener(new TipsDialog.OnCloseClickListener() {
                    @Override
                    public void onCloseClick(TipsDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
            } else {
                finish();
            }
        }
    }

    /**
     * Returns false only when every field listed for the current form type is empty. Type 0 checks
     * nine text fields; type 1 adds work unit and agent house address; type 2 also needs both
     * money values to be 0. Any other form type counts as filled. For example, type 1 with only
     * the phone entered returns true.
     */
    private boolean hasFilledInfo() {
        String name = flyzZxsqModel.getName();
        String idCard = flyzZxsqModel.getIdCard();
        String sex = flyzZxsqModel.getSex();
        String birthday = flyzZxsqModel.getBirthday();
        String nation = flyzZxsqModel.getNation();
        String phone = flyzZxsqModel.getPhone();
        String house_regsitration = flyzZxsqModel.getHouse_regsitration();
        String job = flyzZxsqModel.getJob();
        String job_address = flyzZxsqModel.getJob_address();
        String work_unit = flyzZxsqModel.getWork_unit();
        String agent_house_address = flyzZxsqModel.getAgent_house_address();
        int agent_capita_money = flyzZxsqModel.getAgent_capita_money();
        int agent_family_capita_money = flyzZxsqModel.getAgent_family_capita_money();
        // Logs the applicant name before the checks.
        MyLog.i(TAG, name);
        if (flyzZxsqModel.getFormType() == 0 && name.equals("") && idCard.equals("") && sex.equals("") && birthday.equals("") && nation.equals("") && phone.equals("") && house_regsitration
                .equals("") && job.equals("") && job_address.equals("")){
            return false;
        }
        else if(flyzZxsqModel.getFormType() == 1 && name.equals("") && idCard.equals("") && sex.equals("") && birthday.equals("") && nation.equals("") && phone.equals("") && house_regsitration
                .equals("") && job.equals("") && job_address.equals("") && work_unit.equals("") && agent_house_address.equals("")) {
            return false;
        }
        else if(flyzZxsqModel.getFormType() == 2 && name.equals("") && idCard.equals("") && sex.equals("") && birthday.equals("") && nation.equals("") && phone.equals("") && house_regsitration
                .equals("") && job.equals("") && job_address.equals("") && work_unit.equals("") && agent_house_address.equals("") && job.equals("") && agent_capita_money == 0 && agent_family_capita_money == 0) {
            return false;
        }
        else
            return true;
    }

    /**
     * Only defers to the base class; no draft is saved on pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }
}

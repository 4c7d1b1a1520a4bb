/*
 * Runs the first-check step of a hardship-aid application inside BkjzActivity: a rules pane with
 * an acceptance checkbox, then a form for name, ID number and work unit. The activity's
 * KnbfFisrtCheckModel is the shared state. Its check status decides whether the rules pane is
 * skipped, whether the form can be edited, and whether submitting goes to the server match check
 * or straight on. Moving forward is signalled by posting a "verify_next" EventUtil on EventBus,
 * which this fragment also subscribes to while its view exists. MyDialog popups with styled spans
 * show the archiving conditions and server rejections, each with a tappable hotline.
 */
package com.gartatec.hngh.fragment.knbf.firstcheck;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.gartatec.hngh.App;
import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.knbf.BkjzActivity;
import com.gartatec.hngh.base.BaseFragment;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.model.EventUtil;
import com.gartatec.hngh.model.KnbfFisrtCheckModel;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;
import com.gartatec.hngh.view.MyDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_bkjz_verify)
public class BkjzVerifyFragment extends BaseFragment {
    @ViewInject(R.id.knbf_name_et)
    EditText knbf_name_et;
    @ViewInject(R.id.knbf_idcard_et)
    EditText knbf_idcard_et;
    @ViewInject(R.id.knbf_company_et)
    EditText knbf_company_et;
    @ViewInject(R.id.rules_scroll)
    ScrollView rules_scroll;
    @ViewInject(R.id.idcard_scroll)
    ScrollView idcard_scroll;
    @ViewInject(R.id.knbf_checkbox)
    CheckBox knbf_checkbox;
    @ViewInject(R.id.idcard_check_ll)
    LinearLayout idcard_check_ll;
    /**
     * Model returned by the host activity's getBkjzModel; its check status steers every branch
     * below, and the form values are written into it before moving on.
     */
    private KnbfFisrtCheckModel knbfFisrtCheckModel;
    private BkjzActivity activity;
    /**
     * Holds whichever MyDialog was built last; both dialog methods overwrite it, and the hotline
     * span in showDialog dismisses through it.
     */
    private MyDialog dialog;

    @Override
    protected void init(Bundle savedInstanceState) {
        // The cast requires the host to be a BkjzActivity; any other host throws
        // ClassCastException here.
        activity = (BkjzActivity) getActivity();
        activity.setTitleText("申请困难帮扶救助承诺书");
        knbfFisrtCheckModel = activity.getBkjzModel();
        // A non-zero status hides the rules pane and fills the form from the model; status 0
        // instead prefills the form from the logged-in user's profile below.
        if (knbfFisrtCheckModel.getCheckStatus() != 0) {
            setData();
        }
        // Guarded because EventBus throws if the same subscriber object is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (knbfFisrtCheckModel.getCheckStatus() == 0){
            knbf_name_et.setText(App.getInstance().getUserInfo().getRealName());
            knbf_idcard_et.setText(App.getInstance().getUserInfo().getMemberCardModel().getCertificate_num());
            knbf_company_et.setText(App.getInstance().getUserInfo().getMemberCardModel().getWork_unit());
        }
    }

    private void setData() {
        rules_scroll.setVisibility(View.GONE);
        activity.setTitleText("帮困救助");
        idcard_scroll.setVisibility(View.VISIBLE);
        knbf_name_et.setText(knbfFisrtCheckModel.getName());
        knbf_idcard_et.setText(knbfFisrtCheckModel.getCertificateNum());
        knbf_company_et.setText(knbfFisrtCheckModel.getWorkUnit());

        // Statuses 1, 2 and 4 lock all three fields; the click handler treats the same statuses as
        // already verified and skips the server check.
        if (knbfFisrtCheckModel.getCheckStatus() == 1 ||
                knbfFisrtCheckModel.getCheckStatus() == 2 ||
                knbfFisrtCheckModel.getCheckStatus() == 4) {
            knbf_name_et.setEnabled(false);
            knbf_idcard_et.setEnabled(false);
            knbf_company_et.setEnabled(false);
        }
    }

    @Event(value = {R.id.rules_next_tv,
            R.id.idcard_check_next_tv,
            R.id.idcard_check_pre_tv,
            R.id.existence_cancel_tv,
            R.id.rules_cancel_tv,
            R.id.to_rules_tv,},
            type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.rules_next_tv:
                // The form is reachable from the rules pane only with the checkbox ticked;
                // otherwise a toast asks the user to tick it and the pane stays put.
                if (knbf_checkbox.isChecked()) {
                    rules_scroll.setVisibility(View.GONE);
                    idcard_scroll.setVisibility(View.VISIBLE);
                    activity.setTitleText("帮困救助");
                    showDesDialog();

                } else {
                    showLongToast("请勾选已阅读并遵守以上条款选项");
                }
                break;
            case R.id.idcard_check_next_tv:
                String name = knbf_name_et.getText().toString().trim();
                String idcard = knbf_idcard_et.getText().toString().trim();
                String company = knbf_company_et.getText().toString().trim();

                // Blank-field checks apply only to statuses 0 and 3. For example, status 0 with an
                // empty name shows a toast and stops. Status 5 skips these checks and reaches
                // checkIdCardInfo, whose length test still rejects an empty ID.
                if (knbfFisrtCheckModel.getCheckStatus() == 0 ||
                        knbfFisrtCheckModel.getCheckStatus() == 3) {
                    if (name.equals("")) {
                        showShortToast("姓名不能为空");
                        return;
                    }
                    if (idcard.equals("")) {
                        showShortToast("身份证号不能为空");
                        return;
                    }
                    if (company.equals("")) {
                        showShortToast("单位名称不能为空");
                        return;
                    }
                }
                // Written into the shared model on every path, including the locked statuses that
                // never call the server.
                knbfFisrtCheckModel.setName(name);
                knbfFisrtCheckModel.setCertificateNum(idcard);
                knbfFisrtCheckModel.setWorkUnit(company);

                // Locked statuses advance at once; every other status must first pass the ID
                // length test and the server match.
                if (knbfFisrtCheckModel.getCheckStatus() == 1 ||
                        knbfFisrtCheckModel.getCheckStatus() == 2 ||
                        knbfFisrtCheckModel.getCheckStatus() == 4) {
                    EventBus.getDefault().post(new EventUtil("verify_next"));
                } else {
                    checkIdCardInfo(name, idcard, company);
                }
                break;
            // Both back actions return to the rules pane and restore its title without clearing
            // the form.
            case R.id.idcard_check_pre_tv:
            case R.id.to_rules_tv:
                idcard_scroll.setVisibility(View.GONE);
                rules_scroll.setVisibility(View.VISIBLE);
                activity.setTitleText("申请困难帮扶救助承诺书");
                break;
            case R.id.existence_cancel_tv:
            case R.id.rules_cancel_tv:
                activity.finish();
                break;

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors the guarded registration in init so the subscriber does not outlive the view.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onEvent(EventUtil eventUtil) {
        // Stores the event in the inherited eventUtil field, which onUIThreadTodo reads.
        this.eventUtil = eventUtil;
        toRefreshUI();
    }

    @Override
    public void onUIThreadTodo() {
        super.onUIThreadTodo();
        if (eventUtil != null) {
            if (eventUtil.getMsg().equals("knbf_submit_success")) {
            }
        }
    }

    /**
     * 申请困难职工建档相关条件说明
     */
    private void showDesDialog() {
        // The spans below use fixed character offsets into this combined string: 86 to 91 for the
        // link and blue, 56 to 76 for red. Editing the create_archive_rules resource or the
        // appended sentence therefore changes which characters they cover.
        String content = getResources().getString(R.string.create_archive_rules) + "\n" +
                "\t\t\t\t具体情况以各市县帮扶中心为准，如有疑问请线下咨询（12351热线）。";
        (dialog = new MyDialog(mContext)
                .setTitle("困难职工建档条件说明")
                .setTitleTextColor(getResources().getColor(R.color.text_dark_gray))
                .setTitleBg(R.mipmap.knbf_hint_icon)
                .setContentGravity(Gravity.LEFT)
                .showTips()
                .setTipsContent(content)
                .setOnConfirmClickListener(new MyDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirmClick(MyDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCloseClick(MyDialog dialog) {
                        dialog.dismiss();
                    }
                })).show();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(content);
        // Tapping the span dials the hotline through CommonUtils.call12351 and leaves the dialog
        // open.
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                //拨打“12351”热线
                CommonUtils.call12351();

            }
        },86, 91,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialog.getTipsTextView().setText(spannableStringBuilder);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_red_dark)), 56, 76, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_blue_color)), 86, 91, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what routes taps on the text view to the ClickableSpan; without it
        // the span does not react.
        dialog.getTipsTextView().setMovementMethod(LinkMovementMethod.getInstance());
        // The text is set a second time so the colour spans, added after the first setText, show
        // up along with the link.
        dialog.getTipsTextView().setText(spannableStringBuilder);
    }

    /**
     * 校验申请人信息真实性
     */
    private void checkIdCardInfo(String name, String idCard, String company) {
        // Only lengths 15 and 18 pass. A 17-character entry shows a toast and sends no request, so
        // no loading indicator appears.
        if (idCard.length() != 15 && idCard.length() != 18) {
            showShortToast("身份证号码输入有误，请检查");
            return;
        }
        showLoading("加载中...");
        // Name, ID and work unit are sent as body parameters of the match request; the loading
        // indicator shown above is dismissed in each of the three callbacks.
        RequestParams params = new RequestParams(Urls.getRequestUrl("/srv/straitenedmatch"));
        params.addBodyParameter("name", name);
        params.addBodyParameter("certificateNum", idCard);
        params.addBodyParameter("workUnit", company);

        HttpUtils.get(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject onSuccess) {
                MyLog.i(TAG, "条件验证-onSuccessBack：" + onSuccess.toString());
                dismissLoading();
                // A successful match posts the same "verify_next" event that the locked statuses
                // post directly.
                EventBus.getDefault().post(new EventUtil("verify_next"));
            }

            @Override
            public void onFailBack(JSONObject onFail) {
                MyLog.i(TAG, "条件验证-onFailBack：" + onFail.toString());
                dismissLoading(onFail.optString("message"));
                int code = onFail.optInt("code");
                // The server's message is embedded in the warning dialog, which offers the
                // hotline.
                showDialog(onFail.optString("message"));
            }

            @Override
            public void onRequestError(Throwable ex) {
                MyLog.i(TAG, "条件验证-onRequestError：" + ex.getMessage());
                dismissLoading("请求失败，请稍后重试");
            }
        });
    }

    /**
     * 申请条件验证提示框
     */
    private void showDialog(String message) {
        // The message is inserted with no separator. For example, a message "X" yields
        // "根据您填报的信息，X如有疑问，请线下咨询（12351 热线）。".
        String content = "根据您填报的信息，" + message + "如有疑问，请线下咨询（12351 热线）。";
        (dialog = new MyDialog(mContext)
                .setTitle("温馨提示")
                .setTitleBg(R.mipmap.knbf_dialog_top)
                .showTips()
                .setTipsContent(content)
                .setOnConfirmClickListener(new MyDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirmClick(MyDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCloseClick(MyDialog dialog) {
                        dialog.dismiss();
                    }
                })).show();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        // the hotline number sits after the server message, which may itself contain digits
        int start = content.lastIndexOf("12351");
        // The literal hotline is always appended, so lastIndexOf never returns -1 here; start plus
        // 5 spans exactly the five digits.
        int end = start + 5;
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Here dialog is the fragment field, which holds the popup just shown, so it
                // closes before the call starts.
                dialog.dismiss();
                //拨打“12351”热线
                CommonUtils.call12351();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.text_blue_color));
                ds.setUnderlineText(true);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight removes the coloured background that a tapped link would
        // otherwise get.
        dialog.getTipsTextView().setHighlightColor(Color.TRANSPARENT);
        dialog.getTipsTextView().setText(spannableStringBuilder);
        dialog.getTipsTextView().setMovementMethod(LinkMovementMethod.getInstance());
    }
}

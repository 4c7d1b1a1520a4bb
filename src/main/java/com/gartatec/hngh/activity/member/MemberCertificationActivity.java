/*
 * Certifies a member with the server from their name, ID card number, mobile and SMS code. getCode
 * checks the first three fields and posts them to request a code. On success it starts a shared
 * 60-second CountDownTimer that locks the code button and shows the seconds left. submit checks
 * all four fields and posts them. On success it refreshes user info and shows a dialog whose
 * confirm and close actions both return RESULT_OK with the incoming task_id. onDestroy and
 * onBackPressed cancel the timer.
 */
package com.gartatec.hngh.activity.member;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.news.NewsDetailActivity;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.model.EventUtil;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.StatusBarUtil;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;
import com.gartatec.hngh.view.MyDialog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_member_certification)
public class MemberCertificationActivity extends BaseActivity {
	@ViewInject(R.id.member_name_et)
	EditText member_name_et;

	@ViewInject(R.id.member_idcard_et)
	EditText member_idcard_et;

	@ViewInject(R.id.phone_et)
	EditText mobileTextView;

	@ViewInject(R.id.code_et)
	EditText codeEt;

	@ViewInject(R.id.get_code_tv)
	TextView getCodeTextView;

	@ViewInject(R.id.member_certification_tv)
	TextView member_certification_tv;

	@ViewInject(R.id.certification_tips_tv)
	TextView certification_tips_tv;

	String title = "";
	/**
	 * Read from the launching intent and sent back unchanged in the result; it stays null if the
	 * extra is missing, because getStringExtra returns null.
	 */
	private String taskId = "";

	@Override
	protected void init(Bundle savedInstanceState) {
		if (getIntent().getStringExtra("title") != null) {
			title = getIntent().getStringExtra("title");
		} else {
			title = "入会（激活）";
		}

		taskId = getIntent().getStringExtra("task_id");

		setTitle(title);
		StatusBarUtil.setTransparentForImageViewInFragment(this, null);
	}


	@Event(value = {R.id.back_iv,
			R.id.member_certification_tv,
			R.id.get_code_tv,
			R.id.certification_tips_tv
	})
	private void onClick(View view) {
		switch (view.getId()) {
			case R.id.back_iv:
				finish();
				break;
			case R.id.member_certification_tv:
				submit();
				break;
			case R.id.get_code_tv:
				getCode();
				break;
			case R.id.certification_tips_tv:
				// Opens a news page with a fixed title and path that explains failed
				// certification.
				NewsDetailActivity.jumpNews(mContext, "认证失败", "/cetificationFail");
				break;
		}
	}

	private void submit() {
		// Inputs are trimmed, so a field holding only spaces counts as empty.
		String userName = member_name_et.getText().toString().trim();
		String idcard = member_idcard_et.getText().toString().trim();
		String mobile = mobileTextView.getText().toString().trim();
		String code = codeEt.getText().toString().trim();

		// Checks run in field order and return at the first empty field, so only one toast
		// appears.
		if (userName.equals("")) {
			showShortToast("姓名不能为空");
			return;
		}
		if (idcard.equals("")) {
			showShortToast("身份证号不能为空");
			return;
		}
		if (mobile.equals("")) {
			showShortToast("手机号不能为空");
			return;
		}
		if (code.equals("")) {
			showShortToast("验证码不能为空");
			return;
		}
		// Every callback branch below dismisses this loading view.
		showLoading();

		RequestParams requestParams = new RequestParams(Urls.getRequestUrl("user/checkGradeMember"));
		requestParams.addParameter("name", userName);
		requestParams.addParameter("cardNo", idcard);
		requestParams.addParameter("mobile", mobile);
		requestParams.addParameter("mobileCode", code);

		HttpUtils.post(requestParams, new RequestCallBack() {

			@Override
			public void onSuccessBack(JSONObject result) {
				dismissLoading();
				// User info is refreshed right away. Only the confirm button also posts the
				// update_userinfo event; close skips it but still returns RESULT_OK.
				CommonUtils.updateUserInfo();
				new MyDialog(mContext).setTitle("温馨提示").showTips()
						.setTitleBg(R.mipmap.certifaction_member_dialog_top)
						.setTipsContent("您已成功认证会员！")
						.setOnConfirmClickListener(new MyDialog.OnConfirmClickListener() {
							@Override
							public void onConfirmClick(MyDialog dialog) {
								EventBus.getDefault().post(new EventUtil("update_userinfo"));
								dialog.dismiss();

								//返回前一页，带回任务id
								Intent intent = new Intent();
								intent.putExtra("task_id", taskId);
								setResult(RESULT_OK, intent);
								finish();
							}

							@Override
							public void onCloseClick(MyDialog dialog) {
								dialog.dismiss();

								//返回前一页，带回任务id
								Intent intent = new Intent();
								intent.putExtra("task_id", taskId);
								setResult(RESULT_OK, intent);
								finish();
							}
						}).show();
			}

			@Override
			public void onFailBack(JSONObject result) {
				dismissLoading();
				// optString returns an empty string when the response has no message key.
				showShortToast(result.optString("message"));
			}

			@Override
			public void onRequestError(Throwable throwable) {
				dismissLoading();
				showShortToast("请求出错，请稍后重试");
			}
		});
	}

	/**
	 * Asks for a code without reading the code field, so only name, ID card and mobile are
	 * required here.
	 */
	private void getCode() {
		String userName = member_name_et.getText().toString().trim();
		String idcard = member_idcard_et.getText().toString().trim();
		String mobile = mobileTextView.getText().toString().trim();

		if (userName.equals("")) {
			showShortToast("姓名不能为空");
			return;
		}
		if (idcard.equals("")) {
			showShortToast("身份证号不能为空");
			return;
		}
		if (mobile.equals("")) {
			showShortToast("手机号不能为空");
			return;
		}

		showLoading();
		RequestParams params = new RequestParams(Urls.getRequestUrl("/user/getComCerCode"));
		params.addParameter("name", userName);
		params.addParameter("cardNo", idcard);
		params.addParameter("mobile", mobile);

		HttpUtils.post(params, new RequestCallBack() {
			@Override
			public void onSuccessBack(JSONObject result) {
				dismissLoading();
				showShortToast(result.optString("message"));
				// The timer starts only after a successful response, so a failed request leaves
				// the button usable. The text is set to 60 at once; the first tick then shows the
				// truncated seconds, e.g. 59,990 ms shows 59.
				timer.start();
				getCodeTextView.setText("60");
				getCodeTextView.setEnabled(false);
				getCodeTextView.setClickable(false);
			}

			@Override
			public void onFailBack(JSONObject result) {
				dismissLoading();
				showShortToast(result.optString("message"));
			}

			@Override
			public void onRequestError(Throwable throwable) {
				dismissLoading();
				showShortToast("请求出错，请稍后重试");
			}
		});

	}

	/**
	 * A single instance lasts 60,000 ms with 1,000 ms ticks. It is built with the activity, and
	 * each successful getCode calls start on the same object.
	 */
	CountDownTimer timer = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long l) {
			// Integer division truncates, e.g. 4,500 ms remaining shows 4.
			getCodeTextView.setText(l / 1000 + "");
		}

		@Override
		public void onFinish() {
			// Restores the button's background and label and makes it tappable again, so another
			// code can be requested.
			getCodeTextView.setBackgroundResource(R.drawable.btn_solid_conners_blue);
			getCodeTextView.setText("校验信息");
			getCodeTextView.setEnabled(true);
			getCodeTextView.setClickable(true);
		}
	};

	@Override
	protected void onDestroy() {
		// Stops further ticks from writing to getCodeTextView after the activity is destroyed.
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Cancelled here as well; the second cancel in onDestroy has no further effect.
		timer.cancel();
		super.onBackPressed();
	}

}

/*
 * Collects a message and an optional contact string from the user and posts both to the server.
 * init sets the title and status bar, then keeps a character counter label in step with the
 * message field. The click handler sends the back button to finish and the submit button to
 * submit. submit rejects blank content, shows a loading indicator and posts both trimmed values.
 * On success it clears the fields and closes the screen; on a failure or request error the screen
 * stays open and shows a message.
 */
package com.gartatec.hngh.activity.my;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartatec.hngh.R;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.StatusBarUtil;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_online_msg)
public class OnlineMsgActivity extends BaseActivity {

    @ViewInject(R.id.msg_content_et)   EditText msg_content_et;
    @ViewInject(R.id.msg_contact_et)   EditText msg_contact_et;
    @ViewInject(R.id.input_status_tv)  TextView input_status_tv;
    @ViewInject(R.id.submit_online_msg_tv)  TextView submit_online_msg_tv;



    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("在线留言");
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);

        msg_content_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter counts every character, whitespace included, so typing "ab " shows
                // （3/500）; this listener only displays the 500 figure and does not limit the
                // input.
                input_status_tv.setText("（"+s.toString().length()+"/500）");

            }
        });

    }







    @Event({
            R.id.back_iv,
            R.id.submit_online_msg_tv
    })
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.submit_online_msg_tv:
                submit();
                break;

        }
    }

    private void submit() {
        String content = msg_content_et.getText().toString().trim();
        String contact = msg_contact_et.getText().toString().trim();

        // Content is trimmed first, so a message made only of spaces counts as empty and no
        // request is sent; contact may be empty and is still posted as an empty parameter.
        if (content.equals("")) {
            showShortToast("留言内容不能为空");
            return;
        }

        showLoading("正在提交");

        RequestParams params = new RequestParams(Urls.getRequestUrl("/insertLeaveMessage"));
        params.addParameter("content",content);
        params.addParameter("contact",contact);

        HttpUtils.post(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                // Success shows the message inside the loading dismissal, then clears both fields
                // before closing.
                dismissLoading("提交成功");
                msg_content_et.setText("");
                msg_contact_et.setText("");

                finish();
            }

            @Override
            public void onFailBack(JSONObject result) {
                // Shows the server's "message" field; optString gives an empty string when that
                // field is missing.
                dismissLoading(result.optString("message"));
            }

            @Override
            public void onRequestError(Throwable ex) {
                dismissLoading("请求出错，请稍后重试");
                // The error text is only logged; the + "" keeps a null message from reaching the
                // logger as a null reference.
                MyLog.i(TAG,ex.getMessage()+"");
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Also hides the loading indicator, without a message, once the request finishes.
                dismissLoading();
            }
        });


    }

}

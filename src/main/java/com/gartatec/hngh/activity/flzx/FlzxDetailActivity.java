/*
 * Shows one question and its reply, passed in through the launching Intent, and lets the user rate
 * the reply once. init reads the serialized QuestionModel, the screen title and a type code, which
 * defaults to 1. It fills the two labelled text views and hides the dates or the rating row when
 * their values are empty. onClick handles back, the two rating buttons and the resubmit button. A
 * negative rating reveals the resubmit button, which reopens ZxzxActivity with the same type.
 */
package com.gartatec.hngh.activity.flzx;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartatec.hngh.R;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.model.QuestionModel;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;
import com.gartatec.hngh.view.tagtextview.SpanCell;
import com.gartatec.hngh.view.tagtextview.TextLabel;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_zxzx_detail)
public class FlzxDetailActivity extends BaseActivity {

    @ViewInject(R.id.zx_date_tv)
    TextView zx_date_tv;
    @ViewInject(R.id.zx_answer_date_tv)
    TextView zx_answer_date_tv;
    @ViewInject(R.id.zx_question_tv)
    TextLabel zx_question_tv;
    @ViewInject(R.id.zx_answer_tv)
    TextLabel zx_answer_tv;
    @ViewInject(R.id.resubmit_tv)
    TextView resubmit_tv;
    @ViewInject(R.id.like_ll)
    LinearLayout like_ll;
    int type = 1;//1问答  2反映
    /**
     * Both rating buttons share this flag, so whichever is tapped first locks out the other for
     * the life of this screen.
     */
    private boolean isClick = false;//是否点击

    @Override
    protected void init(Bundle savedInstanceState) {
        // A missing extra falls back to 1; onClick only acts on 1 and 2 when it decides on a
        // resubmit label or target.
        type = getIntent().getIntExtra("type", 1);
        setTitle(getIntent().getStringExtra("title"));
        QuestionModel model = (QuestionModel) getIntent().getSerializableExtra("flzx_model");
        // Two leading spaces pad the question text inside the label.
        SpanCell questionCell = SpanCell.build().text("  " + model.getContent()).textColor(getResources().getColor(R.color.text_dark_gray));
        zx_question_tv.setText(questionCell);
        String questionDate = model.getCreateTime();
        zx_date_tv.setText(questionDate);

        // Unlike the reply-time check below, equals is called on the value itself, so the create
        // time must be non-null here.
        if (questionDate.equals("")) {
            zx_date_tv.setVisibility(View.GONE);
        } else {
            zx_date_tv.setVisibility(View.VISIBLE);
        }

        String answerStr = model.getReplyContent();
        // An empty reply swaps in a waiting placeholder and hides the like row, since there is
        // nothing to rate yet; the reply content must be non-null for equals to run.
        if (answerStr.equals("")) {
            like_ll.setVisibility(View.GONE);//回复为空  不显示点赞
            answerStr = "( 等待回复 )";
        } else {
            like_ll.setVisibility(View.VISIBLE);
        }
        SpanCell answerCell = SpanCell.build().text("  " + answerStr).textColor(getResources().getColor(R.color.text_gray));
        zx_answer_tv.setText(answerCell);
        String answerDate = model.getReplyTime();
        zx_answer_date_tv.setText(answerDate);

        // Comparing from the literal side means a null reply time takes the else branch, and the
        // view stays visible with no text.
        if ("".equals(answerDate)) {
            zx_answer_date_tv.setVisibility(View.GONE);
        } else {
            zx_answer_date_tv.setVisibility(View.VISIBLE);
        }

    }

    @Event({R.id.back_iv, R.id.resubmit_tv, R.id.with_help_tv, R.id.without_help_tv})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            // A positive rating only shows a toast and sets the shared flag; nothing is sent to
            // the server here.
            case R.id.with_help_tv:
                //有帮助
                if (!isClick) {
                    showShortToast("有用");
                    isClick = true;
                }
                break;
            case R.id.without_help_tv:
                //没有帮助
                if (!isClick) {
                    showShortToast("没用");
                    isClick = true;
                    // Types other than 1 or 2, such as 3 from the common-question list, leave the
                    // resubmit button hidden after a negative rating.
                    if (type == 1) {
                        resubmit_tv.setVisibility(View.VISIBLE);
                        resubmit_tv.setText("继续咨询");
                    } else if (type == 2) {
                        resubmit_tv.setVisibility(View.VISIBLE);
                        resubmit_tv.setText("继续反映");
                    }
                }
                break;
            // Opens a fresh submission screen whose title and type match this entry; any other
            // type does nothing.
            case R.id.resubmit_tv:
                if (type == 1) {
                    mIntent = new Intent(mContext, ZxzxActivity.class);
                    mIntent.putExtra("title", "在线咨询");
                    mIntent.putExtra("type", 1);
                    startActivity(mIntent);
                } else if (type == 2) {
                    mIntent = new Intent(mContext, ZxzxActivity.class);
                    mIntent.putExtra("title", "反映问题");
                    mIntent.putExtra("type", 2);
                    startActivity(mIntent);
                }
                break;
        }

    }

    /**
     * Builds a request with the given value as its type parameter and posts it; every callback is
     * empty, so success, failure and errors all leave the screen unchanged.
     */
    public void post(String isUesful) {
        RequestParams params = new RequestParams(Urls.getRequestUrl(""));
        params.addParameter("type", isUesful);
        HttpUtils.post(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject jsonObject) {

            }

            @Override
            public void onFailBack(JSONObject jsonObject) {

            }

            @Override
            public void onRequestError(Throwable throwable) {

            }
        });
    }
}

/*
 * Shows why account deletion was blocked, choosing between an orders panel and an applications
 * panel from the "fail_type" extra. ResultActivity sets that extra to 2 from its order row and 1
 * from its application row. In application mode it builds two instruction lines, each with the
 * number "12351" as a tappable link that calls CommonUtils.call12351. The back icon only finishes
 * the screen.
 */
package com.gartatec.hngh.activity.deleteaccount;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gartatec.hngh.R;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.utils.CommonUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 账户注销 - 订单申请 - 失败
 */
@ContentView(R.layout.activity_fail)
public class FailActivity extends BaseActivity {
    //订单
    @ViewInject(R.id.merchant_scrollview)
    ScrollView merchant_scrollview;

    //申请
    @ViewInject(R.id.application_scrollview)
    ScrollView application_scrollview;

    @ViewInject(R.id.application_one_tv)
    TextView application_one_tv;

    @ViewInject(R.id.application_two_tv)
    TextView application_two_tv;

    /**
     * Mode read once in init: 2 selects orders, 1 selects applications. Any other value, including
     * the default 0, touches no panel visibility, so the layout's own defaults stay.
     */
    private int TYPE = 0;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("账户注销");

        TYPE = getIntent().getIntExtra("fail_type", 0);

        if (TYPE == 2) {    //订单
            merchant_scrollview.setVisibility(View.VISIBLE);
            application_scrollview.setVisibility(View.GONE);
        } else if (TYPE == 1) { //申请
            merchant_scrollview.setVisibility(View.GONE);
            application_scrollview.setVisibility(View.VISIBLE);
            {
                // Span offsets 30 to 35 cover exactly the five characters "12351" in this string,
                // counting the leading "1" as index 0, so any edit before or inside the number
                // must move them.
                SpannableStringBuilder spannableBuilder = new SpannableStringBuilder("1.在【我的】-【申请反馈】中查看受理进度,如 有疑问请拨打12351热线。");
                spannableBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        CommonUtils.call12351(); //拨打12351热线
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Keeps the default link styling from super, then overrides the colour and
                        // forces the underline.
                        super.updateDrawState(ds);
                        ds.setColor(getResources().getColor(R.color.text_blue_color));
                        ds.setUnderlineText(true);
                    }
                }, 30, 35, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // A transparent highlight stops the TextView painting a coloured background over
                // the span while it is pressed.
                application_one_tv.setHighlightColor(Color.TRANSPARENT);
                application_one_tv.setText(spannableBuilder);
                // LinkMovementMethod routes touches to the ClickableSpan; without it onClick is
                // never called.
                application_one_tv.setMovementMethod(LinkMovementMethod.getInstance());
            }


            {
                // Offsets 40 to 45 again cover exactly "12351". This line has more text before the
                // number, so its offsets differ from the first line's.
                SpannableStringBuilder spannableBuilder = new SpannableStringBuilder("2.在【首页】-【入会转会】-【入会】或【转会】 中查看受理进度，如有疑问请拨打12351热线。");
                spannableBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        CommonUtils.call12351(); //拨打12351热线
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(getResources().getColor(R.color.text_blue_color));
                        ds.setUnderlineText(true);
                    }
                }, 40, 45, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                application_two_tv.setHighlightColor(Color.TRANSPARENT);
                application_two_tv.setText(spannableBuilder);
                application_two_tv.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    @Event({R.id.back_iv})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
        }
    }
}

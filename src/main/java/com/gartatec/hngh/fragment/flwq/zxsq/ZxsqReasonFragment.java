/*
 * Collects the free-text case reason for the same application and keeps it in the activity's
 * shared FlyzZxsqModel. The text is written to the model on pause, on the next button, and on the
 * set_flyz_data and save_flyz events. It is read back in init and, when the activity's
 * isUseOldData is set, in onResume. A watcher keeps a length counter and the next button's colour
 * current, and the next and previous buttons post reason_next and reason_pre over EventBus.
 */
package com.gartatec.hngh.fragment.flwq.zxsq;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.flwq.ZxsqActivity;
import com.gartatec.hngh.base.BaseFragment;
import com.gartatec.hngh.model.EventUtil;
import com.gartatec.hngh.model.FlyzZxsqModel;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.view.MyDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_zxsq_reason)
public class ZxsqReasonFragment extends BaseFragment
{
    @ViewInject(R.id.show_template_tv)
    TextView show_template_tv;
    @ViewInject(R.id.reason_next_view_tv)
    TextView reason_next_view_tv;
    @ViewInject(R.id.reason_pre_view_tv)
    TextView reason_pre_view_tv;
    @ViewInject(R.id.zxsq_reason_et)
    EditText zxsq_reason_et;
    @ViewInject(R.id.input_status_tv)
    TextView input_status_tv;
    @ViewInject(R.id.reason_view_ll)
    LinearLayout reason_view_ll;
    ZxsqActivity activity;
    FlyzZxsqModel flyzZxsqModel;
    @Override
    protected void init(Bundle bundle)
    {
        EventBus.getDefault().register(this);
        activity = (ZxsqActivity) getActivity();
        flyzZxsqModel = activity.getZxsqModel();
        // Underlines the template link's text through the paint flags.
        show_template_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // A saved reason is restored before the watcher is attached, so the counter and button
        // colour are set by hand here; a saved 120-character reason shows (120/500).
        if (!flyzZxsqModel.getCase_reason_content().equals("")){
            zxsq_reason_et.setText(flyzZxsqModel.getCase_reason_content());
            reason_next_view_tv.setBackgroundResource(R.drawable.btn_solid_conners_blue);
            input_status_tv.setText("（" + flyzZxsqModel.getCase_reason_content().length() + "/500）");
        }
        zxsq_reason_et.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                // Colour follows the raw length, so text made only of spaces turns the button
                // blue, though the click handler still rejects it after trimming.
                if (editable.toString().length() > 0)
                {
                    reason_next_view_tv.setBackgroundResource(R.drawable.btn_solid_conners_blue);
                }
                else
                {
                    reason_next_view_tv.setBackgroundResource(R.drawable.btn_solid_conners_gray);
                }
                // The counter counts untrimmed characters: "ab " shows (3/500).
                input_status_tv.setText("（" + editable.toString().length() + "/500）");
            }
        });
        // Stats 1, 2 and 4 lock the reason and hide the template link.
        if (flyzZxsqModel.getStat()==1||flyzZxsqModel.getStat()==2||flyzZxsqModel.getStat()==4) {
            show_template_tv.setVisibility(View.GONE);
            zxsq_reason_et.setEnabled(false);
        }
            // Step labels match the info page: form type 0 has four steps, so this is step 3 of 4,
            // and the other form types have three, so this is step 2 of 3.
            if (flyzZxsqModel.getStat() == -1 || flyzZxsqModel.getStat()==3) {
                if (flyzZxsqModel.getFormType() == 0) {
                    reason_next_view_tv.setText("下一步（3/4）");
                } else {
                    reason_next_view_tv.setText("下一步（2/3）");
                }
            }
        // Locked stats get a label without a step count; stats not handled here keep the layout's
        // label.
        if (flyzZxsqModel.getStat() == 1||flyzZxsqModel.getStat()==2||flyzZxsqModel.getStat()==4) {
            reason_next_view_tv.setText("下一步");
        }
    }

    @Subscribe
    public void onEvent(EventUtil event)
    {
        // Handled at once, the same way as on the info page, so a following post cannot replace
        // eventUtil first.
        this.eventUtil = event;
        onUIThreadTodo();
    }

    @Override
    public void onUIThreadTodo()
    {
        super.onUIThreadTodo();
        if (eventUtil != null)
        {
            if (eventUtil.getMsg().equals("set_flyz_data"))
            {
                // set_flyz_data trims the text into the model and writes it back, so the field
                // loses leading and trailing spaces, and the button turns blue even when the text
                // is empty.
                flyzZxsqModel.setCase_reason_content(zxsq_reason_et.getText().toString().trim());
                zxsq_reason_et.setText(flyzZxsqModel.getCase_reason_content());
                reason_next_view_tv.setBackgroundResource(R.drawable.btn_solid_conners_blue);
            }
            else if (eventUtil.getMsg().equals("save_flyz"))
            {
                flyzZxsqModel.setCase_reason_content(zxsq_reason_et.getText().toString().trim());
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // onPause runs whenever the fragment leaves the foreground, so the model holds the latest
        // trimmed text even without pressing next.
        flyzZxsqModel.setCase_reason_content(zxsq_reason_et.getText().toString().trim());
        MyLog.i(TAG, "原因：" + zxsq_reason_et.getText().toString().trim());

    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Event({R.id.reason_next_view_tv, R.id.reason_pre_view_tv, R.id.show_template_tv})
    private void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.reason_next_view_tv:
                // The empty check uses trimmed text, and the field's hint serves as the message.
                if (zxsq_reason_et.getText().toString().trim().equals(""))
                {
                    showShortToast(zxsq_reason_et.getHint().toString());
                    return;
                }
                flyzZxsqModel.setCase_reason_content(zxsq_reason_et.getText().toString().trim());
                MyLog.i(TAG, "原因：" + zxsq_reason_et.getText().toString().trim());
                EventBus.getDefault().post(new EventUtil("reason_next"));
                break;
            case R.id.reason_pre_view_tv:
                EventBus.getDefault().post(new EventUtil("reason_pre"));
                break;
            case R.id.show_template_tv:
                new MyDialog(mContext).showCopyTemplate()
                        .setOnConfirmClickListener(new MyDialog.OnConfirmClickListener()
                        {
                            @Override
                            public void onConfirmClick(MyDialog dailog)
                            {
                                // Confirm appends the template on a new line after the current
                                // text, replacing each × with four spaces; the watcher then
                                // updates the counter and button.
                                zxsq_reason_et.setText(zxsq_reason_et.getText().toString() + "\n" + mContext.getResources().getString(R.string.template).replace("×", "    "));
                                dailog.dismiss();
                            }

                            @Override
                            public void onCloseClick(MyDialog dialog)
                            {
                                dialog.dismiss();
                            }
                        })
                        .show();
                break;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        MyLog.i(TAG,"onResume: ");
        // When the activity sets isUseOldData, the model's reason replaces the field's text on
        // every resume.
        if (activity.isUseOldData) {
            zxsq_reason_et.setText(flyzZxsqModel.getCase_reason_content());
        }
    }
}

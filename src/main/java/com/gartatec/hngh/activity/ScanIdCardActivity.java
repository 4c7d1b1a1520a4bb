/*
 * The number field's watcher recomputes sex and birth date on every edit using VerifyIdCard.
 * confirm checks the name and the number again before packing all fields into JSON. The sex and
 * birth values are read back from the text views the watcher filled, so they always match the last
 * number typed.
 */
package com.gartatec.hngh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartatec.hngh.R;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.utils.StatusBarUtil;
import com.gartatec.hngh.utils.VerifyIdCard;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 身份证信息：the ID card's fields for a web form. The app carries no card recognition, so the
 * user types them; sex and birth date follow from a valid card number. Returns RESULT_OK with
 * "result" = {cardNumber, name, sex, nation, birth, address}.
 */
@ContentView(R.layout.activity_scan_id_card)
public class ScanIdCardActivity extends BaseActivity {

    public static final int REQUEST_SCAN_ID_CARD = 1021;

    @ViewInject(R.id.scan_id_card_name_et)
    EditText nameEt;
    @ViewInject(R.id.scan_id_card_number_et)
    EditText numberEt;
    @ViewInject(R.id.scan_id_card_sex_tv)
    TextView sexTv;
    @ViewInject(R.id.scan_id_card_birth_tv)
    TextView birthTv;
    @ViewInject(R.id.scan_id_card_nation_et)
    EditText nationEt;
    @ViewInject(R.id.scan_id_card_address_et)
    EditText addressEt;

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        setTitle("身份证信息");
        numberEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                VerifyIdCard card = new VerifyIdCard(s.toString().trim());
                // isCorrect() returning 0 means the number is valid. The length is taken before
                // trimming, so input of fewer than 15 characters always clears both fields.
                if (s.length() >= 15 && card.isCorrect() == 0) {
                    sexTv.setText(card.getSex());
                    birthTv.setText(card.getBirthday());
                } else {
                    // Clearing here keeps an old sex or birth date from being returned after the
                    // number has been changed to an invalid one.
                    sexTv.setText("");
                    birthTv.setText("");
                }
            }
        });
    }

    @Event({R.id.back_iv, R.id.scan_id_card_confirm_tv})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                // Finishing without setResult returns RESULT_CANCELED to the caller.
                finish();
                break;
            case R.id.scan_id_card_confirm_tv:
                confirm();
                break;
        }
    }

    /**
     * The number is validated again because the watcher only fills the derived fields and does not
     * block confirmation. Nation and address may be empty.
     */
    private void confirm() {
        String name = nameEt.getText().toString().trim();
        String number = numberEt.getText().toString().trim();
        if (name.length() == 0) {
            showShortToast("姓名不能为空");
            return;
        }
        if (new VerifyIdCard(number).isCorrect() != 0) {
            showShortToast("身份证号码输入有误，请检查");
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("cardNumber", number);
            result.put("name", name);
            result.put("sex", sexTv.getText().toString());
            result.put("nation", nationEt.getText().toString().trim());
            result.put("birth", birthTv.getText().toString());
            result.put("address", addressEt.getText().toString().trim());
        } catch (JSONException e) {
            // The result is not set here, so the caller receives a cancellation.
            showShortToast("扫描失败");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("result", result.toString());
        setResult(RESULT_OK, intent);
        finish();
    }
}

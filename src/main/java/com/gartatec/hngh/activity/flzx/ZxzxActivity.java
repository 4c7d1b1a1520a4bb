/*
 * Lets the user pick a question category and type free text, then posts it as a consultation (type
 * 1) or a reported problem (any other type). init sets the labels and shows a modal dialog whose
 * close button ends the screen. It also binds ZxzxTypeAdapter to typesList and loads the
 * categories through getDicts, from the cache or from the dictionary endpoint. Tapping a category
 * calls onTypeClick, which keeps a single item selected and stores its code in category. submit
 * then requires both a category and content before sending, and the screen finishes if the
 * categories cannot be loaded.
 */
package com.gartatec.hngh.activity.flzx;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.gartatec.hngh.R;
import com.gartatec.hngh.adapter.flwq.ZxzxTypeAdapter;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.model.CommonModel;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;
import com.gartatec.hngh.view.MyDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_zxzx)
public class ZxzxActivity extends BaseActivity implements ZxzxTypeAdapter.OnTypeClickListener {

    @ViewInject(R.id.zx_gv)
    GridView zx_gv;
    @ViewInject(R.id.zx_content_et)
    EditText zx_content_et;
    @ViewInject(R.id.top_title_tv)
    TextView top_title_tv;
    @ViewInject(R.id.input_status_tv)
    TextView input_status_tv;

    ZxzxTypeAdapter adapter;
    /**
     * getDicts reassigns this list, and each reassignment is followed by setNewData, so the
     * adapter and onTypeClick index the same list.
     */
    ArrayList<CommonModel> typesList;//类型集合

    /**
     * Stays empty until a category is tapped, and submit refuses to send while it is empty.
     */
    private String category = "";//问题类型code
    private String title = "";
    private int type = 0;//1 法律咨询  2反映问题

    @Override
    protected void init(Bundle savedInstanceState) {
        typesList = new ArrayList<>();
        title = getIntent().getStringExtra("title");
        // A missing title extra falls back to the default label.
        setTitle(title == null ? "法律咨询" : title);
        // Defaults to 1 when absent; every value other than 1 takes the reporting branch of the
        // UI, but getDicts only has cache keys for 1 and 2.
        type = getIntent().getIntExtra("type", 1);
        if (type == 1) {
            // Header action that leads to the common-question list; onClick handles it as
            // submit_tv.
            showSubmitTv("常见问题");
            setSubmitTvTextColor(mContext.getResources().getColor(R.color.text_blue_color));
            top_title_tv.setText("请选择咨询类型");
            // The dialog layout code differs by branch (2 here, 0 below); confirming only
            // dismisses it, while closing dismisses it and finishes the activity, so the user
            // leaves without submitting.
            new MyDialog(mContext).showFywtLayout(2).setOnConfirmClickListener(new MyDialog.OnConfirmClickListener() {
                @Override
                public void onConfirmClick(MyDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onCloseClick(MyDialog dialog) {
                    dialog.dismiss();
                    finish();
                }
            }).show();
        } else {
            top_title_tv.setText("请选择问题类型");
            zx_content_et.setHint("请填写您要反映的问题");

            new MyDialog(mContext).showFywtLayout(0).setOnConfirmClickListener(new MyDialog.OnConfirmClickListener() {
                @Override
                public void onConfirmClick(MyDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onCloseClick(MyDialog dialog) {
                    dialog.dismiss();
                    finish();
                }
            }).show();
        }

        // The adapter wraps the initially empty list before getDicts runs, so either the cache
        // path or the network callback can fill the grid through setNewData.
        adapter = new ZxzxTypeAdapter(mContext, typesList, type);
        zx_gv.setAdapter(adapter);
        adapter.setOnTypeClickListtener(this);
        getDicts(type);

        zx_content_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable token) {
                // The counter counts raw characters, spaces included, whereas submit trims the
                // text, so a whitespace-only entry shows a non-zero count yet is rejected as
                // empty.
                input_status_tv.setText("（" + token.toString().length() + "/500）");
            }
        });
    }

    @Event({R.id.back_iv, R.id.call_service_rl, R.id.submit_tv, R.id.submit_zx_tv})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            // This id is the header action set up in init, not the send button, which is
            // submit_zx_tv.
            case R.id.submit_tv:
                mIntent = new Intent(mContext, ZxzxQuestionListActivity.class);
                startActivity(mIntent);
                break;
            case R.id.submit_zx_tv:
                submit();
                break;
            case R.id.call_service_rl:
                CommonUtils.call12351();
                break;
        }
    }

    /**
     * 提交
     */
    private void submit() {
        String content = zx_content_et.getText().toString().trim();
        // Category is checked before content, so when both are missing only the category prompt
        // appears; each message's wording depends on type.
        if (category.equals("")) {
            showShortToast(type == 1 ? "请先选择咨询类型" : "请先选择问题类型");
            return;
        }
        if (content.equals("")) {
            showShortToast(type == 1 ? "咨询内容不能为空" : "问题内容不能为空");
            return;
        }

        // Each of the three result callbacks closes the loading dialog with its own message.
        showLoading("正在提交...");
        RequestParams params = new RequestParams(Urls.getRequestUrl("/lawApi/submit"));
        params.addParameter("type", type);
        params.addParameter("category", category);
        params.addParameter("content", content);
        HttpUtils.post(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject jsonObject) {
                dismissLoading("提交成功");
                // Only a successful response closes the screen; on failure or error the typed text
                // stays so the user can send again.
                finish();
            }

            @Override
            public void onFailBack(JSONObject jsonObject) {
                dismissLoading("提交失败");
                MyLog.i(TAG, "onFailBack: " + jsonObject.toString());
            }

            @Override
            public void onRequestError(Throwable throwable) {
                dismissLoading("请求出错，请稍后重试");
                MyLog.i(TAG, "onFailBack: " + throwable.getMessage());
            }

            @Override
            public void onFinished() {
                super.onFinished();

            }
        });
    }

    /**
     * 类型选择
     */
    @Override
    public void onTypeClick(int position) {

        for (int i = 0; i < typesList.size(); i++) {
            typesList.get(i).setSelected(false);
        }

        // Clearing every flag first keeps exactly one item selected: tapping position 2 after
        // position 0 leaves only item 2 marked and sets category to item 2's code.
        typesList.get(position).setSelected(true);
        adapter.setNewData(typesList);
        category = typesList.get(position).getCode();
        MyLog.i(TAG, "选中-category：" + category);
    }

    /**
     * 获取类型字典，有缓存时直接使用缓存
     */
    private void getDicts(int type) {
        // Types 1 and 2 each read their own cache key and return early with the cached list; any
        // other type, or a cache miss, falls through to the network request.
        if (type == 1) {
            //咨询类型
            if (CommonUtils.getCache().getAsObject("ZXZX_TYPE_LIST") != null) {
                typesList = (ArrayList<CommonModel>) CommonUtils.getCache().getAsObject("ZXZX_TYPE_LIST");
                adapter.setNewData(typesList);
                return;
            }
        } else if (type == 2) {
            if (CommonUtils.getCache().getAsObject("FYWT_TYPE_LIST") != null) {
                typesList = (ArrayList<CommonModel>) CommonUtils.getCache().getAsObject("FYWT_TYPE_LIST");
                adapter.setNewData(typesList);
                return;
            }
        }

        showLoading("加载中..");
        RequestParams params = new RequestParams(Urls.getRequestUrl("/getDicts"));
        // Type 1 asks for the advice dictionary group, every other type for the problem group.
        params.addBodyParameter("groupCodes", type == 1 ? "lib_legal_advice" : "lib_law_question");
        HttpUtils.get(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                MyLog.i(TAG, "字典-onSuccessBack：" + result.toString());
                // The expected response holds a data array whose first object carries a dict
                // array; a missing array or first element counts as a failed load.
                JSONArray dataArr = result.optJSONArray("data");
                JSONObject dataObj = dataArr == null ? null : dataArr.optJSONObject(0);
                // Nothing can be submitted without categories, so this branch and both failure
                // callbacks finish the activity.
                if (dataObj == null) {
                    dismissLoading("获取类型失败,请稍后重试");
                    finish();
                    return;
                }
                JSONArray dictArr = dataObj.optJSONArray("dict");
                // The parsed list replaces typesList and goes to the adapter; this method only
                // reads the cache and does not store the fetched list in it.
                typesList = CommonModel.getZxDictList(dictArr);
                adapter.setNewData(typesList);
                dismissLoading();
            }

            @Override
            public void onFailBack(JSONObject result) {
                MyLog.i(TAG, "字典-onError：" + result.toString());

                dismissLoading("获取类型失败,请稍后重试");
                finish();
            }

            @Override
            public void onRequestError(Throwable ex) {
                dismissLoading("获取类型失败,请稍后重试");
                finish();
                MyLog.i(TAG, "字典-onError：" + ex.getMessage());
            }
        });
    }

}

/*
 * Lets the user pick their union by searching department names. The title-bar edit text drives it:
 * each non-empty edit sends a GET to "/proces/getDept" with the keyword, and matching results fill
 * the list. A list tap, the submit button, the back icon and the back key all end in
 * setSearchResult. It returns result code 200 with unionName, deptId and an empty unitName, then
 * finishes. A tips popup appears 300 ms after init and is hidden on any edit or on destroy.
 */
package com.gartatec.hngh.activity.rhzh;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gartatec.hngh.R;
import com.gartatec.hngh.adapter.rhzh.RhSearchResultAdapter;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.model.RhModel;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;
import com.gartatec.hngh.view.tagtextview.TextLabel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_rh_search_work_info)
public class RhSearchWorkInfoActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, TextWatcher {


    @ViewInject(R.id.result_rv)
    RecyclerView result_rv;
    /**
     * The adapter's list; search replaces its contents in place and passes the same list to
     * setNewData.
     */
    List<RhModel> dataList;
    RhSearchResultAdapter adapter;


    @ViewInject(R.id.pop_top_view)
    TextView pop_top_view;
    /**
     * Created on first display and reused afterwards.
     */
    private PopupWindow menuPopupWindow;

    EditText editText;

    /**
     * Message 0 shows the tips popup; it is sent with a delay because showAsDropDown needs the
     * anchor in an attached window, which it is not yet during init.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    initMenuPopup();
                    break;
            }


        }
    };

    @Override
    protected void init(Bundle savedInstanceState) {

        // The submit button reads 取消 while the box is empty and 确认 once text is typed; in either
        // state a tap returns the typed text with an empty deptId.
        showSubmitTv("取消");

        editText = getTitleEditText();
        setSubmitTvTextColor(getResources().getColor(R.color.text_dark_gray));

        showSearchViewAndInput(true);

        editText.setHint("请填写您所在工会");
        editText.setEnabled(true);
        dataList = new ArrayList<>();
        adapter = new RhSearchResultAdapter(R.layout.item_rh_search_result_layout, dataList);
        adapter.setEmptyView(CommonUtils.getEmptyView(this));
        result_rv.setLayoutManager(new LinearLayoutManager(mContext));
        result_rv.setAdapter(adapter);

        editText.addTextChangedListener(this);
        getSubmitTv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setSearchResult(editText.getText().toString(), "");
            }
        });

        adapter.setOnItemClickListener(this);

        mHandler.sendEmptyMessageDelayed(0, 300);

    }


    /**
     * Each edit sends its own request, and only a reply whose keyword still equals the current
     * text is shown, so late replies for older input are discarded. An empty or missing result
     * list leaves the previous results on screen, and failures and errors are ignored.
     */
    private void search(final String keyWord) {
        RequestParams params = new RequestParams(Urls.getRequestUrl("/proces/getDept"));
        params.addParameter("keyWord", keyWord);
        HttpUtils.get(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject object) {
                if (!keyWord.equals(editText.getText().toString())) {
                    return;
                }
                List<RhModel> modelList = RhModel.getGhList(object.optJSONArray("data"));
                if (modelList != null && modelList.size() > 0) {
                    dataList.clear();
                    dataList.addAll(modelList);
                    adapter.setNewData(dataList);
                }
            }

            @Override
            public void onFailBack(JSONObject object) {

            }

            @Override
            public void onRequestError(Throwable throwable) {

            }
        });
    }


    /**
     * Returns the tapped union's name together with its dept id, the only path that supplies a
     * non-empty deptId.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        setSearchResult(dataList.get(position).getUnionName(), dataList.get(position).getDeptId());
    }

    @Event({R.id.back_iv})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                // Both back paths return empty strings with code 200, so the caller receives a
                // result instead of a cancellation.
                setSearchResult("", "");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        setSearchResult("", "");
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Drops a pending popup message so it cannot fire after destroy, and dismisses a shown
        // popup so its window does not outlive the activity.
        mHandler.removeCallbacksAndMessages(null);
        if (menuPopupWindow != null) {
            menuPopupWindow.dismiss();
        }
        super.onDestroy();
    }

    void setSearchResult(String unionName, String deptId) {
        Intent intent = new Intent();
        intent.putExtra("unionName", unionName);
        intent.putExtra("deptId", deptId);
        intent.putExtra("unitName", "");

        // 200 is this screen's own code, not RESULT_OK, so callers have to compare against 200.
        setResult(200, intent);
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.toString().length() > 0) {
            showSubmitTv("确认");
            search(s.toString());
        } else {
            showSubmitTv("取消");
            // Clearing the box empties the list at once instead of waiting for a request.
            dataList.clear();
            adapter.setNewData(dataList);
        }


        // The popup is only scheduled once, from init, so after the first edit it does not come
        // back.
        if (menuPopupWindow != null) {
            menuPopupWindow.dismiss();
        }
    }


    public void initMenuPopup() {
        if (menuPopupWindow == null) {
            menuPopupWindow = new PopupWindow(mContext);

            View popView = LayoutInflater.from(mContext).inflate(R.layout.search_tips_pop_layout, null);
            TextLabel textLabel = (TextLabel) popView.findViewById(R.id.search_tips_tv);
            textLabel.setVisibility(View.VISIBLE);


            popView.findViewById(R.id.i_know_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuPopupWindow.dismiss();
                }
            });


            menuPopupWindow.setContentView(popView);
            menuPopupWindow.setOutsideTouchable(true);
            // A non-null background lets setOutsideTouchable dismiss the popup on outside touches;
            // ColorDrawable(0) is fully transparent.
            menuPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            menuPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            menuPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            menuPopupWindow.showAsDropDown(pop_top_view, 0, 0);


        } else {

            menuPopupWindow.showAsDropDown(pop_top_view, 0, 0);
        }

    }

}

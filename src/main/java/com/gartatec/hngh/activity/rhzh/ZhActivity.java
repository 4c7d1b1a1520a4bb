/*
 * Transfer form: the current union's name and id come from the logged-in user's member card, the
 * user picks a target union through RhSearchWorkInfoActivity and a reason from a popup, then
 * submits. ViewIsEmptyListener watches the two required fields and the submit view; submit runs
 * only when it reports isCanNext, otherwise the hint of the field it flags is shown. A successful
 * post to /proces/transferApply broadcasts "rh_success" so an open progress screen reloads, then
 * opens the result screen and closes this form.
 */
package com.gartatec.hngh.activity.rhzh;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartatec.hngh.App;
import com.gartatec.hngh.R;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.model.EventUtil;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.ViewIsEmptyListener;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 转会
 */
@ContentView(R.layout.activity_zh)
public class ZhActivity extends BaseActivity {
    /**
     * Request code for the union search; onActivityResult acts only on results with this code.
     */
    public final static int DEPT_ID = 4533;
    @ViewInject(R.id.zh_new_gh_name_tv)
    TextView zh_new_gh_name_tv;
    @ViewInject(R.id.zh_gh_name_tv)
    TextView zh_gh_name_tv;
    @ViewInject(R.id.zh_reason_tv)
    TextView zh_reason_tv;
    @ViewInject(R.id.zh_submit_tv)
    TextView zh_submit_tv;
    @ViewInject(R.id.zh_parent_ll)
    LinearLayout zh_parent_ll;


    ArrayList<View> viewList;
    ViewIsEmptyListener listener;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("转会");
        viewList = new ArrayList<>();
        // Order matters because listener.POSITION indexes this list: 0 is the target union, 1 the
        // reason.
        viewList.add(zh_new_gh_name_tv);
        viewList.add(zh_reason_tv);
        listener = new ViewIsEmptyListener(mContext, viewList, zh_submit_tv);
        zh_gh_name_tv.setText(App.getInstance().getUserInfo().getMemberCardModel().getDept_name());
        // The current dept id is kept as the tag; submit does not send it.
        zh_gh_name_tv.setTag(App.getInstance().getUserInfo().getMemberCardModel().getDept_id());
    }

    @Event({R.id.back_iv, R.id.zh_reason_tv, R.id.zh_new_gh_name_tv, R.id.zh_submit_tv})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.zh_new_gh_name_tv:
                mIntent = new Intent(mContext, RhSearchWorkInfoActivity.class);
                // The chosen union comes back through onActivityResult, which sets this view's
                // text and its deptId tag.
                startActivityForResult(mIntent, DEPT_ID);
                break;
            case R.id.zh_reason_tv:
                // Reason labels and their codes come from two parallel array resources.
                CommonUtils.showSelectPop(R.array.transfer_reason, R.array.transfer_reason_code, zh_reason_tv, zh_parent_ll, this);
                break;
            case R.id.zh_submit_tv:
                if (listener.isCanNext) {
                    submit();
                } else {
                    // POSITION -1 means no field is flagged, so no hint is shown.
                    if (listener.POSITION != -1) {
                        View view1 = viewList.get(listener.POSITION);
                        if (view instanceof EditText) {
                            showShortToast(((EditText) view1).getHint().toString());
                        } else {
                            showShortToast(((TextView) view1).getHint().toString());
                        }
                    }
                }
                break;
        }
    }

    private void submit() {
        showLoading("正在提交...");
        // The tag is the deptId string that onActivityResult stored.
        MyLog.i(TAG, "转会-toDeptId: " + (String) zh_new_gh_name_tv.getTag());
        RequestParams params = new RequestParams(Urls.getRequestUrl("/proces/transferApply"));
        // The cast needs a String tag; onActivityResult sets it from getStringExtra.
        params.addParameter("toDeptId", (String) zh_new_gh_name_tv.getTag()); //申请转入的部门主键ID
        params.addParameter("transferDesc", zh_reason_tv.getText().toString());//转会原因
        HttpUtils.post(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject response) {
                MyLog.i(TAG, "转会-onSuccessBack: " + response.toString());
                // Posted before this form closes so a registered RhzhProgressActivity reloads its
                // list.
                EventBus.getDefault().post(new EventUtil("rh_success"));
                mIntent = new Intent(mContext, RhzhResultActivity.class);
                startActivity(mIntent);
                // Closes the form so back navigation from the result screen does not return to it.
                finish();
            }

            @Override
            public void onFailBack(JSONObject response) {
                MyLog.i(TAG, "转会-onSuccessBack: " + response.toString());
                dismissLoading(response.optString("message"));
            }

            @Override
            public void onRequestError(Throwable ex) {
                MyLog.i(TAG, "转会-onSuccessBack: " + ex.getMessage());
                dismissLoading("请求出错，请稍后重试");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 200 from the search screen is used; any other result, including a
        // cancel, leaves both the name and the tag unchanged.
        if (requestCode == DEPT_ID && resultCode == 200) {
            if (data != null) {
                zh_new_gh_name_tv.setText(data.getStringExtra("unionName"));
                zh_new_gh_name_tv.setTag(data.getStringExtra("deptId"));
            }
        }
    }
}

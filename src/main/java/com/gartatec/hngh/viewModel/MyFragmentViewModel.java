/*
 * Loads data for the "my" screen: the service list for one partition and whether the user gets the
 * management-work entry. Both calls run asynchronously through HttpUtils. getManageWorkStatus
 * reports false when there is no login, on failure and on error. queryMtPartCategoryData reports
 * only on success.
 */
package com.gartatec.hngh.viewModel;

import com.gartatec.hngh.App;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class MyFragmentViewModel {

    private final String TAG = "MyFragmentViewModel";
    private final String myPart = "4";//我的

    /**
     * 获取“我的”分区的服务数据
     */
    public void queryMtPartCategoryData(NetCallBack netCallBack) {
        RequestParams params = new RequestParams(Urls.getRequestUrl("appServiceHall/getAllService"));
        // Sends part "4" as a query-string parameter and passes the whole response to the callback
        // unparsed. Failures and errors call nothing back.
        params.addQueryStringParameter("part", myPart);
        HttpUtils.get(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                MyLog.d(TAG, "queryMtPartCategoryData back:" + result.toString());
                if (netCallBack != null) {
                    netCallBack.onNetCallBack(result);
                }
            }

            @Override
            public void onFailBack(JSONObject result) {

            }

            @Override
            public void onRequestError(Throwable ex) {

            }
        });
    }

    /**
     * 获取管理工作者状态
     */
    public void getManageWorkStatus(OnManageWorkStatus onManageWorkStatus) {
        // Without a logged-in user the answer is false at once, and no request is made.
        if (App.getInstance().getUserInfo() == null) {
            if (onManageWorkStatus != null) {
                onManageWorkStatus.onManageWorkStatus(false);
            }
            return;
        }
        RequestParams params = new RequestParams(Urls.getRequestUrl("user/getUserManWork"));
        HttpUtils.get(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                JSONObject data = result.optJSONObject("data");
                // A missing manWork reads as -1, so only an explicit 1 shows the entry.
                int manWork = data.optInt("manWork", -1);
                if (onManageWorkStatus != null) {
                    onManageWorkStatus.onManageWorkStatus(manWork == 1);
                }
            }

            @Override
            public void onFailBack(JSONObject result) {
                if (onManageWorkStatus != null) {
                    onManageWorkStatus.onManageWorkStatus(false);
                }
            }

            @Override
            public void onRequestError(Throwable ex) {
                if (onManageWorkStatus != null) {
                    onManageWorkStatus.onManageWorkStatus(false);
                }
            }
        });
    }

    /**
     * Receives true only when the server marks the user with manWork 1.
     */
    public interface OnManageWorkStatus {
        void onManageWorkStatus(boolean isShowManageWork);
    }

}

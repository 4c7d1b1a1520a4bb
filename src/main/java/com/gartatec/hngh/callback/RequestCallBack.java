/*
 * Adapts an xUtils JSON request callback so the response's code field decides the outcome before
 * subclass code runs. Codes 200, 601 and 0 go to onSuccessBack; session codes open the logout
 * dialog and then go to onFailBack along with every other code; transport failures go to
 * onRequestError. An optional object can be attached for the subclass to read back.
 */
package com.gartatec.hngh.callback;

import com.gartatec.hngh.utils.AppJsonUtils;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.MyLog;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * @类描述：访问网络服务器
 */

public abstract class RequestCallBack implements Callback.CommonCallback<JSONObject> {

    private String TAG = "RequestCallBack";
    /**
     * Caller-supplied context, null when the no-argument constructor is used.
     */
    private Object object;


    public RequestCallBack() {

    }

    public RequestCallBack(Object object) {
        this.object = object;
    }

    @Override
    public void onSuccess(JSONObject result) {
        MyLog.d("返回报文:", result.toString());
        try {
            final int backResult = AppJsonUtils.getIntValueFromJSONObject(result, "code");
            // Example: {"code":401} opens the logout dialog with false and then calls onFailBack
            // with the same body, while {"code":500} goes straight to onFailBack.
            switch (backResult) {
                case 200:
                case 601:
                case 0:
                    //请求成功，该方法只做请求成功处理
                    onSuccessBack(result);
                    break;
                case 401:
                case 100:
                    CommonUtils.showLogoutDialog(false);
                    onFailBack(result);
                    break;
                case 1001:
                    CommonUtils.showLogoutDialog(true);
                    onFailBack(result);
                    break;
                default:
                    onFailBack(result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onFailBack(result);
        }
    }

    //定义 onSuccess 正常回调接口
    public abstract void onSuccessBack(JSONObject result);

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        MyLog.i(TAG, "onError: " + ex.getMessage());
        onRequestError(ex);
    }

    //定义 onError 异常回调接口
    public abstract void onRequestError(Throwable ex);

    //定义 接口返回失败 回调接口
    public abstract void onFailBack(JSONObject result);

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }
}

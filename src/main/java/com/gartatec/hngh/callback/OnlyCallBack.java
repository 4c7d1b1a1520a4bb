/*
 * Adapts an xUtils JSON request callback to two abstract hooks: onSuccessBack gets every response
 * body without its code being examined, and onRequestError gets transport failures. An optional
 * object can be attached at construction or later and read back by the subclass as context. Cancel
 * and finish events are ignored.
 */
package com.gartatec.hngh.callback;

import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * @类描述：访问网络服务器,只处理接口成功或不成功操作
 */

public abstract class OnlyCallBack implements Callback.CommonCallback<JSONObject> {
    private String TAG = "OnlyCallBack";
    private Object object;


    public OnlyCallBack() {

    }

    public OnlyCallBack(Object object) {
        this.object = object;
    }


    @Override
    public void onSuccess(JSONObject result) {
        // Unlike RequestCallBack, no code check or logout dialog happens here.
        onSuccessBack(result);
    }

    //定义 onSuccess 正常回调接口
    public abstract void onSuccessBack(JSONObject result);

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        onRequestError(ex);
    }

    //定义 onError 异常回调接口
    public abstract void onRequestError(Throwable ex);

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

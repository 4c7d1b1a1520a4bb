/*
 * Wraps an xUtils cache-aware request callback so every result, cached or fresh, is checked for a
 * session code before reaching the subclass. onCache receives stored data, remembers it in
 * resultData and returns false so the network request still runs; onSuccess then compares the
 * fresh result with the remembered one and hands null to onNetWorkData when they are equal,
 * letting a screen skip redrawing unchanged data. Subclasses supply onCacheData, onNetWorkData and
 * onError.
 */
package com.gartatec.hngh.callback;

import com.gartatec.hngh.utils.AppJsonUtils;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.MyLog;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * XUtils数据请求缓存处理回调
 * @param <ResultType>
 */
public abstract class MyCacheCallBack<ResultType> implements Callback.CacheCallback<ResultType> {
    private String TAG = "MyCacheCallBack";
    /**
     * Null until onCache runs; when no cache exists, onSuccess compares against null, equals
     * returns false, and the fresh result is passed on.
     */
    private ResultType resultData = null;


    public ResultType getResultData() {
        return resultData;
    }

    @Override
    public boolean onCache(ResultType result) {
        resultData = result;
        MyLog.i(TAG, "onCache: " + resultData.toString());
        checkLoginStat(result);
        onCacheData(result);
        return false;//false优先加载缓存，再进行网络请求
    }


    @Override
    public void onSuccess(ResultType result) {
        MyLog.i(TAG, "onSuccess: " + result.toString());
        checkLoginStat(result);
        // String results compare by content, so an identical JSON body from cache and network
        // yields null; a body differing by even one character is delivered in full.
        if (result.equals(resultData)) {
            //网络数据与缓存数据相同时回传null
            onNetWorkData(null);
        } else {
            //将网络访问的结果传回对应界面，根据该界面需求进行后继操作
            onNetWorkData(result);
        }
    }

    /**
     * Only String and JSONObject results are inspected; other types skip the check. Malformed JSON
     * is printed and swallowed, so the data is still delivered to the subclass.
     */
    private void checkLoginStat(ResultType result) {
        try {
            if (result instanceof String) {
                JSONObject jsonObject = new JSONObject((String) result);
                checkCode(jsonObject);
            } else if (result instanceof JSONObject) {
                checkCode((JSONObject) result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void checkCode(JSONObject jsonObject) throws JSONException {
        int appResultBackCode = AppJsonUtils.getIntValueFromJSONObject(jsonObject, "code");
        // Codes 401 and 100 open the logout dialog with false, 1001 opens it with true, and any
        // other code does nothing here.
        switch (appResultBackCode) {
            case 401:
            case 100:
                CommonUtils.showLogoutDialog(false);
                break;
            case 1001:
                CommonUtils.showLogoutDialog(true);
                break;
        }
    }

    /**
     * 缓存返回的数据信息
     *
     * @param resultBackData
     */
    public abstract void onCacheData(ResultType resultBackData);

    /**
     * 网络访问返回的数据
     *
     * @param resultBackData
     */
    public abstract void onNetWorkData(ResultType resultBackData);


    @Override
    public abstract void onError(Throwable ex, boolean isOnCallback);

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }
}

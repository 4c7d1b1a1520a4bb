/*
 * Sends xUtils HTTP requests with a shared set of headers. The signed senders (get, getCacheData,
 * post, postJsonData) first add the user's uid as a body parameter when one exists. They then add
 * a token header, a timestamp header and a sign header computed from the parameters, and only
 * after that the platform and version headers from addCommonParams. The onlyGet variants skip the
 * uid, token and signature. Every sender dispatches through x.http() and logs the URI and
 * parameters after queuing the request.
 */
package com.gartatec.hngh.utils.http;

import android.text.TextUtils;

import com.gartatec.hngh.App;
import com.gartatec.hngh.callback.MyCacheCallBack;
import com.gartatec.hngh.callback.OnlyCallBack;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.MyLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.common.util.MD5;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpUtils {
    public static final String SIGN_CODE = "YOUR_SIGN_CODE";
    private static String TAG = "HttpUtils";

    /**
     * The uid must be added before getSign reads the parameters, so that it is covered by the
     * signature.
     */
    public static void get(RequestParams params, RequestCallBack back) {
        if (!TextUtils.isEmpty(App.getInstance().getUserId_2())) {
            params.addBodyParameter("uid", App.getInstance().getUserId_2());
        }

        params.addHeader("token",App.getInstance().getToken());
        // The timestamp is formatted once and used in both the header and the signature, so the
        // two always agree.
        String timestamp = CommonUtils.getDateStr("yyyyMMddHHmmss");
        params.addHeader("timestamp", timestamp);
        params.addHeader("sign", getSign(params,timestamp));

        addCommonParams(params);
        x.http().request(HttpMethod.GET, params, back);
        MyLog.i(TAG, "get 请求地址: "+params.getUri());
        MyLog.i(TAG, "get 请求参数: "+params.toString());
    }

    /**
     * This variant sends no uid, token, timestamp or sign, only the common headers.
     */
    public static void onlyGet(RequestParams params, RequestCallBack back) {
        addCommonParams(params);
        x.http().request(HttpMethod.GET, params, back);
        MyLog.i(TAG, "onlyGet 请求地址: "+params.getUri());
        MyLog.i(TAG, "onlyGet 请求参数: "+params.toString());

    }

    public static void onlyGetCache(RequestParams params, MyCacheCallBack back) {
        addCommonParams(params);
        x.http().request(HttpMethod.GET, params, back);
        MyLog.i(TAG, "onlyGetCache 请求地址: "+params.getUri());
        MyLog.i(TAG, "onlyGetCache 请求参数: "+params.toString());
    }

    public static void getCacheData(RequestParams params, MyCacheCallBack back) {
        if (!TextUtils.isEmpty(App.getInstance().getUserId_2())) {
            params.addBodyParameter("uid", App.getInstance().getUserId_2());
        }

        params.addHeader("token",App.getInstance().getToken());
        String timestamp = CommonUtils.getDateStr("yyyyMMddHHmmss");
        params.addHeader("timestamp", timestamp);
        params.addHeader("sign", getSign(params,timestamp));

        addCommonParams(params);
        x.http().request(HttpMethod.GET, params, back);
        MyLog.i(TAG, "getCacheData 请求地址: "+params.getUri());
        MyLog.i(TAG, "getCacheData 请求参数: "+params.toString());
    }

    public static void post(RequestParams params, Callback.CommonCallback back) {
        if (!TextUtils.isEmpty(App.getInstance().getUserId_2())) {
            params.addBodyParameter("uid", App.getInstance().getUserId_2());
        }

        params.addHeader("token",App.getInstance().getToken());
        String timestamp = CommonUtils.getDateStr("yyyyMMddHHmmss");
        params.addHeader("timestamp", timestamp);
        params.addHeader("sign", getSign(params,timestamp));

        addCommonParams(params);
        x.http().request(HttpMethod.POST, params, back);
        MyLog.i(TAG, "post 请求地址: " + params.getUri());
        MyLog.i(TAG, "post 请求参数: " + params.toString());

    }

    /**
     * Follows the same signing steps as post. The JSON Content-Type header is added last, and the
     * log shows the body content instead of the parameter list.
     */
    public static void postJsonData(RequestParams params, Callback.CommonCallback callback){

        if (!TextUtils.isEmpty(App.getInstance().getUserId_2())) {
            params.addBodyParameter("uid", App.getInstance().getUserId_2());
        }

        params.addHeader("token",App.getInstance().getToken());
        String timestamp = CommonUtils.getDateStr("yyyyMMddHHmmss");
        params.addHeader("timestamp", timestamp);
        params.addHeader("sign", getSign(params,timestamp));

        addCommonParams(params);

        params.addHeader("Content-Type", "application/json; charset=utf-8");

        x.http().request(HttpMethod.POST, params, callback);
        MyLog.i(TAG, "post 请求地址: " + params.getUri());
        MyLog.i(TAG, "post 请求参数: " + params.getBodyContent());
    }

    /**
     * A fire-and-forget post: both callback methods are empty, so the response and any error are
     * dropped.
     */
    public static void postNoNeedBack(RequestParams params){
        post(params, new OnlyCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {

            }

            @Override
            public void onRequestError(Throwable ex) {

            }
        });
    }

    /**
     * Builds the signature by joining key=value pairs with no separators, sorted by key with
     * timestamp included. It then appends SIGN_CODE and takes the upper-case MD5 hex. For example,
     * params a=1 and uid=5 with timestamp T give a=1timestamp=Tuid=5 followed by SIGN_CODE.
     */
    private static String getSign(RequestParams params,String timestamp){
        List<KeyValue> list_params = params.getStringParams();
        StringBuilder sb = new StringBuilder();
        List<String> key_list = new ArrayList<>();
        Map<String,String> valueMap=new HashMap<>();
        key_list.add("timestamp");
        valueMap.put("timestamp",timestamp);
        // A key that appears twice stays twice in key_list, but valueMap keeps only the last
        // value, so both entries are written with that last value.
        for(KeyValue keyVal : list_params){
            key_list.add(keyVal.key);
            valueMap.put(keyVal.key,keyVal.getValueStr());
        }
        // Strings sort in natural, case-sensitive order, so upper-case keys come before lower-case
        // ones.
        Collections.sort(key_list);//按照名称排序

        String valueStr;
        for(int i=0; i<key_list.size(); i++){
            valueStr = valueMap.get(key_list.get(i));
            sb.append(key_list.get(i)).append("=").append(valueStr);
        }
        sb.append(SIGN_CODE);
        return MD5.md5(sb.toString()).toUpperCase();
    }

    /**
     * Adds fixed platform and version headers; the signed senders call this only after the sign
     * header is set.
     */
    private static void addCommonParams(RequestParams params) {

        params.addHeader("platform",  "android");
        params.addHeader("version",  "1.8.0");
        params.addHeader("versionCode",  "131");

        // 只记录请求头名称，避免 token 和签名写入日志
        StringBuilder headerNames = new StringBuilder();
        // For the signed senders, the headers here already include token, timestamp and sign, so
        // the logged names list those too.
        for (KeyValue header : params.getHeaders()) {
            headerNames.append(header.key).append(' ');
        }
        MyLog.showLog(TAG, "请求头 : "+headerNames.toString());
    }
}

/*
 * Posts the given business code to the access-record endpoint through HttpUtils.postNoNeedBack,
 * which takes no callback, so the result is never seen here.
 */
package com.gartatec.hngh.utils;

import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;

import org.xutils.http.RequestParams;

/**
 * 应用使用情况上报：每次进入一个栏目或服务，上报它的业务编码，不关心返回
 */
public class AppSaveRecordUtils {

    public static void doAppRecordReport(String businessCode) {
        RequestParams params = new RequestParams(Urls.getRequestUrlV2(Urls.ACCESS_RECORD_SAVE));
        params.addBodyParameter("businessCode", businessCode);
        HttpUtils.postNoNeedBack(params);
    }
}

package com.gartatec.hngh.viewModel;

import com.gartatec.hngh.App;
import com.gartatec.hngh.callback.QueryMsgNumCallBack;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 用户的未读消息数与积分；未登录时不请求，直接回传 0
 */
public class UserMsgModel {

    private final String TAG = "UserMsgModel";
    private static final UserMsgModel instance = new UserMsgModel();

    private UserMsgModel() {
    }

    public static UserMsgModel getInstance() {
        return instance;
    }

    /**
     * 未读消息条数：data 为数量
     */
    public void getUnReadMsg(QueryMsgNumCallBack callBack) {
        queryNum(Urls.getRequestUrl(Urls.UNREAD_MSG), callBack);
    }

    /**
     * 用户积分：data 为积分数
     */
    public void getUserIntegral(QueryMsgNumCallBack callBack) {
        queryNum(Urls.getRequestUrlV2(Urls.GET_USER_INTEGRAL), callBack);
    }

    private void queryNum(String url, final QueryMsgNumCallBack callBack) {
        if (App.getInstance().getUserInfo() == null) {
            if (callBack != null) {
                callBack.OnQueryMsgCallBack(0);
            }
            return;
        }
        RequestParams params = new RequestParams(url);
        HttpUtils.get(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                MyLog.d(TAG, "queryNum back:" + result.toString());
                if (callBack != null) {
                    callBack.OnQueryMsgCallBack(result.optInt("data"));
                }
            }

            @Override
            public void onFailBack(JSONObject result) {
                MyLog.i(TAG, "queryNum onFailBack:" + result.toString());
            }

            @Override
            public void onRequestError(Throwable ex) {
                MyLog.i(TAG, "queryNum onRequestError:" + ex.getMessage());
            }
        });
    }
}

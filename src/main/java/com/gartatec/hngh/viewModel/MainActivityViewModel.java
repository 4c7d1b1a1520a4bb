/*
 * Runs the main screen's background network calls and turns the replies into app-wide flags,
 * cached dictionaries and log output. Each method builds RequestParams from a path through Urls
 * and sends it through HttpUtils. The reply is handled later in an anonymous callback, so no
 * method returns a result. Results are shared through the App singleton, the CommonUtils cache or
 * SPUtil, not through fields. Only getShowHomeStyle and getServiceItemStatus also report to a
 * NetBackBoolean, and only from onSuccessBack. addIntegral and getZxzxTypeList send nothing when
 * App has no user info.
 */
package com.gartatec.hngh.viewModel;

import com.gartatec.hngh.App;
import com.gartatec.hngh.callback.MyCacheCallBack;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.model.CommonModel;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.SPUtil;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;

public class MainActivityViewModel {

    private final String TAG = "MainActivityViewModel";

    /**
     * Asks the server which home style to use: data.white equal to 1 gives true, and any other
     * number gives false. The flag is stored on App before the callback runs. If data or white is
     * missing, the JSONException is caught, so neither step happens. Failures and request errors
     * never call back, so a caller waiting on netBackBoolean hears nothing in those cases.
     */
    public void getShowHomeStyle(NetBackBoolean netBackBoolean) {
        String url = "getBlackWhite";
        RequestParams params = new RequestParams(Urls.getRequestUrl(url));
        HttpUtils.get(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                try {
                    JSONObject object = result.getJSONObject("data");
                    boolean isShow = 1 == object.getInt("white");
                    App.getInstance().setIsSetAppHomeStyleFlag(isShow);
                    if (netBackBoolean != null) {
                        netBackBoolean.onNetCallBack(isShow);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailBack(JSONObject result) {

            }

            @Override
            public void onRequestError(Throwable ex) {
                MyLog.i(TAG, ex.getMessage());
            }
        });
    }

    /**
     * 服务端版本号为1.8.0时隐藏服务项
     */
    public void getServiceItemStatus(NetBackBoolean netBackBoolean) {
        RequestParams params = new RequestParams(Urls.getRequestUrl("serviceHall/getPHVer"));
        HttpUtils.post(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                MyLog.showLog("getServiceItemStatus result:", result.toString());
                // Only an exact "1.8.0" hides the items; a missing data field reads as an empty
                // string and leaves them shown. The flag is cached under isHideServiceItem, UMeng
                // is started only when the items are shown, and the shop-version check flag is set
                // to the opposite. The callback receives the hide flag itself, not a success flag.
                String data = result.optString("data");
                boolean isHide = data.equals("1.8.0");
                CommonUtils.getCache().put("isHideServiceItem", isHide);
                if (!isHide) {
                    App.getInstance().initUMeng();
                }
                App.getInstance().setIsCheckAppShopVersion(!isHide);
                if (netBackBoolean != null) {
                    netBackBoolean.onNetCallBack(isHide);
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
     * 自动签到
     */
    public void addIntegral() {
        // Signing in needs a logged-in user, so without one no request is sent; the server's reply
        // is ignored either way.
        if (App.getInstance().getUserInfo() == null) {
            return;
        }
        String url = "gbs/api/integral/user/autoSign";
        RequestParams params = new RequestParams(Urls.getRequestUrlV2(url));
        HttpUtils.get(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {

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
     * 发送App的打开时间给服务器
     */
    public void sendAppOpenTime() {
        List<Long> saveTimeList = App.getInstance().getSaveTimeList();
        // An absent or empty list sends nothing.
        if (saveTimeList == null || saveTimeList.size() <= 0) {
            return;
        }
        MyLog.showLog("sendAppOpenTime", "time:" + saveTimeList.toString());
        long totalTime = 0;
        // The entries are read as start/end pairs (0,1), (2,3) and so on, and an odd last entry
        // has no end yet, so it is dropped. Example: [1000, 4000, 5000, 7600, 9000] has size 5,
        // dataLen becomes 4 and then 2, and the total is (4000-1000) + (7600-5000) = 5600.
        int size = saveTimeList.size();
        int dataLen;
        if (size % 2 != 0) {//奇数
            dataLen = size - 1;
        } else {//偶数
            dataLen = size;
        }
        dataLen = dataLen / 2;
        for (int i = 0; i < dataLen; i++) {
            int j = i * 2;
            totalTime = totalTime + (saveTimeList.get(j + 1) - saveTimeList.get(j));
        }
        MyLog.showLog("sendAppOpenTime", "time:" + totalTime);
        // Rounds milliseconds to the nearest second: (5600 + 500) / 1000 = 6.
        int openTime = (int) ((totalTime + 500) / 1000);
        String url = "gbs/api/addOpenTime";
        RequestParams params = new RequestParams(Urls.getRequestUrlV2(url));
        // Posts the appCoopenInfoId held on App together with the rounded seconds; the reply is
        // ignored.
        params.addBodyParameter("id", App.getInstance().appCoopenInfoId);
        params.addBodyParameter("time", openTime + "");
        HttpUtils.post(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {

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
     * 在线咨询 - 字典
     */
    public void getZxzxTypeList(int type) {
        // Needs a logged-in user. A type of 1 selects the legal-advice dictionary group and caches
        // the result as ZXZX_TYPE_LIST; any other value selects the law-question group and caches
        // it as FYWT_TYPE_LIST.
        if (App.getInstance().getUserInfo() == null) {
            return;
        }
        List<CommonModel> dataList = new ArrayList<>();
        RequestParams params = new RequestParams(Urls.getRequestUrl("/getDicts"));
        if (type == 1) {
            params.addBodyParameter("groupCodes", "lib_legal_advice");
        } else {
            params.addBodyParameter("groupCodes", "lib_law_question");
        }
        // Cached and network replies are parsed the same way and write the same cache key, so
        // whichever arrives last replaces the other. Errors are only logged.
        HttpUtils.getCacheData(params, new MyCacheCallBack<JSONObject>() {
            @Override
            public void onCacheData(JSONObject result) {
                JSONObject item = firstDataItem(result);
                if (item == null) {
                    return;
                }
                ArrayList<CommonModel> zxDictList = CommonModel.getZxDictList(item.optJSONArray("dict"));
                if (type == 1) {
                    CommonUtils.getCache().put("ZXZX_TYPE_LIST", zxDictList);
                } else {
                    CommonUtils.getCache().put("FYWT_TYPE_LIST", zxDictList);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MyLog.i(TAG, "在线咨询 - 字典-onError：" + ex.getMessage());
            }

            @Override
            public void onNetWorkData(JSONObject result) {
                // The network path checks for a null result before parsing; the cache path does
                // not.
                if (result != null) {
                    JSONObject item = firstDataItem(result);
                    if (item == null) {
                        return;
                    }
                    ArrayList<CommonModel> zxDictList = CommonModel.getZxDictList(item.optJSONArray("dict"));
                    if (type == 1) {
                        CommonUtils.getCache().put("ZXZX_TYPE_LIST", zxDictList);
                    } else {
                        CommonUtils.getCache().put("FYWT_TYPE_LIST", zxDictList);
                    }
                }
            }
        });
    }

    /**
     * Returns null when data is absent or not an array, when the array is empty, or when its first
     * element is not an object. Callers can then return early without catching exceptions.
     */
    private JSONObject firstDataItem(JSONObject result) {
        JSONArray data = result.optJSONArray("data");
        return data == null ? null : data.optJSONObject(0);
    }

    /**
     * 其他字典数据
     */
    private void getLib(final String lib) {
        final List<CommonModel> dataList = new ArrayList<>();
        // Fetches the named dictionary group and only logs the reply; nothing is stored or passed
        // back.
        RequestParams params = new RequestParams(Urls.getRequestUrl("/getDicts"));
        params.addBodyParameter("groupCodes", lib);
        HttpUtils.get(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                MyLog.i(TAG, "获取其他字典数据-onSuccessBack - lib：" + lib + "   -  " + result.toString());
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
     * 获取图书登录的Token
     */
    private void getBookLoginToken() {
        RequestParams params = new RequestParams("http://datacenter.3eol.com.cn/api/getToken");
        // The key is the MD5 of a fixed string followed by today's date as yyyyMMdd, so it changes
        // every day.
        params.addBodyParameter("key", MD5.md5("YOUR_BOOK_KEY_SECRET" + CommonUtils.getDateStr("yyyyMMdd")));
        params.addBodyParameter("library", "示例图书馆");
        MyLog.i(TAG, "getBookLoginToken");
        HttpUtils.onlyGet(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                MyLog.i(TAG, "getBookLoginToken - 成功：" + result.toString());
            }

            @Override
            public void onFailBack(JSONObject result) {
                MyLog.i(TAG, "getBookLoginToken - onFailBack：" + result.toString());
                // In this handler a Result of 1 saves Token under BOOK_TOKEN in SPUtil; any other
                // value is only logged, and the success handler also only logs.
                if (result.optInt("Result") == 1) {
                    SPUtil.put("BOOK_TOKEN", result.optString("Token"));
                }
            }

            @Override
            public void onRequestError(Throwable ex) {
                MyLog.i(TAG, "getBookLoginToken - onRequestError：" + ex.getMessage());
            }
        });
    }

}

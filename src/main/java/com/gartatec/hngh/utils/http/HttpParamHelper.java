/*
 * Builds xUtils RequestParams for the article-list, banner and view/share counter endpoints, each
 * aimed at a URL from Urls.getRequestUrlV2. The article-list and counter builders put their fields
 * into a JSONObject and send it as a JSON body. The banner builder instead puts its single value
 * in the query string. Nothing here sends a request; each method only returns the prepared
 * parameters.
 */
package com.gartatec.hngh.utils.http;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class HttpParamHelper {

    /**
     * This value is used both as the categoryId that switches backCmsParams to the favourites
     * query and as the JSON key sent in that case.
     */
    public static final String CODE_COLLECTED = "isCollected";//收藏
    public static final String FLJT_CATEGORY_ID = "117";//法律讲堂
    public static final String XLYZ_CATEGORY_ID = "122";

    /**
     * 获取文章列表或收藏列表
     * @param categoryId
     *   如果不是收藏categoryId 传入需要的栏目id ; 是收藏 categoryId 传 isCollected
     * @param page
     * @param title 搜索关键字
     * @return
     */
    public static RequestParams backCmsParams(String categoryId, int page ,String title){
        RequestParams params = new RequestParams(Urls.getRequestUrlV2("gbs/api/cms/article-list"));
        JSONObject object = new JSONObject();
        // The page size is fixed at 10. A JSONException is only printed, so the body still carries
        // whatever fields were put before the failure.
        try {
            object.put("limit", 10);
            object.put("page", page);

            // For favourites the body is {limit, page, isCollected:1}, with no categoryId or
            // keyword. Otherwise ("117", 2, "x") gives {limit:10, page:2, categoryId:"117",
            // keyword:"x"}. JSONObject.put with a null value removes the key, so a null title
            // sends no keyword.
            if( CODE_COLLECTED.equals(categoryId)){//收藏
                object.put(CODE_COLLECTED ,1);
            }else {
                object.put("categoryId", categoryId);
                object.put("keyword", title);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        params.setAsJsonContent(true);
        params.setBodyContent(object.toString());
        return params;

    }



    /**
     * 按类型获取banner
     * @param type     banner类型
     * @return
     */
    public static RequestParams backBannerParams(String type){
        RequestParams params = new RequestParams(Urls.getRequestUrlV2("gbs/api/getBannerByType"));
        params.addQueryStringParameter("type", type);
        return params;
    }



    /**
     * 添加分享计数
     * @param articleId
     * @return
     */
    public static RequestParams addShareCount(String articleId){
        RequestParams params = new RequestParams(Urls.getRequestUrlV2("gbs/api/api/course/addShareCount"));
        JSONObject object = new JSONObject();
        try {
            object.put("id", articleId);
            object.put("operationType", 2);//1:浏览 ； 2:分享
            // Unlike addViewCount, the source is fixed at 1 here.
            object.put("source", 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
        params.setAsJsonContent(true);
        params.setBodyContent(object.toString());
        return params;
    }

    /**
     * 添加浏览计数
     * @param articleId
     * @param type
     * @return
     */
    public static RequestParams addViewCount(String articleId, String type){
        RequestParams params = new RequestParams(Urls.getRequestUrlV2("gbs/api/api/course/addViewCount"));
        JSONObject object = new JSONObject();
        try {
            object.put("id", articleId);
            object.put("operationType", 1);//1:浏览 ； 2:分享
            // The source is the caller's string, so it is sent as a JSON string rather than a
            // number.
            object.put("source", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.setAsJsonContent(true);
        params.setBodyContent(object.toString());
        return params;
    }

}

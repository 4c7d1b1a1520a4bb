/*
 * Reports a video view to the server and tells the callback when the count was recorded.
 * startAddCount stores the source type in a shared field and then posts the count request;
 * addVideoCount reads that field when it builds the request, so the type must be set first.
 * queryVideoInfo first fetches an id by GET and passes the returned "data" string to
 * addVideoCount.
 */
package com.gartatec.hngh.viewModel;

import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.callback.VideoModelCalBack;
import com.gartatec.hngh.utils.http.HttpParamHelper;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class AppVideoViewModel {
    /**
     * Shared between the start methods and addVideoCount; it stays empty until a start method sets
     * it.
     */
    private String sourceType="";

    private VideoModelCalBack videoModelCalBack;
    public AppVideoViewModel(VideoModelCalBack videoModelCalBack){
        this.videoModelCalBack = videoModelCalBack;
    }

    public void startVideoProcess(String id,String sType){
        sourceType = sType;
    }
    public void startAddCount(String id,String sType){
        sourceType = sType;
        addVideoCount(id);
    }

    private void addVideoCount(String id){
        // Parameters come from the id and the current sourceType. The fail and error branches do
        // nothing, so the callback hears only of success.
        HttpUtils.postJsonData(HttpParamHelper.addViewCount(id, sourceType),  new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject object) {
                if(videoModelCalBack!=null){
                    videoModelCalBack.OnQuerySuccess();
                }
            }

            @Override
            public void onFailBack(JSONObject object) {

            }


            @Override
            public void onRequestError(Throwable e) {

            }
        });
    }

    private void queryVideoInfo(String id) {
        RequestParams params = new RequestParams(Urls.getRequestUrlV2("gbs/api/api/course/getVideoId"));
        params.addBodyParameter("source","2");
        params.addBodyParameter("id",id);
        HttpUtils.get(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject object) {
                try {
                    // getString throws JSONException when "data" is absent or null; that is caught
                    // and printed, so no count is posted.
                    String s = object.getString("data");
                    addVideoCount(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailBack(JSONObject object) {

            }


            @Override
            public void onRequestError(Throwable e) {

            }
        });
    }
}

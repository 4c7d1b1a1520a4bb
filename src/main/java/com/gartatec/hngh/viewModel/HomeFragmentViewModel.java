/*
 * Sends the home screen's network requests: banners, service categories, personalized service
 * lists, the advert dialog, SSO links and a download of the splash file. Each query hands the raw
 * JSON response to a NetCallBack supplied by the caller. Some queries forward fail responses as
 * well as successes. Transport errors go to the NetErrorCallBack from the constructor in two
 * methods, and as null to the NetCallBack in queryHomeDialogData. The upload methods turn an
 * ordered list into a JSON array with sort indexes. The download caches the file under a name
 * built from the URL's MD5 and records its path in SPUtil under "app_coopen_file".
 */
package com.gartatec.hngh.viewModel;

import android.content.Context;
import android.content.Intent;

import com.gartatec.hngh.App;
import com.gartatec.hngh.activity.news.NewsDetailActivity;
import com.gartatec.hngh.bean.HomeDialogInfo;
import com.gartatec.hngh.bean.ServiceHallDto;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.model.ServiceItemModel;
import com.gartatec.hngh.utils.FloatingWindowManager;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.SPUtil;
import com.gartatec.hngh.utils.http.HttpParamHelper;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;

import java.io.File;
import java.net.URLDecoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HomeFragmentViewModel {
    String TAG="HomeFragmentViewModel";
    /**
     * Shared by every instance; with a pool size of 2 and FIFO order, at most two splash downloads
     * run at once and they start in the order queued.
     */
    private static final PriorityExecutor COOPEN_EXECUTOR = new PriorityExecutor(2, true);
     /**
      * Value of the "part" query parameter in the home service hall requests.
      */
     private final String homePart="2";
    /**
     * Null when the no-argument constructor is used; every use checks for null first.
     */
    NetErrorCallBack callBack;

    public HomeFragmentViewModel() {
    }
    public HomeFragmentViewModel(NetErrorCallBack callBack) {
        this.callBack=callBack;
    }

    public void getHomeMiddleBannerData(final NetCallBack netCallBack) {
        // Fail responses are forwarded just like successes, so netCallBack must check the body
        // itself. Transport errors go to callBack with the tag "getHomeShowData".
        HttpUtils.get(HttpParamHelper.backBannerParams("1"),  new RequestCallBack() {
                    @Override
                    public void onSuccessBack(JSONObject object) {

                        if (netCallBack != null) {
                            netCallBack.onNetCallBack(object);
                        }
                    }

                    @Override
                    public void onFailBack(JSONObject object) {

                        if (netCallBack != null) {
                            netCallBack.onNetCallBack(object);
                        }

                    }



                    @Override
                    public void onRequestError(Throwable e) {
                        if (callBack != null) {
                            callBack.onNetErrorCallBack("getHomeShowData", e);
                        }
                    }
                }

        );
    }

    public void queryHomeCategoryData(final NetCallBack netCallBack) {
        // Only a success reaches netCallBack; on fail or error the caller is never called back.
        RequestParams params = new RequestParams(Urls.getRequestUrl("appServiceHall/getAllService"));
        params.addQueryStringParameter("part",homePart);
        HttpUtils.get(params,new RequestCallBack(){
            @Override
            public void onSuccessBack(JSONObject object) {

                    MyLog.d(TAG,"queryHomeCategoryData " +
                            "GET_SERVICE_ITEM_DATA back"+object.toString());

                if (netCallBack != null) {
                    netCallBack.onNetCallBack(object);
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
    public void querySelfService(final NetCallBack netCallBack) {
        // The type travels in the URL string and the part as a query parameter.
        RequestParams params = new RequestParams(Urls.getRequestUrl("appServiceHall/servicePersonal")+"?type=2");
        params.addQueryStringParameter("part",homePart);
        HttpUtils.get(params,new RequestCallBack(){
            @Override
            public void onSuccessBack(JSONObject object) {

                MyLog.d(TAG,"queryHomeCategoryData :"+object.toString());

                if (netCallBack != null) {
                    netCallBack.onNetCallBack(object);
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
    //上传id数组
    public void uploadUserListId(List<ServiceItemModel> list){
        try {
            JSONArray jsonArray = new JSONArray();
            // The index starts at -1 and rises only for items that are uploaded, so sort values
            // run from 0 with no gaps. Example: [A local, B, C] sends B with sort 0 and C with
            // sort 1.
            int index=-1;
            for (ServiceItemModel info : list) {
                // Items shown locally are left out of the upload.
                if(info.getIsShowLocal()){
                    continue;
                }
                index++;
                JSONObject job=new JSONObject();
                job.put("serviceId",info.getId());
                job.put("type","2");
                job.put("sort",index);
                jsonArray.put(job);
            }
            RequestParams params = new RequestParams(Urls.getRequestUrl("appServiceHall/editServicePersonal")+"?type=2");


            params.addParameter("serviceList",jsonArray);
            // Sends the parameters as a JSON body, so serviceList is posted as an array inside a
            // JSON object.
            params.setAsJsonContent(true);
            HttpUtils.postJsonData(params, new RequestCallBack() {
                @Override
                public void onSuccessBack(JSONObject object) {

                    MyLog.d(TAG,"uploadUserListId:"+object.toString());

                }

                @Override
                public void onFailBack(JSONObject object) {
                }

                @Override
                public void onRequestError(Throwable e) {
                }
            });
        }catch (Exception e){}
    }

       public void queryNewBannerActivityCMSData( final NetCallBack netCallBack) {

           RequestParams params = new RequestParams(Urls.getRequestUrlV2("gbs/api/appHome"));


        HttpUtils.get(params,  new RequestCallBack() {
                    @Override
                    public void onSuccessBack(JSONObject object) {
                        MyLog.d("queryNewBannerActivityCMSData",  "data:" + object.toString());
                        if (netCallBack != null) {
                            netCallBack.onNetCallBack(object);
                        }
                    }

                    @Override
                    public void onFailBack(JSONObject object) {
                        // Fail responses are forwarded like successes, so the caller must read the
                        // body.
                        if (netCallBack != null) {
                            netCallBack.onNetCallBack(object);
                        }

                    }


                    @Override
                    public void onRequestError(Throwable e) {
                        // Errors are reported under the same "getHomeShowData" tag as the banner
                        // query.
                        if (callBack != null) {
                            callBack.onNetErrorCallBack("getHomeShowData", e);
                        }
                    }
                }

        );
    }
       public void downloadAppCoopenFile(Context mContext,String download_address){

        // An empty address returns at once; a null address throws NullPointerException here.
        if(download_address.isEmpty()){
            return;
        }

        int index = download_address.lastIndexOf(".");
        //获取文件扩展名
        String fileExt = download_address.substring(index + 1);
        // The name is the MD5 of the full URL, so the same URL always maps to the same file in the
        // app's files directory.
        File file=new File(mContext.getFilesDir().getAbsolutePath()+"/"+ MD5.md5(download_address)+"."+fileExt);
        // An existing file skips the download, and the SPUtil entry is left as it is.
        if(file.isFile()){
            return;
        }
        MyLog.i(TAG,"downloadAppCoopenFile："+"-保存地址: "+file.getAbsolutePath());
        MyLog.i(TAG,"downloadAppCoopenFile："+"-download_address: "+download_address);
        RequestParams params = new RequestParams(download_address);
        // Auto-rename is off, so the file is saved at exactly this path, which is the path the
        // existence check above looks for.
        params.setAutoRename(false);
        params.setSaveFilePath(file.getAbsolutePath());
        params.setExecutor(COOPEN_EXECUTOR);
        params.addBodyParameter("uid", App.getInstance().getUserId_2());
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }
            @Override
            public void onStarted() {
            }
            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
            }
            @Override
            public void onSuccess(File file) {
                // 下载成功
                MyLog.i(TAG,"下载成功-onSuccess: "+file.getAbsolutePath());
                // Records where the splash file is, for readers of "app_coopen_file".
                SPUtil.put("app_coopen_file",file.getAbsolutePath());
            }
            @Override
            public void onError(Throwable throwable, boolean b) {
                // 下载失败
                MyLog.i(TAG,"下载失败-onError: "+throwable.getMessage());
                // On failure the key is removed, so readers no longer get a path for this
                // download.
                SPUtil.remove("app_coopen_file");
            }
            @Override
            public void onCancelled(Callback.CancelledException e) {
            }
            @Override
            public void onFinished() {
            }
        });
    }
    //首页弹窗
    public void queryHomeDialogData(final NetCallBack netCallBack) {
        RequestParams  params = new RequestParams(Urls.getRequestUrlV2("gbs/api/app/getAdvert"));
        HttpUtils.get(params,  new RequestCallBack() {
                    @Override
                    public void onSuccessBack(JSONObject object) {
                        MyLog.d("queryHomeDialogData onSuccessBack", "data:" + object.toString());
                        if (netCallBack != null) {
                            netCallBack.onNetCallBack(object);
                        }
                    }

                    @Override
                    public void onFailBack(JSONObject object) {
                        // Fail responses are logged and then forwarded like successes.
                        MyLog.d("queryHomeDialogData onFailBack", "result:" + object.toString());
                        if (netCallBack != null) {
                            netCallBack.onNetCallBack(object);
                        }

                    }


                    @Override
                    public void onRequestError(Throwable e) {
                        if (netCallBack != null) {
                            // A transport error is forwarded as null, so netCallBack must handle a
                            // null object.
                            netCallBack.onNetCallBack(null);
                        }
                    }
                }

        );
    }
    //关闭弹窗
    public void closeHomeDialogData(HomeDialogInfo homeDialogInfo) {
        RequestParams  params = new RequestParams(Urls.getRequestUrlV2("gbs/api/app/closeAdvert"));
        // Both values come from the dialog info and are sent as parameters of a GET request; the
        // response is only logged.
        params.addParameter("id",homeDialogInfo.getId());
        params.addParameter("displayFrequency",homeDialogInfo.getDisplayFrequency());
        HttpUtils.get(params,  new RequestCallBack() {
                    @Override
                    public void onSuccessBack(JSONObject object) {
                        MyLog.d("closeHomeDialogData onSuccessBack", "data:" + object.toString());

                    }

                    @Override
                    public void onFailBack(JSONObject object) {
                        MyLog.d("closeHomeDialogData onFailBack", "result:" + object.toString());

                    }


                    @Override
                    public void onRequestError(Throwable e) {

                    }
                }

        );
    }
    /**
     * Static, so it needs no instance. The url argument is appended to the path as its last
     * segment. On success the decoded data.url opens in NewsDetailActivity and the floating window
     * is hidden. A missing field throws, and the error is only logged.
     */
    public static void querySsoLinkUrl(final Context mContext,String url){
        RequestParams  params = new RequestParams(Urls.getRequestUrlV2("gbs/api/sso/getSsoLink/"+url));
        HttpUtils.get(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject object) {
                MyLog.d("querySsoLinkUrl onSuccessBack", "data:" + object.toString());
                try {
                    String url= object.getJSONObject("data").getString("url");
                    url= URLDecoder.decode(url, "utf-8");
                        Intent intent = new Intent(mContext, NewsDetailActivity.class);
                        intent.putExtra("url",url);
                        // Needed to start an activity from a Context that may not be an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                        FloatingWindowManager.getInstance().hide();
                }catch (Exception e){
                    MyLog.d("querySsoLinkUrl onSuccessBack", "error:" + e.getMessage());
                }
            }

            @Override
            public void onFailBack(JSONObject object) {
                MyLog.d("querySsoLinkUrl onFailBack", "result:" + object.toString());
            }

            @Override
            public void onRequestError(Throwable e) {
            }
        });
    }

    public  void getHomeShowMyYY(final NetCallBack netCallBack){
        // The same endpoint as querySelfService, with type and part both set to 4.
        RequestParams params = new RequestParams(Urls.getRequestUrl("appServiceHall/servicePersonal")+"?type=4");
        params.addQueryStringParameter("part","4");
        HttpUtils.get(params,new RequestCallBack(){
            @Override
            public void onSuccessBack(JSONObject object) {

                MyLog.d(TAG,"getHomeShowMyYY "+
                        "back"+object.toString());

                if (netCallBack != null) {
                    netCallBack.onNetCallBack(object);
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
    public void uploadMyYYListId(List<ServiceHallDto>list){
        try {
            JSONArray jsonArray = new JSONArray();
            // Unlike uploadUserListId, every item is uploaded, so sort is just the item's position
            // in the list.
            int index=-1;
            for (ServiceHallDto info:list ) {
                index++;
                JSONObject job=new JSONObject();
                job.put("serviceId",info.getId());
                job.put("type","4");
                job.put("sort",index);
                jsonArray.put(job);
            }
            RequestParams params = new RequestParams(Urls.getRequestUrl("appServiceHall/editServicePersonal")+"?type=4");


            params.addParameter("serviceList",jsonArray);
            params.setAsJsonContent(true);
            HttpUtils.postJsonData(params, new RequestCallBack() {
                @Override
                public void onSuccessBack(JSONObject object) {
                    MyLog.d(TAG,"uploadUserListId:"+object.toString());
                }
                @Override
                public void onFailBack(JSONObject object) {
                }

                @Override
                public void onRequestError(Throwable e) {
                }
            });
        }catch (Exception e){}
    }
    public void queryHomeBeltSort(final NetCallBack netCallBack) {
        // part=5 is set both in the URL string and as a query parameter. Only a success reaches
        // netCallBack.
        RequestParams params = new RequestParams(Urls.getRequestUrl("appServiceHall/getAllService")+"?part=5");
        params.addQueryStringParameter("part","5");
        HttpUtils.get(params,new RequestCallBack(){
            @Override
            public void onSuccessBack(JSONObject object) {
                MyLog.d(TAG,"queryHomeBeltSort back:"+object.toString());
                if (netCallBack != null) {
                    netCallBack.onNetCallBack(object);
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

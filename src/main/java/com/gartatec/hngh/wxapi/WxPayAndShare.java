/*
 * Wraps the WeChat Open SDK for sharing text, web pages and videos, starting a login and opening a
 * mini program. A lazily created singleton keeps one IWXAPI, which is created and registered on
 * first use with the app id and static Context current at that moment. Each getInstance call
 * replaces that Context, which later toasts and the mini-program launcher use. Every public sender
 * first checks that WeChat is installed, showing a toast and returning when it is not. It then
 * builds a request and hands it to sendReq, and replies come back through WXEntryActivity.
 */
package com.gartatec.hngh.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.nio.ByteBuffer;
import java.util.HashMap;

public class WxPayAndShare {

    public static WxPayAndShare wxPay;

    public static String WECHAT_PAY_APPID = "YOUR_WECHAT_APP_ID";

    public static String WECHAT_SECRET = "YOUR_WECHAT_APP_SECRET";

    /**
     * Passed as req.scene by the share methods; the names mirror the SDK's session and timeline
     * scenes.
     */
    public static  int WXSceneSession = 0;
    public static  int WXSceneTimeline = 1;

    private IWXAPI iwxapi;

    private static Context context;

    private WxPayAndShare(){

    }

    public static WxPayAndShare getInstance(Context _context){
        if(wxPay == null){
            synchronized (WxPayAndShare.class){
                if(wxPay == null) wxPay = new WxPayAndShare();
            }
        }
        // The Context is overwritten on every call, even when the instance already exists, but the
        // IWXAPI keeps the Context from its first creation.
        context = _context;
        return wxPay;
    }

    public static WxPayAndShare getInstance(Context _context,String appid,String secret){
        if(wxPay == null){
            synchronized (WxPayAndShare.class){
                if(wxPay == null) wxPay = new WxPayAndShare();
            }
        }
        context = _context;
        // Only the first getIwxapi call reads the app id, because initWxApi builds the API once.
        WECHAT_PAY_APPID = appid;
        WECHAT_SECRET = secret;
        return wxPay;
    }

    /**
     * Creates the API on demand, so callers never need to call initWxApi first.
     */
    public IWXAPI getIwxapi() {
        initWxApi();
        return iwxapi;
    }

    public void initWxApi(){
        if(iwxapi == null){
            iwxapi = WXAPIFactory.createWXAPI(context, WECHAT_PAY_APPID, true);
            // registerApp announces the app id to WeChat and runs once, together with the
            // creation.
            iwxapi.registerApp(WECHAT_PAY_APPID);
        }
    }

    /**
     * 通过微信文字分享到好友或朋友圈
     * @param text 文字内容
     * @param wxScene 朋友或朋友圈
     */
    public void shareText(String text,int wxScene){
        // A false result has already shown a toast, so the method just returns.
        if(!isWXAppInstalled()) return;

        WXTextObject textObject = new WXTextObject();
        textObject.text = text;
        WXMediaMessage wxMediaMessage = new WXMediaMessage();
        wxMediaMessage.mediaObject = textObject;
        // Text messages carry the text again as the description.
        wxMediaMessage.description = text;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = wxMediaMessage;
        req.scene = wxScene;

        getIwxapi().sendReq(req);
    }

    /**
     * 通过微信链接分享到好友或朋友圈
     * @param _url 链接
     * @param thumbData 缩略图byte
     * @param title 标题
     * @param text 文本内容
     * @param wxScene 朋友或朋友圈
     */
    public void shareToWXSceneSession(String _url,byte[] thumbData, String title, String text, int wxScene) {
        if(!isWXAppInstalled()) return;

        WXWebpageObject webpageObject = new WXWebpageObject();
        // Appending "" turns a null argument into the string "null" instead of leaving the field
        // null; the title and description below do the same.
        webpageObject.webpageUrl = _url + "";
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        if (thumbData != null) {
            msg.thumbData = thumbData;
        }
        msg.title = title + "";
        msg.description = text + "";
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = wxScene;
        getIwxapi().sendReq(req);
    }

    private static String buildTransaction(final String type) {
        // Tags each request with the type prefix plus the current time in milliseconds: "video" at
        // 12345 ms gives "video12345", and a null type yields only the digits.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 通过微信分享视频
     * @param title 标题
     * @param desc 描述
     * @param videoUrl 视频链接
     * @param wxScene 好友或朋友圈
     * @param bmpByte 视频截图
     */
    public void shareVideo(String title, String desc, String videoUrl, int wxScene,byte[] bmpByte){
        if(!isWXAppInstalled()) return;

        WXVideoObject video = new WXVideoObject();
        video.videoUrl = videoUrl;
        // The same URL serves as the low-bandwidth address.
        video.videoLowBandUrl = videoUrl;
        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = title;
        msg.description = desc;
        if (bmpByte!=null) {
            msg.thumbData  = bmpByte;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("video");
        req.message = msg;
        req.scene = wxScene;
        getIwxapi().sendReq(req);
    }

    public void wxAuthentication(){
        if(!isWXAppInstalled()) return;

        SendAuth.Req req = new SendAuth.Req();
        // The scope and state are sent as is; the state returns in SendAuth.Resp.state, which
        // WXEntryActivity logs.
        req.scope = "snsapi_userinfo";
        req.state = "gnghy_wx_login";
        getIwxapi().sendReq(req);
    }

    /**
     * 判断微信是否安装
     */
    public boolean isWXAppInstalled(){
        // Goes through getIwxapi, so this check also creates the API if needed.
        boolean isInstalled = getIwxapi().isWXAppInstalled();
        if (!isInstalled) {
            Toast.makeText(context,"您手机尚未安装微信，请安装后再次尝试",Toast.LENGTH_LONG).show();
        }
        return isInstalled;
    }

    /**
     * 获取网络视频的图片
     */
    public Bitmap getNetVideoBitmap(String videoPath){
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try{
            // The header map selects the network form of setDataSource, so videoPath is treated as
            // a remote URL.
            retriever.setDataSource(videoPath,new HashMap<String, String>());
            // Any failure leaves bitmap null, so callers get null rather than an exception.
            bitmap = retriever.getFrameAtTime();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            try{
                // release sits in finally so the retriever is freed on both paths, with its own
                // catch so a release error cannot replace the result.
                retriever.release();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    public byte[] bmpToByteArray(Bitmap bitmap){
        // Returns raw, uncompressed pixel bytes, not an encoded image: a 100x100 ARGB_8888 bitmap
        // gives 100*100*4 = 40000 bytes. The buffer is sized by getByteCount, so
        // copyPixelsToBuffer fills it exactly.
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buffer);
        return buffer.array();
    }

    /**
     * 跳转至微信小程序
     */
    public void openWxMiddle(String userName,String path,int type){
        if(!isWXAppInstalled()) return;

        // This launcher uses a separately created API object instead of the shared one from
        // getIwxapi.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, WECHAT_PAY_APPID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id

        req.path = path; //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        // type selects which build of the mini program opens and is passed through unchanged.
        req.miniprogramType = type;// 可选打开 开发版，体验版和正式版

        iwxapi.sendReq(req);
    }
}

/*
 * Hosts one web page inside an AgentWeb container built on a BridgeWebView, and adds a native
 * toolbar plus a bottom bar for comments, likes, collecting and sharing. init reads the intent
 * extras and rewrites the address's placeholders with the user's token and encoded login info. It
 * then builds the web view and asks the server which news actions are allowed, and the answer
 * decides what the bottom bar shows. The page reaches native code in two ways: bridge messages to
 * the "jsCallApp" handler, and the "hngh" JavaScript interface, which calls the JsInterface
 * methods near the end. Native code answers through quickCallJs or through the stored bridge
 * callback. File-chooser callbacks wait in two fields until onActivityResult or emptyCallBack
 * answers them. The instance registers with EventBus in init and unregisters in onDestroy.
 */
package com.gartatec.hngh.activity.news;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.os.EnvironmentCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.gartatec.hngh.App;
import com.gartatec.hngh.MainActivity;
import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.ScanIdCardActivity;
import com.gartatec.hngh.activity.ScanQRCodeActivity;
import com.gartatec.hngh.base.AndroidInterface;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.model.EventUtil;
import com.gartatec.hngh.model.InformationOperate;
import com.gartatec.hngh.utils.AppDownloadUtils;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.FileUtils;
import com.gartatec.hngh.utils.GetCodeUtils;
import com.gartatec.hngh.utils.MobleInfo;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.SoftKeyboardFixerForFullscreen;
import com.gartatec.hngh.utils.StatusBarUtil;
import com.gartatec.hngh.utils.agentweb.MiddlewareChromeClient;
import com.gartatec.hngh.utils.agentweb.MiddlewareWebViewClient;
import com.gartatec.hngh.utils.agentweb.UIController;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;
import com.gartatec.hngh.view.good.GoodView;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.MiddlewareWebChromeBase;
import com.just.agentweb.MiddlewareWebClientBase;
import com.just.agentweb.PermissionInterceptor;
import com.just.agentweb.WebListenerManager;
import com.just.agentweb.download.AgentWebDownloader;
import com.just.agentweb.download.DefaultDownloadImpl;
import com.just.agentweb.download.DownloadListenerAdapter;
import com.just.agentweb.download.DownloadingService;
import com.pictureselector.PictureSelectorUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;
import com.dalrevex.jsbridge.BridgeHandler;
import com.dalrevex.jsbridge.BridgeWebChromeClient;
import com.dalrevex.jsbridge.BridgeWebView;
import com.dalrevex.jsbridge.BridgeWebViewClient;
import com.dalrevex.jsbridge.CallBackFunction;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_news_detail)
public class NewsDetailActivity extends BaseActivity implements AndroidInterface.JsInterface {
    /**
     * Created in initWebview and handed to AgentWeb as its WebView, so the page, the "jsCallApp"
     * handler and appCallJsVoid all use this one view instance.
     */
    private BridgeWebView bridgeWebView;
    /**
     * Holds the callback of the most recent "jsCallApp" message. Each new message overwrites it,
     * so only the latest request can be answered, and onActivityResult replies through it when
     * resultCode is 200.
     */
    private CallBackFunction h5CallFunction;
    @ViewInject(R.id.webview_parent_ll)
    LinearLayout webview_parent_ll;
    @ViewInject(R.id.webview)
    LinearLayout webview;

    /**
     * Starts as "" and is replaced from the intent in init. The page toolbar keeps this value
     * instead of the page's own title when onReceivedTitle matches one of two fixed strings.
     */
    private String title = "";
    /**
     * After init this holds the final address with its placeholders replaced. initWebview loads
     * this field, so init must finish rewriting it before initWebview runs.
     */
    private String url = "";
    /**
     * An empty id turns off the operate request in getInformationOperate, so the bottom bar stays
     * hidden for pages opened without an id.
     */
    private String newsId = "";
    /**
     * Intent extra keys shared by the jumpNews overloads and init. KEY_DATE and KEY_SOURCE are
     * read only when the comment screen is opened.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_URL = "url";
    public static final String KEY_SHOW_TITLE = "is_show_title";
    public static final String KEY_ID = "id";
    public static final String KEY_DATE = "time";
    public static final String KEY_SOURCE = "source";
    /**
     * Assigned by initWebview. onResume, onDestroy, refresh and toCleanWebCache check it for null
     * before use.
     */
    protected AgentWeb mAgentWeb;

    @ViewInject(R.id.commentParentLl)
    LinearLayout commentParentLl;
    @ViewInject(R.id.likeParentLl)
    LinearLayout likeParentLl;
    @ViewInject(R.id.collectParentLl)
    LinearLayout collectParentLl;

    @ViewInject(R.id.commentIv)
    ImageView commentIv;
    @ViewInject(R.id.likeIv)
    ImageView likeIv;
    @ViewInject(R.id.collectIv)
    ImageView collectIv;

    @ViewInject(R.id.comment_num_tv)
    TextView comment_num_tv;
    @ViewInject(R.id.like_num_tv)
    TextView like_num_tv;
    @ViewInject(R.id.collect_num_tv)
    TextView collect_num_tv;

    @ViewInject(R.id.news_operate_ll)
    LinearLayout newsOperateLl;
    @ViewInject(R.id.writeCommentTv)
    TextView writeCommentTv;

    /**
     * Filled from the server by getInformationOperate, or created empty by showSharePop. The like
     * and collect handlers change its counters in place, so the bar stays in step without fetching
     * again.
     */
    private InformationOperate informationOperate;
    /**
     * Shows the floating "+1" or "-1" over the like icon after a like toggles.
     */
    private GoodView mGoodView;
    /**
     * Default share image made from the share_logo resource in init. The toolbar share button uses
     * it; the page-driven shares build their own images.
     */
    UMImage umImage;
    @ViewInject(R.id.right_add_new_iv1)
    ImageView rightAddNewIv1;
    @ViewInject(R.id.right_add_new_iv2)
    ImageView rightAddNewIv2;
    @ViewInject(R.id.right_add_new_ll)
    LinearLayout rightAddNewLl;
    /**
     * Callback for the older single-Uri chooser path (openFileChooser). It is answered once and
     * then set back to null so it cannot be answered twice.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Callback for the array-based chooser path (onShowFileChooser). The same
     * answer-once-then-null rule applies as for mUploadMessage.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Returns false for every request, which lets AgentWeb carry on with its own permission
     * handling instead of stopping it here.
     */
    private PermissionInterceptor mPermissionInterceptor = new PermissionInterceptor() {
        @Override
        public boolean intercept(String url, String[] permissions, String action) {
            return false;
        }
    };
    /**
     * Extends BridgeWebChromeClient so the bridge keeps its own chrome hooks while these overrides
     * add title, file-chooser and location handling.
     */
    private WebChromeClient mWebChromeClient = new BridgeWebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        @Override
        public void onReceivedTitle(WebView view, String title0) {
            super.onReceivedTitle(view, title0);
            // If the title passed in the intent equals one of these two fixed strings, the intent
            // title wins over whatever title the page reports; for every other page the page's own
            // title is shown.
            if (title.equals("\u9690\u79c1\u534f\u8bae") || title.equals("\u7528\u6237\u670d\u52a1\u534f\u8bae")) {
                title0 = title;
            }
            setTitle(title0);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback,
                                         FileChooserParams fileChooserParams) {
            // Returning true below tells the WebView the app will answer this callback.
            // choosePicture either launches the picker or calls emptyCallBack, so the callback
            // always gets an answer.
            uploadMessageAboveL = valueCallback;
            // acceptType is built only for logging and does not affect the picker. Each type is
            // placed in front, so types "a" then "b" give "a,file" and then "b,a,file".
            String acceptType = "file";
            if (fileChooserParams.getAcceptTypes().length > 0) {
                for (String s : fileChooserParams.getAcceptTypes()) {
                    acceptType = s + "," + acceptType;
                }
            }
            Log.e("onShowFileChooser", "acceptType:" + acceptType);
            choosePicture();

            return true;
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            // Older WebViews reach this method instead of onShowFileChooser. It uses the
            // single-Uri field but takes the same permission-then-picker path.
            mUploadMessage = valueCallback;
            Log.e("openFileChooser", "acceptType" + acceptType);
            Log.e("openFileChooser", "capture:" + capture);
            choosePicture();
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            // Grants location to every origin that asks; the last argument asks the WebView to
            // remember the grant for that origin.
            callback.invoke(origin, true, true);
        }
    };
    //本地图片选择标识
    private int requestSelectPicture = 99;
    /**
     * Passed to DefaultDownloadImpl in getSettings both as the download listener and as the
     * progress listener. Returning false from onStart lets AgentWeb run the download with the
     * options set on extra.
     */
    private DownloadListenerAdapter mDownloadListenerAdapter = new DownloadListenerAdapter() {
        /**
         *
         * @param mUrl 下载链接
         * @param userAgent UserAgent
         * @param contentDisposition ContentDisposition
         * @param mimetype 资源的媒体类型
         * @param contentLength 文件长度
         * @param extra 下载配置 ， 用户可以通过 Extra 修改下载icon ， 关闭进度条 ， 是否强制下载。
         * @return true 表示用户处理了下载事件 ， false 交给框架内部处理
         */
        @Override
        public boolean onStart(String mUrl, String userAgent, String contentDisposition, String mimetype, long contentLength, AgentWebDownloader.Extra extra) {
            // The connect timeout of 6000 ms is six seconds, and the overall download limit of
            // 300000 ms is five minutes.
            extra.setOpenBreakPointDownload(true) // 是否开启断点续传
                    .setIcon(R.mipmap.ic_launcher) //下载通知的icon
                    .setConnectTimeOut(6000) // 连接最大时长,单位毫秒
                    .setBlockMaxTime(2000) // 写入到file 的阻塞时间
                    .setDownloadTimeOut(300000L) // 下载最大时长
                    .setAutoOpen(true) // 下载完成自动打开
                    .setForceDownload(false); // 强制下载,会忽略MIMETYPE
            return false;
        }

        @Override
        public void onBindService(String mUrl, DownloadingService downloadingService) {
            super.onBindService(mUrl, downloadingService);
            MyLog.i(TAG, "onBindService:" + mUrl + "  DownloadingService:" + downloadingService);
        }

        @Override
        public void onUnbindService(String mUrl, DownloadingService downloadingService) {
            super.onUnbindService(mUrl, downloadingService);
            MyLog.i(TAG, "onUnbindService:" + mUrl);
        }

        @Override
        public void onProgress(String mUrl, long loaded, long length, long usedTime) {
            // The Float divisor makes the division floating point, so 512 loaded of 2048 gives
            // 0.25 × 100 = 25. With length 0 the result is Infinity or NaN, which the int cast
            // turns into Integer.MAX_VALUE or 0; the value is only logged.
            int mProgress = (int) ((loaded / Float.valueOf(length)) * 100);
            MyLog.i(TAG, "onProgress:" + mProgress);
            super.onProgress(mUrl, loaded, length, usedTime);
        }

        /**
         * 下载结果
         *
         * @param path 如果下载成功 ， path 代表文件的绝对路径 ； 下载失败 ：null
         * @param url  下载地址
         * @param throwable 如果下载失败 ， 返回给三方开发者 失败的异常原因
         * @return true 表示开发者处理下载完成后续的事件 ， false ， 交给框架默认处理。
         */
        @Override
        public boolean onResult(String path, String url, Throwable throwable) {
            MyLog.i(TAG, "PATH:" + path);
            // Returning false leaves what happens after a download to AgentWeb's default handling,
            // which opens the file because setAutoOpen(true) was set in onStart.
            return false;
        }
    };
    /**
     * Chooses between a MediaStore content Uri (Android 10 and above) and a plain file path for
     * camera output, in both openCamera and the camera branch of onActivityResult.
     */
    private boolean isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    //打开摄像头选择图片标识
    private int requestOpenCamera = 100;

    @Override
    protected void init(Bundle bundle) {
        // Registration here pairs with the unregister in onDestroy; onEvent receives the
        // "update_userinfo" message while the activity is registered.
        EventBus.getDefault().register(this);
        SoftKeyboardFixerForFullscreen.assistActivity(this);
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        if (getIntent() != null) {
            // Title and id fall back to "" when the extra is missing, so later equals and
            // concatenation calls on them work on an empty string.
            title = getIntent().hasExtra(KEY_TITLE) ? getIntent().getStringExtra(KEY_TITLE) : "";
            url = getIntent().getStringExtra(KEY_URL);
            newsId = getIntent().hasExtra(KEY_ID) ? getIntent().getStringExtra(KEY_ID) : "";
        }
        // The title bar is shown unless the caller passed false; the default of true applies to
        // callers that never set the extra, such as the first two jumpNews overloads.
        if (getIntent().getBooleanExtra(KEY_SHOW_TITLE, true)) {
            findViewById(R.id.titleLayoutRl).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.titleLayoutRl).setVisibility(View.GONE);
        }
        setTitle(title);
        // The bar stays hidden until loadInformationOperate decides from server data which actions
        // are allowed.
        newsOperateLl.setVisibility(View.GONE);
        Log.e(TAG, "init start: " + url);
        String load_url;
        // "{0}" becomes the current token and "{1}" is removed, so "page?token={0}&k={1}" becomes
        // "page?token=abc&k=" for token "abc".
        if (url.contains("{0}")) {
            load_url = getIntent().getStringExtra(KEY_URL).replace("{0}", App.getInstance().getToken()).replace("{1}", "");
        } else {
            load_url = url;
        }
        // Only the app's own pages get the token; an outside address is loaded as given.
        if (!load_url.contains("?") && load_url.startsWith(Urls.getH5Url(""))) {
            load_url += "?token=" + App.getInstance().getToken();
        }
        //加密用户信息后传给 h5
        if (load_url.contains("{loginInfo}")) {
            // Replaces "{loginInfo}" with the user info encoded by GetCodeUtils, then URL-encoded
            // as UTF-8 so reserved characters survive as a query value. If URL-encoding throws,
            // the encoded but not URL-encoded text is used.
            GetCodeUtils getCodeUtils = new GetCodeUtils();
            String backUserInfo = App.getInstance().getBackUserInfo();
            String encodeBackUserInfo = getCodeUtils.enCodeInfoToH5(backUserInfo);
            try {
                encodeBackUserInfo = URLEncoder.encode(encodeBackUserInfo, "UTF-8");
            } catch (Exception e) {

            }
            load_url = load_url.replace("{loginInfo}", encodeBackUserInfo);
        }
        // Writes the final address back to the field, since initWebview loads from url and not
        // from a local.
        url = load_url;
        Log.e(TAG, "init end: " + url);
        umImage = new UMImage(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.share_logo));
        mGoodView = new GoodView(mContext);
        initWebview();
        // The close button ends the activity directly, while back first steps through the page
        // history; onCustomShouldOverrideUrlLoading also calls showFinishIv on each navigation.
        findViewById(R.id.finish_iv).setVisibility(View.VISIBLE);
        // Runs after the web view is built; it does nothing when no news id was passed.
        getInformationOperate();
    }
    
    private void initWebview() {
        // The loading indicator shown here is cleared in onCustomPageFinished once a page
        // finishes.
        showLoading();
        // The instance is added under the name "hngh" below; script calls on that object reach
        // this activity through the JsInterface methods under the js section.
        AndroidInterface androidInterface = new AndroidInterface(mAgentWeb, this);
        androidInterface.setOnJsInterface(this);
        try {
            // Must be assigned before the builder runs, because mWebViewClient() passes this field
            // to BridgeWebViewClient while the chain is evaluated and setWebView later passes the
            // same view to AgentWeb.
            bridgeWebView = new BridgeWebView(this);
            // STRICT_CHECK makes AgentWeb check the added JavaScript interface, DISALLOW stops
            // links from opening other apps, and interceptUnkownUrl blocks addresses no app
            // supports. go(url) starts the first load.
            mAgentWeb = AgentWeb.with(this)
                    .setAgentWebParent(webview, -1, new LinearLayout.LayoutParams(-1, -1))// 传入AgentWeb 的父控件 。
                    //使用默认进度条
                    .useDefaultIndicator(-1, 3)
                    //使用自定义的WebSettings。
                    .setAgentWebWebSettings(getSettings())
                    .setWebViewClient(mWebViewClient())
                    .setWebChromeClient(mWebChromeClient) //WebChromeClient
                    .addJavascriptInterface("hngh", androidInterface)
                    .setPermissionInterceptor(mPermissionInterceptor)
                    .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                    .setAgentWebUIController(new UIController(this))
                    //替换系统默认的错误提示界面
                    .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                    .useMiddlewareWebChrome(getMiddlewareWebChrome())
                    .useMiddlewareWebClient(getMiddlewareWebClient())
                    .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)//打开第三方应用，拦截
                    //是否阻塞打开不支持的页面
                    .interceptUnkownUrl()
                    .setWebView(bridgeWebView)
                    .createAgentWeb()//创建AgentWeb。
                    .ready()
                    .go(url);
            // Turns off the overscroll effect on the web view and gives the surrounding layout a
            // white background.
            mAgentWeb.getWebCreator().getWebView().setOverScrollMode(View.OVER_SCROLL_NEVER);
            mAgentWeb.getWebCreator().getWebParentLayout().setBackgroundColor(0xffffffff);
            // When there is no logged-in user info, cached web data is cleared as soon as the view
            // exists.
            if (App.getInstance().getUserInfo() == null) {
                toCleanWebCache();
            }
            //接收 h5 发送过来的消息
            bridgeWebView.registerHandler("jsCallApp", new BridgeHandler() {
                @Override
                public void handler(final String data, CallBackFunction function) {
                    MyLog.showLog("registerHandler handler", data);
                    h5CallFunction = function;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                String type = jsonObject.getString("type");
                                if ("openSystemBrowser".equals(type)) {
                                    // The "fileUrl" value is URL-decoded before opening, unlike
                                    // openSystemBrowser on the JS interface, which opens the value
                                    // as given.
                                    String openUrl = URLDecoder.decode(jsonObject.getString("fileUrl"), "UTF-8");
                                    openBrowser(openUrl);
                                } else if ("showTitleRightActionView".equals(type)) {
                                    // isHide true hides the right-side action group and false
                                    // shows it.
                                    boolean isHide = jsonObject.getBoolean("isHide");
                                    if (rightAddNewLl != null) {
                                        rightAddNewLl.setVisibility(isHide ? View.GONE : View.VISIBLE);
                                    }
                                } else if ("downLoadFile".equals(type)) {
                                    // The file is downloaded through the AppDownloadUtils
                                    // singleton. On success it is copied to the system download
                                    // folder under the given fileName and a toast is shown; on
                                    // failure the error text is shown.
                                    String downLoadUrl = URLDecoder.decode(jsonObject.getString("fileUrl"), "UTF-8");
                                    final String fileName = jsonObject.getString("fileName");
                                    AppDownloadUtils.getInstance().addDownLoadListener(new AppDownloadUtils.OnDownLoadListener() {
                                        @Override
                                        public void onError(String error) {
                                            showShortToast(error);
                                        }

                                        @Override
                                        public void onSuccess(String filePath) {
                                            FileUtils.copyFileToDownload(mContext, filePath, fileName);
                                            showShortToast("\u5df2\u4fdd\u5b58\u81f3\u7cfb\u7edf\u6587\u4ef6\u76ee\u5f55\uff0c\u8bf7\u524d\u5f80\u7cfb\u7edf\u6587\u4ef6\u7ba1\u7406\u5668\u67e5\u770b");
                                        }
                                    });
                                    AppDownloadUtils.getInstance().downloadFile(mContext, downLoadUrl, fileName);
                                } else if ("call12351".equals(type)) {
                                    CommonUtils.call12351();
                                } else if ("nativeScanCode".equals(type)) {
                                    // Starts the QR scanner only once camera permission is
                                    // granted; otherwise it requests the permission or shows the
                                    // settings dialog.
                                    checkQrCodeCameraPermission();
                                } else if ("openNewH5WebView".equals(type)) {
                                    // Opens the given address in a new instance of this activity
                                    // through the three-argument jumpNews, so no news id is passed
                                    // and that page has no bottom bar. "title" is optional and
                                    // defaults to "".
                                    String openUrl = jsonObject.getString("jumpUrl");
                                    String title = "";
                                    if (jsonObject.has("title")) {
                                        title = jsonObject.getString("title");
                                    }
                                    jumpNews(mContext, title, openUrl);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });


                }
            });
        } catch (Exception e) {
        }
    }

    //客户端调用js脚本
    private void appCallJsVoid(String parameterJson) {
        // Sends a message to the page's "appCallJs" handler and ignores any reply.
        bridgeWebView.callHandler("appCallJs", parameterJson, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
            }

        });
    }

    /**
     * Settings object given to AgentWeb; it swaps in a custom downloader and adjusts WebSettings
     * after AgentWeb's defaults are applied.
     */
    private IAgentWebSettings getSettings() {
        return new AbsAgentWebSettings() {
            private AgentWeb mAgentWeb;

            @Override
            protected void bindAgentWebSupport(AgentWeb agentWeb) {
                // Keeps the AgentWeb instance so setDownloader can hand its permission interceptor
                // to the downloader.
                this.mAgentWeb = agentWeb;
            }

            @Override
            public WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener) {
                // The cast needs the WebView's context to be an Activity, which holds because
                // bridgeWebView is built with this activity as its context.
                return super.setDownloader(webView,
                        DefaultDownloadImpl.create((Activity) webView.getContext(), webView, mDownloadListenerAdapter,
                                mDownloadListenerAdapter
                                , mAgentWeb.getPermissionInterceptor()));
            }

            @Override
            public IAgentWebSettings toSetting(WebView webView) {
                // super applies AgentWeb's defaults first, so the lines below override them and
                // are not overwritten themselves.
                super.toSetting(webView);
                WebSettings webSettings = getWebSettings();
                webSettings.setDatabaseEnabled(true);
                webSettings.setUseWideViewPort(true);
                // LOAD_NO_CACHE makes every load go to the network instead of using cached
                // responses.
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                //文本缩放
                webSettings.setTextZoom(100);
                webSettings.setUseWideViewPort(true);
                // 缩放至屏幕的大小
                webSettings.setLoadWithOverviewMode(true);
                return this;
            }
        };
    }

    /**
     * Records whether storage permission was already requested. If it was, and the system gives no
     * rationale, the user has turned off further prompts, so a dialog is shown instead of a
     * request that would get no prompt.
     */
    private boolean storagePermissionAsked = false;
    /**
     * Same rule as storagePermissionAsked, for camera permission. choosePicture,
     * openScanIdCardActivity and checkQrCodeCameraPermission all share this flag.
     */
    private boolean cameraPermissionAsked = false;

    //本地图片选择
    private void choosePicture() {
        // 检查拍照权限是否开启
        if (hasCameraPermission()) {
            // 检查存储权限是否开启
            if (hasStoragePermission()) {
                // Camera permission is checked first and storage second. Only when both are
                // granted does the picker open, with 1 as its count argument and
                // requestSelectPicture as its request code.
                CommonUtils.takePhotoAndSelectPicture(this, 1, requestSelectPicture);
            } else {
                // The pending chooser callback is answered with null before asking, so the page is
                // not left waiting. The user must open the chooser again after granting.
                emptyCallBack();
                // 显示权限申请提示
                if (storagePermissionAsked && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // Shown on repeated denial without rationale; the request code lets the
                    // dialog's follow-up be matched to storage.
                    CommonUtils.showNoPermissionDialog(this, "\u6d77\u5357\u5de5\u4f1a\u4e91\u8bf7\u6c42\u83b7\u53d6\u5b58\u50a8\u6743\u9650", REQUEST_PERMISSION_STORAGE_CODE);
                    return;
                }
                // Marks that storage permission was requested, so the next denial can choose the
                // dialog branch above.
                storagePermissionAsked = true;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_PERMISSION_STORAGE_CODE);
            }
        } else {
            // As in the storage branch, the pending chooser is answered with null before asking
            // for camera permission.
            emptyCallBack();
            // 显示权限申请提示
            if (cameraPermissionAsked && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                CommonUtils.showNoPermissionDialog(this, "\u6d77\u5357\u5de5\u4f1a\u4e91\u8bf7\u6c42\u83b7\u53d6\u6444\u50cf\u5934\u6743\u9650", REQUEST_PERMISSION_CAMERA_CODE);
                return;
            }
            // Marks that camera permission was requested, so the next denial can choose the dialog
            // branch above.
            cameraPermissionAsked = true;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    REQUEST_PERMISSION_CAMERA_CODE);
        }
    }

    /**
     * Built on BridgeWebViewClient so the bridge can still process its own messages; the overrides
     * here add timing, scheme handling and SSL behavior.
     */
    private WebViewClient mWebViewClient() {
        return new BridgeWebViewClient(bridgeWebView) {

            // Maps a page address to its start time in milliseconds, so the load time can be
            // logged when that page finishes.
            private HashMap<String, Long> timer = new HashMap<>();

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                // Sends the request-based overload to the string-based one, so both API levels go
                // through the same checks.
                return shouldOverrideUrlLoading(webView, webResourceRequest.getUrl() + "");
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean onCustomShouldOverrideUrlLoading(String mUrl) {
                showFinishIv();
                MyLog.i(TAG, "mWebViewClient shouldOverrideUrlLoading:" + mUrl);
                // Addresses that do not begin with "http" (which also covers "https"), such as
                // "tel:" or "mailto:", go to openBrowser for another app to handle, and the
                // WebView does not load them.
                if (!mUrl.startsWith("http")) {
                    //非 http 链接交给系统打开
                    openBrowser(mUrl);
                    return true;
                }
                return super.onCustomShouldOverrideUrlLoading(mUrl);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                // Records the start time for this exact address; a redirect that finishes under
                // another address leaves nothing to match.
                timer.put(s, System.currentTimeMillis());
                s.equals(url);
            }

            @Override
            public void onCustomPageFinished(WebView webView, String mUrl) {
                super.onCustomPageFinished(webView, mUrl);
                // Example: started at 1000 ms and finished at 1350 ms logs 350. dismissLoading
                // runs whether or not a start time was found.
                if (timer.get(mUrl) != null) {
                    long overTime = System.currentTimeMillis();
                    Long startTime = timer.get(mUrl);
                    MyLog.i(TAG, "  page mUrl:" + mUrl + "  used time:" + (overTime - startTime));
                }
                dismissLoading();
            }

            // 加载错误的时候会回调
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load, so the page stops instead of continuing over
                // that connection.
                handler.cancel();
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK gets every result first, so share callbacks work whatever request code the
        // result carries.
        UMShareAPI.get(mContext).onActivityResult(requestCode, resultCode, data);
        MyLog.i(TAG, "onActivityResult" + requestCode + " - " + resultCode);
        // A result code of 200 is checked before RESULT_OK and whatever the request code. It
        // replies to the stored bridge callback with the raw "ticket_num" text, so "3" becomes
        // {"data":3}.
        if (resultCode == 200) {
            String numStr = data.getStringExtra("ticket_num");
            h5CallFunction.onCallBack("{\"data\":" + numStr + "}");
        } else if (resultCode == Activity.RESULT_OK) {
            // Request codes 88 and 98 call the page's navtiveCallback with 6 and 7, 66 calls it
            // with 4, and 68 passes the returned task_id to callbackForAndroid with "1".
            if (requestCode == 88) {
                MyLog.i(TAG, "\u767b\u5f55\u6210\u529f\u56de\u8c03: " + requestCode);
                mAgentWeb.getJsAccessEntrace().quickCallJs("navtiveCallback(6)");
            } else if (requestCode == 98) {
                MyLog.i(TAG, "\u767b\u5f55\u6210\u529f\u56de\u8c03: " + requestCode);
                mAgentWeb.getJsAccessEntrace().quickCallJs("navtiveCallback(7)");
            } else if (requestCode == 66) {
                MyLog.i(TAG, "\u8ba4\u8bc1\u6210\u529f\u56de\u8c03");
                mAgentWeb.getJsAccessEntrace().quickCallJs("navtiveCallback(4)");
            } else if (requestCode == 68) {
                String taskId = data.getStringExtra("task_id");
                mAgentWeb.getJsAccessEntrace().quickCallJs("callbackForAndroid", taskId, "1");
            } else if (requestCode == requestSelectPicture) {
                try {
                    // 图片选择结果回调
                    List<String> mList = PictureSelectorUtils.backSelectorList(data);
                    if (mList != null && mList.size() > 0) {
                        File file = new File(mList.get(0));
                        if (file.exists()) {
                            Uri uri = Uri.fromFile(file);
                            if (mUploadMessage != null) {
                                mUploadMessage.onReceiveValue(uri);
                                mUploadMessage = null;
                            }
                            if (uploadMessageAboveL != null) {
                                uploadMessageAboveL.onReceiveValue(new Uri[]{uri});
                                uploadMessageAboveL = null;
                            }
                        } else {
                            // A missing file or an empty selection answers the chooser with null,
                            // so the page's file input can be used again.
                            emptyCallBack();
                        }
                    } else {
                        emptyCallBack();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    emptyCallBack();
                }
            } else if (requestCode == requestOpenCamera) {
                Uri uri;
                // Android 10 and above return the MediaStore Uri made in openCamera; older
                // versions rebuild a file Uri from the saved path.
                if (isAndroidQ) {
                    uri = mCameraUri;
                } else {
                    uri = Uri.fromFile(new File(mCameraImagePath));
                }
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(uri);
                    mUploadMessage = null;
                }
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(new Uri[]{uri});
                    uploadMessageAboveL = null;
                }
            } else if (requestCode == ScanIdCardActivity.REQUEST_SCAN_ID_CARD) {
                // 扫描身份证回调
                if (data != null) {
                    String resultJson = data.getStringExtra("result");
                    handleScanIdCard(resultJson);
                }
            } else {
                // Any other successful result, and every non-OK result such as a cancel, answers a
                // pending chooser with null. A WebView chooser callback that is never answered
                // stops later chooser requests from opening.
                emptyCallBack();
            }
        } else {
            emptyCallBack();
        }

    }

    /**
     * Answers every pending chooser callback with null and clears it. A second call does nothing,
     * so it can be used on every cancel or error path.
     */
    private void emptyCallBack() {
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
        if (uploadMessageAboveL != null) {
            uploadMessageAboveL.onReceiveValue(null);
            uploadMessageAboveL = null;
        }
    }

    //打开浏览器
    private void openBrowser(String url) {
        // Hands the address to whatever app handles ACTION_VIEW for its scheme. If no app can,
        // startActivity throws and the message shown explains why.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri url_link = Uri.parse(url);
            intent.setData(url_link);
            startActivity(intent);
        } catch (Exception e) {
            MyLog.i("\u6253\u5f00\u5f02\u5e38", e.getMessage());
            showDialogMsg("\u5c1a\u672a\u5b89\u88c5App\uff0c\u8bf7\u5148\u4e0b\u8f7d\u518d\u5c1d\u8bd5\u6253\u5f00");
        }
    }

    @Override
    public void showDialogMsg(final String msg) {
        // Posted to the UI thread so it can be called from any thread, such as the one that runs
        // JavaScript interface calls.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showShortToast(msg);
            }
        });
    }

    private void toCleanWebCache() {
        // Does nothing before initWebview has created mAgentWeb; init and onDestroy both call it.
        if (mAgentWeb != null) {
            mAgentWeb.clearWebCache();
        }
    }

    /**
     * 拷贝
     */
    private void toCopy(Context context, String content) {
        // Puts the text on the clipboard as a plain-text clip with no label.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(null, content);
        clipboard.setPrimaryClip(clip);
    }

    @Override
    public void onResume() {
        if (mAgentWeb != null) {
            // Resumes the web view's timers and page scripts before the activity's own resume.
            mAgentWeb.getWebLifeCycle().onResume();//恢复
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Pauses the web view before the activity pauses.
        mAgentWeb.getWebLifeCycle().onPause(); // 暂停
        super.onPause();

    }

    /**
     * Keeps the middleware instance that the AgentWeb builder receives in initWebview.
     */
    private MiddlewareWebClientBase mMiddleWareWebClient;

    private MiddlewareWebClientBase getMiddlewareWebClient() {
        return mMiddleWareWebClient = new MiddlewareWebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Addresses with the "agentweb" scheme are handled here and never loaded; every
                // other address is decided by the next middleware in the chain.
                if (url.startsWith("agentweb")) {
                    MyLog.i(TAG, "agentweb scheme ~");
                    return true; // intercept url , pass the messages to us .
                }
                if (super.shouldOverrideUrlLoading(view, url)) {
                    return true;
                }
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        };
    }

    private MiddlewareWebChromeBase mMiddleWareWebChrome;

    private MiddlewareWebChromeBase getMiddlewareWebChrome() {
        // An empty subclass, so the chrome middleware keeps all of MiddlewareChromeClient's
        // default behavior.
        return mMiddleWareWebChrome = new MiddlewareChromeClient() {
        };
    }

    @Override
    public void onBackPressed() {
        // back() returns true when it moved back in the page history; only when there is no
        // history left does the activity close.
        if (!mAgentWeb.back()) {
            this.finish();
        }
    }

    @Event({R.id.back_iv, R.id.right_iv, R.id.commentIv, R.id.likeIv, R.id.collectIv, R.id.writeCommentTv, R.id.right_add_new_iv2, R.id.right_add_new_iv1
            , R.id.finish_iv, 2131297983})
    private void myOnClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                doBack();
                break;
            case R.id.finish_iv:
                finish();
                break;
            case R.id.commentIv:
                // Comment, like, collect and write-comment all stop here when checkLogin returns
                // false.
                if (!checkLogin()) {
                    return;
                }
                // The comment screen gets the news id, the title and the date and source extras,
                // which only the six-argument jumpNews sets.
                NewsCommentActivity.start(mContext, newsId + "", title, getIntent().getStringExtra(KEY_DATE), getIntent().getStringExtra(KEY_SOURCE));
                //埋点
                MobleInfo.onEventObject(mContext, "event_news_comment", MobleInfo.getInstallMap(mContext));
                break;
            case R.id.likeIv:
                if (!checkLogin()) {
                    return;
                }
                //点赞或取消点赞
                informationLike(0, newsId, -1);
                //埋点
                MobleInfo.onEventObject(mContext, "event_news_like", MobleInfo.getInstallMap(mContext));
                break;
            case R.id.collectIv:
                if (!checkLogin()) {
                    return;
                }
                //收藏或取消收藏
                informationSc(newsId);
                //埋点
                MobleInfo.onEventObject(mContext, "event_news_collect", MobleInfo.getInstallMap(mContext));
                break;
            case R.id.right_add_new_iv1:
                // Opens the main screen and closes this one.
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            case R.id.right_add_new_iv2:
                // Compares only the path, so a loaded "…/weMatrixTree?token=abc" still matches
                // ".../weMatrixTree" and the tree page is not loaded a second time.
                String curUrl = mAgentWeb.getWebCreator().getWebView().getUrl();
                //防止重复加载该连接
                if (curUrl.contains("/client/pages/weMatrixZizhan/weMatrixTree?token={0}".replace("?token={0}", ""))) {
                    return;
                }
                // Builds the tree page address from the second H5 base with the current token in
                // place of "{0}" and loads it in the existing web view.
                String loadUrl = Urls.getH5UrlV2("/client/pages/weMatrixZizhan/weMatrixTree?token={0}").replace("{0}", App.getInstance().getToken());
                mAgentWeb.getWebCreator().getWebView().loadUrl(loadUrl);
                break;
            case R.id.right_iv:
                // The share title, text and link come from informationOperate, which
                // getInformationOperate or showSharePop fills.
                showLoading();
                share(1, informationOperate.getShareTitle(), informationOperate.getShareContent(), informationOperate.getShareLink(), umImage, webview_parent_ll);
                //埋点
                MobleInfo.onEventObject(mContext, "event_news_share", MobleInfo.getInstallMap(mContext));
                break;
            case R.id.writeCommentTv:
                //写评论
                if (!checkLogin()) {
                    return;
                }
                showWriteCommentView();
                //埋点
                MobleInfo.onEventObject(mContext, "event_news_comment", MobleInfo.getInstallMap(mContext));
                break;
        }
    }

    /**
     * Builds a bottom popup for writing a comment, with a live character counter and cancel and
     * submit buttons; submitting sends the text through writeComment.
     */
    private void showWriteCommentView() {
        View popupView = LayoutInflater.from(mContext).inflate(R.layout.comment_pop_layout, null);
        final EditText contentEt = (EditText) popupView.findViewById(R.id.comment_pop_content_et);
        final TextView input_status_tv = popupView.findViewById(R.id.input_status_tv);
        // The popup fills the width and wraps its content in height; the focus and touch settings
        // let taps outside close it and let the text field take input.
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                false);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // 设置可以获取焦点
        contentEt.setFocusable(true);
        contentEt.setFocusableInTouchMode(true);
        // 请求获取焦点
        contentEt.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //切换软键盘显示状态
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        contentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only updates the counter, showing the current length against 500; typing 12
                // characters shows 12 over 500.
                input_status_tv.setText("\uff08" + editable.toString().length() + "/500\uff09");
            }
        });
        //取消
        popupView.findViewById(R.id.comment_pop_cancle_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        //提交
        popupView.findViewById(R.id.comment_pop_confirm_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty string is rejected, so text made only of spaces passes this check
                // and is submitted.
                if (contentEt.getText().toString().equals("")) {
                    showShortToast("\u8bc4\u8bba\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a\uff01");
                    return;
                }
                // A status of 200 in commentSuccess fetches the operate data again, so the comment
                // count refreshes after a successful comment.
                writeComment(0, newsId, contentEt.getText().toString());
                popupWindow.dismiss();
            }
        });

        // ADJUST_RESIZE keeps the input above the keyboard, and the semi-transparent dark
        // background dims the page behind the popup.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        final ColorDrawable dw = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.showAtLocation(webview_parent_ll, Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void zanSuccess(int status, int position) {
        // Status 200 means the item is now liked; any other status is treated as unliked, and the
        // count moves by one either way.
        super.zanSuccess(status, position);
        MyLog.i("NewsDetailActivity", "\u8d44\u8baf\u70b9\u8d5e\u4e0e\u53d6\u6d88\u70b9\u8d5e - zanSuccess: " + status);
        if (status == 200) {
            // Checked before the count goes up: from 0 the hidden label is shown and then reads
            // "1".
            if (informationOperate.getThumbsUpTotal() == 0) {
                like_num_tv.setVisibility(View.VISIBLE);
            }
            likeIv.setImageResource(R.mipmap.ic_liked);
            informationOperate.setThumbsUp(true);
            informationOperate.setThumbsUpTotal(informationOperate.getThumbsUpTotal() + 1);
            like_num_tv.setText(informationOperate.getThumbsUpTotal() + "");
            mGoodView.setTextInfo("+1", Color.RED, 20);
            mGoodView.show(likeIv);
        } else {
            likeIv.setImageResource(R.mipmap.ic_unlike);
            informationOperate.setThumbsUp(false);
            // Example: a count of 1 becomes 0 and the label is hidden; 5 becomes 4 and the label
            // reads "4".
            informationOperate.setThumbsUpTotal(informationOperate.getThumbsUpTotal() - 1);
            if (informationOperate.getThumbsUpTotal() > 0) {
                like_num_tv.setText(informationOperate.getThumbsUpTotal() + "");
            } else {
                like_num_tv.setVisibility(View.GONE);
            }
            mGoodView.setTextInfo("-1", Color.parseColor("#999999"), 20);
            mGoodView.show(likeIv);
        }
    }

    @Override
    protected void commentSuccess(int status) {
        super.commentSuccess(status);
        // Only a status of 200 fetches the operate data again.
        if (status == 200) {
            getInformationOperate();
        }
    }

    private void doBack() {
        // Same behavior as onBackPressed, for the toolbar back icon.
        if (!mAgentWeb.back()) {
            this.finish();
        }
    }

    /**
     * The only overload that passes a news id, date and source, so only pages opened through it
     * can show the bottom bar and open the comment screen.
     */
    public static void jumpNews(Context context, String id, String title, String url, String time, String source) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_ID, id);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_DATE, time);
        intent.putExtra(KEY_SOURCE, source);
        context.startActivity(intent);
    }

    /**
     * Opens a plain page: no id, so no bottom bar, and the title bar is shown by default.
     */
    public static void jumpNews(Context context, String title, String url) {
        MyLog.d("jumpNews url", url);
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_URL, url);
        context.startActivity(intent);
    }

    /**
     * Same as the three-argument form, plus control over whether the title bar is shown.
     */
    public static void jumpNews(Context context, String title, String url, boolean isShowTitle) {
        MyLog.d("jumpNews url", url);
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_SHOW_TITLE, isShowTitle);
        context.startActivity(intent);
    }

    private void getInformationOperate() {
        // Without a news id there is nothing to ask about, so no request is sent.
        if (newsId.equals("")) {
            return;
        }
        // GET request for the news's allowed actions and counters; the "data" object of a
        // successful reply is parsed and applied to the bar.
        RequestParams requestParams = new RequestParams(Urls.getRequestUrl("/information/h5Detail"));
        requestParams.addQueryStringParameter("id", newsId);
        HttpUtils.get(requestParams, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject response) {
                MyLog.i(TAG, "\u83b7\u53d6\u8d44\u8baf\u53ef\u64cd\u4f5c\u7c7b\u578bonSuccessBack:" + response.toString());
                informationOperate = InformationOperate.getInformationOperate(response.optJSONObject("data"));
                loadInformationOperate();
            }

            @Override
            public void onFailBack(JSONObject response) {
                // Failures and errors are only logged, leaving the bottom bar hidden as init set
                // it.
                MyLog.i(TAG, "\u83b7\u53d6\u8d44\u8baf\u53ef\u64cd\u4f5c\u7c7b\u578bonFailBack:" + response.toString());
            }

            @Override
            public void onRequestError(Throwable e) {
                MyLog.i(TAG, "\u83b7\u53d6\u8d44\u8baf\u53ef\u64cd\u4f5c\u7c7b\u578b\u5931\u8d25: " + e.getMessage());
            }
        });
    }

    private void loadInformationOperate() {
        if (null != informationOperate) {
            MyLog.i(TAG, "informationOperate: \u662f\u5426\u53ef\u70b9\u8d5e\uff1a" + informationOperate.isCanLike() + "\uff1b---\u662f\u5426\u53ef\u8bc4\u8bba\uff1a" + informationOperate.isCanComment() + "\uff1b---\u662f\u5426\u53ef\u6536\u85cf\uff1a"
                    + informationOperate.isCanCollect() + "\uff1b---\u662f\u5426\u53ef\u5206\u4eab" + informationOperate.isCanShare());
            // The bar appears only if at least one of like, comment or collect is allowed; each
            // part is then shown or hidden on its own.
            if (informationOperate.isCanLike() || informationOperate.isCanComment() ||
                    informationOperate.isCanCollect()) {
                newsOperateLl.setVisibility(View.VISIBLE);
                // 可否评论
                if (informationOperate.isCanComment()) {
                    writeCommentTv.setVisibility(View.VISIBLE);
                    commentParentLl.setVisibility(View.VISIBLE);
                    // Counts above 0 are shown as a label, and a count of 0 hides the label.
                    if (informationOperate.getCommentTotal() > 0) {
                        comment_num_tv.setVisibility(View.VISIBLE);
                        comment_num_tv.setText(informationOperate.getCommentTotal() + "");
                    } else {
                        comment_num_tv.setVisibility(View.GONE);
                    }
                } else {
                    writeCommentTv.setVisibility(View.GONE);
                    commentParentLl.setVisibility(View.GONE);
                }
                // 可否点赞
                if (informationOperate.isCanLike()) {
                    likeParentLl.setVisibility(View.VISIBLE);
                    if (informationOperate.isThumbsUp()) {
                        likeIv.setImageResource(R.mipmap.ic_liked);
                    } else {
                        likeIv.setImageResource(R.mipmap.ic_unlike);
                    }
                    if (informationOperate.getThumbsUpTotal() > 0) {
                        like_num_tv.setVisibility(View.VISIBLE);
                        like_num_tv.setText(informationOperate.getThumbsUpTotal() + "");
                    } else {
                        like_num_tv.setVisibility(View.GONE);
                    }
                } else {
                    likeParentLl.setVisibility(View.GONE);
                }
                // 可否收藏
                if (informationOperate.isCanCollect()) {
                    collectParentLl.setVisibility(View.VISIBLE);
                    if (informationOperate.getIsCollection()) {
                        collectIv.setImageResource(R.mipmap.ic_collected);
                    } else {
                        collectIv.setImageResource(R.mipmap.ic_uncollect);
                    }
                    if (informationOperate.getCollectTotal() > 0) {
                        collect_num_tv.setVisibility(View.VISIBLE);
                        collect_num_tv.setText(informationOperate.getCollectTotal() + "");
                    } else {
                        collect_num_tv.setVisibility(View.GONE);
                    }
                } else {
                    collectParentLl.setVisibility(View.GONE);
                }
                // 可否分享
                if (informationOperate.isCanShare()) {
                    showRightIv();
                } else {
                    hideShareIv();
                }
            }
        } else {
            MyLog.i(TAG, "informationOperate: \u4e3a\u7a7a");
            newsOperateLl.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Cache is cleared before the web view is destroyed, while mAgentWeb can still reach it.
        toCleanWebCache();
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
        // Unregistered after super.onDestroy, so onEvent can run until the activity has finished
        // its own teardown.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 收藏或取消收藏
     */
    private void informationSc(String newsId) {
        // One request toggles the collect state. A success reply with STATUS_SUCCESS marks the
        // item collected, and a failure reply with code 201 marks it uncollected. Other failure
        // codes only show the server message.
        showLoading();
        RequestParams requestParams = new RequestParams(Urls.getRequestUrl("/information/getCollUp"));
        requestParams.addBodyParameter("id", newsId);
        requestParams.addParameter("type", 0);
        HttpUtils.post(requestParams, new RequestCallBack() {

            @Override
            public void onSuccessBack(JSONObject response) {
                dismissLoading();
                // This toast is shown before the reply code is checked.
                showShortToast("\u6536\u85cf\u6210\u529f");
                if (response.optInt("code") == STATUS_SUCCESS) {
                    collectIv.setImageResource(R.mipmap.ic_collected);
                    informationOperate.setIsCollection(true);
                    int collectTotal = informationOperate.getCollectTotal();
                    // Example: a total of 0 becomes 1 and the label appears; a total of 3 becomes
                    // 4 and the label reads "4".
                    if (collectTotal == 0) {
                        informationOperate.setCollectTotal(1);
                        collect_num_tv.setText("1");
                        collect_num_tv.setVisibility(View.VISIBLE);
                    } else {
                        informationOperate.setCollectTotal(++collectTotal);
                        collect_num_tv.setText(collectTotal + "");
                    }
                }
            }

            @Override
            public void onFailBack(JSONObject response) {
                dismissLoading();
                if (response.optInt("code") == 201) {//取消收藏
                    collectIv.setImageResource(R.mipmap.ic_uncollect);
                    informationOperate.setIsCollection(false);
                    showShortToast("\u53d6\u6d88\u6210\u529f");
                    int collectTotal = informationOperate.getCollectTotal();
                    // Example: a total of 3 shows "2", a total of 1 hides the label, and the
                    // stored total is always lowered by one.
                    if (collectTotal > 1) {
                        collect_num_tv.setText((collectTotal - 1) + "");
                    } else if (collectTotal == 1) {
                        collect_num_tv.setVisibility(View.GONE);
                    }
                    informationOperate.setCollectTotal(collectTotal - 1);
                } else {
                    showShortToast(response.optString("message"));
                }
            }

            @Override
            public void onRequestError(Throwable e) {
                dismissLoading();
                Toast.makeText(mContext, "\u8bf7\u6c42\u51fa\u9519\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void refreshSuccess() {
        super.refreshSuccess();
    }

    @Override
    public void refresh() {
        // Reloads on the UI thread, since the call may come from another thread such as the
        // JavaScript interface.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAgentWeb != null) {
                    mAgentWeb.getUrlLoader().reload(); // 刷新
                }
            }
        });
    }

    /**********************************
     * 以下为js调取的接口
     ***********************************/

    @Override
    public void showSharePop(final String title, final String content, String pictureUrl, final String url) {
        // Creates the operate object when it is missing, so the toolbar share button later finds
        // these share fields. An empty picture address falls back to the launcher icon; otherwise
        // the image is loaded from the address.
        if (informationOperate == null) {
            informationOperate = new InformationOperate();
        }
        informationOperate.setShareTitle(title);
        informationOperate.setShareContent(content);
        informationOperate.setShareCover(pictureUrl);
        informationOperate.setShareLink(url);
        UMImage umWebImage = null;
        if (TextUtils.isEmpty(pictureUrl)) {
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
            umWebImage = new UMImage(mContext, bitmap);
        } else {
            umWebImage = new UMImage(mContext, pictureUrl);
        }
        final UMImage finalUmWebImage = umWebImage;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoading();
                share(1, title, content, url, finalUmWebImage, webview_parent_ll);
            }
        });
    }

    @Override
    public void showSharePop(final String title, final String content, String pictureUrl, final String url, final String taskId, final String funcName) {
        // Stores the same share fields as the four-argument form; the extra taskId and funcName
        // let the page learn which share target was tapped.
        if (informationOperate == null) {
            informationOperate = new InformationOperate();
        }
        informationOperate.setShareTitle(title);
        informationOperate.setShareContent(content);
        informationOperate.setShareCover(pictureUrl);
        informationOperate.setShareLink(url);
        UMImage umWebImage = null;
        // Both branches use the launcher icon, so pictureUrl is stored but never becomes the share
        // image here.
        if (TextUtils.isEmpty(pictureUrl)) {
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
            umWebImage = new UMImage(mContext, bitmap);
        } else {
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
            umWebImage = new UMImage(mContext, bitmap);
        }
        final UMImage finalUmWebImage = umWebImage;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoading();
                doShareAddIntegral(title, content, url, finalUmWebImage, webview_parent_ll, taskId, funcName);
            }
        });
    }

    /**
     * Builds the share popup fresh on every call, so the click handlers capture this call's title,
     * link, taskId and funcName. Each share target calls toshare and then runs the page function
     * funcName with taskId and "1".
     */
    private void doShareAddIntegral(final String title, final String content, final String url, final UMImage umWebImage, View webview_parent_ll, final String taskId, final String funcName) {
        dismissLoading();
        if (sharePop != null) {
            sharePop.dismiss();
            sharePop = null;
        }
        if (sharePop == null) {
            sharePop = new PopupWindow();
            sharePopView = getLayoutInflater().inflate(R.layout.share_layout, null);
            sharePop.setClippingEnabled(false);
            sharePop.setContentView(sharePopView);
            sharePop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            sharePop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            sharePop.setFocusable(true);
            sharePop.setAnimationStyle(R.style.popwin_anim_style);
            ColorDrawable dw = new ColorDrawable(0xb0000000);
            sharePop.setBackgroundDrawable(dw);
            sharePopView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A touch ending above the top of the bottom share panel closes the popup.
                    // With the panel top at 1500 px, a release at y 800 closes it and a release at
                    // y 1600 does not.
                    int bottomY = sharePopView.findViewById(R.id.news_share_bottom_ll).getTop();

                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < bottomY) {
                            sharePop.setOutsideTouchable(true);
                            sharePop.setFocusable(true);
                            sharePop.dismiss();
                        }
                    }
                    return true;
                }
            });

            sharePopView.findViewById(R.id.share_wechat_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toshare(1, 1, title, content, url, umWebImage);
                    //埋点
                    MobleInfo.onEventObject(mContext, "event_share_wechat", MobleInfo.getInstallMap(mContext));
                    // The page function runs right after toshare is called, not after any
                    // confirmation that the share went through.
                    mAgentWeb.getJsAccessEntrace().quickCallJs(funcName, taskId, "1");
                }
            });
            sharePopView.findViewById(R.id.share_circle_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toshare(2, 1, title, content, url, umWebImage);
                    //埋点
                    MobleInfo.onEventObject(mContext, "event_share_wechat_circle", MobleInfo.getInstallMap(mContext));
                    mAgentWeb.getJsAccessEntrace().quickCallJs(funcName, taskId, "1");
                }
            });
            sharePopView.findViewById(R.id.share_qq_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toshare(3, 1, title, content, url, umWebImage);
                    //埋点
                    MobleInfo.onEventObject(mContext, "event_share_qq", MobleInfo.getInstallMap(mContext));
                    mAgentWeb.getJsAccessEntrace().quickCallJs(funcName, taskId, "1");
                }
            });
            sharePopView.findViewById(R.id.share_wb_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toshare(4, 1, title, content, url, umWebImage);
                    //埋点
                    MobleInfo.onEventObject(mContext, "event_share_wb", MobleInfo.getInstallMap(mContext));
                    mAgentWeb.getJsAccessEntrace().quickCallJs(funcName, taskId, "1");
                }
            });

            // The icon and text of this button are set in code to the copy-link form; the click
            // below copies the share link.
            TextView share_copy_or_save_tv = sharePopView.findViewById(R.id.share_copy_or_save_tv);
            Drawable drawable = getResources().getDrawable(R.mipmap.share_copy_url);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            share_copy_or_save_tv.setCompoundDrawables(null, drawable, null, null);
            share_copy_or_save_tv.setText("\u590d\u5236\u94fe\u63a5");
            //复制链接
            sharePopView.findViewById(R.id.share_copy_or_save_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(CLIPBOARD_SERVICE);
                    // Puts the share link on the clipboard and closes the popup.
                    clipboard.setText(url);
                    showShortToast("\u94fe\u63a5\u5df2\u590d\u5236\u5230\u526a\u5207\u677f\uff01");
                    sharePop.dismiss();
                    //埋点
                    MobleInfo.onEventObject(mContext, "event_share_copy", MobleInfo.getInstallMap(mContext));
                }
            });
        }
        // Shows the popup anchored to the bottom of the parent layout; update() applies the
        // settings made above.
        sharePop.showAtLocation(webview_parent_ll, Gravity.BOTTOM, 0, 0);
        sharePop.update();

    }

    @Override
    public void setNewTitle(final String title) {
        // Runs on the UI thread because the call comes from the page through the JavaScript
        // interface.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setTitle(title);
            }
        });
    }

    @Override
    public void openSystemBrowser(String json) {
        try {
            // Opens "fileUrl" as given, with no URL-decoding. Bad JSON is printed and ignored.
            JSONObject jsonObject = new JSONObject(json);

            String openUrl = jsonObject.getString("fileUrl");
            openBrowser(openUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showTitleRightActionView(final String json) {
        // Same effect as the bridge message of the same name, posted to the UI thread before views
        // are touched.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    boolean isHide = jsonObject.getBoolean("isHide");
                    if (rightAddNewLl != null) {
                        rightAddNewLl.setVisibility(isHide ? View.GONE : View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public AgentWeb getAgentWeb() {
        // Gives other code access to the container; it is null until initWebview has run.
        return mAgentWeb;
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        // Runs only if some app can handle image capture. A null output Uri means no activity is
        // started and no result arrives.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            Uri imageUri = null;
            File file = null;
            if (isAndroidQ) {  // Android 10 使用图片uri加载
                imageUri = createImageUri();
            } else {
                try {
                    file = createImageFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (file != null) {
                    mCameraImagePath = file.getAbsolutePath();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
                    } else {
                        imageUri = Uri.fromFile(file);
                    }
                }
            }

            // Stored even when null, so onActivityResult on Android 10 and above reads the Uri
            // used for this capture.
            mCameraUri = imageUri;
            if (imageUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                // The write grant lets the camera app write the photo into the given Uri.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, requestOpenCamera);
            }
        }
    }

    /**
     * Set only on versions below Android 10; onActivityResult builds the result Uri from it.
     */
    private String mCameraImagePath;

    private File createImageFile() throws IOException {
        // The name follows the "yyyyMMdd_HHmmss" pattern plus ".png", so two captures within the
        // same second get the same name.
        String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()).concat(".png");
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }
        File tempFile = new File(storageDir, fileName);
        // Returns null when external storage is not mounted, which makes openCamera skip launching
        // the camera.
        if (!Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(tempFile))) {
            return null;
        }
        return tempFile;
    }

    private Uri mCameraUri;

    private Uri createImageUri() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            // Inserts an empty image row and returns its content Uri for the camera to write into;
            // it uses external storage when mounted and internal storage otherwise.
            return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            return getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
    }

    /**
     * 用户信息更新后通知页面
     *
     * @param event
     */
    @Subscribe
    public void onEvent(EventUtil event) {
        // After the user info changes, the page receives navtiveCallback with "7" and the current
        // token. A plain @Subscribe runs on the thread that posted the event.
        if (event.getMsg().equals("update_userinfo")) {
            mAgentWeb.getJsAccessEntrace().quickCallJs("navtiveCallback", "7", App.getInstance().getToken());
        }
    }

    /**
     * 获取身份证
     */
    public void openScanIdCardActivity() {
        if (hasCameraPermission()) {
            // The result comes back through onActivityResult under REQUEST_SCAN_ID_CARD and goes
            // on to handleScanIdCard.
            startActivityForResult(new Intent(mContext, ScanIdCardActivity.class), ScanIdCardActivity.REQUEST_SCAN_ID_CARD);
        } else {
            if (cameraPermissionAsked && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                CommonUtils.showNoPermissionDialog(this, "\u6d77\u5357\u5de5\u4f1a\u4e91\u8bf7\u6c42\u83b7\u53d6\u6444\u50cf\u5934\u6743\u9650", REQUEST_PERMISSION_CAMERA_CODE);
                return;
            }
            cameraPermissionAsked = true;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    REQUEST_PERMISSION_CAMERA_CODE);
        }
    }

    /**
     * 扫描身份证回调
     *
     * @param resultJson
     */
    private void handleScanIdCard(String resultJson) {
        // A null or empty result is ignored.
        if (resultJson == null || "".equals(resultJson)) {
            return;
        }
        try {
            JSONObject cardObj = new JSONObject(resultJson);
            // A JSON object without "cardNumber" is ignored; with it, the fields are renamed
            // (cardNumber to idCardNum, birth to birthday, address to domicileAddress), and
            // missing fields become "" through optString.
            if (cardObj.has("cardNumber")) {
                JSONObject obj = new JSONObject();
                obj.put("idCardNum", cardObj.optString("cardNumber"));
                obj.put("name", cardObj.optString("name"));
                obj.put("sex", cardObj.optString("sex"));
                obj.put("nation", cardObj.optString("nation"));
                obj.put("birthday", cardObj.optString("birth"));
                obj.put("domicileAddress", cardObj.optString("address"));
                // The card data reaches the page as JSON text in the second argument of
                // navtiveCallback, with "17" as the first.
                mAgentWeb.getJsAccessEntrace().quickCallJs("navtiveCallback", "17", obj.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showShortToast("\u626b\u63cf\u5931\u8d25");
        }
    }

    /**
     * 检查二维码相机权限
     */
    private void checkQrCodeCameraPermission() {
        if (hasCameraPermission()) {
            // The scanner opens with request code 0 and the extras "title" and "isWriteOff" set to
            // true.
            mIntent = new Intent(mContext, ScanQRCodeActivity.class);
            mIntent.putExtra("title", "\u626b\u4e00\u626b");
            mIntent.putExtra("isWriteOff", true);
            startActivityForResult(mIntent, 0);
            //埋点
            MobleInfo.onEventObject(mContext, "event_scan", MobleInfo.getInstallMap(mContext));
        } else {
            if (cameraPermissionAsked && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                CommonUtils.showNoPermissionDialog(this, "\u6d77\u5357\u5de5\u4f1a\u4e91\u8bf7\u6c42\u83b7\u53d6\u6444\u50cf\u5934\u6743\u9650", REQUEST_PERMISSION_CAMERA_CODE);
                return;
            }
            cameraPermissionAsked = true;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    REQUEST_PERMISSION_CAMERA_CODE);
        }
    }

}

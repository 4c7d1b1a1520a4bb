/*
 * Base for the app's screens. onCreate sets up view injection, swipe-back, the loading dialog and
 * the cache helpers, then hands over to the subclass's init, so those members are ready inside
 * init. Subclasses get an injected title bar with show and hide helpers, one reused Toast, and
 * network flows for comment lists, posting, likes, comment writing and coupon write-off. Each flow
 * reports back through an empty protected hook that a subclass overrides. A share panel built as a
 * PopupWindow routes taps to Umeng ShareAction, to the clipboard or to saving an image, and
 * reports the outcome through onShareCallBack. Permission checks, a grayscale decor-view filter
 * and a Handler-based UI refresh complete the class.
 */
package com.gartatec.hngh.base;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartatec.hngh.App;
import com.gartatec.hngh.AppConfig;
import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.login.LoginActivity;
import com.gartatec.hngh.activity.member.MemberCertificationActivity;
import com.gartatec.hngh.activity.news.NewsDetailActivity;
import com.gartatec.hngh.callback.MyCacheCallBack;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.model.BannerInfo;
import com.gartatec.hngh.model.EventUtil;
import com.gartatec.hngh.utils.CacheInfo;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.ConvertToTranslucent;
import com.gartatec.hngh.utils.MobleInfo;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.SPUtil;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;
import com.gartatec.hngh.view.TipsDialog;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Implements Callback.Cancelable with a cancel that does nothing and an isCancelled that returns
 * false, so an instance never reports itself as cancelled.
 */
public abstract class BaseActivity extends AppCompatActivity implements Callback.Cancelable {

    /**
     * Message code that mHandleMessage matches before calling onUIThreadTodo; toRefreshUI is the
     * only place here that sends it.
     */
    static final int toRefreshUIFlag = 0x10000; //刷新UI

    /**
     * Holds the activity itself. Toasts, dialogs, intents and CommonUtils built here all go
     * through it, so those helpers cannot work before onCreate has run.
     */
    public Context mContext; // 上下文 在onCreate 方法中赋值
    /**
     * One Toast is shared by the short and long helpers, so a new message replaces the text of the
     * toast already on screen instead of queuing behind it.
     */
    private Toast mToast;

    /**
     * Sent by queryCommentList and never advanced in this class; doPostComment resets it to 1
     * before it reloads. For example, page 2 with PAGE_SIZE 10 asks for the second block of ten
     * comments.
     */
    protected int page = 1;    //  当前页
    protected int PAGE_SIZE = 10;  //  每页大小

    public final int STATUS_SUCCESS = 200;  // 请求成功

    public final int NO_DATA = 306;  // 接口无数据时 code 为 306

    public final String STATUS_FLAG = "code";  // 状态
    public final String STATUS_MESSAGE = "message";  // 信息

    public final int REQUEST_PERMISSION_LOCALTION_CODE = 911;                                //定位

    public final int REQUEST_PERMISSION_STORAGE_CODE = 912;                                   //存储

    public final int REQUEST_PERMISSION_CAMERA_CODE = 913;

    public final int REQUEST_PERMISSION_PHONE_STATE_CODE = 914;


    public final int REQUEST_CODE_CHOOSE = 921;

    /**
     * Reused for the intents that the login and certification dialogs start, so it holds whichever
     * intent was built last.
     */
    public Intent mIntent;

    public List<String> mPaths;

    public static final int TAB_CODE = 1900;
    public static final int CITY_CODE = 1901;

    /**
     * Filled from CommonUtils.getCache() in onCreate, before init runs; getCache returns this same
     * reference.
     */
    public CacheInfo mCaChe;

    protected CommonUtils mCommonUtils;

    /**
     * Remembers the banner most recently passed to bannerSkipNews.
     */
    private BannerInfo bannerInfo;

    private TextView etComm;


    /**
     * Set per instance from the runtime class, so log lines written by a subclass carry that
     * subclass's simple name rather than BaseActivity.
     */
    public String TAG = getClass().getSimpleName();

    protected static float defaultLight;
    protected static int defaultLightMode;

    // 分享参数
    protected PopupWindow sharePop;
    protected View sharePopView;

    // 事件工具类
    protected EventUtil eventUtil;

    // 是否使用友盟统计
    protected boolean isUseUmeng = false;

    /**
     * Created in onCreate with mode argument 1. The show and dismiss helpers null-check it, so
     * calls made before onCreate do nothing.
     */
    TipsDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The analytics flag is read from preferences once per activity, with false as the
        // default. A later change to the stored value only affects activities created afterwards,
        // because onResume and onPause consult this field alone.
        isUseUmeng = (Boolean) SPUtil.get("isAgreementAppXX", false);
        //设置activity切入动画
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        // Injection runs before init, so the @ViewInject title-bar fields below are already filled
        // when a subclass first touches them.
        x.view().inject(this);
        // SwipeBackHelper needs matching onCreate, onPostCreate and onDestroy calls from the same
        // activity; this class makes all three. The chained settings configure edge width,
        // sensitivity, a transparent scrim and the offset of the page below.
        SwipeBackHelper.onCreate(this);
        //获取当前页面的SwipeBackLayout.
        SwipeBackHelper.getCurrentPage(this)
                .setSwipeBackEnable(true)
                .setSwipeEdge(50)  //可识别的距离。(dp)
                .setSwipeSensitivity(0.5f) // 0~1,值越小越灵敏
                .setScrimColor(0x00000000) // 底层阴影颜色
                .setSwipeRelateEnable(true)
                .setSwipeRelateOffset(500);
        // The dialog, the helpers and the cache are built before init, so a subclass may show
        // loading or read the cache during its own setup.
        loadingDialog = new TipsDialog(BaseActivity.this, 1);
        mCommonUtils = new CommonUtils(this.mContext);
        mCaChe = CommonUtils.getCache();
        init(savedInstanceState);

        // Only API level 26 exactly is left free to rotate; any other level, such as 25 or 28, is
        // locked to portrait.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) // android 8.0 以外固定竖屏
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//固定竖屏
        }
        //实现沉浸式状态栏
        ConvertToTranslucent.convertActivityToTranslucent(this);
    }

    public CacheInfo getCache() {
        return mCaChe;
    }

    /**
     * Subclass setup hook. onCreate calls it after the context, dialog, helpers and cache are
     * ready, but before the orientation lock and the translucent status bar are applied.
     */
    protected abstract void init(Bundle savedInstanceState);

    public void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        }
    }

    /**
     * Works like showLoading but sets the dialog text first; writeComment and writeOff use it to
     * show their own progress text.
     */
    public void showLoading(String tips) {
        if (loadingDialog != null) {
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setLoadingText(tips);
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The message appears only if the dialog was still showing; if it had already been dismissed,
     * the toast is skipped too. The error path of writeOff relies on this overload.
     */
    public void dismissLoading(String message) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            showShortToast(message);
        }
    }

    //标题
    @ViewInject(R.id.title_tv)
    public TextView title_tv;
    @ViewInject(R.id.search_et)
    public EditText search_et;
    @ViewInject(R.id.submit_tv)
    public TextView submit_tv;
    //头部布局
    @ViewInject(R.id.titleLayoutRl)
    public RelativeLayout titleLayoutRl;
    //返回按钮
    @ViewInject(R.id.back_iv)
    public ImageView back_iv;
    @ViewInject(R.id.right_iv)
    public ImageView right_iv;
    @ViewInject(R.id.left_tv)
    public TextView left_tv;
    @ViewInject(R.id.finish_iv)
    public ImageView finish_iv;

    /**
     * Switches the header from search mode back to title mode, so calling it after
     * showSearchViewAndInput hides the search field. Both views are null-checked here, unlike the
     * other header helpers, which assume the injected views exist.
     */
    @Override
    public void setTitle(CharSequence title) {
        MyLog.i("setTitle", "setTitle");
        if (search_et != null) {
            search_et.setVisibility(View.GONE);
        }
        if (title_tv != null) {
            title_tv.setVisibility(View.VISIBLE);
            title_tv.setText(title);
        }
    }

    public TextView getTitleTv() {
        return title_tv;
    }

    /**
     * Assumes title_tv was injected; unlike setTitle, it makes no null check.
     */
    public void setTitleTvColor(int color) {
        title_tv.setTextColor(color);
    }

    public void setTitleBarBgColor(int color) {
        if (titleLayoutRl != null) {
            titleLayoutRl.setBackgroundColor(color);
        }
    }

    /**
     * 显示或隐藏头部导航栏
     *
     * @param isShow
     */
    public void showOrHideTitleBar(boolean isShow) {
        // GONE removes the header from layout entirely, so the content below moves up into its
        // space rather than leaving a gap.
        titleLayoutRl.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Replaces the title with the search field. With isShowKey true the field takes focus and
     * shows its cursor. With false it becomes unfocusable, so tapping it does not start text
     * entry.
     */
    public void showSearchViewAndInput(boolean isShowKey) {
        search_et.setVisibility(View.VISIBLE);
        title_tv.setVisibility(View.GONE);
        if (isShowKey) {
            search_et.setFocusable(true);
            search_et.setCursorVisible(true);
            search_et.setFocusableInTouchMode(true);
            search_et.requestFocus();
        } else {
            search_et.setCursorVisible(false);
            search_et.setFocusable(false);
            search_et.setFocusableInTouchMode(false);
        }
    }

    /**
     * Returns the trimmed query; for example, "  news " gives "news".
     */
    public String getSearchEtContent() {
        return search_et.getText().toString().trim();
    }

    // 设置提交按钮字体颜色
    public void setSubmitTvTextColor(int color) {
        submit_tv.setTextColor(color);
    }

    //设置左侧返回按钮样式
    public void setLeftTvBackground(int res) {
        back_iv.setVisibility(View.VISIBLE);
        back_iv.setImageResource(res);
    }

    /**
     * The text label replaces both icon buttons. A later setLeftTvBackground shows the back icon
     * again but leaves this label visible as well.
     */
    public void setLeftTvText(String leftText) {
        left_tv.setVisibility(View.VISIBLE);
        left_tv.setText(leftText);
        back_iv.setVisibility(View.GONE);
        finish_iv.setVisibility(View.GONE);
    }

    //显示提交按钮
    public void showSubmitTv(String submitTvText) {
        submit_tv.setVisibility(View.VISIBLE);
        // An empty string keeps the text the layout already had; any other value replaces it. A
        // null argument would throw at equals.
        if (!submitTvText.equals("")) {
            submit_tv.setText(submitTvText);
        }
        // The text button and the right icon share the header's right side, so this hides
        // right_iv. setRightIvImgRes shows the icon again without hiding the text.
        right_iv.setVisibility(View.GONE);
    }

    /**
     * Forces a single line that ends in an ellipsis, so a long label is cut short instead of
     * wrapping the header.
     */
    public void setSubmitMaxEms() {
        submit_tv.setVisibility(View.VISIBLE);
        submit_tv.setLines(1);
        submit_tv.setSingleLine(true);
        submit_tv.setEllipsize(TextUtils.TruncateAt.END);
    }

    public EditText getTitleEditText() {
        return search_et;
    }

    public TextView getSubmitTv() {
        return submit_tv;
    }

    public void hideSubmitTv() {
        submit_tv.setVisibility(View.GONE);
    }

    /**
     * Places the drawable to the right of the text with 5 px of padding. The IntrinsicBounds
     * variant sizes the drawable itself, so no setBounds call is needed.
     */
    public void setSubmitTvDrawable(Drawable drawable) {
        submit_tv.setVisibility(View.VISIBLE);
        submit_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        submit_tv.setCompoundDrawablePadding(5);
    }

    public void showRightIv() {
        right_iv.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the same right_iv that showRightIv and setRightIvImgRes make visible.
     */
    public void hideShareIv() {
        right_iv.setVisibility(View.GONE);
    }

    public void showFinishIv() {
        finish_iv.setVisibility(View.VISIBLE);
    }

    public void setRightIvImgRes(int res) {
        right_iv.setImageResource(res);
        right_iv.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Middle call of the SwipeBackHelper lifecycle trio started in onCreate.
        SwipeBackHelper.onPostCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session calls happen only when the stored flag was true at onCreate; onPause
        // checks the same field, so the start and end calls stay in pairs.
        if (isUseUmeng) {
            MobclickAgent.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isUseUmeng) {
            MobclickAgent.onPause(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Final call of the SwipeBackHelper trio; it releases the helper's state for this
        // activity.
        SwipeBackHelper.onDestroy(this);
    }

    public void showShortToast(String msg) {
        // Any exception from building or showing the toast is caught and dropped, so callers need
        // no try. CENTER gravity with zero offsets puts the toast mid-screen.
        try {
            if (mToast == null) {
                mToast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
            } else {
                mToast.setText(msg);
                mToast.setDuration(Toast.LENGTH_SHORT);
            }
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.show();
        } catch (Exception e) {}
    }

    public void showShortToast(int msg) {
        // The resource id is resolved first. An unknown id throws from getString before the
        // guarded code is reached.
        showShortToast(mContext.getString(msg));
    }

    /**
     * Unlike the short variant, this has no catch and sets no gravity. The shared Toast keeps
     * whatever gravity it last had, including the centre gravity set by showShortToast.
     */
    public void showLongToast(String msg) {
        if (mToast == null) {
            mToast = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
        } else {
            mToast.setText(msg);
            mToast.setDuration(Toast.LENGTH_LONG);
        }
        mToast.show();
    }

    public void showLongToast(int msg) {
        showLongToast(mContext.getString(msg));
    }

    public void cancelToast() {
        if (mToast != null) {
            // Cancels the shared toast, whichever helper last showed it.
            mToast.cancel();
        }
    }


    // ****************************** 咨询和评论 start *****************************

    private String requestUrl = "";

    /**
     * 文章-请求评论列表接口
     * 子类在 resolveCommentListData 中接受列表数据用于显示
     *
     * @param target_id   id
     * @param target_type
     * @param requestUrl  请求地址
     */
    protected void queryCommentList(final String target_id, final String target_type, String requestUrl) {
        // Saved so that doPostComment can reload the same list after a post succeeds; it stays
        // empty until this method runs once.
        this.requestUrl = requestUrl;
        showLoading();
        RequestParams params = new RequestParams(Urls.getRequestUrl(requestUrl)); //请求评论列表
        params.addBodyParameter("target_id", target_id);
        params.addBodyParameter("target_type", target_type);
        // Paging values travel as strings; for example, page 1 and PAGE_SIZE 10 become "1" and
        // "10".
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("page_size", PAGE_SIZE + "");
        // Only the network result is handed to resolveCommentListData: the cached copy of the
        // same page, delivered first, would otherwise be added (and the page advanced) twice.
        HttpUtils.getCacheData(params, new MyCacheCallBack<String>() {
            @Override
            public void onCacheData(String result) {
                // The cached reply also ends the loading state and fires refreshSuccess. Those
                // hooks can therefore run once for the cached copy and again in onSuccess.
                dismissLoading();
                refreshSuccess();
                JSONObject json;
                // For malformed JSON the trace is printed.
                try {
                    json = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(String result) {
                dismissLoading();
                refreshSuccess();
                JSONObject json;
                try {
                    json = new JSONObject(result);
                    // Reached only for parseable JSON. A parse failure skips the hook and leaves
                    // the subclass's list as it was.
                    resolveCommentListData(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors still call refreshSuccess, so a subclass's end-of-request handling runs
                // whatever the outcome.
                refreshSuccess();
                dismissLoading();
            }

            @Override
            public void onNetWorkData(String result) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 获取评论列表的数据后，子类需要重写此方法
     *
     * @param json
     */
    protected void resolveCommentListData(JSONObject json) {
    }

    /**
     * 请求成功后的操作
     */
    protected void refreshSuccess() {
    }

    private PopupWindow popupWindow;

    /**
     * Builds a fresh bottom comment popup on each call; the popup is held only by its own
     * listeners. The confirm button hands targetId and the typed text to postComment, which a
     * subclass overrides to send the comment.
     */
    public void showCommentView(final String targetId, View parentView) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.comment_pop_layout, null);
        final EditText contentEt = (EditText) contentView.findViewById(R.id.comment_pop_content_et);
        final TextView input_status_tv = (TextView) contentView.findViewById(R.id.input_status_tv);
        // The popup is built non-focusable and then made focusable, touchable and
        // outside-touchable, so the EditText can receive keyboard input and a tap outside closes
        // the popup.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        contentEt.setFocusable(true);
        contentEt.setFocusableInTouchMode(true);
        contentEt.requestFocus();

        contentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Live counter; typing "hello" shows "（5/500）". It counts characters but does not
                // cap them.
                input_status_tv.setText("（" + s.toString().length() + "/500）");
            }
        });
        //显示软件盘
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state, so it opens the keyboard when it is
        // hidden.
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        contentView.findViewById(R.id.comment_pop_cancle_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.comment_pop_confirm_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a truly empty string is rejected; whitespace-only text such as "  " still
                // reaches postComment. writeComment, by contrast, trims before its check.
                if (contentEt.getText().toString().equals("")) {
                    showShortToast("评论内容不能为空！");
                    return;
                }
                //评论
                postComment(targetId, contentEt.getText().toString());
                popupWindow.dismiss();
            }
        });
        // ADJUST_RESIZE lets the popup sit above the keyboard instead of behind it.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Alpha 0xb0 over black gives a dim, translucent backdrop. A background drawable also lets
        // outside touches dismiss a PopupWindow.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 评论成功
     */
    protected void commentSuccess(final int status) {
    }

    /**
     * 在评论弹窗中点击提交后回调，子类重写此方法提交评论
     *
     * @param post   评论对象的id
     * @param result 评论内容
     */
    protected void postComment(String post, String result) {
    }

    /**
     * 提交评论
     *
     * @param requestUrl 请求的地址
     * @param targetId   文章或商家的id
     * @param targetType 评论对象类型
     * @param content    评论内容
     * @param reply_id   这条文章评对哪个人评论(楼中楼功能)
     */
    protected void doPostComment(String requestUrl, final String targetId, final String targetType, final String content, String reply_id) {
        // Posts to the given URL, but the reload after success uses the URL saved by the last
        // queryCommentList. That method must therefore have run for the reload to target the right
        // list.
        showLoading();
        RequestParams params = new RequestParams(Urls.getRequestUrl(requestUrl)); //提交评论
        params.addBodyParameter("target_id", targetId);
        params.addBodyParameter("target_type", targetType);
        params.addBodyParameter("content", content);
        // reply_id is sent only when non-empty: null or "" posts a top-level comment, and any
        // other value posts a reply to that comment.
        if (!TextUtils.isEmpty(reply_id)) {
            params.addBodyParameter("reply_id", reply_id);
        }
        HttpUtils.post(params, new RequestCallBack() {

            @Override
            public void onSuccessBack(JSONObject json) {
                dismissLoading();
                // A missing code reads as 0 through optInt. That counts as failure and shows the
                // server's message.
                int status = json.optInt(STATUS_FLAG);
                if (STATUS_SUCCESS == status) {
                    showShortToast("提交成功");
                    dismissPopupWindow();
                    // 重新请求评论列表（从第一页起，新评论在最前）
                    page = 1;
                    queryCommentList(targetId, targetType, BaseActivity.this.requestUrl);
                } else {
                    showShortToast(json.optString(STATUS_MESSAGE));
                }
            }

            @Override
            public void onFailBack(JSONObject json) {
                showShortToast("请求出错，请稍后重试");
                dismissLoading();
            }

            @Override
            public void onRequestError(Throwable ex) {
                dismissLoading();
                showShortToast("请求出错，请稍后重试");
            }
        });
    }

    /**
     * 关闭弹窗
     */
    protected void dismissPopupWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    // ********************************咨询和评论 end*************************************

    protected Handler mHandler = new Handler() {
        // Forwards each message to mHandleMessage, so subclasses override that method rather than
        // the handler. A Handler built without a Looper binds to the thread that constructs the
        // activity.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mHandleMessage(msg);
        }
    };

    /**
     * A subclass that overrides this must call super, or toRefreshUI will stop reaching
     * onUIThreadTodo.
     */
    protected void mHandleMessage(Message msg) {
        if (toRefreshUIFlag == msg.what) {
            onUIThreadTodo();
        }
    }

    /**
     * 更新UI
     */
    protected void onUIThreadTodo() {
    }

    /**
     * 通知更新UI
     */
    public void toRefreshUI() {
        // May be called from a background thread, because the message is handled on the handler's
        // thread. Each call queues its own message, so three calls run onUIThreadTodo three times.
        mHandler.sendEmptyMessage(toRefreshUIFlag);
    }


    @Override
    public void cancel() {

    }


    @Override
    public boolean isCancelled() {
        return false;
    }

    /**
     * 判断是否已经登录
     *
     * @return
     */
    protected boolean checkLogin() {
        // Returns true at once when a user is logged in. Otherwise it shows a dialog and returns
        // false straight away; the dialog's OK button opens LoginActivity later, so the caller's
        // action does not continue after login.
        if (null == App.getInstance().getUserInfo()) {
            new TipsDialog(mContext)
                    .setTitle("温馨提示")
                    .setOkText("去登录")
                    .hideCloseImageView()
                    .setContentText("您还没有登录")
                    .setOnOkAndCancelClickListener(new TipsDialog.OnOkAndCancelClickListener() {
                        @Override
                        public void onOkClick(TipsDialog dialog) {
                            dialog.dismiss();
                            mIntent = new Intent(mContext, LoginActivity.class);
                            startActivity(mIntent);
                        }

                        @Override
                        public void onCancelClick(TipsDialog dialog) {
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            return true;
        }
        return false;
    }

    /**
     * 检查会员等级，未认证或审核中时弹窗提示
     *
     * @return
     */
    protected boolean checkVipLevel() {
        // Level 0 offers the member certification screen, and level 1 shows only a confirm dialog
        // about the pending application; both return false. Any other level, such as 2, returns
        // true without a dialog.
        if (App.getInstance().getVipLevel() == 0) {
            new TipsDialog(mContext)
                    .setTitle("温馨提示")
                    .setOkText("去认证")
                    .hideCloseImageView()
                    .setContentText("您还不是工会会员")
                    .setOnOkAndCancelClickListener(new TipsDialog.OnOkAndCancelClickListener() {
                        @Override
                        public void onOkClick(TipsDialog dialog) {
                            dialog.dismiss();
                            mIntent = new Intent(mContext, MemberCertificationActivity.class);
                            // The certification screen receives its header text through the
                            // "title" extra.
                            mIntent.putExtra("title", "会员认证");
                            startActivity(mIntent);
                        }

                        @Override
                        public void onCancelClick(TipsDialog dialog) {
                            dialog.dismiss();
                        }
                    }).show();
        } else if (App.getInstance().getVipLevel() == 1) {
            new TipsDialog(mContext).setOnlyConfirm()
                    .setConfirmText("确 定")
                    .setTitle("温馨提示")
                    .hideCloseImageView()
                    .setContentText("您的入会申请已提交，\n请耐心等待审核结果！")
                    .setOnConifrmClickListener(new TipsDialog.OnConfirmClickListener() {
                        @Override
                        public void onConfirmClick(TipsDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else {
            return true;
        }
        return false;
    }


    /**
     * 按 banner 的验证方式跳转新闻详情
     *
     * @param mBannerInfo
     */
    protected void bannerSkipNews(BannerInfo mBannerInfo, boolean checkLogin) {
        // Dispatches on the banner's validate mode. Mode 0 opens the detail page directly, mode 1
        // needs a login, and modes 2 to 4 need a login plus a member card model on the user. Any
        // other value, such as 5, does nothing, as does a null banner.
        bannerInfo = mBannerInfo;
        if (bannerInfo != null) {
            if (1 == bannerInfo.getValidateMode()) {  //需要登录
                if (checkLogin()) {
                    NewsDetailActivity.jumpNews(mContext, bannerInfo.getId(), "详情", bannerInfo.getDetailUrl(),"","");
                }
            } else if (2 == bannerInfo.getValidateMode())
            {
                // Mode 2 flags the banner with setYaoDai(true) before the checks, so the flag is
                // set even when the jump is refused.
                bannerInfo.setYaoDai(true);
                // checkLogin() is evaluated first, so getUserInfo() is dereferenced only when a
                // user exists. A logged-in user without a member card model gets neither the jump
                // nor a dialog.
                if (checkLogin() && null != App.getInstance().getUserInfo().getMemberCardModel()) {
                    NewsDetailActivity.jumpNews(mContext, bannerInfo.getId(), "详情", bannerInfo.getDetailUrl(),"","");
                }
            } else if (3 == bannerInfo.getValidateMode())
            {
                if (checkLogin() && null != App.getInstance().getUserInfo().getMemberCardModel()) {
                    NewsDetailActivity.jumpNews(mContext, bannerInfo.getId(), "详情", bannerInfo.getDetailUrl(),"","");
                }
            } else if (4 == bannerInfo.getValidateMode())
            {
                if (checkLogin() && null != App.getInstance().getUserInfo().getMemberCardModel()) {
                    NewsDetailActivity.jumpNews(mContext, bannerInfo.getId(), "详情", bannerInfo.getDetailUrl(),"","");
                }
            } else if (bannerInfo.getValidateMode() == 0) {
                //不需要验证，直接跳转
                NewsDetailActivity.jumpNews(mContext, bannerInfo.getId(), "详情", bannerInfo.getDetailUrl(),"","");
            }
        }

    }


    /**
     * 资讯点赞与取消点赞
     */
    protected void informationLike(int type, String id, final int position) {
        // The loading dialog is cleared by onFinished after success and fail responses, and by
        // onRequestError after a request error.
        showLoading();
        RequestParams param = new RequestParams(Urls.getRequestUrl("/information/giveThumbsUp"));
        param.addBodyParameter("id", id);
        param.addParameter("type", type);
        HttpUtils.post(param, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject json) {
                showShortToast(json.optString(STATUS_MESSAGE));
                // Success and fail both pass the server code and the list position to zanSuccess,
                // so the subclass decides from the code whether to update the item at that
                // position.
                zanSuccess(json.optInt(STATUS_FLAG), position);
            }

            @Override
            public void onFailBack(JSONObject json) {
                zanSuccess(json.optInt(STATUS_FLAG), position);
                showShortToast(json.optString(STATUS_MESSAGE));
            }

            @Override
            public void onRequestError(Throwable ex) {
                dismissLoading();
                // This path makes a separate Toast instead of using the shared one, so it does not
                // replace a message already on screen.
                Toast.makeText(mContext, "请求出错，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dismissLoading();
            }
        });
    }

    protected void zanSuccess(int status,int position) {
    }

    /**
     * 评论文章或回复评论
     *
     * @param type 0为评论文章，其他为回复评论
     * @param id   文章id或者是要回复的评论的id
     */
    protected void writeComment(int type, String id, String content) {
        // Whitespace-only content such as "  " is rejected here, but the untrimmed original is
        // what gets sent.
        if (TextUtils.isEmpty(content.trim())) {
            showShortToast("评论内容不能为空");
            return;
        }
        showLoading("正在提交评论..");
        RequestParams param;
        // Type 0 posts to the article endpoint keyed by articleId; any other value, such as 1,
        // posts a reply keyed by commentId.
        if (type == 0) {
            param = new RequestParams(Urls.getRequestUrl("/information/writeComment"));
            param.addBodyParameter("articleId", id);
        } else {
            param = new RequestParams(Urls.getRequestUrl("/information/writeCommentReply"));
            param.addBodyParameter("commentId", id);
        }
        param.addBodyParameter("content", content);
        HttpUtils.post(param, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject json) {
                dismissLoading();
                showShortToast("评论提交成功");
                // commentSuccess receives the code after both success and fail responses; a
                // request error skips it.
                commentSuccess(json.optInt(STATUS_FLAG));
            }

            @Override
            public void onFailBack(JSONObject json) {
                dismissLoading();
                showShortToast(json.optString(STATUS_MESSAGE));
                commentSuccess(json.optInt(STATUS_FLAG));
            }

            @Override
            public void onRequestError(Throwable ex) {
                dismissLoading();
                showShortToast("评论失败，请稍后重试");
            }
        });
    }

    // ****************************** 优惠券核销 *****************************

    /**
     * 商户中心核销，isSuccess 是否成功 msg信息
     */
    protected void writeOffResponse(boolean isSuccess, String msg) {
    }

    /**
     * 核销
     */
    protected void writeOff(String sncode) {
        showLoading("正在核销...");
        RequestParams params = new RequestParams(Urls.getShopRequestUrl("/api/shop/verifySN"));  //优惠券核销
        // Sends the merchant token held by App together with the code, and uses the shop URL
        // builder instead of Urls.getRequestUrl.
        params.addParameter("token", App.getInstance().getMerchantToken());   //商户token
        params.addParameter("sn", sncode);   //sn码 （优惠券核销）
        MyLog.i(TAG, "核销参数-sn：" + sncode);
        HttpUtils.post(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                dismissLoading();
                MyLog.i(TAG, "核销结果-onSuccessBack：" + result.toString());
                // Success reports a fixed message, while failure forwards the server's message to
                // writeOffResponse.
                writeOffResponse(true, "核销成功");
            }

            @Override
            public void onFailBack(JSONObject result) {
                dismissLoading();
                MyLog.i(TAG, "核销结果-onSuccessBack：" + result.toString());
                writeOffResponse(false, result.optString(STATUS_MESSAGE));
            }

            @Override
            public void onRequestError(Throwable ex) {
                // Uses dismissLoading(String), so the error toast appears only if the loading
                // dialog was still visible. writeOffResponse is not called on this path.
                dismissLoading("请求出错，请稍后重试");
                MyLog.i(TAG, "核销结果-onRequestError：" + ex.getMessage());
            }
        });
    }

    // ****************************** 优惠券核销 end*****************************


    // ****************************** 分享 *****************************

    /**
     * 分享成功与取消
     *
     * @param success -1 - 取消  0 失败 1成功
     */
    public void onShareCallBack(int success) {

    }

    /**
     * 调用分享界面
     *
     * @param shareType    分享类型
     * @param shareTitle   分享标题
     * @param shareContent 分享概述
     * @param shareUrl     分享链接
     * @param shareCover   分享封面
     * @param anchor
     */
    protected void share(final int shareType, final String shareTitle,
                         final String shareContent, final String shareUrl, final UMImage shareCover, View anchor) {
        // Any earlier panel is dismissed, and the popup with all of its click listeners is built
        // again on each call, so the listeners use this call's arguments.
        dismissLoading();

        if (sharePop != null) {
            sharePop.dismiss();
            sharePop = null;
        }
        if (sharePop == null) {
            sharePop = new PopupWindow();

            sharePopView = getLayoutInflater().inflate(R.layout.share_layout,
                    null);

            // With clipping off and MATCH_PARENT in both directions, the dimmed popup covers the
            // whole window.
            sharePop.setClippingEnabled(false);
            sharePop.setContentView(sharePopView);
            sharePop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            sharePop.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
            sharePop.setFocusable(true);
            sharePop.setAnimationStyle(R.style.popwin_anim_style);
            ColorDrawable dw = new ColorDrawable(0xb0000000);
            sharePop.setBackgroundDrawable(dw);

            // 点击分享面板上方空白处关闭
            sharePopView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    // Lifting a finger above the top edge of news_share_bottom_ll closes the
                    // panel. For example, with that layout's top at 1200 px, releasing at y=300
                    // closes it and releasing at y=1300 does not. Returning true consumes every
                    // touch that reaches this view.
                    int height = sharePopView.findViewById(R.id.news_share_bottom_ll).getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP && y < height) {
                        sharePop.setOutsideTouchable(true);
                        sharePop.setFocusable(true);
                        sharePop.dismiss();
                    }
                    return true;
                }
            });

            // 分享到微信
            sharePopView.findViewById(R.id.share_wechat_tv).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Each platform button passes its media number to toshare and logs an
                            // analytics event together with install info.
                            toshare(1, shareType, shareTitle, shareContent,
                                    shareUrl, shareCover);
                            MobleInfo.onEventObject(mContext, "event_share_wechat", MobleInfo.getInstallMap(mContext));

                        }
                    });

            // 分享到朋友圈
            sharePopView.findViewById(R.id.share_circle_tv).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            toshare(2, shareType, shareTitle, shareContent,
                                    shareUrl, shareCover);
                            MobleInfo.onEventObject(mContext, "event_share_wechat_circle", MobleInfo.getInstallMap(mContext));
                        }
                    });
            // 分享到QQ
            sharePopView.findViewById(R.id.share_qq_tv).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            toshare(3, shareType, shareTitle, shareContent,
                                    shareUrl, shareCover);
                            MobleInfo.onEventObject(mContext, "event_share_qq", MobleInfo.getInstallMap(mContext));
                        }
                    });
            //分享到微博
            sharePopView.findViewById(R.id.share_wb_tv).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            toshare(4, shareType, shareTitle, shareContent,
                                    shareUrl, shareCover);
                            MobleInfo.onEventObject(mContext, "event_share_wb", MobleInfo.getInstallMap(mContext));
                        }
                    });

            // 分享复制链接或者保存图片
            TextView shareTextView = (TextView) sharePopView.findViewById(R.id.share_copy_or_save_tv);

            // shareType 1 relabels the extra button for copying the link and shareType 2 for
            // saving the image. Any other value keeps the layout's text, and the button's click
            // then does nothing.
            if (shareType == 1) {
                Drawable img = getResources().getDrawable(R.mipmap.share_copy_url);
                // Explicit bounds are needed because setCompoundDrawables, unlike the
                // IntrinsicBounds variant, draws the drawable with the bounds it is given.
                img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                shareTextView.setCompoundDrawables(null, img, null, null);
                shareTextView.setText("复制链接");
            } else if (shareType == 2) {
                Drawable img = getResources().getDrawable(R.mipmap.share_save_local);
                img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                shareTextView.setCompoundDrawables(null, img, null, null);
                shareTextView.setText("保存图片");
            }
            sharePopView.findViewById(R.id.share_copy_or_save_tv).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (shareType == 1) {
                                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                cmb.setText(shareUrl);
                                showShortToast("链接已复制到剪切板！");
                                sharePop.dismiss();
                                MobleInfo.onEventObject(mContext, "event_share_copy", MobleInfo.getInstallMap(mContext));
                            } else if (shareType == 2) {
                                // Saves the cover bitmap under a fixed file name, replacing any
                                // earlier save; the toast reports saveImg's boolean result.
                                if (saveImg(shareCover.asBitmap(), "邀请同事.jpg", mContext)) {
                                    showShortToast("保存成功！");
                                } else {
                                    showShortToast("保存失败，请重试！");
                                }
                                sharePop.dismiss();
                                MobleInfo.onEventObject(mContext, "event_share_save", MobleInfo.getInstallMap(mContext));
                            }
                        }
                    });
        }
        // showAtLocation uses the anchor only for its window, placing the panel at the bottom of
        // that window.
        sharePop.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        sharePop.update();
    }

    /**
     * 分享
     *
     * @param mediaType 1微信 2朋友圈 3qq 4微博
     * @param shareType 1链接 2 图片
     * @param shareTitle
     * @param shareContent
     * @param shareUrl
     * @param shareCover
     */
    protected void toshare(int mediaType, int shareType, String shareTitle, String shareContent,
                           String shareUrl, UMImage shareCover) {
        // The panel closes before the share screen opens.
        if (sharePop != null) {
            sharePop.dismiss();
        }

        ShareAction shareAction = new ShareAction(this);
        // Media numbers 1 to 4 choose the platform; any other value leaves ShareAction with no
        // platform set.
        if (mediaType == 1) { //微信
            shareAction.setPlatform(SHARE_MEDIA.WEIXIN);
        } else if (mediaType == 2) { //朋友圈
            shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
        } else if (mediaType == 3) { //QQ
            shareAction.setPlatform(SHARE_MEDIA.QQ);
        } else if (mediaType == 4) { //微博
            shareAction.setPlatform(SHARE_MEDIA.SINA);
        }
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(shareTitle);//标题
        web.setDescription(shareContent);//描述
        MyLog.i(TAG, "分享链接：" + shareUrl + "分享标题：" + shareTitle + " - 分享描述： " + shareContent);
        web.setThumb(shareCover);  //缩略图
        //消息对象
        if (shareType == 1) {
            shareAction.withMedia(web).setCallback(shareListener).share();
        } else {
            shareAction.withMedia(shareCover).setCallback(shareListener).share();
        }
    }

    // 分享回调
    private UMShareListener shareListener = new UMShareListener() {
        // Maps share outcomes to onShareCallBack: result gives 1, error 0 and cancel -1, and each
        // outcome also shows a toast.
        @Override
        public void onStart(SHARE_MEDIA platform) {
            MyLog.i(TAG, "分享开始：" + platform.getName());
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            MyLog.i(TAG, "分享成功的回调：" + platform.getName());
            showShortToast("分享成功");
            onShareCallBack(1);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            MyLog.i(TAG, "分享失败的回调：" + platform.getName() + "  ---  " + t.getMessage());
            showShortToast("分享失败");
            onShareCallBack(0);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            MyLog.i(TAG, "分享取消的回调：" + platform.getName());
            showShortToast("分享取消");
            onShareCallBack(-1);
        }
    };

    /**
     * Writes the bitmap as a JPEG at quality 100 into a hnghy folder under the path in the
     * EXTERNAL_STORAGE environment variable. It creates the folder when absent and deletes any
     * older file of the same name first. It returns false only when an IOException is thrown.
     */
    private boolean saveImg(Bitmap saveImg, String name, Context mContext) {
        FileOutputStream fileOutputStream;
        try {
            String path = System.getenv("EXTERNAL_STORAGE");
            String imgPath = path + "/hnghy/";
            File dirFile = new File(imgPath);

            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }

            MyLog.i(TAG, "SaveImg - file uri==>" + imgPath);
            File myCaptureFile = new File(imgPath + name);
            if (myCaptureFile.exists()) {
                myCaptureFile.delete();
            }

            fileOutputStream = new FileOutputStream(myCaptureFile);
            saveImg.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.close();
            Uri uri = Uri.fromFile(myCaptureFile);
            // A media-scanner broadcast for the new file lets gallery apps list it.
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

            return true;

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }


    // ****************************** 权限检测 start *****************************\

    // 定位
    protected boolean hasLocationPermissions() {
        // These checks only test the permission's current state; asking the user for a permission
        // is left to the callers.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    // 闪光灯/相机
    protected boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    // 存储卡
    protected boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    // 手机
    protected boolean hasPhoneStatePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    // ****************************** 权限检测 end*****************************\

    public void jumpXXActivity() {
        // Opens the detail screen with an empty id and a fixed URL from AppConfig instead of an
        // article.
        NewsDetailActivity.jumpNews(mContext, "", "隐私协议", AppConfig.UserXX, "","");
    }


    public void jumpXzActivity() {
        NewsDetailActivity.jumpNews(mContext, "", "用户服务协议", AppConfig.UserXz, "","");
    }

    /**
     * 设置灰色主题
     */
    public void setDarkStyle() {
        // Saturation 0 maps each colour to its gray level, and the paint's filter applies to the
        // whole decor view through its hardware layer. The check skips the work when the layer is
        // already hardware, so no filter is added if the view already had a hardware layer.
        MyLog.d("getStyle", "getLayerType()" + getWindow().getDecorView().getLayerType());
        if (View.LAYER_TYPE_HARDWARE != getWindow().getDecorView().getLayerType()) {
            Paint paint2 = new Paint();
            ColorMatrix cm2 = new ColorMatrix();
            cm2.setSaturation(0);
            paint2.setColorFilter(new ColorMatrixColorFilter(cm2));
            getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, paint2);
        }
    }

    /**
     * 设置默认状态
     */
    public void setDefaultStyle() {
        MyLog.d("getStyle", "getLayerType()" + getWindow().getDecorView().getLayerType());
        // Switching to LAYER_TYPE_NONE with a null paint drops the gray filter; nothing happens
        // when no layer is set.
        if (getWindow().getDecorView().getLayerType() != View.LAYER_TYPE_NONE) {
            getWindow().getDecorView().setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }
}

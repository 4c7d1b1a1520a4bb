/*
 * Gathers static Android helpers used across the app: unit and screen measurement, banner and
 * refresh-list setup, date parsing and formatting, input checks, asset and resource lookup,
 * clearing the session on logout, and builders for dialogs, pickers and popups. Many static
 * methods read the static mContext, which only the constructor sets. A CommonUtils instance must
 * therefore exist before readAssetsTxt, getWeathearIcon, showSelectPop, the label-to-code lookups,
 * call12351 or clearUserInfoCache are used. The instance itself runs the like/unlike request,
 * whose callback updates the TextView kept in a field. The date helpers share one per-thread
 * formatter slot, and the full-screen check caches its first answer in two volatile flags.
 */
package com.gartatec.hngh.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gartatec.hngh.App;
import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.SplashActivity;
import com.gartatec.hngh.activity.login.LoginActivity;
import com.gartatec.hngh.activity.merchant.MerchantLoginActivity;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.model.CommonModel;
import com.gartatec.hngh.model.EventUtil;
import com.gartatec.hngh.model.KnbfFinalCheckModel;
import com.gartatec.hngh.model.UserInfo;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;
import com.gartatec.hngh.view.MySheetPop;
import com.gartatec.hngh.view.TipsDialog;
import com.gartatec.hngh.view.addresspicker.AddressPickerView;
import com.gartatec.hngh.view.datepicker.CustomDatePicker;
import com.gartatec.hngh.view.good.GoodView;
import com.just.agentweb.AgentWebConfig;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.youth.banner.Banner;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class CommonUtils {

    /**
     * Holds at most one logout dialog. showLogoutDialog builds a dialog only while this is null,
     * and the dialog's dismiss listener sets it back to null.
     */
    public static TipsDialog dialog;
    /**
     * Each constructor call overwrites this, so the most recently built CommonUtils supplies the
     * context for every static helper that reads it.
     */
    private static Context mContext;
    /**
     * Keeps the latest sheet popup so that its item-click handler can dismiss it.
     */
    private static MySheetPop popWindow;
    private static LayoutInflater mInflater;
    /**
     * The TextView from the latest commonClickZanOrLike call. The request callback reads it to
     * change the count and the icon.
     */
    private TextView tvZanOrCollect;
    private GoodView mGoodView;
    /**
     * Minute-precision format shared by the date pickers, which need their range and start strings
     * in exactly this form.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    /**
     * One SimpleDateFormat per thread. Both getDateFormat overloads reuse it until a different
     * pattern is asked for.
     */
    private static ThreadLocal<SimpleDateFormat> DateLocal = new ThreadLocal<SimpleDateFormat>();
    private static CustomDatePicker dataPicker;
    private static String TAG = "CommonUtils";
    private static final String NAVIGATION = "navigationBarBackground";
    /**
     * Once this is true, isAllScreenDevice returns the cached mIsAllScreenDevice without measuring
     * the display again.
     */
    private static volatile boolean mHasCheckAllScreen;
    private static volatile boolean mIsAllScreenDevice;

    /**
     * Besides setting mContext, this creates the GoodView that animates +1 and -1, so
     * commonClickZanOrLike only works on an instance built here.
     */
    public CommonUtils(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mGoodView = new GoodView(mContext);
    }

    /**
     * 用于获取设备的dip
     *
     * @param context
     * @param dip
     * @return
     */
    public static int dipToPix(Context context, int dip) {
        // applyDimension multiplies by the display density and the cast truncates: 3 dp at density
        // 2.75 is 8.25 and returns 8.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    /**
     * 把px转换为dip
     *
     * @param context
     * @return
     */
    public static int px2sp(Context context, float pxValue) {
        // Adding 0.5 before the int cast rounds to the nearest value. 32 px at scaledDensity 3 is
        // 10.67, plus 0.5 gives 11.17, returned as 11.
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 获取手机的宽度
     *
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {
        // Reads the current metrics of the default display, so the width follows the current
        // orientation.
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * 获取cache
     *
     * @return
     */
    public static CacheInfo getCache() {
        // This fixed directory is used only when no instance has set mContext; otherwise the app's
        // cache directory is used.
        String path = "/data/data/com.gartatec.hngh/shared_prefs/";
        if (mContext != null) {
            path = mContext.getCacheDir().getAbsolutePath();
        }
        MyLog.d("getCache 信息:", path);
        return CacheInfo.get(new File(path), 50 * 1000 * 1000, Integer.MAX_VALUE);
    }

    /***
     * 清除所有用户缓存
     */

    public static void clearUserInfoCache() {
        // Each of the three records is removed from the disk cache and its in-memory copy on App
        // is set to null, so neither copy survives logout.
        getCache().remove("userInfoKey");
        getCache().remove("service_info");
        App.getInstance().setUserInfo(null);
        getCache().remove("flyzZxsqModelInfo");
        App.getInstance().setFlyzInfo(null);
        getCache().remove(KnbfFinalCheckModel.knbfFinalCheckModelKey);
        App.getInstance().setKnbfInfo(null);
        // Needs mContext from the constructor, as do the web view database deletions below.
        FileCacheUtils.cleanExternalCache(mContext);
        // Failures while clearing web view storage are printed and swallowed, so the cache
        // clearing above still stands.
        try {
            mContext.deleteDatabase("webview.db");
            mContext.deleteDatabase("webviewCache.db");
            AgentWebConfig.clearDiskCache(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /***
     * 设置简单的Banner属性
     */
    public static void setBannerAttribute(final float height, final Context context, final Banner banner) {
        // Delegates with round set to false, which BannerImageLoader receives for square corners.
        setRoundBanner(height, context, banner, false);

    }

    /***
     * 设置圆角的Banner属性
     */
    public static void setRoundBanner(final float height, final Context context, final Banner banner, boolean round) {
        if (banner != null) {
            // Sizing is posted so it runs after layout, when getWidth returns the measured width
            // instead of 0.
            banner.post(new Runnable() {
                @Override
                public void run() {
                    int width = banner.getWidth();
                    int height1 = 0;
                    // A height of 0 means 16:9 taken from the width. A banner 1080 px wide gets
                    // 1080 * 9 / 16 = 607 px.
                    if (height == 0) {
                        height1 = width * 9 / 16;
                    } else {
                        height1 = (int) height;
                    }
                    // The cast assumes the banner sits in a LinearLayout; any other parent throws
                    // ClassCastException. When no params exist yet, new full-width ones are
                    // created.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) banner.getLayoutParams();
                    if (params == null) {
                        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height1);
                    } else {
                        params.height = height1;
                    }
                    banner.setLayoutParams(params);
                }
            });
            // Style, delay and loader are set right away, before the posted sizing has run.
            banner.setDelayTime(8000);
            banner.setBannerStyle(5);
            banner.setImageLoader(new BannerImageLoader(round));
        }
    }

    /**
     * 设置中部Banner属性
     */
    public static void setMiddleBannerAttribute(Context context, final Banner banner) {
        if (banner != null) {
            int screenWidth = getScreenWidth(context);
            // Height is one fifth of the screen width: 1080 px gives 216 px. It is set directly,
            // without waiting for layout.
            int height1 = (screenWidth / 5);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) banner.getLayoutParams();
            if (params == null) {
                banner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height1));
            } else {
                params.height = height1;
                banner.setLayoutParams(params);
            }

            banner.setDelayTime(8000);
            banner.setBannerStyle(0);
            banner.setImageLoader(new BannerImageLoader(true));
        }
    }

    //加载assets数据
    public static String getJson(Context context, String fileName) {

        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        // Lines are joined without their line breaks. The reader is closed by try-with-resources.
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)))) {
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On a read failure any partial text is dropped, so callers get an empty string.
            stringBuilder.delete(0, stringBuilder.length());
        }

        return stringBuilder.toString().trim();
    }

    /***
     * 设置textView 字体点击颜色
     */
    public static void setTextColor(final TextView textView, final String code) {
        if (textView == null) {
            return;
        }
        // Light grey marks a code already recorded by setClickStatus; any other code gets the
        // darker text colour.
        if (CommonUtils.getClickStatus(code)) {
            textView.setTextColor(Color.parseColor("#b5b5b5"));
        } else {
            textView.setTextColor(Color.parseColor("#333333"));
        }
    }

    /**
     * A match is substring containment on the stored string. A null or empty code never counts as
     * clicked.
     */
    public static boolean getClickStatus(String code) {
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        boolean isClick = false;
        String string = CacheInfo.get(App.getInstance()).getAsString("gy_click_status");
        if (!TextUtils.isEmpty(string) && string.contains(code)) {
            isClick = true;
        }
        return isClick;
    }

    /**
     * 设置RefreshLayout的共用-Attribute
     */
    public static void setRefreshAttribute(Context context, RefreshLayout refreshLayout) {
        if (refreshLayout != null) {
            // Load-more is switched off here, so paging lists must enable it again after this
            // call. The last-update label is a static field and affects every ClassicsHeader
            // created afterwards.
            refreshLayout.setReboundDuration(500);
            ClassicsHeader.REFRESH_HEADER_LASTTIME = "上次更新 yyyy-MM-dd HH:mm";
            refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.setRefreshHeader(new ClassicsHeader(context));
            refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        }
    }

    /***
     * 设置点击状态
     */
    public static void setClickStatus(String code) {
        // All codes go into one cached string. The first code is stored bare and later ones are
        // appended with a trailing comma, so recording a and then b stores "ab,". A code already
        // contained is not added again.
        if (TextUtils.isEmpty(code)) {
            return;
        }

        String string = CacheInfo.get(App.getInstance()).getAsString("gy_click_status");
        if (TextUtils.isEmpty(string)) {
            CacheInfo.get(App.getInstance()).put("gy_click_status", code);
        } else if (!string.contains(code)) {
            string = string + code + ",";
            CacheInfo.get(App.getInstance()).put("gy_click_status", string);
        }

    }

    /***
     * 获取文字前面的icon
     */
    public static Drawable getResDrawable(int resDrawable) {
        // Bounds are set to the minimum size because setCompoundDrawables draws with the
        // drawable's own bounds.
        Drawable drawable = App.getInstance().getResources().getDrawable(resDrawable);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    /**
     * 判断time日期是否是今天
     *
     * @return
     */
    public static boolean isToday(String time) throws ParseException {
        // Same day means the same calendar year and the same day-of-year in the default time zone.
        // Parsing goes through getDateFormat(), which also resets this thread's shared formatter
        // to yyyy-MM-dd. A string that does not start with that pattern throws ParseException.
        Calendar pre = Calendar.getInstance();
        Date predate = new Date(System.currentTimeMillis());
        pre.setTime(predate);
        Calendar cal = Calendar.getInstance();
        Date date = CommonUtils.getDateFormat().parse(time);
        cal.setTime(date);
        if (cal.get(Calendar.YEAR) == (pre.get(Calendar.YEAR))) {
            int diffDay = cal.get(Calendar.DAY_OF_YEAR) - pre.get(Calendar.DAY_OF_YEAR);
            if (diffDay == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 比较大小
     *
     * @param date1
     * @param date2
     * @return
     */
    public static boolean isDateOneBigger(String date1, String date2) {
        boolean isBigger = false;
        // Each call creates its own formatter in the default locale. parse reads from the start of
        // the string, so any time text after the date is ignored.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date dt1 = null;
        Date dt2 = null;
        try {
            dt1 = sdf.parse(date1);
            dt2 = sdf.parse(date2);

        } catch (ParseException e) {
            e.printStackTrace();
            return isBigger;
        }
        // Equal dates return false. If either string fails to parse, false is returned.
        if (dt1.getTime() > dt2.getTime()) {
            isBigger = true;
        } else if (dt1.getTime() < dt2.getTime()) {
            isBigger = false;
        }
        return isBigger;
    }

    public static SimpleDateFormat getDateFormat() {
        // The thread's slot is replaced whenever it is empty or holds another pattern, for example
        // after a getDateFormat("HH:mm") call on the same thread.
        if (null == DateLocal.get() || !"yyyy-MM-dd".equals(DateLocal.get().toPattern())) {
            DateLocal.set(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
        }
        return DateLocal.get();
    }

    /**
     * Formats the current time with the given pattern in the default locale and time zone. An
     * invalid pattern throws IllegalArgumentException.
     */
    public static String getDateStr(String patter) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(patter);
        return simpleDateFormat.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Same as the overload above, but for a timestamp in epoch milliseconds.
     */
    public static String getDateStr(String patter, long date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(patter);
        return simpleDateFormat.format(new Date(date));
    }

    /**
     * A new formatter is created when this thread has none yet or its pattern differs from the
     * one asked for. It shares the slot with getDateFormat() and isToday(), so the slot holds the
     * pattern last asked for on that thread.
     */
    public static SimpleDateFormat getDateFormat(String formatter) {
        if (null == DateLocal.get() || !formatter.equals(DateLocal.get().toPattern())) {
            DateLocal.set(new SimpleDateFormat(formatter, Locale.CHINA));
        }
        return DateLocal.get();
    }

    /***
     * 隐藏键盘
     */
    public static void hideSoftInput(View editText) {
        if (editText != null) {
            // Uses the application's InputMethodManager; hiding is keyed on the view's window
            // token, so the view must be attached to a window.
            InputMethodManager imm = (InputMethodManager) App.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.RESULT_SHOWN);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }

    }

    /**
     * 拨打电话
     *
     * @param context
     * @param phoneNumber
     */
    public static void call(Context context, String phoneNumber) {
        try {
            // ACTION_VIEW with a tel: URI opens the dialer with the number filled in rather than
            // placing the call. NEW_TASK lets a non-activity context start it. Any failure, such
            // as having no dialer, is only logged.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                    .parse("tel:" + phoneNumber));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            MyLog.showLog("call 异常 ", e.getMessage());
        }
    }

    /**
     * 年月日维度 将时间转换为时间戳
     *
     * @param s
     * @return
     * @throws ParseException
     */
    public static String dateToStamp(String s) throws ParseException {
        String res;
        // Returns midnight at the start of that day in the default time zone, as epoch
        // milliseconds in a string. Unparsable input throws.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = simpleDateFormat.parse(s);
        long ts = date.getTime();
        res = String.valueOf(ts);
        MyLog.i(TAG, "原时间： " + s + "； 转时间戳后： " + res);
        return res;
    }

    /**
     * @return 返回当前日期
     */
    public static String getTodayCurrentDate() {
        // Uses the default locale, unlike the Locale.CHINA formatter from getDateFormat.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date = new Date();
        return sdf.format(date);
    }

    /**
     * 匹配手机号码
     *
     * @param phoneNO
     */
    public static boolean isMobile(String phoneNO) {
        // Accepts exactly 11 digits and checks no prefix. The length check rejects the empty
        // string that [0-9]* would match. A null argument throws.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(phoneNO);
        if (phoneNO.length() != 11 || !isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * 弹出软键盘
     *
     * @param context
     * @param editText
     */
    public static void showKeyboard(Context context, EditText editText) {
        if (editText != null) {
            // Focus is taken first because showSoftInput only acts on the view that holds focus.
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            InputMethodManager inputManager =
                    (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(editText, 0);
        }
    }

    /**
     * Posts the like toggle for code and target_type, and the server's return_code decides whether
     * the count goes up or down. The count text must be a plain integer or parseInt throws inside
     * the callback. Failure and error callbacks leave the view unchanged.
     */
    public void commonClickZanOrLike(String code, String type, TextView tvZanOrCollect) {
        this.tvZanOrCollect = tvZanOrCollect;
        RequestParams params = new RequestParams(Urls.getRequestUrl("api/Comment/Like"));
        params.addBodyParameter("code", code);
        params.addBodyParameter("target_type", type);
        HttpUtils.post(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject response) {
                // SUCCESS_ZAN adds one and shows the liked icon. SUCCESS_CANCEL_ZAN subtracts one
                // and shows the unliked icon. Any other code toasts return_msg.
                if (Urls.SUCCESS_ZAN == response.optInt("return_code")) {
                    mGoodView.setTextInfo("+1", Color.RED, 20);
                    mGoodView.show(CommonUtils.this.tvZanOrCollect);
                    CommonUtils.this.tvZanOrCollect.setText("" + (Integer.parseInt(CommonUtils.this.tvZanOrCollect.getText().toString()) + 1));
                    CommonUtils.this.tvZanOrCollect.setCompoundDrawables(CommonUtils.getResDrawable(R.mipmap.ic_comment_liked), null, null, null);
                } else if (Urls.SUCCESS_CANCEL_ZAN == response.optInt("return_code")) {
                    CommonUtils.this.tvZanOrCollect.setText("" + (Integer.parseInt(CommonUtils.this.tvZanOrCollect.getText().toString()) - 1));
                    mGoodView.setTextInfo("-1", Color.parseColor("#999999"), 20);
                    mGoodView.show(CommonUtils.this.tvZanOrCollect);
                    CommonUtils.this.tvZanOrCollect.setCompoundDrawables(CommonUtils.getResDrawable(R.mipmap.ic_comment_unlike), null, null, null);
                } else {
                    Toast.makeText(mContext, response.optString("return_msg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailBack(JSONObject response) {

            }

            @Override
            public void onRequestError(Throwable ex) {

            }
        });
    }

    /**
     * @param threeType 0=点赞，1=已赞，2=收藏，3=未收藏，4=已收藏
     * @return
     */
    public Drawable getZanOrCollectDrawable(int threeType) {
        // Cases 0, 1, 3 and 4 return a drawable with bounds already set for compound use. Case 2
        // and any value outside 0 to 4 return null.
        Drawable drawable = null;
        switch (threeType) {
            case 0:
                drawable = getResources().getDrawable(R.mipmap.ic_comment_unlike);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                break;
            case 1:
                drawable = getResources().getDrawable(R.mipmap.ic_liked);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                break;
            case 2:
                break;
            case 3:
                drawable = getResources().getDrawable(R.mipmap.ic_uncollect);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                break;
            case 4:
                drawable = getResources().getDrawable(R.mipmap.ic_collected);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                break;
        }
        return drawable;
    }

    public static Resources getResources() {
        return App.getInstance().getResources();
    }

    /**
     * 根据resId获取String
     *
     * @param resId
     * @return
     */
    public static String getStringResource(int resId) {
        return App.getInstance().getResources().getString(resId);
    }

    /**
     * Hashes the first signing certificate and writes each byte as two uppercase hex digits joined
     * by colons, so bytes 0x0C and 0xAB give "0C:AB".
     */
    public String sHA1(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] cert = info.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < publicKey.length; i++) {
                String appendString = Integer.toHexString(0xFF & publicKey[i])
                        .toUpperCase(Locale.US);
                // Pads single-digit values, so C becomes 0C.
                if (appendString.length() == 1)
                    hexString.append("0");
                hexString.append(appendString);
                hexString.append(":");
            }
            String result = hexString.toString();
            // Removes the colon left after the last byte.
            return result.substring(0, result.length() - 1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Returns null when the package lookup or the SHA1 digest is unavailable.
        return null;
    }

    public static String readAssetsTxt(String fileName) {
        // Needs mContext from the constructor. The buffer is sized by available(), filled by a
        // single read and decoded as UTF-8. On IOException a fixed message is returned instead of
        // throwing, so getCityCodes then gets a JSONException and returns an empty list.
        try {
            //Return an AssetManager instance for your application's package
            InputStream is = mContext.getAssets().open(fileName);
            int size = is.available();
            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // Convert the buffer into a string.
            String text = new String(buffer, "utf-8");   // 支持中文
            return text;
        } catch (IOException e) {
            e.printStackTrace();
            return "读取错误，请检查文件名";
        }

    }

    /**
     * 邮编校验
     *
     * @param zipCode 参数:邮编数字
     * @return true为正则表达式和匹配, false为失败
     */
    public static boolean isZipCode(String zipCode) {
        // Requires six digits with a nonzero first digit: 100000 passes, while 010000 and 10000
        // fail.
        String regex = "^[1-9][0-9]{5}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(zipCode);
        return matcher.matches();
    }

    /**
     * 根据mipmap文件名称取id
     *
     * @param context
     * @param name
     * @return
     */
    public static int getIdByName(Context context, String name) {
        // Returns 0 when this package has no mipmap with that name.
        return context.getResources().getIdentifier(name, "mipmap", context.getPackageName());

    }

    /**
     * 根据dimen名称取id
     *
     * @param context
     * @param name
     * @return
     */
    public static int getIdByDimenName(Context context, String name) {
        return context.getResources().getIdentifier(name, "dimen", context.getPackageName());

    }

    /**
     * 获取市级城市代码
     *
     * @return List
     */
    public static ArrayList<CommonModel> getCityCodes() {
        // Reads the objects under keys "0" to "18" of citycode.txt, using adcode as the id and
        // name as the text. Every one of these keys must exist, because a missing key gives null
        // and the next line throws outside the catch.
        ArrayList<CommonModel> commonModels = new ArrayList<>();
        try {
            JSONObject jo = new JSONObject(CommonUtils.readAssetsTxt("citycode.txt"));
            jo.optJSONArray("citycodes");
            for (int i = 0; i < 19; i++) {
                JSONObject dancingObject = jo.optJSONObject(i + "");
                CommonModel commonModel = new CommonModel();
                commonModel.setId(dancingObject.optString("adcode"));
                commonModel.setText(dancingObject.optString("name"));
                commonModels.add(commonModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // SortComparator needs every id to be a decimal integer.
        Collections.sort(commonModels, new SortComparator());
        return commonModels;
    }

    /***
     * empty view
     *
     * @return
     */
    public static View getEmptyView(Activity activity) {
        // Inflated with no parent, so layout attributes on the XML root are not applied until a
        // parent adds the view.
        return activity.getLayoutInflater().inflate(R.layout.layout_empty_view, null);
    }

    /***
     * loading view
     *
     * @return
     */
    public static View getLoadingView(Activity activity) {
        // Reuses the empty-view layout, hiding its image and showing the animated loading view
        // instead.
        View loadingView = activity.getLayoutInflater().inflate(R.layout.layout_empty_view, null);
        ImageView emptyImage = (ImageView) loadingView.findViewById(R.id.iv_empty);
        emptyImage.setVisibility(View.GONE);
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) loadingView.findViewById(R.id.loading_view);
        simpleDraweeView.setVisibility(View.VISIBLE);
        // A res: URI whose path is the resource id lets Fresco load the GIF from resources, and
        // auto-play starts the animation once it has loaded.
        Uri uri = new Uri.Builder().scheme("res").path(String.valueOf(R.mipmap.loading_gif)).build();
        DraweeController draweeController = Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true).build();
        simpleDraweeView.setController(draweeController);
        return loadingView;
    }

    /***
     * 网络异常
     *
     * @return
     */
    public static View getNetworkErrorView(Activity activity) {
        // Shows the retry text and the network-error image. getServerErrorView differs only in the
        // image it sets.
        View errorView = activity.getLayoutInflater().inflate(R.layout.layout_empty_view, null);
        ImageView emptyImage = (ImageView) errorView.findViewById(R.id.iv_empty);
        TextView errorTv = (TextView) errorView.findViewById(R.id.load_fail_and_refresh_tv);
        errorTv.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(R.mipmap.bg_network_error);
        return errorView;
    }

    /***
     * 服务异常
     *
     * @return
     */
    public static View getServerErrorView(Activity activity) {
        View errorView = activity.getLayoutInflater().inflate(R.layout.layout_empty_view, null);
        ImageView emptyImage = (ImageView) errorView.findViewById(R.id.iv_empty);
        TextView errorTv = (TextView) errorView.findViewById(R.id.load_fail_and_refresh_tv);
        errorTv.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(R.mipmap.bg_server_exception);
        return errorView;
    }

    /***
     * 秒转换成时分秒
     *
     * @param seconds
     * @return
     */
    public static String secondsToTime(int seconds) {
        // Under an hour the result is mm:ss; otherwise it is h:mm:ss with unpadded hours. 125
        // gives 02:05 and 3725 gives 1:02:05.
        return seconds < 3600 ? String.format("%1$02d:%2$02d", seconds / 60, seconds % 60)
                : String.format("%1$d:%2$02d:%3$02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }


    /**
     * Orders items by their ids read as integers, and a non-numeric id throws
     * NumberFormatException. The difference stays correct only while the ids are far from the int
     * limits.
     */
    public static class SortComparator implements Comparator<CommonModel> {

        @Override
        public int compare(CommonModel lhs, CommonModel rhs) {
            return Integer.parseInt(lhs.getId()) - Integer.parseInt(rhs.getId());
        }

    }

    /**
     * Keys are weather condition names that must match exactly, and values are mipmap names
     * resolved through getIdByName. Several conditions share the same icon.
     */
    private static final Map<String, String> WEATHER_ICON_MAP = new HashMap<String, String>() {
        {
            put("晴", "weather00");
            put("多云", "weather01");
            put("阴", "weather02");

            put("阵雨", "weather03");
            put("雷阵雨", "weather03");
            put("雷阵雨并伴有冰雹", "weather03");

            put("雨夹雪", "weather06");
            put("小雨", "weather07");
            put("中雨", "weather08");

            put("大雨", "weather09");
            put("暴雨", "weather10");
            put("大暴雨", "weather11");
            put("特大暴雨", "weather11");

            put("阵雪", "weather15");
            put("小雪", "weather14");
            put("中雪", "weather15");
            put("大雪", "weather16");
            put("暴雪", "weather17");

            put("雾", "weather18");
            put("冻雨", "weather19");
            put("沙尘暴", "weather20");
            put("小雨-中雨", "weather08");
            put("中雨-大雨", "weather09");

            put("大雨-暴雨", "weather10");
            put("暴雨-大暴雨", "weather11");
            put("大暴雨-特大暴雨", "weather11");
            put("小雪-中雪", "weather14");
            put("中雪-大雪", "weather15");
            put("大雪-暴雪", "weather16");

            put("浮尘", "weather20");
            put("扬沙", "weather20");
            put("强沙尘暴", "weather20");


            put("飑", "weather55");
            put("龙卷风", "weather33");
            put("弱高吹雪", "weather19");
            put("轻雾", "weather53");
            put("霭", "weather53");


        }
    };

    /***
     * 天气和天气——icon
     *
     * @param key
     * @return
     */
    public static int getWeathearIcon(String key) {
        // Finds the key by exact equality. An unknown or null key returns 0, as does a name with
        // no matching mipmap. Needs mContext from the constructor.
        List<String> strings = new ArrayList<String>(WEATHER_ICON_MAP.keySet());
        for (String name : strings) {
            if (name.equals(key)) {
                return getIdByName(mContext, WEATHER_ICON_MAP.get(name));
            }
        }
        return 0;
    }

    /***
     * 拨打12351热线
     */
    public static void call12351() {
        // The dialog attaches to the activity tracked as current. OK opens the dialer through
        // mContext, while cancel and close only dismiss.
        new TipsDialog(MyActivityManager.getInstance().getCurrentActivity())
                .setTitle("12351服务热线")
                .hideCloseImageView()
                .setContentText("工作日及法定节假日\n上午 08：00-12：00\n下午 14：30-17：30")
                .setContentGravityCenter()
                .setOkText("立即拨打")
                .setOnOkAndCancelClickListener(new TipsDialog.OnOkAndCancelClickListener() {
                    @Override
                    public void onOkClick(TipsDialog dialog) {
                        CommonUtils.call(mContext, "12351");
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancelClick(TipsDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .setOnCloseClickListener(new TipsDialog.OnCloseClickListener() {
                    @Override
                    public void onCloseClick(TipsDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }


    /**
     * Session data is cleared before the null check, so repeated calls clear it again but never
     * show a second dialog. Only the user branch posts update_userinfo.
     */
    public static void showLogoutDialog(final boolean merchant) {
        if (merchant) {
            ClearMerchantInfo();
        } else {
            clearUserInfoCache();
            EventBus.getDefault().post(new EventUtil("update_userinfo"));
        }
        if (dialog == null) {
            dialog = new TipsDialog(MyActivityManager.getInstance().getCurrentActivity())
                    .setTitle("温馨提示")
                    .setOkText("去登录")
                    .hideCloseImageView()
                    .setContentText("您的登录信息已过期，请重新登录")
                    .setOnOkAndCancelClickListener(new TipsDialog.OnOkAndCancelClickListener() {
                        @Override
                        public void onOkClick(TipsDialog dialog) {
                            dialog.dismiss();
                            // merchant comes from the call that built the dialog, so later calls
                            // made while it is open do not change which login screen opens.
                            if (merchant) {
                                Intent intent = new Intent(MyActivityManager.getInstance().getCurrentActivity(), MerchantLoginActivity.class);
                                MyActivityManager.getInstance().getCurrentActivity().startActivity(intent);
                            } else {
                                Intent intent = new Intent(MyActivityManager.getInstance().getCurrentActivity(), LoginActivity.class);
                                MyActivityManager.getInstance().getCurrentActivity().startActivity(intent);
                            }
                        }

                        @Override
                        public void onCancelClick(TipsDialog dialog) {
                            dialog.dismiss();
                        }
                    });
            // Setting the field back to null on dismiss lets the next expired session show a new
            // dialog.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    CommonUtils.dialog = null;
                }
            });
            dialog.show();
        }
    }

    /**
     * Does nothing when no user is logged in. On success the data JSON replaces App's parsed user
     * info and its raw copy, then a sticky update_userinfo event is posted so subscribers that
     * register later still receive it. Failures are only logged.
     */
    public static void updateUserInfo() {
        if (App.getInstance().getUserInfo() == null) {
            return;
        }
        RequestParams params = new RequestParams(Urls.getRequestUrl("/user/getUserInfoByToken"));
        params.addBodyParameter("token", App.getInstance().getToken());
        HttpUtils.get(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject response) {
                MyLog.i(TAG, "更新用户信息-onSuccessBack:" + response.toString());
                String backUserInfo = response.optString("data");
                try {
                    UserInfo userInfo = UserInfo.getUserInfo(new JSONObject(backUserInfo));
                    App.getInstance().setUserInfo(userInfo);
                    App.getInstance().setBackUserInfo(backUserInfo);
                    EventBus.getDefault().postSticky(new EventUtil("update_userinfo"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailBack(JSONObject response) {
                MyLog.i(TAG, "更新用户信息-onFailBack:" + response.toString());

            }

            @Override
            public void onRequestError(Throwable ex) {
                MyLog.i(TAG, "更新用户信息-onRequestError:" + ex.getMessage());
            }
        });
    }

    /***
     * 清除商户信息缓存数据
     */
    public static void ClearMerchantInfo() {
        // Unlike clearUserInfoCache, this posts no event and leaves web view storage alone.
        getCache().remove("merchantInfoInfoKey");
        App.getInstance().setMerchantInfo(null);
    }

    /***
     * 显示PopWindow
     *
     * @param stringArray
     * @param textView
     * @param view
     * @param activity
     */
    public static void showSelectPop(int stringArray, int stringArrayCode, TextView textView, View view, Activity activity) {

        // Pairs the label and code arrays by index, so the code array must be at least as long as
        // the label array. Needs mContext. Picking an item writes its label as the TextView's text
        // and its code as the view's tag, where callers can read it back.
        ArrayList<CommonModel> viewList = new ArrayList<>();
        String[] strings = mContext.getResources().getStringArray(stringArray);
        String[] inviteCodes = mContext.getResources().getStringArray(stringArrayCode);
        for (int i = 0; i < strings.length; i++) {
            CommonModel commonModel = new CommonModel();
            commonModel.setText(strings[i]);
            commonModel.setCode(inviteCodes[i]);
            viewList.add(commonModel);
        }
        // Passes 1.0f to MySheetPop when there are more than 7 entries, and 0.0f otherwise.
        popWindow = new MySheetPop(mContext, viewList, strings.length > 7 ? 1.0f : 0.0f, new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                textView.setText(viewList.get(position).getText());
                textView.setTag(viewList.get(position).getCode());
                popWindow.dismiss();
            }
        });
        popWindow.setClippingEnabled(false);
        popWindow.show(view, activity);
    }


    /***
     * 生日日期选择
     */
    public static void showDatePicker(Context context, final TextView birthday_tv) {
        // The range runs from a fixed start to the current minute, both formatted with sdf as
        // CustomDatePicker requires. The chosen date has its dashes removed before it is shown.
        dataPicker = new CustomDatePicker(context, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                String str = time.replace("-", "");
                birthday_tv.setText(str);
            }
        }, "1900-01-11 00:00", sdf.format(new Date())); // 初始化日期格式请用：yyyy-MM-dd HH:mm，否则不能正常运行
        dataPicker.showSpecificTime(false); // 不显示时和分
        dataPicker.setIsLoop(false); // 不允许循环滚动
        dataPicker.show(sdf.format(new Date()));

    }

    /***
     * 生日日期选择-2099
     */
    public static void showDatePickerFaraway(Context context, final TextView birthday_tv) {
        // Works like showDatePicker but with a fixed far-future end, so dates after today can also
        // be picked.
        dataPicker = new CustomDatePicker(context, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                String str = time.replace("-", "");
                birthday_tv.setText(str);
            }
        }, "1900-01-11 00:00", "2099-12-31 23:59"); // 初始化日期格式请用：yyyy-MM-dd HH:mm，否则不能正常运行
        dataPicker.showSpecificTime(false); // 不显示时和分
        dataPicker.setIsLoop(false); // 不允许循环滚动
        dataPicker.show(sdf.format(new Date()));

    }

    /***
     * 显示地址
     *
     * @param context
     * @param textView
     * @param view
     */
    public static void showAddressPop(Context context, TextView textView, View view) {
        // The popup fills the screen over a dimmed background, and the picker takes half the
        // display height, such as 960 px on a 1920 px display. The cast requires the picker's
        // parent in address_pop_layout to be a RelativeLayout.
        View contView = LayoutInflater.from(context).inflate(R.layout.address_pop_layout, null);
        final AddressPickerView apvAddress = (AddressPickerView) contView.findViewById(R.id.apvAddress);
        PopupWindow popupWindow = new PopupWindow(contView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, false);
        // 点击外部隐藏
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setClippingEnabled(false);
        int mHeight = context.getResources().getDisplayMetrics().heightPixels;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) apvAddress.getLayoutParams();
        layoutParams.height = mHeight / 2;
        apvAddress.setLayoutParams(layoutParams);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        contView.findViewById(R.id.close_address_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Confirming writes the picked address into the TextView and closes the popup.
        apvAddress.setOnAddressPickerSure(new AddressPickerView.OnAddressPickerSureListener() {
            @Override
            public void onSureClick(String address) {
                textView.setText(address);
                textView.setText(address);
                popupWindow.dismiss();
            }
        });

        // Resize mode lets the popup content shrink when a keyboard opens over it.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // Anchored at the bottom of the window that contains view.
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

    }


    /***
     * 显示两级联动
     *
     * @param stringArray
     * @param objectArray
     * @param textView
     * @param view
     * @param activity
     */
    public static void showTwoTypePop(int stringArray, int objectArray, TextView textView, View view, int typeValue, Activity activity) {
        ArrayList<CommonModel> viewList = new ArrayList<>();
        // MySheetPop builds the whole two-level choice from the two array ids and typeValue. Needs
        // mContext.
        popWindow = new MySheetPop(mContext, stringArray, objectArray, textView, typeValue);
        popWindow.setClippingEnabled(false);
        popWindow.show(view, activity);
    }

    /**
     * @param cause
     * @return
     */
    public static String getCauseCode(String cause) {
        ArrayList<CommonModel> viewList = new ArrayList<>();
        // Looks up a displayed label and returns the code at the same index in lib_cause_code. An
        // unknown label gives an empty string. Needs mContext.
        String[] strings = mContext.getResources().getStringArray(R.array.lib_cause);
        String[] stringsCode = mContext.getResources().getStringArray(R.array.lib_cause_code);
        for (int i = 0; i < strings.length; i++) {
            if (strings[i].equals(cause)) {
                return stringsCode[i];
            }
        }
        return "";
    }

    /***
     * 水库坝型
     * @param shape
     * @return
     */
    public static String getShapeCode(String shape) {
        ArrayList<CommonModel> viewList = new ArrayList<>();
        // Does the same label-to-code lookup over lib_support_shape and its code array.
        String[] strings = mContext.getResources().getStringArray(R.array.lib_support_shape);
        String[] stringsCode = mContext.getResources().getStringArray(R.array.lib_support_shape_code);
        for (int i = 0; i < strings.length; i++) {
            if (strings[i].equals(shape)) {
                return stringsCode[i];
            }
        }
        return "";
    }

    /**
     * 获取文件扩展名
     *
     * @param fileName 文件名
     * @return
     */
    public static String getExtensionName(String fileName) {
        // Returns the text after the last dot when a dot exists and is not the final character, so
        // "photo.jpg" gives "jpg". Otherwise, as for "photo", "photo.", an empty name or null, the
        // name is returned with a dot in front.
        if ((fileName != null) && (fileName.length() > 0)) {
            int dot = fileName.lastIndexOf('.');
            if ((dot > -1) && (dot < (fileName.length() - 1))) {
                return fileName.substring(dot + 1);
            }
        }
        return "." + fileName;
    }


    public static String getPersonTypeCode(String persontype) {
        ArrayList<CommonModel> viewList = new ArrayList<>();

        // Does the same label-to-code lookup over lib_person_type and its code array.
        String[] strings = mContext.getResources().getStringArray(R.array.lib_person_type);
        String[] stringsCode = mContext.getResources().getStringArray(R.array.lib_person_type_code);
        for (int i = 0; i < strings.length; i++) {
            if (strings[i].equals(persontype)) {
                return stringsCode[i];
            }
        }
        return "";
    }

    /**
     * 统计换行（\n）的个数
     */
    public static int pattern(String content) {

        // Counts only line-feed characters: "a\nb\n" gives 2, and a lone carriage return is not
        // counted.
        Matcher slashMatcher = Pattern.compile("\n").matcher(content);
        int mCount = 0;
        while (slashMatcher.find()) {
            mCount++;
        }
        return mCount;
    }

    /**
     * 获取 android:name 对应的 meta-data 信息
     *
     * @param context
     * @param name    是在 <application> 标签的子标签 <meta-data
     *                android:name="UMENG_CHANNEL"
     *                android:value="${UMENG_CHANNEL_VALUE}" /> 中配置的
     * @return
     */
    public static String getAppMetaData(Context context, String name) {

        // Returns null for a null context or empty name, an unknown package, missing meta-data, or
        // a value that Bundle.getString cannot return as a String, such as numeric meta-data.
        if (context == null || TextUtils.isEmpty(name))
            return null;
        String resultData = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        resultData = applicationInfo.metaData.getString(name);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return resultData;
    }

    /**
     * 根据18位身份证号得到年龄
     * @param IdNO 身份证号
     * @return 年龄(不准，有偏差一岁)
     */
    public static String IdNOToAge(String IdNO){
        int leh = IdNO.length();
        // For 18 characters, the birth year is at index 6 to 9 and the age is the current year
        // minus it. Month and day are ignored, so someone whose birthday has not yet come this
        // year is counted one year older.
        if (leh == 18){
            int se = Integer.valueOf(IdNO.substring(leh-1)) % 2;
            String birthday = IdNO.substring(6 , 10);
            SimpleDateFormat df = new SimpleDateFormat("yyyy");
            String year = df.format(new Date()) ;
            int b = Integer.parseInt(year) - Integer.parseInt(birthday) ;
            return b+"";
        }else {
            // Any other length is read as a 15-digit number, whose index 6 to 7 hold the two-digit
            // birth year in the 1900s. Strings shorter than 8 characters throw.
            return (Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date())) - 1900 - Integer.parseInt(IdNO.substring(6, 8))) +"" ;
        }
    }

    /**
     * 限制输入小数点后最多两位的数字
     *
     * @param maxLength 最大输入长度
     * @return
     */
    public static InputFilter[] getInputFilter(final int maxLength) {
        InputFilter[] filters;
        filters = new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // A dot typed into an empty field becomes "0.". Returning null accepts the
                        // input unchanged, and LengthFilter then caps the total length at
                        // maxLength.
                        if (source.equals(".") && dest.toString().length() == 0) {
                            return "0.";
                        }
                        if (dest.toString().contains(".")) {
                            int index = dest.toString().indexOf(".");
                            String substring = dest.toString().substring(index);
                            // Once the text holds a dot with two characters after it, any further
                            // input is rejected. For "12.34" the tail ".34" has length 3.
                            if (substring.length() == 3) {
                                return "";
                            }
                        }
                        return null;
                    }
                },
                new InputFilter.LengthFilter(maxLength)
        };
        return filters;
    }

    /**
     * 获取底部虚拟按键的高度
     *
     * @param context
     * @return
     */
    public static int getNavigationBarHeight(Context context) {
        int navigationBarHeight = 0;
        // Tall screens, as judged by isAllScreenDevice, look for the bar's view in the current
        // activity. Other devices first ask the window manager whether a bar exists, then whether
        // it is showing. In both cases the height is the system navigation_bar_height dimension,
        // or 0.
        if (isAllScreenDevice(context)) {
            //判断显示虚拟键盘
            boolean hasNav = isNavigationBarExist(MyActivityManager.getInstance().getCurrentActivity());
            if (hasNav) {
                Resources resources = context.getResources();
                int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                //获取NavigationBar的高度
                if (resourceId > 0) {
                    navigationBarHeight = resources.getDimensionPixelSize(resourceId);
                }
            }
            return navigationBarHeight;
        } else {
            if (hasNavBar(context)) {
                //判断显示虚拟键盘
                if (isNavigationBarShow(MyActivityManager.getInstance().getCurrentActivity())) {
                    Resources resources = context.getResources();
                    int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                    //获取NavigationBar的高度
                    if (resourceId > 0) {
                        navigationBarHeight = resources.getDimensionPixelSize(resourceId);
                    }
                }
            } else {
                return 0;
            }
        }
        MyLog.e(TAG, "虚拟键盘高度:" + navigationBarHeight);
        return navigationBarHeight;
    }


    public static boolean hasNavBar(Context context) {
        boolean hasNav = false;
        try {
            // Reaches the hidden window manager service through reflection. Any failure along the
            // way, such as a missing or blocked method, yields false.
            Class windowManagerGlobal = Class.forName("android.view.WindowManagerGlobal");
            Method getWindowManagerService = windowManagerGlobal.getDeclaredMethod("getWindowManagerService");
            getWindowManagerService.setAccessible(true);
            Object iwms = getWindowManagerService.invoke(null);

            Method checkNav = iwms.getClass().getDeclaredMethod("hasNavigationBar");
            checkNav.setAccessible(true);
            hasNav = (boolean) checkNav.invoke(iwms);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasNav;
    }

    /**
     * is an all screen device. 现在只是刘海屏设备，暂未返回圆角设备
     * Note: please check API,  you can not invoke this method in method Application.onCreate();
     */
    public static boolean isAllScreenDevice(Context context) {
        // The first call decides for the whole process; later calls return the cached answer even
        // when they pass another context.
        if (mHasCheckAllScreen) {
            return mIsAllScreenDevice;
        }
        mHasCheckAllScreen = true;
        mIsAllScreenDevice = false;
        // low API（< 21）  no notch device.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        // 根据屏幕长宽比判断
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            float width;
            float height;
            // Divides the long side by the short side so orientation does not matter. 1080x2340
            // gives about 2.17 and counts as tall, while 1080x1920 gives 1.78 and does not.
            if (point.x < point.y) {
                width = point.x;
                height = point.y;
            } else {
                width = point.y;
                height = point.x;
            }
            if (height / width >= 1.97f) {
                mIsAllScreenDevice = true;
            }
        }
        return mIsAllScreenDevice;
    }

    public static boolean isNavigationBarExist(Activity activity) {
        boolean isExist = false;
        // Checks only the decor view's direct children for one whose resource entry name is
        // navigationBarBackground. Children without an id are skipped before getResourceEntryName
        // is called.
        ViewGroup vp = (ViewGroup) activity.getWindow().getDecorView();
        //遍历vp下是否包含id为navigationBarBackground的子布局
        if (vp != null) {
            for (int i = 0; i < vp.getChildCount(); i++) {
                vp.getChildAt(i).getContext().getPackageName();
                if (vp.getChildAt(i).getId() != View.NO_ID && NAVIGATION.equals(activity.getResources().getResourceEntryName(vp.getChildAt(i).getId()))) {
                    isExist = true;
                    break;
                }
            }
        }
        return isExist;
    }


    /**
     * 判断是否存在虚拟键
     *
     * @return
     */
    private static String getNavBarOverride() {
        String sNavBarOverride = null;
        // Reads qemu.hw.mainkeys through the hidden SystemProperties.get by reflection. Before
        // KitKat, or on any error, the result is null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
            }
        }
        return sNavBarOverride;
    }

    public static void checkInputStatus(View view, Activity activity) {
        // isActive() with no argument reports whether any view is using the input method; if so,
        // the given view takes focus and its window token is used to hide the keyboard.
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            view.requestFocus();
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /***
     * 获取底部状态
     *
     * @param activity
     * @return
     */
    private static boolean isNavigationBarShow(Activity activity) {
        // From API 17, the bar counts as shown when the real display height differs from the app's
        // usable height, a test that compares heights only. On older devices an on-screen bar is
        // assumed unless a hardware menu or back key is reported.
        if (Build.VERSION.SDK_INT >= 17) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
            return realSize.y != size.y;
        } else {
            boolean menu = ViewConfiguration.get(activity).hasPermanentMenuKey();
            boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            if (menu || back) {
                return false;
            } else {
                return true;
            }
        }

    }

    /***
     * 显示弹框
     * @param activity
     */
    public static void showNoPermissionDialog(Activity activity, String content, int requestCode) {
        // OK passes the activity and requestCode to PermissionPageUtils. Cancel closes the dialog
        // and also finishes the activity, but only when it is SplashActivity.
        new TipsDialog(activity)
                .setTitle("温馨提示")
                .setOkText("去授权")
                .hideCloseImageView()
                .setContentText(content)
                .setOnOkAndCancelClickListener(new TipsDialog.OnOkAndCancelClickListener() {
                    @Override
                    public void onOkClick(TipsDialog dialog) {
                        dialog.dismiss();
                        PermissionPageUtils.jumpToPermissionPage(activity, requestCode);
                    }

                    @Override
                    public void onCancelClick(TipsDialog dialog) {
                        dialog.dismiss();
                        if (activity instanceof SplashActivity){
                            activity.finish();
                        }
                    }
                })
                .show();
    }

    /***
     * 拍照 与选择文件
     */
    public static void takePhotoAndSelectPicture(Activity activity,int maxSelectNum,int requestCode) {
        // Opens an image-only gallery with a camera entry and compression, allowing up to
        // maxSelectNum picks. The result comes back to the activity under requestCode.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(maxSelectNum)
                .compress(true)
                .isCamera(true)
                .forResult(requestCode);
    }

    /***
     * 拍照 与选择文件
     */
    public static void takePhotoAndSelectPicture(Fragment fragment, int maxSelectNum, int requestCode) {
        // Fragment variant of the method above, so the selection result is delivered to the
        // fragment.
        PictureSelector.create(fragment)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(maxSelectNum)
                .compress(true)
                .isCamera(true)
                .forResult(requestCode);

    }

    /**
     *  保留2位小数
     * @param payables
     * @return
     */
    public static double  formatDouble(double payables){
        // new BigDecimal(double) keeps the exact binary value, and HALF_EVEN rounds exact ties to
        // the even digit: 0.125 gives 0.12 and 0.375 gives 0.38.
        BigDecimal db = new BigDecimal(payables);
        return db.setScale(2, BigDecimal.ROUND_HALF_EVEN).doubleValue();
    }
}

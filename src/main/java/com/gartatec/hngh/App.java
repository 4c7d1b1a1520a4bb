/*
 * On start it sets the singleton, initialises xUtils, Fresco and CommonUtils, hooks activity
 * lifecycle callbacks, and then restores the cached user and models in loadCachedState. Setters
 * write the merchant and form drafts through to the cache, while the user's JSON is written only
 * by setBackUserInfo. getToken prefers localToken and falls back to the user's own token. The
 * resume and pause hooks both record the current activity and add timestamps to saveTimeList.
 */
package com.gartatec.hngh;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.amap.api.location.AMapLocationClientOption;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.gartatec.hngh.bean.ServiceHallDto;
import com.gartatec.hngh.model.FlyzZxsqModel;
import com.gartatec.hngh.model.KnbfFinalCheckModel;
import com.gartatec.hngh.model.MerchantInfo;
import com.gartatec.hngh.model.ServiceItemModel;
import com.gartatec.hngh.model.UserInfo;
import com.gartatec.hngh.utils.CacheInfo;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.MyActivityManager;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.http.Urls;
import com.umeng.commonsdk.UMConfigure;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONObject;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * The Application: initialises xUtils and Fresco, tracks the current activity, and holds the signed-in user,
 * the tokens and the other app-wide state. The user, the merchant and the form drafts are kept in the cache
 * under the keys that CommonUtils.clearUserInfoCache removes, so they outlive a restart.
 */
public class App extends Application {
    private static final String TAG = "App";
    /**
     * Set in onCreate, and null before the Application has been created.
     */
    private static App instance;

    public static boolean isTestServer = false;

    //开屏广告id, 首页详情地址模板
    public String appCoopenInfoId = "";
    /**
     * The placeholders {id}, {type} and {0} stay as literal text in the stored string.
     */
    public String appJumpCmsDetailUrl = Urls.getH5UrlV2("/client/pages/news/detail?id={id}&type={type}&token={0}");
    public String appActDetailUrl = Urls.getH5UrlV2("/client/subPackages/activity/detail/index?id=");

    /**
     * null means nobody is signed in, and the getters below then return "" or -1.
     */
    private UserInfo userInfo;
    /**
     * Raw user JSON, "" when there is none. It is restored from the cache at start and cleared by
     * setUserInfo(null).
     */
    private String backUserInfo = "";
    /**
     * When not empty, it wins over the user's own token in getToken.
     */
    private String localToken = "";
    private MerchantInfo merchantInfo;
    private FlyzZxsqModel flyzInfo;
    private KnbfFinalCheckModel knbfInfo;
    private boolean isSetAppHomeStyleFlag = false;
    private boolean isCheckAppShopVersion = false;
    private List<ServiceItemModel> homeYyShowList = new ArrayList<>();
    private List<ServiceHallDto> myYYToHomeShowList = new ArrayList<>();
    /**
     * Grows by one entry on each resume and each pause. Nothing in this class removes entries.
     */
    private List<Long> saveTimeList = new ArrayList<>();

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getInstance is already non-null during the rest of setup.
        instance = this;
        x.Ext.init(this);
        initFresco();
        // Constructed before loadCachedState, which reads the cache through CommonUtils.getCache.
        new CommonUtils(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // A resume followed by its pause adds two timestamps, giving resume/pause pairs in
                // the list.
                MyActivityManager.getInstance().setCurrentActivity(activity);
                saveTimeList.add(System.currentTimeMillis());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                saveTimeList.add(System.currentTimeMillis());
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        loadCachedState();
    }

    /** Fresco with its defaults; a host without native libraries (tests) overrides this. */
    protected void initFresco() {
        Fresco.initialize(this);
    }

    private void loadCachedState() {
        CacheInfo cache = getCacheInfo();
        String cachedUser = cache.getAsString("userInfoKey");
        // Unreadable JSON is only logged, leaving userInfo null and backUserInfo "".
        if (cachedUser != null && !cachedUser.isEmpty()) {
            try {
                userInfo = UserInfo.getUserInfo(new JSONObject(cachedUser));
                backUserInfo = cachedUser;
            } catch (Exception e) {
                MyLog.e(TAG, "cached user: " + e.getMessage());
            }
        }
        Object merchant = cache.getAsObject(MerchantInfo.merchantInfoInfoKey);
        // The instanceof checks leave the field null when the key is missing or holds an object of
        // another type.
        if (merchant instanceof MerchantInfo) {
            merchantInfo = (MerchantInfo) merchant;
        }
        Object flyz = cache.getAsObject(FlyzZxsqModel.flyzZxsqModelKey);
        if (flyz instanceof FlyzZxsqModel) {
            flyzInfo = (FlyzZxsqModel) flyz;
        }
        Object knbf = cache.getAsObject(KnbfFinalCheckModel.knbfFinalCheckModelKey);
        if (knbf instanceof KnbfFinalCheckModel) {
            knbfInfo = (KnbfFinalCheckModel) knbf;
        }
    }

    public CacheInfo getCacheInfo() {
        return CommonUtils.getCache();
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * A non-null user is not cached here; setBackUserInfo does that. Null signs out: it clears
     * both tokens and the cached user JSON, but the merchant and form drafts stay.
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        if (userInfo == null) {
            backUserInfo = "";
            localToken = "";
            getCacheInfo().remove("userInfoKey");
        }
    }

    public String getBackUserInfo() {
        return backUserInfo;
    }

    /** The raw user JSON of the last login or refresh; kept for the next start. */
    public void setBackUserInfo(String backUserInfo) {
        this.backUserInfo = backUserInfo;
        getCacheInfo().put("userInfoKey", backUserInfo);
    }

    public void setLocalToken(String localToken) {
        this.localToken = localToken;
    }

    /** The token of the signed-in user, or the temporary one of a third-party bind; "" when there is none. */
    public String getToken() {
        // For example, localToken "abc" is returned even when userInfo carries a different token,
        // until setUserInfo(null) resets it to "".
        if (localToken != null && !localToken.isEmpty()) {
            return localToken;
        }
        return userInfo == null ? "" : userInfo.getToken();
    }

    public String getUserId_2() {
        return userInfo == null ? "" : userInfo.getUid();
    }

    public String getUserName() {
        return userInfo == null ? "" : userInfo.getUserName();
    }

    public String getNickName() {
        return userInfo == null ? "" : userInfo.getNickName();
    }

    /** -1 no user, 0 registered, 1 temporary member, 2 member. */
    public int getVipLevel() {
        return userInfo == null ? -1 : userInfo.getVipLevel();
    }

    public String getVipCardNo() {
        return getMemberCard();
    }

    public String getMemberCard() {
        // "" when there is no user or the user has no member card model.
        if (userInfo == null || userInfo.getMemberCardModel() == null) {
            return "";
        }
        return userInfo.getMemberCardModel().getMember_card();
    }

    public MerchantInfo getMerchantInfo() {
        return merchantInfo;
    }

    public void setMerchantInfo(MerchantInfo merchantInfo) {
        this.merchantInfo = merchantInfo;
        // Passing null clears only the field. The cached copy stays, and loadCachedState restores
        // it on the next start.
        if (merchantInfo != null) {
            getCacheInfo().put(MerchantInfo.merchantInfoInfoKey, merchantInfo);
        }
    }

    public String getMerchantToken() {
        return merchantInfo == null ? "" : merchantInfo.getToken();
    }

    public FlyzZxsqModel getFlyzInfo() {
        return flyzInfo;
    }

    public void setFlyzInfo(FlyzZxsqModel flyzInfo) {
        this.flyzInfo = flyzInfo;
        if (flyzInfo != null) {
            getCacheInfo().put(FlyzZxsqModel.flyzZxsqModelKey, flyzInfo);
            // Records the uid of the user signed in at save time, "" when nobody is.
            getCacheInfo().put("flyzZxsqModelUid", getUserId_2());
        }
    }

    public KnbfFinalCheckModel getKnbfInfo() {
        return knbfInfo;
    }

    public void setKnbfInfo(KnbfFinalCheckModel knbfInfo) {
        this.knbfInfo = knbfInfo;
        if (knbfInfo != null) {
            getCacheInfo().put(KnbfFinalCheckModel.knbfFinalCheckModelKey, knbfInfo);
            // As with the legal aid draft, the owner's uid is stored next to the draft.
            getCacheInfo().put(KnbfFinalCheckModel.knbfFinalCheckModelUid, getUserId_2());
        }
    }

    public boolean getIsSetAppHomeStyleFlag() {
        return isSetAppHomeStyleFlag;
    }

    public void setIsSetAppHomeStyleFlag(boolean isSetAppHomeStyleFlag) {
        this.isSetAppHomeStyleFlag = isSetAppHomeStyleFlag;
    }

    public void setIsCheckAppShopVersion(boolean isCheckAppShopVersion) {
        this.isCheckAppShopVersion = isCheckAppShopVersion;
    }

    public List<ServiceItemModel> getHomeYyShowList() {
        return homeYyShowList;
    }

    public List<ServiceHallDto> getMyYYToHomeShowList() {
        return myYYToHomeShowList;
    }

    /** Resume and pause times of the app's screens, in pairs, for the open-time report. */
    public List<Long> getSaveTimeList() {
        return saveTimeList;
    }

    public AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        // Requests a single high-accuracy fix, not continuous updates.
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        return option;
    }

    public void initUMeng() {
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "");
    }

    public void resumePush() {
        JPushInterface.resumePush(this);
    }

    public void unRegisterJpush() {
        JPushInterface.stopPush(this);
    }

    /**
     * Gives 0 here, and "" from getVersionName, when the package lookup throws.
     */
    public int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    private PackageInfo getPackageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}

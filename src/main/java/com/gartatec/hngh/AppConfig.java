package com.gartatec.hngh;

import com.gartatec.hngh.utils.http.Urls;

/**
 * Fixed pages the app opens in its web view.
 */
public class AppConfig {
    //隐私协议
    public static final String UserXX = Urls.getH5UrlV2("/client/pages/agreement/privacy");
    //用户服务协议
    public static final String UserXz = Urls.getH5UrlV2("/client/pages/agreement/service");
    //法律援助在线申请暂停说明
    public static final String FLYZ_URL = Urls.getH5UrlV2("/medical/legal-rights/notice");
}

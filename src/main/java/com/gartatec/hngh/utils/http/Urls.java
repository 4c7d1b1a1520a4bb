/*
 * Builds the request and page addresses the app uses, from a fixed set of production and test
 * hosts plus many path, key and code constants. The server and H5 prefixes each pass once, at
 * class load, through host(), which swaps scheme and authority for the hngh.backend setting when
 * that setting is non-empty. The getter methods then read App.isTestServer on each call and join
 * the matching production or test prefix to a caller-supplied suffix by plain concatenation.
 * Literal full URLs not wrapped in host() are never redirected, and placeholders such as {0} or a
 * trailing token= are left in the strings unfilled.
 */
package com.gartatec.hngh.utils.http;

import com.gartatec.hngh.App;

public class Urls {
    /**
     * The setting hngh.backend (for example -Dhngh.backend=http://127.0.0.1:8080), read once, points every host
     * below at that server, keeping each host's path; unset, the hosts stay as written.
     */
    private static final String BACKEND = System.getProperty("hngh.backend");

    /**
     * Keeps everything from the first '/' after the authority and puts BACKEND in front of it; the
     * search starts two characters past the first "//", so the scheme's own slashes are skipped.
     */
    private static String host(String url) {
        // A missing or empty property returns the URL untouched, so without the setting every
        // prefix keeps its written value. BACKEND must be declared above every host() call,
        // because static fields initialise in textual order and a later declaration would still be
        // null here.
        if (BACKEND == null || BACKEND.isEmpty()) return url;
        int pathStart = url.indexOf('/', url.indexOf("//") + 2);
        return BACKEND + (pathStart < 0 ? "" : url.substring(pathStart));
    }

    /**
     * This test H5 host keeps its trailing slash, so suffixes without a leading slash join
     * cleanly; the V2 twin below has none and suits suffixes that begin with '/'.
     */
    private static final String H5_HOST_TEST = host("https://test.vendor.example/");

    private static final String H5_HOST_TEST_V2 = host("https://test.vendor.example");

    /**
     * Under hngh.backend both V2 H5 hosts reduce to the bare BACKEND value, while the slash-ended
     * H5 hosts become BACKEND plus "/".
     */
    private static final String H5_HOST_V2 = host("https://portal.union.example");
    //线上环境
    private static final String H5_HOST = host("https://portal.union.example/");

    //测试环境
    private static final String SERVER_TEST = host("https://test.vendor.example/hn-api/");

    //生产环境
    private static final String SERVER = host("https://portal.union.example/hn-api/");

    /**
     * The V2 server prefixes are site roots ending in '/', unlike SERVER and SERVER_TEST, which
     * add the hn-api segment.
     */
    private static final String SERVER_TEST_V2 = host("https://test.vendor.example/");

    private static final String SERVER_V2 = host("https://portal.union.example/");

    //测试环境 writeoff url
    private static final String SERVER_TEST_PHP = host("http://we.vendor.example/hainan/index.php?");
    /**
     * The shop prefixes end at index.php with no slash or '?', whereas the PHP prefixes above end
     * in '?' so a query string such as s=/w1/... can follow directly.
     */
    private static final String SERVER_TEST_SHOP = host("http://mall.vendor.example/hnsc/public/index.php");

    //生产环境 writeoff url
    private static final String SERVER_PHP = host("https://shop.union.example/hainan/index.php?");
    private static final String SERVER_SHOP = host("https://shop.union.example/b2b2c/public/index.php");

    public static String getRequestUrl(String urlTemp){
        if (!App.isTestServer) return SERVER +urlTemp ;
        return SERVER_TEST +urlTemp;

    }

    public static String getRequestUrlV2(String urlTemp){
        if (!App.isTestServer) return SERVER_V2 +urlTemp ;
        return SERVER_TEST_V2 +urlTemp;

    }

    public static String getH5Url(String urlTemp) {
        if (!App.isTestServer) return H5_HOST +urlTemp ;
        return H5_HOST_TEST +urlTemp;
    }
    /**
     * The V2 H5 hosts have no trailing slash, so a suffix like
     * /client/pages/signIn/myPoints?token={0} joins with exactly one slash.
     */
    public static String getH5UrlV2(String urlTemp) {
        if (!App.isTestServer) return H5_HOST_V2 +urlTemp ;
        return H5_HOST_TEST_V2 +urlTemp;
    }


    public static final String BKJZ_CHECK_IDCARD = "pushLog/unreadPushLog";

    /**
     * Unlike the private prefixes these two are public and differ only in scheme; with
     * hngh.backend set both become BACKEND plus /ApiV3/, so test and production then resolve to
     * the same address.
     */
    public static final String SERVER_BOOK_TEST = host("http://api.shengongshe.org/ApiV3/");

    public static final String SERVER_BOOK = host("https://api.shengongshe.org/ApiV3/");


    public static String getBookRequestUrl(String urlTemp){
        if (!App.isTestServer) return SERVER_BOOK +urlTemp ;
        return SERVER_BOOK_TEST +urlTemp;
    }

    public static String getPhpRequestUrl(String urlTemp){
        if (!App.isTestServer) return SERVER_PHP +urlTemp ;
        return SERVER_TEST_PHP +urlTemp;
    }
    public static String getShopRequestUrl(String urlTemp){
        if (!App.isTestServer) return SERVER_SHOP +urlTemp;
        return SERVER_TEST_SHOP +urlTemp;
    }



    public static final String getBlackWhite = "getBlackWhite";

    //签到
    public static final String INTERGRAL_SIGN = "s=/w1/Message/Wap/mywelfare&token={0}";
    //我的积分
    public static final String MY_INTERGRAL = "s=/w1/Message/Wap/myIntegral&token={0}";

    //书摘文摘列表
    public static final String GET_SKT_INDEX_DATA ="api2/ConsultingInfoApi/GetBookIndexInfoListNew";

    //书摘文摘品类
    public static final String GET_SKT_BOOK_LIST = "api2/ConsultingInfoApi/GetBookListNew";

    //书摘榜单
    public static final String GET_SKT_Bill_LIST = "api2/ConsultingInfoApi/GetBillboardList";

    //书摘活动咨询
    public static final String GET_SKT_ACTIVITY_LIST = "api2/ConsultingInfoApi/GetActivityInformationList";

    //文摘周刊列表
    public static final String JS_LIST = "api2/ConsultingInfoApi/GetConsultingInfoList";

    public static final String GET_SKT_JS_LIST = "api2/ConsultingInfoApi/QueryListNew";

    //hainan 课程列表
    public static final String BOOK_ZZ_LIST = host("http://datacenter.3eol.com.cn/WebReader/GetBooks");

    public static final String GET_BOOK_ZAN_COLLECT ="api2/ConsultingInfoApi/GetInteractiveInfo";

    //点赞收藏
    public static final String BOOK_ZAN_COLLECT = "api2/ConsultingInfoApi/PostInteractiveInfo";

    public static final String TARGET_TYPE_BOOK = "10";

    /**
     * The like and collect codes, 0301 and 0302, both begin with the 03 held by
     * TARGET_TYPE_BOOK_QUERY; they are strings, so matching must be exact, leading zero included.
     */
    public static final String TARGET_TYPE_BOOK_ZAN = "0301";

    public static final String TARGET_TYPE_BOOK_COLLECT = "0302";

    //添加评论的点赞targetType
    public static final String TARGET_TYPE_COMMENT_ZAN = "0201";

    //添加目标的查询接口
    public static final String TARGET_TYPE_BOOK_QUERY = "03";

    //点赞、收藏结果码
    public static final int SUCCESS_ZAN = 2009;
    /**
     * The four result codes run consecutively from 2009 to 2012, alternating an action and its
     * cancellation, so a new code in that range would clash with one of them.
     */
    public static final int SUCCESS_CANCEL_ZAN = 2010;
    public static final int SUCCESS_COLLECT = 2011;
    public static final int SUCCESS_CANCEL_COLLECT = 2012;

    //热点接口
    public static final String HOT_NEWS = "/information/hotSearch";

    //信息服顺利链接
    public static final String FYWT_TYPE_LIST = "FYWT_TYPE_LIST";
    /**
     * Like FYWT_TYPE_LIST, the value is the field's own name rather than a path.
     */
    public static final String ZXZX_TYPE_LIST = "ZXZX_TYPE_LIST";
    public static final String LXWM = "/lxwm";
    public static final String CZSC = "/czsc";
    public static final String FLJT = "/lawApi/forum";
    //在线咨询 TG
    public static final String SUBMIT_TG = "/submission/add";

    public static final String SUBMIT_TG_LIST = "/submission/mine";

    public static final String DELETE_TG = "/submission/del";

    //在线咨询 FLYZ
    public static final String FLYZ_LIST = "/straitened/getList";
    public static final String FLYZ_DETAIL = "/lawApi/lawSupportDetail";
    public static final String FLYZ_QUESTION_LIST = "/lawApi/commonProblem";
    public static final String FLYZ_RECORD_LIST = "/lawApi/lawSupportList";
    public static final String FLYZ_ZXZX_IS_WITHHELP = "";
    public static final String FLYZ_ZXZX = "/lawApi/submit";
    public static final String FLYZ_ZXSQ = "/srv/law/supportApply";

    //获取字典
    public static final String GET_DICTS = "/getDicts";

    //在线咨询 ZXZX
    public static final String ZXZX_RECORD_LIST = "/lawApi/lawList";
    //FLYZ 申请困难补帮
    public static final String KNBF_SUBMIT = "/srv/straitenedFirst";
    public static final String KNBF_FINAL_SUBMIT = "/srv/straitenedApply";
    //FLYZ 困难列表接口
    public static final String KNBF_LIST = "/srv/straitenedList";
    //FLYZ 困难详情接口
    public static final String KNBF_DETAIL = "/straitened/getDetail";
    public static final String KNBF_FINAL_CHECK_DETAIL = "/srv/getFinalDetail";
    public static final String KNBF_FIRST_CHECK_DETAIL = "/srv/getFirstDetail";
    public static final String KNBF_CHECK = "/srv/straitenedmatch";

    //方式选择
    public static final String RH_URL = "socialized/joinSociety?token={0}";
    /**
     * The {0} slot takes one positional argument in java.text.MessageFormat style; nothing in this
     * class fills it.
     */
    public static final String ZH_URL = "socialized/zhuanhui?token={0}";
    /**
     * A complete address with its own port that is not passed through host(), so hngh.backend
     * leaves it unchanged.
     */
    public static final String LMGJ_NEW = "http://portal.union.example:9080/workerh5/index.html";
    /**
     * The s=/w1/... values are query strings shaped to follow the '?' that ends the PHP prefixes.
     */
    public static final String LMGJ = "s=/w1/Lamor/Wap/index.html";
    public static final String JYFW = "s=/w1/Job/Wap/index";
    public static final String JOB_FAIR = "s=/w1/Job/Wap/jobFair.html";
    public static final String SEARCH_JOB = "s=/w1/Job/Wap/searchJob.html";
    public static final String ONLINE_STUDY = "s=/w1/Online/Wap/online_learning.html";
    public static final String OFFLINE_RESERVTION = "s=/w1/Online/Wap/offline_reservation.html";
    public static final String ACTIVITY = "s=/w1/Train/Wap/actList";
    public static final String ESSAY = "s=/w1/Train/Wap/index&train_id=1";
    public static final String COLLECT_ACTIVITY_LIST = "s=/w1/Train/Api/train_list&api_type=1";
    /**
     * A full URL with a client-side # fragment, outside host(), so it keeps this value in every
     * environment and under hngh.backend.
     */
    public static final String JNPX = "https://learn.vendor.example/#/page/list";
    public static final String ACTIVITY_TOPIC = "s=/w1/Train/Wap/topic";
    public static final String ACTIVITY_MATCH="s=/w1/Train/Wap/match";
    //知识竞赛
    public static final String KNOWLEDGE_CONTEST = "http://shop.union.example:9087/zscg_for_hainan/spa/index.php";
    public static final String Third_App_Bind_List ="user/thirdAppBindList";
    //第三方授权登录
    public static final String Third_Party_Authorized_Login = "user/action/user/getPlatformId";

    public static final String Third_App_Login_Bind = "user/thirdAppLoginBind";

    public static final String third_App_Cancel_Bind = "user/thirdAppCancelBind";

    public static final String Mobile_Bind = "user/action/user/mobileBind";

    public static final String Verif_Login = "user/verifLogin";

    //微信获取AuthCode
    public static final String WxGetAuthCodeUrl = host("https://api.weixin.qq.com/sns/oauth2/access_token");
    //农林汇金融优惠政策交流咨询板块
    public static final String MINI_PROGRAM_URL ="/bus/getSkipParam";
    //享聆听区域
    public static final String XLZX_DATA = "/xlyz/getMasters";
    public static final String XLYZ_DATA = "/xlyz/getHome";
    public static final String XLAM_DATA = "/xlyz/getAudioList";
    //服务大厅
    public static final String GET_MANAGE_WORK_STATUS = "user/getUserManWork";
    public static final String GET_SERVICE_PERSONAL = "appServiceHall/servicePersonal";
    public static final String EDIT_SERVICE_PERSONAL = "appServiceHall/editServicePersonal";
    public static final String GET_SERVICE_STATUS = "serviceHall/getPHVer";
    public static final String GET_SERVICE_ITEM_DATA = "appServiceHall/getAllService";
    /**
     * Ends in '/', so a further path segment can be appended directly.
     */
    public static final String GET_SPECIAL_URL = "appServiceHall/getHallUrl/";

    //地图定位服务
    public static final String mapService ="/map/mapService/";
    //待办通知
    public static final String UNREAD_MSG = "/user/newMessageCount";

    //天气
    public static final String WEATHER = "https://restapi.amap.com/v3/weather/weatherInfo";
    /**
     * A third-party address outside host(), so hngh.backend does not redirect it.
     */
    public static final String WEATHER_DETAIL = "http://wx.weather.com.cn/jsyb/";


    /* -----资讯模块接口----- */
    //资讯频道获取
    public static final String NEWS_CHANNEL = "/information/getChannel";
    //资讯详情
    public static final String NEWS_OPERATION = "/information/h5Detail";
    //添加评论
    public static final String NEWS_WRITE_COMMENT = "/information/writeComment";
    //资讯收藏
    public static final String NEWS_COLLECT = "/information/getCollUp";
    //添加点赞
    public static final String NEWS_LIKE = "/information/giveThumbsUp";
    public static final String NEWS_COMMENT_REPLY = "/information/writeCommentReply";
    public static final String NEWS_EVAKUATION_REPLY = "/information/writeEvaluation";
    public static final String GET_COMMENT_REPLY = "/information/comment";
    public static final String COMMENT_DETAIL = "/information/commentReply";
    /**
     * Holds the same path as MSG_DELETE; the two constants are equal strings.
     */
    public static final String DELETE_MESSAGE = "/user/delMessage";
    public static final String NEWS_TOPIC = "/information/topic";
    // 日签
    public static final String DAY_SIGN_URL = "http://portal.union.example:9085/hainanLotteryH5/dist/index.html";
    //公积金贷款计算器
    public static final String GJJDK_URL = "http://www.shgjj.com/app/wap/zigeCalc_wap/tools_ammount.html";

    public static final String ADD_CHANNEL = "/information/addChannel";
    public static final String INFORMATION_LIST_URL = "/information/list";

    //获取短信验证码
    public static final String GET_CODE = "/user/getMobileCode";

    //注册
    public static final String REG = "/user/register";

    //登录
    public static final String LOGIN_URL = "/user/login";

    //退出
    public static final String LOGOUT_URL = "/user/logout";
    //修改手机号
    public static final String MODIFY_MOBILE = "/user/modifyMobile";
    //修改密码
    public static final String MODIFY_PWD = "/user/modifyPassword";
    //打开应用
    public static final String OPEN_APP = "/user/openApp";
    //在线留言
    public static final String ONLINE_MSG = "/insertLeaveMessage";
    //获取首页弹框信息
    public static final String INDEX_DIALOG = "/getDialog";
    //注销账号
    public static final String DELETE_ACCOUNT = "/user/cancellationUser";
    public static final String IS_CAN_DELETE_ACCOUNT = "/user/validUserState";

    public static final String CHECK_JPUSH_ID = "/user/bindRegisterId";

    //消息分组
    public static final String MSG_GROUP = "/user/messageCategory";
    //消息分组
    public static final String MSG_CATEGORY_LIST = "/user/messages";
    //删除
    public static final String MSG_DELETE = "/user/delMessage";
    //已读
    public static final String MSG_HAVE_READ = "/user/readMessage";
    //目前用于影音中心 通用评论列表
    public static final String QUERY_BOOK_COMMENT_LIST = "api/comment/querylist";
    //通用添加评论
    public static final String COMMENT_SAVE = "api/comment/save";
    public static final String COMMENT_LIKE = "api/Comment/Like";

    //积分缴费成功后给用户增加积分
    public static final String CompleteIntegralTask ="user/completeIntegralTask?taskId=1";

    //获取支付二维码
    public static final String GET_VIP_QR_CODE = "user/getCode";

    //修改用户信息
    public static final String UPDATE_USERINF = "user/setUserInfo";
    /**
     * The four request codes hold distinct values (66, 68, 88, 98), so a comparison against them
     * tells each apart; a new code must avoid these values.
     */
    public static final int CERTIFICATION_REQUESTCODE=66;
    public static final int IS_LOGIN_REQUESTCODE=88;
    public static final int CERTIFICATION_ADD_INTEGRAL_REQUEST_CODE=68;
    public static final int GET_LOGIN_TOKEN_REQUESTCODE = 98;
    public static final String CERTIFICATION_FAIL = "/cetificationFail";
    //获取环信token
    public static final String BOOK_LOGIN_TOKEN ="https://datacenter.3eol.com.cn/api/getToken";


    //公共的签名参数
    public static final String SIGN_CODE = "YOUR_SIGN_CODE";

    //返回结果字段
    public static final String STATUS_FLAG = "return_code";
    /**
     * STATUS_FLAG and STATUS_MSG name fields read from a response body, not endpoints.
     */
    public static final String STATUS_MSG = "return_msg";

    // 首页配置旧的接口
    public static final String HOME_INDEX="homeV2";

    // 获取首页广告图
    public static final String GET_BANNER_DATA="";

    //视频列表
    public static final String MUSIC_LIST="http://mobile.ximalaya.com/mobile/others/ca/album/track/3627097/true/1/10";

    //商城地址
    public static final String MALL="";
    //商城地址
    public static final String SHOP="/wap/?from=out&token=";
    //测试环境商城地址
    public static final String SHOP_TEST="http://mall.vendor.example/hnsc/public/index.php/wap?from=out&token=";

    //关联会员认证查询接口
    public static final String VERIFY_MEMBER_INFO ="/proces/getMemVipInfo";
    //关联会员认证
    public static final String RH_REQUEST ="/proces/memberApply";
    //转会
    public static final String ZH_REQUEST ="/proces/transferApply";
    //认会状态
    public static final String RH_PROGRESS ="socialized/joinPropress?token={0}";
    //转会状态
    public static final String ZH_PROGRESS ="socialized/traftraforPropress?token={0}";
    //查询是否在认会转会中
    public static final String RH_ZH_STATUS ="/proces/getApplyStatus";

    //授权码
    public static final String getCertificationCode ="/user/getComCerCode";

    //信息查询
    public static final String PRGRESS_INFO ="/proces/acceptInfo";

    //业务查询
    public static final String GH_LIST ="/proces/getDept";

    public static final String MEMBER_CERTIFICATION ="user/checkGradeMember";

    //商品券列表
    public static final String SHOP_TICKET_LIST ="/api/getSN";

    //赠送会员
    public static final String HANDSEL_MEMBER_CARD ="/api/giveSN";

    //注销条款
    public static final String DELETE_ACCOUNT_RULES ="/getSignOutTip";
    //消费券核销
    public static final String WRITE_OFF_LIST="/api/shop/getSNList";
    public static final String WRITE_OFF="/api/shop/verifySN";
    //商城获取消费券跳转
    public static final String REPOST_DATA="/api/shop/snSales";
    //获取用户信息
    public static final String GET_USERINFO = "/user/getUserInfoByToken";
    //商户
    public static final String MERCHANT_LOGIN_URL = "/api/shop/login";
    public static final String MERCHANT_LOGOUT = "/api/shop/logout";
    /**
     * Same value as REPOST_DATA, so both constants name one endpoint.
     */
    public static final String MERCHANT_ACTIVITY_LIST = "/api/shop/snSales";


    /**
     * A storage key rather than a path; its counterpart below differs only by the un_ prefix.
     */
    public static final String OWN_CHANNEL_LIST_KEY = "register_column";

    public static final String RECOMMEND_CHANNEL_LIST_KEY = "un_register_column";

    //定位城市
    public static final String CITY_KEY = "CITY_KEY";
    /**
     * Keys in the same group as CITY_KEY, each equal to its own field name.
     */
    public static final String CITY_NAME = "CITY_NAME";
    public static final String CITY_Latitude = "CITY_Latitude";
    public static final String CITY_Longitude = "CITY_Longitude";



    /**
     * The gbs/api paths have no leading slash and fit the V2 server prefixes, which end in '/'.
     */
    public static final String NEW_APP_HOME_URL = "gbs/api/appHome";
    public static final String NEW_APP_BANNER_URL = "gbs/api/getBannerByType";
    public static final String NEW_APP_CMS_URl = "gbs/api/cms/article-list";
    public static final String NEW_APP_ACT_H5_URL = "/client/subPackages/activity/index?token=";
    public static final String NEW_MY_ACTIVITY_H5_URL = "/client/subPackages/activity/myActivity/index?token=";
    public static final String NEW_JYXC_H5_URL = "/socialized/suggestions?token=";
    /**
     * Unlike the three token= paths just above, these H5 paths carry a {0} slot for the token.
     */
    public static final String NEW_LM_H5_URL = "/client/pages/news/lamorService?token={0}";
    public static final String NEW_ZZ_H5_URL = "/client/pages/weMatrixZizhan/weMatrixTree?token={0}";
    public static final String NEW_MY_POINTS_H5_URL = "/client/pages/signIn/myPoints?token={0}";
    public static final String NEW_APP_COOPEN = "gbs/api/appCoopen";

    //新增
    public static final String NEW_ADD_HOME_ADVERT = "gbs/api/app/getAdvert";
    public static final String NEW_ADD_HOME_CLOSE_ADVERT = "gbs/api/app/closeAdvert";
    public static final String NEW_ADD_OPEN_TIME = "gbs/api/addOpenTime";

    // 上传访问记录
    public static final String ACCESS_RECORD_SAVE = "gbs/access/record/save";

    public static final String VIDEO_GET_DETAIL_ID ="gbs/api/api/course/videoDetail";
    public static final String VIDEO_GET_VIDEO_ID ="gbs/api/api/course/getVideoId";
    public static final String VIDEO_ADD_SHARE_COUNT ="gbs/api/api/course/addShareCount";
    public static final String VIDEO_ADD_VIEW_COUNT ="gbs/api/api/course/addViewCount";
    public static final String QUERY_VIDEO_PAGE ="gbs/api/api/course/videoPage";

    public static final String NEW_APP_AUTO_SIGN_URL ="gbs/api/integral/user/autoSign";

    //获取用户积分接口
    public static final String GET_USER_INTEGRAL ="gbs/api/integral/user/getUserIntegral";

    //获取SSO链接
    public static final String GET_SSO_LINK ="gbs/api/sso/getSsoLink";

    //妈妈级经验接口
    public static final String MOTHER_BABY = "/medical/mother-bady-nurse";
    //图书借阅接口
    public static final String book_lending = "/medical/book-lending";
    //我的借阅
    public static final String NEW_MY_RECORD_H5_URL = "/medical/legal-rights/my-record?from=my&token={0}";
    //我的就诊记录
    public static final String medical_list = "medical/medical-list?token={0}";


    //协会服务
    // 服务指南
    public static final String SERVICE_GHZZ_URL="socialized/administratorEntrance?token={0}";

    //民主管理
    // 建议意见
    public static final String MINE_JYXC_URL="socialized/suggestions?token={0}";
    // 会员信息
    public static final String MINE_MEMBER_INFO="socialized/memberInfo?token={0}";


    /**
     * A path with no host; it becomes a full address only when joined to one of the prefixes.
     */
    public static final String CHECK_VERSION_URL = "/home/validAppVersion";
}

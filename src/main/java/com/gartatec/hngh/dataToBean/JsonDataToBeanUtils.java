/*
 * Converts JSON from server responses, from the fljt.json and xlyz.json assets, and from stored
 * strings into the app's beans and models, and turns a ServiceItemModel back into JSON. The list
 * parsers share one shape: null or empty input gives an empty list (except getItemListAsJson,
 * which gives null), and each array element becomes one bean. Content links are built by
 * backCmsJumpUrl or backActivityJumpUrl from URL templates held on the App instance, so App must
 * be initialised before they run. Parsers that declare JSONException pass a bad element up to the
 * caller, while the asset, dialog and stored-string parsers catch it and return whatever they had
 * built.
 */
package com.gartatec.hngh.dataToBean;

import android.content.Context;

import com.gartatec.hngh.App;
import com.gartatec.hngh.bean.AppNewCmsInfo;
import com.gartatec.hngh.bean.CoopenInfo;
import com.gartatec.hngh.bean.HistoryVideoInfo;
import com.gartatec.hngh.bean.HomeDialogInfo;
import com.gartatec.hngh.bean.ServiceHallDto;
import com.gartatec.hngh.bean.ServiceHallInfo;
import com.gartatec.hngh.model.CommonModel;
import com.gartatec.hngh.model.Information;
import com.gartatec.hngh.model.ServiceItemModel;
import com.gartatec.hngh.utils.StringUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.gartatec.hngh.utils.AppJsonUtils.getAssetsData;
import static com.gartatec.hngh.utils.AppJsonUtils.getIntValueFromJSONObject;
import static com.gartatec.hngh.utils.AppJsonUtils.getJSONArray;
import static com.gartatec.hngh.utils.AppJsonUtils.getJsonArrayValueFromJSONObject;
import static com.gartatec.hngh.utils.AppJsonUtils.getObjectValueFromJSONObject;
import static com.gartatec.hngh.utils.AppJsonUtils.getStringFromJSONObject;

/**
 * Stateless helpers only; every method is static and reads nothing from this class between calls,
 * apart from the URL templates on App.
 */
public class JsonDataToBeanUtils {
    //解析首页banner的数据
    public static List<Information> backAppHomeBannerData(JSONArray jsonArray) throws JSONException {
        // Always returns a list, never null; a null or empty array simply yields an empty list.
        List<Information> appBanners = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                // getJSONObject throws if an element is not an object, so one bad banner aborts
                // the whole parse and the caller gets the exception instead of a partial list.
                JSONObject temp = jsonArray.getJSONObject(i);

                Information info = new Information();
                info.setCoverUrl(getStringFromJSONObject(temp, "cover"));
                info.setTitle(getStringFromJSONObject(temp, "title"));
                info.setDetailUrl(getStringFromJSONObject(temp, "jumpUrl"));
                // The banner's "type" field becomes the show type; any branching on that number
                // happens in the views that consume this list.
                info.setShowType(getIntValueFromJSONObject(temp, "type"));
                info.setId(getStringFromJSONObject(temp, "id"));
                info.setAuth(getStringFromJSONObject(temp, "auth"));//是否登录跳转
                info.setPlay(getStringFromJSONObject(temp, "play"));
                info.setTargetId(getStringFromJSONObject(temp, "targetId"));
                appBanners.add(info);
            }
        }
        return appBanners;
    }

    //解析首页动态活动数据
    public static List<Information> backAppHomeActData(JSONArray jsonArray) throws JSONException {
        // Activity items use "coverUrl" rather than the banner's "cover" key, so the two parsers
        // are not interchangeable even though both fill Information.
        List<Information> appBanners = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject temp = jsonArray.getJSONObject(i);

                Information info = new Information();
                info.setCoverUrl(getStringFromJSONObject(temp, "coverUrl"));
                info.setTitle(getStringFromJSONObject(temp, "title"));
                info.setId(getStringFromJSONObject(temp, "id"));
                String detailUrl = getStringFromJSONObject(temp, "jumpUrl");
                String externalLink = getStringFromJSONObject(temp, "externalLink");
                // A non-empty external link wins over jumpUrl; strIsEmpty also treats the literal
                // text "null" as empty, so a field sent as "null" falls back to jumpUrl.
                info.setDetailUrl(strIsEmpty(externalLink) ? detailUrl : externalLink);

                appBanners.add(info);
            }
        }
        return appBanners;
    }

    //解析获取的首页新的轮播咨询数据
    public static List<AppNewCmsInfo> backAppTabCmsData(JSONArray cmsData) throws JSONException {
        // Two levels: each outer element is a carousel group, and its "cmsArticles" array fills
        // that group's article list.
        List<AppNewCmsInfo> informationList = new ArrayList<>();
        if (cmsData != null && cmsData.length() > 0) {
            int length = cmsData.length();
            for (int i = 0; i < length; i++) {
                JSONObject contentInfo = cmsData.getJSONObject(i);

                AppNewCmsInfo info = new AppNewCmsInfo();
                info.setName(getStringFromJSONObject(contentInfo, "name"));    //轮播组名称
                info.setCategoryId(getStringFromJSONObject(contentInfo, "categoryId"));    //轮播组id

                List<AppNewCmsInfo.CmsArticlesBean> informationInfoList = new ArrayList<>();
                JSONArray informationArray = getJsonArrayValueFromJSONObject(contentInfo, "cmsArticles");
                // A group without articles still gets added, with an empty (not null) article list
                // set at the end.
                if (informationArray != null && informationArray.length() > 0) {
                    int staffAmount = informationArray.length();
                    for (int j = 0; j < staffAmount; j++) {
                        AppNewCmsInfo.CmsArticlesBean informInfo = new AppNewCmsInfo.CmsArticlesBean();

                        JSONObject informationInfo = informationArray.getJSONObject(j);

                        String id = getStringFromJSONObject(informationInfo, "id");
                        informInfo.setId(id);  // id
                        informInfo.setTitle(getStringFromJSONObject(informationInfo, "title"));   //文章标题
                        informInfo.setAuthor(getStringFromJSONObject(informationInfo, "author"));   // 作者
                        informInfo.setCoverPath(getStringFromJSONObject(informationInfo, "coverPath")); // 封面图地址
                        String jumpUrl = getStringFromJSONObject(informationInfo, "jumpUrl");    //外链地址
                        int infoType = getIntValueFromJSONObject(informationInfo, "infoType");    //数据类型
                        // infoType is turned into a string so it can fill the {type} placeholder;
                        // when jumpUrl is empty the article links to the app's own detail page
                        // instead of an external one.
                        informInfo.setJumpUrl(backCmsJumpUrl(jumpUrl, id, infoType + ""));

                        JSONArray coverWallJsonArray = informationInfo.optJSONArray("covers");  //封面墙
                        List<String> coverWallList = new ArrayList<>();
                        // covers is read with optJSONArray, so a missing or non-array "covers"
                        // field gives an empty cover list rather than an exception.
                        if (coverWallJsonArray != null && coverWallJsonArray.length() > 0) {
                            for (int m = 0; m < coverWallJsonArray.length(); m++) {
                                coverWallList.add(coverWallJsonArray.getString(m));
                            }
                        }
                        informInfo.setCovers(coverWallList);    //封面墙
                        informInfo.setAttachment(getStringFromJSONObject(informationInfo, "attachment"));   //视频、音频附件
                        informInfo.setInfoType(infoType); //数据类型
                        informInfo.setTemplateType(getIntValueFromJSONObject(informationInfo, "templateType"));    //模版
                        informInfo.setCreateTime(getStringFromJSONObject(informationInfo, "createTime"));    //资讯创建时间
                        informInfo.setAttachment(getStringFromJSONObject(informationInfo, "attachment"));   //视频、音频附件
                        informInfo.setIsShare(getStringFromJSONObject(informationInfo, "isShare"));
                        informInfo.setBrowseNum(getIntValueFromJSONObject(informationInfo, "browseNum")); // 浏览量
                        informInfo.setThumbsUpNum(getIntValueFromJSONObject(informationInfo, "thumbsUpNum")); // 点赞量
                        informInfo.setPublishedTime(getStringFromJSONObject(informationInfo, "publishedTime")); // 发布时间
                        informInfo.setCategoryId(getStringFromJSONObject(informationInfo, "categoryId")); //所属文章分类id

                        informationInfoList.add(informInfo);
                    }
                }
                info.setCmsArticles(informationInfoList);
                informationList.add(info);
            }
        }
        return informationList;
    }

    //cms数据转为Information
    public static List<Information> cmsArticlesListToInformationList(List<AppNewCmsInfo.CmsArticlesBean> cmsArticles) {
        List<Information> informationList = new ArrayList<>();
        if (cmsArticles != null && cmsArticles.size() > 0) {
            for (AppNewCmsInfo.CmsArticlesBean inform : cmsArticles) {
                Information info = new Information();

                // These three fields have no counterpart in the CMS data, so fixed defaults are
                // written: no auth check, zero comments, jump type 0.
                info.setAuth("0");   //默认不鉴权
                info.setCommNum(0);
                info.setJump_type(0);
                info.setId(inform.getId());
                info.setCovers(inform.getCovers());
                info.setCoverUrl(inform.getCoverPath());
                info.setDetailUrl(inform.getJumpUrl());
                info.setReadCount(inform.getBrowseNum());
                info.setTitle(inform.getTitle());
                info.setUpvoteNum(inform.getThumbsUpNum());
                // infoType 4 forces template 4 whatever templateType says, the same rule
                // getItemAsJson applies, so the article keeps one layout in both paths.
                if (inform.getInfoType() == 4) {
                    info.setTmplNo(4);
                } else {
                    info.setTmplNo(inform.getTemplateType());
                }

                //发布时间yyyyMMdd
                String publishedTime = inform.getPublishedTime();
                // Only values of at least 8 characters are reshaped: the first 8 characters are
                // kept and split 4-2-2 with dashes, so a 14-digit stamp becomes "XXXX-XX-XX"; a
                // shorter value is stored unchanged.
                if (publishedTime.length()>="yyyyMMdd".length()) {
                    publishedTime = publishedTime.substring(0, "yyyyMMdd".length());
                    publishedTime = publishedTime.substring(0, 4) + "-" + publishedTime.substring(4, 6) + "-" + publishedTime.substring(6);
                }
                info.setPublicationDate(publishedTime);//发布时间

                informationList.add(info);
            }
        }
        return informationList;
    }

    /**
     * Builds one CoopenInfo from a single object and returns null for null input, so callers must
     * null-check the result.
     */
    public static CoopenInfo backCoopenInfo(JSONObject data) throws JSONException {
        if (data != null) {
            CoopenInfo coopenInfo = new CoopenInfo();
            coopenInfo.setId(getStringFromJSONObject(data, "id"));
            coopenInfo.setTitle(getStringFromJSONObject(data, "title"));
            coopenInfo.setCover(getStringFromJSONObject(data, "cover"));
            coopenInfo.setSign(getStringFromJSONObject(data, "sign"));
            coopenInfo.setStatus(getIntValueFromJSONObject(data, "status"));
            coopenInfo.setType(getIntValueFromJSONObject(data, "type"));
            coopenInfo.setJumpUrl(getStringFromJSONObject(data, "jumpUrl"));
            coopenInfo.setPlace(getIntValueFromJSONObject(data, "place"));
            return coopenInfo;
        } else {
            return null;
        }
    }

    /**
     * Treats null, "" and the four-letter text "null" as empty; the last case matters because a
     * JSON null can reach here already turned into that text.
     */
    public static boolean strIsEmpty(String str){
        return str == null || "null".equals(str) || str.isEmpty();
    }

    /**
     * jumpUrl为空时，拼接cms详情地址
     */
    public static String backCmsJumpUrl(String jumpUrl,String id,String type){
        // The template comes from the App instance and is expected to hold {id} and {type}
        // placeholders; with id "12" and type "3" a template ".../detail?id={id}&type={type}"
        // becomes ".../detail?id=12&type=3".
        String appJumpCmsDetailUrl = App.getInstance().appJumpCmsDetailUrl;
        String dataUrl = appJumpCmsDetailUrl.replace("{id}",id).replace("{type}",type);

        // The "{0}" token placeholder is left in the URL for later substitution; it is appended
        // with "&", which assumes the template already has a query string.
        if (!dataUrl.contains("token={0}")){
            dataUrl = dataUrl + "&token={0}";
        }

        // The built URL is only a fallback: any non-empty jumpUrl is returned unchanged,
        // placeholder and all.
        return strIsEmpty(jumpUrl) ? dataUrl : jumpUrl;
    }

    /**
     * Same fallback rule as backCmsJumpUrl, but the activity base URL has no placeholders; the id
     * is simply appended to its end.
     */
    public static String backActivityJumpUrl(String jumpUrl,String id){
        String appJumpActDetailUrl = App.getInstance().appActDetailUrl;
        String dataUrl = appJumpActDetailUrl + id;

        if (!dataUrl.contains("token={0}")){
            dataUrl = dataUrl + "&token={0}";
        }

        return strIsEmpty(jumpUrl) ? dataUrl : jumpUrl;
    }

/** 处理首页弹窗信息 */
    public static List<HomeDialogInfo> backHomeDialogData(JSONObject datas){
        // Never returns null; null input or a parse failure leaves the list empty or partly
        // filled.
        List<HomeDialogInfo> dialogInfos = new ArrayList<>();
        if (datas != null){
            try {
                Gson gson = new Gson();
                JSONArray dataArray = getJsonArrayValueFromJSONObject(datas, "data");
                if (dataArray != null && dataArray.length() > 0){
                    int length = dataArray.length();
                    for (int i = 0; i < length; i++ ){
                        // getString returns an object element as its JSON text, which Gson then
                        // maps field by field onto HomeDialogInfo, so field names in that class
                        // must match the JSON keys.
                        String dataJson = dataArray.getString(i);
                        HomeDialogInfo homeDialogInfo = gson.fromJson(dataJson, HomeDialogInfo.class);
                        dialogInfos.add(homeDialogInfo);
                    }
                }
            } catch (JSONException e) {
                // A JSONException stops the loop and the dialogs parsed before it are still
                // returned.
                e.printStackTrace();
            }
        }
        return dialogInfos;
    }

    /**
     * 解析资讯列表数据
     */
    public static List<Information> getItemListAsJson(JSONArray dressUpItemArray,int showListType) {
        // Unlike the other list parsers, this one returns null for a null or empty array, so
        // callers must handle null as well as an empty list.
        if (dressUpItemArray != null && dressUpItemArray.length() > 0) {
            List<Information> itemList = new ArrayList<>();
            for (int i = 0; i < dressUpItemArray.length(); i++) {
                // optJSONObject yields null for a non-object element, getItemAsJson then returns
                // null, and the check below drops it, so bad entries are skipped, not fatal.
                Information item = getItemAsJson(dressUpItemArray.optJSONObject(i),showListType);
                if (item != null) {
                    itemList.add(item);
                }
            }
            return itemList;
        } else {
            return null;
        }
    }

    /**
     * Builds one list item with opt* reads, so missing keys give "" or 0 rather than throwing;
     * null input returns null.
     */
    public static Information getItemAsJson(JSONObject dressUpItem,int showListType) {
        if (dressUpItem != null) {
            Information item = new Information();
            item.setId(dressUpItem.optString("id"));
            item.setTitle(dressUpItem.optString("title"));
            // The id and infoType are read as text so they can fill the URL template; a missing
            // infoType fills {type} with "".
            String backCmsJumpUrl = backCmsJumpUrl(dressUpItem.optString("jumpUrl"), dressUpItem.optString("id"), dressUpItem.optString("infoType"));
            item.setDetailUrl(backCmsJumpUrl);//文章
            item.setUpvoteNum(dressUpItem.optInt("thumbsUpNum"));
            item.setPublicationDate(dressUpItem.optString("publishedTime"));
            item.setReadCount(dressUpItem.optInt("browseNum"));
            int infoType = dressUpItem.optInt("infoType");
            item.setMediaType(infoType);//数据类型
            //showListType为-1时不设置展示类型
            if (-1 != showListType ){
                item.setShowType(showListType);
            }
            // Video items, infoType 4, always use template 4; all other types take templateType,
            // which defaults to 0 when missing.
            if (4 == infoType){
                item.setTmplNo(4);//视频
            }else {
                item.setTmplNo(dressUpItem.optInt("templateType"));
            }

            //封面
            List<String> covers = new ArrayList<>();
            // A missing "covers" array leaves an empty cover list, so cover views see an empty
            // list rather than null.
            JSONArray itemImgs = dressUpItem.optJSONArray("covers");
            if (itemImgs != null && itemImgs.length() > 0) {
                for (int i = 0; i < itemImgs.length(); i++) {
                    covers.add(itemImgs.optString(i));
                }
            }
            item.setCovers(covers);

            return item;
        } else {
            return null;
        }
    }

    /**
     * Reads the categoryList array from the bundled fljt.json asset and maps each category onto a
     * CommonModel for a menu grid.
     */
    public static List<CommonModel> backFLJTCommonModelList(Context context,boolean isSpecialFljt) {
        List<CommonModel> commonModelList = new ArrayList<>();

        try {
            String jsonStr = getAssetsData(context, "fljt.json");
            JSONArray categoryList = getJSONArray(jsonStr, "categoryList");
            if (categoryList != null && categoryList.length() > 0) {
                int length = categoryList.length();
                for (int i = 0; i < length; i++) {
                    JSONObject category = categoryList.getJSONObject(i);

                    String name = category.optString("name");
                    // In the special variant any category whose name contains the labour-law
                    // calculator label is left out; every other category is kept in file order.
                    if (isSpecialFljt && name.contains("劳动法计算器")){
                        continue;
                    }

                    CommonModel model = new CommonModel();
                    model.setId(category.optString("id"));
                    model.setImgUrl(category.optString("icon"));
                    model.setText(category.optString("name"));
                    model.setCode(category.optString("categoryId"));
                    commonModelList.add(model);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commonModelList;
    }

    /**
     * Same mapping as backFLJTCommonModelList but from xlyz.json and with no filter, so every
     * category in the file appears.
     */
    public static List<CommonModel> backXLYZCommonModelList(Context context){
        List<CommonModel> commonModelList = new ArrayList<>();

        try {
            String jsonStr = getAssetsData(context, "xlyz.json");
            JSONArray categoryList = getJSONArray(jsonStr, "categoryList");
            if (categoryList != null && categoryList.length() > 0){
                int length = categoryList.length();
                for (int i = 0; i < length; i++){
                    JSONObject category = categoryList.getJSONObject(i);

                    CommonModel model = new CommonModel();
                    model.setId(category.optString("id"));
                    model.setImgUrl(category.optString("icon"));
                    model.setText(category.optString("name"));
                    model.setCode(category.optString("categoryId"));
                    commonModelList.add(model);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commonModelList;
    }

    /**
     * Copies each known field of one watch-history record; the caller must pass a non-null object,
     * and numbers come from the int helper rather than opt reads.
     */
    public static HistoryVideoInfo backHistoryVideoInfo(JSONObject jsonObject) throws JSONException {
        HistoryVideoInfo videoInfo = new HistoryVideoInfo();
        videoInfo.setAddJoin(getIntValueFromJSONObject(jsonObject, "addJoin"));
        videoInfo.setCourseId(getStringFromJSONObject(jsonObject, "courseId"));
        videoInfo.setCover(getStringFromJSONObject(jsonObject, "cover"));
        // The create date goes through StringUtils with "-" as the separator before it is stored,
        // so it does not keep the raw server form.
        videoInfo.setCreateDate(StringUtils.formatDateAndSpLite(getStringFromJSONObject(jsonObject, "createDate"),"-"));
        videoInfo.setId(getStringFromJSONObject(jsonObject, "id"));
        videoInfo.setVideoTime(getIntValueFromJSONObject(jsonObject, "videoTime"));
        videoInfo.setVideoTimeStr(getStringFromJSONObject(jsonObject, "videoTimeStr"));
        videoInfo.setSort(getIntValueFromJSONObject(jsonObject, "sort"));
        videoInfo.setDescribe(getStringFromJSONObject(jsonObject, "describe"));
        videoInfo.setRemark(getStringFromJSONObject(jsonObject, "remark"));
        videoInfo.setCreator(getStringFromJSONObject(jsonObject, "creator"));
        videoInfo.setDelFlag(getStringFromJSONObject(jsonObject, "delFlag"));
        videoInfo.setTitle(getStringFromJSONObject(jsonObject, "title"));
        videoInfo.setFavorite(getIntValueFromJSONObject(jsonObject, "favorite"));
        // watchTime is fetched as a plain object, so its JSON type is not fixed here and it is
        // stored as it comes.
        videoInfo.setWatchTime(getObjectValueFromJSONObject(jsonObject, "watchTime"));
        videoInfo.setFilePath(getStringFromJSONObject(jsonObject, "filePath"));
        videoInfo.setLecturer(getStringFromJSONObject(jsonObject, "lecturer"));
        videoInfo.setLecturerAvatar(getStringFromJSONObject(jsonObject, "lecturerAvatar"));
        videoInfo.setLecturerDesc(getStringFromJSONObject(jsonObject, "lecturerDesc"));
        videoInfo.setAddJoin(getIntValueFromJSONObject(jsonObject, "addJoin"));
        videoInfo.setDescription(getStringFromJSONObject(jsonObject, "description"));
        videoInfo.setReadNum(getIntValueFromJSONObject(jsonObject, "readNum"));
        videoInfo.setShareNum(getIntValueFromJSONObject(jsonObject, "shareNum"));

        return videoInfo;
    }
    /**
     * Applies backHistoryVideoInfo to each element in order; a non-object element throws and
     * aborts the list.
     */
    public static List<HistoryVideoInfo> backHistoryVideoInfoList(JSONArray data) throws JSONException {
        List<HistoryVideoInfo> videoInfos = new ArrayList<>();
        if (data != null && data.length() > 0){
            int length = data.length();
            for (int i = 0; i < length; i++){
                JSONObject item = data.getJSONObject(i);
                HistoryVideoInfo videoInfo = backHistoryVideoInfo(item);
                videoInfos.add(videoInfo);
            }
        }
        return videoInfos;
    }

    //解析获取的服务大厅的菜单数据
    public static List<ServiceHallInfo> backServiceHallInfoList(JSONArray datas) throws JSONException {
        // Each element is a menu category whose "serviceHallDtos" array holds its entries.
        List<ServiceHallInfo> serviceHallInfos = new ArrayList<>();
        if (datas != null && datas.length() > 0){
            int length = datas.length();
            for (int i = 0; i< length;i++){
                JSONObject dataInfo = datas.getJSONObject(i);
                ServiceHallInfo info = new ServiceHallInfo();
                info.setName(getStringFromJSONObject(dataInfo, "name")); //类名

                JSONArray serviceHallDtos = dataInfo.optJSONArray("serviceHallDtos");//具体的功能
                // The entry list is only set when the array is present and non-empty; otherwise
                // the ServiceHallInfo keeps whatever default its class has, which may be null.
                if (serviceHallDtos!=null && serviceHallDtos.length()>0){
                    List<ServiceHallDto> halls = new ArrayList<>();
                    for (int j=0; j<serviceHallDtos.length(); j++){
                        ServiceHallDto dto = backInfo(serviceHallDtos.getJSONObject(j));
                        halls.add(dto);
                    }
                    info.setServiceHallDtos(halls);
                }
                serviceHallInfos.add(info);
            }
        }
        return serviceHallInfos;
    }

    //解析单个服务菜单项
    private static ServiceHallDto backInfo(JSONObject dataInfo) throws JSONException {
        ServiceHallDto dto = new ServiceHallDto();
        dto.setId(getIntValueFromJSONObject(dataInfo,"id"));
        dto.setLogoPath(getStringFromJSONObject(dataInfo,"logoPath"));
        dto.setName(getStringFromJSONObject(dataInfo,"name"));
        dto.setSort(getIntValueFromJSONObject(dataInfo,"sort"));
        dto.setShowTypeId(getIntValueFromJSONObject(dataInfo,"showTypeId"));
        dto.setShowTypeName(getStringFromJSONObject(dataInfo,"showTypeName"));
        dto.setShowTypeSort(getIntValueFromJSONObject(dataInfo,"showTypeSort"));
        dto.setPersonalSort(getStringFromJSONObject(dataInfo,"personalSort"));
        dto.setType(getIntValueFromJSONObject(dataInfo,"type"));
        dto.setUrl(getStringFromJSONObject(dataInfo,"url"));
        dto.setPermissionToView(getIntValueFromJSONObject(dataInfo,"permissionToView"));
        dto.setLinkman(getStringFromJSONObject(dataInfo,"linkman"));
        dto.setMobile(getStringFromJSONObject(dataInfo,"mobile"));
        dto.setSynopsis(getStringFromJSONObject(dataInfo,"synopsis"));
        dto.setCreateUser(getStringFromJSONObject(dataInfo,"createUser"));
        dto.setCreateTime(getStringFromJSONObject(dataInfo,"createTime"));
        dto.setUpdateUser(getStringFromJSONObject(dataInfo,"updateUser"));
        dto.setUpdateTime(getStringFromJSONObject(dataInfo,"updateTime"));
        dto.setStatus(getIntValueFromJSONObject(dataInfo,"status"));
        dto.setSpecialUrl(getIntValueFromJSONObject(dataInfo,"specialUrl"));
        dto.setCode(getStringFromJSONObject(dataInfo,"code"));
        dto.setTabPart(getStringFromJSONObject(dataInfo,"tabPart"));
        dto.setIosHiddenVersion(getStringFromJSONObject(dataInfo,"iosHiddenVersion"));
        dto.setAndroidHiddenVersion(getStringFromJSONObject(dataInfo,"androidHiddenVersion"));
        dto.setParams(getStringFromJSONObject(dataInfo,"params"));
        dto.setBusinessCode(getStringFromJSONObject(dataInfo,"businessCode"));
        return dto;
    }

    /**
     * Parses a flat array of service entries; unlike backServiceHallInfoList there is no category
     * level and no length check, though an empty array still yields an empty list.
     */
    public static List<ServiceHallDto> backMyYYToHomeShowList(JSONArray datas) throws JSONException {
        List<ServiceHallDto> hallDtos = new ArrayList<>();
        if (datas != null){
            int length = datas.length();
            for (int i = 0; i < length; i++){
                JSONObject data = datas.getJSONObject(i);
                ServiceHallDto dto = backInfo(data);
                hallDtos.add(dto);
            }
        }
        return hallDtos;
    }

    /**
     * Parses a JSON array string, usually one stored earlier from convertObjectToJson output, back
     * into models while filtering; invalid JSON gives an empty list.
     */
    public static ArrayList<ServiceItemModel> convertJsonToList(String jsonString, boolean isHasPlace) {
        ArrayList<ServiceItemModel> items = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                ServiceItemModel model = new ServiceItemModel();
                // All fields are read with optString, including numeric ones such as id and
                // status, so they are kept as text and the model's fields are all strings.
                model.setAndroidHiddenVersion(jsonObject.optString("androidHiddenVersion"));
                model.setLogoPath(jsonObject.optString("logoPath"));
                model.setName(jsonObject.optString("name"));
                model.setPermission(jsonObject.optString("permissionToView"));
                model.setSpecialUrl(jsonObject.optString("specialUrl"));
                model.setUrl(jsonObject.optString("url"));
                model.setStatus(jsonObject.optString("status"));
                model.setType(jsonObject.optString("type"));
                model.setId(jsonObject.optString("id"));
                model.setCode(jsonObject.optString("code"));
                model.setBusinessCode(jsonObject.optString("businessCode"));

                //隐藏版本为1.8.0的跳过；以下功能仅在isHasPlace为false时加入
                if (!model.getAndroidHiddenVersion().equals("1.8.0")) {
                    // Matching is by substring of code, so a code like "就业指导" counts as the "就业"
                    // entry; with isHasPlace true such entries are skipped, with false they are
                    // kept like the rest.
                    if (model.getCode().contains("普惠商城")
                            || model.getCode().contains("职工书屋")
                            || model.getCode().contains("就业")
                            || model.getCode().contains("招聘会")
                            || model.getCode().contains("职位")
                            || model.getCode().contains("劳动法计算器")
                            || model.getCode().contains("所得税")
                            || model.getCode().contains("法律维权")
                            || model.getCode().contains("五险一金")
                            || model.getCode().contains("加班工资")) {
                        if (!isHasPlace) {
                            items.add(model);
                        }
                    } else {
                        items.add(model);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Writes the same eleven keys that convertJsonToList reads, so a model written here and read
     * back keeps its fields and passes the same filters.
     */
    public static JSONObject convertObjectToJson(ServiceItemModel item) {
        JSONObject jsonObject = new JSONObject();
        try {
            // With org.json, putting a null value removes the key, so a null field is simply
            // absent and reads back as "" through optString.
            jsonObject.put("id", item.getId());
            jsonObject.put("androidHiddenVersion", item.getAndroidHiddenVersion());
            jsonObject.put("logoPath", item.getLogoPath());
            jsonObject.put("name", item.getName());
            jsonObject.put("permissionToView", item.getPermission());
            jsonObject.put("specialUrl", item.getSpecialUrl());
            jsonObject.put("url", item.getUrl());
            jsonObject.put("status", item.getStatus());
            jsonObject.put("type", item.getType());
            jsonObject.put("code", item.getCode());
            jsonObject.put("businessCode", item.getBusinessCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}

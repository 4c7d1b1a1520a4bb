/*
 * A general-purpose list item shared by many screens, along with static parsers that each map one
 * JSON array shape onto the same fields. The parsers give the fields different meanings: for
 * example, desc holds a summary, an answer date, an audio attachment or a price depending on the
 * parser. The class implements MultiItemEntity, so the int type field, set by a constructor, by
 * getListAsJson or from "styleStatus" in getProgress, is returned by getItemType to choose an
 * adapter layout. HEADER, CONTENT and FOOTER name the type values used here. Input handling
 * differs between parsers: some return an empty list for null or empty input, getColumnListAsJson
 * returns null, and the rest expect a non-null array.
 */
package com.gartatec.hngh.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.gartatec.hngh.utils.MyLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通用实体类
 */
public class CommonModel implements MultiItemEntity,Serializable{
    /**
     * Only getColumnListAsJson fills this, copying the channel's "auth" value as text.
     */
    private String auth="";

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public CommonModel() {

    }
    /**
     * The type given here is what getItemType reports to a multi-item adapter.
     */
    public CommonModel(int type,String text) {
        this.type = type;
        this.text = text;
    }
    public CommonModel(String text) {
        this.text = text;
    }
    public CommonModel(String text,String desc) {
        this.text = text;
        this.desc = desc;

    }
    public CommonModel(String text,String imgUrl,boolean isHeader) {
        this.text = text;
        this.imgUrl=imgUrl;
        this.isHeader = isHeader;
    }
    /**
     * 标题
     */
    private String text = "";
    /**
     * 问政标题
     */
    private String name = "";
    /**
     * 描述
     */
    private String desc = "";
    /**
     * 图标
     */
    private int imgRes = 0;
    /**
     * 数量
     */
    private int count = 0;
    /**
     * 当前第几个
     */
    private int current = 0;
    /**
     * 网络图标
     */
    private String imgUrl = "";
    /**
     * 是否标题
     */
    private boolean isHeader = false;
    /**
     * 子项列表
     */
    private ArrayList<CommonModel> childList = new ArrayList<>();
    /**
     * ID
     */
    private String id = "";
    /**
     * 栏目ID
     */
    private String projectID = "";

    /**
     * 类型
     */
    private String code = "";

    /**
     * 栏目类型
     */
    private int type = 0;

    /**
     * 是否选中
     */
    private boolean isSelected = false;

    /**
     * 是否有新消息
     */
    private boolean isNew = false;

    /**
     * 是否已完成
     */
    private boolean isComplete = false;

    /**
     * 内容
     */
    private String content = "";

    /**
     * 日期
     */
    private String date = "";

    /**
     * 状态
     */
    private int stat = 0;

    /**
     * 链接地址
     */
    private String jumpUrl = "";
    /**
     * Kept apart from jumpUrl even though both are read from the "jump_url" key:
     * getColumnListAsJson fills this field and getHotNews fills jumpUrl, so readers must use the
     * getter that matches the parser.
     */
    private String jump_url = "";


    /**
     * getMusicList starts this at 0; its comment there marks it as the current playback position
     * in seconds.
     */
    private int process = 0;

    /**
     * No parser here fills this; it keeps its empty default unless a caller sets it.
     */
    private String otherId = "";// 跳转页面

    /**
     * 频道列表
     */
    private List<Information> columnNews = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOtherId() {
        return otherId;
    }

    public void setOtherId(String otherId) {
        this.otherId = otherId;
    }

    public int getProcess() {
        return process;
    }

    public void setProcess(int process) {
        this.process = process;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public int getStat() {
        return stat;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public void setComplete(boolean complete) {
        isComplete = complete;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getImgRes() {
        return imgRes;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }

    public int getCount() {
        return count;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<CommonModel> getChildList() {
        return childList;
    }

    public void setChildList(ArrayList<CommonModel> childList) {
        this.childList = childList;
    }

    public String getProjectID() {
        return projectID;
    }

    public void setProjectID(String projectID) {
        this.projectID = projectID;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    public int getType() {
        return type;
    }

    /**
     * The same value is returned by getItemType, so changing it changes the layout an adapter
     * picks.
     */
    public void setType(int type) {//设置界面模样类型
        this.type = type;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public List<Information> getColumnNews() {
        return columnNews;
    }

    public void setColumnNews(List<Information> columnNews) {
        this.columnNews = columnNews;
    }

    /**
     * 协理员服务端添加地区
     */
    public static List<CommonModel> getXlzxList(JSONArray jsonArray) {
        // Null or empty input gives an empty list, never null.
        List<CommonModel> list = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.optJSONObject(i);
                CommonModel model = new CommonModel();
                model.setId(obj.optString("id"));
                model.setText(obj.optString("name"));
                model.setDesc(obj.optString("summary"));
                model.setImgUrl(obj.optString("avatar"));
                list.add(model);
            }
        }
        return list;

    }

    /*获取记录列表*/
    public static List<CommonModel> getFlzxRecordList(JSONArray jsonList){
        List<CommonModel> list = new ArrayList<>();
        if (jsonList != null && jsonList.length() > 0) {
            for (int i = 0; i < jsonList.length(); i++) {
                JSONObject obj = jsonList.optJSONObject(i);
                CommonModel model = new CommonModel();
                // The record fields are reused: question goes to text, question_date to date,
                // head_img to imgUrl, answer to content and answer_date to desc.
                model.setId(obj.optString("id"));
                model.setText(obj.optString("question"));
                model.setDate(obj.optString("question_date"));
                model.setImgUrl(obj.optString("head_img"));
                model.setContent(obj.optString("answer"));
                model.setDesc(obj.optString("answer_date"));
                list.add(model);
            }
        }
        return list;
    }
    /**
     * 解析分理解纷左侧数据
     * @param jsonArray
     * @return
     */
    public static ArrayList<CommonModel> getFljtCategoryData(JSONArray jsonArray,boolean hideCollecter) {
        JSONObject obj = null;
        ArrayList<CommonModel> list = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                obj = jsonArray.optJSONObject(i);
                String title =obj.optString("name");
                // When hideCollecter is true, entries whose name contains this fixed label are
                // skipped. The result can then be shorter than the input, but the remaining
                // entries keep their order and ids.
                if(hideCollecter&&title.contains("劳动法计算器")){
                    continue;
                }
                CommonModel model = new CommonModel();
                model.setId(obj.optString("id"));
                model.setImgUrl(obj.optString("icon"));
                model.setText(obj.optString("name"));
                list.add(model);
            }
        }
        return list;
    }

    /**
     * 解析分类数据
     * @param jsonArray
     * @return
     */
    public static ArrayList<CommonModel> getXlyzCategoryData(JSONArray jsonArray) {
        JSONObject obj = null;
        ArrayList<CommonModel> list = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            // Logs the whole raw array through MyLog before parsing.
            MyLog.d("getXlyzCategoryData array:",jsonArray.toString());
            for (int i = 0; i < jsonArray.length(); i++) {
                obj = jsonArray.optJSONObject(i);
                CommonModel model = new CommonModel();
                model.setImgUrl(obj.optString("icon"));
                model.setText(obj.optString("name"));
                list.add(model);
            }
        }
        return list;
    }

    /**
     * 解析信联远志
     */
    public static List<CommonModel> getListAsJson(JSONArray jsonArray) {

        List<CommonModel> list = new ArrayList<>();

        // Always returns exactly one CONTENT item wrapping everything parsed by
        // Information.getXlyzList, even when the input is null or empty.
        CommonModel model = new CommonModel();
        model.setType(CommonModel.CONTENT);
        model.setColumnNews(Information.getXlyzList(jsonArray, 0));
        list.add(model);

        return list;
    }

    /**
     * 专题
     *
     * @param jsonArray
     * @return
     */
    public static List<CommonModel> getSpecialTopic(JSONArray jsonArray) {
        JSONObject item = null;
        List<CommonModel> list = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                item = jsonArray.optJSONObject(i);
                CommonModel model = new CommonModel();
                model.setId(item.optString("id"));
                model.setImgUrl(item.optString("icon"));
                model.setText(item.optString("name"));
                model.setDate(item.optString("create_time"));
                list.add(model);
            }
        }
        return list;
    }

    /**
     * 频道数据
     *
     * @param jsonArray
     * @return
     */
    public static ArrayList<CommonModel> getColumnListAsJson(JSONArray jsonArray) {
        JSONObject item = null;
        // Stays null unless the array has at least one entry, so callers must handle a null result
        // rather than an empty list.
        ArrayList<CommonModel> list = null;
        if (jsonArray != null && jsonArray.length() > 0) {
            MyLog.d("getColumnListAsJson array",jsonArray.toString());
            list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                item = jsonArray.optJSONObject(i);

                CommonModel model = new CommonModel();
                // id and projectID both come from the integer "id", so 15 becomes "15" in each,
                // and a missing id becomes "0".
                model.setId(item.optInt("id")+"");
                model.setProjectID(item.optInt("id")+"");
                model.setText(item.optString("name"));
                model.setImgUrl(item.optString("icon"));
                model.setDesc(item.optString("label"));
                model.setJump_url(item.optString("jump_url"));
                model.setAuth(item.optString("auth"));
                list.add(model);
            }
        }
        return list;
    }

    /**
     * 新闻列表切换Channel
     *
     * @param array
     * @return
     */
    public static ArrayList<CommonModel> getNewsChannelList(JSONArray array) {
        // Expects a non-null array; each entry supplies only name and id.
        ArrayList<CommonModel> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            CommonModel model = new CommonModel();
            JSONObject object = array.optJSONObject(i);
            model.setText(object.optString("name"));
            model.setId(object.optString("id"));
            list.add(model);
        }
        return list;
    }

    /**
     * 投稿统计
     *
     * @param array
     * @return
     */
    public static ArrayList<CommonModel> getTgList(JSONArray array) {
        ArrayList<CommonModel> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            CommonModel model = new CommonModel();
            model.setId(object.optString("id"));
            model.setImgUrl(object.optString("image"));
            model.setDate(object.optString("createTime"));
            model.setText(object.optString("title"));
            // The submission's integer "status" is kept in stat; a missing key gives 0.
            model.setStat(object.optInt("status"));
            list.add(model);
        }

        return list;
    }

    /**
     * 记者查询字典
     *
     * @param array
     * @return
     */
    public static ArrayList<CommonModel> getZxDictList(JSONArray array) {
        ArrayList<CommonModel> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            CommonModel model = new CommonModel();
            model.setCode(object.optString("code"));
            model.setText(object.optString("name"));
            list.add(model);
        }
        return list;
    }

    /**
     * 首页推荐新闻
     *
     * @param array
     * @return
     */
    public static ArrayList<CommonModel> getHotNews(JSONArray array) {
        ArrayList<CommonModel> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            CommonModel model = new CommonModel();
            model.setId(object.optString("id"));
            model.setText(object.optString("title"));
            model.setJumpUrl(object.optString("jump_url"));
            list.add(model);
        }
        return list;
    }

    /**
     * 音频列表
     *
     * @param array
     * @return
     */
    public static ArrayList<CommonModel> getMusicList(JSONArray array) {
        JSONObject obj = null;
        ArrayList<CommonModel> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            obj = array.optJSONObject(i);
            CommonModel model = new CommonModel();
            model.setText(obj.optString("title"));
            model.setImgUrl(obj.optString("cover"));
            // stat and process start at 0 for each track, desc carries the "attachment" value, and
            // count holds "playTime".
            model.setStat(0);
            model.setDesc(obj.optString("attachment"));
            model.setCount(obj.optInt("playTime"));
            model.setProcess(0);//当前位置，秒
            list.add(model);
        }
        return list;
    }

    /**
     * 消息类型
     *
     * @param jsonArray
     * @return
     */
    public static ArrayList<CommonModel> getMessageTypeList(JSONArray jsonArray) {
        JSONObject object = null;
        ArrayList<CommonModel> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            object = jsonArray.optJSONObject(i);
            CommonModel model = new CommonModel();
            model.setId(object.optString("category_id"));
            model.setText(object.optString("name"));
            model.setImgUrl(object.optString("icon"));
            // count holds the unread total for the category and desc holds the unread title; the
            // category id comes from "category_id", not "id".
            model.setCount(object.optInt("unRead_count"));
            model.setDesc(object.optString("unRead_title"));
            model.setDate(object.optString("create_time"));
            list.add(model);
        }
        return list;
    }

    /**
     * 核销商品
     *
     * @param array
     * @return
     */
    public static ArrayList<CommonModel> getWriteOffList(JSONArray array) {
        ArrayList<CommonModel> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            CommonModel model = new CommonModel();
            model.setId(object.optString("id"));
            model.setText(object.optString("title"));
            // "key" goes to content and "mkt_price" goes to desc as text.
            model.setContent(object.optString("key"));
            model.setDate(object.optString("used_time"));
            model.setDesc(object.optString("mkt_price"));
            list.add(model);
        }
        return list;
    }

    /**
     * 统计分析数据
     *
     * @param array
     * @return
     */
    public static ArrayList<CommonModel> getStatisticalReportData(JSONArray array) {
        ArrayList<CommonModel> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            CommonModel model = new CommonModel();
            model.setText(object.optString("month"));
            model.setCount(object.optInt("count"));
            list.add(model);
        }
        return list;
    }

    /**
     * 纷理解纷-单位列表
     *
     * @param array
     * @return
     */
    public static ArrayList<CommonModel> getFljt(JSONArray array) {
        ArrayList<CommonModel> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            CommonModel model = new CommonModel();
            model.setText(object.optString("union_name"));
            // The integer "deptId" is turned into a string code, so a missing id becomes "0".
            model.setCode(object.optInt("deptId") + "");
            list.add(model);
        }
        return list;
    }

    /**
     * 反馈进度
     *
     * @param result
     * @return
     */
    public static ArrayList<CommonModel> getProgress(JSONArray result) {
        ArrayList<CommonModel> list = new ArrayList<>();

        for (int i = 0; i < result.length(); i++) {
            JSONObject obj = result.optJSONObject(i);
            CommonModel model = new CommonModel();
            model.setText(obj.optString("comment"));
            model.setStat(obj.optInt("colorStatus"));
            // styleStatus becomes the item type, so it also decides the layout that getItemType
            // reports for each progress row.
            model.setType(obj.optInt("styleStatus"));
            model.setContent(obj.optString("recordFlowInfo"));
            model.setDate(obj.optString("createTime"));

            // The optional keys are checked with has(), so a field is set only when its key
            // exists; otherwise it keeps its default 0 or empty string.
            if(obj.has("nowNum")) {
                model.setCurrent( obj.optInt("nowNum") );
            }
            if(obj.has("maxNum")) {
                model.setCount( obj.optInt("maxNum") );
            }
            if(obj.has("nowNum")) {
                model.setCurrent( obj.optInt("nowNum") );
            }
            if(obj.has("workUnit")) {
                model.setDesc(obj.optString("workUnit"));

            }
            if(obj.has("name")) {
                model.setName(obj.optString("name"));
            }
            // The "qrCode" value is kept in code.
            if(obj.has("qrCode")) {
                model.setCode(obj.optString("qrCode") );
            }
            list.add(model);
        }
        return list;
    }

    /**
     * 删除原因列表
     *
     * @param array
     * @return
     */
    public static ArrayList<CommonModel> getDeleteReasonList(JSONArray array) {
        ArrayList<CommonModel> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            CommonModel model = new CommonModel();
            model.setCode(object.optString("code"));
            model.setText(object.optString("name"));
            // Each reason starts unselected.
            model.setSelected(false);
            list.add(model);
        }
        return list;
    }


    /**
     * Values for type that getItemType reports; getListAsJson uses CONTENT.
     */
    public static final int HEADER = 1;
    public static final int CONTENT = 2;
    public static final int FOOTER = 3;

    @Override
    public int getItemType() {
        // Returns whatever the constructor or parser put in type, so with getProgress a
        // "styleStatus" of 2 reports CONTENT.
        return type;//页面样式类型
    }

    @Override
    public String toString() {
        // childList and columnNews are added through their own toString, so nested items are
        // printed in full.
        return "CommonModel{" +
                "auth='" + auth + '\'' +
                ", text='" + text + '\'' +
                ", name='" + name + '\'' +
                ", desc='" + desc + '\'' +
                ", imgRes=" + imgRes +
                ", count=" + count +
                ", current=" + current +
                ", imgUrl='" + imgUrl + '\'' +
                ", isHeader=" + isHeader +
                ", childList=" + childList +
                ", id='" + id + '\'' +
                ", projectID='" + projectID + '\'' +
                ", code='" + code + '\'' +
                ", type=" + type +
                ", isSelected=" + isSelected +
                ", isNew=" + isNew +
                ", isComplete=" + isComplete +
                ", content='" + content + '\''+
                ", date='" + date + '\'' +
                ", stat=" + stat +
                ", jumpUrl='" + jumpUrl + '\'' +
                ", jump_url='" + jump_url + '\'' +
                ", process=" + process +
                ", otherId='" + otherId + '\'' +
                ", columnNews=" + columnNews +
                '}';
    }
}

/*
 * Holds one activity's display fields and builds a list of them from a JSON array of collected
 * activities. getActivityCollectList creates one instance per array element and fills it through
 * the setters. A field keeps its initializer value only when no setter reaches it. The getters
 * hand these values to whatever displays the list, and the class holds no other logic.
 */
package com.gartatec.hngh.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 活动model
 */
public class ActivityModel {

    /**
     * Every field starts as an empty string or 0, so an instance reads blank rather than null; id
     * is not filled by getActivityCollectList and stays 0 for parsed items.
     */
    private int id = 0;//活动id
    private String activityName = "";//活动名字
    private String acitivityDate = "";//活动时间
    private String acitivityLocaltion = "";//活动地点
    private int acitivityCount = 0;//活动人数
    private String acitivityStatName = "";//活动状态名字
    private String acitivityType = "";//活动类型或范围
    private String acitivityStatColor = "";//活动状态颜色
    private String acitivityImgUrl = "";//活动列表图片链接
    private String activityDetail = "";//活动详情链接

    public String getActivityDetail() {
        return activityDetail;
    }

    public void setActivityDetail(String activityDetail) {
        this.activityDetail = activityDetail;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getAcitivityDate() {
        return acitivityDate;
    }

    public void setAcitivityDate(String acitivityDate) {
        this.acitivityDate = acitivityDate;
    }

    public String getAcitivityLocaltion() {
        return acitivityLocaltion;
    }

    public void setAcitivityLocaltion(String acitivityLocaltion) {
        this.acitivityLocaltion = acitivityLocaltion;
    }

    public int getAcitivityCount() {
        return acitivityCount;
    }

    public void setAcitivityCount(int acitivityCount) {
        this.acitivityCount = acitivityCount;
    }

    public String getAcitivityStatName() {
        return acitivityStatName;
    }

    public void setAcitivityStatName(String acitivityStatName) {
        this.acitivityStatName = acitivityStatName;
    }

    public String getAcitivityStatColor() {
        return acitivityStatColor;
    }

    public void setAcitivityStatColor(String acitivityStatColor) {
        this.acitivityStatColor = acitivityStatColor;
    }

    public String getAcitivityImgUrl() {
        return acitivityImgUrl;
    }

    public void setAcitivityImgUrl(String acitivityImgUrl) {
        this.acitivityImgUrl = acitivityImgUrl;
    }

    public String getAcitivityType() {
        return acitivityType;
    }

    public void setAcitivityType(String acitivityType) {
        this.acitivityType = acitivityType;
    }


    /**
     * Walks the array by index and maps each object's keys to fields: train_name to the name,
     * time_str to the date, address to the location, join_num to the count, btn_str and btn_color
     * to the status text and colour, list_img to the image, train_link to the detail link and
     * range_str to the type. A missing key gives an empty string or 0 through optString and
     * optInt. A null array throws at length(), and a non-object element makes optJSONObject return
     * null, which throws on the first read.
     */
    public static ArrayList<ActivityModel> getActivityCollectList(JSONArray jsonArray) {
        ArrayList<ActivityModel> activityModels = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            ActivityModel model = new ActivityModel();
            JSONObject activityCollectModel = jsonArray.optJSONObject(i);
            model.setActivityName(activityCollectModel.optString("train_name"));
            model.setAcitivityDate(activityCollectModel.optString("time_str"));
            model.setAcitivityLocaltion(activityCollectModel.optString("address"));
            model.setAcitivityCount(activityCollectModel.optInt("join_num"));
            model.setAcitivityStatName(activityCollectModel.optString("btn_str"));
            model.setAcitivityStatColor(activityCollectModel.optString("btn_color"));
            model.setAcitivityImgUrl(activityCollectModel.optString("list_img"));
            model.setActivityDetail(activityCollectModel.optString("train_link"));
            model.setAcitivityType(activityCollectModel.optString("range_str"));
            activityModels.add(model);
        }
        return activityModels;
    }
}

/*
 * Holds one carousel entry and builds a list of them from a JSON array through
 * getBannerListFromJson, the only code that fills id, title, cover, detailUrl and validateMode.
 * The yaoDai flag is never read from JSON and stays false until a caller sets it.
 */
package com.gartatec.hngh.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图。validateMode：0 直接打开，1 需登录，2~4 需登录且为会员；yaoDai 标记是否需要带上会员信息
 */
public class BannerInfo implements Serializable {

    private String id = "";
    private String title = "";
    private String cover = "";
    private String detailUrl = "";
    private int validateMode = 0;
    private boolean yaoDai = false;

    /**
     * 书屋首页轮播 [{id, title, cover, detail_url, validate_mode}]
     */
    public static List<BannerInfo> getBannerListFromJson(JSONArray array) {
        List<BannerInfo> list = new ArrayList<>();
        // A null array gives an empty list, never null. Elements that aren't JSON objects are
        // skipped, so the list can be shorter than the array.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            BannerInfo info = new BannerInfo();
            info.id = obj.optString("id");
            info.title = obj.optString("title");
            info.cover = obj.optString("cover");
            // The JSON key is snake_case detail_url while the field is camelCase. A missing key
            // leaves an empty string.
            info.detailUrl = obj.optString("detail_url");
            // A missing or non-numeric validate_mode gives 0.
            info.validateMode = obj.optInt("validate_mode");
            list.add(info);
        }
        return list;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public int getValidateMode() {
        return validateMode;
    }

    public void setYaoDai(boolean yaoDai) {
        this.yaoDai = yaoDai;
    }
}

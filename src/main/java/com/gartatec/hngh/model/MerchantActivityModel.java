/*
 * Turns a JSON array of merchant activities into a list of models that expose their values only
 * through getters, since no setters exist. Every string field starts as "" and keeps it when the
 * key is missing or JSON null, so callers can show text without null checks.
 */
package com.gartatec.hngh.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商户活动中心的活动。status：0 未开始，1 未报名，2 进行中，3 已结束；isHot 是否主推
 */
public class MerchantActivityModel implements Serializable {

    private String imgUrl = "";//活动图片
    private String type = "";//活动标签
    private String name = "";//活动名称
    private String date = "";//活动时间
    private String discount = "";//商品折扣范围
    private String productCount = "";//店铺商品限量
    private String shopType = "";//店铺类型
    private String productType = "";//适用类目
    private String limitCount = "";//每人限购数量
    private String des = "";//活动说明
    /**
     * Read with optInt, so a missing or non-numeric status becomes 0, the same as an activity that
     * has not started.
     */
    private int status = 0;
    private boolean isHot = false;

    /**
     * A null array gives an empty list, never null. Elements that are not objects are skipped, so
     * [{...}, 5, null] yields one model.
     */
    public static List<MerchantActivityModel> getMerchantActivityList(JSONArray array) {
        List<MerchantActivityModel> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            MerchantActivityModel model = new MerchantActivityModel();
            // The isNull test maps both a missing key and a JSON null to "". Any other value
            // becomes its text, so "discount": 8 gives "8".
            model.imgUrl = obj.isNull("img_url") ? "" : obj.optString("img_url");
            model.type = obj.isNull("type") ? "" : obj.optString("type");
            model.name = obj.isNull("name") ? "" : obj.optString("name");
            model.date = obj.isNull("date") ? "" : obj.optString("date");
            model.discount = obj.isNull("discount") ? "" : obj.optString("discount");
            model.productCount = obj.isNull("product_count") ? "" : obj.optString("product_count");
            model.shopType = obj.isNull("shop_type") ? "" : obj.optString("shop_type");
            model.productType = obj.isNull("product_type") ? "" : obj.optString("product_type");
            model.limitCount = obj.isNull("limit_count") ? "" : obj.optString("limit_count");
            model.des = obj.isNull("des") ? "" : obj.optString("des");
            // A numeric string such as "2" is coerced to 2.
            model.status = obj.optInt("status");
            // A missing is_hot reads as false.
            model.isHot = obj.optBoolean("is_hot");
            list.add(model);
        }
        return list;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getDiscount() {
        return discount;
    }

    public String getProductCount() {
        return productCount;
    }

    public String getShopType() {
        return shopType;
    }

    public String getProductType() {
        return productType;
    }

    public String getLimitCount() {
        return limitCount;
    }

    public String getDes() {
        return des;
    }

    public int getStatus() {
        return status;
    }

    public boolean isHot() {
        return isHot;
    }
}

/*
 * Builds the service-hall categories from a JSON text array. Each object gives a category name and
 * its service items, which JsonDataToBeanUtils.convertJsonToList parses and filters. Non-object
 * elements are skipped, and a category without an item array keeps an empty child list.
 */
package com.gartatec.hngh.model;

import com.gartatec.hngh.dataToBean.JsonDataToBeanUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 服务大厅的一个分类：名称 + 分类下的服务项
 */
public class ServiceItemParentModel implements Serializable {

    private String name = "";
    /**
     * Starts empty, so getChildList returns a list unless setChildList is given null.
     */
    private ArrayList<ServiceItemModel> childList = new ArrayList<>();

    /**
     * 解析 [{name, serviceHallDtos:[服务项]}]；服务项按 JsonDataToBeanUtils.convertJsonToList 的规则过滤
     * （isHide 为 true 时去掉受控的服务）。JSON 有误时返回已解析的部分
     */
    public static ArrayList<ServiceItemParentModel> covertJsonToList(String dataArrayJson, boolean isHide) {
        ArrayList<ServiceItemParentModel> list = new ArrayList<>();
        try {
            // Malformed text makes this constructor throw before any category is added, so the
            // catch then returns an empty list.
            JSONArray array = new JSONArray(dataArrayJson);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj == null) {
                    continue;
                }
                ServiceItemParentModel model = new ServiceItemParentModel();
                model.setName(obj.optString("name"));
                JSONArray children = obj.optJSONArray("serviceHallDtos");
                if (children != null) {
                    // The child array is turned back into text because convertJsonToList takes a
                    // JSON string. isHide is passed through unchanged.
                    model.setChildList(JsonDataToBeanUtils.convertJsonToList(children.toString(), isHide));
                }
                list.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<ServiceItemModel> getChildList() {
        return childList;
    }

    public void setChildList(ArrayList<ServiceItemModel> childList) {
        this.childList = childList;
    }
}

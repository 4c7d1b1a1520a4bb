/*
 * Wraps a JSON array of articles into rows for a multi-type list adapter, whose getItemType picks
 * a layout from each row's type.
 */
package com.gartatec.hngh.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class XlyzModel implements MultiItemEntity {

    /**
     * Row types returned by getItemType; getListAsJson uses only HEADER and CONTENT.
     */
    public static final int HEADER = 1;
    public static final int CONTENT = 2;
    public static final int FOOTER = 3;

    public int columnId;//栏目id
    private int type;//类型
    private String columnTitle;
    private List<Information> columnNews;

    public String getColumnTitle() {
        return columnTitle;
    }

    public void setColumnTitle(String columnTitle) {
        this.columnTitle = columnTitle;
    }

    public List<Information> getColumnNews() {
        return columnNews;
    }

    public void setColumnNews(List<Information> columnNews) {
        this.columnNews = columnNews;
    }

    public int getColumnId() {
        return columnId;
    }

    public void setColumnId(int columnId) {
        this.columnId = columnId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Always returns exactly two rows: a header titled 心理知识, then one content row that holds the
     * whole parsed article list, so all articles travel in a single row rather than one row each.
     */
    public static List<XlyzModel> getListAsJson(JSONArray jsonArray) {
        List<XlyzModel> dataList = new ArrayList<>();
        XlyzModel headerModel = new XlyzModel();
        headerModel.setType(HEADER);
        headerModel.setColumnTitle("心理知识");
        XlyzModel contentModel = new XlyzModel();
        contentModel.setType(CONTENT);
        List<Information> informationList = Information.getXlyzList(jsonArray, 0);
        contentModel.setColumnNews(informationList);
        dataList.add(headerModel);
        dataList.add(contentModel);
        return dataList;
    }

    @Override
    public int getItemType() {
        return type;
    }
}

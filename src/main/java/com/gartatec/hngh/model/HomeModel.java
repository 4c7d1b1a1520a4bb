/*
 * Builds the rows of a sectioned list for a multi-type adapter. Each row returns its type field as
 * its view type. getListAsJson turns one JSON array into a header row and, when the array has
 * items, a content row holding the parsed news.
 */
package com.gartatec.hngh.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class HomeModel implements MultiItemEntity {
    // type
    public static final int PARENT = 1;
    public static final int CONTENT = 2;
    public static final int FOOTER = 3;

    /**
     * Nothing sets this on construction, so it stays 0, which matches none of PARENT, CONTENT or
     * FOOTER, until setType is called.
     */
    private int type;
    private String columnTitle;
    private List<Information> columnNews = new ArrayList<>();
    public int columnId;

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

    @Override
    public int getItemType() {
        return type;
    }

    public static List<HomeModel> getListAsJson(JSONArray array) {
        List<HomeModel> list = new ArrayList<>();
        // A null or empty array yields only the PARENT row. Otherwise the result is PARENT then
        // CONTENT, so the header always comes first, and no FOOTER row is produced here.
        if (array != null && array.length() > 0) {
            HomeModel parentModel = new HomeModel();
            parentModel.setType(PARENT);
            HomeModel childModel = new HomeModel();
            childModel.setType(CONTENT);
            childModel.setColumnNews(Information.getItemListAsJson(array, 0));
            list.add(parentModel);
            list.add(childModel);
        } else {
            HomeModel parentModel = new HomeModel();
            parentModel.setType(PARENT);
            list.add(parentModel);
        }
        return list;
    }
}

/*
 * Pairs a row's display name with its int icon value; both are set once by the constructor and
 * have only getters.
 */
package com.gartatec.hngh.model;

/**
 * "我的"页列表的一行：图标 + 名称
 */
public class MineItemModel {

    private String name;
    private int iconRes;

    public MineItemModel(String name, int iconRes) {
        this.name = name;
        this.iconRes = iconRes;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }
}

package com.gartatec.hngh.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An entry of the book room's entry grid: its name and the colour of its round icon.
 */
public class UtilityItem {

    private final String name;
    private final int color;

    public UtilityItem(String name, int color) {
        this.name = name;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }

    /**
     * The entries in the order ZgswActivity routes them: 图书, 杂志, 荐书, 征文.
     */
    public static List<UtilityItem> getSktGridViewList() {
        List<UtilityItem> list = new ArrayList<>();
        list.add(new UtilityItem("图书", 0xFF1E6FFF));
        list.add(new UtilityItem("杂志", 0xFFFF9800));
        list.add(new UtilityItem("荐书", 0xFF2BB673));
        list.add(new UtilityItem("征文", 0xFFF5483B));
        return list;
    }
}

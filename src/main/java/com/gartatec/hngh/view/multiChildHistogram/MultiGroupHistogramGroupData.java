package com.gartatec.hngh.view.multiChildHistogram;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of bars drawn side by side under one name on the x axis.
 */
public class MultiGroupHistogramGroupData {

    private String groupName = "";
    private List<MultiGroupHistogramChildData> childDataList = new ArrayList<>();

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName == null ? "" : groupName;
    }

    public List<MultiGroupHistogramChildData> getChildDataList() {
        return childDataList;
    }

    public void setChildDataList(List<MultiGroupHistogramChildData> childDataList) {
        this.childDataList = childDataList == null ? new ArrayList<MultiGroupHistogramChildData>() : childDataList;
    }
}

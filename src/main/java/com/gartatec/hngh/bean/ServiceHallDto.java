/*
 * Describes one service-hall entry with its display and routing fields, and identifies it by id
 * alone: equals and hashCode both use only the int id. Lists, sets and maps therefore treat two
 * entries with the same id as one, whatever their names or URLs. String fields start empty and
 * numbers start at 0. It is a MultiItemEntity that always reports type 0, and it is Serializable.
 */
package com.gartatec.hngh.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * 服务大厅的服务项（"我的"页与首页我的应用），字段与接口 serviceHallDtos 中的键同名。
 * 两个服务项 id 相同即视为同一项（同步到首页时据此去重）。localRes 为 true 时是本地的"添加"条目
 */
public class ServiceHallDto implements MultiItemEntity, Serializable {
    /**
     * The only field read by equals and hashCode. Changing it while the object is in a HashSet, or
     * is a HashMap key, leaves it in the wrong bucket.
     */
    private int id = 0;
    private String logoPath = "";
    private String name = "";
    private int sort = 0;
    private int showTypeId = 0;
    private String showTypeName = "";
    private int showTypeSort = 0;
    private String personalSort = "";
    private int type = 0;
    private String url = "";
    private int permissionToView = 0;
    private String linkman = "";
    private String mobile = "";
    private String synopsis = "";
    private String createUser = "";
    private String createTime = "";
    private String updateUser = "";
    private String updateTime = "";
    private int status = 0;
    private int specialUrl = 0;
    private String code = "";
    private String tabPart = "";
    private String iosHiddenVersion = "";
    private String androidHiddenVersion = "";
    private String params = "";
    private String businessCode = "";
    /**
     * There is no setter, so apart from reflection-based parsing this stays false.
     */
    private boolean localRes = false;

    @Override
    public int getItemType() {
        // Always type 0, so a multi-type adapter needs a layout registered for 0 to show these
        // entries.
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false.
        if (!(o instanceof ServiceHallDto)) {
            return false;
        }
        // Two entries with id 12 but different names are equal, so contains, indexOf or remove on
        // a list matches either one.
        return id == ((ServiceHallDto) o).id;
    }

    @Override
    public int hashCode() {
        // The id itself serves as the hash, which keeps it consistent with equals: equal ids give
        // equal hashes.
        return id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setShowTypeId(int showTypeId) {
        this.showTypeId = showTypeId;
    }

    public void setShowTypeName(String showTypeName) {
        this.showTypeName = showTypeName;
    }

    public void setShowTypeSort(int showTypeSort) {
        this.showTypeSort = showTypeSort;
    }

    public void setPersonalSort(String personalSort) {
        this.personalSort = personalSort;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPermissionToView(int permissionToView) {
        this.permissionToView = permissionToView;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSpecialUrl(int specialUrl) {
        this.specialUrl = specialUrl;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setTabPart(String tabPart) {
        this.tabPart = tabPart;
    }

    public void setIosHiddenVersion(String iosHiddenVersion) {
        this.iosHiddenVersion = iosHiddenVersion;
    }

    public void setAndroidHiddenVersion(String androidHiddenVersion) {
        this.androidHiddenVersion = androidHiddenVersion;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public boolean getLocalRes() {
        return localRes;
    }
}

/*
 * Plain bean for one service-hall entry, filled through setters and shown as a list item of a
 * multi-type adapter. Every string starts as "", and codes such as type and permission are kept as
 * text, so callers compare with "1" rather than 1. isShowLocal and localRes have getters only, so
 * an item built through the shown setters keeps false and 0 for them.
 */
package com.gartatec.hngh.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * 服务大厅的一个服务项。type：1 原生页面（按 code），2 网页 url，3 取真实地址后打开网页，4 微信小程序，
 * 5 scheme 地址，6 资讯栏目；permission（permissionToView）："0"/"" 公开，"1" 需登录，"2" 需会员。
 * isShowLocal 为 true 时是本地添加的条目（如"添加"按钮），图标用 localRes
 */
public class ServiceItemModel implements MultiItemEntity, Serializable {

    private String id = "";
    private String name = "";
    private String url = "";
    private String code = "";
    private String type = "";
    private String permission = "";
    private String businessCode = "";
    private String logoPath = "";
    private String androidHiddenVersion = "";
    private String specialUrl = "";
    private String status = "";
    private boolean isShowLocal = false;
    private int localRes = 0;

    /**
     * Always 0, so every service item uses one view type.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    /**
     * Stored as text, so the type codes must be compared as strings, e.g. "2".equals(getType()).
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getPermission() {
        return permission;
    }

    /**
     * "" and "0" are different strings yet both mean public, so a permission check has to accept
     * either.
     */
    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }

    public String getAndroidHiddenVersion() {
        return androidHiddenVersion;
    }

    public void setAndroidHiddenVersion(String androidHiddenVersion) {
        this.androidHiddenVersion = androidHiddenVersion;
    }

    public String getSpecialUrl() {
        return specialUrl;
    }

    public void setSpecialUrl(String specialUrl) {
        this.specialUrl = specialUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * No setter in this class changes the flag, so this reads false for every item filled through
     * the setters.
     */
    public boolean getIsShowLocal() {
        return isShowLocal;
    }

    public int getLocalRes() {
        return localRes;
    }

}

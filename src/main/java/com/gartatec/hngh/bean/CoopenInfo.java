/*
 * Holds one splash-screen advert as parsed data. Every string field starts empty rather than null,
 * so getId and getCover return null only if a setter was given null.
 */
package com.gartatec.hngh.bean;

/**
 * 开屏广告信息
 */
public class CoopenInfo {

    private String id = "";
    private String title = "";
    private String cover = "";//图片地址
    private String sign = "";
    /**
     * The numeric fields stay 0 until their setters are called.
     */
    private int status;
    private int type;
    private int place;
    private String jumpUrl = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPlace(int place) {
        this.place = place;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}

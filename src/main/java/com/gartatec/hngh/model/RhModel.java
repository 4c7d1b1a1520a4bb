/*
 * Mutable holder that carries one membership application through several pages, each filling its
 * part through setters. All strings start as "" and type as 0, so a field no page has set reads as
 * empty rather than null. getGhList reuses the same class for union search results, where only
 * unionName and deptId are set and every other field keeps its default.
 */
package com.gartatec.hngh.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 入会申请信息，在入会各步骤页面间传递；也用作工会搜索结果（unionName + deptId）。
 * type 为会员信息核验返回的 code（201/202），提交入会时带上
 */
public class RhModel implements Serializable {

    private String name = "";//姓名
    private String mobile = "";//手机号
    private String certification_num = "";//身份证号
    private String sex = "";//性别编码
    private String birthday = "";//出生日期
    private String nation = "";//民族
    private String education = "";//学历
    private String politicalStatus = "";//政治面貌
    private String house_hoid = "";//户籍
    private String domicile = "";//住所
    private String unionName = "";//工会名称
    private String workUnit = "";//工作单位
    private String deptId = "";//工会 id
    /**
     * Stays 0 until setType stores a verification code.
     */
    private int type = 0;

    /**
     * 工会搜索结果 [{unionName, deptId}]
     */
    public static List<RhModel> getGhList(JSONArray array) {
        // A null array gives an empty list, and non-object elements are skipped.
        List<RhModel> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            RhModel model = new RhModel();
            // A missing key yields "" from optString, and a numeric deptId such as 105 becomes
            // "105".
            model.setUnionName(obj.optString("unionName"));
            model.setDeptId(obj.optString("deptId"));
            list.add(model);
        }
        return list;
    }

    public String getName() {
        return name;
    }

    /**
     * Setters store what they are given without checks, so passing null replaces the "" default.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCertification_num() {
        return certification_num;
    }

    public void setCertification_num(String certification_num) {
        this.certification_num = certification_num;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getPoliticalStatus() {
        return politicalStatus;
    }

    public void setPoliticalStatus(String politicalStatus) {
        this.politicalStatus = politicalStatus;
    }

    public String getHouse_hoid() {
        return house_hoid;
    }

    public void setHouse_hoid(String house_hoid) {
        this.house_hoid = house_hoid;
    }

    public String getDomicile() {
        return domicile;
    }

    public void setDomicile(String domicile) {
        this.domicile = domicile;
    }

    public String getUnionName() {
        return unionName;
    }

    public void setUnionName(String unionName) {
        this.unionName = unionName;
    }

    public String getWorkUnit() {
        return workUnit;
    }

    public void setWorkUnit(String workUnit) {
        this.workUnit = workUnit;
    }

    public String getDeptId() {
        return deptId;
    }

    /**
     * Set together with unionName when a search result is built, so the two always describe the
     * same union there.
     */
    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

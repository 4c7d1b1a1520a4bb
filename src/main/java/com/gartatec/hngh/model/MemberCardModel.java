/*
 * Holds a member card's personal and organisational details as plain strings and builds them from
 * a JSON object whose keys match the field names one for one. getMyCard is the only builder, and
 * it reads all 21 fields, so every field of the model it returns comes from the input. Values are
 * stored as given, with no parsing of dates, numbers or codes.
 */
package com.gartatec.hngh.model;

import java.io.Serializable;

import org.json.JSONObject;

public class MemberCardModel implements Serializable {
	/**
	 * All fields are strings, including the IDs and birthday, so any comparison or sort on them is
	 * textual: "10" sorts before "9".
	 */
	private String member_id = "";//                成员ID
	private String dept_id = "";//                   部门ID
	private String dept_name = "";//                部门名称
	private String member_card = "";
	private String station_card = "";
	private String sex = "";//                           性别
	private String name = "";//                       姓名
	private String birthday = "";//                    出生日期
	private String nation = "";//                      民族
	/**
	 * Coded values such as work_situation are kept as the raw JSON text; no mapping to labels
	 * happens here.
	 */
	private String work_situation = "";
	private String certificate_type = "";//      证件类型
	private String certificate_num = "";//       证件号
	private String education = "";//                    学历
	private String technology_level = "";// 技能等级
	private String mobile = "";//                     手机号
	private String household = "";//                 户籍
	private String domicile = "";//                   住所
	private String political_status = "";// 政治面貌
	private String work_unit = "";//                工作单位
	private String native_place = "";//              籍贯
	/**
	 * homeplace and native_place come from separate keys and are stored independently; nothing
	 * here keeps them consistent.
	 */
	private String homeplace = "";

	public String getMember_id() {
		return member_id;
	}

	/**
	 * Each setter stores its argument as given, null included, so the "" defaults hold only until
	 * a caller passes null.
	 */
	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getDept_id() {
		return dept_id;
	}

	public void setDept_id(String dept_id) {
		this.dept_id = dept_id;
	}

	public String getDept_name() {
		return dept_name;
	}

	public void setDept_name(String dept_name) {
		this.dept_name = dept_name;
	}

	public String getMember_card() {
		return member_card;
	}

	public void setMember_card(String member_card) {
		this.member_card = member_card;
	}

	public String getStation_card() {
		return station_card;
	}

	public void setStation_card(String station_card) {
		this.station_card = station_card;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getWork_situation() {
		return work_situation;
	}

	public void setWork_situation(String work_situation) {
		this.work_situation = work_situation;
	}

	public String getCertificate_type() {
		return certificate_type;
	}

	public void setCertificate_type(String certificate_type) {
		this.certificate_type = certificate_type;
	}

	public String getCertificate_num() {
		return certificate_num;
	}

	public void setCertificate_num(String certificate_num) {
		this.certificate_num = certificate_num;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getTechnology_level() {
		return technology_level;
	}

	public void setTechnology_level(String technology_level) {
		this.technology_level = technology_level;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getHousehold() {
		return household;
	}

	public void setHousehold(String household) {
		this.household = household;
	}

	public String getDomicile() {
		return domicile;
	}

	public void setDomicile(String domicile) {
		this.domicile = domicile;
	}

	public String getPolitical_status() {
		return political_status;
	}

	public void setPolitical_status(String political_status) {
		this.political_status = political_status;
	}

	public String getWork_unit() {
		return work_unit;
	}

	public void setWork_unit(String work_unit) {
		this.work_unit = work_unit;
	}

	public String getNative_place() {
		return native_place;
	}

	public void setNative_place(String native_place) {
		this.native_place = native_place;
	}

	public String getHomeplace() {
		return homeplace;
	}

	public void setHomeplace(String homeplace) {
		this.homeplace = homeplace;
	}

	/**
	 * obj must not be null. Each key is read with optString, which returns "" for a missing key,
	 * so input without mobile yields an empty mobile rather than null.
	 */
	public static MemberCardModel getMyCard(JSONObject obj) {
		MemberCardModel model = new MemberCardModel();
		model.setMember_id(obj.optString("member_id"));
		model.setDept_id(obj.optString("dept_id"));
		model.setDept_name(obj.optString("dept_name"));
		model.setMember_card(obj.optString("member_card"));
		model.setStation_card(obj.optString("station_card"));
		model.setSex(obj.optString("sex"));
		model.setName(obj.optString("name"));
		// birthday is copied as text, in whatever format the JSON carries; no date parsing or
		// checking takes place.
		model.setBirthday(obj.optString("birthday"));
		model.setNation(obj.optString("nation"));
		model.setWork_situation(obj.optString("work_situation"));
		model.setCertificate_type(obj.optString("certificate_type"));
		model.setCertificate_num(obj.optString("certificate_num"));
		model.setEducation(obj.optString("education"));
		model.setTechnology_level(obj.optString("technology_level"));
		model.setMobile(obj.optString("mobile"));
		model.setHousehold(obj.optString("household"));
		model.setDomicile(obj.optString("domicile"));
		model.setPolitical_status(obj.optString("political_status"));
		model.setWork_unit(obj.optString("work_unit"));
		model.setNative_place(obj.optString("native_place"));
		// The snake_case keys must match the JSON exactly; a key spelled differently in the input
		// silently yields "".
		model.setHomeplace(obj.optString("homeplace"));
		return model;
	}

}

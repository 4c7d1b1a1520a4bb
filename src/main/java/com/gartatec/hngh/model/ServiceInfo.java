/*
 * Describes one service entry for a list or grid: identifiers, a display name and image, a jump
 * type and URL, click and visibility flags, a parent link and a list of child entries. Fields are
 * filled only through setters; the class itself reads no JSON. As a MultiItemEntity, every entry
 * reports view type 0.
 */
package com.gartatec.hngh.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class ServiceInfo implements Serializable, MultiItemEntity {

	/**
	 * Public constant with the value "service_info", for callers to use as a key.
	 */
	public static final String historyServiceInfoKey = "service_info";
	private int serviceId;
	private String serviceCode = "";
	private String serviceName = "";
	private String serviceImg = "";
	private String serviceEventName = "";
	/**
	 * JUMP_TYPE defaults to 0 and jumpUrl to ""; nothing here checks that the two agree.
	 */
	private int JUMP_TYPE = 0;
	private String jumpUrl = "";
	/**
	 * Child entries have the same type, so entries can nest to any depth, and serializing one
	 * entry also serializes its whole subtree.
	 */
	private ArrayList<ServiceInfo> serviceInfoArrayList = new ArrayList<>();
	/**
	 * Both flags start true, so a new entry is clickable and shown until a setter changes it.
	 */
	private boolean isAllowClick = true;
	private boolean isShowService = true;
	private String eventName = "";
	private String parentName = "";
	/**
	 * serviceRes and parentId default to 0, while activityClass and serviceResName default to
	 * null.
	 */
	private int serviceRes;
	private int parentId;
	/**
	 * A serialized Class reference can only be read back where that class can be loaded.
	 */
	private Class activityClass;
	private String serviceResName;

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public String getServiceResName() {
		return serviceResName;
	}

	public void setServiceResName(String serviceResName) {
		this.serviceResName = serviceResName;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public Class getActivityClass() {
		return activityClass;
	}

	public void setActivityClass(Class activityClass) {
		this.activityClass = activityClass;
	}

	public int getServiceRes() {
		return serviceRes;
	}

	public void setServiceRes(int serviceRes) {
		this.serviceRes = serviceRes;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public int getServiceId() {
		return serviceId;
	}

	public void setServiceId(int serviceId) {
		this.serviceId = serviceId;
	}

	public String getServiceCode() {
		return serviceCode;
	}

	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getServiceImg() {
		return serviceImg;
	}

	public void setServiceImg(String serviceImg) {
		this.serviceImg = serviceImg;
	}

	public String getServiceEventName() {
		return serviceEventName;
	}

	public void setServiceEventName(String serviceEventName) {
		this.serviceEventName = serviceEventName;
	}

	public boolean isShowService() {
		return isShowService;
	}

	public void setShowService(boolean showService) {
		isShowService = showService;
	}

	public int getJUMP_TYPE() {
		return JUMP_TYPE;
	}

	public void setJUMP_TYPE(int JUMP_TYPE) {
		this.JUMP_TYPE = JUMP_TYPE;
	}

	public String getJumpUrl() {
		return jumpUrl;
	}

	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}

	/**
	 * The live list is returned, so adding children through it changes this entry.
	 */
	public ArrayList<ServiceInfo> getServiceInfoArrayList() {
		return serviceInfoArrayList;
	}

	public void setServiceInfoArrayList(ArrayList<ServiceInfo> serviceInfoArrayList) {
		this.serviceInfoArrayList = serviceInfoArrayList;
	}

	public boolean isAllowClick() {
		return isAllowClick;
	}

	public void setAllowClick(boolean allowClick) {
		isAllowClick = allowClick;
	}

	/**
	 * Always returns 0, so every entry uses the same view type.
	 */
	@Override
	public int getItemType() {
		return 0;
	}
}

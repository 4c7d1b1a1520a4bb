/*
 * Holds merchant details and a token, and builds an instance from a JSON response. getMerchantInfo
 * reads only the token key, so the merchant id, mobile, name, head image and address stay null
 * until callers set them.
 */
package com.gartatec.hngh.model;

import com.gartatec.hngh.utils.MyLog;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 功能介绍 : 商家信息模板
 */
public class MerchantInfo implements Serializable {
	/**
	 * Two public string constants for callers to use as keys; each value equals its constant's
	 * name.
	 */
	public static final String merchantInfoInfoKey = "merchantInfoInfoKey";
	public static final String merchantInfoNameKey = "merchantInfoNameKey";
	/**
	 * These five fields have no initializer and start null, unlike token, which starts as "".
	 */
	private String merchantId;
	private String merchantMobile;
	private String merchantName;
	private String merchantHeadImg;
	private String merchantAddress;
	private String token = "";

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getMerchantMobile() {
		return merchantMobile;
	}

	public void setMerchantMobile(String merchantMobile) {
		this.merchantMobile = merchantMobile;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getMerchantHeadImg() {
		return merchantHeadImg;
	}

	public void setMerchantHeadImg(String merchantHeadImg) {
		this.merchantHeadImg = merchantHeadImg;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getMerchantAddress() {
		return merchantAddress;
	}

	public void setMerchantAddress(String merchantAddress) {
		this.merchantAddress = merchantAddress;
	}

	/**
	 * obj must not be null, and a missing token key gives "" through optString. The log line
	 * reports obj.length(), the number of keys, for example 6 for a six-key object.
	 */
	public static MerchantInfo getMerchantInfo(JSONObject obj) {
		MerchantInfo info = new MerchantInfo();
		info.setToken(obj.optString("token"));
		// the response carries the token, so only its size is logged
		MyLog.i("MerchantInfo"," ，" +
				" result: " + obj.length() + " fields");
		return info;
	}
}

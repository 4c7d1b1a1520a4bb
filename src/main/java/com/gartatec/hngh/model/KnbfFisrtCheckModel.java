/*
 * Holds one first-check record and builds it from a JSON object: a name, certificate number, work
 * unit, several document strings, review status, a resubmit flag and a list of attachments.
 * getKnbfFirstCheckDetail fills the identity fields, status, resubmit flag and attachments.
 * knbfDate, isNew, infoType, refusedReason and straitenedType keep their defaults unless set
 * afterwards. As a MultiItemEntity it can sit in a multi-type adapter list, where every instance
 * reports type 0.
 */
package com.gartatec.hngh.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class KnbfFisrtCheckModel implements Serializable,MultiItemEntity{
	private String name = "";
	private String certificateNum = "";
	private String workUnit = "";
	private String identityFace = "";
	private String cardNationalEmblem = "";
	private String unitProve = "";
	private String commitLetter = "";
	private String id = "";
	private String knbfDate = "";
	private boolean isNew = false;
	private int infoType = 0;
	private int checkStatus = 0;
	private String refusedReason = "";
	private boolean isResubmit = false;
	/**
	 * The list is returned and replaced by reference, so changes made through getAttachments alter
	 * this model directly.
	 */
	private ArrayList<CommonModel> attachments = new ArrayList<>();
	private String straitenedType = "";

	public boolean isResubmit() {
		return isResubmit;
	}

	public void setResubmit(boolean resubmit) {
		isResubmit = resubmit;
	}

	public String getRefusedReason() {
		return refusedReason;
	}

	public void setRefusedReason(String refusedReason) {
		this.refusedReason = refusedReason;
	}

	public int getCheckStatus() {
		return checkStatus;
	}

	public void setCheckStatus(int checkStatus) {
		this.checkStatus = checkStatus;
	}

	public int getInfoType() {
		return infoType;
	}

	public void setInfoType(int infoType) {
		this.infoType = infoType;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getKnbfDate() {
		return knbfDate;
	}

	public void setKnbfDate(String knbfDate) {
		this.knbfDate = knbfDate;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean aNew) {
		isNew = aNew;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCertificateNum() {
		return certificateNum;
	}

	public void setCertificateNum(String certificateNum) {
		this.certificateNum = certificateNum;
	}

	public String getWorkUnit() {
		return workUnit;
	}

	public void setWorkUnit(String workUnit) {
		this.workUnit = workUnit;
	}

	public String getIdentityFace() {
		return identityFace;
	}

	public void setIdentityFace(String identityFace) {
		this.identityFace = identityFace;
	}

	public String getCardNationalEmblem() {
		return cardNationalEmblem;
	}

	public void setCardNationalEmblem(String cardNationalEmblem) {
		this.cardNationalEmblem = cardNationalEmblem;
	}

	public String getUnitProve() {
		return unitProve;
	}

	public void setUnitProve(String unitProve) {
		this.unitProve = unitProve;
	}

	public String getCommitLetter() {
		return commitLetter;
	}

	public void setCommitLetter(String commitLetter) {
		this.commitLetter = commitLetter;
	}

	public ArrayList<CommonModel> getAttachments() {
		return attachments;
	}

	public void setAttachments(ArrayList<CommonModel> attachments) {
		this.attachments = attachments;
	}

	public String getStraitenedType() {
		return straitenedType;
	}

	public void setStraitenedType(String straitenedType) {
		this.straitenedType = straitenedType;
	}

	/**
	 * object must not be null, since it is dereferenced without a check; missing string keys
	 * become "" and a missing status becomes 0.
	 */
	public static KnbfFisrtCheckModel getKnbfFirstCheckDetail(JSONObject object) {
		KnbfFisrtCheckModel model = new KnbfFisrtCheckModel();
		model.setName(object.optString("name"));
		model.setId(object.optString("id"));
		model.setCertificateNum(object.optString("certificateNum"));
		model.setWorkUnit(object.optString("workUnit"));
		model.setIdentityFace(object.optString("identityFace"));
		model.setCardNationalEmblem(object.optString("cardNationalEmblem"));
		model.setCommitLetter(object.optString("commitLetter"));
		model.setUnitProve(object.optString("unitProve"));
		model.setCheckStatus(object.optInt("status"));
		// commitFlg feeds isResubmit; optBoolean gives false when the key is absent.
		model.setResubmit(object.optBoolean("commitFlg"));

		// A missing or non-array attachments value gives null here, and the loop condition then
		// stops at once, leaving an empty list.
		JSONArray array = object.optJSONArray("attachments");
		ArrayList<CommonModel> list = new ArrayList<>();
		for (int i = 0; array != null && i < array.length(); i++) {
			// Each element must be a JSON object; its path and desc become the CommonModel's image
			// URL and description.
			JSONObject object1 = array.optJSONObject(i);
			CommonModel model1 = new CommonModel();
			model1.setImgUrl(object1.optString("path"));
			model1.setDesc(object1.optString("desc"));
			// Every parsed attachment gets type 2 and complete set to true, whatever its JSON
			// contents.
			model1.setType(2);
			model1.setComplete(true);
			list.add(model1);

		}
		// A fresh list replaces the field, so parsing never appends to a list from an earlier
		// call.
		model.setAttachments(list);

		return model;
	}

	/**
	 * Returns 0 for every instance, so all such items share one view type.
	 */
	@Override
	public int getItemType() {
		return 0;
	}
}

/*
 * Holds one entry of a Knbf record list and converts a JSON array into a list of these entries.
 * getKnbfList walks the array in order and copies each object's keys into a new model, so the
 * result has the same length and order as the input.
 */
package com.gartatec.hngh.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class KnbfListModel implements Serializable {
	private int type = 0;
	/**
	 * The defaults "0" here and true for commitFlg apply only to instances made with new. The
	 * parser overwrites both, writing "" and false when the keys are missing.
	 */
	private String straitenedType = "0";
	private String straitenedName = "";
	private int status = 0;
	private String reason = "";
	private String icon = "";
	private int id = 0;
	private int firstStraitenedId = 0;
	private String createTime = "";
	private boolean commitFlg = true;

	public boolean isCommitFlg() {
		return commitFlg;
	}

	public void setCommitFlg(boolean commitFlg) {
		this.commitFlg = commitFlg;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getStraitenedType() {
		return straitenedType;
	}

	public void setStraitenedType(String straitenedType) {
		this.straitenedType = straitenedType;
	}

	public String getStraitenedName() {
		return straitenedName;
	}

	public void setStraitenedName(String straitenedName) {
		this.straitenedName = straitenedName;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getFirstStraitenedId() {
		return firstStraitenedId;
	}

	public void setFirstStraitenedId(int firstStraitenedId) {
		this.firstStraitenedId = firstStraitenedId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public static ArrayList<KnbfListModel> getKnbfList(JSONArray jsonArray) {
		ArrayList<KnbfListModel> list = new ArrayList<>();
		// jsonArray must not be null and each element must be a JSON object, since both are used
		// without checks.
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.optJSONObject(i);
			KnbfListModel model = new KnbfListModel();
			model.setId(object.optInt("id"));
			model.setCreateTime(object.optString("createTime"));
			// firstStraitenedId is set only when the key exists; otherwise it keeps its 0 default.
			if (object.has("firstStraitenedId")) {
				model.setFirstStraitenedId(object.optInt("firstStraitenedId"));
			}

			model.setIcon(object.optString("icon"));
			model.setReason(object.optString("reason"));
			model.setStraitenedName(object.optString("straitenedName"));
			model.setStatus(object.optInt("status"));
			model.setStraitenedType(object.optString("straitenedType"));
			model.setType(object.optInt("type"));
			// optBoolean yields false for an absent commitFlg, so {"id":5} produces commitFlg
			// false even though the field starts true.
			model.setCommitFlg(object.optBoolean("commitFlg"));

			list.add(model);

		}
		return list;
	}

}

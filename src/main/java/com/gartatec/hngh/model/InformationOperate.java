/*
 * Holds the interaction state of one content item and builds it from a JSON object. The state
 * covers flags for sharing, commenting, liking and collecting, two has_ state flags, counters,
 * share card text and ad fields. The static getInformationOperate is the only code that fills
 * fields from JSON: it sets the four permission flags, the two state flags, the share fields and
 * three counters. The id, title, hit and share totals, operationPersonnel and the ad fields are
 * left for callers to set through setters.
 */
package com.gartatec.hngh.model;

import org.json.JSONObject;

/**
 * 功能介绍 :信息操作状态模板
 */

public class InformationOperate {
	/**
	 * Every field starts at 0, false or "", so a new instance has no null strings until a setter
	 * stores one.
	 */
	private long id = 0;
	private String title = "";
	private int commentTotal = 0;
	private int thumbsUpTotal = 0;
	private int collectTotal = 0;
	private int hitTotal = 0;
	private int shareTotal = 0;
	private boolean isCollection = false;
	private boolean isThumbsUp = false;
	private String operationPersonnel = "";

	private boolean canShare = false;
	private boolean canComment = false;
	private boolean canLike = false;
	private boolean canCollect = false;
	private String shareTitle = "";
	private String shareContent = "";
	private String shareLink = "";
	private String shareCover = "";
	private String adLink = "";
	private String adTitle = "";
	private String adCover = "";

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getCommentTotal() {
		return commentTotal;
	}

	public void setCommentTotal(int commentTotal) {
		this.commentTotal = commentTotal;
	}

	public int getThumbsUpTotal() {
		return thumbsUpTotal;
	}

	public void setThumbsUpTotal(int thumbsUpTotal) {
		this.thumbsUpTotal = thumbsUpTotal;
	}

	public int getHitTotal() {
		return hitTotal;
	}

	public void setHitTotal(int hitTotal) {
		this.hitTotal = hitTotal;
	}

	public int getShareTotal() {
		return shareTotal;
	}

	public void setShareTotal(int shareTotal) {
		this.shareTotal = shareTotal;
	}

	public boolean getIsCollection() {
		return isCollection;
	}

	public void setIsCollection(boolean collection) {
		isCollection = collection;
	}

	public String getOperationPersonnel() {
		return operationPersonnel;
	}

	public void setOperationPersonnel(String operationPersonnel) {
		this.operationPersonnel = operationPersonnel;
	}

	public int getCollectTotal() {
		return collectTotal;
	}

	public void setCollectTotal(int collectTotal) {
		this.collectTotal = collectTotal;
	}

	public boolean isCanShare() {
		return canShare;
	}

	public void setCanShare(boolean canShare) {
		this.canShare = canShare;
	}

	public boolean isCanComment() {
		return canComment;
	}

	public void setCanComment(boolean canComment) {
		this.canComment = canComment;
	}

	public boolean isCanLike() {
		return canLike;
	}

	public void setCanLike(boolean canLike) {
		this.canLike = canLike;
	}

	public boolean isCanCollect() {
		return canCollect;
	}

	public void setCanCollect(boolean canCollect) {
		this.canCollect = canCollect;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public String getShareLink() {
		return shareLink;
	}

	public void setShareLink(String shareLink) {
		this.shareLink = shareLink;
	}

	public String getShareCover() {
		return shareCover;
	}

	public void setShareCover(String shareCover) {
		this.shareCover = shareCover;
	}

	public String getAdLink() {
		return adLink;
	}

	public void setAdLink(String adLink) {
		this.adLink = adLink;
	}

	public String getAdTitle() {
		return adTitle;
	}

	public void setAdTitle(String adTitle) {
		this.adTitle = adTitle;
	}

	public String getAdCover() {
		return adCover;
	}

	public void setAdCover(String adCover) {
		this.adCover = adCover;
	}

	public boolean isThumbsUp() {
		return isThumbsUp;
	}

	public void setThumbsUp(boolean thumbsUp) {
		isThumbsUp = thumbsUp;
	}

	/**
	 * Returns null when jsonObject is null, so callers must check the result before use; otherwise
	 * it returns a new, independent instance.
	 */
	public static InformationOperate getInformationOperate(JSONObject jsonObject) {
		if (jsonObject != null) {
			InformationOperate operate = new InformationOperate();
			// A flag is true only when its key holds exactly 1, and optInt reads a missing key as
			// 0, so {"is_like":2} and an object without is_like both give canLike false.
			operate.setCanLike(jsonObject.optInt("is_like") == 1);
			operate.setCanShare(jsonObject.optInt("is_share") == 1);
			operate.setCanCollect(jsonObject.optInt("is_collect") == 1);
			operate.setCanComment(jsonObject.optInt("is_topic") == 1);

			// The keys are read with the spelling thumps as it stands, so input must use these
			// exact keys; any other spelling leaves the flag false and the count 0.
			operate.setThumbsUp(jsonObject.optInt("has_thumps_up")==1);
			operate.setIsCollection(jsonObject.optInt("has_collection")==1);
			// share_info is optional; when it is absent the four share fields keep their ""
			// defaults.
			JSONObject shareInfo = jsonObject.optJSONObject("share_info");
			if (shareInfo != null) {
				// optString yields "" for a missing key, so a partial share_info object leaves the
				// missing fields as empty strings.
				operate.setShareCover(shareInfo.optString("share_cover"));
				operate.setShareContent(shareInfo.optString("share_content"));
				operate.setShareLink(shareInfo.optString("share_link"));
				operate.setShareTitle(shareInfo.optString("share_title"));
			}
			// Each count defaults to 0 when its key is missing; hitTotal and shareTotal are not
			// read here and stay 0.
			operate.setThumbsUpTotal(jsonObject.optInt("thumps_up_num"));
			operate.setCollectTotal(jsonObject.optInt("collection_num"));
			operate.setCommentTotal(jsonObject.optInt("comment_num"));

			return operate;
		}
		return null;

	}
}

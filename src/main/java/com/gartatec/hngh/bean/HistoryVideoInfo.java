/*
 * Holds one past course video for list display. It is a MultiItemEntity with a single fixed type,
 * and it is Serializable, so it can be written with Java serialization, for example into an Intent
 * extra. Fields start as empty strings or zero, so the getters return non-null values until a
 * setter stores null. isPlaying is plain per-item state with no link to other items.
 */
package com.gartatec.hngh.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * 往期视频（课程视频）条目；isPlaying 标记列表中正在播放的一条
 */
public class HistoryVideoInfo implements MultiItemEntity, Serializable {

    /**
     * Every instance reports this one type, so a multi-type adapter needs a layout registered for
     * type 1 to show these rows.
     */
    private static final int ITEM_TYPE_VIDEO = 1;

    private int addJoin = 0;
    private String courseId = "";
    private String cover = "";
    private String createDate = "";
    private String id = "";
    private int videoTime = 0;
    private String videoTimeStr = "";
    private int sort = 0;
    private String describe = "";
    private String remark = "";
    private String creator = "";
    private String delFlag = "";
    private String title = "";
    private int favorite = 0;
    /**
     * As a transient field it is skipped by Java serialization, so a deserialized copy always has
     * null here.
     */
    private transient Object watchTime;
    private String filePath = "";
    private String lecturer = "";
    private String lecturerAvatar = "";
    private String lecturerDesc = "";
    private String description = "";
    /**
     * Boxed, but setReadNum only takes an int, so values stored through the setter are never null.
     */
    private Integer readNum = 0;
    private int shareNum = 0;
    /**
     * Marks the row being played. Nothing in this class keeps the flag unique across a list; that
     * is up to the code that sets it.
     */
    private boolean isPlaying = false;

    @Override
    public int getItemType() {
        return ITEM_TYPE_VIDEO;
    }

    public void setAddJoin(int addJoin) {
        this.addJoin = addJoin;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setVideoTime(int videoTime) {
        this.videoTime = videoTime;
    }

    public void setVideoTimeStr(String videoTimeStr) {
        this.videoTimeStr = videoTimeStr;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public void setWatchTime(Object watchTime) {
        this.watchTime = watchTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setLecturer(String lecturer) {
        this.lecturer = lecturer;
    }

    public void setLecturerAvatar(String lecturerAvatar) {
        this.lecturerAvatar = lecturerAvatar;
    }

    public void setLecturerDesc(String lecturerDesc) {
        this.lecturerDesc = lecturerDesc;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getReadNum() {
        return readNum;
    }

    public void setReadNum(int readNum) {
        this.readNum = readNum;
    }

    public int getShareNum() {
        return shareNum;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }

    /**
     * Named getIsPlaying to pair with setIsPlaying rather than following the usual isX form.
     */
    public boolean getIsPlaying() {
        return isPlaying;
    }

    public void setIsPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }
}

/*
 * Plain holder filled by callers through setters: a list of home-page sections and a list of
 * BannerInfo entries, neither parsed here. Both lists start empty rather than null. The setters
 * store whatever list they get, including null, and the getters hand back that same list.
 */
package com.gartatec.hngh.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The book room's home page: its banners and its sections (recommended books, books, magazines).
 */
public class BookIndexInfo {

    /**
     * The getter returns this list itself, not a copy, so adding to the result changes the data
     * held here.
     */
    private List<BookIndexItemInfo> itemInfo = new ArrayList<>();
    private List<BannerInfo> bannerList = new ArrayList<>();

    public List<BookIndexItemInfo> getItemInfo() {
        return itemInfo;
    }

    public void setItemInfo(List<BookIndexItemInfo> itemInfo) {
        this.itemInfo = itemInfo;
    }

    public List<BannerInfo> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<BannerInfo> bannerList) {
        this.bannerList = bannerList;
    }

    /**
     * One section: id is the column type, resType how its rows are shown; books go in bookList,
     * articles (recommended books) in bookInformationList.
     */
    public static class BookIndexItemInfo {
        /**
         * The section id and resType are plain ints that stay 0 until set. This class gives no
         * meaning to particular values.
         */
        private int id;
        private String title;
        private int resType;
        /**
         * Both lists start empty, so a section that fills only one still returns an empty,
         * non-null list for the other unless a setter replaces it.
         */
        private List<BookInfo> bookList = new ArrayList<>();
        private List<Information> bookInformationList = new ArrayList<>();

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getResType() {
            return resType;
        }

        public void setResType(int resType) {
            this.resType = resType;
        }

        public List<BookInfo> getBookList() {
            return bookList;
        }

        public void setBookList(List<BookInfo> bookList) {
            this.bookList = bookList;
        }

        public List<Information> getBookInformationList() {
            return bookInformationList;
        }

        public void setBookInformationList(List<Information> bookInformationList) {
            this.bookInformationList = bookInformationList;
        }
    }
}

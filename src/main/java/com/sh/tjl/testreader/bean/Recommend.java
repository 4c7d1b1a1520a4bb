/*
 * Groups the reading module's book record, whose nested class is Serializable so it can be written
 * whole into a Bundle or stream.
 */
package com.sh.tjl.testreader.bean;

import java.io.Serializable;

/**
 * 阅读模块的书籍信息
 */
public class Recommend {

    /**
     * 一本书：_id 书籍标识，path 本地文件路径，lastChapter 显示用的说明（本地书为文件大小），isFromSD 是否本地书
     */
    public static class RecommendBooks implements Serializable {
        public String _id;
        public String path;
        public String title;
        public String lastChapter;
        public boolean isFromSD;
    }
}

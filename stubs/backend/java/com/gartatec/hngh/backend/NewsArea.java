/* Stand-in backend (the app's servers can't be had): the routes of the news area (old news API, CMS list, video course). */
package com.gartatec.hngh.backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Routes of the news area: the old news API (channels, paged lists, topics, hot search, the like / collect /
 * comment bar of a detail page, comments and replies, submissions), the CMS article list with the user's
 * collection, and the video course (list, detail, view and share counts).
 */
final class NewsArea {
    private static final String API = "/hn-api/information/";
    private static final String V2 = "/gbs/api/";
    /** The old API's "no more data" code for lists. */
    static final int NO_DATA = 510;

    private NewsArea() {
    }

    static void register(Router r) {
        r.on(API + "getChannel", NewsArea::channels);
        r.on(API + "addChannel", NewsArea::saveChannels);
        r.on(API + "list", NewsArea::list);
        r.on(API + "hotSearch", NewsArea::hot);
        r.on(API + "topic", (req, db) -> paged(req, db.table("newsTopics")));
        r.on(API + "h5Detail", NewsArea::detail);
        r.on(API + "giveThumbsUp", NewsArea::like);
        r.on(API + "getCollUp", NewsArea::collect);
        r.on(API + "writeComment", NewsArea::writeComment);
        r.on(API + "writeCommentReply", NewsArea::writeReply);
        r.on(API + "comment", NewsArea::comments);
        r.on(API + "commentReply", NewsArea::commentReplies);
        r.on("/hn-api/submission/add", NewsArea::submit);
        r.on("/hn-api/submission/mine", NewsArea::mySubmissions);
        r.on("/hn-api/submission/del", NewsArea::deleteSubmission);
        r.on(V2 + "cms/article-list", NewsArea::cmsList);
        r.on(V2 + "api/course/videoPage", NewsArea::videoPage);
        r.on(V2 + "api/course/videoDetail", (req, db) -> Reply.ok(db.find("videos", "id", req.p("id"))));
        r.on(V2 + "api/course/addViewCount", (req, db) -> count(db, req, "readNum"));
        r.on(V2 + "api/course/addShareCount", (req, db) -> count(db, req, "shareNum"));
    }

    private static String uid(Store db, Request req) {
        Map<String, Object> user = db.user(req);
        return user == null ? null : Json.str(user.get("uid"));
    }

    /** One page by pageIndex/pageSize; an empty page past the first is the old API's "no more data". */
    private static Reply paged(Request req, List<?> all) {
        List<?> page = Store.page(all, req, 10);
        if (page.isEmpty() && req.num("pageIndex", 1) > 1) return Reply.code(NO_DATA, "暂无更多数据", null);
        return Reply.ok(page);
    }

    @SuppressWarnings("unchecked")
    private static List<Object> ownChannelIds(Store db, Request req) {
        Map<String, Object> user = db.user(req);
        Object own = user == null ? null : user.get("newsChannels");
        return own instanceof List ? (List<Object>) own : (List<Object>) db.get("newsChannelsDefault");
    }

    /** data {own:[{id, name}], recommend:[{id, name}]}: the user's channels (or the default ones) and the rest. */
    private static Reply channels(Request req, Store db) {
        List<Object> ids = ownChannelIds(db, req);
        List<Object> own = new ArrayList<>();
        List<Object> recommend = new ArrayList<>();
        for (Object id : ids) {
            Map<String, Object> c = db.find("newsChannels", "id", id);
            if (c != null) own.add(Store.pick(c, "id", "", "name", ""));
        }
        for (Map<String, Object> c : db.table("newsChannels")) {
            if (!ids.contains(Json.str(c.get("id")))) recommend.add(Store.pick(c, "id", "", "name", ""));
        }
        return Reply.ok(Json.obj("own", own, "recommend", recommend));
    }

    /** ids "3,7,": the user's channels, in that order. */
    private static Reply saveChannels(Request req, Store db) {
        Map<String, Object> user = db.user(req);
        if (user == null) return Reply.expired();
        List<Object> ids = new ArrayList<>();
        for (String id : req.p("ids").split(",")) {
            if (id.trim().isEmpty()) continue;
            if (db.find("newsChannels", "id", id.trim()) == null) return Reply.fail("频道不存在");
            ids.add(id.trim());
        }
        user.put("newsChannels", ids);
        return Reply.ok("保存成功", null);
    }

    @SuppressWarnings("unchecked")
    private static boolean has(Map<String, Object> row, String listName, String uid) {
        Object list = row.get(listName);
        return uid != null && list instanceof List && ((List<Object>) list).contains(uid);
    }

    /** Adds uid to the row's list, or removes it when there: true when it is there now. */
    @SuppressWarnings("unchecked")
    private static boolean toggle(Map<String, Object> row, String listName, String uid) {
        List<Object> list = (List<Object>) row.computeIfAbsent(listName, k -> new ArrayList<>());
        if (list.remove(uid)) return false;
        list.add(uid);
        return true;
    }

    private static int size(Map<String, Object> row, String listName) {
        Object list = row.get(listName);
        return list instanceof List ? ((List<?>) list).size() : 0;
    }

    /** A news item as the old list carries it (Information.getInformation). */
    private static Map<String, Object> item(Map<String, Object> a) {
        Map<String, Object> out = Store.pick(a, "id", "", "title", "", "detailUrl", "", "coverUrl", "",
                "covers", new ArrayList<>(), "publicationDate", "", "source", "", "readCount", 0L, "tmplNo", 4L, "jump_type", 0L);
        out.put("upvoteNum", size(a, "likes"));
        return out;
    }

    /** isCollected=1: the user's collection; keyword: titles holding it; else categoryId (+ cityCode for local news). */
    private static Reply list(Request req, Store db) {
        String uid = uid(db, req);
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> a : db.table("newsArticles")) {
            boolean match;
            if (req.p("isCollected").equals("1")) {
                match = has(a, "collects", uid);
            } else if (!req.p("keyword").isEmpty()) {
                match = Json.str(a.get("title")).contains(req.p("keyword"));
            } else {
                match = Json.str(a.get("categoryId")).equals(req.p("categoryId"))
                        && (a.get("cityCode") == null || Json.str(a.get("cityCode")).equals(req.p("cityCode")));
            }
            if (match) rows.add(item(a));
        }
        return paged(req, rows);
    }

    /** data [{id, title, jump_url}] of the articles listed as hot. */
    private static Reply hot(Request req, Store db) {
        List<Object> out = new ArrayList<>();
        for (Object id : (List<?>) db.get("newsHot")) {
            Map<String, Object> a = db.find("newsArticles", "id", id);
            if (a != null) out.add(Json.obj("id", a.get("id"), "title", a.get("title"), "jump_url", a.get("detailUrl")));
        }
        return Reply.ok(out);
    }

    private static List<Map<String, Object>> commentsOf(Store db, String articleId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : db.table("newsComments")) {
            if (Json.str(c.get("articleId")).equals(articleId)) out.add(c);
        }
        return out;
    }

    /** What the detail page's bar may do, and the user's like / collection with the counts. */
    private static Reply detail(Request req, Store db) {
        Map<String, Object> a = db.find("newsArticles", "id", req.p("id"));
        if (a == null) return Reply.fail("资讯不存在");
        String uid = uid(db, req);
        return Reply.ok(Json.obj("is_like", 1, "is_share", 1, "is_collect", 1, "is_topic", 1,
                "has_thumps_up", has(a, "likes", uid) ? 1 : 0, "has_collection", has(a, "collects", uid) ? 1 : 0,
                "thumps_up_num", size(a, "likes"), "collection_num", size(a, "collects"),
                "comment_num", commentsOf(db, Json.str(a.get("id"))).size(),
                "share_info", Json.obj("share_title", a.get("title"), "share_content", a.get("source"),
                        "share_link", Json.str(a.get("detailUrl")).replace("{0}", ""), "share_cover", a.get("coverUrl"))));
    }

    /** A comment or a reply by its id: [comment] or [comment, reply]. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> findReply(Store db, String id) {
        for (Map<String, Object> c : db.table("newsComments")) {
            for (Map<String, Object> r : (List<Map<String, Object>>) c.computeIfAbsent("replies", k -> new ArrayList<>())) {
                if (Json.str(r.get("id")).equals(id)) return r;
            }
        }
        return null;
    }

    /** id, type 0 article / 1 comment / 2 reply: 200 when now liked, 201 when the like was taken back. */
    private static Reply like(Request req, Store db) {
        String uid = uid(db, req);
        if (uid == null) return Reply.expired();
        String type = req.p("type");
        Map<String, Object> row = type.equals("1") ? db.find("newsComments", "id", req.p("id"))
                : type.equals("2") ? findReply(db, req.p("id")) : db.find("newsArticles", "id", req.p("id"));
        if (row == null) return Reply.fail("内容不存在");
        return toggle(row, "likes", uid) ? Reply.ok("点赞成功", null) : Reply.code(201, "取消点赞", null);
    }

    /** id: 200 when now collected, 201 when taken out of the collection. */
    private static Reply collect(Request req, Store db) {
        String uid = uid(db, req);
        if (uid == null) return Reply.expired();
        Map<String, Object> a = db.find("newsArticles", "id", req.p("id"));
        if (a == null) return Reply.fail("资讯不存在");
        return toggle(a, "collects", uid) ? Reply.ok("收藏成功", null) : Reply.code(201, "取消收藏", null);
    }

    private static Map<String, Object> byUser(Store db, String uid, Object... more) {
        Map<String, Object> user = db.find("users", "uid", uid);
        Map<String, Object> out = Json.obj("id", "", "userId", uid, "nickname", user.get("nickName"),
                "avatar", user.get("avatar") != null ? user.get("avatar") : "", "create_time", Store.now("yyyy-MM-dd HH:mm:ss"));
        for (int k = 0; k + 1 < more.length; k += 2) out.put((String) more[k], more[k + 1]);
        return out;
    }

    private static Reply writeComment(Request req, Store db) {
        String uid = uid(db, req);
        if (uid == null) return Reply.expired();
        if (req.p("content").trim().isEmpty()) return Reply.fail("评论内容不能为空");
        if (db.find("newsArticles", "id", req.p("articleId")) == null) return Reply.fail("资讯不存在");
        Map<String, Object> c = byUser(db, uid, "articleId", req.p("articleId"), "content", req.p("content"),
                "replies", new ArrayList<>(), "likes", new ArrayList<>());
        c.put("id", String.valueOf(db.nextId("newsComments")));
        db.table("newsComments").add(0, c);
        return Reply.ok("评论成功", null);
    }

    @SuppressWarnings("unchecked")
    private static Reply writeReply(Request req, Store db) {
        String uid = uid(db, req);
        if (uid == null) return Reply.expired();
        if (req.p("content").trim().isEmpty()) return Reply.fail("回复内容不能为空");
        Map<String, Object> c = db.find("newsComments", "id", req.p("commentId"));
        if (c == null) return Reply.fail("评论不存在");
        long id = 0;
        for (Map<String, Object> each : db.table("newsComments")) {
            for (Map<String, Object> r : (List<Map<String, Object>>) each.computeIfAbsent("replies", k -> new ArrayList<>())) {
                id = Math.max(id, Json.num(r.get("id"), 0));
            }
        }
        Map<String, Object> r = byUser(db, uid, "reply_content", req.p("content"), "likes", new ArrayList<>());
        r.put("id", String.valueOf(Math.max(id, 1000) + 1));
        ((List<Object>) c.get("replies")).add(r);
        return Reply.ok("回复成功", null);
    }

    @SuppressWarnings("unchecked")
    private static List<Object> replies(Map<String, Object> c, String uid, int max) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : (List<Map<String, Object>>) c.getOrDefault("replies", new ArrayList<>())) {
            if (out.size() == max) break;
            Map<String, Object> x = Store.pick(r, "id", "", "userId", "", "nickname", "", "avatar", "", "reply_content", "", "create_time", "");
            x.put("thumbs_up_total", size(r, "likes"));
            x.put("is_give_thumbs_up", has(r, "likes", uid) ? 1 : 0);
            out.add(x);
        }
        return out;
    }

    private static Map<String, Object> comment(Map<String, Object> c, String uid, int maxReplies) {
        Map<String, Object> x = Store.pick(c, "id", "", "userId", "", "nickname", "", "avatar", "", "content", "", "create_time", "");
        x.put("thumbs_up_total", size(c, "likes"));
        x.put("is_give_thumbs_up", has(c, "likes", uid) ? 1 : 0);
        x.put("reply_total", size(c, "replies"));
        x.put("reply_contents", replies(c, uid, maxReplies));
        return x;
    }

    /** articleId, paged: the comments with their first three replies; an empty page is an empty list. */
    private static Reply comments(Request req, Store db) {
        String uid = uid(db, req);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : Store.page(commentsOf(db, req.p("articleId")), req, 10)) out.add(comment(c, uid, 3));
        return Reply.ok(out);
    }

    /** commentId, paged: data {comment, all:[replies of the page]}. */
    private static Reply commentReplies(Request req, Store db) {
        Map<String, Object> c = db.find("newsComments", "id", req.p("commentId"));
        if (c == null) return Reply.fail("评论不存在");
        String uid = uid(db, req);
        return Reply.ok(Json.obj("comment", comment(c, uid, 0), "all", Store.page(replies(c, uid, -1), req, 10)));
    }

    /** title, content and image parts file0..file8: a new submission under review (status -1). */
    private static Reply submit(Request req, Store db) {
        String uid = uid(db, req);
        if (uid == null) return Reply.expired();
        if (req.p("title").trim().isEmpty() || req.p("content").trim().isEmpty()) return Reply.fail("投稿标题和内容不能为空");
        long id = db.nextId("submissions");
        Map<String, Object> s = Json.obj("id", id, "uid", uid, "title", req.p("title"), "content", req.p("content"),
                "images", req.files.size(), "image", db.base + "/img/submission" + id + ".png",
                "createTime", Store.now("yyyy-MM-dd HH:mm"), "status", -1);
        db.table("submissions").add(0, s);
        return Reply.ok("投稿成功", null);
    }

    private static Reply mySubmissions(Request req, Store db) {
        String uid = uid(db, req);
        if (uid == null) return Reply.expired();
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> s : db.table("submissions")) {
            if (Json.str(s.get("uid")).equals(uid)) rows.add(Store.pick(s, "id", "", "image", "", "createTime", "", "title", "", "status", -1L));
        }
        return paged(req, rows);
    }

    private static Reply deleteSubmission(Request req, Store db) {
        String uid = uid(db, req);
        if (uid == null) return Reply.expired();
        Map<String, Object> s = db.find("submissions", "id", req.p("id"));
        if (s == null || !Json.str(s.get("uid")).equals(uid)) return Reply.fail("投稿不存在");
        db.table("submissions").remove(s);
        return Reply.ok("删除成功", null);
    }

    /** JSON {limit, page, categoryId, keyword} or {limit, page, isCollected:1}: code 0, data {list:[…]}. */
    private static Reply cmsList(Request req, Store db) {
        String uid = uid(db, req);
        List<Map<String, Object>> articles = new ArrayList<>(db.table("cmsArticles"));
        articles.addAll(db.table("cmsArticlesLegal"));
        articles.sort(Comparator.comparing((Map<String, Object> a) -> Json.str(a.get("publishedTime"))).reversed());
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> a : articles) {
            boolean match;
            if (req.p("isCollected").equals("1")) {
                match = false;
                for (Map<String, Object> c : db.table("cmsCollections")) {
                    match |= Json.str(c.get("uid")).equals(uid) && Json.str(c.get("articleId")).equals(Json.str(a.get("id")));
                }
            } else {
                match = (req.p("categoryId").isEmpty() || Json.str(a.get("categoryId")).equals(req.p("categoryId")))
                        && Json.str(a.get("title")).contains(req.p("keyword"));
            }
            if (match) rows.add(CoreArea.cmsArticle(a));
        }
        return Reply.code(0, "操作成功", Json.obj("list", Store.page(rows, req, 10)));
    }

    /** page, limit, courseId: data {total, list} of the course's videos by sort. */
    private static Reply videoPage(Request req, Store db) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> v : db.table("videos")) {
            if (Json.str(v.get("courseId")).equals(req.p("courseId"))) rows.add(v);
        }
        rows.sort(Comparator.comparingLong(v -> Json.num(v.get("sort"), 0)));
        return Reply.ok(Json.obj("total", rows.size(), "list", Store.page(rows, req, 10)));
    }

    private static Reply count(Store db, Request req, String field) {
        Map<String, Object> v = db.find("videos", "id", req.p("id"));
        if (v == null) return Reply.fail("视频不存在");
        v.put(field, Json.num(v.get(field), 0) + 1);
        return Reply.ok(null);
    }
}

/* Stand-in backend (the app's servers can't be had): the routes of legal aid and consultation, the old legal-lecture home and psychological help. */
package com.gartatec.hngh.backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes of legal aid and consultation and of psychological help: the legal-rights home's CMS column, the old
 * legal-lecture home (banners, the lecture column's articles, categories), the legal-aid applications (list,
 * detail, apply and resubmit with their files), the user's questions and reports (list, ask), the common
 * questions, the counsellors and the massage audio list.
 */
final class LegalArea {
    private static final String API = "/hn-api/";

    private LegalArea() {
    }

    static void register(Router r) {
        r.on(API + "lawApi/lawSupportList", LegalArea::supportList);
        r.on(API + "lawApi/lawSupportDetail", LegalArea::supportDetail);
        r.on(API + "srv/law/supportApply", LegalArea::supportApply);
        r.on(API + "lawApi/lawList", LegalArea::questionList);
        r.on(API + "lawApi/submit", LegalArea::ask);
        r.on(API + "lawApi/commonProblem", (req, db) -> Reply.ok(page(db.table("lawCommonProblems"), req)));
        r.on(API + "xlyz/getMasters", (req, db) -> xlyzPage(db.table("xlyzMasters"), req));
        r.on(API + "xlyz/getAudioList", (req, db) -> xlyzPage(db.table("xlyzAudios"), req));
        r.on(API + "xlyz/getHome", LegalArea::xlyzHome);
        r.on(API + "lawApi/forum", (req, db) -> Reply.ok(Json.obj("banners", db.table("fljtBanners"),
                "articles", articles(db, "117"), "category", db.table("fljtCategories"))));
    }

    /** The articles of a CMS column as the old homes list them (Information.getXlyzList). */
    private static List<Object> articles(Store db, String categoryId) {
        List<Object> articles = new ArrayList<>();
        for (Map<String, Object> a : db.table("cmsArticles")) {
            if (!Json.str(a.get("categoryId")).equals(categoryId)) continue;
            articles.add(Json.obj("id", a.get("id"), "title", a.get("title"), "coverUrl", a.get("coverPath"),
                    "covers", a.get("covers"), "detailUrl", db.base + "/client/pages/news/detail?id=" + a.get("id"),
                    "publicationDate", a.get("createTime"), "source", a.get("author"), "readCount", a.get("browseNum")));
        }
        return articles;
    }

    /** The old heart-station home: data {bannerList, icons:[{icon, name}], articles} (articles of CMS column 122). */
    private static Reply xlyzHome(Request req, Store db) {
        return Reply.ok(Json.obj("bannerList", db.table("xlyzBanners"), "icons", db.table("xlyzIcons"), "articles", articles(db, "122")));
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> rows, Request req) {
        return Store.page(rows, req, 10);
    }

    /** The /xlyz lists answer an empty page with code 510 ("no data"). */
    private static Reply xlyzPage(List<Map<String, Object>> rows, Request req) {
        List<Map<String, Object>> page = page(rows, req);
        return page.isEmpty() ? Reply.code(510, "暂无数据", new ArrayList<>()) : Reply.ok(page);
    }

    /** JSON {limit, page, categoryId, keyword}: code 0, data {list:[article], total}, newest first. */
    private static boolean mine(Map<String, Object> row, Map<String, Object> user) {
        return Json.str(row.get("uid")).equals(Json.str(user.get("uid")));
    }

    @SuppressWarnings("unchecked")
    private static String name(Store db, String group, Object code) {
        Object names = db.map("lawNames").get(group);
        Object name = names instanceof Map ? ((Map<String, Object>) names).get(Json.str(code)) : null;
        return name == null ? "" : Json.str(name);
    }

    /** pageIndex, pageSize: the user's applications, newest first, as list rows. */
    private static Reply supportList(Request req, Store db) {
        Map<String, Object> user = db.user(req);
        if (user == null) return Reply.expired();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> a : db.table("lawSupports")) if (mine(a, user)) rows.add(a);
        rows.sort(Comparator.comparingLong((Map<String, Object> a) -> Json.num(a.get("id"), 0)).reversed());
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> a : page(rows, req)) {
            out.add(Json.obj("id", Json.str(a.get("id")), "support_shape_name", name(db, "shape", a.get("shape")),
                    "status", Json.num(a.get("status"), 1), "create_time", Json.str(a.get("createTime")),
                    "icon", db.base + "/img/law_support.png", "current_status", name(db, "status", a.get("status")),
                    "audit_comment", Json.str(a.get("auditComment")), "commit_flag", Boolean.TRUE.equals(a.get("commitFlag"))));
        }
        return Reply.ok(out);
    }

    /** id: the whole application, with the names of its codes. */
    @SuppressWarnings("unchecked")
    private static Reply supportDetail(Request req, Store db) {
        Map<String, Object> user = db.user(req);
        if (user == null) return Reply.expired();
        Map<String, Object> a = db.find("lawSupports", "id", req.p("id"));
        if (a == null || !mine(a, user)) return Reply.fail("申请记录不存在");
        Map<String, Object> out = new LinkedHashMap<>(a);
        out.remove("uid");
        out.put("shapeName", name(db, "shape", a.get("shape")));
        out.put("causeName", name(db, "cause", a.get("cause")));
        out.put("personTypeName", name(db, "personType", a.get("personType")));
        out.put("sexName", name(db, "sex", a.get("sex")));
        out.put("nationName", name(db, "nation", a.get("nation")));
        List<Object> contacts = new ArrayList<>();
        Object list = a.get("contacts");
        if (list instanceof List) {
            for (Object c : (List<Object>) list) {
                Map<String, Object> contact = new LinkedHashMap<>((Map<String, Object>) c);
                contact.put("relationName", name(db, "relation", contact.get("relation")));
                contacts.add(contact);
            }
        }
        out.put("contacts", contacts);
        return Reply.ok(out);
    }

    /**
     * Multipart: paramJson (the form) and files evidence&lt;i&gt;, income&lt;i&gt;, residenceBooklet&lt;i&gt;. A new
     * application, or the resubmission of a refused one that may be resubmitted (id, with the kept files in
     * evidencePath, incomePath, residenceBookletPath), goes under review.
     */
    @SuppressWarnings("unchecked")
    private static Reply supportApply(Request req, Store db) {
        Map<String, Object> user = db.user(req);
        if (user == null) return Reply.expired();
        Object parsed = req.p("paramJson").isEmpty() ? null : Json.parse(req.p("paramJson"));
        if (!(parsed instanceof Map)) return Reply.fail("申请信息不能为空");
        Map<String, Object> form = (Map<String, Object>) parsed;
        for (String field : new String[]{"name", "certificateNum", "mobile", "caseReason"}) {
            if (Json.str(form.get(field)).trim().isEmpty()) return Reply.fail("请完整填写申请信息");
        }
        Map<String, Object> old = null;
        if (!Json.str(form.get("id")).isEmpty()) {
            old = db.find("lawSupports", "id", form.get("id"));
            if (old == null || !mine(old, user)) return Reply.fail("申请记录不存在");
            if (Json.num(old.get("status"), 0) != 3 || !Boolean.TRUE.equals(old.get("commitFlag"))) {
                return Reply.fail("该申请不能重新提交");
            }
        }
        Map<String, Object> row = old != null ? old : new LinkedHashMap<>();
        long id = old != null ? Json.num(old.get("id"), 0) : db.nextId("lawSupports");
        for (String kind : new String[]{"evidence", "income", "residenceBooklet"}) {
            Object kept = form.remove(kind + "Path");
            List<Object> files = kept instanceof List ? new ArrayList<>((List<Object>) kept) : new ArrayList<>();
            for (Map.Entry<String, Request.Upload> f : req.files.entrySet()) {
                if (!f.getKey().matches(kind + "\\d+")) continue;
                String desc = f.getValue().fileName.replaceAll("\\.[^.]*$", "");
                files.add(Json.obj("path", db.base + "/img/law_" + id + "_" + f.getKey() + ".png",
                        "desc", desc.startsWith("NONE_DESC") ? "" : desc));
            }
            row.put(kind, files);
        }
        if (((List<Object>) row.get("evidence")).isEmpty()) return Reply.fail("请上传证据材料");
        row.putAll(form);
        row.put("id", id);
        row.put("uid", user.get("uid"));
        row.put("status", 1L);
        row.put("auditComment", "");
        row.put("commitFlag", false);
        row.put("createTime", Store.now("yyyy-MM-dd HH:mm:ss"));
        if (old == null) db.table("lawSupports").add(row);
        return Reply.ok("提交成功", null);
    }

    /** type (1 consultation, 2 report), pageIndex, pageSize: the user's questions, newest first. */
    private static Reply questionList(Request req, Store db) {
        Map<String, Object> user = db.user(req);
        if (user == null) return Reply.expired();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> q : db.table("lawQuestions")) {
            if (mine(q, user) && Json.str(q.get("type")).equals(req.p("type"))) rows.add(q);
        }
        rows.sort(Comparator.comparingLong((Map<String, Object> q) -> Json.num(q.get("id"), 0)).reversed());
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> q : page(rows, req)) {
            out.add(Store.pick(q, "id", 0L, "category", "", "content", "", "createTime", "", "replyContent", "", "replyTime", ""));
        }
        return Reply.ok(out);
    }

    /** type, category (a code of the type's dictionary), content: stored unanswered, with the category's name. */
    @SuppressWarnings("unchecked")
    private static Reply ask(Request req, Store db) {
        Map<String, Object> user = db.user(req);
        if (user == null) return Reply.expired();
        String type = req.p("type");
        Object dict = db.map("dicts").get(type.equals("1") ? "lib_legal_advice" : "lib_law_question");
        String category = null;
        if ((type.equals("1") || type.equals("2")) && dict instanceof List) {
            for (Map<String, Object> d : (List<Map<String, Object>>) dict) {
                if (Json.str(d.get("code")).equals(req.p("category"))) category = Json.str(d.get("name"));
            }
        }
        if (category == null) return Reply.fail("请选择问题类型");
        if (req.p("content").trim().isEmpty()) return Reply.fail("内容不能为空");
        db.table("lawQuestions").add(Json.obj("id", db.nextId("lawQuestions"), "uid", user.get("uid"), "type", Long.parseLong(type),
                "category", category, "content", req.p("content").trim(), "createTime", Store.now("yyyy-MM-dd HH:mm:ss"),
                "replyContent", "", "replyTime", ""));
        return Reply.ok("提交成功", null);
    }
}

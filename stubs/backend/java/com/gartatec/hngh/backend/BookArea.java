/* Stand-in backend (the app's servers can't be had): the worker book room's routes (book server, magazine library, book comments, book files). */
package com.gartatec.hngh.backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Routes of the worker book room: the book server (/ApiV3/: home index, book list and search, recommended books,
 * a book's like/collect state and toggles), the magazine library (/WebReader/GetBooks), book comments on the main
 * API (list, save, like) and the books' files (txt as text, epub packed from the book's chapters) and online pages.
 * The book server answers lists under a top-level "list" and interactions with "return_code"/"return_msg".
 */
final class BookArea {
    private static final String BOOK = "/ApiV3/api2/ConsultingInfoApi/";
    private static final String API = "/hn-api/api/";
    private static final String FILE = "/books/file/";
    private static final String READ = "/books/read/";

    private BookArea() {
    }

    static void register(Router r) {
        r.on(BOOK + "GetBookIndexInfoListNew", BookArea::index);
        r.on(BOOK + "GetBookListNew", (req, db) -> Reply.json(Json.obj("list", Store.page(books(db, req.p("search_word")), req, 10))));
        r.on(BOOK + "QueryListNew", BookArea::batch);
        r.on(BOOK + "GetConsultingInfoList", BookArea::recommends);
        r.on(BOOK + "GetInteractiveInfo", BookArea::interactiveInfo);
        r.on(BOOK + "PostInteractiveInfo", BookArea::interact);
        r.on("/WebReader/GetBooks", BookArea::magazines);
        r.on(API + "comment/querylist", BookArea::comments);
        r.on(API + "comment/save", BookArea::saveComment);
        r.on(API + "Comment/Like", BookArea::likeComment);
        r.onPrefix(FILE, BookArea::file);
        r.onPrefix(READ, BookArea::read);
    }

    /** A book as the book server lists it (BookInfo.getBookAsJson). */
    private static Map<String, Object> bookJson(Store db, Map<String, Object> b) {
        Map<String, Object> out = Store.pick(b, "id", 0L, "resid", "", "name", "", "isbn", "", "cip", "", "author", "",
                "publisher", "", "publication_date", "", "page_count", 0L, "medium_type", "10", "synopsis", "",
                "author_intro", "", "InformationCategory_ID", 0L);
        out.put("cover", db.base + "/img/book_" + b.get("id") + ".png");
        out.put("online_url", db.base + READ + b.get("id"));
        out.put("download_url", db.base + FILE + b.get("id"));
        return out;
    }

    /** Books whose name holds the word (all for ""), newest publication first. */
    private static List<Object> books(Store db, String word) {
        List<Map<String, Object>> rows = new ArrayList<>(db.table("books"));
        rows.sort(Comparator.comparing((Map<String, Object> b) -> Json.str(b.get("publication_date"))).reversed());
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> b : rows) {
            if (Json.str(b.get("name")).toLowerCase().contains(word.trim().toLowerCase())) out.add(bookJson(db, b));
        }
        return out;
    }

    /** A magazine or recommended item (Id, Title, CoverImg, ReaderURL, CategroyId, ResId). */
    private static Map<String, Object> itemJson(Store db, Map<String, Object> m, String kind) {
        Map<String, Object> out = Store.pick(m, "Id", 0L, "Title", "", "CategroyId", 0L, "ResId", "");
        out.put("CoverImg", db.base + "/img/" + kind + "_" + m.get("Id") + ".png");
        out.put("ReaderURL", db.base + "/books/" + kind + "/" + m.get("Id"));
        return out;
    }

    private static List<Object> items(Store db, String table, String kind, String field, String value) {
        List<Map<String, Object>> rows = new ArrayList<>(db.table(table));
        rows.sort(Comparator.comparingLong((Map<String, Object> m) -> Json.num(m.get("Id"), 0)).reversed());
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> m : rows) {
            if (value == null || Json.str(m.get(field)).equals(value)) out.add(itemJson(db, m, kind));
        }
        return out;
    }

    /** {result:{latest_magazines, latest_books}, result2:{infopushlist:{list:[banner]}}}. */
    private static Reply index(Request req, Store db) {
        List<Object> banners = new ArrayList<>();
        for (Map<String, Object> b : db.table("bookBanners")) {
            banners.add(Store.pick(b, "id", "", "title", "", "cover", "", "detail_url", "", "validate_mode", 0L));
        }
        return Reply.json(Json.obj(
                "result", Json.obj("latest_magazines", Store.page(items(db, "bookMagazines", "magazine", "", null), req, 10),
                        "latest_books", Store.page(books(db, ""), req, 10)),
                "result2", Json.obj("infopushlist", Json.obj("list", banners))));
    }

    /** catalog (resid), PageSize: {code, list} of that catalog's books. */
    private static Reply batch(Request req, Store db) {
        List<Object> out = new ArrayList<>();
        for (Object o : books(db, "")) {
            Map<?, ?> b = (Map<?, ?>) o;
            if (out.size() < Math.max(1, req.num("PageSize", 3)) && Json.str(b.get("resid")).equals(req.p("catalog"))) out.add(b);
        }
        return Reply.json(Json.obj("code", 200, "list", out));
    }

    private static Reply recommends(Request req, Store db) {
        return Reply.json(Json.obj("list", Store.page(items(db, "bookRecommends", "recommend", "column_id", req.p("column_id")), req, 10)));
    }

    /** The magazine library: catid, pageIndex, pageSize; {Result:1, books:{books:[…]}}, no "code". */
    private static Reply magazines(Request req, Store db) {
        List<Object> all = items(db, "bookMagazines", "magazine", "CategroyId", req.p("catid"));
        return Reply.json(Json.obj("Result", 1, "books", Json.obj("books", Store.page(all, req, 16), "total", all.size())));
    }

    private static boolean has(Store db, String uid, String code, String kind) {
        for (Map<String, Object> i : db.table("bookInteractions")) {
            if (i.get("uid").equals(uid) && i.get("code").equals(code) && i.get("kind").equals(kind)) return true;
        }
        return false;
    }

    private static long count(Store db, String code, String kind) {
        long n = 0;
        for (Map<String, Object> i : db.table("bookInteractions")) {
            if (i.get("code").equals(code) && i.get("kind").equals(kind)) n++;
        }
        return n;
    }

    /** code = book id, target_type 03: the user's like/collect state and the book's counts (numeric strings). */
    private static Reply interactiveInfo(Request req, Store db) {
        Map<String, Object> user = db.user(req);
        String uid = user == null ? "" : Json.str(user.get("uid"));
        String code = req.p("code");
        if (db.find("books", "id", code) == null) return Reply.json(Json.obj("return_code", 404, "return_msg", "图书不存在"));
        long comments = 0;
        for (Map<String, Object> c : db.table("bookComments")) {
            if (Json.str(c.get("target_id")).equals(code) && Json.str(c.get("reply_id")).isEmpty()) comments++;
        }
        return Reply.json(Json.obj("return_code", 200, "return_msg", "成功",
                "is_like", has(db, uid, code, "like") ? "1" : "0", "is_collection", has(db, uid, code, "collect") ? "1" : "0",
                "is_share", "0", "praises", String.valueOf(count(db, code, "like")),
                "collections", String.valueOf(count(db, code, "collect")), "comments", String.valueOf(comments)));
    }

    /** code = book id, target_type 0301 like / 0302 collect: toggles; 2009 liked, 2010 unliked, 2011 collected, 2012 uncollected. */
    private static Reply interact(Request req, Store db) {
        Map<String, Object> user = db.user(req);
        if (user == null) return Reply.json(Json.obj("code", 200, "return_code", 401, "return_msg", "请先登录"));
        String code = req.p("code");
        String kind = req.p("target_type").equals("0301") ? "like" : req.p("target_type").equals("0302") ? "collect" : "";
        if (kind.isEmpty()) return Reply.json(Json.obj("code", 200, "return_code", 400, "return_msg", "操作类型错误"));
        if (db.find("books", "id", code) == null) return Reply.json(Json.obj("code", 200, "return_code", 404, "return_msg", "图书不存在"));
        String uid = Json.str(user.get("uid"));
        boolean on = !has(db, uid, code, kind);
        if (on) db.table("bookInteractions").add(Json.obj("uid", uid, "code", code, "kind", kind));
        else db.table("bookInteractions").removeIf(i -> i.get("uid").equals(uid) && i.get("code").equals(code) && i.get("kind").equals(kind));
        int rc = kind.equals("like") ? (on ? 2009 : 2010) : (on ? 2011 : 2012);
        String msg = kind.equals("like") ? (on ? "点赞成功" : "已取消点赞") : (on ? "收藏成功" : "已取消收藏");
        return Reply.json(Json.obj("code", 200, "return_code", rc, "return_msg", msg));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> commentJson(Store db, Map<String, Object> c, String viewer, boolean reply) {
        Map<String, Object> u = db.find("users", "uid", c.get("uid"));
        List<Object> likes = (List<Object>) c.computeIfAbsent("likedBy", k -> new ArrayList<>());
        Map<String, Object> out = Json.obj("id", Json.str(c.get("id")), "userId", Json.str(c.get("uid")),
                "nickname", u == null ? "" : u.get("nickName"), "avatar", u == null ? "" : u.get("avatar"),
                reply ? "reply_content" : "content", c.get("content"), "thumbs_up_total", likes.size(),
                "create_time", c.get("create_time"), "is_give_thumbs_up", likes.contains(viewer) ? 1 : 0);
        return out;
    }

    /** target_id, target_type, page, page_size: top-level list of comments, newest first, each with its replies. */
    private static Reply comments(Request req, Store db) {
        Map<String, Object> user = db.user(req);
        String viewer = user == null ? "" : Json.str(user.get("uid"));
        List<Map<String, Object>> top = new ArrayList<>();
        for (Map<String, Object> c : db.table("bookComments")) {
            if (Json.str(c.get("target_id")).equals(req.p("target_id")) && Json.str(c.get("target_type")).equals(req.p("target_type"))
                    && Json.str(c.get("reply_id")).isEmpty()) top.add(c);
        }
        top.sort(Comparator.comparingLong((Map<String, Object> c) -> Json.num(c.get("id"), 0)).reversed());
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : Store.page(top, req, 10)) {
            List<Object> replies = new ArrayList<>();
            for (Map<String, Object> r : db.table("bookComments")) {
                if (Json.str(r.get("reply_id")).equals(Json.str(c.get("id")))) replies.add(commentJson(db, r, viewer, true));
            }
            Map<String, Object> json = commentJson(db, c, viewer, false);
            json.put("reply_total", replies.size());
            json.put("reply_contents", replies);
            out.add(json);
        }
        return Reply.json(Json.obj("code", 200, "message", "操作成功", "list", out));
    }

    /** target_id, target_type, content, reply_id (optional): stores a comment or a reply of the signed-in user. */
    private static Reply saveComment(Request req, Store db) {
        Map<String, Object> user = db.user(req);
        if (user == null) return Reply.expired();
        if (req.p("content").trim().isEmpty()) return Reply.fail("评论内容不能为空");
        boolean book = req.p("target_type").equals("10");
        if (!book || db.find("books", "id", req.p("target_id")) == null) return Reply.fail("评论对象不存在");
        String replyId = req.p("reply_id");
        if (!replyId.isEmpty() && db.find("bookComments", "id", replyId) == null) return Reply.fail("回复的评论不存在");
        db.table("bookComments").add(Json.obj("id", db.nextId("bookComments"), "target_id", req.p("target_id"),
                "target_type", req.p("target_type"), "uid", user.get("uid"), "content", req.p("content"),
                "reply_id", replyId, "create_time", Store.now("yyyy-MM-dd HH:mm:ss"), "likedBy", new ArrayList<>()));
        return Reply.ok("评论成功", null);
    }

    /** code = comment id, target_type 0201: toggles the user's like; return_code 2009 liked, 2010 unliked. */
    @SuppressWarnings("unchecked")
    private static Reply likeComment(Request req, Store db) {
        Map<String, Object> user = db.user(req);
        if (user == null) return Reply.expired();
        Map<String, Object> c = db.find("bookComments", "id", req.p("code"));
        if (c == null) return Reply.json(Json.obj("code", 200, "return_code", 404, "return_msg", "评论不存在"));
        List<Object> likes = (List<Object>) c.computeIfAbsent("likedBy", k -> new ArrayList<>());
        String uid = Json.str(user.get("uid"));
        boolean on = !likes.remove(uid);
        if (on) likes.add(uid);
        return Reply.json(Json.obj("code", 200, "return_code", on ? 2009 : 2010, "return_msg", on ? "点赞成功" : "已取消点赞"));
    }

    /** The book's file: medium type 40 plain text, 10 an EPUB packed from its chapters; 404 when it has none. */
    @SuppressWarnings("unchecked")
    private static Reply file(Request req, Store db) throws IOException {
        Map<String, Object> b = db.find("books", "id", req.path.substring(FILE.length()));
        List<Map<String, Object>> chapters = b == null ? null : (List<Map<String, Object>>) b.get("chapters");
        if (chapters == null || chapters.isEmpty()) return Reply.notFound(req.path);
        if (Json.str(b.get("medium_type")).equals("40")) {
            StringBuilder text = new StringBuilder(Json.str(b.get("name"))).append("\n\n");
            for (Map<String, Object> ch : chapters) text.append(ch.get("title")).append("\n").append(ch.get("text")).append("\n\n");
            return Reply.file("text/plain; charset=utf-8", text.toString().getBytes(StandardCharsets.UTF_8));
        }
        return Reply.file("application/epub+zip", epub(b, chapters));
    }

    private static byte[] epub(Map<String, Object> b, List<Map<String, Object>> chapters) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            byte[] mime = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
            ZipEntry first = new ZipEntry("mimetype");
            first.setMethod(ZipEntry.STORED);
            first.setSize(mime.length);
            CRC32 crc = new CRC32();
            crc.update(mime);
            first.setCrc(crc.getValue());
            put(zip, first, mime);
            put(zip, new ZipEntry("META-INF/container.xml"), ("<?xml version=\"1.0\"?><container version=\"1.0\" "
                    + "xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile full-path=\"OEBPS/content.opf\" "
                    + "media-type=\"application/oebps-package+xml\"/></rootfiles></container>").getBytes(StandardCharsets.UTF_8));
            StringBuilder manifest = new StringBuilder();
            StringBuilder spine = new StringBuilder();
            for (int k = 0; k < chapters.size(); k++) {
                Map<String, Object> ch = chapters.get(k);
                manifest.append("<item id=\"c").append(k).append("\" href=\"c").append(k).append(".xhtml\" media-type=\"application/xhtml+xml\"/>");
                spine.append("<itemref idref=\"c").append(k).append("\"/>");
                put(zip, new ZipEntry("OEBPS/c" + k + ".xhtml"), ("<?xml version=\"1.0\" encoding=\"utf-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\">"
                        + "<head><title>" + Reply.esc(Json.str(ch.get("title"))) + "</title></head><body><h2>" + Reply.esc(Json.str(ch.get("title")))
                        + "</h2><p>" + Reply.esc(Json.str(ch.get("text"))) + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
            }
            put(zip, new ZipEntry("OEBPS/content.opf"), ("<?xml version=\"1.0\" encoding=\"utf-8\"?><package xmlns=\"http://www.idpf.org/2007/opf\" "
                    + "version=\"2.0\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>" + Reply.esc(Json.str(b.get("name")))
                    + "</dc:title></metadata><manifest>" + manifest + "</manifest><spine>" + spine + "</spine></package>").getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    private static void put(ZipOutputStream zip, ZipEntry entry, byte[] data) throws IOException {
        zip.putNextEntry(entry);
        zip.write(data);
        zip.closeEntry();
    }

    /** Online reading: the book's chapters as one page. */
    @SuppressWarnings("unchecked")
    private static Reply read(Request req, Store db) {
        Map<String, Object> b = db.find("books", "id", req.path.substring(READ.length()));
        if (b == null) return Reply.html("图书不存在", "");
        StringBuilder body = new StringBuilder();
        Object chapters = b.get("chapters");
        for (Map<String, Object> ch : chapters instanceof List ? (List<Map<String, Object>>) chapters : new ArrayList<Map<String, Object>>()) {
            body.append("<h2>").append(Reply.esc(Json.str(ch.get("title")))).append("</h2><p>").append(Reply.esc(Json.str(ch.get("text")))).append("</p>");
        }
        return Reply.html(Json.str(b.get("name")), body.toString());
    }
}

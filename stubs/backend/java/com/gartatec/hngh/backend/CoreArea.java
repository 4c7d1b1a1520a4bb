/* Stand-in backend (the app's servers can't be had): the routes of the app start and the main tabs. */
package com.gartatec.hngh.backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Routes of the app start and the main tabs: settings and dictionaries, the service hall and the user's own
 * service lists, the home page data (banners, activities, CMS tabs, adverts, opening screen), the Mine tab's
 * counters, points, membership status and QR code, the version check and usage reports.
 */
final class CoreArea {
    private static final String API = "/hn-api/";
    private static final String V2 = "/gbs/api/";

    private CoreArea() {
    }

    static void register(Router r) {
        r.on(API + "getDicts", CoreArea::dicts);
        r.on(API + "serviceHall/getPHVer", (req, db) -> Reply.ok(db.get("phVersion")));
        r.on(API + "getBlackWhite", (req, db) -> Reply.ok(Json.obj("white", db.get("white"))));
        r.on(API + "appServiceHall/getAllService", CoreArea::allServices);
        r.on(API + "appServiceHall/servicePersonal", CoreArea::personalServices);
        r.on(API + "appServiceHall/editServicePersonal", CoreArea::editPersonalServices);
        r.onPrefix(API + "appServiceHall/getHallUrl/", CoreArea::hallUrl);
        r.on(API + "proces/getApplyStatus", CoreArea::applyStatus);
        r.on(API + "user/getCode", CoreArea::memberCode);
        r.on(API + "user/newMessageCount", CoreArea::unreadCount);
        r.on(API + "user/getUserManWork", CoreArea::manWork);
        r.on(API + "home/validAppVersion", CoreArea::version);
        r.onPrefix("/download/", CoreArea::download);
        r.on(V2 + "appCoopen", (req, db) -> Reply.ok(db.get("coopen")));
        r.on(V2 + "addOpenTime", CoreArea::openTime);
        r.on(V2 + "integral/user/autoSign", CoreArea::autoSign);
        r.on(V2 + "integral/user/getUserIntegral", CoreArea::integral);
        r.on("/gbs/access/record/save", CoreArea::accessRecord);
        r.on(V2 + "appHome", CoreArea::home);
        r.on(V2 + "getBannerByType", (req, db) -> Reply.ok(Json.obj("banner", banners(db, req.p("type")))));
        r.on(V2 + "app/getAdvert", CoreArea::adverts);
        r.on(V2 + "app/closeAdvert", CoreArea::closeAdvert);
    }

    /** groupCodes (comma-separated): data [{groupCode, dict:[{code, name}]}]. */
    private static Reply dicts(Request req, Store db) {
        List<Object> out = new ArrayList<>();
        for (String group : req.p("groupCodes").split(",")) {
            Object dict = db.map("dicts").get(group.trim());
            out.add(Json.obj("groupCode", group.trim(), "dict", dict != null ? dict : new ArrayList<>()));
        }
        return Reply.ok(out);
    }

    /** A service hall item as the app parses it (ServiceHallDto / ServiceItemModel). */
    static Map<String, Object> serviceDto(Map<String, Object> s) {
        return Store.pick(s, "id", 0L, "logoPath", "", "name", "", "sort", 0L, "showTypeId", 0L, "showTypeName", "",
                "showTypeSort", 0L, "personalSort", "", "type", 1L, "url", "", "permissionToView", 0L, "linkman", "",
                "mobile", "", "synopsis", "", "createUser", "", "createTime", "", "updateUser", "", "updateTime", "",
                "status", 1L, "specialUrl", 0L, "code", "", "tabPart", "", "iosHiddenVersion", "",
                "androidHiddenVersion", "", "params", "", "businessCode", "");
    }

    private static Map<String, Object> service(Store db, Object id) {
        Map<String, Object> s = db.find("services", "id", id);
        return s != null && Json.num(s.get("status"), 1) == 1 ? s : null;
    }

    /** part 1 service hall, 2 home categories, 4 Mine, 5 home belt: data [{name, serviceHallDtos:[…]}]. */
    @SuppressWarnings("unchecked")
    private static Reply allServices(Request req, Store db) {
        List<Object> out = new ArrayList<>();
        Object part = db.map("serviceParts").get(req.p("part"));
        if (part instanceof List) {
            for (Map<String, Object> category : (List<Map<String, Object>>) part) {
                List<Object> items = new ArrayList<>();
                for (Object id : (List<Object>) category.get("services")) {
                    Map<String, Object> s = service(db, id);
                    if (s != null) items.add(serviceDto(s));
                }
                out.add(Json.obj("name", category.get("name"), "serviceHallDtos", items));
            }
        }
        return Reply.ok(out);
    }

    /** The user's own list of a type (2 home apps, 4 Mine apps shown on home); empty until saved (the app then shows part 2). */
    @SuppressWarnings("unchecked")
    private static List<Object> personalIds(Store db, Map<String, Object> user, String type) {
        Object ids = user == null ? null : ((Map<String, Object>) user.computeIfAbsent("personal", k -> Json.obj())).get(type);
        return ids instanceof List ? (List<Object>) ids : new ArrayList<>();
    }

    private static Reply personalServices(Request req, Store db) {
        List<Object> out = new ArrayList<>();
        for (Object id : personalIds(db, db.user(req), req.p("type"))) {
            Map<String, Object> s = service(db, id);
            if (s == null) continue;
            Map<String, Object> dto = serviceDto(s);
            dto.put("personalSort", String.valueOf(out.size()));
            out.add(dto);
        }
        return Reply.ok(out);
    }

    /** ?type=2|4, JSON {serviceList:[{serviceId, type, sort}], uid}: replaces the user's list of that type. */
    @SuppressWarnings("unchecked")
    private static Reply editPersonalServices(Request req, Store db) {
        Map<String, Object> user = db.user(req);
        if (user == null) return Reply.expired();
        // xUtils leaves an empty serviceList out of the body: that saves an empty list.
        List<Object> list = req.jsonList("serviceList");
        if (list == null) list = new ArrayList<>();
        List<Map<String, Object>> entries = new ArrayList<>();
        for (Object o : list) {
            if (!(o instanceof Map) || service(db, ((Map<String, Object>) o).get("serviceId")) == null) {
                return Reply.fail("服务不存在");
            }
            entries.add((Map<String, Object>) o);
        }
        entries.sort(Comparator.comparingLong(e -> Json.num(e.get("sort"), 0)));
        List<Object> ids = new ArrayList<>();
        for (Map<String, Object> e : entries) ids.add(Json.num(e.get("serviceId"), 0));
        ((Map<String, Object>) user.computeIfAbsent("personal", k -> Json.obj())).put(req.p("type"), ids);
        return Reply.ok("保存成功", null);
    }

    /** getHallUrl/{id}: data = the item's real page address. */
    private static Reply hallUrl(Request req, Store db) {
        String id = req.path.substring(req.path.lastIndexOf('/') + 1);
        Map<String, Object> s = service(db, id);
        if (s == null || Json.str(s.get("realUrl")).isEmpty()) return Reply.fail("服务不存在或已下线");
        return Reply.ok(s.get("realUrl"));
    }

    /**
     * applyType 1 join, 2 transfer: data {status "0" none, else the latest application's, message}; a member asking
     * to join gets only a message (no status: every caller of the app then shows it).
     */
    private static Reply applyStatus(Request req, Store db) {
        Map<String, Object> user = db.user(req);
        if (user == null) return Reply.expired();
        String type = req.p("applyType");
        if (type.equals("1") && Json.num(user.get("vipLevel"), 0) == 2) {
            return Reply.ok(Json.obj("message", "您已是工会会员，无需重复入会"));
        }
        Map<String, Object> latest = null;
        for (Map<String, Object> a : db.table("applications")) {
            if (Json.str(a.get("uid")).equals(Json.str(user.get("uid"))) && Json.str(a.get("applyType")).equals(type)
                    && (latest == null || Json.num(a.get("id"), 0) > Json.num(latest.get("id"), 0))) latest = a;
        }
        if (latest == null) return Reply.ok(Json.obj("status", "0", "message", ""));
        return Reply.ok(Json.obj("status", Json.str(latest.get("status")), "message", Json.str(latest.get("message"))));
    }

    /** data = the member's QR payload: card number and the time it was made. */
    @SuppressWarnings("unchecked")
    private static Reply memberCode(Request req, Store db) {
        Map<String, Object> user = db.user(req);
        if (user == null) return Reply.expired();
        if (Json.num(user.get("vipLevel"), 0) != 2) return Reply.fail("您还不是工会会员，请先入会");
        Map<String, Object> card = (Map<String, Object>) user.get("memberCardModel");
        return Reply.ok("HNGH|" + Json.str(card.get("member_card")) + "|" + System.currentTimeMillis() / 1000);
    }

    /** data = number of the user's unread messages. */
    private static Reply unreadCount(Request req, Store db) {
        Map<String, Object> user = db.user(req);
        if (user == null) return Reply.expired();
        int n = 0;
        for (Map<String, Object> m : db.table("messages")) {
            if (Json.str(m.get("uid")).equals(Json.str(user.get("uid"))) && Json.num(m.get("is_open"), 0) == 0) n++;
        }
        return Reply.ok(n);
    }

    private static Reply manWork(Request req, Store db) {
        Map<String, Object> user = db.user(req);
        return user == null ? Reply.expired() : Reply.ok(Json.obj("manWork", Json.num(user.get("manWork"), 0)));
    }

    private static Reply integral(Request req, Store db) {
        Map<String, Object> user = db.user(req);
        return user == null ? Reply.expired() : Reply.ok(Json.num(user.get("integral"), 0));
    }

    /** Once a day: adds the sign-in points. data {integral, added}. */
    private static Reply autoSign(Request req, Store db) {
        Map<String, Object> user = db.user(req);
        if (user == null) return Reply.expired();
        String today = Store.now("yyyyMMdd");
        long added = 0;
        if (!today.equals(user.get("lastSignDate"))) {
            added = Json.num(db.get("signPoints"), 0);
            user.put("integral", Json.num(user.get("integral"), 0) + added);
            user.put("lastSignDate", today);
        }
        return Reply.ok(added > 0 ? "签到成功" : "今日已签到", Json.obj("integral", user.get("integral"), "added", added));
    }

    /** versionCode, type 0: 200 up to date, 201 with data {version_code, version_name, description, must, download_address}. */
    @SuppressWarnings("unchecked")
    private static Reply version(Request req, Store db) {
        Map<String, Object> latest = (Map<String, Object>) db.get("appVersion");
        if (Json.num(latest.get("version_code"), 0) > req.num("versionCode", 0)) {
            return Reply.code(201, "发现新版本" + latest.get("version_name"), latest);
        }
        return Reply.ok("当前已是最新版本", null);
    }

    /** The package of the version named in the path (bytes standing in for the APK); each download is recorded. */
    private static Reply download(Request req, Store db) {
        Map<String, Object> user = db.user(req);
        db.table("downloads").add(Json.obj("path", req.path, "uid", user == null ? req.p("uid") : user.get("uid"),
                "time", Store.now("yyyy-MM-dd HH:mm:ss")));
        return Reply.file("application/vnd.android.package-archive", ("stand-in package " + req.path).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply openTime(Request req, Store db) {
        Map<String, Object> user = db.user(req);
        db.table("openTimes").add(Json.obj("coopenId", req.p("id"), "seconds", Json.num(req.p("time"), 0),
                "uid", user == null ? "" : user.get("uid"), "time", Store.now("yyyy-MM-dd HH:mm:ss")));
        return Reply.ok(null);
    }

    private static Reply accessRecord(Request req, Store db) {
        Map<String, Object> user = db.user(req);
        Map<String, Object> row = Json.obj("uid", user == null ? "" : user.get("uid"), "time", Store.now("yyyy-MM-dd HH:mm:ss"));
        for (Map.Entry<String, String> e : req.params.entrySet()) row.putIfAbsent(e.getKey(), e.getValue());
        db.table("accessRecords").add(row);
        return Reply.ok(null);
    }

    private static List<Object> banners(Store db, String type) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> b : db.table("banners")) {
            if (Json.str(b.get("bannerType")).equals(type)) {
                out.add(Store.pick(b, "id", "", "title", "", "cover", "", "jumpUrl", "", "type", 0L, "auth", "0", "play", "", "targetId", ""));
            }
        }
        return out;
    }

    /** A CMS article as the home page's tabs carry it. */
    static Map<String, Object> cmsArticle(Map<String, Object> a) {
        return Store.pick(a, "id", "", "title", "", "author", "", "coverPath", "", "jumpUrl", "", "infoType", 0L,
                "covers", new ArrayList<>(), "attachment", "", "templateType", 0L, "createTime", "", "isShare", "1",
                "browseNum", 0L, "thumbsUpNum", 0L, "publishedTime", "", "categoryId", "");
    }

    /** data {banner:[…], activity:[{id, title, coverUrl, jumpUrl, externalLink}], cms:[{name, categoryId, cmsArticles}]}. */
    private static Reply home(Request req, Store db) {
        List<Object> activities = new ArrayList<>();
        for (Map<String, Object> a : db.table("activities")) {
            activities.add(Store.pick(a, "id", "", "title", "", "coverUrl", "", "jumpUrl", "", "externalLink", ""));
        }
        List<Map<String, Object>> articles = new ArrayList<>(db.table("cmsArticles"));
        articles.sort(Comparator.comparing((Map<String, Object> a) -> Json.str(a.get("publishedTime"))).reversed());
        List<Object> tabs = new ArrayList<>();
        for (Map<String, Object> c : db.table("cmsCategories")) {
            if (!Boolean.TRUE.equals(c.get("homeTab"))) continue;
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> a : articles) {
                if (list.size() < 5 && Json.str(a.get("categoryId")).equals(Json.str(c.get("categoryId")))) list.add(cmsArticle(a));
            }
            tabs.add(Json.obj("name", c.get("name"), "categoryId", c.get("categoryId"), "cmsArticles", list));
        }
        return Reply.ok(Json.obj("banner", banners(db, "0"), "activity", activities, "cms", tabs));
    }

    private static String viewer(Store db, Request req) {
        Map<String, Object> user = db.user(req);
        return user == null ? "guest" : Json.str(user.get("uid"));
    }

    /** data [{id, title, cover, jumpUrl, displayFrequency}]: 1 until closed once, 2 until closed that day, else always. */
    private static Reply adverts(Request req, Store db) {
        String who = viewer(db, req);
        String today = Store.now("yyyyMMdd");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> ad : db.table("adverts")) {
            long frequency = Json.num(ad.get("displayFrequency"), 0);
            boolean closed = false;
            for (Map<String, Object> c : db.table("advertClosed")) {
                if (c.get("viewer").equals(who) && Json.str(c.get("id")).equals(Json.str(ad.get("id")))) {
                    closed |= frequency == 1 || (frequency == 2 && today.equals(c.get("date")));
                }
            }
            if (!closed) out.add(Store.pick(ad, "id", "", "title", "", "cover", "", "jumpUrl", "", "displayFrequency", 0L));
        }
        return Reply.ok(out);
    }

    private static Reply closeAdvert(Request req, Store db) {
        if (db.find("adverts", "id", req.p("id")) == null) return Reply.fail("广告不存在");
        db.table("advertClosed").add(Json.obj("viewer", viewer(db, req), "id", req.p("id"), "date", Store.now("yyyyMMdd")));
        return Reply.ok(null);
    }
}

/* Stand-in backend (the app's servers can't be had): the member card and merchant routes. */
package com.gartatec.hngh.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Member card and merchant routes: member certification against the union's member roster, the member's tickets
 * (listed by state, given to another card), the merchant's log-in, write-off of a ticket, its records and monthly
 * report, its activity list, and the user's collected trainings on the PHP server. A ticket belongs to a member card
 * ("card"); seed times are relative ("endDays", "usedDaysAgo") and become unix seconds on first use.
 */
final class MemberMerchantArea {
    private static final String API = "/hn-api/";
    private static final String SHOP = "/b2b2c/public/index.php/api/";
    private static final String CERT_CODE = "cert";
    /** The small ticket QR carries the key behind this prefix; write-off takes both forms. */
    static final String QR_PREFIX = "hnghy";
    private static final long DAY = 24 * 3600;

    private MemberMerchantArea() {
    }

    static void register(Router r) {
        r.on(API + "user/getComCerCode", MemberMerchantArea::certCode);
        r.on(API + "user/checkGradeMember", MemberMerchantArea::certify);
        r.on(SHOP + "getSN", MemberMerchantArea::tickets);
        r.on(SHOP + "giveSN", MemberMerchantArea::give);
        r.on(SHOP + "shop/login", MemberMerchantArea::login);
        r.on(SHOP + "shop/logout", MemberMerchantArea::logout);
        r.on(SHOP + "shop/getSNList", MemberMerchantArea::records);
        r.on(SHOP + "shop/verifySN", MemberMerchantArea::writeOff);
        r.on(SHOP + "shop/snSales", MemberMerchantArea::salesOrActivities);
        r.on("/hainan/index.php?s=/w1/Train/Api/train_list", MemberMerchantArea::collectedTrainings);
    }

    // ---------------------------------------------------------------- member certification

    private static Map<String, Object> rosterEntry(Store db, Request req) {
        for (Map<String, Object> m : db.table("unionMembers")) {
            if (Json.str(m.get("name")).equals(req.p("name")) && Json.str(m.get("certificate_num")).equalsIgnoreCase(req.p("cardNo"))
                    && Json.str(m.get("mobile")).equals(req.p("mobile"))) return m;
        }
        return null;
    }

    private static Reply checkRoster(Request req) {
        if (!req.p("cardNo").matches("\\d{17}[\\dXx]")) return Reply.fail("身份证号格式不正确");
        if (!AccountArea.isMobile(req.p("mobile"))) return Reply.fail("手机号码格式不正确！");
        return null;
    }

    /** name, cardNo, mobile: a code goes to the mobile when the three match one member of the roster. */
    private static Reply certCode(Request req, Store db) {
        if (db.user(req) == null) return Reply.expired();
        Reply bad = checkRoster(req);
        if (bad != null) return bad;
        if (rosterEntry(db, req) == null) return Reply.fail("未查询到您的工会会员信息，请核对后重试");
        db.sendCode(req.p("mobile"), CERT_CODE);
        return Reply.ok("验证码已发送", null);
    }

    /** name, cardNo, mobile, mobileCode: the user becomes a member (level 2) with the roster's card. */
    private static Reply certify(Request req, Store db) {
        Map<String, Object> user = db.user(req);
        if (user == null) return Reply.expired();
        Reply bad = checkRoster(req);
        if (bad != null) return bad;
        Map<String, Object> m = rosterEntry(db, req);
        if (m == null) return Reply.fail("未查询到您的工会会员信息，请核对后重试");
        if (!db.useCode(req.p("mobile"), CERT_CODE, req.p("mobileCode"))) return Reply.fail("验证码错误或已过期");
        for (Map<String, Object> u : db.table("users")) {
            Object card = u.get("memberCardModel");
            if (u != user && card instanceof Map && m.get("member_card").equals(((Map<?, ?>) card).get("member_card"))) {
                return Reply.fail("该会员卡已被其他账号认证");
            }
        }
        Map<String, Object> card = new LinkedHashMap<>();
        for (String k : new String[]{"member_id", "dept_id", "dept_name", "member_card", "station_card", "sex", "name", "birthday",
                "nation", "work_situation", "certificate_type", "certificate_num", "education", "technology_level", "mobile",
                "household", "domicile", "political_status", "work_unit", "native_place", "homeplace"}) {
            card.put(k, m.containsKey(k) ? m.get(k) : "");
        }
        card.put("member_id", "M" + m.get("member_card"));
        card.put("certificate_type", "身份证");
        user.put("memberCardModel", card);
        user.put("vipLevel", 2L);
        user.put("realName", m.get("name"));
        return Reply.ok("认证成功", null);
    }

    // ---------------------------------------------------------------- tickets

    /** The tickets with their relative seed times made absolute (once). */
    static List<Map<String, Object>> tickets(Store db) {
        long now = System.currentTimeMillis() / 1000;
        List<Map<String, Object>> all = db.table("tickets");
        for (Map<String, Object> t : all) {
            if (t.containsKey("endDays")) {
                t.put("key_start_time", now - Json.num(t.remove("startDaysAgo"), 0) * DAY);
                t.put("key_end_time", now + Json.num(t.remove("endDays"), 0) * DAY);
            }
            if (t.containsKey("usedDaysAgo")) t.put("used_time", now - Json.num(t.remove("usedDaysAgo"), 0) * DAY);
        }
        return all;
    }

    static boolean used(Map<String, Object> t) {
        return Json.num(t.get("used_time"), 0) > 0;
    }

    static boolean expired(Map<String, Object> t) {
        return !used(t) && Json.num(t.get("key_end_time"), 0) < System.currentTimeMillis() / 1000;
    }

    @SuppressWarnings("unchecked")
    private static String memberCard(Map<String, Object> user) {
        Object card = user.get("memberCardModel");
        return Json.num(user.get("vipLevel"), 0) == 2 && card instanceof Map ? Json.str(((Map<String, Object>) card).get("member_card")) : "";
    }

    /** token, isUsed (1 used, 2 unused, 3 expired), page: data [ticket], 10 a page. */
    private static Reply tickets(Request req, Store db) {
        Map<String, Object> user = db.user(req);
        if (user == null) return Reply.expired();
        String card = memberCard(user);
        int state = req.num("isUsed", 2);
        long now = System.currentTimeMillis() / 1000;
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> t : tickets(db)) {
            if (card.isEmpty() || !card.equals(t.get("card"))) continue;
            int s = used(t) ? 1 : expired(t) ? 3 : 2;
            if (s == state) mine.add(t);
        }
        mine.sort(Comparator.comparingLong(t -> Json.num(t.get("id"), 0)));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> t : Store.page(mine, req, 10)) {
            Map<String, Object> row = Store.pick(t, "id", 0L, "key", "", "title", "", "sub_title", "", "mkt_price", "",
                    "key_start_time", 0L, "key_end_time", 0L, "img", "", "can_give", 0L);
            row.put("days_remaining", Math.max(0, (Json.num(t.get("key_end_time"), 0) - now + DAY - 1) / DAY));
            out.add(row);
        }
        return Reply.ok(out);
    }

    /** token, id, sn, station_card (a member card or station card of the roster): the ticket moves to that card. */
    private static Reply give(Request req, Store db) {
        Map<String, Object> user = db.user(req);
        if (user == null) return Reply.expired();
        Map<String, Object> t = null;
        for (Map<String, Object> row : tickets(db)) {
            if (Json.str(row.get("id")).equals(req.p("id")) && Json.str(row.get("key")).equals(req.p("sn"))) t = row;
        }
        String card = memberCard(user);
        if (t == null || card.isEmpty() || !card.equals(t.get("card"))) return Reply.fail("票券不存在");
        if (used(t) || expired(t)) return Reply.fail(used(t) ? "该票券已使用" : "该票券已过期");
        if (Json.num(t.get("can_give"), 0) != 1) return Reply.fail("该票券不可转赠");
        String to = req.p("station_card");
        Map<String, Object> receiver = null;
        for (Map<String, Object> m : db.table("unionMembers")) {
            if (to.equals(m.get("member_card")) || to.equals(m.get("station_card"))) receiver = m;
        }
        if (receiver == null) return Reply.fail("受赠人会员卡号不存在");
        if (card.equals(receiver.get("member_card"))) return Reply.fail("不能转赠给自己");
        t.put("card", receiver.get("member_card"));
        t.put("given_from", card);
        return Reply.ok("转赠成功", null);
    }

    // ---------------------------------------------------------------- merchant

    /** The merchant of the request's token, or null (the app then gets 1001). */
    private static Map<String, Object> merchant(Request req, Store db) {
        Object id = db.map("merchantSessions").get(req.p("token"));
        return id == null ? null : db.find("merchants", "id", id);
    }

    private static Reply merchantExpired() {
        return Reply.code(1001, "商户登录已失效，请重新登录", null);
    }

    /** account (query), password: data {token}. */
    private static Reply login(Request req, Store db) {
        Map<String, Object> m = db.find("merchants", "account", req.p("account"));
        if (m == null) return Reply.fail("商户不存在");
        if (!Json.str(m.get("password")).equals(req.p("password"))) return Reply.fail("账号或密码错误");
        String token = "m" + java.util.UUID.randomUUID().toString().replace("-", "");
        db.map("merchantSessions").put(token, m.get("id"));
        return Reply.ok("登录成功", Json.obj("token", token));
    }

    private static Reply logout(Request req, Store db) {
        if (db.map("merchantSessions").remove(req.p("token")) == null) return merchantExpired();
        return Reply.ok("退出成功", null);
    }

    private static String day(long unixSeconds) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(unixSeconds * 1000));
    }

    /** The shop's written-off tickets, newest first. */
    private static List<Map<String, Object>> writtenOff(Store db, Map<String, Object> m) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : tickets(db)) {
            if (used(t) && Json.str(t.get("shop_id")).equals(Json.str(m.get("id")))) out.add(t);
        }
        out.sort(Comparator.comparingLong((Map<String, Object> t) -> Json.num(t.get("used_time"), 0)).reversed());
        return out;
    }

    /** token, search, start_date/end_date (yyyy-MM-dd, both included), page: data {today_total, list}, 10 a page. */
    private static Reply records(Request req, Store db) {
        Map<String, Object> m = merchant(req, db);
        if (m == null) return merchantExpired();
        String search = req.p("search").trim();
        String from = req.p("start_date");
        String to = req.p("end_date").isEmpty() ? from : req.p("end_date");
        String today = Store.now("yyyy-MM-dd");
        int todayTotal = 0;
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> t : writtenOff(db, m)) {
            String d = day(Json.num(t.get("used_time"), 0));
            if (d.equals(today)) todayTotal++;
            if (!search.isEmpty() && !Json.str(t.get("key")).contains(search) && !Json.str(t.get("title")).contains(search)) continue;
            if (!from.isEmpty() && (d.compareTo(from) < 0 || d.compareTo(to) > 0)) continue;
            found.add(t);
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> t : Store.page(found, req, 10)) {
            list.add(Store.pick(t, "id", 0L, "title", "", "key", "", "used_time", 0L, "mkt_price", ""));
        }
        return Reply.ok(Json.obj("today_total", todayTotal, "list", list));
    }

    /** token, sn (the key, or the small QR's "hnghy" + key): the ticket is used once; later tries are refused. */
    private static Reply writeOff(Request req, Store db) {
        Map<String, Object> m = merchant(req, db);
        if (m == null) return merchantExpired();
        String sn = req.p("sn").trim();
        if (sn.startsWith(QR_PREFIX)) sn = sn.substring(QR_PREFIX.length());
        if (sn.isEmpty()) return Reply.fail("券码不能为空");
        Map<String, Object> t = null;
        for (Map<String, Object> row : tickets(db)) {
            if (Json.str(row.get("key")).equalsIgnoreCase(sn)) t = row;
        }
        if (t == null) return Reply.fail("券码不存在");
        if (!Json.str(t.get("shop_id")).equals(Json.str(m.get("id")))) return Reply.fail("该券不属于本店，无法核销");
        if (used(t)) return Reply.fail("该券已于" + day(Json.num(t.get("used_time"), 0)) + "核销，不能重复使用");
        if (expired(t)) return Reply.fail("该券已过期");
        t.put("used_time", System.currentTimeMillis() / 1000);
        return Reply.ok("核销成功", null);
    }

    /**
     * One path, two callers: POST token → the report, data {total, list:[{month "yyyy-MM", count}] of the last twelve
     * months, oldest first}; GET with pageIndex/pageSize → the shop's activities, data [activity].
     */
    private static Reply salesOrActivities(Request req, Store db) {
        Map<String, Object> m = merchant(req, db);
        if (m == null) return merchantExpired();
        if (req.params.containsKey("pageIndex")) {
            List<Map<String, Object>> acts = new ArrayList<>();
            for (Map<String, Object> a : db.table("merchantActivities")) {
                if (Json.str(a.get("shop_id")).equals(Json.str(m.get("id")))) acts.add(a);
            }
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> a : Store.page(acts, req, 10)) {
                Map<String, Object> row = new LinkedHashMap<>(a);
                row.remove("shop_id");
                out.add(row);
            }
            return Reply.ok(out);
        }
        Map<String, Integer> months = new LinkedHashMap<>();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -11);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM");
        for (int k = 0; k < 12; k++, c.add(Calendar.MONTH, 1)) months.put(f.format(c.getTime()), 0);
        int total = 0;
        for (Map<String, Object> t : writtenOff(db, m)) {
            String month = f.format(new Date(Json.num(t.get("used_time"), 0) * 1000));
            if (months.containsKey(month)) {
                months.put(month, months.get(month) + 1);
                total++;
            }
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, Integer> e : months.entrySet()) list.add(Json.obj("month", e.getKey(), "count", e.getValue()));
        return Reply.ok(Json.obj("total", String.valueOf(total), "list", list));
    }

    // ---------------------------------------------------------------- PHP server

    /** pageIndex, pageSize (+ the user's uid / token): data [training] the user collected. */
    @SuppressWarnings("unchecked")
    private static Reply collectedTrainings(Request req, Store db) {
        Map<String, Object> user = db.user(req);
        String uid = user != null ? Json.str(user.get("uid")) : req.p("uid");
        if (uid.isEmpty()) return Reply.expired();
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> t : db.table("trainings")) {
            Object who = t.get("collectors");
            if (who instanceof List && ((List<Object>) who).contains(uid)) mine.add(t);
        }
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> t : Store.page(mine, req, 10)) {
            out.add(Store.pick(t, "train_name", "", "time_str", "", "address", "", "join_num", 0L, "btn_str", "",
                    "btn_color", "#999999", "list_img", "", "train_link", "", "range_str", ""));
        }
        return Reply.ok(out);
    }
}

package com.gartatec.hngh.backend;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Account routes of the stand-in backend: SMS codes, register, log-in by password or SMS code, the signed-in
 * user, log-out. Passwords are kept as the app sends them: md5(password + salt) in lower-case hex.
 */
final class AccountArea {
    private static final String API = "/hn-api/";

    private AccountArea() {
    }

    static void register(Router r) {
        r.on(API + "user/getMobileCode", AccountArea::sendCode);
        r.on(API + "user/register", AccountArea::register);
        r.on(API + "user/login", AccountArea::login);
        r.on(API + "user/verifLogin", AccountArea::codeLogin);
        r.on(API + "user/getUserInfoByToken", AccountArea::userInfo);
        r.on(API + "user/bindRegisterId", AccountArea::bindRegisterId);
        r.on(API + "user/logout", AccountArea::logout);
    }

    /** The user object the app keeps (login, code login, getUserInfoByToken ... "data"). */
    static Map<String, Object> userJson(Map<String, Object> user, String token) {
        Map<String, Object> out = Store.pick(user, "uid", "", "mobile", "", "nickName", "", "realName", "", "sex", "",
                "avatar", "", "wxId", "", "vipLevel", 0L);
        out.put("userName", user.get("mobile"));
        out.put("token", token);
        Object card = user.get("memberCardModel");
        out.put("memberCardModel", card != null ? card : new LinkedHashMap<>());
        return out;
    }

    static boolean isMobile(String s) {
        return s.matches("1\\d{10}");
    }

    /** mobile (or phone), type: 1 password, 2 register, 3 delete account, 4 change mobile, 6 log-in, 7 WeChat bind. */
    private static Reply sendCode(Request req, Store db) {
        String mobile = req.p("mobile", "phone");
        String type = req.p("type");
        if (!isMobile(mobile)) return Reply.fail("手机号码格式不正确！");
        boolean known = db.find("users", "mobile", mobile) != null;
        if ((type.equals("2") || type.equals("4")) && known) return Reply.fail("该手机号已注册");
        if ((type.equals("1") || type.equals("3") || type.equals("6")) && !known) return Reply.fail("该手机号尚未注册");
        db.sendCode(mobile, type);
        return Reply.ok("验证码已发送", null);
    }

    private static Reply register(Request req, Store db) {
        String mobile = req.p("mobile");
        String password = req.p("password");
        if (!isMobile(mobile)) return Reply.fail("手机号码格式不正确！");
        if (password.isEmpty()) return Reply.fail("密码不能为空");
        if (db.find("users", "mobile", mobile) != null) return Reply.fail("该手机号已注册");
        if (!db.useCode(mobile, "2", req.p("mobileCode", "code"))) return Reply.fail("验证码错误或已过期");
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("uid", String.valueOf(nextUid(db)));
        user.put("mobile", mobile);
        user.put("password", password.toLowerCase());
        user.put("nickName", "职工" + mobile.substring(7));
        user.put("realName", "");
        user.put("sex", "");
        user.put("avatar", db.base + "/img/avatar_" + mobile.substring(7) + ".png");
        user.put("wxId", "");
        user.put("vipLevel", 0L);
        user.put("manWork", 0L);
        user.put("integral", 0L);
        user.put("registerTime", Store.now("yyyy-MM-dd HH:mm:ss"));
        db.table("users").add(user);
        return Reply.ok("注册成功", null);
    }

    /** account, password; code only on the first log-in of the day (the app decides when). */
    private static Reply login(Request req, Store db) {
        Map<String, Object> user = db.find("users", "mobile", req.p("account"));
        if (user == null) return Reply.fail("账号不存在，请先注册");
        if (!Json.str(user.get("password")).equalsIgnoreCase(req.p("password"))) return Reply.fail("账号或密码错误");
        if (!req.p("code").isEmpty() && !db.useCode(req.p("account"), "6", req.p("code"))) return Reply.fail("验证码错误或已过期");
        return signIn(req, db, user);
    }

    private static Reply codeLogin(Request req, Store db) {
        String mobile = req.p("mobile");
        Map<String, Object> user = db.find("users", "mobile", mobile);
        if (user == null) return Reply.fail("该手机号尚未注册");
        if (!db.useCode(mobile, "6", req.p("mobileCode", "code"))) return Reply.fail("验证码错误或已过期");
        return signIn(req, db, user);
    }

    private static Reply signIn(Request req, Store db, Map<String, Object> user) {
        if (!req.p("registerId").isEmpty()) user.put("registerId", req.p("registerId"));
        user.put("lastLoginTime", Store.now("yyyy-MM-dd HH:mm:ss"));
        return Reply.ok("登录成功", userJson(user, db.startSession(user)));
    }

    private static Reply userInfo(Request req, Store db) {
        Map<String, Object> user = db.user(req);
        return user == null ? Reply.expired() : Reply.ok(userJson(user, req.token()));
    }

    private static Reply bindRegisterId(Request req, Store db) {
        Map<String, Object> user = db.user(req);
        if (user == null) return Reply.expired();
        user.put("registerId", req.p("registerId"));
        return Reply.ok(null);
    }

    private static Reply logout(Request req, Store db) {
        db.endSession(req.token());
        return Reply.ok("退出成功", null);
    }

    private static long nextUid(Store db) {
        long max = 10000;
        for (Map<String, Object> u : db.table("users")) max = Math.max(max, Json.num(u.get("uid"), 0));
        return max + 1;
    }
}

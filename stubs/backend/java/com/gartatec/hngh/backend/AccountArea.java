/* Stand-in backend (the app's servers can't be had): the account routes (SMS codes, register, log-in, the signed-in user, log-out). */
package com.gartatec.hngh.backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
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
        r.on(API + "user/modifyPassword", AccountArea::modifyPassword);
        r.on(API + "user/modifyMobile", AccountArea::modifyMobile);
        r.on(API + "user/setUserInfo", AccountArea::setUserInfo);
        r.on("/sns/oauth2/access_token", AccountArea::wxAccessToken);
        r.on(API + "user/action/user/getPlatformId", AccountArea::platformLogin);
        r.on(API + "user/action/user/mobileBind", AccountArea::mobileBind);
        r.on(API + "user/thirdAppLoginBind", AccountArea::wxBind);
        r.on(API + "user/thirdAppCancelBind", AccountArea::wxUnbind);
        r.on(API + "user/validUserState", AccountArea::validUserState);
        r.on(API + "getSignOutTip", (req, db) -> db.user(req) == null ? Reply.expired() : Reply.ok(db.get("signOutTip")));
        r.on(API + "user/cancellationUser", AccountArea::deleteAccount);
        r.on(API + "user/messageCategory", AccountArea::messageGroups);
        r.on(API + "user/messages", AccountArea::messages);
        r.on(API + "user/readMessage", AccountArea::readMessage);
        r.on(API + "user/delMessage", AccountArea::deleteMessage);
        r.on(API + "information/writeEvaluation", AccountArea::writeEvaluation);
        r.on(API + "insertLeaveMessage", AccountArea::leaveMessage);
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
        newUser(db, mobile, password);
        return Reply.ok("注册成功", null);
    }

    private static Map<String, Object> newUser(Store db, String mobile, String password) {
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
        return user;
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

    /** Forgot or change password: mobile, password (md5 as login sends it), code (type 1). */
    private static Reply modifyPassword(Request req, Store db) {
        Map<String, Object> user = db.find("users", "mobile", req.p("mobile"));
        if (user == null) return Reply.fail("该手机号尚未注册");
        if (req.p("password").isEmpty()) return Reply.fail("密码不能为空");
        if (!db.useCode(req.p("mobile"), "1", req.p("code"))) return Reply.fail("验证码错误或已过期");
        user.put("password", req.p("password").toLowerCase());
        return Reply.ok("修改成功", null);
    }

    /** The signed-in user's new mobile with the code sent to it (type 4). */
    private static Reply modifyMobile(Request req, Store db) {
        Map<String, Object> user = db.user(req);
        if (user == null) return Reply.expired();
        String mobile = req.p("mobile");
        if (!isMobile(mobile)) return Reply.fail("手机号码格式不正确！");
        if (db.find("users", "mobile", mobile) != null) return Reply.fail("该手机号已注册");
        if (!db.useCode(mobile, "4", req.p("code"))) return Reply.fail("验证码错误或已过期");
        user.put("mobile", mobile);
        return Reply.ok("修改成功", null);
    }

    /** Changed fields only: realName, nickname, sex (1 男, 2 女), avatar (file). data = the user. */
    private static Reply setUserInfo(Request req, Store db) {
        Map<String, Object> user = db.user(req);
        if (user == null) return Reply.expired();
        if (req.params.containsKey("realName")) user.put("realName", req.p("realName"));
        if (req.params.containsKey("nickname")) user.put("nickName", req.p("nickname"));
        if (req.params.containsKey("sex")) user.put("sex", req.p("sex").equals("1") ? "男" : "女");
        Request.Upload avatar = req.files.get("avatar");
        if (avatar != null) {
            db.table("uploads").add(Json.obj("uid", user.get("uid"), "name", avatar.fileName, "size", (long) avatar.bytes.length));
            user.put("avatar", db.base + "/img/avatar_" + user.get("uid") + "_" + db.table("uploads").size() + ".png");
        }
        return Reply.ok("修改成功", userJson(user, req.token()));
    }

    /** WeChat's token endpoint (a sign-in service): the code the WeChat app handed over → its account's openid. */
    private static Reply wxAccessToken(Request req, Store db) {
        Map<String, Object> account = db.find("wechatAccounts", "code", req.p("code"));
        // Only code and grant_type are checked here, and the same code keeps working. WeChat's
        // real endpoint also requires a matching appid and secret, and accepts each code only once
        // and for a short time.
        if (account == null || !req.p("grant_type").equals("authorization_code")) {
            return Reply.json(Json.obj("errcode", 40029L, "errmsg", "invalid code"));
        }
        // refresh_token comes back empty here, whereas WeChat returns a usable refresh token
        // alongside the access token.
        return Reply.json(Json.obj("access_token", "wx-" + req.p("code"), "expires_in", 7200L, "refresh_token", "",
                "openid", account.get("openid"), "scope", "snsapi_userinfo"));
    }

    /** verification = openid: bound → data = the user; new → data {status "1", token (for mobileBind only)}. */
    private static Reply platformLogin(Request req, Store db) {
        String openid = req.p("verification");
        if (openid.isEmpty()) return Reply.fail("授权信息无效");
        Map<String, Object> user = db.find("users", "wxId", openid);
        if (user != null) return signIn(req, db, user);
        String token = "wxbind-" + java.util.UUID.randomUUID();
        db.map("wechatPending").put(token, openid);
        return Reply.ok(Json.obj("status", "1", "token", token));
    }

    /** header token from getPlatformId; mobile, code (type 7): binds the openid to that mobile's user (a new one if none). */
    private static Reply mobileBind(Request req, Store db) {
        Object openid = db.map("wechatPending").get(req.token());
        if (openid == null || !openid.equals(req.p("platformId"))) return Reply.fail("微信授权已失效，请重新授权");
        String mobile = req.p("mobile");
        if (!db.useCode(mobile, "7", req.p("code"))) return Reply.fail("验证码错误或已过期");
        Map<String, Object> user = db.find("users", "mobile", mobile);
        if (user != null && !Json.str(user.get("wxId")).isEmpty()) return Reply.fail("该手机号已绑定其他微信");
        if (user == null) user = newUser(db, mobile, "");
        user.put("wxId", openid);
        db.map("wechatPending").remove(req.token());
        return signIn(req, db, user);
    }

    private static Reply wxBind(Request req, Store db) {
        Map<String, Object> user = db.user(req);
        if (user == null) return Reply.expired();
        String openid = req.p("platformId");
        if (openid.isEmpty()) return Reply.fail("授权信息无效");
        Map<String, Object> other = db.find("users", "wxId", openid);
        if (other != null && other != user) return Reply.fail("该微信已绑定其他账号");
        user.put("wxId", openid);
        return Reply.ok("绑定成功", null);
    }

    private static Reply wxUnbind(Request req, Store db) {
        Map<String, Object> user = db.user(req);
        if (user == null) return Reply.expired();
        if (Json.str(user.get("wxId")).isEmpty() || !Json.str(user.get("wxId")).equals(req.p("platformId"))) {
            return Reply.fail("未绑定该微信");
        }
        user.put("wxId", "");
        return Reply.ok("解绑成功", null);
    }

    /** 200 may delete; 201 an application under review, 202 an unfinished order, 203 both. */
    private static Reply validUserState(Request req, Store db) {
        Map<String, Object> user = db.user(req);
        if (user == null) return Reply.expired();
        Object uid = user.get("uid");
        boolean application = false;
        for (Map<String, Object> a : db.table("applications")) {
            application |= Json.str(a.get("uid")).equals(Json.str(uid)) && Json.str(a.get("status")).equals("1");
        }
        boolean order = false;
        for (Map<String, Object> o : db.table("shopOrders")) {
            order |= Json.str(o.get("uid")).equals(Json.str(uid)) && !Json.str(o.get("status")).equals("done");
        }
        if (application && order) return Reply.code(203, "您有审核中的申请和未完成的订单", null);
        if (application) return Reply.code(201, "您有审核中的申请", null);
        if (order) return Reply.code(202, "您有未完成的订单", null);
        return Reply.ok("可以注销", null);
    }

    /** type (reason code; 99 needs reason), mobileCode (type 3): removes the user and ends its sessions. */
    private static Reply deleteAccount(Request req, Store db) {
        Map<String, Object> user = db.user(req);
        if (user == null) return Reply.expired();
        if (req.p("type").isEmpty()) return Reply.fail("请选择注销原因");
        if (req.p("type").equals("99") && req.p("reason").trim().isEmpty()) return Reply.fail("请填写注销原因");
        if (!db.useCode(Json.str(user.get("mobile")), "3", req.p("mobileCode"))) return Reply.fail("验证码错误或已过期");
        db.table("deletedAccounts").add(Json.obj("uid", user.get("uid"), "mobile", user.get("mobile"), "type", req.p("type"),
                "reason", req.p("reason"), "time", Store.now("yyyy-MM-dd HH:mm:ss")));
        db.table("users").remove(user);
        db.expireSessions(Json.str(user.get("uid")));
        return Reply.ok("注销成功", null);
    }

    private static List<Map<String, Object>> myMessages(Store db, Map<String, Object> user, String category) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : db.table("messages")) {
            if (Json.str(m.get("uid")).equals(Json.str(user.get("uid")))
                    && (category == null || Json.str(m.get("category_id")).equals(category))) out.add(m);
        }
        out.sort(Comparator.comparing((Map<String, Object> m) -> Json.str(m.get("create_time"))).reversed());
        return out;
    }

    /** data [{category_id, name, icon, unRead_count, unRead_title, create_time}]. */
    private static Reply messageGroups(Request req, Store db) {
        Map<String, Object> user = db.user(req);
        if (user == null) return Reply.expired();
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : db.table("messageCategories")) {
            List<Map<String, Object>> list = myMessages(db, user, Json.str(c.get("category_id")));
            long unread = 0;
            String title = "";
            for (Map<String, Object> m : list) {
                if (Json.num(m.get("is_open"), 0) == 0 && unread++ == 0) title = Json.str(m.get("title"));
            }
            out.add(Json.obj("category_id", c.get("category_id"), "name", c.get("name"), "icon", c.get("icon"),
                    "unRead_count", unread, "unRead_title", title, "create_time", list.isEmpty() ? "" : list.get(0).get("create_time")));
        }
        return Reply.ok(out);
    }

    /** categoryId, pageIndex, pageSize: data [{id, title, description, create_time, is_open, operation}]. */
    private static Reply messages(Request req, Store db) {
        Map<String, Object> user = db.user(req);
        if (user == null) return Reply.expired();
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> m : Store.page(myMessages(db, user, req.p("categoryId")), req, 10)) {
            Map<String, Object> row = Store.pick(m, "id", 0L, "title", "", "description", "", "create_time", "", "is_open", 0L);
            if (m.get("operation") != null) row.put("operation", m.get("operation"));
            out.add(row);
        }
        return Reply.ok(out);
    }

    private static Map<String, Object> myMessage(Request req, Store db, Map<String, Object> user) {
        Map<String, Object> m = db.find("messages", "id", req.p("messageId"));
        return m != null && Json.str(m.get("uid")).equals(Json.str(user.get("uid"))) ? m : null;
    }

    private static Reply readMessage(Request req, Store db) {
        Map<String, Object> user = db.user(req);
        if (user == null) return Reply.expired();
        Map<String, Object> m = myMessage(req, db, user);
        if (m == null) return Reply.fail("消息不存在");
        m.put("is_open", 1L);
        return Reply.ok(null);
    }

    private static Reply deleteMessage(Request req, Store db) {
        Map<String, Object> user = db.user(req);
        if (user == null) return Reply.expired();
        Map<String, Object> m = myMessage(req, db, user);
        if (m == null) return Reply.fail("消息不存在");
        db.table("messages").remove(m);
        return Reply.ok("删除成功", null);
    }

    /** id (the reply's operation id), replyEvaluation 0 satisfied, 1 fair, 2 dissatisfied. */
    @SuppressWarnings("unchecked")
    private static Reply writeEvaluation(Request req, Store db) {
        Map<String, Object> user = db.user(req);
        if (user == null) return Reply.expired();
        if (!req.p("replyEvaluation").matches("[012]")) return Reply.fail("评价无效");
        for (Map<String, Object> m : myMessages(db, user, null)) {
            Map<String, Object> op = (Map<String, Object>) m.get("operation");
            if (op == null || !Json.str(op.get("id")).equals(req.p("id"))) continue;
            if (!Json.str(op.get("reply_evaluation")).isEmpty()) return Reply.fail("已评价");
            op.put("reply_evaluation", req.p("replyEvaluation"));
            return Reply.ok("评价成功", null);
        }
        return Reply.fail("回复不存在");
    }

    private static Reply leaveMessage(Request req, Store db) {
        if (req.p("content").trim().isEmpty()) return Reply.fail("留言内容不能为空");
        Map<String, Object> user = db.user(req);
        db.table("leaveMessages").add(Json.obj("uid", user == null ? "" : user.get("uid"), "content", req.p("content"),
                "contact", req.p("contact"), "time", Store.now("yyyy-MM-dd HH:mm:ss")));
        return Reply.ok("提交成功", null);
    }

    private static long nextUid(Store db) {
        long max = 10000;
        for (Map<String, Object> u : db.table("users")) max = Math.max(max, Json.num(u.get("uid"), 0));
        return max + 1;
    }
}

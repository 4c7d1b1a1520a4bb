/* Stand-in backend (the app's servers can't be had): the routes of joining and moving union membership and of hardship aid. */
package com.gartatec.hngh.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes of joining and moving union membership (member check, union search, join and transfer applications and
 * their progress) and of hardship aid (identity match, first check with its pictures, the user's applications,
 * their details and the final check). Join and transfer applications go into the "applications" table that
 * getApplyStatus reads (applyType "1" join: status "1" reviewing, "2" passed, "3" refused; applyType "2" transfer:
 * "2" reviewing, "3" refused); hardship records into "straitened" (type 0 first check, 1 final check; status 1
 * reviewing, 2 passed, 3 refused and resubmittable, 4 refused; "opinion" the reviewer's).
 */
final class JoinHardshipArea {
    private static final String API = "/hn-api/";
    /** Colleagues a unit without a union needs before one can be founded. */
    private static final int FOUNDING_MEMBERS = 25;
    private static final String[] FIRST_PICTURES = {"identityFace", "cardNationalEmblem", "commitLetter", "unitProve"};
    private static final String[] FIRST_PICTURE_NAMES = {"身份证人像面", "身份证国徽面", "承诺书（授权书）", "单位证明"};

    private JoinHardshipArea() {
    }

    static void register(Router r) {
        r.on(API + "proces/getMemVipInfo", JoinHardshipArea::memberCheck);
        r.on(API + "proces/getDept", JoinHardshipArea::searchUnion);
        r.on(API + "proces/memberApply", JoinHardshipArea::joinApply);
        r.on(API + "proces/transferApply", JoinHardshipArea::transferApply);
        r.on(API + "proces/acceptInfo", JoinHardshipArea::progress);
        r.on(API + "srv/straitenedmatch", JoinHardshipArea::hardshipMatch);
        r.on(API + "srv/straitenedFirst", JoinHardshipArea::firstCheckApply);
        r.on(API + "srv/straitenedList", JoinHardshipArea::hardshipList);
        r.on(API + "srv/getFirstDetail", (req, db) -> detail(req, db, 0));
        r.on(API + "srv/getFinalDetail", (req, db) -> detail(req, db, 1));
        r.on(API + "srv/straitenedApply", JoinHardshipArea::finalCheckApply);
    }

    private static Map<String, Object> dept(Store db, Object deptId) {
        return db.find("unionDepts", "deptId", deptId);
    }

    /**
     * name, certificateNum[, unionName]: 200 a registered member (the account is bound to the card), 201 not a
     * member, to join the union for unassigned workers, 202 not a member, to join the union picked, 203 refused.
     */
    @SuppressWarnings("unchecked")
    private static Reply memberCheck(Request req, Store db) {
        Map<String, Object> user = db.user(req);
        if (user == null) return Reply.expired();
        String name = req.p("name");
        String id = req.p("certificateNum").toUpperCase();
        Map<String, Object> member = db.find("unionRegistry", "certificate_num", id);
        if (member != null) {
            if (!Json.str(member.get("name")).equals(name)) return Reply.code(203, "姓名与身份证号不一致，请核对后重试", null);
            Map<String, Object> card = new LinkedHashMap<>(member);
            user.put("memberCardModel", card);
            user.put("vipLevel", 2L);
            user.put("realName", name);
            Map<String, Object> result = AccountArea.userJson(user, req.token());
            result.put("member_info", card);
            return Reply.ok("认证成功", Json.obj("result", result));
        }
        if (Json.num(user.get("vipLevel"), 0) == 2) return Reply.code(203, "您已是工会会员，无需重复入会", null);
        if (req.p("unionName").isEmpty()) {
            Map<String, Object> d = dept(db, db.get("rhDefaultDeptId"));
            return Reply.code(201, "您还不是工会会员，请填写入会申请",
                    Json.obj("unionName", d.get("unionName"), "unitName", "", "deptId", d.get("deptId")));
        }
        Map<String, Object> picked = db.find("unionDepts", "unionName", req.p("unionName"));
        if (picked == null) return Reply.code(203, "未找到该工会，请从搜索结果中选择", null);
        return Reply.code(202, "您还不是工会会员，请填写入会申请",
                Json.obj("unionName", picked.get("unionName"), "unitName", "", "deptId", picked.get("deptId")));
    }

    /** keyWord: the unions whose name holds it, [{deptId, unionName}]. */
    private static Reply searchUnion(Request req, Store db) {
        List<Object> out = new ArrayList<>();
        String key = req.p("keyWord").trim();
        for (Map<String, Object> d : db.table("unionDepts")) {
            if (!key.isEmpty() && Json.str(d.get("unionName")).contains(key)) {
                out.add(Json.obj("deptId", d.get("deptId"), "unionName", d.get("unionName")));
            }
        }
        return Reply.ok(out);
    }

    private static Map<String, Object> latest(Store db, Map<String, Object> user, String applyType) {
        Map<String, Object> latest = null;
        for (Map<String, Object> a : db.table("applications")) {
            if (Json.str(a.get("uid")).equals(Json.str(user.get("uid"))) && Json.str(a.get("applyType")).equals(applyType)
                    && (latest == null || Json.num(a.get("id"), 0) > Json.num(latest.get("id"), 0))) latest = a;
        }
        return latest;
    }

    /** The join form: a new application of the user, status "1"; the user becomes an applicant (vipLevel 1). */
    private static Reply joinApply(Request req, Store db) {
        Map<String, Object> user = db.user(req);
        if (user == null) return Reply.expired();
        Map<String, Object> last = latest(db, user, "1");
        if (last != null && !Json.str(last.get("status")).equals("3")) return Reply.fail("您已提交过入会申请，请勿重复提交");
        for (String field : new String[]{"name", "certificateNum", "sex", "birthday", "nation", "education", "mobile",
                "household", "politicalStatus", "workSituation", "technologyLevel", "isFarmer", "workUnit"}) {
            if (req.p(field).isEmpty()) return Reply.fail("入会信息不完整：" + field);
        }
        Map<String, Object> d = dept(db, req.p("deptId"));
        if (d == null) return Reply.fail("请选择您所在的工会");
        Map<String, Object> a = new LinkedHashMap<>(req.params);
        a.put("id", db.nextId("applications"));
        a.put("uid", user.get("uid"));
        a.put("applyType", "1");
        a.put("status", "1");
        a.put("message", "您的入会申请正在审核中");
        a.put("unionName", d.get("unionName"));
        a.put("createTime", Store.now("yyyy-MM-dd HH:mm:ss"));
        db.table("applications").add(a);
        user.put("vipLevel", 1L);
        return Reply.ok("提交成功", null);
    }

    /** toDeptId, transferDesc: a member's transfer to another union, status "2" reviewing. */
    @SuppressWarnings("unchecked")
    private static Reply transferApply(Request req, Store db) {
        Map<String, Object> user = db.user(req);
        if (user == null) return Reply.expired();
        if (Json.num(user.get("vipLevel"), 0) != 2) return Reply.fail("您还不是工会会员，请先入会再转会");
        Map<String, Object> to = dept(db, req.p("toDeptId"));
        if (to == null) return Reply.fail("请从搜索结果中选择要转入的工会");
        Map<String, Object> card = (Map<String, Object>) user.get("memberCardModel");
        if (Json.str(card.get("dept_id")).equals(req.p("toDeptId"))) return Reply.fail("您已在该工会，无需转会");
        if (req.p("transferDesc").isEmpty()) return Reply.fail("请选择转会原因");
        Map<String, Object> last = latest(db, user, "2");
        if (last != null && Json.str(last.get("status")).equals("2")) return Reply.fail("您的转会申请正在审核中");
        db.table("applications").add(Json.obj("id", db.nextId("applications"), "uid", user.get("uid"), "applyType", "2",
                "status", "2", "message", "您的转会申请正在审核中", "fromDeptId", card.get("dept_id"),
                "toDeptId", to.get("deptId"), "unionName", to.get("unionName"), "transferDesc", req.p("transferDesc"),
                "name", card.get("name"), "workUnit", card.get("work_unit"),
                "createTime", Store.now("yyyy-MM-dd HH:mm:ss")));
        return Reply.ok("提交成功", null);
    }

    private static Map<String, Object> row(String comment, int color, int style, String info, String time) {
        return Json.obj("comment", comment, "colorStatus", color, "styleStatus", style, "recordFlowInfo", info, "createTime", time);
    }

    /**
     * type 1 join, 2 transfer: the latest application's steps, the current one first. A join to the union
     * for unassigned workers waits for colleagues of the same unit: an invite step and its count; the first
     * step (the submission) carries the invitation's name, unit, count and QR.
     */
    private static Reply progress(Request req, Store db) {
        Map<String, Object> user = db.user(req);
        if (user == null) return Reply.expired();
        String type = req.p("type");
        Map<String, Object> a = latest(db, user, type);
        List<Object> rows = new ArrayList<>();
        if (a == null) return Reply.ok(rows);
        String status = Json.str(a.get("status"));
        boolean join = type.equals("1");
        String what = join ? "入会" : "转会";
        boolean reviewing = status.equals(join ? "1" : "2");
        boolean invite = join && reviewing && Json.str(a.get("deptId")).equals(Json.str(db.get("rhDefaultDeptId")));
        int colleagues = 0;
        for (Map<String, Object> o : db.table("applications")) {
            if (Json.str(o.get("applyType")).equals("1") && Json.str(o.get("workUnit")).equals(Json.str(a.get("workUnit")))) colleagues++;
        }
        if (reviewing) {
            rows.add(row("审核中", 30, invite ? 3 : 1, invite ? "您所在单位尚未建立工会，邀请同事一起申请入会，人数过半即可建会"
                    : "您的" + what + "申请正在审核中，请耐心等待", ""));
            if (invite) {
                Map<String, Object> bar = row("邀请进度", 0, 2, "", "");
                bar.put("maxNum", FOUNDING_MEMBERS);
                bar.put("nowNum", colleagues);
                rows.add(bar);
            }
        } else if (status.equals(join ? "2" : "1")) {
            rows.add(row("审核通过", 10, 1, "您的" + what + "申请已通过：" + Json.str(a.get("unionName")), Json.str(a.get("checkTime"))));
        } else {
            rows.add(row("审核未通过", 20, 1, Json.str(a.get("message")), Json.str(a.get("checkTime"))));
        }
        Map<String, Object> submitted = row("提交申请", 0, 1, "申请" + what + "：" + Json.str(a.get("unionName")), Json.str(a.get("createTime")));
        submitted.put("name", a.get("name"));
        submitted.put("workUnit", a.get("workUnit"));
        submitted.put("maxNum", FOUNDING_MEMBERS);
        submitted.put("nowNum", colleagues);
        submitted.put("qrCode", db.base + "/hn-api/show-page/download?invite=" + Json.str(a.get("id")));
        rows.add(submitted);
        return Reply.ok(rows);
    }

    /** name, certificateNum, workUnit: a member, with no hardship application under review. */
    @SuppressWarnings("unchecked")
    private static Reply hardshipMatch(Request req, Store db) {
        Map<String, Object> user = db.user(req);
        if (user == null) return Reply.expired();
        Map<String, Object> card = (Map<String, Object>) user.get("memberCardModel");
        if (Json.num(user.get("vipLevel"), 0) != 2 || card == null) return Reply.fail("您还不是工会会员，");
        if (!Json.str(card.get("certificate_num")).equalsIgnoreCase(req.p("certificateNum"))
                || !Json.str(card.get("name")).equals(req.p("name"))) {
            return Reply.fail("您填报的姓名、身份证号与会员信息不一致，");
        }
        for (Map<String, Object> s : db.table("straitened")) {
            if (Json.str(s.get("uid")).equals(Json.str(user.get("uid"))) && Json.num(s.get("status"), 0) == 1) {
                return Reply.fail("您已有一条正在审核的帮扶申请，");
            }
        }
        return Reply.ok("校验通过", null);
    }

    private static Map<String, Object> own(Store db, Map<String, Object> user, String id) {
        Map<String, Object> s = db.find("straitened", "id", id);
        return s != null && Json.str(s.get("uid")).equals(Json.str(user.get("uid"))) ? s : null;
    }

    /** A picture the app sent: kept as a placeholder image of the backend, named by the record and part. */
    private static String upload(Store db, long id, String part, Request.Upload file) {
        String name = file.fileName;
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".png";
        return db.base + "/img/knbf/" + id + "/" + part + ext;
    }

    /** The first check (multipart): a new record, or on resubmit (id) the refused one again, status 1. */
    @SuppressWarnings("unchecked")
    private static Reply firstCheckApply(Request req, Store db) {
        Map<String, Object> user = db.user(req);
        if (user == null) return Reply.expired();
        Map<String, Object> old = null;
        if (!req.p("id").isEmpty()) {
            old = own(db, user, req.p("id"));
            if (old == null || Json.num(old.get("status"), 0) != 3) return Reply.fail("该申请不能重新提交");
        }
        long id = old != null ? Json.num(old.get("id"), 0) : db.nextId("straitened");
        Map<String, Object> s = Json.obj("id", id, "uid", user.get("uid"), "type", 0, "status", 1, "straitenedType", "",
                "straitenedName", "困难帮扶初审", "icon", db.base + "/img/knbf_first.png", "opinion", "", "commitFlg", true,
                "createTime", Store.now("yyyy-MM-dd HH:mm:ss"), "name", req.p("name"),
                "certificateNum", req.p("certificateNum"), "workUnit", req.p("workUnit"));
        for (int k = 0; k < FIRST_PICTURES.length; k++) {
            String part = FIRST_PICTURES[k];
            Request.Upload file = req.files.get(part);
            String kept = req.p(part + "Path");
            if (file != null && file.bytes.length > 0) s.put(part, upload(db, id, part, file));
            else if (kept.startsWith("http")) s.put(part, kept);
            else return Reply.fail(FIRST_PICTURE_NAMES[k] + "必须上传");
        }
        List<Object> attachments = new ArrayList<>();
        List<Object> kept = req.jsonList("attachmentsPath");
        if (kept != null) attachments.addAll(kept);
        for (Map.Entry<String, Request.Upload> e : req.files.entrySet()) {
            if (!e.getKey().matches("file\\d+")) continue;
            String fileName = e.getValue().fileName;
            String desc = fileName.contains(".") ? fileName.substring(0, fileName.lastIndexOf('.')) : fileName;
            if (desc.startsWith("NONE_DESC")) desc = "";
            attachments.add(Json.obj("path", upload(db, id, e.getKey() + "_" + attachments.size(), e.getValue()), "desc", desc));
        }
        if (attachments.isEmpty()) return Reply.fail("其他附件材料不能为空");
        s.put("attachments", attachments);
        if (old != null) db.table("straitened").remove(old);
        db.table("straitened").add(s);
        return Reply.ok("提交成功", null);
    }

    /** pageIndex, pageSize: the user's records, newest first. */
    private static Reply hardshipList(Request req, Store db) {
        Map<String, Object> user = db.user(req);
        if (user == null) return Reply.expired();
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> s : db.table("straitened")) {
            if (Json.str(s.get("uid")).equals(Json.str(user.get("uid")))) mine.add(s);
        }
        mine.sort((x, y) -> Long.compare(Json.num(y.get("id"), 0), Json.num(x.get("id"), 0)));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> s : Store.page(mine, req, 10)) {
            Map<String, Object> item = Store.pick(s, "id", 0L, "type", 0L, "status", 1L, "straitenedType", "",
                    "straitenedName", "", "icon", "", "createTime", "", "commitFlg", true);
            // The list's reason is the reviewer's opinion (a final check's own "reason" is the hardship told).
            item.put("reason", Json.str(s.get("opinion")));
            if (s.get("firstStraitenedId") != null) item.put("firstStraitenedId", s.get("firstStraitenedId"));
            out.add(item);
        }
        return Reply.ok(out);
    }

    /** id: the whole stored record of that type. */
    private static Reply detail(Request req, Store db, int type) {
        Map<String, Object> user = db.user(req);
        if (user == null) return Reply.expired();
        Map<String, Object> s = own(db, user, req.p("id"));
        if (s == null || Json.num(s.get("type"), 0) != type) return Reply.fail("申请不存在");
        return Reply.ok(s);
    }

    /**
     * The final check (JSON body of the model's keys): against a passed first check of the user; id "0" a new
     * record, else the refused one again; the lists its aid type needs must be there.
     */
    @SuppressWarnings("unchecked")
    private static Reply finalCheckApply(Request req, Store db) {
        Map<String, Object> user = db.user(req);
        if (user == null) return Reply.expired();
        if (!(req.json instanceof Map)) return Reply.fail("申请内容为空");
        Map<String, Object> body = (Map<String, Object>) req.json;
        Map<String, Object> first = own(db, user, req.p("straitenedFirstId"));
        if (first == null || Json.num(first.get("type"), 0) != 0 || Json.num(first.get("status"), 0) != 2) {
            return Reply.fail("初审未通过，不能提交终审");
        }
        Map<String, Object> old = null;
        if (!req.p("id").isEmpty() && !req.p("id").equals("0")) {
            old = own(db, user, req.p("id"));
            if (old == null || Json.num(old.get("status"), 0) != 3) return Reply.fail("该申请不能重新提交");
        } else {
            for (Map<String, Object> s : db.table("straitened")) {
                if (Json.str(s.get("firstStraitenedId")).equals(Json.str(first.get("id")))) return Reply.fail("该初审已提交过终审");
            }
        }
        String type = Json.str(first.get("straitenedType"));
        if (req.p("name").isEmpty() || req.p("certificateNum").isEmpty()) return Reply.fail("申请人信息不完整");
        if (isEmpty(body.get("contacts"))) return Reply.fail("家庭成员信息不能为空");
        if ((type.equals("2") || type.equals("3")) && isEmpty(body.get("studys"))) return Reply.fail("助学信息不能为空");
        if ((type.equals("1") || type.equals("3")) && isEmpty(body.get("medicals"))) return Reply.fail("医疗救助信息不能为空");
        Map<String, Object> s = new LinkedHashMap<>(body);
        long id = old != null ? Json.num(old.get("id"), 0) : db.nextId("straitened");
        s.put("id", id);
        s.put("uid", user.get("uid"));
        s.put("type", 1);
        s.put("status", 1);
        s.put("straitenedType", type);
        s.put("straitenedFirstId", first.get("id"));
        s.put("firstStraitenedId", first.get("id"));
        s.put("straitenedName", "困难帮扶终审");
        s.put("icon", db.base + "/img/knbf_final.png");
        s.put("opinion", "");
        s.put("commitFlg", true);
        s.put("createTime", Store.now("yyyy-MM-dd HH:mm:ss"));
        if (old != null) db.table("straitened").remove(old);
        db.table("straitened").add(s);
        return Reply.ok("提交成功，请耐心等待审核", null);
    }

    private static boolean isEmpty(Object list) {
        return !(list instanceof List) || ((List<?>) list).isEmpty();
    }
}

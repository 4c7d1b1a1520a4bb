/*
 * Builds the signed-in user from the data object of login and profile responses. getUserInfo only
 * parses, turning the sex code into display text. getNewUserinfo keeps the old session token when
 * the response has none, installs the result as App's current user and stores a JSON copy as a
 * backup. Strings default to "", vipLevel to 0 and the member card to an empty MemberCardModel, so
 * a partial response still gives usable values.
 */
package com.gartatec.hngh.model;

import com.gartatec.hngh.App;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * 登录用户信息，由登录、刷新用户信息等接口返回的 data 解析。
 * 会员等级 vipLevel：0 注册用户，1 临时会员（审核中），2 会员（此时有会员卡信息 memberCardModel）
 */
public class UserInfo implements Serializable {

    private String token = "";
    private String uid = "";
    private String userName = "";
    private String nickName = "";
    private String realName = "";
    private String mobile = "";
    private String sex = "";//显示文字：男/女
    private String avatar = "";
    private String wxId = "";//绑定的微信 openid，未绑定为 ""
    /**
     * Written only through setThirdID. getUserInfo never fills it and no getter reads it.
     */
    private String thirdID = "";
    private int vipLevel = 0;
    private MemberCardModel memberCardModel = new MemberCardModel();

    /**
     * A null object gives a default-filled instance rather than null.
     */
    public static UserInfo getUserInfo(JSONObject obj) {
        UserInfo info = new UserInfo();
        if (obj == null) {
            return info;
        }
        info.setToken(optString(obj, "token"));
        info.setUid(optString(obj, "uid"));
        info.setUserName(optString(obj, "userName"));
        info.setNickName(optString(obj, "nickName"));
        info.setRealName(optString(obj, "realName"));
        info.setMobile(optString(obj, "mobile"));
        // Converted here, so getSex returns display text: "1" becomes 男 and "2" becomes 女. A value
        // of "0" stays "0", and a missing key gives "".
        info.setSex(sexName(optString(obj, "sex")));
        info.setAvatar(optString(obj, "avatar"));
        info.setWxId(optString(obj, "wxId"));
        // A missing or non-numeric vipLevel gives 0, a registered user.
        info.setVipLevel(obj.optInt("vipLevel", 0));
        JSONObject card = obj.optJSONObject("memberCardModel");
        if (card != null) {
            // Replaced only when the response has a memberCardModel object; otherwise the empty
            // default stays.
            info.setMemberCardModel(MemberCardModel.getMyCard(card));
        }
        return info;
    }

    /**
     * 修改个人信息后的新数据：更新当前登录用户（返回中没有 token 时沿用原 token）
     */
    public static UserInfo getNewUserinfo(JSONObject obj) {
        // The token is resolved before setUserInfo so the stored user keeps the session.
        UserInfo info = getUserInfo(obj);
        UserInfo old = App.getInstance().getUserInfo();
        // A non-empty token in the response wins. With no previous user and no token in the
        // response, the token stays "".
        if (old != null && info.getToken().isEmpty()) {
            info.setToken(old.getToken());
        }
        App.getInstance().setUserInfo(info);
        if (obj != null) {
            try {
                // Copied through its text so that adding the token does not change the caller's
                // object. The backup holds the raw fields, so sex keeps its code, e.g. "1", not
                // the converted text.
                JSONObject saved = new JSONObject(obj.toString());
                saved.put("token", info.getToken());
                App.getInstance().setBackUserInfo(saved.toString());
            } catch (JSONException e) {
                // By now the in-memory user is already replaced; only the backup is skipped.
                e.printStackTrace();
            }
        }
        return info;
    }

    private static String optString(JSONObject obj, String key) {
        return obj.isNull(key) ? "" : obj.optString(key);
    }

    /**
     * 性别编码 1/2 转为 男/女，其它原样
     */
    private static String sexName(String sex) {
        // Putting the literal first means a null argument cannot throw; it falls through and is
        // returned as is.
        if ("1".equals(sex)) {
            return "男";
        } else if ("2".equals(sex)) {
            return "女";
        }
        return sex;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getWxId() {
        return wxId;
    }

    public void setWxId(String wxId) {
        this.wxId = wxId;
    }

    public void setThirdID(String thirdID) {
        this.thirdID = thirdID;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public MemberCardModel getMemberCardModel() {
        return memberCardModel;
    }

    public void setMemberCardModel(MemberCardModel memberCardModel) {
        this.memberCardModel = memberCardModel;
    }
}

/* Stand-in for UMeng's SHARE_MEDIA (library not served by the registries): the members this app calls, written from its callers; no UMeng service behind it. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("微信"),
    WEIXIN_CIRCLE("微信朋友圈"),
    QQ("QQ"),
    SINA("新浪微博");

    private final String displayName;

    SHARE_MEDIA(String displayName) {
        this.displayName = displayName;
    }

    public String getName() {
        return displayName;
    }
}

/* Stand-in for JPush's JPushMessage (library not served by the registries): the members this app calls, written from its callers; no push service behind it. */
package cn.jpush.android.api;

/** Result of a tag, alias or mobile-number operation. */
public class JPushMessage {
}

/* Stand-in for JPush's NotificationMessage (library not served by the registries): the members this app calls, written from its callers; no push service behind it. */
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{notificationExtras='" + notificationExtras + "'}";
    }
}

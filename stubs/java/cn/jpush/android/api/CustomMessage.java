/* Stand-in for JPush's CustomMessage (library not served by the registries): the members this app calls, written from its callers; no push service behind it. */
package cn.jpush.android.api;

public class CustomMessage {
    public String extra;

    @Override
    public String toString() {
        return "CustomMessage{extra='" + extra + "'}";
    }
}

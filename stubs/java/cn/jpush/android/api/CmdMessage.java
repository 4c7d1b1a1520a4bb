/* Stand-in for JPush's CmdMessage (library not served by the registries): the members this app calls, written from its callers; no push service behind it. */
package cn.jpush.android.api;

public class CmdMessage {
    public String msg;

    @Override
    public String toString() {
        return "CmdMessage{msg='" + msg + "'}";
    }
}

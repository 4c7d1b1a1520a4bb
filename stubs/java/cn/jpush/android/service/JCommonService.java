/* Stand-in for JPush's JCommonService (library not served by the registries): the members this app calls, written from its callers; no push service behind it. */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

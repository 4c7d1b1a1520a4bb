/* Stand-in for SmartRefreshLayout 1.x's ClassicsHeader (library not served by the registries): the members this app calls, written from its callers. */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Text header: the refresh state and, once a refresh has finished, its time. */
public class ClassicsHeader extends TextView {
    /** SimpleDateFormat pattern of the last-refresh line. */
    public static String REFRESH_HEADER_LASTTIME = "上次更新 M-d HH:mm";

    private Date lastTime;

    public ClassicsHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.parseColor("#666666"));
        setTextSize(14);
    }

    /** Shows a state line; a successful finish also records the time. */
    public void showState(String state, boolean finished) {
        if (finished) {
            lastTime = new Date();
        }
        String time = lastTime == null ? "" : "\n" + new SimpleDateFormat(REFRESH_HEADER_LASTTIME, Locale.CHINA).format(lastTime);
        setText(state + time);
    }
}

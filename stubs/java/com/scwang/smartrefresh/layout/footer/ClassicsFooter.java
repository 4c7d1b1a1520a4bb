/* Stand-in for SmartRefreshLayout 1.x's ClassicsFooter (library not served by the registries): the members this app calls, written from its callers. */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/** Text footer; SmartRefreshLayout writes the load-more state into it. */
public class ClassicsFooter extends TextView {

    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.parseColor("#666666"));
        setTextSize(14);
    }
}

/* Stand-in for SmartRefreshLayout 1.0's OnRefreshLoadmoreListener (library not served by the registries): the members this app calls, written from its callers. */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/** The older name: pull-down refresh plus onLoadmore for pull-up. */
public interface OnRefreshLoadmoreListener extends OnRefreshListener {
    void onLoadmore(RefreshLayout refreshLayout);
}

/* Stand-in for SmartRefreshLayout 1.x's OnRefreshLoadMoreListener (library not served by the registries): the members this app calls, written from its callers. */
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}

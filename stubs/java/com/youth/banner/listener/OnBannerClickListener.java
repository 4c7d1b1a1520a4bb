/* Stand-in for Banner 1.x's OnBannerClickListener (library not served by the registries): the members this app calls, written from its callers. */
package com.youth.banner.listener;

/** The older click listener. */
public interface OnBannerClickListener {
    /** position counts from 1. */
    void OnBannerClick(int position);
}

/* Stand-in for Banner 1.x's OnBannerListener (library not served by the registries): the members this app calls, written from its callers. */
package com.youth.banner.listener;

public interface OnBannerListener {
    /** position counts from 0. */
    void OnBannerClick(int position);
}

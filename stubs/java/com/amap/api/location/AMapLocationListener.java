/* Stand-in for AMap location's AMapLocationListener (library not served by the registries): the members this app calls, written from its callers; no location service behind it. */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}

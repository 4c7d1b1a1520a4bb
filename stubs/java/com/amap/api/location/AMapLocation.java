/* Stand-in for AMap location's AMapLocation (library not served by the registries): the members this app calls, written from its callers; no location service behind it. */
package com.amap.api.location;

/** A location result; the stand-in only ever has failures, with empty place fields. */
public class AMapLocation {
    private final int errorCode;
    private final String errorInfo;

    AMapLocation(int errorCode, String errorInfo) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    /** 0 on success. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getProvince() {
        return "";
    }

    public String getCity() {
        return "";
    }

    public String getDistrict() {
        return "";
    }

    public String getAdCode() {
        return "";
    }
}

// Stand-in for the Baidu location SDK (not served by any registry): the client's settings. Only "open GPS" has
// an effect here (whether the GPS fix may be used); the rest are kept.
package com.baidu.location;

public class LocationClientOption {

    boolean openGps;
    int scanSpan;
    String coorType;
    String serviceName;
    String addrType;
    int priority;
    boolean disableCache;

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void disableCache(boolean disableCache) {
        this.disableCache = disableCache;
    }
}

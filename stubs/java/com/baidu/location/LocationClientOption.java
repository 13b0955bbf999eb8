// Stand-in for the Baidu location SDK (not served by any registry): the client's settings. Only "open GPS" has
// an effect here (whether the GPS fix may be used); the others have nothing to set.
package com.baidu.location;

public class LocationClientOption {

    boolean openGps;

    public void setScanSpan(int scanSpan) {
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
    }

    public void setServiceName(String serviceName) {
    }

    public void setAddrType(String addrType) {
    }

    public void setPriority(int priority) {
    }

    public void disableCache(boolean disableCache) {
    }
}

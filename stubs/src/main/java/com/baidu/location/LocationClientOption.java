// Stands in for the location SDK's request settings.
package com.baidu.location;

/**
 * Settings are only stored; the stub client never reads them.
 */
public class LocationClientOption {
    boolean openGps;
    String coorType;
    int scanSpan;
    int priority;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}

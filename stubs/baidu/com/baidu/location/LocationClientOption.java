// Stand-in for the Baidu location SDK's LocationClientOption.
package com.baidu.location;

public class LocationClientOption {

    String coorType;
    int scanSpan;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** 定位间隔（毫秒）；小于 1000 时只定位一次 */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}

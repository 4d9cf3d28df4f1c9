/*
 * Replacement for the location SDK's client options. The client reads openGps; the other values
 * are kept as given.
 */
package com.baidu.location;

public class g {
    String productName;
    boolean openGps;
    String coordinateType;
    String addressType;
    int intervalMillis;
    int poiCount;

    /** Product name. */
    public void c(String name) {
        productName = name;
    }

    /** Whether GPS is used. */
    public void a(boolean open) {
        openGps = open;
    }

    /** Coordinate type, such as "bd09ll". */
    public void a(String type) {
        coordinateType = type;
    }

    /** Address type, such as "all". */
    public void b(String type) {
        addressType = type;
    }

    /** Interval between requests in ms. */
    public void a(int millis) {
        intervalMillis = millis;
    }

    /** How many POIs a result holds. */
    public void b(int count) {
        poiCount = count;
    }
}

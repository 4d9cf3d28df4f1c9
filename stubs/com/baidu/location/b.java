/*
 * Replacement for the location SDK's listener: a(a) receives a fix, b(a) a POI result.
 */
package com.baidu.location;

public interface b {
    void a(a location);

    void b(a location);
}

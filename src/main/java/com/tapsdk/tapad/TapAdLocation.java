/*
 * Plain holder of a latitude and a longitude, both zero until set.
 */
package com.tapsdk.tapad;

public class TapAdLocation {
    public double latitude;
    public double longitude;
}

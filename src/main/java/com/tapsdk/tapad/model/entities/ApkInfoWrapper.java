/*
 * Wraps ApkInfoDetails under the apkInfoDetails key for JSON parsing.
 */
package com.tapsdk.tapad.model.entities;

public class ApkInfoWrapper {
    public ApkInfoDetails apkInfoDetails;
}

package com.tapsdk.tapad.model.entities;

/**
 * What the material service tells of an advertised app.
 */
public class ApkInfoDetails {
    public String appName;
    public String packageName;
    public String versionName;
}

/*
 * The advertised app's name and package; the package is checked for an existing install before
 * downloading.
 */
package com.tapsdk.tapad.model.entities;

public class AppInfo {

    public String packageName;
    public String appName;
}

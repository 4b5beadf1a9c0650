package com.tapsdk.tapad;

/**
 * What the law asks an app download ad to show about the app.
 */
public class ComplianceInfo {

    public String developerName;
    public String appVersion;
}
